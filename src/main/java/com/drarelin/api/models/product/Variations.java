/*
 * One variation of a variable product: its prices, images and attribute values. Option is an
 * attribute choice that shows as its name in spinners.
 */
package com.drarelin.api.models.product;

import com.drarelin.api.models.VariationVal;

import java.util.ArrayList;
import java.util.List;

public class Variations {
    public int id;
    public String price;
    public String regular_price;
    public String sale_price;
    public List<String> image = new ArrayList<>();
    public List<VariationVal> attributes = new ArrayList<>();

    public static class Option {
        public String name;
        public boolean is_variation;

        /** The text the spinner shows and sends. */
        @Override
        public String toString() {
            return name;
        }
    }
}
