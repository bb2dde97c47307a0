package com.drarelin.woocommerce.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.drarelin.woocommerce.R;

/**
 * Binding of activity_review: its views only, no variables.
 */
public class ActivityReviewBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final ListView lvReviews;
    public final Button btnAddreview;

    public ActivityReviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        lvReviews = (ListView) root.findViewById(R.id.lv_reviews);
        btnAddreview = (Button) root.findViewById(R.id.btn_addreview);
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
