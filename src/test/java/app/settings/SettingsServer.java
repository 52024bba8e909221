package app.settings;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A settings server on this machine for the tests: answers GET
 * /spi/v2/platforms/android/apps/{appId}/settings with the settings kept for that app, 404 for an
 * app it has none for; it keeps each request's path and query.
 */
final class SettingsServer implements AutoCloseable {
    private static final Pattern PATH = Pattern.compile("/spi/v2/platforms/android/apps/([^/]+)/settings");
    final Map<String, String> settingsByApp = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    SettingsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
            String body = matcher.matches() ? settingsByApp.get(matcher.group(1)) : null;
            byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
