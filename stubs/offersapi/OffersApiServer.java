/*
 * Stand-in for the servers of the offers APIs (deals of the day, all offers, the app list), which
 * can't be had here: serves the JSON files under a folder by request path on a localhost port.
 * Its sample answers lie beside it: offers/dotd.json, offers/all.json and apps/list.json.
 */
package offersapi;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class OffersApiServer {
    public static final File SAMPLES = new File("stubs/offersapi");

    private final HttpServer mServer;

    /**
     * Starts serving the files under root on a free port; a missing file answers 404.
     */
    public OffersApiServer(final File root) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }
}
