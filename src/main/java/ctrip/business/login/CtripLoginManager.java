/*
 * Static facade over the login state. Most queries and updates forward to the Bus under
 * "login/..." keys and substitute a default when the bus returns null: a new UserInfoViewModel,
 * false, an empty string, or true for isLoginOut. Process-wide state lives in static fields: the
 * auto-login-finished flag, the third-party login flag and the auto-login listener list.
 * loginAction chooses between an immediate callback, a progress dialog while auto-login runs, or
 * goLogin, which looks up the login activity through the bus. The cookie methods write _n_cid,
 * cticket and isNonUser on an environment-dependent domain, then sync.
 */
package ctrip.business.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.view.CtripCookieManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.R;
import ctrip.android.login.util.WeChatUtil;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

/**
 * @description This class use to manage the global user info.
 */
public class CtripLoginManager {

    /**
     * Starts false, so loginAction shows the progress dialog until setAutoLoginFinish(true) is
     * called. Because it is public, it can also be written directly, bypassing the setter.
     */
    public static boolean AUTO_LOGIN_FINISH = false;
    /**
     * Changed only through setThirdLoginSuccess and read through isThirdLoginSuccess; nothing else
     * in this class consults it.
     */
    private static boolean isThirdLoginSuccess = false;
    /**
     * Cookie配置
     */
    public static final String PRO_COOKIE_DOMAIN = ".ctrip.com";
    /**
     * Chosen by getCookieDomain whenever Env.isProductEnv() is false.
     */
    public static final String FAT_COOKIE_DOMAIN = ".ctripcorp.com";
    /**
     * 登录相关的Preference
     */
    public static final String LOGIN_MEMBER_RESULT = "member result ";
    public static final String LOGIN_NO_MEMBER_RESULT = "no member result ";
    public static final String LOGIN_REGSTER_RESULT = "register result ";
    public static final String LOGIN_NAME = "username ";
    public static final String LOGIN_PASSWORD = "password ";
    /**
     * 登录Builder的Key
     */
    public static final String LOGIN_BUILDER = "LoginModelBuilder";
    public static final String LOGIN_CALLBACK_TAG = "login callback tag";
    public static final String LOGIN_FRAGMENT_TAG = "login fragment tag";
    /**
     * Login type tags stored in LoginModelBuilder.loginType. loginAction always uses
     * LoginForUserInfoTag, and RegisterTag takes the value 0x04 between them.
     */
    public static final int LoginForMemberTag = 0X01;
    public static final int LoginForNotMemberTag = 0X02;
    public static final int LoginForUserInfoTag = 0X03;
    public static final int LoginForTrdPartTag = 0X05;
    public static final int LoginForOAuthTag = 0X06;
    public static final int RegisterTag = 0X04;
    /**
     * 返给登录的Intent的结果码
     */
    public static final int MEMBERLOGIN = 0X0001;
    public static final int NONMEMBERLOGIN = 0X0002;
    public static final int LOGINOUT = 0X0000;
    public static final int REGISTER_CALLBACK = 0X0001;
    public static final int MEMEBER_CALLBACK = 0X0002;
    public static final int NO_MEMBER_CALLBACK = 0X0003;
    /**
     * The default request code that goLogin passes to startActivityForResult.
     */
    public static final int LOGIN_TAG = 0X4001;
    public static final int GET_PASSWORD = 0X0007;
    public static final String LOST_PASSWORD = "lost password";
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String NO_MEMBER_ERROR = "no member error";
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
    public static final String SHAREF_KEY = "ctrip.business.usersettings";
    /**
     * 自动登陆会用的标志
     */
    public static final int AUTOLOGIN_FINISH_SUCCESS = 0X0004;
    public static final int LOGINTICKET_CHECK_FINISH = 0X0100;
    //不要和前面定义的内容冲突。
    public static final int AUTOLOGIN_FINISH_FAIL = 0X1004;
    public static final String LOGINTICKTCHECKFINISH = "LOGINTICKT_CHECK_FINISH";

    public static final String OPTION_USERMODEL_CACHE = "OPTION_USERMODEL_CACHE";
    public static final String OPTION_IS_SAVE_USER_PWD = "IS_SAVE_USER_PWD";
    public static final String OPTION_IS_SAVE_USER_ID = "IS_SAVE_USER_ID";
    public static final String OPTION_IS_AUTO_LOGIN = "IS_AUTO_LOGIN";
    public static final String OPTION_IS_OVERSEAS = "IS_OVERSEAS";
    public static final String OPTION_USER_ACCOUNT_NAME = "USER_ACCOUNT_NAME";
    public static final String OPTION_USER_ID = "USER_ID";
    public static final String OPTION_USER_PWD = "USER_PWD";
    public static final String OPTION_AUTH_TICKET = "auth_ticket";
    public static final String GLOABLE_LOGIN_SUCCESS_NOTIFICATION = "GLOABLE_LOGIN_SUCCESS_NOTIFICATION";
    public static final String GLOABLE_LOGOUT_SUCCESS_NOTIFICATION = "GLOABLE_LOGOUT_SUCCESS_NOTIFICATION";
    public static final String BROADCAST_ACTION_LOGIN = "ctrip.android.view.broadcast.action" + ".login";
    public static final String BROADCAST_ACTION_LOGOUT = "ctrip.android.view.broadcast.action" + ".logout";
    public static final String TAG_AUTO_LOGIN_PROCESS_DIALOG = "auto_login_process";
    private static int inputErrorCount = 0;
    /**
     * Guarded by the CtripLoginManager.class monitor. The static synchronized methods and the
     * synchronized blocks in sendAutoLoginChangeMessage all lock that same object.
     */
    private static ArrayList<AutoLoginChangeListener> autoLoginChangeListeners = new ArrayList<>();

    /**
     * 成功登陆后留存相应数据
     *
     * @param uId
     * @param pwd
     */
    public static void loginSuccess(String uId, String pwd) {
        // The account name and the user ID are both stored as uId. The three flags are then set to
        // "T", after the password write.
        String accountName = uId;

        updateLoginSession(CtripLoginManager.OPTION_USER_ACCOUNT_NAME, accountName);

        updateLoginSession(CtripLoginManager.OPTION_USER_ID, uId);

        try {
            // If encryption throws, the password is not stored, but the exception is only logged.
            // The auto-login and save flags below are still set to "T".
            updateLoginSession(CtripLoginManager.OPTION_USER_PWD, EncryptUtil.encrypt(pwd));
        } catch (Exception ex) {
            LogUtil.d("登录加密UID和密码出错", ex);
        }
        updateLoginSession(CtripLoginManager.OPTION_IS_AUTO_LOGIN, "T");
        updateLoginSession(CtripLoginManager.OPTION_IS_SAVE_USER_PWD, "T");
        updateLoginSession(CtripLoginManager.OPTION_IS_SAVE_USER_ID, "T");
    }

    public static boolean isLoginTicketValid() {
        // A null bus result gives false. A non-Boolean result would throw ClassCastException at
        // the cast.
        Object object = Bus.callData(null, "login/isLoginTicketValid");
        return object != null ? ((Boolean) object).booleanValue() : false;
    }

    public static void updateLoginTicket(String loginTicket) {
        Bus.callData(null, "login/updateLoginTicket", loginTicket);
    }

    public static String getLoginTicket() {
        // Reads the authentication field of User.getUserModel(), which uses the
        // "login/safeGetUserModel" key, not a ticket-specific bus call.
        return User.getUserAuth();
    }

    public static void updateLoginStatus(int status) {
        Bus.callData(null, "login/updateLoginStatus", status);
    }

    public static UserInfoViewModel getUserModel() {
        Object object = Bus.callData(null, "login/getUserModel");
        // Never returns null; an empty UserInfoViewModel stands in when the bus returns nothing.
        // safeGetUserModel differs only in the bus key it uses.
        return isBusRetObjectNotNull(object) ? (UserInfoViewModel) object : new UserInfoViewModel();
    }

    public static UserInfoViewModel safeGetUserModel() {
        Object object = Bus.callData(null, "login/safeGetUserModel");
        return isBusRetObjectNotNull(object) ? (UserInfoViewModel) object : new UserInfoViewModel();
    }

    public static void updateUserModel(UserInfoViewModel userModel) {
        Bus.callData(null, "login/updateUserModel", userModel);
    }

    /**
     * 更新userdata中key对应的值
     *
     * @param sessionKey
     * @param value
     */
    public static void updateLoginSession(String sessionKey, String value) {
        // All session writes go through this bus call. Reads of most keys come back through
        // getLoginSessionForKey.
        Bus.callData(null, "login/updateLoginSession", sessionKey, value);
    }
    
    /**
     * 得到uid
     *
     * @return
     */
    public static String getUserID() {
        return User.getUserID();
    }

    /**
     * 得到用户名
     *
     * @return
     */
    public static String getUserName() {
        return User.getUserName();
    }

    /**
     * 根据key值到userdata找到存放的值
     * @param sessionKey
     * @return
     */
    public static String getLoginSessionForKey(String sessionKey) {
    	String retObj = "";
    	// The match is case-insensitive. USER_ID and auth_ticket are answered from the current
    	// user model, not from what updateLoginSession stored. A null sessionKey throws
    	// NullPointerException.
    	if (sessionKey.equalsIgnoreCase(OPTION_USER_ID)) {
    		retObj = User.getUserID();
    	} else if (sessionKey.equalsIgnoreCase(OPTION_AUTH_TICKET)) {
    		retObj = User.getUserAuth();
    	} else {
    		Object object = Bus.callData(null, "login/getLoginSessionForKey",sessionKey);
    		// A null bus result becomes "". A non-String result would throw ClassCastException.
    		retObj = (String)(isBusRetObjectNotNull(object)?object:"");
    	}
    	return retObj;
    }

    /**
     * @Description: 第三方登录成功的标识记录
     */
    public static boolean isThirdLoginSuccess() {
        return isThirdLoginSuccess;
    }

    /**
     * @param isRouteSuccess void
     * @Description: 第三方登录成功的标识记录
     */
    public static void setThirdLoginSuccess(boolean isRouteSuccess) {
        isThirdLoginSuccess = isRouteSuccess;
    }

    /**
     * 是否已退出登录
     *
     * @return
     */
    public static boolean isLoginOut() {
        Object object = Bus.callData(null, "login/isLoginOut");
        // Defaults to true when the bus returns null, the opposite of isMemberLogin and
        // isNonMemberLogin, which default to false.
        return (boolean) (isBusRetObjectNotNull(object) ? object : true);
    }

 
    /**
     * 是否会员登录
     *
     * @return
     */
    public static boolean isMemberLogin() {
        Object object = Bus.callData(null, "login/isMemberLogin");
        return (boolean) (isBusRetObjectNotNull(object) ? object : false);
    }

    // /////////////////////////////////////////////Login Action //////////////////////////
    public static void loginAction(final CtripBaseActivity activity, Fragment fragment, String callbackTag, final OnLoginSucess onLoginSucess) {
        // Only a user who is already logged in as a member gets onLoginFinished, called
        // synchronously, so onLoginSucess must be non-null on this path. After the login screen,
        // the result instead reaches the activity's onActivityResult with LOGIN_TAG.
        if (CtripLoginManager.isMemberLogin()) {
            onLoginSucess.onLoginFinished();
        } else {
            // While auto-login is still running, only a non-cancelable progress dialog is shown
            // and the callback is not invoked; a null activity shows nothing.
            if (!CtripLoginManager.isAutoLoginFinish() && activity != null) {//生成自动登录动画
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, TAG_AUTO_LOGIN_PROCESS_DIALOG);
                String contextString = FoundationContextHolder.getApplication().getResources().getString(R.string.myctrip_tip_logining);
                builder.setBussinessCancleable(false).setDialogContext(contextString);
                // The dialog is tagged TAG_AUTO_LOGIN_PROCESS_DIALOG, and the fragment is passed
                // through to showDialogFragment.
                CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(),
                        builder.creat(), fragment, null);
            }
            else if (activity != null && !activity.isFinishing()) { //跳转到登录界面
                // Opens the login screen with LoginForUserInfoTag, the caller's callbackTag and
                // showMemberOrNot false. If the activity is finishing, nothing happens at all.
                CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(LoginForUserInfoTag, callbackTag);
                loginModelBuilder.setShowMemberOrNot(false);
                goLogin(loginModelBuilder.creat(), activity, LOGIN_TAG);
            }

        }
    }
    /**
     * 启动登录
     *
     * @param model
     * @param activity
     */
    public static void goLogin(CtripLoginModel model, Activity activity) {
        // Uses LOGIN_TAG as the request code.
        goLogin(model, activity, LOGIN_TAG);
    }

    public static void goLogin(CtripLoginModel model, Activity activity, int requestCode) {
        // A null model or activity returns silently, without starting anything.
        if (model == null || activity == null) {
            return;
        }

        // The login activity class comes from the bus. If it is null, no activity starts and the
        // caller gets no result.
        Class<?> loginActivityClazz = (Class<?>) Bus.callData(activity, "loginUI/getLoginActivity");

        if (loginActivityClazz != null) {
            Intent intent = new Intent(FoundationContextHolder.getApplication(), loginActivityClazz);
            Bundle bundle = new Bundle();
            // The builder itself is put into the Bundle, which works because LoginModelBuilder is
            // Serializable. The caller's class name is added under "ClassName".
            bundle.putSerializable(CtripLoginManager.LOGIN_BUILDER, model.builder);
            bundle.putString("ClassName", activity.getComponentName().getClassName());
            intent.putExtras(bundle);
            // The result comes back to this activity's onActivityResult with requestCode.
            activity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * 登录回调监听
     */
    public interface OnLoginSucess {
        void onLoginFinished();
    }

    /***********************************************AutoLoginListener*******************************************/

    /**
     * 注册自动登录回调
     *
     * @param changeListener
     */
    public static synchronized void registerAutoLoginChangeListener(AutoLoginChangeListener changeListener) {
        // Duplicates are not filtered. A listener added twice is notified twice in one round.
        autoLoginChangeListeners.add(changeListener);
    }

    /**
     * 发送自动登录改变消息
     *
     * @param result
     */
    public static void sendAutoLoginChangeMessage(boolean result) {
        // Listeners are called on a snapshot taken under the lock. A callback that registers or
        // unregisters listeners changes the real list, not the one being iterated, so iteration
        // cannot hit ConcurrentModificationException.
        ArrayList<AutoLoginChangeListener> list = new ArrayList<>();
        synchronized (CtripLoginManager.class) {
            list.addAll(autoLoginChangeListeners);
        }
        for (AutoLoginChangeListener autoLoginChangeListener : list) {
            autoLoginChangeListener.autoLoginFinish(result);
        }
        // Every notified listener is dropped after one notification; they must register again for the next
        // round.
        synchronized (CtripLoginManager.class) {
            // removeAll removes every element equal to one in the snapshot. A listener that
            // registers itself again during its own callback is therefore removed as well, along
            // with duplicate copies.
            autoLoginChangeListeners.removeAll(list);
        }
    }

    /**
     * 注销所有登录回调
     */
    public static synchronized void unregisterAutoLoginChangeListener() {
        // Drops every registered listener, including ones that have not been notified yet.
        autoLoginChangeListeners.clear();
    }

    /**
     * 注销指定的登录回调
     *
     * @param changeListener
     */
    public static synchronized void unregisterAutoLoginChangeListener(AutoLoginChangeListener changeListener) {
        // ArrayList.remove(Object) drops only the first equal entry, so a listener registered
        // twice stays once.
        autoLoginChangeListeners.remove(changeListener);
    }


    /**
     * static getter
     *
     * @return the aUTO_LOGIN_FINISH
     */
    public static boolean isAutoLoginFinish() {
        return AUTO_LOGIN_FINISH;
    }


    /**
     * static setter
     *
     * @param aUTO_LOGIN_FINISH the aUTO_LOGIN_FINISH to set
     */
    public static void setAutoLoginFinish(boolean aUTO_LOGIN_FINISH) {
        // Setting the flag does not notify listeners; sendAutoLoginChangeMessage has to be called
        // separately.
        AUTO_LOGIN_FINISH = aUTO_LOGIN_FINISH;
    }


    /**
     * if logged in (member or non-member), set the login cookie,
     * otherwise reset the user cookie
     */
    public static void checkToSetCookie() {
        // isNonMemberLogin is asked of the bus twice here. Both login kinds write the same ticket
        // cookie, and isNonUser tells them apart.
        if (isMemberLogin() || isNonMemberLogin()) {
            String auth = getLoginTicket();
            setLoginSuccessCookie(auth, isNonMemberLogin());
        } else {
            resetUserCookie();
        }
    }

    /**
     * Truth is the input Object is not Null
     *
     * @param object
     * @return boolean
     */
    private static boolean isBusRetObjectNotNull(Object object) {
        return object != null;
    }
    
    
    public static boolean isWechatWakeUp() {
        // True when WeChatUtil holds a WeChat mark for the Login business type.
        return WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Login);
    }

    /**
     * 是否非会员登录
     */
    public static boolean isNonMemberLogin() {
        // Defaults to false when the bus returns null; a non-Boolean result would throw at the
        // cast.
        Object object = Bus.callData(null, "login/isNonMemberLogin");
        return (boolean) (isBusRetObjectNotNull(object) ? object : false);
    }
    /**
     * Method used to set the login success cookie
     *
     * @param auth
     * @param isNoUser void
     */
    public static void setLoginSuccessCookie(String auth, boolean isNoUser) {
        // All three cookies go to getCookieDomain() with Path /. syncCookie runs once, after the
        // last of them.
        CtripCookieManager.instance().setCookie(getCookieDomain(), "_n_cid=" + ClientID.getClientID() + ";" + "Domain=" + getCookieDomain() + ";" + "Path = /");
        CtripCookieManager.instance().setCookie(getCookieDomain(), "cticket=" + auth + ";" + "Domain=" + getCookieDomain() + ";" + "Path = /");
        CtripCookieManager.instance().setCookie(getCookieDomain(), "isNonUser=" + isNoUser + ";" + "Domain=" + getCookieDomain() + ";" + "Path = /");
        CtripCookieManager.instance().syncCookie();
    }

    /**
     * Method used to reset user cookie when user logout
     *
     * @param
     * @return void
     */
    public static void resetUserCookie() {
        // Unlike clearLoginCookie, this keeps _n_cid set to the client ID and empties only cticket
        // and isNonUser.
        CtripCookieManager.instance().setCookie(getCookieDomain(), "_n_cid=" + ClientID.getClientID() + ";" + "Domain=" + getCookieDomain() + ";" + "Path = /");
        CtripCookieManager.instance().setCookie(getCookieDomain(), "cticket=" + ";" + "Domain=" + getCookieDomain() + ";" + "Path = /");
        CtripCookieManager.instance().setCookie(getCookieDomain(), "isNonUser=" + ";" + "Domain=" + getCookieDomain() + ";" + "Path = /");
        CtripCookieManager.instance().syncCookie();
    }

    /**
     * 清空cookie中登录相关参数
     */
    public static void clearLoginCookie() {
        // Empties all three cookies, including the client ID.
        CtripCookieManager.instance().setCookie(getCookieDomain(), "_n_cid=" + ";" + "Domain=" + getCookieDomain() + ";" + "Path = /");
        CtripCookieManager.instance().setCookie(getCookieDomain(), "cticket=" + ";" + "Domain=" + getCookieDomain() + ";" + "Path = /");
        CtripCookieManager.instance().setCookie(getCookieDomain(), "isNonUser=" + ";" + "Domain=" + getCookieDomain() + ";" + "Path = /");
        CtripCookieManager.instance().syncCookie();
    }

    public static String getCookieDomain() {
        // Production uses PRO_COOKIE_DOMAIN; every other environment uses FAT_COOKIE_DOMAIN.
        return Env.isProductEnv() ? PRO_COOKIE_DOMAIN : FAT_COOKIE_DOMAIN;
    }

    /**
     * Login outcome with three shapes: success with a login type, failure with an error code, or a
     * bare success. Fields that a constructor does not set keep Java defaults, such as errorCode 0
     * on the first constructor and loginType 0 on the other two.
     */
    public static class CtripLoginEvent {
        public boolean success;
        public String errMsg;
        public int errorCode;
        public int loginType;

        public CtripLoginEvent(boolean success, int loginType, String errMsg) {
            this.success = success;
            this.errMsg = errMsg;
            this.loginType = loginType;
        }


        /**
         * Always a failure, and loginType stays 0.
         */
        public CtripLoginEvent(int errorCode, String errMsg) {
            this.success = false;
            this.errMsg = errMsg;
            this.errorCode = errorCode;
        }

        public CtripLoginEvent() {
            this.success = true;
        }
    }

    /******************************* 国家编码获取 *****************************/
    public interface CountryCodeSelCallBack {
        /**
         * Receives the country code entry the user picked.
         */
        void onItemClick(GetCountryCode.CountryCodeInfoModel countryCodeResponse);
    }

    public static class QunaerResponse {
        public int statusCode;
        public String message;

        /**
         * The no-arg constructor below leaves statusCode at 0 and message null.
         */
        public QunaerResponse(int s, String msg) {
            statusCode = s;
            message = msg;
        }

        public QunaerResponse() {

        }
    }

    public interface QunaerBindCallback {
        void onResponse(QunaerResponse res);
    }

    public interface QunaerUnBindCallback {
        void onResponse(QunaerResponse res);
    }

    public static class ThirdResponse {
        public String accessStr;
        public String message;

        /**
         * accessStr and message are copied as given, with no validation.
         */
        public ThirdResponse(String accessStr, String msg) {
            this.accessStr = accessStr;
            this.message = msg;
        }
    }

    public interface ThirdCallback {
        void onResponse(ThirdResponse res);
    }

    public interface QunaerBindStatus {
        int SUCCESS = 200;
        /**
         * Status constants 200, 201 and 202; nothing in this class reads them.
         */
        int FAILED = 201;
        int CANCEL = 202;
    }
}
