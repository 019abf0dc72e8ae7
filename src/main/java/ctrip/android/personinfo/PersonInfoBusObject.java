/*
 * Receives bus data actions for the person-info module and dispatches them by action string.
 * Command execution goes to the BusinessPersonInfo singleton, and its result is returned. The
 * other recognised actions go to the PersonInfoBusActionProxy created with this object, or
 * straight to the address manager, and return null. Asynchronous and URL jobs are accepted but do
 * nothing.
 */
package ctrip.android.personinfo;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.business.BusinessRequestEntity;
import ctrip.foundation.util.StringUtil;

public class PersonInfoBusObject extends BusObject {
    /**
     * Matched case-insensitively. Every other action key is matched exactly through
     * StringUtil.equals.
     */
    private final static String EXEC_COMMAND = "personinfo/ExecCommand";
    private final static String CLOSE_INVOICE_TITLE_FRAGMENT = "personinfo/close_invoice_title";
    private final static String USER_INFO_GET_USER_ACCOUNT_INFO = "personinfo/user_info_get_user_account";
    private final static String ADDRESS_LOADING_STATE = "personinfo/" + "address_loading_state";
    private final static String PERSON_LOADING_STATE = "personinfo/" + "person_loading_state";
    private final static String USER_INFO_LOADING_STATE = "personinfo/" + "user_info_loading_state";
    private final static String LOGOUT_ACTION = "personinfo/" + "logout_action";
    private final static String PASSENGER_DOWNLOAD_PASSENGER = "personinfo/" + "download_passenger";
    private final static String ADDRESS_SEND_GET_GANTON_DATA = "personinfo/" + "address_send_get_ganton_data";
    private final static String ADDRESS_DOWNLOAD = "personinfo/" + "address_download";
    private final static String PERSON_DOWNLOAD = "personinfo/" + "person_download";
    private final static String PERSON_SLELECT_COUNTRY_CODE = "personinfo/" + "selectCountryCode";

    /**
     * One proxy per bus object. The proxy has no fields, so it holds no state of its own.
     */
    private PersonInfoBusActionProxy personInfoBusActionProxy;

    public PersonInfoBusObject(String host) {
        super(host);
        personInfoBusActionProxy = new PersonInfoBusActionProxy();
    }

    @Override
    public void onBundleCreate() {

    }

    @Override
    public Object doDataJob(Context context, String action, Object... params) {
        Object result = null;
        if (EXEC_COMMAND.equalsIgnoreCase(action)) {
            // The first param must be a BusinessRequestEntity, or the cast throws. Missing params
            // pass null on to execCommand.
            Object request = params != null && params.length > 0 ? params[0] : null;
            result = BusinessPersonInfo.getInstance().execCommand((BusinessRequestEntity) request);
        } else if (StringUtil.equals(CLOSE_INVOICE_TITLE_FRAGMENT, action)) {
            personInfoBusActionProxy.syncSelectInviceFragment(context, params);
        } else if (StringUtil.equals(action, ADDRESS_LOADING_STATE)) {
            personInfoBusActionProxy.addressLoadingState(params);
        } else if (StringUtil.equals(action, PERSON_LOADING_STATE)) {
            personInfoBusActionProxy.personLoadingState(params);
        } else if (StringUtil.equals(action, LOGOUT_ACTION)) {
            personInfoBusActionProxy.actionLogout();
        } else if (StringUtil.equals(action, PASSENGER_DOWNLOAD_PASSENGER)) {
            personInfoBusActionProxy.downloadPassenger(params);
        } else if (StringUtil.equals(action, ADDRESS_SEND_GET_GANTON_DATA)) {
            // Params are ignored for this action.
            CtripAddressManager.getInstance().sendGetCantonData();
        } else if (StringUtil.equals(action, ADDRESS_DOWNLOAD)) {
            personInfoBusActionProxy.downloadAddress(params);
        } else if (StringUtil.equals(action, PERSON_DOWNLOAD)) {
            personInfoBusActionProxy.downloadPerson(params);
        } else if (StringUtil.equals(action, USER_INFO_LOADING_STATE)) {
            personInfoBusActionProxy.userInfoLoadingState(params);
        }
        return result;
    }

    /**
     * Ignores its listener, so a caller waiting on an async result is never called back from here.
     */
    @Override
    public void doAsyncDataJob(Context context, String actionKey, AsyncCallResultListener resultListener,
                               Object... params) {

    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener resultListener) {

    }

}
