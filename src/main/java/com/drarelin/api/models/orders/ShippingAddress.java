package com.drarelin.api.models.orders;

import java.io.Serializable;

public class ShippingAddress implements Serializable {
    public String first_name;
    public String last_name;
    public String company;
    public String address_1;
    public String address_2;
    public String city;
    public String state;
    public String postcode;
    public String country;
}
