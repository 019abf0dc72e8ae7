/*
 * Abstract lookup that is given a list of LayoutHelper objects through setLayouts and maps a
 * position to a LayoutHelper, returning null when none applies.
 */
package com.ctrip.jkcar.base.ui.vlayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public abstract class LayoutHelperFinder {

    @NonNull
    protected abstract List<LayoutHelper> getLayoutHelpers();

    protected abstract List<LayoutHelper> reverse();

    abstract void setLayouts(@Nullable List<LayoutHelper> layoutHelpers);

    @Nullable
    public abstract LayoutHelper getLayoutHelper(int position);
}
