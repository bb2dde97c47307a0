/*
 * Lists a product's reviews and lets a logged-in user add one. onCreate reads productId, puts an
 * EmptyLayout in its loading state, builds the add-review dialog once and requests the review
 * list. One callback type, ReviewResult, handles both the list reply and the add-review reply, so
 * a successful submission repopulates the list with the reviews that reply carries. Failures
 * switch the EmptyLayout to its error state and show a snackbar. A reply saying the user key is
 * invalid clears the stored user and opens login.
 */
package com.drarelin.woocommerce.Activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drarelin.api.ResponseErrorHandler;
import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.Review;
import com.drarelin.woocommerce.Adapters.ReviewListAdapter;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.View.EmptyLayout;
import com.drarelin.woocommerce.databinding.ActivityReviewBinding;
import com.r0adkll.slidr.Slidr;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ReviewActivity extends BaseActivity {

	ActivityReviewBinding binding;
	MaterialDialog dialogAddReview;
	String productId;
	ReviewListAdapter radapter;
	 EmptyLayout emptyLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_review);
		setSupportActionBar(binding.toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// getExtras() returns null when no extras were passed, and this line would then throw, so
		// the caller must supply "productId".
		productId = getIntent().getExtras().getString("productId");

		// Wraps the list view so it can show a loading, empty or error state.
		emptyLayout = new EmptyLayout(this, binding.lvReviews);
        emptyLayout.showLoading();

		// Lets the activity be closed with a slide gesture.
		Slidr.attach(this);

		dialogAddReview = new MaterialDialog.Builder(this)
				.title(R.string.add_review_title)
				.customView(R.layout.dialog_add_review, true)
				.positiveText(R.string.add_review)

				.build();

		binding.btnAddreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests get a snackbar instead of the dialog.
				if (SettingsRecord.isLoggedIn()) {
				dialogAddReview.show();
					final RatingBar rating = (RatingBar) dialogAddReview.findViewById(R.id.ratingBar);
					final EditText ContentText = (EditText) dialogAddReview.findViewById(R.id.ed_content);
				// The positive callback reads the rating and text fields only when the button is
				// pressed.
				dialogAddReview.getBuilder()

						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								super.onPositive(dialog);

								HashMap<String, String> post = new HashMap<String, String>();
									post.put("product_id", productId);
								// Casting to int drops any fraction, so a rating of 3.5 is sent as
								// "3".
								post.put("rating", String.valueOf((int)rating.getRating()));
								post.put("comment", ContentText.getText().toString());

								Log.e("tag", "dialoge submit,  req");

								// Adding a review uses the service built from the user's data,
								// while the list request below uses the plain service.
								WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).AddReview(post)
										.enqueue(new ReviewResult());

								dialog.dismiss();
							}
						});
				}else {
					Snackbar.make(binding.getRoot(), R.string.login_countinue, Snackbar.LENGTH_LONG).show();
				}
			}
		});


		// The reply arrives asynchronously in ReviewResult.
		WooCommerceAPI.getInstance().getApiService().ReviewList(productId).enqueue(new ReviewResult());
	}




	public void populate(Review.Response response)
	{
		// Each call builds a new adapter, replacing the previous one.
		radapter = new ReviewListAdapter(this, R.layout.list_item_reviews, response.product_reviews);
		binding.lvReviews.setAdapter(radapter);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow behaves like back.
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private class ReviewResult implements Callback<Review.Response> {


		@Override
		public void onResponse(Response<Review.Response> Reviewresponse, Retrofit retrofit) {
			Log.e("tag", "dialoge submit,   resp");
			// A non-success HTTP status is reported before the body is read.
			if (!Reviewresponse.isSuccess()) {
				emptyLayout.setEmptyMessage(StringList.getErrorString());
				emptyLayout.showError();
				Snackbar.make(binding.getRoot(), ResponseErrorHandler.getErrorMessage(Reviewresponse), Snackbar.LENGTH_LONG).show();
				return;
			}
			Review.Response response = Reviewresponse.body();
			if (!response.hasError()) {
				// An empty list sets the empty state, and populate still runs with that empty
				// list.
				if (response.product_reviews.size() < 1){
					emptyLayout.setEmptyMessage(getString(R.string.no_reviews));
					emptyLayout.showEmpty();
				}
				populate(response);

			} else {
				Snackbar.make(binding.getRoot(), response.getReadableError(), Snackbar.LENGTH_LONG).show();
				// An expired or invalid user key is detected by matching the error text.
				if (response.getReadableError().contains("User Key is invalid")) {
					//Wrong user data

					SettingsRecord.DeleteUser();
					Snackbar.make(binding.getRoot(), getString(R.string.login_again), Snackbar.LENGTH_LONG).show();
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					finish();
				}
			}
		}

		@Override
		public void onFailure(Throwable t) {
			Log.e("tag", "dialoge submit,  Failure resp t = " + t.getMessage());
			Log.e("tag", "dialoge submit,  Failure resp msg t = " + t.getLocalizedMessage());

			emptyLayout.setEmptyMessage(StringList.getErrorString());
			emptyLayout.showError();
			Snackbar.make(binding.getRoot(), StringList.getErrorString(), Snackbar.LENGTH_LONG).show();
		}
	}

}
