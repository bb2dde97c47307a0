/*
 * Shows a grid of products for a query map taken from the fragment's arguments. onCreateView sets
 * the toolbar title from a category name, sends the query to the store's product list, and on an
 * answer either fills the grid through show or puts the store's error, or a generic message, in
 * the empty text. showProduct fills one list_item_product view; both the grid's adapter and
 * addTile use it, and other screens call addTile to build rows of product tiles.
 */
package com.drarelin.woocommerce.Fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.Product;
import com.drarelin.woocommerce.Activities.BaseActivity;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.R;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The products the store lists for a query: a category (MapHelper.cat) or a search term.
 */
public class ProductListFragment extends BaseFragment {
    GridView grid;
    TextView empty;

    /**
     * The query travels as a Serializable in the arguments, so a fragment recreated by the system
     * sends the same query.
     */
    public static ProductListFragment newInstance(HashMap<String, String> query) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putSerializable("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        grid = (GridView) view.findViewById(R.id.product_grid);
        empty = (TextView) view.findViewById(R.id.product_empty);
        // Until the answer arrives, the empty text serves as the loading message.
        empty.setText(R.string.loading_message);
        @SuppressWarnings("unchecked")
        HashMap<String, String> query = (HashMap<String, String>) getArguments().getSerializable("query");
        // Only category queries carry category_name, so other queries leave the toolbar title
        // unchanged; Html.fromHtml decodes entities in the name, such as "&amp;".
        if (query.containsKey("category_name")) {
            ((BaseActivity) getActivity()).mToolbar.setTitle(Html.fromHtml(query.get("category_name")));
        }
        WooCommerceAPI.getInstance().getApiService().ProductList(query).enqueue(new Callback<Product.Response>() {
            @Override
            public void onResponse(Response<Product.Response> response, Retrofit retrofit) {
                // The answer can arrive after the fragment has left its activity, when its views
                // and getActivity are no longer usable, so the answer is dropped.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccess() && !response.body().hasError()) {
                    show(response.body().products);
                } else {
                    // An HTTP success that carries a store error shows the store's readable
                    // message; an HTTP failure shows the generic message.
                    empty.setText(response.isSuccess() ? response.body().getReadableError() : StringList.getErrorString());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (isAdded()) {
                    empty.setText(StringList.getErrorString());
                    // On a network failure the empty text shows the generic error and a Snackbar
                    // asks the user to check the connection.
                    Snackbar.make(grid, StringList.getConnectionString(), Snackbar.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    void show(final List<Product> products) {
        // The text switches from loading to "no products" but is visible only for an empty list;
        // otherwise the grid shows alone.
        empty.setText(R.string.no_products);
        empty.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
        grid.setAdapter(new ArrayAdapter<Product>(getActivity(), R.layout.list_item_product, products) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.list_item_product, parent, false);
                showProduct(row, getItem(position));
                return row;
            }
        });
        // The click position indexes the same list the adapter shows, so products.get(position) is
        // the tapped product.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((BaseActivity) getActivity()).openProduct(products.get(position));
            }
        });
    }

    /** Adds a list_item_product tile of the product to a row of tiles; tapping it opens the product. */
    public static void addTile(ViewGroup parent, final Product product) {
        // Inflating with attachToRoot false gives the tile the parent's layout params, and the
        // single addView below attaches it once it is filled.
        View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product, parent, false);
        showProduct(tile, product);
        // The tile's context is cast to BaseActivity, so tiles must be added inside a BaseActivity
        // for a tap to open the product.
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) v.getContext()).openProduct(product);
            }
        });
        parent.addView(tile);
    }

    /** Fills a list_item_product row: picture, title and price. */
    static void showProduct(View row, Product product) {
        // The price is prefixed with the stored currency symbol, so "$" and "19.99" give "$19.99";
        // before a currency is stored, it shows just "19.99".
        Utils.loadImage((ImageView) row.findViewById(R.id.product_image), product.featured_src);
        ((TextView) row.findViewById(R.id.product_title)).setText(Html.fromHtml(product.title));
        ((TextView) row.findViewById(R.id.product_price)).setText(Utils.getCurrency() + product.price);
    }
}
