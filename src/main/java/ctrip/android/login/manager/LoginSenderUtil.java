/*
 * Builds the request entities for the login, registration, verification-code, password and
 * third-party account services. Each public method fills a raw HashMap with service-specific
 * fields and usually a "context" array made by getJsonContextInfo. It then hands the map to
 * GenerateRequestEntity, which adds serviceVersion, serializes the map to JSON and wraps it in a
 * CtripBusinessBean with JsonPB encoding. State is shared only through the cached third-party
 * account bean, whose openID and accessToken are read while a request is being built.
 */
package ctrip.android.login.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.businessBean.KeyValueStringItemModel;
import ctrip.android.login.businessBean.cachebean.OtherThirdAccountCacheBean;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.config.CtripConfig;
import ctrip.business.util.CommEncodingType;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSenderUtil {

    /**
     * Flattens every device-info entry into a key/value model list, then appends the cached
     * third-party openID as the final "OpenID" entry.
     */
    private static ArrayList<KeyValueStringItemModel> getContextInfo() {
        ArrayList<KeyValueStringItemModel> contextInfos = new ArrayList<KeyValueStringItemModel>();
        JSONObject jsonObj = DeviceInfoUtil.getDeviceInfo();
        Iterator<?> it = jsonObj.keys();
        while (it.hasNext()) {
            try {
                KeyValueStringItemModel tmpInfo = new KeyValueStringItemModel();
                // Any exception while reading a key or its value is swallowed, so that entry is
                // left out and the loop goes on with the next key.
                tmpInfo.key = it.next().toString();
                tmpInfo.value = jsonObj.getString(tmpInfo.key);
                contextInfos.add(tmpInfo);
            } catch (Exception e) {
            }
        }

        // openId
        KeyValueStringItemModel tmpInfo = new KeyValueStringItemModel();
        // OpenID is appended even when the cached openID is null, so the list always holds at
        // least this one entry.
        tmpInfo.key = "OpenID";
        tmpInfo.value = OtherThirdAccountCacheBean.getInstance().openID;
        contextInfos.add(tmpInfo);

        return contextInfos;
    }

    /**
     * Builds the context array as fastjson objects shaped {"Key": k, "Value": v}, one per
     * device-info key. OpenID follows, and IsNew = "T" comes last when isNewUser is true. For
     * example, two device keys plus isNewUser=true gives four entries.
     */
    private static JSONArray getJsonContextInfo(boolean isNewUser) {
        JSONArray result = new JSONArray();
        JSONObject jsonObj = DeviceInfoUtil.getDeviceInfo();
        Iterator<?> it = jsonObj.keys();
        while (it.hasNext()) {
            try {
                com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
                String key = it.next().toString();
                jo.put("Key", key);
                // The value is read from a fresh getDeviceInfo() result, not from the jsonObj
                // being iterated. A key that getString cannot resolve throws JSONException, which
                // is logged, and that entry is dropped.
                jo.put("Value", DeviceInfoUtil.getDeviceInfo().getString(key));
                result.add(jo);
            } catch (JSONException e) {
                LogUtil.e("JSONException", e);
            }
        }

        // openId
        try {
            com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
            jo.put("Key", "OpenID");
            jo.put("Value", OtherThirdAccountCacheBean.getInstance().openID);
            result.add(jo);

            // When the flag is false, no IsNew entry is written at all; there is no "F" value.
            if (isNewUser) {
                jo = new com.alibaba.fastjson.JSONObject();
                jo.put("Key", "IsNew");
                jo.put("Value", "T");
                result.add(jo);
            }
        } catch (com.alibaba.fastjson.JSONException e1) {
        }

        return result;
    }

    // convert map to JSONString.
    private static String hashMapToJsonString(HashMap map) {
        // fastjson serializes the map with the keys exactly as given, so the casing of keys such
        // as "uUID" and "oSVersion" is what appears in the JSON body.
        return JSON.toJSONString(map);
    }

    // generate RequestEntity.
    private static BusinessRequestEntity GenerateRequestEntity(String serviceCode, HashMap requestMap) {
        // This mutates the caller's map, so every request body carries serviceVersion 0. It must
        // run before serialization on the next lines, or the field would be missing from the JSON.
        requestMap.put("serviceVersion", 0);

        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        CtripBusinessBean requestBean = new CtripBusinessBean();
        requestBean.setRealServiceCode(serviceCode);
        // The body is a snapshot taken here, so changes made to requestMap after this call do not
        // reach the request.
        requestBean.setJsonBody(hashMapToJsonString(requestMap));
        requestEntity.setRequestBean(requestBean);
        requestEntity.setCommEncodingType(CommEncodingType.JsonPB);

        return requestEntity;
    }

    // generate Request Entity about Member Login
    public static BusinessRequestEntity GenerateMemberLoginRequestEntity(String userId, String pwd,String token, LoginWidgetTypeEnum logWidgetTypeEnum) {
        // All fields are put inside one try block. If encrypting userId throws, the map stays
        // empty and the request is still built, carrying only serviceVersion.
        HashMap reqMap = new HashMap();
        try {
            reqMap.put("userId", EncryptUtil.encrypt(userId));
            reqMap.put("password", EncryptUtil.encrypt(pwd));
            reqMap.put("uUID", CommonUtil.getRequestUUID());
            reqMap.put("deviceToken", ClientID.getClientID());
            // For an OverseasLogin widget the context is built with isNewUser=true, which adds the
            // IsNew = "T" entry. Every other widget type gets no IsNew entry.
            boolean isForeign= ((logWidgetTypeEnum ==LoginWidgetTypeEnum.OverseasLogin)? true:false);
            JSONArray contextArray = getJsonContextInfo(isForeign);
            // The securitytoken and version "2.2" entries are added only for a non-empty token,
            // after OpenID and any IsNew entry.
            if(contextArray != null && !StringUtil.emptyOrNull(token)){
                com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
                jo.put("Key", "securitytoken");
                jo.put("Value", token);
                contextArray.add(jo);

                com.alibaba.fastjson.JSONObject jo1 = new com.alibaba.fastjson.JSONObject();
                jo1.put("Key", "version");
                jo1.put("Value", "2.2");
                contextArray.add(jo1);
            }
                
            reqMap.put("context", contextArray);
        } catch (Exception ex) {
            // Failures are only logged at debug level, and whatever fields were already put stay
            // in the map.
            LogUtil.d("登录加密UID和密码出错", ex);
        }

        // process request logic
        return LoginSenderUtil.GenerateRequestEntity("95003001", reqMap);
    }

    // generate Request Entity about NoneMember Login
    public static BusinessRequestEntity GenerateNoMemberLoginRequestEntity() {
        HashMap reqMap = new HashMap();
        // Only a request UUID and the client ID are sent; no context array is built for this
        // request.
        reqMap.put("uUID", CommonUtil.getRequestUUID());
        reqMap.put("deviceToken", ClientID.getClientID());

        return LoginSenderUtil.GenerateRequestEntity("95003601", reqMap);
    }

    // generate Request Entity about FastRegist
    public static BusinessRequestEntity GenerateFastRegistRequestEntity(String mobile) {
        HashMap reqMap = new HashMap();
        // The mobile number is sent as given, with no encryption or context.
        reqMap.put("mobilephone", mobile);

        return LoginSenderUtil.GenerateRequestEntity("95003701", reqMap);
    }

    // generate Request Entity about Register By Mobile Token
    public static BusinessRequestEntity GenerateRegisterByMobileTokenRequestEntity(String token, String password) {
        HashMap reqMap = new HashMap();
        reqMap.put("token", token);
        reqMap.put("password", password);
        // IP, device ID, OS version and coordinates are sent as empty strings, not left out.
        reqMap.put("iP", "");
        reqMap.put("deviceID", "");
        reqMap.put("oSVersion", "");
        reqMap.put("longitude", "");
        reqMap.put("latitude", "");
        // This is string concatenation: the "5555" prefix is placed in front of the configured
        // source ID, with no numeric addition.
        reqMap.put("sourceID", "5555" + CtripConfig.SOURCEID);
        reqMap.put("context", getJsonContextInfo(true));

        return LoginSenderUtil.GenerateRequestEntity("95008701", reqMap);
    }

    // generate Request Entity about Login By Moblie Auth Token
    public static BusinessRequestEntity GenerateLoginByMoblieAuthTokenRequestEntity(String token, LoginTypeEnum loginType,
        LoginEntranceEnum loginEntrance, LoginWayEnum loginWay) {
        HashMap reqMap = new HashMap();
        reqMap.put("token", token);
        // All three enums must be non-null, because getValue() is called on each.
        reqMap.put("loginEntrance", loginEntrance.getValue());
        reqMap.put("loginType", loginType.getValue());
        reqMap.put("loginWay", loginWay.getValue());
        reqMap.put("autoLogin", true);
        reqMap.put("context", getJsonContextInfo(true));

        return LoginSenderUtil.GenerateRequestEntity("95008301", reqMap);
    }

    // 获取第三方登陆的请求实体
    public static BusinessRequestEntity GenerateThirdPartAuthenticateRequestEntity(ThirdPary_SourceType thirdPartType, String authTicket) {
        HashMap reqMap = new HashMap();
        // thirdType is the enum's toString() value, so renaming a ThirdPary_SourceType constant
        // changes what is sent.
        reqMap.put("requestToken", authTicket);
        reqMap.put("thirdType", thirdPartType.toString());

        return LoginSenderUtil.GenerateRequestEntity("95009601", reqMap);
    }

    // 获取第三方绑定携程账号的请求实体
    public static BusinessRequestEntity GenerateThirdPartBindRequestEntity(String authTicket, String loginName, String pwd,
        ThirdPary_SourceType thirdPartType, LoginEntranceEnum loginEntrance, LoginWayEnum loginWay) {
        HashMap reqMap = new HashMap();

        // A non-empty cached accessToken takes priority over the authTicket argument. authTicket
        // is used only when the cache holds null or an empty string.
        if (!StringUtil.emptyOrNull(OtherThirdAccountCacheBean.getInstance().accessToken)) {
            reqMap.put("requestToken", OtherThirdAccountCacheBean.getInstance().accessToken);
        } else {
            reqMap.put("requestToken", authTicket);
        }
        reqMap.put("thirdType", thirdPartType.toString());
        reqMap.put("loginName", loginName);
        reqMap.put("password", pwd);
        reqMap.put("autoLogin", true);
        reqMap.put("loginEntrance", loginEntrance.getValue());
        reqMap.put("loginWay", loginWay.getValue());
        // Binding passes false, so the context holds the device entries and OpenID with no IsNew
        // marker.
        reqMap.put("context", getJsonContextInfo(false));

        return LoginSenderUtil.GenerateRequestEntity("95009501", reqMap);
    }

    // 获取用户信息
    public static BusinessRequestEntity GenerateUserSummaryInfoRequestEntity(String authTicket) {
        HashMap reqMap = new HashMap();
        // The ticket goes out under the key "authToken" with no context array.
        reqMap.put("authToken", authTicket);

        return LoginSenderUtil.GenerateRequestEntity("95009701", reqMap);
    }

    // 获取动态密码
    public static BusinessRequestEntity GenerateGetDynamicPasswordRequestEntity(String mobileNum) {
        HashMap reqMap = new HashMap();
        reqMap.put("mobilePhone", mobileNum);
        // This always marks the context with IsNew = "T", whatever the user's real status.
        reqMap.put("context", getJsonContextInfo(true));

        return LoginSenderUtil.GenerateRequestEntity("95007901", reqMap);
    }

    // 动态密码登陆
    public static BusinessRequestEntity GenerateDynamicPwdLoginRequestEntity(String mobilePhone, String code, LoginEntranceEnum entranceEnum) {
        HashMap reqMap = new HashMap();
        reqMap.put("mobilePhone", mobilePhone);
        reqMap.put("code", code);
        reqMap.put("autoLogin", true);
        reqMap.put("loginEntrance", entranceEnum.getValue());
        // The login way is fixed to App here, unlike the third-party methods, which take it as a
        // parameter.
        reqMap.put("loginWay", LoginWayEnum.App.getValue());
        reqMap.put("context", getJsonContextInfo(true));

        return LoginSenderUtil.GenerateRequestEntity("95009201", reqMap);
    }

    // 获取验证码
    public static BusinessRequestEntity GenerateGetVerifyCodeRequestEntity(String mobNum, int appId, boolean idNewUser) {
        HashMap reqMap = new HashMap();
        reqMap.put("mobilePhoneNumber", mobNum);
        reqMap.put("appID", appId);
        // The caller's flag decides whether IsNew = "T" is added; the check-code method below
        // always passes true.
        reqMap.put("context", getJsonContextInfo(idNewUser));

        return LoginSenderUtil.GenerateRequestEntity("95008501", reqMap);
    }

    // 手机重置密码
    public static BusinessRequestEntity GenerateResetPwdByAuthTokenRequestEntity(String authToken, String passWord) {
        HashMap reqMap = new HashMap();
        reqMap.put("token", authToken);
        reqMap.put("newPassword", passWord);
        // The new password is put into the map as given, with no EncryptUtil call, unlike member
        // login.
        reqMap.put("context", getJsonContextInfo(true));

        return LoginSenderUtil.GenerateRequestEntity("95008401", reqMap);
    }

    // 校验验证码
    public static BusinessRequestEntity GenerateCheckVerifyCodeRequestEntity(String mobNum, String vcode, int appId) {
        HashMap reqMap = new HashMap();
        reqMap.put("mobilePhoneNumber", mobNum);
        reqMap.put("appID", appId);
        reqMap.put("verifyCode", vcode);
        // The appID should match the one used when the code was requested, so both requests name
        // the same app.
        reqMap.put("context", getJsonContextInfo(true));

        return LoginSenderUtil.GenerateRequestEntity("95008601", reqMap);
    }

    // 第三方登陆快速登陆
    public static BusinessRequestEntity GenerateAutoThirdPartLoginRequestEntity(String authTicket, ThirdPary_SourceType thirdPartType,
        LoginEntranceEnum loginEntrance, LoginWayEnum loginWay) {
        HashMap reqMap = new HashMap();

        // The same token choice as binding: the cached accessToken wins over authTicket when it is
        // non-empty.
        if (!StringUtil.emptyOrNull(OtherThirdAccountCacheBean.getInstance().accessToken)) {
            reqMap.put("requestToken", OtherThirdAccountCacheBean.getInstance().accessToken);
        } else {
            reqMap.put("requestToken", authTicket);
        }
        reqMap.put("thirdType", thirdPartType.toString());
        // Unlike binding, no login name or password is sent. autoRegister is set to true alongside
        // autoLogin.
        reqMap.put("autoRegister", true);
        reqMap.put("autoLogin", true);
        reqMap.put("loginEntrance", loginEntrance.getValue());
        reqMap.put("loginWay", loginWay.getValue());
        // Passes false, so no IsNew entry is added; the device entries and OpenID are still sent.
        reqMap.put("context", getJsonContextInfo(false));

        return LoginSenderUtil.GenerateRequestEntity("95009101", reqMap);

    }

}
