/*
 * Fills the fragment's whole view with a WebView, with JavaScript enabled, that loads the URL
 * passed to newInstance.
 */
package com.drarelin.woocommerce.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page shown inside the app; links open in the same view.
 */
public class Webview extends BaseFragment {

    public static Webview newInstance(String url) {
        Webview fragment = new Webview();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView builds a new WebView each time it runs, so the page loads again whenever
        // the view is recreated.
        WebView web = new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, clicked links load in this view instead of being handed
        // to another app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getArguments().getString("url"));
        return web;
    }
}
