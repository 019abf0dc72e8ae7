/*
 * Runs a payment-time Alipay real-name authentication flow around a PayAuthDialog. Each step
 * branches on mAuthPayType, which picks whether the FastPayCacheBean (1) or the PaymentCacheBean
 * (2) supplies request data and receives server results. showAuthDialog attaches the click
 * listener. The "get Alipay auth" click fetches an auth string and runs PayAliPayAuthPresenter,
 * which on success stores the user id and auth code and then loads the user info shown in the
 * dialog. The confirm click saves that info. Cancel, back-to-business and the error dialog's
 * button all hand control back through OnPayCompleteAuthResult.callBu.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.CommonGetAliInfoRequest;
import ctrip.android.pay.business.model.payment.CommonSaveUserInfoRequest;
import ctrip.android.pay.presenter.PayAliPayAuthPresenter;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayADFragment;
import ctrip.android.pay.view.PayAuthDialog;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.CustomPromptDialog;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.pay.bus.model.TravelerInfoModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;

import org.json.JSONObject;

/**
 * 首次使用支付宝时的认证presenter
 */
public class PayAuthPresenter {


    /**
     * Session keys, one per request kind, passed with each request's token to cancelOtherSession
     * so the three server calls are tracked under separate names.
     */
    private static final String PAY_SESSION         = "PAY_";
    private static final String SESSION_GET_ALI_AUTH_INFO = PAY_SESSION + "SESSION_GET_ALI_AUTH_INFO";
    private static final String SESSION_GET_SHOW_USER_INFO = PAY_SESSION + "SESSION_GET_SHOW_USER_INFO";
    private static final String SESSION_SAVE_USER_INFO = PAY_SESSION + "SESSION_SAVE_USER_INFO";
    public static final String TAG = "PayAliAuthUtil";



    /**
     * The activity is used for resources, the fragment manager, dialogs and as the host for every
     * server call, so it must stay alive for the whole flow.
     */
    private CtripBaseActivity mPayActivity = null;                            //支付主Activity
    private OnPayCompleteAuthResult mGeneralAuthResult = null;      //回调方法
    private PayAuthDialog mPayAuthDialog = null;                //认证Dialog
    private FastPayCacheBean mFastCacheBean = null;
    private PaymentCacheBean mPaymentCacheBean = null;
    /**
     * Only 1 and 2 are handled anywhere. With any other value, setLogCode leaves the log fields at
     * their defaults and sendGetAliInfoStr never builds a request, so nothing is sent.
     */
    private int mAuthPayType = 0; // 1, 用FastPayCacheBean   2, 用PaymentCacheBean
    /**
     * Copies of the order id, request id and business type, filled once by setLogCode and used
     * only in log and trace calls.
     */
    private long mOrderID = 0;
    private String mRequestID = "";
    private int mBusType = 0;
    public interface OnPayCompleteAuthResult {
        void callBu();
    }
    /**
     * Fast-pay constructor; authPayType should be 1 here, because 2 would make setLogCode read
     * mPaymentCacheBean, which this constructor leaves null.
     */
    public PayAuthPresenter(int authPayType, CtripBaseActivity payActivity, PayAuthDialog authDialog, FastPayCacheBean fastPayCacheBean, OnPayCompleteAuthResult authResult){
        mAuthPayType = authPayType;
        mPayActivity = payActivity;
        mPayAuthDialog = authDialog;
        mFastCacheBean = fastPayCacheBean;
        mGeneralAuthResult = authResult;
        setLogCode();
    }
    /**
     * Payment constructor; authPayType should be 2 here, because 1 would make setLogCode read
     * mFastCacheBean, which this constructor leaves null.
     */
    public PayAuthPresenter(int authPayType, CtripBaseActivity payActivity, PayAuthDialog authDialog, PaymentCacheBean paymentCacheBean, OnPayCompleteAuthResult authResult){
        mAuthPayType = authPayType;
        mPayActivity = payActivity;
        mPayAuthDialog = authDialog;
        mPaymentCacheBean = paymentCacheBean;
        mGeneralAuthResult = authResult;
        setLogCode();
    }

    /**
     * Must run after the cache bean field is assigned, which is why both constructors call it
     * last. The chosen bean's orderInfoModel must be non-null.
     */
    private void setLogCode(){
        if(1 == mAuthPayType){
            mOrderID = mFastCacheBean.orderInfoModel.orderID;
            mRequestID = mFastCacheBean.requestID;
            mBusType = mFastCacheBean.busType;
        }
        else if(2 == mAuthPayType){
            mOrderID = mPaymentCacheBean.orderInfoModel.orderID;
            mRequestID = mPaymentCacheBean.requestID;
            mBusType = mPaymentCacheBean.mBuzTypeEnum;
        }
    }
    /**
     * The display time is written on a separate thread because SharedPreferences.commit writes to
     * disk synchronously. The dialog is shown right away without waiting for that write.
     */
    public void showAuthDialog() {
        //记录本次弹出认证框的时间
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Mode 0 is Context.MODE_PRIVATE. The value stored is the current time in epoch
                // milliseconds.
                SharedPreferences sharedPreferences = CtripBaseApplication.getInstance().getSharedPreferences("ctrip_payment_setting", 0);
                sharedPreferences.edit().putLong("CTRIP_PAY_AUTH_CURRENT_TIME", System.currentTimeMillis()).commit();
            }
        }).start();
        // The listener is attached before the dialog is shown so that no click can arrive
        // unhandled.
        mPayAuthDialog.setAuthClickListener(new OnAuthListener());
        // "tag_auth_dialog" is the same tag that OnAuthListener later uses to remove this dialog,
        // so both must change together.
        PayUtil.showCustomDialog(null,mPayActivity, mPayAuthDialog, "tag_auth_dialog",false,false);
    }

    /**
     * 进行支付宝授权认证
     */

    protected void sendGetAliInfoStr() {
        // Passes the chosen bean's aliAuthInfoResponse to the sender, and the success callback
        // reads aliAuthInfo back from that same object. If the sender returns null, no request is
        // made and the user gets no feedback.
        SenderResultModel senderResultModel = null;
        if(1 == mAuthPayType)
            senderResultModel = CtripPaymentSender.getInstance().getAliInfoStr(createAliInfoRequest(), mFastCacheBean.aliAuthInfoResponse);
        else if(2 == mAuthPayType)
            senderResultModel = CtripPaymentSender.getInstance().getAliInfoStr(createAliInfoRequest(), mPaymentCacheBean.aliAuthInfoResponse);
        if (senderResultModel != null) {
            mPayActivity.cancelOtherSession(SESSION_GET_ALI_AUTH_INFO, senderResultModel.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
            // A request built this way cannot be cancelled by the user, shows server error info,
            // and covers the screen while it runs. The same settings are used for all three
            // requests in this class.
            bussinessSendModelBuilder
                    .setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setJumpFirst(false)
                    .setbShowCover(true);
            CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
            bussinessSendModel.addServerInterface(new CtripServerInterfaceNormal() {
                @Override
                public void bussinessSuccess(String ServiceCode, ResponseModel responseModel, boolean isMock) {
                    // If the mode is unknown or the server returns an empty aliAuthInfo, the
                    // string stays empty, the check below skips the Alipay step, and no message is
                    // shown.
                    String aliAuthInfo = "";
                    if(1 == mAuthPayType)
                        aliAuthInfo = mFastCacheBean.aliAuthInfoResponse.aliAuthInfo;
                    else if(2 == mAuthPayType)
                        aliAuthInfo = mPaymentCacheBean.aliAuthInfoResponse.aliAuthInfo;
                    if(!TextUtils.isEmpty(aliAuthInfo))
                    new PayAliPayAuthPresenter(mPayActivity, aliAuthInfo, new PayADFragment.OnAliAuthResult() {
                        @Override
                        public void result(JSONObject jsonObject) {
                            int resultCode;
                            // A null result from the Alipay step is ignored without a toast. Only
                            // a non-null result with a resultCode other than 0 shows the failure
                            // message.
                            if (jsonObject != null) {
                                resultCode = jsonObject.optInt("resultCode");
                                if (resultCode == 0) {
                                    if(1 == mAuthPayType){
                                        // user_id and auth_code are kept on the bean because
                                        // createSaveRequest later sends them as aliPayUID and
                                        // authCode.
                                        mFastCacheBean.aliPayUID = PayUtil.getStringFromJson(jsonObject, "user_id");
                                        mFastCacheBean.authCode = PayUtil.getStringFromJson(jsonObject, "auth_code");
                                    }else if(2 == mAuthPayType){
                                        mPaymentCacheBean.aliPayUID = PayUtil.getStringFromJson(jsonObject, "user_id");
                                        mPaymentCacheBean.authCode = PayUtil.getStringFromJson(jsonObject, "auth_code");
                                    }
                                    // 认证成功，获取个人信息
                                   sendGetShowUserInfo();
                                } else {
                                    CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_ali_fail));
                                }
                            }
                        }
                    });
                }

                @Override
                public void bussinessFail(String ServiceCode, ResponseModel responseModel, boolean isMock) {
                    // A failure to get the auth string shows the same toast as a failed Alipay
                    // result, so the two cases look alike to the user.
                    CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_ali_fail));
                }
            });
            CtripServerManager.getTargetNow(bussinessSendModel, null, mPayActivity);
        }
    }

    /**
     * Only the request id and order id are set. With an unknown mode, both fields keep the request
     * object's defaults.
     */
    private CommonGetAliInfoRequest createAliInfoRequest(){
        CommonGetAliInfoRequest commonGetAliInfoRequest = new CommonGetAliInfoRequest();
        if(1 == mAuthPayType) {
            commonGetAliInfoRequest.requestID = mFastCacheBean.requestID;
            commonGetAliInfoRequest.orderID = mFastCacheBean.orderInfoModel.orderID;
        }else if(2 == mAuthPayType){
            commonGetAliInfoRequest.requestID = mPaymentCacheBean.requestID;
            commonGetAliInfoRequest.orderID = mPaymentCacheBean.orderInfoModel.orderID;
        }
        return commonGetAliInfoRequest;
    }
    /**
     * 认证对话框的点击回调
     */

    private class OnAuthListener implements PayAuthDialog.OnAuthClickListener{

        /**
         * confirmAuth logs one event and always saves afterwards. Mode 1 always logs the confirm
         * event. Mode 2 picks the event from currentUserInfoSaveFlag: 1 gives pay_c_realname, 2
         * gives the confirm event, 4 gives the traveler event, and any other value logs nothing
         * but still saves.
         */
        @Override
        public void confirmAuth(TravelerInfoModel infoModel) {
            if(1 == mAuthPayType){
                PayUtil.logCode("pay_c_realname_confirm",mOrderID + "", mRequestID, mBusType+"");
            }else if(2 == mAuthPayType){
                if (mPaymentCacheBean.currentUserInfoSaveFlag == 1) {
                    PayUtil.logCode("pay_c_realname",mOrderID + "", mRequestID, mBusType+"");
                } else if (mPaymentCacheBean.currentUserInfoSaveFlag == 2){
                    PayUtil.logCode("pay_c_realname_confirm",mOrderID + "", mRequestID, mBusType+"");
                } else if (mPaymentCacheBean.currentUserInfoSaveFlag == 4){
                    PayUtil.logCode("pay_c_realname_traveler", mOrderID + "", mRequestID, mBusType+"");
                }
            }
            sendSaveUserInfo(infoModel);
        }

        @Override
        public void getAliAuthInfo() {
            // The event logged here is the same code as flag 1 in confirmAuth, so the two paths
            // cannot be told apart in logs by code alone.
            PayUtil.logCode("pay_c_realname",mOrderID+"", mRequestID, mBusType+"");
            sendGetAliInfoStr();
        }

        @Override
        public void callBackToBu() {
            // The dialog is removed before callBu runs, so the business callback never sees the
            // auth dialog still attached. A null callback only closes the dialog.
            CtripFragmentExchangeController.removeFragment(mPayActivity.getSupportFragmentManager(), "tag_auth_dialog");
            if (mGeneralAuthResult != null) {
                mGeneralAuthResult.callBu();
            }
        }

        @Override
        public void cancelAuth(int cancelType) {
            // cancelType 1 and 3 log the same skip event. Unknown types log nothing but still
            // close the dialog and call back.
            switch (cancelType){
                case 1:
                case 3:
                    PayUtil.logCode("pay_c_realname_skip",mOrderID + "", mRequestID, mBusType+"");
                    break;
                case 2:
                    PayUtil.logCode("pay_c_realname_traveler_cancel", mOrderID + "", mRequestID, mBusType+"");
                    break;
                case 4:
                    PayUtil.logCode("pay_c_realname_cancel", mOrderID + "", mRequestID, mBusType+"");
                    break;
                default:
                    break;
            }
            CtripFragmentExchangeController.removeFragment(mPayActivity.getSupportFragmentManager(), "tag_auth_dialog");
            if (mGeneralAuthResult != null) {
                mGeneralAuthResult.callBu();
            }
        }


    }

    /**
     * In mode 1, category is fixed at 2, cardInfoID at 0, and infoModel is ignored. In mode 2,
     * category comes from currentUserInfoSaveFlag, for example 4 on the traveler path, and the
     * name and id fields are set only when infoModel is non-null. aliPayUID and authCode are
     * whatever the Alipay result step stored, so they hold no result if that step has not run.
     */
    private CommonSaveUserInfoRequest createSaveRequest(TravelerInfoModel infoModel) {
        CommonSaveUserInfoRequest commonSaveUserInfoRequest = new CommonSaveUserInfoRequest();
        if(1 == mAuthPayType){
            commonSaveUserInfoRequest.requestID = mFastCacheBean.requestID;
            commonSaveUserInfoRequest.orderID = mFastCacheBean.orderInfoModel.orderID;
            commonSaveUserInfoRequest.category = 2;
            commonSaveUserInfoRequest.cardInfoID = 0;
            commonSaveUserInfoRequest.aliPayUID = mFastCacheBean.aliPayUID;
            commonSaveUserInfoRequest.authCode = mFastCacheBean.authCode;
        }else if(2 == mAuthPayType){
            commonSaveUserInfoRequest.requestID = mPaymentCacheBean.requestID;
            commonSaveUserInfoRequest.orderID = mPaymentCacheBean.orderInfoModel.orderID;
            commonSaveUserInfoRequest.category = mPaymentCacheBean.currentUserInfoSaveFlag;
            commonSaveUserInfoRequest.cardInfoID = mPaymentCacheBean.cardInfoId;
            commonSaveUserInfoRequest.aliPayUID = mPaymentCacheBean.aliPayUID;
            commonSaveUserInfoRequest.authCode = mPaymentCacheBean.authCode;
            if(infoModel != null) {
                commonSaveUserInfoRequest.userName = infoModel.name;
                // idCardType is sent as its decimal string, for example 1 becomes "1".
                commonSaveUserInfoRequest.idType = String.valueOf(infoModel.idCardType);
                commonSaveUserInfoRequest.idNumber = infoModel.idCardNumber;
            }
        }
        return commonSaveUserInfoRequest;
    }


    // 认证成功后，获取用户的信息
    private void sendGetShowUserInfo() {
        // Reached only from a successful Alipay result. The sender receives the whole cache bean,
        // and the success branch below reads errorAuthCode, errorCode and payGetShowUserInfo from
        // that bean.
        SenderResultModel senderResultModel = null;
        if(1 == mAuthPayType) {
            senderResultModel = CtripPaymentSender.getInstance()
                    .getPayShowUserInfoWithFastPay(mFastCacheBean);
        }else if(2 == mAuthPayType) {
            senderResultModel = CtripPaymentSender.getInstance()
                    .getPayShowUserInfo(mPaymentCacheBean);
        }

        if (senderResultModel != null) {
            mPayActivity.cancelOtherSession(SESSION_GET_SHOW_USER_INFO, senderResultModel.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
            bussinessSendModelBuilder
                    .setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setJumpFirst(false)
                    .setbShowCover(true);
            CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
            bussinessSendModel.addServerInterface(new CtripServerInterfaceNormal() {
                @Override
                public void bussinessSuccess(String ServiceCode, ResponseModel responseModel, boolean isMock) {
                    PayUtil.logTrace("o_pay_get_payShowUserInfo_main_zero_response", "" + mOrderID, "" + mRequestID, "" + mBusType, "", "");
                    if(1 == mAuthPayType) {
                        // In mode 1, errorAuthCode 2 alone means failure. In mode 2, failure
                        // requires both currentUserInfoSaveFlag 2 and errorCode 2, so errorCode 2
                        // under flag 4 still goes on to the process view. The process view needs
                        // payGetShowUserInfo to be non-null.
                        if (mFastCacheBean.errorAuthCode == 2) {
                            showAliAuthFailedDialog();
                        } else {
                            mPayAuthDialog.changeToAliAuthProcessView(mFastCacheBean.payGetShowUserInfo.userName);
                        }
                    }else if(2 == mAuthPayType) {
                        if (mPaymentCacheBean.currentUserInfoSaveFlag == 2 && mPaymentCacheBean.errorCode == 2) {
                            showAliAuthFailedDialog();
                        } else {
                            mPayAuthDialog.changeToAliAuthProcessView(mPaymentCacheBean.payGetShowUserInfo.userName);
                        }
                    }
                }

                @Override
                public void bussinessFail(String ServiceCode, ResponseModel responseModel, boolean isMock) {
                    PayUtil.logTrace("o_pay_get_payShowUserInfo_main_nozero_response", "" + mOrderID, "" + mRequestID, "" + mBusType, "", "");
                    // This failure toast uses ResoucesUtils rather than the activity's resources,
                    // unlike the other toasts in this class.
                    CommonUtil.showToast(ResoucesUtils.getString(R.string.pay_auth_ali_get_Info_fail));
                }
            });

            CtripServerManager.getTargetNow(bussinessSendModel, null, mPayActivity);
        }
    }

    /**
     * 发送保存用户信息请求
     */
    private void sendSaveUserInfo(final TravelerInfoModel infoModel) {
        // infoModel is final so the success callback can pass it to the dialog. A null sender
        // result skips the request with no message.
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance().
                saveUserInfo(createSaveRequest(infoModel));
        if (senderResultModel != null) {
            mPayActivity.cancelOtherSession(SESSION_SAVE_USER_INFO, senderResultModel.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
            bussinessSendModelBuilder
                    .setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setJumpFirst(false)
                    .setbShowCover(true);
            CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
            bussinessSendModel.addServerInterface(new CtripServerInterfaceNormal() {
                @Override
                public void bussinessSuccess(String ServiceCode, ResponseModel responseModel, boolean isMock) {

                    // The dialog gets the same TravelerInfoModel that was submitted, which may be
                    // null when the dialog passed none.
                    mPayAuthDialog.authSuccessResultView(infoModel);
                }

                @Override
                public void bussinessFail(String ServiceCode, ResponseModel responseModel, boolean isMock) {
                    // Every save failure shows the no-network message, whatever the server
                    // reported.
                    CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_no_network));

                }
            });

            CtripServerManager.getTargetNow(bussinessSendModel, null, mPayActivity);
        }
    }

    /**
     * The message comes from errorAuthMessage in mode 1 or errorMessage in mode 2. With an unknown
     * mode, no content view is added but the dialog is still shown.
     */
    private void showAliAuthFailedDialog() {
        CustomPromptDialog promptDialog = new CustomPromptDialog(mPayActivity);
        if(1 == mAuthPayType)
            promptDialog.addViewForAliPay(mFastCacheBean.errorAuthMessage,mPayActivity.getResources().getString(R.string.pay_finger_open_yes_i_know));
        else if(2 == mAuthPayType)
            promptDialog.addViewForAliPay(mPaymentCacheBean.errorMessage, mPayActivity.getResources().getString(R.string.pay_finger_open_yes_i_know));
        promptDialog.setBottomSingleButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single button hands control back through callBu before logging. The auth
                // dialog is not removed here by tag, unlike in the listener's close paths.
                if (mGeneralAuthResult != null) {
                    mGeneralAuthResult.callBu();
                }
                PayUtil.logCode("c_pay_alipay_error_single_button", mOrderID + "", mRequestID, mBusType + "");
            }
        });
        // The tag "PAY_GET_ALI_PAY_ERROR" is separate from the auth dialog's tag, so the two
        // dialogs are tracked under different names.
        PayUtil.showCustomDialog(null, mPayActivity, promptDialog, "PAY_GET_ALI_PAY_ERROR",false,false);
        PayUtil.logTrace("o_pay_show_get_Auto_alipay_error_dialog", "" + mOrderID, "" + mRequestID, "" + mBusType, "", "");
    }

}
