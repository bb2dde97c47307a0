/*
 * Models the shipping_methods answer: for each package, its index, the methods offered (each with
 * id, label and cost), and the chosen value.
 */
package com.drarelin.api.models;

import java.util.ArrayList;
import java.util.List;

public class Shipping {
    public static class Response extends BaseResponse {
        /** One entry per shipping package. */
        public List<shipping> shipping = new ArrayList<>();
    }

    public static class shipping {
        public int index;
        public List<method> methods = new ArrayList<>();
        public String chosen;
    }

    public static class method {
        public String id;
        public String label;
        public String cost;
    }
}
