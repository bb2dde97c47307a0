package com.drarelin.api.models.orders;

import com.drarelin.api.models.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class Order {
    public int id;
    public String status;
    public String created_at;
    public String payment_method;
    public String shipping_total;
    public String total;
    public BillingAddress billing_address;
    public ShippingAddress shipping_address;
    public List<Item> line_items = new ArrayList<>();

    public static class Item {
        public String product_id;
        public String name;
        public int quantity;
        public String total;
    }

    public static class Response extends BaseResponse {
        public Order order;
    }
}
