/*
 * Exposes login and user-info actions to React Native by forwarding them to the login module
 * through Bus calls and to the SOTP server manager. userLogin, fastLogin and regularLogin park the
 * caller's callback and function name in one shared slot. onEvent for CtripLoginEvent, registered
 * in the constructor, answers that slot with a success map and user info or with a cancel failure,
 * then clears it. getUserInfo, sendGetVerifyCode and nonMemberUserLogin answer their callbacks
 * directly without using the slot.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5.plugin.H5UserPlugin;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CRNUserPlugin implements CRNPlugin {

    /**
     * Single pending-login slot shared by the three login methods; a new login call overwrites a
     * pending one.
     */
    private Callback loginCallBack = null;
    /**
     * Echoed into the success or failure map built in onEvent, so the reply names the method that
     * started the login.
     */
    private String loginFunctionName = null;

    public CRNUserPlugin() {
        CtripEventBus.register(this);
    }

    @Override
    public String getPluginName() {
        return "User";
    }

    @CRNPluginMethod("userLogin")
    public void userLogin(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        // An already logged-in member is answered at once with a success map and the current user
        // info, and no login screen is opened.
        boolean hasLogin = CtripLoginManager.isMemberLogin();
        if (hasLogin) {
            if (callback != null) {
                WritableNativeMap sMap = CRNPluginManager.buildSuccessMap(function);
                callback.invoke(sMap, getUserInfo());
            }
        } else {
            // user not login ,should show member login view
            loginCallBack = callback;
            loginFunctionName = function;
            // Defaults apply when a param read throws: tag 2 and isNonMemberOrder false. Example:
            // showNonMember false and isNonMemberOrder true give tag 1 and true. If showNonMember
            // is true but the second read throws, the tag is 2 and isNonMemberOrder stays false.
            int showNonMemberTag = 2;
            boolean isNonMemberOrder = false;
            try{
                if (param.getBoolean("showNonMember")) {
                    showNonMemberTag = 2;
                } else {
                    showNonMemberTag = 1;
                }
                isNonMemberOrder = param.getBoolean("isNonMemberOrder");
            } catch (Exception e){
                LogUtil.e("get login params error", e);
            }
            final boolean isNonMemberOrderFinal = isNonMemberOrder;
            final int showNonMemberTagFinal = showNonMemberTag;
            // The jump runs on the posted runnable against the application's current activity
            // rather than the passed one; its outcome comes back only through onEvent.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, CtripBaseApplication.getInstance().getCurrentActivity(),
                            isNonMemberOrderFinal,
                            showNonMemberTagFinal);
                }
            });
        }
    }

    @CRNPluginMethod("getUserInfo")
    public void getUserInfo(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        WritableNativeMap sMap = CRNPluginManager.buildSuccessMap(function);
        // Answers synchronously; the second argument is null when getUserInfo fails to convert the
        // user JSON.
        callback.invoke(sMap, getUserInfo());
    }

    /**
     * use phone number and code to fast login
     * @param activity
     * @param function
     * @param param
     * @param callback
     */
    @CRNPluginMethod("fastLogin")
    public void fastLogin(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        loginCallBack = callback;
        loginFunctionName = function;
        String phone = param.getString("phone");
        String code = param.getString("code");
        // The Bus return value is ignored here, so the outcome reaches React Native only through
        // the login event handled in onEvent.
        Bus.callData(activity, "login/sendFastLogin", phone, code);
    }

    /**
     * use normal account login
     * @param activity
     * @param function
     * @param param
     * @param callback
     */
    @CRNPluginMethod("regularLogin")
    public void regularLogin(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        loginCallBack = callback;
        loginFunctionName = function;
        String uid = param.getString("username");
        String passwd = param.getString("password");
        // Here the callback is invoked from the server response as well as kept for onEvent; the
        // path that answers first clears the slot, so it is invoked once.
        SenderResultModel senderResultModel = (SenderResultModel) Bus.callData(activity, "login/sendLogin",
                uid, passwd, false);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        CtripBussinessExchangeModel mBussinessModel = builder.create();
        mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                super.bussinessSuccess(token, responseModel, isGoback);
                // Identity check: if another login call has replaced the slot in the meantime,
                // this reply does not invoke the callback. This path sends only a code map, unlike
                // onEvent's success map plus user info.
                if (loginCallBack == callback) {
                    loginCallBack = null;
                    callback.invoke(handleResult(true));
                }
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                super.bussinessFail(token, responseModel, isGoback);
                if (loginCallBack == callback) {
                    loginCallBack = null;
                    callback.invoke(handleResult(false));
                }
            }
        });
        CtripServerManager.getTargetNow(mBussinessModel, null, null);
    }

    /**
     * Builds the reply used by the server-driven paths: code 0 for success, 1 for failure, plus a
     * domain string. Example: handleResult(false) gives code 1 and an empty domain.
     */
    private WritableNativeMap handleResult(boolean success, String domain) {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("code", success ? 0 : 1);
        map.putString("domain", domain);
        return map;
    }

    private WritableNativeMap handleResult(boolean success) {
        return handleResult(success, "");
    }

    /**
     * send message verify code
     * @param activity
     * @param function
     * @param param
     * @param callback
     */
    @CRNPluginMethod("sendGetVerifyCode")
    public void sendGetVerifyCode(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        String phone = param.getString("phone");
        // The request model comes back synchronously from the login module; the server reply then
        // invokes the callback on success or failure without touching the login slot.
        SenderResultModel senderResultModel = (SenderResultModel) Bus.callData(activity,
                "login/sendGetVerifyCode", phone, 200, false);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        CtripBussinessExchangeModel mBussinessModel = builder.create();
        mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                super.bussinessSuccess(token, responseModel, isGoback);
                callback.invoke(handleResult(true));
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                super.bussinessFail(token, responseModel, isGoback);
                callback.invoke(handleResult(false));
            }
        });
        CtripServerManager.getTargetNow(mBussinessModel, null, null);
    }

    @CRNPluginMethod("nonMemberUserLogin")
    public void nonMemberUserLogin(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        // Checks the non-member session, not the member check used in userLogin; an existing
        // non-member session is answered with success and user info.
        boolean hasLogin = CtripLoginManager.isNonMemberLogin();
        if (hasLogin) {
            if (callback != null) {
                callback.invoke(CRNPluginManager.buildSuccessMap(function), getUserInfo());
            }
            return;
        }
        Object obj = Bus.callData(null, "login/sendNonMemberLogin");
        // Only a SenderResultModel result reaches the callback; any other return, including null,
        // sends no reply.
        if (obj != null && obj instanceof SenderResultModel) {
            WritableNativeMap nativeMap = null;
            try {
                SenderResultModel resultModel = (SenderResultModel) obj;
                // The model becomes a React map through a fastjson round trip: serialize to a
                // string, parse it to a JSONObject, then convert. If a step throws or the string
                // is empty, the callback still gets a success map, with null as the second
                // argument.
                String resultStr = JSON.toJSONString(resultModel);
                if (!StringUtil.isEmpty(resultStr)) {
                    JSONObject resultJSON = JSON.parseObject(resultStr);
                    nativeMap = ReactNativeJson.convertJsonToMap(resultJSON);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.invoke(CRNPluginManager.buildSuccessMap(function), nativeMap);
        }
    }


    /**
     * Listen CtripLoginEvent event
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CtripLoginManager.CtripLoginEvent event) {
        // Runs on the main thread. loginCallBack is cleared afterwards, so a later login event
        // does not invoke the same callback again.
        if (event.success) {
            if (loginCallBack != null) {
                WritableNativeMap sMap = CRNPluginManager.buildSuccessMap(loginFunctionName);
                loginCallBack.invoke(sMap, getUserInfo());
            }
        } else {
            if (loginCallBack != null) {
                // A failed event is always reported as code 1 with the message "cancel login",
                // whatever made the login fail.
                WritableNativeMap sMap = CRNPluginManager.buildFailedMap(1, loginFunctionName, "cancel login");
                loginCallBack.invoke(sMap);
            }
        }
        loginCallBack = null;
    }

    /**
     * Get current user info as a native map
     * @return
     */
    private WritableNativeMap getUserInfo() {
        // Reads the user info JSON from the H5 plugin and converts it; a conversion exception is
        // printed and null is returned, and callers pass that null on to React Native.
        org.json.JSONObject userJsn = H5UserPlugin.getUserInfo();
        WritableNativeMap nativeMap = null;
        try{
            nativeMap = ReactNativeJson.convertJsonToMap(userJsn);
        } catch (Exception e){
            e.printStackTrace();
        }

        return nativeMap;
    }
}
