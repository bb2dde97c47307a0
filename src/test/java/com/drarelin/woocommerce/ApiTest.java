package com.drarelin.woocommerce;

import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.BaseResponse;
import com.drarelin.api.models.Product;
import com.drarelin.api.models.UserModel;
import com.drarelin.api.models.cart.Cart;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.DBHandlers.WishList;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The API client, its error rules and the local storage, against the store server. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest extends StoreTest {

    /** Enqueues the call as the screens do and waits for its answer on the main looper. */
    private static <T> T answer(Call<T> call) throws Exception {
        final AtomicReference<T> body = new AtomicReference<>();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Response<T> response, Retrofit retrofit) {
                body.set(response.body());
            }

            @Override
            public void onFailure(Throwable t) {
                failure.set(t);
            }
        });
        await(() -> body.get() != null || failure.get() != null);
        assertEquals(null, failure.get());
        return body.get();
    }

    @Test
    public void signedInUserReadsCart() throws Exception {
        signIn("jane", "secret1");
        assertTrue(SettingsRecord.isLoggedIn());
        assertEquals("jane@example.com", Utils.getUserData().user_email);

        HashMap<String, String> item = new HashMap<>();
        item.put("product_id", "14");
        item.put("quantity", "2.0");
        assertFalse(answer(WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).AddToCart(item)).hasError());

        Cart.CartResponse cart = answer(WooCommerceAPI.getInstance().getApiService(Utils.getUserData())
                .GetCart(new HashMap<String, String>()));
        assertFalse(cart.getReadableError(), cart.hasError());
        assertEquals(1, cart.cart.size());
        assertEquals("Wool Socks", cart.cart.get(0).product_title);
        assertEquals(2f, cart.cart.get(0).quantity, 0f);
        assertEquals(12.0, Double.parseDouble(cart.total), 0.001);
    }

    @Test
    public void authErrorsAreTold() throws Exception {
        UserModel wrong = answer(WooCommerceAPI.getInstance().getApiService().loginUser("jane", "nope"));
        assertTrue(wrong.hasError());
        assertTrue(wrong.hasAuthError());
        assertFalse(wrong.getReadableError().isEmpty());

        UserModel stale = new UserModel();
        stale.auth_key = "stale";
        stale.auth_secret = "stale";
        Cart.CartResponse cart = answer(WooCommerceAPI.getInstance().getApiService(stale)
                .GetCart(new HashMap<String, String>()));
        assertTrue(cart.hasAuthError());
        assertTrue(cart.getReadableError().contains(RuntimeEnvironment.getApplication().getString(R.string.key_invalid)));

        BaseResponse other = new Gson().fromJson("{\"error\":{\"code\":400,\"message\":\"Bad\"}}", BaseResponse.class);
        assertTrue(other.hasError());
        assertFalse(other.hasAuthError());
        BaseResponse fine = new Gson().fromJson("{}", BaseResponse.class);
        assertFalse(fine.hasError());
        assertEquals("", fine.getReadableError());
    }

    @Test
    public void currencyComesFromStoredFormat() {
        assertEquals("", Utils.getCurrency());
        SettingsRecord.UpdateCurrency("&#36;");
        assertEquals("$", Utils.getCurrency());
        SettingsRecord.UpdateCurrency("&euro;");
        assertEquals("\u20ac", Utils.getCurrency());
    }

    @Test
    public void settingsKeepUserAndMenuVersion() {
        assertFalse(SettingsRecord.isLoggedIn());
        assertEquals("", SettingsRecord.getUseAuthKey());
        UserModel user = new UserModel();
        user.user_email = "jane@example.com";
        user.auth_key = "k1";
        user.auth_secret = "s1";
        SettingsRecord.SaveUser(user);
        assertTrue(SettingsRecord.isLoggedIn());
        assertEquals("k1", SettingsRecord.getUseAuthKey());
        assertEquals("s1", SettingsRecord.getUseAuthSecret());
        assertEquals("jane@example.com", SettingsRecord.getUser().user_email);
        SettingsRecord.DeleteUser();
        assertFalse(SettingsRecord.isLoggedIn());

        user.auth_key = "";
        SettingsRecord.SaveUser(user);
        assertFalse(SettingsRecord.isLoggedIn());

        assertEquals(null, SettingsRecord.getVersion());
        SettingsRecord.UpdateVersion("2");
        SettingsRecord.UpdateVersion("3");
        assertEquals("3", SettingsRecord.getVersion());
    }

    @Test
    public void wishListStoresEachProductOnce() {
        Product a = new Product();
        a.id = 5;
        a.title = "Mug";
        Product b = new Product();
        b.id = 7;
        WishList.add(a);
        WishList.add(a);
        WishList.add(b);
        List<Product> stored = WishList.getAll();
        assertEquals(2, stored.size());
        assertEquals("Mug", stored.get(0).title);

        WishList.deleteItem(5);
        stored = WishList.getAll();
        assertEquals(1, stored.size());
        assertEquals(7, stored.get(0).id);
    }
}
