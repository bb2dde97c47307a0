package com.drarelin.woocommerce;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.drarelin.api.ApiService;
import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.UserModel;
import com.drarelin.api.models.cart.Cart;
import com.drarelin.woocommerce.Common.Settings;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpServer;

import okio.Okio;
import store.StoreServer;

import static org.junit.Assert.assertFalse;

/**
 * Base of the tests: a fresh store server from stubs/ for each test, with the app's API setting
 * pointed at it.
 */
public abstract class StoreTest {
    protected StoreServer server;
    private HttpServer front;

    @Before
    public void startStore() throws IOException {
        server = StoreServer.start(0);
        Settings.BASE_URL = server.baseUrl();
    }

    @After
    public void stopStore() {
        server.stop();
        if (front != null) {
            front.stop(0);
        }
    }

    /**
     * Points the app at a front of the store that fails the given routes (such as "/countries"):
     * with HTTP 500 and the body "Store is down", or, when dropped, by closing the connection
     * unanswered. Every other request goes through to the store.
     */
    protected void failRoutes(final boolean dropped, String... routes) throws IOException {
        final List<String> failing = Arrays.asList(routes);
        if (front != null) {
            front.stop(0);
        }
        front = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        front.createContext("/", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            byte[] answer = "Store is down".getBytes("UTF-8");
            int status = 500;
            if (failing.contains(Uri.parse("?" + query).getQueryParameter("wooapp-api-route"))) {
                if (dropped) {
                    ex.close();
                    return;
                }
            } else {
                HttpURLConnection store = (HttpURLConnection) new URL(server.baseUrl() + "?" + query).openConnection();
                store.setRequestMethod(ex.getRequestMethod());
                byte[] body = Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray();
                if (body.length > 0) {
                    store.setDoOutput(true);
                    store.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                    store.getOutputStream().write(body);
                }
                status = store.getResponseCode();
                answer = Okio.buffer(Okio.source(status < 400 ? store.getInputStream() : store.getErrorStream())).readByteArray();
                ex.getResponseHeaders().set("Content-Type", store.getContentType());
            }
            ex.sendResponseHeaders(status, answer.length);
            OutputStream out = ex.getResponseBody();
            out.write(answer);
            out.close();
        });
        front.start();
        Settings.BASE_URL = "http://127.0.0.1:" + front.getAddress().getPort() + "/";
    }

    /** Runs the main looper, where the API's callbacks arrive, until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the store");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs in through the store's login route and saves the user as SignInFragment does. */
    protected static UserModel signIn(String username, String password) throws IOException {
        UserModel user = WooCommerceAPI.getInstance().getApiService().loginUser(username, password).execute().body();
        if (user == null || user.hasError()) {
            throw new AssertionError("sign-in failed: " + (user == null ? "no answer" : user.getReadableError()));
        }
        SettingsRecord.SaveUser(user);
        return user;
    }

    /** The API as the screens call it, for the stored user if there is one. */
    protected static ApiService api() {
        return WooCommerceAPI.getInstance().getApiService(Utils.getUserData());
    }

    /** Adds one of the product, or of its variation when given, to the stored user's cart. */
    protected static void addToCart(String productId, String variationId) throws IOException {
        Map<String, String> post = new HashMap<>();
        post.put("product_id", productId);
        post.put("quantity", "1.0");
        if (variationId != null) {
            post.put("variation_id", variationId);
        }
        Cart.CartResponse added = api().AddToCart(post).execute().body();
        assertFalse(added.getReadableError(), added.hasError());
    }

    /** The stored user's cart as the store holds it. */
    protected static List<Cart.Item> serverCart() throws IOException {
        return api().GetCart(new HashMap<String, String>()).execute().body().cart;
    }

    /** The text of the snackbar the activity shows, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = (TextView) activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
