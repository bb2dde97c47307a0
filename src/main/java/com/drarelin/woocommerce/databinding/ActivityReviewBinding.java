/*
 * Finds the review screen's toolbar, review list and add-review button by id once, in the
 * constructor, and exposes them as final fields. An id absent from the inflated layout leaves its
 * field null rather than failing.
 */
package com.drarelin.woocommerce.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.drarelin.woocommerce.R;

/**
 * Binding of activity_review: its views only, no variables.
 */
public class ActivityReviewBinding extends BaseBinding {
    public final Toolbar toolbar;
    public final ListView lvReviews;
    public final Button btnAddreview;

    public ActivityReviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        lvReviews = (ListView) root.findViewById(R.id.lv_reviews);
        btnAddreview = (Button) root.findViewById(R.id.btn_addreview);
    }
}
