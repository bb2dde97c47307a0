/*
 * Loads the data the checkout wizard needs, then builds it. onActivityCreated requests the country
 * list. CountryListener stores the countries in FieldGenerator.mCountry and then requests the
 * payment gateways. PaymentListener copies the gateways and terms into the context fields and
 * calls buildWizard. The step sequence in onSetup depends on two Settings flags: billing is always
 * first, and review and payment are always last. Country errors and request failures go through
 * loadFailed, while a payment reply with an error only shows a toast.
 */
package com.drarelin.woocommerce.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.drarelin.api.ResponseErrorHandler;
import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.Country;
import com.drarelin.api.models.Payment;
import com.drarelin.woocommerce.Activities.WizCheckout;
import com.drarelin.woocommerce.Common.Settings;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.Fragments.wizard.BillingAddressFragment;
import com.drarelin.woocommerce.Fragments.wizard.PaymentGatewaysFragment;
import com.drarelin.woocommerce.Fragments.wizard.ReviewFragment;
import com.drarelin.woocommerce.Fragments.wizard.ShippingAddressFragment;
import com.drarelin.woocommerce.Fragments.wizard.ShippingMethodsFragment;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.Utils.FieldGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.priratra.wizardroid.WizardFlow;
import org.priratra.wizardroid.layouts.BasicWizardLayout;
import org.priratra.wizardroid.persistence.ContextVariable;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Must be hosted by a WizCheckout activity, because both listeners cast getActivity() to it to end
 * its loading state.
 */
public class WizFragment extends BasicWizardLayout {
    /**
     * Context variables shared with the wizard steps.
     */
    @ContextVariable
    List<Payment.gateway> Pgateways;
    /**
     * Never set here, but the payment step reads it. A value of 1 makes that step use the
     * shipping_ fields for shipping and send ship_to_different_address as true.
     */
    @ContextVariable
    int ship_diff;
    /**
     * Filled from payment.terms.link when the gateways arrive.
     */
    @ContextVariable
    String termLink;
    /**
     * Filled from payment.terms.show when the gateways arrive.
     */
    @ContextVariable
    int termable;
    @ContextVariable
    Map<String, String> Methodhash = new HashMap<>();


    public WizFragment() {
        super();

    }


    /**
     * Picks one of four sequences from the two flags. For example, with DISPLAY_SHIPPING_METHODS
     * on and DISPLAY_SHIP_DIFFERENT_ADDR off, the flow is billing, shipping methods, review,
     * payment. With both flags off, only billing, review and payment remain.
     */
    @Override
    public WizardFlow onSetup() {
        WizardFlow w = null;


        if (Settings.DISPLAY_SHIPPING_METHODS && Settings.DISPLAY_SHIP_DIFFERENT_ADDR) {
            w = new WizardFlow.Builder().addStep(BillingAddressFragment.class)
                    .addStep(ShippingAddressFragment.class)
                    .addStep(ShippingMethodsFragment.class)
                    .addStep(ReviewFragment.class, true)
                    .addStep(PaymentGatewaysFragment.class, true)
                    .create();
        } else if (!Settings.DISPLAY_SHIPPING_METHODS && Settings.DISPLAY_SHIP_DIFFERENT_ADDR) {
            w = new WizardFlow.Builder().addStep(BillingAddressFragment.class)
                    .addStep(ShippingAddressFragment.class)
                    .addStep(ReviewFragment.class, true)
                    .addStep(PaymentGatewaysFragment.class, true)
                    .create();
        } else if (Settings.DISPLAY_SHIPPING_METHODS && !Settings.DISPLAY_SHIP_DIFFERENT_ADDR) {
            w = new WizardFlow.Builder().addStep(BillingAddressFragment.class)
                    .addStep(ShippingMethodsFragment.class)
                    .addStep(ReviewFragment.class, true)
                    .addStep(PaymentGatewaysFragment.class, true)
                    .create();
        } else {
            w = new WizardFlow.Builder().addStep(BillingAddressFragment.class)
                    .addStep(ReviewFragment.class, true)
                    .addStep(PaymentGatewaysFragment.class, true)
                    .create();
        }

        return w;


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load chain runs on every start, a restored one too, since only buildWizard builds
        // the wizard.
        WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).CountryList().enqueue(new CountryListener());

    }

    /**
     * Called only from PaymentListener's success path, after the context fields hold the gateways
     * and terms. The button texts are set after initiateWizard has run.
     */
    public void buildWizard() {


        initiateContextManager();
        initiateWizard();


        setNextButtonText(getResources().getString(R.string.next));
        setBackButtonText(getResources().getString(R.string.back));
        // Payment is the last step in every flow and places the order when left forward, so the
        // finish button carries the checkout string.
        setFinishButtonText(getResources().getString(R.string.checkout));

    }


    @Override
    public void onWizardComplete() {
        super.onWizardComplete();


    }


    /**
     * Stops the loader and shows why the wizard's data didn't load, unless the fragment was left.
     */
    private void loadFailed(String message) {
        if (getActivity() != null) {
            ((WizCheckout) getActivity()).OnLoadingCompleted();
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First reply in the load chain. It only sends the payment request when the countries arrived
     * without error.
     */
    private class CountryListener implements Callback<Country.Response> {


        public CountryListener() {


        }

        @Override
        public void onResponse(Response<Country.Response> Countryresponse, Retrofit retrofit) {

            Country.Response response = Countryresponse.body();

            // The payment request is chained after the countries arrive, so
            // FieldGenerator.mCountry is set before any step can use it. If the country response
            // has an error, the loader stops and the error is shown.
            if (Countryresponse.isSuccess() && !response.hasError()) {
                FieldGenerator.mCountry = response;
                WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).payment().enqueue(new WizFragment.PaymentListener());

            } else {
                // On a non-success status the && above short-circuits, so the body is never read
                // and ResponseErrorHandler builds the message. On a successful status whose body
                // reports an error, the body's readable error is shown instead.
                loadFailed(Countryresponse.isSuccess() ? response.getReadableError() : ResponseErrorHandler.getErrorMessage(Countryresponse));
            }
        }

        /**
         * A failure stops the loader and says so; the wizard is not built.
         */
        @Override
        public void onFailure(Throwable t) {
            loadFailed(StringList.getErrorString());
        }
    }

    /**
     * Last reply in the load chain. Only its success branch builds the wizard.
     */
    private class PaymentListener implements Callback<Payment> {

        @Override
        public void onResponse(Response<Payment> response, Retrofit retrofit) {
            Payment payment = response.body();


            Log.d("SALAHM", "INRESPOONSE");
            // A fragment left while loading has no activity to build the wizard in.
            if (getActivity() == null) {
                return;
            }
            // payment.hasError() is reached only when the status was successful, because of the
            // short-circuit.
            if (response.isSuccess() && !payment.hasError()) {
                ((WizCheckout) getActivity()).OnLoadingCompleted();
                // These are assigned before buildWizard so the wizard's context carries them to
                // the steps.
                Pgateways = payment.gateways;
                termable = payment.terms.show;
                termLink = payment.terms.link;
                buildWizard();
                Log.d("SALAHM", "INRESPOONSE i f ");

            } else {
                Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
                Log.d("SALAHM", "INRESPOONSE e l s e ");
            }


        }

        @Override
        public void onFailure(Throwable t) {


            Log.d("SALAHM", "" + t.getMessage());
            loadFailed(StringList.getErrorString());
        }
    }
}
