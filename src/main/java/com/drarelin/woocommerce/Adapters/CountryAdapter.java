package com.drarelin.woocommerce.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarelin.api.models.Country;

import java.util.List;

/**
 * Spinner rows of countries (or a select field's options): shows their names, and getItem gives
 * the code that the store expects.
 */
public class CountryAdapter extends BaseAdapter {
    private final Context context;
    private final List<Country.country> items;

    public CountryAdapter(Context context, List<Country.country> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** The code at position i; null for the spinner's hint, which its listener reports as -1. */
    @Override
    public String getItem(int i) {
        return i < 0 ? null : items.get(i).code;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /** The position of the entry with this code, or -1. */
    public int getPosition(String code) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).code.equals(code)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_item, i, convertView, parent);
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_dropdown_item, i, convertView, parent);
    }

    private View row(int layout, int i, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(items.get(i).name);
        return view;
    }
}
