/*
 * Runs one process-wide SIP calling engine on pjsua2 and keeps the state of a single call at a
 * time. init builds the native Endpoint with logging, TCP and UDP transports and one account, then
 * attaches network, phone-state and headset listeners. An outgoing call passes through an account
 * lookup, makeCallWithReg, modifyVoIPAccount, a REG_SUCCESS event, and then the four-argument
 * makeCall and makeCallInner; most steps are posted to the SIP thread, and request or sequence ids
 * drop stale callbacks. pjsip events come back through the notify methods, which update the static
 * status fields and fan out to the observer list on the UI thread. finishCall resets the per-call
 * flags, tells every observer the end reason and then empties the list.
 */
package ctrip.android.call.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.call.manager.CtripCallAccountManager;
import ctrip.android.call.ui.VoIPAlertDialog;
import ctrip.android.call.util.VoIPThreadUtils;
import ctrip.android.call.voip.VoIPCallStatus.CallEndReason;
import ctrip.android.call.voip.VoIPCallStatus.CallStatus;
import ctrip.android.call.voip.VoIPCallStatus.InitStatus;
import ctrip.android.call.voip.VoIPCallStatus.RegStatus;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.call.P2PCall;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountNatConfig;
import org.pjsip.pjsua2.AccountRegConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CodecInfo;
import org.pjsip.pjsua2.CodecInfoVector;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_type_e;

/**
 * Implements the timer's per-tick callback so that, once a call reaches CONFIRMED, onTime can pass
 * the elapsed seconds to every observer.
 */
public class VoIPCallEngine implements VoIPTimer.OnTimeCallback {
    /**
     * The same level is applied to both the pjsip log writer and the console output in init.
     */
    private final int LOG_LEVEL = 5;
    /**
     * Observers are added per operation and removed by themselves or all at once in finishCall.
     * Vector iteration fails if the list changes mid-loop, so notifyInitState, notifyRegState and
     * finishCall iterate over copies while adapters remove themselves inside their callbacks.
     */
    private Vector<VoIPActionObserver> observers = new Vector<VoIPActionObserver>();
    /**
     * Digits waiting to be sent once the call is CONFIRMED. sendDTMF also appends to it, so
     * getDtmf returns what has been typed; finishCall resets it to empty.
     */
    private String dtmf = "";
    /**
     * Start time in milliseconds of the current dial attempt. notifyCallState retries some
     * failures only while less than REINVITE_SEC has passed since this time.
     */
    private long currentReinviteTime = 0;
    private boolean mute = false;
    private boolean speakerOn = false;
    /**
     * True while the current call was received rather than placed. It selects toasts, metrics and
     * the timeout end reason, and finishCall clears it.
     */
    private boolean isInComming = false;
    /**
     * Set when the invite reaches EARLY, that is, the far end has answered provisionally. On
     * timeout it turns CANCEL_WHEN_NET_ERROR into CALL_TIMEOUT for outgoing calls.
     */
    private boolean isCallEarly = false;
    /**
     * Set from outside through setHungUpBySelf. It only picks the toast shown when the call
     * disconnects with 200; EARLY and CALLING states reset it to false.
     */
    private boolean isHungUpBySelf = false;
    private VoIPAccount voipAccount;
    public Endpoint ep;
    private VoIPCall voIPCall;
    private boolean withRing;
    private final static String TAG = "VoIPCallEngine";
    private TransportConfig sipTpConfig;
    /**
     * Transport ids returned by transportCreate in init. modifyVoIPAccount binds the account to
     * one of them depending on whether TCP is chosen.
     */
    private int mUdpTransportId;
    private int mTcpTransportId;
    private EpConfig epConfig;
    private CallLog logWriter;
    /**
     * Static so the native load in the static block is recorded once per class load.
     */
    private static boolean loadLibSuccess = false;
    private CtripVoIPAccountModel accountModel;
    private String toNumber;
    private String domain;
    private VoIPMessageUserInfo userInfo;
    /**
     * True when the call has no user info for the callee; the private makeCall sets it, and it
     * selects the P2S TCP rule and URI form.
     */
    private boolean isP2S;
    /**
     * Registration expiry in seconds, set on the account's registration config in
     * initAccountIfNeed.
     */
    private static int RET_TIMEOUT_SEC = 900;
    /**
     * 32 seconds; setTimeout multiplies it to 32000 ms before the unanswered call is ended.
     */
    private static int CALL_TIMEOUT_SEC = 30 + 2;
    /**
     * Window for retries: a 403, 404, 408, 482 or 500 within 15 seconds of currentReinviteTime is
     * retried after 3 seconds, otherwise the call ends as NOT_FOUND.
     */
    private static int REINVITE_SEC = 15;
    /**
     * Passed to each new VoIPCall through setHeatTime before it dials.
     */
    private static int HEAT_TIMEOUT_SEC = 20;
    /**
     * Android delivers the sticky connectivity broadcast as soon as the receiver is registered, so
     * the first onReceive reports the current state and not a change; handleNetworkReceiver skips
     * cancelling and re-registering for that delivery.
     */
    private boolean isFirstReceive = true;//是否是第一次收到网络变化广播
    public static boolean RECE_VIEW_SHOWING = false;
    private IncomingCallCallBack mIncomingCallCallBack;
    private static boolean inited = false;
    /**
     * Chooses the URI form in modifyVoIPAccount. registerForVoIPIncomingCall sets it to true and
     * makeCallWithReg sets it to false; a modification while TALKING also forces it to false.
     */
    private boolean isRegister;
    /**
     * These four status fields are static and readable through static getters, so any code can
     * read the engine's state without holding the instance.
     */
    private static InitStatus initStatus = InitStatus.INIT;
    private static RegStatus regStatus = RegStatus.NONE;
    private static CallStatus calltatus = CallStatus.NONE;
    private static CallEndReason callEndReason = CallEndReason.NORMAL;
    /**
     * The SIP id last given to the account. makeCall refuses to dial a number equal to it, which
     * treats it as a call to self.
     */
    private static String lastSipUserId = "";
    private static VoIPCallEngine instance;
    /**
     * Token for the caller-account lookup. A newer makeCall overwrites it, and the older lookup's
     * callback sees a mismatch and stops.
     */
    private String currentUserVoIPAccountRequestId;
    /**
     * A fresh UUID is set on each makeCallWithReg. The adapters it installs compare their own copy
     * against this field and ignore events once a newer attempt has started.
     */
    private String callSequenceIdInner = "";

    static {
        // A failed native load leaves loadLibSuccess false, and init() then reports failure
        // instead of touching pjsua2.
        try {
            System.loadLibrary("pjsua2");
            loadLibSuccess = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            loadLibSuccess = false;
        }
    }

    public VoIPCallEngine() {
    }

    /**
     * Lazy singleton guarded by the class lock. The constructor is public, but all callbacks
     * inside this class go back through instance(), so state set on any other instance is not seen
     * by them.
     */
    public static synchronized VoIPCallEngine instance() {
        if (instance == null) {
            instance = new VoIPCallEngine();
        }
        return instance;
    }

    /**
     * Only one incoming-call callback is kept; a later set replaces the earlier one.
     */
    public void setIncomingCallCallBack(IncomingCallCallBack incomingCallCallBack) {
        this.mIncomingCallCallBack = incomingCallCallBack;
    }


    //------------------------------------------------------------------------------------------------------------
    //voip 初始化
    //------------------------------------------------------------------------------------------------------------
    public void init(VoIPActionObserver observer) {
        // The observer is added first so that it receives the init result, which is reported
        // through notifyInitState to all current observers. Everything else runs on the SIP
        // thread, in the order that pjsua2 requires: create, init, transports, start, then
        // account.
        addObserver(observer);
        VoIPThreadUtils.runOnSipThread(new Runnable() {
            @Override
            public void run() {
                // A repeat init reports success at once. Because notifyInitState notifies the
                // whole list, every observer still waiting in it also receives this result.
                if (inited) {
                    notifyInitState(true);
                    return;
                }
                if (!loadLibSuccess) {
                    notifyInitState(false);
                    return;
                }
                LogUtil.d(TAG, "start config VoIP");
                // The Endpoint object is reused if an earlier failed init already created it.
                if (ep == null) {
                    ep = new Endpoint();
                }
                try {
                    // libCreate must come before any other Endpoint call; if it fails, init
                    // reports failure and stops.
                    ep.libCreate();
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyInitState(false);
                    return;
                }
                try {
                    // pjsip only accepts API calls from threads that are registered with it. Both
                    // the SIP worker thread and the main thread are registered so that callbacks
                    // running on either can use the library; a failure here is only logged.
                    ep.libRegisterThread("voip_thread");
                    ep.libRegisterThread(Looper.getMainLooper().getThread()
                            .getName());
                    LogUtil.d(TAG, "registered thread");
                } catch (Exception e) {
                    LogUtil.e(TAG, "error when register thread", e);
                }


                //設置pjsip的log
                epConfig = new EpConfig();
                // The log level, the CallLog writer and the decoration are all set on epConfig
                // before libInit, which reads them.
                epConfig.getLogConfig().setLevel(LOG_LEVEL);
                epConfig.getLogConfig().setConsoleLevel(LOG_LEVEL);
                logWriter = new CallLog();
                epConfig.getLogConfig().setWriter(logWriter);
                // Clears the carriage-return and newline bits from the current decoration mask, so
                // each message reaches the CallLog writer without trailing line breaks.
                epConfig.getLogConfig().setDecor(
                        epConfig.getLogConfig().getDecor()
                                & ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() |
                                pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));

                //設置UA 格式 可以根據需求自行配置
                UaConfig uaConfig = epConfig.getUaConfig();
                //設置最大支援通訊數量
                uaConfig.setMaxCalls(8);
                LogUtil.d(TAG, "max calls:" + uaConfig.getMaxCalls());
                //設置UA agent name
                uaConfig.setUserAgent("Ctrip VoIP Android 1.0");
                try {
                    // libInit consumes the log and UA settings above; transports can only be
                    // created after it succeeds.
                    ep.libInit(epConfig);
                } catch (Exception e) {
                    notifyInitState(false);
                    LogUtil.e(TAG, "voip lib config error", e);
                    return;
                }
                try {
                    sipTpConfig = new TransportConfig();
                    // Each transport gets its own default TransportConfig. The returned ids are
                    // kept so that modifyVoIPAccount can bind the account to TCP or UDP.
                    mTcpTransportId = ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP, sipTpConfig);

                    sipTpConfig = new TransportConfig();
                    mUdpTransportId = ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyInitState(false);
                    LogUtil.e(TAG, "voip lib config error", e);
                    return;
                }
                try {
                    // libStart must follow transport creation; after it, the library can handle
                    // registration and calls.
                    ep.libStart();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "voip lib start error", e);
                    notifyInitState(false);
                    return;
                }
                try {
                    // Lists each codec id and its priority to the log. An exception here returns
                    // before the account is created and before inited is set.
                    CodecInfoVector enums = ep.codecEnum();
                    for (int i = 0; i < enums.size(); i++) {
                        CodecInfo codecInfo = enums.get(i);
                        LogUtil.d(TAG, "codec:" + codecInfo.getCodecId() + "," + (int) codecInfo.getPriority());
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "read codec error", e);
                    e.printStackTrace();
                    return;
                }

                /*  Create SIP account. */
                try {
                    // initAccountIfNeed returns the account cached on the singleton if it exists,
                    // so a repeat init after a partial failure does not create a second account.
                    voipAccount = VoIPCallEngine.instance().initAccountIfNeed();
                } catch (Exception e) {
                    LogUtil.e(TAG, "error when config voip account", e);
                    notifyInitState(false);
                    return;
                }
                if (voipAccount == null) {
                    LogUtil.e(TAG, "error when config voip account : voipAccount is null");
                    notifyInitState(false);
                    return;
                }
                // The three listeners are added only on the first successful init, because inited
                // is set right after and later calls return early.
                addNetworkReceiver();
                addTelPhoneChangeListener();
                addHeadsetReceiver();

                // inited becomes true only after every step above has succeeded; any early return
                // leaves it false, so the next init tries again.
                inited = true;
                LogUtil.d(TAG, "config account");
                // Success is reported on the SIP thread 1000 ms after setup finishes, not directly
                // from this runnable.
                VoIPThreadUtils.runOnSipThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyInitState(true);
                    }
                }, 1000);


            }
        });

    }

    /**
     * 配置账号
     *
     * @throws Exception
     */
    private VoIPAccount initAccountIfNeed() throws Exception {
        // The account is created once and then only rewritten by modifyVoIPAccount.
        if (voipAccount != null) {
            return voipAccount;
        }
        // The identity starts as sip:localhost; a real identity, registrar and credentials are
        // applied later by modifyVoIPAccount.
        AccountConfig accCfg = new AccountConfig();
        accCfg.setIdUri("sip:localhost");
        AccountRegConfig accountRegConfig = new AccountRegConfig();
        accountRegConfig.setTimeoutSec(RET_TIMEOUT_SEC);
        accCfg.setRegConfig(accountRegConfig);

        // The config is passed both to the constructor and to create; modifyVoIPAccount later
        // reads it back through voipAccount.cfg.
        voipAccount = new VoIPAccount(accCfg);
        voipAccount.create(accCfg);
        return voipAccount;
    }

    /**
     * Rewrites the single account in place for either registration or a call, then turns
     * registration on or off. The SIP-thread work first reports REGING, then builds URIs,
     * credentials and proxy, and calls modify; an exception before setRegistration reports
     * REG_FAILED.
     */
    private void modifyVoIPAccount(final VoIPAccountInfo voIPAccountInfo, final VoIPMessageUserInfo userInfo,
                                   final boolean isP2S, final boolean isUnregister) {
        LogUtil.d(TAG, "modifyVoIPAccount in thred:" + Thread.currentThread().getName() + voIPAccountInfo.sipId
                + "," + voIPAccountInfo.proxy + "," + voIPAccountInfo.port + ","
                + voIPAccountInfo.userName
                + ",isP2S=" + isP2S + ",isUnregister=" + isUnregister);
        // While a call is TALKING, the URI form for a call is used even when the caller asked for
        // registration.
        if (getCalltatus() == CallStatus.TALKING) {
            isRegister = false;
        }
        //------------------------ change user account info
        VoIPThreadUtils.runOnSipThread(new Runnable() {
            @Override
            public void run() {
                // Recorded before the modification, so the self-call check in makeCall compares
                // against the newest id even if modify fails.
                lastSipUserId = voIPAccountInfo.sipId;
                try {
                    // Observers see REGING before any change. An adapter from makeCallWithReg only
                    // acts on REG_SUCCESS, so this event is ignored by it.
                    notifyRegState(RegStatus.REGING, "registing");
                    VoIPAccount voipAccount = getCurrentAccount();

                    AccountConfig accCfg = voipAccount.cfg;

                    // With user info named Ann the prefix is "Ann" in double quotes, giving a
                    // display-name URI such as "Ann" <sip:…>; without user info it is empty.
                    String userPrefix = "";
                    if (userInfo != null) {
                        userPrefix = "\"" + userInfo.name + "\"";
                    }

                    // For sipId 1001, domain dom and port 5060 this gives 1001@dom:5060, which is
                    // used for both the identity and the registrar URI below.
                    String mainId = voIPAccountInfo.sipId + "@" + voIPAccountInfo.domain + ":" + voIPAccountInfo.port;
                    // For registration, the account uses the display-name form, with
                    // ;transport=tcp and the TCP transport when the account manager chooses TCP
                    // for registration, and otherwise the plain form over UDP.
                    if (isRegister) {
                        if (CtripCallAccountManager.isTCPModelForRegister()) {
                            accCfg.setIdUri(userPrefix + " <sip:" + mainId + ";transport=tcp>");
                            accCfg.getRegConfig().setRegistrarUri(userPrefix + " <sip:" + mainId + ";transport=tcp>");
                            accCfg.getSipConfig().setTransportId(mTcpTransportId);
                        } else {
                            accCfg.setIdUri(userPrefix + " <sip:" + mainId + ">");
                            accCfg.getRegConfig().setRegistrarUri(userPrefix + " <sip:" + mainId + ">");
                            accCfg.getSipConfig().setTransportId(mUdpTransportId);
                        }
                    } else {
                        // For calls, TCP is used when the account manager chooses TCP for this
                        // call type. P2S then uses a bare sip:1001@dom:5060;transport=tcp URI with
                        // no display name, while P2P keeps the display-name form. All other cases
                        // fall to UDP with the display-name form.
                        if ((isP2S && CtripCallAccountManager.isTCPModelForP2S())
                                || (!isP2S && CtripCallAccountManager.isTCPModelForP2P())) {
                            if (isP2S) {
                                accCfg.setIdUri("sip:" + mainId + ";transport=tcp");
                                accCfg.getRegConfig().setRegistrarUri("sip:" + mainId + ";transport=tcp");
                                accCfg.getSipConfig().setTransportId(mTcpTransportId);
                            } else {
                                accCfg.setIdUri(userPrefix + " <sip:" + mainId + ";transport=tcp>");
                                accCfg.getRegConfig().setRegistrarUri(userPrefix + " <sip:" + mainId + ";transport=tcp>");
                                accCfg.getSipConfig().setTransportId(mTcpTransportId);
                            }
                        } else {
                            accCfg.setIdUri(userPrefix + " <sip:" + mainId + ">");
                            accCfg.getRegConfig().setRegistrarUri(userPrefix + " <sip:" + mainId + ">");
                            accCfg.getSipConfig().setTransportId(mUdpTransportId);
                        }
                    }

                    accCfg.getRegConfig().setProxyUse(2);
                    LogUtil.d(TAG, accCfg.getRegConfig().getRegistrarUri());
                    AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
                    // Old credentials are cleared on each modification, so an empty userName
                    // leaves the account with no credentials. The realm "*" lets the credential
                    // answer a challenge from any realm.
                    creds.clear();
                    if (!TextUtils.isEmpty(voIPAccountInfo.userName)) {
                        creds.add(new AuthCredInfo("Digest", "*", voIPAccountInfo.userName, 0,
                                voIPAccountInfo.password));
                    }
                    StringVector strVec = accCfg.getSipConfig().getProxies();
                    // The proxy list is rebuilt each time, with at most one entry, and TCP is
                    // chosen by the same rule as the call URI. For proxy px and port 5060 over TCP
                    // the entry is sip:px:5060;transport=tcp. An empty proxy leaves the list
                    // empty.
                    strVec.clear();
                    if (voIPAccountInfo.proxy.length() != 0) {
                        if ((isP2S && CtripCallAccountManager.isTCPModelForP2S())
                                || (!isP2S && CtripCallAccountManager.isTCPModelForP2P())) {
                            strVec.add("sip:" + voIPAccountInfo.proxy + ":" + voIPAccountInfo.port + ";transport=tcp");
                        } else {
                            strVec.add("sip:" + voIPAccountInfo.proxy + ":" + voIPAccountInfo.port);
                        }
                    }

                    /* Modify account */
                    //nat config
                    AccountNatConfig natConfig = accCfg.getNatConfig();
                    accCfg.setNatConfig(natConfig);

                    // modify applies the changed config. setRegistration has its own try, so its
                    // failure is only logged and does not report REG_FAILED.
                    voipAccount.modify(accCfg);
                    try {
                        // Passing true sends a REGISTER; every caller in this class passes
                        // isUnregister false.
                        voipAccount.setRegistration(!isUnregister);
                    } catch (Exception e) {
                        logWriter.e("error when setRegistration:" + e.getMessage(), e);
                    }
                } catch (Exception e) {
                    logWriter.e("error when modify account:" + e.getMessage(), e);
                    notifyRegState(RegStatus.REG_FAILED, e.getMessage());
                }
            }
        });

    }

    //------------------------------------------------------------------------------------------------------------
    //发起电话
    //------------------------------------------------------------------------------------------------------------
    public void makeCall(final String toUser, final String dtmf, VoIPActionObserver observer) {
        // A token made of current millis, an underscore and a random number from 0 to 1005, such
        // as <millis>_42. The final copy lets the callback check whether it still belongs to the
        // latest request.
        currentUserVoIPAccountRequestId =
                System.currentTimeMillis() + "_" + new Random().nextInt(1006);
        final String thisUserVoIPAccountRequestId = currentUserVoIPAccountRequestId;
        // The callback is asynchronous. It first stops if the call has already been finished, for
        // example by a hang-up while waiting, and then stops if a newer makeCall has replaced the
        // token.
        CtripCallAccountManager.getMyVoipAccount(new CtripCallAccountManager.OnVoIPAccountResult() {

            @Override
            public void onResult(final String requestId, boolean isSuccess, String sipId, String sipPWD, boolean voipEnabled) {
                //has finished or not get user info by the same user.
                if (calltatus == CallStatus.FINISHED) {
                    LogUtil.d(TAG, "voip status is finished, so stop");
                    return;
                }
                if (!TextUtils.equals(thisUserVoIPAccountRequestId, currentUserVoIPAccountRequestId)) {
                    LogUtil.d(TAG, "voip sequence is not equals, so stop when getMyVoipAccount");
                    return;
                }
                // When DTMF digits are given, the caller's own account supplies the number to dial
                // and no user info is passed, so the call becomes P2S. Without digits the callee's
                // account is looked up first.
                if (isSuccess) {
                    if (!StringUtil.isEmpty(dtmf)) {
                        CtripVoIPAccountModel myAccountModel =
                                CtripCallAccountManager.parseVoipAccount(sipId, sipPWD);
                        makeCall(myAccountModel, myAccountModel.voipNumber, dtmf, null, observer, false);
                    } else {
                        requestToUserAccount(requestId, toUser, sipId, sipPWD);
                    }
                } else {
                    LogUtil.d(TAG, "get my sip info failed");
                    // A failed lookup ends the call as NET_ERROR and records a pre-call metric
                    // with the SIP-failure code.
                    VoIPCallEngine.instance().finishCall(CallEndReason.NET_ERROR);

                    HashMap<String, String> logMap = new HashMap<>();
                    logMap.put("type", CallLog.CALL_TYPE);
                    logMap.put("success", "no");
                    logMap.put("errorcode", CallLog.EC_PRECALL_SIPFAIL);
                    CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, logMap);
                }
            }
        });

    }

    /**
     * requestId from the caller's lookup is forwarded, and the callback only proceeds when the id
     * it gets back matches it, ignoring case.
     */
    private void requestToUserAccount(String requestId, final String toUser, final String mySipId, final String mySipPwd) {
        //load another user's sip info
        CtripCallAccountManager.getUserVoIPAccount(requestId, toUser,
                new CtripCallAccountManager.OnVoIPAccountResult() {
                    @Override
                    public void onResult(String requestIdResult, boolean isSuccess, String sipId, String sipPWD,
                                         boolean voipEnabled) {
                        LogUtil.d(TAG, "getUserVoIPAccount: " + requestIdResult + "," + isSuccess + "," + sipId + "," + voipEnabled);
                        // The guards run in order: a stale request id, then a call already
                        // FINISHED, then the lookup result and whether the callee has VoIP
                        // enabled.
                        if (!StringUtil.equalsIgnoreCase(requestIdResult, requestId)) {
                            LogUtil.d(TAG, "not current get info request:" + requestIdResult + "," + requestId);
                        } else if (calltatus == CallStatus.FINISHED) {
                            LogUtil.d(TAG, "voip status is finished, so stop");
                        } else if (isSuccess) {
                            if (voipEnabled) {
                                LogUtil.d(TAG, toUser + " get sip info success");
                                // For P2P, the caller's parsed account is reused with voipNumber
                                // replaced by the callee's SIP id. The caller's user info is sent
                                // and a ring is played while dialing.
                                CtripVoIPAccountModel myAccountModel =
                                        CtripCallAccountManager.parseP2PAccount(mySipId, mySipPwd);
                                myAccountModel.voipNumber = sipId;
                                VoIPCallEngine.instance().makeCall(myAccountModel, myAccountModel.voipNumber,
                                        "", CtripCallAccountManager.getMyUserInfo(), null, true);
                            } else {
                                LogUtil.d(TAG, toUser + " voip not enable");
                                VoIPCallEngine.instance().finishCall(CallEndReason.NOT_SUPPORTED);
                            }
                        } else {
                            LogUtil.d(TAG, toUser + " get sip info failed");
                            VoIPCallEngine.instance().finishCall(CallEndReason.NET_ERROR);

                            HashMap<String, String> logMap = new HashMap<>();
                            logMap.put("type", CallLog.CALL_TYPE);
                            logMap.put("success", "no");
                            logMap.put("errorcode", CallLog.EC_PRECALL_CALLEDFAIL);
                            CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, logMap);
                        }
                    }
                });
    }

    /**
     * Stores everything the later steps read from fields: makeCallWithReg uses accountModel,
     * userInfo and isP2S, and its REG_SUCCESS handler dials toNumber at domain with dtmf. Status
     * is set to CALLING first, so the FINISHED guards downstream let the call proceed.
     */
    private void makeCall(CtripVoIPAccountModel accountModel, String toNumber, String dtmf, VoIPMessageUserInfo userInfo,
                          final VoIPActionObserver observer, boolean withRing) {
        calltatus = CallStatus.CALLING;
        clearTimeout();
        if (observer != null) {
            addObserver(observer);
        }
        this.accountModel = accountModel;
        this.toNumber = toNumber;
        this.dtmf = dtmf;
        this.userInfo = userInfo;
        this.domain = accountModel.domain;
        this.withRing = withRing;
        // A null userInfo marks the call as P2S and also sets the shared metric call type to P2S;
        // a call with userInfo leaves the metric type as it was.
        if (userInfo == null) {
            CallLog.CALL_TYPE = "P2S";
            isP2S = true;
        } else {
            isP2S = false;
        }
        makeCallWithReg();
    }


    //------------------------------------------------------------------------------------------------------------
    //收电话
    //------------------------------------------------------------------------------------------------------------
    public void registerForVoIPIncomingCall(final CtripVoIPAccountModel model,
                                            final VoIPActionObserver observer, final VoIPMessageUserInfo userInfo, IncomingCallCallBack incomingCallBack) {
        // The callback and observer are stored only when non-null, so passing null keeps the
        // previous ones.
        if (incomingCallBack != null) {
            mIncomingCallCallBack = incomingCallBack;
        }
        if (observer != null) {
            addObserver(observer);
        }
        this.isP2S = false;
        // Makes modifyVoIPAccount use the registration URI form.
        this.isRegister = true;

        // instance() is static, so this returns the singleton. The anonymous adapter modifies the
        // account only after a successful init.
        this.instance().init(new VoIPActionAdapter() {
            @Override
            public void notifyInitState(boolean isSuccess) {
                LogUtil.d(TAG, "config status:" + isSuccess);
                if (isSuccess) {
                    // The VoIP id is used both as the SIP id and as the auth user name, and
                    // registration is turned on.
                    VoIPCallEngine.instance().modifyVoIPAccount(
                            new VoIPAccountInfo(model.voipID, model.domain, model.proxy,
                                    model.proxyPort, model.voipID, model.password),
                            userInfo, false, false);
                }

                // The adapter removes itself after its first init result, so it never reacts to
                // later init or registration events.
                VoIPCallEngine.instance().removeObserver(this);

            }
        });
    }

    /**
     * Like registration, this waits for init and removes its adapter after the first result; only
     * a successful init goes on to unregisterAccount.
     */
    public void unregister() {
        this.isP2S = false;
        this.instance().init(new VoIPActionAdapter() {
            @Override
            public void notifyInitState(boolean isSuccess) {
                LogUtil.d(TAG, "config status:" + isSuccess);
                if (isSuccess) {
                    unregisterAccount();
                }
                VoIPCallEngine.instance().removeObserver(this);

            }
        });
    }

    /**
     * Reads the stored current SIP info string. Splitting it on ';' needs at least two parts; a
     * shorter value throws, which is only logged.
     */
    private void unregisterAccount() {
        String str = (String) SharedPreferenceUtil.get(
                FoundationContextHolder.getApplication(), "current_account_sipinfo", "");
        if (!StringUtil.isEmpty(str)) {
            try {
                String[] infoArray = str.split(";");
                String domain = infoArray[0];
                String sipID = infoArray[1];
            } catch (Exception e) {
                LogUtil.d(TAG, "get current account sip info error");
            }
        }
        // The account is rewritten with fixed literal values and the current user's info, with
        // isUnregister false, so setRegistration is still called with true.
        VoIPCallEngine.instance().modifyVoIPAccount(
                new VoIPAccountInfo("test", "test", "test", "5060", "test", "test"),
                CtripCallAccountManager.getMyUserInfo(), false, false);
        // Clears the account manager's cached SIP info after the modification has been queued on
        // the SIP thread.
        CtripCallAccountManager.resetCachedSipInfo();
    }
    //------------------------------------------------------------------------------------------------------------
    //发起电话流程
    //收发电话底层共用
    //------------------------------------------------------------------------------------------------------------

    private void makeCallWithReg() {
        // Clears the register flag so that the call URI form is used, and cancels any running call
        // timeout before the new attempt.
        this.isRegister = false;
        clearTimeout();
        // Each attempt gets a new UUID. A 403 retry calls this method again, so the adapter of the
        // earlier attempt then fails its sequence check and ignores further events.
        callSequenceIdInner = UUID.randomUUID().toString();
        final String thisCallSequenceId = callSequenceIdInner;
        this.init(new VoIPActionAdapter() {
            @Override
            public void notifyInitState(boolean isSuccess) {
                LogUtil.d(TAG, "has notifyInitState:" + isSuccess);
                // This adapter is never removed by itself; it stays in the list until finishCall
                // clears it, so it also receives later registration events, which this check
                // filters.
                if (!StringUtil.equalsIgnoreCase(callSequenceIdInner, thisCallSequenceId)) {
                    LogUtil.d(TAG, "notifyInitState call sequenceid not equals:" + isSuccess);
                    return;
                }
                if (isSuccess && calltatus != CallStatus.FINISHED) {
                    VoIPCallEngine.instance().modifyVoIPAccount(
                            new VoIPAccountInfo(accountModel.voipID, accountModel.domain, accountModel.proxy,
                                    accountModel.proxyPort, accountModel.voipID, accountModel.password),
                            userInfo, isP2S, false);
                }
            }

            @Override
            public void notifyRegState(RegStatus regStatus, String reason) {
                LogUtil.d(TAG, "has notifyRegState:" + regStatus);
                if (!StringUtil.equalsIgnoreCase(callSequenceIdInner, thisCallSequenceId)) {
                    LogUtil.d(TAG, "notifyRegState call sequenceid not equals:" + regStatus);
                    return;
                }
                // Dialing waits for REG_SUCCESS and is posted to the SIP thread. A REG_FAILED
                // instead reaches notifyRegState, which ends the call unless one is TALKING.
                if (regStatus == RegStatus.REG_SUCCESS && calltatus != CallStatus.FINISHED) {
                    VoIPThreadUtils.runOnSipThread(new Runnable() {
                        @Override
                        public void run() {
                            makeCall(toNumber, domain, dtmf, userInfo);
                        }
                    });
                }
            }
        });
    }


    /**
     * Only one call may exist: a non-null voIPCall or a FINISHED status stops here. The same
     * checks run again on the SIP thread, since state can change before the posted task runs.
     */
    private void makeCall(final String toNumber, final String domain, final String dtmf, final VoIPMessageUserInfo userInfo) {
        if (voIPCall != null) {
            LogUtil.d(TAG, "a call is talking");
            return;
        } else if (calltatus == CallStatus.FINISHED) {
            LogUtil.d(TAG, "call is arleady finished");
            return;
        }
        // Dialing the SIP id just registered ends the call as CALL_FAILED.
        if (TextUtils.equals(toNumber, lastSipUserId)) {
            LogUtil.d(TAG, "call to self is not allowed!");
            finishCall(CallEndReason.CALL_FAILED);
            return;
        }
        LogUtil.d(TAG, "make call:" + toNumber);
        this.dtmf = dtmf;
        // Starts the 15-second retry window that notifyCallState checks. Because a 403 retry goes
        // through this method again, it restarts the window, while reCall does not.
        currentReinviteTime = System.currentTimeMillis();
        speakerOn = false;

        this.dtmf = dtmf;
        this.toNumber = toNumber;
        this.userInfo = userInfo;

        // The outgoing ring starts on the UI thread only when withRing is set and the call is not
        // already TALKING.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (calltatus != CallStatus.TALKING && withRing) {
                    VoIPRing.instance().startCallRing();
                }
            }
        });
        // The checks are repeated here because a hang-up or an incoming call may have arrived
        // between posting and running this task.
        VoIPThreadUtils.runOnSipThread(new Runnable() {
            @Override
            public void run() {
                if (voIPCall != null) {
                    LogUtil.d(TAG, "a call is talking");
                    return;
                } else if (calltatus == CallStatus.FINISHED) {
                    LogUtil.d(TAG, "a call is finished");
                    return;
                }
                // The 32-second timeout starts only once dialing is really about to happen.
                setTimeout();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "close speaker");
                        LogUtil.d(TAG, "start a new call:" + speakerOn);
                    }
                });
                makeCallInner(toNumber, domain, userInfo);
            }
        });
    }

    /**
     * Creates a new pjsua2 call on the single account, with -1 as pjsua2's invalid id for a call
     * not yet placed. It resets the incoming and early flags before dialing.
     */
    private void makeCallInner(final String num, final String domain, final VoIPMessageUserInfo userInfo) {
        voIPCall = new VoIPCall(voipAccount, -1);
        voIPCall.setHeatTime(HEAT_TIMEOUT_SEC);
        isInComming = false;
        isCallEarly = false;
        try {
            // With num 1001 and domain dom the target is sip:1001@dom. Status is set to CALLING
            // only when makeCall does not throw.
            voIPCall.makeCall("sip:" + num + "@" + domain, userInfo);
            calltatus = CallStatus.CALLING;
        } catch (Exception e) {
            LogUtil.e(TAG, "make call failed:" + e.getMessage(), e);

            // On failure, the metric type is taken from userInfo (P2S without it, P2P with it),
            // and the exception message is used as the error code before the call is finished as
            // CALL_FAILED.
            String type = userInfo == null ? "P2S" : "P2P";
            HashMap<String, String> logMap = new HashMap<>();
            logMap.put("type", type);
            logMap.put("success", "no");
            logMap.put("errorcode", e.getMessage());
            CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, logMap);

            finishCall(CallEndReason.CALL_FAILED);
            return;
        }
    }


    /**
     * 添加网络变化接收器
     */
    private void addNetworkReceiver() {
        // 注册网络变化监听广播
        LogUtil.d(TAG, "add network reciever");
        // The receiver is registered on the application context and is never unregistered here, so
        // it lives as long as the process.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        FoundationContextHolder.getApplication().registerReceiver(new BroadcastReceiver() {


            @Override
            public void onReceive(Context context, Intent intent) {
                // isFirstReceive is cleared only after the first delivery has been handled, so
                // that delivery takes the branches meant for the initial state.
                handleNetworkReceiver(intent);
                isFirstReceive = false;
            }
        }, intentFilter);
    }

    /**
     * 网络变化处理
     */
    private void handleNetworkReceiver(Intent intent) {
        //未接通时发生网络变化
        if (!isFirstReceive && (getCalltatus() == CallStatus.CALLING
                || getCalltatus() == CallStatus.COMMING)) {
            // Any later connectivity change before the call is answered cancels it with
            // CANCEL_WHEN_NET_ERROR; only incoming calls show a toast.
            LogUtil.d(TAG, "handleNetworkReceiver:" + getCalltatus());
            if (isInComming) {
                CommonUtil.showToast("网络异常，已取消");
            }
            hangupVoIPCall(CallEndReason.CANCEL_WHEN_NET_ERROR);
        } else {
            // When a network is present during a call, a re-INVITE is sent on the SIP thread so
            // that media can move to the new network. Failures, including a missing current call,
            // are only logged.
            if (NetworkStateUtil.checkNetworkState()
                    && getCalltatus() == CallStatus.TALKING) {
                LogUtil.d(TAG, "network changed, reinvite!");
                VoIPThreadUtils.runOnSipThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            VoIPCallEngine.instance().getCurrentCall().reinvite(new CallOpParam(true));
                        } catch (Exception e) {
                            LogUtil.e(TAG, "error when reinvite", e);
                            e.printStackTrace();
                        }
                    }
                });
                // On any network type other than WIFI, a dialog asks whether to continue over
                // mobile data. The first listener hangs up the call and the second is null, so
                // that button only closes the dialog.
                if (!"WIFI".equals(NetworkStateUtil.getNetworkTypeInfo())) {
                    if (FoundationContextHolder.getCurrentActivity() != null) {
                        new VoIPAlertDialog(FoundationContextHolder
                                .getCurrentActivity())
                                .show("当前为移动网络，通话会产生手机流量，是否继续进行通话？",
                                        "取消", "继续", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                hangupVoIPCall();
                                            }
                                        }, null);
                    } else {
                        LogUtil.e("current activity is null!");
                    }
                }
            }
            // After a real change with a network present, it registers again through P2PCall when
            // the SDK level allows or a call is TALKING. It runs even when the branch above did
            // not.
            if (intent != null) {
                final String action = intent.getAction();
                //网络变化后重新注册
                if (!isFirstReceive
                        && StringUtil.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)
                        && NetworkStateUtil.checkNetworkState()
                        && (canRegisterWhenNetworkChanged() || getCalltatus() == CallStatus.TALKING)) {
                    P2PCall.registerP2P();

                }
            }
        }
    }

    /**
     * 网络变化时是否重新注册，SDK 21、22 上不重新注册
     */
    private boolean canRegisterWhenNetworkChanged() {
        // Returns true for SDK 20 and below and for 23 and above. For example, SDK 22 returns
        // false, so only a TALKING call can cause re-registration there.
        if ((android.os.Build.VERSION.SDK_INT >= 23 || android.os.Build.VERSION.SDK_INT <= 20)) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Switches audio between speaker and headset while a call exists. The state extra is 0 when a
     * headset is unplugged and 1 when one is plugged in.
     */
    private void addHeadsetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        FoundationContextHolder.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AudioManager audioManager = (AudioManager) FoundationContextHolder.getApplication().getSystemService(Context.AUDIO_SERVICE);
                LogUtil.d(TAG, "headset state change : " + calltatus);
                // No call, or a finished one, leaves audio routing alone.
                if (calltatus == CallStatus.FINISHED
                        || calltatus == CallStatus.NONE) {
                    return;
                }
                // On unplug, the speaker is turned back on only if the user had chosen it. On
                // plug-in, the speaker is always turned off so the sound goes to the headset.
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        if (isSpeakerOn()) {
                            audioManager.setSpeakerphoneOn(true);
                        }
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        audioManager.setSpeakerphoneOn(false);
                    }
                }
            }
        }, intentFilter);
    }

    /**
     * On each PHONE_STATE broadcast the same PhoneStateListener is attached again, so only one is
     * active. It is a no-op while no call is active.
     */
    private void addTelPhoneChangeListener() {
        // The PhoneStateListener is created on the main thread, whose Looper then delivers its
        // callbacks.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.PHONE_STATE");
                final TelephonyManager tm = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                // The listener is not attached here; it starts receiving only after the first
                // PHONE_STATE broadcast arrives.
                final PhoneStateListener listener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        LogUtil.d(TAG, "telphone state change : " + state + ", " + calltatus);
                        if (calltatus == CallStatus.FINISHED
                                || calltatus == CallStatus.NONE) {
                            return;
                        }
                        handleCallStateChanged(tm);
                    }
                };
                // Each PHONE_STATE broadcast calls listen with the same listener and
                // LISTEN_CALL_STATE.
                FoundationContextHolder.getApplication().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                    }
                }, intentFilter);

            }
        });
    }

    /**
     * Ends the VoIP call when the phone starts ringing with a regular call. It reads the telephony
     * manager's current state and not the state passed to the listener.
     */
    private void handleCallStateChanged(TelephonyManager tm) {
        if (tm == null) {
            return;
        }
        // Only RINGING acts; OFFHOOK, IDLE and any other state are ignored.
        switch (tm.getCallState()) {

            case TelephonyManager.CALL_STATE_RINGING:
                CommonUtil.showToast("通话被其它应用中断");
                // For a received VoIP call, a pre-call metric is logged if the call is still
                // CALLING. TALKING ends as INTERRUPT with a calling metric, CALLING or COMMING
                // ends as INTERRUPT, and any other status refuses the call.
                if (isInComming) {
                    if (calltatus == CallStatus.CALLING) {
                        HashMap<String, String> logMap = new HashMap<>();
                        logMap.put("type", CallLog.CALL_TYPE);
                        logMap.put("success", "no");
                        logMap.put("errorcode", CallLog.EC_PRECALL_STOPCALLED);
                        CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, logMap);
                    }
                    if (calltatus == CallStatus.TALKING) {
                        hangupVoIPCall(CallEndReason.INTERRUPT);
                        HashMap<String, String> logMap = new HashMap<>();
                        logMap.put("type", CallLog.CALL_TYPE);
                        logMap.put("errorcode", CallLog.EC_CALLING_STOPCALLED);
                        CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING, logMap);
                    } else if (calltatus == CallStatus.CALLING
                            || calltatus == CallStatus.COMMING) {
                        hangupVoIPCall(CallEndReason.INTERRUPT);
                    } else {
                        refuseVoIPCall();
                    }
                } else {
                    // For a placed call, the same metrics use the caller-side codes. Every status
                    // here hangs up with INTERRUPT.
                    if (calltatus == CallStatus.CALLING) {
                        HashMap<String, String> logMap = new HashMap<>();
                        logMap.put("type", CallLog.CALL_TYPE);
                        logMap.put("success", "no");
                        logMap.put("errorcode", CallLog.EC_PRECALL_STOPCALL);
                        CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, logMap);
                    }
                    if (calltatus == CallStatus.TALKING) {
                        hangupVoIPCall(CallEndReason.INTERRUPT);
                        HashMap<String, String> logMap = new HashMap<>();
                        logMap.put("type", CallLog.CALL_TYPE);
                        logMap.put("errorcode", CallLog.EC_CALLING_STOPCALL);
                        CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING, logMap);
                    } else {
                        hangupVoIPCall(CallEndReason.INTERRUPT);
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_IDLE:
            default:
                break;
        }
    }

    /**
     * Schedules the 32000 ms timeout on the UI thread through VoIPTimer; clearTimeout cancels it.
     * When it fires during TALKING, it does nothing.
     */
    private void setTimeout() {
        LogUtil.d(TAG, "set time out");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback runs when the timer expires; a call that reached TALKING before
                // then is left alone.
                VoIPTimer.instance().timeout(CALL_TIMEOUT_SEC * 1000, new VoIPTimer.OnTimeOutCallback() {
                    @Override
                    public void onTimeOut() {
                        LogUtil.d(TAG, "makeCall time out check");
                        // An unanswered call is hung up with the timeout method first, and then
                        // the engine state is finished.
                        if (calltatus != CallStatus.TALKING) {
                            if (voIPCall != null) {
                                voIPCall.hungupCallTimeout();
                            }
                            LogUtil.d(TAG, "makeCall time is out!");

                            // A no-answer pre-call metric is logged only when the shared call type
                            // is S2P.
                            if ("S2P".equals(CallLog.CALL_TYPE)) {
                                HashMap<String, String> logMap = new HashMap<>();
                                logMap.put("type", CallLog.CALL_TYPE);
                                logMap.put("success", "no");
                                logMap.put("errorcode", CallLog.EC_PRECALL_NOBODY);
                                CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, logMap);
                            }

                            // Incoming calls end as CALL_TIMEOUT with a toast. An outgoing call
                            // that reached EARLY ends as CALL_TIMEOUT, since the far end was
                            // ringing; one that never did ends as CANCEL_WHEN_NET_ERROR.
                            if (isInComming) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtil.showToast("网络异常，无法接听");
                                    }
                                });
                                finishCall(CallEndReason.CALL_TIMEOUT);
                            } else {
                                finishCall(isCallEarly ? CallEndReason.CALL_TIMEOUT : CallEndReason.CANCEL_WHEN_NET_ERROR);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Called before each new attempt and in finishCall; any exception from the timer is logged,
     * not thrown.
     */
    private void clearTimeout() {
        try {
            VoIPTimer.instance().clearTimout();
        } catch (Exception e) {
            LogUtil.e(TAG, "clear time out error", e);
        }
    }


    /**
     * Receives the caller's user info when a new incoming call is accepted for ringing.
     */
    public interface IncomingCallCallBack {
        void onIncomingCall(VoIPMessageUserInfo userInfo);
    }

    //------------------------------------------------------------------------------------------------------------
    //登陆回调
    //------------------------------------------------------------------------------------------------------------
    public void notifyIncomingCall(final VoIPCall call) {
        // A new call is accepted only when no call is held and none is being placed; otherwise it
        // gets a busy reply, so at most one call is held.
        if (voIPCall == null && calltatus != CallStatus.CALLING) {//防止出现两路电话
            LogUtil.d(TAG, "start actct incoming call");
            voIPCall = call;
            calltatus = CallStatus.COMMING;
            isInComming = true;
            isCallEarly = false;
            // 答应对方的电话
            try {
                // The ring reply is sent before observers hear of the call on the UI thread. If
                // ringCall throws, the error is logged, but the timeout and the callback below
                // still run.
                voIPCall.ringCall();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (VoIPActionObserver o : observers) {
                            o.notifyIncomingCall(call);
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.e(TAG, "Error when answer", e);
            }
            // 弹出通话窗口
            setTimeout();
            // The registered callback gets the partner info read from the call.
            if (mIncomingCallCallBack != null) {
                if (voIPCall != null) {
                    VoIPMessageUserInfo info = voIPCall.getPartenerInfo();
                    mIncomingCallCallBack.onIncomingCall(info);
                } else {
                    LogUtil.d(TAG, "current voip call is null");
                }
            }
        } else {
            call.hungupCallWhenBusy(call);
            LogUtil.d(TAG, "already existed call");
        }
    }

    //------------------------------------------------------------------------------------------------------------
    //其他回调
    //------------------------------------------------------------------------------------------------------------
    public void notifyCommingData(String senderId, final String data) {
        // Handles a data message for the engine. A "type" of "0" parses the whole payload as user
        // info and stores it on the account; "1" is accepted with no action. Parse errors are
        // logged and do not stop the broadcast below.
        LogUtil.d(TAG, "notifyCommingData:" + senderId + "," + data);
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            String type = jsonObject.getString("type");
            if ("0".equals(type)) {//0 为通知message //推到界面
                VoIPMessageUserInfo messageUserInfo = JsonUtils.parse(data, VoIPMessageUserInfo.class);
                voipAccount.setCurrentPartenerInfo(messageUserInfo);
            } else if ("1".equals(type)) { //1 为问卷message//推到界面

            }
        } catch (Exception e) {
            LogUtil.e(TAG, "error when parse comming data:" + e.getMessage(), e);
        }
        // Observers get the data when there is no current call, or when the sender matches the
        // full number of the current call.
        if (voIPCall == null || StringUtil.equals(voIPCall.getNumberFull(), senderId)) {//判断是否是当前通话的人过来的消息
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (observers != null) {
                        for (VoIPActionObserver o : observers) {
                            o.notifyComingData(data);
                        }
                    }
                }
            });

        }


    }

    /**
     * The static init status is set at once on the calling thread; observers are notified later on
     * the UI thread.
     */
    public void notifyInitState(final boolean isSuccess) {
        initStatus = isSuccess ? InitStatus.INIT_SUCCESS : InitStatus.INIT_FAILED;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (observers != null) {

                    // Notifies over a copy, because the adapters from registerForVoIPIncomingCall
                    // and unregister remove themselves during this loop.
                    ArrayList<VoIPActionObserver> tempObservers = new ArrayList<>();
                    for (VoIPActionObserver o : observers) {
                        tempObservers.add(o);
                    }
                    for (VoIPActionObserver o : tempObservers) {
                        o.notifyInitState(isSuccess);
                    }
                    // A failed init ends any call except one that is TALKING, which is kept so an
                    // ongoing conversation is not cut.
                    if (!isSuccess) {
                        if (calltatus == CallStatus.TALKING) {//正在通话时非主动断开
                            LogUtil.d(TAG, "config when talking , so do not ent call");
                        } else {
                            finishCall(CallEndReason.INIT_FAILED);
                        }
                    }
                }
            }
        });

    }

    /**
     * Publishes a registration event to all observers on the UI thread, where makeCallWithReg's
     * adapter may start dialing.
     */
    public void notifyRegState(RegStatus regStatus, final String reason) {
        LogUtil.d(TAG, "notifyRegState in manager:" + regStatus + "," + reason);
        // The parameter hides the static field, so this.regStatus is the static field read by
        // getRegStatus.
        this.regStatus = regStatus;
        final RegStatus finalStatus = regStatus;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (VoIPActionObserver o : new ArrayList<>(observers)) {
                    o.notifyRegState(finalStatus, reason);
                }
                // Registration failure ends the call as REG_FAILED unless one is TALKING.
                if (finalStatus == RegStatus.REG_FAILED) {
                    if (calltatus == CallStatus.TALKING) {//正在通话时非主动断开
                        LogUtil.d(TAG, "register when talking , so do not ent call");
                    } else {
                        finishCall(CallEndReason.REG_FAILED);
                    }
                }


            }
        });
    }

    /**
     * Maps pjsip invite state and status code to CallStatus and end reasons. Updates from calls
     * other than the current one are ignored, matched by id and by remote URI. A null call is
     * allowed only while voIPCall is null; it sets NONE, unless already FINISHED, before the
     * FINISHED check.
     */
    public void notifyCallState(final VoIPCall call) {
        LogUtil.d(TAG, "notifyCallState:" + (call != null ? call.getId() : "") + " voipCall : " + this.voIPCall + "," + call);
        if (this.voIPCall == null) {
            if (calltatus != CallStatus.FINISHED) {
                calltatus = CallStatus.NONE;
            }
        } else {
            // An update from a call other than the current one is dropped before any state
            // changes.
            if (this.voIPCall.getId() != call.getId()) {
                LogUtil.d(TAG, "call id not equals VoIPCALL for id");
                return;
            }
        }
        // Even when ids match, a different remote URI marks the update as belonging to another
        // call.
        if (call != null && this.voIPCall != null && !StringUtil.equals(this.voIPCall.getRemoteFull(), call.getRemoteFull())) {
            LogUtil.d(TAG, "call id not equals VoIPCALL for remote full");
            return;
        }
        if (calltatus == CallStatus.FINISHED) {
            LogUtil.d(TAG, "current call status is FINISHED");
            return;
        }

        // pjsip's invite state and last status code are read on the UI thread. Status codes are
        // checked before invite states, so a failure code wins over the state it comes with.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final pjsip_inv_state currentStatus = call.getInviteCode();
                    final pjsip_status_code callStatus = call.getCallStatus();

                    // 503 ends the call as CANCEL_WHEN_NET_ERROR; only an incoming call records
                    // the network-failure metric.
                    if (callStatus == pjsip_status_code.PJSIP_SC_SERVICE_UNAVAILABLE) {
                        finishCall(CallEndReason.CANCEL_WHEN_NET_ERROR);
                        if (isInComming) {
                            HashMap<String, String> logMap = new HashMap<>();
                            logMap.put("type", CallLog.CALL_TYPE);
                            logMap.put("errorcode", CallLog.EC_CALLING_CALLEDNETFAIL);
                            CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING, logMap);
                        }
                    } else if (callStatus == pjsip_status_code.PJSIP_SC_REQUEST_TIMEOUT) {
                        // 408 is ignored completely; the return also skips the observer update at
                        // the end.
                        return;
                    } else if (callStatus == pjsip_status_code.PJSIP_SC_BUSY_HERE) {
                        // 486 ends only a placed call that still exists. A received call showing
                        // busy leaves the state as it was, and observers are still told the
                        // current status.
                        if (!isInComming) {
                            if (voIPCall != null) {
                                finishCall(CallEndReason.BUSY);
                            }
                        }
                    } else if (callStatus == pjsip_status_code.PJSIP_SC_NOT_FOUND
                            || callStatus == pjsip_status_code.PJSIP_SC_INTERNAL_SERVER_ERROR
                            || callStatus == pjsip_status_code.PJSIP_SC_TOO_MANY_HOPS
                            || callStatus == pjsip_status_code.PJSIP_SC_REQUEST_TIMEOUT
                            || callStatus == pjsip_status_code.PJSIP_SC_FORBIDDEN) {
                        //无效号码、对方网络异常、对方繁忙、对方拒接
                        if (System.currentTimeMillis() - currentReinviteTime < REINVITE_SEC * 1000) {
                            // Within 15000 ms of the attempt start, a retry runs after 3000 ms.
                            // 403 deletes the call without notifying and repeats registration and
                            // dialing, while the other codes reuse the call through reCall. For
                            // example, a 404 at 10 s is retried, and one at 16 s ends as
                            // NOT_FOUND.
                            VoIPThreadUtils.runOnSipThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (calltatus != CallStatus.FINISHED) {
                                        if (callStatus == pjsip_status_code.PJSIP_SC_FORBIDDEN) {
                                            clearCallIfNeed(false);
                                            makeCallWithReg();
                                        } else {
                                            if (voIPCall != null) {
                                                voIPCall.reCall();
                                            }
                                        }
                                    }
                                }
                            }, 3000);
                        } else {
                            // The start time is zeroed, so a later failure in this call is not
                            // retried either, until makeCall sets a new start.
                            currentReinviteTime = 0;
                            finishCall(CallEndReason.NOT_FOUND);

                            HashMap<String, String> logMap = new HashMap<>();
                            logMap.put("type", CallLog.CALL_TYPE);
                            logMap.put("success", "no");
                            logMap.put("errorcode", CallLog.EC_PRECALL_NOHEARD);
                            CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, logMap);
                        }
                    } else if (callStatus == pjsip_status_code.PJSIP_SC_DECLINE) {
                        // 603 ends the call as DECLINE.
                        finishCall(CallEndReason.DECLINE);
                    } else if (currentStatus.swigValue() == pjsip_inv_state.PJSIP_INV_STATE_EARLY.swigValue()) {
                        // EARLY keeps the call CALLING but records that the far end is ringing,
                        // which changes the timeout end reason.
                        calltatus = CallStatus.CALLING;
                        isCallEarly = true;
                        isHungUpBySelf = false;
                    } else if (currentStatus.swigValue() == pjsip_inv_state.PJSIP_INV_STATE_CALLING.swigValue()) {
                        calltatus = CallStatus.CALLING;
                        isHungUpBySelf = false;
                    } else if (currentStatus.swigValue() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
                        VoIPRing.instance().stopRing();
                        // CONFIRMED stops the ring and moves to TALKING. Pending digits are sent
                        // once and then cleared, and a 1000 ms count starts that calls onTime.
                        calltatus = CallStatus.TALKING;
                        // sendDTMF appends to dtmf before sending, so the field is emptied right
                        // after to avoid sending the digits again.
                        if (!StringUtil.isEmpty(dtmf) && call != null) {
                            sendDTMF(dtmf);
                            dtmf = "";
                        }
                        // Passes this engine to the timer, so each tick comes back through onTime.
                        VoIPTimer.instance().startCount(VoIPCallEngine.this, 1000);
                    } else if (currentStatus.swigValue() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue()) {
                        LogUtil.d(TAG, "disconnect:" + isInComming + ", " + calltatus);
                        // After DISCONNECTED, 487 means the far end cancelled, 200 means a normal
                        // hang-up, and any other code ends as CALL_FAILED.
                        if (callStatus == pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED) {//对方已取消
                            CommonUtil.showToast("对方已取消");
                            finishCall(CallEndReason.THERE_CANCEL);

                        } else if (callStatus == pjsip_status_code.PJSIP_SC_OK) {//对方已主动挂断
                            // On a 200 disconnect, duration metrics are recorded when the call was
                            // received or when the far end hung up a placed call; a placed call
                            // that this side hung up only shows a toast.
                            if (VoIPCallEngine.instance().isInComming()) {
                                CommonUtil.showToast("对方已挂断，通话结束");

                                HashMap<String, String> logMap = new HashMap<>();
                                logMap.put("type", CallLog.CALL_TYPE);
                                logMap.put("duration", "" + VoIPCallEngine.instance().getCallDurationMillis());
                                CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING_DURATION, logMap);
                                CallLog.logMetrics("o_voip_call_finished", logMap);
                            } else if (isHungUpBySelf) {
                                CommonUtil.showToast("通话结束");
                            } else {
                                CommonUtil.showToast("对方已挂断，通话结束");

                                HashMap<String, String> logMap = new HashMap<>();
                                logMap.put("type", CallLog.CALL_TYPE);
                                logMap.put("duration", "" + VoIPCallEngine.instance().getCallDurationMillis());
                                CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING_DURATION, logMap);
                                CallLog.logMetrics("o_voip_call_finished", logMap);
                            }
                            // Every 200 disconnect ends as THERE_HANGUP, whichever side hung up.
                            finishCall(CallEndReason.THERE_HANGUP);
                        } else {
                            finishCall(CallEndReason.CALL_FAILED);
                        }
                    } else if (currentStatus.swigValue() == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING.swigValue()) {
                        // CONNECTING, INCOMING and NULL map to CONNECTING, COMMING and NONE
                        // without ending the call.
                        calltatus = CallStatus.CONNECTING;
                    } else if (currentStatus.swigValue() == pjsip_inv_state.PJSIP_INV_STATE_INCOMING.swigValue()) {
                        calltatus = CallStatus.COMMING;
                    } else if (currentStatus.swigValue() == pjsip_inv_state.PJSIP_INV_STATE_NULL.swigValue()) {
                        calltatus = CallStatus.NONE;
                    } else {
                        // Any invite state not handled above ends the call as CALL_FAILED.
                        finishCall(CallEndReason.CALL_FAILED);
                    }
                    LogUtil.d(TAG, "current call status:" + currentStatus + "," + callStatus);
                } catch (Exception e) {
                    LogUtil.e(TAG, "error when notifyCallState", e);
                    // An exception while reading the call, including a null call reaching this
                    // point, ends the call as CALL_FAILED.
                    finishCall(CallEndReason.CALL_FAILED);
                }


                // Observers get the mapped status only if the call is still active. finishCall
                // sends its own final update with a null call.
                if (calltatus != CallStatus.FINISHED) {
                    for (VoIPActionObserver o : observers) {
                        o.notifyCallState(call, calltatus, callEndReason);
                    }
                }
            }
        });

    }


    /**
     * Runs on the timer's thread and relays each tick to observers on the UI thread.
     */
    @Override
    public void onTime(final int duration) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (VoIPActionObserver o : observers) {
                    o.notifyCallTimeAction(duration);
                }
            }
        });
    }


    //-------------------------------------------------------------------------------------------------------
    //通话异常
    //-------------------------------------------------------------------------------------------------------
    public void notifyRtpState(boolean isTimeOut, final long count) {
        // Ignored after the call has finished. A timeout hangs up: an unanswered call ends as
        // CANCEL, otherwise as TALKING_FAILED.
        if (calltatus == CallStatus.FINISHED) {
            LogUtil.d(TAG, "notifyRtpState already finish");
            return;
        }
        LogUtil.d(TAG, "notifyRtpState: timeout--" + isTimeOut + ", currentPkgSize" + count);
        // A report with no timeout only logs the packet count.
        if (isTimeOut) {
            hangupVoIPCallWhenNetError(CallEndReason.TALKING_FAILED);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.showToast("网络异常，通话中断");

                    // The network-failure metric is recorded only for placed calls.
                    if (!isInComming) {
                        HashMap<String, String> logMap = new HashMap<>();
                        logMap.put("type", CallLog.CALL_TYPE);
                        logMap.put("errorcode", CallLog.EC_CALLING_CALLNETFAIL);
                        CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING, logMap);
                    }
                }
            });
        }
    }

    /**
     * Any media error ends an active call, using the same CANCEL or TALKING_FAILED choice as an
     * RTP timeout.
     */
    public void notifyRtpError() {
        if (calltatus == CallStatus.FINISHED) {
            LogUtil.d(TAG, "notifyRtpError already finish");
            return;
        }
        hangupVoIPCallWhenNetError(CallEndReason.TALKING_FAILED);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showToast("网络异常，通话中断");
            }
        });

    }

    /**
     * Poor media only warns and records a metric, with a code chosen by call direction; the call
     * continues.
     */
    public void notifyRtpBad(final long count) {
        if (calltatus == CallStatus.FINISHED) {
            LogUtil.d(TAG, "notifyRtpBad already finish");
            return;
        }
        LogUtil.d(TAG, "notifyRtpBad: currentPkgSize:" + count);
        // The toast and metric are posted to the UI thread, like the other notifiers.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showToast("网络异常，通话质量受影响");

                HashMap<String, String> logMap = new HashMap<>();
                logMap.put("type", CallLog.CALL_TYPE);
                logMap.put("errorcode", isInComming ? CallLog.EC_CALLING_CALLEDNETBLOCK : CallLog.EC_CALLING_CALLNETBLOCK);
                CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING, logMap);
            }
        });
    }

    //------------------------------------------------------------------------------------------------------------
    //挂断电话
    //------------------------------------------------------------------------------------------------------------

    public void finishCall(final CallEndReason endReason) {
        // Ends the current call from any path.
        LogUtil.d(TAG, "finishCall:" + endReason);
        clearTimeout();
        // FINISHED is set synchronously, so every guard that checks it stops at once, even before
        // the UI-thread cleanup runs.
        calltatus = CallStatus.FINISHED;
        callEndReason = endReason;

        // Per-call flags are reset here, so the next call starts with no digits, unmuted, on the
        // earpiece, as outgoing and not early.
        dtmf = "";
        mute = false;
        speakerOn = false;
        isInComming = false;
        isCallEarly = false;


        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VoIPRing.instance().stopRing();
                VoIPTimer.instance().endCount();
                // The call is deleted without notifying, so no null-call update reaches
                // notifyCallState after the end reason has been sent.
                clearCallIfNeed(false);

                if (observers != null && !observers.isEmpty()) {
                    LogUtil.d(TAG, "notifyCallState notifyFinish:" + observers.size());

                    // Each observer gets a final update with a null call and FINISHED, iterated
                    // over a copy because observers may remove themselves.
                    List<VoIPActionObserver> unmodifyObservers = new ArrayList<>();
                    for (VoIPActionObserver o : observers) {
                        unmodifyObservers.add(o);
                    }
                    for (VoIPActionObserver o : unmodifyObservers) {
                        LogUtil.d(TAG, "notify observer " + o);
                        if (o != null) {
                            o.notifyCallState(null, calltatus, endReason);
                        }

                    }
                    // Every observer is dropped, so each later operation must add its own observer
                    // again.
                    observers.clear();
                } else {
                    LogUtil.d(TAG, "observers is BLANK");

                }
            }
        });


    }

    /**
     * Relays media-state changes of the given call to all observers on the UI thread, with no
     * status filtering.
     */
    public void notifyCallMediaState(final VoIPCall voIPCall) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (VoIPActionObserver o : observers) {
                    o.notifyCallMediaState(voIPCall);
                }
            }
        });

    }

    /**
     * Null arguments are ignored. Only the first matching entry is removed, since the list can
     * hold duplicates.
     */
    public void removeObserver(VoIPActionObserver observer) {
        if (observers == null || observer == null) {
            return;
        }
        LogUtil.d(TAG, "removeObserver:" + observer);
        observers.remove(observer);
    }

    /**
     * Duplicates are not checked, so adding the same observer twice makes it receive each event
     * twice.
     */
    public void addObserver(VoIPActionObserver observer) {


        if (observers == null || observer == null) {
            LogUtil.d(TAG, "addObserver failed" + observer + "，" + observers);
            return;
        }
        LogUtil.d(TAG, "addObserver:" + observer);
        if (observer != null) {
            observers.add(observer);

        }
    }


    //------------------------------------------------------------------------------------------------------------
    //基础电话处理操作
    //------------------------------------------------------------------------------------------------------------
    public void refuseVoIPCall() {
        LogUtil.d(TAG, "refuseVoIPCall");
        CommonUtil.showToast("已拒绝");
        // The status changes at once so that guards stop further work. The refusal, finishCall and
        // the call deletion follow on the SIP thread.
        calltatus = CallStatus.FINISHED;
        VoIPThreadUtils.runOnSipThread(new Runnable() {
            @Override
            public void run() {
                if (VoIPCallEngine.instance().getCurrentCall() != null) {
                    try {
                        voIPCall.refuseCall();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "error when refuse", e);
                    }
                    // The refused call ends as REFUSE; the null-call update from clearCallIfNeed
                    // below no longer finishes it.
                    finishCall(CallEndReason.REFUSE);
                }
                // Runs even when there was no call, deleting any leftover call and sending a
                // null-call update.
                VoIPCallEngine.instance().clearCallIfNeed();

            }
        });
    }

    /**
     * The ringtone is stopped and the speaker closed before the call is accepted on the SIP
     * thread; errors there are only logged.
     */
    public void answerVoIPCall() {
        LogUtil.d(TAG, "answerCall");
        // Runs on the calling thread, so the ringing stops even before the SIP thread handles the
        // accept.
        VoIPRing.instance().stopRing();
        VoIPRing.instance().closeSpeaker();
        VoIPThreadUtils.runOnSipThread(new Runnable() {
            @Override
            public void run() {
                try {
                    voIPCall.acceptCall();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * A call not yet answered (CALLING or CONNECTING) ends as CANCEL; otherwise the given reason
     * is used.
     */
    private void hangupVoIPCallWhenNetError(CallEndReason endReason) {
        if (calltatus == CallStatus.CONNECTING || calltatus == CallStatus.CALLING) {
            hangupVoIPCall(CallEndReason.CANCEL);
            LogUtil.d(TAG, "hangupVoIPCallWhenNetError : cancel");
        } else {
            hangupVoIPCall(endReason);
            LogUtil.d(TAG, "hangupVoIPCallWhenNetError");
        }
    }

    /**
     * User hang-up: an unanswered call ends as CANCEL with no toast, and any other call ends as
     * NORMAL with an end-of-call toast.
     */
    public void hangupVoIPCall() {
        if (calltatus == CallStatus.CONNECTING || calltatus == CallStatus.CALLING) {
            hangupVoIPCall(CallEndReason.CANCEL);
            LogUtil.d(TAG, "hangupVoIPCall : cancel");
        } else {
            hangupVoIPCall(CallEndReason.NORMAL);
            CommonUtil.showToast("通话结束");
            LogUtil.d(TAG, "hangupVoIPCall : normal");
        }
    }

    public void interruptCall() {
        LogUtil.d(TAG, "interruptCall");
        hangupVoIPCall(CallEndReason.INTERRUPT);
    }

    /**
     * All hang-up paths end here with their chosen end reason.
     */
    private void hangupVoIPCall(final CallEndReason endReason) {
        // FINISHED is set before posting, so callbacks arriving in the meantime are ignored.
        calltatus = CallStatus.FINISHED;
        VoIPThreadUtils.runOnSipThread(new Runnable() {
            @Override
            public void run() {
                VoIPRing.instance().stopRing();
                finishCall(endReason);
                if (VoIPCallEngine.instance().getCurrentCall() != null) {
                    try {
                        // The current call is looked up again, and the hang-up request is skipped
                        // when pjsip already reports the invite as DISCONNECTED. Errors from
                        // either step are logged.
                        if (VoIPCallEngine.instance().getCurrentCall().getInviteCode() != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                            try {
                                voIPCall.hungupCall();
                            } catch (Exception e) {
                                LogUtil.e(TAG, e.getMessage(), e);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                    }
                }
            }
        });

    }

    /**
     * Records the digits locally and, if a call exists, dials only the new digits on the SIP
     * thread. Before the call is confirmed they stay queued in dtmf and are sent on CONFIRMED.
     */
    public void sendDTMF(final String str) {
        // Appending keeps the full typed sequence for getDtmf and deleteDTMFStr.
        dtmf = dtmf + str;
        // Without a current call nothing is sent now.
        if (instance().getCurrentCall() != null) {
            VoIPThreadUtils.runOnSipThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        voIPCall.dialDtmf(str);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                    }
                }
            });
        }

    }

    /**
     * Returns the typed or pending digits; it is empty after finishCall or after the digits are
     * sent on confirmation.
     */
    public String getDtmf() {
        return dtmf;
    }

    //------------------------------------------------------------------------------------------------------------
    //私有方法
    //------------------------------------------------------------------------------------------------------------
    public void clearCallIfNeed() {
        // The public variant always notifies, so notifyCallState(null) runs after deletion and
        // sets NONE unless the call is already FINISHED.
        clearCallIfNeed(true);
    }

    /**
     * Deletes the native call and drops the reference on the SIP thread. Only when notify is true
     * does notifyCallState(null) run, which sets NONE unless FINISHED and then tells observers.
     */
    private void clearCallIfNeed(final boolean notify) {
        LogUtil.d(TAG, "clearCallIfNeed");
        VoIPThreadUtils.runOnSipThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "just clear call");
                // delete frees the pjsua2 call object; the reference is nulled right after, which
                // lets makeCall and notifyIncomingCall accept a new call.
                if (voIPCall != null) {
                    voIPCall.delete();
                }
                voIPCall = null;
                if (notify) {
                    notifyCallState(null);
                }
            }
        });

    }

    /**
     * Removes the last typed digit; for example, 12# becomes 12, and an empty string stays empty.
     * Digits already dialed are not recalled.
     */
    public void deleteDTMFStr() {
        if (dtmf.length() > 0) {
            dtmf = dtmf.substring(0, dtmf.length() - 1);
        }
    }


    /**
     * The flag flips at once and is applied to the call on the SIP thread. With no call, only the
     * flag changes, and finishCall resets it.
     */
    public void muteChange() {
        mute = !mute;
        VoIPThreadUtils.runOnSipThread(new Runnable() {
            @Override
            public void run() {
                if (voIPCall != null) {
                    voIPCall.setMute(mute);
                }
            }
        });

    }

    /**
     * Switches audio output through VoIPRing and then flips the flag, which the headset receiver
     * reads to restore the speaker after unplugging.
     */
    public void speakerChange() {
        LogUtil.d(TAG, "speakerChange: current:" + speakerOn);
        if (speakerOn) {
            VoIPRing.instance().closeSpeaker();
        } else {
            VoIPRing.instance().openSpeaker();
        }
        // The flag is toggled after the switch, so the check above sees the state before this
        // change.
        speakerOn = !speakerOn;
    }


    //---------------------------------------------------------------------------------------------------------------------------
    //get
    //---------------------------------------------------------------------------------------------------------------------------

    public VoIPAccount getCurrentAccount() {
        // May be null until init has created the account.
        return voipAccount;
    }

    public VoIPCall getCurrentCall() {
        return voIPCall;
    }

    public boolean isCallMute() {
        return mute;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * Sets the static status directly, bypassing the state mapping in notifyCallState.
     */
    public void setCallStatusCalling() {
        calltatus = CallStatus.CALLING;
    }

    /**
     * Both duration getters read VoIPTimer, which counts from CONFIRMED until finishCall ends the
     * count.
     */
    public int getCallDuration() {
        return VoIPTimer.instance().getDuration();
    }

    public long getCallDurationMillis() {
        return VoIPTimer.instance().getDurationMillis();
    }


    public static String getLastSipUserId() {
        return lastSipUserId;
    }

    public static CallEndReason getCallEndReason() {
        return callEndReason;
    }

    public static InitStatus getInitStatus() {
        return initStatus;
    }


    public static RegStatus getRegStatus() {
        return regStatus;
    }

    /**
     * Static status shared by every path in this class; FINISHED stays until a new makeCall sets
     * CALLING or an incoming call sets COMMING.
     */
    public static CallStatus getCalltatus() {
        return calltatus;
    }

    public Endpoint getEp() {
        return ep;
    }

    /**
     * Covers dialing, connecting and talking; a ringing incoming call (COMMING) returns false.
     */
    public boolean isVoipCalling() {
        return (calltatus == CallStatus.CALLING || calltatus == CallStatus.TALKING || calltatus == CallStatus.CONNECTING);
    }

    public String getToNumber() {
        return toNumber;
    }

    public boolean isInComming() {
        return isInComming;
    }


    /**
     * Only affects the toast on a 200 disconnect of a placed call; EARLY and CALLING updates reset
     * the flag.
     */
    public void setHungUpBySelf(boolean isHungUpBySelf) {
        this.isHungUpBySelf = isHungUpBySelf;
    }

}
