/*
 * Binds each Review to a row inflated from the layout passed to the constructor, filling reviewer
 * name, review text and creation date as the store sent them, and setting a rating bar from the
 * rating string.
 */
package com.drarelin.woocommerce.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarelin.api.models.Review;
import com.drarelin.woocommerce.R;

import java.util.List;

/**
 * A product's reviews: reviewer, rating, text and date.
 */
public class ReviewListAdapter extends ArrayAdapter<Review> {
    private final int mLayout;

    public ReviewListAdapter(Context context, int layout, List<Review> reviews) {
        super(context, layout, reviews);
        mLayout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one, so scrolling inflates only as many
        // rows as fit on screen.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        Review review = getItem(position);
        ((TextView) row.findViewById(R.id.tv_reviewer)).setText(review.reviewer_name);
        ((TextView) row.findViewById(R.id.tv_review)).setText(review.review);
        ((TextView) row.findViewById(R.id.tv_review_date)).setText(review.created_at);
        // A null or empty rating shows as zero stars; a rating of "4.5" parses to 4.5 stars.
        float rating = 0;
        if (review.rating != null && !review.rating.equals(""))
            rating = Float.parseFloat(review.rating);
        ((RatingBar) row.findViewById(R.id.rb_review)).setRating(rating);
        return row;
    }
}
