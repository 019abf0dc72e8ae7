package ctrip.android.view.manager;

import android.support.v4.app.FragmentActivity;

import ctrip.android.login.manager.LoginUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;

/**
 * Opens the login module's pickers for screens outside the login screens.
 */
public class FragmentPreManager {
    public static final FragmentPreManager INSTANCE = new FragmentPreManager();

    public void selectCountryCode(FragmentActivity activity, GetCountryCode.CountryCodeInfoModel selectCountry,
                                  CtripLoginManager.CountryCodeSelCallBack callBack) {
        LoginUtil.getInstance().selectCountryCode(activity, selectCountry, callBack);
    }
}
