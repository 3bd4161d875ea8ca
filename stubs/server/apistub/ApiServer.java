/*
 * Stand-in for the market committee's API server, which can't be had here. It serves every call
 * the app makes, over HTTP on 127.0.0.1 only, from its own in-memory data seeded from
 * stubs/seed.json, and computes each reply from the request and that data.
 *
 * Every reply is HTTP 200 with JSON {"status":"success"|"error","msg":...,"data":...}. A request
 * needs the X-API-KEY the server was started with; every call but login also needs the bearer
 * token of a logged-in user, else the error "Access token expired.". A sale's value is its sold
 * quantity times its price; the fee is the consignment's sales' value times the seed's fee_rate.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    static final int PAGE_SIZE = 30;
    private static final String EXPIRED = "Access token expired.";

    private final HttpServer server;
    private final String apiKey;
    private final Path seedFile;
    private final Map<String, String> tokens = new HashMap<>();
    private JsonObject data;

    public ApiServer(int port, String apiKey, Path seedFile) throws IOException {
        this.apiKey = apiKey;
        this.seedFile = seedFile;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Command line: [port] [api key]; the key defaults to the MANDI_API_KEY variable. */
    public static void main(String[] args) throws IOException {
        ApiServer api = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : System.getenv("MANDI_API_KEY"), Paths.get("stubs", "seed.json"));
        System.out.println("API stand-in listening at " + api.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Drops every session and goes back to the seeded data. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        tokens.clear();
        for (JsonElement consignment : data.getAsJsonArray("consignments")) {
            describe(consignment.getAsJsonObject());
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            String name = exchange.getRequestURI().getPath().substring(1);
            JsonObject request = JsonParser.parseReader(body).getAsJsonObject();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
            String userId = tokens.get(token);
            if (apiKey == null || !apiKey.equals(exchange.getRequestHeaders().getFirst("X-API-KEY"))) {
                reply = error("Invalid API key");
            } else if (name.equals("login")) {
                reply = login(request);
            } else if (userId == null) {
                reply = error(EXPIRED);
            } else if (name.equals("logout")) {
                tokens.remove(token);
                reply = success("Logged out successfully", null);
            } else {
                reply = call(name, request, find("users", "user_id", userId));
            }
        } catch (RuntimeException e) {
            reply = error("Bad request: " + e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject call(String name, JsonObject request, JsonObject user) {
        switch (name) {
            case "reset_password":
                if (!text(user, "password").equals(text(request, "old_password"))) {
                    return error("Old password is incorrect");
                }
                user.addProperty("password", text(request, "new_password"));
                return success("Password updated successfully", null);
            case "commodity_types":
                return success("", data.getAsJsonArray("commodity_types"));
            case "commodity_by_type":
                return success("", select("commodities", "comm_type_id", text(request, "comm_type_id")));
            case "agent_by_mc":
                return success("", select("agents", "mc_id", text(request, "mc_id")));
            case "consignments_new":
                return consignments(request);
            case "add_record":
                return addRecord(request);
            case "add_sale_consignment_new":
                return addSale(request);
            case "update_fee_collected":
                JsonObject consignment = find("consignments", "tr_id", text(request, "tr_id"));
                if (consignment == null || !text(consignment, "tr_status").equals("2")) {
                    return error("No fee is payable on this record");
                }
                consignment.addProperty("tr_status", "3");
                return success("Fee received", null);
            default:
                return error("Unknown request " + name);
        }
    }

    private JsonObject login(JsonObject request) {
        JsonObject user = find("users", "user_id", text(request, "username"));
        if (user == null || !text(user, "password").equals(text(request, "password"))) {
            return error("Invalid user id or password");
        }
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        profile.remove("activated");
        if (!user.get("activated").getAsBoolean()) {
            JsonObject reply = error("User not activated");
            reply.add("data", profile);
            return reply;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, text(user, "user_id"));
        JsonObject reply = success("Login successful", profile);
        reply.addProperty("access_token", token);
        return reply;
    }

    private JsonObject consignments(JsonObject request) {
        String search = text(request, "agent_name").toLowerCase();
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("consignments")) {
            JsonObject consignment = element.getAsJsonObject();
            if (text(consignment, "mc_id").equals(text(request, "mc_id"))
                    && text(consignment, "tr_status").equals(text(request, "status"))
                    && text(consignment, "agent_name").toLowerCase().contains(search)) {
                matches.add(0, consignment);
            }
        }
        int from = (request.get("page").getAsInt() - 1) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(matches.size(), from + PAGE_SIZE); i++) {
            page.add(matches.get(i));
        }
        JsonObject reply = success("", page);
        reply.addProperty("total_records", String.valueOf(matches.size()));
        return reply;
    }

    private JsonObject addRecord(JsonObject request) {
        BigDecimal quantity = number(request, "total_quantity");
        if (find("commodities", "comm_id", text(request, "commodity_id")) == null || quantity.signum() <= 0) {
            return error("Please give a commodity and a quantity above zero");
        }
        JsonArray consignments = data.getAsJsonArray("consignments");
        JsonObject consignment = new JsonObject();
        for (String key : new String[]{"mc_id", "commodity_id", "agent_id", "vehicle_no", "vehicle_type", "user_id",
                "licensed", "no_of_bags", "package_type", "driver_name", "driver_phone", "source_of_commodity"}) {
            consignment.addProperty(key, text(request, key));
        }
        consignment.addProperty("tr_id", String.valueOf(consignments.size() + 1));
        consignment.addProperty("total_quantity", plain(quantity));
        consignment.addProperty("remaining_quantity", plain(quantity));
        consignment.addProperty("tr_status", "1");
        consignment.addProperty("created_date", now());
        consignment.add("record_detail", new JsonArray());
        describe(consignment);
        consignments.add(consignment);
        return success("Record added successfully", consignment);
    }

    private JsonObject addSale(JsonObject request) {
        JsonObject consignment = find("consignments", "tr_id", text(request, "tr_id"));
        if (consignment == null) {
            return error("Record not found");
        }
        BigDecimal quantity = number(request, "sold_quantity");
        BigDecimal remaining = number(consignment, "remaining_quantity").subtract(quantity);
        if (quantity.signum() <= 0 || remaining.signum() < 0) {
            return error("Sold quantity must be above zero and not more than the remaining quantity");
        }
        JsonArray sales = consignment.getAsJsonArray("record_detail");
        JsonObject sale = new JsonObject();
        sale.addProperty("trd_id", text(consignment, "tr_id") + "-" + (sales.size() + 1));
        sale.addProperty("sold_quantity", plain(quantity));
        sale.addProperty("sold_price", plain(number(request, "sold_price")));
        sale.addProperty("created_date", now());
        sales.add(sale);
        consignment.addProperty("remaining_quantity", plain(remaining));
        describe(consignment);
        JsonArray reply = new JsonArray();
        reply.add(consignment);
        return success("Sale added successfully", reply);
    }

    /** Fills the fields derived from ids and sales: names, shop, sold quantity, status and fee. */
    private void describe(JsonObject consignment) {
        JsonObject mc = find("market_committees", "mc_id", text(consignment, "mc_id"));
        JsonObject commodity = find("commodities", "comm_id", text(consignment, "commodity_id"));
        JsonObject agent = find("agents", "user_id", text(consignment, "agent_id"));
        consignment.addProperty("mc_name", text(mc, "mc_name"));
        consignment.addProperty("commodity_name", text(commodity, "comm_name"));
        consignment.addProperty("agent_name", text(agent, "agent_name"));
        consignment.addProperty("shop_no", text(agent, "shop_no"));
        BigDecimal sold = BigDecimal.ZERO;
        BigDecimal value = BigDecimal.ZERO;
        for (JsonElement element : consignment.getAsJsonArray("record_detail")) {
            BigDecimal quantity = number(element.getAsJsonObject(), "sold_quantity");
            sold = sold.add(quantity);
            value = value.add(quantity.multiply(number(element.getAsJsonObject(), "sold_price")));
        }
        consignment.addProperty("sold_quantity", plain(sold));
        if (text(consignment, "tr_status").equals("1") && number(consignment, "remaining_quantity").signum() == 0) {
            consignment.addProperty("tr_status", "2");
        }
        consignment.addProperty("fee_amount", plain(value.multiply(number(data, "fee_rate"))));
    }

    private JsonArray select(String table, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (text(row.getAsJsonObject(), key).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject find(String table, String key, String value) {
        JsonArray rows = select(table, key, value);
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private static String text(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }

    private static BigDecimal number(JsonObject object, String key) {
        return new BigDecimal(text(object, key).isEmpty() ? "0" : text(object, key));
    }

    private static String plain(BigDecimal number) {
        return number.stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date());
    }

    private static JsonObject success(String msg, JsonElement body) {
        return reply("success", msg, body);
    }

    private static JsonObject error(String msg) {
        return reply("error", msg, null);
    }

    private static JsonObject reply(String status, String msg, JsonElement body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        reply.add("data", body);
        return reply;
    }
}
