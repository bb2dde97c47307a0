/*
 * Models an order as the order route returns it: id, status, total and line items, each with a
 * name, a quantity and a line total. Response wraps the order together with the error object.
 */
package com.drarelin.api.models.orders;

import com.drarelin.api.models.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class Order {
    public int id;
    public String status;
    public String total;
    public List<Item> line_items = new ArrayList<>();

    public static class Item {
        public String name;
        public int quantity;
        public String total;
    }

    public static class Response extends BaseResponse {
        public Order order;
    }
}
