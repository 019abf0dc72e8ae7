/*
 * Builds the SOTP request entities for the login, registration, verification and third-party
 * account calls. Each public builder fills a HashMap with its fields, and most add a context array
 * from getJsonContextInfo. All of them pass the map to GenerateRequestEntity along with a service
 * code. That method stamps a service version, serialises the map to JSON with fastjson, and wraps
 * it in a CtripBusinessBean sent with JsonPB encoding. The third-party builders and the context
 * read shared state from OtherThirdAccountCacheBean, so what they send depends on what that cache
 * holds at call time.
 */
package ctrip.android.login.network.sender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.businessBean.KeyValueStringItemModel;
import ctrip.android.login.businessBean.cachebean.OtherThirdAccountCacheBean;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.provider.CTDeviceInfoProvider;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LoginSenderBusinessRequestEntityBuilder {

    /**
     * The caller's map is changed in place by the added serviceVersion entry. The map is
     * serialised as it stands, so its keys become the JSON field names exactly as spelled.
     */
    private static BusinessRequestEntity GenerateRequestEntity(String realServiceCode, HashMap requestDicMaps) {
        // 请求协议的serviceVersion统一传0
        requestDicMaps.put("serviceVersion", 0);
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        CtripBusinessBean bean = new CtripBusinessBean();
        bean.setRealServiceCode(realServiceCode);
        bean.setJsonBody(hashMapToJsonString(requestDicMaps));
        entity.setRequestBean(bean);
        // JsonPB encoding is set on every entity built here, so the JSON body is what goes to the
        // server.
        entity.setCommEncodingType(CommEncodingType.JsonPB);
        return entity;
    }

    public static BusinessRequestEntity GenerateMemberLoginRequestEntity(String uid, String password, String verifyCode, LoginWidgetTypeEnum logWidgetTypeEnum) {
        HashMap mHashMap = new HashMap();
        // If encryption or any later step throws, the exception is only logged. The entity is
        // still built from whatever keys were added before the failure. For example, a failure
        // encrypting the password leaves only userId in the map.
        try {
            mHashMap.put("userId", EncryptUtil.encrypt(uid));
            mHashMap.put("password", EncryptUtil.encrypt(password));
            mHashMap.put("uUID", CommonUtil.getRequestUUID());
            mHashMap.put("deviceToken", ClientID.getClientID());
            // Overseas login is the only case that adds the IsNew entry to this context.
            JSONArray context = getJsonContextInfo(logWidgetTypeEnum == LoginWidgetTypeEnum.OverseasLogin, null);
            // The security token and the version entry "2.2" are appended only when a verify code
            // is given. Without one, the context holds just device info and OpenID.
            if (context != null && !StringUtil.emptyOrNull(verifyCode)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Key", "securitytoken");
                jsonObject.put("Value", verifyCode);
                context.add(jsonObject);
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("Key", "version");
                jsonObject2.put("Value", "2.2");
                context.add(jsonObject2);
            }
            mHashMap.put("context", context);
        } catch (Exception e) {
            LogUtil.d("登录加密UID和密码出错", e);
        }
        return GenerateRequestEntity("95003001", mHashMap);
    }

    public static BusinessRequestEntity GenerateNoMemberLoginRequestEntity() {
        HashMap mHashMap = new HashMap();
        // Carries no credentials, only the request UUID and the client id.
        mHashMap.put("uUID", CommonUtil.getRequestUUID());
        mHashMap.put("deviceToken", ClientID.getClientID());
        return GenerateRequestEntity("95003601", mHashMap);
    }

    public static BusinessRequestEntity GenerateFastRegistRequestEntity(String mobileNumber) {
        HashMap mHashMap = new HashMap();
        mHashMap.put("mobilephone", mobileNumber);
        return GenerateRequestEntity("95003701", mHashMap);
    }

    public static BusinessRequestEntity GenerateRegisterByMobileTokenRequestEntity(String authToken, String password) {
        HashMap mHashMap = new HashMap();
        mHashMap.put("token", authToken);
        mHashMap.put("password", password);
        // These five fields are always sent as empty strings. The context goes under
        // "ExtendedProperties" rather than "context".
        mHashMap.put("iP", "");
        mHashMap.put("deviceID", "");
        mHashMap.put("oSVersion", "");
        mHashMap.put("longitude", "");
        mHashMap.put("latitude", "");
        // The source id is appended to the literal prefix "5555" by string concatenation.
        mHashMap.put("sourceID", "5555" + AppInfoConfig.getSourceId());
        mHashMap.put("ExtendedProperties", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95008701", mHashMap);
    }

    public static BusinessRequestEntity GenerateLoginByMoblieAuthTokenRequestEntity(
            String authToken, LoginTypeEnum loginTypeEnum,
            LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        HashMap mHashMap = new HashMap();
        mHashMap.put("token", authToken);
        // All three enums must be non-null because each one's getValue is called.
        mHashMap.put("loginEntrance", loginEntranceEnum.getValue());
        mHashMap.put("loginType", loginTypeEnum.getValue());
        mHashMap.put("loginWay", loginWayEnum.getValue());
        mHashMap.put("autoLogin", true);
        mHashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95008301", mHashMap);
    }

    public static BusinessRequestEntity GenerateThirdPartAuthenticateRequestEntity(ThirdPary_SourceType sourceType, String requestToken) {
        HashMap mHashMap = new HashMap();
        mHashMap.put("requestToken", requestToken);
        mHashMap.put("thirdType", sourceType.toString());
        return GenerateRequestEntity("95009601", mHashMap);
    }

    public static BusinessRequestEntity GenerateThirdPartBindRequestEntity(String requestToken, String loginName, String password, ThirdPary_SourceType sourceType,
            LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        HashMap mHashMap = new HashMap();
        // A non-empty cached access token overrides the requestToken argument. The argument is
        // used only when the cache holds nothing.
        if (!StringUtil.emptyOrNull(OtherThirdAccountCacheBean.getInstance().accessToken)) {
            mHashMap.put("requestToken", OtherThirdAccountCacheBean.getInstance().accessToken);
        } else {
            mHashMap.put("requestToken", requestToken);
        }
        mHashMap.put("thirdType", sourceType.toString());
        mHashMap.put("loginName", loginName);
        mHashMap.put("password", password);
        mHashMap.put("autoLogin", true);
        mHashMap.put("loginEntrance", loginEntranceEnum.getValue());
        mHashMap.put("loginWay", loginWayEnum.getValue());
        // The context is built without the IsNew entry, unlike most mobile flows here.
        mHashMap.put("context", getJsonContextInfo(false, null));
        return GenerateRequestEntity("95009501", mHashMap);
    }

    public static BusinessRequestEntity GenerateUserSummaryInfoRequestEntity(String authToken) {
        HashMap mHashMap = new HashMap();
        mHashMap.put("authToken", authToken);
        return GenerateRequestEntity("95009701", mHashMap);
    }

    public static BusinessRequestEntity GenerateGetDynamicPasswordRequestEntity(String mobileNum) {
        HashMap mHashMap = new HashMap();
        mHashMap.put("mobilePhone", mobileNum);
        mHashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95007901", mHashMap);
    }

    /**
     * 动态密码登录
     *
     * @param mobileNum    手机号码
     * @param verifyCode   验证码
     */
    public static BusinessRequestEntity GenerateDynamicPwdLoginRequestEntity(String mobileNum, String verifyCode, LoginEntranceEnum loginEntranceEnum) {
        HashMap mHashMap = new HashMap();
        mHashMap.put("mobilePhone", mobileNum);
        mHashMap.put("code", verifyCode);
        mHashMap.put("autoLogin", true);
        mHashMap.put("loginEntrance", loginEntranceEnum.getValue());
        // The login way is fixed to App here, while the other login builders take it from the
        // caller.
        mHashMap.put("loginWay", LoginWayEnum.App.getValue());
        mHashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95009201", mHashMap);
    }

    public static BusinessRequestEntity GenerateGetVerifyCodeRequestEntity(String mobileNum,
                                                                           int appID, String messageCode, boolean isNew) {
        HashMap mHashMap = new HashMap();
        mHashMap.put("mobilePhoneNumber", mobileNum);
        mHashMap.put("appID", appID);
        // isNew and messageCode come straight from the caller. An empty or null messageCode adds
        // no MessageCode entry.
        mHashMap.put("context", getJsonContextInfo(isNew, messageCode));
        return GenerateRequestEntity("95008501", mHashMap);
    }

    public static BusinessRequestEntity GenerateResetPwdByAuthTokenRequestEntity(String token, String newPassword) {
        HashMap mHashMap = new HashMap();
        mHashMap.put("token", token);
        mHashMap.put("newPassword", newPassword);
        mHashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95008401", mHashMap);
    }

    public static BusinessRequestEntity GenerateCheckVerifyCodeRequestEntity(String mobileNum, String verityCode,
                                                                             int appID, String messageCode) {
        HashMap mHashMap = new HashMap();
        mHashMap.put("mobilePhoneNumber", mobileNum);
        mHashMap.put("appID", appID);
        mHashMap.put("verifyCode", verityCode);
        // IsNew is always set here, unlike the get-verify-code request, which takes it as a
        // parameter.
        mHashMap.put("context", getJsonContextInfo(true, messageCode));
        return GenerateRequestEntity("95008601", mHashMap);
    }

    public static BusinessRequestEntity GenerateAutoThirdPartLoginRequestEntity(String requestToken,
                                                                                ThirdPary_SourceType thirdPary_SourceType, LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        HashMap mHashMap = new HashMap();
        // The same cache-first token rule as the bind request applies here. autoRegister set to
        // true is what sets this request apart from a plain third-party login.
        if (!StringUtil.emptyOrNull(OtherThirdAccountCacheBean.getInstance().accessToken)) {
            mHashMap.put("requestToken", OtherThirdAccountCacheBean.getInstance().accessToken);
        } else {
            mHashMap.put("requestToken", requestToken);
        }
        mHashMap.put("thirdType", thirdPary_SourceType.toString());
        mHashMap.put("autoRegister", true);
        mHashMap.put("autoLogin", true);
        mHashMap.put("loginEntrance", loginEntranceEnum.getValue());
        mHashMap.put("loginWay", loginWayEnum.getValue());
        mHashMap.put("context", getJsonContextInfo(false, null));
        return GenerateRequestEntity("95009101", mHashMap);
    }

    /**
     * Builds the same device-info and OpenID pairs as getJsonContextInfo, but as typed models
     * instead of JSON objects. A key whose value cannot be read is skipped silently.
     */
    private static ArrayList<KeyValueStringItemModel> getContextInfo() {
        ArrayList<KeyValueStringItemModel> keyValueStringItemModelArrayList = new ArrayList<KeyValueStringItemModel>();

        org.json.JSONObject jsonObject = CTDeviceInfoProvider.getDeviceInfo();
        Iterator<?> it = jsonObject.keys();
        while (it.hasNext()) {
            KeyValueStringItemModel keyValueStringItemModel;
            try {
                keyValueStringItemModel = new KeyValueStringItemModel();
                keyValueStringItemModel.key = it.next().toString();
                keyValueStringItemModel.value = jsonObject.getString(keyValueStringItemModel.key);
                keyValueStringItemModelArrayList.add(keyValueStringItemModel);
            } catch (Exception e) {
            }
        }

        KeyValueStringItemModel keyValueStringItemModel = new KeyValueStringItemModel();
        keyValueStringItemModel.key = "OpenID";
        keyValueStringItemModel.value = OtherThirdAccountCacheBean.getInstance().openID;
        keyValueStringItemModelArrayList.add(keyValueStringItemModel);
        return keyValueStringItemModelArrayList;
    }


    private static String hashMapToJsonString(HashMap map) {
        return JSON.toJSONString(map);
    }


    /**
     * Returns a new, never-null array of {"Key","Value"} objects. It holds one entry per
     * device-info key, then OpenID, then IsNew as "T" when isNew is set, then MessageCode when one
     * is given.
     */
    private static JSONArray getJsonContextInfo(boolean isNew, String messageCode) {
        JSONArray context = new JSONArray();
        Iterator<?> keys = CTDeviceInfoProvider.getDeviceInfo().keys();
        while (keys.hasNext()) {
            try {
                JSONObject jsonObject = new JSONObject();
                String key = keys.next().toString();
                jsonObject.put("Key", key);
                // Device info is fetched again for each value. A key that this fresh fetch lacks
                // throws JSONException, which is logged, and that key is left out.
                jsonObject.put("Value", CTDeviceInfoProvider.getDeviceInfo().getString(key));
                context.add(jsonObject);
            } catch (org.json.JSONException e) {
                LogUtil.e("JSONException", e);
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Key", "OpenID");
            // OpenID is always added, even when the cached openID is null or empty.
            jsonObject.put("Value", OtherThirdAccountCacheBean.getInstance().openID);
            context.add(jsonObject);
            if (isNew) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("Key", "IsNew");
                jsonObject2.put("Value", "T");
                context.add(jsonObject2);
            }
            if (!StringUtil.emptyOrNull(messageCode)) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("Key", "MessageCode");
                jsonObject2.put("Value", messageCode);
                context.add(jsonObject2);
            }
        } catch (com.alibaba.fastjson.JSONException e) {
        }
        return context;
    }

}
