/*
 * Shows the final checkout review: the order-specific checkout fields, the cart totals, and the
 * billing and shipping addresses. It also decides when the step may be completed. onCreate
 * requests the "order" checkout fields, and Fieldlistener appends their generated views to
 * LL_Container. Each time the step becomes visible, reloadData requests the cart with the chosen
 * shipping methods, and Shiplistener writes the formatted totals. The addresses are rebuilt from
 * the values that earlier steps collected in FieldGenerator.mDataCollection. With no terms to
 * accept, the step completes at once; otherwise it is complete only while the terms checkbox is
 * checked.
 */
package com.drarelin.woocommerce.Fragments.wizard;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarelin.api.ResponseErrorHandler;
import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.CheckoutField;
import com.drarelin.api.models.UserModel;
import com.drarelin.api.models.cart.Cart;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.Utils.FieldGenerator;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ReviewFragment extends WizardStep {


    RelativeLayout RR_Loader;
    CheckBox CB_termsandconditions;
    GridLayout GV_Variations;
    LinearLayout LL_Container;
    TextView tv_carttotal, tv_discount, tv_shipping, tv_total, tv_billingaddress, tv_shippingaddress;
    /**
     * Shared with the other wizard steps through the wizard context. ShippingMethodsFragment fills
     * it with one "shipping_methods[index]" entry per package, and reloadData sends it with the
     * cart request.
     */
    @ContextVariable
    Map<String, String> Methodhash = new HashMap<String, String>();
    /**
     * Set to 1 by ShippingAddressFragment's checkbox when a separate shipping address is wanted,
     * and to 0 otherwise; it picks which address reloadData shows under shipping.
     */
    @ContextVariable
    int ship_diff;
    @ContextVariable
    String termLink;
    /**
     * The value 1 shows the terms checkbox, labelled with termLink, and makes completion depend on
     * it; any other value completes the step without it.
     */
    @ContextVariable
    int termable;


    private UserModel user;

    public ReviewFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).checkout_field("order").enqueue(new Fieldlistener());
    }

    /**
     * setUserVisibleHint serves as the signal that the step is shown, so the cart and addresses
     * are refreshed every time the user reaches this page and pick up changes made on earlier
     * steps.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reloadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wiz_review, container, false);

        CB_termsandconditions = (CheckBox) rootView.findViewById(R.id.cb_terms);
        GV_Variations = (GridLayout) rootView.findViewById(R.id.gv_variations);
        RR_Loader = (RelativeLayout) rootView.findViewById(R.id.rr_loaderq);
        // Raised above its siblings so the loader covers the totals until Shiplistener hides it.
        RR_Loader.bringToFront();
        LL_Container = (LinearLayout) rootView.findViewById(R.id.lv_checkoutfieldcontainer);
        tv_carttotal = (TextView) rootView.findViewById(R.id.tv_ctotal);
        tv_shipping = (TextView) rootView.findViewById(R.id.tv_stotal);
        tv_discount = (TextView) rootView.findViewById(R.id.tv_d);
        tv_total = (TextView) rootView.findViewById(R.id.tv_total);
        tv_billingaddress = (TextView) rootView.findViewById(R.id.tv_billingaddress);
        tv_shippingaddress = (TextView) rootView.findViewById(R.id.tv_shippingaddress);

        return rootView;
    }

    public void reloadData() {
        // The request is asynchronous: totals arrive later in Shiplistener, while the rest of this
        // method runs right away.
        WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).GetCart(Methodhash).enqueue(new Shiplistener());
        if (termable == 1) {
            CB_termsandconditions.setVisibility(View.VISIBLE);
            // Html.fromHtml turns the anchor into a link, and LinkMovementMethod makes it tappable
            // inside the checkbox label.
            CB_termsandconditions.setText(Html.fromHtml("I Accept <a href=\"" + termLink + "\">Terms and Conditions</a>"));
            CB_termsandconditions.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            CB_termsandconditions.setVisibility(View.GONE);
            notifyCompleted();
        }

        // The shipping text set here is replaced below: with ship_diff 1 it shows the shipping
        // fields, otherwise the billing fields, as when the customer ships to the billing address.
        tv_billingaddress.setText(getBillingAddress());
        tv_shippingaddress.setText(getShippingAddress());
        if (ship_diff == 1) {
            tv_shippingaddress.setText(getShippingAddress());
        } else {
            tv_shippingaddress.setText(getBillingAddressShip());

        }

        // Checking completes the step and unchecking withdraws it, so with terms on the user can
        // only continue while the box is ticked.
        CB_termsandconditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    notifyCompleted();
                else
                    notifyIncomplete();

            }
        });
    }


    @Override
    public void onExit(int exitCode) {
        // Only EXIT_NEXT calls bindDataFields; going back leaves everything as it is.
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                bindDataFields();
                break;
            case WizardStep.EXIT_PREVIOUS:
                break;
        }
    }

    private void bindDataFields() {

    }


    /**
     * Handles the cart reply. On success it hides the loader, shows the totals grid and formats
     * each amount; on any error it hides the loader and shows a snackbar.
     */
    private class Shiplistener implements Callback<Cart.CartResponse> {

        @Override
        public void onResponse(Response<Cart.CartResponse> response, Retrofit retrofit) {
            Cart.CartResponse cartResponse = response.body();
            if (response.isSuccess() && !cartResponse.hasError()) {
                // With terms on, completion is left to the checkbox listener.
                if (termable != 1) {
                    notifyCompleted();
                }

                RR_Loader.setVisibility(View.GONE);
                GV_Variations.setVisibility(View.VISIBLE);
                // Uses the locale's number format with at least two decimals and rounding toward
                // zero. In a locale using a dot, "10" becomes 10.00 and 19.9999 becomes 19.999,
                // because digits past the default maximum of three fraction digits are dropped
                // rather than rounded.
                NumberFormat df = DecimalFormat.getInstance();
                df.setMinimumFractionDigits(2);
                df.setRoundingMode(RoundingMode.DOWN);

                tv_carttotal.setText(Utils.getCurrency() + df.format(Double.parseDouble(cartResponse.total)));
                if (cartResponse.shipping_fee != null) {
                    tv_shipping.setText(Utils.getCurrency() + df.format(Double.parseDouble(cartResponse.shipping_fee)));

                } else {
                    // A missing fee is shown as a plain "0", without the two-decimal formatting.
                    tv_shipping.setText(Utils.getCurrency() + "0");
                }
                // The discount is the sum of all coupon discounts, shown with a leading minus. Two
                // coupons of 5.5 and 2.25 appear as a minus, the currency, then 7.75.
                tv_discount.setText("-" + Utils.getCurrency() + df.format(Double.parseDouble(getDiscount(cartResponse.coupon_discounted))));


                tv_total.setText(Utils.getCurrency() + df.format(Double.parseDouble(cartResponse.order_total)));

            } else {
                RR_Loader.setVisibility(View.GONE);
                // The body's own error is read only when the HTTP call succeeded; otherwise
                // ResponseErrorHandler builds the message from the response.
                Snackbar.make(getView(), response.isSuccess() ? cartResponse.getReadableError() : ResponseErrorHandler.getErrorMessage(response), Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Throwable t) {
            RR_Loader.setVisibility(View.GONE);
            // Network or parsing failures show a generic error string instead of the totals.
            Snackbar.make(getView(), StringList.getErrorString(), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Adds each coupon's discount as a float and returns the sum as text for the caller to parse;
     * an empty list gives "0.0".
     */
    public String getDiscount(List<Cart.coupons> coupons) {
        float total = 0;
        for (Cart.coupons coupon : coupons) {
            total += coupon.discount;
        }
        return String.valueOf(total);
    }

    public String getShippingAddress() {
        return getAddressOf("shipping");
    }

    public String getBillingAddress() {
        return getAddressOf("billing");
    }

    /**
     * Returns the same text as getBillingAddress; reloadData uses it for the shipping line when
     * ship_diff is not 1.
     */
    public String getBillingAddressShip() {
        return getAddressOf("billing");
    }


    /**
     * Builds a multi-line address from every collected key that contains type. Field names are
     * matched by substring in the order below, so a key is taken by the first name it contains,
     * with "city" checked before "town". Keys that match none are appended one per line at the
     * end, in the map's iteration order. Non-empty parts get their own line, while the name line
     * and the line after the postcode are always present. For example, address_1 "1 Main St", city
     * "Springfield" and postcode "12345" alone give " \n1 Main St\nSpringfield\n12345\n".
     */
    public String getAddressOf(String type) {
        String rest = "";
        String bfirstName = "";
        String blastName = "";
        String bcompanyName = "";
        String baddress1 = "";
        String baddress2 = "";
        String btown = "";
        String bcity = "";
        String bpostcode = "";
        String bstate = "";
        String bcountry = "";
        String bemail = "";
        String bphone = "";

        for (Map.Entry<String, String> entry : FieldGenerator.mDataCollection.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.contains(type)) {
                if (key.contains("first_name")) {
                    bfirstName = value;
                } else if (key.contains("last_name")) {
                    blastName = value;
                } else if (key.contains("company")) {
                    bcompanyName = value;
                } else if (key.contains("address_1")) {
                    baddress1 = value;
                } else if (key.contains("address_2")) {
                    baddress2 = value;
                } else if (key.contains("city")) {
                    bcity = value;
                } else if (key.contains("town")) {
                    btown = value;
                } else if (key.contains("state")) {
                    bstate = value;
                } else if (key.contains("postcode")) {
                    bpostcode = value;
                } else if (key.contains("country")) {
                    bcountry = value;
                } else if (key.contains("email")) {
                    bemail = value;
                } else if (key.contains("phone")) {
                    bphone = value;
                } else {
                    rest = rest + value + "\n";
                }

            }
        }
        if (!bcompanyName.equals("")) {
            bcompanyName = bcompanyName + "\n";
        }
        if (!baddress1.equals("")) {
            baddress1 = baddress1 + "\n";
        }
        if (!baddress2.equals("")) {
            baddress2 = baddress2 + "\n";
        }
        if (!btown.equals("")) {
            btown = btown + "\n";
        }

        if (!bcity.equals("")) {
            bcity = bcity + "\n";
        }
        if (!bstate.equals("")) {
            bstate = bstate + "\n";
        }
        if (!bcountry.equals("")) {
            bcountry = bcountry + "\n";
        }
        if (!bemail.equals("")) {
            bemail = bemail + "\n";
        }
        if (!bphone.equals("")) {
            bphone = bphone + "\n";
        }
        return bfirstName + " " + blastName + "\n" + bcompanyName + baddress1 + baddress2 + btown + bcity + bstate + bpostcode + "\n" + bcountry + bemail + bphone + rest;
    }


    /**
     * Turns each returned order field into views with FieldGenerator and appends them to
     * LL_Container in response order.
     */
    private class Fieldlistener implements Callback<CheckoutField> {

        @Override
        public void onResponse(Response<CheckoutField> response, Retrofit retrofit) {
            CheckoutField checkoutField = response.body();
            // On an error nothing is added to the container.
            if (response.isSuccess() && !checkoutField.hasError()) {

                for (CheckoutField.Item mItem : checkoutField.items) {

                    // One item can yield several views, and all of them are added in turn.
                    ArrayList<View> views = FieldGenerator.getField(LL_Container.getContext(), mItem);

                    for (View v : views) {
                        LL_Container.addView(v);
                    }
                }

            }
        }

        @Override
        public void onFailure(Throwable t) {


        }
    }


}
