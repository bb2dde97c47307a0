package com.drarelin.woocommerce.DBHandlers;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.drarelin.api.models.Product;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Products the user keeps in the local wishlist, stored as the store sent them.
 */
@Table(name = "WishList")
public class WishList extends Model {
    @Column(name = "product_id")
    public Integer productId;

    @Column(name = "product")
    public String product;

    /** Stores the product, replacing an earlier copy of it. */
    public static void add(Product product) {
        deleteItem(product.id);
        WishList item = new WishList();
        item.productId = product.id;
        item.product = new Gson().toJson(product);
        item.save();
    }

    public static void deleteItem(int productId) {
        new Delete().from(WishList.class).where("product_id = ?", productId).execute();
    }

    /** The stored products, oldest first. */
    public static List<Product> getAll() {
        List<WishList> items = new Select().from(WishList.class).orderBy("Id").execute();
        List<Product> products = new ArrayList<>();
        for (WishList item : items) {
            products.add(new Gson().fromJson(item.product, Product.class));
        }
        return products;
    }
}
