/*
 * Reads a JSON array of pull-to-refresh background entries, picks the first entry whose start and
 * end times are in effect, downloads its Android image with the shared ImageLoader, and passes the
 * bitmap, link and pull-down jump type to the home fragment's scroll view. parseServiceData is the
 * entry point. getPicAndSetRefreshBg loads the image into a reusable off-screen ImageView. Its
 * failure and cancellation callbacks both go through retryLoadPic, which keeps one mPicRetryTime
 * counter for every later load. The bitmap is applied on the activity's UI thread.
 */
package ctrip.android.publicproduct.home.sender;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.fragment.CtripHomeIndexFragment;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.business.splash.CtripSplashStatus;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripHomeRefreshABManager {

    private CtripHomeIndexFragment mHomeFragment;
    private ImageView mImageView = null;
    /**
     * Counts failed or cancelled loads over the life of this manager. Nothing here resets it, so
     * with mDefaultRetryTime at 1 only the first failure triggers another attempt.
     */
    private int mPicRetryTime = 0;
    private final int mDefaultRetryTime = 1;

    public CtripHomeRefreshABManager(CtripHomeIndexFragment homeFragment){
        super();
        this.mHomeFragment = homeFragment;
    }

    /**
     * Null or empty input does nothing. If no array element is in effect, getHomepageResObject
     * returns null and checkObjectTimeEffect(null) yields false, so no image is requested. A
     * malformed array is caught as JSONException and only printed.
     */
    public void parseServiceData(String strJson){
        if(StringUtil.emptyOrNull(strJson)){
            return;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(strJson);
            JSONObject jsonObject = getHomepageResObject(jsonArray);
            if(checkObjectTimeEffect(jsonObject)){
                String imageUrl = jsonObject.optString("Android");
                String linkUrl = jsonObject.optString("LinkedUrl");
                String pullDownType = jsonObject.optString("PulldownJump");
                getPicAndSetRefreshBg(imageUrl,linkUrl,pullDownType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getPicAndSetRefreshBg(final String imageUrl,final String linkUrl,final String type){
        // An empty image URL ends the load here with a debug log, and no retry is counted.
        if(StringUtil.emptyOrNull(imageUrl)){
            LogUtil.d("CtripHomeRefreshABManager", "ImageUrl is empty");
            return;
        }

        // Makes sure the global ImageLoader is initialised before getInstance() is used below.
        ImageLoaderInitUtil.checkAndInitImageLoader();
        // The ImageView serves only as a load target, created with the application context. It is
        // kept across a retry and cleared after a successful apply, so the next load gets a fresh
        // one.
        if(mImageView == null){
            mImageView = new ImageView(FoundationContextHolder.getApplication());
        }
        ImageLoader.getInstance().displayImage(imageUrl,mImageView,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                LogUtil.d("CtripHomeRefreshABManager","Loading Started");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                retryLoadPic(imageUrl,linkUrl,type);
                LogUtil.d("CtripHomeRefreshABManager","Loading Failed");
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                retryLoadPic(imageUrl,linkUrl,type);
                LogUtil.d("CtripHomeRefreshABManager","Loading Canceled");
            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                if(mHomeFragment==null){
                    return;
                }
                final Activity activity = mHomeFragment.getActivity();
                final CtripHomeReBounceLayout scrollView = mHomeFragment.mScrollView;
                // If the fragment has no activity by now, nothing is applied and mImageView is
                // kept.
                if(activity != null){
                    // The listener's calling thread is not fixed here, so the view update is
                    // posted to the activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(scrollView != null){
                                scrollView.setHolidayRefreshBg(bitmap,linkUrl,type);
                            }
                            mImageView = null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Increments before comparing. The first failure makes the count 1, which is <= 1, so the load
     * is retried. The second makes it 2, and loading stops.
     */
    private void retryLoadPic(String imageUrl, String linkUrl, String type){
        mPicRetryTime++;
        if(mPicRetryTime<=mDefaultRetryTime){
            getPicAndSetRefreshBg(imageUrl,linkUrl,type);
        }
    }

    /**
     * An entry is in effect only when CtripSplashStatus.isEffectiveTime accepts its trimmed
     * StartTime and EndTime under the yyyyMMddHHmmss pattern. A missing field falls back to a
     * fixed default timestamp in that pattern, and a null entry is never in effect.
     */
    private boolean checkObjectTimeEffect(JSONObject jsonObject){
        boolean result = false;
        if(jsonObject != null){
            String startTime = jsonObject.optString("StartTime","19700101000000").trim();
            String endTime = jsonObject.optString("EndTime","19700101000000").trim();
            result = CtripSplashStatus.isEffectiveTime(startTime, endTime, "yyyyMMddHHmmss");
        }
        return result;
    }

    /**
     * Scans in order and returns the first element in effect. It returns null when none is in
     * effect, when the array is null or empty, or when an element reached before a match is not a
     * JSONObject, because that cast failure is caught and clears the result.
     */
    private JSONObject getHomepageResObject(JSONArray jsonArray) {
        JSONObject jsonObject = null;
        if(jsonArray != null && jsonArray.length() != 0){
            try{
                new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = (JSONObject)jsonArray.get(i);
                    if (checkObjectTimeEffect(jsonObject)) {
                        return jsonObject;
                    }
                }
                jsonObject = null;
            }catch (Exception e){
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }
}
