/*
 * Runs an Alipay authorization on a background thread and delivers its result on the main thread,
 * either to an H5 listener or to a native callback. Each constructor stores its target, sets
 * isFromHyBrid, reads the auth info, creates the handler and starts authorization at once. The
 * worker thread passes the raw result string to AuthHandler, which holds the presenter only
 * weakly, parses it with PayAuthResult and routes it by isFromHyBrid.
 */
package ctrip.android.pay.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.view.PayADFragment;
import ctrip.android.pay.view.PayAuthResult;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.view.h5.plugin.H5BusinessJob;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 支付宝授权 Presenter
 */
public class PayAliPayAuthPresenter {

    public static final String TAG = "PAY_ALI_PAY_AUTH_PRESENTER";

    /**
     * Message code that marks the auth result; any other code is ignored by the handler.
     */
    private static final int SDK_AUTH_FLAG = 1;

    private Context mContext = null;
    private H5BusinessJob.BusinessResultListener mListener = null;

    /**
     * Auth info passed as is to AuthTask.auth; the hybrid path reads it from the "infoStr" key.
     */
    private String mAuthInfo = "";

    private AuthHandler mAuthHandler = null;

    private PayADFragment.OnAliAuthResult mBlockResult = null;

    /**
     * Chooses the delivery route in the handler: H5 listener when true, native callback when
     * false.
     */
    private boolean isFromHyBrid = false;

    public PayAliPayAuthPresenter(Context context, String aliInfoStr, PayADFragment.OnAliAuthResult blockResult) {

        // Authorization starts before the constructor returns, so the result reaches mBlockResult
        // later on the main thread.
        mContext = context;
        mBlockResult = blockResult;
        isFromHyBrid = false;
        init(aliInfoStr);
        goAliPayAuth();
    }

    public PayAliPayAuthPresenter(Context context, JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        mContext = context;
        mListener = listener;
        isFromHyBrid = true;
        init(inJsonObj);
        goAliPayAuth();
    }

    private void init(JSONObject inJsonObj) {

        mAuthInfo = PayUtil.getStringFromJson(inJsonObj, "infoStr");

        // The handler must exist before goAliPayAuth, because the worker thread posts to it.
        mAuthHandler = new AuthHandler(this);
    }

    private void init(String aliInfoStr) {
        mAuthInfo = aliInfoStr;

        mAuthHandler = new AuthHandler(this);
    }

    /**
     * Presenter——》跳转到支付宝认证SDK业务
     */
    private void goAliPayAuth() {
        // AuthTask.auth returns the result string directly, so it runs on a new thread and the
        // result is handed back through the handler.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask((CtripBaseActivity) mContext);
                // 调用授权接口，获取授权结果
                String resultInfo = authTask.auth(mAuthInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = resultInfo;
                mAuthHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Presenter——》回调H5结果
     */
    public void resultCallBack(JSONObject outJsonObject) {
        // Only the hybrid constructor sets mListener; on the native path this does nothing.
        if (mListener != null) {
            H5PaymentBusinessJob.callBackToH5(outJsonObject, mListener);
        }
    }

    /**
     * ==============================处理授权结果===========================================
     */
    private static class AuthHandler extends Handler {

        // 弱引用Presenter，可以避免内存泄漏
        private WeakReference<PayAliPayAuthPresenter> weakReference = null;

        public AuthHandler(PayAliPayAuthPresenter authPresenter){
            // Bound to the main looper, so handleMessage runs on the main thread whichever thread
            // built the handler.
            super(Looper.getMainLooper());
            weakReference = new WeakReference<PayAliPayAuthPresenter>(authPresenter);
        }

        // 根据传入的消息类型，判断是需要执行什么事件
        @Override
        public void handleMessage(Message msg) {
            PayAliPayAuthPresenter authPresenter = weakReference.get();
            if (authPresenter == null)
                return; // 处理消息时弱引用的Presenter可能已经被释放
            switch (msg.what) {
            case SDK_AUTH_FLAG: {
                PayAuthResult authResult = new PayAuthResult((String) msg.obj);

                // Hybrid callers get PayAuthResult's own JSON built with argument 0, after which
                // any pending messages on this handler are dropped.
                if (authPresenter.isFromHyBrid) {
                    authPresenter.resultCallBack(authResult.getResultJson(0));
                    authPresenter.mAuthHandler.removeCallbacksAndMessages(null);

                } else if (authPresenter.mBlockResult != null) {
                    String resultStatus = authResult.getResultStatus();
                    String resultCode = authResult.getResultCode();
                    String aliUID = authResult.getAliUID();
                    String authCode = authResult.getAuthCode();
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject();
                        // Success needs both values; a pair such as "9000" with "400" gives
                        // resultCode 1. user_id and auth_code are added in either case.
                        if ("9000".equals(resultStatus) && "200".equals(resultCode)) {// 代表操作成功
                            resultJson.put("resultCode", 0);
                        } else {// 代表过程全部走完，但操作失败（用户没有操作完成）
                            resultJson.put("resultCode", 1);
                        }
                        resultJson.put("user_id", aliUID);
                        resultJson.put("auth_code", authCode);
                        authPresenter.mBlockResult.result(resultJson);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
            default:
                break;
            }
        }
    }
}
