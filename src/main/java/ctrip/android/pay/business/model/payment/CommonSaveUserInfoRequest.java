/*
 * Plain view model of user details saved with an order: ids, category, codes, and name and
 * identity fields, all defaulting to non-null values.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.ViewModel;

public class CommonSaveUserInfoRequest extends ViewModel {

    public String requestID = "";
    public long orderID = 0;
    public int category = 0;
    /**
     * Held as an int here, while CheckVerificationCodeRequest holds cardInfoId as a String.
     */
    public int cardInfoID = 0;
    public String aliPayUID = "";
    public String authCode = "";//支付宝支付后得到的AuthCode
    public String userName = "";
    public String idType = "";
    public String idNumber = "";
}
