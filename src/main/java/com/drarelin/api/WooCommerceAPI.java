/*
 * Keeps one shared instance, but every getApiService call builds a new Retrofit ApiService. Each
 * service gets an OkHttp interceptor that rewrites every outgoing URL to add the api key pair.
 * When the given user has an auth_key, the interceptor also adds the user's key pair. Public calls
 * use getApiService(), and signed-in screens pass Utils.getUserData().
 */
package com.drarelin.api;

import com.drarelin.api.models.UserModel;
import com.drarelin.woocommerce.Common.Settings;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Builds the store's ApiService at Settings.BASE_URL, adding the api keys (and a user's keys) to
 * every request.
 */
public class WooCommerceAPI {
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String API_SECRET = "YOUR_API_SECRET";
    private static WooCommerceAPI instance;

    /**
     * The method is synchronized, so callers on different threads share one instance.
     */
    public static synchronized WooCommerceAPI getInstance() {
        if (instance == null) {
            instance = new WooCommerceAPI();
        }
        return instance;
    }

    public ApiService getApiService() {
        return getApiService(null);
    }

    /** A null user, or one without keys, sends only the api keys. */
    public ApiService getApiService(final UserModel user) {
        // A fresh client per service lets the interceptor capture this call's user, so a service
        // built for one user only sends that user's keys.
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                HttpUrl.Builder url = chain.request().httpUrl().newBuilder()
                        .addQueryParameter("api_key", API_KEY)
                        .addQueryParameter("api_secret", API_SECRET);
                // The user pair is added only when auth_key is set, for example after a login
                // whose UserModel carried keys.
                if (user != null && user.auth_key != null) {
                    url.addQueryParameter("user_auth_key", user.auth_key)
                            .addQueryParameter("user_auth_secret", user.auth_secret);
                }
                // Only the URL changes; the request's method, headers and body are copied by
                // newBuilder.
                return chain.proceed(chain.request().newBuilder().url(url.build()).build());
            }
        });
        return new Retrofit.Builder()
                .baseUrl(Settings.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
