package com.drarelin.api.models.orders;

import java.io.Serializable;

public class BillingAddress extends ShippingAddress implements Serializable {
    public String email;
    public String phone;
}
