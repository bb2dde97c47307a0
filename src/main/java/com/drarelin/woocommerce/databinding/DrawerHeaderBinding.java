package com.drarelin.woocommerce.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelin.woocommerce.R;

/**
 * Binding of drawer_header. The variable "fab" is the title of the open submenu shown beside the
 * header button; null clears it at the top level.
 */
public class DrawerHeaderBinding extends BaseBinding {
    public final ImageView imageView3;
    public final ImageView avatar;
    public final TextView tvDisplayname;
    public final TextView email;
    public final FloatingActionButton navFab;
    public final TextView tvFab;
    private CharSequence mFab;

    public DrawerHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        imageView3 = (ImageView) root.findViewById(R.id.imageView3);
        avatar = (ImageView) root.findViewById(R.id.avatar);
        tvDisplayname = (TextView) root.findViewById(R.id.tv_displayname);
        email = (TextView) root.findViewById(R.id.email);
        navFab = (FloatingActionButton) root.findViewById(R.id.nav_fab);
        tvFab = (TextView) root.findViewById(R.id.tv_fab);
    }

    public static DrawerHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.drawer_header, root, attachToRoot);
    }

    /** Shown at once, since the drawer's header may be off screen when it changes. */
    public void setFab(CharSequence fab) {
        mFab = fab;
        invalidateAll();
        executePendingBindings();
    }

    @Override
    protected void executeBindings() {
        mDirtyFlags = 0;
        tvFab.setText(mFab);
    }
}
