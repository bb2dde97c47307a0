/*
 * Asks the store for the widgets of the page named in the arguments. For each widget in the
 * answer, it inflates a carousel with the widget's title and one tile per product into a vertical
 * container. A store error or a failed request shows as a Snackbar and leaves the container empty.
 */
package com.drarelin.woocommerce.Fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.Product;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.ViewModels.ProductCarouselModel;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * A page of widgets from the store, each a titled carousel of products.
 */
public class WidgetPageFragment extends BaseFragment {
    LinearLayout widgets;

    /**
     * The page name is kept in the arguments, so a recreated fragment requests the same page.
     */
    public static WidgetPageFragment newInstance(String page) {
        WidgetPageFragment fragment = new WidgetPageFragment();
        Bundle args = new Bundle();
        args.putString("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget_page, container, false);
        widgets = (LinearLayout) view.findViewById(R.id.widget_container);
        WooCommerceAPI.getInstance().getApiService().WidgetPage(getArguments().getString("page"))
                .enqueue(new Callback<Product.Page>() {
                    @Override
                    public void onResponse(Response<Product.Page> response, Retrofit retrofit) {
                        // Answers that arrive after the fragment is detached are dropped, since
                        // its views and context are no longer usable then.
                        if (!isAdded()) {
                            return;
                        }
                        if (response.isSuccess() && !response.body().hasError()) {
                            // Carousels are appended in the order the store lists the widgets,
                            // each below the one before.
                            for (Product.Widget widget : response.body().widgets) {
                                // Each widget is copied into a ProductCarouselModel, the same
                                // model the detail screen uses for related products.
                                ProductCarouselModel model = new ProductCarouselModel();
                                model.title = widget.title;
                                model.items.addAll(widget.products);
                                addCarousel(inflater, model);
                            }
                        } else {
                            // An HTTP success that carries a store error shows the store's
                            // readable message; an HTTP failure shows the generic error.
                            Snackbar.make(widgets, response.isSuccess() ? response.body().getReadableError()
                                    : StringList.getErrorString(), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (isAdded()) {
                            Snackbar.make(widgets, StringList.getConnectionString(), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
        return view;
    }

    void addCarousel(LayoutInflater inflater, ProductCarouselModel model) {
        // The carousel is inflated without being attached, its tiles are filled, and then it is
        // added to the container once.
        View carousel = inflater.inflate(R.layout.list_item_carousel, widgets, false);
        ((TextView) carousel.findViewById(R.id.carousel_title)).setText(model.title);
        LinearLayout items = (LinearLayout) carousel.findViewById(R.id.carousel_items);
        for (Product product : model.items) {
            // Tiles come from ProductListFragment.addTile, so tapping one opens the product just
            // as tapping it in the product grid does.
            ProductListFragment.addTile(items, product);
        }
        widgets.addView(carousel);
    }
}
