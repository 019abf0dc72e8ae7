/*
 * Exposes login and user-account operations to React Native as the "ZCUser" plugin. Each annotated
 * method receives the JS function name, a parameter map and a callback. A login request is
 * answered in one of two ways: by the server listener attached to the exchange model the method
 * builds, or later by onEvent when a CtripLoginEvent arrives on the event bus the constructor
 * registers with. Methods that wait for that event share the single
 * loginCallBack/loginFunctionName pair. User details for JS are built as org.json trees by the two
 * static builders and converted to a native map by getUserInfo().
 */
package com.ctrip.jkcar.crn.plugin;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.jkcar.base.ActivityStack;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.common.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.network.BusinessLogin;
import ctrip.android.login.network.callback.ISendServerByLogin;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.common.sotp.SOTPBusinessHandler;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class ZCUserPlugin implements CRNPlugin {

    /**
     * Only one slot exists. Each of userLogin, getPassword, fastLogin and regularLogin overwrites
     * it, so onEvent answers only the most recent caller. onEvent clears it after answering, so
     * later login events do not reach the same callback again.
     */
    private Callback loginCallBack = null;

    /**
     * Stored alongside loginCallBack so onEvent can build its success or failure map; it is not
     * cleared when the callback is cleared.
     */
    private String loginFunctionName = null;

    /**
     * Static, so the login sender interface installed by userLogin or regularLogin is set once per
     * process and shared by every instance of this plugin; sendGetVerifyCode installs its own on
     * each call without reading or setting this flag.
     */
    private static boolean initFlag = false;

    /**
     * Registering here is what lets onEvent receive login events; without it getPassword and
     * fastLogin would never answer their callbacks.
     */
    public ZCUserPlugin() {
        CtripEventBus.register(this);
    }

    @Override
    public String getPluginName() {
        return "ZCUser";
    }


    /**
     * Replies with success in both branches. When a session exists it first sends the two logout
     * Bus routes, then replies without using any result from either call.
     */
    @CRNPluginMethod("userLogout")
    public void userLogout(Activity activity, String function, ReadableMap param, Callback callback){
        boolean isLogout = CtripLoginManager.isLoginOut();
        if(isLogout){
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
        }else {
            Bus.callData(null, "login/logOut");
            Bus.callData(null, "call/logoutAgora");
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
        }

    }

    /**
     * A logged-in member gets the success map plus getUserInfo() at once. Otherwise the callback
     * is parked in the shared slot and a password login is sent with the fixed credentials. The
     * reply comes from the server listener or from onEvent, whichever runs first.
     */
    @CRNPluginMethod("userLogin")
    public void userLogin(final Activity activity, final String function , ReadableMap param, final Callback callback){
        boolean hasLogin = CtripLoginManager.isMemberLogin();
        if(hasLogin){
            if (callback != null){
                WritableNativeMap sMap = CRNPluginManager.buildSuccessMap(function);
                callback.invoke(sMap, getUserInfo());
            }
        }else {
            loginCallBack = callback;
            loginFunctionName = function;
            // Logs in with a fixed account
            String uid = "13800000000";
            String passwd = "YOUR_PASSWORD";
            // Installs the SOTP sender for the login module once; later calls skip this because
            // initFlag is static.
            if (!initFlag){
                BusinessLogin.getInstance().setLoginSenderInterface(new ISendServerByLogin() {
                    @Override
                    public BusinessResponseEntity sendServer(BusinessRequestEntity requestEntity, Class<?> businessBeanClass) {
                        return SOTPBusinessHandler.sendServer(requestEntity, businessBeanClass);
                    }
                });
                initFlag = true;
            }
            // The Bus route returns the sender result that the exchange model wraps. getTargetNow
            // then dispatches it, and the listener added below fires on success or failure.
            SenderResultModel senderResultModel = (SenderResultModel) Bus.callData(activity, "login/sendLogin", uid, passwd,
                    false);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    senderResultModel);
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
                @Override
                public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                    super.bussinessSuccess(token, responseModel, isGoback);
                    // The server result answers the callback directly. The same callback is also
                    // stored for onEvent; whichever answers first clears the slot.
                    if (loginCallBack == callback) {
                        loginCallBack = null;
                        callback.invoke(handleSuccessResult());
                    }
                }

                @Override
                public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                    super.bussinessFail(token, responseModel, isGoback);
                    // A failure replies with the server error code and info through handleResult;
                    // for example, code 3 with info "bad" gives {code: 3, domain: "bad"}. The
                    // identity check skips the reply if onEvent or a later login call has already
                    // taken the slot.
                    if (loginCallBack == callback) {
                        loginCallBack = null;
                        callback.invoke(handleResult(responseModel.getErrorCode(),responseModel.getErrorInfo()));
                    }
                }
            });
            CtripServerManager.getTargetNow(mBussinessModel,null,null);
        }
    }


    /**
     * Replies at once. The second argument is null when neither a member nor a non-member session
     * is active, or when conversion fails.
     */
    @CRNPluginMethod("getUserInfo")
    public void getUserInfo(Activity activity, String function , ReadableMap param, Callback callback){
        WritableNativeMap sMap = CRNPluginManager.buildSuccessMap(function);
        callback.invoke(sMap, getUserInfo());
    }

    /**
     * Only stores the callback and posts the Bus request. Nothing here answers, so the reply
     * depends on onEvent receiving a login event.
     */
    @CRNPluginMethod("getPassword")
    public void getPassword(final Activity activity, String function , ReadableMap param, Callback callback){
        loginCallBack = callback;
        loginFunctionName = function;
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Passes the activity that ActivityStack reports as current when the runnable
                // runs, not the activity argument.
                Bus.asyncCallData(null, "login/get_password", null, ActivityStack.Instance().curr());
            }
        });

    }

    /**
     * Sends a phone-plus-code login through the Bus and ignores the return value, so, like
     * getPassword, it is answered only through onEvent.
     */
    @CRNPluginMethod("fastLogin")
    public void fastLogin(Activity activity, String function , ReadableMap param, final Callback callback){
        loginCallBack = callback;
        loginFunctionName = function;
        String phone = param.getString("phone");
        String code = param.getString("code");
        Bus.callData(activity, "login/sendFastLogin", phone, code);
    }


    /**
     * Same flow as the not-logged-in branch of userLogin, but the credentials come from the param
     * keys "username" and "password", and there is no early reply for an existing session.
     */
    @CRNPluginMethod("regularLogin")
    public void regularLogin(final Activity activity, String function , ReadableMap param, final Callback callback){
        loginCallBack = callback;
        loginFunctionName = function;
        String uid = param.getString("username");
        String passwd = param.getString("password");
        if (!initFlag){
            BusinessLogin.getInstance().setLoginSenderInterface(new ISendServerByLogin() {
                @Override
                public BusinessResponseEntity sendServer(BusinessRequestEntity requestEntity, Class<?> businessBeanClass) {
                    return SOTPBusinessHandler.sendServer(requestEntity, businessBeanClass);
                }
            });
            initFlag = true;
        }
        SenderResultModel senderResultModel = (SenderResultModel) Bus.callData(activity, "login/sendLogin", uid, passwd,
                false);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                senderResultModel);
        CtripBussinessExchangeModel mBussinessModel = builder.create();
        mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                super.bussinessSuccess(token, responseModel, isGoback);
                // The identity check keeps this to a single reply: if onEvent or another login
                // call has already taken the slot, this listener stays silent.
                if (loginCallBack == callback) {
                    loginCallBack = null;
                    callback.invoke(handleSuccessResult());
                }
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                super.bussinessFail(token, responseModel, isGoback);
                if (loginCallBack == callback) {
                    loginCallBack = null;
                    callback.invoke(handleResult(responseModel.getErrorCode(),responseModel.getErrorInfo()));
                }
            }
        });
        CtripServerManager.getTargetNow(mBussinessModel,null,null);
    }

    /**
     * Builds the compact {code, domain} reply used by the server listeners; unlike onEvent's
     * replies, it carries no user info.
     */
    private WritableNativeMap handleResult(int code, String domain){
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("code", code);
        map.putString("domain", domain);

        return map;
    }

    private WritableNativeMap handleSuccessResult(){
        // Success is encoded as code 0 with an empty domain.
        return handleResult(0, "");
    }

    /**
     * Requests a verification code for the param "phone" and answers the callback directly from
     * the server listener. It never touches the shared login slot, so it can run while a login is
     * pending.
     */
    @CRNPluginMethod("sendGetVerifyCode")
    public void sendGetVerifyCode(final Activity activity, String function , ReadableMap param, final Callback callback){
        // Installed on every call, regardless of initFlag.
        BusinessLogin.getInstance().setLoginSenderInterface(new ISendServerByLogin() {
            @Override
            public BusinessResponseEntity sendServer(BusinessRequestEntity requestEntity, Class<?> businessBeanClass) {
                return SOTPBusinessHandler.sendServer(requestEntity, businessBeanClass);
            }
        });
        String phone = param.getString("phone");
        SenderResultModel senderResultModel = LoginSender.getInstance().sendGetVerifyCode(phone,
                200, null, false, VerifyCodeCacheBean.getInstance());
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                senderResultModel);
      CtripBussinessExchangeModel mBussinessModel = builder.create();
      mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
          @Override
          public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
              super.bussinessSuccess(token, responseModel, isGoback);
              callback.invoke(handleSuccessResult());
          }

          @Override
          public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
              super.bussinessFail(token, responseModel, isGoback);
              callback.invoke(handleResult(responseModel.getErrorCode(),responseModel.getErrorInfo()));
          }
      });
      CtripServerManager.getTargetNow(mBussinessModel,null,null);
    }


    /**
     * An existing guest session replies with the success map and user info. Otherwise the Bus
     * guest-login result is serialized with fastjson, parsed back into a JSONObject and converted
     * to a native map, which becomes the second callback argument.
     */
    @CRNPluginMethod("nonMemberUserLogin")
    public void nonMemberUserLogin(final Activity activity, final String function , ReadableMap param, final Callback callback){
        boolean hasLogin = CtripLoginManager.isNonMemberLogin();
        if(hasLogin){
            if (callback != null){
                callback.invoke(CRNPluginManager.buildSuccessMap(function), getUserInfo());
            }
        }else {
            // 游客登录
            Object obj = Bus.callData(null, "login/sendNonMemberLogin");
            // The callback is invoked only when the Bus returns a SenderResultModel; any other
            // result, including null, sends no reply.
            if(obj != null && obj instanceof SenderResultModel){
                WritableNativeMap nativeMap = null;
                // Serialization or conversion errors are printed and leave nativeMap null, so the
                // reply still reports success, with a null payload.
                try {
                    SenderResultModel resultModel = (SenderResultModel)obj;
                    String resultStr = JSON.toJSONString(resultModel);
                    if(!StringUtil.isEmpty(resultStr)){
                        JSONObject resultJSON = JSON.parseObject(resultStr);
                        nativeMap = ReactNativeJson.convertJsonToMap(resultJSON);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.invoke(CRNPluginManager.buildSuccessMap(function), nativeMap);
            }
        }
    }
    /**
     * Runs on the main thread for every login event. On success it replies with the stored
     * function's success map plus current user info; on failure it replies with failed code 1 and
     * "cancel login". The slot is cleared even when it was already empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.CtripLoginEvent event) {
        if (event.success) {
            if (loginCallBack != null){
                WritableNativeMap sMap = CRNPluginManager.buildSuccessMap(loginFunctionName);
                loginCallBack.invoke(sMap, getUserInfo());
            }
        } else {
            if (loginCallBack != null){
                WritableNativeMap sMap = CRNPluginManager.buildFailedMap(1, loginFunctionName, "cancel login");
                loginCallBack.invoke(sMap);
            }
        }
        loginCallBack = null;
    }

    //在param里面放username和path 和 type
    @CRNPluginMethod("openMiniProgram")
    public void openMiniProgram(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        // Forwards path, username and type from param to the Bus route; the callback is never
        // invoked.
        String path = param.getString("path");
        String username = param.getString("username");
        int type = param.getInt("type");
        Bus.callData(null, "login/openMiniProgram", username, path, type);
    }

    /**
     * Tries the member builder first, then the guest builder; with neither session, userInfo stays
     * null. Conversion exceptions are printed and yield null, so callers may hand JS a null user.
     */
    private WritableNativeMap getUserInfo(){
        org.json.JSONObject userInfo = null;
        if (CtripLoginManager.isMemberLogin())
            userInfo = getLoginUserInfo();
        else if (CtripLoginManager.isNonMemberLogin()) {
            userInfo = getLoginNonMemberUserInfo();
        }
        WritableNativeMap nativeMap = null;
        try {
            nativeMap = ReactNativeJson.convertJsonToMap(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeMap;
    }

    /**
     * Builds {timeout, timeby, data} for a member. timeout and ExpiredTime both come from the same
     * calendar moved one year ahead: first as a formatted string, then as epoch milliseconds in
     * string form. Numeric model fields are turned into strings with +"".
     */
    private static org.json.JSONObject getLoginUserInfo()
    {
        org.json.JSONObject root = null;
        root = new org.json.JSONObject();
        Calendar calendar = CtripTime.getCurrentCalendar();
        calendar.add(Calendar.YEAR, 1);
        String date = null;
        date = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 14);

        try
        {
            root.put("timeout", date);
            root.put("timeby", 1);
            final org.json.JSONObject dataObj = new org.json.JSONObject();
            root.put("data", dataObj);
            final LoginUserInfoViewModel usermodel = CtripLoginManager.getUserModel();
            dataObj.put("UserID", User.getUserID());
            dataObj.put("UserName", usermodel.userName);
            dataObj.put("Mobile", usermodel.mobilephone);
            dataObj.put("Address", usermodel.address);
            dataObj.put("Birthday", usermodel.birthday);
            dataObj.put("Experience", usermodel.experience+"");
            dataObj.put("Gender", usermodel.gender+"");
            dataObj.put("PostCode", CtripLoginManager.getUserModel().postCode);
            dataObj.put("VipGrade", usermodel.vipGrade+"");
            dataObj.put("VipGradeRemark", usermodel.vipGradeRemark);
            dataObj.put("Email", usermodel.email);
            dataObj.put("ExpiredTime", calendar.getTimeInMillis()+"");
            dataObj.put("IsNonUser", false);
            dataObj.put("Auth", usermodel.authentication);
            dataObj.put("BindMobile",usermodel.bindedMobilePhone);

            // Only the first icon's itemValue is sent, and only when the list has a non-null first
            // entry.
            if(usermodel.userIconList != null && usermodel.userIconList.size() > 0 && usermodel.userIconList.get(0) != null){
                dataObj.put("headIcon", usermodel.userIconList.get(0).itemValue);
            }

            dataObj.put("LoginErrMsg", "登录成功");
            // SAuth is read from the app's default shared preferences; a missing or empty value is
            // sent as an empty string.
            String sauth = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication())
                    .getString("sauth", "");
            if (StringUtil.emptyOrNull(sauth))
                sauth = "";
            dataObj.put("SAuth", sauth);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Any JSONException discards the partly built tree instead of returning it.
            root = null;
        }

        return root;
    }



    /**
     * Guest variant with the same envelope and one-year timeout. It fills only the identity, auth,
     * bound mobile, icon and SAuth fields, sets IsNonUser to true and has no ExpiredTime.
     */
    private static org.json.JSONObject getLoginNonMemberUserInfo()
    {
        org.json.JSONObject root = new org.json.JSONObject();
        try {
            Calendar calendar = CtripTime.getCurrentCalendar();
            calendar.add(Calendar.YEAR, 1);
            String date = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 14);
            root.put("timeout", date);
            root.put("timeby", 1);
            final org.json.JSONObject dataObj = new org.json.JSONObject();
            root.put("data", dataObj);

            LoginUserInfoViewModel usermodel = CtripLoginManager.getUserModel();
            dataObj.put("UserID", User.getUserID());
            dataObj.put("Auth", usermodel.authentication);
            dataObj.put("BindMobile",usermodel.bindedMobilePhone);
            dataObj.put("IsNonUser", true);

            if(usermodel.userIconList != null && usermodel.userIconList.size() > 0){
                dataObj.put("headIcon", usermodel.userIconList.get(0));
            }

            String sauth = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication()).getString("sauth", "");
            if (StringUtil.emptyOrNull(sauth))
                sauth = "";
            dataObj.put("SAuth", sauth);
        }catch (JSONException e){
            e.printStackTrace();
            root = null;
        }
        return root;
    }
}
