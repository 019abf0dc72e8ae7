/*
 * Carries one animation code from the constants below plus an elastic flag. FastPayAnimationUtil
 * reads both fields directly, and the flag matters only for LEFT_IN and RIGHT_IN.
 */
package ctrip.android.pay.view.sdk.fastpay;

public class DialogAnimationInfo
{
    int anim;
    boolean isWithElastic;

    public DialogAnimationInfo(int anim, boolean isWithElastic)
    {
        this.anim = anim;
        this.isWithElastic = isWithElastic;
    }

    public static final int LEFT_IN   =  1001;
    public static final int RIGHT_IN  =  1002;
    public static final int TOP_IN    =  1003;
    public static final int BOTTOM_IN =  1004;
    public static final int LEFT_OUT  =  1005;
    public static final int RIGHT_OUT =  1006;
    public static final int TOP_OUT   =  1007;
    public static final int BOTTOM_OUT=  1008;
    public static final int ALPHA_IN  =  1009;
    public static final int ALPHA_OUT =  1010;
}
