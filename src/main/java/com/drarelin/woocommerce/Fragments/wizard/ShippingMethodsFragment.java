/*
 * Fetches the shipping methods available for the customer's address and lets the user pick one per
 * shipping package. The destination comes from FieldGenerator.mDataCollection: the shipping_
 * fields when the shared ship_diff is 1, the billing_ fields otherwise. The request is sent both
 * when the view is built and each time the step becomes visible. ShippingListener rebuilds one
 * radio group per package, and each pick is stored in the shared Methodhash, which ReviewFragment
 * sends with its cart request, and marks the step complete.
 */
package com.drarelin.woocommerce.Fragments.wizard;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarelin.api.ResponseErrorHandler;
import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.Shipping;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.Utils.FieldGenerator;

import java.util.HashMap;
import java.util.Map;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ShippingMethodsFragment extends WizardStep {


    /**
     * Maps "shipping_methods[package index]" to the chosen method id; package index 0 with method
     * id "m1" gives the entry shipping_methods[0] mapped to m1.
     */
    @ContextVariable
    Map<String, String> Methodhash = new HashMap<String, String>();
    @ContextVariable
    int ship_diff;
    RelativeLayout RR_Loader, RR_NoMethods;
    LinearLayout ll_radios;
    /**
     * Holds the last radio group ShippingListener built, one per package, so later reads see only
     * the final package.
     */
    RadioGroup rg;
    Context mContext;
    /**
     * Reused for every request; the same four calc_shipping_ keys are overwritten each time.
     */
    HashMap<String, String> requestParams = new HashMap<String, String>();

    public ShippingMethodsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wiz_shippingmethods, container, false);
        ll_radios = (LinearLayout) rootView.findViewById(R.id.ll_radiocont);
        RR_Loader = (RelativeLayout) rootView.findViewById(R.id.rr_loader);
        RR_NoMethods = (RelativeLayout) rootView.findViewById(R.id.rr_nomethods);
        // Kept for ShippingListener, which builds the radio buttons after the request returns.
        mContext = getActivity();
        // rg holds a group only from an earlier response, so on first creation there is nothing to
        // clear.
        if (rg != null) {
            rg.clearCheck();
        }
        // With ship_diff 1 the separate shipping address is used; otherwise the billing address
        // serves as the destination. A key missing from the collection puts null into the request.
        if (ship_diff == 1) {
            requestParams.put("calc_shipping_country", FieldGenerator.mDataCollection.get("shipping_country"));
            requestParams.put("calc_shipping_state", FieldGenerator.mDataCollection.get("shipping_state"));
            requestParams.put("calc_shipping_postcode", FieldGenerator.mDataCollection.get("shipping_postcode"));
            requestParams.put("calc_shipping_city", FieldGenerator.mDataCollection.get("shipping_city"));
        } else {
            requestParams.put("calc_shipping_country", FieldGenerator.mDataCollection.get("billing_country"));
            requestParams.put("calc_shipping_state", FieldGenerator.mDataCollection.get("billing_state"));
            requestParams.put("calc_shipping_postcode", FieldGenerator.mDataCollection.get("billing_postcode"));
            requestParams.put("calc_shipping_city", FieldGenerator.mDataCollection.get("billing_city"));
        }
        WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).shippingMethods(requestParams).enqueue(new ShippingListener());
        Log.e("tag", "shipping method request done");
        // The loader is shown after enqueueing, and ShippingListener hides it on any reply or
        // failure.
        RR_Loader.setVisibility(View.VISIBLE);
        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onExit(int exitCode) {
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                bindDataFields();
                break;
            case WizardStep.EXIT_PREVIOUS:
                break;
        }
    }

    private void bindDataFields() {
        updateMethods();
    }

    public void updateMethods() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Repeats the destination choice and request from onCreateView, so an address changed
            // on an earlier step is picked up each time this page is shown.
            if (ship_diff == 1) {
                requestParams.put("calc_shipping_country", FieldGenerator.mDataCollection.get("shipping_country"));
                requestParams.put("calc_shipping_state", FieldGenerator.mDataCollection.get("shipping_state"));
                requestParams.put("calc_shipping_postcode", FieldGenerator.mDataCollection.get("shipping_postcode"));
                requestParams.put("calc_shipping_city", FieldGenerator.mDataCollection.get("shipping_city"));
            } else {
                requestParams.put("calc_shipping_country", FieldGenerator.mDataCollection.get("billing_country"));
                requestParams.put("calc_shipping_state", FieldGenerator.mDataCollection.get("billing_state"));
                requestParams.put("calc_shipping_postcode", FieldGenerator.mDataCollection.get("billing_postcode"));
                requestParams.put("calc_shipping_city", FieldGenerator.mDataCollection.get("billing_city"));
            }
            WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).shippingMethods(requestParams).enqueue(new ShippingListener());
            Log.e("tag", "shipping method request done");
            RR_Loader.setVisibility(View.VISIBLE);
        }
    }


    /**
     * On success it rebuilds the method list from scratch; on an error reply or failure it shows a
     * toast instead.
     */
    private class ShippingListener implements Callback<Shipping.Response> {

        @Override
        public void onResponse(Response<Shipping.Response> Shippingresponse, Retrofit retrofit) {
            Shipping.Response response = Shippingresponse.body();
            Log.e("tag", "shipping method response success");
            Log.d("response", String.valueOf(response));
            RR_Loader.setVisibility(View.GONE);
            if (Shippingresponse.isSuccess() && !response.hasError()) {
                // Clearing first keeps groups from earlier responses from piling up.
                ll_radios.removeAllViews();
                if (response.shipping.size() > 0) {
                    for (Shipping.shipping s : response.shipping) {
                        rg = new RadioGroup(mContext);
                        // The package index is stored on the group so the change listener can
                        // build the Methodhash key from it.
                        rg.setTag(s.index);
                        rg.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        if (s.methods.size() > 0) {
                            for (Shipping.method method : s.methods) {
                                RadioButton rb = new RadioButton(mContext);
                                rb.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                                rb.setTextSize(16);
                                rb.setTag(method.id);
                                // Free methods show only their label, while others add the
                                // currency and cost. For example, label "Flat rate" with cost "5"
                                // shows "Flat rate : " followed by the currency and 5.
                                if (method.cost.equals("0") || method.cost.equals("")) {
                                    rb.setText(method.label);
                                } else {
                                    rb.setText(method.label + " : " + Utils.getCurrency() + method.cost);

                                }
                                rg.addView(rb);
                            }
                            // The server's chosen method id is looked up by tag to preselect it.
                            // This check runs before the listener is attached, so the preselection
                            // completes the step directly and writes nothing to Methodhash.
                            if (s.chosen != null) {
                                rg.check(rg.findViewWithTag(s.chosen).getId());
                                notifyCompleted();
                            }
                            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    // findViewById can return null, for instance when clearCheck
                                    // passes -1 as checkedId, so only a real selection is stored.
                                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                                    if (radioButton != null) {
                                        Methodhash.put("shipping_methods[" + group.getTag().toString() + "]", radioButton.getTag().toString());
                                        notifyCompleted();
                                    }
                                }
                            });
                            ll_radios.addView(rg);

                        } else {
                            // A package without methods shows the empty notice.
                            RR_NoMethods.setVisibility(View.VISIBLE);
                        }


                    }
                }

                // Tests only the last group built, since rg is overwritten for each package.
                if (rg != null && rg.getCheckedRadioButtonId() != View.NO_ID) {
                    notifyCompleted();
                }

            } else {
                // Errors are shown as a toast and no radio groups are added.
                Toast.makeText(getActivity(), Shippingresponse.isSuccess() ? response.getReadableError() : ResponseErrorHandler.getErrorMessage(Shippingresponse), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e("tag", "shipping method response Failure");
            RR_Loader.setVisibility(View.GONE);
            // Shows the throwable's own message rather than a fixed error string.
            Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
