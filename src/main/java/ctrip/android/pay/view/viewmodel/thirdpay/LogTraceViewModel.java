/*
 * Carries tracing identifiers for a payment request: an order id, a request id and a business-type
 * value, all three set together by the constructor.
 */
package ctrip.android.pay.view.viewmodel.thirdpay;

import ctrip.android.pay.business.model.enumclass.BasicBusinessTypeEnum;
import ctrip.business.ViewModel;

public class LogTraceViewModel extends ViewModel {
    public long mOrderID = 0;
    public String mRequestID = "";
    public int mBuzTypeEnum = BasicBusinessTypeEnum.NULL.getValue();

    public LogTraceViewModel(long orderID, String requestID, int buzTypeEnum) {
        mOrderID = orderID;
        mRequestID = requestID;
        mBuzTypeEnum = buzTypeEnum;
    }

}
