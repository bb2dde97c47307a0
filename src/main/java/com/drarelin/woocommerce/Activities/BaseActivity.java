package com.drarelin.woocommerce.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drarelin.api.models.Product;
import com.drarelin.woocommerce.DBHandlers.WishList;
import com.drarelin.woocommerce.Fragments.ProductListFragment;
import com.drarelin.woocommerce.R;
import com.quinny898.library.persistentsearch.SearchBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of every activity: the toolbar, the search box of screens that have one, and the actions
 * the menus share (search, cart, wishlist, up).
 */
public class BaseActivity extends AppCompatActivity {
    public Toolbar mToolbar;
    /** Set by screens with a search box before init(). */
    public SearchBox search;
    /** False hides the options menu. */
    public boolean has_opt = true;
    /** The cart action's view, when the menu has one. */
    public View target;
    public SearchView searchViewAction;

    /** Wires the search box: a submitted term lists its products in R.id.container. */
    public void init() {
        search.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearch(String term) {
                HashMap<String, String> query = new HashMap<>();
                query.put("search", term);
                closeSearch();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ProductListFragment.newInstance(query)).commit();
            }
        });
    }

    public void closeSearch() {
        search.hideCircularly(this);
    }

    /** Opens a product's page with what it shows before its details arrive. */
    public void openProduct(Product product) {
        Bundle data = new Bundle();
        data.putString("Title", product.title);
        data.putString("Price", product.price);
        data.putString("RegularPrice", product.regular_price);
        data.putString("Rating", product.average_rating);
        data.putInt("RatingCount", product.rating_count);
        data.putString("SalePrice", product.sale_price);
        data.putBoolean("instock", product.in_stock);
        startActivity(new Intent(this, ItemDetailActivity.class)
                .putExtra("productId", String.valueOf(product.id))
                .putExtra("productData", data));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                search.revealFromMenuItem(R.id.action_search, this);
                return true;
            case R.id.action_cart:
                startActivity(new Intent(this, CartActivity.class));
                return true;
            case R.id.action_wishlist:
                showWishList();
                return true;
            case android.R.id.home:
                // Screens that already went back themselves are finishing.
                if (!isFinishing()) {
                    onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showWishList() {
        final List<Product> products = WishList.getAll();
        List<CharSequence> titles = new ArrayList<>();
        for (Product product : products) {
            titles.add(Html.fromHtml(product.title));
        }
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this).title(R.string.wishlist_title);
        if (products.isEmpty()) {
            dialog.content(R.string.wishlist_empty);
        } else {
            dialog.items(titles).itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    openProduct(products.get(which));
                }
            });
        }
        dialog.show();
    }
}
