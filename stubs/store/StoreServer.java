// Replacement of the online store's API for runs and tests: an HTTP server on 127.0.0.1 serving
// every route of com.drarelin.api.ApiService from seed.json.
package store;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The store; each start loads a fresh copy of the seed. The route is the query parameter
 * wooapp-api-route; parameters come as query parameters or form-encoded POST bodies.
 * Errors answer {"error": {"code", "message"}} (BaseResponse).
 */
public class StoreServer {
    /** Code 400 bad input, 401 wrong credentials or user key, 403 api key, 404 unknown. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final List<String> INTERNAL = Arrays.asList("categories", "related", "reviews", "min_price");
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final String base;
    final JsonObject seed;
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    /** user_auth_key -> {secret, user_login} */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** device token -> user_login ("" when signed out) */
    public final Map<String, String> pushTokens = new HashMap<>();
    private final Shop shop;

    public static StoreServer start(int port) throws IOException {
        return new StoreServer(port);
    }

    private StoreServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        InputStream in = StoreServer.class.getResourceAsStream("/store/seed.json");
        seed = new JsonParser().parse(new String(readAll(in), "UTF-8").replace("{base}", base)).getAsJsonObject();
        in.close();
        for (JsonElement p : seed.getAsJsonArray("products")) {
            products.put(p.getAsJsonObject().get("id").getAsInt(), p.getAsJsonObject());
        }
        shop = new Shop(this);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String route = p.get("wooapp-api-route");
        String path = ex.getRequestURI().getPath();
        InputStream image = route == null && path.startsWith("/img/")
                ? StoreServer.class.getResourceAsStream("/store" + path) : null;
        if (image != null) {
            send(ex, 200, "image/png", readAll(image));
            image.close();
            return;
        }
        int status = 200;
        String type = "text/html", out;
        if (route == null || route.equals("/redirect")) {
            try {
                if (route == null) {
                    out = shop.page(ex.getRequestURI().getPath());
                } else {
                    checkApiKeys(p);
                    out = shop.redirect(user(p), body);
                }
            } catch (ApiError e) {
                status = e.code;
                out = "<h1>" + e.getMessage() + "</h1>";
            }
            if (out == null) {
                status = 404;
                out = "<h1>Not found</h1>";
            }
        } else {
            type = "application/json";
            parse(body, p);
            JsonObject answer;
            try {
                checkApiKeys(p);
                answer = route(route, p);
                if (answer == null) {
                    status = 404;
                    answer = error(404, "No route was found matching the URL and request method");
                }
            } catch (ApiError e) {
                answer = error(e.code, e.getMessage());
            }
            out = GSON.toJson(answer);
        }
        send(ex, status, type + "; charset=utf-8", out.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** The answer of an API route, or null for an unknown one. */
    private JsonObject route(String route, Map<String, String> p) {
        switch (route) {
            case "/meta":
                return obj("currency_format", seed.get("currency_format"));
            case "/menu":
                return seed.getAsJsonObject("menu");
            case "/page": {
                JsonElement page = seed.getAsJsonObject("pages").get(String.valueOf(p.get("name")));
                if (page == null) {
                    throw new ApiError(404, "Page not found");
                }
                JsonArray widgets = new JsonArray();
                for (JsonElement w : page.getAsJsonArray()) {
                    widgets.add(obj("title", w.getAsJsonObject().get("title"),
                            "products", list(w.getAsJsonObject().getAsJsonArray("products"))));
                }
                return obj("widgets", widgets);
            }
            case "/products":
                return obj("products", search(p.get("category"), p.get("search")));
            case "/product":
                return obj("product", product(product(p.get("id")), true));
            case "/reviews":
                return obj("product_reviews", product(p.get("product_id")).get("reviews"));
            case "/review/add":
                return addReview(user(p), p);
            case "/login": {
                JsonObject u = p.get("username") == null ? null : findUser(p.get("username"));
                // The password is compared as plain text with the one in the seed, whereas
                // WordPress checks a login against a stored password hash.
                if (u == null || !str(u, "password").equals(p.get("password"))) {
                    throw new ApiError(401, "Invalid username or password.");
                }
                return signIn(u);
            }
            case "/social_login":
                if (!"facebook".equals(p.get("type"))) {
                    throw new ApiError(400, "Unsupported login type: " + p.get("type"));
                }
                for (JsonElement u : seed.getAsJsonArray("users")) {
                    // The Facebook token is only compared with the one stored in the seed and is
                    // never checked with Facebook, as a real Facebook login would do.
                    if (String.valueOf(p.get("access_token")).equals(str(u.getAsJsonObject(), "facebook_token"))) {
                        return signIn(u.getAsJsonObject());
                    }
                }
                throw new ApiError(401, "Invalid Facebook token.");
            case "/countries":
                return obj("countries", seed.get("countries"));
            case "/checkout_fields":
                return shop.checkoutFields(p.get("type"), optionalUser(p));
            case "/push/register": {
                String token = p.get("device_token");
                if (token == null || token.isEmpty()) {
                    throw new ApiError(400, "device_token is required");
                }
                JsonObject user = optionalUser(p);
                pushTokens.put(token, user == null ? "" : str(user, "user_login"));
                return new JsonObject();
            }
            default:
                return shop.route(route, p);
        }
    }

    /** An object of key/value pairs; values are JSON elements, strings, numbers, booleans or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonObject error(int code, String message) {
        return obj("error", obj("code", code, "message", message));
    }

    private void checkApiKeys(Map<String, String> p) {
        if (!str(seed, "api_key").equals(p.get("api_key")) || !str(seed, "api_secret").equals(p.get("api_secret"))) {
            throw new ApiError(403, "API Key is invalid");
        }
    }

    /** The signed-in user that the user_auth_key/user_auth_secret pair names. */
    JsonObject user(Map<String, String> p) {
        String[] session = sessions.get(String.valueOf(p.get("user_auth_key")));
        if (session == null || !session[0].equals(p.get("user_auth_secret"))) {
            throw new ApiError(401, "User Key is invalid");
        }
        return findUser(session[1]);
    }

    /** The user where signing in is optional; keys that were sent must be valid. */
    private JsonObject optionalUser(Map<String, String> p) {
        return p.containsKey("user_auth_key") ? user(p) : null;
    }

    private JsonObject findUser(String name) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "user_login").equalsIgnoreCase(name) || str(u, "user_email").equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    /** Issues a new user key and secret. */
    private JsonObject signIn(JsonObject u) {
        String key = "ck_" + UUID.randomUUID().toString().replace("-", "");
        String secret = "cs_" + UUID.randomUUID().toString().replace("-", "");
        // Sessions are held only in memory, so every key is lost on restart and none expires, and
        // each sign-in adds a new key and secret. WooCommerce API keys are stored in its database.
        sessions.put(key, new String[]{secret, str(u, "user_login")});
        return obj("user_email", u.get("user_email"), "display_name", u.get("display_name"), "auth_key", key,
                "auth_secret", secret);
    }

    JsonObject product(String id) {
        JsonObject p = null;
        try {
            p = products.get(Integer.parseInt(String.valueOf(id)));
        } catch (NumberFormatException ignored) {
        }
        if (p == null) {
            throw new ApiError(404, "Product not found");
        }
        return p;
    }

    /** A product as the app reads it, its rating computed from its reviews; list entries (full false) carry no lists. */
    private JsonObject product(JsonObject p, boolean full) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (!INTERNAL.contains(e.getKey()) && (full || !e.getValue().isJsonArray())) {
                o.add(e.getKey(), e.getValue());
            }
        }
        JsonArray reviews = p.getAsJsonArray("reviews");
        double sum = 0;
        for (JsonElement r : reviews) {
            sum += Double.parseDouble(str(r.getAsJsonObject(), "rating"));
        }
        o.addProperty("average_rating", money(reviews.size() == 0 ? 0 : sum / reviews.size()));
        o.addProperty("rating_count", reviews.size());
        if (full) {
            o.add("related_products", list(p.getAsJsonArray("related")));
        }
        return o;
    }

    private JsonArray list(JsonArray ids) {
        JsonArray a = new JsonArray();
        for (JsonElement id : ids) {
            a.add(product(products.get(id.getAsInt()), false));
        }
        return a;
    }

    /** Products of a category and/or with a term in title, SKU or description. */
    private JsonArray search(String category, String term) {
        JsonArray a = new JsonArray();
        for (JsonObject p : products.values()) {
            String text = (str(p, "title") + " " + str(p, "sku") + " " + str(p, "description")).toLowerCase(Locale.US);
            if ((category == null || p.getAsJsonArray("categories").contains(new JsonPrimitive(parseInt(category))))
                    && (term == null || text.contains(term.trim().toLowerCase(Locale.US)))) {
                a.add(product(p, false));
            }
        }
        return a;
    }

    private JsonObject addReview(JsonObject user, Map<String, String> p) {
        JsonArray reviews = product(p.get("product_id")).getAsJsonArray("reviews");
        int rating = parseInt(p.get("rating"));
        String comment = String.valueOf(p.get("comment")).trim();
        if (rating < 1 || rating > 5) {
            throw new ApiError(400, "Please choose a rating from 1 to 5.");
        }
        if (p.get("comment") == null || comment.isEmpty()) {
            throw new ApiError(400, "Please write your review.");
        }
        int id = 1;
        for (JsonObject prod : products.values()) {
            for (JsonElement r : prod.getAsJsonArray("reviews")) {
                id = Math.max(id, r.getAsJsonObject().get("id").getAsInt() + 1);
            }
        }
        // A new review is listed at once and never waits for approval, while WordPress can hold
        // comments for moderation, depending on its discussion settings.
        reviews.add(obj("id", id, "created_at", Shop.now(), "reviewer_name", user.get("display_name"),
                "reviewer_email", user.get("user_email"), "review", comment, "rating", String.valueOf(rating),
                "verified", false));
        return obj("product_reviews", reviews);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, "Not a number: " + s);
        }
    }

    static int parseInt(String s) {
        return (int) number(String.valueOf(s));
    }

    private static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
