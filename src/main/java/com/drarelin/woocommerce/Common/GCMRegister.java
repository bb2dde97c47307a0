package com.drarelin.woocommerce.Common;

import android.app.Activity;
import android.util.Log;

import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.GCMResponse;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Registers the device for push notifications: gets the device token from the push service (off
 * the main thread, as the service requires) and sends it to the store, with the user's keys when
 * signed in.
 */
public class GCMRegister {
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String TAG = "GCMRegister";

    public GCMRegister(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = InstanceID.getInstance(activity).getToken(SENDER_ID, "GCM");
                    WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).RegisterPush(token)
                            .enqueue(new Callback<GCMResponse>() {
                                @Override
                                public void onResponse(Response<GCMResponse> response, Retrofit retrofit) {
                                    if (!response.isSuccess() || response.body().hasError()) {
                                        Log.e(TAG, "push token not registered");
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Log.e(TAG, "push token not registered", t);
                                }
                            });
                } catch (IOException e) {
                    Log.e(TAG, "no push token", e);
                }
            }
        }).start();
    }
}
