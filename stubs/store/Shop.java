// Replacement of the online store's API for runs and tests: the carts, shipping, checkout and
// orders of StoreServer.
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static store.StoreServer.ApiError;
import static store.StoreServer.money;
import static store.StoreServer.number;
import static store.StoreServer.obj;
import static store.StoreServer.str;

/** Each user's cart (by user_login), shipping country and chosen method; the orders. */
class Shop {
    private static final String SPECIAL = "[-+.^:, ]";

    private static class Line {
        String key, title, image;
        int productId, variationId;
        double price, quantity;
        JsonArray variation = new JsonArray();
    }

    private static class Account {
        final List<Line> cart = new ArrayList<>();
        String country, chosen;
    }

    private static class Order {
        JsonObject json;
        String user, key;
    }

    private final StoreServer store;
    private final JsonObject seed;
    private final Map<String, Account> accounts = new HashMap<>();
    /**
     * Orders are kept only in this map while the server runs and are lost when it stops.
     * WooCommerce stores orders in its database.
     */
    private final Map<Integer, Order> orders = new HashMap<>();

    Shop(StoreServer store) {
        this.store = store;
        this.seed = store.seed;
    }

    /** The routes of a signed-in user, or null for an unknown route. */
    JsonObject route(String route, Map<String, String> p) {
        switch (route) {
            case "/cart":
            case "/cart/add":
            case "/cart/update":
            case "/cart/remove":
                return cart(route, account(store.user(p)), p);
            case "/shipping_methods": {
                Account a = account(store.user(p));
                a.country = p.get("calc_shipping_country");
                return obj("shipping", packages(a));
            }
            case "/payment": {
                JsonObject u = store.user(p);
                JsonObject customer = obj("id", u.get("id"), "username", u.get("user_login"), "email", u.get("user_email"),
                        "first_name", u.get("first_name"), "last_name", u.get("last_name"),
                        "billing_address", u.get("billing_address"), "shipping_address", u.get("shipping_address"));
                // This nonce is a fixed hash of the login and is the same on every request.
                // WordPress nonces depend on the user, the action and a time window, and they
                // expire.
                return obj("_wpnonce", Integer.toHexString(str(u, "user_login").hashCode()), "gateways", seed.get("gateways"),
                        "customer", customer, "terms", seed.get("terms"));
            }
            case "/checkout":
                return checkout(store.user(p), p);
            case "/order": {
                Order order = orders.get(StoreServer.parseInt(p.get("order_id")));
                if (order == null || !order.user.equals(str(store.user(p), "user_login"))) {
                    throw new ApiError(404, "Order not found");
                }
                return obj("order", order.json);
            }
            default:
                return null;
        }
    }

    private Account account(JsonObject user) {
        Account a = accounts.get(str(user, "user_login"));
        if (a == null) {
            a = new Account();
            a.country = str(user.getAsJsonObject("shipping_address"), "country");
            accounts.put(str(user, "user_login"), a);
        }
        return a;
    }

    /** Cart routes answer the cart also with an input error, so the screens keep their rows. */
    private JsonObject cart(String route, Account a, Map<String, String> p) {
        String error = null;
        try {
            if (route.equals("/cart/add")) {
                add(a, p);
            } else if (route.equals("/cart/remove")) {
                a.cart.remove(line(a, p.get("key")));
            }
            for (Map.Entry<String, String> e : p.entrySet()) {
                Matcher bulk = Pattern.compile("bulk\\[(.*)]").matcher(e.getKey());
                if (route.equals("/cart/update") && bulk.matches()) {
                    Line line = line(a, bulk.group(1));
                    double q = number(e.getValue());
                    if (q <= 0) {
                        a.cart.remove(line);
                    } else {
                        checkQuantity(store.product(String.valueOf(line.productId)), q);
                        line.quantity = q;
                    }
                } else if (e.getKey().matches("shipping_methods\\[\\d+]")) {
                    a.chosen = e.getValue();
                }
            }
        } catch (ApiError e) {
            error = e.getMessage();
        }
        JsonObject o = cartJson(a);
        if (error != null) {
            o.add("error", StoreServer.error(400, error).get("error"));
        }
        return o;
    }

    private Line line(Account a, String key) {
        for (Line l : a.cart) {
            if (l.key.equals(key)) {
                return l;
            }
        }
        throw new ApiError(400, "That item is no longer in your cart.");
    }

    private void add(Account a, Map<String, String> p) {
        JsonObject product = store.product(p.get("product_id"));
        if (!product.get("in_stock").getAsBoolean()) {
            throw new ApiError(400, str(product, "title") + " is out of stock.");
        }
        Line line = new Line();
        line.productId = product.get("id").getAsInt();
        line.title = str(product, "title");
        line.image = str(product, "featured_src");
        line.price = number(str(product, "price"));
        if (str(product, "type").equals("variable")) {
            JsonObject variation = null;
            for (JsonElement v : product.getAsJsonArray("variations")) {
                if (str(v.getAsJsonObject(), "id").equals(p.get("variation_id"))) {
                    variation = v.getAsJsonObject();
                }
            }
            if (variation == null) {
                throw new ApiError(400, "Please choose product options.");
            }
            line.variationId = variation.get("id").getAsInt();
            line.price = number(str(variation, "price"));
            line.image = variation.getAsJsonArray("image").get(0).getAsString();
            for (JsonElement e : variation.getAsJsonArray("attributes")) {
                String id = str(e.getAsJsonObject(), "id");
                String value = option(product, id, p.get("attribute_" + id), str(e.getAsJsonObject(), "option"));
                line.variation.add(obj("id", id, "name", id, "value", value, "value_id", value.toLowerCase().replace(' ', '-')));
            }
        }
        if (product.has("nyp") && product.get("nyp").getAsBoolean()) {
            if (p.get("nyp") == null || p.get("nyp").trim().isEmpty()) {
                throw new ApiError(400, "Please enter the price you want to pay.");
            }
            line.price = number(p.get("nyp"));
            if (line.price < number(str(product, "min_price"))) {
                throw new ApiError(400, "The lowest price is " + str(product, "min_price") + ".");
            }
        }
        line.key = Integer.toHexString((line.productId + "|" + line.variationId + "|" + line.variation + "|" + line.price).hashCode());
        double q = number(String.valueOf(p.get("quantity")));
        for (Line l : a.cart) {
            if (l.key.equals(line.key)) {
                q += l.quantity;
                line = l;
            }
        }
        if (q <= 0) {
            throw new ApiError(400, "Quantity must be above zero.");
        }
        checkQuantity(product, q);
        line.quantity = q;
        if (!a.cart.contains(line)) {
            a.cart.add(line);
        }
    }

    /** A variation attribute's value: the variation's own option, or, where that is "", the offered option sent. */
    private static String option(JsonObject product, String attribute, String given, String fixed) {
        String chosen = String.valueOf(given).replaceAll(SPECIAL, "");
        if (!fixed.isEmpty()) {
            if (given != null && !chosen.equalsIgnoreCase(fixed.replaceAll(SPECIAL, ""))) {
                throw new ApiError(400, "The chosen options don't match the product.");
            }
            return fixed;
        }
        for (JsonElement attr : product.getAsJsonArray("attributes_array")) {
            for (JsonElement o : attr.getAsJsonObject().getAsJsonArray("options")) {
                String name = str(o.getAsJsonObject(), "name");
                if (str(attr.getAsJsonObject(), "id").equals(attribute) && o.getAsJsonObject().get("is_variation").getAsBoolean()
                        && name.replaceAll(SPECIAL, "").equalsIgnoreCase(chosen)) {
                    return name;
                }
            }
        }
        throw new ApiError(400, "Please choose product options.");
    }

    private static void checkQuantity(JsonObject product, double q) {
        if (product.has("qty_enabled") && product.get("qty_enabled").getAsBoolean()) {
            double min = number(str(product, "qty_min")), max = number(str(product, "qty_max"));
            double steps = (q - min) / number(str(product, "qty_step"));
            if (q < min || q > max || Math.abs(steps - Math.round(steps)) > 1e-6) {
                throw new ApiError(400, str(product, "title") + " is sold in quantities from " + str(product, "qty_min")
                        + " to " + str(product, "qty_max") + " in steps of " + str(product, "qty_step") + ".");
            }
        }
    }

    private static double subtotal(Account a) {
        double sum = 0;
        for (Line l : a.cart) {
            sum += l.price * l.quantity;
        }
        return sum;
    }

    private double tax(double subtotal) {
        // Tax here is one flat rate from the seed, applied to the item subtotal, rounded to cents
        // and never charged on shipping. WooCommerce takes its tax rates from tax classes and the
        // customer's location.
        return Math.round(subtotal * seed.get("tax_rate").getAsDouble() * 100) / 100.0;
    }

    /** One package: the zone's methods (a zone without countries covers the rest) and the chosen one, else the first. */
    private JsonArray packages(Account a) {
        JsonObject zone = null;
        for (JsonElement z : seed.getAsJsonArray("shipping_zones")) {
            JsonArray countries = z.getAsJsonObject().getAsJsonArray("countries");
            // Only the country is matched, and a zone listed later that names the country replaces
            // an earlier match. WooCommerce also matches states and postcodes, and it takes the
            // first matching zone in its own order.
            if (zone == null && countries.size() == 0 || countries.toString().contains("\"" + a.country + "\"")) {
                zone = z.getAsJsonObject();
            }
        }
        JsonArray methods = new JsonArray();
        String chosen = null;
        for (JsonElement e : zone.getAsJsonArray("methods")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("min_amount") || subtotal(a) >= m.get("min_amount").getAsDouble()) {
                methods.add(obj("id", m.get("id"), "label", m.get("label"), "cost", m.get("cost"), "method_id", m.get("method_id")));
                if (chosen == null || str(m, "id").equals(a.chosen)) {
                    chosen = str(m, "id");
                }
            }
        }
        JsonArray packages = new JsonArray();
        packages.add(obj("index", 0, "methods", methods, "chosen", chosen));
        return packages;
    }

    /** The cost of the package's chosen method. */
    private static double fee(JsonArray packages) {
        JsonObject pack = packages.get(0).getAsJsonObject();
        for (JsonElement m : pack.getAsJsonArray("methods")) {
            if (str(m.getAsJsonObject(), "id").equals(str(pack, "chosen"))) {
                return number(str(m.getAsJsonObject(), "cost"));
            }
        }
        throw new ApiError(400, "No shipping method is available for your address.");
    }

    private JsonObject cartJson(Account a) {
        double subtotal = subtotal(a), count = 0;
        JsonArray items = new JsonArray();
        for (Line l : a.cart) {
            count += l.quantity;
            items.add(obj("key", l.key, "product_id", String.valueOf(l.productId), "variation_id", String.valueOf(l.variationId),
                    "product_title", l.title, "product_price", money(l.price), "featured_src", l.image,
                    "line_total", money(l.price * l.quantity), "quantity", l.quantity, "variation", l.variation));
        }
        JsonArray packages = packages(a);
        boolean shipping = !a.cart.isEmpty() && packages.get(0).getAsJsonObject().getAsJsonArray("methods").size() > 0;
        double fee = shipping ? fee(packages) : 0;
        // The coupon_discounted field is always an empty array here, so a cart never carries a
        // coupon, while WooCommerce carts can apply coupons.
        return obj("count", count == Math.rint(count) ? String.valueOf((long) count) : String.valueOf(count),
                "total", money(subtotal), "tax", money(tax(subtotal)), "currency", seed.get("currency"),
                "shipping_fee", shipping ? money(fee) : null, "order_total", money(subtotal + tax(subtotal) + fee),
                "can_proceed", !a.cart.isEmpty(), "error_message", a.cart.isEmpty() ? "Your cart is empty." : "",
                "show_shipping", shipping ? "1" : "0", "cart", items, "shipping", shipping ? packages : new JsonArray(),
                "coupon_discounted", new JsonArray());
    }

    /** A checkout form; a signed-in user's saved address fills the defaults. */
    JsonObject checkoutFields(String type, JsonObject user) {
        JsonElement fields = seed.getAsJsonObject("checkout_fields").get(String.valueOf(type));
        if (fields == null) {
            throw new ApiError(400, "Unknown checkout form: " + type);
        }
        JsonObject address = user == null ? null : user.getAsJsonObject(type + "_address");
        JsonArray items = new JsonArray();
        for (JsonElement e : fields.getAsJsonArray()) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                item.add(f.getKey(), f.getValue());
            }
            String saved = str(address, str(item, "id").replace(type + "_", ""));
            if (!saved.isEmpty()) {
                item.addProperty("default_value", saved);
            }
            items.add(item);
        }
        return obj("items", items);
    }

    private JsonObject checkout(JsonObject user, Map<String, String> p) {
        Account a = account(user);
        if (a.cart.isEmpty()) {
            throw new ApiError(400, "Your cart is empty.");
        }
        boolean different = "true".equals(p.get("ship_to_different_address"));
        JsonObject forms = seed.getAsJsonObject("checkout_fields");
        StringBuilder missing = new StringBuilder();
        require(forms.getAsJsonArray("billing"), p, missing);
        if (different) {
            require(forms.getAsJsonArray("shipping"), p, missing);
        }
        require(forms.getAsJsonArray("order"), p, missing);
        JsonObject gateway = null;
        for (JsonElement g : seed.getAsJsonArray("gateways")) {
            if (str(g.getAsJsonObject(), "id").equals(p.get("payment_method"))) {
                gateway = g.getAsJsonObject();
            }
        }
        if (gateway == null) {
            missing.append("Please choose a payment method.\n");
        } else {
            require(gateway.getAsJsonArray("fields"), p, missing);
        }
        if (seed.getAsJsonObject("terms").get("show").getAsInt() == 1 && !"true".equals(p.get("terms"))) {
            missing.append("Please accept the terms and conditions.\n");
        }
        if (missing.length() > 0) {
            throw new ApiError(400, missing.toString().trim());
        }
        String ship = different ? "shipping" : "billing";
        a.country = p.get(ship + "_country");
        double subtotal = subtotal(a), fee = fee(packages(a));
        JsonArray items = new JsonArray();
        for (Line l : a.cart) {
            StringBuilder name = new StringBuilder(l.title);
            for (JsonElement v : l.variation) {
                name.append(name.length() == l.title.length() ? " - " : ", ").append(str(v.getAsJsonObject(), "value"));
            }
            items.add(obj("name", name.toString(), "quantity", Math.round(l.quantity), "total", money(l.price * l.quantity)));
        }
        Order order = new Order();
        // Ids here are 1001 plus the number of orders placed so far. WooCommerce order ids come
        // from its database.
        int id = 1001 + orders.size();
        order.user = str(user, "user_login");
        order.key = "wc_order_" + UUID.randomUUID().toString().substring(0, 8);
        // Each order here stays pending: no payment is taken, no status change follows and no
        // stock is reduced. WooCommerce reduces stock when it processes a paid order.
        order.json = obj("id", id, "status", "pending", "payment_method", gateway.get("title"),
                "total", money(subtotal + tax(subtotal) + fee), "line_items", items);
        orders.put(id, order);
        a.cart.clear();
        return obj("result", "success", "order_id", id,
                "redirect", store.baseUrl() + "checkout/order-pay/" + id + "/?key=" + order.key);
    }

    /** Appends "<Label> is a required field." for each required field left empty (a state where the country has states). */
    private void require(JsonArray fields, Map<String, String> p, StringBuilder missing) {
        for (JsonElement e : fields) {
            JsonObject f = e.getAsJsonObject();
            String id = str(f, "id"), value = String.valueOf(p.get(id)).trim();
            boolean needed = f.has("required") && f.get("required").getAsBoolean();
            if (str(f, "type").equals("state")) {
                for (JsonElement c : seed.getAsJsonArray("countries")) {
                    if (str(c.getAsJsonObject(), "code").equals(p.get(id.replace("_state", "_country")))) {
                        needed &= c.getAsJsonObject().getAsJsonArray("states").size() > 0;
                    }
                }
            }
            if (needed && (p.get(id) == null || value.isEmpty() || str(f, "type").equals("checkbox") && !value.equals("true"))) {
                missing.append(str(f, "label")).append(" is a required field.\n");
            }
        }
    }

    /** The payment page of the order whose URL the body carries in Base64: links to order-received and cancel. */
    String redirect(JsonObject user, String body) {
        Matcher m;
        try {
            m = Pattern.compile("order-pay/(\\d+)/\\?key=(\\w+)").matcher(new String(Base64.getMimeDecoder().decode(body.trim()), "UTF-8"));
        } catch (Exception e) {
            throw new ApiError(400, "Bad payment request");
        }
        Order order = m.find() ? orders.get(Integer.parseInt(m.group(1))) : null;
        if (order == null || !order.key.equals(m.group(2)) || !order.user.equals(str(user, "user_login"))) {
            throw new ApiError(404, "Order not found");
        }
        String id = order.json.get("id").getAsString();
        // This payment page takes no payment. Pay now links straight to the order-received page,
        // where a WooCommerce gateway would first process the payment, and the cancel link passes
        // the order key as its _wpnonce.
        return "<html><body><h1>Pay for order #" + id + "</h1><p>" + str(order.json, "payment_method") + ": "
                + str(seed, "currency_format") + str(order.json, "total") + "</p><a href=\"" + store.baseUrl()
                + "checkout/order-received/" + id + "/?key=" + order.key + "\">Pay now</a> <a href=\"" + store.baseUrl()
                + "cart/?cancel_order=true&amp;order_id=" + id + "&amp;_wpnonce=" + order.key + "\">Cancel order</a></body></html>";
    }

    /** The seed's web pages (in-app page, terms). */
    String page(String path) {
        JsonElement html = seed.getAsJsonObject("html").get(path);
        return html == null ? null : html.getAsString();
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
