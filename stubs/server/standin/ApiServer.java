/*
 * Stand-in for the web API (http://www.showcase.example/api/...) and the image hosts
 * (http://showcase.example and http://stage-events.example, /statics/600/...), which can't be
 * reached here. The app's URLs stay as they are: the JVM's proxy settings (http.proxyHost,
 * http.proxyPort) send its requests here, so request targets may be absolute URLs.
 *
 * GET /api/teatros, /api/obras and /api/eventos answer a JSON array of the records in
 * teatros.jsonl, obras.jsonl and eventos.jsonl of the data folder (one JSON record a line);
 * GET /statics/600/<name> answers the file of that name in the data folder; anything else is 404.
 *
 * Run: java standin.ApiServer <data folder> <port>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ApiServer {

    public static HttpServer start(final File data, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                String type = null;
                if (exchange.getRequestMethod().equals("GET")) {
                    if (path.matches("/api/(teatros|obras|eventos)")) {
                        body = records(new File(data, path.substring(5) + ".jsonl"));
                        type = "application/json; charset=utf-8";
                    } else if (path.startsWith("/statics/600/")) {
                        File file = new File(data, path.substring(13));
                        if (file.isFile()) {
                            body = Files.readAllBytes(file.toPath());
                            type = URLConnection.guessContentTypeFromName(file.getName());
                        }
                    }
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", type);
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static byte[] records(File file) throws IOException {
        List<String> records = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                records.add(line);
            }
        }
        return ("[" + String.join(",\n", records) + "]").getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Stand-in API on 127.0.0.1:" + server.getAddress().getPort());
    }
}
