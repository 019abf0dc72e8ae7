/*
 * Plain data holder for one payment form error: an int errorType, a string resource id and a flag
 * for alert display, alongside a set of named int codes.
 */
package ctrip.android.pay.view;

public class PayErrorInfo {
    /**
     * The 20 codes cover 11 through 30 with no gaps or repeats, so each value has exactly one
     * name.
     */
    public static final int DATE = 15;
    public static final int CVV = 11;
    public static final int CARD_NO = 17;
    public static final int BANK = 12;
    public static final int CARD_TYPE = 16;
    public static final int LAST_4_NUMBER = 20;
    public static final int CARD_BANK_COUNTRY = 21;
    public static final int BILL_COUNTRY = 27;
    public static final int BILL_POSTCODE = 25;
    public static final int BILL_ADDRESS = 23;
    public static final int BILL_EMAIL = 26;
    public static final int BILL_PROVINCE = 28;
    public static final int VERFY_CODE = 18;
    public static final int HOLDER_NAME = 14;
    public static final int BILL_DETAIL_ADDRESS = 30;
    public static final int BANK_NUMBER = 13;
    public static final int PHONE_NO = 19;
    public static final int CARD_BANK = 22;
    public static final int BILL_PHONE = 24;
    public static final int BILL_CITY = 29;

    public int errorType;

    /**
     * -1 marks that no resource id has been set.
     */
    public int errorInfoResId = -1;
    public boolean isShowWithAlert = false;
}
