/*
 * Opens ItemDetailActivity for product ids served by the store stubs and checks what the screen
 * shows and what it sends to the store. open waits until the loading overlay is hidden.
 * clickAndWait treats the button's label returning to its old text as the sign that the store has
 * answered. Cart effects are read back from the store through serverCart, for the user that signIn
 * saved.
 */
package com.drarelin.woocommerce;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drarelin.api.models.UserModel;
import com.drarelin.woocommerce.Activities.CartActivity;
import com.drarelin.woocommerce.Activities.ItemDetailActivity;
import com.drarelin.woocommerce.Activities.LargeImageSlider;
import com.drarelin.woocommerce.Activities.LoginActivity;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.DBHandlers.WishList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends StoreTest {
    private ItemDetailActivity detail;

    /**
     * The id is passed as the string extra "productId", the same form MainActivity sends.
     */
    private void open(String productId) throws Exception {
        detail = Robolectric.buildActivity(ItemDetailActivity.class,
                new Intent().putExtra("productId", productId)).setup().get();
        // The rr_loading overlay is hidden once loading has ended. This holds in the failing-route
        // test too, where the load ends in an error.
        await(() -> view(R.id.rr_loading).getVisibility() == View.GONE);
    }

    private View view(int id) {
        return detail.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks the button and waits until the store's answer restored its label. */
    private void clickAndWait(final int id) throws Exception {
        // The label is read before the click. The wait depends on the click changing the label at
        // once; if it does not, the wait ends at its first check.
        final String label = text(id);
        view(id).performClick();
        await(() -> text(id).equals(label));
    }

    /**
     * Removes the returned intent, so each call yields the next launch or null.
     */
    private Intent started() {
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void simpleProductShowsItsDataImagesAndShare() throws Exception {
        // Product 11 in the stubs is a simple product with a sale price, a regular price, a SKU,
        // two ratings, two related products and two images.
        open("11");
        assertEquals("Canvas Sneakers", text(R.id.tv_title));
        assertEquals("39.90", text(R.id.tv_price));
        assertEquals("50.00", text(R.id.tv_regular_price));
        assertEquals("SNK-11", text(R.id.tv_sku));
        assertEquals("(2)", text(R.id.tv_rating_count));
        assertEquals(2, ((ViewGroup) view(R.id.ll_related)).getChildCount());
        ViewPager images = (ViewPager) view(R.id.image_scroller);
        assertEquals(2, images.getAdapter().getCount());

        // Clicking an image opens LargeImageSlider. The test then starts the slider itself with
        // "item" 1 to check that the pager opens at that index.
        images.getChildAt(0).performClick();
        Intent large = started();
        assertEquals(LargeImageSlider.class.getName(), large.getComponent().getClassName());
        LargeImageSlider slider = Robolectric.buildActivity(LargeImageSlider.class, large.putExtra("item", 1)).setup().get();
        assertEquals(1, ((ViewPager) slider.findViewById(R.id.pager_large)).getCurrentItem());

        // Sharing uses the store name as the subject and ends the text with the product's
        // permalink on the store server.
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent share = started();
        assertEquals("Sample Store", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.baseUrl() + "product/canvas-sneakers"));
    }

    @Test
    public void failedLoadShowsTheErrorAndShareWaits() throws Exception {
        // With the product route dropped, the load fails and the snackbar shows the shared error
        // string. Sharing then starts nothing, because there is no product data to share.
        failRoutes(true, "/product");
        open("11");
        assertEquals(StringList.getErrorString(), snackbar(detail));
        shadowOf(detail).clickMenuItem(R.id.action_share);
        assertNull(started());
    }

    @Test
    public void signedInAddsToCartAndBuyNowOpensCart() throws Exception {
        // Add to cart puts one unit in the store's cart.
        signIn("jane", "secret1");
        open("11");
        clickAndWait(R.id.btn_addtocart);
        assertEquals("11", serverCart().get(0).product_id);
        assertEquals(1f, serverCart().get(0).quantity, 0);

        // Buy now adds one more unit, bringing the quantity to 2, and then opens the cart.
        clickAndWait(R.id.btn_buynow);
        assertEquals(2f, serverCart().get(0).quantity, 0);
        assertEquals(CartActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void signedOutUserIsSentToLogin() throws Exception {
        // Without a stored user, buy now sends the user to LoginActivity and closes the detail
        // screen.
        open("11");
        view(R.id.btn_buynow).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void invalidUserKeySignsOut() throws Exception {
        // A saved user whose key the store does not accept. The cart request is expected to sign
        // the user out and send them to login.
        UserModel stale = new UserModel();
        stale.auth_key = "old";
        stale.auth_secret = "old";
        SettingsRecord.SaveUser(stale);
        open("11");
        view(R.id.btn_addtocart).performClick();
        await(() -> detail.isFinishing());
        assertFalse(SettingsRecord.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void heartStoresAndRemovesTheProduct() throws Exception {
        // The heart adds product 11 to the local wish list. Pressing it a second time removes it.
        open("11");
        ToggleButton heart = (ToggleButton) view(R.id.tb_wish);
        heart.performClick();
        assertEquals(11, WishList.getAll().get(0).id);
        // The wishlist menu item opens a dialog that lists the stored product by title.
        shadowOf(detail).clickMenuItem(R.id.action_wishlist);
        assertEquals("Canvas Sneakers", ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0).toString());

        heart.performClick();
        assertTrue(WishList.getAll().isEmpty());
    }

    @Test
    public void quantityKeepsToTheServersLimits() throws Exception {
        // Product 14 starts at its minimum quantity of 2.0. Six presses each way are enough for
        // the test to reach the limits it expects, 10.0 and then 2.0 again.
        open("14");
        assertEquals("2.0", text(R.id.qua_tvi));
        for (int i = 0; i < 6; i++) {
            view(R.id.qua_plusi).performClick();
        }
        assertEquals("10.0", text(R.id.qua_tvi));
        for (int i = 0; i < 6; i++) {
            view(R.id.qua_minusi).performClick();
        }
        assertEquals("2.0", text(R.id.qua_tvi));
    }

    /**
     * Spinner positions are offset by one, so pick(0, 1) selects position 2 of the first spinner.
     */
    private void pick(int spinner, int option) throws Exception {
        ((Spinner) ((ViewGroup) view(R.id.ll_variations)).getChildAt(spinner)).setSelection(option + 1);
        // A condition that is already true makes await idle the main looper once, which runs what
        // the selection posted.
        await(() -> true);
    }

    @Test
    public void bothAttributesPickTheMatchingVariation() throws Exception {
        signIn("jane", "secret1");
        open("40");
        assertEquals(2, ((ViewGroup) view(R.id.ll_variations)).getChildCount());
        // The first spec row lists every value of the first attribute, joined by a comma.
        assertEquals("Red, Blue", ((TextView) ((ViewGroup) view(R.id.ll_speccontainer)).getChildAt(0)
                .findViewById(R.id.tv_spec_value)).getText().toString());
        // Only the second option of the first spinner is chosen, while the second spinner is still
        // unset.
        pick(0, 1);
        // Blue alone matches nothing while no size is chosen, so adding sends nothing.
        assertEquals("20.00", text(R.id.tv_price));
        // The label comes back without a progress dialog remaining open, and nothing is added.
        clickAndWait(R.id.btn_addtocart);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With a size chosen too, a variation matches, and its sale and regular prices replace the
        // product's.
        pick(1, 0);
        assertEquals("18.00", text(R.id.tv_price));
        assertEquals("22.00", text(R.id.tv_regular_price));
        assertEquals(View.VISIBLE, view(R.id.tv_regular_price).getVisibility());
        // The Red variation accepts any size.
        pick(0, 0);
        // Red with any size matches variation 41. It has no separate regular price, so that field
        // is hidden.
        assertEquals("20.00", text(R.id.tv_price));
        assertEquals(View.GONE, view(R.id.tv_regular_price).getVisibility());
        clickAndWait(R.id.btn_addtocart);
        assertEquals("41", serverCart().get(0).variation_id);
    }

    @Test
    public void nameYourPriceSendsThePrice() throws Exception {
        signIn("jane", "secret1");
        open("13");
        // Product 13 is a name-your-price product, so its price field is visible.
        EditText price = (EditText) view(R.id.et_nyp);
        assertEquals(View.VISIBLE, price.getVisibility());
        // Without a price nothing is sent and the button is ready again at once.
        view(R.id.btn_addtocart).performClick();
        // An empty price is refused locally with a toast. The label never changes, and the cart
        // stays empty.
        assertEquals("Please enter price", ShadowToast.getTextOfLatestToast());
        assertEquals("Add to cart", text(R.id.btn_addtocart));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(serverCart().isEmpty());
        // A price is entered, and the store stores it with the cart line as product_price.
        price.setText("7.50");
        clickAndWait(R.id.btn_addtocart);
        assertEquals("7.50", serverCart().get(0).product_price);
    }
}
