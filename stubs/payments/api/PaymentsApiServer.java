/*
 * Plain stand-in of the payments REST API (a billing server), run on this machine: it creates
 * payments, asks for 3-D Secure on each, and answers unpaid: a payment asked for is canceled.
 */
package payments.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaymentsApiServer {
    private final HttpServer server;
    private final Map<String, JsonObject> payments = new ConcurrentHashMap<>();
    private final Map<String, String> paymentByIdempotenceKey = new ConcurrentHashMap<>();
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();

    public PaymentsApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v3/payments", this::handle);
        server.start();
    }

    /** The API's base URL, for the setting yookassa.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/";
    }

    /** The payment requests received, oldest first. */
    public List<JsonObject> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    /** The status of a payment when it is asked for: unpaid. */
    protected String status(JsonObject payment) {
        // A fixed answer: every payment reads as canceled when fetched, while the real API reports
        // the status the payment has reached; a subclass can override this method to give another
        // status.
        return "canceled";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String path = exchange.getRequestURI().getPath();
        // Only the Basic scheme is checked: any shop id and secret key are accepted, whereas the
        // real API answers 401 to wrong credentials.
        if (auth == null || !auth.startsWith("Basic ")) {
            answer(exchange, 401, error("invalid_credentials"));
        } else if (exchange.getRequestMethod().equals("POST") && path.equals("/v3/payments")) {
            String key = exchange.getRequestHeaders().getFirst("Idempotence-Key");
            if (key == null) {
                answer(exchange, 400, error("invalid_request"));
                return;
            }
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            received.add(body);
            String shopId = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":")[0];
            String id = paymentByIdempotenceKey.computeIfAbsent(key, k -> create(body, shopId));
            answer(exchange, 200, payments.get(id));
        } else if (exchange.getRequestMethod().equals("GET") && payments.containsKey(path.substring(path.lastIndexOf('/') + 1))) {
            JsonObject payment = payments.get(path.substring(path.lastIndexOf('/') + 1)).deepCopy();
            String status = status(payment);
            payment.addProperty("status", status);
            payment.addProperty("paid", status.equals("succeeded"));
            if (status.equals("canceled")) {
                JsonObject details = new JsonObject();
                details.addProperty("party", "payment_network");
                details.addProperty("reason", "general_decline");
                payment.add("cancellation_details", details);
            }
            answer(exchange, 200, payment);
        } else {
            answer(exchange, 404, error("not_found"));
        }
    }

    private String create(JsonObject body, String shopId) {
        String id = UUID.randomUUID().toString();
        JsonObject payment = new JsonObject();
        payment.addProperty("id", id);
        payment.addProperty("status", "pending");
        payment.addProperty("paid", false);
        payment.add("amount", body.get("amount"));
        payment.add("description", body.get("description"));
        payment.addProperty("created_at", Instant.now().toString());
        JsonObject recipient = new JsonObject();
        recipient.addProperty("account_id", shopId);
        recipient.addProperty("gateway_id", shopId);
        payment.add("recipient", recipient);
        payment.addProperty("refundable", false);
        payment.addProperty("test", true);
        JsonObject confirmation = new JsonObject();
        confirmation.addProperty("type", "redirect");
        confirmation.addProperty("confirmation_url", baseUrl() + "3ds/" + id);
        payment.add("confirmation", confirmation);
        payments.put(id, payment);
        return id;
    }

    private static JsonObject error(String code) {
        JsonObject error = new JsonObject();
        error.addProperty("type", "error");
        error.addProperty("code", code);
        return error;
    }

    private static void answer(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
