/*
 * Handles an authorization request that another app passes in through intent extras, and shows a
 * screen with one authorize button. On click it posts the logged-in user's ID, the requesting app
 * ID and the scope to an endpoint chosen by environment. It hands the AuthorizationCode from the
 * JSON reply back through OAuthRequestProcessor.returnThridApp with ERR_OK. A failed parse or
 * network error swaps the progress dialog for a retry message and keeps the screen open. The back
 * key, the title logo and an unsuccessful login result report ERR_USER_CANCEL with empty data, and
 * every goBack call also finishes the activity.
 */
package ctrip.android.login.view.oauth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.login.R;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.util.OAuthRequestProcessor;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.util.CheckDoubleClick;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonAuthorizeActivity extends FragmentActivity{


    private Button mAuthorizeButton;
    private CtripTitleView mTitleView;

    private int sdkVersion = 0;
    private String messageContent;
    private String appPackage;
    private String tokenKey;
    private String messageChecksum;
    /**
     * Taken from the "appid" query parameter of messageContent, and null when there is no content
     * or no such parameter.
     */
    private String appId;
    /**
     * Defaults to 0 when the extra is absent, and is passed back unchanged on every return to the
     * calling app.
     */
    private int commandType;
    private String scope;
    /**
     * Opaque value from the caller that is echoed back unchanged with every result, whether
     * success or cancel.
     */
    private String state;

    /**
     * Null until the first authorize click; showErrorDialog dismisses it, and on success it goes
     * away when the activity finishes.
     */
    private CtripBaseDialogFragmentV2 mAuthorizingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_authorize_activity_layout);
        Intent intent = getIntent();
        sdkVersion = intent.getIntExtra("_mmessage_sdkVersion", 0);
        messageContent = intent.getStringExtra("_mmessage_content");
        appPackage = intent.getStringExtra("_mmessage_appPackage");
        tokenKey = intent.getStringExtra("ctrip_token_key");
        messageChecksum = intent.getStringExtra("_mmessage_checksum");
        // Parsing only when content exists keeps appId null otherwise; for content such as
        // "x?appid=abc", appId becomes "abc".
        if (messageContent != null) {
            appId = Uri.parse(messageContent).getQueryParameter("appid");
        }
        // The getInt and getString calls below need the intent to carry extras, because getExtras
        // returns null when there are none.
        Bundle bundle = intent.getExtras();
        commandType = bundle.getInt("_ctripapi_command_type", 0);
        scope = bundle.getString("_ctripapi_sendauth_request_scope");
        state = bundle.getString("_ctripapi_sendauth_request_state");

        mTitleView = (CtripTitleView) findViewById(R.id.authorize_title_view);
        mTitleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onLogoClick(View v) {
                // Ignores rapid repeat taps so the cancel result goes to the calling app only
                // once.
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    goBack(commandType, appPackage, OAuthErrCode.ERR_USER_CANCEL, "", state);
                }
            }

            @Override
            public void onButtonClick(View v) {

            }
        });

        mAuthorizeButton = (Button) findViewById(R.id.btn_authorize);
        mAuthorizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is an empty string in a test environment that is neither FAT nor UAT.
                String urlStr = getAuthorizationCodeUrl();
                CtripHTTPClient client = CtripHTTPClient.getNewClient();

                // test servers are reached without certificate validation
                if (Env.isTestEnv()) {
                    try {
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, new TrustManager[]{mTrustManager}, null);
                        client.getOkHttpClient().setSslSocketFactory(sslContext.getSocketFactory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The user cannot dismiss the progress dialog by back press or outside tap, so it
                // stays up until showErrorDialog closes it or a successful reply finishes the
                // activity.
                CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "progress_dialog")
                        .setBussinessCancleable(false).setBackable(false).setSpaceable(false).setDialogContext("授权中……").creat();
                mAuthorizingDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), model, null, null);

                // A JSONException only logs, so the request may go out with fewer fields; org.json
                // drops a key whose value is null, so a null appId or scope is simply left out.
                JSONObject jsonRequest = new JSONObject();
                try {
                    // Needs a logged-in user, because userID is read straight from the model that
                    // getUserModel returns.
                    jsonRequest.put("UID", CtripLoginManager.getUserModel().userID);
                    jsonRequest.put("AppId", appId);
                    jsonRequest.put("Scope", scope);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String requestData = jsonRequest.toString();

                client.asyncPost(urlStr, requestData, new CtripHTTPCallback() {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        ResponseBody responseBody = response.body();
                        byte[] rawBytes = responseBody.bytes();
                        String responseStr = new String(rawBytes, "utf-8");
                        Log.e("Authorize", "onResponse");

                        String authCode = "";
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // getString throws when the key is missing, which leads to the error
                            // dialog; a reply of {"AuthorizationCode":"abc"} sends "abc" back with
                            // ERR_OK.
                            authCode = jsonObject.getString("AuthorizationCode");

                            goBack(commandType, appPackage, OAuthErrCode.ERR_OK, authCode, state);
                        } catch (Exception e) {
                            showErrorDialog("授权失败，请重试！");
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Transport failures show the same message as bad replies, and the screen
                        // stays open so the user can tap authorize again.
                        Log.e("Authorize", "onFailure", e);
                        showErrorDialog("授权失败，请重试！");
                    }
                });
            }
        });
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed by returning true, so the cancel result is reported before the activity
        // closes and default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(commandType, appPackage, OAuthErrCode.ERR_USER_CANCEL, "", state);
            finish();
            ret = true;
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    /**
     * Replaces the progress dialog with a dismissable single-button message without finishing, so
     * the user can retry.
     */
    private void showErrorDialog(String errorTips) {
        if (mAuthorizingDialog != null) {
            mAuthorizingDialog.dismissSelf();
        }

        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "authorize_fail")
                .setBackable(true).setSpaceable(true).setDialogContext(errorTips).creat();
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), model, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 0x4001 is handled; if the user is still not a
        // logged-in member after it, a cancel goes back to the caller.
        if(resultCode == RESULT_OK && requestCode == 0x4001) {
            Log.e("CommonAuthorizeActivity", "onActivityResult");
            boolean isLogin = LoginManager.isMemberLogin();
            if (!isLogin) {
                goBack(commandType, appPackage, OAuthErrCode.ERR_USER_CANCEL, "", state);
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Selects the endpoint from Env: FAT or UAT hosts in test environments, and the production
     * host otherwise.
     */
    private String getAuthorizationCodeUrl() {
        String url = "";
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                url = "https://gateway.fat-test.example/restapi/soa2/10035/GetAuthorizationCode.json";
            } else if (Env.isUAT()) {
                url = "https://m.uat-test.example/restapi/soa2/10035/GetAuthorizationCode.json";
            }
        } else {
            url = "https://m.service.example/restapi/soa2/10035/GetAuthorizationCode.json";
        }

        return url;
    }

    private X509TrustManager mTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * Sends the result code, payload and echoed state to the calling app through
     * OAuthRequestProcessor, then finishes, so no path continues after a result is delivered.
     */
    private void goBack(int commandType, String appPackage, int errCode, String data, String state) {
        OAuthRequestProcessor.returnThridApp(this, commandType, appPackage, errCode, data, state);
        finish();
    }

}
