package com.drarelin.woocommerce.Adapters;

import android.content.Context;

import com.drarelin.api.models.Country;

import java.util.List;

/**
 * Spinner rows of a country's states: shows their names, and getItem gives the state code.
 */
public class StateAdapter extends CountryAdapter {
    public StateAdapter(Context context, List<Country.country> states) {
        super(context, states);
    }
}
