import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the ad data server behind ApiInterface (the real one cannot be had): on this
 * machine's loopback address it answers every GET with the JSON file it was given.
 *
 * Start: java stubs/adserver/AdServer.java <response.json> [port]
 * The app reaches it through the system property adServer.baseUrl (default http://127.0.0.1:8080/).
 */
public class AdServer {
    private final HttpServer server;

    public AdServer(Path responseFile, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(responseFile);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AdServer adServer = new AdServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Ad server stand-in at " + adServer.baseUrl());
    }
}
