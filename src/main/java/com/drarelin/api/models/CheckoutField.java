/*
 * Describes the fields of a checkout form as a list of items, each with its label, input type,
 * length limit, required flag, default, selectable options and validation rules, plus maps for any
 * properties not captured by a named field.
 */
package com.drarelin.api.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckoutField extends BaseResponse {
    public List<Item> items = new ArrayList<Item>();

    /**
     * Item is an inner class, not a static one, so building one directly needs an enclosing
     * CheckoutField. Payment.gateway reuses it for each gateway's input fields.
     */
    public class Item implements Serializable {
        public String id;
        public String label;
        public String type;
        public int maxlength;
        public Boolean required;
        public Boolean clear;
        public String placeholder;
        public String description;
        public String default_value;

        public List<Country.country> options = new ArrayList<Country.country>();
        public List<String> validate = new ArrayList<String>();
        public List<String> _class = new ArrayList<String>();

        public Map<String,Object> additionalProperties = new HashMap<String, Object>();
    }
    public Map<String,Object> additionalProperties = new HashMap<String, Object>();

}
