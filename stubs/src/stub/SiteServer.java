/*
 * Stand-in for the music site (start page, playlist, song and apk files) and for the WAP gateway:
 * serves the files of stubs/site on this machine at the port that strings.xml names. A request
 * whose line carries an absolute url, as a proxy gets it, is answered from the same files.
 * Run alone from the project root: java stubs/src/stub/SiteServer.java
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SiteServer {

    public static final int PORT = 8765;
    public static final String URL = "http://localhost:" + PORT + "/";
    public static final Path ROOT = Paths.get("stubs/site").toAbsolutePath();

    /** Request urls as they came: an absolute one came through the gateway. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private static final Map<String, String> TYPES = Map.of(
            "html", "text/html; charset=utf-8",
            "txt", "text/plain; charset=utf-8",
            "wav", "audio/x-wav",
            "apk", "application/vnd.android.package-archive");

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", SiteServer::serve);
            server.start();
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        // Only the path picks the file, so a proxy-style absolute url is answered from these files
        // whatever host and port it names, unlike a real gateway, which passes the request on to
        // that host.
        Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            String name = file.getFileName().toString();
            String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1));
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("music site and WAP gateway on " + URL);
    }
}
