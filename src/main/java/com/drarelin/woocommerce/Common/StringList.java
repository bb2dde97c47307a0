package com.drarelin.woocommerce.Common;

/**
 * Messages shown when a request fails without a message from the store.
 */
public class StringList {
    public static final String Error1001 = "Error 1001: the store's answer could not be read.";

    public static String getErrorString() {
        return "Something went wrong, please try again.";
    }

    public static String getConnectionString() {
        return "Please check your internet connection.";
    }
}
