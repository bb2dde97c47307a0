/*
 * Binds cart items to list rows showing title, unit price, line total, quantity, variation
 * attributes and image, and lets the user change a quantity or remove an item. The plus and minus
 * buttons post a bulk quantity update for the item's key through the user-authenticated API, with
 * a blocking progress dialog open during the request. A successful reply goes to the CartListener
 * first. When it carries no auth error, the adapter's list is replaced by the server's cart and
 * redrawn. Removal is handed entirely to the listener. Row views are reused through a RecordHolder
 * kept in each row's tag.
 */
package com.drarelin.woocommerce.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drarelin.api.ResponseErrorHandler;
import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.cart.Cart;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.R;
import com.michaelnovakjr.numberpicker.NumberPicker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CartProductListAdapter extends BaseAdapter {
    Context context;
    public List<Cart.Item> items;
/**
 * Shared across all rows and reassigned on every getView, so the click handlers capture the local
 * rowHolder instead.
 */
RecordHolder holder = null;
    /**
     * Holds only the most recently opened progress dialog.
     */
    MaterialDialog mProgress;
    CartListener cart;


    /**
     * removeItem fires on the remove button. updateItem gets every successful quantity-update
     * reply, before its auth check.
     */
    public interface CartListener {

          void removeItem(Cart.Item item);
          void updateItem(Cart.CartResponse response);
    }

    /**
     * setItems keeps the given list reference rather than a copy.
     */
    public CartProductListAdapter(Context context, ArrayList<Cart.Item> data,CartListener cart ) {
        super();
        this.context = context;
        this.cart = cart;
        setItems(data);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Cart.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list replacement.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        final Cart.Item item = getItem(position);




        if (row == null) {
            // Context must be an Activity, otherwise this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.list_item_cart, parent, false);
            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.item_title);
            holder.txtPrice = (TextView) row.findViewById(R.id.item_price);
            holder.txtTotal = (TextView) row.findViewById(R.id.total_price);
            holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
            holder.removeBtn = (ImageView) row.findViewById(R.id.removeBtn);
            holder.plus = (ImageView) row.findViewById(R.id.btn_add);
            holder.minus = (ImageView) row.findViewById(R.id.btn_minus);
            holder.tv_quantity = (TextView) row.findViewById(R.id.tv_price_viewi);
            holder.vLinearLayout = (LinearLayout) row.findViewById(R.id.linearLayoutAttrs);

                Log.e("tag", "inside convertView null");


            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            }
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // Final copy pointing at this row's holder, so async replies update the right row even
        // after the field moves on.
        final RecordHolder rowHolder = holder;


            // A recycled row may still hold the previous item's attribute views, so they are
            // cleared first.
            holder.vLinearLayout.removeAllViews();
            for (Cart.Variation var : getItem(position).variation) {
                final TextView vartv = new TextView(context);
                Log.e("tag", "inside loop name = " + var.name + " value = " + var.value);

                try {
                    // The "pa_" prefix is stripped and both parts are URL-decoded. "pa_color" with
                    // "dark%20blue" becomes "color : dark blue". If decoding throws, the TextView
                    // is added with no text.
                    vartv.setText(Html.fromHtml(URLDecoder.decode(var.name.replace("pa_", ""), "UTF-8") + " : " + URLDecoder.decode(var.value, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                holder.vLinearLayout.addView(vartv);
            }


        holder.txtTitle.setText(item.product_title);
        holder.txtPrice.setText(Utils.getCurrency() + item.product_price);

        // product_price is a numeric string: "12.50" with quantity 3 gives "37.50". Non-numeric text
        // makes Float.valueOf throw.
        float total = (Float.valueOf(item.product_price) * item.quantity);
        // String.format uses the default locale, so the decimal separator can be a comma.
        holder.txtTotal.setText(Utils.getCurrency() + String.format("%.2f", total));
        holder.tv_quantity.setText("" + item.quantity);
        // The minus button is hidden, but still takes space, at quantity 1. At quantity 0 or below
        // it keeps whatever visibility the reused row had.
        if (item.quantity > 1) holder.minus.setVisibility(View.VISIBLE);
        else if (item.quantity == 1) holder.minus.setVisibility(View.INVISIBLE);

        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qua is a float, so quantity 3 is sent as "4.0" under the key "bulk[<item key>]".
                float qua =item.quantity+1;
                final Map<String, String> post = new HashMap<String, String>();
                post.put("bulk[" + item.key + "]", "" + qua);
                    progressShow(true);

                WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).UpdateCart(post).enqueue(new Callback<Cart.CartResponse>() {
                    @Override
                    public void onResponse(Response<Cart.CartResponse> response, Retrofit retrofit) {
                        // On a non-success status, the dialog is closed and the server's error
                        // message is shown.
                        if (!response.isSuccess()) {
                            progressShow(false);
                            Toast.makeText(context, ResponseErrorHandler.getErrorMessage(response), Toast.LENGTH_LONG).show();
                            return;
                        }
                        Cart.CartResponse cartResponse = response.body();
                        progressShow(false);
                        cart.updateItem(cartResponse);

                        // On an auth error, the list stays as it was.
                        if (!cartResponse.hasAuthError()) {
                            Log.e("tag", "inside succes size = " + cartResponse.cart.size());

                            for (Cart.Item itm : cartResponse.cart) {
                                Log.e("tag", "inside loop key = " + itm.key+"  and item key = "+item.key);
                                // Compares against this row's item to refresh its quantity
                                // label.
                                if (item.key.equals(itm.key)) {
                                    Log.e("tag", "inside equal  key = " + itm.key);

                                    // Updates the label at once. The notifyDataSetChanged below
                                    // then rebinds every row from the new list.
                                    rowHolder.tv_quantity.setText("" + itm.quantity);
                                }
                            }
                            // Takes the server's cart as the new source, so items the server
                            // changed or dropped are reflected.
                            items = cartResponse.cart;
                            notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        progressShow(false);
                        Toast.makeText(context, StringList.getErrorString(), Toast.LENGTH_LONG).show();
                    }
                });

            }

        });



        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float qua = item.quantity - 1;
                // At quantity 1 this gives 0 and no request is sent. Removal goes only through
                // removeBtn.
                if (qua > 0) {
                    final Map<String, String> post = new HashMap<String, String>();
                    post.put("bulk[" + item.key + "]", "" + qua);
                    progressShow(true);
                    WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).UpdateCart(post).enqueue(new Callback<Cart.CartResponse>() {
                        @Override
                        public void onResponse(Response<Cart.CartResponse> response, Retrofit retrofit) {
                            if (!response.isSuccess()) {
                                progressShow(false);
                                Toast.makeText(context, ResponseErrorHandler.getErrorMessage(response), Toast.LENGTH_LONG).show();
                                return;
                            }
                            Cart.CartResponse cartResponse = response.body();
                            progressShow(false);
                            cart.updateItem(cartResponse);

                            if (!cartResponse.hasAuthError()) {
                                Log.e("tag", "inside succes size = " + cartResponse.cart.size());

                                for (Cart.Item itm : cartResponse.cart) {
                                    Log.e("tag", "inside loop key = " + itm.key+"  and item key = "+item.key);
                                    if (item.key.equals(itm.key)) {
                                        Log.e("tag", "inside equal  key = " + itm.key);

                                        rowHolder.tv_quantity.setText("" + itm.quantity);
                                    }
                                }
                                items = cartResponse.cart;
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            progressShow(false);
                            Toast.makeText(context, StringList.getErrorString(), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });

        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The adapter's list is not changed here. The listener has to update it and
               // refresh.
               cart.removeItem(item);
            }
        });

        Utils.loadImage(holder.imageItem, item.featured_src);
        return row;
    }


    /**
     * True opens a new non-cancelable dialog each time. False dismisses the latest one, so a true
     * call must come first or mProgress is null.
     */
    public void progressShow(boolean val)
    {
        if (val)
        {
            mProgress = new MaterialDialog.Builder(context)
                    .cancelable(false)
                    .title(R.string.updating_cart)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .show();
        }else {

            mProgress.dismiss();
        }


    }

    /**
     * Does not call notifyDataSetChanged itself.
     */
    public void setItems(List<Cart.Item> items) {
        this.items = items;
    }
    public List<Cart.Item> getItems() {
        return items;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public static class RecordHolder {
        TextView txtTitle;
        TextView txtPrice;
        TextView txtTotal;
        ImageView imageItem;
        ImageView removeBtn;
        ImageView plus;
        ImageView minus;
        private EditText picker;
        NumberPicker np;
        EditText tvnp;
        TextView tv_quantity;
        TextView vartv;
        LinearLayout vLinearLayout;
    }


}
