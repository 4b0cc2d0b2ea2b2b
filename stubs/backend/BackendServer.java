/*
 * Stand-in for the app's own backend server, which can't be had here: a small working replacement on
 * the JDK's HTTP server, started in-process by the tests and the start command. It keeps real state
 * (accounts seeded from stubs/data/accounts.json, login tokens, device sessions, reset codes) and
 * answers in the JSON shapes the app parses. Billing stays in force: no account is ever made active
 * over HTTP; only a test's own call of activate() does that.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class BackendServer {

    /** A token lives this long; a call with an older one gets the session-expired answer. */
    static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;

    static class Account {
        long id;
        String email, password, nicename, displayName;
        String subscriptionStatus = "inactive";
        String level = "";
        final List<String> devices = new ArrayList<>();
        final List<PlaylistRoutes.Playlist> playlists = new ArrayList<>();
    }

    static class Session {
        Account account;
        long expiresAt;

        /** False once the token's lifetime is over or expireTokens() ended it. */
        boolean live() {
            return expiresAt >= System.currentTimeMillis();
        }
    }

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    static class Request {
        String method, path;
        Map<String, String> params = new HashMap<>();
        JsonObject json;
        String authorization;
        Account account;
        String token;
    }

    static class Reply {
        final int code;
        final String body;
        final String contentType;

        Reply(int code, String body, String contentType) {
            this.code = code;
            this.body = body;
            this.contentType = contentType;
        }
    }

    final Gson gson = new Gson();
    final Path dataDir;
    final Map<String, Account> accountsByEmail = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** Tokens whose session a login on another device ended. */
    final Set<String> endedByLogin = new HashSet<>();
    final Map<String, String> resetCodes = new HashMap<>();
    final List<JsonObject> contactMessages = new ArrayList<>();
    final Map<String, Handler> open = new HashMap<>();
    final Map<String, Handler> authorized = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    /** The content catalogue: each stubs/data/*.json but accounts.json, by its base name. */
    final Map<String, JsonElement> catalogue = new HashMap<>();
    HttpServer http;
    long nextAccountId = 1;
    long nextPlaylistId = 1;
    String serverVersion = "1.0";
    String forceUpdate = "false";

    public BackendServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (JsonElement e : new JsonParser().parse(read("accounts.json")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Account a = addAccount(o.get("email").getAsString(), o.get("password").getAsString(),
                    o.get("nicename").getAsString(), o.get("display_name").getAsString());
            a.id = o.get("id").getAsLong();
            nextAccountId = Math.max(nextAccountId, a.id + 1);
        }
        try (java.util.stream.Stream<Path> files = Files.list(dataDir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                if (name.endsWith(".json") && !name.equals("accounts.json")) {
                    catalogue.put(name.substring(0, name.length() - 5), new JsonParser().parse(read(name)));
                }
            }
        }
        AccountRoutes.register(this);
        PageRoutes.register(this);
        MeditationRoutes.register(this);
        PlaylistRoutes.register(this);
        PostRoutes.register(this);
        MembershipRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1:port with the data files of the given folder (stubs/data). */
    public static BackendServer start(int port, Path dataDir) throws IOException {
        BackendServer server = new BackendServer(dataDir);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newFixedThreadPool(4));
        server.http.start();
        return server;
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "data"));
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    // ---- calls for tests on the server object (no HTTP endpoint) ----

    /** Makes an account's membership active: the only way, as billing is never charged here. */
    public synchronized void activate(String email) {
        accountsByEmail.get(email).subscriptionStatus = "active";
    }

    /** A login token for the account, as user_login would give it. */
    public synchronized String tokenFor(String email) {
        return newToken(accountsByEmail.get(email));
    }

    public synchronized String resetCodeFor(String email) {
        return resetCodes.get(email);
    }

    public synchronized boolean hasAccount(String email, String password) {
        Account a = accountsByEmail.get(email);
        return a != null && a.password.equals(password);
    }

    public synchronized int tokenCount(String email) {
        int n = 0;
        for (Session s : sessions.values()) {
            if (s.account.email.equals(email) && s.live()) n++;
        }
        return n;
    }

    public synchronized void expireTokens() {
        for (Session s : sessions.values()) s.expiresAt = 0;
    }

    public synchronized List<JsonObject> contactMessages() {
        return new ArrayList<>(contactMessages);
    }

    /** A playlist of the account holding the given audio ids in that order; its id. */
    public synchronized long addPlaylist(String email, String name, long... audioIds) {
        return PlaylistRoutes.create(this, accountsByEmail.get(email), name, audioIds).id;
    }

    /** The account's playlists as api/getplaylists gives them. */
    public synchronized JsonArray playlists(String email) {
        return PlaylistRoutes.list(accountsByEmail.get(email));
    }

    public synchronized void setLatestVersion(String version, boolean force) {
        serverVersion = version;
        forceUpdate = force ? "true" : "false";
    }

    // ---- plumbing ----

    Account addAccount(String email, String password, String nicename, String displayName) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.email = email;
        a.password = password;
        a.nicename = nicename;
        a.displayName = displayName;
        accountsByEmail.put(email, a);
        return a;
    }

    String newToken(Account account) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        Session s = new Session();
        s.account = account;
        s.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        sessions.put(sb.toString(), s);
        return sb.toString();
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    static Reply json(JsonObject o) {
        return new Reply(200, o.toString(), "application/json");
    }

    static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static Reply error(int code, String errorCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", errorCode);
        o.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.addProperty("status", code);
        o.add("data", data);
        return new Reply(code, o.toString(), "application/json");
    }

    static Reply sessionExpired() {
        return error(401, "jwt_auth_invalid_token", "Your session has expired, please login again.");
    }

    synchronized Reply route(Request r) throws Exception {
        Handler h = open.get(r.path);
        if (h != null) return h.handle(r);
        for (Map.Entry<String, Handler> e : authorized.entrySet()) {
            if (r.path.equals(e.getKey()) || r.path.startsWith(e.getKey() + "/")) {
                String token = r.authorization == null ? "" : r.authorization.replaceFirst("^Bearer\\s+", "").trim();
                Session s = sessions.get(token);
                if (s == null || !s.live()) return sessionExpired();
                r.account = s.account;
                r.token = token;
                return e.getValue().handle(r);
            }
        }
        return error(404, "rest_no_route", "No route was found matching the URL and request method");
    }

    void serve(HttpExchange ex) throws IOException {
        if (serveMedia(ex)) return;
        Reply reply;
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            r.authorization = ex.getRequestHeaders().getFirst("Authorization");
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            String body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !body.isEmpty()) {
                r.json = new JsonParser().parse(body).getAsJsonObject();
            } else {
                parseForm(body, r.params);
            }
            reply = route(r);
        } catch (Exception e) {
            reply = error(500, "server_error", String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType + "; charset=UTF-8");
        ex.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET media/<file>: a small audio or poster file of the data folder's media/, as raw bytes; false when there is no such file. */
    boolean serveMedia(HttpExchange ex) throws IOException {
        Path folder = dataDir.resolve("media");
        Path file = folder.resolve(ex.getRequestURI().getPath().replaceFirst("^/+media/", "")).normalize();
        if (!ex.getRequestURI().getPath().startsWith("/media/") || !file.startsWith(folder) || !Files.isRegularFile(file)) return false;
        byte[] bytes = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg" : "audio/wav");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static String param(Request r, String name) {
        String v = r.params.get(name);
        return v == null ? "" : v;
    }

    /** Runs the server by itself: java backend.BackendServer [port]. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }
}
