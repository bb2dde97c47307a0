/*
 * Last wizard step: it lists the payment gateways as radio buttons and places the order when the
 * wizard moves on. When Settings.DISPLAY_SHIPPING_METHODS is off, onCreateView first sends an
 * address to shippingMethods, and ShippingListener then requests the gateways. Otherwise the
 * gateways are requested directly. PaymentListener stores gateways and terms in the context fields
 * and calls populateGateways, which builds the radios plus a hidden field panel for each gateway
 * that has fields. Choosing a radio completes the step, records payment_method in
 * FieldGenerator.mDataCollection and shows only that gateway's panel. placeOrder posts the whole
 * shared map to Checkout and, on success, opens PaymentsActivity with the order id and redirect
 * URL.
 */
package com.drarelin.woocommerce.Fragments.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarelin.api.ResponseErrorHandler;
import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.CheckoutField;
import com.drarelin.api.models.CheckoutResponse;
import com.drarelin.api.models.Payment;
import com.drarelin.api.models.Shipping;
import com.drarelin.woocommerce.Activities.PaymentsActivity;
import com.drarelin.woocommerce.Activities.WizCheckout;
import com.drarelin.woocommerce.Common.Settings;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.Utils.FieldGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * A simple {@link Fragment} subclass.
 */
public class PaymentGatewaysFragment extends WizardStep {

    /**
     * Filled only when shipping methods are off. Its keys are the calc_shipping_ names, and its
     * values are copied from mDataCollection.
     */
    HashMap<String, String> requestParams = new HashMap<>();

    @ContextVariable
    List<Payment.gateway> Pgateways;
    @ContextVariable
    String termLink;
    @ContextVariable
    int ship_diff;
    @ContextVariable
    int termable;
    /**
     * Holds the radio buttons, their description text views and the field panels side by side.
     * RadioGroup checks only the RadioButton children.
     */
    RadioGroup rg_cont;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.wiz_paymentgateways, container, false);
        rg_cont = (RadioGroup) rootView.findViewById(R.id.rg_radiocont);
        Log.e("wiz", "inside payment wizard requesting gateways");
        // With shipping methods as their own step, no shipping request is made here. Otherwise the
        // address goes to shippingMethods first.
        if (!Settings.DISPLAY_SHIPPING_METHODS) {
            Log.e("tag","shipping method disables");
            // A ship_diff of 1 picks the shipping_ fields. Any other value, 0 included, picks the
            // billing_ fields, matching ship_to_different_address in placeOrder.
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
        } else {
            Log.e("tag","shipping method not disables");
            WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).payment().enqueue(new PaymentListener());
        }

        rg_cont.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // checkedId is the id that populateGateways gave with setId, and the tag
                        // holds the gateway id.
                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                        // Any selection completes the step, so the wizard can move past it.
                        notifyCompleted();
                        FieldGenerator.mDataCollection.put("payment_method", radioButton.getTag().toString());

                        // Each map holds one gateway id and its panel. For example, choosing
                        // gateway A with panels for A and B shows A's panel and hides B's. A
                        // gateway without fields has no entry, so choosing it hides every panel.
                        for (HashMap<String,LinearLayout> i : cardFieldMatcher) {

                            for (Map.Entry<String,LinearLayout> entry : i.entrySet()) {

                                String key = entry.getKey();
                                LinearLayout value = entry.getValue();

                                if (radioButton.getTag().toString().equals(key)){
                                    value.setVisibility(View.VISIBLE);
                                }else{
                                    value.setVisibility(View.GONE);
                                }
                            }

                        }

                    }
                });


        return rootView;
    }
    /**
     * One single-entry map for each gateway that has fields, in gateway order. Only
     * populateGateways fills it.
     */
    ArrayList<HashMap<String,LinearLayout>> cardFieldMatcher = new ArrayList<HashMap<String,LinearLayout>>();
    public void populateGateways() {

        Log.d("wiz", "inside populateGateways  ");
        // Radio ids count up from 0 in gateway order, and the change listener looks the button up
        // by that id inside the group.
        int i = 0;
        for (Payment.gateway g : Pgateways) {
            RadioButton rb = new RadioButton(getActivity());
            TextView tv = new TextView(getActivity());
            LinearLayout FieldContainer = new LinearLayout(getActivity());
            FieldContainer.setOrientation(LinearLayout.VERTICAL);

            rb.setText(g.title);
            tv.setText(g.description);

            // The tag carries the gateway id. It is later written as payment_method and matched
            // against the panel keys.
            rb.setTag(g.id);
            rb.setId(i++);
            rb.setTextSize(16);
            rg_cont.addView(rb);
            rg_cont.addView(tv);


            // A null or empty fields list adds neither a panel nor a cardFieldMatcher entry.
            if(g.fields!=null && g.fields.size()>0){

                for (CheckoutField.Item mItem : g.fields) {
                    ArrayList<View> views = FieldGenerator.getField(FieldContainer.getContext(), mItem);
                    for (View v : views) {
                        FieldContainer.addView(v);
                    }
                }
                // Panels start hidden and only the radio listener shows them.
                FieldContainer.setVisibility(View.GONE);
                HashMap<String,LinearLayout> gatewayFields = new HashMap<>();
                gatewayFields.put(g.id,FieldContainer);
                cardFieldMatcher.add(gatewayFields);
                // The panel is added right after its gateway's radio and description, so it
                // appears beneath that gateway.
                rg_cont.addView(FieldContainer);
            }

        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




    }

    @Override
    public void onExit(int exitCode) {
        // Only moving forward sends the order. Moving back sends nothing.
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                placeOrder();
                break;
            case WizardStep.EXIT_PREVIOUS:
                break;
        }
    }

    private void placeOrder() {

        // The terms entry is set to true on every order, whatever termable holds.
        FieldGenerator.mDataCollection.put("terms", "true");
        // A ship_diff of 1 maps to "true"; any other value maps to "false".
        if (ship_diff == 1) {

            FieldGenerator.mDataCollection.put("ship_to_different_address", "true");
        } else {

            FieldGenerator.mDataCollection.put("ship_to_different_address", "false");

        }

        // The whole shared map is sent, with everything the earlier steps and the radio listener
        // put into it.
        WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).Checkout(FieldGenerator.mDataCollection).enqueue(new Callback<CheckoutResponse>() {
            @Override
            public void onResponse(Response<CheckoutResponse> response, Retrofit retrofit) {

                // An unsuccessful status with an error body shows the server's message. Every
                // other reply falls through to the body checks below.
                if (response != null && !response.isSuccess() && response.errorBody() != null) {
                    Log.e("tag","inside error handler");
                    Snackbar.make(getView(), ResponseErrorHandler.getErrorMessage(response), Snackbar.LENGTH_LONG).show();
                } else {
                    Log.e("tag","succes response on payment");

                    CheckoutResponse checkoutResponse = response.body();

                    if (!checkoutResponse.hasError()) {
                        // Only the result "success" counts. Any other result without an error flag
                        // shows the generic error string.
                        if (checkoutResponse.result.equals("success")) {


                            Intent intent = new Intent(getActivity(), PaymentsActivity.class);
                            intent.putExtra("order_id", "" + checkoutResponse.order_id);
                            intent.putExtra("url", checkoutResponse.redirect);

                            startActivity(intent);
                            Toast.makeText(getActivity(), R.string.secure_payment, Toast.LENGTH_LONG).show();
                            // Finishing the host activity means back from PaymentsActivity does
                            // not return to this wizard.
                            getActivity().finish();
                        } else {
                            Snackbar.make(getView(), StringList.getErrorString(), Snackbar.LENGTH_LONG).show();
                        }

                    } else {
                        Snackbar.make(getView(), checkoutResponse.getReadableError(), Snackbar.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                Snackbar.make(getView(), getString(R.string.failed), Snackbar.LENGTH_LONG).show();
                Log.e("tag","failed response on payment");
            }
        });
    }

    /**
     * The shipping reply itself is only logged. The payment request is sent before the reply is
     * checked, so gateways load whether or not shipping succeeded, and a shipping error only shows
     * a toast.
     */
    private class ShippingListener implements Callback<Shipping.Response> {

        public ShippingListener() {
        }

        @Override
        public void onResponse(Response<Shipping.Response> Shippingresponse, Retrofit retrofit) {

            Shipping.Response response = Shippingresponse.body();
            Log.e("tag","shipping method response success");
            Log.d("response", String.valueOf(response));
            WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).payment().enqueue(new PaymentListener());
            if (!Shippingresponse.isSuccess())
                Toast.makeText(getActivity(), ResponseErrorHandler.getErrorMessage(Shippingresponse), Toast.LENGTH_LONG).show();
            else if (!response.hasError())
                return;
            else {
                Toast.makeText(getActivity(), response.getReadableError(), Toast.LENGTH_LONG).show();
            }
        }


        @Override
        public void onFailure(Throwable t) {

            Log.e("tag","shipping method response Failure");
            Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Handles the reply like the loader's payment listener, but fills this step's radio group
     * instead of building the wizard.
     */
    private class PaymentListener implements Callback<Payment> {

        @Override
        public void onResponse(Response<Payment> response, Retrofit retrofit) {
            Payment payment = response.body();


            Log.d("wiz", "inside payment onResponse ");
            if (response.isSuccess() && !payment.hasError()) {
                ((WizCheckout) getActivity()).OnLoadingCompleted();
                Pgateways = payment.gateways;
                termable = payment.terms.show;
                termLink = payment.terms.link;
                populateGateways();
                Log.d("wiz", "inside payment onResponse no error  ");

            } else {
                Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
                Log.d("wiz", "INRESPOONSE e l s e ");
            }


        }

        @Override
        public void onFailure(Throwable t) {


            Log.d("SALAHM", "" + t.getMessage());
            Toast.makeText(getActivity(), StringList.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }


}
