/*
 * Wizard fields are found by their tags anywhere in the window, filled, and then checked both on
 * screen and in FieldGenerator.mDataCollection, the static map the wizard writes into. Failures
 * are injected per route with failRoutes. The tests expect "Store is down" when its first argument
 * is false and StringList.getErrorString() when it is true. The Settings flags and the map are
 * static and outlive a test, so they are reset before and after each one.
 */
package com.drarelin.woocommerce;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drarelin.api.models.CheckoutResponse;
import com.drarelin.api.models.cart.Cart;
import com.drarelin.api.models.orders.Order;
import com.drarelin.woocommerce.Activities.OrderDetailActivity;
import com.drarelin.woocommerce.Activities.PaymentsActivity;
import com.drarelin.woocommerce.Activities.WizCheckout;
import com.drarelin.woocommerce.Common.Settings;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.Fragments.WizFragment;
import com.drarelin.woocommerce.Fragments.wizard.BillingAddressFragment;
import com.drarelin.woocommerce.Fragments.wizard.PaymentGatewaysFragment;
import com.drarelin.woocommerce.Fragments.wizard.ReviewFragment;
import com.drarelin.woocommerce.Fragments.wizard.ShippingAddressFragment;
import com.drarelin.woocommerce.Utils.FieldGenerator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.ganfra.materialspinner.MaterialSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checkout wizard, the payment page and the order detail, against the store server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends StoreTest {
    private Activity activity;

    @Before
    public void fresh() {
        // Sets the currency whose symbol the assertions expect in front of amounts, and empties
        // the shared field map so values typed in an earlier test cannot leak into this one.
        SettingsRecord.UpdateCurrency("&#36;");
        FieldGenerator.mDataCollection.clear();
    }

    @After
    public void restore() {
        // Some tests turn these flags off to shorten the wizard; both go back to true so the next
        // test starts from the same settings.
        Settings.DISPLAY_SHIPPING_METHODS = true;
        Settings.DISPLAY_SHIP_DIFFERENT_ADDR = true;
    }

    /** Jane, signed in with a pair of sneakers in her cart. */
    private static void signInWithCart() throws Exception {
        signIn("jane", "secret1");
        addToCart("11", null);
    }

    /** The wizard, on its billing step. */
    private void openWizard() throws Exception {
        signInWithCart();
        showWizard();
    }

    /** A new wizard, loaded from the store itself, on its billing step. */
    private void showWizard() throws Exception {
        // BASE_URL is pointed at the test server before the activity is built, since the wizard's
        // loads start during setup.
        Settings.BASE_URL = server.baseUrl();
        activity = Robolectric.buildActivity(WizCheckout.class).setup().get();
        // billing_phone is the field the test fills last, and its appearance is taken as the
        // billing step being built.
        await(() -> view("billing_phone") != null);
    }

    private View view(String tag) {
        // findViewWithTag returns the first match in the tree, which for a state tag is the text
        // field rather than the spinner sharing that tag.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(String... tagsAndValues) {
        // Arguments alternate tag and value; each field is found by its tag and must be an
        // EditText.
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            ((EditText) view(tagsAndValues[i])).setText(tagsAndValues[i + 1]);
        }
    }

    private View next() {
        return activity.findViewById(R.id.wizard_next_button);
    }

    private void click(View v) throws Exception {
        // performClick runs the listener even on a disabled view, so this check keeps tests from
        // pressing a button the user could not.
        assertTrue(v.isEnabled());
        v.performClick();
        await(() -> true);
    }

    private void fillBilling() throws Exception {
        type("billing_first_name", "Ann", "billing_last_name", "Lee", "billing_address_1", "2 Oak Rd",
                "billing_city", "Fresno", "billing_postcode", "93650", "billing_email", "ann@example.com",
                "billing_phone", "555-0199");
        // Position 1 of the state spinner is California, which the review and the map later show
        // as the code CA.
        statePicker("billing_state").setSelection(1);
        await(() -> true);
    }

    /** The spinner that a state item adds beside its text field, under the same tag. */
    private MaterialSpinner statePicker(String tag) {
        // Goes up from the text field to its row, then to the container of all rows, and looks in
        // each row for a spinner with the same tag, since view(tag) finds the text field first.
        ViewGroup fields = (ViewGroup) view(tag).getParent().getParent();
        for (int i = 0; i < fields.getChildCount(); i++) {
            View v = fields.getChildAt(i).findViewWithTag(tag);
            if (v instanceof MaterialSpinner) {
                return (MaterialSpinner) v;
            }
        }
        // Failing with the tag names the field whose spinner was not found.
        throw new AssertionError(tag);
    }

    @Test
    public void billingStepShowsServerFieldsAndSwapsStateFieldByCountry() throws Exception {
        openWizard();
        // The checkout loader is hidden once the countries and gateways have loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.rr_checkout_loader).getVisibility());
        assertTrue(view("billing_heading") instanceof TextView);
        // A required field's row has, after the field, a second view reading "  *".
        assertEquals("  *", ((TextView) ((ViewGroup) view("billing_first_name").getParent()).getChildAt(1)).getText().toString());
        MaterialSpinner state = statePicker("billing_state");
        assertTrue(state.isShown());
        // For the default country the state is picked from the spinner, and its text field stays
        // hidden.
        assertFalse(view("billing_state").isShown());
        assertEquals("California", ((TextView) state.getAdapter().getView(1, null, state)).getText().toString());
        // The shipping step's own state fields, built on the way, stay apart from billing's.
        click(next());
        click(activity.findViewById(R.id.wizard_previous_button));
        ((MaterialSpinner) view("billing_country")).setSelection(2);
        await(() -> true);
        assertEquals("DE", FieldGenerator.mDataCollection.get("billing_country"));
        assertFalse(state.isShown());
        assertTrue(view("billing_state").isShown());
        type("billing_state", "Bavaria");
        // Typed text reaches the map at once, without leaving the step.
        assertEquals("Bavaria", FieldGenerator.mDataCollection.get("billing_state"));
    }

    /** The latest toast once one is shown. */
    private static String toast() throws Exception {
        // Any toast ends the wait, so callers reset ShadowToast first to keep an older toast from
        // being returned.
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The wizard while the store fails the routes given, and the message that it shows. */
    private String failedWizard(boolean dropped, String route) throws Exception {
        failRoutes(dropped, route);
        ShadowToast.reset();
        activity = Robolectric.buildActivity(WizCheckout.class).setup().get();
        String message = toast();
        // Even after a failed load the loader must be hidden, not left showing.
        assertEquals(View.GONE, activity.findViewById(R.id.rr_checkout_loader).getVisibility());
        return message;
    }

    @Test
    public void countryOrPaymentLoadFailureStopsTheLoaderWithAMessage() throws Exception {
        signInWithCart();
        assertEquals("Store is down", failedWizard(false, "/countries"));
        // A dropped request gives the generic error string whichever route fails.
        assertEquals(StringList.getErrorString(), failedWizard(true, "/countries"));
        assertEquals(StringList.getErrorString(), failedWizard(true, "/payment"));
    }

    /** Walks from billing to the review, the store failing the later steps' loads. */
    private void failedSteps(boolean dropped) throws Exception {
        showWizard();
        fillBilling();
        // The routes fail only after the billing step is built, so just the later steps' loads are
        // hit.
        failRoutes(dropped, "/checkout_fields", "/shipping_methods", "/cart");
        ShadowToast.reset();
        click(next());
        click(next());
        await(() -> activity.findViewById(R.id.rr_loader).getVisibility() == View.GONE);
        // When dropped, the || skips the toast check, so a toast on this step is required only for
        // a store error.
        assertTrue(dropped || toast().equals("Store is down"));
        click(next());
        await(() -> activity.findViewById(R.id.rr_loaderq).getVisibility() == View.GONE);
        // The review's failure shows in a snackbar: the store's text for a store error, the
        // generic string for a dropped request.
        assertEquals(dropped ? StringList.getErrorString() : "Store is down", snackbar(activity));
    }

    @Test
    public void stepLoadFailuresStopTheirLoadersWithAMessage() throws Exception {
        signInWithCart();
        failedSteps(false);
        // Each run builds a new wizard through showWizard, so the second starts from its own
        // billing step.
        failedSteps(true);
    }

    /** The message of the payment step while the store fails the route given. */
    private String failedPaymentStep(boolean dropped, String route) throws Exception {
        showWizard();
        fillBilling();
        click(next());
        ((CheckBox) activity.findViewById(R.id.cb_terms)).setChecked(true);
        failRoutes(dropped, route);
        ShadowToast.reset();
        click(next());
        return toast();
    }

    @Test
    public void paymentStepLoadFailuresShowAMessage() throws Exception {
        // With both flags off the steps are billing, review and payment, so the first next reaches
        // the review and the second the gateways.
        Settings.DISPLAY_SHIPPING_METHODS = false;
        Settings.DISPLAY_SHIP_DIFFERENT_ADDR = false;
        signInWithCart();
        // A failed shipping lookup still lists the gateways.
        assertEquals("Store is down", failedPaymentStep(false, "/shipping_methods"));
        await(() -> view("card") != null);
        // A store error on the payment route shows "Error" rather than the store's text, while a
        // dropped request shows the generic string.
        assertEquals("Error", failedPaymentStep(false, "/payment"));
        assertEquals(StringList.getErrorString(), failedPaymentStep(true, "/payment"));
    }

    @Test
    public void recreatedWizardIsBuiltAgainOnce() throws Exception {
        signInWithCart();
        ActivityController<WizCheckout> wizard;
        // First while the store holds back the countries and gateways, then on the built billing
        // step.
        synchronized (server) {
            wizard = Robolectric.buildActivity(WizCheckout.class).setup();
            // recreate rebuilds the activity while the held-back loads are still pending.
            activity = wizard.recreate().get();
        }
        await(() -> view("billing_phone") != null);
        activity = wizard.recreate().get();
        await(() -> view("billing_phone") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.rr_checkout_loader).getVisibility());
        // One child in the step container shows the billing step was added once, not again for
        // each recreation.
        assertEquals(1, ((ViewGroup) activity.findViewById(org.priratra.wizardroid.R.id.step_container)).getChildCount());
    }

    @Test
    public void addressesAndShippingMethodReachReviewAndTerms() throws Exception {
        openWizard();
        fillBilling();
        click(next());
        ((CheckBox) activity.findViewById(R.id.cb_ship)).setChecked(true);
        // Checking the ship box adds the shipping fields, so the test waits for one of them before
        // typing.
        await(() -> view("shipping_postcode") != null);
        type("shipping_first_name", "Bo", "shipping_last_name", "Kim", "shipping_address_1", "9 Elm St",
                "shipping_city", "Albany", "shipping_postcode", "12207");
        // Position 2 of the shipping state spinner is stored as the code NY, as the review text
        // shows.
        statePicker("shipping_state").setSelection(2);
        click(next());
        await(() -> view("flat_rate:1") != null);
        // Shipping methods are tagged with their rate ids, and clicking one selects it.
        view("flat_rate:1").performClick();
        click(next());
        await(() -> text(R.id.tv_total).length() > 0);
        // Billing text has one line each for name, street, city, state code, postcode, country
        // code, email and phone, while the shipping text stops after the country. The country was
        // never changed, so both read US.
        assertEquals("Ann Lee\n2 Oak Rd\nFresno\nCA\n93650\nUS\nann@example.com\n555-0199\n", text(R.id.tv_billingaddress));
        assertEquals("Bo Kim\n9 Elm St\nAlbany\nNY\n12207\nUS\n", text(R.id.tv_shippingaddress));
        assertEquals("$5.00", text(R.id.tv_stotal));
        // The expected total is fetched from the store for the same rate, so the assertion holds
        // whatever the cart's prices are.
        Cart.CartResponse flat = api().GetCart(Collections.singletonMap("shipping_methods[0]", "flat_rate:1")).execute().body();
        assertEquals("$" + flat.order_total, text(R.id.tv_total));

        // Terms gate the review step; a different method changes the totals.
        CheckBox terms = (CheckBox) activity.findViewById(R.id.cb_terms);
        assertTrue(terms.isShown());
        // Next stays disabled on the review until terms are checked.
        assertFalse(next().isEnabled());
        click(activity.findViewById(R.id.wizard_previous_button));
        view("local_pickup:2").performClick();
        click(next());
        await(() -> text(R.id.tv_stotal).equals("$0.00"));
        // Pickup costs nothing, so the total is the flat-rate total less its 5.00 shipping, with
        // two decimals: 62.90 becomes $57.90.
        assertEquals(String.format("$%.2f", Double.parseDouble(flat.order_total) - 5), text(R.id.tv_total));
        // Each visit of the methods step reloads its one package's methods in place.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_radiocont)).getChildCount());
        terms.setChecked(true);
        assertTrue(next().isEnabled());
        terms.setChecked(false);
        // Unchecking disables next again, so the gate follows the box both ways.
        assertFalse(next().isEnabled());
    }

    @Test
    public void gatewayFieldsAndFinishCreateOrderAndOpenPayment() throws Exception {
        // Without the different-address option, the first next from billing reaches the shipping
        // methods.
        Settings.DISPLAY_SHIP_DIFFERENT_ADDR = false;
        openWizard();
        fillBilling();
        click(next());
        await(() -> view("flat_rate:1") != null);
        view("flat_rate:1").performClick();
        click(next());
        ((CheckBox) activity.findViewById(R.id.cb_terms)).setChecked(true);
        click(next());
        await(() -> view("card") != null);
        // On the gateways step next reads the checkout text and stays disabled until a gateway is
        // picked.
        assertEquals(activity.getString(R.string.checkout), ((TextView) next()).getText().toString());
        assertFalse(next().isEnabled());
        view("card").performClick();
        // The card gateway's own fields show only while it is selected; choosing cod hides them.
        assertTrue(view("card_number").isShown());
        view("cod").performClick();
        assertFalse(view("card_number").isShown());
        click(next());
        // The test peeks without consuming, so the intent is still there to be read on the next
        // line.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), payment.getComponent().getClassName());
        // The wizard finishes itself as it hands over to the payment page, whose intent carries
        // the new order's id.
        assertTrue(activity.isFinishing());
        Order order = api().OrderDetail(payment.getStringExtra("order_id")).execute().body().order;
        // The map keeps the submitted values after checkout, with the state stored as its code.
        assertEquals("cod", FieldGenerator.mDataCollection.get("payment_method"));
        assertEquals("Ann", FieldGenerator.mDataCollection.get("billing_first_name"));
        assertEquals("CA", FieldGenerator.mDataCollection.get("billing_state"));
        assertEquals("Canvas Sneakers", order.line_items.get(0).name);
    }

    /** Jane's order of her cart, placed through the store's checkout route. */
    private static CheckoutResponse placeOrder() throws Exception {
        signInWithCart();
        Map<String, String> fields = new HashMap<>();
        // Pairs of name and value, put into the map below, so the order is placed without going
        // through the wizard.
        String[] values = {"billing_first_name", "Ann", "billing_last_name", "Lee", "billing_country", "DE",
                "billing_address_1", "2 Oak Rd", "billing_city", "Berlin", "billing_postcode", "10115",
                "billing_email", "ann@example.com", "billing_phone", "555", "delivery_slot", "morning",
                "payment_method", "cod", "terms", "true", "ship_to_different_address", "false"};
        for (int i = 0; i < values.length; i += 2) {
            fields.put(values[i], values[i + 1]);
        }
        return api().Checkout(fields).execute().body();
    }

    /** The links of the store's payment page for the order's redirect URL, posted as the page does. */
    private static List<String> paymentLinks(String redirect) throws Exception {
        // The signed-in user's keys from SettingsRecord go in the query string, and the body is
        // the redirect URL in Base64.
        HttpURLConnection post = (HttpURLConnection) new URL(Settings.BASE_URL + "?wooapp-api-route=/redirect"
                + "&api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&user_auth_key=" + SettingsRecord.getUseAuthKey()
                + "&user_auth_secret=" + SettingsRecord.getUseAuthSecret()).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(Base64.encode(redirect.getBytes("UTF-8"), Base64.DEFAULT));
        // With "\\A" as delimiter, next() returns the whole response as one token.
        Scanner page = new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A");
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(page.next());
        List<String> links = new ArrayList<>();
        while (href.find()) {
            // Html.fromHtml decodes entities in the attribute, such as &amp; between query
            // parameters, before the link is used.
            links.add(Html.fromHtml(href.group(1)).toString());
        }
        return links;
    }

    @Test
    public void paymentPageHandsOverToOrderDetail() throws Exception {
        CheckoutResponse order = placeOrder();
        String id = "" + order.order_id;
        Intent start = new Intent().putExtra("order_id", id).putExtra("url", order.redirect);
        List<String> links = paymentLinks(order.redirect);
        for (String link : links) {
            // A fresh page is built for each link, since getNextStartedActivity consumes the
            // intent that each one starts.
            PaymentsActivity page = Robolectric.buildActivity(PaymentsActivity.class, start).setup().get();
            WebView web = (WebView) page.findViewById(R.id.webView);
            // Calls the web view client directly with the link, as if the page had navigated
            // there.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
            Intent detail = shadowOf(page).getNextStartedActivity();
            assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(id, detail.getStringExtra("order_id"));
        }
        // The page must offer exactly two links, and each was checked above.
        assertEquals(2, links.size());

        // Back asks first and leaves, to the launching order's detail, only when confirmed.
        PaymentsActivity page = Robolectric.buildActivity(PaymentsActivity.class, start).setup().get();
        // Back is sent as a key down and up pair. It only opens a confirmation dialog, so the page
        // stays open.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(page.isFinishing());
        assertEquals(id, shadowOf(page).getNextStartedActivity().getStringExtra("order_id"));
    }

    @Test
    public void orderDetailShowsTheOrder() throws Exception {
        int id = placeOrder().order_id;
        Order order = api().OrderDetail("" + id).execute().body().order;
        activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", "" + id)).setup().get();
        // The detail loads after setup, so the test waits until the total is filled.
        await(() -> text(R.id.tv_order_total).length() > 0);
        assertTrue(text(R.id.tv_order_number).contains("" + id));
        assertEquals(order.status, text(R.id.tv_order_status));
        // The first item row starts with the name, " × " and the quantity.
        assertTrue(((TextView) ((ViewGroup) activity.findViewById(R.id.ll_order_items)).getChildAt(0))
                .getText().toString().startsWith("Canvas Sneakers × 1"));
        assertTrue(text(R.id.tv_order_total).endsWith("$" + order.total));
    }

    @Test
    public void addressTextAndDiscountSum() {
        ReviewFragment review = new ReviewFragment();
        FieldGenerator.mDataCollection.put("billing_city", "Oslo");
        FieldGenerator.mDataCollection.put("billing_floor", "3rd");
        // Expected text, line by line: a single space, the city, an empty line, then the
        // billing_floor value.
        assertEquals(" \nOslo\n\n3rd\n", review.getBillingAddress());

        List<Cart.coupons> coupons = new Gson().fromJson("[{\"discount\":5},{\"discount\":2.5}]",
                new TypeToken<List<Cart.coupons>>() {}.getType());
        // Discounts are summed and returned as text: 5 + 2.5 gives "7.5".
        assertEquals("7.5", review.getDiscount(coupons));
    }

    @Test
    public void stepOrderFollowsSettings() {
        Class<?> b = BillingAddressFragment.class, s = ShippingAddressFragment.class,
                r = ReviewFragment.class, p = PaymentGatewaysFragment.class;
        // With shipping methods off, the shipping address step appears only when the
        // different-address option is on.
        assertEquals(Arrays.asList(b, s, r, p), steps(false, true));
        assertEquals(Arrays.asList(b, r, p), steps(false, false));
    }

    private static List<?> steps(boolean shippingMethods, boolean shipDifferentAddress) {
        Settings.DISPLAY_SHIPPING_METHODS = shippingMethods;
        Settings.DISPLAY_SHIP_DIFFERENT_ADDR = shipDifferentAddress;
        // onSetup reads the flags when called, which is why they are set just before it.
        return new WizFragment().onSetup().getSteps();
    }
}
