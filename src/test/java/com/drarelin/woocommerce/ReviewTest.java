/*
 * Opens ReviewActivity for a product and checks the review rows or the state that the list's empty
 * view shows. The empty view holds one child layout per state, and stateMessage reads the message
 * of the child that is visible. open does not wait, so the loading state can be read right after
 * it, while later checks wait for the store's answer through await.
 */
package com.drarelin.woocommerce;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drarelin.woocommerce.Activities.ReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends StoreTest {
    private ReviewActivity reviews;
    private ListView list;

    /**
     * No wait here, so the loading state is still showing when the caller checks it.
     */
    private void open(String productId) {
        reviews = Robolectric.buildActivity(ReviewActivity.class,
                new Intent().putExtra("productId", productId)).setup().get();
        list = (ListView) reviews.findViewById(R.id.lv_reviews);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The message of the state the empty layout shows. */
    private String stateMessage() {
        // Returns the message of the first visible state child, or null when no state is visible.
        ViewGroup states = (ViewGroup) list.getEmptyView();
        for (int i = 0; i < states.getChildCount(); i++) {
            if (states.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) states.getChildAt(i).findViewById(R.id.textViewMessage)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void listsTheProductsReviews() throws Exception {
        // Product 11 has two reviews in the stubs.
        open("11");
        assertEquals("Loading…", stateMessage());
        await(() -> list.getChildCount() == 2);
        assertEquals("John Smith", text(0, R.id.tv_reviewer));
        assertEquals("Comfortable from day one.", text(0, R.id.tv_review));
        // Each row shows the reviewer, the text and the star rating. The second review carries 4
        // stars.
        assertEquals(4f, ((RatingBar) list.getChildAt(1).findViewById(R.id.rb_review)).getRating(), 0);
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
    }

    @Test
    public void productWithoutReviewsShowsTheEmptyState() throws Exception {
        open("12");
        // Product 12 has no reviews, so once the adapter is set the empty view shows the
        // no-reviews state.
        await(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals("No reviews yet", stateMessage());
    }

    @Test
    public void storeErrorShowsTheErrorState() throws Exception {
        // Not dropped, so the front answers the reviews route with HTTP 500 and the body "Store is
        // down". That body becomes the snackbar text, while the list shows its error state.
        failRoutes(false, "/reviews");
        open("11");
        await(() -> snackbar(reviews) != null);
        assertEquals("Store is down", snackbar(reviews));
        assertEquals("Something went wrong", stateMessage());
    }

    @Test
    public void signedInUsersReviewAppears() throws Exception {
        signIn("jane", "secret1");
        open("12");
        await(() -> list.getAdapter() != null);
        // The add button lives outside the list, so it is found from the root view.
        list.getRootView().findViewById(R.id.btn_addreview).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        ((EditText) dialog.findViewById(R.id.ed_content)).setText("Warm and dry.");
        // Confirming the dialog posts the rating and text. The new review is expected to appear as
        // the only row, under the signed-in user's display name.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> list.getChildCount() == 1);
        assertEquals("Jane Doe", text(0, R.id.tv_reviewer));
        assertEquals("Warm and dry.", text(0, R.id.tv_review));
        assertEquals(3f, ((RatingBar) list.getChildAt(0).findViewById(R.id.rb_review)).getRating(), 0);
    }
}
