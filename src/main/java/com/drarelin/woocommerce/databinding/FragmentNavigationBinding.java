/*
 * Feeds a menu view model's observable item list into a ListView. setViewModel only marks the
 * binding dirty; when the library next runs executeBindings, a new adapter wraps the model's list.
 * The adapter registers a ListChanged callback on that list, so any insert, removal, move or
 * change redraws the rows without the binding running again.
 */
package com.drarelin.woocommerce.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarelin.api.models.db.MenuItem;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.ViewModels.MenuViewModel;

/**
 * Binding of fragment_navigation: the list shows the view model's items, one row each with the
 * item's name and a mark when it has children, and follows every change of that list.
 */
public class FragmentNavigationBinding extends BaseBinding {
    public final ListView list;
    private MenuViewModel mViewModel;

    public FragmentNavigationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        list = (ListView) root.findViewById(R.id.list);
    }

    public static FragmentNavigationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_navigation, root, attachToRoot);
    }

    public void setViewModel(MenuViewModel viewModel) {
        mViewModel = viewModel;
        // The new model reaches the list only when the requested rebind runs executeBindings, not
        // during this call.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        mDirtyFlags = 0;
        // A null model leaves the list with no adapter, so it shows no rows.
        list.setAdapter(mViewModel == null ? null : new MenuAdapter(mViewModel.items));
    }

    private static class MenuAdapter extends BaseAdapter {
        final ObservableList<MenuItem> items;

        MenuAdapter(ObservableList<MenuItem> items) {
            this.items = items;
            items.addOnListChangedCallback(new ListChanged<MenuItem>() {
                @Override
                void changed() {
                    // Every kind of change, whatever its range, redraws all visible rows.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so an item's id changes when rows above it are inserted or
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both the name and the mark's visibility are set on every call
            // and nothing from a previous item survives.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu, parent, false);
            MenuItem item = items.get(position);
            ((TextView) row.findViewById(R.id.menu_name)).setText(item.name == null ? "" : Html.fromHtml(item.name));
            // GONE rather than INVISIBLE, so a row without children does not keep the mark's
            // space.
            row.findViewById(R.id.menu_more).setVisibility(item.hasChild() ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
