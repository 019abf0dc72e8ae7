package ctrip.android.login;

import org.json.JSONObject;

import ctrip.android.bus.Bus;
import ctrip.android.login.provider.LoginUserInfoViewModel;

/**
 * The login module's name for ctrip.business.login.CtripLoginManager: the same manager, whose user
 * model is the login module's LoginUserInfoViewModel, plus the callbacks of the login Bus calls.
 */
public class CtripLoginManager extends ctrip.business.login.CtripLoginManager {

    /**
     * Null when the login module holds no user model (logged out).
     */
    public static LoginUserInfoViewModel getUserModel() {
        Object object = Bus.callData(null, "login/getUserModel");
        return object instanceof LoginUserInfoViewModel ? (LoginUserInfoViewModel) object : null;
    }

    public interface CheckRealNameCallBack {
        void onCheckResult(int resultCode, String resultMsg);
    }

    public interface BindWechatCallBack {
        void onResponse(int code, String message);
    }

    public interface WechatUserInfoCallBack {
        void onResponse(JSONObject jsonObject);
    }
}
