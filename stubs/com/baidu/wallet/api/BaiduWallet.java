// Stand-in for the Baidu wallet SDK (not served by any registry). No wallet is present: a
// payment answers "cancelled" (code 2) and nothing is paid. A test may set another answer.
package com.baidu.wallet.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BaiduWallet {

    public static final int PAY_CANCEL = 2;

    private static final BaiduWallet INSTANCE = new BaiduWallet();

    private int mAnswer = PAY_CANCEL;

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    /** Lets a test choose the code the next payments answer with. */
    public void setAnswerForTest(int code) {
        mAnswer = code;
    }

    public void doPay(Context context, String orderInfo, final PayCallBack callBack) {
        final int code = mAnswer;
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onPayResult(code, "wallet not installed");
                }
            });
        }
    }

    public static void webLogout(Context context) {
    }
}
