/*
 * Offers to turn on fingerprint payment after a payment, then passes control on to the
 * payment-success flow. The constructor starts a device-info read that copies its fields into
 * mPayDeviceInformationModel. Accepting the guide dialog sends an open request built from that
 * model and the stored password, and the server result shows the success or failure dialog. The
 * success dialog's button, the failure dialog's callback and the guide's second action each end in
 * goPaySuccessResult. That method fires the listener given to the guide dialog once, or, without
 * one, reports card success to the hosting pay activity's worker.
 */
package ctrip.android.pay.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.android.pay.sender.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.CustomPromptDialog;
import ctrip.android.pay.view.fingeridentify.FingerOpenResultInterface;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.quickpay.DeviceInfos;
import ctrip.android.pay.view.viewmodel.PayFingerGuideOpenModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.StringUtil;

public class FingerOpenPresenter {

    public static final String TAG_FINGER_OPEN_SUCCESS_DIALOG = "tag_finger_open_success_dialog";
    private static final String TAG_FINGER_OPEN_FAIL_DIALOG = "tag_finger_open_fail_dialog";
    private static final String TAG_FINGER_OPEN_GUIDE_DIALOG = "tag_finger_open_guide_dialog";
    /**
     * Session key passed to cancelOtherSession, together with the new request's token, before each
     * open request is sent.
     */
    private static final String SESSION_OPEN_FINGER_CHECK = "SESSION_OPEN_FINGER_CHECK";

    private Context mContext = null;
    private Fragment mFragment = null;

    private FingerOpenResultInterface fingerOpenInterface = null;

    /**
     * The constructor replaces this default with its argument, which may be null;
     * goPaySuccessResult checks for that before using it.
     */
    private OrderSubmitPaymentModel mOrderSubmitPaymentModel = new OrderSubmitPaymentModel();
    /**
     * Never reassigned. The device callback fills its fields in place, and goFingerOpen sends this
     * same object, so the request carries only the fields the callback has copied in by the time
     * of the send.
     */
    private PayDeviceInformationModel mPayDeviceInformationModel = new PayDeviceInformationModel();
    /**
     * Also overwritten by the constructor. goFingerOpen copies it into the request only when it is
     * neither null nor empty.
     */
    private String mPayPassWord = "";

    public FingerOpenPresenter(Context mContext, Fragment mFragment, OrderSubmitPaymentModel mOrderSubmitPaymentModel, String mPayPassWord) {
        this.mContext = mContext;
        this.mFragment = mFragment;
        this.mOrderSubmitPaymentModel = mOrderSubmitPaymentModel;
        this.mPayPassWord = mPayPassWord;
        initDeviceInfo();
    }

    /**
     * Copies deviceModel, wiFiMac and iMEI from the read result into the existing model rather
     * than swapping the object. A null result or null inner model leaves it untouched, and
     * isReadSuccess is not consulted.
     */
    private void initDeviceInfo() {
        DeviceInfos mDeviceInfos = DeviceInfos.getInstance();
        mDeviceInfos.handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
            @Override
            public void onGetDeviceInfos(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, boolean isReadSuccess) {
                if (ctripPaymentDeviceInfosModel == null ||
                        ctripPaymentDeviceInfosModel.mPayDeviceInformationModel == null) {
                    return;
                }
                mPayDeviceInformationModel.deviceModel = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.deviceModel;
                mPayDeviceInformationModel.wiFiMac = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.wiFiMac;
                mPayDeviceInformationModel.iMEI = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.iMEI;
            }
        });
    }

    /**
     * Without a fragment it returns before storing the listener, so goPaySuccessResult would then
     * take the pay-worker path. The first dialog handler starts the open request and the second
     * goes straight to the success result.
     */
    public void showFingerOpenGuideDialog(FingerOpenResultInterface interfaces) {
        if (mFragment == null) return;
        fingerOpenInterface = interfaces;

        PayUtil.showExcute(
                mFragment,
                "",
                mFragment.getResources().getString(R.string.pay_finger_open_top_content),
                mFragment.getResources().getString(R.string.pay_finger_open_right_btn_content),
                mFragment.getResources().getString(R.string.pay_finger_open_left_btn_content),
                TAG_FINGER_OPEN_GUIDE_DIALOG,
                false,
                false,
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        goFingerOpen();
                    }
                },
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        goPaySuccessResult();
                    }
                });
    }


    /**
     * showCustomDialog needs the pay base activity, so nothing is shown unless mContext is one; a
     * null fragment also aborts even though the dialog is built from mContext.
     */
    public void showFingerOpenSuccessDialog() {
        if (mFragment == null || !(mContext instanceof CtripBaseActivity)) return;
        PayUtil.showCustomDialog(null, (CtripBaseActivity) mContext,
                getOpenSuccessDialog(mContext),
                TAG_FINGER_OPEN_SUCCESS_DIALOG, false, false);
    }

    /**
     * The single bottom button of the built view leads to goPaySuccessResult, the same exit as the
     * failure dialog.
     */
    private View getOpenSuccessDialog(Context context) {
        CustomPromptDialog dialog = new CustomPromptDialog(context);
        if (dialog != null) {
            dialog.addViewForFingerOpen();
            dialog.setBottomSingleButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPaySuccessResult();
                }
            });
        }
        return dialog;
    }

    /**
     * Its only callback continues to the success result, so a failed open still finishes the
     * payment flow.
     */
    public void showFingerOpenFailDialog() {
        if (mFragment == null) return;
        PayUtil.showErrorInfo(
                mFragment,
                mFragment.getResources().getString(R.string.pay_finger_open_fail_content),
                mFragment.getResources().getString(R.string.pay_finger_open_yes_i_know),
                TAG_FINGER_OPEN_FAIL_DIALOG,
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        goPaySuccessResult();
                    }
                });
    }

    /**
     * Needs an order with a positive orderID and a pay base activity as context; for example, an
     * orderID of 0 makes the whole call a no-op. The listener is cleared after firing, so a second
     * call reports success to the pay worker instead.
     */
    private void goPaySuccessResult() {
        if (mOrderSubmitPaymentModel == null || mOrderSubmitPaymentModel.orderInfoModel == null
                || mOrderSubmitPaymentModel.orderInfoModel.orderID <= 0 || !(mContext instanceof CtripPayBaseActivity)) {
            return;
        }
        if (fingerOpenInterface != null) {
            fingerOpenInterface.openResult();
            fingerOpenInterface = null;
        } else {
            ((CtripPayBaseActivity) mContext).getCtripPayTransaction().getPayWorker().onCreditCardSuccess(mOrderSubmitPaymentModel.orderInfoModel.orderID, mOrderSubmitPaymentModel);
        }
    }

    /**
     * requestType is always set to 2. When the stored password is empty, paymentPassword keeps the
     * new model's default.
     */
    private void goFingerOpen() {
        PayFingerGuideOpenModel fingerGuideOpenModel = new PayFingerGuideOpenModel();
        if (mPayDeviceInformationModel != null) {
            fingerGuideOpenModel.payDeviceInformationModel = mPayDeviceInformationModel;
        }
        fingerGuideOpenModel.requestType = 2;
        if (!StringUtil.emptyOrNull(mPayPassWord)) {
            fingerGuideOpenModel.paymentPassword = mPayPassWord;
        }
        sendFingerGuideOpen(fingerGuideOpenModel);
    }

    /**
     * A null sender result ends here and shows no dialog. Past that, mFragment must be a service
     * fragment and mContext a base activity, because both are cast. The request cannot be
     * cancelled and shows a cover. Success opens the success dialog and failure opens the failure
     * dialog.
     */
    private void sendFingerGuideOpen(PayFingerGuideOpenModel fingerGuideOpenModel) {
        SenderResultModel mSenderModel = CtripPaymentSender.getInstance().sendFingerGuideOpen(fingerGuideOpenModel);
        if (mSenderModel == null) return;

        ((CtripServiceFragment) mFragment).cancelOtherSession(SESSION_OPEN_FINGER_CHECK, mSenderModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(mSenderModel);
        builder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false).setbShowCover(true);
        CtripBussinessExchangeModel mBussinessSendModel = builder.create();
        mBussinessSendModel.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean needRetry) {
                showFingerOpenSuccessDialog();
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean needRetry) {
                showFingerOpenFailDialog();
            }
        });
        CtripServerManager.getTargetNow(mBussinessSendModel, mFragment, (CtripBaseActivity) mContext);
    }

}
