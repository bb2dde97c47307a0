/*
 * Drives MainActivity under Robolectric against the store server that StoreTest starts fresh for
 * each test. Each test builds the activity with start, waits through await for the store's
 * answers, and then checks the drawer, the fragment in the container, the toolbar and the search
 * bar. Expected product titles are fetched from the same API the screens use, so only the top menu
 * in TOP is written out here. The helpers share the current activity in main, which the next start
 * call replaces.
 */
package com.drarelin.woocommerce;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarelin.api.models.Product;
import com.drarelin.api.models.UserModel;
import com.drarelin.api.models.db.MenuItem;
import com.drarelin.woocommerce.Activities.ItemDetailActivity;
import com.drarelin.woocommerce.Common.MapHelper;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.Fragments.ProductListFragment;
import com.drarelin.woocommerce.Fragments.WidgetPageFragment;
import com.drarelin.woocommerce.Fragments.Webview;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends StoreTest {
    /**
     * The top-level drawer rows the store serves, in order. A test waits until rows() equals this
     * list to know the server's menu has replaced whatever the drawer showed first.
     */
    private static final List<String> TOP = Arrays.asList("Browse", "Home", "Clothing", "Classic Tee", "About us", "Our blog", "Deals");
    private MainActivity main;

    /**
     * setup() takes the activity through create, start and resume, so its first requests to the
     * store are already on their way when this returns.
     */
    private void start(Intent intent) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Lets the looper's clock run on, for the drawer's delayed actions. */
    private static void later(long ms) {
        // Moves the paused main looper's clock forward and runs every task that falls due within
        // that time. Tasks posted with a longer delay stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ListView drawer() {
        return (ListView) main.findViewById(R.id.list);
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // Adapter positions include the header views, so the loop starts after them. With one
        // header, the first MenuItem sits at position 1.
        for (int i = drawer().getHeaderViewsCount(); i < drawer().getAdapter().getCount(); i++) {
            names.add(((MenuItem) drawer().getAdapter().getItem(i)).name);
        }
        return names;
    }

    private void tap(String name) {
        // The drawer position is the row's index plus the header count, mirroring rows(). The name
        // must be one of the rows shown.
        drawer().performItemClick(null, rows().indexOf(name) + drawer().getHeaderViewsCount(), 0);
        // 400 ms lets the drawer's delayed navigation run, so the caller can assert straight after
        // the tap.
        later(400);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<String> titles(ViewGroup parent) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Reads the product_title of each child in order, so the order of the children must
            // match the order of the products.
            titles.add(((TextView) parent.getChildAt(i).findViewById(R.id.product_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> titles(List<Product> products) {
        List<String> titles = new ArrayList<>();
        for (Product p : products) {
            titles.add(p.title);
        }
        return titles;
    }

    /** Waits for the product list and returns the titles it shows. */
    private List<String> listed() throws Exception {
        // The grid's adapter stays null until the list has loaded. The wait ends once it is set.
        final GridView grid = (GridView) main.findViewById(R.id.product_grid);
        await(() -> grid.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((Product) grid.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    @Test
    public void startShowsHomePageProductsAndOpensOne() throws Exception {
        start(new Intent());
        // The expected home page comes straight from the API, fetched with the same user as the
        // screen.
        final Product.Page home = api().WidgetPage("home").execute().body();
        final ViewGroup widgets = (ViewGroup) main.findViewById(R.id.widget_container);
        // Waits until there is one carousel per widget, then compares each carousel's title and
        // item titles with the widget at the same index.
        await(() -> widgets.getChildCount() == home.widgets.size());
        for (int i = 0; i < home.widgets.size(); i++) {
            View carousel = widgets.getChildAt(i);
            assertEquals(home.widgets.get(i).title, ((TextView) carousel.findViewById(R.id.carousel_title)).getText().toString());
            assertEquals(titles(home.widgets.get(i).products), titles((ViewGroup) carousel.findViewById(R.id.carousel_items)));
        }
        final String currency = api().Meta().execute().body().currency_format;
        // The currency format the Meta route returns is expected to end up in SettingsRecord.
        await(() -> currency.equals(SettingsRecord.getCurrency()));

        Product first = home.widgets.get(0).products.get(0);
        ((ViewGroup) widgets.getChildAt(0).findViewById(R.id.carousel_items)).getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each launch is read only once.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The product id travels as a string extra, so the numeric id is compared through
        // String.valueOf.
        assertEquals(String.valueOf(first.id), opened.getStringExtra("productId"));
        assertEquals(first.title, opened.getBundleExtra("productData").getString("Title"));

        // The "page" extra opens that page instead.
        start(new Intent().putExtra("page", "sale"));
        final ViewGroup sale = (ViewGroup) main.findViewById(R.id.widget_container);
        await(() -> sale.getChildCount() == 1);
        assertEquals("Deals", ((TextView) sale.findViewById(R.id.carousel_title)).getText().toString());
    }

    @Test
    public void drawerListsServerMenuAndEachTypeOpensItsScreen() throws Exception {
        start(new Intent());
        // Waits until the drawer shows exactly the server's top-level menu before tapping rows by
        // name.
        await(() -> rows().equals(TOP));

        // Each tap below covers one kind of menu entry: a widget page, a product, an in-app web
        // page, an external link, and a category.
        tap("Deals");
        assertTrue(shown() instanceof WidgetPageFragment);
        await(() -> main.findViewById(R.id.carousel_title) != null);
        assertEquals("Deals", ((TextView) main.findViewById(R.id.carousel_title)).getText().toString());

        // A product entry opens ItemDetailActivity instead of replacing the container. Here it
        // opens product 40.
        tap("Classic Tee");
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("40", product.getStringExtra("productId"));

        tap("About us");
        assertTrue(shown() instanceof Webview);
        // The Webview fragment's view is the WebView itself, whose last loaded URL is the store's
        // about path.
        assertEquals(server.baseUrl() + "about", shadowOf((WebView) shown().getView()).getLastLoadedUrl());

        // This entry is expected to hand its URL to an outside app through ACTION_VIEW and not to
        // load it in place.
        tap("Our blog");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "blog", browser.getDataString());

        tap("Browse");
        assertTrue(shown() instanceof Webview);

        // A category entry shows the product list, and its name becomes the toolbar title. The
        // shown titles must equal what ProductList returns for the same MapHelper.cat parameters.
        tap("Clothing");
        assertTrue(shown() instanceof ProductListFragment);
        assertEquals("Clothing", main.mToolbar.getTitle().toString());
        assertEquals(titles(api().ProductList(MapHelper.cat("30", "Clothing")).execute().body().products), listed());
    }

    @Test
    public void drawerHeaderShowsTheSignedInUserElseTheStoreName() throws Exception {
        start(new Intent());
        // Signed out, the header shows the store name and hides the email field.
        assertEquals(main.getString(R.string.store_name), ((TextView) main.findViewById(R.id.tv_displayname)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.email).getVisibility());

        // The header is filled when the activity starts, so the test signs in first and then
        // starts a new activity.
        UserModel user = signIn("jane", "secret1");
        start(new Intent());
        assertEquals(user.display_name, ((TextView) main.findViewById(R.id.tv_displayname)).getText().toString());
        assertEquals("jane@example.com", ((TextView) main.findViewById(R.id.email)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.avatar).getVisibility());
    }

    @Test
    public void storedMenuIsReplacedOnlyWhenTheVersionDiffers() throws Exception {
        // A single stored menu row saved with a stored version, used to check when the drawer
        // keeps it.
        MenuItem stored = new MenuItem(50, "Stored only", null, 0, 0, 5, null, null);
        stored.value = "home";
        MenuItem.InsertList(Collections.singletonList(stored));
        // With the stored version set to "3", which is the version the store ends up saving below,
        // the stored menu is expected to stay.
        SettingsRecord.UpdateVersion("3");
        start(new Intent());
        assertEquals(Collections.singletonList("Stored only"), rows());
        // The drawer opens itself once the menu's answer has arrived.
        await(() -> {
            // Each poll advances the clock by 100 ms, because the drawer opens after a delay.
            // Idling alone would not reach it.
            later(100);
            return Prefs.getBoolean("nav_drawer", false);
        });
        // Even after the menu's answer has arrived, the drawer still lists only the stored row.
        assertEquals(Collections.singletonList("Stored only"), rows());

        // A different stored version makes the server's menu replace the stored one, and the
        // store's version "3" is saved.
        SettingsRecord.UpdateVersion("2");
        start(new Intent());
        await(() -> rows().equals(TOP));
        assertEquals("3", SettingsRecord.getVersion());
    }

    @Test
    public void submenuOpensAndHeaderButtonWalksBackUpThenHome() throws Exception {
        start(new Intent());
        await(() -> rows().equals(TOP));
        TextView title = (TextView) main.findViewById(R.id.tv_fab);
        View button = main.findViewById(R.id.nav_fab);

        // Tapping a category with children shows those children in the drawer, and the header
        // label shows the category's name.
        tap("Clothing");
        assertEquals(Arrays.asList("Shoes", "Extras"), rows());
        assertEquals("Clothing", title.getText().toString());
        // The header button goes up one level, back to the top menu, and clears the label.
        button.performClick();
        assertEquals(TOP, rows());
        assertEquals("", title.getText().toString());

        // At the top level the button goes home.
        assertTrue(shown() instanceof ProductListFragment);
        // At the top level the same button opens the home widget page, and the toolbar shows the
        // app name again.
        button.performClick();
        later(400);
        assertTrue(shown() instanceof WidgetPageFragment);
        assertEquals(main.getString(R.string.app_name), main.mToolbar.getTitle().toString());
    }

    @Test
    public void searchTermListsMatchingProducts() throws Exception {
        start(new Intent());
        // The search menu item shows the search bar. The input field is its second child.
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, main.search.getVisibility());
        EditText input = (EditText) main.search.getChildAt(1);
        input.setText("boots");
        // The search IME action hides the bar and opens a product list. later(0) runs the tasks it
        // posted without a delay.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        later(0);
        assertEquals(View.GONE, main.search.getVisibility());
        assertTrue(shown() instanceof ProductListFragment);
        HashMap<String, String> query = new HashMap<>();
        query.put("search", "boots");
        // The expected results come from ProductList with a "search" parameter, the same query the
        // screen is assumed to send.
        List<String> expected = titles(api().ProductList(query).execute().body().products);
        // Checking for a known match keeps the next comparison from passing on two empty lists.
        assertTrue(expected.contains("Leather Boots"));
        assertEquals(expected, listed());

        shadowOf(main).clickMenuItem(R.id.action_search);
        input.setText("no such thing");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        later(0);
        // A term with no matches gives an empty grid, and the no_products message is shown in its
        // place.
        assertEquals(Collections.emptyList(), listed());
        assertEquals(main.getString(R.string.no_products), ((TextView) main.findViewById(R.id.product_empty)).getText().toString());
    }

    @Test
    public void backClosesSearchLeavesListsAndPagesAndExitsOnSecondPress() throws Exception {
        start(new Intent());
        await(() -> rows().equals(TOP));
        // With the search bar open, the first back press only closes it.
        shadowOf(main).clickMenuItem(R.id.action_search);
        main.onBackPressed();
        assertEquals(View.GONE, main.search.getVisibility());

        // At home the first back press shows the press-again toast and keeps the activity. The
        // second press finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_close), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A new activity is started because the previous one has finished.
        start(new Intent());
        await(() -> rows().equals(TOP));
        // Back from a web page returns to the widget page. later(0) lets the fragment change run.
        tap("About us");
        main.onBackPressed();
        later(0);
        assertTrue(shown() instanceof WidgetPageFragment);

        // Back from a product list also returns to the home widget page and resets the toolbar
        // title to the app name.
        tap("Clothing");
        main.onBackPressed();
        later(0);
        assertTrue(shown() instanceof WidgetPageFragment);
        assertEquals("home", shown().getArguments().getString("page"));
        assertEquals(main.getString(R.string.app_name), main.mToolbar.getTitle().toString());
    }
}
