/*
 * Models the cart response: totals, tax and currency as strings, whether checkout may proceed with
 * an error message, line items with their variations, shipping packages with their methods and
 * chosen option, and applied coupons. Only CartResponse is static; the other nested classes are
 * inner classes, so building one directly needs an enclosing Cart.
 */
package com.drarelin.api.models.cart;

import com.drarelin.api.models.BaseResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Cart implements Serializable {
    public class method implements Serializable {
        public String id;
        public String label;
        public String cost;
        public String method_id;
    }

    public class shipping implements Serializable {
        public int index;
        public List<method> methods;
        public String chosen;
    }

    public static class CartResponse extends BaseResponse implements Serializable {
        public String count;
        public String total;
        public String tax;
        public String currency;
        public String order_total;
        public Boolean can_proceed;
        public String error_message;
        public String shipping_fee;
        public List<Item> cart;
        public String show_shipping;
        public List<shipping> shipping;
        /**
         * This is a string-to-string map, separate from the Variation list each Item carries.
         */
        public HashMap<String,String> variation;
        public List<coupons> coupon_discounted;
    }

    public class Item implements Serializable {
        /**
         * quantity is a float while prices and totals are strings, so arithmetic across them needs
         * parsing first.
         */
        public float quantity;
        public String product_id;
        public String product_title;
        public String product_price;
        public String featured_src;
        public String line_total;
        public String key;
        public List<Variation> variation;
        public String variation_id;
    }

    public class Variation implements Serializable {
        public String id;
        public String name;
        public String value;
        public String value_id;
    }

    public class coupons implements Serializable {
        public String coupon;
        public float discount;
    }

}
