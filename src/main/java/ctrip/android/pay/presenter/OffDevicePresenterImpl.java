/*
 * Sends a device "off" request for a given off type and reports the outcome through two optional
 * callbacks. offDevice builds the request with the payment sender, wraps both callbacks and the
 * off type in a private server listener, and passes the request, listener and loading flag to
 * QRPayUtil.getTargetNow. On success only the success callback runs. On failure a toast is shown
 * first, and then the failure callback runs.
 */
package ctrip.android.pay.presenter;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.sender.CtripPaymentSender2;
import ctrip.android.pay.view.qrcode.QRPayUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.foundation.FoundationContextHolder;

public class OffDevicePresenterImpl implements IOffDevicePresenter {
    @Override
    public void offDevice(boolean isShowLoading, int offType, CtripDialogHandleEvent offSuccessCallback, CtripDialogHandleEvent offFailedCallback) {
        // The request is built before the listener so both can be handed to getTargetNow together;
        // offType is passed to both because the listener also needs it to choose its failure text.
        SenderResultModel senderResult = CtripPaymentSender2.getInstance().
                sendQRPayOffService(offType);
        ServerInterfaceNormal serverInterface = new ServerInterfaceNormal(offType,
                offSuccessCallback, offFailedCallback);
        QRPayUtil.getTargetNow(isShowLoading, senderResult, serverInterface);
    }

    private class ServerInterfaceNormal extends CtripServerInterfaceNormal {
        /**
         * Set by the constructor from offDevice's offType; bussinessFail reads it to choose which
         * message to toast.
         */
        private int mOffType = -1;
        private CtripDialogHandleEvent mOffSuccessCallback = null;
        private CtripDialogHandleEvent mOffFailedCallback = null;

        public ServerInterfaceNormal(int offType, CtripDialogHandleEvent offSuccessCallBack,
                                     CtripDialogHandleEvent offFailedCallback) {
            mOffType = offType;
            mOffSuccessCallback = offSuccessCallBack;
            this.mOffFailedCallback = offFailedCallback;
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean background) {
            // Either callback may be null, in which case the response ends here with no further
            // action.
            if (null != mOffSuccessCallback)
                mOffSuccessCallback.callBack();
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean background) {
            // With off type 1 the server's error text is shown; any other type, for example 2,
            // shows the fixed app string instead.
            String resultMessage = (mOffType == 1) ? responseModel.getErrorInfo() :
                    FoundationContextHolder.getApplication().getString(R.string.pay_qrpay_off_failed);
            // The toast is shown before the failure callback runs, so any screen change the
            // callback makes comes after the message.
            CommonUtil.showToast(resultMessage);
            if (null != mOffFailedCallback)
                mOffFailedCallback.callBack();
        }
    }
}
