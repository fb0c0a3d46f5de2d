// Stand-in for the app's back end (NetWorkUtil.BASE_URL) and the statistics portal (Export), for tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Answers the app's requests from stub-data.json. It routes by path only, so it can serve as the
 * HTTP proxy for the app's real host names (useAsProxy). Each start() begins from the data file.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String[] CARD = {"id_encrypt", "title", "thumb_href", "origin_href", "timeout", "duration"};
    private static final List<String> STATISTICS = Arrays.asList("views", "traces", "recharges");
    private static final String SOURCE = "/api/videoSrc/mangguo/";

    private final JsonObject data;
    private final HttpServer server;
    private final int port;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, List<Map<String, String>>> posts = new HashMap<>();
    private final Map<String, Integer> plays = new HashMap<>();
    private int status;
    private int failure;

    private StubServer() throws IOException {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("stub-data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(in, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    public static StubServer start() {
        try {
            return new StubServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return port;
    }

    /** Stops the server and drops the proxy settings if they point at it. */
    public void stop() {
        server.stop(0);
        if (String.valueOf(port).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    /** Sends every plain-HTTP request of this JVM through this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Records a VIP purchase; nothing else makes a user VIP. */
    public synchronized void makeVip(String emailOrName) {
        JsonObject user = user(emailOrName.contains("@") ? "email" : "name", emailOrName);
        if (user == null) {
            throw new IllegalArgumentException("unknown user " + emailOrName);
        }
        user.addProperty("vip", 1);
    }

    /** The form fields kept by /api/v1/NAME (views, traces, recharges), in order. */
    public synchronized List<Map<String, String>> posts(String name) {
        return new ArrayList<>(posts.getOrDefault(name, new ArrayList<Map<String, String>>()));
    }

    /** Makes mg-version answer this version number and APK address. */
    public synchronized void setVersion(int number, String apk) {
        data.add("version", obj("version", number, "url", apk));
    }

    /**
     * Makes every answer carry this HTTP status and no body, as a failing server's do, or, with -1,
     * drops the connection unanswered; 0 ends it.
     */
    public synchronized void failWith(int status) {
        failure = status;
    }

    /** How many times this server handed out the video's address. */
    public synchronized int plays(String idEncrypt) {
        return plays.getOrDefault(idEncrypt, 0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (failure != 0) {
            if (failure > 0) {
                exchange.sendResponseHeaders(failure, -1);
            }
            exchange.close();
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        Object answer;
        status = 200;
        try {
            answer = route(exchange.getRequestURI().getPath(), form(exchange.getRequestURI().getRawQuery()),
                    read(exchange.getRequestBody()), "http://" + (host != null ? host : "127.0.0.1:" + port) + "/api/");
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            status = 400;
            answer = obj("code", "400", "msg", "bad request");
        }
        if (answer == null) {
            status = 404;
            answer = obj("code", "404", "msg", "not found");
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Object route(String path, Map<String, String> q, String body, String base) {
        if (path.startsWith("/api/v1/")) {
            return statistics(path.substring("/api/v1/".length()), form(body));
        }
        if (path.startsWith(SOURCE)) {
            return source(path.substring(SOURCE.length()), sessions.get(q.get("_token")));
        }
        switch (path) {
            case "/api/login":
                return login(json(body));
            case "/api/register":
                return register(json(body));
            case "/api/userInfo":
                return userInfo(sessions.get(q.get("_token")));
            case "/api/videoIndex":
                String type = q.get("type");
                return page(videos(v -> str(v, "type").equals(type)), q, base + "videoIndex?type=" + type + "&page=");
            case "/api/videoHot":
                List<JsonObject> all = videos(v -> true);
                all.sort((a, b) -> count(b) - count(a));
                return obj("data", cards(all));
            case "/api/videoSearch":
                JsonPrimitive tag = new JsonPrimitive(str(json(body), "tag_name"));
                return page(videos(v -> v.getAsJsonArray("tags").contains(tag)), q, base + "videoSearch?page=");
            case "/api/mg-version":
                return data.get("version");
            case "/api/addressList":
                JsonArray list = new JsonArray();
                JsonElement addresses = data.getAsJsonObject("addresses").get(String.valueOf(q.get("name")));
                for (JsonElement a : addresses != null ? addresses.getAsJsonArray() : new JsonArray()) {
                    list.add(obj("address", a));
                }
                return obj("data", list);
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject body) {
        JsonObject user = body.has("email") ? user("email", str(body, "email")) : user("name", str(body, "name"));
        if (user == null || !str(user, "password").equals(str(body, "password"))) {
            return obj("code", "101", "msg", "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return obj("code", "100", "msg", token);
    }

    private JsonObject register(JsonObject body) {
        String email = str(body, "email"), password = str(body, "password");
        int at = email.indexOf('@');
        if (at <= 0 || password.isEmpty() || str(body, "mobile_code").isEmpty()) {
            return obj("code", "101", "msg", "请填写完整的注册信息");
        }
        if (!password.equals(str(body, "password_confirmation"))) {
            return obj("code", "102", "msg", "两次输入的密码不一致");
        }
        String name = email.substring(0, at);
        if (user("email", email) != null || user("name", name) != null) {
            return obj("code", "103", "msg", "该邮箱已被注册");
        }
        data.getAsJsonArray("users").add(obj("email", email, "name", name, "password", password,
                "head_href", str(data, "new_user_head_href")));
        return login(body);
    }

    private JsonObject userInfo(JsonObject user) {
        if (user == null) {
            status = 401;
            return obj("code", "302", "msg", "请先登录");
        }
        return obj("name", str(user, "name"), "email", str(user, "email"), "head_href", str(user, "head_href"),
                "vip", user.has("vip") ? 1 : 0);
    }

    private JsonObject source(String id, JsonObject user) {
        List<JsonObject> found = videos(v -> str(v, "id_encrypt").equals(id));
        JsonObject video = found.isEmpty() ? null : found.get(0);
        int code = user == null ? 302 : video == null ? 404
                : "AV".equals(str(video, "type")) && !user.has("vip") ? 303 : 100;
        if (code == 100) {
            plays.put(id, plays(id) + 1);
        }
        return obj("code", code, "msg", code == 100 ? obj("hosts", obj("normal", str(video, "host")),
                "keys", obj("normal", str(video, "key"))) : new JsonObject());
    }

    private JsonObject statistics(String name, Map<String, String> f) {
        if (!STATISTICS.contains(name)) {
            return null;
        }
        boolean ok = !name.equals("recharges") || sha1(f.get("pid") + f.get("amounts") + f.get("imei")
                + f.get("timestamp")).equals(f.get("identifier"));
        if (ok) {
            posts.computeIfAbsent(name, k -> new ArrayList<>()).add(f);
        }
        return obj("status", ok ? "200" : "400", "message", ok ? "ok" : "identifier mismatch", "data", name);
    }

    private JsonObject page(List<JsonObject> all, Map<String, String> q, String nextUrl) {
        String p = q.get("page");
        int page = p != null && p.matches("[1-9][0-9]{0,5}") ? Integer.parseInt(p) : 1;
        int from = Math.min(all.size(), (page - 1) * data.get("page_size").getAsInt());
        int to = Math.min(all.size(), from + data.get("page_size").getAsInt());
        return obj("videos", obj("data", cards(all.subList(from, to)),
                "next_page_url", to < all.size() ? nextUrl + (page + 1) : null));
    }

    private List<JsonObject> videos(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("videos")) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonArray cards(List<JsonObject> videos) {
        JsonArray out = new JsonArray();
        for (JsonObject v : videos) {
            JsonObject card = new JsonObject();
            for (String key : CARD) {
                card.add(key, v.get(key));
            }
            card.addProperty("play_count", count(v));
            out.add(card);
        }
        return out;
    }

    private int count(JsonObject video) {
        return video.get("play_count").getAsInt() + plays(str(video, "id_encrypt"));
    }

    private JsonObject user(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (!value.isEmpty() && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject json(String body) {
        JsonObject o = GSON.fromJson(body, JsonObject.class);
        return o != null ? o : new JsonObject();
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
