// Backend stand-in (not the real server): a small HTTPS server in place of the app's PHP backend,
// for the tests and for running on its own. It keeps its data in memory, seeded from
// stubs/backend/data, and computes every reply from that data.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    /** One operation (`p` of `*.php?p=...`): its reply is written as JSON, unless it is a Reply. */
    public interface Op {
        Object handle(Request r) throws Exception;
    }

    /** A reply with its own status and content type. */
    public record Reply(int status, String type, byte[] body) {
    }

    /** Where the seed data and media live (the project's stubs/backend). */
    static final Path HOME = Paths.get(System.getProperty("backend.home", "stubs/backend"));
    /** Media paths in the data become URLs on this placeholder host, which the hosts file points here. */
    static final String MEDIA_URL = "https://backend.example/media/";

    private static Backend instance;
    private static boolean logRequests;

    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Op> ops = new HashMap<>();
    private final Map<String, JsonArray> data = new HashMap<>();
    private final Path uploads;
    private int uploadCount;

    private Backend() throws IOException {
        uploads = Files.createTempDirectory("backend-uploads");
        // The areas, each registering its operations: one line per area.
        VideoOps.register(this);
        AuthOps.register(this);
        HomeOps.register(this);
        MatchOps.register(this);
        ProfileOps.register(this);
        SoundOps.register(this);
        GroundOps.register(this);
    }

    /** Starts the one server of this JVM (later calls return it) on 127.0.0.1, port backend.port (443). */
    public static synchronized Backend start() {
        if (instance != null) {
            return instance;
        }
        try {
            Backend b = new Backend();
            // Robolectric loads this class again in each sandbox; the server (a JDK class) is kept
            // JVM-wide, and the Backend of the latest sandbox to start takes its requests.
            HttpsServer server = (HttpsServer) System.getProperties().get(HttpsServer.class.getName());
            if (server == null) {
                int port = Integer.getInteger("backend.port", 443);
                server = HttpsServer.create(
                        new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(tls()));
                // A connection that never sends its request must not hold up the others.
                server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
                server.start();
                System.getProperties().put(HttpsServer.class.getName(), server);
                log("listening on https://127.0.0.1:" + port);
            } else {
                server.removeContext("/");
            }
            server.createContext("/", b::serve);
            instance = b;
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public static void main(String[] args) {
        logRequests = true;
        start();
    }

    public static void log(String message) {
        System.out.println("[backend] " + message);
    }

    private static SSLContext tls() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        Path p12 = Paths.get(System.getProperty("backend.tls.dir", "target/tls"), "server.p12");
        try (InputStream in = Files.newInputStream(p12)) {
            ks.load(in, "changeit".toCharArray());
        }
        // Under Robolectric, Conscrypt is the first provider and the JDK's own TLS fails to
        // initialise in that JVM: take Conscrypt when it is registered, else SunJSSE.
        Provider provider = Security.getProvider("Conscrypt") != null
                ? Security.getProvider("Conscrypt") : Security.getProvider("SunJSSE");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX", provider);
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", provider);
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Adds an operation, by its `p` name. */
    public void op(String name, Op op) {
        ops.put(name, op);
    }

    /** Drops what was written: the collections are read again from the seed files. */
    public synchronized void reset() {
        data.clear();
    }

    /** The live collection `name` (stubs/backend/data/NAME.json; empty when there is no file). */
    public synchronized JsonArray data(String name) {
        return data.computeIfAbsent(name, n -> {
            Path file = HOME.resolve("data").resolve(n + ".json");
            try {
                return Files.exists(file) ? gson.fromJson(Files.readString(file), JsonArray.class) : new JsonArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** The first row of a collection with the given values: find("votes", "fb_id", "1002", ...), or null. */
    public JsonObject find(String collection, String... keysAndValues) {
        for (JsonElement e : data(collection)) {
            if (matches(e.getAsJsonObject(), keysAndValues)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** How many rows of a collection have the given values: count("likes", "video_id", "3", ...). */
    public int count(String collection, String... keysAndValues) {
        int n = 0;
        for (JsonElement e : data(collection)) {
            n += matches(e.getAsJsonObject(), keysAndValues) ? 1 : 0;
        }
        return n;
    }

    /** Whether the row has each of the values (keys and values in turn). */
    static boolean matches(JsonObject row, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            JsonElement v = row.get(keysAndValues[i]);
            if (v == null || v.isJsonNull() || !v.getAsString().equals(keysAndValues[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /** A row's value as text, "" when it has none. */
    static String text(JsonObject row, String key) {
        JsonElement v = row == null ? null : row.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Sorts rows by their `id`, newest (highest) first. */
    static void newestFirst(List<JsonObject> rows) {
        rows.sort((x, y) -> Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong()));
    }

    /** The next free `id` of a collection, as the text the replies carry. */
    public String nextId(String collection) {
        long max = 0;
        for (JsonElement e : data(collection)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        }
        return String.valueOf(max + 1);
    }

    /** The URL a reply gives for a media path of the data (a URL stays as it is). */
    public static String mediaUrl(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : MEDIA_URL + path;
    }

    /** Keeps an uploaded file among the served media; returns its media path. */
    public synchronized String keep(Request.Part part) throws IOException {
        String name = "upload" + (++uploadCount) + "_" + part.fileName().replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(uploads.resolve(name), part.data());
        return name;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request(ex);
            reply = r.path.endsWith(".php") ? operation(r) : media(r.path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, error("500", String.valueOf(e)));
        }
        if (logRequests) {
            log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI()
                    + " -> " + reply.status() + " (" + reply.body().length + " bytes)");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply operation(Request r) throws Exception {
        // A php file called without `p` (e.g. RapidAPI's scorecards.php) is an operation by its file name.
        Op op = ops.get(r.param("p") != null ? r.param("p") : r.php);
        if (op == null) {
            return json(404, error("404", "unknown operation"));
        }
        Object result;
        synchronized (this) {
            result = op.handle(r);
        }
        return result instanceof Reply ? (Reply) result : json(200, result);
    }

    /** A media file: the seeded ones first, then the uploads. */
    private Reply media(String path) throws IOException {
        String rel = path.startsWith("/media/") ? path.substring(7) : path.substring(1);
        for (Path dir : new Path[] {HOME.resolve("media"), uploads}) {
            Path file = dir.resolve(rel).normalize();
            if (file.startsWith(dir) && Files.isRegularFile(file)) {
                return new Reply(200, type(rel), Files.readAllBytes(file));
            }
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "mp4": return "video/mp4";
            case "aac": return "audio/aac";
            case "m4a": return "audio/mp4";
            case "mp3": return "audio/mpeg";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            default: return "application/octet-stream";
        }
    }

    /** A reply with code "200" and `msg`. */
    public static JsonObject ok(JsonElement msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.add("msg", msg);
        return o;
    }

    /** A reply with code "200" and `msg`, a list of the one row. */
    public static JsonObject okOne(JsonObject row) {
        JsonArray msg = new JsonArray();
        msg.add(row);
        return ok(msg);
    }

    public static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
