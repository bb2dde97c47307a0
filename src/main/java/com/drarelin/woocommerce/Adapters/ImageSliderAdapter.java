/*
 * Supplies ViewPager pages, one ImageView per image URL, each loaded through Utils.loadImage.
 * Tapping a page opens LargeImageSlider with every URL, the tapped position and the title.
 * instantiateItem adds the view to the container and returns the same view as the page key.
 * destroyItem removes that view, and isViewFromObject compares views with the key.
 */
package com.drarelin.woocommerce.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarelin.woocommerce.Activities.LargeImageSlider;
import com.drarelin.woocommerce.Common.Utils;

import java.util.List;

/**
 * Adapter class extends with PagerAdapter to provide
 * images to the Android view pager widget
 */
public class ImageSliderAdapter extends PagerAdapter {
    List<String> images;
    private Context mContext;
    String[] imageUrls;
    String Thumbail;
    String mTitle;
    public ImageSliderAdapter(Context context, List<String> images) {
        mContext = context;
       this.images = images;

        // A snapshot taken at construction for the Intent extra. If the list later changes,
        // getCount follows the list while taps still send the old array.
        imageUrls = images.toArray(new String[images.size()]);

        }

    @Override
    public int getCount() {
        return images.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        if (images != null ){

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fullscreen = new Intent(mContext, LargeImageSlider.class);
                    fullscreen.putExtra("images",imageUrls);
                    // position is final so the click listener opens the page that was tapped.
                    fullscreen.putExtra("item",position);
                    fullscreen.putExtra("title",mTitle);
                    mContext.startActivity(fullscreen);
                }
            });
            String item = images.get(position);

            Log.e("tag","image item string = "+item);
            Utils.loadImage(imageView, item);
            container.addView(imageView);

        }


        return imageView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem.
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view.equals(object);
    }
}
