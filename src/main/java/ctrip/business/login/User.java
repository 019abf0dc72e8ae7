/*
 * Static readers for the current user, backed by the Bus. getUserModel and getCachedUserModel
 * never return null because they fall back to an empty UserInfoViewModel. The ID, name and ticket
 * getters read fields from those models, and the login checks return false when the bus gives
 * nothing.
 */
package ctrip.business.login;

import ctrip.android.bus.Bus;

/**
 * @Description This class use as a dispatcher to get user info
 */
public class User {

    /**
     * 获取UserInfoViewModel
     *
     * @return UserInfoViewModel
     */
    public static UserInfoViewModel getUserModel() {
        Object object = Bus.callData(null, "login/safeGetUserModel");
        // Uses the same "login/safeGetUserModel" key as CtripLoginManager.safeGetUserModel, and
        // never returns null.
        return object != null ? (UserInfoViewModel) object : new UserInfoViewModel();
    }

    /**
     * 获取缓存的UserModel
     *
     * @return UserInfoViewModel
     */
    public static UserInfoViewModel getCachedUserModel() {
        Object object = Bus.callData(null, "login/getCachedUserModel");
        // The cached model comes from a separate bus key and can differ from the current one.
        return object != null ? (UserInfoViewModel) object : new UserInfoViewModel();
    }

    /**
     * 得到会员ID
     *
     * @return
     */
    public static String getUserID() {
        String ret;
        UserInfoViewModel userInfoViewModel = getUserModel();
        // getUserModel never returns null, so this always reads userID.
        if (userInfoViewModel != null) {
            ret = userInfoViewModel.userID;
        } else {
            ret = "";
        }
        return ret;
    }

    /**
     * 得到缓存的会员ID
     *
     * @return
     */
    public static String getCachedUserID() {
        String ret;
        UserInfoViewModel userInfoViewModel = getCachedUserModel();
        // Reads the ID from the cached model, not the current one.
        if (userInfoViewModel != null) {
            ret = userInfoViewModel.userID;
        } else {
            ret = "";
        }
        return ret;
    }

    /**
     * 得到用户名
     *
     * @return
     */
    public static String getUserName() {
        String ret;
        UserInfoViewModel userInfoViewModel = getUserModel();
        if (userInfoViewModel != null) {
            ret = userInfoViewModel.userName;
        } else {
            ret = "";
        }
        return ret;
    }

    /**
     * 得到用户认证ticket
     *
     * @return
     */
    public static String getUserAuth() {
        String ret;
        UserInfoViewModel userInfoViewModel = getUserModel();
        if (userInfoViewModel != null) {
            // This ticket is what CtripLoginManager.getLoginTicket returns and what
            // checkToSetCookie writes as cticket.
            ret = userInfoViewModel.authentication;
        } else {
            ret = "";
        }
        return ret;
    }

    /**
     * 是否会员登陆
     *
     * @return
     */
    public static boolean isMemberLogin() {
        Object object = Bus.callData(null, "login/isMemberLogin");
        // A null bus result gives false; a non-Boolean result would throw ClassCastException.
        return object != null ? ((Boolean) object).booleanValue() : false;
    }

    /**
     * 是否非会员登陆
     *
     * @return
     */
    public static boolean isNonMemberLogin() {
        Object object = Bus.callData(null, "login/isNonMemberLogin");
        return object != null ? ((Boolean) object).booleanValue() : false;
    }
}
