/*
 * Bridges the app's login system to React Native: logout, member and non-member login, fast and
 * regular login, verification codes and user info. Login-type requests park their JS callback in
 * the shared loginCallBack field, and each new request replaces it, so only the latest is
 * answered. A stored callback is answered by whichever comes first: the request's business
 * listener, checked by identity, or a CtripLoginEvent delivered to onEvent. The field is cleared
 * before invoking, so the callback fires once.
 */
package com.ctrip.izuche.reactnative.plugin;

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
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.view.h5.plugin.H5UserPlugin;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZCUserPlugin implements CRNPlugin {

    public ZCUserPlugin() {
        super();
        // This registration is what lets onEvent receive login events; fastLogin and getPassword
        // callbacks are answered only through that path.
        CtripEventBus.register(this);
    }

    @Override
    public String getPluginName() {
        return "ZCUser";
    }

    /**
     * 用户登出
     * @param activity
     * @param functionName
     * @param params
     * @param callback
     */
    @CRNPluginMethod("userLogout")
    public void userLogout(Activity activity, String functionName, ReadableMap params, final Callback callback) {
        // When isLoginOut is true the logout bus calls are skipped; either way the callback gets a
        // success map.
        boolean isGuest = CtripLoginManager.isLoginOut();
        if (isGuest) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(functionName));
        } else {
            Bus.callData(null, "login/logOut");
            Bus.callData(null, "call/logoutAgora");
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(functionName));
        }
    }

    /**
     * 保存登录结果回调
     */
    private Callback loginCallBack = null;
    private String loginFunctionName = null;

    /**
     * 用户登录
     *
     * @param activity
     * @param functionName
     * @param params
     * @param callback
     */
    @CRNPluginMethod("userLogin")
    public void userLogin(Activity activity, final String functionName, ReadableMap params, final Callback callback){
        boolean hasLogin = CtripLoginManager.isMemberLogin();
        // Already logged in: answers at once with two arguments, the success map and the user info
        // map, unlike the single-map replies of the network and event paths.
        if(hasLogin){
            if(null != callback){
                WritableNativeMap sMap = CRNPluginManager.buildSuccessMap(functionName);
                callback.invoke(sMap, getUserInfo());
            }
        }else{
            // Stored before sending so that onEvent can also answer this request.
            loginCallBack = callback;
            loginFunctionName = functionName;

            String uid = "13800000000";
            String passwd = "PASSWORD_PLACEHOLDER";
            // Builds the request through the login/sendLogin bus route and wraps it in a business
            // exchange model that getTargetNow sends below.
            SenderResultModel senderResultModel = (SenderResultModel) Bus.callData(activity,"login/sendLogin", uid, passwd, false);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
                public void bussinessSuccess(String errorMsg, ResponseModel returnValue, boolean isGoback) {
                    super.bussinessSuccess(errorMsg, returnValue, isGoback);
                    // Answers only if this request is still the pending one; a newer request or
                    // onEvent will have replaced or cleared the field, and clearing it first keeps
                    // the callback from firing twice.
                    if (loginCallBack == callback) {
                        loginCallBack = null;
                        callback.invoke(handleSuccessResult());
                    }
                }

                public void bussinessFail(String errorMsg, ResponseModel returnValue, boolean isGoback) {
                    super.bussinessFail(errorMsg, returnValue, isGoback);
                    // The failure reply carries the server error code and error info as code and
                    // domain, under the same identity check as success.
                    if (loginCallBack == callback) {
                        loginCallBack = null;
                        callback.invoke(handleResult(returnValue.getErrorCode(), returnValue.getErrorInfo()));
                    }
                }
            });
            // Sends the request; the reply arrives later through the listener above.
            CtripServerManager.getTargetNow(mBussinessModel, null, null);
        }
    }

    /**
     * 获取用户信息
     *
     * @param activity
     * @param functionName
     * @param params
     * @param callback
     */
    @CRNPluginMethod("getUserInfo")
    public void getUserInfo(Activity activity, final String functionName, ReadableMap params, final Callback callback){
        // Answers immediately with the success map and the current user info, which is null if
        // conversion failed.
        WritableNativeMap sMap = CRNPluginManager.buildSuccessMap(functionName);
        callback.invoke(sMap, getUserInfo());
    }

    /**
     * 获取免密登录密码
     * @param activity
     * @param functionName
     * @param params
     * @param callback
     */
    @CRNPluginMethod("getPassword")
    public void getPassword(Activity activity, final String functionName, ReadableMap params, final Callback callback){
        // Nothing in this method invokes the callback; it is answered only when onEvent receives a
        // login event while the callback is still stored.
        loginCallBack = callback;
        loginFunctionName = functionName;

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // The bus call gets the application's current activity, not the activity passed
                // in.
                Bus.asyncCallData(null, "login/get_password", null, CtripBaseApplication.getInstance().getCurrentActivity());
            }
        });
    }

    /**
     * 快速登录
     *
     * @param activity
     * @param functionName
     * @param params
     * @param callback
     */
    @CRNPluginMethod("fastLogin")
    public void fastLogin(Activity activity, String functionName, ReadableMap params, final Callback callback){
        // As with getPassword, the stored callback is answered only through onEvent.
        loginCallBack = callback;
        loginFunctionName = functionName;

        // phone and code are read from params and passed unchanged to the login/sendFastLogin bus
        // route.
        String phone = params.getString("phone");
        String code = params.getString("code");

        Bus.callData(activity, "login/sendFastLogin", phone, code);
    }

    /**
     * 正常登录
     *
     * @param activity
     * @param functionName
     * @param params
     * @param callback
     */
    @CRNPluginMethod("regularLogin")
    public void regularLogin(Activity activity, String functionName, ReadableMap params, final Callback callback){
        // Same flow as the not-logged-in branch of userLogin, but username and password come from
        // params; the listener below or onEvent answers, whichever comes first.
        loginCallBack = callback;
        loginFunctionName = functionName;

        String uid = params.getString("username");
        String passwd = params.getString("password");

        SenderResultModel senderResultModel = (SenderResultModel) Bus.callData(activity,"login/sendLogin", uid, passwd, false);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        CtripBussinessExchangeModel mBussinessModel = builder.create();
        mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
            public void bussinessSuccess(String errorMsg, ResponseModel returnValue, boolean isGoback) {
                super.bussinessSuccess(errorMsg, returnValue, isGoback);
                if (loginCallBack == callback) {
                    loginCallBack = null;
                    callback.invoke(handleSuccessResult());
                }
            }

            public void bussinessFail(String errorMsg, ResponseModel returnValue, boolean isGoback) {
                super.bussinessFail(errorMsg, returnValue, isGoback);
                if (loginCallBack == callback) {
                    loginCallBack = null;
                    callback.invoke(handleResult(returnValue.getErrorCode(), returnValue.getErrorInfo()));
                }
            }
        });
        CtripServerManager.getTargetNow(mBussinessModel, null, null);
    }


    /**
     * 处理用户返回的错误信息
     * @param errorCode
     * @param domain
     * @return
     */
    private WritableNativeMap handleResult(int errorCode, String domain){
        // Reply shape shared by all login replies: code holds the error code and domain holds its
        // message.
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("code", errorCode);
        map.putString("domain", domain);
        return map;
    }

    /**
     * 处理登录成功错误信息
     */
    private WritableNativeMap handleSuccessResult() {
        // Success is code 0 with an empty domain.
        return handleResult(0, "");
    }

    /**
     * 获取手机验证码
     *
     * @param activity
     * @param functionName
     * @param params
     * @param callback
     */
    @CRNPluginMethod("sendGetVerifyCode")
    public void sendGetVerifyCode(Activity activity, String functionName, ReadableMap params, final Callback callback){
        // Leaves loginCallBack alone, so it neither replaces a pending login nor is affected by
        // one; its callback is answered directly on each outcome.
        String phone = params.getString("phone");

        // The phone, the value 200 and false are passed to the login/sendGetVerifyCode bus route
        // as given.
        SenderResultModel senderResultModel = (SenderResultModel) Bus.callData(activity, "login/sendGetVerifyCode", phone, 200, false);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        CtripBussinessExchangeModel mBussinessModel = builder.create();
        mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
            public void bussinessSuccess(String errorMsg, ResponseModel returnValue, boolean isGoback) {
                super.bussinessSuccess(errorMsg, returnValue, isGoback);
                callback.invoke(handleSuccessResult());
            }

            public void bussinessFail(String errorMsg, ResponseModel returnValue, boolean isGoback) {
                super.bussinessFail(errorMsg, returnValue, isGoback);
                callback.invoke(handleResult(returnValue.getErrorCode(), returnValue.getErrorInfo()));
            }
        });
        CtripServerManager.getTargetNow(mBussinessModel, null, null);
    }

    /**
     * 非会员登录
     *
     * @param activity
     * @param functionName
     * @param params
     * @param callback
     */
    @CRNPluginMethod("nonMemberUserLogin")
    public void nonMemberUserLogin(Activity activity, final String functionName, ReadableMap params, final Callback callback){
        // Checks for a non-member session, not a member one; an existing session answers with the
        // success map and the user info.
        boolean hasLogin = CtripLoginManager.isNonMemberLogin();
        if(hasLogin){
            if(null != callback){
                callback.invoke(CRNPluginManager.buildSuccessMap(functionName), getUserInfo());
            }
        }else{
            // If the bus returns anything other than a SenderResultModel, including null, no
            // callback is made.
            Object obj = Bus.callData(null, "login/sendNonMemberLogin");
            if(null != obj && obj instanceof SenderResultModel){
                WritableNativeMap nativeMap = null;
                try {
                    SenderResultModel resultModel = (SenderResultModel)obj;
                    // The model is serialized with fastjson and parsed back into a JSONObject so
                    // ReactNativeJson can turn it into a map. Any exception leaves nativeMap null,
                    // and the success map is still sent with it.
                    String resultStr = JSON.toJSONString(resultModel);
                    if (!StringUtil.isEmpty(resultStr)) {
                        JSONObject resultJSON = JSON.parseObject(resultStr);
                        nativeMap = ReactNativeJson.convertJsonToMap(resultJSON);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.invoke(CRNPluginManager.buildSuccessMap(functionName), nativeMap);
            }
        }
    }

    /**
     * Runs on the main thread. It takes and clears the pending callback before invoking it, so a
     * business listener that arrives later finds a mismatch and stays silent; with no pending
     * callback the event is ignored. Success sends code 0, and failure sends the event's errorCode
     * and errMsg.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(CtripLoginManager.CtripLoginEvent event) {
        Callback callback = loginCallBack;
        loginCallBack = null;
        if(event.success){
            if(null != callback){
                callback.invoke(handleSuccessResult());
            }
        }else{
            if(null != callback){
                callback.invoke(handleResult(event.errorCode, event.errMsg));
            }
        }
    }

    /**
     * 获取用户信息
     * @return
     */
    private WritableNativeMap getUserInfo(){
        // Reads the user info JSON from H5UserPlugin and converts it; if conversion throws, the
        // trace is printed and null is returned.
        org.json.JSONObject userJsn = H5UserPlugin.getUserInfo();
        WritableNativeMap nativeMap = null;
        try {
            nativeMap = ReactNativeJson.convertJsonToMap(userJsn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeMap;
    }
}
