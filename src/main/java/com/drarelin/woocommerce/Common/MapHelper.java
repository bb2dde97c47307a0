package com.drarelin.woocommerce.Common;

import java.util.HashMap;

/**
 * Builds the queries of ApiService.ProductList.
 */
public class MapHelper {

    /** A category's product list; the name is for the screen's title. */
    public static HashMap<String, String> cat(String id, String name) {
        HashMap<String, String> query = new HashMap<>();
        query.put("category", id);
        query.put("category_name", name);
        return query;
    }
}
