package com.midalor.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend (the game server that runs the machines, and the other hosts the
 * app names). It routes on the last path segment ("login_v.do"), whatever the host or prefix,
 * keeps its state in memory and answers {code, info, data}; image paths get a placeholder PNG.
 * Each part of the app registers its routes from its own class (AccountApi, HallApi, WalletApi,
 * CommunityApi, RoomApi, GameApi). Tests start it with {@link #start()}, before Robolectric installs
 * Conscrypt (@BeforeClass), and may read and change its state directly.
 */
public final class Backend {
    public static final String OK = "200";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One request: its path, its parameters (query, form or multipart fields), its uploaded files and mapStr's JSON. */
    public static final class Call {
        public final String path, method, host;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final JsonObject in;

        Call(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            method = ex.getRequestMethod();
            host = ex.getRequestHeaders().getFirst("Host");
            parse(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9));
            else if (type.startsWith("application/json")) params.put("mapStr", new String(body, StandardCharsets.UTF_8));
            else parse(new String(body, StandardCharsets.UTF_8));
            JsonElement e = null;
            try {
                e = JsonParser.parseString(params.getOrDefault("mapStr", ""));
            } catch (RuntimeException ignored) {
            }
            in = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A field of mapStr (or a plain parameter) as text; "" when absent. */
        public String str(String key) {
            JsonElement e = in.get(key);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return params.getOrDefault(key, "");
        }

        public int num(String key, int otherwise) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The user named by user_id, or null. */
        public User user() {
            return users.get(str("user_id"));
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary.replace("\"", ""))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = between(headers, "name=\"", "\"");
                if (name == null) continue;
                if (headers.contains("filename=")) files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                else params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A player: the fields the screens read, and what they change. */
    public static final class User {
        public String user_id, user_code, user_nickname, user_img, user_paw = "";
        public String user_game_music = "1", user_button_music = "1";
        public int user_money;
        public final List<Map<String, Object>> bills = new CopyOnWriteArrayList<>();
    }

    public static final Map<String, User> users = new ConcurrentHashMap<>();
    /** Official activities (find_getUtil_activity_list.do, the hall's popup), newest first: activity_title, activity_text, gxsj, activity_logo. */
    public static final List<Map<String, Object>> activities = new CopyOnWriteArrayList<>();
    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static FakeNet net;
    private static int nextId = 1000;

    private Backend() {
    }

    /** Starts the stand-in once per JVM; later calls leave it as it is. */
    public static synchronized void start() throws Exception {
        if (net != null) return;
        reset();
        net = new FakeNet();
    }

    /** Forgets everything and sets up the routes and starting data again. */
    public static synchronized void reset() {
        routes.clear();
        users.clear();
        activities.clear();
        CommonApi.register();
        AccountApi.register();
        HallApi.register();
        WalletApi.register();
        CommunityApi.register();
        RoomApi.register();
        GameApi.register();
    }

    public static void route(String name, Route route) {
        routes.put(name, route);
    }

    static Object answer(Call call) throws Exception {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        if (name.matches("(?i).*\\.(png|jpg|jpeg|webp|gif|bmp)$")) return png();
        Route route = routes.get(name);
        if (route == null) return fail("no such call: " + name);
        return route.answer(call);
    }

    public static synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** Makes a player with the given balance and returns it. */
    public static User addUser(String nickname, int money) {
        User u = new User();
        u.user_id = newId();
        u.user_code = newId();
        u.user_nickname = nickname;
        u.user_img = "http://img.server.example/head/" + u.user_id + ".png";
        u.user_money = money;
        users.put(u.user_id, u);
        return u;
    }

    /** Publishes an official activity now (gxsj "yyyy-MM-dd HH:mm:ss") and returns it. */
    public static Map<String, Object> addActivity(String title, String text) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        Map<String, Object> a = map("activity_title", title, "activity_text", text, "gxsj", now,
                "activity_logo", "http://img.server.example/activity/" + newId() + ".png");
        activities.add(0, a);
        return a;
    }

    public static Map<String, Object> ok(Object data) {
        return envelope(OK, "成功", data);
    }

    public static Map<String, Object> ok(String info, Object data) {
        return envelope(OK, info, data);
    }

    public static Map<String, Object> fail(String info) {
        return envelope("-1", info, null);
    }

    public static Map<String, Object> envelope(String code, String info, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("info", info);
        m.put("data", data);
        return m;
    }

    /** A map from alternating keys and values. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** JSON text of a value, for the fields the app's beans hold as String. */
    public static String json(Object value) {
        return GSON.toJson(value);
    }

    /** A small placeholder picture: a blue square on amber. */
    public static byte[] png() throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, x > 12 && x < 52 && y > 12 && y < 52 ? 0x3F51B5 : 0xFFC107);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0) return null;
        int j = s.indexOf(b, i + a.length());
        return j < 0 ? null : s.substring(i + a.length(), j);
    }
}
