/*
 * Connects the reordering fragment to the server: it sends the new payment order, routes the
 * outcome to the view's onSaveFinish or onSaveFaild, and opens the real-name bind-card page.
 * attachView must run before setPayTypeListSeq, because both the callbacks and request use mView.
 * request casts the constructor's context to the pay activity, so the presenter must be built with
 * that activity.
 */
package ctrip.android.pay.view.qrcode.payseq;

import android.content.Context;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.business.model.payment.SetPaySeqResponse;
import ctrip.android.pay.business.model.payment.model.PaySeqItemModel;
import ctrip.android.pay.presenter.IPresenter;
import ctrip.android.pay.sender.sender.CtripPaymentSender2;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.pay.view.iview.IPayTypeListSeqView;
import ctrip.android.pay.view.iview.IView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;

import java.util.ArrayList;

public class PayTypeListSeqPresenter implements IPresenter {

    private Context mContext;
    private IPayTypeListSeqView mView;

    public PayTypeListSeqPresenter(Context context) {
        mContext = context;
    }

    /**
     * 设置支付方式顺序
     *
     * @param paySeqs 支付方式列表
     */
    public void setPayTypeListSeq(ArrayList<PaySeqItemModel> paySeqs) {
        SetPaySeqResponse setPaySeqResponse = new SetPaySeqResponse();
        // The sender builds the request from the list and links it to setPaySeqResponse. The
        // server's reply is read only as success or failure here.
        SenderResultModel senderResultModel = CtripPaymentSender2.getInstance().setPaySequence(paySeqs, setPaySeqResponse);

        request(senderResultModel, new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String tag, ResponseModel response, boolean isCache) {
                mView.onSaveFinish();
            }

            @Override
            public void bussinessFail(String tag, ResponseModel response, boolean isCache) {
                mView.onSaveFaild();
            }
        }, "保存中");
    }

    /**
     * 跳转到身份验证+绑卡界面
     */
    public void bindNewCard() {
        // Opens the page from the application's current activity rather than from mContext.
        PayJumpUtil.jumpToRealNameBindCardPage(CtripBaseApplication.getInstance().getCurrentActivity(), "9908");
    }

    public void attachView(IView view) {
        // The cast requires the view to implement IPayTypeListSeqView.
        mView = (IPayTypeListSeqView) view;
    }

    private void request(SenderResultModel senderResultModel, CtripServerInterfaceNormal serverInterfaceNormal, String dialog) {
        CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        // The request shows a cover that cannot be cancelled, and the framework's own error
        // display is turned off. A failure therefore reaches the user only through bussinessFail
        // and the view's retry dialog.
        sendModelBuilder.setJumpFirst(false)
                .setbIsCancleable(false)
                .setbShowCover(true)
                .setbIsShowErrorInfo(false)
                .setProcessText(dialog)
                .addServerInterface(serverInterfaceNormal);
        CtripBussinessExchangeModel c_sendModel = sendModelBuilder.create();
        // Starts the exchange at once, tied to the view's fragment and to the pay activity.
        CtripServerManager.getTargetNow(c_sendModel, mView.getFragment(), (CtripPayActivity) mContext);
    }
}
