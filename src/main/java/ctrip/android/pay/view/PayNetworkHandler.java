/*
 * Sends two payment service requests: a third-party agreement sign or query, and a bank-card
 * verification-code fetch. CtripPaymentSender2 builds each request, which is wrapped in a
 * CtripBussinessExchangeModel carrying the caller's callback and dispatched through
 * CtripServerManager.getTargetNow against the given activity. Before sending, each method passes
 * its own session key and the new request's token to cancelOtherSession. The two requests differ
 * in presentation: the sign/query is not cancelable and shows a cover with progress text and error
 * info, while the verification-code request is cancelable and shows neither.
 */
package ctrip.android.pay.view;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.model.PayAgreementSignedResultModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender2;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.PayOrderModel;
import ctrip.android.pay.view.viewmodel.PayServerResult;
import ctrip.business.pay.bus.model.PayAgreementSignedModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;

public class PayNetworkHandler {
    /**
     * Session keys group requests by kind for cancelOtherSession, so a new request of one kind
     * does not touch sessions of the other.
     */
    private static final String SESSION_GET_VERIFY_CODE = "SESSION_GET_VERIFY_CODE";
    private static final String SESSION_SEND_THIRD_SIGN_OR_QUERY = "SESSION_SEND_THIRD_SIGN_OR_QUERY";

    /**
     * 向第三方发送签约或者是查询签约的请求
     */
    public static void sendThirdSignOrQuery(CtripBaseActivity activity, PayAgreementSignedModel model,
                                            PayAgreementSignedResultModel thirdSignResultModel, BaseServerInterface callback) {
        // On any null argument the method returns without sending, and the callback is never
        // invoked.
        if (activity == null || model == null || thirdSignResultModel == null) {
            return;
        }
        SenderResultModel senderResultModel = CtripPaymentSender2.getInstance().sendThirdSignOrQuery(model, thirdSignResultModel);
        // If the sender produces no result, nothing is dispatched and the callback is never
        // called.
        if (senderResultModel != null) {
            activity.cancelOtherSession(SESSION_SEND_THIRD_SIGN_OR_QUERY, senderResultModel.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
            builder.setbIsCancleable(false).
                    setbIsShowErrorInfo(true).
                    setJumpFirst(false).
                    setbShowCover(true).setProcessText(activity.getString(R.string.commintting_room) + activity.getString(R.string.suspension_points));
            CtripBussinessExchangeModel businessSendModel = builder.create();
            businessSendModel.addServerInterface(callback);
            CtripServerManager.getTargetNow(businessSendModel, null, activity);
        }
    }

    /**
     * 获取银行卡验证码
     */
    public static void sendGetVerifyCodeService(CtripBaseActivity activity, BaseServerInterface callback, PayOrderModel payOrderModel,
                                                CreditCardViewPageModel creditCardViewPageModel,
                                                CreditCardViewItemModel currentCreditCardViewItemModel,
                                                CreditCardViewPageModel.PayCardOperateEnum operateEum,
                                                PayServerResult thirdCodeResultModel) {
        // Unlike sendThirdSignOrQuery, there are no null checks here, so activity and the sender's
        // result must be non-null.
        SenderResultModel senderResultModel = CtripPaymentSender2.getInstance().sendGetVerificationCode(payOrderModel, creditCardViewPageModel, currentCreditCardViewItemModel, operateEum, thirdCodeResultModel);
        activity.cancelOtherSession(SESSION_GET_VERIFY_CODE, senderResultModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        // The flags make this request cancelable, keep error info off, show no cover and set empty
        // progress text.
        builder.setbIsCancleable(true).
                setbIsShowErrorInfo(false).
                setJumpFirst(false).
                setbShowCover(false).
                setProcessText("");
        CtripBussinessExchangeModel businessSendModel = builder.create();
        businessSendModel.addServerInterface(callback);
        CtripServerManager.getTargetNow(businessSendModel, null, activity);
    }
}
