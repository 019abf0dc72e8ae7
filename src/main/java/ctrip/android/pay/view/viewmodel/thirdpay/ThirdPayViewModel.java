/*
 * Holds the display and state data for one third-party payment option: its name, colour and icon
 * resource ids, maintenance and activity texts, dialog button text, log codes, payment-type codes
 * and an information model.
 */
package ctrip.android.pay.view.viewmodel.thirdpay;

import ctrip.android.pay.business.model.payment.model.ThirdPartyInformationModel;
import ctrip.business.ViewModel;

public class ThirdPayViewModel extends ViewModel {
    public String name = "";
    public int svgColor = 0;
    public int icon = 0;
    public int iconGrey = 0;
    public int iconDrawableGrey = 0;
    public boolean isMaintain = false;
    public String maintainText = "";
    public String activityTitle = "";
    public String activityContent = "";
    public String dialogSubmitText = "";
    public int tag = -1;
    public String payWaylogCode = "";
    public String changelogCode = "";

    public int alipayType = 0;
    public int payType = 0;

    public ThirdPartyInformationModel infoModel = new ThirdPartyInformationModel();

}
