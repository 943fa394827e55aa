package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the school platform's HTTP gateway. It keeps its state in memory, loaded from
 * data/state.json, answers each endpoint that the app calls in the shape the app's beans read, and
 * stores what the app sends. Each part of the app registers its endpoints in its own class.
 */
public final class StandInServer {
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One call: method, path, path variables, query and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> vars = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;
        /** Whether the call came over HTTPS. */
        public final boolean secure;

        Request(HttpExchange exchange, byte[] body) {
            this.secure = exchange instanceof HttpsExchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.headers = exchange.getRequestHeaders();
            this.body = body;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.merge(decode(key), decode(value), (first, next) -> first + "," + next);
                }
            }
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (an empty one when the body is empty). */
        public JsonObject json() {
            String text = text().trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        /** A form-encoded body's fields. */
        public Map<String, String> form() {
            Map<String, String> out = new LinkedHashMap<>();
            for (String pair : text().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            return out;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** A raw answer: status, content type and bytes, for what is not JSON. */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        public Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(".*" + regex + "/?");
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StandInServer running;

    public final JsonObject state;
    private final List<Route> routes = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    private StandInServer(JsonObject state) {
        this.state = state;
    }

    /**
     * Registers a handler. The template is matched against the end of the request path, so the
     * gateway's service prefixes may stand before it; {name} matches one path segment.
     */
    public void on(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    /** The state's array of the given name, made on first use. */
    public com.google.gson.JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new com.google.gson.JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Request request = new Request(exchange, body);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object result = null;
            boolean found = false;
            // the longest template that matches wins
            Route best = null;
            Matcher bestMatch = null;
            for (Route route : routes) {
                if (!route.method.equals("*") && !route.method.equalsIgnoreCase(request.method)) {
                    continue;
                }
                Matcher m = route.pattern.matcher(request.path);
                if (m.matches() && (best == null || route.pattern.pattern().length() > best.pattern.pattern().length())) {
                    best = route;
                    bestMatch = m;
                }
            }
            if (best != null) {
                for (int i = 0; i < best.names.size(); i++) {
                    request.vars.put(best.names.get(i), bestMatch.group(i + 1));
                }
                synchronized (this) {
                    result = best.handler.handle(request);
                }
                found = true;
            }
            if (!found) {
                status = 404;
                out = ("{\"code\":404,\"message\":\"no stand-in for " + request.path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof Raw) {
                Raw raw = (Raw) result;
                status = raw.status;
                type = raw.type;
                out = raw.bytes;
            } else {
                out = (result instanceof JsonElement ? result.toString() : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"code\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the stand-in once in this JVM (state from each *.json file of the data folder), on the given ports. */
    public static synchronized StandInServer start(Path dataDir, int... ports) throws IOException {
        if (running != null) {
            return running;
        }
        JsonObject state = new JsonObject();
        try (java.util.stream.Stream<Path> files = Files.list(dataDir)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> state.add(e.getKey(), e.getValue()));
                }
            }
        }
        StandInServer server = new StandInServer(state);
        MainApi.register(server);
        PersonalApi.register(server);
        FoldersApi.register(server);
        MicroApi.register(server);
        AssignmentApi.register(server);
        AssignmentAfterApi.register(server);
        MaterialsApi.register(server);
        BookApi.register(server);
        ClassingApi.register(server);
        for (int port : ports) {
            server.listen(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        }
        // HTTPS on 443 for the same names, with the key store that -Dstandin.keyStore names (made by the build)
        String keyStore = System.getProperty("standin.keyStore");
        if (keyStore != null) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls(keyStore, System.getProperty("standin.keyStorePassword", ""))));
            server.listen(https);
        }
        running = server;
        return server;
    }

    private void listen(HttpServer http) {
        http.createContext("/", exchange -> {
            try {
                serve(exchange);
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        servers.add(http);
    }

    private static SSLContext tls(String keyStore, String password) throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(keyStore))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password.toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static StandInServer running() {
        return running;
    }

    /** java standin.StandInServer [data folder]: serves on port 80 (and 443 with -Dstandin.keyStore) until stopped. */
    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        start(data, 80);
        System.out.println("stand-in server on 127.0.0.1:80, state from " + data);
    }
}
