// Stand-in for the app's backend, which can't be had here: a small working server on this machine
// (JDK HttpsServer, org.json). The app's https URLs reach it through the https.proxyHost/https.proxyPort
// settings: the proxy port takes each CONNECT and tunnels its bytes to the TLS server on a free loopback
// port. Its self-signed certificate names every host the app uses; keytool makes it once per JVM, and
// the app's connections trust that certificate alone (HttpsURLConnection's default socket factory).
// It routes on the path alone. Every answer is computed from the seed data under seed/, the request,
// and what earlier requests stored.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    /** Answers one endpoint. */
    public interface Handler {
        JSONObject handle(Req req) throws Exception;
    }

    /** A request's form or multipart fields, and its uploaded files. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        /** The field's value, or "" when it was not sent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** Thrown by a handler to answer success 0 with this message. */
    public static class Failure extends Exception {
        public Failure(String msg) {
            super(msg);
        }
    }

    public static final String BASE = "https://scores.example:3001/";

    /** The hosts in the app's URLs, which the certificate names. */
    private static final String[] HOSTS = {"api", "backend", "cricket", "cricket-api", "cricketbangladesh", "graph",
            "posts", "scores", "scores-api", "server", "sports-api", "sportsapp"};
    private static SSLContext tls;

    private final HttpsServer http;
    private final ServerSocket proxy;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private StubServer(int port) throws Exception {
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.createContext("/", this::serve);
        Accounts.register(this);
        HomeNews.register(this);
        LiveScore.register(this);
        Adda.register(this);
        Fixtures.register(this);
        Rankings.register(this);
        http.start();
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    Thread tunnel = new Thread(() -> tunnel(client));
                    tunnel.setDaemon(true);
                    tunnel.start();
                }
            } catch (IOException closed) {
                // stop() closed the proxy port
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * The TLS context of server and client: a key pair and self-signed certificate for HOSTS, made with
     * keytool once per JVM (its keystore's path kept in a system property, as each Robolectric sandbox
     * loads this class anew), and set as the one certificate HttpsURLConnection trusts. The context comes
     * from the first provider that has TLS: under Robolectric that is Conscrypt, beside which the JDK's own
     * TLS fails to start.
     */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            char[] pass = "stand-in".toCharArray();
            String path = System.getProperty("stubserver.keystore");
            if (path == null) {
                File dir = Files.createTempDirectory("stubserver").toFile();
                dir.deleteOnExit();
                File store = new File(dir, "stand-in.p12");
                store.deleteOnExit();
                path = store.getPath();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", path, "-storetype", "PKCS12", "-storepass", new String(pass), "-alias", "stand-in",
                        "-keyalg", "EC", "-dname", "CN=stand-in", "-validity", "2",
                        "-ext", "SAN=dns:" + String.join(".example,dns:", HOSTS) + ".example")
                        .inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IllegalStateException("keytool failed");
                }
                System.setProperty("stubserver.keystore", path);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                keys.load(in, pass);
            }
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, pass);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(trusted);
            tls = SSLContext.getInstance("TLS");
            tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        }
        return tls;
    }

    /** Answers a CONNECT from the proxy port and pipes the bytes both ways between it and the TLS server. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int last = 0, b; last != 0x0d0a0d0a; last = last << 8 | b) { // up to the blank line
                if ((b = in.read()) < 0) {
                    return;
                }
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException closed) {
                    // the other direction ended first
                }
            });
            up.setDaemon(true);
            up.start();
            server.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException closed) {
            // either end went away
        }
    }

    /** Starts the server on this port with fresh state from the seed data. */
    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler that answers this path. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** The seed file seed/NAME.json. */
    public static JSONObject seed(String name) throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed/" + name + ".json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Keeps an uploaded file and gives the URL it is served back at. */
    public String store(String name, byte[] data) {
        String key = uploads.size() + 1 + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(key, data);
        return BASE + "uploads/" + key;
    }

    public static JSONObject success() throws Exception {
        return new JSONObject().put("success", "1").put("msg", "");
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int code = 200;
        // The request headers last seen on each path, for tests
        state.put("headers " + path, ex.getRequestHeaders());
        try (InputStream in = ex.getRequestBody()) {
            // A test sets state "delay" (milliseconds) to hold every answer back, as a slow network would
            Thread.sleep((Long) state.getOrDefault("delay", 0L));
            byte[] body = in.readAllBytes();
            if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
                out = uploads.get(path.substring(9));
                type = "application/octet-stream";
            } else {
                Handler h = routes.get(path.substring(1));
                JSONObject answer;
                if (h == null) {
                    code = 404;
                    answer = new JSONObject().put("success", "0").put("msg", "no such endpoint: " + path);
                } else {
                    try {
                        answer = h.handle(parse(ex.getRequestHeaders().getFirst("Content-Type"), body));
                    } catch (Failure f) {
                        answer = new JSONObject().put("success", "0").put("msg", f.getMessage());
                    }
                }
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = ("{\"success\":\"0\",\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Req parse(String contentType, byte[] body) throws Exception {
        Req req = new Req();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=\"")) {
                    req.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                    req.fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                } else {
                    req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return req;
    }

    /** The elements of a JSON array, for loops. */
    public static Iterable<JSONObject> each(JSONArray array) throws Exception {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }
}
