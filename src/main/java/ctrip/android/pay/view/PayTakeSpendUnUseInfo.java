/*
 * Holds a plain take-spend usability verdict. The defaults mean usable, with type -1 and empty
 * content and toast texts.
 */
package ctrip.android.pay.view;

public class PayTakeSpendUnUseInfo {
    public static final int MAIN_LESS_LITMIT = 11;//订单金额小于最小使用额度
    public static final int STILLNEDD_LESS_LIMIT = 12;//订单剩余待支付金额小于最小使用额度
    public static final int STILLNEDD_EXCEED_CANUSE = 13;//订单剩余待支付金额大于可用额度

    public int unUseType = -1;
    public String unUseContent = "";
    public String unUseToast = "";
    public boolean isCanUse = true;
}
