package com.drarelin.woocommerce.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.drarelin.woocommerce.Fragments.SignInFragment;
import com.drarelin.woocommerce.R;

/**
 * Hosts SignInFragment. Callers may put a "signUp" extra; there is no sign-up screen, so the
 * sign-in form shows either way.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        SignInFragment fragment = new SignInFragment();
        setTitle(fragment.getTitle());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
