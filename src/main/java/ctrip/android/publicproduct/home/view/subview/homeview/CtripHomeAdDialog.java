/*
 * Shows a home-screen ad popup whose image is loaded through ImageLoader, and keeps the stored
 * counters that decide when the popup may appear again. preLoadAdImg fills the image cache ahead
 * of time. showHomeAdDialog builds the dialog but only shows it once the image has loaded and the
 * home screen is free. checkIsNeedShow reads the last-show time and the consecutive-close count,
 * which setDialogShowData and setCloseDialogData write. The instance field mhasOpenedUrl is shared
 * by the click and dismiss listeners, so a dismiss that follows an ad tap is not counted as a
 * close.
 */
package ctrip.android.publicproduct.home.view.subview.homeview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.CtripHomeADDialogManager;
import ctrip.android.publicproduct.home.view.CtripHomeActivity;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.notification.innernotify.InAppNotificationUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.HashMap;

public class CtripHomeAdDialog {

    /**
     * volatile, so the unlocked first check in getInstance cannot see a partly constructed
     * instance.
     */
    private static volatile CtripHomeAdDialog mCtripHomeAdDialog = null;

    /**
     * Double-checked lazy singleton; the locked second check keeps two threads from each building
     * an instance.
     */
    public static CtripHomeAdDialog getInstance() {
        if (mCtripHomeAdDialog == null) {
            synchronized (CtripHomeAdDialog.class) {
                if (mCtripHomeAdDialog == null) {
                    mCtripHomeAdDialog = new CtripHomeAdDialog();
                }
            }
        }
        return mCtripHomeAdDialog;
    }

    private CtripHomeAdDialog() {
    }

    /**
     * Downloads the ad image into the memory and disk caches and posts the outcome through
     * UiHandler; a cancelled load is reported as a failure. A null callback returns before any
     * loading starts, while adActivityModel is read without a null check.
     */
    public void preLoadAdImg(final CtripHomeADDialogManager.HomeADActivityModel adActivityModel, final PreLoadImgCallback callback) {
        if (callback == null) {
            return;
        }
        // Uses the same settings as the options in showHomeAdDialog; RGB_565 stores 2 bytes per
        // pixel instead of the 4 used by ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().loadImage(adActivityModel.imageUrl, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadingFailed();
                    }
                });
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadingSuccess();
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadingFailed();
                    }
                });
            }
        });
    }

    /**
     * Set when the ad image is tapped and read by the dismiss listener; it is reset at the start
     * of each show and after each dismissal.
     */
    private boolean mhasOpenedUrl = false;

    /**
     * Builds the dialog at once but shows it only from the image-load callback, so a failed or
     * cancelled load never shows an empty popup. A null callback or activity returns silently with
     * no callback, and a null model reports done at once.
     */
    public void showHomeAdDialog(final CtripHomeActivity activity,
                                 final CtripHomeADDialogManager.HomeADActivityModel adActivityModel, final AdDialogCallback callback) {

        if (callback == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (adActivityModel == null) {
            callback.onAdDialogDone();
            return;
        }

        mhasOpenedUrl = false;
        final Dialog build = new Dialog(activity, R.style.HomeADScreenDialog);
        View view = activity.getLayoutInflater().inflate(R.layout.home_ad_view_layout, null);
        final ImageView homeAdImg = (ImageView) view.findViewById(R.id.dis_ad_img);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.dis_ad_close);

        // Records the show time when the dialog is built, before the image loads, so the seven-day
        // gate in checkIsNeedShow counts this attempt even if the popup is then skipped.
        setDialogShowData();

        // Every dismissal ends here, whether it comes from the backdrop, the close button or the
        // delayed cancel after a tap. With no link opened, it adds one to the close count and logs
        // a close event. After a tap, setCloseDialogData(true) takes its else branch, so the count
        // stays 0.
        build.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setCloseDialogData(true);
                callback.onAdDialogDone();
                if (!mhasOpenedUrl) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("EventID", adActivityModel.eventId);
                    CtripActionLogUtil.logCode("c_home_popup_close", map);
                }
                mhasOpenedUrl = false;
            }
        });

        // A tap anywhere on the root view, backdrop included, cancels the dialog; cancel goes
        // through dismiss and so reaches the listener above.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (build != null && build.isShowing()) {
                    build.cancel();
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (build != null && build.isShowing()) {
                    build.cancel();
                }
            }
        });
        // Marks the tap before any dismiss can run, so the dismiss listener skips the close count
        // and close log. It then opens the link and cancels the dialog 500 ms later, and
        // setCloseDialogData(false) resets the consecutive-close count to 0 right away.
        homeAdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mhasOpenedUrl = true;
                CtripH5Manager.openUrl(activity, adActivityModel.linkedUrl, null);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("EventID", adActivityModel.eventId);
                CtripActionLogUtil.logCode("c_home_popup_enter", map);
                UiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (build != null && build.isShowing()) {
                            build.cancel();
                        }
                    }
                }, 500);
                setCloseDialogData(false);
            }
        });


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        build.getWindow().setGravity(Gravity.CENTER);
        build.setContentView(view, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(adActivityModel.imageUrl, homeAdImg, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            // A failed or cancelled load reports done without showing anything and leaves the
            // shared shown flag as it was.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onAdDialogDone();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The popup is skipped if the activity is not on the home fragment, a home
                        // ad was already shown, or another in-app dialog is up. The flag is set in
                        // both branches, so a later completed load that finds it still set skips
                        // the popup.
                        if (!activity.isAtHomeFragment() || HomeIndexUtil.getInstance().hasShowedHomeADDialog || InAppNotificationUtil.isInnerDialogShowing) {
                            callback.onAdDialogDone();
                        } else {
                            homeAdImg.setImageBitmap(bitmap);
                            build.show();
                            setAdDialogActivityID(adActivityModel.eventId);
                        }
                        HomeIndexUtil.getInstance().hasShowedHomeADDialog = true;
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callback.onAdDialogDone();
            }
        });
    }

    /**
     * Stores the current time in seconds, the unit that checkIsNeedShow compares against.
     */
    public void setDialogShowData() {
        SharedPreferenceUtil.putLong("HOME_AD_DIALOG_LAST_TIME", (System.currentTimeMillis() / 1000));
    }

    /**
     * Counts consecutive closes: a plain close with no link opened adds 1, and anything else
     * resets the count to 0. For example, two closes in a row give 2, which moves checkIsNeedShow
     * to its 30-day wait, while a tap in between sets the count back to 0.
     */
    public void setCloseDialogData(boolean isClose) {
        if (isClose && !mhasOpenedUrl) {
            long closeTimes = SharedPreferenceUtil.getLong("HOME_AD_DIALOG_CLOSE_TIMES", 0);
            closeTimes++;
            SharedPreferenceUtil.putLong("HOME_AD_DIALOG_CLOSE_TIMES", closeTimes);
        } else {
            SharedPreferenceUtil.putLong("HOME_AD_DIALOG_CLOSE_TIMES", 0);
        }
    }

    /**
     * Returns false until at least 604800 seconds (7 days) have passed since the last recorded
     * show. After that it returns true unless the close count is exactly 2; in that case it needs
     * 2592000 seconds (30 days) and resets the count once that has passed. Example: a last show 10
     * days ago with 2 closes gives false, while 31 days ago gives true and sets the count to 0. A
     * count of 3 is not 2, so it waits only 7 days.
     */
    public static boolean checkIsNeedShow() {
        boolean needShow = false;
        long lastTime = SharedPreferenceUtil.getLong("HOME_AD_DIALOG_LAST_TIME", 0);
        int closeTimes = (int) SharedPreferenceUtil.getLong("HOME_AD_DIALOG_CLOSE_TIMES", 0);
        long nowTime = (System.currentTimeMillis() / 1000);
        if (nowTime - lastTime >= 604800L) {
            if (closeTimes != 2) {//如果关闭次数为2次，则判断当前时间与上一次显示的时间的差值，是否大于30天，如果大于30天，则可以再显示，关闭次数清标记
                needShow = true;
            } else {
                if (nowTime - lastTime >= 2592000L) {
                    needShow = true;
                    SharedPreferenceUtil.putLong("HOME_AD_DIALOG_CLOSE_TIMES", 0);
                } else {
                    needShow = false;
                }
            }
        }
        return needShow;
    }

    /**
     * Logs the show event, then adds the id to a comma-separated history in shared preferences,
     * capped at 100 entries. When 100 or more are stored, the entries at index 1 to 99 are kept
     * and the new id is added, so stored ids 1 to 100 become ids 2 to 100 plus the new one. An
     * empty history simply stores the id.
     */
    public static void setAdDialogActivityID(String activityID) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("EventID", activityID);
        CtripActionLogUtil.logCode("c_home_popup_show", map);

        String activityIDString = SharedPreferenceUtil.getString("CTRIP_HOME_AD_DIALOG_ACTIVITY", "");
        if (StringUtil.emptyOrNull(activityIDString)) {
            SharedPreferenceUtil.putString("CTRIP_HOME_AD_DIALOG_ACTIVITY", activityID);
        } else {
            StringBuffer resultString = new StringBuffer();
            String[] actIDs = activityIDString.split(",");
            if (actIDs.length >= 100) {
                for (int i = 1; i < 100; i++) {
                    resultString.append(actIDs[i]).append(",");
                }
            } else {
                resultString.append(activityIDString).append(",");
            }
            resultString.append(activityID);
            SharedPreferenceUtil.putString("CTRIP_HOME_AD_DIALOG_ACTIVITY", resultString.toString());
        }
    }

    /**
     * Tells the caller the popup flow has finished, whether the popup was skipped, failed to load
     * or was dismissed.
     */
    public interface AdDialogCallback {
        void onAdDialogDone();
    }

    /**
     * Result of preLoadAdImg; each of the three load outcomes is posted through UiHandler before
     * it reaches these methods.
     */
    public interface PreLoadImgCallback {
        void onLoadingFailed();

        void onLoadingSuccess();
    }

}
