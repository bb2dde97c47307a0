package com.drarelin.woocommerce;

import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.UserModel;
import com.drarelin.woocommerce.Common.Settings;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;

import store.StoreServer;

/**
 * Base of the tests: a fresh store server from stubs/ for each test, with the app's API setting
 * pointed at it.
 */
public abstract class StoreTest {
    protected StoreServer server;

    @Before
    public void startStore() throws IOException {
        server = StoreServer.start(0);
        Settings.BASE_URL = server.baseUrl();
    }

    @After
    public void stopStore() {
        server.stop();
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
}
