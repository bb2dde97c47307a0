/*
 * Runs the app's main screen: a toolbar and a persistent search box that both open the navigation
 * drawer, and a container showing a widget page. The page comes from the launching intent's page
 * extra, or is home when there is none. At startup it fetches store metadata in the background and
 * saves the currency format from a good reply, runs init, and registers for push when enabled.
 * Back presses first close search, then leave a product list for home or pop a web view, and
 * otherwise ask for a second press before exiting.
 */
package com.drarelin.woocommerce;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.Meta;
import com.drarelin.api.models.UserModel;
import com.drarelin.woocommerce.Activities.BaseActivity;
import com.drarelin.woocommerce.Common.GCMRegister;
import com.drarelin.woocommerce.Common.Settings;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.Fragments.NavigationFragment;
import com.drarelin.woocommerce.Fragments.ProductListFragment;
import com.drarelin.woocommerce.Fragments.Webview;
import com.drarelin.woocommerce.Fragments.WidgetPageFragment;
import com.drarelin.woocommerce.View.ProductMenu.ProductContextMenuManager;
import com.drarelin.woocommerce.databinding.ActivityMainBinding;
import com.quinny898.library.persistentsearch.SearchBox;

import retrofit.Response;
import retrofit.Retrofit;

public class MainActivity extends BaseActivity {

    /**
     * Kept so the second back press can cancel the exit hint before closing.
     */
    Toast toast;
    private NavigationFragment navigationFragment;
    ActivityMainBinding binding;
    UserModel user = new UserModel();
    FragmentManager fragmentManager;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime = 0;
    String TAG = "MA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setSupportActionBar(binding.toolbar);
        // mToolbar is kept because onBackPressed later resets its title.
        mToolbar = binding.toolbar;
        binding.toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.drawerLayout.openDrawer(Gravity.START);
            }
        });
        Log.e("push", "intent called");

        binding.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Any open product context menu is hidden as soon as the drawer begins to move.
                ProductContextMenuManager.getInstance().hide();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        fragmentManager = getSupportFragmentManager();
        // The navigation fragment is looked up by id in the inflated layout and given the drawer
        // layout it controls.
        navigationFragment = (NavigationFragment) fragmentManager.findFragmentById(R.id.navigation_fragment);
        navigationFragment.setDrawerLayout(binding.drawerLayout);
        // search must be set before any back press, because onBackPressed reads its visibility.
        search = binding.searchbox;
        search.setMenuListener(new SearchBox.MenuListener() {
            @Override
            public void onMenuClick() {
                binding.drawerLayout.openDrawer(Gravity.START);
            }
        });

        // The request runs asynchronously. The currency is saved only when the HTTP call succeeds
        // and the body reports no error; failures are ignored.
        WooCommerceAPI.getInstance().getApiService().Meta().enqueue(new retrofit.Callback<Meta>() {
            @Override
            public void onResponse(Response<Meta> response, Retrofit retrofit) {
                if (response.isSuccess() && !response.body().hasError()) {
                    SettingsRecord.UpdateCurrency(response.body().currency_format);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
        init();
        if (Settings.ENABLE_PUSH_NOTIFICATION) {
            new GCMRegister(this);
        }

        if (SettingsRecord.isLoggedIn()) {

        }

        // The page extra names which widget page to open. Without it, the container shows home.
        if (getIntent().hasExtra("page")) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, WidgetPageFragment.newInstance((getIntent().getExtras().getString("page")))
                    ).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, WidgetPageFragment.newInstance("home")).commit();
        }
    }


    @Override
    public void onBackPressed() {
        ProductContextMenuManager.getInstance().hide();
        if (search.getVisibility() == View.VISIBLE) {
            closeSearch();
        } else {


            // Leaving a product list shows the home widget page under the app name instead of
            // closing the activity.
            if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductListFragment) {

                mToolbar.setTitle(R.string.app_name);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, WidgetPageFragment.newInstance("home")).commit();
            } else {
                if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof Webview) {
                    Log.e(TAG, "back press fragment instance of webview");
                    getSupportFragmentManager().popBackStack();
                } else if (isTaskRoot()) {
                    // Exiting needs two presses within 4000 ms. With lastBackPressTime at 0, a
                    // press at t=10000 shows the hint and records 10000. A press at 12000 falls
                    // inside the window, so it cancels the toast and closes. A press at 15000
                    // instead sees 10000 < 11000 and shows the hint again.
                    if (lastBackPressTime < System.currentTimeMillis() - 4000) {
                        toast = Toast.makeText(this, R.string.press_again_close, Toast.LENGTH_LONG);
                        toast.show();
                        lastBackPressTime = System.currentTimeMillis();
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        super.onBackPressed();
                    }
                } else {
                    // When this activity is not the task root, the whole task goes to the
                    // background instead of finishing.
                    moveTaskToBack(true);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (has_opt) {
            // Logged-in users get the menu with a cart action, and that action's view is kept in
            // target.
            if (SettingsRecord.isLoggedIn()) {
                getMenuInflater().inflate(R.menu.home_user_loggedin, menu);
                target = MenuItemCompat.getActionView(menu.findItem(R.id.action_cart));
            } else {
                getMenuInflater().inflate(R.menu.main, menu);
            }
            MenuItem searchMenuItem = menu.findItem(R.id.action_search);
            searchViewAction = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        }
        // When has_opt is false nothing is inflated, and returning false shows no menu.
        return has_opt;

    }


}
