/*
 * Routes outgoing phone and VoIP calls, and incoming VoIP calls, to the right screen or system
 * intent, and keeps per-call bookkeeping in static fields. makeCall records the last number,
 * business name and page, resolves a service code and passes to doServiceCall. doServiceCall
 * either places a carrier call through makePSTNCall or opens CallActivity with a view type and
 * codes. The VoIP paths, makeVOIPCall and makeP2PCall, first create a new local call id and log a
 * start metric, then pass through doAfterPermissionCheck for the overlay permission before
 * starting VoIPCallEngine and showing VoIPDialingActivity. Engine end reasons become toasts,
 * dialogs and precall failure metrics and, for P2P calls, a VoIPCallEvent for the caller's
 * listener; registerP2PCall sends incoming calls to showReceiveCallActivity.
 */
package ctrip.android.call.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.call.R;
import ctrip.android.call.ui.CallActivity;
import ctrip.android.call.ui.VoIPAlertDialog;
import ctrip.android.call.ui.VoIPDailView;
import ctrip.android.call.ui.VoIPDialingActivity;
import ctrip.android.call.ui.VoIPReceiveActivity;
import ctrip.android.call.voip.CallLog;
import ctrip.android.call.voip.CtripVoIPAccountModel;
import ctrip.android.call.voip.VoIPActionAdapter;
import ctrip.android.call.voip.VoIPCall;
import ctrip.android.call.voip.VoIPCallEngine;
import ctrip.android.call.voip.VoIPCallStatus;
import ctrip.android.call.voip.VoIPMessageUserInfo;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.call.VoIPCallEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;

/**
 * 拨打电话的入口类
 */
public class CallManager {

    private static final String TAG = "CallManager";
    /**大于30s认为是一次通话*/
    public static final int MIN_CALL_DURATION = 30;
    /**查询url缓存*/
    public static HashMap<String, String> queryUrlMap;
    /**菜单项缓存*/
    public static HashMap<String, String> menuItemMap;
    /**最后一次拨打的电话号码*/
    public static String lastCallToNumber = "";
    /**最后一次拨打的业务名称*/
    public static String lastBusinessName = "";
    /**最后一次拨打的页面ID*/
    public static String lastPageId = "";
    /**用来评估拨打不成功通话率的集合，key为localcallid，value是是否出现接口失败情况*/
    private static HashMap<String, Boolean> localCallIdMaps = new HashMap<>();
    /**全局的localcallid*/
    private static String currentLocalId = "";

    /**
     * 创建一个新的localcallid，并存到集合中，并且更新全局值
     */
    public static synchronized void generateLocalCallID() {
        // The id is the current time in milliseconds written as a decimal string, e.g.
        // 1234567890123 becomes "1234567890123". Two calls in the same millisecond give the same
        // id, and the put below then resets that id's flag to false.
        currentLocalId = System.currentTimeMillis() + "";
        // A new id starts as not yet logged, so one failure can later be recorded against it.
        localCallIdMaps.put(currentLocalId, false);
    }

    /**
     * 查看当前的localcallid是否已经记录过错误请求
     *
     * @return
     */
    public static boolean isRecordFailedLogForCurrentCallID() {
        boolean isContains = false;
        if (currentLocalId != null) {
            // A missing entry gives false, and the cast unboxes the stored Boolean.
            Object object = localCallIdMaps.get(currentLocalId);
            if (object != null) {
                isContains = (boolean) object;
            }
        }
        return isContains;
    }

    /**
     * 给当前的localcallid置为已记录
     */
    public static synchronized void recordFailedLogForCurrentCallID() {
        if (currentLocalId != null) {
            // After this, isRecordFailedLogForCurrentCallID returns true until generateLocalCallID
            // creates a new id.
            localCallIdMaps.put(currentLocalId, true);
        }
    }

    /**
     * 获取全局的localcallid
     *
     * @return
     */
    public static String getLocalCallID() {
        // The same id is returned for the whole attempt, until the next makeVOIPCall or
        // makeP2PCall generates a new one.
        return currentLocalId;
    }

    /**
     * 拨打电话入口
     */
    public static void makeCall(Activity activity, String number, String businessName, String pageID) {
        // Runs before any CallNumberManager lookup on this path, including getBizCode below and
        // the calls in doServiceCall.
        CallNumberManager.initVoipHashMapIfNeed();
        //记录最后一次拨打点
        lastCallToNumber = number;
        lastBusinessName = businessName;
        lastPageId = pageID;
        String serviceCode = null;
        // The special marker passes through unchanged as the service code, and any other non-null
        // name is mapped through getBizCode. A null name leaves serviceCode null, which
        // doServiceCall treats like an empty code.
        if ("CUSTOMER_SPECIAL".equals(businessName)) {
            serviceCode = "CUSTOMER_SPECIAL";
        } else if (businessName != null) {
            serviceCode = CallNumberManager.getBizCode(businessName);
        }
        doServiceCall(activity, number, serviceCode, businessName);
    }

    /**
     * 客服电话入口方法
     */
    private static void doServiceCall(Activity activity, String number, String bizCode, String bizName) {
        String serviceNumber;
        //号码为空时取默认的客服号码
        if (StringUtil.emptyOrNull(number)) {
            serviceNumber = CallNumberManager.getCallNumber(activity);
        } else {
            serviceNumber = number;
        }
        // bizCodeTemp keeps the value as passed in, because the view-type choice below needs to
        // know whether the special marker was requested after bizCode is overwritten.
        String bizCodeTemp = bizCode;
        // Empty, null and the special marker all become "00", so the special marker never reaches
        // CallActivity as biz_code.
        if (StringUtil.emptyOrNull(bizCode) || "CUSTOMER_SPECIAL".equals(bizCode)) {
            bizCode = "00";
        }
        // When no channel number is set, "000" is used instead.
        String channelCode = CallNumberManager.getVoipChannelNumber();
        if (StringUtil.emptyOrNull(channelCode)) {
            channelCode = "000";
        }
        boolean channelEnable = CallNumberManager.isChannelEnabled(activity, serviceNumber);
        // view_type is 1 only when the channel is enabled for this number and the caller passed
        // the special marker. For example, a normal business with the channel enabled gets 2, and
        // the special marker with the channel disabled also gets 2.
        int mExtraEnumPhone = channelEnable && "CUSTOMER_SPECIAL".equals(bizCodeTemp) ? 1 : 2;
        // A number that is not recognised as a service number skips CallActivity and goes straight
        // to a carrier call with no business or channel code.
        if (!CallNumberManager.isCtripServiceNumber(activity, serviceNumber)) {
            //不是携程的号码 直接拨打
            makePSTNCall(activity, serviceNumber, null, null, false);
        } else {
            Intent it = new Intent(activity, CallActivity.class);
            it.putExtra("view_type", mExtraEnumPhone);
            it.putExtra("phone_number", serviceNumber);
            // The codes and business name go into the intent only when the channel is enabled, and
            // only then is the name cached in the account manager.
            if (channelEnable) {
                it.putExtra("biz_code", bizCode);
                it.putExtra("channel_code", channelCode);
                it.putExtra("biz_name", bizName);
                CtripCallAccountManager.instance().setCacheToServiceBizName(bizName);
            }
            activity.startActivity(it);
        }
    }

    /**
     * 拨打境外联系电话
     *
     * @param activity
     */
    public static void makeOutLandPSTNCall(Activity activity) {
        // Uses the same carrier-call path with no business or channel code, so the SIM and
        // permission checks in makePSTNCall apply.
        makePSTNCall(activity, "+862100000000", null, null, false);
    }

    /**
     * 发起VOIP拨打
     *
     * @param activity
     * @param bizCode     业务码
     * @param channelCode 渠道码
     */
    public static void makeVOIPCall(final Activity activity, final String bizCode,
                                    final String channelCode) {
        LogUtil.d(TAG, "start make voip call");
        // The business code is cached before the network check, so it is updated even when the
        // attempt stops for lack of network.
        CtripCallAccountManager.instance().setCacheToServiceBizCode(bizCode);
        // CALL_TYPE is a shared static that every metric map reads, here and in isNetworkAvailable
        // and postCallEvent, so it must be set before any logging.
        CallLog.CALL_TYPE = "P2S";
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("type", CallLog.CALL_TYPE);
        // A new local call id is made before the start metric, so the per-call failure flag starts
        // false for this attempt.
        generateLocalCallID();
        CallLog.logMetrics("o_voip_call_start", logMap);
        // When there is no network, isNetworkAvailable has already scheduled the alert and logged
        // the precall failure, so returning is all that is left.
        if (!isNetworkAvailable()) {
            return;
        }
        //检查浮窗权限
        doAfterPermissionCheck(activity, new Runnable() {
            @Override
            public void run() {
                // Marks the engine as calling before the dialing screen opens and before the
                // engine call starts.
                VoIPCallEngine.instance().setCallStatusCalling();
                // The service screen uses the fixed service avatar, name and tip, and asks for the
                // asset dialog.
                showCallActivity(activity, "drawable://" + R.drawable.chat_service, "携程官方客服", "解决问题，保障出行", true);
                // The callee id is null and the dial string is the business code followed by the
                // channel code, e.g. "12" and "345" give "12345".
                VoIPCallEngine.instance().makeCall(null, bizCode + channelCode, new VoIPActionAdapter() {

                    @Override
                    public void notifyCallState(VoIPCall call,
                                                VoIPCallStatus.CallStatus status, VoIPCallStatus.CallEndReason err) {
                        LogUtil.d(TAG, "voip call status：" + err);
                        // Only FINISHED is handled. After any of the branches below, the floating
                        // dial view is removed and incoming P2P calls are registered again.
                        if (status == VoIPCallStatus.CallStatus.FINISHED) {
                            if (err == VoIPCallStatus.CallEndReason.INIT_FAILED) {
                                CommonUtil.showToast("VoIP初始化失败");
                            } else if (err == VoIPCallStatus.CallEndReason.REG_FAILED) {
                                CommonUtil.showToast("VoIP账号注册失败");
                                //重置缓存的VOIP账号
                                CtripCallAccountManager.resetCachedSipInfo();
                                // Logs a precall login failure tagged with the shared CALL_TYPE.
                                HashMap<String, String> logMap = new HashMap<>();
                                logMap.put("type", CallLog.CALL_TYPE);
                                logMap.put("success", "no");
                                logMap.put("errorcode", CallLog.EC_PRECALL_LOGINFAIL);
                                CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, logMap);
                            } else if (VoIPDailView.getFloatView().isShowing()) {
                                //浮窗仍在展示时，回到通话界面
                                showCallActivity(FoundationContextHolder.getCurrentActivity(),
                                        "drawable://" + R.drawable.chat_service, "携程官方客服", "解决问题，保障出行", true);
                            }
                            VoIPDailView.removeDialViewIfNeed();
                            //重新注册点对点来电
                            registerP2PCall();
                        }
                    }
                });
            }
        });
    }

    /**
     * 执行任务之前进行权限检查
     *
     * @param activity
     */
    public static void doAfterPermissionCheck(final Activity activity, final Runnable runnable) {
        // On API 25 (N_MR1) and later the overlay permission is checked. On older versions, or
        // when it is already granted, the task runs at once on the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !Settings.canDrawOverlays(activity)) {
            //检查浮窗权限
            final VoIPAlertDialog alertDialog = new VoIPAlertDialog(activity);
            // The cancel button only shows a failure toast and the task never runs. The confirm
            // button asks the activity result manager to obtain the overlay permission.
            alertDialog.show("拨打网络电话需要使用悬浮窗权限，请您开启", "取消", "去开启",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.showToast("未成功开启悬浮窗权限，拨打失败。");
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripActivityResultManager.getInstance().getOverlayPermission(activity,
                                    new CtripActivityResultManager.CtripGetOverlayListener() {
                                        @Override
                                        public void overlayCallback() {
                                            // The permission is checked again in the callback. The
                                            // task runs only if the user actually granted the
                                            // overlay, otherwise the same failure toast is shown.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                                                if (Settings.canDrawOverlays(activity)) {
                                                    runnable.run();
                                                } else {
                                                    CommonUtil.showToast("未成功开启悬浮窗权限，拨打失败。");
                                                }
                                            }
                                        }
                                    });
                        }
                    });
        } else {
            runnable.run();
        }
    }

    /**
     * 检测网络是否可用
     *
     * @return
     */
    private static boolean isNetworkAvailable() {
        // With no network this returns false after logging a precall network failure. The alert is
        // posted to the UI thread with a 200 ms delay and uses whatever activity is current at
        // that moment.
        if (!NetworkStateUtil.checkNetworkState()) {
            //没有网络不能进行语音
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VoIPAlertDialog mVoIPAlertDialog = new VoIPAlertDialog(FoundationContextHolder.getCurrentActivity());
                    mVoIPAlertDialog.show("网络异常，无法通话，请稍后再试", "确定", null);
                }
            }, 200);
            HashMap<String, String> logMap = new HashMap<>();
            logMap.put("type", CallLog.CALL_TYPE);
            logMap.put("success", "no");
            logMap.put("errorcode", CallLog.EC_PRECALL_CALLNETFAIL);
            CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, logMap);
            return false;
        }
        return true;
    }

    /**
     * 点对点VoIP拨打，直接使用id拨打即可
     */
    public static void makeP2PCall(final Activity activity, final String buType, final String toUser, final String toUserName,
                                   final String toUserAvatar, final BusObject.AsyncCallResultListener resultListener) {
        // CALL_TYPE and the target user are set before any check, so both change even if the call
        // is later refused.
        CallLog.CALL_TYPE = "P2P";
        CtripCallAccountManager.instance().setCacheToUserId(toUser);
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("type", CallLog.CALL_TYPE);
        // The new local call id and start metric are created before the permission and network
        // steps, so they are logged even if the call never starts.
        generateLocalCallID();
        CallLog.logMetrics("o_voip_call_start", logMap);
        // Unlike makeVOIPCall, the network is checked only after the overlay permission step.
        doAfterPermissionCheck(activity, new Runnable() {
            @Override
            public void run() {
                if (NetworkStateUtil.checkNetworkState()) {
                    // On any network type other than WIFI the user must confirm through
                    // showNetNotWifiDialog, and only its continue button starts doP2PCall.
                    if (!"WIFI".equals(NetworkStateUtil.getNetworkTypeInfo())) {
                        showNetNotWifiDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doP2PCall(buType, toUser, toUserName, toUserAvatar, resultListener);
                            }
                        });
                    } else {
                        doP2PCall(buType, toUser, toUserName, toUserAvatar, resultListener);
                    }
                } else {
                    // Without network the caller still gets an event: postCallEvent maps
                    // NET_ERROR, shows the alert and logs the failure.
                    postCallEvent(toUser, VoIPCallStatus.CallEndReason.NET_ERROR, VoIPCallEngine.instance().getCallDuration(),
                            resultListener);
                }
            }
        });
    }

    /**
     * 真正执行的P2P call操作
     *
     * @param targetName       要呼叫的人的名称
     * @param targetUID
     * @param targetUserAvatar
     * @param resultListener
     */
    private static void doP2PCall(String bus_type, final String targetUID,
                                  String targetName, String targetUserAvatar,
                                  final BusObject.AsyncCallResultListener resultListener) {
        LogUtil.d(TAG, "start make p2p call");
        // If P2P is off, no one is logged in, a call is active or the dialing screen is already on
        // top, this returns without notifying resultListener.
        if (!checkCanDoP2PCall()) {
            return;
        }
        VoIPCallEngine.instance().setCallStatusCalling();
        //显示拨打界面
        showCallActivity(FoundationContextHolder.getCurrentActivity(), targetUserAvatar, targetName, null, false);
        // The observer is added before makeCall so it is in place when FINISHED arrives. It
        // reports the result and handles failures, while the adapter below only removes the
        // floating view.
        addP2PCallObserver(targetUID, resultListener);
        // The callee is targetUID and no service dial string is sent.
        VoIPCallEngine.instance().makeCall(targetUID, null, new VoIPActionAdapter() {

            @Override
            public void notifyCallState(VoIPCall call,
                                        VoIPCallStatus.CallStatus status,
                                        VoIPCallStatus.CallEndReason err) {
                if (status == VoIPCallStatus.CallStatus.FINISHED) {
                    VoIPDailView.removeDialViewIfNeed();
                }
            }
        });
    }

    /**
     * 进入拨打页面
     */
    public static void showCallActivity(final Activity activity, String avatar, String desc, String tip, boolean needAssetDialog) {
        // Any floating dial view is removed first, so the full dialing screen replaces it.
        VoIPDailView.removeDialViewIfNeed();
        // startActivity is called on activity directly, so a null activity throws
        // NullPointerException.
        Intent it = new Intent(activity, VoIPDialingActivity.class);
        it.putExtra("extra_avatar", avatar);
        it.putExtra("extra_asset", needAssetDialog);
        it.putExtra("extra_name", desc);
        it.putExtra("extra_tips", tip);
        activity.startActivity(it);
    }

    /**
     * Adds the shared floating dial view to the window on the UI thread unless the view is missing
     * or already showing. Tapping it removes it and reopens VoIPDialingActivity with the same
     * name, avatar and asset flag but no tips extra.
     */
    public static void showDialView(final String targetName, final String userAvatar, final boolean needAssetDialog) {
        LogUtil.d(TAG, "show dial view");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VoIPDailView powerFloatView = VoIPDailView.getFloatView();
                if (powerFloatView == null) {
                    return;
                }
                if (powerFloatView.isShowing()) {
                    return;
                }
                powerFloatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d(TAG, "CtripDailView clicked");
                        WindowManager windowManagerTemp
                                = (WindowManager) FoundationContextHolder.getApplication().getSystemService(Context.WINDOW_SERVICE);
                        // The view is taken off the window before navigating, so it does not stay
                        // floating over the dialing screen.
                        windowManagerTemp.removeView(v);
                        if (FoundationContextHolder.getCurrentActivity() == null) {
                            LogUtil.d(TAG, "show with new tash");
                            //如果没有可用的activity，那么就新开task显示即可
                            Intent intent = new Intent(FoundationContextHolder.getApplication(), VoIPDialingActivity.class);
                            // An activity started from the application context, outside any
                            // activity, needs FLAG_ACTIVITY_NEW_TASK on Android.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("extra_avatar", userAvatar);
                            intent.putExtra("extra_name", targetName);
                            intent.putExtra("extra_asset", needAssetDialog);
                            FoundationContextHolder.getApplication().startActivity(intent);
                        } else {
                            LogUtil.d(TAG, "show with current activity");
                            //activity存在的话，直接跳转即可
                            Intent intent = new Intent(FoundationContextHolder.getCurrentActivity(), VoIPDialingActivity.class);
                            intent.putExtra("extra_avatar", userAvatar);
                            intent.putExtra("extra_name", targetName);
                            intent.putExtra("extra_asset", needAssetDialog);
                            FoundationContextHolder.getCurrentActivity().startActivity(intent);
                        }
                    }
                });
                //说明没有在展示
                WindowManager windowManagerTemp;
                // Adding the view can throw at runtime, for example without overlay permission.
                // The error is only logged and the view stays unattached.
                try {
                    windowManagerTemp = (WindowManager) FoundationContextHolder.getApplication().getSystemService(Context.WINDOW_SERVICE);
                    windowManagerTemp.addView(VoIPDailView.getFloatView(), VoIPDailView.getFloatView().getWindowManagerParams());
                } catch (Exception e) {
                    LogUtil.d(TAG, "error when add dialview:" + e.getMessage());
                }

            }
        });
    }

    /**
     * Registers an engine observer that acts only on FINISHED. It first reports the end reason and
     * current call duration through postCallEvent, then handles init and registration failures. A
     * registration failure shows a toast, clears the cached SIP account info and logs a precall
     * login-failure metric.
     */
    private static void addP2PCallObserver(final String targetUid,
                                           final BusObject.AsyncCallResultListener resultListener) {
        VoIPCallEngine
                .instance()
                .addObserver(new VoIPActionAdapter() {

                    @Override
                    public void notifyCallState(VoIPCall call,
                                                VoIPCallStatus.CallStatus status, VoIPCallStatus.CallEndReason err) {
                        if (status == VoIPCallStatus.CallStatus.FINISHED) {
                            postCallEvent(targetUid, err, VoIPCallEngine
                                            .instance().getCallDuration(), resultListener);
                            if (status == VoIPCallStatus.CallStatus.FINISHED) {
                                if (err == VoIPCallStatus.CallEndReason.INIT_FAILED) {
                                    CommonUtil.showToast("VoIP初始化失败");
                                } else if (err == VoIPCallStatus.CallEndReason.REG_FAILED) {
                                    CommonUtil.showToast("VoIP账号注册失败");
                                    //重置缓存的VOIP账号
                                    CtripCallAccountManager.resetCachedSipInfo();
                                    HashMap<String, String> logMap = new HashMap<>();
                                    logMap.put("type", CallLog.CALL_TYPE);
                                    logMap.put("success", "no");
                                    logMap.put("errorcode", CallLog.EC_PRECALL_LOGINFAIL);
                                    CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, logMap);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The checks run in order and the first failing one logs its reason and returns false: P2P
     * enabled, member or non-member login, no active engine call, and the dialing screen not
     * already current.
     */
    private static boolean checkCanDoP2PCall() {
        if (!CtripCallAccountManager.isP2PEnable()) {
            LogUtil.d(TAG, "p2p not enable");
            return false;
        }
        if (!CtripLoginManager.isMemberLogin() && !CtripLoginManager.isNonMemberLogin()) {
            LogUtil.d(TAG, "not login");
            return false;
        }
        if (VoIPCallEngine.instance().isVoipCalling()) {
            LogUtil.d(TAG, "already calling");
            return false;
        }
        if (FoundationContextHolder.getCurrentActivity() instanceof VoIPDialingActivity) {
            LogUtil.d(TAG, "currentActivity is already VoIPDialingActivity");
            return false;
        }
        return true;
    }

    /**
     * 注册点对点语音呼叫回调
     */
    public static void registerP2PCall() {
        LogUtil.d(TAG, "registerP2PCall");
        // Uses the same P2P and login gates as checkCanDoP2PCall but none of the in-call checks,
        // so it also works when called from makeVOIPCall's finish handler.
        if (!CtripCallAccountManager.isP2PEnable()) {
            LogUtil.d(TAG, "p2p call not enable");
            return;
        }
        if (!CtripLoginManager.isMemberLogin() && !CtripLoginManager.isNonMemberLogin()) {
            LogUtil.d(TAG, "not login");
            return;
        }
        // Registration is asynchronous. When fetching the account fails, nothing is registered or
        // logged here. On success the SIP id and password are parsed into an account model, and
        // each incoming call opens the receive screen through showReceiveCallActivity.
        CtripCallAccountManager.getMyVoipAccount(new CtripCallAccountManager.OnVoIPAccountResult() {
            @Override
            public void onResult(String requestID, boolean isSuccess, String sipId, String sipPwd, boolean userLevelControl) {
                if (isSuccess) {
                    CtripVoIPAccountModel targetModel = CtripCallAccountManager.parseP2PAccount(sipId, sipPwd);
                    VoIPCallEngine.instance().registerForVoIPIncomingCall(
                            targetModel, null, CtripCallAccountManager.getMyUserInfo(),
                            new VoIPCallEngine.IncomingCallCallBack() {
                                @Override
                                public void onIncomingCall(VoIPMessageUserInfo user) {
                                    CallManager.showReceiveCallActivity(user);
                                }
                            });
                }
            }
        });
    }

    /**
     * 是否正在拨打/在通话中
     */
    public static boolean isCalling() {
        LogUtil.d(TAG, "current call status:" + VoIPCallEngine.getCalltatus());
        // True for every status except FINISHED and NONE.
        return VoIPCallEngine.getCalltatus() != VoIPCallStatus.CallStatus.FINISHED
                && VoIPCallEngine.getCalltatus() != VoIPCallStatus.CallStatus.NONE;
    }

    /**
     * 注销点对点语音呼叫回调
     */
    public static void unregisterP2PCall() {
        LogUtil.d(TAG, "unregisterP2PCall");
        VoIPCallEngine.instance().unregister();
    }

    /**
     * 通知外部调用者
     *
     * @param targetUid
     * @param err
     * @param duration
     * @param resultListener
     */
    private static void postCallEvent(String targetUid, VoIPCallStatus.CallEndReason err,
                                      int duration, BusObject.AsyncCallResultListener resultListener) {
        ctrip.business.call.VoIPCallStatus status;
        // A null end reason is reported as a generic call failure.
        if (err == null) {
            status = ctrip.business.call.VoIPCallStatus.CALL_FAILED;
        } else {
            // Each engine end reason maps to a business-level status, and several also show a
            // toast or delayed dialog and log a precall failure tagged with the shared CALL_TYPE.
            // For example, CALL_TIMEOUT stays CALL_TIMEOUT, shows a toast and logs the no-answer
            // code, while NORMAL and THERE_HANGUP both become FINISH.
            switch (err) {
                case NORMAL:
                    status = ctrip.business.call.VoIPCallStatus.FINISH;
                    break;
                case DECLINE:
                    status = ctrip.business.call.VoIPCallStatus.DECLINE;
                    CommonUtil.showToast("对方已拒绝");
                    break;
                case THERE_HANGUP:
                    status = ctrip.business.call.VoIPCallStatus.FINISH;
                    break;
                case NET_ERROR:
                    // The alert is posted 200 ms later on the UI thread against the activity
                    // current at that moment, as in isNetworkAvailable.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VoIPAlertDialog mVoIPAlertDialog = new VoIPAlertDialog(FoundationContextHolder.getCurrentActivity());
                            mVoIPAlertDialog.show("网络异常，无法通话，请稍后再试", "确定", null);
                        }
                    }, 200);
                    status = ctrip.business.call.VoIPCallStatus.NET_ERROR;
                    HashMap<String, String> errLogMap2 = new HashMap<>();
                    errLogMap2.put("type", CallLog.CALL_TYPE);
                    errLogMap2.put("success", "no");
                    errLogMap2.put("errorcode", CallLog.EC_PRECALL_CALLNETFAIL);
                    CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, errLogMap2);
                    break;
                case BUSY:
                    status = ctrip.business.call.VoIPCallStatus.BUSY;
                    CommonUtil.showToast("对方忙线中");
                    break;
                case CALL_TIMEOUT:
                    status = ctrip.business.call.VoIPCallStatus.CALL_TIMEOUT;
                    CommonUtil.showToast("语音暂时无人接听");
                    HashMap<String, String> errLogMap = new HashMap<>();
                    errLogMap.put("type", CallLog.CALL_TYPE);
                    errLogMap.put("success", "no");
                    errLogMap.put("errorcode", CallLog.EC_PRECALL_NOBODY);
                    CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, errLogMap);
                    break;
                case NOT_SUPPORTED:
                    status = ctrip.business.call.VoIPCallStatus.VOIP_NOT_SUPPORT;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VoIPAlertDialog mVoIPAlertDialog = new VoIPAlertDialog(FoundationContextHolder.getCurrentActivity());
                            mVoIPAlertDialog.show("对方版本过低，不能进行语音聊天", "确定", null);
                        }
                    }, 200);
                    HashMap<String, String> errLogMap3 = new HashMap<>();
                    errLogMap3.put("type", CallLog.CALL_TYPE);
                    errLogMap3.put("success", "no");
                    errLogMap3.put("errorcode", CallLog.EC_PRECALL_LOWVERSION);
                    CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, errLogMap3);
                    break;
                case INTERRUPT:
                    status = ctrip.business.call.VoIPCallStatus.INTERRUPT_BY_OTHER_APP;
                    break;
                case TALKING_FAILED:
                    // TALKING_FAILED is reported as INTERRUPT, while the engine's INTERRUPT
                    // becomes INTERRUPT_BY_OTHER_APP.
                    status = ctrip.business.call.VoIPCallStatus.INTERRUPT;
                    break;
                case NOT_FOUND:
                    status = ctrip.business.call.VoIPCallStatus.NOT_FOUND;
                    CommonUtil.showToast("对方不在线");
                    break;
                case CANCEL:
                    status = ctrip.business.call.VoIPCallStatus.CANCEL;
                    break;
                // The listener sees CANCEL, just as for a plain cancel, but this case adds a toast
                // and a called-side network failure metric.
                case CANCEL_WHEN_NET_ERROR:
                    status = ctrip.business.call.VoIPCallStatus.CANCEL;
                    CommonUtil.showToast("网络异常，已取消");
                    HashMap<String, String> errLogMap4 = new HashMap<>();
                    errLogMap4.put("type", CallLog.CALL_TYPE);
                    errLogMap4.put("success", "no");
                    errLogMap4.put("errorcode", CallLog.EC_PRECALL_CALLEDNETFAIL);
                    CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, errLogMap4);
                    break;
                // Any reason not listed above, such as INIT_FAILED or REG_FAILED, is reported as
                // CALL_FAILED.
                default:
                    status = ctrip.business.call.VoIPCallStatus.CALL_FAILED;
                    break;
            }
        }
        VoIPCallEvent event = new VoIPCallEvent(targetUid, duration, status);
        LogUtil.d(TAG, "postCallEvent:" + targetUid + "," + status + "," + duration);
        // With a null listener the event is built and logged but delivered to no one.
        if (resultListener != null) {
            resultListener.asyncCallResult("", event);
        }
    }

    /**
     * Shows the mobile-data confirmation on the current activity, and only its continue button
     * runs listener. With no current activity it logs an error, so the call never starts.
     */
    private static void showNetNotWifiDialog(View.OnClickListener listener) {
        if (FoundationContextHolder.getCurrentActivity() != null) {
            VoIPAlertDialog mDialog = new VoIPAlertDialog(FoundationContextHolder.getCurrentActivity());
            mDialog.show("当前为移动网络，通话会产生手机流量，是否继续进行通话？", "取消", "继续", null, listener);
        } else {
            LogUtil.e("current activity is null!");
        }
    }

    /**
     * Places a carrier call. With no SIM it shows a long toast on the UI thread and stops. On API
     * 23 and later it goes through the runtime CALL_PHONE check first, while older versions call
     * directly.
     */
    public static void makePSTNCall(final Activity activity,
                                    String phoneNumber, final String businessCode, final String channelCode, final boolean isFreeFlowCallOuting) {
        if (DeviceUtil.isNoHaveSIM()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity,
                            R.string.call_please_insert_sim, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                checkPermissionAndCall(activity, phoneNumber, businessCode, channelCode, isFreeFlowCallOuting);
            } else {
                call(activity, phoneNumber, businessCode, channelCode);
            }
        }
    }

    private static void call(Context activity, String phoneNumber, String businessCode, String channelCode) {
        // The business code follows a comma (a dialer pause) and the channel code follows it
        // directly. For example, "123456", "12" and "345" give tel:123456,12345; a channel code
        // without a business code is added with no comma.
        if (!TextUtils.isEmpty(businessCode)) {
            phoneNumber += "," + businessCode;
        }
        if (!TextUtils.isEmpty(channelCode)) {
            phoneNumber += channelCode;
        }
        // ACTION_CALL dials without user confirmation. NEW_TASK lets the plain Context parameter
        // start it.
        try {
            Uri uri = Uri.parse("tel:" + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            //无法直接拨打时改为打开拨号界面
            try {
                // If the dialer cannot be opened either, the exception is swallowed and the user
                // gets no feedback.
                Uri uri = Uri.parse("tel:" + phoneNumber);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 收到VOIP推送之后，根据结果展示通话界面
     */
    public static void showReceiveCallActivity(final VoIPMessageUserInfo info) {
        // All intent building and launching happens on the UI thread, whichever thread delivered
        // the incoming call.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = FoundationContextHolder.getCurrentActivity();
                Intent ringIntent = null;
                if (currentActivity != null) {
                    //如果有currentactivity，直接启动
                    ringIntent = new Intent(currentActivity, VoIPReceiveActivity.class);
                } else {
                    // With no current activity the home screen class is fetched from the Bus and
                    // launched in a new task first, so the receive screen opens above it.
                    Intent i = new Intent(FoundationContextHolder.getApplication().getApplicationContext(), (Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FoundationContextHolder.getApplication().startActivity(i);
                    ringIntent = new Intent(FoundationContextHolder.getApplication().getApplicationContext(), VoIPReceiveActivity.class);
                    ringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (ringIntent != null) {
                    if (info != null) {
                        // CALL_TYPE is set here so that metrics logged during the incoming call
                        // carry P2P or S2P.
                        CallLog.CALL_TYPE = "P2P";
                        //如果有info对象，说明是点对点电话
                        ringIntent.putExtra("extra_name", StringUtil.isEmpty(info.name) ? CtripCallAccountManager.encryptUID(info.userId) : info.name);
                        ringIntent.putExtra("extra_avatar", info.avatar);
                    } else {
                        //说明是系统自动推送的
                        CallLog.CALL_TYPE = "S2P";
                        ringIntent.putExtra("extra_avatar", "drawable://" + R.drawable.chat_service);
                        ringIntent.putExtra("extra_name", "携程官方客服");
                        // Service calls pass the asset flag under need_show_asset, while the
                        // outgoing screens use extra_asset.
                        ringIntent.putExtra("need_show_asset", true);
                        ringIntent.putExtra("extra_tips", "解决问题，保障出行");
                    }
                    // The intent is started from the same source it was built with: the current
                    // activity, or the application context with NEW_TASK.
                    if (currentActivity != null) {
                        LogUtil.d(TAG, "current activity is here");
                        currentActivity.startActivity(ringIntent);
                    } else {
                        LogUtil.d(TAG, "no activity is here");
                        FoundationContextHolder.getApplication().startActivity(ringIntent);
                    }
                    LogUtil.d(TAG, "start ring activity");
                }
            }
        });
    }

    /**
     * Asks PermissionsDispatcher for CALL_PHONE with request code 0. call runs only from the
     * granted callback when CALL_PHONE is among the granted names. A denial shows a short toast,
     * errors are ignored, and the rationale callback asks for the permission again.
     */
    @SuppressLint("NewApi")
    private static void checkPermissionAndCall(final Activity activity, final String phoneNumber, final String businessCode,
                                               final String channelCode, final boolean isFreeFlowCallOuting) {
        PermissionsDispatcher.checkPermissions(activity, 0,
                new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, int[] grantResult, String... permission) {
                        if (permission != null) {
                            for (String per : permission) {
                                if (Manifest.permission.CALL_PHONE.equals(per)) {
                                    call(activity, phoneNumber, businessCode, channelCode);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, int[] grantResult, String... permission) {
                        if (permission != null) {
                            for (String per : permission) {
                                if (Manifest.permission.CALL_PHONE.equals(per)) {
                                    Toast.makeText(activity, R.string.call_phone_permission_died, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onPermissionsError(int requestCode, int[] grantResult, String errorMsg, String... permission) {
                    }

                    @Override
                    public void onShowRequestPermissionRationale(int requestCode, boolean shouldShowRationale, String... permission) {
                        if (permission != null) {
                            for (String per : permission) {
                                if (Manifest.permission.CALL_PHONE.equals(per)) {
                                    PermissionsDispatcher.requestPermissions(activity, 0, Manifest.permission.CALL_PHONE);
                                }
                            }
                        }
                    }
                }, false, new String[]{Manifest.permission.CALL_PHONE}
        );
    }

    public static void goNativeCall(String phoneNumber) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent;
        // In a test environment the dialer is opened instead of dialing, unless the debug flag
        // from the Bus allows calls to go out.
        if (Env.isTestEnv() && !(boolean) Bus.callData(null, "debug/isCallOut")) {
            intent = new Intent(Intent.ACTION_DIAL, uri);
        } else {
            intent = new Intent(Intent.ACTION_CALL, uri);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is started only if some activity can handle it, and it is started from the
        // current activity, which must be non-null here.
        if (DeviceInfoUtil.isIntentAvailable(FoundationContextHolder.getApplication(), intent)) {
            FoundationContextHolder.getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * 添加到查询url缓存中
     *
     * @param keyword
     * @param url
     */
    public static void addToQueryUrlCache(String keyword, String url) {
        // Creates the map on first use, and a repeated keyword replaces its earlier url.
        if (queryUrlMap == null) {
            queryUrlMap = new HashMap<>();
        }
        queryUrlMap.put(keyword, url);
    }

    /**
     * Creates the map on first use, and a repeated longCode replaces its earlier key.
     */
    public static void addToMenuItemCache(String longCode, String key) {
        if (menuItemMap == null) {
            menuItemMap = new HashMap<>();
        }
        menuItemMap.put(longCode, key);
    }
}
