package ctrip.android.login.provider;

import ctrip.business.login.UserInfoViewModel;
import ctrip.foundation.util.LogUtil;

/**
 * The login module's user model: the app's UserInfoViewModel with the fields the login services add.
 */
public class LoginUserInfoViewModel extends UserInfoViewModel {

    public int creditScire;

    public boolean isCommendable = false;

    public String url = "";

    public String creditScireURL = "";

    @Override
    public LoginUserInfoViewModel clone() {
        // Returns null when super.clone throws. The exception is only logged, so callers must
        // check for null.
        LoginUserInfoViewModel user = null;
        try {
            user = (LoginUserInfoViewModel) super.clone();
        } catch (Exception e) {

            LogUtil.d("Exception", e);
        }

        return user;
    }

}
