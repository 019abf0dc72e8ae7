/*
 * Sends requests that unbind a third-party account from the user, either by a display name mapped
 * to a type token or by an open id. Each server reply or transport failure becomes a
 * QunaerResponse for the optional callback. Code 200 means the unbind succeeded and 201 means it
 * failed.
 */
package ctrip.android.login.network.sender;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.manager.serverapi.QunaerBind;

public class UnbinderQunaerSender extends Sender {
    /**
     * Five display names are recognised. Any other name, or null, leaves the type token empty, but
     * the unbind request is still sent with it.
     */
    public static void qunaerUnBindWithUID(String bandName, final CtripLoginManager.QunaerUnBindCallback callback) {
        String thirdPartTypeName = "";
        if ("去哪儿".equals(bandName)) {
            thirdPartTypeName = "qunar_both";
        } else if ("微信".equals(bandName)) {
            thirdPartTypeName = "wechat_union";
        } else if ("QQ".equals(bandName)) {
            thirdPartTypeName = "qq";
        } else if ("微博".equals(bandName)) {
            thirdPartTypeName = "sina";
        } else if ("百度".equals(bandName)) {
            thirdPartTypeName = "baidu";
        }
        SOAHTTPHelperV2.getInstance().sendRequest(new QunaerBind.QunaerUnBindWithUId(thirdPartTypeName), QunaerBind.QunaerBindResponse.class,
                new SOAHTTPHelperV2.HttpCallback<QunaerBind.QunaerBindResponse>() {
                    @Override
                    public void onSuccess(QunaerBind.QunaerBindResponse qunaerBindResponse) {
                        CtripLoginManager.QunaerResponse qunaerResponse;
                        // ReturnCode 0 gives 200 with a fixed success message. Any other code
                        // gives 201 with the server's message, which the caller can show to the
                        // user.
                        if (qunaerBindResponse.ReturnCode == 0) {
                            qunaerResponse = new CtripLoginManager.QunaerResponse(200, "解绑成功");
                        } else {
                            qunaerResponse = new CtripLoginManager.QunaerResponse(201, qunaerBindResponse.message);
                        }
                        if (callback != null) {
                            callback.onResponse(qunaerResponse);
                        }
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest requst, Exception e) {
                        // A transport failure also yields 201, with a fixed failure message, so
                        // callers only need to check the code.
                        if (callback != null) {
                            callback.onResponse(new CtripLoginManager.QunaerResponse(201, "解绑失败"));
                        }
                    }
                });
    }

    /**
     * Unbinds by open id instead of by type name, and sends the open id unchanged.
     */
    public static void qunaerUnBindWithOpenId(String openUid, CtripLoginManager.QunaerUnBindCallback callback) {
        SOAHTTPHelperV2.getInstance().sendRequest(new QunaerBind.QunaerUnBindWithOpenId(openUid), QunaerBind.QunaerBindResponse.class,
                new SOAHTTPHelperV2.HttpCallback<QunaerBind.QunaerBindResponse>() {
                    @Override
                    public void onSuccess(QunaerBind.QunaerBindResponse qunaerBindResponse) {
                        CtripLoginManager.QunaerResponse qunaerResponse;
                        // Unlike the unbind by name, a non-zero ReturnCode here yields a fixed
                        // failure message, and the server's message is dropped.
                        if (qunaerBindResponse.ReturnCode == 0) {
                            qunaerResponse = new CtripLoginManager.QunaerResponse(200, "解绑成功");
                        } else {
                            qunaerResponse = new CtripLoginManager.QunaerResponse(201, "解绑失败");
                        }
                        if (callback != null) {
                            callback.onResponse(qunaerResponse);
                        }
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest requst, Exception e) {
                        if (callback != null) {
                            callback.onResponse(new CtripLoginManager.QunaerResponse(201, "解绑失败"));
                        }
                    }
                });
    }
}
