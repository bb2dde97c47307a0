package com.drarelin.api.models;

public class CheckoutResponse extends BaseResponse {
    /** "success" when the order was created. */
    public String result;
    public int order_id;
    /** The payment page of the order. */
    public String redirect;
}
