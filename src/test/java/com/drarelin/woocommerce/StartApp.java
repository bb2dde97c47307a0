package com.drarelin.woocommerce;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarelin.woocommerce.Common.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import store.StoreServer;

/**
 * The app's start under Robolectric (README: "Start the app"), not part of the test run: starts the
 * store server from stubs/ (port from -Dstore.port, default a free one), points the API setting at
 * it, launches MainActivity and prints what the screen shows once the store's answers have come in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StoreServer server = StoreServer.start(Integer.getInteger("store.port", 0));
        Settings.BASE_URL = server.baseUrl();
        System.out.println("Store server at " + server.baseUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        String screen = "";
        long quiet = System.currentTimeMillis() + 1000, end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < Math.min(quiet, end)) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            String now = dump(root, new StringBuilder(), "").toString();
            if (!now.equals(screen)) {
                screen = now;
                quiet = System.currentTimeMillis() + 1000;
            }
        }
        System.out.println("MainActivity shows:\n" + screen);
        server.stop();
    }

    /** The texts of the visible views, indented by depth. */
    private static StringBuilder dump(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out, indent + "  ");
            }
        }
        return out;
    }
}
