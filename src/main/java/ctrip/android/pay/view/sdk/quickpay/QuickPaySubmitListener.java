/*
 * Declares four callbacks, two of them returning a View, that the quick-pay submit flow uses for
 * password handling and the bank card view.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.view.View;

public interface QuickPaySubmitListener {
    /**
     * 密码输入正确，清空密码
     */
    void clearPassword();

    /**
     * 显示密码输入框
     *
     * @return
     */
    View usePassword();

    /**
     * 忘记密码
     */
    void forgetPassword();

    /**
     * 银行卡
     * @return
     */
    View getQuickPayBankCardView();
}
