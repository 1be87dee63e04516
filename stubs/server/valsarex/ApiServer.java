// Stand-in for the ValsarexAPI server: checks the HMAC sign, records each order and answers JSON.
package valsarex;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    // java stubs/server/valsarex/ApiServer.java PORT SECRET [PRODUCT=PRICE ...]
    public static void main(String[] args) throws Exception {
        Map<String, String> prices = new HashMap<>();
        for (int i = 2; i < args.length; i++) prices.put(args[i].split("=")[0], args[i].split("=")[1]);
        start(Integer.parseInt(args[0]), args[1], prices);
    }

    // Requests are handled one at a time, on the server's own thread.
    public static HttpServer start(int port, String secret, Map<String, String> prices) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA256"));
        List<String> orders = new ArrayList<>();
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8), answer;
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) form.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), UTF_8));
            String signed = body.substring(0, Math.max(body.lastIndexOf("&sign="), 0));
            if (!String.format("%064x", new BigInteger(1, mac.doFinal(signed.getBytes(UTF_8)))).equals(form.get("sign"))) {
                answer = "{\"error\":1}";
            } else if (!"purchase".equals(form.get("method"))) {
                answer = "{\"error\":2}";
            } else {
                orders.add(form.get("purchase"));
                String product = form.get("purchase").replaceAll("(?s).*\"productId\"\\s*:\\s*\"([^\"]*)\".*", "$1");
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
