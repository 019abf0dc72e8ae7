/*
 * Asks the server whether the logged-in user's real name is verified and reports the outcome
 * through CheckRealNameCallBack as a code plus message. The request goes out through
 * SOAHTTPHelperV2. In both the success and the failure callback, the fragment tagged CheckRealName
 * is removed from the activity's fragment manager before the result callback is invoked.
 */
package ctrip.android.login.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.network.serverapi.CheckUserReakName;
import ctrip.foundation.util.JsonUtils;

/**
 * <p>实名认证工具类</p>
 */
public class RealNameUtil {
    public static void checkRealName(Context context, final CtripLoginManager.CheckRealNameCallBack realNameCallBack) {
        // The context must be a CtripBaseActivity or this cast throws ClassCastException; a null
        // context skips the request and no callback is ever made.
        CtripBaseActivity activity = (CtripBaseActivity) context;
        if (activity != null) {
            // Captured before sending so the asynchronous callbacks can still remove the
            // CheckRealName fragment.
            final FragmentManager fragmentManager = activity.getSupportFragmentManager ();
            SOAHTTPHelperV2.getInstance ().sendRequest (new CheckUserReakName.CheckUerRealNameRequest (), CheckUserReakName.CheckUerRealNameResponse.class,
                    new SOAHTTPHelperV2.HttpCallback<CheckUserReakName.CheckUerRealNameResponse> () {

                        @Override
                        public void onSuccess(CheckUserReakName.CheckUerRealNameResponse response) {
                            CtripFragmentExchangeController.removeFragment (fragmentManager, "CheckRealName");
                            // response.Result is a JSON string parsed into CheckResultModel; only
                            // a parsed model with returnCode 0 leads to a verified or unverified
                            // answer.
                            CheckUserReakName.CheckResultModel resultModel = JsonUtils.parse (response.Result, CheckUserReakName.CheckResultModel.class);
                            // Codes passed on: 0 verified, 1 not verified, -1 when parsing gives
                            // null or returnCode is non-zero. For example, returnCode 0 with
                            // isRealName false reports 1 with the server's message.
                            if (resultModel != null && resultModel.returnCode == 0) {
                                if (resultModel.isRealName) {
                                    realNameCallBack.onCheckResult (0, resultModel.message);
                                } else {
                                    realNameCallBack.onCheckResult (1, resultModel.message);
                                }
                            } else {
                                // With a parsed model the server's message is passed through;
                                // otherwise the fixed failure text is used.
                                realNameCallBack.onCheckResult (-1, resultModel != null ? resultModel.message : "请求失败");
                            }
                        }

                        @Override
                        public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception e) {
                            CtripFragmentExchangeController.removeFragment (fragmentManager, "CheckRealName");
                            // A transport failure reports -1 with the same fixed text as an
                            // unparseable response.
                            realNameCallBack.onCheckResult (-1, "请求失败");
                        }
                    });
        }
    }

}
