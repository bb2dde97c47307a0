package com.drarelin.woocommerce.ViewModels;

import android.databinding.ObservableArrayList;

import com.drarelin.api.models.Product;

/**
 * A titled row of products, such as a widget of a page or a product's related products.
 */
public class ProductCarouselModel {
    public String title;
    public final ObservableArrayList<Product> items = new ObservableArrayList<>();
}
