/*
 * Models the store's product JSON as Gson fills it: plain fields for the list and detail screens,
 * and wrapper answers for one product, a product list and a widget page. Lists start empty, so an
 * array missing from the JSON reads as an empty list rather than null.
 */
package com.drarelin.api.models;

import com.drarelin.api.models.product.VariationAttr;
import com.drarelin.api.models.product.Variations;

import java.util.ArrayList;
import java.util.List;

public class Product {
    public int id;
    public String title;
    /** "simple" or "variable". */
    public String type;
    public String permalink;
    public String price;
    public String regular_price;
    public String sale_price;
    public String description;
    public String sku;
    public String average_rating;
    public int rating_count;
    public boolean in_stock;
    public String featured_src;
    /** Name your price. */
    public Boolean nyp;
    public Boolean qty_enabled;
    /**
     * The quantity limits and step arrive as strings.
     */
    public String qty_min;
    public String qty_max;
    public String qty_step;
    public List<String> images = new ArrayList<>();
    public List<AttributeVal> attributes = new ArrayList<>();
    /**
     * Holds the VariationAttr entries behind the variation choices, while attributes holds the
     * values the specs list shows.
     */
    public List<VariationAttr> attributes_array = new ArrayList<>();
    public List<Variations> variations = new ArrayList<>();
    /**
     * Related products use the same model, nested.
     */
    public List<Product> related_products = new ArrayList<>();

    public static class SingleResponse extends BaseResponse {
        public Product product;
    }

    public static class Response extends BaseResponse {
        public List<Product> products = new ArrayList<>();
    }

    /** A widget page: titled rows of products. */
    public static class Page extends BaseResponse {
        public List<Widget> widgets = new ArrayList<>();
    }

    public static class Widget {
        public String title;
        public List<Product> products = new ArrayList<>();
    }
}
