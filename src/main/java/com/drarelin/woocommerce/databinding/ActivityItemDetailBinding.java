/*
 * Holds the views of the product detail layout and fills them from two inputs. setProduct marks
 * the product part dirty. setViewModel marks the related carousel dirty and registers a callback,
 * so later changes to its items mark the carousel again. executeBindings reads and clears
 * mDirtyFlags, then redoes only the flagged parts.
 */
package com.drarelin.woocommerce.databinding;

import android.databinding.DataBindingComponent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarelin.api.models.Product;
import com.drarelin.woocommerce.Activities.ItemDetailActivity;
import com.drarelin.woocommerce.Fragments.ProductListFragment;
import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.ViewModels.ProductCarouselModel;

import me.relex.circleindicator.CircleIndicator;

/**
 * Binding of activity_item_detail: "product" fills the product's views, "viewModel" shows its
 * items as the related-products carousel and follows their changes.
 */
public class ActivityItemDetailBinding extends BaseBinding {
    /**
     * These are bit flags combined in mDirtyFlags: setting both the product and the view model
     * leaves 1|2 = 3, and executeBindings then runs both blocks.
     */
    private static final int DIRTY_PRODUCT = 1, DIRTY_RELATED = 2;

    public final Toolbar toolbar;
    public final View rrLoading, rrSpeccard, rrVariations, skuContainer, qtyContainer, rrRatings;
    public final LinearLayout llSpeccontainer, llVariations, llRelated;
    public final EditText etNyp;
    public final TextView tvTitle, tvPrice, tvRegularPrice, tvRatingCount, tvStock, tvSku, quaTvi;
    public final ViewPager imageScroller;
    public final CircleIndicator circleIndicatorItemdetail;
    public final Button btnAddtocart, btnBuynow, btnOutofstock, quaMinusi, quaPlusi;
    public final RatingBar rbRating;
    public final ToggleButton tbWish;
    public final WebView wvDesc;

    private Product mProduct;
    private ProductCarouselModel mViewModel;
    /**
     * When the related items change, only the carousel is marked dirty; the product views are left
     * alone.
     */
    private final ListChanged<Product> mItemsChanged = new ListChanged<Product>() {
        @Override
        void changed() {
            invalidate(DIRTY_RELATED);
        }
    };

    public ActivityItemDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        rrLoading = root.findViewById(R.id.rr_loading);
        rrSpeccard = root.findViewById(R.id.rr_speccard);
        rrVariations = root.findViewById(R.id.rr_variations);
        skuContainer = root.findViewById(R.id.sku_container);
        qtyContainer = root.findViewById(R.id.qty_container);
        rrRatings = root.findViewById(R.id.rr_ratings);
        llSpeccontainer = (LinearLayout) root.findViewById(R.id.ll_speccontainer);
        llVariations = (LinearLayout) root.findViewById(R.id.ll_variations);
        llRelated = (LinearLayout) root.findViewById(R.id.ll_related);
        etNyp = (EditText) root.findViewById(R.id.et_nyp);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tvPrice = (TextView) root.findViewById(R.id.tv_price);
        tvRegularPrice = (TextView) root.findViewById(R.id.tv_regular_price);
        tvRatingCount = (TextView) root.findViewById(R.id.tv_rating_count);
        tvStock = (TextView) root.findViewById(R.id.tv_stock);
        tvSku = (TextView) root.findViewById(R.id.tv_sku);
        quaTvi = (TextView) root.findViewById(R.id.qua_tvi);
        imageScroller = (ViewPager) root.findViewById(R.id.image_scroller);
        circleIndicatorItemdetail = (CircleIndicator) root.findViewById(R.id.circle_indicator_itemdetail);
        btnAddtocart = (Button) root.findViewById(R.id.btn_addtocart);
        btnBuynow = (Button) root.findViewById(R.id.btn_buynow);
        btnOutofstock = (Button) root.findViewById(R.id.btn_outofstock);
        quaMinusi = (Button) root.findViewById(R.id.qua_minusi);
        quaPlusi = (Button) root.findViewById(R.id.qua_plusi);
        rbRating = (RatingBar) root.findViewById(R.id.rb_rating);
        tbWish = (ToggleButton) root.findViewById(R.id.tb_wish);
        wvDesc = (WebView) root.findViewById(R.id.wv_desc);
        // The strike-through is set once here, so the regular price is always drawn crossed out
        // whenever it is shown beside the sale price.
        tvRegularPrice.setPaintFlags(tvRegularPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void setProduct(Product product) {
        mProduct = product;
        invalidate(DIRTY_PRODUCT);
    }

    public void setViewModel(ProductCarouselModel viewModel) {
        mViewModel = viewModel;
        // The callback keeps the carousel following items added to or removed from the list after
        // binding.
        viewModel.items.addOnListChangedCallback(mItemsChanged);
        invalidate(DIRTY_RELATED);
    }

    private static CharSequence html(String text) {
        return text == null ? "" : Html.fromHtml(text);
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and then cleared before binding, so invalidations raised during this
        // pass are kept for the next one instead of being lost.
        int dirty = mDirtyFlags;
        mDirtyFlags = 0;
        Product p = mProduct;
        // The product block reads p directly, so setProduct must have been called before the
        // product flag is set.
        if ((dirty & DIRTY_PRODUCT) != 0) {
            tvTitle.setText(p.title);
            tvPrice.setText(html(p.price));
            // A nonempty sale_price means the product is on sale: the struck-through regular price
            // is then shown next to the current price, and otherwise it is hidden.
            boolean onSale = p.sale_price != null && !p.sale_price.equals("");
            tvRegularPrice.setText(html(p.regular_price));
            tvRegularPrice.setVisibility(onSale ? View.VISIBLE : View.GONE);
            // For example, a rating_count of 12 shows as "(12)".
            tvRatingCount.setText("(" + p.rating_count + ")");
            // Out of stock hides both the add-to-cart and the buy-now buttons and shows the
            // out-of-stock text.
            tvStock.setText(p.in_stock ? R.string.in_stock : R.string.out_of_stock);
            btnAddtocart.setVisibility(p.in_stock ? View.VISIBLE : View.GONE);
            btnBuynow.setVisibility(p.in_stock ? View.VISIBLE : View.GONE);
            tvSku.setText(p.sku);
            // The quantity starts at the store's minimum and is printed as a float: a qty_min of
            // "2" shows "2.0", and a null or empty qty_min shows "1.0".
            boolean hasMin = p.qty_min != null && !p.qty_min.equals("");
            quaTvi.setText("" + (hasMin ? Float.parseFloat(p.qty_min) : 1f));
            // The description goes through ItemDetailActivity.setDesc into the web view.
            ItemDetailActivity.setDesc(wvDesc, p.description);
        }
        if ((dirty & DIRTY_RELATED) != 0) {
            // The carousel is rebuilt from scratch on each pass, so removed items disappear and
            // tiles follow the list's order; setViewModel must have been called first.
            llRelated.removeAllViews();
            for (Product related : mViewModel.items) {
                ProductListFragment.addTile(llRelated, related);
            }
        }
    }
}
