/*
 * Callback contract that builds a View from the given Context on request.
 */
package com.ctrip.jkcar.base.ui.vlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

public interface LayoutViewFactory {

    public View generateLayoutView(@NonNull Context content);

}
