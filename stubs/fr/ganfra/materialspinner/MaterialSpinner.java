// A small replacement of the MaterialSpinner library for this app: a Spinner whose adapter shows the
// hint as row 0 (the given adapter's items start at position 1). getAdapter(), getSelectedItem() and
// setSelection() use those row positions; listeners get them shifted by one, so the hint arrives as
// -1 and the given adapter's item k as k.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends Spinner {
    private CharSequence hint;
    private int baseColor = Color.GRAY;
    private int highlightColor = Color.GRAY;

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        refresh();
    }

    /** The label is the title of the spinner's choice dialog. */
    public void setFloatingLabelText(CharSequence label) {
        setPrompt(label);
    }

    /** The hint's colour and the underline's colour at rest. */
    public void setBaseColor(int color) {
        baseColor = color;
        refresh();
    }

    /** The underline's colour while focused or pressed. */
    public void setHighlightColor(int color) {
        highlightColor = color;
        refresh();
    }

    private void refresh() {
        setBackgroundTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed},
                {android.R.attr.state_focused}, {}}, new int[]{highlightColor, highlightColor, baseColor}));
        if (getAdapter() instanceof HintAdapter) {
            ((HintAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /** The hint row's view, told apart so it is never handed to the given adapter for reuse. */
    private static final class HintView extends TextView {
        HintView(Context context) {
            super(context);
        }
    }

    private final class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter items;

        HintAdapter(SpinnerAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return items.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? (hint == null ? "" : hint.toString()) : items.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : items.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(convertView)
                    : items.getView(position - 1, convertView instanceof HintView ? null : convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(convertView)
                    : items.getDropDownView(position - 1, convertView instanceof HintView ? null : convertView, parent);
        }

        private View hintView(View convertView) {
            TextView view = convertView instanceof HintView ? (TextView) convertView : new HintView(getContext());
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setText(hint);
            view.setTextColor(baseColor);
            return view;
        }
    }
}
