/*
 * Stand-in for the app's HTTP API server (every endpoint of net/AppApiService.kt, replies
 * {code, msg, data} with code 200 for success) and for the SDK's report/heartbeat host
 * (POST /v1/report, /v1/heartbeat), and serves the invitation QR image (GET /invite). State is
 * kept in memory; questions and the ad config come from questions.json and adconfig.json next to
 * this file. Start by hand: see main().
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.zip.GZIPInputStream;

public class ApiStubServer {
    static final String KEY = "REPLACE_WITH_KEY"; // the key DataEncryptInterceptor hands CryptoHelper
    static final int OK = 200, BAD = 400, NO_USER = 401, HP_MAX = 5, HP_SECONDS = 300, DT_NEED = 5;
    static final int GOD_NEED = 3, PIN_DAY = 10, TIMED_TASK_SECONDS = 300, ONLINE_RED_SECONDS = 600;

    /** Cash options: id, money (yuan), videos needed, withdrawals per day (0 = once ever, new users). */
    static final Object[][] CASH = {{"c1", "0.3", 0, 0}, {"c2", "1", 3, 1}, {"c3", "5", 5, 1},
            {"c4", "10", 5, 1}, {"c5", "20", 5, 1}, {"c6", "50", 5, 1}, {"c7", "100", 5, 1}};
    static final Object[][] PIN = {{"p1", "0.1", 10}, {"p2", "0.3", 30}, {"p3", "0.5", 50}};
    /** Daily tasks: id, title, task_type, need_look_video, cond_number, reward. */
    static final Object[][] DAY_TASKS = {{"d1", "限时红包", 0, 0, 5, 100}, {"d2", "今日答对20题", 1, 0, 20, 500},
            {"d3", "观看视频3次", 2, 1, 3, 300}, {"d4", "完成今日签到", 3, 0, 1, 200}};
    /** Answer tasks (right answers in total): id, title, cond_number, reward. */
    static final Object[][] SUBJECT_TASKS = {{"s1", "累计答对10题", 10, 1000}, {"s2", "累计答对50题", 50, 3000},
            {"s3", "累计答对100题", 100, 5000}, {"s4", "累计答对200题", 200, 10000}};

    static class User {
        String uid, openid, nickname, avatar, inviteCode, inviter;
        long coupons, piggy, lastReward, pendingReward, contributed, regTime = System.currentTimeMillis();
        int hp = HP_MAX, accumulateTrue, continuityTrue, dtRpNum, qpos, signDays, onlineSec, onlineClaimed;
        long hpAt, signDay = -9, day, timedNextAt;
        int dayRight, dayVideos, dayPin, pinVideos, bubbles, inflations, timedClaims, godDone, godSeq = 1, godStep, guideStep;
        boolean guideRewarded, newUserCashDone;
        Set<String> dayClaimed = new HashSet<>(), subjectClaimed = new HashSet<>(), pinDone = new HashSet<>();
        Map<String, Integer> cashVideos = new HashMap<>(), dayCash = new HashMap<>();
        List<String> apprentices = new ArrayList<>();
        List<Map<String, Object>> records = new ArrayList<>();
    }

    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final List<Map<String, Object>> questions;
    private final com.google.gson.JsonElement adConfig;
    private final Map<String, User> users = new HashMap<>(), byOpenid = new HashMap<>();
    private final Map<String, List<String>> received = new HashMap<>();
    private final Map<String, BiFunction<Map<String, String>, User, Object>> routes = new HashMap<>();
    private int nextUid = 100001;

    public ApiStubServer(int port) throws IOException {
        questions = load("/apiserver/questions.json", new TypeToken<List<Map<String, Object>>>() {}.getType());
        adConfig = load("/apiserver/adconfig.json", com.google.gson.JsonElement.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.createContext("/invite", this::inviteQr);
        routes();
    }

    public void start() { server.start(); }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** Bodies received on a path ("/v1/report", "/Subject/answerSubject", ...), oldest first. */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    /** java -cp target/classes:$(cat cp.txt) apiserver.ApiStubServer [port]   (default 8765) */
    public static void main(String[] args) throws IOException {
        ApiStubServer s = new ApiStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        s.start();
        System.out.println("API stand-in on http://127.0.0.1:" + s.getPort() + "/");
    }

    private <T> T load(String res, java.lang.reflect.Type type) throws IOException {
        try (InputStream in = ApiStubServer.class.getResourceAsStream(res)) {
            if (in == null) throw new IOException("missing resource " + res);
            return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** The QR code (PNG) of the share URL that Apprentice/invitation gives as qrCode and shareUrl. */
    private void inviteQr(HttpExchange ex) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode("http://127.0.0.1:" + getPort() + ex.getRequestURI(), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream os = ex.getResponseBody()) { png.writeTo(os); }
        } catch (WriterException e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
                raw = new GZIPInputStream(new java.io.ByteArrayInputStream(raw)).readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            Object reply;
            int status = 200;
            synchronized (this) {
              try {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
                if (path.equals("/v1/report") || path.equals("/v1/heartbeat")) {
                    reply = path.equals("/v1/report") ? Map.of("code", 0, "message", "ok") : heartbeat();
                } else {
                    BiFunction<Map<String, String>, User, Object> route = routes.get(path.substring(1));
                    if (route == null) {
                        status = 404;
                        reply = fail(404, "no such endpoint: " + path);
                    } else {
                        reply = call(route, path.substring(1), form(ex.getRequestHeaders().getFirst("Content-Type"), raw, body));
                    }
                }
              } catch (RuntimeException e) {
                reply = fail(BAD, String.valueOf(e.getMessage()));
              }
            }
            byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } finally {
            ex.close();
        }
    }

    private Object call(BiFunction<Map<String, String>, User, Object> route, String name, Map<String, String> f) {
        User u = null;
        if (!name.equals("Login/wechatLogic") && !name.equals("System/config")) {
            String uid = f.get("uid");
            boolean anonymousOk = name.equals("Subject/getSubject") && (uid == null || uid.isEmpty());
            u = uid == null ? null : users.get(uid);
            if (u == null && !anonymousOk) return fail(NO_USER, "用户不存在，请重新登录");
            if (u != null) roll(u);
        }
        Object r = route.apply(f, u);
        return r instanceof Reply ? r : ok(r);
    }

    /** Form fields: urlencoded, a JSON body, or the encrypted multipart `data` part. */
    private Map<String, String> form(String type, byte[] raw, String body) {
        Map<String, String> f = new HashMap<>();
        String header = type == null ? "" : type;
        type = header.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            String boundary = header.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String latin = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : latin.split(java.util.regex.Pattern.quote("--" + boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0 || !part.substring(0, sep).contains("name=\"data\"")) continue;
                String enc = part.substring(sep + 4).trim();
                body = decrypt(enc);
                type = "application/json";
            }
        }
        if (type.startsWith("application/json") || body.trim().startsWith("{")) {
            Map<String, Object> m = gson.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
            if (m != null) m.forEach((k, v) -> f.put(k, v == null ? null : v instanceof Double d && d == Math.rint(d)
                    ? String.valueOf(d.longValue()) : String.valueOf(v)));
        } else if (!body.isEmpty()) {
            for (String kv : body.split("&")) {
                String[] p = kv.split("=", 2);
                f.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : null);
            }
        }
        return f;
    }

    static String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt data part", e);
        }
    }

    static class Reply extends LinkedHashMap<String, Object> {}

    static Reply reply(int code, String msg, Object data) {
        Reply r = new Reply();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    static Reply ok(Object data) { return reply(OK, "success", data); }

    static Reply fail(int code, String msg) { return reply(code, msg, null); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Map<String, Object> heartbeat() {
        return map("code", 0, "message", "ok", "data", map("heartbeatInterval", 60, "debugMode", false,
                "actTime", System.currentTimeMillis(), "adNetworkConfigs", List.of(map("networkId", 1)),
                "cloudConfig", map(), "abTest", map(), "extra", map(), "configValues", map()));
    }

    // ---------------------------------------------------------------- state rules

    static long today() { return LocalDate.now().toEpochDay(); }

    /** Day rollover of the daily counters and stamina regained since the last call. */
    private void roll(User u) {
        long now = System.currentTimeMillis();
        while (u.hp < HP_MAX && u.hpAt > 0 && now >= u.hpAt) { u.hp++; u.hpAt += HP_SECONDS * 1000L; }
        if (u.hp >= HP_MAX) u.hpAt = 0;
        if (u.day != today()) {
            u.day = today();
            u.dayRight = u.dayVideos = u.dayPin = u.bubbles = u.inflations = u.timedClaims = 0;
            u.timedNextAt = 0;
            u.dayClaimed.clear();
            u.dayCash.clear();
        }
    }

    /** Adds a reward: coupons, a tenth to the piggy bank, a tenth credited to the inviter. */
    private long earn(User u, long coupons) {
        u.coupons += coupons;
        u.piggy += coupons / 10;
        u.lastReward = coupons;
        User inviter = u.inviter == null ? null : users.get(u.inviter);
        if (inviter != null) { inviter.coupons += coupons / 10; u.contributed += coupons / 10; }
        return coupons;
    }

    static long needTime(User u) { return u.hp >= HP_MAX ? 0 : Math.max(0, (u.hpAt - System.currentTimeMillis() + 999) / 1000); }

    static double money(long coupons) { return Math.round(coupons / 100.0) / 100.0; }

    private Map<String, Object> userInfo(User u) {
        return map("money", money(u.coupons), "red_coupons", u.coupons, "hp", u.hp, "needTime", needTime(u),
                "accumulateTrue", u.accumulateTrue, "continuityTrue", u.continuityTrue,
                "dtRp", map("dtNeedNum", DT_NEED, "dtDiffNum", DT_NEED - u.accumulateTrue % DT_NEED, "dtRpNum", u.dtRpNum),
                "showSign", 1, "dayIsSign", u.signDay == today() ? 1 : 0, "reward", u.lastReward, "piggyBank", u.piggy);
    }

    private static int i(Map<String, String> f, String k) {
        try { return Integer.parseInt(f.get(k)); } catch (RuntimeException e) { return -1; }
    }

    private void record(User u, int type, String name, String money) {
        u.records.add(0, map("cash_type", type, "cashName", name, "createdtime", System.currentTimeMillis() / 1000, "money", money, "status", 0));
    }

    private Map<String, Object> question(Map<String, Object> q, User u) {
        List<Map<String, Object>> opts = new ArrayList<>();
        String letters = (String) q.get("options");
        for (int k = 0; k < letters.length(); k++) opts.add(map("answer", k + 1, "item", String.valueOf(letters.charAt(k))));
        Map<String, Object> m = new LinkedHashMap<>(q);
        m.put("id", ((Number) q.get("id")).intValue());
        m.put("options", opts);
        m.put("accumulateTrue", u == null ? 0 : u.accumulateTrue);
        m.put("continuityTrue", u == null ? 0 : u.continuityTrue);
        return m;
    }

    /** The app sends the options' answer codes ("1,3": 1 = first option), joined by commas. */
    static String letters(String answer, String options) {
        StringBuilder b = new StringBuilder();
        for (String part : answer.split(",")) {
            part = part.trim();
            int k = part.matches("\\d+") ? Integer.parseInt(part) - 1 : -1;
            b.append(k >= 0 && k < options.length() ? String.valueOf(options.charAt(k)) : part);
        }
        return b.toString();
    }

    static String sortedLetters(String s) {
        char[] c = s.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT).toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    private List<Map<String, Object>> signList(User u) {
        if (u.signDay < today() - 1 || (u.signDays >= 7 && u.signDay != today())) u.signDays = 0; // streak broken or week done
        boolean signedToday = u.signDay == today();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int d = 1; d <= 7; d++)
            list.add(map("id", "sign" + d, "day_number", d,
                    "isSign", d <= u.signDays ? 1 : (!signedToday && d == u.signDays + 1 ? 0 : 2)));
        return list;
    }

    private List<Map<String, Object>> dayTasks(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] t : DAY_TASKS) {
            String id = (String) t[0];
            int cond = (int) t[4];
            int done = switch (id) {
                case "d1" -> u.timedClaims;
                case "d2" -> u.dayRight;
                case "d3" -> u.dayVideos;
                default -> u.signDay == today() ? 1 : 0;
            };
            int status = id.equals("d1") ? (done >= cond ? 2 : 1)
                    : u.dayClaimed.contains(id) ? 2 : done >= cond ? 1 : 0;
            long down = id.equals("d1") ? Math.max(0, (u.timedNextAt - System.currentTimeMillis() + 999) / 1000) : 0;
            list.add(map("id", id, "title", t[1], "task_type", t[2], "need_look_video", t[3], "status", status,
                    "downTime", down, "complete_number", done, "cond_number", cond, "reward", t[5]));
        }
        return list;
    }

    private List<Map<String, Object>> subjectTasks(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] t : SUBJECT_TASKS) {
            int cond = (int) t[2];
            int status = u.subjectClaimed.contains(t[0]) ? 2 : u.accumulateTrue >= cond ? 1 : 0;
            list.add(map("id", t[0], "title", t[1], "task_type", 1, "need_look_video", 0, "status", status,
                    "downTime", 0, "complete_number", u.accumulateTrue, "cond_number", cond, "reward", t[3]));
        }
        return list;
    }

    private Object completeTask(User u, List<Map<String, Object>> tasks, String taskId, boolean daily) {
        for (Map<String, Object> t : tasks) {
            if (!t.get("id").equals(taskId)) continue;
            if ((int) t.get("status") != 1) return fail(BAD, (int) t.get("status") == 2 ? "奖励已领取" : "任务未完成");
            if (taskId.equals("d1")) {
                if ((long) t.get("downTime") > 0) return fail(BAD, "时间未到");
                u.timedClaims++;
                u.timedNextAt = System.currentTimeMillis() + TIMED_TASK_SECONDS * 1000L;
            } else (daily ? u.dayClaimed : u.subjectClaimed).add(taskId);
            return map("redCoupons", earn(u, ((Number) t.get("reward")).longValue()), "piggyBank", u.piggy);
        }
        return fail(BAD, "任务不存在");
    }

    private List<Map<String, Object>> cashItems(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] c : CASH) {
            String id = (String) c[0], money = (String) c[1];
            long need = Math.round(Double.parseDouble(money) * 10000);
            int perDay = (int) c[3];
            int surplus = perDay == 0 ? (u.newUserCashDone ? 0 : 1) : perDay - u.dayCash.getOrDefault(id, 0);
            list.add(map("id", id, "getcash_money", money, "describe", "提现需消耗" + need + "红包券",
                    "is_new_user", perDay == 0 ? 1 : 0, "iscash", surplus > 0 ? 1 : 2, "surplusNum", surplus,
                    "online_long", String.valueOf(u.onlineSec / 60), "userdesc", perDay == 0 ? "新用户专享" : "每日可提" + perDay + "次",
                    "clickTip", "红包券不足", "needVideoNum", c[2], "totalVieoNum", u.cashVideos.getOrDefault(id, 0),
                    "currentSpeed", (int) Math.min(100, u.coupons * 100 / need), "need", need, "perDay", perDay));
        }
        return list;
    }

    private List<Map<String, Object>> pinItems(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] p : PIN) {
            int need = (int) p[2];
            boolean done = u.pinDone.contains(p[0]);
            list.add(map("id", p[0], "getcash_money", p[1], "describe", "观看视频" + need + "次可提现",
                    "is_new_user", 0, "iscash", !done && u.pinVideos >= need ? 1 : 0, "surplusNum", done ? 0 : 1,
                    "needVideoNum", need, "totalVieoNum", u.pinVideos, "currentSpeed", Math.min(100, u.pinVideos * 100 / need)));
        }
        return list;
    }

    private Map<String, Object> bubbles(User u, long got, int left) {
        return map("bubblesRedNum", left, "piggyBank", u.piggy, "redCoupons", got, "totalRedCoupons", u.coupons);
    }

    private Map<String, Object> guide(User u) {
        boolean dayOver = dayTasks(u).stream().allMatch(t -> (int) t.get("status") == 2);
        return map("guideTaskNum", u.guideRewarded ? 0 : 1, "redCoupons", "3000", "popupInterval", 60,
                "dayTaskOver", dayOver ? 1 : 0, "adType", "jili");
    }

    private Map<String, Object> godSpeed(User u) {
        return map("currentCompleteNum", Math.min(u.godDone, GOD_NEED), "needCompleteNum", GOD_NEED, "completeMoney", "0.5", "showSpeed", 1);
    }

    // ---------------------------------------------------------------- endpoints

    private void on(String path, BiFunction<Map<String, String>, User, Object> f) { routes.put(path, f); }

    private void routes() {
        on("Login/wechatLogic", (f, none) -> {
            String openid = f.get("openid") != null && !f.get("openid").isEmpty() ? f.get("openid") : f.get("unionid");
            if (openid == null || openid.isEmpty()) return fail(BAD, "缺少openid");
            User u = byOpenid.get(openid);
            if (u == null) {
                u = new User();
                u.uid = String.valueOf(nextUid++);
                u.openid = openid;
                u.inviteCode = Integer.toString(Integer.parseInt(u.uid), 36).toUpperCase(Locale.ROOT);
                users.put(u.uid, u);
                byOpenid.put(openid, u);
            }
            u.nickname = f.get("name");
            u.avatar = f.get("iconurl");
            return map("userInfo", map("token", u.uid, "uid", u.uid, "nickname", u.nickname, "avatar", u.avatar));
        });
        on("Login/loginOut", (f, u) -> null);
        on("User/cancell", (f, u) -> { users.remove(u.uid); byOpenid.remove(u.openid); return null; });
        on("User/userInfo", (f, u) -> userInfo(u));
        on("System/config", (f, u) -> adConfig);
        on("Ad/adRecord", (f, u) -> {
            if ("jili".equals(f.get("ad_type"))) u.dayVideos++;
            return null;
        });
        on("Subject/getSubject", (f, u) -> {
            int limit = Math.max(1, Math.min(i(f, "limit") < 0 ? 10 : i(f, "limit"), questions.size()));
            int start = u == null ? 0 : u.qpos;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int k = 0; k < limit; k++) list.add(question(questions.get((start + k) % questions.size()), u));
            return list;
        });
        on("Subject/answerSubject", (f, u) -> {
            Map<String, Object> q = questions.stream().filter(x -> ((Number) x.get("id")).intValue() == i(f, "id")).findFirst().orElse(null);
            if (q == null) return fail(BAD, "题目不存在");
            Map<String, Object> r = userInfo(u);
            if (u.hp <= 0) {
                r.putAll(map("resultCode", 2, "isSave", 0, "reward", 0, "lookVideo", 0));
                return reply(OK, "体力不足", r);
            }
            boolean right = f.get("answer") != null && sortedLetters(letters(f.get("answer"), (String) q.get("options"))).equals(sortedLetters((String) q.get("rightanswer")));
            u.qpos = (questions.indexOf(q) + 1) % questions.size();
            if (right) {
                u.accumulateTrue++;
                u.continuityTrue++;
                u.dayRight++;
                if (u.accumulateTrue % DT_NEED == 0) u.dtRpNum++;
                u.pendingReward = earn(u, 100 + 10L * Math.min(u.continuityTrue, 10));
            } else {
                u.continuityTrue = 0;
                u.hp--;
                if (u.hpAt == 0) u.hpAt = System.currentTimeMillis() + HP_SECONDS * 1000L;
                u.lastReward = u.pendingReward = 0;
            }
            r = userInfo(u);
            r.putAll(map("resultCode", right ? 1 : 0, "isSave", right ? 1 : 0, "reward", u.lastReward, "lookVideo", right ? 1 : 0));
            return reply(OK, right ? "回答正确" : "回答错误", r);
        });
        on("Subject/lookVideoDouble", (f, u) -> {
            if (u.pendingReward <= 0) return fail(BAD, "没有可翻倍的奖励");
            int type = i(f, "type");
            long extra = type == 4 ? u.pendingReward * 3 : type == 1 ? u.pendingReward : 0;
            u.pendingReward = 0;
            earn(u, extra);
            return userInfo(u);
        });
        on("User/hpRestore", (f, u) -> {
            u.hp = i(f, "type") == 1 ? HP_MAX : Math.min(HP_MAX, u.hp + 1);
            u.hpAt = u.hp >= HP_MAX ? 0 : System.currentTimeMillis() + HP_SECONDS * 1000L;
            return map("hp", u.hp);
        });
        on("Signin/signinTask", (f, u) -> signList(u));
        on("Signin/signIn", (f, u) -> {
            Map<String, Object> day = signList(u).stream().filter(d -> d.get("id").equals(f.get("signId"))).findFirst().orElse(null);
            if (day == null) return fail(BAD, "签到日不存在");
            if ((int) day.get("isSign") != 0) return fail(BAD, u.signDay == today() ? "今日已签到" : "还不能签这一天");
            u.signDays++;
            u.signDay = today();
            return map("redCoupons", earn(u, 100L * (int) day.get("day_number")), "piggyBank", u.piggy);
        });
        on("Everydaytask/everyday", (f, u) -> dayTasks(u));
        on("Tasksubject/taskData", (f, u) -> subjectTasks(u));
        on("Everydaytask/complete", (f, u) -> completeTask(u, dayTasks(u), f.get("taskId"), true));
        on("Tasksubject/complete", (f, u) -> completeTask(u, subjectTasks(u), f.get("taskId"), false));
        on("Everydaytask/completeCount", (f, u) -> {
            int day = (int) dayTasks(u).stream().filter(t -> (int) t.get("status") == 1 && (long) t.get("downTime") == 0).count();
            int subject = (int) subjectTasks(u).stream().filter(t -> (int) t.get("status") == 1).count();
            return map("total", day + subject, "daytaskCount", day, "subjectCount", subject);
        });
        on("Getcash/cashList", (f, u) -> map("cashList", cashItems(u), "redCoupons", u.coupons, "userMoney", money(u.coupons),
                "totalOnline", String.valueOf(u.onlineSec / 60), "dayNumberCond", 0, "dayVideoNum", u.dayVideos));
        on("Getcash/getcashLookVideo", (f, u) -> {
            String id = f.get("redCouponsId");
            if (Arrays.stream(CASH).noneMatch(c -> c[0].equals(id))) return fail(BAD, "提现档位不存在");
            u.cashVideos.merge(id, 1, Integer::sum);
            return null;
        });
        on("Getcash/redCouponsCash", (f, u) -> {
            Map<String, Object> c = cashItems(u).stream().filter(x -> x.get("id").equals(f.get("redCouponsId"))).findFirst().orElse(null);
            if (c == null) return fail(BAD, "提现档位不存在");
            if ((int) c.get("iscash") != 1) return fail(BAD, (int) c.get("perDay") == 0 ? "新用户专享已提现" : "今日提现次数已用完");
            if ((int) c.get("totalVieoNum") < (int) c.get("needVideoNum")) return fail(BAD, "请先观看视频" + c.get("needVideoNum") + "次");
            long need = (long) c.get("need");
            if (u.coupons < need) return fail(BAD, "红包券不足");
            String id = (String) c.get("id");
            u.coupons -= need;
            u.cashVideos.remove(id);
            if ((int) c.get("perDay") == 0) u.newUserCashDone = true; else u.dayCash.merge(id, 1, Integer::sum);
            record(u, 1, "红包券提现", (String) c.get("getcash_money"));
            return map("giveRedCoupons", String.valueOf(earn(u, need / 10)));
        });
        on("Getcash/getCashRecord", (f, u) -> u.records);
        on("Pinmoney/cashList", (f, u) -> map("cashList", pinItems(u), "redCoupons", u.coupons, "userMoney", money(u.coupons),
                "totalOnline", String.valueOf(u.onlineSec / 60), "dayNumberCond", PIN_DAY, "dayVideoNum", u.dayPin));
        on("Pinmoney/getcashLookVideo", (f, u) -> {
            if (u.dayPin >= PIN_DAY) return reply(OK, "今日次数已用完", null);
            u.dayPin++;
            u.pinVideos++;
            return null;
        });
        on("Pinmoney/getCash", (f, u) -> {
            Map<String, Object> p = pinItems(u).stream().filter(x -> x.get("id").equals(f.get("cashId"))).findFirst().orElse(null);
            if (p == null) return fail(BAD, "提现档位不存在");
            if ((int) p.get("iscash") != 1) return fail(BAD, "未达到提现条件");
            u.pinVideos -= (int) p.get("needVideoNum");
            u.pinDone.add((String) p.get("id"));
            record(u, 2, "零花钱提现", (String) p.get("getcash_money"));
            return null;
        });
        on("Piggybank/cumulative", (f, u) -> map("type", u.piggy >= 500 ? 1 : 0, "totalRedCoupons", String.valueOf(u.piggy)));
        on("Piggybank/getMoney", (f, u) -> {
            if (u.piggy < 500) return fail(BAD, "存钱罐金额不足500红包券");
            u.coupons += u.piggy;
            u.piggy = 0;
            return null;
        });
        on("Redpackage/inflationRed", (f, u) -> {
            if (u.inflations >= 5) return fail(BAD, "今日膨胀次数已用完");
            u.inflations++;
            return bubbles(u, earn(u, 200), 5 - u.inflations);
        });
        on("Redpackage/bubblesRedReward", (f, u) -> {
            if (u.bubbles >= 10) return fail(BAD, "今日气泡红包已领完");
            u.bubbles++;
            return bubbles(u, earn(u, 50), 10 - u.bubbles);
        });
        on("Redpackage/dtredReward", (f, u) -> {
            if (u.dtRpNum <= 0) return fail(BAD, "没有可领取的答题红包");
            u.dtRpNum--;
            return map("redCoupons", String.valueOf(earn(u, 300)), "dtRpNum", u.dtRpNum, "piggyBank", u.piggy);
        });
        on("Redpackage/onlineRedReward", (f, u) -> {
            int left = u.onlineSec / ONLINE_RED_SECONDS - u.onlineClaimed;
            if (left <= 0) return fail(BAD, "没有可领取的在线红包");
            u.onlineClaimed++;
            return map("onlineRedNum", left - 1, "redCoupons", String.valueOf(earn(u, 200)), "piggyBank", u.piggy);
        });
        on("user/timeLongReport", (f, u) -> {
            u.onlineSec += Math.max(0, i(f, "timeLong"));
            return map("onlineRedNum", u.onlineSec / ONLINE_RED_SECONDS - u.onlineClaimed);
        });
        on("Apprentice/invitation", (f, u) -> {
            String url = "http://127.0.0.1:" + getPort() + "/invite?code=" + u.inviteCode;
            return map("avatar", u.avatar, "id", u.uid, "invite_code", u.inviteCode, "nickname", u.nickname, "qrCode", url, "shareUrl", url);
        });
        on("Apprentice/getData", (f, u) -> {
            long todayStart = LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            List<User> all = u.apprentices.stream().map(users::get).filter(Objects::nonNull).toList();
            List<User> today = all.stream().filter(a -> a.regTime >= todayStart).toList();
            return map("invite_code", u.inviteCode, "showInviteBtn", u.inviter == null ? 1 : 0,
                    "today", map("number", String.valueOf(today.size()), "total_coupons", String.valueOf(today.stream().mapToLong(a -> a.contributed).sum())),
                    "total", map("number", String.valueOf(all.size()), "total_coupons", String.valueOf(all.stream().mapToLong(a -> a.contributed).sum())));
        });
        on("Apprentice/inputInviteCode", (f, u) -> {
            User master = users.values().stream().filter(x -> x.inviteCode.equalsIgnoreCase(String.valueOf(f.get("invite_code")).trim())).findFirst().orElse(null);
            if (master == null) return fail(BAD, "邀请码不存在");
            if (master == u) return fail(BAD, "不能填写自己的邀请码");
            if (u.inviter != null) return fail(BAD, "已绑定过邀请码");
            u.inviter = master.uid;
            master.apprentices.add(u.uid);
            return null;
        });
        on("Apprentice/detail", (f, u) -> u.apprentices.stream().map(users::get).filter(Objects::nonNull)
                .map(a -> map("is_valid", a.accumulateTrue >= 10 ? 1 : 0, "nickname", a.nickname, "reg_time", a.regTime / 1000,
                        "total_coupons", String.valueOf(a.contributed))).toList());
        on("Taskguide/taskNum", (f, u) -> guide(u));
        on("Taskguide/taskStepReport", (f, u) -> { u.guideStep = i(f, "step"); return null; });
        on("Taskguide/getReward", (f, u) -> {
            if (u.guideRewarded) return fail(BAD, "引导奖励已领取");
            u.guideRewarded = true;
            earn(u, 3000);
            return guide(u);
        });
        on("Taskgodwealth/getTask", (f, u) -> map("openTask", u.godDone < GOD_NEED ? 1 : 0, "redCoupons", 1000,
                "completeMoney", "0.5", "taskId", u.godSeq));
        on("Taskgodwealth/taskStepReport", (f, u) -> {
            if (i(f, "taskId") != u.godSeq) return fail(BAD, "任务不存在");
            u.godStep = i(f, "step");
            return null;
        });
        on("Taskgodwealth/complete", (f, u) -> {
            if (i(f, "taskId") != u.godSeq) return fail(BAD, "任务不存在");
            if (u.godStep < 3) return fail(BAD, "任务未完成");
            earn(u, 1000);
            u.godDone++;
            u.godSeq++;
            u.godStep = 0;
            return map("guideTaskNum", Math.max(0, GOD_NEED - u.godDone), "redCoupons", "1000", "popupInterval", 0,
                    "dayTaskOver", u.godDone >= GOD_NEED ? 1 : 0, "adType", "jili");
        });
        on("Taskgodwealth/getcashSpeed", (f, u) -> godSpeed(u));
        on("Taskgodwealth/getcash", (f, u) -> {
            if (u.godDone < GOD_NEED) return fail(BAD, "完成" + GOD_NEED + "个任务才能提现");
            u.godDone -= GOD_NEED;
            record(u, 3, "财神任务提现", "0.5");
            return godSpeed(u);
        });
    }
}
