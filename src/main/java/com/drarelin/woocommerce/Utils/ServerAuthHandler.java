package com.drarelin.woocommerce.Utils;

import android.app.Activity;

/**
 * Server-side auth for the sign-in screen's Google client, kept with the activity it serves. The
 * screen creates it; nothing in the app calls it further.
 */
public class ServerAuthHandler {
    public ServerAuthHandler(Activity activity) {
    }
}
