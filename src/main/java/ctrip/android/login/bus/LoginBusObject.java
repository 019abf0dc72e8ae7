/*
 * Routes string-named login services from other modules to the login senders, managers and
 * utilities. doDataJob compares serviceName against a chain of literals, casts the positional
 * params to the types each target expects, and returns the target's result or null. doAsyncDataJob
 * handles only the jump-to-login service, building a CtripLoginModel from optional trailing flags
 * and starting login on the passed activity. The mini-program service decodes a Base64 path and
 * passes it to openMiniProgram, which sends a launch request only when the WX app reports itself
 * installed. Both URL jobs do nothing.
 */
package ctrip.android.login.bus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.BusObject;
import ctrip.android.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.network.BusinessLogin;
import ctrip.android.login.network.sender.FastLoginSender;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.network.sender.UnbinderQunaerSender;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.android.login.util.RealNameUtil;
import ctrip.business.util.ShareUtil;
import ctrip.business.BusinessRequestEntity;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * 跨维度工程调用
 */
public class LoginBusObject extends BusObject {
    /**
     * The bundle name is handed unchanged to BusObject.
     */
    public LoginBusObject(String bundleName) {
        super(bundleName);
    }

    /**
     * Only "login/jumpToMemberLoginWithBlock" is handled, compared case-insensitively. The
     * listener is never called. param[0] must be the Activity that login starts from.
     */
    @Override
    public void doAsyncDataJob(Context context, String serviceName,
                               AsyncCallResultListener callResultListener, Object... param) {
        if ("login/jumpToMemberLoginWithBlock"
                .equalsIgnoreCase(serviceName)) {
            Activity activity = (Activity) param[0];
            if (activity != null) {
                // These defaults stay in effect when a trailing param is absent, null or of
                // another type: not forced, no order lookup by mobile, UI tag 1.
                boolean isLookOrderByMobile = false, isForceLogin = false;
                int loginUiTag = 1;
                int paramLen = param != null ? param.length : 0;
                // For example, params (activity, true) give paramLen 2, so only isForceLogin is
                // read and set to true, and loginUiTag stays 1.
                if (paramLen >= 2) {
                    if (param[1] != null && param[1] instanceof Boolean)
                        isForceLogin = (boolean) param[1];
                }
                if (paramLen >= 3) {
                    if (param[2] != null && param[2] instanceof Integer)
                        loginUiTag = (int) param[2];
                }
                if (paramLen >= 4) {
                    if (param[3] != null && param[3] instanceof Boolean)
                        isLookOrderByMobile = (boolean) param[3];
                }
                // Both flags are set on the builder before creat(), so the built model carries
                // them into goLogin.
                CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(loginUiTag);
                CtripLoginModel loginModel;


                loginModelBuilder.setBLookOrderByMobile(isLookOrderByMobile);
                loginModelBuilder.setBForceLogin(isForceLogin);
                loginModel = loginModelBuilder.creat();
                CtripLoginManager.goLogin(loginModel, activity);
            }
        }
    }

    /**
     * URL-based async jobs are accepted and ignored.
     */
    @Override
    public void doAsyncURLJob(Context context, String urlService, AsyncCallResultListener callResultListener) {

    }

    @Override
    public Object doDataJob(Context context, String serviceName,
                            Object... param) {
        // Only the two execCommand branches use entity. Every other branch indexes param directly,
        // so callers must pass an array of the length and types that service expects.
        Object entity = (param != null && param.length > 0) ? param[0] : null;
        Object result = null;
        if ("login/ExecCommand".equalsIgnoreCase(serviceName)) {
            result = BusinessLogin.getInstance().execCommand((BusinessRequestEntity) entity);
        } else if ("login/chagnePasswordResponse".equalsIgnoreCase(serviceName)) { // LoginUIBusObject.BIZNAME_CHANGEPASSWORSD_RESPONSE
            LoginEvents.ChangePasswordEvent event = new LoginEvents.ChangePasswordEvent();
            // The cast unboxes, so param[0] must be a non-null Boolean.
            event.success = ((boolean) param[0]);
            CtripEventBus.post(event);
        } else if ("login/doUserLoginbWithUri".equalsIgnoreCase(serviceName)) {
            new CtripLoginModel.LoginModelBuilder(2, "");
            // The model uses UI tag 1 and is marked as having an extra task that carries the Uri.
            // param[0] must be a CtripBaseActivity and param[1] a Uri.
            CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(1, "");
            loginModelBuilder.setBWithExtraTask(true);
            loginModelBuilder.setUri((Uri) param[1]);
            CtripLoginManager.goLogin(loginModelBuilder.creat(), (CtripBaseActivity) param[0]);
        } else if ("login/sendLogin".equalsIgnoreCase(serviceName)) {
            // The two strings are forwarded, with an empty third argument, the normal widget type
            // and false.
            result = LoginSender.getInstance().sendLogin((String) param[0], (String) param[1], "", LoginWidgetTypeEnum.NormalType, false);
        } else if ("login/sendFastLogin".equalsIgnoreCase(serviceName)) {
            result = FastLoginSender.sendFastLogin((String) param[0], (String) param[1], null);
        } else if ("login/sendNonMemberLogin".equalsIgnoreCase(serviceName)) {
            result = LoginSender.getInstance().sendNotMemberLogin();
        } else if ("login/logOutByLoginCheck".equalsIgnoreCase(serviceName)) {
            LoginUtil.logOutByLoginCheck();
        } else if ("login/logOut".equalsIgnoreCase(serviceName)) {
            LoginUtil.logOut();
        } else if ("login/handleLoginSuccessResponse".equalsIgnoreCase(serviceName)) {
            // Fixed flags true, NormalType and true are passed with the given user model.
            LoginSender.getInstance().handleLoginSuccessResponse((LoginUserInfoViewModel) param[0], true, LoginWidgetTypeEnum.NormalType, true);
        } else if ("login/restoreLoginStatus".equalsIgnoreCase(serviceName))
        {
            LoginSender.getInstance();
            // The boolean outcome is returned to the caller as the text "T" or "F", not as a
            // Boolean.
            boolean success = LoginSender.restoreLoginStatus((Handler) param[0]);
            if (success)
                result = "T";
            else
                result = "F";
        } else if ("login/isLoginTicketValid".equalsIgnoreCase(serviceName))
        {
            result = LoginUtil.getInstance().isLoginTicketValid();
        } else if ("login/sendCheckLoginStatusByTicket".equalsIgnoreCase(serviceName)) {
            result = LoginSender.getInstance().sendCheckLoginStatusByTicket((LoginUserInfoViewModel) param[0], (Handler) param[1]);
        } else if ("login/sendGetUserInfoNew".equalsIgnoreCase(serviceName)) {
            result = LoginSender.getInstance().sendGetUserInfoNew((Handler) param[0]);
        } else if ("login/safeGetUserModel".equalsIgnoreCase(serviceName)) {
            result = LoginManager.safeGetUserModel();
        } else if ("login/sendFastRegist".equalsIgnoreCase(serviceName)) {
            result = LoginSender.getInstance().sendFastRegist((String) param[0]);
        } else if ("login/isLoginOut".equalsIgnoreCase(serviceName))
        {
            result = LoginManager.isLoginOut();
        } else if ("login/isMemberLogin".equalsIgnoreCase(serviceName))
        {
            result = LoginManager.isMemberLogin();
        } else if ("login/isNonMemberLogin".equalsIgnoreCase(serviceName))
        {
            result = LoginManager.isNonMemberLogin();
        } else if ("login/getUserModel".equalsIgnoreCase(serviceName)) {
            result = LoginManager.getUserModel();
        } else if ("login/getCachedUserModel".equalsIgnoreCase(serviceName)) {
            result = LoginManager.getCachedUserModel();
        } else if ("login/getLoginTicket".equalsIgnoreCase(serviceName)) {
            result = LoginManager.getLoginTicket();
        } else if ("login/updateLoginTicket".equalsIgnoreCase(serviceName)) {
            LoginManager.updateLoginTicket((String) param[0]);
        } else if ("login/updateLoginStatus".equalsIgnoreCase(serviceName)) {
            // The cast unboxes, so param[0] must be a non-null Integer.
            LoginManager.updateLoginStatus((int) param[0]);
        } else if ("login/updateUserModel".equalsIgnoreCase(serviceName)) {
            LoginManager.updateUserModel((LoginUserInfoViewModel) param[0]);
        } else if ("login/updateLoginSession".equalsIgnoreCase(serviceName)) {
            // Stores a session value: param[0] is the key and param[1] the value, both Strings.
            LoginManager.updateLoginSession((String) param[0], (String) param[1]);
        } else if ("login/getLoginSessionForKey".equalsIgnoreCase(serviceName)) {
            result = LoginManager.getLoginSessionForKey((String) param[0]);
        } else if ("login/forceloginSuccess".equalsIgnoreCase(serviceName))
        {
            // The finish-login-activity event is posted before the CtripLoginEvent(true, 1, ""),
            // so subscribers see them in that order.
            LoginEvents.FinishLoginActivityEvent fEvent = new LoginEvents.FinishLoginActivityEvent();
            fEvent.success = true;
            CtripEventBus.post(fEvent);
            LoginEvents.CtripLoginEvent event = new LoginEvents.CtripLoginEvent(true, 1, "");
            CtripEventBus.post(event);
        } else if ("login/qunarUnBindWithUId".equalsIgnoreCase(serviceName)) {
            // Runs only when the context is a CtripBaseActivity and param[1] is the unbind
            // callback. Otherwise nothing happens and null is returned.
            if (context != null && context instanceof CtripBaseActivity && param[1] instanceof CtripLoginManager.QunaerUnBindCallback) {
                UnbinderQunaerSender.qunaerUnBindWithUID((String) param[0], (CtripLoginManager.QunaerUnBindCallback) param[1]);
            }
        } else if ("login/qunarUnBindWithOpenId".equalsIgnoreCase(serviceName)) {
            if (context != null && context instanceof CtripBaseActivity && param[1] instanceof CtripLoginManager.QunaerUnBindCallback) {
                UnbinderQunaerSender.qunaerUnBindWithOpenId((String) param[0], (CtripLoginManager.QunaerUnBindCallback) param[1]);
            }
        } else if ("login/otherPushSubscribe".equalsIgnoreCase(serviceName)) {
            // Uses the same execCommand path as "login/ExecCommand", with param[0] as the request
            // entity.
            result = BusinessLogin.getInstance().execCommand((BusinessRequestEntity) entity);
        } else if ("login/checkRealName".equals(serviceName)) {
            // The check runs only from a CtripBaseActivity context with a CheckRealNameCallBack in
            // param[0]; any result reaches the caller through that callback.
            if (context != null && context instanceof CtripBaseActivity && param[0] instanceof CtripLoginManager.CheckRealNameCallBack)
                RealNameUtil.checkRealName(context, (CtripLoginManager.CheckRealNameCallBack) param[0]);
        } else if ("login/getCachedUserID".equals(serviceName)) {
            result = User.getCachedUserID();
        } else if ("login/getUserAuth".equals(serviceName)) {
            result = User.getUserAuth();
        }else if("login/openMiniProgram".equalsIgnoreCase(serviceName)) {
            // Missing or mistyped params fall back to an empty userName, an empty path and type 0.
            String userName="";
            String path = "";
            int miniprogramType = 0;
            int length = param != null ? param.length : 0;
            if(length>0&&param[0]!=null&&param[0] instanceof String) {
                userName = (String) param[0];
            }
            if(length>1&&param[1]!=null&&param[1] instanceof String) {
                try {
                    // param[1] is Base64 decoded with NO_WRAP and read as UTF-8, e.g. "aW5kZXg="
                    // becomes "index". If the charset exception is thrown, path stays empty.
                    path = new String(Base64.decode((String)param[1],Base64.NO_WRAP),"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(length>2&&param[2]!=null&&param[2] instanceof Integer) {
                miniprogramType = (int) param[2];
            }
            // This service returns null; the launch request is sent without reporting back.
            openMiniProgram(userName,path,miniprogramType);
        }

        return result;
    }
    /**
     * Does nothing when the app check fails. A null or empty userName is replaced by the fixed
     * default id.
     */
    public void openMiniProgram(String userName,String path,int miniprogramType){
        if (isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = StringUtil.emptyOrNull(userName)?"gh_000000000000":userName; // 填小程序原始id
            req.path = path;////拉起小程序首页
            ///右上角按钮----线上版/体验版/开发版
            switch (miniprogramType){
                case 0:
                case 1:
                case 2:
                    req.miniprogramType = miniprogramType;
                    break;
                default:
                    req.miniprogramType = 0;
                    break;
            }

            // The request goes through a freshly created IWXAPI.
            getIWXAPI().sendReq(req);
        }
    }


    /**
     * Any exception thrown by the check is swallowed and reported as not installed, so
     * openMiniProgram skips the launch.
     */
    private boolean isWXAppInstalled(){
        boolean isInstalled = false;
        try {
            isInstalled = getIWXAPI().isWXAppInstalled();
        }catch (Exception e){
        }
        return isInstalled;
    }

    /**
     * Synchronous URL jobs are not supported and always return null.
     */
    @Override
    public Object doURLJob(Context context, String bizcode) {
        return null;
    }

    /**
     * Builds a new IWXAPI on each call from the context held by FoundationContextHolder and the
     * shared app id. Because of this, the install check and the send each use a separate instance.
     */
    private IWXAPI getIWXAPI() {
        return WXAPIFactory.createWXAPI(FoundationContextHolder.getContext(), ShareUtil.WEIXIN_APP_ID);
    }
}
