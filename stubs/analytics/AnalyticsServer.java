/*
 * Stand-in for the analytics server behind the string default_tag_url: takes each record POSTed to
 * it on this machine and hands its body on (main prints it). Run: java stubs/analytics/AnalyticsServer.java [port]
 */
package analytics;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class AnalyticsServer {
    public static final int PORT = 8089;

    public static HttpServer start(int port, Consumer<String> records) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            records.accept(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, System.out::println);
        System.out.println("analytics server on port " + port);
    }
}
