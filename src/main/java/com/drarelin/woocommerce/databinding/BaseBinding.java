package com.drarelin.woocommerce.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * What the hand-written bindings share: their views are found in the constructor and they have no
 * library variables; one that shows data marks what changed with invalidate and overrides
 * executeBindings, which clears the marks.
 */
abstract class BaseBinding extends ViewDataBinding {
    /** The parts changed since the bindings last ran, a bit each. */
    int mDirtyFlags;

    BaseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    void invalidate(int flags) {
        mDirtyFlags |= flags;
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        invalidate(~0);
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirtyFlags != 0;
    }

    /** Calls changed() on any change of an observable list. */
    abstract static class ListChanged<T> extends ObservableList.OnListChangedCallback<ObservableList<T>> {
        abstract void changed();

        @Override
        public void onChanged(ObservableList<T> sender) {
            changed();
        }

        @Override
        public void onItemRangeChanged(ObservableList<T> sender, int start, int count) {
            changed();
        }

        @Override
        public void onItemRangeInserted(ObservableList<T> sender, int start, int count) {
            changed();
        }

        @Override
        public void onItemRangeMoved(ObservableList<T> sender, int from, int to, int count) {
            changed();
        }

        @Override
        public void onItemRangeRemoved(ObservableList<T> sender, int start, int count) {
            changed();
        }
    }
}
