/*
 * Drives the QR payment-code screen by keeping a table of random codes plus its allocation time in
 * memory, backed by one encrypted row per user in a local database. A request first loads that
 * table, from memory or else from the database after decrypting it. Offline, it shows a code from
 * the table; online, it asks the server for the opening status. Each server result code, including
 * those that arrive after password or fingerprint verification, is routed through
 * handlerResultCode, which stores a new table, starts verification, navigates away or shows an
 * error. mQRCodeResultModel always holds the latest response, onResume acts on its result code,
 * and onDestroy only stops later callbacks from touching the view.
 */
package ctrip.android.pay.presenter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.PayCodeAllocateRequest;
import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.android.pay.db.QRPayDBManger;
import ctrip.android.pay.sender.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.sender.model.QRPayStatusResponseModel;
import ctrip.android.pay.sender.model.TicketVerifyModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender2;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.iview.IQRPayView;
import ctrip.android.pay.view.qrcode.IPayPasswordVerifyServiceCallBack;
import ctrip.android.pay.view.qrcode.QRPayUtil;
import ctrip.android.pay.view.qrcode.VerifyPwdOrFingerManager;
import ctrip.android.pay.view.sdk.quickpay.DeviceInfos;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.pay.view.utils.QRPayEncryptionUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.login.User;
import ctrip.business.pay.bus.initpay.ICtripPayVerifyResultCallback;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryQRPayStatusPresenterImpl implements IQueryQRPayStatusPresenter {
    /**
     * One day in milliseconds, 86,400,000; validDate is eleven of these, 950,400,000 ms, which
     * openedQRPay divides by 1000 to compare with seconds.
     */
    private static final long day = 24 * 60 * 60 * 1000;
    /**
     * 码表更新周期，7天（毫秒）
     */
    private static final long updateDate = 7 * day;
    /**
     * 码表离线有效期，11天（毫秒）
     */
    private static final long validDate = 11 * day;

    private IQRPayView mQRPayView = null;
    private QRPayDBManger mQRPayDBManger = null;
    /**
     * Latest server response, replaced before every request so callbacks, verification and
     * onResume read its resultCode, token and requestID from the newest call.
     */
    private QRPayStatusResponseModel mQRCodeResultModel = null;
    /**
     * 条码借口返回的数据
     */
    private HashMap<String, Object> mCodeInfos = new HashMap<>();

    /**
     * 输入密码成功后为true，否则为false
     */
    private boolean mIsOpenedWithVerifySuccess = false;
    /**
     * 手动刷新时为true
     */
    private boolean mIsFullPageLoading = false;
    /**
     * Created lazily in verifyPwdOrFinger only while the fragment is visible, then reused by
     * onResume to show the fingerprint dialog again.
     */
    private VerifyPwdOrFingerManager mVerifyPwdOrFingerManager = null;
    /**
     * 是否更新到内存为true
     */
    private boolean mIsUpdateToMemory = false;
    /**
     * 是否需要显示验证Dialog
     */
    private boolean mIsShowVerifyDialog = false;
    /**
     * 销毁时为true，否则为false
     */
    private boolean mIsDestroy = false;


    public QueryQRPayStatusPresenterImpl(IQRPayView qrPayView) {
        mQRPayView = qrPayView;
        // The view reference is held for the presenter's whole life, and the database manager is a
        // shared singleton.
        mQRPayDBManger = QRPayDBManger.getInstance();
    }

    /**
     * 显示等待框
     */
    private void showProcess() {
        // Only requests started with full-page loading show a spinner, so background refreshes
        // stay silent.
        if (mIsFullPageLoading) mQRPayView.showProcess();
    }

    /**
     * 移除等待框
     */
    private void removeProcess() {
        if (mIsFullPageLoading) mQRPayView.removeProcess();
    }

    @Override
    public void sendQueryOpenStatusService(boolean isFullPageLoading) {
        // reIssue 0 lets setBasicData decide from the state of the in-memory table.
        sendQueryOpenStatusService(isFullPageLoading, 0);
    }

    @Override
    public void sendQueryOpenStatusService(boolean isFullPageLoading, int reIssue) {
        // Stored before sending, because showProcess, removeProcess and the sender dispatch read
        // it later.
        mIsFullPageLoading = isFullPageLoading;
        PayCodeAllocateRequest requestModel = new PayCodeAllocateRequest();
        requestModel.reIssue = reIssue;
        sendQueryOpenStatusService(requestModel);
    }

    /**
     * Shared path for public refreshes and for the fingerprint follow-up request that carries
     * device info.
     */
    private void sendQueryOpenStatusService(PayCodeAllocateRequest requestModel) {
        showProcess();
        // A false result means the key is missing or an offline decryption failed; the invalid
        // view is already shown, so nothing more is sent.
        if (initCodeInfosHashMap()) {
            // Checked after the table is loaded, so offline mode can still use a table read from
            // the database.
            if (!NetworkStateUtil.checkNetworkState()) {//此处要区分是内存中还是没有更新到内存的
                //条码离线状态
                if (mCodeInfos != null && mCodeInfos.size() != 0) {
                    // The short overload skips the new-install verification check, so a cached
                    // table is shown directly while offline.
                    openedQRPay(getRandomCode(), getAllocateTime());
                } else {
                    mQRPayView.showErrorInfo(90001);
                }
            } else {
                sendQRCodeStatusService(requestModel);
            }
        }
    }

    /**
     * 初始化Hash表，先读内存，为空后再读库
     */
    private boolean initCodeInfosHashMap() {
        // The database is read only when memory is empty, so a loaded table stays in use until
        // updatCodeInfoToMemory replaces it.
        if (mCodeInfos == null || mCodeInfos.size() == 0) {
            HashMap<String, Object> dbCodeInfos = getCodeInfosByUID();
            if (dbCodeInfos != null && dbCodeInfos.size() != 0) {
                String key = getKey();
                if (TextUtils.isEmpty(key)) {
                    return false;
                }

                // The stored column holds the encrypted table; it decrypts into a ';'-separated
                // list, so "a;b;c" becomes three codes.
                String randomCode = QRPayUtil.getDecryptCodeInfo((String) dbCodeInfos.get("RandomCode"), key.getBytes());
                if (TextUtils.isEmpty(randomCode)) {
                    writePaymentLog("RandomCode is decryption failed");
                    PayUtil.logTrace("o_pay_randomCode_decrypt_failed", "", "", "", "", "");
                    LogUtil.e("QueryQRPayStatusPresenterImpl", "RandomCode is decryption failed");
                    // Online, a decryption failure returns true so the server query can fetch a
                    // fresh table; offline there is nothing to fall back on.
                    if (!NetworkStateUtil.checkNetworkState()) {
                        mQRPayView.showQRCodeInvalid();//显示条码失效
                        return false;
                    }
                    return true;
                }

                // Stored as a decimal string of seconds and kept in the map as a Long so that
                // getAllocateTime can unbox it. encryptRandomCode is not set on this path.
                String allocateTime = (String) dbCodeInfos.get("AllocateTime");

                String[] randomCodes = randomCode.split(";");
                if (mCodeInfos == null) mCodeInfos = new HashMap<>();
                mCodeInfos.put("AllocateTime", Long.valueOf(allocateTime));
                mCodeInfos.put("RandomCode", randomCodes);
            }
        }
        return true;
    }

    private String[] getRandomCode() {
        // Returns null for an empty map; getRandomQRCode then yields null and the code is shown as
        // invalid.
        return mCodeInfos != null && mCodeInfos.size() != 0 ? (String[]) mCodeInfos.get("RandomCode") : null;
    }

    private long getAllocateTime() {
        // A missing entry gives 0, which updateCodeInfoToDB treats as nothing to save.
        return mCodeInfos != null && mCodeInfos.size() != 0 ? (long) (mCodeInfos.get("AllocateTime") == null ? 0 : mCodeInfos.get("AllocateTime")) : 0;
    }

    private String getEncryptRandomCode() {
        return mCodeInfos != null && mCodeInfos.size() != 0 ? (String) (mCodeInfos.get("encryptRandomCode") == null ? "" : mCodeInfos.get("encryptRandomCode")) : "";
    }

    private HashMap<String, Object> getCodeInfosByUID() {
        // After a fresh install the database rows are ignored, so no offline table exists until
        // the server answers.
        return mQRPayDBManger.isNewInstalled() ? null : getCodeInfosByUserId();
    }

    /**
     * 获取数据库中的码表信息
     */
    private HashMap<String, Object> getCodeInfosByUserId() {
        String uid = getUserId();
        // An empty uid gives null, which initCodeInfosHashMap treats as having no cached table.
        return TextUtils.isEmpty(uid) ? null : mQRPayDBManger.getCodeInfoByUID(uid);
    }

    private String getUserId() {
        String uid = "";
        // On failure it logs, toasts outside production and finishes the screen, then returns ""
        // so callers skip database access.
        try {
            uid = User.getUserID();
        } catch (Exception e) {
            if (!PayFileLogUtil.isProduct())
                CommonUtil.showToast("未获取到用户UID");
            PayUtil.logTrace("o_pay_qrpay_not_get_uid", "", "", "", "", "");
            e.printStackTrace();
            mQRPayView.finishActivity();
        }
        return uid;
    }

    private void sendQRCodeStatusService(PayCodeAllocateRequest requestModel) {
        setBasicData(requestModel);
        mQRCodeResultModel = new QRPayStatusResponseModel();
        // The sender fills this fresh model, and mGetQRCodeStatus later routes its resultCode into
        // handlerResultCode.
        SenderResultModel senderResultModel = CtripPaymentSender2.getInstance().sendQRCodeStatusService(requestModel, mQRCodeResultModel);
        QRPayUtil.getTargetNow(!mIsFullPageLoading, senderResultModel, mGetQRCodeStatus);
    }

    private void setBasicData(PayCodeAllocateRequest requestModel) {
        // An explicit caller value is kept; 0 becomes 1 when no table is in memory, asking the
        // server to reissue one.
        if (requestModel.reIssue == 0) {
            requestModel.reIssue = getReIssue();
        }
        // The password typed in the view is Base64-encoded and then cleared from the view, so it
        // is sent with only one request.
        String password = mQRPayView.getPassoword();
        if (!TextUtils.isEmpty(password)) {
            requestModel.paymentPassword = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
            mQRPayView.clearPassoword();
        }
    }

    private int getReIssue() {
        int reIssue = 0;//0为没有重新发起时间戳,1为重新发起
        if (mCodeInfos == null || mCodeInfos.size() == 0)
            reIssue = 1;
        return reIssue;
    }

    /**
     * 错误码返回码判断
     */
    private void handlerResultCode(int resultCode) {
        // Content is hidden first, and each branch then brings up its own view or navigation.
        mQRPayView.hideContentView();
        switch (resultCode) {
            case 0:
                // Stores the returned table in memory and in the database, then shows a code
                // picked from it.
                if (!updateCodeInfo()) return;
                showQRPayCode(getRandomCode(), getAllocateTime());
                break;
            case 1505001://已开通
                // A false return means key lookup or decryption failed and the invalid view is
                // already shown. An empty codeInfo returns true and keeps the existing table.
                if (!updatCodeInfoToMemory()) return;
                if (mIsOpenedWithVerifySuccess || !mQRPayDBManger.isNewInstalled())//密码验证成功或能看到之前的开通记录时才更新数据库
                    updateCodeInfoToDB();//数据保存到数据库
                // The final argument is true unless verification just passed, so a fresh install
                // that has not been verified is sent to password or fingerprint checking instead
                // of seeing the code.
                openedQRPay(getRandomCode(), getAllocateTime(), !mIsOpenedWithVerifySuccess);
                // Cleared here so the trailing check below does not save the table a second time.
                mIsOpenedWithVerifySuccess = false;
                break;
            case 1505002:
            case 1505003:
                mQRPayView.jumpToRealNameBindCardPage();
                break;
            case 1505004:
                mQRPayView.showOpendOnOtherDevice();
                break;
            case 1505005://需设置支付密码
                mQRPayView.jumpToSetPasswordPage();
                break;
            case 1505006://有密码未锁
                // Uses the server token for verification; both callbacks lead back into this
                // handler or into a new status request.
                verifyPwdOrFinger(mQRCodeResultModel.token, mIPayPasswordVerifyServiceCallBack, new CtripPayVerifyResultCallback());
                break;
            case 1505014://密码已被锁定
                hasPwdAndLocked(mQRCodeResultModel.resultMessage);
                break;
            case 1505015://手机不支持指纹支付
                CommonUtil.showToast(TextUtils.isEmpty(mQRCodeResultModel.resultMessage) ?
                        FoundationContextHolder.getApplication().getString(R.string.pay_qrpay_finger_failed) :
                        mQRCodeResultModel.resultMessage);
                // Verification is started again with an empty token after the toast.
                verifyPwdOrFinger("", mIPayPasswordVerifyServiceCallBack, new CtripPayVerifyResultCallback());
                break;
            case 1505008:
                // Clears a pending verification success so the trailing database write is skipped,
                // then shows the same error as the default case.
                if (mIsOpenedWithVerifySuccess)
                    mIsOpenedWithVerifySuccess = false;
                // fall through
            default:
                mQRPayView.showErrorInfo(90001);
                break;
        }
        // For other branches, a verification success still saves the in-memory table;
        // updateCodeInfoToDB does nothing unless memory was updated.
        if (mIsOpenedWithVerifySuccess) {
            mIsOpenedWithVerifySuccess = false;
            updateCodeInfoToDB();
        }
    }

    @Override
    public void onResume() {
        // A locked password led to the reset page, so returning re-queries with a spinner. For
        // 1505006, a deferred dialog is shown now or the fingerprint dialog is shown again.
        if (mQRCodeResultModel != null && mQRCodeResultModel.resultCode == 1505014) {
            sendQueryOpenStatusService(true);
        } else if (mQRCodeResultModel != null &&
                mQRCodeResultModel.resultCode == 1505006) {
            if (mIsShowVerifyDialog) {
                mIsShowVerifyDialog = false;
                verifyPwdOrFinger(mQRCodeResultModel.token, mIPayPasswordVerifyServiceCallBack, new CtripPayVerifyResultCallback());
            } else if (mVerifyPwdOrFingerManager != null) {
                mVerifyPwdOrFingerManager.againShowVerifyFingerDialog();
            }
        } else if (mVerifyPwdOrFingerManager != null && mQRCodeResultModel.resultCode == 1505001 && mQRPayDBManger.isNewInstalled()) {
            mVerifyPwdOrFingerManager.againShowVerifyFingerDialog();
        }

    }

    private void hasPwdAndLocked(String resultMessage) {
        // The dialog needs both resources and a current activity, otherwise nothing appears. Reset
        // opens the trading password page, after which onResume re-queries because the result is
        // still 1505014. Cancel closes the screen.
        final Resources resource = FoundationContextHolder.getApplication().getResources();
        if (resource != null) {
            CtripBaseApplication application = CtripBaseApplication.getInstance();
            final Activity currentActivity = application.getCurrentActivity();
            String dialogcontent = TextUtils.isEmpty(resultMessage) ? resource.getString(R.string.pay_qrpay_has_pwd_locked_text) : resultMessage;
            if (currentActivity != null) {
                PayUtil.showExcute((CtripBaseActivity) currentActivity, dialogcontent,
                        resource.getString(R.string.pay_str_reset_password),
                        resource.getString(R.string.cancel), "PAY_PASSWORD_LOCKED",
                        new CtripDialogHandleEvent() {

                            @Override
                            public void callBack() {
                                PayJumpUtil.jumpToSetTradingPasswordPage(currentActivity);
                            }
                        }, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                mQRPayView.finishActivity();
                            }
                        });
            }
        }
    }

    private void verifyPwdOrFinger(String token, IPayPasswordVerifyServiceCallBack iPayPasswordVerifyServiceCallBack, ICtripPayVerifyResultCallback iCtripPayVerifyResultCallback) {
        // While the fragment is hidden only the flag is set; onResume replays verification when
        // the last result code is 1505006.
        if (!mQRPayView.isFragmentVisible()) {
            mIsShowVerifyDialog = true;
        } else {
            if (mVerifyPwdOrFingerManager == null)
                mVerifyPwdOrFingerManager = new VerifyPwdOrFingerManager();
            mVerifyPwdOrFingerManager.verifyPwdOrFinger(token, iPayPasswordVerifyServiceCallBack, iCtripPayVerifyResultCallback);
        }
    }

    private class CtripPayVerifyResultCallback implements ICtripPayVerifyResultCallback {
        /**
         * True only when created by openedQRPay's fresh-install path, so only that verification
         * later allows the table to be saved.
         */
        private boolean mIsNewInstallVerify = false;

        public CtripPayVerifyResultCallback() {

        }

        public CtripPayVerifyResultCallback(boolean isNewInstallVerify) {
            mIsNewInstallVerify = isNewInstallVerify;
        }

        // verifyType,0表示验证结果通过Dialog弹窗返回，1表示验证结果通过手机指纹返回
        // resultCode,0表示验证通过，1表示验证未通过，2表示用户取消验证
        @Override
        public void onVerifyResult(JSONObject outJsonObject) {
            // These stay -1 if the keys are missing, so no branch below runs.
            int verifyType = -1;
            int resultCode = -1;
            try {
                verifyType = outJsonObject.getInt("verifyType");
                resultCode = outJsonObject.getInt("resultCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (resultCode == 0) {
                if (mIsNewInstallVerify) {
                    mIsOpenedWithVerifySuccess = true;
                }
                // A dialog result re-runs the handler on the current response. A fingerprint
                // result sends a new status request carrying device info and the token.
                if (verifyType == 0) {
                    handlerResultCode(mQRCodeResultModel.resultCode);
                } else if (verifyType == 1) {
                    sendVerifyFingerService();
                }
            } else if (resultCode == 1) {
                // A failed verification is handled with the same, unchanged result code.
                handlerResultCode(mQRCodeResultModel.resultCode);
            } else if (resultCode == 2) {
                mQRPayView.finishActivity();
            }
        }
    }

    /**
     * 将接口返回的最新的码表信息存储到内存和数据库中
     *
     * @return 始终返回true
     */
    private boolean updateCodeInfo() {
        // The memory step must come first, because it sets the flag that the database write
        // requires.
        updatCodeInfoToMemory();
        updateCodeInfoToDB();
        return true;
    }

    /**
     * 将接口返回的码表信息存储到内存中
     *
     * @return 获取密钥或解密失败时返回false
     */
    private boolean updatCodeInfoToMemory() {
        boolean isFinish = true;
        // An empty codeInfo leaves the map untouched and returns true.
        if (mQRCodeResultModel != null && !TextUtils.isEmpty(mQRCodeResultModel.codeInfo)) {
            if (mCodeInfos == null)
                mCodeInfos = new HashMap<>();
            // Allocation time is the device clock in seconds at the moment the response is
            // handled. It is written before the key check, so it changes even when decryption
            // fails.
            long allocateTime = System.currentTimeMillis() / 1000;
            mCodeInfos.put("AllocateTime", allocateTime);

            String key = getKey();
            if (TextUtils.isEmpty(key)) return false;

            String infoData = QRPayUtil.getDecryptCodeInfo(mQRCodeResultModel.codeInfo, key.getBytes());
            if (TextUtils.isEmpty(infoData)) {
                LogUtil.e("QueryQRPayStatusPresenterImpl", "decryptCodeInfo is failed");
                writePaymentLog("decryptCodeInfo is failed");
                PayUtil.logTrace("o_pay_decryptCodeInfo_failed", "", "", "", "", "");
                mQRPayView.showQRCodeInvalid();
                return false;
            }
            // Both the plain codes and the original encrypted string are kept, so the database
            // stores only the encrypted form.
            String[] rawCodeData = infoData.split(";");
            mCodeInfos.put("RandomCode", rawCodeData);
            mCodeInfos.put("encryptRandomCode", mQRCodeResultModel.codeInfo);
            // Permits exactly one database write for this new data.
            mIsUpdateToMemory = true;
        }
        return isFinish;
    }

    private String getKey() {
        // The key depends on the environment; when it is empty the invalid view is shown here, so
        // callers just return.
        boolean isTest = Env.isTestEnv();
        String key = QRPayEncryptionUtil.getKey(isTest);
        if (TextUtils.isEmpty(key)) {
            LogUtil.e("QueryQRPayStatusPresenterImpl", "getKey is failed isTestEnv=" + isTest);
            writePaymentLog("getKey is failed isTestEnv=" + isTest);
            PayUtil.logTrace("o_pay_getKey_failed", "", "", "", "", "" + isTest);
            mQRPayView.showQRCodeInvalid();
        }
        return key;
    }

    /**
     * 将body中的加密的randomcode，和请求发送时间戳保存到数据库
     */
    private boolean updateCodeInfoToDB() {
        boolean isUpdateFinish = false;
        // Nothing is written unless fresh server data reached memory, the time is non-zero and a
        // uid exists.
        if (!mIsUpdateToMemory) return isUpdateFinish;
        long allocateTime = getAllocateTime();//秒
        if (allocateTime == 0) return isUpdateFinish;
        String uid = getUserId();
        if (TextUtils.isEmpty(uid)) return isUpdateFinish;
        // Row order is uid, allocation seconds as text, and encrypted table; it holds "" for a
        // table that was loaded from the database.
        String[] infos = {uid, String.valueOf(allocateTime), getEncryptRandomCode()};
        mQRPayDBManger.asyncInsertOrReplaceQRCode(infos);
        // Cleared so repeated calls do not rewrite the row until new data arrives.
        mIsUpdateToMemory = false;
        isUpdateFinish = true;
        return isUpdateFinish;
    }

    private String getRandomQRCode(String[] randomCodes) {
        String randomCode = null;
        if (randomCodes != null && randomCodes.length != 0) {
            Random random = new Random();
            // Index is uniform over 0 to length-1, for example 0 to 2 for three codes, so each
            // display may show a different code from the same table.
            int randomCodeIndex = random.nextInt(randomCodes.length);
            randomCode = randomCodes[randomCodeIndex];
        }
        return randomCode;
    }

    private void openedQRPay(String[] randomCodes, long allocateTime, boolean isJudgNewInstalled) {
        long currentTime = System.currentTimeMillis();
        // Converted to seconds to match allocateTime.
        currentTime /= 1000;
        //向大的减去小的，为负值的判断,为0值也要经过加密
        long tcd = currentTime - allocateTime;
        // A negative difference means the clock is earlier than the allocation time, and the code
        // is shown as invalid.
        if (tcd < 0)
            mQRPayView.showQRCodeInvalid();//显示条码失效
        else if (!NetworkStateUtil.checkNetworkState()) {//此处要区分是内存中还是没有更新到内存的
            //条码离线状态，tcd为秒，validDate为毫秒
            if (tcd > validDate / 1000) {
                mQRPayView.showQRCodeInvalid();//显示条码失效
            } else {
                mQRPayView.showUnconnectView(true);
                showQRPayCode(randomCodes, allocateTime);
            }
        } else {
            // Online, a fresh install must verify first, using the last server token; the
            // new-install callback marks success so the table is saved afterward.
            if (isJudgNewInstalled && mQRPayDBManger.isNewInstalled()) {//新安装需要验证密码或指纹
                verifyPwdOrFinger(mQRCodeResultModel.token,
                        mIPayPasswordVerifyServiceCallBack, new CtripPayVerifyResultCallback(true));
            } else {
                showQRPayCode(randomCodes, allocateTime);
            }
        }
    }

    private void openedQRPay(String[] randomCodes, long allocateTime) {
        openedQRPay(randomCodes, allocateTime, false);
    }

    private IPayPasswordVerifyServiceCallBack mIPayPasswordVerifyServiceCallBack = new IPayPasswordVerifyServiceCallBack() {

        @Override
        public SenderResultModel onServiceCallBack(String pwdmd5, TicketVerifyModel ticketVerifyModel) {
            // Replaces the shared response, so the handler run after the dialog sees this
            // verification result and token.
            mQRCodeResultModel = new QRPayStatusResponseModel();

            PayCodeAllocateRequest requestModel = new PayCodeAllocateRequest();
            requestModel.reIssue = getReIssue();
            // The digest from the verification manager is Base64-encoded like a typed password;
            // reIssue follows the memory state.
            requestModel.paymentPassword = Base64.encodeToString(pwdmd5.getBytes(), Base64.DEFAULT);

            SenderResultModel senderResultModel = CtripPaymentSender2.getInstance()
                    .sendVerifyQRPayService(ticketVerifyModel, requestModel,
                            mQRCodeResultModel);

            return senderResultModel;
        }

        @Override
        public boolean isUnShowAlertOnFaild() {//失败时不弹框
            return true;
        }

        @Override
        public boolean isCallerHandlerForgetPassword() {
            return false;
        }
    };

    private CtripServerInterfaceNormal mGetQRCodeStatus = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String tag,
                                     ResponseModel resultObject, boolean isAsyncRequest) {
            // Responses after onDestroy are dropped so the view is never touched.
            if (mIsDestroy) return;
            removeProcess();
            handlerResultCode(mQRCodeResultModel.resultCode);
        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseObject,
                                  boolean isAsyncRequest) {
            if (mIsDestroy) return;
            // A result code of -1 is treated as no server answer and shown as error 90001. Any
            // other code goes through the same handler as success.
            if (mQRCodeResultModel.resultCode == -1) {
                mQRPayView.showErrorInfo(90001);//显示网络异常
            } else {
                removeProcess();
                handlerResultCode(mQRCodeResultModel.resultCode);
            }
        }
    };

    private void showQRPayCode(String[] randomCodes, long allocateTime) {
        String qrpayCode = getQRPayCode(randomCodes, allocateTime);
        // Covers both null and "" from the encryption step.
        if (TextUtils.isEmpty(qrpayCode)) {
            LogUtil.e("QueryQRPayStatusPresenterImpl", "qrpayCode is null");
            writePaymentLog("qrpayCode is null");
            mQRPayView.showQRCodeInvalid();//显示条码失效
        } else {
            mQRPayView.showQRPayCode(qrpayCode);
        }
    }

    @Override
    public String getQRPayCode() {
        // Each call picks a new random code from the stored table with the stored allocation time.
        return getQRPayCode(getRandomCode(), getAllocateTime());
    }

    /**
     * 得到付款码
     */
    private String getQRPayCode(String[] randomCodes, long allocateTime) {
        String qrpayCode = "";
        // Requires the native encryption library; otherwise "" is returned and the code is shown
        // as invalid.
        if (QRPayEncryptionUtil.isLoaded) {
            String randomCode = getRandomQRCode(randomCodes);
            qrpayCode = QRPayEncryptionUtil.encryptQRPayCode(randomCode, allocateTime);
            String log = "qrpayCode is " + (qrpayCode == null ? "null" : "generated");
            LogUtil.e("QueryQRPayStatusPresenterImpl", log);
            writePaymentLog(log);
        } else {
            LogUtil.e("QueryQRPayStatusPresenterImpl", "QRPayEncryption SO Lib not loaded");
            writePaymentLog("QRPayEncryption SO Lib not loaded");
            mQRPayView.showQRCodeInvalid();//显示条码失效
        }
        return qrpayCode;
    }

    private void initDeviceInfosModel(CtripPaymentDeviceInfosModel model, PayCodeAllocateRequest request) {
        if (model != null) {
            // A null model leaves the request's device fields at their defaults.
            PayDeviceInformationModel payDIModel = model.mPayDeviceInformationModel;
            request.touchPayInfoModel.deviceGUID = payDIModel.deviceGUID;
            request.touchPayInfoModel.deviceModel = payDIModel.deviceModel;
            request.touchPayInfoModel.wifiMAC = payDIModel.wiFiMac;
            request.touchPayInfoModel.deviceIMEI = payDIModel.iMEI;
            request.touchPayInfoModel.vendorid = payDIModel.vendorId;
        }
    }

    private void sendVerifyFingerService() {
        // Device info arrives through a listener; the follow-up request then reuses the latest
        // response's requestID and token and goes through the full refresh path, with reIssue
        // filled in by setBasicData.
        DeviceInfos.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
            @Override
            public void onGetDeviceInfos(CtripPaymentDeviceInfosModel deviceInfosModel, boolean isAsync) {
                PayCodeAllocateRequest requestModel = new PayCodeAllocateRequest();
                initDeviceInfosModel(deviceInfosModel, requestModel);
                requestModel.touchPayInfoModel.requestID = mQRCodeResultModel.requestID;
                requestModel.touchPayInfoModel.payToken = mQRCodeResultModel.token;
                sendQueryOpenStatusService(requestModel);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only raises the flag that both server callbacks check before doing anything.
        mIsDestroy = true;
    }

    private void writePaymentLog(String log) {
        // File logging happens only outside production builds.
        if (!PayFileLogUtil.isProduct())
            PayFileLogUtil.writePaymentLog("QueryQRPayStatus_LOG_TAG | " + log);
    }
}
