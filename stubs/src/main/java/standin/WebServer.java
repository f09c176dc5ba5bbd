// Stand-in for the web servers the mod asks: its maker's (the version file) and the game's API
// (player locations). It serves the files of a folder over HTTP on this machine, and 404 for a
// missing one; it answers nothing of its own.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class WebServer {

    private final HttpServer server;

    /** Serves the folder on this port of the loopback address; port 0 takes a free one. */
    public WebServer(int port, File folder) throws IOException {
        Path root = folder.toPath().toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: standin.WebServer <port> <folder>");
            System.exit(2);
        }
        WebServer server = new WebServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("serving " + args[1] + " on http://127.0.0.1:" + server.getPort() + "/");
    }
}
