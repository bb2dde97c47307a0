/*
 * Fills a ViewPager from the image string array. It creates one ImageView per page when the pager
 * asks and removes it when the page is destroyed, so only the pages near the current one are
 * alive. A CircleIndicator bound to the pager marks the position.
 */
package com.drarelin.woocommerce.Activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarelin.woocommerce.Common.Utils;
import com.drarelin.woocommerce.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * A product's images full screen: the "images" extra, starting at the "item" position.
 */
public class LargeImageSlider extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_image_slider);
        setTitle(getIntent().getStringExtra("title"));
        final String[] images = getIntent().getStringArrayExtra("images");
        ViewPager pager = (ViewPager) findViewById(R.id.pager_large);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count comes from the array's length, so the extra must be present.
                return images.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(LargeImageSlider.this);
                // Each page's image is handed to Utils.loadImage as that page is built.
                Utils.loadImage(image, images[position]);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the ImageView itself, so an identity check matches a page to
                // its view.
                return view == object;
            }
        });
        // This runs after the adapter is set because the pager needs a count. ViewPager clamps a
        // position past the end, so "item" 9 with 3 images shows the last image.
        pager.setCurrentItem(getIntent().getIntExtra("item", 0));
        ((CircleIndicator) findViewById(R.id.indicator_large)).setViewPager(pager);
    }
}
