// Stand-in for the ValsarexAPI server.
package valsarex;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.*;
import java.util.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    public static void main(String[] args) throws Exception {
        Map<String, String> prices = new HashMap<>();
        for (int i = 2; i < args.length; i++) prices.put(args[i].split("=")[0], args[i].split("=")[1]);
        start(Integer.parseInt(args[0]), args[1], prices);
    }

    public static HttpServer start(int port, String secret, Map<String, String> prices) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA256"));
        List<String> orders = new ArrayList<>();
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8), answer;
            int at = Math.max(body.lastIndexOf("&sign="), 0);
            if (!body.substring(at).equals("&sign=" + String.format("%064x", new BigInteger(1, mac.doFinal(body.substring(0, at).getBytes(UTF_8)))))) {
                answer = "{\"error\":1}";
            } else if (!body.startsWith("method=purchase&")) {
                answer = "{\"error\":2}";
            } else {
                orders.add(body);
                String product = URLDecoder.decode(body, UTF_8).replaceAll(".*\"productId\":\"([^\"]*)\".*", "$1");
                answer = String.format("{\"error\":0,\"result\":{\"success\":\"1\",\"order_id\":\"%d\",\"price\":\"%s\",\"order_url\":"
                        + "\"http://127.0.0.1:%d/order/%1$d\"}}", orders.size(), prices.getOrDefault(product, ""), server.getAddress().getPort());
            }
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(answer.getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        return server;
    }
}
