// Stands in for the app's backend (REST API at app.lottery.example, the room websocket and the file upload), which
// cannot be reached here: a small server on 127.0.0.1 with in-memory state, for the tests and the start command.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * REST convention: every API method is {@code POST /<methodName>}; plain arguments are query parameters, RequestBody
 * arguments a JSON body; the token travels in the header {@code user_token}. Every answer is
 * {@code {"code":200,"msg":"...","data":...}}; a refused request answers another code with a human message.
 */
public final class BackendServer {
    /** The text the app compares against to go back to login. */
    public static final String EXPIRED = "登录信息已失效，请重新登录";
    static final Object OK = "success";

    public interface Api { Object call(Call c); }

    public static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static Fail fail(String msg) { return new Fail(500, msg); }

    /** One request: its arguments (query parameters, then JSON body keys) and the caller. */
    public static final class Call {
        final Map<String, String> q;
        final JsonObject body;
        final State.User me;
        Call(Map<String, String> q, JsonObject body, State.User me) { this.q = q; this.body = body; this.me = me; }

        String s(String k) {
            String v = q.get(k);
            if (v == null && body != null && body.has(k) && body.get(k).isJsonPrimitive()) v = body.get(k).getAsString();
            return v == null ? "" : v.trim();
        }
        String req(String k) {
            String v = s(k);
            if (v.isEmpty()) throw fail("缺少参数：" + k);
            return v;
        }
        long num(String k) {
            try { return Long.parseLong(req(k)); } catch (NumberFormatException e) { throw fail("参数不正确：" + k); }
        }
        long positive(String k) {
            long n = num(k);
            if (n <= 0) throw fail("数量必须大于0");
            return n;
        }
        boolean flag(String k) { return "true".equals(s(k)); }
        <T> List<T> page(List<T> all) {
            int index = Math.max(1, s("pageIndex").isEmpty() ? 1 : (int) num("pageIndex"));
            int size = s("pageSize").isEmpty() ? 20 : Math.max(1, (int) num("pageSize"));
            int from = Math.min(all.size(), (index - 1) * size);
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final State st = new State();
    final JsonObject seed;
    private final Map<String, Api> open = new HashMap<>(), authed = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> failing = new HashSet<>();
    private HttpServer http;
    RoomSocket ws;

    private BackendServer() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { seed = JsonParser.parseReader(r).getAsJsonObject(); }
        for (JsonElement e : cat("cities")) st.cities.add(e.getAsString());
        for (JsonElement e : cat("serviceUsers")) st.newUser(str(e, "username"), str(e, "iconUrl")).service = true;
        for (JsonElement e : cat("topics")) {
            State.Topic t = new State.Topic();
            t.topicId = str(e, "topicId"); t.topicName = str(e, "topicName"); t.iconUrl = str(e, "iconUrl");
            st.topics.put(t.topicId, t);
        }
        Accounts.install(this);
        Rooms.install(this);
        Feed.install(this);
        Wallet.install(this);
    }

    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(Executors.newFixedThreadPool(4));
            s.http.start();
            s.ws = new RoomSocket(s);
            s.ws.startAndWait();
            System.setProperty("zhanghuan.backend", s.baseUrl());
            System.setProperty("zhanghuan.backend.ws", s.wsBaseUrl());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public String wsBaseUrl() { return "ws://127.0.0.1:" + ws.getPort() + "/"; }

    public void stop() {
        try { ws.stop(500); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    // ---- test helpers -------------------------------------------------------------------------------------------

    /** The last SMS code sent to this mobile, or null. */
    public String lastSmsCode(String mobile) { synchronized (st) { return st.smsCodes.get(mobile); } }

    /** Creates an account that can log in with this mobile and password; answers its userId. */
    public String createAccount(String mobile, String password) {
        synchronized (st) {
            State.User u = st.newUser("用户" + mobile.substring(Math.max(0, mobile.length() - 4)), defaultIcon());
            u.mobile = mobile;
            u.password = password;
            return u.userId;
        }
    }

    /** A fresh token of this user (as a login would give). */
    public String tokenOf(String userId) { synchronized (st) { return st.issueToken(st.users.get(userId)); } }

    /** Adds to a balance: currency DIAMOND, GOLD, COIN or CHARM. */
    public void give(String userId, String currency, long amount) {
        synchronized (st) {
            State.User u = st.users.get(userId);
            switch (currency) {
                case "DIAMOND": u.diamonds += amount; break;
                case "GOLD": u.gold += amount; break;
                case "COIN": u.coins += amount; break;
                case "CHARM": u.charm += amount; break;
                default: throw new IllegalArgumentException(currency);
            }
        }
    }

    /** A balance: currency DIAMOND, GOLD, COIN or CHARM. */
    public long balance(String userId, String currency) {
        synchronized (st) {
            State.User u = st.users.get(userId);
            switch (currency) {
                case "DIAMOND": return u.diamonds;
                case "GOLD": return u.gold;
                case "COIN": return u.coins;
                case "CHARM": return u.charm;
                default: throw new IllegalArgumentException(currency);
            }
        }
    }

    /** The staff's review passes the real-name certification this user submitted (insertUserCert4Audits). */
    public void approveCertification(String userId) { review(userId, "AUDIT_SUCCESS", ""); }

    /** The staff's review refuses the real-name certification this user submitted, giving [reason]. */
    public void refuseCertification(String userId, String reason) { review(userId, "AUDIT_FAIL", reason); }

    private void review(String userId, String status, String remark) {
        synchronized (st) {
            State.User u = st.users.get(userId);
            if (!"AUDITING".equals(u.certStatus)) throw new IllegalStateException("no certification under review");
            u.certStatus = status;
            u.certRemark = remark;
        }
    }

    /** Ends every live room (as if their owners had closed them), so that a test's rooms are the only ones listed. */
    public void closeRooms() { synchronized (st) { for (State.Room r : st.rooms.values()) r.live = false; } }

    /** The userId on each of the room's 8 seats ("" = free). */
    public List<String> seats(String roomId) {
        synchronized (st) {
            List<String> out = new ArrayList<>();
            for (State.Seat s : st.rooms.get(roomId).seats) out.add(s.userId);
            return out;
        }
    }

    /** The next request of this list method for page pageIndex answers a server error (as a failed load-more would). */
    public void failNext(String method, int pageIndex) { synchronized (st) { failing.add(method + "#" + pageIndex); } }
    /** Runs [steps] while every API request waits for its answer (a user's taps before an answer arrives). */
    public void whileHeld(Runnable steps) { synchronized (st) { steps.run(); } }

    // ---- routing ------------------------------------------------------------------------------------------------

    void on(String method, Api api) { authed.put(method, api); }

    void open(String method, Api api) { open.put(method, api); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                byte[] f = files.get(path.substring("/files/".length()));
                if (f == null) f = placeholder(path);
                if (f == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, Files.probeContentType(Paths.get(path)), f);
                return;
            }
            Object data = null;
            int code = 200;
            String msg = "success";
            try {
                if (path.equals("/upload")) data = upload(ex, q, raw);
                else data = dispatch(path.substring(1), q, raw, ex.getRequestHeaders().getFirst("user_token"));
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
            }
            Map<String, Object> out = m("code", code, "msg", msg);
            if (data != null) out.put("data", data);
            send(ex, 200, "application/json;charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=utf-8",
                    gson.toJson(m("code", 500, "msg", "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object dispatch(String method, Map<String, String> q, byte[] raw, String token) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : null;
        synchronized (st) {
            Api api = open.get(method);
            State.User me = st.byToken(token);
            if (api == null) {
                api = authed.get(method);
                if (api == null) throw new Fail(404, "没有这个接口：" + method);
                if (me == null) throw new Fail(401, EXPIRED);
            }
            if (me != null) me.lastSeen = System.currentTimeMillis();
            if (failing.remove(method + "#" + q.get("pageIndex"))) throw fail("服务器繁忙，请稍后再试");
            return api.call(new Call(q, body, me));
        }
    }

    /** Multipart field "file", or the raw body with a "name" query parameter. */
    private Object upload(HttpExchange ex, Map<String, String> q, byte[] raw) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String name = q.getOrDefault("name", "");
        byte[] content = raw;
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && b >= 0) {
            String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            content = null;
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) continue;
                java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
                if (fn.find()) name = fn.group(1);
                String body = part.substring(head + 4);
                if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
                content = body.getBytes(StandardCharsets.ISO_8859_1);
            }
            if (content == null) throw fail("缺少文件：file");
        }
        if (content.length == 0) throw fail("文件为空");
        int dot = name.lastIndexOf('.');
        String key = "upload/" + st.id() + (dot >= 0 ? name.substring(dot) : "");
        files.put(key, content);
        return m("path", key, "url", url(key));
    }

    // ---- shared helpers -----------------------------------------------------------------------------------------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    JsonArray cat(String name) { return seed.getAsJsonArray(name); }

    JsonObject find(String catalogue, String key, String value) {
        for (JsonElement e : cat(catalogue)) if (str(e, key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static String str(JsonElement e, String k) {
        JsonElement v = e.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static long lng(JsonElement e, String k) { return e.getAsJsonObject().get(k).getAsLong(); }

    String defaultIcon() { return seed.get("defaultIcon").getAsString(); }

    /** A stored upload key (or a full URL) as a URL the app can load. */
    String url(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http")) return key == null ? "" : key;
        return baseUrl() + "files/" + key;
    }

    State.User user(String userId) {
        State.User u = st.users.get(userId);
        if (u == null) throw fail("用户不存在");
        return u;
    }

    State.Room room(String roomId) {
        State.Room r = st.rooms.get(roomId);
        if (r == null) throw fail("房间不存在");
        return r;
    }

    static int age(State.User u) {
        if (u.birthday.length() < 4) return 0;
        int years = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(u.birthday.substring(0, 4));
        return Math.max(0, years);
    }

    boolean online(State.User u) { return System.currentTimeMillis() - u.lastSeen < 10 * 60 * 1000; }

    /** The sendUser object of the room frames. */
    Map<String, Object> sendUser(State.User u, State.Room r) {
        int level = Accounts.level(u);
        String role = r == null ? "" : u.userId.equals(r.ownerId) ? "房主" : r.managers.contains(u.userId) ? "管理员" : "";
        return m("userId", u.userId, "username", u.username, "iconUrl", url(u.iconUrl), "level", level, "sex", u.sex,
                "roleName", role, "levelRight", "", "levelImg", "", "levelName", "Lv." + level);
    }

    /** Sends a room frame to everyone connected to the room, or only to one user when toUserId is not null. */
    void push(State.Room r, String toUserId, String type, Object data) {
        ws.send(r.roomId, toUserId, gson.toJson(m("code", "0", "msg", "success", "type", type, "data", data)));
    }

    void pushPeople(State.Room r) { push(r, null, "MSG_PEOPLE_NUM", m("total", r.online.size())); }

    // ---- HTTP plumbing ------------------------------------------------------------------------------------------

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    /** The plain placeholder image of a seeded picture (images/ beside this class, by file name), or null. */
    private static byte[] placeholder(String path) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("images/" + path.substring(path.lastIndexOf('/') + 1))) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
