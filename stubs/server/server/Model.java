// Stands in for the app's remote API server (its user data): users, tokens and papers held in memory.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Model {
    static class User {
        int id;
        String phone, password, nickname, nianji, nianfen, textnum, key;
        int province;
        long rtime, lastKey;
        boolean complete;
        byte[] avatar;
        int avatarVer;
        String token;
        /** subject id -> chosen textbook course id (behavior). */
        Map<Integer, Integer> course = new HashMap<>();
        /** question ids, in the order they were added. */
        LinkedHashSet<Integer> wrong = new LinkedHashSet<>(), collect = new LinkedHashSet<>();
        /** question id -> how often it was put in a paper. */
        Map<Integer, Integer> seen = new HashMap<>();
        /** paper key (time) -> paper, in creation order. */
        LinkedHashMap<Long, Paper> papers = new LinkedHashMap<>();
        String bookUrl, bookName;
        /** offline class ids the user signed up for (line_boutique). */
        Set<Integer> signups = new HashSet<>();
    }

    static class Tok {
        int user;
        boolean expired;
        Tok(int user) { this.user = user; }
    }

    static class Paper {
        int id, kemu, zsd, type, leixing;
        long key;
        String title, answerDay;
        boolean submitted;
        List<Integer> questions = new ArrayList<>();
        /** question number (1-based) -> answer letter. */
        Map<Integer, String> answers = new HashMap<>();
        int zhengque, yongshi;
    }
}
