package ctrip.android.pay.view.listener;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.PayServerResult;

/**
 * add credit card event
 */
public interface IBankCardListener
{
    /**
     * send phone verify code
     * @param serverInterface
     * @param creditCardViewPageModel
     * @param viewModel
     */
    void sendPhoneVerifyCode(BaseServerInterface serverInterface, CreditCardViewPageModel creditCardViewPageModel, PayServerResult viewModel);
}
