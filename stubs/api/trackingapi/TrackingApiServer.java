// Stand-in for the tracking app's REST API, the product's own server, which can't be had here: the JDK's HTTP server
// and Gson, with its data loaded from a JSON file (seed.json beside this folder) and kept in memory.
// Run: TrackingApiServer <data.json> [port]. What it doesn't hold is answered 404 with no body.
package trackingapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TrackingApiServer {
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final JsonArray resetRequests = new JsonArray();
    private final HttpServer server;

    public TrackingApiServer(String dataFile, int port) throws IOException {
        try (FileReader reader = new FileReader(dataFile)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        new TrackingApiServer(args[0], port);
        System.out.println("Tracking API stand-in on http://127.0.0.1:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String key = exchange.getRequestMethod() + " " + path[1] + (path.length > 2 ? "/" + path[2] : "");
        String value = path.length > 3 ? path[3] : null;
        JsonElement answer;
        switch (key) {
            case "GET users/username":
                answer = find("users", "username", value);
                break;
            case "GET users/email":
                answer = find("users", "emailAddress", value);
                break;
            case "POST users":
                JsonObject user = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                if (find("users", "username", user.get("username").getAsString()) != null) {
                    send(exchange, 409, null);
                    return;
                }
                data.getAsJsonArray("users").add(user);
                answer = user;
                break;
            case "POST users/reset":
                answer = find("users", "emailAddress", value);
                if (answer != null) resetRequests.add(value);
                break;
            case "GET invites/email":
                answer = find("invites", "emailAddress", value);
                break;
            case "GET drivers/username":
                JsonObject driver = find("drivers", "username", value);
                JsonObject driverUser = find("users", "username", value);
                answer = null;
                if (driver != null && driverUser != null) {
                    driver = driver.deepCopy();
                    driver.add("user", driverUser);
                    answer = driver;
                }
                break;
            case "GET configs":
                answer = data.get("configs");
                break;
            case "GET routes/driver":
                JsonObject route = find("routes", "drivingLicenseNumber", value);
                if (route != null) {
                    route = route.deepCopy();
                    route.addProperty("serializedLegList", route.remove("legs").toString());
                }
                answer = route;
                break;
            default:
                answer = null;
        }
        send(exchange, answer == null ? 404 : 200, answer);
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            JsonElement cell = row.getAsJsonObject().get(field);
            if (cell != null && cell.getAsString().equals(value)) return row.getAsJsonObject();
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
