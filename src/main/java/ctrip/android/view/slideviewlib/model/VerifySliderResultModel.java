package ctrip.android.view.slideviewlib.model;

import java.io.Serializable;

/**
 * The captcha service's result: the check's token, its risk verdict and the captcha parameters.
 */
public class VerifySliderResultModel implements Serializable {
    public String token = "";
    public VerifySliderResultRiskInfoModel risk_info = new VerifySliderResultRiskInfoModel();
    public VerifySliderResultParamModel param = new VerifySliderResultParamModel();
}
