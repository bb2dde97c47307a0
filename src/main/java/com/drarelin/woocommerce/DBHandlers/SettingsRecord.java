/*
 * Keeps named settings as text rows in the ActiveAndroid "Settings" table, one row per name: get
 * reads a row's value by name, and put overwrites that row or creates it. The user is stored as
 * Gson JSON and read back by getUser, which isLoggedIn and the auth key and secret getters build
 * on. The menu version and the currency format are plain strings.
 */
package com.drarelin.woocommerce.DBHandlers;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.drarelin.api.models.UserModel;
import com.google.gson.Gson;

/**
 * Stored settings, one row per name: the signed-in user, the menu version and the currency format.
 */
@Table(name = "Settings")
public class SettingsRecord extends Model {
    private static final String USER = "user";
    private static final String MENU_VERSION = "menu_version";
    private static final String CURRENCY = "currency";

    @Column(name = "name")
    public String name;

    @Column(name = "value")
    public String value;

    /**
     * Returns null when no row has this name, which callers read as never stored.
     */
    private static String get(String name) {
        SettingsRecord record = new Select().from(SettingsRecord.class).where("name = ?", name).executeSingle();
        return record == null ? null : record.value;
    }

    /**
     * The existing row is looked up first, so repeated saves overwrite one row per name instead of
     * adding duplicates; the name is set only on a new row.
     */
    private static void put(String name, String value) {
        SettingsRecord record = new Select().from(SettingsRecord.class).where("name = ?", name).executeSingle();
        if (record == null) {
            record = new SettingsRecord();
            record.name = name;
        }
        record.value = value;
        record.save();
    }

    public static void SaveUser(UserModel user) {
        put(USER, new Gson().toJson(user));
    }

    /** The signed-in user, or null. */
    public static UserModel getUser() {
        String json = get(USER);
        return json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    /**
     * Removing the row makes getUser return null and isLoggedIn return false afterwards.
     */
    public static void DeleteUser() {
        new Delete().from(SettingsRecord.class).where("name = ?", USER).execute();
    }

    public static boolean isLoggedIn() {
        UserModel user = getUser();
        // Signed in means a stored user with a nonempty auth key, so a user saved with an empty
        // key counts as signed out.
        return user != null && user.auth_key != null && !user.auth_key.equals("");
    }

    public static String getUseAuthKey() {
        UserModel user = getUser();
        // Returns an empty string rather than null when there is no user or no key, so callers can
        // pass it on directly.
        return user == null || user.auth_key == null ? "" : user.auth_key;
    }

    public static String getUseAuthSecret() {
        UserModel user = getUser();
        return user == null || user.auth_secret == null ? "" : user.auth_secret;
    }

    /** The stored menu's version, or null before a menu was stored. */
    public static String getVersion() {
        return get(MENU_VERSION);
    }

    public static void UpdateVersion(String version) {
        put(MENU_VERSION, version);
    }

    public static String getCurrency() {
        return get(CURRENCY);
    }

    public static void UpdateCurrency(String currencyFormat) {
        put(CURRENCY, currencyFormat);
    }
}
