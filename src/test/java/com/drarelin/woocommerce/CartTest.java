/*
 * Checks the cart screen under Robolectric. Each test signs in, puts products in the cart through
 * the base class's helpers, opens CartActivity and polls until the expected rows appear. It then
 * acts through row buttons and compares the screen with the cart that serverCart reads back. The
 * cart shows only after setup returns, so every check that follows an action waits on a condition
 * rather than reading at once.
 */
package com.drarelin.woocommerce;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarelin.api.models.cart.Cart;
import com.drarelin.woocommerce.Activities.CartActivity;
import com.drarelin.woocommerce.Activities.WizCheckout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends StoreTest {
    private CartActivity cart;

    private void open(final int rows) throws Exception {
        cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Both the row count and the adapter are polled. getChildCount counts only laid-out row
        // views, so the expected rows must fit on screen.
        await(() -> list().getChildCount() == rows && list().getAdapter() != null);
    }

    private ListView list() {
        return (ListView) cart.findViewById(R.id.lv_cart);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String total() {
        return ((TextView) cart.findViewById(R.id.tv_cart_total)).getText().toString();
    }

    @Test
    public void rowsTotalsQuantitiesAndCheckout() throws Exception {
        signIn("jane", "secret1");
        addToCart("11", null);
        addToCart("40", "42");
        open(2);
        View tee = list().getChildAt(1);
        assertEquals("Classic Tee", text(tee, R.id.item_title));
        // The attribute container's first child is the attribute line, formatted as name, " : ",
        // value.
        assertEquals("color : Blue", ((TextView) ((LinearLayout) tee.findViewById(R.id.linearLayoutAttrs)).getChildAt(0)).getText().toString());
        assertEquals("18.00", text(tee, R.id.item_price));
        assertEquals("Cart total: 57.90", total());
        assertEquals("Shipping: 5.00", text(cart.findViewById(R.id.ll_cart_totals), R.id.tv_cart_shipping));

        tee.findViewById(R.id.btn_add).performClick();
        // The row is fetched again inside the condition, since the list may rebuild its row views
        // after the update.
        await(() -> text(list().getChildAt(1), R.id.total_price).equals("36.00"));
        assertEquals(2f, serverCart().get(1).quantity, 0);
        // One more tee adds its unit price: 57.90 + 18.00 = 75.90, matching the doubled row total
        // of 36.00.
        assertEquals("Cart total: 75.90", total());

        list().getChildAt(1).findViewById(R.id.btn_minus).performClick();
        await(() -> text(list().getChildAt(1), R.id.total_price).equals("18.00"));
        assertEquals(1f, serverCart().get(1).quantity, 0);

        cart.findViewById(R.id.btn_checkout).performClick();
        assertEquals(WizCheckout.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeTakesTheRowAway() throws Exception {
        signIn("jane", "secret1");
        addToCart("11", null);
        addToCart("40", "43");
        open(2);
        // Removing the first row leaves the tee as the only row, now at index 0.
        list().getChildAt(0).findViewById(R.id.removeBtn).performClick();
        await(() -> list().getChildCount() == 1);
        assertEquals("Classic Tee", text(list().getChildAt(0), R.id.item_title));
        assertEquals(1, serverCart().size());
    }

    @Test
    public void minusAtQuantityOneIsHiddenAndSendsNothing() throws Exception {
        signIn("jane", "secret1");
        addToCart("11", null);
        open(1);
        View minus = list().getChildAt(0).findViewById(R.id.btn_minus);
        assertEquals(View.INVISIBLE, minus.getVisibility());
        // performClick runs the listener even on an invisible view, so this checks that the
        // handler itself does nothing: no dialog and no quantity change.
        minus.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1f, serverCart().get(0).quantity, 0);
    }

    @Test
    public void storeErrorOnQuantityChangeShowsItsMessage() throws Exception {
        signIn("jane", "secret1");
        addToCart("11", null);
        // The same product added twice makes one row of quantity 2, hence open(1).
        addToCart("11", null);
        // From here the update route fails; with false the expected toast carries the text "Store
        // is down".
        failRoutes(false, "/cart/update");
        open(1);
        list().getChildAt(0).findViewById(R.id.btn_add).performClick();
        await(() -> ShadowToast.shownToastCount() == 1);
        list().getChildAt(0).findViewById(R.id.btn_minus).performClick();
        // Both the add and the minus fail, so the toast count reaches 1 and then 2.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Store is down", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The row still reads "2.0" and the server still holds 2, so neither failed request
        // changed the quantity.
        assertEquals("2.0", text(list().getChildAt(0), R.id.tv_price_viewi));
        assertEquals(2f, serverCart().get(0).quantity, 0);
    }

    @Test
    public void emptyCartShowsItsMessage() throws Exception {
        signIn("jane", "secret1");
        cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // open() cannot be used here because it waits for rows, so the empty message's visibility
        // is the signal instead.
        await(() -> cart.findViewById(R.id.tv_cart_empty).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.btn_checkout).performClick();
        await(() -> snackbar(cart) != null);
        assertEquals("Your cart is empty.", snackbar(cart));
        // The empty cart shows a snackbar and starts no checkout.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}
