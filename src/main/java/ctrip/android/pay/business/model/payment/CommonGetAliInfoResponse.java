/*
 * Plain view model holding one string, aliAuthInfo, which defaults to empty.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.ViewModel;

public class CommonGetAliInfoResponse extends ViewModel {

    public String aliAuthInfo = "";
}
