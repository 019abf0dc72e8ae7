/*
 * Indicator fed by a view flow, which receives its switch callbacks, the bound flow and scroll
 * offsets.
 */
package ctrip.base.ui.viewpageindicator;

import ctrip.base.ui.image.CtripImageViewFlow;

public interface FlowIndicator extends CtripImageViewFlow.ViewSwitchListener {
    public void setViewFlow(CtripImageViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);

}
