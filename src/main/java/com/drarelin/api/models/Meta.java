package com.drarelin.api.models;

public class Meta extends BaseResponse {
    /** Currency symbol, possibly HTML-encoded, e.g. "&#36;". */
    public String currency_format;
}
