package com.drarelin.woocommerce.Fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments; getName is the screen's name.
 */
public class BaseFragment extends Fragment {

    protected String getName() {
        return getClass().getSimpleName();
    }

    /** getName for the activity showing this fragment (its title). */
    public String getTitle() {
        return getName();
    }
}
