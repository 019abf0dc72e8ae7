/*
 * Lets JavaScript in a web page drive login, registration, logout and device/session queries
 * through @JavascriptInterface methods. Each method parses its raw string with H5URLCommand, keeps
 * the command's callback tag name and answers the page through callBackToH5 under that tag.
 * getUserInfo picks the member or the non-member JSON builder by login state, and
 * getHybridInitParams gathers app, device and environment data. The member-login and
 * non-member-login flows finish later, so their tags and the non-member request token live in
 * instance fields. A second call of the same kind before the first answers overwrites them, and
 * both answers then go to the newer tag.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.plugin.H5UtilPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.ctrip.jkcar.base.component.CtripActivityResultManager;
import ctrip.business.util.DeviceInfoUtil;
import com.ctrip.jkcar.h5.fragment.H5Fragment;
import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.CtripAppHttpSotpManager;
import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.appupdate.BootServiceDataModel;
import ctrip.business.appupdate.CtripAppUpdateManager;
import ctrip.business.config.CtripConfig;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.market.MarketData;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.sotp.LoadSender;
import ctrip.business.util.ChannelUtil;
import ctrip.business.database.UserSettingUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragment's member-login interface so memberLogin can register this plugin on
 * h5Fragment. The login outcome then comes back through finishedMemberLogin.
 */
public class H5UserPlugin extends H5Plugin implements H5Fragment.H5MemberLoginInterface {
    /**
     * The three constructors only forward their host object to H5Plugin and set nothing of their
     * own.
     */
    public H5UserPlugin() {
    }

    public H5UserPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5UserPlugin(H5WebView webview) {
        super(webview);
    }

    /**
     * Builds the non-member envelope {timeout, timeby, data}, where data holds UserID, Auth,
     * BindMobile, IsNonUser=true, an optional headIcon and SAuth. Returns null if any JSON put
     * fails. It is public and static so getUserInfo and the shared non-member listener build the
     * same shape.
     */
    public static JSONObject getLoginNonMemberUserInfo() {
        JSONObject root = new JSONObject();
        JSONObject dataObj = null;
        try {
            // timeout is the current time moved forward by one calendar year and formatted with
            // format code 14. A call made now therefore reports the same instant one year later.
            Calendar calendar = CtripTime.getCurrentCalendar();
            calendar.add(Calendar.YEAR, 1);
            String date = DateUtil.getCalendarStrBySimpleDateFormat(calendar,
                    14);
            root.put("timeout", date);
            root.put("timeby", 1);
            dataObj = new JSONObject();
            root.put("data", dataObj);
            // Only JSONException is caught, so the login manager's user model must be available
            // whenever this runs.
            LoginUserInfoViewModel usermodel = CtripLoginManager
                    .getUserModel();
            dataObj.put("UserID", User.getUserID());
            dataObj.put("Auth", usermodel.authentication);
            dataObj.put("BindMobile", usermodel.bindedMobilePhone);
            dataObj.put("IsNonUser", true);
            // Only the first icon is used. headIcon is left out when the list is null or empty, or
            // when its first entry is null.
            if (usermodel.userIconList != null
                    && usermodel.userIconList.size() > 0) {
                BasicItemSettingModel sets = usermodel.userIconList.get(0);
                if (sets != null)
                    dataObj.put("headIcon", sets.itemValue);
            }
            // SAuth is read from the app's default shared preferences under "sauth", defaulting to
            // "". The emptyOrNull check makes the key always carry a string value.
            String sauth = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication()).getString("sauth","");
            if (StringUtil.emptyOrNull(sauth))
                sauth = "";
            dataObj.put("SAuth", sauth);
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null instead of a half-filled object means callers pass null straight on
            // to the page.
            root = null;
        }

        return root;
    }

    /**
     * Member counterpart of getLoginNonMemberUserInfo: same envelope, with the full profile and
     * IsNonUser=false. Like that method, it returns null on a JSONException.
     */
    private static JSONObject getLoginUserInfo() {
        JSONObject root = new JSONObject();
        // The calendar is built before the try block because it is reused below for ExpiredTime,
        // so timeout and ExpiredTime describe the same instant.
        Calendar calendar = CtripTime.getCurrentCalendar();
        calendar.add(Calendar.YEAR, 1);
        String date = DateUtil.getCalendarStrBySimpleDateFormat(calendar,
                14);
        JSONObject dataObj;
        try {
            root.put("timeout", date);
            root.put("timeby", 1);
            dataObj = new JSONObject();
            root.put("data", dataObj);
            LoginUserInfoViewModel usermodel = CtripLoginManager.getUserModel();
            dataObj.put("UserID", User.getUserID());
            dataObj.put("UserName", usermodel.userName);
            dataObj.put("NickName", usermodel.nickName);
            dataObj.put("Mobile", usermodel.mobilephone);
            dataObj.put("Address", usermodel.address);
            dataObj.put("Birthday", usermodel.birthday);
            // Numeric profile values are sent as strings by concatenation, e.g. an experience of
            // 250 becomes "250" and a gender of 1 becomes "1".
            dataObj.put("Experience", "" + usermodel.experience);
            dataObj.put("Gender", "" + usermodel.gender);
            // PostCode fetches the user model from the login manager again instead of reusing
            // usermodel, but reads the same source.
            dataObj.put("PostCode", CtripLoginManager.getUserModel().postCode);
            dataObj.put("VipGrade", "" + usermodel.vipGrade);
            dataObj.put("VipGradeRemark", usermodel.vipGradeRemark);
            dataObj.put("Email", usermodel.email);
            // ExpiredTime is the one-year-ahead instant in epoch milliseconds, as a string.
            dataObj.put("ExpiredTime", calendar.getTimeInMillis() + "");
            dataObj.put("IsNonUser", false);
            dataObj.put("Auth", usermodel.authentication);
            dataObj.put("BindMobile", usermodel.bindedMobilePhone);
            if (usermodel.userIconList != null
                    && usermodel.userIconList.size() > 0) {
                BasicItemSettingModel sets = usermodel.userIconList.get(0);
                if (sets != null)
                    dataObj.put("headIcon", sets.itemValue);
            }
            // A fixed success message is always included, since this builder runs only from
            // getUserInfo once a member login is confirmed.
            dataObj.put("LoginErrMsg", "登录成功");
            String sauth = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication()).getString("sauth","");
            if (StringUtil.emptyOrNull(sauth))
                sauth = "";
            dataObj.put("SAuth", sauth);
        } catch (JSONException e) {
            e.printStackTrace();
            root = null;
        }

        return root;
    }
    /**
     * If the argument dictionary is null, nothing is stored and the page never gets an answer.
     * Otherwise a current member is answered at once. If not, and an activity is available, an
     * activity-result callback is registered and the login screen is opened.
     */
    @JavascriptInterface
    public void memberLogin(final String param) {
        writeLog(param);
        H5URLCommand cmd = new H5URLCommand(param);
        JSONObject jsonObjectArgDict = cmd.getArgumentsDict();
        if (jsonObjectArgDict != null) {
            // Chooses which login model is built below.
            boolean isShowNonMemberLogin = jsonObjectArgDict.optBoolean("isShowNonMemberLogin", false);
            jsonObjectArgDict.optBoolean("isLookOrderByMobile", false);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                }
            };
            mHandler.post(runnable);

            // Stored in a field because the answer is sent later from finishedMemberLogin,
            // possibly from the activity-result callback.
            memberLoginCallbackTagName = cmd.getCallbackTagName();

            // Registering on the fragment lets the fragment itself call finishedMemberLogin when
            // it sees the login finish.
            if (h5Fragment != null) {
                h5Fragment.memberLoginInterface = this;
            }
            // An existing member login skips the login screen and answers right away with the
            // member user info.
            if (CtripLoginManager.isMemberLogin()) {
                finishedMemberLogin(true);
            } else if (h5Activity != null) {
                // The callback is registered before goLogin so that the login activity's result
                // cannot arrive before anything is listening for it.
                CtripActivityResultManager.getInstance()
                        .addCtripOnActivityResultCallbacks(
                                new CtripActivityResultManager.CtripOnActivityResultCallback() {

                                    @Override
                                    public boolean onResult(Activity activity, int requestCode, int resultCode, Intent data) {
                                        boolean ret = false;
                                        // Only request code 16385 is claimed; other results return
                                        // false and stay unhandled here. resultCode -1 is
                                        // Activity.RESULT_OK, so a cancelled or failed login
                                        // reports failure.
                                        if ( requestCode == 16385) {
                                            if (resultCode == -1) {
                                                finishedMemberLogin(true);
                                            } else {
                                                finishedMemberLogin(false);
                                            }
                                            ret = true;
                                            // Removing the callback after its first matching
                                            // result makes it answer at most once, and a later
                                            // login elsewhere does not reach this page.
                                            CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this);
                                        }
                                        return ret;
                                    }
                                });
                CtripLoginModel model;
                // When the page asks to show non-member login, the builder is made with (3, "")
                // and setShowMemberOrNot(true). Otherwise it is made with (1) alone.
                if (isShowNonMemberLogin) {
                    CtripLoginModel.LoginModelBuilder loginBuilder = new CtripLoginModel.LoginModelBuilder(3, "");
                    loginBuilder.setShowMemberOrNot(true);
                    model = loginBuilder.creat();
                } else {
                    model = new CtripLoginModel.LoginModelBuilder(1).creat();
                }
                if (h5Activity != null) {
                    CtripLoginManager.goLogin(model , h5Activity);
                }
            }
        }
    }

    /**
     * On success the page gets getUserInfo(), which can still be null if neither member nor
     * non-member login is in effect. On failure it gets null. Both answers use the stored
     * member-login tag.
     */
    public void finishedMemberLogin(boolean susscess) {
        if (susscess)
            callBackToH5(memberLoginCallbackTagName, getUserInfo());
        else
            callBackToH5(memberLoginCallbackTagName, null);
    }

    /**
     * Starts a non-member login request. A null sender result is answered with null right away.
     * Otherwise the request token is saved, any other session under NO_MEMBER is cancelled, and
     * the request goes out with the shared ctripServerInterfaceNormal listener, which answers the
     * page later.
     */
    @JavascriptInterface
    public void nonMemberLogin(String param) {
        writeLog(param);
        H5URLCommand cmd = new H5URLCommand(param);
        nonMemberLoginCallbackTagName = cmd.getCallbackTagName();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The sender model comes from the login module through the Bus action
                // "login/sendNonMemberLogin". A null result means no request could be prepared.
                SenderResultModel resultModel = (SenderResultModel) Bus.callData(mContext, "login/sendNonMemberLogin");
                if (resultModel == null) {
                    callBackToH5(nonMemberLoginCallbackTagName, null);
                } else {
                    // Saved before sending so the shared listener can tell responses to this
                    // request apart from others by token.
                    noMemberloginToken = resultModel.getToken();
                    if (h5Fragment != null) {
                        // h5Fragment takes precedence over hybridv3Fragment here and again below,
                        // so the same host cancels the old session and sends the new request.
                        h5Fragment.cancelOtherSession(NO_MEMBER, noMemberloginToken);
                    } else if (hybridv3Fragment != null) {
                        hybridv3Fragment.cancelOtherSession(NO_MEMBER, noMemberloginToken);
                    }

                    // Sends quietly: no progress indicator and no cover. The request can be
                    // cancelled, and error info is still shown.
                    CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                            .setbShowProcess(false)
                            .setJumpFirst(false)
                            .setbIsCancleable(true)
                            .setbIsShowErrorInfo(true)
                            .setbShowCover(false);
                    CtripBussinessExchangeModel mBussinessModel = builder.create();

                    mBussinessModel.addServerInterface(ctripServerInterfaceNormal);

                    // If neither fragment is present, the request is never sent and the page
                    // receives no answer.
                    if (h5Fragment != null) {
                        CtripServerManager.getTargetNow(mBussinessModel, h5Fragment, null);
                    } else if (hybridv3Fragment != null) {
                        CtripServerManager.getTargetNow(mBussinessModel, hybridv3Fragment, null);
                    }
                }
            }
        });
    }

    /**
     * One callback tag per asynchronous flow. Each is overwritten by the next call of its kind.
     */
    private String memberLoginCallbackTagName;
    private String nonMemberLoginCallbackTagName;
    private String memberRegisterCallbackTagName;

    /**
     * Token of the most recent non-member request. While it is null or empty, the shared listener
     * ignores every response.
     */
    private String noMemberloginToken;

    /**
     * Listener shared by all non-member requests from this plugin. A response counts as ours when
     * its token contains the stored token, e.g. a stored "abc" matches "abc" and "abc_1". Success
     * answers with the non-member user info, and failure answers with null.
     */
    private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isAlreadyJumpPage) {
            if (!StringUtil.emptyOrNull(noMemberloginToken) && token.contains(noMemberloginToken)) {
                JSONObject userInfo = getLoginNonMemberUserInfo() ;
                callBackToH5(nonMemberLoginCallbackTagName, userInfo);
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isAlreadyJumpPage) {
            if (!StringUtil.emptyOrNull(noMemberloginToken) && token.contains(noMemberloginToken)) {
                callBackToH5(nonMemberLoginCallbackTagName, null);
            }
        }
    };

    /**
     * Session key passed to cancelOtherSession so that a new non-member request replaces any
     * earlier one under the same key.
     */
    public static final String NO_MEMBER = "no member login";
    public static final String NO_MEMBER_ERROR = "no member error";
    public static String TAG = "User_a";

    /**
     * Makes no login attempt. It answers at once with the current user info, or null when nobody
     * is logged in.
     */
    @JavascriptInterface
    public  void memberAutoLogin( String params) {
        writeLog(params);
        H5URLCommand cmd = new H5URLCommand(params);
        // 用户登录成功后需要将服务端的登录信息返回给用户

        JSONObject userInfo = getUserInfo();

        callBackToH5(cmd.getCallbackTagName(), userInfo);
    }

    /**
     * Member login takes precedence over non-member login. The result is null when neither is
     * active, or when a builder hit a JSON error.
     */
    public static JSONObject getUserInfo() {
        JSONObject userInfo = null;
        if (CtripLoginManager.isMemberLogin()) {
            userInfo = getLoginUserInfo();
        } else if (CtripLoginManager.isNonMemberLogin()) {
            userInfo = getLoginNonMemberUserInfo();
        }

        return userInfo;
    }

    /**
     * Answers synchronously with the hybrid init parameters, or null when mContext is null.
     */
    @JavascriptInterface
    public  void initMemberH5Info( String params) {
        writeLog(params);
        H5URLCommand cmd = new H5URLCommand(params);
        JSONObject rootObj = getHybridInitParams(mContext);


        callBackToH5(cmd.getCallbackTagName(), rootObj);
    }

    /**
     * Builds one flat JSON object of user, app, device, location, channel, screen, network and
     * environment values for the page. A null ctx returns null before anything is read.
     */
    public static JSONObject getHybridInitParams(Context ctx)
    {
        if (ctx == null) {
            return null;
        }
        JSONObject rootObj;
        String sourceId = CtripConfig.SOURCEID;
        // "Not logged out" covers both member and non-member logins, so userInfo can hold either
        // shape.
        boolean isLogin = !CtripLoginManager.isLoginOut();

        rootObj = new JSONObject();

        JSONObject userObject = null;
        if (isLogin) {
            userObject = getUserInfo();
        }
        long timestamp = CtripTime.getCurrentCalendar().getTimeInMillis();
        try {
            // org.json's put removes the key when the value is null, so userInfo is absent rather
            // than null for a logged-out user.
            rootObj.put("userInfo", userObject);
            rootObj.put("sourceId", sourceId);
            rootObj.put("timestamp", timestamp + "");
            // platform is always the fixed string "2".
            rootObj.put("platform", "2");
            // device joins the brand and the model with an underscore, e.g. brand X and model Y
            // give "X_Y".
            rootObj.put("device", Build.BRAND + "_"
                    + DeviceInfoUtil.getDeviceModel());
            rootObj.put("version", H5UtilPlugin.getAppVersion(ctx));
            rootObj.put("versionCode", CtripMarketManager
                    .getGrayReleaseVersion());
            // osVersion carries the SDK level, e.g. SDK 28 gives "Android_28", while
            // deviceOSVersion below carries the release string.
            rootObj.put("osVersion", "Android_" + Build.VERSION.SDK_INT);
            rootObj.put("appId", ctx.getPackageName());
            rootObj.put("extSouceID", ChannelUtil.getExtSourceId());
            rootObj.put("clientID", ClientID.getClientID());
            // Only cached location data is used, with no fresh lookup. geoAddress and ctripCity
            // are omitted when nothing is cached.
            CTGeoAddress geoAddress = CTLocationUtil.getCachedGeoAddress();
            if (geoAddress != null) {
                rootObj.put("geoAddress", geoAddress.toJSONObjectForHybrid());
            }
            CTCtripCity city = CTLocationUtil.getCachedCtripCity();
            if (city != null) {
                rootObj.put("ctripCity", city.toJSONObject());
            }
            rootObj.put("systemCode", CtripConfig.SYSTEMCODE);
            rootObj.put("internalVersion", CtripConfig.VERSION);
            rootObj.put("isPad", DeviceInfoUtil.isTablet());
            rootObj.put("imei", DeviceInfoUtil.getTelePhoneIMEI());
            rootObj.put("imsi", DeviceInfoUtil.getTelePhoneIMSI());
            rootObj.put("mac", DeviceInfoUtil.getMacAddress());
            rootObj.put("androidId", DeviceInfoUtil.getAndroidID());
            // The four channel keys appear only when channel info can be read for ctx.
            ChannelUtil.ChannelInfo channelInfo = ChannelUtil.getChannelInfo(ctx);
            if (channelInfo != null) {
                rootObj.put("allianceId", channelInfo.alianceId);
                rootObj.put("sId", channelInfo.sId);
                rootObj.put("ouId", channelInfo.ouId);
                rootObj.put("telephone", channelInfo.telephone);
            }
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            rootObj.put("screenWidth", dm.widthPixels);
            rootObj.put("screenHeight", dm.heightPixels);
            // screenPxDensity comes from LoadSender's relative density value, not from the
            // DisplayMetrics read just above.
            int relative = LoadSender.getDisplayMetricRela();
            rootObj.put("screenPxDensity", relative);
            rootObj.put("deviceOSVersion", android.os.Build.VERSION.RELEASE);
            rootObj.put("networkStatus", NetworkStateUtil.getNetworkTypeInfo());
            // isPreProduction, holding the environment type code, appears only outside production.
            // env always carries the environment name.
            if( !Env.isProductEnv()) {
                rootObj.put("isPreProduction", Env.getNetworkEnvType().getCode());
            }
            rootObj.put("env", Env.getNetworkEnvType().getName());

            // Update fields appear only once the boot service data model exists. isAppNeedUpdate
            // is sent as the string "true" or "false".
            BootServiceDataModel bootModel = CtripAppUpdateManager
                    .getInstance().getBootServiceDataModel();
            if (bootModel != null) {
                rootObj.put("serverVersion", bootModel.serverVersion);
                rootObj.put("isAppNeedUpdate", bootModel.isNeedUpdate + "");
                rootObj.put("displayVersion", bootModel.disPlayVersion);
            }
            // isSaveFlow is true only for the setting "T" in any case, e.g. "t" gives true, while
            // "F" or a missing setting gives false.
            String saveFlow = UserSettingUtil
                    .getUserSetting("USER_SETTING_SAVE_FLOW_IS_OPEN");
            boolean isSaveFlow = false;
            if ("T".equalsIgnoreCase(saveFlow))
                isSaveFlow = true;
            rootObj.put("isSaveFlow", isSaveFlow);
            rootObj.put("isJailBreak", DeviceInfoUtil.isRoot());
            rootObj.put("isUseSOTPSendHTTPRequest", CtripAppHttpSotpManager.isHttpToTcpEnabled());
            // mkt_wakeup_data is put as returned; a null value leaves the key out.
            rootObj.put("mkt_wakeup_data", MarketData.Instance().getWakeUpJsonData());
        } catch (JSONException e) {
            // Unlike the user-info builders, this still returns the object, holding every key put
            // before the failure.
            e.printStackTrace();
        }

        return rootObj;
    }

    /**
     * Opens the login manager with builder argument 4 and keeps the callback tag. Nothing answers
     * the page from here, and nothing opens when h5Activity is null.
     */
    @JavascriptInterface
    public  void memberRegister(String params) {
        writeLog(params);
        H5URLCommand cmd = new H5URLCommand(params);

        memberRegisterCallbackTagName = cmd.getCallbackTagName();
        CtripLoginModel model = new CtripLoginModel.LoginModelBuilder(
                4).creat();
        if (h5Activity != null) {
            CtripLoginManager.goLogin(model, h5Activity);
        }

    }
    /**
     * The page reports a finished registration, with credentials under userInfoJson. Work is
     * posted through mHandler. A non-empty userID and password are recorded through loginSuccess,
     * and a login request is prepared. Its outcome answers the page with null and, except on
     * cancel, finishes the host activity.
     */
    @JavascriptInterface
    public void finishedRegister(final String param){
        writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObjectArgDict = cmd.getArgumentsDict();
                // A null argument dictionary ends the run with no answer to the page.
                if (jsonObjectArgDict != null) {
                    JSONObject userInfoJson = jsonObjectArgDict
                            .optJSONObject("userInfoJson");
                    if (userInfoJson == null) {
                        callBackToH5(cmd.getCallbackTagName(), null);
                        return;
                    }

                    // Missing userID or password becomes "". The login request below is still
                    // prepared with those empty values.
                    String uid = userInfoJson.optString("userID", "");
                    String passwd = userInfoJson.optString("password", "");
                    if (!StringUtil.emptyOrNull(uid)
                            && !StringUtil.emptyOrNull(passwd)) {
                        CtripLoginManager.loginSuccess(uid, passwd);
                    }

                    // The Bus action "login/sendLogin" takes the uid, the password and a false
                    // flag. A null result is treated as failure.
                    SenderResultModel resultModel = (SenderResultModel) Bus.callData(mContext, "login/sendLogin", uid, passwd, false);

                    if (resultModel == null) {
                        callBackToH5(cmd.getCallbackTagName(), null);
                        if (h5Activity != null) {
                            h5Activity.finish();
                        }
                        return;
                    } else {
                        // Unlike the non-member flow, this one shows a blocking cover with
                        // progress text and cannot be cancelled.
                        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                                .setJumpFirst(false)
                                .setProcessText("登录中 ...")
                                .setbIsCancleable(false)
                                .setbIsShowErrorInfo(true)
                                .setbShowCover(true);


                        // Captured as final so the anonymous listener can compare it. Success
                        // requires an exact token match, not a contains check.
                        final String loginToken = resultModel.getToken();


                        CtripBussinessExchangeModel mBussinessModel = builder.create();
                        mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
                            @Override
                            public void bussinessStar(SenderResultModel senderResultModel) {
                                super.bussinessStar(senderResultModel);
                            }


                            @Override
                            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isAlreadyJumpPage) {
                                super.bussinessSuccess(token, responseModel, isAlreadyJumpPage);
                                // Success answers with null rather than user info and closes the
                                // host activity.
                                if (token.equals(loginToken)) {
                                    callBackToH5(cmd.getCallbackTagName(), null);
                                    if (h5Activity != null) {
                                        h5Activity.finish();
                                    }
                                }
                            }

                            // Failure answers and closes the activity without comparing tokens.
                            @Override
                            public void bussinessFail(String token, ResponseModel responseModel, boolean isAlreadyJumpPage) {
                                super.bussinessFail(token, responseModel, isAlreadyJumpPage);
                                callBackToH5(cmd.getCallbackTagName(), null);
                                if (h5Activity != null) {
                                    h5Activity.finish();
                                }
                            }

                            // Cancel answers with null but leaves the activity open.
                            @Override
                            public void bussinessCancel(String token, ResponseModel responseModel) {
                                super.bussinessCancel(token, responseModel);
                                callBackToH5(cmd.getCallbackTagName(), null);
                            }
                        });

                        // The request goes to h5Fragment directly, with no hybridv3Fragment
                        // fallback as in nonMemberLogin.
                        CtripServerManager.getTargetNow(mBussinessModel, h5Fragment, null);
                    }
                }

            }

        };
        mHandler.post(runnable);

    }
    /**
     * The page hands over a logged-in user's profile. Work is posted through mHandler. A user
     * model is rebuilt from short or long keys, stored as the current user with login status 1,
     * the saved session values are reset, the login module and broadcast receivers are notified,
     * and the page is answered with null.
     */
    @JavascriptInterface
    public void finishedLogin(final String param) {
        writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObjectArgDict = cmd.getArgumentsDict();
                if (jsonObjectArgDict != null) {
                    JSONObject userInfoJson = jsonObjectArgDict
                            .optJSONObject("userInfoJson");
                    // Without userInfoJson the page gets null and no login state changes.
                    if (userInfoJson == null) {
                        callBackToH5(cmd.getCallbackTagName(), null);
                        return;
                    }
                    LoginUserInfoViewModel userModel = new LoginUserInfoViewModel();

                    // Each field reads the short key first and falls back to the long key. For
                    // example, {"uid":"42","UserID":"7"} gives "42", {"UserID":"7"} gives "7", and
                    // neither gives "".
                    userModel.userID = stringParserForUserObject(userInfoJson,
                            "uid", "UserID");
                    userModel.userName = stringParserForUserObject(userInfoJson,
                            "uname", "UserName");
                    userModel.mobilephone = stringParserForUserObject(
                            userInfoJson, "phone", "Mobilephone");
                    userModel.bindedMobilePhone = stringParserForUserObject(
                            userInfoJson, "bindedphone", "BindedMobilePhone");
                    userModel.telephone = stringParserForUserObject(userInfoJson,
                            "tel", "Telephone");

                    // Integer fields default to 0. optInt also accepts numeric strings, so "5"
                    // gives 5 and "abc" gives 0.
                    userModel.gender = intParserForUserObject(userInfoJson,
                            "gender", "Gender");

                    userModel.address = stringParserForUserObject(userInfoJson,
                            "addr", "Address");
                    userModel.postCode = stringParserForUserObject(userInfoJson,
                            "post", "PostCode");
                    userModel.birthday = stringParserForUserObject(userInfoJson,
                            "birth", "Birthday");
                    userModel.email = stringParserForUserObject(userInfoJson,
                            "email", "Email");

                    userModel.experience = intParserForUserObject(userInfoJson,
                            "experience", "Experience");

                    userModel.vipGrade = intParserForUserObject(userInfoJson,
                            "vipgrade", "VipGrade");

                    userModel.vipGradeRemark = stringParserForUserObject(
                            userInfoJson, "vipremark", "VipGradeRemark");
                    userModel.signUpdate = stringParserForUserObject(
                            userInfoJson, "signdate", "SignUpdate");
                    userModel.authentication = stringParserForUserObject(
                            userInfoJson, "auth", "Authentication");
                    userModel.nickName = stringParserForUserObject(userInfoJson,
                            "nick", "NickName");

                    // Array entries that are not JSON objects throw from getJSONObject and are
                    // skipped. The rest are kept in order. With no icon array, userIconList is
                    // left as the new model's default.
                    JSONArray iconList = arrayParserForUserObject(userInfoJson,
                            "icons", "UserIconList");
                    if (iconList != null) {
                        ArrayList<BasicItemSettingModel> icons = new ArrayList<BasicItemSettingModel>();
                        for (int i = 0; i < iconList.length(); i++) {
                            try {
                                JSONObject icon = iconList.getJSONObject(i);
                                BasicItemSettingModel model = new BasicItemSettingModel();
                                model.itemValue = stringParserForUserObject(
                                        icon, "value", "ItemValue");
                                model.itemType = intParserForUserObject(
                                        icon, "type", "ItemType");
                                icons.add(model);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        userModel.userIconList = icons;
                    }
                    // The model and status are stored before the Bus actions and the broadcast, so
                    // every listener notified below sees the new login.
                    CtripLoginManager.updateUserModel(userModel);
                    CtripLoginManager.updateLoginStatus(1);
                    // Account name, user ID and password are blanked, and the overseas, auto-login
                    // and save flags are set to "F", so no earlier credentials stay saved for this
                    // session.
                    CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME",
                            "");
                    CtripLoginManager.updateLoginSession("USER_ID", "");
                    CtripLoginManager.updateLoginSession("USER_PWD", "");
                    CtripLoginManager.updateLoginSession("IS_OVERSEAS", "F");
                    CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", "F");
                    CtripLoginManager.updateLoginSession("IS_SAVE_USER_PWD", "F");
                    CtripLoginManager.updateLoginSession("IS_SAVE_USER_ID", "F");
                    Bus.callData(mContext, "login/handleLoginSuccessResponse", userModel);
                    Bus.callData(mContext, "login/forceloginSuccess");
                    // The login broadcast goes out only after all state updates, then the page is
                    // answered.
                    mContext.sendBroadcast(new Intent(
                            "ctrip.android.view.broadcast.action.login"));
                    callBackToH5(cmd.getCallbackTagName(), null);
                }

            }

        };
        mHandler.post(runnable);

    }

    /**
     * The short (hybrid) key wins whenever it is present, even if the long key is also set; the
     * long key is then never read. The result is "" when neither key exists.
     */
    private String stringParserForUserObject(@NonNull JSONObject userObj,
                                             @NonNull String hyrbidKey, @NonNull String crnKey) {
        String value = "";
        if (userObj.has(hyrbidKey)) {
            value = userObj.optString(hyrbidKey, "");
        } else if (userObj.has(crnKey)) {
            value = userObj.optString(crnKey, "");
        }

        return value;
    }

    /**
     * Same key order as the string parser. The result is 0 when neither key exists or the value is
     * not numeric.
     */
    private int intParserForUserObject(@NonNull JSONObject userObj,
                                       @NonNull String hyrbidKey, @NonNull String crnKey) {
        int i = 0;
        if (userObj.has(hyrbidKey)) {
            i = userObj.optInt(hyrbidKey, 0);
        } else if (userObj.has(crnKey)) {
            i = userObj.optInt(crnKey, 0);
        }

        return i;
    }

    /**
     * Returns null when neither key exists or the chosen value is not an array. A present but
     * non-array short key does not fall back, e.g. {"icons":"x","UserIconList":[…]} gives null.
     */
    private JSONArray arrayParserForUserObject(@NonNull JSONObject userObj,
                                               @NonNull String hyrbidKey, @NonNull String crnKey) {
        JSONArray array = null;
        if (userObj.has(hyrbidKey)) {
            array = userObj.optJSONArray(hyrbidKey);
        } else if (userObj.has(crnKey)) {
            array = userObj.optJSONArray(crnKey);
        }
        return array;
    }


    /**
     * Posted through mHandler, it runs the two Bus logout actions in order, ignores their results
     * and always answers the page with null.
     */
    @JavascriptInterface
    public void userLogout(final String param) {
        writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Bus.callData(mContext, "login/logOutByLoginCheck");
                Bus.callData(mContext, "call/logoutAgora");

                callBackToH5(cmd.getCallbackTagName(), null);
            }

        };
        mHandler.post(runnable);

    }

    /**
     * Posted through mHandler, it passes the login module a callback for "login/fetchWXInfo". The
     * page is answered only when that callback's onResponse runs, with the received JSONObject
     * forwarded unchanged under this command's tag.
     */
    @JavascriptInterface
    public void fetchWXInfo(final String param) {
        writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Bus.callData(mContext, "login/fetchWXInfo",
                        new CtripLoginManager.WechatUserInfoCallBack() {
                            @Override
                            public void onResponse(JSONObject therror) {
                                callBackToH5(cmd.getCallbackTagName(), therror);
                            }
                        });
            }

        };
        mHandler.post(runnable);

    }
}
