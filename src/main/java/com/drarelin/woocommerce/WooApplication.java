/*
 * Initializes ActiveAndroid for the app's database models when the process starts, then builds the
 * easyprefs Prefs, named after the package.
 */
package com.drarelin.woocommerce;

import android.app.Application;
import android.content.ContextWrapper;

import com.activeandroid.ActiveAndroid;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * Opens the app's local storage and preferences.
 */
public class WooApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any SettingsRecord or WishList query.
        ActiveAndroid.initialize(this);
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
    }
}
