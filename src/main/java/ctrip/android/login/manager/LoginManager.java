/*
 * Reads and writes login state kept in two layers, an in-memory session cache and a persisted
 * preference store, both fetched from the application context on every call. Getters try the cache
 * first and on a miss load the persisted value and write it back; updaters write both layers.
 * Login status combines the cached user model's validity with the cache's status enum, and
 * safeGetUserModel rebuilds that state from the persisted encoded model when the cache has none
 * usable.
 */
package ctrip.android.login.manager;

import android.text.TextUtils;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.manager.LoginSharePrefs;
import ctrip.android.login.manager.LoginSessionCache;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

/**
 * Login Status and SessionCache Tools
 *
 */
public class LoginManager {

    private static LoginSharePrefs getSharePrefInstance()
    {
        return LoginSharePrefs.getInstance(FoundationContextHolder.getApplication());
    }

    private static LoginSessionCache getSessionCacheInstance() {
        return LoginSessionCache.getInstance(FoundationContextHolder.getApplication());
    }

    /**
     * Falls back to the persisted model when the cached one lacks a user id or authentication; a
     * successful decode marks auto-login, stores model and ticket and sets status 1, while a null
     * decode leaves the session untouched and returns null.
     */
    public static  LoginUserInfoViewModel safeGetUserModel() {
        LoginUserInfoViewModel loginUserInfoViewModel = getUserModel();
        if (loginUserInfoViewModel == null || TextUtils.isEmpty(loginUserInfoViewModel.userID) || TextUtils.isEmpty(loginUserInfoViewModel.authentication)) {
            LoginSharePrefs loginSharePrefs = LoginSharePrefs.getInstance(FoundationContextHolder.getApplication());
            String sesstionCacheUserModel = loginSharePrefs.getSessionValueForUserModel();
            // First creation of the singleton also resets the ticket-valid flag to true.
            LoginUtil.getInstance();
            loginUserInfoViewModel = LoginUtil.DecodeUserModel(sesstionCacheUserModel);
            if (loginUserInfoViewModel != null) {
                LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
                CtripLoginManager.updateUserModel(loginUserInfoViewModel);
                LoginManager.updateLoginSession("auth_ticket", loginUserInfoViewModel.authentication);
                CtripLoginManager.updateLoginStatus(1);
            }
        }
        return loginUserInfoViewModel;
    }

    /**
     * The status enum is not consulted here, only the cached model's fields.
     */
    private static boolean isValidUserInfo() {
        LoginUserInfoViewModel loginUserInfoViewModel = LoginManager.getCachedUserModel();
        return loginUserInfoViewModel != null && !TextUtils.isEmpty(loginUserInfoViewModel.userID) &&
                !TextUtils.isEmpty(loginUserInfoViewModel.authentication);
    }

    /**
     * Both conditions must hold, so a valid model with LogOUT status, or an invalid model with a
     * member status, counts as none of logged out, member or non-member.
     */
    public static boolean isLoginOut() {
        return !isValidUserInfo() && getSessionCacheInstance().getLoginStatus() == LoginSessionCache.LoginStatusEnum.LogOUT;
    }

    public static boolean isMemberLogin() {
        return isValidUserInfo() && getSessionCacheInstance().getLoginStatus() == LoginSessionCache.LoginStatusEnum.MemberLogin;
    }

    public static boolean isNonMemberLogin() {
        return isValidUserInfo() && getSessionCacheInstance()
                .getLoginStatus() == LoginSessionCache.LoginStatusEnum.NonMemberLogin;
    }

    /**
     * Unlike getCachedUserModel, yields null whenever isLoginOut is true.
     */
    public static LoginUserInfoViewModel getUserModel() {
        return isLoginOut() ? null
                : LoginUtil.convertInstanceOfObject(
                        getSessionCacheInstance().get("OPTION_USERMODEL_CACHE"), LoginUserInfoViewModel.class);
    }

    public static LoginUserInfoViewModel getCachedUserModel() {
        return LoginUtil
                .convertInstanceOfObject(getSessionCacheInstance().get("OPTION_USERMODEL_CACHE"),
                        LoginUserInfoViewModel.class);
    }

    /**
     * A miss copies the persisted ticket into the cache even when it is empty too, so the next
     * call reads the preferences again.
     */
    public static String getLoginTicket() {
        String resultStr = (String) getSessionCacheInstance().get("auth_ticket");

        if (StringUtil.emptyOrNull(resultStr)) {
            resultStr = getSharePrefInstance().getSessionValueForTicket();
            getSessionCacheInstance().put("auth_ticket", resultStr);
        }
        return resultStr;
    }

    public static void updateLoginTicket(String userTicket) {
        getSessionCacheInstance().put("auth_ticket", userTicket);
        getSharePrefInstance().setSession("auth_ticket", userTicket);
    }

    /**
     * 0 maps to LogOUT, 1 to MemberLogin, 2 to NonMemberLogin; any other value leaves the status
     * unchanged.
     */
    public static void updateLoginStatus(int loginStatus) {
        switch (loginStatus) {
            case 0:
                getSessionCacheInstance().setLoginStatus(LoginSessionCache.LoginStatusEnum.LogOUT);
                break;
            case 1:
                getSessionCacheInstance().setLoginStatus(LoginSessionCache.LoginStatusEnum.MemberLogin);
                break;
            case 2:
                getSessionCacheInstance().setLoginStatus(LoginSessionCache.LoginStatusEnum.NonMemberLogin);
                break;
        }
    }

    /**
     * The argument must be non-null because clone() is called on it.
     */
    public static void updateUserModel(LoginUserInfoViewModel loginUserInfoViewModel) {

        LoginUserInfoViewModel loginUserModel = loginUserInfoViewModel.clone();
        getSessionCacheInstance().remove("OPTION_USERMODEL_CACHE");
        getSessionCacheInstance().put("OPTION_USERMODEL_CACHE", loginUserModel);
    }

    /**
     * Keys match case-insensitively. For the user-model key the cache changes only when the value
     * is empty, and then the entry becomes null; a non-empty value reaches the preferences only.
     * Example: logOut passes an empty model value, so the cached model turns null and
     * isValidUserInfo becomes false.
     */
    public static void updateLoginSession(String key, String value) {
        if (!"OPTION_USERMODEL_CACHE".equalsIgnoreCase(key)) {
            getSessionCacheInstance().put(key, value);
        } else if (TextUtils.isEmpty(value) && "OPTION_USERMODEL_CACHE".equalsIgnoreCase(key)) {
            getSessionCacheInstance().put(key, null);
        }
        getSharePrefInstance().setSession(key, value);
    }

    /**
     * A non-String cache entry counts as a miss and is replaced by the persisted value, possibly
     * empty.
     */
    public static String getLoginSessionForKey(String key) {
        String resultStr = LoginUtil
                .convertInstanceOfObject(getSessionCacheInstance().get(key), String.class);
        if(StringUtil.emptyOrNull(resultStr)){
            resultStr = getSharePrefInstance().getSessionValueForKey(key);
            getSessionCacheInstance().put(key, resultStr);
        }
        return resultStr;
    }

    /**
     * Ticket, user model and status are left unchanged.
     */
    public static void clearLoginSession(){
        updateLoginSession("USER_ACCOUNT_NAME", "");
        updateLoginSession("USER_ID", "");
        updateLoginSession("USER_PWD", "");
        updateLoginSession("IS_OVERSEAS", "");
        updateLoginSession("IS_AUTO_LOGIN", "");
        updateLoginSession("IS_SAVE_USER_PWD", "");
        updateLoginSession("IS_SAVE_USER_ID", "");
    }
}
