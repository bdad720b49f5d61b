// Stand-in for the app's backend, which can't be had here: a small working server on this machine
// (JDK HttpServer, org.json). The app's URLs reach it through the http.proxyHost/http.proxyPort
// settings; it routes on the path alone. Every answer is computed from the seed data under seed/,
// the request, and what earlier requests stored.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    public static final String BASE = "http://scores.example:3001/";

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        Accounts.register(this);
        HomeNews.register(this);
        LiveScore.register(this);
        Adda.register(this);
        Fixtures.register(this);
        Rankings.register(this);
        http.start();
    }

    /** Starts the server on this port with fresh state from the seed data. */
    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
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
