// The base of the stand-in servers (the game's servers are not rebuilt): one plain HTTP server on
// 127.0.0.1 that the app reaches through the JVM's http proxy settings. It prints every request
// with its answer; the stand-ins register their answers by path with answer().
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {
    /** What a stand-in answers to one request. */
    public interface Answer {
        Reply answer(Request request) throws Exception;
    }

    public static final class Request {
        public final String method, url, path, query;
        public final byte[] body;
        public final com.sun.net.httpserver.Headers headers;

        Request(HttpExchange ex, byte[] body) {
            this.method = ex.getRequestMethod();
            this.url = ex.getRequestURI().toString();
            this.path = ex.getRequestURI().getPath();
            this.query = ex.getRequestURI().getRawQuery();
            this.body = body;
            this.headers = ex.getRequestHeaders();
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A form or query parameter, URL-decoded. */
        public String param(String name) {
            for (String src : new String[]{query, text()}) {
                if (src == null) continue;
                for (String kv : src.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0 && java.net.URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8).equals(name))
                        return java.net.URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    public static final class Reply {
        public final int code;
        public final String contentType;
        public final byte[] body;
        /** Milliseconds to wait after each 64 KiB of the body, as a slow line would (0: none). */
        public long pace;

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(HttpURLConnection.HTTP_OK, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int code, String text) {
            return new Reply(code, "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static volatile long lastActivity;
    private static HttpServer server;

    private StubServer() {}

    /** Registers the answer for requests whose path is, or ends with, the given path. */
    public static void answer(String path, Answer a) {
        answers.put(path, a);
    }

    public static synchronized void print(String s) {
        System.out.println(s);
        System.out.flush();
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    /** Starts the server once (the host program and tests alike) and points plain http at it. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        Stands.register();
    }

    static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        lastActivity = System.nanoTime();
        try {
            byte[] body = readAll(ex.getRequestBody());
            Request req = new Request(ex, body);
            Answer best = null;
            int bestLen = -1;
            for (Map.Entry<String, Answer> e : answers.entrySet()) {
                if ((req.path.equals(e.getKey()) || req.path.endsWith(e.getKey())) && e.getKey().length() > bestLen) {
                    best = e.getValue();
                    bestLen = e.getKey().length();
                }
            }
            Reply reply;
            try {
                reply = best == null ? Reply.text(HttpURLConnection.HTTP_NOT_FOUND, "no stand-in answers " + req.path) : best.answer(req);
            } catch (Exception e) {
                reply = Reply.text(HttpURLConnection.HTTP_INTERNAL_ERROR, e.toString());
            }
            print("HTTP " + req.method + " " + req.url + " " + shorten(body, req.headers.getFirst("Content-Type")));
            print("  -> " + reply.code + " " + shorten(reply.body, reply.contentType));
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                for (int off = 0; off < reply.body.length; off += 65536) {
                    os.write(reply.body, off, Math.min(65536, reply.body.length - off));
                    if (reply.pace > 0) {
                        os.flush();
                        try { Thread.sleep(reply.pace); } catch (InterruptedException e) { break; }
                    }
                }
            }
        } finally {
            lastActivity = System.nanoTime();
            inFlight.decrementAndGet();
        }
    }

    private static String shorten(byte[] b, String type) {
        if (b.length == 0) return "";
        boolean text = type == null || type.contains("text") || type.contains("json") || type.contains("form")
                || type.contains("xml") || type.contains("multipart");
        if (!text) return "(" + b.length + " bytes)";
        String s = new String(b, StandardCharsets.UTF_8).replace("\r", "").replace("\n", " ");
        return s.length() > 600 ? s.substring(0, 600) + "...(" + b.length + " bytes)" : s;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static boolean busy() {
        return inFlight.get() > 0 || System.nanoTime() - lastActivity < 150_000_000L;
    }

    /** Waits, a few seconds at most, until no request is in flight and the app's threads are idle. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            Thread.sleep(40);
            quiet = busy() || appThreadsWorking() ? 0 : quiet + 1;
        }
    }

    private static boolean appThreadsWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] st = e.getValue();
            if (t == Thread.currentThread() || t.getState() != Thread.State.RUNNABLE || st.length == 0) continue;
            String name = t.getName();
            if (name.startsWith("stub-") || name.equals("Signal Dispatcher") || name.equals("Reference Handler")
                    || name.equals("Finalizer") || name.contains("Cleaner") || name.startsWith("process reaper")
                    || name.startsWith("Attach Listener") || name.startsWith("HTTP-Dispatcher") || name.equals("Notification Thread"))
                continue;
            String top = st[0].getClassName();
            if (top.startsWith("java.net.") || top.startsWith("sun.nio.") || top.startsWith("java.io.")
                    || top.startsWith("jdk.internal.misc.Unsafe") || top.startsWith("java.lang.Thread")
                    || top.startsWith("sun.net.") || top.startsWith("java.lang.Object")) continue;
            return true;
        }
        return false;
    }
}
