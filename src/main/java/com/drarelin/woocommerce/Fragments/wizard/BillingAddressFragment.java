/*
 * Shows the billing address step. It fetches the field list for the "billing" section from the API
 * and lets FieldGenerator turn each item into views in a container. The request is sent only while
 * the container has no children. Views are added only while the container holds fewer children
 * than the reply has items. Leaving forward calls bindDataFields, which just logs the billing
 * first name held in FieldGenerator.mDataCollection, the shared map that later steps read.
 */
package com.drarelin.woocommerce.Fragments.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.activeandroid.util.Log;
import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.CheckoutField;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.Utils.FieldGenerator;

import java.util.ArrayList;

import org.priratra.wizardroid.WizardStep;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * A simple {@link Fragment} subclass.
 */
public class BillingAddressFragment extends WizardStep {
    /**
     * Set in onCreateView. Its child count guards both the field request and the adding of views.
     */
    LinearLayout LV_Container;



    public BillingAddressFragment() {


        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.wiz_billingaddress, container, false);
        LV_Container = (LinearLayout)rootView.findViewById(R.id.lv_checkoutfieldcontainer);

        return  rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A container that already has children skips the request, so fields are not fetched again
        // for it.
        if(LV_Container.getChildCount() < 1){
            WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).checkout_field("billing").enqueue(new BillingAddressFragment.FieldListener());
        }
    }
    @Override
    public void onExit(int exitCode) {
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                // Moving forward only logs. Moving back does nothing.
                bindDataFields();
                break;
            case WizardStep.EXIT_PREVIOUS:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void bindDataFields() {


        // Log here is the ActiveAndroid helper imported above, not android.util.Log.
        Log.d("MTEST", FieldGenerator.mDataCollection.get("billing_first_name"));
    }

    private class FieldListener implements Callback<CheckoutField> {


        @Override
        public void onResponse(Response<CheckoutField> response, Retrofit retrofit) {


            CheckoutField checkoutField = response.body();

            Log.e("tag","billing addres fragment on succes response = " + checkoutField.items );

            if(!checkoutField.hasError()) {
                // Counts views against items, and one item can yield several views from getField.
                // For example, if 3 items gave 5 views, a second reply with the same 3 items adds
                // nothing. An empty container always takes the whole list.
                if (LV_Container.getChildCount() < checkoutField.items.size()) {

                    ArrayList<View> views;

                    for (CheckoutField.Item mItem : checkoutField.items) {
                        views = FieldGenerator.getField(LV_Container.getContext(), mItem);

                        for (View v : views) {

                            LV_Container.addView(v);
                        }

                    }
                }
            }

        }

        /**
         * A failure only logs, so the step stays without fields.
         */
        @Override
        public void onFailure(Throwable t) {


            Log.e("tag","billing addres fragment on Error response  ");
        }
    }
}
