/*
 * On create, requests the order named by the extra using the signed-in user's keys. OrderListener
 * then fills the number, status and total, and appends one TextView per line item to ll_items.
 * Each row formats the name, the quantity and the line total prefixed with the currency symbol. An
 * error answer or a failure shows a Snackbar and leaves the fields empty.
 */
package com.drarelin.woocommerce.Activities;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.orders.Order;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.R;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Shows the order given by the "order_id" extra: its number, status, items and total.
 */
public class OrderDetailActivity extends BaseActivity {
    TextView tv_number, tv_status, tv_total;
    LinearLayout ll_items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_number = (TextView) findViewById(R.id.tv_order_number);
        tv_status = (TextView) findViewById(R.id.tv_order_status);
        tv_total = (TextView) findViewById(R.id.tv_order_total);
        ll_items = (LinearLayout) findViewById(R.id.ll_order_items);

        // The extra is passed as given, as the order_id query value.
        WooCommerceAPI.getInstance().getApiService(Utils.getUserData())
                .OrderDetail(getIntent().getStringExtra("order_id")).enqueue(new OrderListener());
    }

    private class OrderListener implements Callback<Order.Response> {
        @Override
        public void onResponse(Response<Order.Response> response, Retrofit retrofit) {
            Order.Response body = response.body();
            // An error answer stops here, before any field is set.
            if (body.hasError()) {
                Snackbar.make(ll_items, body.getReadableError(), Snackbar.LENGTH_LONG).show();
                return;
            }
            Order order = body.order;
            // The numeric id fills the order_number format string.
            tv_number.setText(getString(R.string.order_number, order.id));
            tv_status.setText(order.status);
            // Items are appended in the order the store lists them; an order without line items
            // leaves ll_items empty.
            for (Order.Item item : order.line_items) {
                TextView row = new TextView(OrderDetailActivity.this);
                // For example, name "Mug", quantity 2 and total "19.00" fill the three
                // placeholders, the last as the currency symbol followed by "19.00".
                row.setText(getString(R.string.order_item, item.name, item.quantity, Utils.getCurrency() + item.total));
                ll_items.addView(row);
            }
            tv_total.setText(getString(R.string.total) + ": " + Utils.getCurrency() + order.total);
        }

        @Override
        public void onFailure(Throwable t) {
            // A transport failure shows the connection message rather than the store's error text.
            Snackbar.make(ll_items, StringList.getConnectionString(), Snackbar.LENGTH_LONG).show();
        }
    }
}
