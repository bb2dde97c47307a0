// A small replacement of the persistent search library for this app: a search bar (menu button, text
// field) shown by revealFromMenuItem and hidden by hideCircularly; submitting the text (the
// keyboard's search action or Enter) calls SearchListener.onSearch with it.
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchBox extends LinearLayout {
    public interface MenuListener {
        void onMenuClick();
    }

    /**
     * This stub's listener has only onSearch. The library's SearchListener also reports the box
     * opening, closing and being cleared, changes to the search term, and clicks on suggested
     * results, and this stub fires none of those.
     */
    public interface SearchListener {
        void onSearch(String term);
    }

    private final EditText input;
    private MenuListener menuListener;
    private SearchListener searchListener;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setHint(android.R.string.search_go);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                    return false;
                }
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && searchListener != null) {
                    searchListener.onSearch(input.getText().toString());
                }
                return true;
            }
        });
        addView(button("\u2630", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        }));
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private TextView button(String glyph, OnClickListener click) {
        TextView button = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setTextSize(20);
        button.setText(glyph);
        button.setOnClickListener(click);
        return button;
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    /** Shows the box with the keyboard on its text field (without the reveal animation from the menu item). */
    public void revealFromMenuItem(int menuItemId, Activity activity) {
        setVisibility(VISIBLE);
        input.requestFocus();
        keyboard(activity).showSoftInput(input, 0);
    }

    /** Hides the box and the keyboard. */
    public void hideCircularly(Activity activity) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        keyboard(activity).hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
        setVisibility(GONE);
    }

    private static InputMethodManager keyboard(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
