/*
 * Runs the incoming VoIP call screen: it shows over the lock screen, fills in the caller's name,
 * avatar and tips, starts the ring, asks for microphone permission and tracks wired-headset
 * plugging. Caller info comes first from the launching intent and is then replaced by the engine's
 * current partner info in onResume and on incoming data. Answering calls the engine, opens the
 * in-call activity and finishes; hanging up refuses the call and finishes. The engine observer is
 * added in onCreate and removed in onDestroy. finish() sets forceFinish, so onDestroy can tell a
 * self-close from other destruction and relaunch the screen while the call is still ringing.
 */
package ctrip.android.call.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.call.R;
import ctrip.android.call.manager.CallManager;
import ctrip.android.call.voip.CallLog;
import ctrip.android.call.voip.VoIPActionAdapter;
import ctrip.android.call.voip.VoIPCall;
import ctrip.android.call.voip.VoIPCallEngine;
import ctrip.android.call.voip.VoIPCallStatus;
import ctrip.android.call.voip.VoIPMessageUserInfo;
import ctrip.android.call.voip.VoIPRing;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.ui.image.CtripCircleImageView;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class VoIPReceiveActivity extends FragmentActivity implements
        OnClickListener {
    private static final String TAG = "ReceiveVoipActivity";

    public static final String EXTRA_AVATAR = "extra_avatar";
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_TIPS = "extra_tips";
    /**
     * Boolean extra, read with a default of false, that is passed unchanged to the in-call
     * activity when the user answers.
     */
    public static final String EXTRA_SHOW_ASSET = "need_show_asset";
    private String avatar;
    private String name;
    private String tips;
    private CtripCircleImageView avatarView;
    private TextView nameView;
    private TextView tipsView;
    private ImageView avatarViewBorder;
    private TextView tvPrompt;
    private AudioManager audioManager;
    private boolean isWiredHeadsetOn;
    /**
     * Read in onDestroy: if this is still false while the call is ringing or calling, the screen
     * is launched again.
     */
    private boolean forceFinish;// activity自己销毁标识
    /**
     * Receives the microphone permission result for request code 10. Only a denial changes the
     * call: it refuses it through the engine.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... permission) {
            // Code 10 matches the request made in onCreate and the re-request in
            // onShowRequestPermissionRationale.
            if (requestCode == 10 && permission != null && permission.length > 0) {
                for (int i = 0; i < permission.length; i++) {
                    if (Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(permission[i])) {
                        LogUtil.d(TAG, "Grant voip audio permission");
                    }
                }
            }
            LogUtil.d(TAG,"Grant voip audio permission granted:" + requestCode);
        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, String error, String... permission) {
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, String... permission) {
            if (requestCode == 10 && permission != null && permission.length > 0) {
                for (int i = 0; i < permission.length; i++) {
                    if (Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(permission[i])) {
                        LogUtil.d(TAG, "Grant voip audio denied");
                        // This path refuses the call but does not call finish() itself.
                        VoIPCallEngine.instance().refuseVoIPCall();
                    }
                }
            }
            LogUtil.d(TAG,"voip audio permission denied:" + requestCode);
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean isNeverAsk, String... permission) {
            LogUtil.d(TAG,"voip audio permission onShowRequestPermissionRationale:" + requestCode);
            // When isNeverAsk is true, the same permissions are requested again with the same
            // request code.
            if (isNeverAsk) {
                PermissionsDispatcher.requestPermissions(VoIPReceiveActivity.this, requestCode, permission);
            }
        }
    };

    /**
     * The receiver is registered only on the non-finished path of onCreate and is unregistered in
     * onDestroy.
     */
    private void startHeadSetBroadcastReceiver() {
        IntentFilter intentReceiver = new IntentFilter();
        intentReceiver.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headSetBroadcast, intentReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_voip);
        // Lets an incoming call wake the device and appear above the keyguard, and keeps the
        // screen on while it rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        avatarView = (CtripCircleImageView) findViewById(R.id.voip_client_head);
        nameView = (TextView) findViewById(R.id.voip_client_name);
        tipsView = (TextView) findViewById(R.id.voip_client_tips);
        tvPrompt = (TextView) findViewById(R.id.voip_prompt);
        findViewById(R.id.answer_btn).setOnClickListener(this);
        findViewById(R.id.hungup_btn).setOnClickListener(this);
        LogUtil.d(TAG,"enter ReceiveVoipActivity");
        name = getIntent().getStringExtra(EXTRA_NAME);
        avatar = getIntent().getStringExtra(EXTRA_AVATAR);
        tips = getIntent().getStringExtra(EXTRA_TIPS);
        // updateUserInfo reads the tips field rather than a parameter, so tips must already be
        // assigned here.
        updateUserInfo(avatar, name);
        updateState();
        VoIPDailView.removeDialViewIfNeed();
        // The observer is added before the status check, so removeObserver in onDestroy matches it
        // on both branches.
        VoIPCallEngine.instance().addObserver(adapter);
        // If the call already ended, the screen closes at once and skips the permission request,
        // metrics and headset receiver.
        if (VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.FINISHED) {
            LogUtil.d(TAG, "ReceiveVoipActivity will finish when onCreate : " + VoIPCallEngine.getCalltatus());
            finish();
        } else {
            // The permission check runs against the foreground activity from
            // FoundationContextHolder, not necessarily this one; results come back through
            // onRequestPermissionsResult below.
            PermissionsDispatcher.checkPermissions(FoundationContextHolder.getCurrentActivity(), 10,
                    permissionListener, Manifest.permission.RECORD_AUDIO);
            HashMap<String,String> logInfo = new HashMap<>();
            logInfo.put("type",CallLog.CALL_TYPE);
            CallLog.logMetrics(CallLog.KEY_O_VOIP_INCOMING_TIMES,logInfo);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The starting headset state lets the receiver tell a real unplug from an unplug event
            // with no headset connected.
            isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
            startHeadSetBroadcastReceiver();
            CallManager.generateLocalCallID();
            CallLog.logMetrics("o_voip_call_start",logInfo);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to the dispatcher is what makes the permissionListener callbacks fire.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag that stays true while this screen is in the foreground; onPause clears it.
        VoIPCallEngine.RECE_VIEW_SHOWING = true;
        // Caller info from the engine overrides the intent extras and is stored in the fields, so
        // answering passes the fresh values on.
        if (VoIPCallEngine.instance().getCurrentAccount() != null) {
            VoIPMessageUserInfo info = VoIPCallEngine.instance()
                    .getCurrentAccount().getCurrentPartenerInfo();
            if (info != null) {
                name = info.name;
                avatar = info.avatar;
                updateUserInfo(info.avatar, info.name);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VoIPCallEngine.RECE_VIEW_SHOWING = false;
    }

    public void updateUserInfo(String avatar, String name) {
        if (!StringUtil.isEmpty(name)) {
            nameView.setText(name);
        }
        if (!StringUtil.isEmpty(avatar)) {
            if (avatar.startsWith("drawable://")) {
                try {
                    String resId = avatar.substring("drawable://".length());
                    int resIdInt = Integer.valueOf(resId);
                    avatarView.setBackgroundResource(resIdInt);
                } catch (Exception e) {
                }
            } else {
                ImageLoaderHelper.displayImage(
                        avatar,
                        R.drawable.chat_user_icon_default,avatarView);
            }
        }
        if (!StringUtil.isEmpty(tips)) {
            tipsView.setText(tips);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG,"back ReceiveVoipActivity");
    }

    /**
     * The ring starts only when the engine status is CALLING or COMMING.
     */
    private void updateState() {
        if (VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.CALLING || VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.COMMING) {
            VoIPRing.instance().startCommingRing();
        }
    }

    /**
     * Shared by the hang-up button and the Cancel button of the mobile-data dialog. It logs the
     * hang-up metric and then closes the screen.
     */
    private void refuseVoip() {
        VoIPCallEngine.instance().refuseVoIPCall();
        LogUtil.d(TAG,"refuseVoip");
        HashMap<String,String> logInfo = new HashMap<>();
        logInfo.put("type", CallLog.CALL_TYPE);
        logInfo.put("action", CallLog.AC_VOIP_HUNGUP);
        logInfo.put("view", "normalview");
        CallLog.logMetrics(CallLog.KEY_O_VOIP_ANSWER, logInfo);
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.answer_btn) {//用户点击接听按钮
            HashMap<String,String> logInfo = new HashMap<>();
            logInfo.put("type", CallLog.CALL_TYPE);
            logInfo.put("action", CallLog.AC_VOIP_ANSWER);
            logInfo.put("view", "normalview");
            CallLog.logMetrics(CallLog.KEY_O_VOIP_ANSWER, logInfo);
            // When connected on a network other than WIFI, a dialog warns that the call will use
            // mobile data. Its first listener (Cancel) refuses the call and its second (Continue)
            // answers it. On WIFI, or when the network check fails, the call is answered directly.
            if (NetworkStateUtil.checkNetworkState() && !"WIFI".equals(NetworkStateUtil.getNetworkTypeInfo())) {
                new VoIPAlertDialog(this).show(
                        "当前为移动网络，通话会产生手机流量，是否接听？",
                        "取消",
                        "继续", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refuseVoip();

                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The call is answered before the in-call activity opens. finish()
                                // then sets forceFinish, so onDestroy does not relaunch this
                                // screen.
                                VoIPCallEngine.instance()
                                        .answerVoIPCall();
                                CallManager.showCallActivity(VoIPReceiveActivity.this,
                                        avatar, name, tips, getIntent().getBooleanExtra(EXTRA_SHOW_ASSET,false));
                                finish();
                            }
                        });
            } else {
                VoIPCallEngine.instance().answerVoIPCall();
                CallManager.showCallActivity(VoIPReceiveActivity.this, avatar, name, tips, getIntent().getBooleanExtra(EXTRA_SHOW_ASSET,false));
                finish();
            }
        } else if (viewId == R.id.hungup_btn) {
            refuseVoip();
        }
    }

    /**
     * Back is swallowed, so it does not close the screen; answering, hanging up or the call
     * finishing closes it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * onDestroy runs after this returns, so it always sees the flag set.
     */
    @Override
    public void finish() {
        super.finish();
        forceFinish = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG,"finish at receiveVoipActivity:"+forceFinish + "," + VoIPCallEngine.getCalltatus());
        // On devices other than the "mx5" model, the ring stops only when the screen is on. On
        // "mx5" it stops unless the status is CALLING. For example, a non-mx5 device destroyed
        // with the screen off keeps ringing.
        try {
            unregisterReceiver(headSetBroadcast);
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            if (!"mx5".equalsIgnoreCase(DeviceUtil.getDeviceModel()) && isScreenOn) {
                VoIPRing.instance().stopRing();
                LogUtil.e(TAG, "onDestroy===stopRing");
            } else if ("mx5".equalsIgnoreCase(DeviceUtil.getDeviceModel()) &&
                    (VoIPCallEngine.getCalltatus() != VoIPCallStatus.CallStatus.CALLING)) {
                VoIPRing.instance().stopRing();
                LogUtil.e(TAG, "onDestroy===stopRing--mx5--" + VoIPCallEngine.getCalltatus());
            }
        } catch (Exception e) {
            LogUtil.e("error when unregisterReceiver headSetBroadcast", e);
        }
        VoIPCallEngine.instance().removeObserver(adapter);
        // Destruction that did not come through finish() while the call is still COMMING or
        // CALLING relaunches the receive screen with the current call's partner info. If there is
        // no current call, nothing is shown.
        if (!forceFinish && (VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.COMMING || VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.CALLING)) {
            LogUtil.d(TAG,"restart receiveVoipActivity");
            if (VoIPCallEngine.instance().getCurrentCall() != null) {
                CallManager.showReceiveCallActivity(
                        VoIPCallEngine.instance().getCurrentCall()
                                .getPartenerInfo());
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up and down change the voice-call stream and consume the key. Mute is consumed
        // with no change, and every other key goes to the default handling.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, 5);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManager audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager2.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, 5);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Closes the screen when the engine reports FINISHED for any call, and refreshes caller info
     * on incoming data the same way onResume does.
     */
    private VoIPActionAdapter adapter = new VoIPActionAdapter() {
        @Override
        public void notifyCallState(VoIPCall call, VoIPCallStatus.CallStatus state,
                                    VoIPCallStatus.CallEndReason reason) {
            if (state == VoIPCallStatus.CallStatus.FINISHED) {
                LogUtil.d(TAG, "ReceiveVoipActivity will finish when notifyCallState : " + VoIPCallEngine.getCalltatus());
                finish();
            }

        }

        @Override
        public void notifyComingData(String data) {
            if (VoIPCallEngine.instance().getCurrentAccount() != null) {
                VoIPMessageUserInfo info = VoIPCallEngine.instance().getCurrentAccount().getCurrentPartenerInfo();
                if (info != null) {
                    name = info.name;
                    avatar = info.avatar;
                    updateUserInfo(info.avatar, info.name);
                }
            }

        }
    };

    private BroadcastReceiver headSetBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "state" extra is 0 for unplugged and 1 for plugged; events without it are
            // ignored. The toast appears only on a change from plugged to unplugged.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    if (isWiredHeadsetOn) {
                        CommonUtil.showToast("拔出耳机后，声音将通过听筒播放");
                    }
                    isWiredHeadsetOn = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    isWiredHeadsetOn = true;
                }
            }
        }
    };
}
