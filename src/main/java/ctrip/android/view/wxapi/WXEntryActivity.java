/*
 * Handles the callbacks that the WeChat SDK delivers to this activity: messages opened from
 * WeChat, share results and login authorization results. onCreate hands the launch intent to the
 * SDK, which calls onReq or onResp on this instance. onResp sends share responses either to a
 * registered share listener or to weixinShareCallBackHandle, and sends every other response into
 * the login path. A successful auth code reaches checkAccountHasBind through mHandler, after a
 * token refresh through the WeChat OAuth endpoint if the cached token has expired. The server's
 * reply then leads either to an auto-bind login or to the account binding screen, and a
 * GetMemberTaskEvent for the third-party scene completes or aborts the login.
 */
package ctrip.android.view.wxapi;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.cachebean.OtherThirdAccountCacheBean;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.WeixinAuthConstant;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.util.ThirdLoginUtil;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.view.thirdlogin.binder.ToAccountBindActivity;
import com.ctrip.jkcar.activity.CtripBootActivity;
import ctrip.base.component.CtripActivityShadow;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.ShareUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the SDK event handler so that handleIntent in onCreate can call back onReq and onResp
 * on this instance.
 */
public class WXEntryActivity extends CtripBaseActivity implements
    IWXAPIEventHandler {

  private static final String TAG = "WXEntryActivity";

  /**
   * Default shared preferences that hold the cached WeChat access_token, refresh_token,
   * expires_in, openid and weixin_nick_name values read by the token and binding steps.
   */
  private SharedPreferences mSharePreference;

  /**
   * Static callback set from outside this class; when present, a fresh auth code is handed to it
   * instead of running the account check. finish() resets it to null, so it serves one login only.
   */
  public static CtripLoginManager.ThirdCallback thirdCallback;

  /**
   * Progress dialog shown while the auto-bind login request runs; it is dismissed on failure, on
   * cancel and on member task events.
   */
  private CtripBaseDialogFragmentV2 loginLoadingDialig;
  private CtripProcessDialogFragmentV2 mCtripProcessDialogFragmentV2;
  /**
   * Holds the auth code between weixinLoginCallBackHandle and the token check, because the refresh
   * path posts its message later from an asynchronous HTTP callback.
   */
  private String mAuthCode;

  /**
   * Created with the thread that builds the activity, so checkAccountHasBind runs there, however a
   * message was posted.
   */
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Only the "CODE" entry is read here; any other keys in the bundle are not used by this
      // handler.
      String code = msg.getData().getString("CODE");
      checkAccountHasBind(code);
    }
  };


  /**
   * Shows a progress dialog tagged with token that the back key, outside taps and business cancel
   * cannot close; the reference is kept so hideLoginDialog can dismiss it.
   */
  private void showLoginDialog(String info, String token) {
    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder mDialogExchangeModelBuilder =
        new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, token);
    mDialogExchangeModelBuilder.setBackable(false).setSpaceable(false)
        .setDialogContext(info);
    loginLoadingDialig =
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
            mDialogExchangeModelBuilder.setBussinessCancleable(false).creat(),
            null, this);
  }

  private void hideLoginDialog() {
    // Still null if no dialog has been shown yet, in which case hiding does nothing.
    if (loginLoadingDialig != null) {
      loginLoadingDialig.dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Turns off opening the home page for this activity; this is set before super.onCreate runs.
    if(mActivityShadow instanceof CtripActivityShadow ){
        ((CtripActivityShadow)mActivityShadow).setNeedOpenHomePage(false);        
    }
    super.onCreate(savedInstanceState);
    LogUtil.d("tag", "onCreate executed");
    // Passes the launch intent to the SDK, which parses it and calls onReq or onResp on this
    // activity.
    ShareUtil.getInstance(this).getIWXAPI()
        .handleIntent(getIntent(), this);
    // The login path reloads the preferences itself, so callbacks raised inside handleIntent above
    // do not depend on this assignment.
    mSharePreference =
        PreferenceManager.getDefaultSharedPreferences(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    LogUtil.d("tag", "WxEntryActivity onResume exeuted");
    // If a third-party login has already succeeded, returning to this activity just closes it.
    if (CtripLoginManager.isThirdLoginSuccess()) {
      finish();
    }
  }

  @Override
  public void onReq(BaseReq req) {
    LogUtil.d(TAG, "req msg");
    // Only show-message requests are acted on; any other type goes straight to finish.
    switch (req.getType()) {
      case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
        ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
        WXMediaMessage wxMsg = showReq.message;
        if (wxMsg != null) {
          // The cast expects an app extend object, whose extInfo holds a URL-encoded link.
          WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
          if (obj != null) {
            String url = obj.extInfo;
            if (!TextUtils.isEmpty(url)) {
              try {
                // In the test environment, each received link is appended with a timestamp to a
                // log file on external storage.
                if (Env.isTestEnv()) {
                  String filename =
                      DateUtil.getCurrentTime() + "|" + url + "\r\n";
                  String filePath =
                      Environment.getExternalStorageDirectory()
                          + File.separator + "WechatLog.txt";
                  FileUtil.writeToFile(filename, filePath);
                }
                Uri ctripUri =
                    Uri.parse(URLDecoder.decode(url, "UTF-8"));
                String scheme = ctripUri.getScheme();
                String host = ctripUri.getHost();
                boolean isCtipScheme =
                    scheme != null
                        && scheme.equals("ctrip")
                        && host != null
                        && host.equals("wireless");
                if (isCtipScheme && host != null) {
                  // The boot activity receives the decoded URI as its intent data.
                  Intent intent =
                      new Intent(getApplicationContext(),
                          CtripBootActivity.class);
                  intent.setData(ctripUri);
                  startActivity(intent);
                }
              } catch (UnsupportedEncodingException e1) {
              } catch (IllegalArgumentException e1) {
              }
            }
          }
        }
        break;
      default:
        break;
    }
    // Finishes for every request type, whether or not a link was opened.
    finish();
  }

  @Override
  public void onResp(BaseResp resp) {
    LogUtil.d(TAG, "response msg BaseResp " + resp.errCode + "errstr:"
        + resp.getType());
    // Share results are recognised by the send-message type together with a non-empty transaction.
    // Every other response, auth included, goes to the login handler.
    if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX
        && !StringUtil.emptyOrNull(resp.transaction)) {
      // A share listener registered on WXBaseEntryActivity takes precedence over this activity's
      // own share toasts.
      if (WXBaseEntryActivity.shareResultListener != null) {
        CTShareUtil.getInstance().weixinShareCallBackHandle(
            WXBaseEntryActivity.shareResultListener,
            WXBaseEntryActivity.shareTypeEnum, resp);
        finish();
      } else {
        int errCode = resp.errCode;
        weixinShareCallBackHandle(errCode);
      }
    } else {
      weixinLoginCallBackHandle(resp);
    }
  }

  private void weixinLoginCallBackHandle(BaseResp baseResp) {
    // In the test environment, the raw auth code is also saved to preferences under "WxAuthCode".
    if (baseResp instanceof SendAuth.Resp) {
      LogUtil.d(
          "tag",
          "response msg BaseResp auth " + baseResp.errCode);
      if (Env.isTestEnv()) {
        SharedPreferences prefereces =
            PreferenceManager
                .getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        SharedPreferences.Editor editor = prefereces.edit();
        editor
            .putString("WxAuthCode",
                ((SendAuth.Resp) baseResp).code);
        editor.commit();
      }
    }
    int code = baseResp.errCode;
    // Cancel or denial stops here with a toast. Other error codes stop with an error toast.
    if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
        || code == BaseResp.ErrCode.ERR_AUTH_DENIED) {
      finish();
      CommonUtil.showToast(getString(R.string.ctlogin_cancel_tip));
      return;
    }
    // A response that is not an auth response and was not cancelled or denied simply closes the
    // activity.
    if (!(baseResp instanceof SendAuth.Resp)) {
      finish();
      return;
    }
    if (code != BaseResp.ErrCode.ERR_OK) {
      CommonUtil.showToast(getString(R.string.weixin_login_error));
      finish();
      return;
    }
    mSharePreference =
        PreferenceManager.getDefaultSharedPreferences(this);
    String accessToken =
        mSharePreference.getString("access_token",
            "");
    // With no cached access token, the auth code is used. This path casts to SendAuth.Resp,
    // which the check above guarantees.
    if (TextUtils.isEmpty(accessToken)) {
      // An external caller receives the code with an empty second field, and this activity then
      // closes; no account check runs.
      if (thirdCallback != null) {
        thirdCallback.onResponse(new CtripLoginManager.ThirdResponse(((SendAuth.Resp) baseResp).code, ""));
        finishCurrentActivity();
      }else{
        // Posting through mHandler defers checkAccountHasBind to a later turn of the message loop
        // instead of running it inside the SDK callback.
        Message message = mHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("CODE", ((SendAuth.Resp) baseResp).code);
        message.setData(data);
        message.sendToTarget();      
      }
    } else {
      // With a cached token, an expiry check runs first, and the auth code is then used for the
      // account check.
      mAuthCode = ((SendAuth.Resp) baseResp).code;
      JudgeAccessTokenIsVaild(accessToken);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The activity is registered only while started, so GetMemberTaskEvent is received only
    // between onStart and onStop.
    CtripEventBus.register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    CtripEventBus.unregister(this);
  }

  @Override
  public void finish() {
    super.finish();
    // Clearing the static callback on each finish keeps a later login from reusing an earlier
    // caller's callback.
    thirdCallback = null;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LoginEvents.GetMemberTaskEvent event) {
    // Events from other login scenes are ignored.
    if (SceneType.THIRD_PART != event.getSceneType()) {
      return;
    }
    hideLoginDialog();
    // A failed member task lookup does not block the login; the user is logged in anyway.
    if (!event.success) {
      LogUtil.e("get member task failed");
      completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
      return;
    }
    // Only a forced password change blocks the login. A non-forced one, or any other task type,
    // completes it.
    if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode())
        && StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())) {
      showSecurityDialog(event);
      return;
    }
    completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
  }

  private void showSecurityDialog(LoginEvents.GetMemberTaskEvent event) {
    // Shows the task description, logs the user out and closes without completing the login.
    CommonUtil.showToast(event.response.taskDesc);
    LoginUtil.logOut();
    finish();
  }

  private void completeLogin(LoginUserInfoViewModel userModel, LoginWidgetTypeEnum logWidgetType) {
    // Hands the user model to the shared login success handling. It then marks the third-party
    // login as succeeded, so a later onResume finishes at once.
    LoginSender.getInstance()
        .handleLoginSuccessResponse(userModel, true,
            logWidgetType, true);
    LogUtil.d("tag", "userId:" + userModel.userID + "userName:"
        + userModel.userName);
    CtripLoginManager.setThirdLoginSuccess(true);
    finish();
  }

  private void JudgeAccessTokenIsVaild(String accessToken) {
    // Age is compared in whole seconds, and expires_in defaults to 7200. For example, a stored
    // time of 1,000,000 ms and a current time of 7,201,000 ms give 7201 − 1000 = 6201 seconds,
    // which is still valid. With no stored access_token_time, lastTime is 0, so the age is the
    // full epoch seconds and the token counts as expired.
    long currentTime = new Date().getTime();
    long lastTime =
        mSharePreference.getLong("access_token_time",
            0);
    String openId =
        mSharePreference.getString("openid", "");
    long expireIn =
        mSharePreference.getLong("expires_in",
            7200);
    LogUtil.d("tag", "currentTime -lastTime:"
        + (currentTime / 1000 - lastTime / 1000) + "expireIn:" + expireIn);
    // An expired token is refreshed. A valid token goes straight to the account check.
    if ((currentTime / 1000 - lastTime / 1000) >= expireIn) {
      LogUtil.d("tag", "accessToken invalid ");
      // refresh accessToken
      String refreshToken =
          mSharePreference.getString(
              "refresh_token", "");
      // The APPID and REFRESH_TOKEN placeholders are replaced as plain text with the app id and
      // the stored refresh token.
      String refreshTokenUrl =
          "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=APPID&grant_type=refresh_token&refresh_token=REFRESH_TOKEN";
      refreshTokenUrl =
          refreshTokenUrl.replace("APPID", WeixinAuthConstant.APP_ID)
              .replace("REFRESH_TOKEN", refreshToken);
      LogUtil.d("tag", "refreshToken url requested");
      JSONObject request = new JSONObject();
      CtripHTTPClient httpClient =
          CtripHTTPClient.getNewClient();
      // The refresh request is posted with an empty JSON body. Network failures end with an error
      // toast.
      httpClient.asyncPost(refreshTokenUrl, request.toString(),
          new CtripHTTPCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
              CommonUtil.showToast(
                  getString(R.string.weixin_login_error));
              finish();
            }

            @Override
            public void onResponse(Response response)
                throws IOException {
              try {
                ResponseBody body = response.body();
                String respStr = new String(body.bytes(), "utf-8");
                LogUtil.d("refreshToken & respStr received");
                JSONObject jsRes = new JSONObject(respStr);
                // A reply without an "errcode" key counts as success. A field missing from it
                // throws JSONException, which also ends with the error toast.
                if (!jsRes.has("errcode")) {
                  String newAccessToken =
                      jsRes
                          .getString("access_token");
                  long newExpireIn =
                      jsRes
                          .getLong("expires_in");
                  String newRefreshToken =
                      jsRes
                          .getString("refresh_token");
                  String newOpenId =
                      jsRes.getString("openid");
                  LogUtil.d("tag", "expireIn:" + newExpireIn
                      + "newOpenId:" + newOpenId);
                  // Stores the new token, lifetime and refresh token, and clears the cached
                  // nickname, so toAccountBindActivity will build a user info URL.
                  mSharePreference
                      .edit()
                      .putString(
                          "access_token",
                          newAccessToken)
                      .putLong("expires_in",
                          newExpireIn)
                      .putString(
                          "refresh_token",
                          newRefreshToken)
                      .putString("weixin_nick_name", "")
                      .commit();
                  // This message carries access_token and openid along with the auth code under
                  // "CODE", which the handler passes to checkAccountHasBind.
                  Message msg = mHandler.obtainMessage();
                  Bundle b = new Bundle();
                  b.putString("CODE", mAuthCode);
                  b.putString("access_token",
                      newAccessToken);
                  b.putString("openid",
                      newOpenId);
                  msg.setData(b);
                  msg.sendToTarget();
                } else {
                  CommonUtil.showToast(
                      getString(R.string.weixin_login_error));
                  finish();
                }
              } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.showToast(
                    getString(R.string.weixin_login_error));
                finish();
              }
            }
          });
    } else {
      // A token that is still valid needs no network call, so only the auth code is passed on.
      Message msg = mHandler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("CODE", mAuthCode);
      msg.setData(b);
      msg.sendToTarget();
    }
  }

  private void checkAccountHasBind(String code) {
    // Asks the server whether this WeChat account is already bound, using the auth code. The
    // request shows a cover with progress text, cannot be cancelled, and shows error info on
    // failure.
    SenderResultModel senderResultModel =
        LoginSender.getInstance().sendCheckThirdAccountStatusV2(
            ThirdPary_SourceType.WeChat, code);
    CtripBussinessExchangeModel.BussinessSendModelBuilder modellBuilder =
        new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
    modellBuilder.setJumpFirst(false);
    modellBuilder.setbIsShowErrorInfo(true);
    modellBuilder.setbShowCover(true);
    modellBuilder.setbIsCancleable(false);
    modellBuilder.setProcessText("请稍候...");
    modellBuilder.addServerInterface(new BaseServerInterface() {

      @Override
      public void bussinessStar(SenderResultModel senderResultModel) {
      }

      @Override
      public void bussinessSuccess(String token,
          ResponseModel responseModel, boolean isCanGoBack) {
        // The sender fills OtherThirdAccountCacheBean. A result of 0 leads to
        // sendThirdLoginService, and any other value leads to toAccountBindActivity. The access
        // token is first copied into ThirdLoginUtil, where both follow-ups read it.
        OtherThirdAccountCacheBean cacheBean =
            OtherThirdAccountCacheBean.getInstance();
        int result = cacheBean.result;
        String openId = cacheBean.openID;
        ThirdLoginUtil.accessToken = cacheBean.accessToken;
        LogUtil.d("tag", "reuslt success message" + result);
        if (result == 0) {
          sendThirdLoginService();
        } else {
          toAccountBindActivity(openId);
        }
      }

      @Override
      public void bussinessFail(String token,
          ResponseModel responseModel, boolean isCanGoBack) {
        CommonUtil
            .showToast(getString(R.string.weixin_login_error));
        finishCurrentActivity();
      }

      @Override
      public void bussinessCancel(String token,
          ResponseModel responseModel) {
      }
    });
    // Sends the request immediately, with this activity as the host of the progress cover.
    CtripServerManager.getTargetNow(modellBuilder.create(), null, this);
  }


  private void sendThirdLoginService() {
    // Logs in with the token stored by checkAccountHasBind. The success callback below is empty;
    // the dialog shown at start is hidden by onEvent or by the fail and cancel callbacks.
    SenderResultModel senderResultModel =
        LoginSender.getInstance().sendAutoBindThirdPartyLogin(
            ThirdLoginUtil.accessToken, ThirdPary_SourceType.WeChat,
            ThirdLoginUtil.loginEntranceEnum, LoginWayEnum.App);
    CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder =
        new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
    sendModelBuilder.setJumpFirst(false);
    sendModelBuilder.setbIsShowErrorInfo(true);
    // No cover is shown, because bussinessStar shows its own progress dialog.
    sendModelBuilder.setbShowCover(false);
    sendModelBuilder.setbIsCancleable(false);
    sendModelBuilder.addServerInterface(new BaseServerInterface() {

      @Override
      public void bussinessStar(SenderResultModel senderResultModel) {
        showLoginDialog("请稍候...", senderResultModel.getToken());
      }

      @Override
      public void bussinessSuccess(String token,
          ResponseModel responseModel, boolean isCanGoBack) {

      }

      @Override
      public void bussinessFail(String token,
          ResponseModel responseModel, boolean isCanGoBack) {
        hideLoginDialog();
        CtripLoginManager.setThirdLoginSuccess(false);
        // The log line tolerates a null responseModel.
        LogUtil.d(
            "tag",
            "bind account result fail message "
                + (responseModel != null ? responseModel.getErrorInfo() : null) + "errcode:"
                + (responseModel != null ? responseModel.getErrorCode() : null));
        // Error code 90001 shows a dialog saying the network is unreachable and leaves the
        // activity open. Any other failure shows the cached registration message and finishes.
        if (responseModel != null
            && responseModel.getErrorCode() == 90001) {
          CtripDialogExchangeModel.CtripDialogExchangeModelBuilder mDialogExchangeModelBuilder =
              new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
                  "net_notavailable");
          mDialogExchangeModelBuilder
              .setDialogContext(
                  getString(R.string.ctlogin_commom_error_net_unconnect))
              .setDialogTitle(
                  getString(R.string.ctlogin_commom_error_net_unconnect_title))
              .setPostiveText("拨打电话")
              .setNegativeText(
                  getString(R.string.ctlogin_yes_i_konw));
          CtripDialogManager.showDialogFragment(
              getSupportFragmentManager(),
              mDialogExchangeModelBuilder.creat(), null,
              WXEntryActivity.this);
        } else {
          LoginCacheBean cacheBean = LoginCacheBean.getInstance();
          LogUtil.d("tag", "cacheBean errcode:" + cacheBean.errorCode);
          CommonUtil.showToast(cacheBean.regMsgString);
          finish();
        }
      }

      @Override
      public void bussinessCancel(String token,
          ResponseModel responseModel) {
        hideLoginDialog();
        LogUtil.d("tag",
            "bind account result bussinessCancel message " + token);
        CtripLoginManager.setThirdLoginSuccess(false);
        finish();
      }
    });
    CtripServerManager.getTargetNow(sendModelBuilder.create(), null, this);

  }

  /**
   * The binding screen starts in a new task from the application context. If the access token is
   * empty, nothing starts and this activity finishes with an error toast.
   */
  private void toAccountBindActivity(String openId) {
    Intent intent = new Intent();
    intent.setClass(
        FoundationContextHolder.getApplication().getApplicationContext(),
        ToAccountBindActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (!TextUtils.isEmpty(ThirdLoginUtil.accessToken)) {
      String userInfoNickName =
          mSharePreference.getString("weixin_nick_name", "");
      // When no nickname is cached, the binding screen receives a user info URL built from the
      // token and openId; otherwise it receives an empty string.
      if (TextUtils.isEmpty(userInfoNickName)) {
        // get userinfo
        String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
        userInfoUrl =
            userInfoUrl.replace("ACCESS_TOKEN", ThirdLoginUtil.accessToken)
                .replace("OPENID", openId);
        LogUtil.d("tag", "request userInfo url built");
        intent.putExtra("user_info_url", userInfoUrl);
      } else {
        intent.putExtra("user_info_url", "");
      }
      startActivity(intent);
      // Finishes right after starting the binding screen.
      finish();
      LogUtil.d("tag", "finsish WxEntry Activity" + isFinishing());
    } else {
      CommonUtil.showToast(getString(R.string.weixin_login_error));
      finish();
    }
  }


  /**
   * Error codes other than the four handled here show the failure toast and finish.
   */
  private void weixinShareCallBackHandle(int code) {
    switch (code) {
      case BaseResp.ErrCode.ERR_OK:
        // ERR_OK still shows the failure toast if no network is available when the callback
        // arrives.
        if (NetworkStateUtil.checkNetworkState()) {
          CommonUtil.showToast(getString(R.string.share_success));
        } else {
          CommonUtil.showToast(getString(R.string.share_failure));
        }
        finish();
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:// 分享取消
        CommonUtil.showToast("分享已取消");
        finish();
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        CommonUtil.showToast("auth denied");
        finish();
        break;
      case BaseResp.ErrCode.ERR_SENT_FAILED:
        CommonUtil.showToast(getString(R.string.share_failure));
        finish();
        break;
      default:
        CommonUtil.showToast(getString(R.string.share_failure));
        finish();
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
