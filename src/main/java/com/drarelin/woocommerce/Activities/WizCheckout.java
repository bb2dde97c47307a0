package com.drarelin.woocommerce.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.drarelin.woocommerce.Fragments.WizFragment;
import com.drarelin.woocommerce.R;

/**
 * Hosts the checkout wizard, covered by a loader until the wizard's data has arrived.
 */
public class WizCheckout extends BaseActivity {
    View loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiz_checkout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.checkout);
        loader = findViewById(R.id.rr_checkout_loader);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_wizard, new WizFragment()).commit();
        }
    }

    /** Called once the countries and payment gateways have loaded. */
    public void OnLoadingCompleted() {
        loader.setVisibility(View.GONE);
    }
}
