package com.drarelin.woocommerce.Common;

import android.text.Html;
import android.widget.ImageView;

import com.drarelin.api.models.UserModel;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.squareup.picasso.Picasso;

public class Utils {

    /** The signed-in user, or null. */
    public static UserModel getUserData() {
        return SettingsRecord.getUser();
    }

    /** The stored currency format (e.g. "&amp;#36;") as its symbol; "" before the store sent it. */
    public static String getCurrency() {
        String format = SettingsRecord.getCurrency();
        return format == null ? "" : Html.fromHtml(format).toString();
    }

    public static void loadImage(ImageView view, String url) {
        Picasso.with(view.getContext()).load(url == null || url.isEmpty() ? null : url).into(view);
    }
}
