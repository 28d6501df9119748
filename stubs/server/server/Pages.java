// Stands in for the app's remote API server (its web pages): the exercise page xuanti, the answer
// analysis jiexi, the offline-class sign-up and replay line_boutique, the wrong-question / favourites page
// ErrorDetails.html and the content pages page/<key> (also app/xiaolanshu/h5/<key>.html, as the about
// screen's 功能介绍 and 常见问题). Plain HTML, one small page each.
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Model.Paper;
import server.Model.User;

class Pages {

    /** The page at this path, or null when the path is a JSON endpoint. */
    static String page(ApiServer s, String path, Map<String, String> p, String root) {
        switch (path) {
            case "xuanti":
                return xuanti(s, p);
            case "jiexi":
                return jiexi(s, p);
            case "line_boutique":
                return video(s, p, root);
            case "app/xiaolanshu/h5/ErrorDetails.html":
                return errors(s, p);
        }
        String h5 = "app/xiaolanshu/h5/";
        if (path.startsWith(h5) && path.endsWith(".html")) {
            path = "page/" + path.substring(h5.length(), path.length() - 5);
        }
        if (path.startsWith("page/")) {
            Seed.Page pg = s.seed.pages.get(path.substring(5));
            return pg == null ? html("页面不存在", "<p>页面不存在</p>") : html(pg.title, "<h3>" + esc(pg.title) + "</h3>" + pg.body);
        }
        return null;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hidden(String name, Object value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
    }

    /** A question with its options, right answer and explanation; mine is the user's answer when shown. */
    static String block(Seed.Question q, String head, boolean showMine, String mine) {
        StringBuilder b = new StringBuilder("<div><p><b>" + esc(head) + "</b> " + esc(q.stem) + "</p><p>");
        for (int i = 0; i < q.options.size(); i++) b.append((char) ('A' + i)).append(". ").append(esc(q.options.get(i))).append("<br>");
        b.append("</p><p>正确答案：").append(q.answer).append("</p>");
        if (showMine) {
            b.append("<p>你的答案：").append(mine == null ? "未作答" : mine + (q.answer.equals(mine) ? "（正确）" : "（错误）")).append("</p>");
        }
        return b.append("<p>解析：").append(esc(q.jiexi)).append("</p></div>").toString();
    }

    /**
     * Makes the user's paper for key time from the xuanti parameters: type=3 with kemu_id (the
     * subject's wrong questions), leixing 2/3 (daily 文科/理科 paper from the subjects of that
     * group), else zsd (a knowledge point, or a chapter with its points). The user's textnum
     * questions, those put in fewest papers first, subjects taking turns. Null and err set when empty.
     */
    static Paper create(ApiServer s, User u, Map<String, String> p, long key, StringBuilder err) {
        Paper pa = new Paper();
        pa.type = ApiServer.num(p.get("type")) == 3 ? 3 : 2;
        pa.leixing = Math.max(1, ApiServer.num(p.get("leixing")));
        List<Integer> pool = new ArrayList<>();
        if (pa.type == 3) {
            Seed.Subject sub = s.subject(p.get("kemu_id"));
            if (sub == null) {
                err.append("科目不存在");
                return null;
            }
            pa.kemu = sub.id;
            pa.title = sub.name + "错题练习";
            for (int q : u.wrong) if (s.questionKemu.get(q) == sub.id) pool.add(q);
        } else if (pa.leixing == 2 || pa.leixing == 3) {
            String group = pa.leixing == 2 ? "wen" : "li";
            pa.title = (pa.leixing == 2 ? "文科" : "理科") + "每日一练";
            for (Seed.Question q : s.questions.values()) {
                String g = s.subjects.get(s.questionKemu.get(q.id)).group;
                if (group.equals(g) || "both".equals(g)) pool.add(q.id);
            }
        } else {
            Seed.Point z = s.points.get(ApiServer.num(p.get("zsd")));
            if (z == null) {
                err.append("知识点不存在");
                return null;
            }
            pa.zsd = z.id;
            pa.kemu = s.courseKemu.get(z.course);
            pa.title = z.name;
            for (Seed.Question q : s.questions.values()) if (q.zsd == z.id || s.points.get(q.zsd).pid == z.id) pool.add(q.id);
        }
        if (pool.isEmpty()) {
            err.append(pa.type == 3 ? "暂无错题" : "暂无试题");
            return null;
        }
        final Map<Integer, Integer> turn = new HashMap<>();
        Map<Integer, Integer> perSubject = new HashMap<>();
        for (int q : pool) {
            int k = s.questionKemu.get(q);
            perSubject.put(k, perSubject.containsKey(k) ? perSubject.get(k) + 1 : 0);
            turn.put(q, perSubject.get(k));
        }
        final Map<Integer, Integer> seen = u.seen;
        Collections.sort(pool, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                int sa = seen.containsKey(a) ? seen.get(a) : 0, sb = seen.containsKey(b) ? seen.get(b) : 0;
                return sa != sb ? sa - sb : turn.get(a) - turn.get(b);
            }
        });
        pa.questions.addAll(pool.subList(0, Math.min(pool.size(), Math.max(1, ApiServer.num(u.textnum)))));
        for (int q : pa.questions) seen.put(q, seen.containsKey(q) ? seen.get(q) + 1 : 1);
        pa.id = s.nextPaper++;
        pa.key = key;
        u.papers.put(key, pa);
        u.lastKey = Math.max(u.lastKey, key);
        return pa;
    }

    /**
     * xuanti?token&time[&zsd|&kemu_id][&type&leixing][&n][&answer][&fav]: finds or makes the paper of
     * key time, records answer for question n (then shows n+1), sets or clears the favourite of
     * question n (fav=1/0), and shows question n (default 1) with a form that posts back here.
     */
    static String xuanti(ApiServer s, Map<String, String> p) {
        User u = s.pageUser(p);
        if (u == null) return html("试题练习", "<p>请先登录</p>");
        long key = ApiServer.lnum(p.get("time"));
        if (key < 0) return html("试题练习", "<p>缺少参数 time</p>");
        Paper pa = u.papers.get(key);
        if (pa == null) {
            StringBuilder err = new StringBuilder();
            pa = create(s, u, p, key, err);
            if (pa == null) return html("试题练习", "<p>" + esc(err) + "</p>");
        }
        int size = pa.questions.size(), n = Math.max(1, ApiServer.num(p.get("n")));
        String base = "xuanti?token=" + enc(p.get("token")) + "&time=" + key, card = "<a href=\"javascript:window.test.openNewActivity()\">答题卡</a>";
        StringBuilder b = new StringBuilder();
        String a = p.get("answer");
        if (a != null && n <= size) {
            Seed.Question q = s.questions.get(pa.questions.get(n - 1));
            if (pa.submitted) {
                b.append("<p>本试卷已提交，答案未保存</p>");
            } else if (a.length() == 1 && a.charAt(0) >= 'A' && a.charAt(0) < 'A' + q.options.size()) {
                pa.answers.put(n, a);
                pa.answerDay = ApiServer.today();
                n++;
            }
        }
        if (p.containsKey("fav") && n <= size) {
            int q = pa.questions.get(n - 1);
            if ("1".equals(p.get("fav"))) u.collect.add(q);
            else u.collect.remove(q);
        }
        if (n > size) {
            b.append("<p>").append(esc(pa.title)).append("：共").append(size).append("题，已答").append(pa.answers.size()).append("题</p><p>");
            for (int i = 1; i <= size; i++) b.append("<a href=\"").append(base).append("&n=").append(i).append("\">").append(i).append("</a> ");
            return html("试题练习", b.append("</p><p>").append(card).append("</p>").toString());
        }
        Seed.Question q = s.questions.get(pa.questions.get(n - 1));
        String mine = pa.answers.get(n);
        b.append("<p>").append(esc(pa.title)).append(" 第").append(n).append("/").append(size).append("题 · ")
                .append(ApiServer.NANDU[q.level - 1]).append("</p><p>").append(esc(q.stem)).append("</p><form method=\"post\" action=\"xuanti\">")
                .append(hidden("token", p.get("token"))).append(hidden("time", key)).append(hidden("n", n));
        for (int i = 0; i < q.options.size(); i++) {
            String letter = "" + (char) ('A' + i);
            b.append("<label><input type=\"radio\" name=\"answer\" value=\"").append(letter).append("\"")
                    .append(letter.equals(mine) ? " checked" : "").append("> ").append(letter).append(". ")
                    .append(esc(q.options.get(i))).append("</label><br>");
        }
        boolean fav = u.collect.contains(q.id);
        b.append("<button type=\"submit\">确定</button></form><p><a href=\"").append(base).append("&n=").append(n)
                .append("&fav=").append(fav ? 0 : 1).append("\">").append(fav ? "取消收藏" : "收藏").append("</a> ");
        if (n > 1) b.append("<a href=\"").append(base).append("&n=").append(n - 1).append("\">上一题</a> ");
        if (n < size) b.append("<a href=\"").append(base).append("&n=").append(n + 1).append("\">下一题</a> ");
        return html("试题练习", b.append(card).append("</p>").toString());
    }

    /** jiexi?token&shijuan[&n][&fav]: a submitted paper's questions (or only question n) with answers. */
    static String jiexi(ApiServer s, Map<String, String> p) {
        User u = s.pageUser(p);
        if (u == null) return html("答案解析", "<p>请先登录</p>");
        Paper pa = null;
        for (Paper x : u.papers.values()) if (x.id == ApiServer.num(p.get("shijuan"))) pa = x;
        if (pa == null) return html("答案解析", "<p>试卷不存在</p>");
        if (!pa.submitted) return html("答案解析", "<p>试卷尚未提交</p>");
        int n = ApiServer.num(p.get("n"));
        if (p.containsKey("fav") && n >= 1 && n <= pa.questions.size()) {
            if ("1".equals(p.get("fav"))) u.collect.add(pa.questions.get(n - 1));
            else u.collect.remove(pa.questions.get(n - 1));
        }
        String base = "jiexi?token=" + enc(p.get("token")) + "&shijuan=" + pa.id;
        StringBuilder b = new StringBuilder("<p>" + esc(pa.title) + "：共" + pa.questions.size() + "题，答对" + pa.zhengque + "题</p>");
        for (int i = 1; i <= pa.questions.size(); i++) {
            if (n > 0 && i != n) continue;
            Seed.Question q = s.questions.get(pa.questions.get(i - 1));
            boolean fav = u.collect.contains(q.id);
            b.append(block(q, "第" + i + "题", true, pa.answers.get(i))).append("<p><a href=\"").append(base).append("&n=").append(i)
                    .append("&fav=").append(fav ? 0 : 1).append("\">").append(fav ? "取消收藏" : "收藏").append("</a></p>");
        }
        if (n > 0) b.append("<p><a href=\"").append(base).append("\">全部解析</a></p>");
        return html("答案解析", b.toString());
    }

    /** ErrorDetails.html?token&kemu_id&type=1 (wrong questions) | 2 (favourites)[&remove=<question id>]. */
    static String errors(ApiServer s, Map<String, String> p) {
        User u = s.pageUser(p);
        if (u == null) return html("错题本", "<p>请先登录</p>");
        Seed.Subject sub = s.subject(p.get("kemu_id"));
        if (sub == null) return html("错题本", "<p>科目不存在</p>");
        boolean collect = "2".equals(p.get("type"));
        Set<Integer> set = collect ? u.collect : u.wrong;
        if (p.containsKey("remove")) set.remove(ApiServer.num(p.get("remove")));
        String title = sub.name + (collect ? "收藏" : "错题本");
        String base = "ErrorDetails.html?token=" + enc(p.get("token")) + "&kemu_id=" + sub.id + "&type=" + (collect ? 2 : 1);
        StringBuilder b = new StringBuilder("<h3>" + esc(title) + "</h3>");
        int i = 0;
        for (int q : set) {
            if (s.questionKemu.get(q) != sub.id) continue;
            b.append(block(s.questions.get(q), ++i + ".", false, null)).append("<p><a href=\"").append(base).append("&remove=").append(q)
                    .append("\">").append(collect ? "取消收藏" : "移出错题本").append("</a></p>");
        }
        if (i == 0) b.append("<p>暂无题目</p>");
        return html(title, b.toString());
    }

    /**
     * line_boutique?token&jingpinid[&baoming=1]: before the class's deadline its sign-up (a form
     * that posts baoming=1 back here), after it the class's replay video.
     */
    static String video(ApiServer s, Map<String, String> p, String root) {
        User u = s.pageUser(p);
        if (u == null) return html("精品课程", "<p>请先登录</p>");
        Seed.Offline c = s.offline(ApiServer.num(p.get("jingpinid")));
        if (c == null) return html("精品课程", "<p>课程不存在</p>");
        if (System.currentTimeMillis() < ApiServer.lnum(c.date)) {
            if ("1".equals(p.get("baoming"))) u.signups.add(c.id);
            return html(c.title, "<h3>" + esc(c.title) + "</h3>" + (u.signups.contains(c.id) ? "<p>已报名，开课前请留意通知</p>"
                    : "<form method=\"post\" action=\"line_boutique\">" + hidden("token", p.get("token")) + hidden("jingpinid", c.id)
                    + hidden("baoming", 1) + "<button type=\"submit\">马上报名</button></form>"));
        }
        return html(c.title, "<h3>" + esc(c.title) + "</h3>" + (c.flat
                ? "<video controls width=\"100%\" src=\"" + esc(ApiServer.abs(root, c.video)) + "\"></video>" : "<p>暂无回放</p>"));
    }
}
