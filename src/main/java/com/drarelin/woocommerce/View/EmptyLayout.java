package com.drarelin.woocommerce.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadaren.emptylayout.R;

/**
 * Loading, empty and error states for a list: the chosen state is the list's empty view, so it
 * shows while the list has no rows and the rows replace it once an adapter holds some.
 */
public class EmptyLayout {
    private final View mLoadingView, mEmptyView, mErrorView;

    public EmptyLayout(Context context, AbsListView listView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout states = new FrameLayout(context);
        mLoadingView = addState(inflater, states, R.layout.view_loading, R.id.buttonLoading);
        mEmptyView = addState(inflater, states, R.layout.view_empty, R.id.buttonEmpty);
        mErrorView = addState(inflater, states, R.layout.view_error, R.id.buttonError);
        ((ViewGroup) listView.getParent()).addView(states, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(states);
    }

    private static View addState(LayoutInflater inflater, ViewGroup states, int layout, int button) {
        View view = inflater.inflate(layout, states, false);
        // No caller offers a retry or cancel action.
        view.findViewById(button).setVisibility(View.GONE);
        states.addView(view);
        return view;
    }

    private void show(View state) {
        mLoadingView.setVisibility(state == mLoadingView ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(state == mEmptyView ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(state == mErrorView ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        show(mLoadingView);
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    public void showError() {
        show(mErrorView);
    }

    public void setEmptyMessage(String message) {
        ((TextView) mEmptyView.findViewById(R.id.textViewMessage)).setText(message);
    }
}
