// Stands in for the app's remote API server (R.string.url_root): every path the app's RetrofitService
// and its WebViews call, answered from seed.json and in-memory state; also the SMS sender (getCode prints
// each code with its phone number). Run alone:
//   java -cp <test-classes>:<gson jar> server.ApiServer [port]      (port defaults to 8090)
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import server.Model.Paper;
import server.Model.Tok;
import server.Model.User;

public class ApiServer {
    static final String[] NANDU = {"简单", "中等", "困难"};
    static final List<String> USER_PATHS = Arrays.asList("setWinProBookMarks", "myTest", "myTestInfo", "datika",
            "tijiaoShijuan", "The_wrong_question", "my_collection", "getCalendar");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Seed seed;
    final Map<Integer, Seed.Subject> subjects = new LinkedHashMap<>();
    final Map<Integer, Seed.Point> points = new HashMap<>();
    final Map<Integer, Seed.Question> questions = new LinkedHashMap<>();
    /** question id -> subject id; course id -> subject id; course id -> "<edition> <course>". */
    final Map<Integer, Integer> questionKemu = new HashMap<>(), courseKemu = new HashMap<>();
    final Map<Integer, String> courseTitle = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Tok> tokens = new HashMap<>();
    /** "<platform>:<openId>" -> user id. */
    final Map<String, Integer> openIds = new HashMap<>();
    /** phone -> the last verification code sent to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Random random = new Random();
    int nextUser = 1, nextPaper = 1, port;
    HttpServer http;
    ExecutorService pool;

    ApiServer(Seed seed) {
        this.seed = seed;
        for (Seed.Subject s : seed.subjects) subjects.put(s.id, s);
        for (Seed.Edition e : seed.editions) {
            for (Seed.Course c : e.courses) {
                courseKemu.put(c.id, e.kemu);
                courseTitle.put(c.id, e.name + " " + c.name);
            }
        }
        for (Seed.Point z : seed.knowledge) points.put(z.id, z);
        for (Seed.Question q : seed.questions) {
            questions.put(q.id, q);
            questionKemu.put(q.id, courseKemu.get(points.get(q.zsd).course));
        }
    }

    public static ApiServer start(int port) {
        final ApiServer s = new ApiServer(loadSeed());
        try {
            s.port = port;
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every token issued so far now answers 554; getToken then issues new ones. */
    public synchronized void expireTokens() {
        for (Tok t : tokens.values()) t.expired = true;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("ApiServer on http://127.0.0.1:" + port + "/");
    }

    static Seed loadSeed() {
        InputStream res = ApiServer.class.getResourceAsStream("/seed.json");
        try (InputStream in = res != null ? res : new FileInputStream("stubs/server/seed.json")) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            System.out.println(ex.getRequestMethod() + " /" + path);
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            String root = "http://" + (host != null ? host : "127.0.0.1:" + port) + "/";
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("avatar/")) {
                byte[] b;
                synchronized (this) {
                    User u = users.get(num(path.replaceAll("\\D", "")));
                    b = u != null ? u.avatar : null;
                }
                send(ex, b != null ? 200 : 404, "image/jpeg", b != null ? b : new byte[0]);
            } else {
                String html;
                Map<String, Object> o = null;
                synchronized (this) {
                    html = Pages.page(this, path, p, root);
                    if (html == null) o = api(path, p, root);
                }
                if (html != null) send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> o = new LinkedHashMap<>();
            fail(o, 500, "服务器错误：" + e);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** A small square in a colour taken from the name, for every icon, banner and photo url. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static long lnum(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String abs(String root, String url) {
        return url == null || url.startsWith("http") ? url : root + url;
    }

    static Map<String, Object> fail(Map<String, Object> o, int code, String msg) {
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    static boolean bad(Map<String, Object> o) {
        return (Integer) o.get("code") != 0;
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** The Base64.DEFAULT text the app sends (trailing newline), decoded; null unless 6-20 characters. */
    static String password(String s) {
        try {
            String pw = new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8);
            return pw.length() >= 6 && pw.length() <= 20 ? pw : null;
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] hex(String s) {
        if (s == null || s.isEmpty() || s.length() % 2 != 0 || !s.matches("[0-9a-fA-F]+")) return null;
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    User newUser() {
        User u = new User();
        u.id = nextUser++;
        u.key = "u" + u.id;
        u.rtime = now();
        u.nianji = seed.settings.get("nianji");
        u.textnum = seed.settings.get("textnum");
        users.put(u.id, u);
        return u;
    }

    /**
     * The token's user. Without a token: null, and 556 when required. A token that is present but
     * expired sets 554, unknown 555 (callers check bad(o)).
     */
    User who(Map<String, String> p, Map<String, Object> o, boolean required) {
        String t = p.get("token");
        if (t == null || t.isEmpty() || "null".equals(t)) {
            if (required) fail(o, 556, "请先登录");
            return null;
        }
        Tok k = tokens.get(t);
        if (k == null) fail(o, 555, "登录信息无效，请重新获取");
        else if (k.expired) fail(o, 554, "登录已过期");
        return k == null || k.expired ? null : users.get(k.user);
    }

    /** The user of any token ever issued (pages cannot renew a token), else null. */
    User pageUser(Map<String, String> p) {
        Tok k = p.get("token") == null ? null : tokens.get(p.get("token"));
        return k == null ? null : users.get(k.user);
    }

    Seed.Subject subject(String id) {
        return subjects.get(num(id));
    }

    Seed.Teacher teacher(int id) {
        for (Seed.Teacher t : seed.teachers) if (t.id == id) return t;
        return null;
    }

    Seed.Province province(int id) {
        for (Seed.Province pr : seed.provinces) if (pr.id == id) return pr;
        return null;
    }

    Seed.Offline offline(int id) {
        for (Seed.Offline c : seed.offlineClasses) if (c.id == id) return c;
        return null;
    }

    Seed.Entry yinkaoEntry(int id) {
        for (Seed.Yinkao y : seed.yinkao) for (Seed.Year yr : y.years) for (Seed.Entry e : yr.values) if (e.id == id) return e;
        return null;
    }

    /** Title of a seed link whose url is this one (without the root), else null. */
    String linkName(String url) {
        String rel = url.replaceFirst("^https?://[^/]*/", "");
        List<Seed.Link> all = new ArrayList<>(seed.weekTeachers);
        for (Seed.Yinkao y : seed.yinkao) {
            for (Seed.Year yr : y.years) {
                for (Seed.Entry e : yr.values) {
                    Seed.Link l = new Seed.Link();
                    l.name = e.name;
                    l.url = e.url;
                    all.add(l);
                    if (e.children != null) all.addAll(e.children);
                }
            }
        }
        for (Seed.Ref r : seed.references) all.addAll(r.values);
        for (Seed.Teacher t : seed.teachers) all.addAll(t.info);
        for (Seed.Link l : all) if (l.url != null && (l.url.equals(url) || l.url.equals(rel))) return l.name;
        return null;
    }

    Map<String, Object> link(Seed.Link l, String root, String urlKey) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", l.name);
        m.put(urlKey, abs(root, l.url));
        return m;
    }

    List<Map<String, Object>> subjectList(String root, boolean second) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Seed.Subject s : subjects.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", "" + s.id);
            m.put("name", s.name);
            m.put("url", abs(root, s.url));
            if (second) m.put("url2", abs(root, s.url2));
            list.add(m);
        }
        return list;
    }

    Map<String, Object> teacherInfo(Seed.Teacher t, String root) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("teacherimg", abs(root, t.teacherimg));
        m.put("teachername", t.teachername);
        m.put("position", t.position);
        m.put("introduction", t.introduction);
        m.put("works", t.works);
        List<Map<String, Object>> info = new ArrayList<>();
        for (Seed.Link l : t.info) info.add(link(l, root, "dirurl"));
        m.put("info", info);
        return m;
    }

    /** Per subject, how many of these questions it has; null when none (the app's empty state). */
    List<Map<String, Object>> counts(Set<Integer> ids, String root) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Seed.Subject s : subjects.values()) {
            int n = 0;
            for (int q : ids) if (questionKemu.get(q) == s.id) n++;
            if (n == 0) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("kemu", s.name);
            m.put("num", n);
            m.put("url", abs(root, s.url));
            m.put("kemuid", "" + s.id);
            list.add(m);
        }
        return list.isEmpty() ? null : list;
    }

    /** A paper key (time) not used yet by this user. */
    long nextKey(User u) {
        u.lastKey = Math.max(now(), u.lastKey + 1);
        return u.lastKey;
    }

    String kemuName(Paper pa) {
        return pa.kemu > 0 ? subjects.get(pa.kemu).name : pa.leixing == 2 ? "文科综合" : "理科综合";
    }

    static String typeName(Paper pa) {
        return pa.type == 3 ? "错题练习" : pa.leixing == 2 ? "文科每日一练" : pa.leixing == 3 ? "理科每日一练" : "知识点练习";
    }

    /** The xuanti parameters (without token and time) that build a paper of the same kind. */
    static String scope(Paper pa) {
        if (pa.type == 3) return "&type=3&leixing=1&kemu_id=" + pa.kemu;
        if (pa.leixing == 2 || pa.leixing == 3) return "&type=2&leixing=" + pa.leixing;
        return "&zsd=" + pa.zsd + "&type=2&leixing=1";
    }

    static int rate(Paper pa) {
        return pa.questions.isEmpty() ? 0 : Math.round(100f * pa.zhengque / pa.questions.size());
    }

    Paper paperByKey(User u, String timestamp) {
        Paper pa = u.papers.get(lnum(timestamp));
        if (pa != null) return pa;
        // The app may send another exercise's time (MyApp.riliOrNormalPractice is not reset on every
        // path): then the latest open paper is meant.
        for (Paper x : u.papers.values()) if (!x.submitted) pa = x;
        return pa;
    }

    void grade(User u, Paper pa, long end) {
        pa.zhengque = 0;
        for (int i = 0; i < pa.questions.size(); i++) {
            Seed.Question q = questions.get(pa.questions.get(i));
            String a = pa.answers.get(i + 1);
            if (q.answer.equals(a)) pa.zhengque++;
            else u.wrong.add(q.id);
        }
        pa.yongshi = (int) Math.max(0, end - pa.key);
        pa.submitted = true;
    }

    Map<String, Object> result(User u, Paper pa, String root, String token) {
        Map<String, Object> r = new LinkedHashMap<>();
        long next = nextKey(u);
        r.put("testUrl", root + "xuanti?token=" + token + scope(pa) + "&time=" + next);
        r.put("time", "" + next);
        r.put("kemu", kemuName(pa));
        Map<Integer, int[]> byZsd = new LinkedHashMap<>();
        List<Map<String, Object>> shiti = new ArrayList<>();
        int level = 0;
        for (int i = 0; i < pa.questions.size(); i++) {
            Seed.Question q = questions.get(pa.questions.get(i));
            boolean right = q.answer.equals(pa.answers.get(i + 1));
            level += q.level;
            if (!byZsd.containsKey(q.zsd)) byZsd.put(q.zsd, new int[2]);
            byZsd.get(q.zsd)[0]++;
            if (right) byZsd.get(q.zsd)[1]++;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", i + 1);
            d.put("url", root + "jiexi?token=" + token + "&shijuan=" + pa.id + "&n=" + (i + 1));
            d.put("falt", right);
            shiti.add(d);
        }
        List<Map<String, Object>> zsd = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : byZsd.entrySet()) {
            Map<String, Object> z = new LinkedHashMap<>();
            z.put("name", points.get(e.getKey()).name);
            z.put("tishu", "" + e.getValue()[0]);
            z.put("zhengque", e.getValue()[1]);
            zsd.add(z);
        }
        r.put("zsd", zsd);
        r.put("zhengque", pa.zhengque);
        r.put("tishu", "" + pa.questions.size());
        r.put("nandu", NANDU[Math.max(0, Math.min(2, Math.round((float) level / pa.questions.size()) - 1))]);
        r.put("zhengquelv", rate(pa));
        r.put("yongshi", pa.yongshi);
        r.put("type", "" + pa.type);
        r.put("zsd_id", "" + pa.zsd);
        r.put("shijuan_id", "" + pa.id);
        r.put("shiti", shiti);
        return r;
    }

    // ---------------------------------------------------------------- the JSON endpoints

    Map<String, Object> api(String path, Map<String, String> p, String root) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("code", 0);
        o.put("msg", "");
        User u;
        switch (path) {
            case "access_token": {
                // WeChat's code exchange, asked of this root by the app's Retrofit.
                String code = p.get("code");
                // Any non-empty code is accepted here and becomes fixed-prefix values, and the
                // reply has no expires_in, refresh_token or scope fields. WeChat's real exchange
                // rejects a code it did not issue or one already used, and it reports failure
                // under errcode and errmsg, not under the code and msg keys this branch writes.
                if (code == null || code.isEmpty()) return fail(new LinkedHashMap<String, Object>(), 40029, "invalid code");
                Map<String, Object> w = new LinkedHashMap<>();
                w.put("access_token", "at_" + code);
                w.put("openid", "wx_" + code);
                return w;
            }
            case "getCode": {
                // The app sends the same vercode for registration, reset and phone change, so the
                // phone's state is checked by registe, resetPwd and PersonalCenter.
                String phone = p.get("phone");
                if (!isPhone(phone)) return fail(o, 1, "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                // Stands in for the SMS sender too: the code goes to this output for its phone.
                System.out.println("SMS to " + phone + ": 验证码 " + code);
                smsCodes.put(phone, code);
                o.put("msg", code);
                o.put("vercode", code);
                return o;
            }
            case "registe": {
                String phone = p.get("phone"), pw = password(p.get("password"));
                if (!isPhone(phone)) return fail(o, 1, "手机号格式不正确");
                if (pw == null) return fail(o, 1, "密码须为6-20位");
                if (byPhone(phone) != null) return fail(o, 1, "该手机号已注册");
                u = newUser();
                u.phone = phone;
                u.password = pw;
                return o;
            }
            case "resetPwd": {
                u = byPhone(p.get("phone"));
                String pw = password(p.get("password"));
                if (u == null) return fail(o, 1, "该手机号未注册");
                if (pw == null) return fail(o, 1, "密码须为6-20位");
                // Only the code last sent to this phone resets its password, once.
                if (!smsCodes.remove(u.phone, p.get("vercode"))) return fail(o, 1, "验证码错误");
                u.password = pw;
                return o;
            }
            case "login": {
                u = byPhone(p.get("phone"));
                if (u == null) return fail(o, 1, "该手机号未注册");
                String pw = password(p.get("password"));
                if (pw == null || !pw.equals(u.password)) return fail(o, 1, "密码错误");
                o.put("flag", u.complete);
                return o;
            }
            case "otherLogin": {
                String openId = p.get("openId"), logo = p.get("logo");
                o.put("flag", false);
                if (openId == null || openId.isEmpty() || logo == null || !logo.matches("qq|weibo|weixin")) return fail(o, 1, "第三方登录信息不完整");
                Integer id = openIds.get(logo + ":" + openId);
                u = id != null ? users.get(id) : newUser();
                openIds.put(logo + ":" + openId, u.id);
                o.put("email", u.key);
                o.put("flag", u.complete);
                return o;
            }
            case "getToken": {
                String user = p.get("user");
                u = byPhone(user);
                for (User x : users.values()) if (u == null && x.key.equals(user)) u = x;
                if (u == null) return fail(o, 1, "用户不存在，请先登录");
                if (u.token == null || tokens.get(u.token).expired) {
                    u.token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(u.token, new Tok(u.id));
                }
                o.put("token", u.token);
                return o;
            }
            case "getUserInfo": {
                u = who(p, o, true);
                if (bad(o)) return o;
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("nickname", u.nickname);
                info.put("phone", u.phone);
                info.put("email", "");
                info.put("touxiang", u.avatar == null ? null : root + "avatar/" + u.id + ".jpg?v=" + u.avatarVer);
                info.put("nianji", u.nianji);
                info.put("nianfen", u.nianfen);
                info.put("shengfen", province(u.province) == null ? null : province(u.province).name);
                info.put("textnum", u.textnum);
                info.put("rhesis", seed.settings.get("rhesis"));
                info.put("rtime", "" + u.rtime);
                o.put("info", info);
                return o;
            }
            case "saveUserInfo": {
                u = who(p, o, true);
                if (bad(o)) return o;
                String name = p.get("name") == null ? "" : p.get("name").trim();
                byte[] pic = hex(p.get("picture"));
                if (name.isEmpty()) return fail(o, 1, "请填写昵称");
                if (num(p.get("year")) <= 0) return fail(o, 1, "请选择年份");
                if (province(num(p.get("city"))) == null) return fail(o, 1, "请选择省份");
                if (p.get("picture") != null && pic == null) return fail(o, 1, "头像格式不正确");
                u.nickname = name;
                u.nianfen = "" + num(p.get("year"));
                u.province = num(p.get("city"));
                u.nianji = "0".equals(p.get("grade")) ? "初中" : "高中";
                if (pic != null) {
                    u.avatar = pic;
                    u.avatarVer++;
                }
                u.complete = true;
                return o;
            }
            case "PersonalCenter": {
                u = who(p, o, true);
                if (bad(o)) return o;
                if (p.containsKey("picture")) {
                    byte[] pic = hex(p.get("picture"));
                    if (pic == null) return fail(o, 1, "头像格式不正确");
                    u.avatar = pic;
                    u.avatarVer++;
                } else if (p.containsKey("nickname")) {
                    if (p.get("nickname").trim().isEmpty()) return fail(o, 1, "昵称不能为空");
                    u.nickname = p.get("nickname").trim();
                } else if (p.containsKey("phone")) {
                    String phone = p.get("phone");
                    if (!isPhone(phone)) return fail(o, 1, "手机号格式不正确");
                    if (byPhone(phone) != null && byPhone(phone) != u) return fail(o, 1, "该手机号已被使用");
                    u.phone = phone;
                } else {
                    return fail(o, 1, "没有要修改的资料");
                }
                return o;
            }
            case "Systemsettings": {
                u = who(p, o, true);
                if (bad(o)) return o;
                if (p.containsKey("textnum")) {
                    if (num(p.get("textnum")) <= 0) return fail(o, 1, "题量不正确");
                    u.textnum = "" + num(p.get("textnum"));
                } else if (p.containsKey("shengfen")) {
                    if (province(num(p.get("shengfen"))) == null) return fail(o, 1, "省份不存在");
                    u.province = num(p.get("shengfen"));
                } else if (p.containsKey("nianfen")) {
                    if (num(p.get("nianfen")) <= 0) return fail(o, 1, "年份不正确");
                    u.nianfen = "" + num(p.get("nianfen"));
                } else if (p.containsKey("nianji")) {
                    if (!p.get("nianji").matches("[01]")) return fail(o, 1, "年级不正确");
                    u.nianji = "1".equals(p.get("nianji")) ? "高中" : "初中";
                } else {
                    return fail(o, 1, "没有要保存的设置");
                }
                return o;
            }
            case "behavior": {
                u = who(p, o, true);
                if (bad(o)) return o;
                int course = num(p.get("knowledge")), kemu = num(p.get("kemu"));
                if (courseKemu.get(course) == null || courseKemu.get(course) != kemu) return fail(o, 1, "教材课程不存在");
                u.course.put(kemu, course);
                return o;
            }
        }
        // The remaining endpoints check a token when one is sent.
        u = who(p, o, false);
        if (bad(o)) return o;
        switch (path) {
            case "getCity": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Seed.Province pr : seed.provinces) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", "" + pr.id);
                    m.put("name", pr.name);
                    list.add(m);
                }
                o.put("info", list);
                return o;
            }
            case "getGradeYear": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (List<Integer> years : seed.gradeYears) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("year", years);
                    list.add(m);
                }
                o.put("gradeYear", list);
                return o;
            }
            case "getMingshi": {
                Seed.Subject s = subject(p.get("kemu_id"));
                Seed.Teacher t = s == null ? null : teacher(s.teacher);
                if (t == null) t = teacher(num(seed.settings.get("teacher")));
                o.put("info", teacherInfo(t, root));
                return o;
            }
            case "getImg": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Seed.Banner b : seed.banners) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("url", abs(root, b.url));
                    m.put("menuId", b.menuId);
                    list.add(m);
                }
                o.put("url", list);
                return o;
            }
            case "getOfflineBestClassList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Seed.Offline c : seed.offlineClasses) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", "" + c.id);
                    m.put("name", c.name);
                    m.put("img", abs(root, c.img));
                    m.put("date", c.date);
                    m.put("baoming", u != null && u.signups.contains(c.id));
                    m.put("flat", c.flat);
                    list.add(m);
                }
                o.put("classList", list);
                return o;
            }
            case "getWeekTeacher": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Seed.Link l : seed.weekTeachers) list.add(link(l, root, "dirurl"));
                o.put("info", list);
                return o;
            }
            case "getTeacherEditor": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Seed.Teacher t : seed.teachers) list.add(teacherInfo(t, root));
                o.put("info", list);
                return o;
            }
            case "getWinProSub":
            case "getHighTest":
                o.put("subjects", subjectList(root, true));
                return o;
            case "getReferenceSub":
                o.put("subjects", subjectList(root, false));
                return o;
            case "practice": {
                o.put("info", subjectList(root, false));
                int n = 0;
                // Questions answered today: the app asks (updateNums) before its submit arrives.
                if (u != null) for (Paper pa : u.papers.values()) if (today().equals(pa.answerDay)) n += pa.answers.size();
                o.put("num", "" + n);
                return o;
            }
            case "getWinProSubList": {
                Seed.Subject s = subject(p.get("subId"));
                if (s == null) return fail(o, 1, "科目不存在");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Seed.Yinkao y : seed.yinkao) {
                    if (y.kemu != s.id) continue;
                    for (Seed.Year yr : y.years) {
                        List<Map<String, Object>> values = new ArrayList<>();
                        for (Seed.Entry e : yr.values) {
                            Map<String, Object> m = new LinkedHashMap<>();
                            m.put("id", e.id);
                            m.put("name", e.name);
                            m.put("url", abs(root, e.url));
                            values.add(m);
                        }
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("year", yr.year);
                        m.put("values", values);
                        list.add(m);
                    }
                }
                o.put("subList", list);
                return o;
            }
            case "getSubListFromPid": {
                Seed.Entry e = yinkaoEntry(num(p.get("id")));
                if (e == null || e.children == null) return fail(o, 1, "栏目不存在");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Seed.Link l : e.children) list.add(link(l, root, "url"));
                o.put("subList", list);
                return o;
            }
            case "getReferenceSubList": {
                Seed.Subject s = subject(p.get("subId"));
                if (s == null) return fail(o, 1, "科目不存在");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Seed.Ref r : seed.references) {
                    if (r.kemu != s.id) continue;
                    List<Map<String, Object>> values = new ArrayList<>();
                    for (Seed.Link l : r.values) values.add(link(l, root, "url"));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("values", values);
                    list.add(m);
                }
                o.put("subList", list);
                return o;
            }
            case "getHighTestList": {
                Seed.Subject s = subject(p.get("subId"));
                if (s == null) return fail(o, 1, "科目不存在");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Seed.High h : seed.highTests) {
                    if (h.kemu != s.id || (p.containsKey("areaId") && h.area != num(p.get("areaId")))) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("name", h.name);
                    m.put("level", h.level);
                    list.add(m);
                }
                o.put("testList", list);
                return o;
            }
            case "getTestArea": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Seed.Area a : seed.areas) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("name", a.name);
                    m.put("id", a.id);
                    list.add(m);
                }
                o.put("testAreaList", list);
                return o;
            }
            case "getApply": {
                Seed.Offline c = offline(num(p.get("applyId")));
                if (c == null) return fail(o, 1, "课程不存在");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", "" + c.id);
                m.put("class", c.course);
                m.put("teacher", c.teacher);
                m.put("img", abs(root, c.img));
                m.put("title", c.title);
                m.put("date", c.date);
                o.put("apply", m);
                return o;
            }
            case "getWinProBookMarks": {
                if (u != null && u.bookUrl != null) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("name", u.bookName);
                    m.put("url", u.bookUrl);
                    o.put("bookMarks", m);
                }
                return o;
            }
            case "Test_exercise": {
                // Mode A (t_name "<edition> <course>", the course's chapters and knowledge points) once a
                // course is chosen: stored by behavior, or sent as id by a logged-out user; modify=1 or no
                // course gives mode B (t_name "", the subject's editions and their courses).
                Seed.Subject s = subject(p.get("kemu"));
                if (s == null) return fail(o, 1, "科目不存在");
                Integer course = null;
                if (!"1".equals(p.get("modify"))) {
                    course = u != null ? u.course.get(s.id) : Integer.valueOf(num(p.get("id")));
                    if (course != null && !Integer.valueOf(s.id).equals(courseKemu.get(course))) course = null;
                }
                List<Map<String, Object>> fathers = new ArrayList<>();
                if (course == null) {
                    for (Seed.Edition e : seed.editions) {
                        if (e.kemu != s.id) continue;
                        List<Map<String, Object>> children = new ArrayList<>();
                        for (Seed.Course c : e.courses) children.add(item(c.id, c.name, null));
                        fathers.add(item(e.id, e.name, children));
                    }
                } else {
                    for (Seed.Point f : seed.knowledge) {
                        if (f.course != course || f.pid != 0) continue;
                        List<Map<String, Object>> children = new ArrayList<>();
                        for (Seed.Point c : seed.knowledge) if (c.pid == f.id) children.add(item(c.id, c.name, null));
                        fathers.add(item(f.id, f.name, children));
                    }
                }
                o.put("t_name", course == null ? "" : courseTitle.get(course));
                o.put("exerciseFather", fathers);
                return o;
            }
        }
        // The rest needs a user.
        if (!USER_PATHS.contains(path)) return fail(o, 404, "未知接口：" + path);
        if (u == null) return fail(o, 556, "请先登录");
        String token = p.get("token");
        switch (path) {
            case "setWinProBookMarks": {
                String url = p.get("url");
                if (url == null || url.isEmpty()) return fail(o, 1, "缺少网址");
                String name = linkName(url);
                u.bookUrl = url;
                u.bookName = name != null ? name : p.get("yema") != null && !p.get("yema").isEmpty() ? p.get("yema") : url;
                return o;
            }
            case "myTest": {
                Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
                List<Paper> papers = new ArrayList<>(u.papers.values());
                for (int i = papers.size() - 1; i >= 0; i--) {
                    Paper pa = papers.get(i);
                    if (!pa.submitted) continue;
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("id", "" + pa.id);
                    d.put("kemu_id", "" + pa.kemu);
                    d.put("title", pa.title);
                    d.put("stat_time", "" + pa.key);
                    d.put("num", "" + pa.questions.size());
                    d.put("zhengque", "" + pa.zhengque);
                    d.put("kemuName", kemuName(pa));
                    if (!groups.containsKey(kemuName(pa))) groups.put(kemuName(pa), new ArrayList<Map<String, Object>>());
                    groups.get(kemuName(pa)).add(d);
                }
                List<Map<String, Object>> info = new ArrayList<>();
                for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("name", e.getKey());
                    m.put("data", e.getValue());
                    info.add(m);
                }
                o.put("info", info.isEmpty() ? null : info);
                return o;
            }
            case "myTestInfo": {
                Paper found = null;
                for (Paper pa : u.papers.values()) if (("" + pa.id).equals(p.get("shijuan_id"))) found = pa;
                if (found == null) return fail(o, 1, "试卷不存在");
                if (!found.submitted) return fail(o, 1, "试卷尚未提交");
                o.put("info", result(u, found, root, token));
                return o;
            }
            case "datika": {
                Paper pa = paperByKey(u, p.get("timestamp"));
                if (pa == null) return fail(o, 1, "没有找到试卷");
                List<Map<String, Object>> cells = new ArrayList<>();
                for (int i = 1; i <= pa.questions.size(); i++) {
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("id", i);
                    d.put("url", root + "xuanti?token=" + token + "&time=" + pa.key + "&n=" + i);
                    d.put("falt", pa.answers.containsKey(i));
                    cells.add(d);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("title", pa.title);
                info.put("type", typeName(pa));
                info.put("info", cells);
                o.put("info", info);
                return o;
            }
            case "tijiaoShijuan": {
                Paper pa = paperByKey(u, p.get("timestamp"));
                if (pa == null) return fail(o, 1, "没有找到试卷");
                if (!pa.submitted) {
                    long end = lnum(p.get("end_time"));
                    grade(u, pa, end < 0 ? now() : end);
                }
                o.put("info", result(u, pa, root, token));
                return o;
            }
            case "The_wrong_question":
                o.put("info", counts(u.wrong, root));
                return o;
            case "my_collection":
                o.put("info", counts(u.collect, root));
                return o;
            case "getCalendar": {
                long t = lnum(p.get("time"));
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis((t < 0 ? now() : t) * 1000);
                c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
                long from = c.getTimeInMillis() / 1000;
                c.add(Calendar.MONTH, 1);
                long to = c.getTimeInMillis() / 1000;
                List<Map<String, Object>> list = new ArrayList<>();
                for (Paper pa : u.papers.values()) {
                    if (!pa.submitted || (pa.leixing != 2 && pa.leixing != 3) || pa.key < from || pa.key >= to) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("type", "" + pa.leixing);
                    m.put("zhengquelv", "" + rate(pa));
                    m.put("star_time", "" + pa.key);
                    m.put("id", "" + pa.id);
                    list.add(m);
                }
                o.put("info", list.isEmpty() ? null : list);
                return o;
            }
        }
        return o;
    }

    static Map<String, Object> item(int id, String name, List<Map<String, Object>> children) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", "" + id);
        m.put("name", name);
        if (children != null) m.put("exerciseChildren", children);
        return m;
    }
}
