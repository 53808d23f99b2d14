// Stand-in for the web server the app fetches its announcement from (the code names a fixed address on the web;
// the device points the app's "announcement.url" setting here instead): a small HTTP server on the loopback that
// answers with the JSON it is given - by a test (json), or by ./play as the file named in "announcement.file" -
// and 404 while it has none.
package device;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public final class AnnouncementServer {
    public static volatile String json;
    /** How many fetches have been answered. */
    public static final AtomicInteger answered = new AtomicInteger();
    private static HttpServer server;

    /** Starts the server once and points the app's setting at it. */
    static synchronized void start() throws IOException {
        if (server == null) {
            String file = System.getProperty("announcement.file");
            if (file != null && !file.isEmpty()) json = Files.readString(Path.of(file));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                String body = json;
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                answered.incrementAndGet();
            });
            server.start();
        }
        System.setProperty("announcement.url", "http://localhost:" + server.getAddress().getPort() + "/announcement.json");
    }
}
