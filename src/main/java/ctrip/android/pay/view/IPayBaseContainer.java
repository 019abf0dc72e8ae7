/*
 * Extends StateMonitor with one getter for a WX callback tag.
 */
package ctrip.android.pay.view;

import ctrip.android.pay.view.sdk.base.StateMonitor;

public interface IPayBaseContainer extends StateMonitor  {

    String getWXCallbackTag();
}
