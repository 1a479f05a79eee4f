/*
 * Stand-in for the platform server, for the tests and the start: a plain in-memory HTTP server
 * on 127.0.0.1 (JDK com.sun.net.httpserver). It keeps what the app sends and gives it back in the
 * platform's JSON envelope {"code":10000,"msg":...,"obj":...}. Route groups (AccountRoutes,
 * MaterialRoutes, ...) register their addresses in the constructor below.
 * Use: new PlatformServer().load(seedFile).start(); System.setProperty("com.obbetia.ad.server", server.url());
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {

    public static final int OK = 10000;
    public static final int TOKEN_ERROR = 6669;

    /** Answers one request: a JSONObject (sent as JSON) or an Upload (sent as a file). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private record Route(String method, String[] segments, Handler handler) {
    }

    private final List<Route> routes = new ArrayList<>();
    private final Map<String, List<JSONObject>> store = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();
    private final Map<Long, Upload> files = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public PlatformServer() {
        route("GET", "/files/{id}/{name}", req -> files.get(Long.parseLong(req.pathParam("id"))));
        AccountRoutes.register(this);
        MaterialRoutes.register(this);
        WorksRoutes.register(this);
        EditorRoutes.register(this);
        TerminalRoutes.register(this);
        PlanRoutes.register(this);
        InstitutionRoutes.register(this);
    }

    // ---- life cycle ----

    public PlatformServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    /** The base address to put into the system property com.obbetia.ad.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Loads records from a JSON file {"collection": [record, ...], ...}. */
    public PlatformServer load(Path seed) throws IOException {
        JSONObject data = JSON.parseObject(Files.readString(seed));
        for (String collection : data.keySet()) {
            JSONArray records = data.getJSONArray(collection);
            for (int i = 0; i < records.size(); i++) {
                insert(collection, records.getJSONObject(i));
            }
        }
        return this;
    }

    // ---- routes and answers ----

    /** Adds a route; a path segment written {name} matches any one segment. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path.substring(1).split("/"), handler));
    }

    public static JSONObject ok(Object obj) {
        JSONObject answer = fail(OK, "请求成功");
        if (obj != null) answer.put("obj", obj);
        return answer;
    }

    public static JSONObject fail(int code, String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    public static JSONObject tokenError() {
        return fail(TOKEN_ERROR, "Token验证失败,请重新登录");
    }

    // ---- store ----

    /** Adds a record, giving it the next "id" of its collection unless it has one. */
    public synchronized JSONObject insert(String collection, JSONObject record) {
        long id = record.containsKey("id") ? record.getLongValue("id") : lastIds.getOrDefault(collection, 0L) + 1;
        record.put("id", id);
        lastIds.merge(collection, id, Math::max);
        store.computeIfAbsent(collection, c -> new ArrayList<>()).add(record);
        return record;
    }

    /** The live list of a collection's records. */
    public synchronized List<JSONObject> all(String collection) {
        return store.computeIfAbsent(collection, c -> new ArrayList<>());
    }

    /** The records whose field equals value (compared as text). */
    public synchronized List<JSONObject> findAll(String collection, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : all(collection)) {
            Object own = record.get(field);
            if (own != null && value != null && own.toString().equals(value.toString())) found.add(record);
        }
        return found;
    }

    public synchronized JSONObject find(String collection, String field, Object value) {
        List<JSONObject> found = findAll(collection, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized boolean remove(String collection, JSONObject record) {
        return all(collection).remove(record);
    }

    // ---- files and sessions ----

    /** Keeps an uploaded file and gives the http address it is served at. */
    public synchronized String saveFile(Upload file) {
        long id = files.size() + 1;
        files.put(id, file);
        return url() + "/files/" + id + "/" + URLEncoder.encode(file.filename, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** Opens a session for an account; the app sends key + "_" + value as its authorization header. */
    public synchronized JSONObject newSession(JSONObject account) {
        String key = account.getString("id");
        String value = UUID.randomUUID().toString().replace("-", "");
        JSONObject session = new JSONObject();
        session.put("token", key + "_" + value);
        session.put("accountId", account.getLongValue("id"));
        insert("session", session);
        JSONObject answer = new JSONObject(true);
        answer.put("key", key);
        answer.put("value", value);
        return answer;
    }

    /** The signed-in account of a request, or null when its authorization is unknown. */
    public synchronized JSONObject account(Req req) {
        JSONObject session = find("session", "token", req.header("authorization"));
        return session == null ? null : find("account", "id", session.get("accountId"));
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            Object answer = null;
            int status = 404;
            try {
                synchronized (this) {
                    for (Route route : routes) {
                        if (route.method.equals(req.method) && req.matches(route.segments)) {
                            answer = route.handler.handle(req);
                            status = answer == null ? 404 : 200;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
            }
            byte[] bytes;
            String type;
            if (answer instanceof Upload file) {
                bytes = file.data;
                type = file.contentType;
            } else {
                bytes = JSON.toJSONString(answer != null ? answer : fail(20000, "请求失败")).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=utf-8";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** A file sent in a multipart request. */
    public static final class Upload {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Upload(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** One request: its query, form or multipart fields, files and JSON body. */
    public static final class Req {
        public final String method;
        public final String path;
        public final byte[] body;
        private final HttpExchange exchange;
        private final Map<String, String> pathParams = new HashMap<>();
        private final Map<String, List<String>> params = new LinkedHashMap<>();
        private final Map<String, Upload> uploads = new LinkedHashMap<>();
        private JSONObject json;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            body = exchange.getRequestBody().readAllBytes();
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9));
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String pathParam(String name) {
            return pathParams.get(name);
        }

        /** A query, form or multipart field, else a field of the JSON body, else null. */
        public String param(String name) {
            List<String> values = params.get(name);
            if (values != null) return values.get(0);
            return json().getString(name);
        }

        /** A field as a number, or null when it is missing or not a number. */
        public Long longParam(String name) {
            try {
                return Long.valueOf(param(name));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** The JSON body (an object), empty when there is none. */
        public JSONObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                json = text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
            }
            return json;
        }

        public Upload file(String field) {
            return uploads.get(field);
        }

        boolean matches(String[] segments) {
            String[] own = path.substring(1).split("/");
            if (own.length != segments.length) return false;
            pathParams.clear();
            for (int i = 0; i < own.length; i++) {
                if (segments[i].startsWith("{")) {
                    pathParams.put(segments[i].substring(1, segments[i].length() - 1), URLDecoder.decode(own[i], StandardCharsets.UTF_8));
                } else if (!segments[i].equals(own[i])) {
                    return false;
                }
            }
            return true;
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");
        private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) break;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                Matcher name = NAME.matcher(headers);
                Matcher filename = FILENAME.matcher(headers);
                Matcher type = TYPE.matcher(headers);
                if (name.find()) {
                    if (filename.find()) {
                        String contentType = type.find() ? type.group(1) : "application/octet-stream";
                        uploads.put(name.group(1), new Upload(name.group(1), filename.group(1), contentType, content));
                    } else {
                        params.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
