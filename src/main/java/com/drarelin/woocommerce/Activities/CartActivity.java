/*
 * Loads the cart on create and after each removal through CartResult. CartResult hands the body to
 * updateItem for the totals and visibility, then rebuilds the list adapter from the new items. The
 * adapter gets this activity as its CartListener, through which removeItem and updateItem are
 * reached. cartResponse keeps the last error-free answer, and the checkout button reads it.
 */
package com.drarelin.woocommerce.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.cart.Cart;
import com.drarelin.woocommerce.Adapters.CartProductListAdapter;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.R;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The signed-in user's cart: rows with quantity buttons, the totals, and checkout, which opens the
 * wizard only when the store says the cart can proceed, else shows the store's reason.
 */
public class CartActivity extends BaseActivity implements CartProductListAdapter.CartListener {

    ListView lv_cart;
    TextView tv_cart_empty, tv_cart_total, tv_cart_tax, tv_cart_shipping, tv_order_total;
    View ll_cart_totals, btn_checkout;
    /**
     * The last error-free cart answer; it stays null until the first one arrives.
     */
    Cart.CartResponse cartResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.menu_cart);

        lv_cart = (ListView) findViewById(R.id.lv_cart);
        tv_cart_empty = (TextView) findViewById(R.id.tv_cart_empty);
        ll_cart_totals = findViewById(R.id.ll_cart_totals);
        tv_cart_total = (TextView) findViewById(R.id.tv_cart_total);
        tv_cart_tax = (TextView) findViewById(R.id.tv_cart_tax);
        tv_cart_shipping = (TextView) findViewById(R.id.tv_cart_shipping);
        tv_order_total = (TextView) findViewById(R.id.tv_order_total);

        btn_checkout = findViewById(R.id.btn_checkout);
        btn_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boolean.TRUE.equals treats a null can_proceed as false, so the Snackbar with the
                // store's reason shows instead.
                if (Boolean.TRUE.equals(cartResponse.can_proceed)) {
                    startActivity(new Intent(CartActivity.this, WizCheckout.class));
                } else {
                    Snackbar.make(lv_cart, cartResponse.error_message, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // A signed-in call, so the user's keys make the store return this user's cart. The empty
        // map sends no shipping method choices.
        WooCommerceAPI.getInstance().getApiService(Utils.getUserData())
                .GetCart(new HashMap<String, String>()).enqueue(new CartResult());
    }

    @Override
    public void removeItem(Cart.Item item) {
        // The answer is the whole cart after the removal, so it goes through CartResult just like
        // the first load.
        WooCommerceAPI.getInstance().getApiService(Utils.getUserData())
                .RemoveCartItem(item.key).enqueue(new CartResult());
    }

    /**
     * Shows a cart answer's totals; an invalid user key signs the user out to the login screen.
     */
    @Override
    public void updateItem(Cart.CartResponse response) {
        if (response.hasError()) {
            // The match is on the message containing the key_invalid string, not on the error
            // code.
            if (response.getReadableError().contains(getString(R.string.key_invalid))) {
                // The stored user is deleted, then login opens and this screen finishes, so Back
                // does not return to it.
                SettingsRecord.DeleteUser();
                startActivity(new Intent(this, LoginActivity.class).putExtra("signUp", "signUp"));
                finish();
            } else {
                Snackbar.make(lv_cart, response.getReadableError(), Snackbar.LENGTH_LONG).show();
            }
            // An error answer leaves cartResponse and the shown totals as they were.
            return;
        }
        cartResponse = response;
        tv_cart_total.setText(getString(R.string.cart_total) + ": " + Utils.getCurrency() + response.total);
        tv_cart_tax.setText(getString(R.string.cart_tax) + ": " + Utils.getCurrency() + response.tax);
        tv_cart_shipping.setText(getString(R.string.shipping) + ": " + Utils.getCurrency() + response.shipping_fee);
        // When shipping_fee is null, the line is hidden even though its text was already set.
        tv_cart_shipping.setVisibility(response.shipping_fee == null ? View.GONE : View.VISIBLE);
        tv_order_total.setText(getString(R.string.total) + ": " + Utils.getCurrency() + response.order_total);
        // An empty cart shows the empty message and hides the list and totals. The checkout button
        // stays visible, and its click still goes by can_proceed.
        boolean empty = response.cart.isEmpty();
        tv_cart_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        lv_cart.setVisibility(empty ? View.GONE : View.VISIBLE);
        ll_cart_totals.setVisibility(empty ? View.GONE : View.VISIBLE);
        btn_checkout.setVisibility(View.VISIBLE);
    }

    /** A whole new cart (loaded or after a removal) replaces the rows. */
    private class CartResult implements Callback<Cart.CartResponse> {
        @Override
        public void onResponse(Response<Cart.CartResponse> response, Retrofit retrofit) {
            // A status outside 2xx shows the generic error and leaves the screen unchanged.
            if (!response.isSuccess()) {
                Snackbar.make(lv_cart, StringList.getErrorString(), Snackbar.LENGTH_LONG).show();
                return;
            }
            updateItem(response.body());
            // Rows are rebuilt only for error-free answers, because updateItem has already dealt
            // with errors. The adapter gets its own ArrayList copy of the items.
            if (!response.body().hasError()) {
                lv_cart.setAdapter(new CartProductListAdapter(CartActivity.this,
                        new ArrayList<Cart.Item>(response.body().cart), CartActivity.this));
            }
        }

        @Override
        public void onFailure(Throwable t) {
            // A transport failure shows the same generic error.
            Snackbar.make(lv_cart, StringList.getErrorString(), Snackbar.LENGTH_LONG).show();
        }
    }
}
