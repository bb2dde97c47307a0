package com.drarelin.woocommerce.ViewModels;

import android.databinding.ObservableArrayList;

import com.drarelin.api.models.db.MenuItem;

/**
 * The drawer's rows: one level of the menu, changed in place so the bound list follows it.
 */
public class MenuViewModel {
    public final ObservableArrayList<MenuItem> items = new ObservableArrayList<>();
}
