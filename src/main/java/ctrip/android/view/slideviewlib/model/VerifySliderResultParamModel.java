package ctrip.android.view.slideviewlib.model;

import java.io.Serializable;

/**
 * Captcha parameters; auto is the encrypted count of marks to set.
 */
public class VerifySliderResultParamModel implements Serializable {
    public String auto = "";
}
