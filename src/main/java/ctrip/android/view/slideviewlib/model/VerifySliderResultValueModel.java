package ctrip.android.view.slideviewlib.model;

import java.io.Serializable;

/**
 * The images of the select check, each Base64 text.
 */
public class VerifySliderResultValueModel implements Serializable {
    public String big_image = "";
    public String small_image = "";
}
