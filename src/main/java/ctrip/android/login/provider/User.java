/*
 * Answers who the current user is by querying the login module over Bus. A lazily created
 * singleton ICTUserInfoProvider reads ID, name and auth from the model given by the
 * login/safeGetUserModel call, and reads the member and non-member flags from their own bus calls.
 * The static helpers forward to that singleton, while getCachedUserModel and getCachedUserID read
 * the cached model instead. A null bus answer becomes an empty LoginUserInfoViewModel for the
 * model getters and false for the flag checks.
 */
package ctrip.android.login.provider;

import ctrip.android.bus.Bus;

/*
 * 获取用户信息
 */
public class User {
    private static UserInfoPrivder instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static UserInfoPrivder get() {
        if (instance == null) {
            instance = new UserInfoPrivder();
        }
        return instance;
    }

    private static class UserInfoPrivder implements CTUserInfoProvider.ICTUserInfoProvider {

        @Override
        public String getUserID() {
            LoginUserInfoViewModel user = getUserModel ();
            return user != null ? user.userID : "";
        }

        @Override
        public String getUserName() {
            LoginUserInfoViewModel user = getUserModel ();
            return user != null ? user.userName : "";
        }

        @Override
        public String getUserAuth() {
            LoginUserInfoViewModel user = getUserModel ();
            return user != null ? user.authentication : "";
        }

        @Override
        public boolean isMemberLogin() {
            Object isMemberLogin = Bus.callData (null, "login/isMemberLogin");
            // A null answer counts as not logged in; a non-null answer is cast to Boolean, so any
            // other type throws ClassCastException.
            return isMemberLogin != null && (Boolean) isMemberLogin;
        }

        @Override
        public boolean isNonMemberLogin() {
            Object isNonMemberLogin = Bus.callData (null, "login/isNonMemberLogin");
            return isNonMemberLogin != null && (Boolean) isNonMemberLogin;
        }
    }

    public static LoginUserInfoViewModel getUserModel() {
        Object object = Bus.callData (null, "login/safeGetUserModel");
        // The bus result is cast to LoginUserInfoViewModel; a null answer yields a fresh empty
        // model, so this method does not return null.
        return object != null ? (LoginUserInfoViewModel) object : new LoginUserInfoViewModel ();
    }

    public static LoginUserInfoViewModel getCachedUserModel() {
        // Same fallback as getUserModel, but reads the model kept by login/getCachedUserModel.
        Object object = Bus.callData (null, "login/getCachedUserModel");
        return object != null ? (LoginUserInfoViewModel) object : new LoginUserInfoViewModel ();
    }

    public static String getUserID(){
        return get().getUserID ();
    }

    public static String getCachedUserID(){
        LoginUserInfoViewModel object = getCachedUserModel ();
        return object != null ?  object.userID : "";
    }

    public static String getUserName() {
        return get().getUserName ();
    }

    public static String getUserAuth(){
        return get().getUserAuth ();
    }

    public static boolean isMemberLogin() {
        return get().isMemberLogin ();
    }

    public static boolean isNonMemberLogin() {
        return get().isNonMemberLogin ();
    }
}
