/*
 * Models the payment step of checkout: a nonce, the available gateways, the customer with billing
 * and shipping addresses, and terms settings. Each gateway describes its inputs with
 * CheckoutField.Item, so gateway fields share the checkout form's field schema.
 */
package com.drarelin.api.models;

import com.drarelin.api.models.orders.BillingAddress;
import com.drarelin.api.models.orders.ShippingAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Payment extends BaseResponse implements Serializable {
    public String _wpnonce;
    /**
     * Unlike gateway.fields, gateways has no initializer, so it stays null until assigned.
     */
    public List<gateway> gateways;
    public Customer customer;
    public term terms;

    public class gateway implements Serializable {
        public String id;
        public String title;
        public String description;
        public String order_button_text;
        public String icon;
        public List<CheckoutField.Item> fields = new ArrayList<CheckoutField.Item>();
    }

    public class Customer implements Serializable {
        public int id;
        public String username;
        public String first_name;
        public String last_name;
        public String email;
        public BillingAddress billing_address;
        public ShippingAddress shipping_address;
    }

    public class term implements Serializable {
        /**
         * checked and show are ints, not booleans, and nothing here gives their values a meaning.
         */
        public int checked;
        public String link;
        public int show;
    }

}
