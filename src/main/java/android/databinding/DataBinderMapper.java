package android.databinding;

import android.view.View;

import com.drarelin.woocommerce.R;
import com.drarelin.woocommerce.databinding.ActivityItemDetailBinding;
import com.drarelin.woocommerce.databinding.ActivityMainBinding;
import com.drarelin.woocommerce.databinding.ActivityReviewBinding;
import com.drarelin.woocommerce.databinding.DrawerHeaderBinding;
import com.drarelin.woocommerce.databinding.FragmentNavigationBinding;

/**
 * Maps the app's bound layouts to their hand-written binding classes for DataBindingUtil.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_main) {
            return new ActivityMainBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_navigation) {
            return new FragmentNavigationBinding(bindingComponent, view);
        } else if (layoutId == R.layout.drawer_header) {
            return new DrawerHeaderBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_item_detail) {
            return new ActivityItemDetailBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_review) {
            return new ActivityReviewBinding(bindingComponent, view);
        }
        return null;
    }

    /** No bound layout has a merge root, so none binds several views. */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /** Bound roots carry no layout tag here, so a tag never names a layout. */
    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
