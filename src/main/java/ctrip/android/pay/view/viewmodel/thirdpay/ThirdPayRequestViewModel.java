/*
 * Holds a URL to jump to, its type code and its trace identifiers.
 */
package ctrip.android.pay.view.viewmodel.thirdpay;

import ctrip.business.ViewModel;

public class ThirdPayRequestViewModel extends ViewModel {
    public String jumpUrl = "";
    public int urlType = 0;
    public LogTraceViewModel logTrace;

}
