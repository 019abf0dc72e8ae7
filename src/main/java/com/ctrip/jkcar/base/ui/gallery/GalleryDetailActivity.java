/*
 * Shows a swipeable, zoomable gallery of image items passed in through the launching intent, with
 * a category bar that swaps the pager between the full list and per-category lists. Page selection
 * drives the header (title, counter, description), while each page's DragPhotoView reports drags
 * back here to dim the window, hide the guide overlay or close the screen. The static share
 * settings on Gallery are read when sharing and cleared in onDestroy. The last category choice and
 * bar scroll are kept in bundle and categoryIntent, which are returned as the result when the user
 * leaves with back.
 */
package com.ctrip.jkcar.base.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ui.gallery.util.CustomScrollingMovementMethod;
import com.ctrip.jkcar.h5.plugin.H5SharePlugin;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.base.ui.gallery.CategoryContainer;
import ctrip.base.ui.gallery.DragPhotoView;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.ZoomOutPageTransformer;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.CTShareView;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;
import ctrip.business.filedownloader.utils.FileUtils;

/**
 * Acts as the pager's page listener, the slide listener for every DragPhotoView page, and a click
 * handler that branches on view id.
 */
public class GalleryDetailActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, DragPhotoView.SlideDownListener {
    private Button mBackButton;
    private Button mShareButton;
    private Button mDownLoadButton;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mPageNumTextView;
    private ImageAdapter mImageAdapter;
    private ViewPager mViewPager;
    private ArrayList<ImageItem> mImages;
    private View mContentContainer;
    private ScrollView mScrollView;
    private LinearLayout linearLayout;
    private LinearLayout imageGuideView;
    private CategoryContainer mCategoryContainer;
    private ArrayList<String> categories;
    private HashMap<String, ArrayList<ImageItem>> mHashMap;
    /**
     * While true, onClick and category changes return early without doing anything.
     */
    private boolean mFullScreenMode = false;
    public static String GalleryDetailActivityTag = "GALLERYDETAILACTIVITYTAG";
    /**
     * Static, and overwritten in onCreate with 100dp converted to pixels; onSlideDown divides the
     * drag distance by it to scale the dimming.
     */
    public static int SCROLL_HEIGHT = 100;
    /**
     * Result intent for back navigation; it gets a copy of bundle each time the category changes.
     */
    private Intent categoryIntent = new Intent();
    /**
     * Holds the last category choice as strings under "index", "categoryName" and "scrollX";
     * onConfigurationChanged reads it back to restore the category bar.
     */
    private Bundle bundle = new Bundle();
    /**
     * Index into categories; entry 0 is the leading label added in onCreate, which stands for the
     * full image list.
     */
    private int categoryIndex=0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static share settings are cleared only when the gallery was opened from a large
        // image; otherwise they stay set for whoever configured them.
        if (Gallery.isShowGallaryFromLargeImage) {
            Gallery.hybridShareDataList = null;
            Gallery.nativeShareDataSourceListener = null;
            Gallery.galleryBusinessCode = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Value 2 is Configuration.ORIENTATION_LANDSCAPE: the category bar and description are
        // hidden, and an open share dialog is dismissed and shown again under the new
        // configuration.
        if (newConfig.orientation == 2) {
            mCategoryContainer.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            if (CTShareView.dlg != null && CTShareView.dlg.isShowing()) {
                CTShareView.dlg.dismiss();
                showShareDialog();
            }
        } else {
            mScrollView.setVisibility(View.VISIBLE);
            // Back in portrait the bar is first filled with categoryIndex, then overridden below
            // by the saved index when a category change has been recorded.
            mCategoryContainer.setCategorys(categories, categoryIndex);
            String scrollX = null;
            String index = null;
            try {
                scrollX = bundle.getString("scrollX");
                index = bundle.getString("index");
                LogUtil.d("CCScrollX", scrollX + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCategoryContainer.setVisibility(View.VISIBLE);
            // scrollX stays null until the first category change, so before that the bar is reset
            // to its left edge.
            if (scrollX != null) {
                mCategoryContainer.setScrollX(Integer.parseInt(scrollX));
                mCategoryContainer.setCategorys(categories, Integer.parseInt(index));
            } else {
                mCategoryContainer.setScrollX(0);
            }
            if (CTShareView.dlg != null && CTShareView.dlg.isShowing()) {
                CTShareView.dlg.dismiss();
                showShareDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The gallery needs a non-empty parcelable list of ImageItem; otherwise the activity ends
        // before any layout is set.
        mImages = intent.getParcelableArrayListExtra("gallery_images");
        if (mImages == null || mImages.size() == 0) {
            finish();
            return;
        }
        // Starting page, initial category-bar scroll and starting category all default to 0 when
        // the extras are absent.
        final int position = intent.getIntExtra("gallery_index", 0);
        final int scrollx = intent.getIntExtra("gallery_scrollx", 0);
        boolean hideDownload = intent.getBooleanExtra("gallery_hide_download", false);
        categoryIndex = intent.getIntExtra("gallery_category_index", 0);
        setContentView(R.layout.common_activity_gallery_deatil);
        mCategoryContainer = (CategoryContainer) findViewById(R.id.categoryContainer);
        mBackButton = (Button) findViewById(R.id.back_btn);
        mShareButton = (Button) findViewById(R.id.icon_share);
        mDownLoadButton = (Button) findViewById(R.id.icon_download);

        linearLayout = (LinearLayout) findViewById(R.id.contentContainer);
        imageGuideView = (LinearLayout) findViewById(R.id.gallery_guide_img);

        // With neither share source configured the share button is hidden and the download button
        // is pinned to the parent's right edge; requestLayout applies the changed rule.
        if (Gallery.hybridShareDataList == null && Gallery.nativeShareDataSourceListener == null) {
            mShareButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDownLoadButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mDownLoadButton.requestLayout();
        }
        if (hideDownload) {
            mDownLoadButton.setVisibility(View.GONE);
        }
        mContentContainer = findViewById(R.id.contentContainer);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        // The leading label is inserted first so index 0 always maps to the full list.
        categories = new ArrayList<String>();
        categories.add("全部");
        HashMap<String, ArrayList<ImageItem>> hashMap = new HashMap<String, ArrayList<ImageItem>>();
        // Gallery.parseModle receives mImages together with the category list and the map; the map
        // is then looked up by category name.
        Gallery.parseModle(mImages, categories, hashMap);
        mHashMap = hashMap;

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mPageNumTextView = (TextView) findViewById(R.id.page_num);
        mDescriptionTextView = (TextView) findViewById(R.id.description);
        mViewPager.setOnPageChangeListener(this);
        // When the map holds no list for the chosen name, the full mImages list is used instead.
        ArrayList<ImageItem> list = mHashMap.get(categories.get(categoryIndex));
        if (list == null) {
            list = mImages;
        }
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }

        // Clamps the requested page into the list, e.g. 7 with 5 items becomes 4 and -2 becomes 0.
        int pos = position;
        if (pos < 0) {
            pos = 0;
        } else if (pos >= list.size()) {
            pos = list.size() - 1;
        }
        final int index = pos;
        mImageAdapter = new ImageAdapter(this, list);
        mViewPager.setAdapter(mImageAdapter);
        mViewPager.setCurrentItem(index);
        // Keeps one page alive on each side of the current page.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        Configuration config = getResources().getConfiguration();
        // The category bar is filled only in portrait; in landscape it is hidden below.
        if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mCategoryContainer.setCategorys(categories, categoryIndex);
        }

        // Each change records index, name and bar scroll into bundle and the result intent, then
        // swaps the pager's data. Index 0 reuses the current adapter with the full list; other
        // indexes get a fresh adapter over the map's list for that name. onPageSelected(0) is then
        // called directly so the header shows the first item of the new list.
        mCategoryContainer.setOnCategoryChangeListener(new CategoryContainer.OnCategoryChangeListener() {

            @Override
            public void onCategoryChange(String tabKey, int index) {
                if (mFullScreenMode) {
                    return;
                }
                bundle.putString("index", index + "");
                bundle.putString("categoryName", tabKey + "");
                bundle.putString("scrollX", mCategoryContainer.getScrollX() + "");
                LogUtil.d("CategoryChangeScrollX", mCategoryContainer.getScrollX() + "");
                categoryIntent.putExtras(bundle);
                if (index == 0) {
                    mImageAdapter.setData(mImages);
                    mViewPager.setAdapter(mImageAdapter);
                } else {
                    mViewPager.setAdapter(new ImageAdapter(GalleryDetailActivity.this, mHashMap.get(tabKey)));
                }
                onPageSelected(0);
            }
        });
        // Posted with a 5 ms delay so it runs after onCreate returns: the bar is scrolled to the
        // intent's offset and the header is filled for the clamped starting page.
        mCategoryContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCategoryContainer.scrollTo(scrollx, 0);
                onPageSelected(index);
            }
        }, 5);

        // Alpha 40 out of 255 leaves the content container's background mostly transparent.
        linearLayout.getBackground().setAlpha(40);
        // Same rule as onConfigurationChanged: in landscape the description and category bar
        // start hidden.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScrollView.setVisibility(View.GONE);
            mCategoryContainer.setVisibility(View.GONE);
        } else {
            mScrollView.setVisibility(View.VISIBLE);
        }


        // The guide overlay appears only on the first launch: the flag is stored right away, and
        // the overlay hides after 4000 ms or earlier when a drag passes 20 pixels in onSlideDown.
        SharedPreferences sp = getSharedPreferences(GalleryDetailActivityTag, 0);
        if (sp.getBoolean("has_show_gallery", false)) {
            setGuideViewInVisiable();
        } else {
            imageGuideView.setVisibility(View.VISIBLE);
            Handler aHandler = new Handler();
            aHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setGuideViewInVisiable();
                }
            }, 1000 * 4);
            sp.edit().putBoolean("has_show_gallery", true).commit();
        }

        // For example, on a screen with density 3 this gives 300 pixels.
        SCROLL_HEIGHT = ResoucesUtils.getPixelFromDip(this, 100);
        CustomScrollingMovementMethod method = new CustomScrollingMovementMethod();
        method.setOnTouchListener(new CustomScrollingMovementMethod.TouchListener() {
            @Override
            public void onTouch(TextView widget, MotionEvent event) {
                if (widget.getLineCount() > 6) {
                }
            }
        });
        // The custom movement method lets the description scroll; onPageSelected resets it to the
        // top on every page change.
        mDescriptionTextView.setMovementMethod(method);
    }

    /**
     * The adapter inflates one page per position, each holding a DragPhotoView and a spinner, and
     * loads the item's largeUrl into it. With isInfiniteLoop set, getCount reports
     * Integer.MAX_VALUE and getPosition wraps by list size, e.g. position 12 over 5 items maps to
     * 2; otherwise positions map one to one.
     */
    private static class ImageAdapter extends PagerAdapter {
        public ArrayList<ImageItem> arrayList;
        private LayoutInflater inflater;
        private boolean isInfiniteLoop = false;
        private GalleryDetailActivity activity;

        /**
         * An empty URI or a failed load shows the loading placeholder; images are cached on disk,
         * which savePhotoAction relies on, and decoded as RGB_565 at 2 bytes per pixel instead of
         * 4.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.common_pic_loading_s).showImageOnFail(R.drawable.common_pic_loading_s).showImageOnLoading(null)
                .cacheOnDisk(true).setScaleType(ImageView.ScaleType.FIT_CENTER).setBitmapConfig(Bitmap.Config.RGB_565).build();


        ImageAdapter(GalleryDetailActivity activity, ArrayList<ImageItem> arrayList) {
            inflater = LayoutInflater.from(activity);
            this.activity = activity;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return isInfiniteLoop ? Integer.MAX_VALUE : arrayList.size();
        }

        /**
         * Replaces the list in place and notifies the pager; used when the category bar returns to
         * index 0.
         */
        public void setData(ArrayList<ImageItem> list) {
            this.arrayList = list;
            this.notifyDataSetChanged();
        }

        private int getPosition(int position) {
            return isInfiniteLoop ? position % arrayList.size() : position;
        }

        @Override
        public Object instantiateItem(final ViewGroup view, int position) {
            // Logs a code each time a page is created, so neighbours created by the offscreen
            // limit are counted too.
            Gallery.logCode("C_PhotoBrowser_single");
            View imageLayout = inflater.inflate(R.layout.common_item_pager_image, view, false);
            final DragPhotoView photoView = (DragPhotoView) imageLayout.findViewById(R.id.image);
            // The activity gets slide callbacks from every page, zoom cannot go below the fitted
            // size, and a tap ends the activity through onPhotoClick.
            photoView.setDownListener(activity);
            photoView.setMinimumScale(1);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {
                    activity.onPhotoClick();
                }
            });
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            ImageItem item = this.arrayList.get(getPosition(position));

            // Loader callbacks toggle the spinner and swap the placeholder for the bitmap; any
            // exception they raise is swallowed.
            CtripImageLoader.getInstance().loadBitmap(item.largeUrl, options, new ImageLoadListener() {
                public void onLoadingStarted(String imageUri, ImageView view) {
                    try {
                        spinner.setVisibility(View.VISIBLE);
                        photoView.setImageResource(R.drawable.common_pic_loading_s);
                    } catch (Exception throwable) {

                    }
                }

                public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                    try {
                        spinner.setVisibility(View.GONE);
                        photoView.setImageResource(R.drawable.common_pic_loading_s);
                    } catch (Exception throwable) {

                    }
                }

                public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                    try {
                        spinner.setVisibility(View.GONE);
                        photoView.setImageBitmap(loadedImage);
                    } catch (Exception throwable) {

                    }
                }
            });

            // The inflated view itself is the page key, so isViewFromObject compares it directly
            // and destroyItem removes it from the container.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * No pager state is kept: saveState returns null and restoreState ignores what it
         * receives.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Saving works only from the loader's disk cache: a picture not yet cached there ends with the
     * failure toast. The cached file is copied into a "shortcut" folder under
     * FileUtil.MEDIA_FOLDER, named image_name_ plus the current millisecond time and .jpg, and the
     * media scanner is told about it.
     */
    private void savePhotoAction(ImageItem imageItem) {
        if (imageItem == null) {
            return;
        }
        String uri = imageItem.largeUrl;
        boolean b = false;
        File file = CtripImageLoader.getInstance().getFileFromDiskCache(uri);
        if (file != null && file.exists()) {
            File dir = new File(FileUtil.MEDIA_FOLDER + File.separator + "shortcut");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String path = FileUtil.MEDIA_FOLDER + File.separator + "shortcut" + File.separator + "image_name_" + System.currentTimeMillis() + ".jpg";
            File aFile = new File(path);
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(file);
                out = new FileOutputStream(aFile);
                // Success requires copyFile to return true; an exception while opening or copying
                // leaves b false.
                boolean isSave = FileUtil.copyFile(in, out);
                if(isSave){
                    String infos = "file://" + aFile.getAbsolutePath();
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(infos)));
                    b = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams go to FileUtils.close, including when either is still null because
                // opening failed.
                FileUtils.close(in);
                FileUtils.close(out);
            }
        }
        if (b) {
            CommonUtil.showToast("图片保存成功");
        } else {
            CommonUtil.showToast("图片保存失败");
        }
    }

    @Override
    public void onClick(View v) {
        // In full-screen mode every button is ignored.
        if (mFullScreenMode) {
            return;
        }
        if (v.getId() == R.id.back_btn) {
            // Back hands the recorded category choice to the caller as RESULT_OK before finishing.
            setResult(Activity.RESULT_OK, categoryIntent);
            finish();
        } else if (v.getId() == R.id.icon_share) {
            Gallery.logCode("C_PhotoBrowser_share");
            showShareDialog();
        } else if (v.getId() == R.id.icon_download) {
            Gallery.logCode("C_PhotoBrowser_save");
            ImageAdapter imageAdapter = (ImageAdapter) mViewPager.getAdapter();
            ImageItem imageItem = imageAdapter.arrayList.get(mViewPager.getCurrentItem());
            savePhotoAction(imageItem);
        }
    }

    /**
     * A tap on the photo ends the screen without setting the category result that back sets.
     */
    private void onPhotoClick() {
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            ImageAdapter imageAdapter = (ImageAdapter) mViewPager.getAdapter();
            // The counter text is built from the mapped position, e.g. the third of 10 items gives
            // "3/10", with "3" sized 18dp (span 0 to 1) and "/10" sized 10dp (span 1 to 4).
            ImageItem imageItem = imageAdapter.arrayList.get(imageAdapter.getPosition(position));
            mTitleTextView.setText(imageItem.name);
            String pageNum = (imageAdapter.getPosition(position) + 1) + "/" + imageAdapter.arrayList.size();
            String[] pageNumParts = pageNum.split("/");
            SpannableString ss = new SpannableString(pageNum);
            ss.setSpan(new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(18)), 0, pageNumParts[0].length(), 0);
            ss.setSpan(new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(10)), pageNumParts[0].length(), pageNum.length(), 0);

            mPageNumTextView.getBackground().setAlpha(100);
            mPageNumTextView.setText(ss, TextView.BufferType.SPANNABLE);
            mPageNumTextView.setTextColor(Color.WHITE);
            // A null description is replaced with an empty string on the item itself, so later
            // reads see "".
            if (imageItem.description == null) {
                imageItem.description = "";
            }
            mDescriptionTextView.scrollTo(0, 0);
            mDescriptionTextView.setText(imageItem.description);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("BU", Gallery.galleryBusinessCode);
            // Each page change is logged with the current business code, which may be null after
            // onDestroy cleared it.
            CtripActionLogUtil.logCode("c_PhotoBrowser_slide", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press returns the result and finishes; repeats from a
        // held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(Activity.RESULT_OK, categoryIntent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rotation alone is relative to the device's natural orientation, so the measured width and
     * height decide which table applies. For example, rotation 90 with 1920 wide and 1080 high
     * means a naturally portrait device, giving SCREEN_ORIENTATION_LANDSCAPE.
     */
    private int getScreenOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    LogUtil.e("TAG", "Unknown screen orientation. Defaulting to " +
                            "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    LogUtil.e("TAG", "Unknown screen orientation. Defaulting to " +
                            "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    public void showShareDialog() {
        ImageAdapter imageAdapter = (ImageAdapter) mViewPager.getAdapter();
        // The item shared is the one at the pager's current position in the current adapter's
        // list.
        final ImageItem imageItem = imageAdapter.arrayList.get(mViewPager.getCurrentItem());
        // Hybrid share data wins over the native listener; with neither set nothing is shown.
        if (Gallery.hybridShareDataList != null) {
            JSONArray dataList = Gallery.hybridShareDataList;
            try {
                // Every object in the static array gets imageUrl set to the current item's
                // largeUrl, so the shared array itself is changed; an exception stops the loop
                // where it occurred and sharing still goes ahead.
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject object = dataList.optJSONObject(i);
                    object.put("imageUrl", imageItem.largeUrl);
                    dataList.put(i, object);
                }
            } catch (Exception e) {

            }
            H5SharePlugin.callShareAction(this, null, dataList, Gallery.galleryBusinessCode, false, null);
        } else if (Gallery.nativeShareDataSourceListener != null) {
            CTShare ctShare = null;
            ctShare = new CTShare(this, Gallery.galleryBusinessCode);
            ctShare.doCustomShare(new CTShare.CTShareDataSourceListener() {
                @Override
                public CTShareModel getShareModel(CTShare.CTShareType cTShareType) {
                    // The configured model supplies title, message and web page link; only the
                    // image URL is replaced with the current item's largeUrl.
                    CTShareModel shareModel = Gallery.nativeShareDataSourceListener.getShareModel(cTShareType);
                    return new CTShareModel(shareModel.getTitle(), shareModel.getMessage(), shareModel.getWebpageUrl(), imageItem.largeUrl);
                }
            }, new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult resultSuccess, CTShare.CTShareType shareType, String errMsg) {

                }
            });
        }

    }

    @Override
    public void onSlideDown(int sValue) {
        // sValue is the drag distance; above 20 the guide overlay is hidden.
        if (sValue > 20) {
            setGuideViewInVisiable();
        }
        // Window alpha falls linearly with the drag, e.g. SCROLL_HEIGHT 300 and sValue 150 give 1
        // - 150/300/2 = 0.75.
        dimBackground(1 - sValue * 1.f / SCROLL_HEIGHT / 2);
    }

    @Override
    public void onSlideUp(boolean isSlideDown, boolean isFinish) {
        // Opacity is always restored; only a downward drag that the view marks as finished closes
        // the screen, with the bottom slide animations applied right after finish.
        if (isSlideDown) {
            dimBackground(1f);
            if (isFinish) {
                finish();
                overridePendingTransition(R.anim.common_anim_gallery_bottom_in, R.anim.common_anim_gallery_bottom_out);
            }
        } else {
            dimBackground(1f);
        }
    }

    /**
     * Sets the alpha of the whole activity window, from 0 fully transparent to 1 opaque.
     */
    public void dimBackground(final float fromDim) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = fromDim;
        window.setAttributes(params);
    }

    public void setGuideViewInVisiable() {
        // INVISIBLE hides the guide but keeps its space in the layout.
        imageGuideView.setVisibility(View.INVISIBLE);
    }
}
