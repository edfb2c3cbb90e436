/*
 * Stand-in for the radio service at Keys.SharedPreferenceKeys.SERVICE_DOMAIN, which can't be had
 * here. A single-file program on the JDK's own HTTP server, listening on 127.0.0.1:
 *
 *     java stubs/RadioServer.java PORT FOLDER
 *
 * GET /apps/{id} answers FOLDER/apps/{id}.json (404 when there is none), GET /ipAddress/ answers
 * the caller's own address as {"ip": ...}, POST /devices prints the posted DeviceRequest and
 * answers 200. Anything else is a 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class RadioServer {

    public static void main(String[] args) throws IOException {
        Path folder = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            Path content = folder.resolve(call.substring(5) + ".json");
            if (call.matches("GET /apps/\\w+") && Files.isRegularFile(content)) {
                reply(exchange, 200, Files.readAllBytes(content));
            } else if (call.equals("GET /ipAddress/")) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                reply(exchange, 200, ("{\"ip\":\"" + ip + "\"}").getBytes(StandardCharsets.UTF_8));
            } else if (call.equals("POST /devices")) {
                System.out.println("device: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reply(exchange, 200, new byte[0]);
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("radio service stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
