/*
 * Builds the navigation drawer: a list of menu items under a header that shows either the
 * logged-in user's name, email and Gravatar avatar or the store name. Items are shown from local
 * storage at once, then refreshed from the API by loadMenu, which replaces the stored dynamic
 * entries only when the server's menu version differs from the saved one. Tapping an item swaps
 * the main container's fragment or starts an activity after a 400 ms delay. Items with children
 * replace the list in place, and a stack of parent entries lets the header button step back up.
 * The host must call setDrawerLayout and be a BaseActivity, since titles and snackbars use its
 * toolbar.
 */
package com.drarelin.woocommerce.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.db.MenuItem;
import com.drarelin.woocommerce.Activities.BaseActivity;
import com.drarelin.woocommerce.Activities.ItemDetailActivity;
import com.drarelin.woocommerce.Common.MapHelper;
import com.drarelin.woocommerce.Common.Settings;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.ViewModels.MenuViewModel;
import com.drarelin.woocommerce.databinding.DrawerHeaderBinding;
import com.drarelin.woocommerce.databinding.FragmentNavigationBinding;
import com.pixplicity.easyprefs.library.Prefs;

import fr.tkeunebr.gravatar.Gravatar;

import java.io.IOException;
import java.util.List;
import java.util.Stack;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NavigationFragment extends BaseFragment {

    FragmentNavigationBinding binding;
    DrawerHeaderBinding headerBinding;
    MenuViewModel viewModel = new MenuViewModel();
    DrawerLayout drawerLayout;
    FragmentManager fragmentManager;
    /**
     * Holds one entry per submenu level opened, and an empty stack means the top-level menu is
     * showing. Entries are new MenuItems built from the tapped item's parent id, not the tapped
     * item itself.
     */
    private Stack<MenuItem> parentMenues = new Stack<>();

    public NavigationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and used later by the delayed runnables that swap the container's
        // fragment.
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentNavigationBinding.inflate(inflater, container, false);

        headerBinding = DrawerHeaderBinding.inflate(inflater, container, false);
        headerBinding.imageView3.setImageDrawable(ContextCompat.getDrawable(getActivity(), Settings.NAV_HEADER));
        if (SettingsRecord.isLoggedIn()) {
            headerBinding.email.setVisibility(View.VISIBLE);
            headerBinding.avatar.setVisibility(View.VISIBLE);
            headerBinding.tvDisplayname.setText(SettingsRecord.getUser().display_name.toString());
            headerBinding.email.setText(SettingsRecord.getUser().user_email);
            // The avatar URL is derived from the user's email at 100 px, with a fallback default
            // image for emails that have no Gravatar.
            String url = Gravatar.init().with(SettingsRecord.getUser().user_email)
                    .defaultImage("https://uxcam.com/images/join-uxcam.png")
                    .size(100)
                    .build();
            Log.e("tag", "gravatar url = " + url);
            Utils.loadImage(headerBinding.avatar, url);
        } else {
            headerBinding.tvDisplayname.setText(getActivity().getResources().getString(R.string.store_name));
            headerBinding.email.setVisibility(View.GONE);
            headerBinding.avatar.setVisibility(View.GONE);
        }
        binding.setViewModel(viewModel);
        binding.executePendingBindings();
        headerBinding.executePendingBindings();
        // Added as a non-selectable header, which shifts every list position by one relative to
        // viewModel.items.
        binding.list.addHeaderView(headerBinding.getRoot(), null, false);

        headerBinding.navFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_white_24dp));

        // With an empty stack the button closes the drawer and, 400 ms later, reloads the
        // top-level menu and shows the "home" widget page without adding to the back stack;
        // otherwise it goes back one level.
        headerBinding.navFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!parentMenues.isEmpty()) {
                    MenuItem item = parentMenues.pop();
                    // Popping the last entry returns to the top level. For example, with two
                    // levels open, the first tap shows the children of the popped entry and titles
                    // the header with its name, and the second tap resets the menu and the home
                    // icon.
                    if (parentMenues.size() == 0) {
                        //reset to first level
                        updateMenu(MenuItem.listAllMenu());
                        headerBinding.navFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_white_24dp));
                        headerBinding.setFab(null);
                    } else {
                        if(item != null){
                            updateMenu(item.getChilds());
                            headerBinding.setFab(Html.fromHtml(item.name));
                        }
                    }
                } else {
                    closeDrawer();
                    // The fragment swap runs 400 ms after the drawer starts closing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateMenu(MenuItem.listAllMenu());
                            fragmentManager.beginTransaction().replace(R.id.container, WidgetPageFragment.newInstance("home")).commit();
                            ((BaseActivity) getActivity()).mToolbar.setTitle(R.string.app_name);
                        }
                    }, 400);
                }

            }
        });
        // Shows what is stored locally straight away; the network reply in loadMenu may replace
        // it.
        viewModel.items.addAll(MenuItem.listAllMenu());
        loadMenu();
        binding.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the drawer header
                final MenuItem nav = viewModel.items.get(position - 1);
                // Title items are ignored completely: no navigation, no submenu, and the drawer
                // stays as it is.
                if (nav.getMenu_type() != MenuItem.Type.TITLE) {
                    // Marks the drawer as seen, so loadMenu no longer opens it automatically.
                    Prefs.putBoolean("nav_drawer", true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // WEBVIEW opens the page in-app, EXTERNALURL in the browser, and PAGE
                            // is a widget page. Any other type does nothing. Fragment screens go on
                            // the back stack under "fragBack".
                            switch (nav.getMenu_type()) {
                                case MenuItem.Type.CATEGORY:
                                    // The category's value and name are both turned into strings
                                    // to build the product list's filter map.
                                    fragmentManager.beginTransaction().replace(R.id.container, ProductListFragment.newInstance(MapHelper.cat(String.valueOf(nav.value), String.valueOf(nav.name)))).addToBackStack("fragBack").commit();
                                    break;
                                case MenuItem.Type.PRODUCT:
                                    Intent toP = new Intent(getActivity(), ItemDetailActivity.class);
                                    // The product id goes to ItemDetailActivity as a string extra
                                    // under "productId".
                                    toP.putExtra("productId", String.valueOf(nav.value));
                                    startActivity(toP);
                                    break;
                                case MenuItem.Type.WEBVIEW:
                                    fragmentManager.beginTransaction().replace(R.id.container, Webview.newInstance(String.valueOf(nav.value))).addToBackStack("fragBack").commit();
                                    break;
                                case MenuItem.Type.EXTERNALURL:
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(nav.value)));
                                    startActivity(browserIntent);
                                    break;
                                case MenuItem.Type.PAGE:
                                    fragmentManager.beginTransaction().replace(R.id.container, WidgetPageFragment.newInstance(nav.value)).addToBackStack("fragBack").commit();
                                    break;
                            }
                        }
                    }, 400);


                    // Items with children open their submenu in place while the delayed navigation
                    // above still runs, and the drawer stays open; leaf items close it.
                    if (nav.hasChild()) {
                        updateMenu(nav.getChilds());

                        headerBinding.setFab(Html.fromHtml(nav.name));
                        headerBinding.navFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
                        // For a top-level item (parent 0), the pushed entry is labelled with the
                        // home string; otherwise it is built from the parent id through
                        // setasParent.
                        MenuItem parentItem = new MenuItem();
                        if (nav.parent != 0){
                            parentItem.setasParent(nav.parent);}
                        else{
                            parentItem.parent = 0;
                        parentItem.name = getString(R.string.home);
                        }
                        parentMenues.add(parentItem);

                    } else {


                        closeDrawer();
                    }

                }
            }
        });
        return binding.getRoot();
    }

    /**
     * Fetches the menu asynchronously. A body error shows its readable message, an HTTP error
     * shows the raw error body, and a network failure shows the generic error string.
     */
    public void loadMenu() {

        WooCommerceAPI.getInstance().getApiService().MenuList().enqueue(new Callback<MenuItem.Response>() {
            @Override
            public void onResponse(Response<MenuItem.Response> menuresponse, Retrofit retrofit) {
                if (menuresponse.isSuccess()) {
                    MenuItem.Response response = menuresponse.body();
                    if (!response.hasError()) {
                        // A null or empty version always counts as a change. For example, stored
                        // "3" with response "3" leaves the menu untouched, while response "4"
                        // replaces it.
                        if (response.version == null || response.version.equals("") || !response.version.equals(SettingsRecord.getVersion())) {
                            // replace the stored dynamic menu only if versions dont match
                            MenuItem.deleteDynamic();
                            if (response.menus.size() > 0) {
                                MenuItem.InsertList(response.menus);
                            }
                            SettingsRecord.UpdateVersion(response.version);
                            updateMenu(MenuItem.listAllMenu());
                            // The stack is cleared because the rebuilt list starts at the top
                            // level, so any open submenu path no longer applies.
                            parentMenues.clear();
                            headerBinding.navFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_white_24dp));
                            headerBinding.setFab(null);
                        }
                    } else {
                        Snackbar.make(((BaseActivity) getActivity()).mToolbar, response.getReadableError(), Snackbar.LENGTH_LONG).show();
                    }

                    // On first run only, while the nav_drawer flag is unset, the drawer opens
                    // itself 100 ms after the response and then sets the flag. This happens for
                    // any successful HTTP response, even when the body reports an error.
                    if (!Prefs.getBoolean("nav_drawer", false)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawerLayout.openDrawer(Gravity.START);
                                Prefs.putBoolean("nav_drawer", true);
                            }
                        }, 100);

                    }
                } else {
                    try {
                        // Reading errorBody() as a string can throw IOException, which is only
                        // printed.
                        Snackbar.make(((BaseActivity) getActivity()).mToolbar, menuresponse.errorBody().string(), Snackbar.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onFailure(Throwable t) {

                Snackbar.make(((BaseActivity) getActivity()).mToolbar, StringList.getErrorString(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /**
     * Clears and refills viewModel.items, the list the layout is bound to, so the drawer shows the
     * new entries.
     */
    public void updateMenu(List<MenuItem> items) {
        viewModel.items.clear();
        viewModel.items.addAll(items);
    }


    /**
     * Does nothing until setDrawerLayout has been called.
     */
    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }
}
