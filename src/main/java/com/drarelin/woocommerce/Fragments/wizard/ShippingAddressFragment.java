/*
 * Collects an optional separate shipping address as one wizard step. A checkbox shows or hides the
 * shipping fields and records the choice in the shared ship_diff, which ShippingMethodsFragment
 * and ReviewFragment read. The fields come from the "shipping" checkout-field request made once
 * the view exists, and FieldGenerator builds them.
 */
package com.drarelin.woocommerce.Fragments.wizard;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.activeandroid.util.Log;
import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.CheckoutField;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.Utils.FieldGenerator;

import java.util.ArrayList;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ShippingAddressFragment extends WizardStep {


    CheckBox cb;
    LinearLayout ll_shipcont;
    /**
     * Shared through the wizard context: 1 while the checkbox is checked and 0 after it is
     * unchecked; it keeps the int default until the box is first toggled.
     */
    @ContextVariable
    int ship_diff;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reloadData();
        }
    }

    public ShippingAddressFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wiz_shippingaddress, container, false);
        cb = (CheckBox) rootView.findViewById(R.id.cb_ship);
        ll_shipcont = (LinearLayout) rootView.findViewById(R.id.lv_checkoutfieldcontainer);
        // The listener reacts only to changes, so before the first toggle the container's
        // visibility is whatever the layout sets.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_shipcont.setVisibility(View.VISIBLE);
                    ship_diff = 1;

                } else {
                    ll_shipcont.setVisibility(View.GONE);
                    ship_diff = 0;
                }
            }
        });
        return rootView;

    }

    public void reloadData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent from onViewCreated so that ll_shipcont already exists when FieldListener adds views
        // to it.
        WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).checkout_field("shipping").enqueue(new FieldListener());
    }

    @Override
    public void onExit(int exitCode) {
        // Leaving forward only logs the collected values under the tag "MTEST".
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                bindDataFields();
                break;
            case WizardStep.EXIT_PREVIOUS:
                break;
        }
    }

    private void bindDataFields() {
        Log.d("MTEST", FieldGenerator.mDataCollection.toString());
    }

    /**
     * Builds views for each shipping field and appends them to ll_shipcont; a failure shows a
     * generic snackbar.
     */
    private class FieldListener implements Callback<CheckoutField> {

        @Override
        public void onResponse(Response<CheckoutField> response, Retrofit retrofit) {
            CheckoutField checkoutField = response.body();
            if (response.isSuccess() && !checkoutField.hasError()) {
                // Only add the fields once
                if (ll_shipcont.getChildCount() < checkoutField.items.size()) {
                    // With an empty container every item is added; once the container holds at
                    // least as many children as there are items, further responses add nothing.
                    for (CheckoutField.Item mItem : checkoutField.items) {
                        ArrayList<View> views = FieldGenerator.getField(ll_shipcont.getContext(), mItem);

                        for (View v : views) {
                            ll_shipcont.addView(v);
                        }
                    }
                }

            }
        }

        @Override
        public void onFailure(Throwable t) {
            Snackbar.make(getView(), StringList.getErrorString(), Snackbar.LENGTH_LONG).show();
        }
    }
}
