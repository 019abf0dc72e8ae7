/*
 * Polls a server for the outcome of a QR-code payment and moves the view according to the status
 * each response reports. A query goes out with device details, and its success callback dispatches
 * on payStatus: poll again after two seconds, run password or fingerprint verification, open the
 * result page, or open the code-invalid page. One main-looper Handler carries three runnables: the
 * next poll, a five-minute timer that opens the invalid page, and a one-minute timer that stops
 * polling while the page is paused. The view's onPause, onResume and onDestroy calls manage these
 * timers and re-show verification that was held back while the page was hidden.
 */
package ctrip.android.pay.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.CodePayCSubmitRequest;
import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.android.pay.business.model.payment.model.TouchPayInfoModel;
import ctrip.android.pay.sender.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.sender.model.QueryQRPayResultResponseModel;
import ctrip.android.pay.sender.model.ResultPageViewModel;
import ctrip.android.pay.sender.model.TicketVerifyModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender2;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.iview.IQueryQRPayResultView;
import ctrip.android.pay.view.qrcode.IPayPasswordVerifyServiceCallBack;
import ctrip.android.pay.view.qrcode.QRPayUtil;
import ctrip.android.pay.view.qrcode.VerifyPwdOrFingerManager;
import ctrip.android.pay.view.sdk.quickpay.DeviceInfos;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.bus.initpay.ICtripPayVerifyResultCallback;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.foundation.util.NetworkStateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryQRPayResultPresenterImpl implements IQueryQRPayResultPresenter {
    /**
     * Set when the five-minute timer is armed; only againSendQueryQRPayResultService clears it, so
     * routine polls never re-arm the timer.
     */
    private boolean mIsStartReturnResultCountDown = false;//是否开始遮信号倒计时
    /**
     * True while the five-minute window is open; it gates both counters and lets
     * removeJumpInvalidPageRunnable cancel the timer only once.
     */
    private boolean mIsInCountDown = false;//是否还在倒计时中
    private String mQRPayCode = "";//码字符串
    /**
     * Replaced by a fresh model before every query; the sender fills it, and the verification
     * callbacks read payToken and payRequestID from the latest one.
     */
    private QueryQRPayResultResponseModel mQueryQRPayResultResponseModel = null;//查询遮信号服务响应model
    private IQueryQRPayResultView mQueryQRPayResultView = null;//IQueryQRPayResultView实例
    /**
     * Compared with mNoResultCount in handleNoResult to tell whether any response in the window
     * carried a status other than 5.
     */
    private int mServiceSuccessCount = 0;//查询遮信号服务请求成功个数
    private int mNoResultCount = 0;//查询结果为未支付成功个数
    /**
     * Set by stopLoop and makes startLoop do nothing; only onResume clears it and restarts
     * polling.
     */
    private boolean mIsOffLoop = false;//停止循环标识
    private boolean mIsBackGround = false;//是否后台标识
    private VerifyPwdOrFingerManager mVerifyPwdOrFingerManager = null;//验密或指纹管理类实例
    private boolean mIsAgainShowVerifyFingerDialog = false;//是否在页面重新可见的时候显示验证指纹页面标识
    /**
     * Records that status 2 arrived while the fragment was hidden; onResume consumes it and starts
     * verification.
     */
    private boolean mIsShowVerifyDialog = false;//是否显示输密界面标识
    private static final long QUREY_QRPAY_RESULT_MILLIS = 2000;//规定间隔毫秒数
    private static final long CONSECUTIVE_NO_RESULT_MILLIS = 5 * 60 * 1000;//规定连续未支付成功时返回毫秒数
    private static final long OFF_LOOP_MILLIS = 60 * 1000;//停止循环延迟时间毫秒数
    /**
     * All runnables run on the UI thread; onDestroy clears and nulls this handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public QueryQRPayResultPresenterImpl(
            IQueryQRPayResultView iQueryQRPayResultView) {
        mQueryQRPayResultView = iQueryQRPayResultView;
    }

    /**
     * Returns silently when offline, so no response arrives and no next poll is scheduled from
     * this call.
     */
    @Override
    public void sendQueryQRPayResultService(String sCode) {
        //若网络不可用、不处理
        if (!NetworkStateUtil.checkNetworkState()) {
            return;
        }

        // Only the first call, or the first after againSendQueryQRPayResultService, arms the
        // invalid-page timer.
        if (!mIsStartReturnResultCountDown) {
            mIsStartReturnResultCountDown = true;
            mIsInCountDown = true;
            mHandler.postDelayed(mJumpInvalidPageRunnable, CONSECUTIVE_NO_RESULT_MILLIS);
        }

        mQRPayCode = sCode;
        // Device details arrive through a listener, and the query is sent from inside it.
        DeviceInfos.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
            @Override
            public void onGetDeviceInfos(CtripPaymentDeviceInfosModel CtripPaymentDeviceinfosModel, boolean isReadSuccess) {
                PayDeviceInformationModel payDeviceInformationModel = null;
                // With no device details the query is sent with a null device model.
                if (CtripPaymentDeviceinfosModel != null) {
                    payDeviceInformationModel = new PayDeviceInformationModel();
                    PayDeviceInformationModel model = CtripPaymentDeviceinfosModel.mPayDeviceInformationModel;
                    payDeviceInformationModel.deviceGUID = model.deviceGUID;
                    payDeviceInformationModel.deviceModel = model.deviceModel;
                    payDeviceInformationModel.wiFiMac = model.wiFiMac;
                    payDeviceInformationModel.iMEI = model.iMEI;
                    payDeviceInformationModel.vendorId = model.vendorId;
                }
                mQueryQRPayResultResponseModel = new QueryQRPayResultResponseModel();
                SenderResultModel resultModel = CtripPaymentSender2.getInstance().sendQueryQRPayResultService(payDeviceInformationModel,
                        sCode, mQueryQRPayResultResponseModel);
                // The response is handled by mGetQRPayResultInterface below.
                QRPayUtil.getTargetNow(false, resultModel, mGetQRPayResultInterface);
            }
        });
    }

    /**
     * Success is handled only while the handler exists, so responses arriving after onDestroy are
     * dropped.
     */
    private CtripServerInterfaceNormal mGetQRPayResultInterface = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String token, ResponseModel resultResponse, boolean isMock) {
            //处理返回码
            if (mHandler != null) {
                handlerResultCode();
            }
        }

        // Nothing is scheduled on failure, so polling halts until another query is sent.
        @Override
        public void bussinessFail(String token, ResponseModel resultResponse, boolean isMock) {
            //服务请求失败不显示alert
        }
    };

    private void handlerResultCode() {
        //只会选取首次收到响应开始的前5分钟作为判断是否连续未支付的
        if (mIsInCountDown) {
            // Counts every successful response inside the window, whatever its status.
            ++mServiceSuccessCount;
        }

        // Status 1 and 5 keep polling, 2 verifies, 3 and 4 end on the result page and 6 ends on
        // the invalid page; other values do nothing, which also ends polling.
        switch (mQueryQRPayResultResponseModel.payStatus) {
            case 1: //未生成收款单继续轮询
                startLoop();
                break;
            case 2: //输密
                //验密或指纹流程需要处理页面可见和不可见
                //如果没有弹密码或指纹的时候才调用验密或指纹接口
                if (isCallVerifyPwdOrFinger()) {
                    verifyPwdOrFinger(mQueryQRPayResultResponseModel.payToken, mIPayPasswordVerifyServiceCallBack, mICtripPayVerifyResultCallback);
                }
                break;
            case 3: //成功页面
            case 4: //失败页面
                ResultPageViewModel resultPageViewModel = new ResultPageViewModel();
                resultPageViewModel.resultInfoModel = mQueryQRPayResultResponseModel.resultInfoModel;
                resultPageViewModel.resultMessage = mQueryQRPayResultResponseModel.resultMessage;
                jumpToResultPage(resultPageViewModel);
                break;
            case 5: //未支付成功
                handleNoResult();
                break;
            case 6: //遮信号过期退出页面
                jumpToQRPayInvalidPage();
                break;
            default:
                break;
        }

        // Any status other than 2 dismisses a verification dialog left over from an earlier
        // response.
        if (mQueryQRPayResultResponseModel.payStatus != 2) {
            removeVerifyDialog();
        }
    }

    private ICtripPayVerifyResultCallback mICtripPayVerifyResultCallback = new ICtripPayVerifyResultCallback() {
        @Override
        public void onVerifyResult(JSONObject outJsonObject) {
            // The -1 defaults mean a missing verifyType or resultCode matches no branch, so
            // nothing happens.
            int type = -1;
            int result = -1;
            try {
                // type 0-验密，1-验指纹
                type = outJsonObject.getInt("verifyType");
                // result 0-验证成功，1-验证失败，2-密码输入超限，3-指纹近期已失效，密码过期，指纹变化导致
                result = outJsonObject.getInt("resultCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A password success re-queries for the payment status; a fingerprint success first
            // sends the fingerprint verification request.
            if (result == 0) {
                if (type == 0) { //密码
                    sendQueryQRPayResultService(mQRPayCode);
                } else if (type == 1) { //指纹
                    sendVerifyFingerService();
                }
            } else if (result == 3) {
                //重置密码或者忘记密码
                mQueryQRPayResultResponseModel = null;
                mQueryQRPayResultView.jumpToResetPwdPage();
            } else if (result == 1) {
                // An errCode of 1 counts as a wrong password and ends on the result page; any
                // other code shows a dialog whose confirm button resumes polling.
                String errMsg = "";
                int errCode = -1;
                try {
                    errCode = outJsonObject.getInt("serverResultCode");
                    errMsg = outJsonObject.getString("resultMessage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //返回code为1时作密码错误处理
                if (errCode == 1) {
                    verifyfaiedjumpToResultPage(TextUtils.isEmpty(errMsg) ? CtripBaseApplication.getInstance().getApplicationContext().
                            getString(R.string.pay_qrpay_pwd_input_error_info) : errMsg);
                } else {
                    PayUtil.showErrorInfo(CtripBaseApplication.getInstance().getCurrentActivity(), errMsg,
                            CtripBaseApplication.getInstance().getApplicationContext().getString(R.string.btn_confirm), "MiniPayErrorDialog", new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    sendQueryQRPayResultService(mQRPayCode);
                                }
                            });
                }
            } else if (result == 2) {
                // Too many wrong entries end on the result page with the default wrong-password
                // text.
                String errMsg = CtripBaseApplication.getInstance().getApplicationContext().getString(R.string.pay_qrpay_pwd_input_error_info);
                verifyfaiedjumpToResultPage(errMsg);
            }
        }
    };

    private IPayPasswordVerifyServiceCallBack mIPayPasswordVerifyServiceCallBack = new IPayPasswordVerifyServiceCallBack() {
        @Override
        public SenderResultModel onServiceCallBack(String paymentPassword, TicketVerifyModel ticketVerifyModel) {
            // Builds the submission from the current code and the payRequestID of the latest
            // response, and returns the sender's result to the caller for sending.
            CodePayCSubmitRequest codePayCSubmitRequest = new CodePayCSubmitRequest();
            codePayCSubmitRequest.sCode = mQRPayCode;
            codePayCSubmitRequest.payRequestID = mQueryQRPayResultResponseModel.payRequestID;
            codePayCSubmitRequest.passPortModel.password = paymentPassword;

            return CtripPaymentSender2.getInstance().sendVerifyInQueryQRPayResultService(ticketVerifyModel, codePayCSubmitRequest);
        }

        @Override
        public boolean isUnShowAlertOnFaild() {
            return true;
        }

        @Override
        public boolean isCallerHandlerForgetPassword() {
            return true;
        }
    };

    /**
     * 是否调用验密或者指纹接口.
     *
     * @return 1.payToken:空->调用验密或者指纹接口
     * 非空->验密接口中处理输密和验密成功调用查询遮信号服务的逻辑
     * 边界case：验密页面已经显示->不用处理
     * 验密页面有栈->不调用验密和指纹接口，当做和常规首次被调同一层处理
     */
    private boolean isCallVerifyPwdOrFinger() {
        if (mIsAgainShowVerifyFingerDialog) {
            mIsAgainShowVerifyFingerDialog = false;
            if (mQueryQRPayResultResponseModel != null) {
                if (!TextUtils.isEmpty(mQueryQRPayResultResponseModel.payToken)) {
                    return false;
                } else {
                    if (mVerifyPwdOrFingerManager != null) {
                        mVerifyPwdOrFingerManager.removeVerifyDialog();
                    }
                }
            }
        }

        return true;
    }

    /**
     * 验密或者指纹.
     */
    private void verifyPwdOrFinger(String payToken, IPayPasswordVerifyServiceCallBack callBack,
                                   ICtripPayVerifyResultCallback resultCallback) {
        // A hidden fragment only records the request; onResume runs verification once the page is
        // visible again.
        if (!(mQueryQRPayResultView.isFragmentVisible())) {
            mIsShowVerifyDialog = true;
        } else {
            // Created lazily and reused for later verifications; onDestroy drops it.
            if (mVerifyPwdOrFingerManager == null) {
                mVerifyPwdOrFingerManager = new VerifyPwdOrFingerManager();
            }
            //先移除更多菜单弹框
            mQueryQRPayResultView.removeFragment("tag_more_menu_dialog");
            mVerifyPwdOrFingerManager.verifyPwdOrFinger(payToken, callBack, resultCallback);
        }
    }

    /**
     * 去除验密界面.
     */
    private void removeVerifyDialog() {
        if (null != mVerifyPwdOrFingerManager) {
            mVerifyPwdOrFingerManager.removeVerifyDialog();
        }
    }

    private Runnable mQueryQRPayResultRunnable = new Runnable() {
        @Override
        public void run() {
            sendQueryQRPayResultService(mQRPayCode);
        }
    };

    /**
     * 发送延迟消息.
     */
    private void startLoop() {
        // After stopLoop this does nothing, so a response still in flight cannot restart polling.
        if (!mIsOffLoop) {
            mHandler.postDelayed(mQueryQRPayResultRunnable, QUREY_QRPAY_RESULT_MILLIS);
        }
    }

    /**
     * 停止循环.
     */
    private void stopLoop() {
        // Removes the queued poll, blocks rescheduling, then cancels the invalid-page timer, so no
        // further navigation follows.
        mHandler.removeCallbacks(mQueryQRPayResultRunnable);

        mIsOffLoop = true;
        removeJumpInvalidPageRunnable();
    }

    /**
     * 处理未支付成功逻辑.
     */
    private void handleNoResult() {
        // Example inside the window: responses 5, 5 give counts 2 and 2, so the timer stays;
        // responses 1, 5 give 2 and 1, so the timer is cancelled.
        if (mIsInCountDown) {
            ++mNoResultCount;
            if (mServiceSuccessCount != mNoResultCount) {
                removeJumpInvalidPageRunnable();
            }
            startLoop();
        } else {
            startLoop();
        }
    }

    /**
     * 终止遮信号过期退出页面.
     */
    private void removeJumpInvalidPageRunnable() {
        // Clearing the flag also stops both counters from growing, and makes later calls no-ops.
        if (mIsInCountDown) {
            mIsInCountDown = false;
            mHandler.removeCallbacks(mJumpInvalidPageRunnable);
        }
    }

    private Runnable mJumpInvalidPageRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires only if five minutes pass without the timer being cancelled.
            jumpToQRPayInvalidPage();
            mIsInCountDown = false;
        }
    };

    private void verifyfaiedjumpToResultPage(String errMsg) {
        // The result page gets only a message here, with no result info model.
        ResultPageViewModel resultPageViewModel = new ResultPageViewModel();
        resultPageViewModel.resultMessage = errMsg;
        jumpToResultPage(resultPageViewModel);
    }

    /**
     * 跳转到结果页面.
     */
    private void jumpToResultPage(ResultPageViewModel resultPageViewModel) {
        // Polling and the invalid-page timer stop first, so neither can navigate again after the
        // result page opens.
        stopLoop();
        mQueryQRPayResultView.jumpToResultPage(resultPageViewModel);
    }

    /**
     * 发送验指纹服务.
     */
    private void sendVerifyFingerService() {
        // Copies the same device fields as the query, plus the key GUID, into a fingerprint
        // payload.
        DeviceInfos.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
            @Override
            public void onGetDeviceInfos(CtripPaymentDeviceInfosModel CtripPaymentDeviceinfosModel, boolean isReadSuccess) {
                TouchPayInfoModel touchPayInfoModel = new TouchPayInfoModel();
                if (CtripPaymentDeviceinfosModel != null) {
                    PayDeviceInformationModel model = CtripPaymentDeviceinfosModel.mPayDeviceInformationModel;
                    touchPayInfoModel.deviceInfoModel.deviceGUID = model.deviceGUID;
                    touchPayInfoModel.deviceInfoModel.deviceModel = model.deviceModel;
                    touchPayInfoModel.deviceInfoModel.wiFiMac = model.wiFiMac;
                    touchPayInfoModel.deviceInfoModel.iMEI = model.iMEI;
                    touchPayInfoModel.deviceInfoModel.vendorId = model.vendorId;
                    touchPayInfoModel.keyGUID = CtripPaymentDeviceinfosModel.mKeyGUID;
                }

                if (mQueryQRPayResultResponseModel != null) {
                    // The token sent is the encoded payToken from the latest query response.
                    touchPayInfoModel.token = FingerSecurityUtil.getEncodedToken(mQueryQRPayResultResponseModel.payToken);
                }

                CodePayCSubmitRequest codePayCSubmitRequest = new CodePayCSubmitRequest();
                codePayCSubmitRequest.sCode = mQRPayCode;
                codePayCSubmitRequest.payRequestID = mQueryQRPayResultResponseModel.payRequestID;
                codePayCSubmitRequest.passPortModel.touchPayInfoModel = touchPayInfoModel;
                SenderResultModel resultModel = CtripPaymentSender2.getInstance().sendVerifyInQueryQRPayResultService(null, codePayCSubmitRequest);
                // The outcome is handled by mGetVerifyFingerInterface.
                QRPayUtil.getTargetNow(true, resultModel, mGetVerifyFingerInterface);
            }
        });
    }

    /**
     * Success re-queries to learn the payment status; failure ends on the result page with the
     * server's error text.
     */
    private CtripServerInterfaceNormal mGetVerifyFingerInterface = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String token, ResponseModel resultResponse, boolean isMock) {
            sendQueryQRPayResultService(mQRPayCode);
        }

        @Override
        public void bussinessFail(String token, ResponseModel resultResponse, boolean isMock) {
            verifyfaiedjumpToResultPage(resultResponse.getErrorInfo());
        }
    };

    /**
     * 停止轮询并跳转到码失效页面.
     */
    private void jumpToQRPayInvalidPage() {
        // Stops polling before opening the invalid page, whether this came from status 6 or from
        // the five-minute timer.
        stopLoop();
        mQueryQRPayResultView.jumpToQRPayInvalidPage();
    }

    /**
     * For a pending status 2, verification either starts now if it was held back, or the manager
     * re-shows its fingerprint dialog.
     */
    @Override
    public void onResume() {
        if (null != mQueryQRPayResultResponseModel) {
            if (mQueryQRPayResultResponseModel.payStatus == 2) {
                if (mIsShowVerifyDialog) {
                    mIsShowVerifyDialog = false;
                    verifyPwdOrFinger(mQueryQRPayResultResponseModel.payToken, mIPayPasswordVerifyServiceCallBack, mICtripPayVerifyResultCallback);
                } else {
                    if (null != mVerifyPwdOrFingerManager) {
                        mVerifyPwdOrFingerManager.againShowVerifyFingerDialog();
                    }
                }
            }
        }

        // After a return from the background: if the one-minute timer already stopped polling, a
        // fresh query starts unless verification is pending; otherwise the pending stop is
        // cancelled and polling continues.
        if (mIsBackGround) {
            mIsBackGround = false;
            if (mIsOffLoop) {
                mIsOffLoop = false;
                if (mQueryQRPayResultResponseModel == null || (mQueryQRPayResultResponseModel.payStatus != 2)) {
                    againSendQueryQRPayResultService();
                }
            } else {
                mHandler.removeCallbacks(mOffLoopRunnable);
            }
        }
    }

    /**
     * Clearing the flag opens a new five-minute window; the two counters are not reset and carry
     * over into it.
     */
    @Override
    public void againSendQueryQRPayResultService() {
        mIsStartReturnResultCountDown = false;
        sendQueryQRPayResultService(mQRPayCode);
    }

    /**
     * The stop is scheduled only while polling runs; if it is already off, mIsBackGround stays
     * false and onResume will not restart it.
     */
    @Override
    public void onPause() {
        if (!mIsOffLoop) {
            mIsBackGround = true;
            mHandler.postDelayed(mOffLoopRunnable, OFF_LOOP_MILLIS);
        }
    }

    private Runnable mOffLoopRunnable = new Runnable() {
        @Override
        public void run() {
            stopLoop();
        }
    };

    /**
     * Removing callbacks with a null token drops all three pending runnables at once.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mVerifyPwdOrFingerManager = null;
    }
}
