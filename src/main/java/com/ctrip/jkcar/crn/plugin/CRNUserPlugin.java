/*
 * Bridges React Native calls under the plugin name "User" to the login module. Most methods
 * forward to Bus routes and turn the module's result into a success map plus a data map for the JS
 * callback. userLogin stores its callback and function name in fields, and the login result comes
 * back later through onEvent on the main thread. nonMemberUserLogin sends a server request and
 * matches responses to it through the stored token. finishedLogin builds a user model from JS data
 * and pushes it into the login state before answering.
 */
package com.ctrip.jkcar.crn.plugin;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ctrip.jkcar.h5.plugin.H5UserPlugin;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRNUserPlugin implements CRNPlugin {
    /**
     * Only one member-login request can be pending. A second userLogin before a login event
     * replaces this callback, so the first caller is never answered.
     */
    private Callback loginCallBack = null;
    /**
     * Function name used to build the result map in onEvent, stored together with loginCallBack.
     */
    private String loginFunctionName = null;

    /**
     * Token of the latest non-member login request. The server callbacks compare against it, so a
     * newer request moves the match to the newer token.
     */
    private String noMemberloginToken;

    public CRNUserPlugin() {
        // Registration in the constructor lets onEvent receive login events for the whole life of
        // the instance.
        CtripEventBus.register(this);
    }

    @Override
    public String getPluginName() {
        return "User";
    }

    @CRNPluginMethod("userLogin")
    public void userLogin(Activity activity, String function, ReadableMap param, final Callback callback) {
        boolean hasLogin = CtripLoginManager.isMemberLogin();
        // An already logged-in member is answered at once with the current user info, and no login
        // screen opens.
        if (hasLogin) {
            if (callback != null) {
                WritableNativeMap sMap = CRNPluginManager.buildSuccessMap(function);
                callback.invoke(sMap,getUserInfo());
            }
        } else {
            loginCallBack = callback;
            loginFunctionName = function;
            boolean isNonMemberOrder = false;
            int showNonMemberTag = 2;
            try {
                // ReadableMap.getBoolean throws on a missing key. If showNonMember is missing,
                // both flags keep their defaults (tag 2, not a non-member order). If only
                // isNonMemberOrder is missing, the tag is still set. For example,
                // showNonMember=false gives tag 1.
                boolean showNonMemberEntrance = param.getBoolean("showNonMember");
                showNonMemberTag = showNonMemberEntrance ? 2 : 1;
                isNonMemberOrder = param.getBoolean("isNonMemberOrder");
            } catch (Exception e) {
                LogUtil.e("get login params error", e);
            }
            final boolean isNonMemberOrderFinal = isNonMemberOrder;
            final int showNonMemberTagFinal = showNonMemberTag;
            // The Bus call is posted through ThreadUtils, and the JS callback is invoked later
            // from onEvent, not from here.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, FoundationContextHolder.getContext(), isNonMemberOrderFinal, showNonMemberTagFinal);
                }
            });
        }
    }


    @CRNPluginMethod("getUserInfo")
    public void getUserInfo(Activity activity, String function, ReadableMap param, Callback callback) {
        WritableNativeMap sMap = CRNPluginManager.buildSuccessMap(function);
        // Data is null when the user info cannot be converted, and callback must not be null here.
        callback.invoke(sMap, getUserInfo());
    }

    @CRNPluginMethod("checkRealName")
    public void checkRealName(Activity activity, final String function, ReadableMap param, final Callback callback) {
        boolean isSkipAuth = false;
        boolean isHideSkipBtn = false;
        boolean isShowLoading = true;
        // Each flag is read only when the key is present. Otherwise the defaults apply: do not
        // skip auth, show the skip button and show loading.
        if (param.hasKey("isSkipAuth")) {
            isSkipAuth = param.getBoolean("isSkipAuth");
        }
        if (param.hasKey("isHideSkipBtn")) {
            isHideSkipBtn = param.getBoolean("isHideSkipBtn");
        }
        if (param.hasKey("isShowLoading")) {
            isShowLoading = param.getBoolean("isShowLoading");
        }
        Bus.callData(activity, "login/checkRealName", new CtripLoginManager.CheckRealNameCallBack() {
            @Override
            public void onCheckResult(int resultCode, String resultMsg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", resultCode);
                    jsonObject.put("message", resultMsg);
                } catch (Exception e) {
                    LogUtil.e("error when put data", e);
                }
                // The reply is always a success map. The login module's resultCode and resultMsg
                // are passed as {code, message}, so JS must check code to tell the outcome.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), ReactNativeJson.convertJsonToMap(jsonObject));
            }
        }, isSkipAuth, isHideSkipBtn, isShowLoading);
    }

    @CRNPluginMethod("slideCheck")
    public void slideCheck(Activity activity, final String function, ReadableMap param, final Callback callback) {
        boolean isShowLoading = false;
        String appid = null;
        String businessSite = null;
        // Missing keys leave loading off and appid and businessSite null, and they are passed to
        // the route as they are.
        if (param.hasKey("isShowLoading")) {
            isShowLoading = param.getBoolean("isShowLoading");
        }
        if (param.hasKey("appid")) {
            appid = param.getString("appid");
        }
        if (param.hasKey("businessSite")) {
            businessSite = param.getString("businessSite");
        }
        Bus.asyncCallData(activity, "login/slideCheck", new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String resultCode, Object... objects) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The result map holds resultCode, then token and rid only when the module
                    // returned one or two extra values. For example, ("0", "abc") gives
                    // {result:"0", token:"abc"}.
                    jsonObject.put("result", resultCode);
                    if (objects.length > 0) {
                        jsonObject.put("token", objects[0]);
                    }
                    if (objects.length > 1) {
                        jsonObject.put("rid", objects[1]);
                    }
                } catch (Exception e) {
                    LogUtil.e("error when put data", e);
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), ReactNativeJson.convertJsonToMap(jsonObject));
            }
        }, isShowLoading, appid, businessSite);
    }

    @CRNPluginMethod("bindWechat")
    public void bindWechat(Activity activity, final String function, ReadableMap param, final Callback callback) {
        Bus.callData(activity, "login/bindWechat", new CtripLoginManager.BindWechatCallBack() {
            @Override
            public void onResponse(int code, String message) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("message", message);
                } catch (Exception e) {
                    LogUtil.e("error when put data", e);
                }
                // The bind result is sent as {code, message} inside a success map, whatever the
                // code is.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), ReactNativeJson.convertJsonToMap(jsonObject));
            }
        });
    }

    @CRNPluginMethod("nonMemberUserLogin")
    public void nonMemberUserLogin(final Activity activity, final String function, ReadableMap param, final Callback callback) {
        boolean hasLogin = CtripLoginManager.isNonMemberLogin();
        if (hasLogin) {
            if (callback != null) {
                // An existing non-member session is answered at once with the same user info that
                // getUserInfo returns.
                callback.invoke(CRNPluginManager.buildSuccessMap(function), getUserInfo());
            }
        } else {
            // The route builds the request synchronously. A null model means no request could be
            // made, and the caller gets a failed map.
            SenderResultModel resultModel = (SenderResultModel) Bus.callData(activity,"login/sendNonMemberLogin");
            if (resultModel == null) {
                callback.invoke(CRNPluginManager.buildFailedMap(function, "nonMemberLogin failed"));
            } else {
                noMemberloginToken = resultModel.getToken();
                // The request runs with no progress dialog and no cover, can be cancelled, and
                // shows server errors itself.
                CtripBussinessExchangeModel.BussinessSendModelBuilder builder =
                        new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                                .setbShowProcess(false)
                                .setJumpFirst(false)
                                .setbIsCancleable(true)
                                .setbIsShowErrorInfo(true)
                                .setbShowCover(false);
                CtripBussinessExchangeModel mBussinessModel = builder.create();
                mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
                    @Override
                    public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                        // Responses are handled only when their token contains the stored token,
                        // so replies to other requests on this manager are ignored. On success the
                        // data comes from H5UserPlugin's non-member info, and a null result is
                        // reported as a failure.
                        if(!StringUtil.emptyOrNull(noMemberloginToken) && token.contains(noMemberloginToken)){
                            JSONObject hashMap = H5UserPlugin.getLoginNonMemberUserInfo();
                            if (hashMap != null) {
                                callback.invoke(CRNPluginManager.buildSuccessMap(function), ReactNativeJson.convertJsonToMap(hashMap));
                            } else {
                                callback.invoke(CRNPluginManager.buildFailedMap(function, "nonMemberLogin failed"));
                            }
                        }
                    }

                    @Override
                    public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                        if(!StringUtil.emptyOrNull(noMemberloginToken) && token.contains(noMemberloginToken)){
                            callback.invoke(CRNPluginManager.buildFailedMap(function, "nonMemberLogin failed"));
                        }
                    }
                });
                // The request is sent only from a CtripBaseActivity, and the fragment is looked up
                // from that activity.
                if (activity != null && activity instanceof CtripBaseActivity) {
                    CtripServerManager.getTargetNow(mBussinessModel, CRNBaseFragment.getCRNBaseFragment(activity), (CtripBaseActivity) activity);
                }
            }
        }
    }

    @CRNPluginMethod("finishedLogin")
    public void finishedLogin(final Activity activity, final String function, ReadableMap param, final Callback callback) {
        // userInfo must be present. Each field is read first by its short key and then by its long
        // key, with defaults of "" for strings and 0 for numbers.
        JSONObject uInfo = ReactNativeJson.convertMapToJson(param.getMap("userInfo"));
        LoginUserInfoViewModel mUserViewModel = new LoginUserInfoViewModel();
        mUserViewModel.userID = stringParserForUserObject(uInfo, "uid", "UserID");
        mUserViewModel.userName = stringParserForUserObject(uInfo, "uname", "UserName");
        mUserViewModel.mobilephone = stringParserForUserObject(uInfo, "phone", "Mobilephone");
        mUserViewModel.bindedMobilePhone = stringParserForUserObject(uInfo, "bindedphone", "BindedMobilePhone");
        mUserViewModel.telephone = stringParserForUserObject(uInfo, "tel", "Telephone");
        mUserViewModel.gender = intParserForUserObject(uInfo, "gender", "Gender");
        mUserViewModel.address = stringParserForUserObject(uInfo, "addr", "Address");
        mUserViewModel.postCode = stringParserForUserObject(uInfo, "post", "PostCode");
        mUserViewModel.birthday = stringParserForUserObject(uInfo, "birth", "Birthday");
        mUserViewModel.email = stringParserForUserObject(uInfo, "email", "Email");
        mUserViewModel.experience = intParserForUserObject(uInfo, "experience", "Experience");
        mUserViewModel.vipGrade = intParserForUserObject(uInfo, "vipgrade", "VipGrade");
        mUserViewModel.vipGradeRemark = stringParserForUserObject(uInfo, "vipremark", "VipGradeRemark");
        mUserViewModel.signUpdate = stringParserForUserObject(uInfo, "signdate", "SignUpdate");
        mUserViewModel.authentication = stringParserForUserObject(uInfo, "auth", "Authentication");
        mUserViewModel.nickName = stringParserForUserObject(uInfo, "nick", "NickName");
        JSONArray iconList = arrayParserForUserObject(uInfo, "icons", "UserIconList");
        if (iconList != null) {
            ArrayList<BasicItemSettingModel> mUserIconList = new ArrayList<>();
            // Entries that are not JSON objects throw JSONException and are skipped, so the icon
            // list may be shorter than the input array.
            for (int i = 0; i < iconList.length(); i++) {
                try {
                    JSONObject iconObj = iconList.getJSONObject(i);
                    BasicItemSettingModel model = new BasicItemSettingModel();
                    model.itemValue = stringParserForUserObject(iconObj, "value", "ItemValue");
                    model.itemType = intParserForUserObject(iconObj, "type", "ItemType");
                    mUserIconList.add(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The icon list is set only when an icons or UserIconList array exists. Otherwise the
            // model's default stays.
            mUserViewModel.userIconList = mUserIconList;
        }
        // The order of these steps matters. The model and status 1 are stored and the saved
        // credentials are cleared before the login routes run and the broadcast goes out, so
        // listeners read the new user.
        CtripLoginManager.updateUserModel(mUserViewModel);
        CtripLoginManager.updateLoginStatus(1);
        CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", "");
        CtripLoginManager.updateLoginSession("USER_ID", "");
        CtripLoginManager.updateLoginSession("USER_PWD", "");
        CtripLoginManager.updateLoginSession("IS_OVERSEAS", "F");
        CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", "F");
        CtripLoginManager.updateLoginSession("IS_SAVE_USER_PWD", "F");
        CtripLoginManager.updateLoginSession("IS_SAVE_USER_ID", "F");
        Bus.callData(activity, "login/handleLoginSuccessResponse", mUserViewModel);
        Bus.callData(activity, "login/forceloginSuccess");
        activity.sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
        // Success is reported with no data map once every update above has finished.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), null);

    }

    @CRNPluginMethod("logOutByLoginCheck")
    public void logOutByLoginCheck(Activity activity, final String function, ReadableMap param, final Callback callback) {
        // The callback gets success right after the Bus call returns, with no result from the
        // login module.
        Bus.callData(activity, "login/logOutByLoginCheck");
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), null);
    }

    /**
     * The short key wins over the long key. For example, {"uid":"42","UserID":"7"} gives "42". An
     * absent pair gives "".
     */
    private String stringParserForUserObject(@NonNull JSONObject userObj, @NonNull String hyrbidKey, @NonNull String crnKey) {
        String vStr = "";
        if (userObj.has(hyrbidKey)) {
            vStr = userObj.optString(hyrbidKey, "");
        } else if (userObj.has(crnKey)) {
            vStr = userObj.optString(crnKey, "");
        }
        return vStr;
    }

    /**
     * Same lookup order as the string parser. A non-numeric value falls back to 0, so
     * {"gender":"x"} gives 0.
     */
    private int intParserForUserObject(@NonNull JSONObject userObj, @NonNull String hyrbidKey, @NonNull String crnKey) {
        int vInt = 0;
        if (userObj.has(hyrbidKey)) {
            vInt = userObj.optInt(hyrbidKey, 0);
        } else if (userObj.has(crnKey)) {
            vInt = userObj.optInt(crnKey, 0);
        }
        return vInt;
    }

    /**
     * Returns null when neither key is present or the value is not an array, which callers treat
     * as no icon list.
     */
    private static JSONArray arrayParserForUserObject(@NonNull JSONObject userObj, @NonNull String hyrbidKey, @NonNull String crnKey) {
        JSONArray array = null;
        if (userObj.has(hyrbidKey)) {
            array = userObj.optJSONArray(hyrbidKey);
        } else if (userObj.has(crnKey)) {
            array = userObj.optJSONArray(crnKey);
        }
        return array;
    }

    /**
     * Runs on the main thread. Each branch clears loginCallBack before invoking it, so the
     * callback fires at most once even if another login event follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.CtripLoginEvent event){
        if(event.success){
            if(loginCallBack!=null){
                WritableNativeMap sMap = CRNPluginManager.buildSuccessMap(loginFunctionName);
                Callback cb = loginCallBack;
                loginCallBack = null;
                cb.invoke(sMap, getUserInfo());
            }
        }else{
            if(loginCallBack!=null){
                // Failure is reported with code 1 and "cancel login" for any unsuccessful login
                // event, with no user data.
                WritableNativeMap sMap  = CRNPluginManager.buildFailedMap(1,loginFunctionName,"cancel login");
                Callback cb = loginCallBack;
                loginCallBack = null;
                cb.invoke(sMap);
            }
        }
    }

    /**
     * Converts the H5 user JSON for the bridge. It returns null instead of throwing when
     * conversion fails, so callers may send null data.
     */
    private WritableNativeMap getUserInfo() {
        JSONObject userJsn = H5UserPlugin.getUserInfo();
        WritableNativeMap nativeMap = null;
        try {
            nativeMap = ReactNativeJson.convertJsonToMap(userJsn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeMap;
    }
}
