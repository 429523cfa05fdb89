// Stand-in, for tests and tries only, for the two web servers the app reads: the Blogger post
// (GET /blogger/v3/blogs/{blog}/posts/{post}, a JSON object whose "content" is the post's HTML),
// its picture host (GET /img/{picture}/{size}/{name}: as on Blogger's host, the size segment and the
// trailing name don't change which picture is served) and the app list
// (GET /app_list_api/show_json.php). It serves the files it is given, read on each request, on
// 127.0.0.1.
package webstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StandInWebServer implements AutoCloseable {

    private final HttpServer server;

    /** post: the post's HTML; pictures: the folder of pictures; appList: the app list JSON. */
    public StandInWebServer(Path post, Path pictures, Path appList) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/blogger/v3/blogs/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            if (parts.length != 7 || !parts[5].equals("posts")) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String html = new String(Files.readAllBytes(post), StandardCharsets.UTF_8);
            String json = "{\"content\":" + JSONObject.quote(html) + "}";
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/img/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            Path picture = parts.length >= 5 && parts[3].matches("s\\d+") ? pictures.resolve(parts[2]) : null;
            if (picture == null || !Files.isRegularFile(picture)) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, Files.probeContentType(picture), Files.readAllBytes(picture));
            }
        });
        server.createContext("/app_list_api/show_json.php",
                exchange -> send(exchange, 200, "application/json", Files.readAllBytes(appList)));
        server.start();
    }

    /** The address of path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
