/*
 * Holds a pay-sequence query result: a result code starting at 0, an empty sub-code and messages,
 * and an empty, never-null list of sequence items.
 */
package ctrip.android.pay.sender.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.pay.business.model.payment.model.PaySeqItemModel;

import java.util.ArrayList;

public class PaySeqCacheBean extends CacheBean {
    public int result;
    public String subCode; //子错误码
    public String resultMessage;
    public String debugMessage;
    public ArrayList<PaySeqItemModel> paySeqsList; //支付序列

    public PaySeqCacheBean() {
        result = 0;
        subCode = "";
        resultMessage = "";
        debugMessage = "";
        paySeqsList = new ArrayList<>();
    }
}
