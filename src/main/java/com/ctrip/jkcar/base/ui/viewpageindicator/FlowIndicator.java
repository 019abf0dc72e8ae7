/*
 * Contract for an indicator bound to a CtripImageViewFlow, receiving its page switches and scroll
 * offsets.
 */
package com.ctrip.jkcar.base.ui.viewpageindicator;

import ctrip.base.ui.image.CtripImageViewFlow;

public interface FlowIndicator extends CtripImageViewFlow.ViewSwitchListener {
    void setViewFlow(CtripImageViewFlow view);
    void onScrolled(int h, int v, int oldh, int oldv);
}
