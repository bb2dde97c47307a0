/*
 * Shows one store product and lets a logged-in user put it in the cart. onCreate binds the layout,
 * can fill in preview fields from a passed bundle, and requests the full product.
 * ProductDetailResult then fills the screen and wires the buttons, quantity stepper, variation
 * spinners, specs, rating and wishlist toggle. Spinner choices are stored in variationMap and
 * attr, and updateVariation matches them against the product's variations to set varId and mVar.
 * addToCart reads that state, together with count and productType, to build the cart request;
 * CartListener then dismisses the progress dialog, restores button labels and reports the result.
 */
package com.drarelin.woocommerce.Activities;

import android.content.Context;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drarelin.api.WooCommerceAPI;
import com.drarelin.api.models.AttributeVal;
import com.drarelin.api.models.Product;
import com.drarelin.api.models.VariationVal;
import com.drarelin.api.models.cart.Cart;
import com.drarelin.api.models.product.VariationAttr;
import com.drarelin.api.models.product.Variations;
import com.drarelin.woocommerce.Adapters.ImageSliderAdapter;
import com.drarelin.woocommerce.Adapters.VariationAdapter;
import com.drarelin.woocommerce.Common.Settings;
import com.drarelin.woocommerce.Common.StringList;
import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.DBHandlers.WishList;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.ViewModels.ProductCarouselModel;
import com.drarelin.woocommerce.databinding.ActivityItemDetailBinding;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class ItemDetailActivity extends BaseActivity {
    ActivityItemDetailBinding binding;
    String productId, productType;
    /**
     * Keys are attribute ids and values are the chosen option text, both passed through
     * removeSplChars so updateVariation can compare them with each variation's attributes; a
     * cleared spinner removes its key.
     */
    HashMap<String, String> variationMap = new HashMap<>();
    /**
     * Id of the variation matching the current spinner choices, or 0 when none matches; addToCart
     * sends a variable product only when this is non-zero.
     */
    int varId = 0;
    /**
     * Null until the detail request answers; the cart buttons are only wired after it is set, so
     * addToCart can read it.
     */
    Product        productResponse;
    /**
     * Set together with varId when a variation matches; addToCart uses its attribute list to add
     * one attribute_ field per attribute.
     */
    Variations     mVar           = null;
    /**
     * Its items list receives the product's related products once the detail arrives.
     */
    ProductCarouselModel viewModel = new ProductCarouselModel();
    ImageSliderAdapter sliderAdapter;
    /**
     * The quantity is held in a one-element array so the anonymous stepper listeners can change
     * it. It starts at 1 and is replaced by qty_min when the store gives one. It is sent as
     * String.valueOf of a float, for example "3.0".
     */
    final float[] count = { 1 };

    /**
     * Shown by the button handlers before addToCart; dismissed by addToCart's early exits and by
     * CartListener on every outcome.
     */
    MaterialDialog mProgress;
    String         TAG  = "ITA";

    /**
     * Maps each unnormalized attribute id to the option text as the spinner shows it; these raw
     * values are what addToCart posts.
     */
    HashMap<String, String> attr = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_item_detail);
        binding.setViewModel(viewModel);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The productId extra is required; it keys the detail request, the cart post, the reviews
        // screen and the wishlist removal.
        productId = getIntent().getExtras().getString("productId");
        // An indeterminate dialog, built once and reused for every cart request.
        mProgress = new MaterialDialog.Builder(ItemDetailActivity.this)
                .title(R.string.updating_cart)
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();




        // With a preview bundle the fields appear at once and the loading overlay is hidden;
        // otherwise a placeholder with empty price strings is bound under the overlay.
        if (getIntent().hasExtra("productData")) {
            binding.rrLoading.setVisibility(View.GONE);
            preLoad(getIntent().getExtras().getBundle("productData"));
        }
        else {
            Product temp = new Product();
            temp.price = "";
            temp.regular_price = "";
            binding.setProduct(temp);
            binding.rrLoading.setVisibility(View.VISIBLE);

        }
        // The full detail is requested in both cases, and its response replaces whatever product
        // is bound.
        Call<Product.SingleResponse> singleProd = WooCommerceAPI.getInstance().getApiService().ProductDetail(productId);
        singleProd.enqueue(new ProductDetailResult());

    }

    /**
     * Copies the preview values under the keys Title, Price, RegularPrice, Rating, RatingCount,
     * SalePrice and instock into a temporary Product. It flushes the binding at once so they show
     * before the network response.
     */
    public void preLoad(Bundle Data){
        Product temp = new Product();
        temp.title = Data.getString("Title");
        temp.price = Data.getString("Price");
        temp.regular_price = Data.getString("RegularPrice");
        temp.average_rating = Data.getString("Rating");
        temp.rating_count = Data.getInt("RatingCount");
        temp.sale_price = Data.getString("SalePrice");
        temp.in_stock = Data.getBoolean("instock");
        binding.setProduct(temp);
        binding.executePendingBindings();
    }

    /**
     * Adds one row per attribute with its name and its options joined by ", ", so options Red and
     * Blue show as "Red, Blue". The spec card is made visible only when
     * Settings.DISPLAY_PRODUCT_SPECS is set, though the rows are added either way. Each call
     * appends rows.
     */
    public void populateSpecs() {

        for (AttributeVal attribute : productResponse.attributes)
            if (productResponse.attributes.size() != 0) {
                if (Settings.DISPLAY_PRODUCT_SPECS)
                    binding.rrSpeccard.setVisibility(View.VISIBLE);
                View specView = getLayoutInflater().inflate(R.layout.list_item_productspecs, null);
                TextView TV_specname = (TextView) specView.findViewById(R.id.tv_spec_name);
                TextView TV_specvalue = (TextView) specView.findViewById(R.id.tv_spec_value);
                TV_specname.setText(attribute.name);
                StringBuilder builder = new StringBuilder();
                for (String string : attribute.options) {
                    if (builder.length() > 0) builder.append(", ");
                    builder.append(string);
                }
                TV_specvalue.setText(builder.toString());
                binding.llSpeccontainer.addView(specView);
            }
    }

    /**
     * The caller has already shown mProgress and set the button to its loading label.
     * CartListener, or the no-variation or empty-price branch, puts the label back.
     */
    public void addToCart(Boolean isBuyNow) {
        // Every request carries product_id and quantity; nyp, variation_id and attribute fields
        // are added below as the product needs them.
        HashMap<String, String> post = new HashMap<>();
        post.put("product_id",String.valueOf(productId));
        post.put("quantity",String.valueOf(count[0]));
        Log.e(TAG, "inside add to cart" );
        // A name-your-price amount is sent under "nyp"; with the field empty nothing is sent.
        if(productResponse.nyp!=null && productResponse.nyp)
        {
            Log.e(TAG, "inside not null and nyp" );
            if(!binding.etNyp.getText().toString().equals(""))
            {
                Log.e(TAG, "inside add to cart equals nothing" );
                post.put("nyp",binding.etNyp.getText().toString());
            }
            else {
                Toast.makeText(getApplicationContext(),"Please enter price",Toast.LENGTH_LONG).show();
                mProgress.dismiss();
                binding.btnBuynow.setText(R.string.buy_now);
                binding.btnAddtocart.setText(R.string.addtocart);
                return;
            }

        }

            // Only simple and variable products reach the store; productType is copied from the
            // detail response.
            switch (productType) {
                case "simple":
                    Log.e(TAG, "inside simple product nyp post = "+post.get("nyp") );
                    Call<Cart.CartResponse> addCart = WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).AddToCart(post);
                    addCart.enqueue(new CartListener(isBuyNow));
                    break;

                case "variable":
                    Log.e("tagprod", "inside varable case var id = "+varId);
                    // A zero id means the spinners do not yet match any variation, so nothing is
                    // sent. The dialog is dismissed and only the label of the button that was
                    // pressed is put back.
                    if (varId != 0) {
                        post.put("variation_id", varId+"");
                        if ((mVar!=null)){
                            for (VariationVal vVal : mVar.attributes) {
                                // Each attribute of the matched variation becomes a field named
                                // attribute_ plus its id. Its value is the raw option text the
                                // user chose for that id, taken from attr.
                                post.put("attribute_"+vVal.id, attr.get(vVal.id));
                                Log.e("tagprod", " inside attributes id = "+vVal.id+" option is = "+vVal.option);
                            }
                        }
                        Log.e(TAG, "inside variable product nyp post = "+post.get("nyp") );

                        Call<Cart.CartResponse> addCartVar = WooCommerceAPI.getInstance().getApiService(Utils.getUserData()).AddToCart(post);
                        addCartVar.enqueue(new CartListener(isBuyNow));
                    }
                    else {
                        Log.e("tagprod", "variation id is 0  val= "+varId+" value of bool is BuyNow = "+isBuyNow);
                        mProgress.dismiss();
                        if(isBuyNow) {
                            Log.e("tag","inside if isBuyNow = "+isBuyNow);
                            binding.executePendingBindings();
                            binding.btnBuynow.setText(R.string.buy_now);
                            binding.executePendingBindings();
                        }
                        else {
                            Log.e("tag","inside if isBuyNow = "+isBuyNow);
                            binding.executePendingBindings();
                            binding.btnAddtocart.setText(R.string.addtocart);
                            binding.executePendingBindings();
                        }

                    }
                    break;
            }
    }

    /**
     * Simple products have no variation choices, so the variation area is hidden.
     */
    public void populateSimpleProduct() {

        binding.rrVariations.setVisibility(View.GONE);
    }

    /**
     * Builds one spinner per attribute flagged for variations and adds it to the variation area.
     * Each spinner is fed only the options whose is_variation is true. Each selection updates attr
     * and variationMap and then reruns updateVariation, so varId follows the latest choices.
     */
    public void populateVariableProduct() {

        binding.rrVariations.setVisibility(View.VISIBLE);

        for (final VariationAttr attribute : productResponse.attributes_array) {
            if (attribute.variation) {
                final MaterialSpinner spinner = new MaterialSpinner(this);

                VariationAdapter variationAdapter = new VariationAdapter(this, getFilteredVariation(attribute.options));
                spinner.setAdapter(variationAdapter);
                spinner.setHint(attribute.name);

                //Tag each spinner with its attribute id
                spinner.setTag(attribute.id);
                spinner.setHighlightColor(getResources().getColor(R.color.secondary));
                spinner.setBaseColor(getResources().getColor(R.color.secondary));
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The listener's index is one less than the adapter position of the
                        // option, so the text is read at i + 1; an index of -1 is treated as the
                        // blank hint.
                        attr.put(attribute.id, spinner.getAdapter().getItem(i+1).toString());
                        if (i > -1) {
                            variationMap.put(removeSplChars(attribute.id), removeSplChars(((spinner.getAdapter().getItem(i + 1).toString()))));
                        } else {
                            //Blank field
                            if (variationMap.containsKey(removeSplChars(attribute.id))) {
                                variationMap.remove(removeSplChars(attribute.id));
                            }
                        }

                        // Rerun after both a choice and a clear, so a variation that needs a
                        // cleared attribute stops matching through the missing key.
                        updateVariation();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                binding.llVariations.addView(spinner);
            }
        }
    }

    /**
     * Picks the first variation where every attribute has a chosen value equal to its option after
     * normalization. An empty option accepts any chosen value, but the attribute must still be
     * chosen. For choices color "red" and size "l", a variation with color "Red" and size ""
     * matches: color compares equal, and size is present with an empty option. On a match varId,
     * mVar and the shown price change; when none match, varId becomes 0.
     */
    public void updateVariation() {
        Log.e("tagprod", "inside update variation varId = "+varId);
        Boolean flag = true;
        for (Variations var : productResponse.variations) {
            for (VariationVal varAttr : var.attributes) {

                if (!variationMap.containsKey(removeSplChars(varAttr.id))) {
                    flag = false;
                    break;
                }
                if (compareString(variationMap.get(removeSplChars(varAttr.id)), removeSplChars(varAttr.option)) || varAttr.option.equals("")) {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }

            if (flag) {
                varId = var.id;
                mVar = var;
                updateVariationPrice(var);
                break;
            } else {
                varId = 0;
            }
        }
        Log.e("tagprod", "variation id = "+varId);
    }

    /**
     * Shows the variation's price from HTML, and shows the regular price only when a sale price is
     * present.
     */
    private void updateVariationPrice(Variations var) {

        binding.tvPrice.setText(Html.fromHtml(var.price));
        if (var.sale_price != null) {
            binding.tvRegularPrice.setText(Html.fromHtml(var.regular_price));
            binding.tvRegularPrice.setVisibility(View.VISIBLE);
        } else
            binding.tvRegularPrice.setVisibility(View.GONE);
        // Moves the image slider to the position of the variation's first image within the
        // product's image list, as found by indexOf.
        if(productResponse.images.size()>0)
            binding.imageScroller.setCurrentItem(productResponse.images.indexOf(var.image.get(0)));
    }

    /**
     * has_opt, inherited from the base activity, decides both whether the menu is inflated and
     * whether it is shown. The cart entry is hidden for logged-out users, and the wishlist and
     * share entries follow their Settings flags.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (has_opt)
            getMenuInflater().inflate(R.menu.item_detail, menu);
        if (!SettingsRecord.isLoggedIn()) {
            MenuItem cart = menu.findItem(R.id.action_cart);
            cart.setVisible(false);
        }
        if(!Settings.ENABLE_WISHLIST){
            MenuItem item = menu.findItem(R.id.action_wishlist);
            item.setVisible(false);
        }
        if(!Settings.ENABLE_PRODUCT_SHARE){
            MenuItem item = menu.findItem(R.id.action_share);
            item.setVisible(false);
        }
        return has_opt;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("tag","inside onOptionItemSelected");
        switch (item.getItemId()) {

            case R.id.action_share:
                // Sharing waits for the loaded product and its permalink; before that the item
                // does nothing.
                if (productResponse != null && productResponse.permalink != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT, "Check this out : " + productResponse.permalink);
                    startActivity(share);
                }
                break;
            // The toolbar's up arrow behaves as the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Strips the characters - + . ^ : , and space and lowercases the rest, so "Extra Large"
     * becomes "extralarge"; the keys and values of variationMap both go through it.
     */
    public String removeSplChars(String string){
        return string.replaceAll("[-+.^:, ]","").toLowerCase();
    }

    /**
     * Strips the same characters but compares ignoring case, so "X-L" and "xl" are equal; a null
     * on either side gives false.
     */
    public Boolean compareString(String X, String Y) {
        return (X == null || Y == null) ?  false : ((X.replaceAll("[-+.^:, ]", "")).equalsIgnoreCase(Y.replaceAll("[-+.^:, ]", "")));
    }

    /**
     * Binding adapter for app:setDesc on a WebView. It prepends a stylesheet link and a viewport
     * tag to the HTML description. It wraps the content in an html element with dir="rtl" only
     * when Settings.FORCE_LANGUAGE is on and isRTL accepts Settings.LANGUAGE. A null description
     * leaves the view untouched.
     */
    @BindingAdapter("app:setDesc")
    public static void setDesc(WebView view, String content) {

        if(content!=null) {
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setUseWideViewPort(true);
            view.getSettings().setLoadWithOverviewMode(true);
            String htmldata = "";
            if (Settings.FORCE_LANGUAGE) {
                if (isRTL(Settings.LANGUAGE)) {
                    Log.e("tag", "rtl desc");
                    htmldata = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1,maximum-scale=1 user-scalable=yes\">";
                    htmldata = htmldata + "<html dir=\"rtl\">" + content + "</html>";
                } else {
                    Log.e("tag", "non rtl desc");
                    htmldata = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1,maximum-scale=1 user-scalable=yes\">"+content;
                }
            }
            else {
                Log.e("tag", "non rtl desc");
                htmldata = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1,maximum-scale=1 user-scalable=yes\">"+content;
            }
            // The asset base URL lets the relative style.css link load from the app's assets
            // folder.
            view.loadDataWithBaseURL("file:///android_asset/", htmldata, "text/html", "UTF-8", null);
        }
    }

    /**
     * Divides the display width by 100, multiplies by 100 in double arithmetic and truncates to
     * int; a width of 1080 gives 10.8 and then 1080.
     */
    public int getScale(){
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        Double val = new Double(width)/new Double(100);
        val = val * 100d;
        return val.intValue();
    }

    /**
     * Keeps, in their order, only the options whose is_variation is true; an empty list gives an
     * empty list.
     */
    public List<Variations.Option> getFilteredVariation(List<Variations.Option> list){
        ArrayList<Variations.Option> mList = new ArrayList<>();
        for(Variations.Option op:list){
            if(op.is_variation){
                mList.add(op);
            }
        }
        return mList;

    }

    /**
     * Takes the first character of the Locale's display name, which is rendered in the device's
     * default locale. Returns true when that character's bidirectional class is right-to-left or
     * Arabic right-to-left.
     */
    public static boolean isRTL(String lang) {
        Locale locale = new Locale(lang);
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * buyNow selects which button label a store answer restores; a failed request restores both.
     * On success it also opens the cart directly.
     */
    private class CartListener implements retrofit.Callback<Cart.CartResponse>{
        Boolean buyNow = false;
        public CartListener(Boolean isBuyNow){
            buyNow = isBuyNow;
            Log.e("item","cartLIstener constructor buyNow = "+isBuyNow);
        }

        @Override
        public void onResponse(Response<Cart.CartResponse> response, Retrofit retrofit) {
            // The progress dialog is dismissed first so that it closes on every outcome. A
            // non-success HTTP response only puts the labels back.
            mProgress.dismiss();
            // A non-success HTTP status skips the body entirely.
            if (response.isSuccess()) {
                Cart.CartResponse cartResponse = response.body();
                Log.e("tag", " response for buy prod  ");
                // With no error in the body, a Snackbar offers to open the cart and the
                // add-to-cart label is put back in either mode.
                if (!cartResponse.hasError()) {
                    Log.e("tag","inside added to cart");
                    Snackbar.make(binding.getRoot(), getString(R.string.addtocart), Snackbar.LENGTH_LONG).setAction("View Cart", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getApplicationContext(), CartActivity.class));
                        }
                    }).show();
                    binding.btnAddtocart.setText(R.string.addtocart);
                    if(buyNow) {
                        binding.btnBuynow.setText(R.string.buy_now);
                        startActivity(new Intent(getApplicationContext(), CartActivity.class));
                    }
                } else {
                    if(buyNow) {
                        binding.executePendingBindings();
                        binding.btnBuynow.setText(R.string.buy_now);
                        binding.executePendingBindings();
                    }
                    else {
                        binding.executePendingBindings();
                        binding.btnAddtocart.setText(R.string.addtocart);
                        binding.executePendingBindings();
                    }
                    // An error text containing the key_invalid string drops the saved user, sends
                    // them to login and closes this screen; any other error text is shown as is.
                    if (cartResponse.getReadableError().contains(getString(R.string.key_invalid))) {
                        SettingsRecord.DeleteUser();
                        Snackbar.make(binding.getRoot(), getString(R.string.login_again), Snackbar.LENGTH_LONG).show();
                        startActivity(new Intent(ItemDetailActivity.this, LoginActivity.class).putExtra("signUp", "signUp"));
                        finish();
                    } else {
                        Snackbar.make(binding.getRoot(), cartResponse.getReadableError(), Snackbar.LENGTH_LONG).show();
                    }
                }
            } else {
                binding.btnAddtocart.setText(R.string.addtocart);
                binding.btnBuynow.setText(R.string.buy_now);
            }
        }

        @Override
        public void onFailure(Throwable t) {

            mProgress.dismiss();
            binding.btnAddtocart.setText(R.string.addtocart);
            binding.btnBuynow.setText(R.string.buy_now);
            Log.e("tag", "failure response for buy prod t= "+t.getLocalizedMessage());
            Snackbar.make(binding.getRoot(), getString(R.string.error_string_1), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the screen from the detail response; the loading overlay is hidden whatever the
     * outcome.
     */
    private class ProductDetailResult implements retrofit.Callback<Product.SingleResponse>{
        @Override
        public void onResponse(Response<Product.SingleResponse> response, Retrofit retrofit) {
            binding.rrLoading.setVisibility(View.GONE);
            if (response.isSuccess()) {
                // productResponse is stored before the body's error flag is checked, so it is set
                // even when the rest of the screen is left unfilled.
                productResponse = response.body().product;
                if (!response.body().hasError()) {
                    // Out-of-stock products show the out-of-stock button and get no cart
                    // listeners, so addToCart cannot run for them.
                    if (!productResponse.in_stock) {
                        binding.btnOutofstock.setVisibility(View.VISIBLE);
                    } else {
                        binding.btnBuynow.setTextColor(getResources().getColor(R.color.primary_button_text));
                        binding.btnBuynow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only logged-in users may add; others are sent to login with a
                                // signUp extra, and this screen closes.
                                if (SettingsRecord.isLoggedIn()) {
                                    mProgress.show();
                                    binding.btnBuynow.setText(R.string.loading1);
                                    addToCart(true);

                                } else {
                                    Snackbar.make(binding.getRoot(), getString(R.string.login_addtocart), Snackbar.LENGTH_LONG).show();
                                    startActivity(new Intent(ItemDetailActivity.this, LoginActivity.class).putExtra("signUp", "signUp"));
                                    finish();
                                }
                            }
                        });
                        binding.btnAddtocart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SettingsRecord.isLoggedIn()) {
                                    mProgress.show();
                                    binding.btnAddtocart.setText(R.string.loading1);
                                    addToCart(false);

                                } else {
                                    Snackbar.make(binding.getRoot(), getString(R.string.login_addtocart), Snackbar.LENGTH_LONG).show();
                                    startActivity(new Intent(ItemDetailActivity.this, LoginActivity.class).putExtra("signUp", "signUp"));
                                    finish();
                                }
                            }
                        });
                    }
                    // The SKU row is hidden when the store gives no SKU or an empty one.
                    if (productResponse.sku == null || productResponse.sku.equals("")) {
                        binding.skuContainer.setVisibility(View.GONE);
                    }

                    // The stepper is shown only when qty_enabled is present. min, max and step
                    // default to 1, 1000 and 1, and each is replaced by any non-empty store value.
                    if (productResponse.qty_enabled != null) {
                        binding.qtyContainer.setVisibility(View.VISIBLE);
                        Log.e("tag", "inside prod qtyEnable resp not null");
                        float min = 1f;
                        float max = 1000f;
                        float step = 1f;

                        if (productResponse.qty_min != null && !productResponse.qty_min.equals("")) {
                            Log.e("tag", "if min not null");
                            count[0] = Float.parseFloat(productResponse.qty_min);
                            min = Float.parseFloat(productResponse.qty_min);
                        }

                        if (productResponse.qty_max != null && !productResponse.qty_max.equals("")) {
                            Log.e("tag", "if max not null");
                            max = Float.parseFloat(productResponse.qty_max);
                        }

                        if (productResponse.qty_step != null && !productResponse.qty_step.equals("")) {
                            Log.e("tag", "if step not null");
                            step = Float.parseFloat(productResponse.qty_step);
                        }
                        Log.e("tag", "min = "+min);
                        Log.e("tag","max value = "+max);
                        Log.e("tag","sep value = "+step);
                        final float finalMin = min;
                        final float finalStep = step;
                        binding.quaMinusi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.e("tag","inside minus press");
                                // Decrements only while the count is above the minimum. With min
                                // 2, step 2 and max 10, the count starts at 2; plus goes 4, 6, 8,
                                // 10 and stops because 12 exceeds 10. Minus comes back down to 2
                                // and stops there.
                                if (count[0] > finalMin) {
                                    count[0] = count[0] - finalStep;
                                    // The count is shown as float text, such as "4.0".
                                    binding.quaTvi.setText("" + count[0]);
                                }
                                else {
                                    Log.e("tag","not minused value is 1");
                                }
                            }
                        });

                        final float finalMax = max;
                        binding.quaPlusi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Log.e("tag","inside on plus press");
                                    // Increments only when the stepped count stays within the
                                    // maximum.
                                    if (count[0] + finalStep <= finalMax){
                                        count[0] = count[0] + finalStep;
                                        binding.quaTvi.setText("" + count[0]);
                                    }
                                    else {
                                        Log.e("tag","inside minus not, ");
                                    }
                            }
                        });


                    }
                    sliderAdapter = new ImageSliderAdapter(ItemDetailActivity.this, productResponse.images);
                    binding.imageScroller.setAdapter(sliderAdapter);
                    binding.setProduct(productResponse);
                    binding.circleIndicatorItemdetail.setViewPager(binding.imageScroller);
                    // productType is read later by addToCart; types other than simple and variable
                    // fill neither section.
                    productType = productResponse.type;
                    switch (productType) {
                        case "simple":
                            populateSimpleProduct();
                            break;

                        case "variable":
                            populateVariableProduct();
                            break;
                    }

                    // Name-your-price products show the price field that addToCart requires.
                    if(productResponse.nyp != null && productResponse.nyp){
                        Log.e(TAG, "product is a NYP product" );
                        binding.etNyp.setVisibility(View.VISIBLE);
                    }
                    else {
                        Log.e(TAG, "Product is not an NYP product" );
                    }
                    // Related products are appended to the carousel's list in the view model.
                    viewModel.items.addAll(productResponse.related_products);
                    populateSpecs();
                    // The rating string is parsed and truncated toward zero, so "4.60" shows as 4
                    // stars.
                    binding.rbRating.setRating((int) Double.parseDouble(productResponse.average_rating));
                    binding.rrRatings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getApplicationContext(), ReviewActivity.class).putExtra("productId", productId));
                        }
                    });
                    // Checking adds the whole product to the wishlist; unchecking deletes it by
                    // productId parsed as an int.
                    binding.tbWish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked)
                                WishList.add(productResponse);
                            else
                                WishList.deleteItem(Integer.parseInt(productId));
                        }
                    });

                    // Flushes the bindings so the new product appears at once.
                    binding.executePendingBindings();
                }
            }
        }

        @Override
        public void onFailure(Throwable t) {
            // A failed request hides the overlay and shows the shared error string, leaving the
            // preview or placeholder in place.
            binding.rrLoading.setVisibility(View.GONE);
            Snackbar.make(binding.getRoot(), StringList.getErrorString(), Snackbar.LENGTH_LONG).show();
        }
    }
}
