// Stand-in for the platform's web server (JXT3, szhxy, the config service and the campus portal), which
// can't be had: one loopback port serves every path the app calls, from in-memory data seeded by seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** One request as the app sends it: params from the query, a form body or multipart text parts. */
    public static class Req {
        public String action, host;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public Map<String, Object> user;

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int page(int firstPage) {
            String v = params.containsKey("pageIndex") ? p("pageIndex") : params.containsKey("page") ? p("page") : p("pageNum");
            return v.isEmpty() ? firstPage : Integer.parseInt(v);
        }

        public int pageSize(int def) {
            String v = p("pageSize");
            return v.isEmpty() ? def : Integer.parseInt(v);
        }
    }

    /** A reply: a content type and a text body (or bytes, for an image). */
    public static class Reply {
        public String type = "application/json;charset=UTF-8", body = "";
        public byte[] data;
        public final Map<String, String> headers = new HashMap<>();

        public Reply(String type, String body) {
            this.type = type;
            this.body = body;
        }
    }

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    public Map<String, List<Map<String, Object>>> data;
    public final Map<String, Map<String, Object>> sessions = new HashMap<>();
    /** Uploaded files by name (a path under the server root, or a showPhoto file name). */
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<String> log = new ArrayList<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final HttpServer http;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public StubServer() throws Exception {
        reset();
        on("szhxy.mobile.api.BaseService:showPhoto.hdz", req -> {
            byte[] b = files.get(req.params.containsKey("filename") ? req.p("filename") : req.p("fileName"));
            return b == null ? fail("文件不存在") : file(b);
        });
        Accounts.register(this);
        Web.register(this);
        Discover.register(this);
        Knowledge.register(this);
        Me.register(this);
        Attendance.register(this);
        Card.register(this);
        Register.register(this);
        Chat.register(this);
        Repair.register(this);
        Dorm.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    static final String[] SEEDS = {"seed", "web", "discover", "knowledge", "me", "attendance", "card", "register", "chat", "repair", "dorm"};

    /** Back to the seeded data (seed.json and each area's own <area>.json), with no one logged in. */
    public synchronized void reset() throws Exception {
        data = new HashMap<>();
        for (String seed : SEEDS)
            try (InputStream in = StubServer.class.getResourceAsStream("/" + seed + ".json")) {
                if (in == null) continue;
                Map<String, List<Map<String, Object>>> tables = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
                for (Map.Entry<String, List<Map<String, Object>>> t : tables.entrySet()) table(t.getKey()).addAll(t.getValue());
            }
        sessions.clear();
        files.clear();
        log.clear();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's server address: what EditUrlActivity saves. */
    public String base() {
        return "http://127.0.0.1:" + port() + "/JXT3/";
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String action, Handler h) {
        handlers.put(action, h);
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    // ---------------------------------------------------------------- data

    public List<Map<String, Object>> table(String name) {
        return data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows of a table whose fields equal the given key/value pairs. */
    public List<Map<String, Object>> rows(String table, String... kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) ok &= kv[i + 1].equals(String.valueOf(r.get(kv[i])));
            if (ok) out.add(r);
        }
        return out;
    }

    public Map<String, Object> row(String table, String... kv) {
        List<Map<String, Object>> r = rows(table, kv);
        return r.isEmpty() ? null : r.get(0);
    }

    /** One page of a list: pages counted from firstPage. */
    public static <T> List<T> page(List<T> all, int page, int size, int firstPage) {
        int from = Math.max(0, (page - firstPage) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /** A copy of a row with only the given keys, values as strings. */
    public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, str(row.get(k)));
        return m;
    }

    /** A value as text, "" for none. */
    public static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** The current time as the platform writes it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- replies

    public static Reply json(Object o) {
        return new Reply("application/json;charset=UTF-8", GSON.toJson(o));
    }

    /** The JSON form {"code","msg","data"} that HttpUtils reads. */
    public static Reply result(String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return json(m);
    }

    public static Reply ok(Object data) {
        return result("1", "成功", data);
    }

    public static Reply fail(String msg) {
        return result("0", msg, null);
    }

    public static Reply file(byte[] bytes) {
        Reply r = new Reply("image/png", "");
        r.data = bytes;
        return r;
    }

    public static Reply html(String body) {
        return new Reply("text/html;charset=UTF-8", body);
    }

    public static String esc(Object v) {
        return String.valueOf(v == null ? "" : v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void xmlFields(StringBuilder sb, Map<String, Object> m) {
        for (Map.Entry<String, Object> e : m.entrySet())
            sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
    }

    /** The XML that Result.fromObject reads: code, text and a list of maps (or one map). */
    public static Reply xmlResult(String code, String text, Object listOrMap) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><code>")
                .append(code).append("</code><text>").append(esc(text)).append("</text>");
        if (listOrMap instanceof Map) {
            sb.append("<map>");
            xmlFields(sb, castMap(listOrMap));
            sb.append("</map>");
        } else if (listOrMap != null) {
            sb.append("<list>");
            for (Object o : (List<?>) listOrMap) {
                sb.append("<map>");
                xmlFields(sb, castMap(o));
                sb.append("</map>");
            }
            sb.append("</list>");
        }
        return new Reply("text/xml;charset=UTF-8", sb.append("</result>").toString());
    }

    /** An XML item list (NewXHttpUtils.getScrollDataNode, XmlReader): a root with repeated items. */
    public static Reply xmlItems(String root, String item, List<Map<String, Object>> items, Map<String, Object> rootFields) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(root).append('>');
        if (rootFields != null) xmlFields(sb, rootFields);
        for (Map<String, Object> m : items) {
            sb.append('<').append(item).append('>');
            xmlFields(sb, m);
            sb.append("</").append(item).append('>');
        }
        return new Reply("text/xml;charset=UTF-8", sb.append("</").append(root).append('>').toString());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    // ---------------------------------------------------------------- HTTP

    /** Starts a session for a logged-in user; the reply's Set-Cookie carries it. */
    public String openSession(Map<String, Object> user, Reply reply) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user);
        reply.headers.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        return sid;
    }

    private Map<String, Object> userOf(Req req) {
        // the login's Set-Cookie ("JSESSIONID=…"), or the bare session id that the web pages set
        for (String c : req.headers.getOrDefault("cookie", "").split(";")) {
            String sid = c.substring(c.indexOf('=') + 1).trim();
            if (sessions.containsKey(sid)) return sessions.get(sid);
        }
        String id = req.headers.containsKey("user_id") ? req.headers.get("user_id") : req.p("user_id");
        Map<String, Object> u = row("parents", "user_id", id);
        return u != null ? u : row("teachers", "user_id", id);
    }

    private void serve(HttpExchange ex) {
        try {
            Req req = new Req();
            String path = ex.getRequestURI().getRawPath();
            String[] parts = path.split("/", 3);
            req.action = URLDecoder.decode(parts.length > 2 ? parts[2] : "", "UTF-8");
            req.host = ex.getRequestHeaders().getFirst("Host");
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String ctype = req.headers.getOrDefault("content-type", "");
            if (ctype.startsWith("multipart/form-data")) parseMultipart(body, ctype.substring(ctype.indexOf("boundary=") + 9), req);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            req.user = userOf(req);
            synchronized (this) {
                log.add(req.action + " " + req.params);
            }
            Handler h = handlers.get(req.action);
            Reply reply;
            synchronized (this) {
                reply = h != null ? h.handle(req)
                        : files.containsKey(req.action) ? file(files.get(req.action))
                        : req.action.endsWith(".hdz") || req.action.endsWith(".do") ? fail("未知的接口: " + req.action)
                        : html("<html><body><h1>" + esc(req.action) + "</h1><p>" + esc(req.user == null ? "" : req.user.get("patriarch_name")) + "</p></body></html>");
            }
            byte[] out = reply.data != null ? reply.data : reply.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            for (Map.Entry<String, String> e : reply.headers.entrySet()) ex.getResponseHeaders().set(e.getKey(), e.getValue());
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** multipart/form-data as MutilPost writes it: text parts into params, file parts into files. */
    static void parseMultipart(byte[] body, String boundary, Req req) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!n.find()) continue;
            if (headers.contains("filename=")) req.files.put(n.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            else req.params.put(n.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
