// Stand-in for the game server, which cannot be had here: answers METHOD /<host>/<path> with the file
// <data dir>/<host>/<path>.json (<path>.post.json or <path>.get.json first, if present), 404 otherwise,
// and prints each request. The data folder is the user's input; stubs/data is a small sample.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GameServer {

    /** Each request answered, as "METHOD /host/path body". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public GameServer(File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String request = method + " " + path + (body.isEmpty() ? "" : " " + URLDecoder.decode(body, StandardCharsets.UTF_8));
            requests.add(request);
            System.out.println("[server] " + request);
            File file = new File(dataDir, path + "." + method.toLowerCase(Locale.ROOT) + ".json");
            if (!file.isFile()) {
                file = new File(dataDir, path + ".json");
            }
            byte[] answer = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, answer.length > 0 ? answer.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** The value for the system property api.base. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
