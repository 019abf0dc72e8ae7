package ctrip.android.login;

import ctrip.android.bus.Bus;
import ctrip.android.login.provider.LoginUserInfoViewModel;

/**
 * Login state for callers outside the login screens, asked of the login module through its Bus
 * host "login" (LoginBusObject). When the login module is absent, the Bus answers null: no
 * session value, no ticket, no user and not logged in.
 */
public class CtripLoginManager {

    public static String getLoginSessionForKey(String key) {
        Object value = Bus.callData(null, "login/getLoginSessionForKey", key);
        return value instanceof String ? (String) value : null;
    }

    public static String getLoginTicket() {
        Object value = Bus.callData(null, "login/getLoginTicket");
        return value instanceof String ? (String) value : null;
    }

    /**
     * Null when logged out.
     */
    public static LoginUserInfoViewModel getUserModel() {
        Object value = Bus.callData(null, "login/getUserModel");
        return value instanceof LoginUserInfoViewModel ? (LoginUserInfoViewModel) value : null;
    }

    public static boolean isMemberLogin() {
        Object value = Bus.callData(null, "login/isMemberLogin");
        return value instanceof Boolean && (Boolean) value;
    }
}
