package ctrip.android.view.slideviewlib.model;

import java.io.Serializable;

/**
 * Risk verdict: risk_level "0" passes, "1" asks for the check named by process_type (Slider, Select).
 */
public class VerifySliderResultRiskInfoModel implements Serializable {
    public String risk_level = "";
    public String process_type = "";
    public VerifySliderResultValueModel process_value = new VerifySliderResultValueModel();
}
