package com.drarelin.api;

import com.drarelin.api.models.BaseResponse;
import com.drarelin.woocommerce.Common.StringList;
import com.google.gson.Gson;

import retrofit.Response;

/**
 * Reads the store's message from the body of an unsuccessful response.
 */
public class ResponseErrorHandler {

    public static String getErrorMessage(Response<?> response) {
        try {
            String body = response.errorBody().string();
            try {
                BaseResponse error = new Gson().fromJson(body, BaseResponse.class);
                if (error != null && error.hasError()) {
                    return error.getReadableError();
                }
            } catch (RuntimeException notJson) {
                // a plain-text body is the message itself
            }
            return body.isEmpty() ? StringList.getErrorString() : body;
        } catch (Exception e) {
            return StringList.getErrorString();
        }
    }
}
