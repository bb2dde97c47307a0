package com.drarelin.woocommerce.Common;

import com.drarelin.woocommerce.R;

/**
 * The app's settings: plain static fields, so runs and tests can change them.
 */
public class Settings {
    /** The store's base URL; runs and tests point it at the local store server. */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    public static boolean DISPLAY_SHIPPING_METHODS = true;
    public static boolean DISPLAY_SHIP_DIFFERENT_ADDR = true;
    public static boolean DISPLAY_PRODUCT_SPECS = true;
    public static boolean ENABLE_WISHLIST = true;
    public static boolean ENABLE_PRODUCT_SHARE = true;
    public static boolean ENABLE_PUSH_NOTIFICATION = true;
    public static boolean TOAST_ORDER_COMPLETE = true;

    public static boolean FORCE_LANGUAGE = false;
    public static String LANGUAGE = "en";

    public static boolean ENABLE_LOGIN_SIGNUP_LOGO = true;
    public static int LOGIN_SIGNUP_LOGO = R.drawable.login_signup_logo;
    public static int NAV_HEADER = R.drawable.nav_header_image;
}
