/*
 * Holds the settings for one quick-pay view animation: a direction code from the constants below,
 * an optional duration and whether alpha is animated. The presenters pass it to
 * QuickPayAnimManager.
 */
package ctrip.android.pay.view.sdk.quickpay;

public class QuickPayAnimInfo {
    public static final int NO_DIRECTION = 1000,
                     LEFT_IN = 1001,
                     RIGHT_IN = 1002,
                     TOP_IN = 1003,
                     BOTTOM_IN = 1004,
                     LEFT_OUT = 1005,
                     RIGHT_OUT = 1006,
                     TOP_OUT = 1007,
                     BOTTOM_OUT = 1008,
                     SCALE_Y_IN = 1009,
                     SCALE_Y_OUT = 1010;
    int direction;
    int animTime;
    boolean isNeedAlpha;

    /**
     * animTime keeps Java's default of 0 here; what 0 means is up to whoever reads it.
     */
    public QuickPayAnimInfo(int direction, boolean isNeedAlpha) {
        this.direction = direction;
        this.isNeedAlpha = isNeedAlpha;
    }

    public QuickPayAnimInfo(int direction, int animTime, boolean isNeedAlpha) {
        this.direction = direction;
        this.animTime = animTime;
        this.isNeedAlpha = isNeedAlpha;
    }
}
