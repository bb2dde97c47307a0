package com.drarelin.api.models;

import java.io.Serializable;

/**
 * What every answer of the store carries: an error object when the request failed.
 */
public class BaseResponse implements Serializable {
    /** Error code for a wrong password or an invalid user key. */
    public static final int AUTH_ERROR = 401;

    public ApiError error;

    public static class ApiError implements Serializable {
        public int code;
        public String message;
    }

    public boolean hasError() {
        return error != null;
    }

    public boolean hasAuthError() {
        return error != null && error.code == AUTH_ERROR;
    }

    public String getReadableError() {
        return error == null || error.message == null ? "" : error.message;
    }
}
