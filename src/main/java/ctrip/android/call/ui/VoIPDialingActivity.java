/*
 * Runs the full-screen VoIP call screen: it reads the display name, avatar, tips and call codes
 * from the launching Intent, wires the hang-up, collapse, speaker, mute and keypad buttons, and
 * registers actionAdapter with the VoIPCallEngine singleton. Engine callbacks feed
 * changeStatusCallBack, which updates the prompt text, timer and metrics and finally either shows
 * a rating dialog or finishes. Two broadcast receivers track screen on/off/unlock and headset
 * plugging, and a screen change sets hasScreenChange, which blocks the rating dialog. When the
 * screen is left during an active call, CallManager.showDialView takes over with a floating view.
 * The observer and both receivers are registered in onCreate and released in onDestroy.
 */
package ctrip.android.call.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.call.R;
import ctrip.android.call.manager.CallManager;
import ctrip.android.call.manager.CtripCallAccountManager;
import ctrip.android.call.util.VoIPThreadUtils;
import ctrip.android.call.voip.CallLog;
import ctrip.android.call.voip.VoIPActionAdapter;
import ctrip.android.call.voip.VoIPCall;
import ctrip.android.call.voip.VoIPCallEngine;
import ctrip.android.call.voip.VoIPCallStatus.CallEndReason;
import ctrip.android.call.voip.VoIPCallStatus.CallStatus;
import ctrip.android.call.voip.VoIPCallStatus.InitStatus;
import ctrip.android.call.voip.VoIPCallStatus.RegStatus;
import ctrip.android.call.voip.VoIPTimer;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.image.CtripCircleImageView;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.VoiceUtils;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;

public class VoIPDialingActivity extends CtripBaseActivity implements View.OnClickListener {
    private static final String TAG = "CtripVoipActivity";

    /**
     * Taken from the application context and used only by onTrimMemory to attach the floating call
     * view after this activity is hidden.
     */
    private WindowManager windowManager;
    private AudioManager audioManager;
    private TextView callingText;
    private ImageView speakerSwitch;
    private ImageView mMuteLocalMediaBtn;
    private TextView tvHandFree;
    private TextView nameView;
    private CtripCircleImageView avatarView;
    private TextView tipsView;
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_AVATAR = "extra_avatar";
    public static final String EXTRA_TIPS = "extra_tips";
    private boolean bMusicPlay = false;
    private String name;
    private String avatar;
    private String tips;
    /**
     * Read from EXTRA_SHOW_ASSET_DIALOG and true when the extra is absent; it picks the menu
     * layout, allows the rating dialog for calls over 30 seconds, and is passed on to the floating
     * view.
     */
    private boolean showAssetDialog = false;
    /**
     * Local toggle flipped on each mute tap; it only picks an interim icon, because
     * updateMuteMediaIcon then redraws from the engine's real mute state.
     */
    private boolean mute = false;
    /**
     * Rating dialog returned by CtripDialogManager; null until showAssessDialog has run, so every
     * use checks for null first.
     */
    private CtripBaseDialogFragmentV2 mDialogFragment;
    /**
     * Keypad fragment, set only by gotoDialView; while non-null it receives each status change and
     * call-time tick.
     */
    private VoIPDialFragment mDialFragment;
    private boolean comingCall = false;

    private String mBizCode;
    private String mPhoneNumber;
    private String mChannelCode;
    public static final String CALL_SEQUENCE_ID = "call_sequence_id";
    /**
     * Set when the user taps hang-up so that onStop does not bring up the floating view for a call
     * that is ending.
     */
    private boolean clickHangupBtn;
    /**
     * Once any screen on/off/unlock broadcast arrives this stays true for the life of the
     * activity, and both FINISHED handling and showAssessDialog then skip the rating dialog.
     */
    private boolean hasScreenChange = false;

    public static final String EXTRA_SHOW_ASSET_DIALOG = "extra_asset";
    private RelativeLayout chatMenu;

    private BroadcastReceiver screenChangeBrocast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three actions are handled the same way: mark the screen change and close a
            // visible rating dialog, which also finishes the activity.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                hasScreenChange = true;
                dimissAssessDialog();
                LogUtil.d(TAG, "ACTION_SCREEN_ON");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                hasScreenChange = true;
                dimissAssessDialog();
                LogUtil.d(TAG, "ACTION_SCREEN_OFF");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                hasScreenChange = true;
                dimissAssessDialog();
                LogUtil.d(TAG, "ACTION_USER_PRESENT");
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this activity
     * exists.
     */
    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenChangeBrocast, filter);
    }

    /**
     * 耳机状态改变监听
     */
    private BroadcastReceiver headSetBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_HEADSET_PLUG broadcasts carry an int "state" extra; intents without it are
            // ignored.
            if (intent.hasExtra("state")) {
                // 0 - 耳机被拔出
                if (intent.getIntExtra("state", 0) == 0) {
                    // A disabled speaker button means a headset was plugged in, so the speaker is
                    // switched off if it was on and the user is told that sound now goes to the
                    // earpiece; a plain unplug with the button already enabled shows no toast.
                    if (!speakerSwitch.isEnabled()) {
                        if (VoIPCallEngine.instance().isSpeakerOn()) {
                            VoIPCallEngine.instance().speakerChange();
                        }
                        CommonUtil.showToast("拔出耳机后，声音将通过听筒播放");
                    }
                    speakerSwitch.setEnabled(true);
                    speakerSwitch.setImageResource(R.drawable.chat_handsfree);
                    tvHandFree.setTextColor(Color.parseColor("#333333"));
                } else if (intent.getIntExtra("state", 0) == 1) { // 1 - 耳机被插入
                    speakerSwitch.setEnabled(false);
                    speakerSwitch.setImageResource(R.drawable.chat_handsfree_disable);
                    tvHandFree.setTextColor(Color.parseColor("#c2c2c2"));
                }
                // Runs after both branches, so the final icon follows the engine's speaker state.
                updateVoiceIcon();
            }
        }
    };

    /**
     * Paired with unregisterReceiver in onDestroy.
     */
    private void startHeadSetBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headSetBroadcast, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any floating view before this full screen is built; onStart does the same when
        // the activity returns.
        VoIPDailView.removeDialViewIfNeed();
        setContentView(R.layout.activity_dailing);
        clickHangupBtn = false;
        LogUtil.d(TAG, "enter new VoIPActivity start:" + System.currentTimeMillis() + this);
        // Lets the call screen appear over the lock screen and wake the display.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        chatMenu = (RelativeLayout)findViewById(R.id.chat_menu);
        mBizCode = getIntent().getStringExtra("biz_code");
        mPhoneNumber = getIntent().getStringExtra("phone_number");
        mChannelCode = getIntent().getStringExtra("channel_code");
        // Must be read before addMenu, which picks its layout from this flag.
        showAssetDialog = getIntent().getBooleanExtra(EXTRA_SHOW_ASSET_DIALOG, true);
        addMenu();


        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        callingText = (TextView) findViewById(R.id.voip_prompt);
        speakerSwitch = (ImageView) findViewById(R.id.handsfree_btn);
        mMuteLocalMediaBtn = (ImageView) findViewById(R.id.turnoff_btn);
        tvHandFree = (TextView) findViewById(R.id.tv_handsfree_txt);
        nameView = (TextView) findViewById(R.id.voip_client_name);
        avatarView = (CtripCircleImageView) findViewById(R.id.voip_client_head);
        tipsView = (TextView) findViewById(R.id.voip_client_tips);

        name = getIntent().getStringExtra(EXTRA_NAME);
        avatar = getIntent().getStringExtra(EXTRA_AVATAR);
        tips = getIntent().getStringExtra(EXTRA_TIPS);

        speakerSwitch.setOnClickListener(this);
        mMuteLocalMediaBtn.setOnClickListener(this);
        findViewById(R.id.chat_narrow).setOnClickListener(this);
        findViewById(R.id.dial_btn).setOnClickListener(this);
        findViewById(R.id.hungup_btn).setOnClickListener(this);

        updateMuteMediaIcon();
        updateVoiceIcon();
        updateUserInfo(avatar, name);
        // Registered before changeStatusCallBack below so that later engine state changes also
        // reach this screen.
        VoIPCallEngine.instance().addObserver(actionAdapter);
        // Only logs a failed engine init or registration; the screen stays open here, and
        // notifyInitState and notifyRegState close it when those failures are reported.
        if (VoIPCallEngine.getInitStatus() == InitStatus.INIT_FAILED
                || VoIPCallEngine.getRegStatus() == RegStatus.REG_FAILED) {
            LogUtil.d(TAG, "call status ："
                    + VoIPCallEngine.getInitStatus() + "，" + VoIPCallEngine.getRegStatus());
        }

        // Applies the engine's current status at once, so a screen opened mid-call shows the right
        // text; a FINISHED status here leads straight to the rating dialog or to finish.
        changeStatusCallBack(VoIPCallEngine.getCalltatus());
        LogUtil.d(TAG, "enter new VoIPActivity end:" + System.currentTimeMillis() + this);
        // This block is overridden by the lines that follow: the button ends up enabled only when
        // no wired headset is on, and shows the held icon whenever the speaker is on.
        if (isTelSupported()) {
            speakerSwitch.setEnabled(false);
            speakerSwitch.setImageResource(R.drawable.chat_handsfree_hold);
        }
        speakerSwitch.setEnabled(!audioManager.isWiredHeadsetOn());
        speakerSwitch.setImageResource(audioManager.isWiredHeadsetOn() ? R.drawable.chat_handsfree_disable : R.drawable.chat_handsfree);
        tvHandFree.setTextColor(audioManager.isWiredHeadsetOn() ? Color.parseColor("#c2c2c2") : Color.parseColor("#333333"));
        if (VoIPCallEngine.instance().isSpeakerOn()) {
            speakerSwitch.setImageResource(R.drawable.chat_handsfree_hold);
        }

        startScreenBroadcastReceiver();
        startHeadSetBroadcastReceiver();
    }

    /**
     * Inflates the service-call or peer-to-peer menu, depending on showAssetDialog, into chatMenu;
     * removeAllViews keeps repeated calls from stacking menus.
     */
    private void addMenu(){
        View  menuView = LayoutInflater.from(this)
                .inflate(showAssetDialog ? R.layout.view_menu_service : R.layout.view_menu_p2p, null);
        chatMenu.removeAllViews();
        chatMenu.addView(menuView);
    }

    /**
     * Reports whether the device has telephony hardware.
     */
    private boolean isTelSupported() {
        return FoundationContextHolder.getApplication().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(String path, String name) {
        LogUtil.d(TAG, "name is：" + name + "，avatar:" + path);
        if (!StringUtil.isEmpty(name))
            nameView.setText(name);
        if (!StringUtil.isEmpty(path)) {
            if (path.startsWith("drawable://")) {
                try {
                    String id = path.substring("drawable://".length());
                    int drawableId = Integer.valueOf(id);
                    avatarView.setBackgroundResource(drawableId);
                } catch (Exception e) {
                }
            } else {
                ImageLoaderHelper.displayImage(path, R.drawable.chat_user_icon_default, avatarView);
            }
        }

        if (StringUtil.isEmpty(tips)) {
            tipsView.setVisibility(View.INVISIBLE);
        } else {
            tipsView.setText(tips);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN arrives once the app's UI is no longer visible; during an active
        // call the floating view is attached and this screen closes.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // 界面隐藏时若仍在通话，改为显示悬浮窗
            if (VoIPCallEngine.instance().isVoipCalling()) {
                try {
                    // Any exception from addView is swallowed, so finish still runs even if the
                    // view could not be attached.
                    windowManager.addView(VoIPDailView.getFloatView(), VoIPDailView.getFloatView().getWindowManagerParams());
                } catch (Exception e) {
                }
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "quit new VoIPActivity " + System.currentTimeMillis() + this);
        // All cleanup is in one try block; an exception is logged and super.onDestroy still runs.
        try {
            bMusicPlay = false;
            LogUtil.d(TAG, "finish at CtripVoipActivity ondestroy");
            VoIPCallEngine.instance().removeObserver(actionAdapter);
            unregisterReceiver(screenChangeBrocast);
            unregisterReceiver(headSetBroadcast);
        } catch (Exception e) {
            LogUtil.e(TAG, "error when ondestroy", e);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen without tapping hang-up hands the call to the floating view;
        // showDialView itself checks that a call is still active.
        if (!clickHangupBtn) {
            showDialView();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onStop: coming back to the foreground removes the floating view so only one
        // call UI shows.
        VoIPDailView.removeDialViewIfNeed();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Hang-up marks the hang-up as local, sets the prompt text, and reads the duration before
        // hangupVoIPCall runs.
        if (i == R.id.hungup_btn) {
            // 点击挂断按钮，挂断电话后根据通话时长决定是否showAssessDialog()
            VoIPCallEngine.instance().setHungUpBySelf(true);
            clickHangupBtn = true;
            callingText.setText(FINISHED_TEXT);
            int duration = VoIPCallEngine.instance().getCallDuration();
            // CALLING means the call was never answered, so it is logged as a failed pre-call;
            // TALKING logs a hang-up code that depends on whether the call was incoming, then logs
            // the duration in milliseconds under two keys.
            if (VoIPCallEngine.getCalltatus() == CallStatus.CALLING) {
                //统计
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("type", CallLog.CALL_TYPE);
                hashMap.put("success", "no");
                hashMap.put("errorcode", CallLog.EC_PRECALL_CALLHUNGUP);
                CallLog.logMetrics(CallLog.KEY_O_VOIP_CALL_HUNGUP, hashMap);
            } else if (VoIPCallEngine.getCalltatus() == CallStatus.TALKING) {
                //统计
                if (VoIPCallEngine.instance().isInComming()) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("type", CallLog.CALL_TYPE);
                    hashMap.put("errorcode", CallLog.EC_CALLING_CALLERHUNGUP);
                    CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING, hashMap);
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("type", CallLog.CALL_TYPE);
                    hashMap.put("errorcode", CallLog.EC_CALLING_CALLHUNGUP);
                    CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING, hashMap);
                }

                // 日志
                HashMap<String, String> hashMap1 = new HashMap<>();
                hashMap1.put("BU", CallLog.BU_TYPE);
                hashMap1.put("type", CallLog.CALL_TYPE);
                hashMap1.put("duration", VoIPCallEngine.instance().getCallDurationMillis() + "");
                CallLog.logMetrics(CallLog.KEY_O_VOIP_CALLING_DURATION, hashMap1);
                CallLog.logMetrics("o_voip_call_finished", hashMap1);
            }
            VoIPCallEngine.instance().hangupVoIPCall();
            // Example: with duration 31 and showAssetDialog true, the rating dialog opens; with 30
            // or less, the screen closes after a 1000 ms delay.
            if (duration > 30 && showAssetDialog) {
                showAssessDialog(duration);
            }
            else {
                LogUtil.d(TAG, "finsh when hungup_btn");
                ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishCurrentActivity();
                    }
                }, 1000);
            }
        } else if (i == R.id.chat_narrow) {
            // 点击收起按钮，收起Activity
            if (VoIPCallEngine.getCalltatus() == CallStatus.CALLING) {
            }
            // Collapsing only works during CALLING, CONNECTING or TALKING; in any other state the
            // tap does nothing.
            if (VoIPCallEngine.getCalltatus() == CallStatus.CALLING
                    || VoIPCallEngine.getCalltatus() == CallStatus.CONNECTING
                    || VoIPCallEngine.getCalltatus() == CallStatus.TALKING) {
                showDialView();
                LogUtil.d(TAG, "finsh when chat_narrow");
                finishCurrentActivity();
            }
        } else if (i == R.id.handsfree_btn) {
            // 切换免提
            VoIPCallEngine.instance().speakerChange();
            updateVoiceIcon();
        } else if (i == R.id.turnoff_btn) {
            // 切换静音
            VoIPCallEngine.instance().muteChange();
            if (mute) {
                mMuteLocalMediaBtn.setImageDrawable(getResources()
                        .getDrawable(R.drawable.chat_turnoff));
                mute = false;
            } else {
                mute = true;
                mMuteLocalMediaBtn.setImageDrawable(getResources()
                        .getDrawable(R.drawable.chat_turnoff_hold));
            }
            updateMuteMediaIcon();
        } else if (i == R.id.dial_btn) {
            gotoDialView();
        }
    }

    /**
     * Finds an existing keypad by its class-name tag. A visible one is removed and then added
     * again, and a new one is created only when none is found. commitAllowingStateLoss lets the
     * transaction go through even after the state has been saved.
     */
    private void gotoDialView() {
        mDialFragment = (VoIPDialFragment) getSupportFragmentManager().findFragmentByTag(VoIPDialFragment.class.getName());
        if (mDialFragment != null && mDialFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(mDialFragment).commitAllowingStateLoss();
        }
        if (mDialFragment == null) {
            mDialFragment = new VoIPDialFragment();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.content_View, mDialFragment, VoIPDialFragment.class.getName()).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key except the ones handled here goes to super; handled keys return true, so the
        // system's default action does not also run.
        boolean bHand = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back first closes a visible keypad; otherwise it finishes the screen and hands the
            // call to the floating view.
            if (mDialFragment != null && mDialFragment.isVisible()) {
                if (getSupportFragmentManager() != null) {
                    getSupportFragmentManager().beginTransaction().remove(mDialFragment).commitAllowingStateLoss();
                }
            } else {
                finish();
                showDialView();
                LogUtil.d(TAG, "finsh when KEYCODE_BACK");
            }
        } else if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
            // The headset button during the ringing phase ("正在呼叫...") shows the end text and
            // closes the screen 2 s later through finishRunnable; in any other phase it turns the
            // speaker off.
            if (callingText.getText().toString().equals(TRYING_TEXT)) {
                callingText.setText(FINISHED_TEXT);
                chatMenu.postDelayed(finishRunnable, 2000);
            } else {
                VoiceUtils.closeSpeaker();
            }
        } else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            // Volume keys adjust the voice-call stream with the system volume UI and a click
            // sound, instead of the stream the default handler would choose.
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } else {
            bHand = super.onKeyDown(keyCode, event);
        }
        return bHand;
    }

    /**
     * 通话进行中时显示悬浮小窗口
     */
    private void showDialView() {
        // An outgoing call gets the floating view in TALKING, CALLING or CONNECTING, and an
        // incoming call only in TALKING; the two conditions need opposite isInComming values, so
        // at most one branch posts.
        if ((VoIPCallEngine.getCalltatus() == CallStatus.TALKING
                || VoIPCallEngine.getCalltatus() == CallStatus.CALLING
                || VoIPCallEngine.getCalltatus() == CallStatus.CONNECTING)
                && !VoIPCallEngine.instance().isInComming()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallManager.showDialView(name, avatar, showAssetDialog);
                }
            });
        }
        if (VoIPCallEngine.instance().isInComming() &&
                VoIPCallEngine.getCalltatus() == CallStatus.TALKING) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallManager.showDialView(name, avatar, showAssetDialog);
                }
            });
        }
    }

    /**
     * Prompt texts for callingText; TRYING_TEXT is also compared against the prompt in onKeyDown
     * to tell whether the call is still ringing.
     */
    private static final String FINISHED_TEXT = "通话结束";
    private static final String CALL_FAIL_TEXT = "呼叫失败";
    private static final String CALL_CANCEL_TEXT = "通话已取消";
    private static final String CALL_REFUSE_TEXT = "通话正忙";
    private static final String CALL_TIMEOUT_TEXT = "呼叫超时";
    private static final String INTERRUPT_TEXT = "通话中断";
    private static final String TRYING_TEXT = "正在呼叫...";
    private static final String CONNECTING_TEXT = "正在连接...";


    /**
     * Called once from onCreate and then for each notifyCallState. The duration is captured before
     * the switch so that FINISHED can decide on the rating dialog. The keypad, if present, is
     * updated first, and a status without a case here leaves the screen unchanged.
     */
    public void changeStatusCallBack(CallStatus status) {
        int duration = VoIPCallEngine.instance().getCallDuration();
        LogUtil.d(TAG, "VoIPActivity change call status:" + status);
        if (mDialFragment != null) {
            mDialFragment.updateCallingStatus(status);
        }
        switch (status) {
            case NONE:
                callingText.setText(TRYING_TEXT);
                break;
            case CALLING:
                callingText.setText(TRYING_TEXT);
                if (VoIPDailView.getFloatView().isShowing()) {
                    VoIPDailView.removeDialViewIfNeed();
                }
                // For outgoing calls, VoIPTimer is started with a 1000 interval and a callback
                // that does nothing; CONNECTING ends it.
                if (!VoIPCallEngine.instance().isInComming()) {
                    VoIPTimer.instance().startCount(new VoIPTimer.OnTimeCallback() {
                        @Override
                        public void onTime(int time) {
                        }
                    }, 1000);
                }
                break;
            case CONNECTING:
                callingText.setText(CONNECTING_TEXT);
                if (VoIPDailView.getFloatView().isShowing()) {
                    VoIPDailView.removeDialViewIfNeed();
                }
                // The answer-wait duration is logged only for outgoing calls, but the pre-call
                // success and call-established metrics are logged for both directions.
                if (!VoIPCallEngine.instance().isInComming()) {
                    VoIPTimer.instance().endCount();
                    // 日志
                    HashMap<String, String> hashMap2 = new HashMap<>();
                    hashMap2.put("type", CallLog.CALL_TYPE);
                    hashMap2.put("duration", VoIPCallEngine.instance().getCallDurationMillis() + "");
                    CallLog.logMetrics(CallLog.KEY_O_VOIP_ANSER_DURATION, hashMap2);
                }

                //统计 成功
                HashMap<String, String> hashMapPreCall = new HashMap<>();
                hashMapPreCall.put("type", CallLog.CALL_TYPE);
                hashMapPreCall.put("success", "yes");
                CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, hashMapPreCall);

                HashMap<String, String> hashMapCall = new HashMap<>();
                hashMapCall.put("type", CallLog.CALL_TYPE);
                CallLog.logMetrics("o_voip_call_established", hashMapCall);
                break;
            case TALKING:
                if (VoIPDailView.getFloatView().isShowing()) {
                    VoIPDailView.removeDialViewIfNeed();
                }
                updateTimeText();
                // heatCheck runs on the SIP thread, and the current call is checked for null there
                // because it may be gone by the time the task runs.
                VoIPThreadUtils.runOnSipThread(new Runnable() {
                    @Override
                    public void run() {
                        if (VoIPCallEngine.instance().getCurrentCall() != null) {
                            VoIPCallEngine.instance().getCurrentCall().heatCheck();
                        }
                    }
                });
                break;
            case FINISHED:
                CallEndReason endReason = VoIPCallEngine.getCallEndReason();
                // DECLINE and any unlisted reason show the same end text.
                if (endReason == CallEndReason.CALL_TIMEOUT) {
                    callingText.setText(CALL_TIMEOUT_TEXT);
                } else if (endReason == CallEndReason.INTERRUPT) {
                    callingText.setText(INTERRUPT_TEXT);
                } else if (endReason == CallEndReason.BUSY) {
                    callingText.setText(CALL_REFUSE_TEXT);
                } else if (endReason == CallEndReason.DECLINE) {
                    callingText.setText(FINISHED_TEXT);
                } else {
                    callingText.setText(FINISHED_TEXT);
                }
                // Example: with a 45 s call, showAssetDialog true and no screen change, the rating
                // dialog opens; otherwise the activity finishes at once.
                if (duration > 30 && showAssetDialog && !hasScreenChange) { // 通话时长大于30s才评价
                    showAssessDialog(duration);
                } else {
                    LogUtil.d(TAG, "finish when call FINISHED");
                    finish();
                }
                break;
        }
    }

    /**
     * Does nothing outside TALKING; otherwise it formats the engine's duration for the prompt and
     * refreshes the keypad's time. It runs on each notifyCallTimeAction tick.
     */
    private void updateTimeText() {
        if (VoIPCallEngine.getCalltatus() == CallStatus.TALKING) {
            int duration = VoIPCallEngine.instance().getCallDuration();
            callingText.setText(StringUtil.getTalkTime(duration));
            if (mDialFragment != null) {
                mDialFragment.updateCallTime();
            }
        }
    }

    /**
     * Only replaces the prompt text.
     */
    public void interuptVoip(boolean bIscall) {
        callingText.setText("通话已中断");
    }

    /**
     * Sets the mute icon from the engine's mute state.
     */
    private void updateMuteMediaIcon() {
        if (VoIPCallEngine.instance().isCallMute()) {
            mMuteLocalMediaBtn.setImageDrawable(getResources()
                    .getDrawable(R.drawable.chat_turnoff_hold));
        } else {
            mMuteLocalMediaBtn.setImageDrawable(getResources()
                    .getDrawable(R.drawable.chat_turnoff));
        }
    }

    /**
     * Sets the speaker icon from the engine's speaker state.
     */
    private void updateVoiceIcon() {
        if (VoIPCallEngine.instance().isSpeakerOn()) {
            speakerSwitch.setImageDrawable(
                    getResources().getDrawable(R.drawable.chat_handsfree_hold));
        } else {
            speakerSwitch.setImageDrawable(
                    getResources().getDrawable(R.drawable.chat_handsfree));
        }
    }

    /**
     * Posted on chatMenu by the headset-hook handler in onKeyDown to close the screen after the
     * end text has shown.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(TAG, "finsh at finishRunnable");
            finish();
        }
    };

    /**
     * Engine observer added in onCreate and removed in onDestroy; a failed init or registration
     * closes the screen.
     */
    private VoIPActionAdapter actionAdapter = new VoIPActionAdapter() {

        @Override
        public void notifyCallState(VoIPCall call, CallStatus callstatus, CallEndReason callEndReason) {
            changeStatusCallBack(callstatus);
        }

        @Override
        public void notifyCallTimeAction(int second) {
            updateTimeText();
        }

        @Override
        public void notifyInitState(boolean bSuccess) {
            if (!bSuccess) {
                LogUtil.d(TAG, "finish when notifyInitState:" + bSuccess);
                finish();
            }
        }

        @Override
        public void notifyRegState(RegStatus reg, String reason) {
            if (reg == RegStatus.REG_FAILED) {
                LogUtil.d(TAG, "finish when REG_FAILED");
                finish();
            }
        }

    };

    /**
     * Does nothing unless the rating dialog is visible; in that case it dismisses it, logging any
     * exception, and finishes the activity.
     */
    private void dimissAssessDialog() {
        if (mDialogFragment != null && mDialogFragment.isVisible()) {
            try {
                mDialogFragment.dismissSelf();
            } catch (Exception e) {
                LogUtil.e(TAG, "error when dismissSelf", e);
            }

            finishCurrentActivity();
        }
    }

    /**
     * After a screen change, the activity finishes with no dialog. Otherwise a visible old dialog
     * is removed first, and nothing is shown if the activity is already finishing.
     */
    private void showAssessDialog(final int duration) {
        if (hasScreenChange) {
            LogUtil.d(TAG, "screen has changed, so do not dialog");
            finishCurrentActivity();
        } else {
            if (mDialogFragment != null && mDialogFragment.isVisible()) {
                if (getSupportFragmentManager() != null) {
                    getSupportFragmentManager().beginTransaction().remove(mDialogFragment).commitAllowingStateLoss();
                }
            }
            if (isFinishing()) {
                LogUtil.d(TAG, "activity is finishing");
            } else {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, "voip_common_dialog");
                // The dialog cannot be cancelled by the business flag or by Back, so the user
                // leaves it by choosing a rating.
                builder.setBussinessCancleable(false).setBackable(false).setSpaceable(true);

                VoipFragment dialogMfragment = new VoipFragment();
                dialogMfragment.setCustomView(getDialogView(duration));
                // The VoipFragment is added under the tag "work" with the rating view as its
                // custom view, and is then passed to CtripDialogManager to be shown as the dialog.
                getSupportFragmentManager().beginTransaction().add(dialogMfragment, "work").commitAllowingStateLoss();
                mDialogFragment = CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
                        builder.creat(), dialogMfragment, this);
                // Finishes the activity when the dialog is dismissed, whether that comes from
                // commitAssess or from dimissAssessDialog.
                mDialogFragment.dismissCallBack = new CtripDialogHandleEvent() {

                    @Override
                    public void callBack() {
                        LogUtil.d(TAG, "finish when call showAssessDialog");
                        finishCurrentActivity();
                    }
                };
            }
        }
    }

    /**
     * Builds the centered rating view; all five buttons share one listener.
     */
    private View getDialogView(final int duration) {
        final View dialogView = View.inflate(this, R.layout.call_voip_assess_dialog_view, null);

        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        fp.gravity = Gravity.CENTER;
        dialogView.setLayoutParams(fp);
        View.OnClickListener closeListener = new View.OnClickListener() {
            // The rating labels are loaded once, when the listener is created; indexes 0 to 3 are
            // read from this array, so it needs at least four entries.
            final String[] assessStrArr = getResources().getStringArray(R.array.assessTextList);

            @Override
            public void onClick(View v) {
                int i = v.getId();
                // The top close button only shows a toast asking the user to rate, so the dialog
                // stays open.
                if (i == R.id.topCloseBtn) {
                    Toast.makeText(VoIPDialingActivity.this, "请点击下方评分", Toast.LENGTH_SHORT).show();

                } else {
                    // Mapping: no_answer_btn 0, call_smooth_btn 1, call_delay_btn 2,
                    // call_interrupt_btn 3; the index and its label are logged together.
                    int index = 0;
                    if (i == R.id.call_interrupt_btn) {
                        index = 3;
                    } else if (i == R.id.call_smooth_btn) {
                        index = 1;
                    } else if (i == R.id.call_delay_btn) {
                        index = 2;
                    } else if (i == R.id.no_answer_btn) {
                        index = 0;
                    }
                    commitAssess(index, assessStrArr[index], duration);
                }
            }
        };

        dialogView.findViewById(R.id.topCloseBtn).setOnClickListener(closeListener);
        dialogView.findViewById(R.id.call_interrupt_btn).setOnClickListener(closeListener);
        dialogView.findViewById(R.id.call_smooth_btn).setOnClickListener(closeListener);
        dialogView.findViewById(R.id.call_delay_btn).setOnClickListener(closeListener);
        dialogView.findViewById(R.id.no_answer_btn).setOnClickListener(closeListener);
        return dialogView;
    }

    /**
     * Logs the rating with direction S2P for an incoming call or P2S for an outgoing one, along
     * with the cached biz code and VoIP number, under two metric keys. It then shows a thank-you
     * toast and dismisses the dialog. This method does not finish the activity itself; that is
     * left to the dialog's dismissCallBack.
     */
    private void commitAssess(int assessIndex, String assessValue, int duration) {
        HashMap<String, String> commitAssessHashMap = new HashMap<>();
        commitAssessHashMap.put("type", VoIPCallEngine.instance().isInComming() ? "S2P" : "P2S");
        commitAssessHashMap.put("select_index", assessIndex + "");
        commitAssessHashMap.put("select_assess", assessValue);
        commitAssessHashMap.put("bizCode", CtripCallAccountManager.instance().getCacheToServiceBizCode());
        commitAssessHashMap.put("phoneNumber", CtripCallAccountManager.instance().getCacheVoIpNumber());
        CallLog.logMetrics(CallLog.KEY_O_VOIP_ASSESS_RESULT, commitAssessHashMap);

        CallLog.logMetrics("o_voip_comment", commitAssessHashMap);
        Toast.makeText(VoIPDialingActivity.this, R.string.close_dialog_toast, Toast.LENGTH_SHORT).show();
        if (mDialogFragment != null) {
            mDialogFragment.dismissSelf();
        }
    }
}
