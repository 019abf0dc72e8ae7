/*
 * Pairs a risk submit request info with a risk subtype info, each created empty so neither starts
 * null.
 */
package ctrip.android.pay.view.viewmodel;

import android.support.annotation.Keep;

import ctrip.android.pay.sender.model.RiskSubmitRequestInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.business.ViewModel;

@Keep
public class ThirdRiskControlModel extends ViewModel {

    public RiskSubmitRequestInfo requestInfo = new RiskSubmitRequestInfo();
    public RiskSubtypeInfo subtypeInfo = new RiskSubtypeInfo();
}
