/*
 * Resolves and caches SIP credentials for the signed-in user, looks up the SIP id of a callee, and
 * turns credentials into account models whose server settings depend on the build environment and
 * on experiment flags. getMyVoipAccount first calls getSipInfoFromSharedPreference, which checks
 * static memory fields and then the preference store. A network request is sent only when neither
 * holds credentials for the current key, and a successful answer is written back to both. Own
 * credentials and the last valid callee SIP id live in static fields, while per-call values such
 * as the caller id, callee id and business code sit on the lazily created singleton.
 */
package ctrip.android.call.manager;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import ctrip.android.call.R;
import ctrip.android.call.request.GetUserSip;
import ctrip.android.call.request.SetP2PData;
import ctrip.android.call.voip.CtripVoIPAccountModel;
import ctrip.android.call.voip.VoIPMessageUserInfo;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelper;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Manage the sip id and password
 */
public class CtripCallAccountManager {
    private static final String TAG = "CtripCallAccountManager";
    private static final String VOIP_NUMBER = "739701";

    /**
     * One callback serves both own-account and callee lookups. requestId is empty on own-account
     * results, sipPass is empty on callee results, and isVoip is true on every own-account result.
     */
    public interface OnVoIPAccountResult {
        void onResult(String requestId, boolean isSuccess, String sipID, String sipPass, boolean isVoip);
    }

    /**
     * Created on the first call to instance(); the static fields below are shared by whichever
     * instance reads them.
     */
    private static CtripCallAccountManager instance;

    /**
     * Memory copy of the current user's SIP id and password, plus the key that owns them
     * (cacheUID). The three are written together, and a read counts as a hit only when cacheUID
     * equals the requested key and both id and password are non-empty.
     */
    private static String cacheSipId;
    private static String cacheSipPass;
    private static String cacheToUserSipId;
    /**
     * Maps a callee user id to the last SIP id the server reported as valid; an invalid report
     * removes that entry.
     */
    private static ArrayMap<String, String> cachedUserSipMap = new ArrayMap<>();
    /**
     * Per-call values kept on the singleton, set and read through the accessors below.
     */
    private String inComingCallUid;
    private static String cacheUID;
    private String cacheVoipNumber;
    private String cacheToUserId;
    private String cacheToServiceBizCode;
    private String cacheToServiceBizName;

    /**
     * Lazily creates the singleton on the first call and returns the same object afterwards.
     */
    public static  CtripCallAccountManager instance() {
        if (instance == null) {
            instance = new CtripCallAccountManager();
        }
        return instance;
    }

    /**
     * Fetches the current user's SIP credentials, keyed by SetP2PData.getVoipKey(). On a cache hit
     * the listener runs from a posted UI-thread task and no request is sent. Otherwise the server
     * is asked, and its answer is cached before the listener is called.
     */
    public static void getMyVoipAccount(final OnVoIPAccountResult resultListener) {
        final String userId = SetP2PData.getVoipKey();
        if (!getSipInfoFromSharedPreference(resultListener, userId)) {
            BaseHTTPRequest request = new SetP2PData.VoipSipIDRequest(userId);
            SOAHTTPHelper.getInstance().sendRequest(request, SetP2PData.VoipSipIDResponse.class, new SOAHTTPHelper.HttpCallback<SetP2PData.VoipSipIDResponse>() {
                @Override
                public void onFailed(BaseHTTPRequest requst, Exception e) {
                    handleError("sip_id_fail");
                }

                @Override
                public void onSuccess(SetP2PData.VoipSipIDResponse baseVoipResponse) {
                    // A response counts as success only with a non-empty sipID; an empty password
                    // is still passed through and cached.
                    if (baseVoipResponse != null && !TextUtils.isEmpty(baseVoipResponse.sipID)) {
                        invokeInitCallback(true, baseVoipResponse.sipID, baseVoipResponse.password);
                    } else {
                        handleError("sip_id_empty");
                    }
                }

                // Failure reports empty id and password with isSuccess false and isVoip true.
                private void handleError(String errorCode) {
                    if (resultListener != null) {
                        resultListener.onResult("", false, "", "", true);
                    }
                    LogUtil.d(TAG, "get voip info fail");
                }

                // Caching happens inside the listener check, so a call with a null listener stores
                // nothing in memory or in preferences.
                private void invokeInitCallback(boolean isOK, String sipID, String pass) {
                    LogUtil.d(TAG, "read sipinfo from net");
                    if (resultListener != null) {
                        CtripCallAccountManager.cacheUID = userId;
                        CtripCallAccountManager.cacheSipId = sipID;
                        CtripCallAccountManager.cacheSipPass = pass;
                        // Stored as "key;sipId;pass" under a per-key entry, the layout that
                        // getSipInfoFromSharedPreference splits on ';'. current_account_sipinfo
                        // keeps just "sipId;pass" for the active account.
                        SharedPreferenceUtil.put(FoundationContextHolder.getApplication(), "mysipinfo_" + userId, userId + ";" + sipID + ";" + pass);
                        SharedPreferenceUtil.put(FoundationContextHolder.getApplication(), "current_account_sipinfo", sipID + ";" + pass);
                        resultListener.onResult("", isOK, sipID, pass, true);
                    }
                }
            });
        }
    }

    /**
     * 获取 sipinfo,完成初始化
     * @param resultListener
     * @param userId
     * @return true=读到了 sipinfo, false=没获取到
     */
    private static boolean getSipInfoFromSharedPreference(final OnVoIPAccountResult resultListener, final String userId) {
        // The preference store is read only when one of the three memory values is empty. If
        // memory is full but belongs to a different key, this block is skipped, the method returns
        // false, and a network request follows.
        if (StringUtil.isEmpty(CtripCallAccountManager.cacheUID) || StringUtil.isEmpty(CtripCallAccountManager.cacheSipId) || StringUtil.isEmpty(CtripCallAccountManager.cacheSipPass)) {
            String mysipInfo = (String) SharedPreferenceUtil.get(FoundationContextHolder.getApplication(), "mysipinfo_" + userId, "");
            if (!StringUtil.isEmpty(mysipInfo)) {
                try {
                    // Expects the three ';'-separated parts written by invokeInitCallback; a
                    // shorter value throws an index error, which is caught and logged.
                    String[] sipinfos = mysipInfo.split(";");
                    CtripCallAccountManager.cacheUID = sipinfos[0];
                    CtripCallAccountManager.cacheSipId = sipinfos[1];
                    CtripCallAccountManager.cacheSipPass = sipinfos[2];

                    // Loading from preferences also refreshes current_account_sipinfo so that it
                    // matches the credentials now in memory.
                    SharedPreferenceUtil.put(FoundationContextHolder.getApplication(), "current_account_sipinfo", (CtripCallAccountManager.cacheSipId + ";" + CtripCallAccountManager.cacheSipPass));

                    LogUtil.d(TAG, "read sipinfo from sp cache");
                } catch(Exception e) {
                    LogUtil.e("error when parse sp voip sip info", e);
                }
            }
        }
        // The hit test compares against the requested key, so credentials loaded above still miss
        // if their stored key differs. The method returns true even when no listener is given.
        if (StringUtil.equals(userId, CtripCallAccountManager.cacheUID) && !StringUtil.isEmpty(CtripCallAccountManager.cacheSipId) && !StringUtil.isEmpty(CtripCallAccountManager.cacheSipPass)) {
            LogUtil.d(TAG, "read sipinfo from mem");
            if(resultListener != null) {
                // The task reads the static fields when it runs, not when it is posted, and the
                // caller gets its result later, as on the network path.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onResult("", true, CtripCallAccountManager.cacheSipId, CtripCallAccountManager.cacheSipPass, true);
                    }
                });
            }
            return true;
        }
        return false;
    }

    public String getMySipId() {
        return cacheSipId;
    }
    public String getToUserSipId() {
        return cacheToUserSipId;
    }

    public String getInComingCallUid() {
        return inComingCallUid;
    }

    public void setInComingCallUid(String inComingCallUid) {
        this.inComingCallUid = inComingCallUid;
    }

    public String getCacheToServiceBizCode() {
        return cacheToServiceBizCode;
    }

    public void setCacheToServiceBizCode(String cacheToServiceBizCode) {
        this.cacheToServiceBizCode = cacheToServiceBizCode;
    }

    public void setCacheToVoIPNumber(String voipNumber) {
        cacheVoipNumber = voipNumber;
    }

    /**
     * Falls back to VOIP_NUMBER while no number has been set, or after it was set to empty.
     */
    public String getCacheVoIpNumber() {
        return StringUtil.isEmpty(cacheVoipNumber) ? VOIP_NUMBER : cacheVoipNumber;
    }

    public void setCacheToServiceBizName(String cacheToServiceBizName) {
        this.cacheToServiceBizName = cacheToServiceBizName;
    }

    public void setCacheToUserId(String toUserId) {
        cacheToUserId = toUserId;
    }

    public String getCacheToUserId() {
        return cacheToUserId;
    }

    public String getToServiceBizName() {
        return cacheToServiceBizName;
    }

    /**
     * Clears both preference entries and the memory cache, so the next getMyVoipAccount goes to
     * the network. Only the per-key entry for the current getVoipKey() is cleared; entries stored
     * under other keys remain.
     */
    public static void resetCachedSipInfo() {
        LogUtil.d(TAG, "clear sp sipinfo cache");
        SharedPreferenceUtil.put(FoundationContextHolder.getApplication(), "mysipinfo_" + SetP2PData.getVoipKey(), "");
        SharedPreferenceUtil.put(FoundationContextHolder.getApplication(), "current_account_sipinfo", "");
        CtripCallAccountManager.cacheUID = "";
        CtripCallAccountManager.cacheSipId = "";
        CtripCallAccountManager.cacheSipPass = "";
    }

    /**
     * Looks up another user's SIP id. requestId is echoed back so the caller can match replies,
     * and the password argument of the result is always empty.
     */
    public static void getUserVoIPAccount(final String requestId, final String userId, final OnVoIPAccountResult resultListener) {
        SOAHTTPHelper.HttpCallback<GetUserSip.GetUserSipResponse> httpCallback = new SOAHTTPHelper.HttpCallback<GetUserSip.GetUserSipResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                invokeInitCallback(false, "", false);
            }

            @Override
            public void onSuccess(GetUserSip.GetUserSipResponse getUserSipResponse) {
                // Success needs resultCode 1 and a non-empty sipID. isValid then decides only the
                // cache update, since both branches report isOK true and pass isValid as isVoip.
                // For example, resultCode 1 with a sipID and isValid false gives
                // onResult(requestId, true, sipID, "", false).
                if (getUserSipResponse.resultCode == 1 && !StringUtil.isEmpty(getUserSipResponse.sipID)) {
                    if (getUserSipResponse.isValid) {
                        //sipId 有效
                        CtripCallAccountManager.cacheToUserSipId = getUserSipResponse.sipID;
                        // cacheToUserSipId is overwritten only by a valid answer, so an invalid
                        // one leaves the earlier value in place.
                        cachedUserSipMap.put(userId, getUserSipResponse.sipID);

                        invokeInitCallback(true, getUserSipResponse.sipID, getUserSipResponse.isValid);
                    } else {
                        //sipId 无效,清除无效缓存
                        cachedUserSipMap.remove(userId);

                        invokeInitCallback(true, getUserSipResponse.sipID, getUserSipResponse.isValid);
                    }
                } else {
                    // An HTTP failure reports isVoip false, whereas a well-formed but unsuccessful
                    // response forwards the server's isValid.
                    invokeInitCallback(false, "", getUserSipResponse.isValid);
                }
            }

            private void invokeInitCallback(boolean isOK, String sipID, boolean isVoip) {
                if (resultListener != null) {
                    LogUtil.d(TAG, "invoke sipid callback :" + sipID);
                    resultListener.onResult(requestId, isOK, sipID, "", isVoip);
                }
            }
        };
        getUserVoIPAccountInner(userId, httpCallback);
    }

    /**
     * The request carries both the signed-in user's id and the callee's id.
     */
    private static void getUserVoIPAccountInner(String userId, SOAHTTPHelper.HttpCallback<GetUserSip.GetUserSipResponse> httpCallback) {
        BaseHTTPRequest request = new GetUserSip.GetUserSipRequest(CtripLoginManager.getUserModel().userID, userId);
        SOAHTTPHelper.getInstance().sendRequest(request, GetUserSip.GetUserSipResponse.class, httpCallback);
    }

    /**
     * Builds the registration model for the user's own credentials. With the base-server
     * experiment on, server addresses come from parseP2PAccount and only the domain and dial
     * number are replaced. Otherwise every address is fixed, and the proxy and dial number are
     * switched outside production.
     */
    public static CtripVoIPAccountModel parseVoipAccount(String sipId, String pass) {
        CtripVoIPAccountModel acountModel;
        //获取sip信息根据AB决定是否分离
        if(isUsedBaseServer()) {
            LogUtil.d(TAG, "voip is not sepatate!");
            acountModel = parseP2PAccount(sipId, pass);
            // Replaces the domain set by parseP2PAccount; realm and proxy keep the address chosen
            // there.
            acountModel.domain = "base-server.example";
            if(CtripConfig.getEnv() == CtripConfig.EnvType.PRO) {
                acountModel.voipNumber = "739701";
            }else {
                acountModel.voipNumber = "280020";
            }
        }else{
            LogUtil.d(TAG, "voip is sepatate!");
            acountModel = new CtripVoIPAccountModel();
            acountModel.voipID = sipId;
            acountModel.password = pass;
            acountModel.voipNumber = "739701";
            acountModel.realm = "sip-server.example";
            acountModel.domain = "sip-server.example";
            acountModel.domainPort = "5060";
            if(CtripConfig.getEnv() == CtripConfig.EnvType.PRO) {
                acountModel.proxy = "sip-server.example";
            }else{
                acountModel.proxy = "10.253.19.12";
                acountModel.voipNumber = "252001";
            }
            acountModel.proxyPort = "5060";
        }
        return acountModel;
    }

    /**
     * In production the realm and proxy address comes from getP2PCallServer, and elsewhere it is a
     * fixed address. A non-empty voip_server_ip preference replaces either choice. Domain and both
     * ports are fixed, and voipNumber is not set here.
     */
    public static CtripVoIPAccountModel parseP2PAccount(String sipId, String pass) {
        String p2pCallSip = "";
        if (CtripConfig.getEnv() == CtripConfig.EnvType.PRO) {
            p2pCallSip = getP2PCallServer(sipId);
        } else {
            p2pCallSip = "10.2.107.20";
        }

        if (!StringUtil.isEmpty(SharedPreferenceUtil.getString("voip_server_ip",""))) {
            p2pCallSip = SharedPreferenceUtil.getString("voip_server_ip","");
            LogUtil.d(TAG, "voip server ip from setting--->" + p2pCallSip);
        }
        CtripVoIPAccountModel acountModel = new CtripVoIPAccountModel();
        acountModel.voipID = sipId;
        acountModel.password = pass;
        acountModel.realm = p2pCallSip;
        acountModel.domain = "sip-server.example";
        acountModel.domainPort = "5060";
        acountModel.proxy = p2pCallSip;
        acountModel.proxyPort = "5060";
        return acountModel;
    }

    /**
     * The server picked by getP2PCallServer, kept in a static field; nothing in this class clears
     * it, so later sipIds reuse the first pick.
     */
    private static String savedServer;

    /**
     * 根据自己的sipid，猜一下自己的服务器ip
     * @param sipId
     * @return
     */
    private static String getP2PCallServer(String sipId) {
        // Returns the cached pick if there is one. Otherwise it indexes the comma-separated
        // IMVoIPTExpServerList preference by the sipId's last digit, and falls back to a default
        // address.
        String p2pCallSip = null;
        String defaultServer = "203.0.113.124";
        //优先使用已缓存的服务器
        if (!StringUtil.isEmpty(savedServer)) {
            LogUtil.d(TAG, "use saved server:" + savedServer);
            p2pCallSip = savedServer;
        } else {
            // The IMExpTestResult file is read directly through the Android preferences API.
            String serverConfig = FoundationContextHolder.getApplication().getApplicationContext().getSharedPreferences("IMExpTestResult",
                    Context.MODE_PRIVATE).getString("IMVoIPTExpServerList","");
            boolean isGetServerSuccess = false;
            // Without braces, this if governs the whole try, so an empty config skips selection
            // and falls through to the default.
            if (!StringUtil.isEmpty(serverConfig))
            try {
                //根据sipId的最后一个字符选择服务器
                int sipLast = Character.digit(sipId.charAt(sipId.length() - 1), 10);
                // With config "a,b,c", a sipId ending in '1' gives "b"; one ending in '7' or in a
                // non-digit (digit returns -1) gives the last entry, "c". An empty sipId throws in
                // charAt, and the caught exception leads to the default.
                String[] allServerArr = serverConfig.split(",");
                if (sipLast >= 0 && sipLast < allServerArr.length) {
                    p2pCallSip = allServerArr[sipLast];
                } else {
                    //超出范围时使用最后一个服务器
                    p2pCallSip = allServerArr[allServerArr.length - 1];
                }
                // Only a non-empty entry is cached and accepted. For example, "a,,c" with last
                // digit 1 selects "", leaves isGetServerSuccess false, and ends at the default.
                if (!StringUtil.isEmpty(p2pCallSip)) {
                    savedServer = p2pCallSip;
                    LogUtil.d(TAG, "use server from config:" + p2pCallSip + "," + JsonUtils.toJson(p2pCallSip));
                    isGetServerSuccess = true;
                }
            } catch (Exception e) {
                LogUtil.e("error in json", e);
            }

            if (!isGetServerSuccess) {
                //获取不到都是用默认兜底服务器
                LogUtil.d(TAG, "use default server:" + defaultServer);
                p2pCallSip = defaultServer;
            }
        }
        return p2pCallSip;
    }

    /**
     * Builds the sender's display info from the login model. A missing nickname becomes the masked
     * user id, a missing avatar becomes a bundled drawable URI, and only the first icon in the
     * list is used.
     */
    public static VoIPMessageUserInfo getMyUserInfo() {
        String userUid = CtripLoginManager.getUserModel().userID;
        String nickName = CtripLoginManager.getUserModel().nickName;
        String userImgUrl = "";
        if (CtripLoginManager.getUserModel().userIconList != null && CtripLoginManager.getUserModel().userIconList.size() > 0) {
            userImgUrl = CtripLoginManager.getUserModel().userIconList.get(0).itemValue;
        }
        if (StringUtil.isEmpty(nickName)) {
            nickName = encryptUID(userUid);
        }
        if (StringUtil.isEmpty(userImgUrl)) {
            userImgUrl = "drawable://" + R.drawable.chat_user_icon_default;
        }

        VoIPMessageUserInfo userInfo = new VoIPMessageUserInfo(nickName, userUid, userImgUrl);
        return userInfo;
    }

    /**
     * 是否与 VoIP 使用同一服务器
     *
     * @return
     */
    private static boolean isVOIPSameServer() {
        // Returns false when no value for this flag has been stored.
        boolean isSameServer = FoundationContextHolder.getApplication().getApplicationContext().getSharedPreferences("IMExpTestResult",
                Context.MODE_PRIVATE).getBoolean("IMVoIPTExpVoIPSameServer",false);
        return isSameServer;
    }

    /**
     * A missing IMVoIPTExp value defaults to "B", so P2P is on unless a different variant is
     * stored.
     */
    public static boolean isP2PEnable() {
        String p2pABValue = FoundationContextHolder.getApplication().getApplicationContext().getSharedPreferences("IMExpTestResult",
                Context.MODE_PRIVATE).getString("IMVoIPTExp", "B");
        if("B".equals(p2pABValue)) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * With no experiment result, registration at login is enabled; with a result, only variant "A"
     * enables it.
     */
    public static boolean needRegisterVoIPWhenLogin() {
        CtripABTestingManager.CtripABTestResultModel abTester = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("170710_IMC_voipn", null);
        // 如果取不到，先注册
        if(abTester != null) {
            return StringUtil.equals(abTester.expVersion, "A");
        } else {
            return true;
        }
    }

    /**
     * 170912_IMC_voipm : A 时启用 TCP 注册模式
     * @return
     */
    public static boolean isTCPModelForRegister() {
        // Returns false when no experiment result is available; otherwise it compares expVersion
        // with the single variant letter.
        CtripABTestingManager.CtripABTestResultModel abTester = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("170912_IMC_voipm", null);
        boolean isChangeMode = false;
        if (abTester != null) {
            LogUtil.d(TAG, "170912_IMC_voipm=" + abTester.expVersion);
            isChangeMode = StringUtil.equals(abTester.expVersion, "A");
        }
        return isChangeMode;
    }

    /**
     * 170829_IMC_voipp : B 走tcp通道直连
     * @return
     */
    public static boolean isTCPModelForP2P() {
        // Same shape as isTCPModelForRegister, but only variant "B" turns it on.
        CtripABTestingManager.CtripABTestResultModel abTester = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("170829_IMC_voipp", null);
        boolean isChangeMode = false;
        if (abTester != null) {
            LogUtil.d(TAG, "isTCPModelForP2P=" + abTester.expVersion);
            isChangeMode = StringUtil.equals(abTester.expVersion, "B");
        }
        return isChangeMode;
    }

    /**
     * 170828_IMC_voipl : B 走 TCP 通道
     * @return
     */
    public static boolean isTCPModelForP2S() {
        // Same shape as isTCPModelForP2P under its own experiment code; false when no result
        // exists.
        CtripABTestingManager.CtripABTestResultModel abTester = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("170828_IMC_voipl", null);
        boolean isChangeMode = false;
        if (abTester != null) {
            LogUtil.d(TAG, "isTCPModelForP2S=" + abTester.expVersion);
            isChangeMode = StringUtil.equals(abTester.expVersion, "B");
        }
        return isChangeMode;
    }

    /**
     * 170828_IMC_voips : B 使用 base 服务器
     * @return
     */
    public static boolean isUsedBaseServer() {
        // Chooses the branch in parseVoipAccount; false when no result exists.
        CtripABTestingManager.CtripABTestResultModel abTester = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("170828_IMC_voips", null);
        boolean isChangeMode = false;
        if (abTester != null) {
            LogUtil.d(TAG, "isUsedBaseServer=" + abTester.expVersion);
            isChangeMode = StringUtil.equals(abTester.expVersion, "B");
        }
        return isChangeMode;
    }

    /**
     * Null or empty input is returned unchanged. Examples: "a" stays "a", "ab" becomes "a*", "abc"
     * becomes "a**", and "abcdefg" keeps "ab", adds three stars, then "fg", giving "ab***fg".
     */
    public static String encryptUID(String uid) {
        if(!TextUtils.isEmpty(uid)) {
            // 长度为1原样返回；长度为2保留首字符；否则保留前1/3及剩余尾部，中间用*替换
            if(uid.length() == 1) {
                return uid;
            }else if(uid.length() == 2) {
                return uid.charAt(0) + "*";
            }else {
                int len = uid.length()/3;
                StringBuilder sb = new StringBuilder();
                sb.append(uid.subSequence(0, len));
                // There is one more star than the kept prefix, capped by the remaining length so
                // the output never grows beyond the input. For "abcd" the prefix is 1 character,
                // the stars are min(2, 3) = 2, and the tail "d" gives "a**d".
                int len2 = Math.min(len + 1, uid.length() - len);
                for(int i = 0; i < len2; i++) {
                    sb.append('*');
                }
                len += len2;
                // When the stars reach the end, as with any length-3 input, no tail is appended.
                if(len == uid.length()) {
                    uid = sb.toString();
                }else {
                    sb.append(uid.subSequence(len, uid.length()));
                    uid = sb.toString();
                }
            }
        }
        return uid;
    }
}
