/*
 * Runs a third-party authorization and then binds the returned auth code through the QunaerBind
 * service, reporting the outcome to a callback. start stores the callback in a static field and
 * launches the activity with a flag that makes onCreate send the authorization request.
 * onNewIntent hands each new intent to authAPI with this activity as the handler, which leads to
 * onResp. A 200 status starts the bind call behind a loading dialog, while the other handled
 * statuses report at once; each handled outcome finishes the activity.
 */
package ctrip.android.view.qnapi;

import android.content.Intent;
import android.os.Bundle;

import com.mirazo.sdk.api.QAPIFactory;
import com.mirazo.sdk.api.QAuthAPI;
import com.mirazo.sdk.api.QAuthEventHandler;
import com.mirazo.sdk.model.QAuthReq;
import com.mirazo.sdk.model.QAuthResp;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelper;
import ctrip.android.login.manager.serverapi.QunaerBind;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.StringUtil;

public class QAuthEntryActivity extends CtripBaseActivity implements QAuthEventHandler {


    private static final String NEED_SEND_REQ = "needSendReq";
    private static final String SPECIFIED_TOKEN = "specifiedToken";

    private final String OAuthTypeQunar = "qunar_both";

    private QAuthAPI authAPI;

    private CtripBaseDialogFragmentV2 loadingFragment;

    private boolean needSendReq;

    private String specifiedToken;

    /**
     * Static because start runs before the activity instance exists; a later call to start
     * replaces it for any instance still open.
     */
    private static CtripLoginManager.QunaerBindCallback qunaerBindCallback;

    public static void start(CtripBaseActivity activity, String specifiedToken, CtripLoginManager.QunaerBindCallback cb) {
        Intent intent = new Intent(activity, QAuthEntryActivity.class);
        intent.putExtra(NEED_SEND_REQ, true);
        intent.putExtra(SPECIFIED_TOKEN, specifiedToken);
        qunaerBindCallback = cb;
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authAPI = QAPIFactory.createQAuthAPI(this);
        // Defaults to false, so an instance created without the flag from start sends no request
        // and only waits for onNewIntent.
        needSendReq = getIntent().getBooleanExtra(NEED_SEND_REQ, false);
        specifiedToken = getIntent().getStringExtra(SPECIFIED_TOKEN);
        if (needSendReq) {
            sendReq();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent from creation rather than the
        // reply just received.
        setIntent(intent);
        authAPI.handleIntent(getIntent(), this);
    }

    private void sendReq() {
        QAuthReq req = new QAuthReq();
        // The UAT environment selects SDK environment 1 with the UAT redirect URI and app id; any
        // other environment uses environment 2 with the other values.
        if (CtripConfig.getEnv() == CtripConfig.EnvType.UAT) {
            authAPI.setEnv(1);
            req.redirectUri = "http://accounts.uat.example";
            req.appid = "YOUR_UAT_APP_ID";
        } else {
            req.redirectUri = "https://accounts.example";
            req.appid = "YOUR_APP_ID";
            authAPI.setEnv(2);
        }
        // escape the token so it cannot break out of the JSON string
        String token = specifiedToken == null ? "null"
                : specifiedToken.replace("\\", "\\\\").replace("\"", "\\\"");
        // Example: the token a"b becomes a\"b, giving
        // {"scope":"base_info,naquhua","specifiedToken":"a\"b"}. A null token is written as the
        // quoted text "null", not as JSON null.
        req.ext = "{\"scope\":\"base_info,naquhua\",\"specifiedToken\":\"" + token + "\"}";
        authAPI.sendReq(req);
    }

    @Override
    public void onResp(QAuthResp qAuthResp) {
        // SDK status 200 leads to the bind call, 201 is reported as cancel code 202, and 202 as
        // failure code 201. Any other status reports nothing and leaves the activity open.
        switch (qAuthResp.statusCode) {
            case 200:
                String authToken = qAuthResp.authCode;
                showLoading();
                // The auth code is sent with the type "AuthCode" and the qunar_both OAuth type.
                // Both callbacks hide the dialog before reporting and finishing.
                SOAHTTPHelper.getInstance().sendRequest(new QunaerBind.QunaerBindResquest("AuthCode", authToken, OAuthTypeQunar), QunaerBind.QunaerBindResponse.class, new SOAHTTPHelper.HttpCallback<QunaerBind.QunaerBindResponse>() {
                    @Override
                    public void onFailed(BaseHTTPRequest requst, Exception e) {
                        hideLoading();
                        notifyCallback(201, "绑定失败");
                        finish();
                    }

                    @Override
                    public void onSuccess(QunaerBind.QunaerBindResponse qunaerBindResponse) {
                        hideLoading();
                        String message = qunaerBindResponse.message;
                        // ReturnCode 0 maps to 200 and anything else to 201. A non-empty server
                        // message replaces the default text in either case.
                        if (qunaerBindResponse.ReturnCode == 0) {
                            notifyCallback(200, StringUtil.isEmpty(message) ? "绑定成功" : message);
                        } else {
                            notifyCallback(201, StringUtil.isEmpty(message) ? "绑定失败" : message);
                        }
                        finish();
                    }
                });
                break;
            case 201:
                notifyCallback(202, "授权取消");
                finish();
                break;
            case 202:
                notifyCallback(201, "授权失败");
                finish();
                break;
        }
    }

    private void notifyCallback(int status, String msg) {
        // The callback is null when the activity was opened without start, and then results are
        // dropped.
        if (qunaerBindCallback != null) {
            qunaerBindCallback.onResponse(new CtripLoginManager.QunaerResponse(status, msg));
        }
    }

    private void showLoading() {
        // The progress dialog is tagged "progress_qauth", and its fragment is kept so hideLoading
        // can dismiss it.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "progress_qauth");
        dialogExchangeModelBuilder.setBackable(false)
                .setBussinessCancleable(true)
                .setSpaceable(false)
                .setDialogContext("绑定中...");
        loadingFragment = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModelBuilder.creat(), null, this);
    }

    private void hideLoading() {
        // Guards against hideLoading running before showLoading has stored a dialog.
        if (loadingFragment != null) {
            loadingFragment.dismissSelf();
        }
    }
}
