package com.drarelin.woocommerce.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.drarelin.api.models.product.Variations;

import java.util.List;

/**
 * A variation attribute's options for its spinner; each row shows the option's name.
 */
public class VariationAdapter extends ArrayAdapter<Variations.Option> {
    public VariationAdapter(Context context, List<Variations.Option> options) {
        super(context, android.R.layout.simple_spinner_item, options);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
