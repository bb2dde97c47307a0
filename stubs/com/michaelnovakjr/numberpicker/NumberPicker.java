// A small replacement of the NumberPicker library for this app: the app only names the type (a field
// of CartProductListAdapter's row holder), so this is a bare view class.
package com.michaelnovakjr.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NumberPicker extends LinearLayout {
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
