/*
 * Carries an operate code and a pay callback through plain getters and setters, on top of what
 * PaymentOperateModel holds.
 */
package ctrip.android.pay.view.sdk.fastpay;

import ctrip.android.pay.view.sdk.base.PaymentOperateModel;
import ctrip.business.pay.bus.initpay.IOnPayCallBack;

/**
 * fastPay操作model
 */
public class FastPayPaymentOperateModel extends PaymentOperateModel {
    private int operateCode; // 操作码
    /**
     * The field shares its type's name. In the setter, the parameter of the same name shadows it,
     * so the assignment there needs "this.".
     */
    private IOnPayCallBack IOnPayCallBack;

    public int getOperateCode() {
        return operateCode;
    }

    public void setOperateCode(int operateCode) {
        this.operateCode = operateCode;
    }

    public IOnPayCallBack getIOnPayCallBack() {
        return IOnPayCallBack;
    }

    public void setIOnPayCallBack(IOnPayCallBack IOnPayCallBack) {
        this.IOnPayCallBack = IOnPayCallBack;
    }
}
