/*
 * Runs the launch splash. On create it reads the version last recorded in default preferences,
 * decides from it whether the guide pages should show, and stores the current version. It also
 * loads a cached update-event record and decides whether its info may show. On a first launch with
 * market channel data it reports that channel to CtripAppLaunchManager and keeps the returned
 * scheme URL. The back key either logs how long each guide page was viewed and opens
 * CtripHomeActivity, or just closes the screen, and onDestroy releases the splash view's bitmaps.
 */
package ctrip.android.publicproduct.home.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.CtripAppLaunchManager;
import ctrip.android.publicproduct.home.view.subview.CtripSplashAnimationView;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.business.config.CtripConfig;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewFunctionActivity extends Activity {
    CtripSplashAnimationView mCtripSplashAnimationView;
    /**
     * Set when the stored version differs from CtripConfig.VERSION, which includes a first launch;
     * it selects the back-key path that opens the home screen.
     */
    public boolean bShowGreenHand = false;

    /**
     * True only when no version had been stored, meaning the app has never reached this point
     * before.
     */
    public boolean mIsFirstUse = false;

    public boolean mShowUpdateInfo = true;

    /**
     * Copied from the updating_dialog_info preferences in onCreate, each defaulting to the empty
     * string; needShowUpdateInfo reads eventImg, startTime, endTime and updateAppNewVer.
     */
    public String eventID, eventName, eventImg, eventUrl, startTime, endTime, version, updateAppNewVer;

    /**
     * Filled by the channel-report callback with the returned URL on success and reset to empty on
     * failure; it stays empty when no report is made.
     */
    public String mSchemaurl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d("JTIME_Liu", "newFunction onCreate start Time : "
                + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Must be read before the version is overwritten below, since both mIsFirstUse and
        // bShowGreenHand are derived from this old value.
        String oldversion = preferences
                .getString("Splash_CurrentVersion", "");
        if (oldversion.equals("")) {
            mIsFirstUse = true;
        }

        SharedPreferences updatePref = getSharedPreferences(
                "updating_dialog_info", 0);
        eventID = updatePref.getString("eventID", "");
        eventName = updatePref.getString("eventName", "");
        eventImg = updatePref.getString("eventImg", "");
        eventUrl = updatePref.getString("eventUrl", "");
        startTime = updatePref.getString("startTime", "");
        endTime = updatePref.getString("endTime", "");
        version = updatePref.getString("version", "");
        updateAppNewVer = updatePref.getString("updateAppNewVer", "");

        // Runs after the event fields are loaded, because needShowUpdateInfo only reads those
        // fields.
        mShowUpdateInfo = needShowUpdateInfo();

        if (!oldversion.equals(CtripConfig.VERSION)) {
            bShowGreenHand = true;
            // commit writes synchronously, so the new version is stored before the layout is set;
            // on the next launch with the same version bShowGreenHand stays false.
            preferences.edit()
                    .putString("Splash_CurrentVersion", CtripConfig.VERSION)
                    .commit();
        }

        setContentView(R.layout.common_ctripsplash_layout);

        mCtripSplashAnimationView = (CtripSplashAnimationView) findViewById(R.id.splash_animation);

        LogUtil.d("JTIME_Liu", "newFunction onCreate end Time : "
                + System.currentTimeMillis());

        // Channel reporting runs only on first use and only when a market id is present; if the
        // alliance or sub id is not a valid integer, parseInt throws and the empty catch skips the
        // request, leaving mSchemaurl empty.
        if (mIsFirstUse) {
            String mktid = ChannelUtil.getChannelInfo(this).mktId;
            if (!"".equals(mktid)) {
                try {
                    int aid = Integer.parseInt(ChannelUtil.getChannelInfo(
                            this).alianceId);
                    int sid = Integer.parseInt(ChannelUtil.getChannelInfo(
                            this).sId);

                    CtripActionLogUtil.logTrace("RequestMkt", null);

                    // The outcome is delivered to the callback below, which sets mSchemaurl and
                    // logs RequestMktOK with the URL or RequestMktFail with the status.
                    CtripAppLaunchManager.getInstance().commitIdentifyCode(
                            ChannelUtil.getChannelInfo(this).mktId,
                            aid, sid,
                            ChannelUtil.getChannelInfo(this).ouId,
                            ChannelUtil.getChannelInfo(this).sourceId,
                            Build.VERSION.SDK_INT,
                            DeviceUtil.getWindowWidth(),
                            DeviceUtil.getWindowHeight(),
                            new CtripAppLaunchManager.OnSenceReduction() {

                                @Override
                                public void OnSenceReductionSuccess(
                                        String status, String url) {
                                    mSchemaurl = url;
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("url", url);
                                    CtripActionLogUtil.logTrace(
                                            "RequestMktOK", map);
                                }

                                @Override
                                public void OnSenceReductionFailed(
                                        String status, String url) {
                                    mSchemaurl = "";
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("status", status);
                                    CtripActionLogUtil.logTrace(
                                            "RequestMktFail", map);
                                }
                            });
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are released before super.onDestroy; the helper does nothing when the splash
        // view was never found.
        recyleBitMapResource();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Only the page currently shown has its open interval added to its total, using the
            // start time the splash view kept for it; the other two totals are logged as they
            // stand. For example, with nowPage 1, p2Time grows by now minus startP2Time before all
            // three totals go into o_guide_enter_home.
            if (bShowGreenHand) {
                if (mCtripSplashAnimationView.nowPage == 0) {
                    mCtripSplashAnimationView.p1Time += System
                            .currentTimeMillis()
                            - mCtripSplashAnimationView.startP1Time;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("currentPage",
                            "" + mCtripSplashAnimationView.nowPage);
                    map.put("timeStayFirst", mCtripSplashAnimationView.p1Time);
                    map.put("timeStaySecond", mCtripSplashAnimationView.p2Time);
                    map.put("timeStayThird", mCtripSplashAnimationView.p3Time);
                    CtripActionLogUtil.logTrace("o_guide_enter_home", map);
                } else if (mCtripSplashAnimationView.nowPage == 1) {
                    mCtripSplashAnimationView.p2Time += System
                            .currentTimeMillis()
                            - mCtripSplashAnimationView.startP2Time;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("currentPage",
                            "" + mCtripSplashAnimationView.nowPage);
                    map.put("timeStayFirst", mCtripSplashAnimationView.p1Time);
                    map.put("timeStaySecond", mCtripSplashAnimationView.p2Time);
                    map.put("timeStayThird", mCtripSplashAnimationView.p3Time);
                    CtripActionLogUtil.logTrace("o_guide_enter_home", map);
                } else if (mCtripSplashAnimationView.nowPage == 2) {
                    mCtripSplashAnimationView.p3Time += System
                            .currentTimeMillis()
                            - mCtripSplashAnimationView.startP3Time;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("currentPage",
                            "" + mCtripSplashAnimationView.nowPage);
                    map.put("timeStayFirst", mCtripSplashAnimationView.p1Time);
                    map.put("timeStaySecond", mCtripSplashAnimationView.p2Time);
                    map.put("timeStayThird", mCtripSplashAnimationView.p3Time);
                    CtripActionLogUtil.logTrace("o_guide_enter_home", map);
                }

                LogUtil.d("JTIME_Liu", "clickBack start Time : "
                        + System.currentTimeMillis());

                // After the guide, back leads into the home activity with the splash transition
                // instead of leaving the app, and this activity finishes so it is not returned to.
                Intent intent = new Intent(getApplicationContext(),
                        CtripHomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.common_anim_splash_in,
                        R.anim.common_anim_splash_out);
                finish();
            } else {
                // Without the guide, back just closes this screen with the keep/hide animation
                // pair.
                finish();
                overridePendingTransition(
                        R.anim.common_newfunction_activity_keep,
                        R.anim.common_newfunction_activity_hide);
            }
        }
        // The superclass still receives every key, including back after finish has been called.
        return super.onKeyDown(keyCode, event);
    }

    private void recyleBitMapResource() {
        if (null != mCtripSplashAnimationView) {
            mCtripSplashAnimationView.recyleBitMapResource();
        }
    }


    @SuppressLint("SimpleDateFormat")
    private boolean needShowUpdateInfo() {
        boolean result = false;
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderInitUtil.initImageLoader(getApplication());
        }

        LogUtil.d(
                "updateInfo",
                "eventImg = " + eventImg + " ; startTime = " + startTime
                        + "; endTime = " + endTime + "; updateAppNewVer = "
                        + updateAppNewVer
                        + "; !imageLoader.getDiskCache().get(eventImg).exists()"
                        + !imageLoader.getDiskCache().get(eventImg).exists()
                        + " ; eventUrl = " + eventUrl);
        // The disk cache is queried only for a non-empty eventImg, and the image must be cached
        // for the update info to show.
        if (!StringUtil.emptyOrNull(eventImg)
                && imageLoader.getDiskCache().get(eventImg).exists()) {
            if (!StringUtil.emptyOrNull(startTime)
                    && !StringUtil.emptyOrNull(endTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    // Each date gets a midnight time appended, so both bounds fall at the start of
                    // their day. Because now must not be after end, the info stops showing once
                    // the end day begins: at noon on the end day, end is twelve hours earlier than
                    // now and the result stays false.
                    Date start = sdf.parse(startTime + " 00:00:00");
                    Date end = sdf.parse(endTime + " 00:00:00");
                    Date now = new Date();
                    // A start still in the future returns false at once; otherwise result stays
                    // false unless every later check passes.
                    if (start.getTime() > now.getTime()) {
                        return false;
                    }
                    if (end.getTime() >= now.getTime()) {
                        if (!StringUtil.emptyOrNull(updateAppNewVer)) {
                            if (updateAppNewVer.equals(CtripConfig.VERSION)) {
                                result = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A date that fails to parse means the info is not shown.
                    return false;
                }
            }
        }

        return result;
    }
}
