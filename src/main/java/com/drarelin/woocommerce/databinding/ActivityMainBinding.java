/*
 * Gives typed access to three views of the main activity's layout, each looked up once by id on
 * the root view when the binding is built. Nothing is bound to data, so binding runs fall through
 * to BaseBinding's empty executeBindings.
 */
package com.drarelin.woocommerce.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.drarelin.woocommerce.R;
import com.quinny898.library.persistentsearch.SearchBox;

/**
 * Binding of activity_main: the toolbar, the drawer (the layout's root) and the search box.
 */
public class ActivityMainBinding extends BaseBinding {
    public final Toolbar toolbar;
    public final DrawerLayout drawerLayout;
    public final SearchBox searchbox;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Casting a missing view is allowed, since findViewById returns null, so an absent id
        // leaves its field null instead of throwing.
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) root.findViewById(R.id.drawer_layout);
        searchbox = (SearchBox) root.findViewById(R.id.searchbox);
    }
}
