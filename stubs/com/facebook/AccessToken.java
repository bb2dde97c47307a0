// Plain stand-in for the Facebook SDK's access token (the sign-in service is not rebuilt here).
// Nothing creates a token by itself: a run or test gives one with setCurrentAccessToken.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }
}
