/*
 * Hook points for timing phases, keyed by a phase name plus a view-type string or a View; every
 * method body is empty, and @Keep stops shrinkers removing them.
 */
package com.ctrip.jkcar.base.ui.vlayout.extend;

import android.support.annotation.Keep;
import android.view.View;

public class PerformanceMonitor {
    @Keep
    public void recordStart(String phase, String viewType) {
    }

    @Keep
    public void recordEnd(String phase, String viewType) {
    }

    @Keep
    public void recordStart(String phase, View view) {
    }

    @Keep
    public void recordEnd(String phase, final View view) {
    }
}
