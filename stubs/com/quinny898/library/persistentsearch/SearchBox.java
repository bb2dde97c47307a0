// A small replacement of the persistent search library for this app: a search bar (menu button, text
// field, clear button) shown by revealFromMenuItem and hidden by hideCircularly; submitting the text
// (the keyboard's search action or Enter) calls SearchListener.onSearch with it.
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

    public interface SearchListener {
        void onSearchOpened();

        void onSearchCleared();

        void onSearchClosed();

        void onSearchTermChanged(String term);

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
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchListener != null) {
                    searchListener.onSearchTermChanged(s.toString());
                }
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
        addView(button("\u2715", new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
                if (searchListener != null) {
                    searchListener.onSearchCleared();
                }
            }
        }));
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
        if (searchListener != null) {
            searchListener.onSearchOpened();
        }
    }

    /** Hides the box and the keyboard; a box that was showing then reports onSearchClosed. */
    public void hideCircularly(Activity activity) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        keyboard(activity).hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
        setVisibility(GONE);
        if (searchListener != null) {
            searchListener.onSearchClosed();
        }
    }

    private static InputMethodManager keyboard(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
