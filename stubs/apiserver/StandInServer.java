// Stand-in for the app's API servers, which cannot be had here: a plain HTTP server on 127.0.0.1
// that answers each request with the file at the request's path under the folder it is given
// (query string aside; method and body ignored; a path that is a folder by its file 'index'), and
// 404 where there is no such file. The text
// {server} in a file stands for this server's own URL, so that the JSON can link back to it.
// Each request is kept, as "METHOD /path?query body", for a run to read what the app sent.
package apiserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInServer {
    private final HttpServer server;
    /** What the app asked, in order: "METHOD /path?query body" (the body only where there is one). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public StandInServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (sent.isEmpty() ? "" : " " + sent));
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isDirectory()) file = new File(file, "index");
            byte[] body = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replace("{server}", getUrl()).getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL the app's server settings point at. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
