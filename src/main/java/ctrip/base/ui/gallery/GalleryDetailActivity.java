/*
 * Shows a full-screen, swipeable viewer for a list of ImageItem objects passed in the launching
 * Intent, grouped into categories listed in a CategoryContainer strip. onCreate reads the images,
 * start page, strip scroll and category index, builds the category names and per-category map
 * through Gallery.parseModle, and installs an ImageAdapter whose pages load each largeUrl through
 * ImageLoader. Choosing a category swaps the pager's list and records the choice in
 * categoryIntent, which is returned as the result when the user leaves with the back button or
 * key. Page changes refresh the title, counter and description, and DragPhotoView slide callbacks
 * fade the window and can close it. Share and save act on the current page, using share sources
 * held in static Gallery fields and the loader's disc cache.
 */
package ctrip.base.ui.gallery;

import android.app.Activity;
import android.content.Context;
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
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.assist.ImageScaleType;
import com.ctrip.android.asyncimageloader.core.display.FadeInBitmapDisplayer;
import com.ctrip.android.asyncimageloader.core.listener.SimpleImageLoadingListener;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.view.h5.plugin.H5SharePlugin;
import ctrip.business.R;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.CTShareView;
import ctrip.business.ubt.CtripActionLogUtil;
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

/**
 * Acts as its own pager listener, click listener for the top buttons and slide listener for every
 * DragPhotoView page, so all UI callbacks land on this one instance and share its fields.
 */
public class GalleryDetailActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,DragPhotoView.SlideDownListener {
    private ViewPager mViewPager;

    /**
     * Name of the SharedPreferences file that holds the flag saying the swipe guide has been shown
     * once.
     */
    public static String GalleryDetailActivityTag="GALLERYDETAILACTIVITYTAG";
    /**
     * Slide distance in pixels that drives the fade in onSlideDown; it starts at 100 and onCreate
     * replaces it with 100dp in pixels. Because it is static, every instance shares the last value
     * set.
     */
    public static int SCROLL_HEIGHT  = 100;

    private Button mBackButton;
    private Button mShareButton;
    private Button mDownLoadButton;
    private TextView mTitleTextView;
    private TextView mPageNumTextView;
    private TextView mDescriptionTextView;
    private LinearLayout imageGuideView;

    /**
     * Full image list from the Intent; category index 0 shows this list and it is the fallback
     * when a category has no map entry.
     */
    private ArrayList<ImageItem> mImages;

    private boolean mFullScreenMode = false;
    private View mContentContainer;
    private ScrollView mScrollView;
    /**
     * Category labels for the strip; index 0 is the label added in onCreate for the whole list,
     * and later entries are added by Gallery.parseModle.
     */
    private ArrayList<String> categories;
    /**
     * Map from category label to that category's images, as filled by Gallery.parseModle.
     */
    private HashMap<String,ArrayList<ImageItem>> mHashMap;
    private ImageAdapter mImageAdapter;
    private CategoryContainer mCategoryContainer;
    private LinearLayout linearLayout;

    /**
     * Result Intent handed to setResult on leaving; it carries the bundle of the last chosen
     * category, or no extras if none was chosen.
     */
    private Intent categoryIntent = new Intent();
    /**
     * Holds index, categoryName and scrollX as strings, written on each category change and read
     * back when returning to portrait.
     */
    private Bundle bundle = new Bundle();
    /**
     * Category index the screen was opened with, from gallery_category_index; used to mark the
     * strip's selection.
     */
    private int categoryIndex=0;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static share sources and business code are cleared only in this mode, so a later
        // gallery opened this way does not reuse them.
        if(Gallery.isShowGallaryFromLargeImage){
            Gallery.hybridShareDataList = null;
            Gallery.nativeShareDataSourceListener = null;
            Gallery.galleryBusinessCode=null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the category strip and description area so the pager gets the whole
        // screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCategoryContainer.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            // A share dialog still showing is closed and rebuilt so it is laid out again for the
            // new orientation.
            if (CTShareView.dlg != null && CTShareView.dlg.isShowing()) {
                CTShareView.dlg.dismiss();
                showShareDialog();
            }
        }else {
            mScrollView.setVisibility(View.VISIBLE);
            // Marks the opening category first; if a category was chosen later, the saved index
            // below overrides it.
            mCategoryContainer.setCategorys(categories,categoryIndex);

            String scrollX=null;
            String index=null;
            try {
                // These are the strings the category listener stored; both stay null until the
                // user picks a category.
                scrollX = bundle.getString("scrollX");
                index = bundle.getString("index");
                LogUtil.d("CCScrollX", scrollX +"");
            }catch (Exception e) {
                e.printStackTrace();
            }
            mCategoryContainer.setVisibility(View.VISIBLE);
            // When a choice was saved, the strip is restored to its scroll offset and selection,
            // e.g. scrollX "240" and index "2" scroll it 240px and select the third label;
            // otherwise it scrolls back to the start.
            if (scrollX!=null) {
                mCategoryContainer.setScrollX(Integer.parseInt(scrollX));
                mCategoryContainer.setCategorys(categories,Integer.parseInt(index));
            }else {
                mCategoryContainer.setScrollX(0);
            }
            if (CTShareView.dlg != null && CTShareView.dlg.isShowing()){
                CTShareView.dlg.dismiss();
                showShareDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an Intent there is nothing to show; the else branch keeps the rest of setup from
        // running after finish.
        if (intent == null) {
            finish();
        } else {
            this.mImages = intent.getParcelableArrayListExtra("gallery_images");

            // An absent or empty image list also closes the screen, and the return stops the
            // layout from being built.
            if(mImages==null || mImages.size()==0){
                finish();
                return;
            }

            final int positon = intent.getIntExtra("gallery_index", 0);
            final int scrollx = intent.getIntExtra("gallery_scrollx",0);
            categoryIndex = intent.getIntExtra("gallery_category_index",0);

            setContentView(R.layout.common_activity_gallery_deatil);
		    mCategoryContainer = (CategoryContainer) findViewById(R.id.categoryContainer);
            mBackButton = (Button) findViewById(R.id.back_btn);
            mShareButton = (Button) findViewById(R.id.icon_share);
            mDownLoadButton = (Button) findViewById(R.id.icon_download);
            linearLayout = (LinearLayout) findViewById(R.id.contentContainer);
            imageGuideView = (LinearLayout) findViewById(R.id.gallery_guide_img);
            // With neither hybrid nor native share source, the share button is hidden and the
            // download button is pinned to the right edge to take its place.
            if(Gallery.hybridShareDataList ==null && Gallery.nativeShareDataSourceListener==null){
                mShareButton.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams)mDownLoadButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mDownLoadButton.requestLayout();
            }
		
            mContentContainer = findViewById(R.id.contentContainer);
            mScrollView = (ScrollView) findViewById(R.id.scrollview);
		
		    // Index 0 of categories is this label for the whole list, which is why index 0 maps to
		    // mImages below.
		    categories = new ArrayList<String>();
			categories.add("全部");
			HashMap<String,ArrayList<ImageItem>> hashMap = new HashMap<String,ArrayList<ImageItem>>();
			Gallery.parseModle(mImages,categories,hashMap);
			mHashMap = hashMap;

	
            mViewPager = (ViewPager) findViewById(R.id.pager);
            mTitleTextView = (TextView) findViewById(R.id.title);
            mPageNumTextView = (TextView) findViewById(R.id.page_num);
            mDescriptionTextView = (TextView) findViewById(R.id.description);
            mViewPager.setOnPageChangeListener(this);

			
    		// The opening category's list comes from the map by label; when the label has no
    		// entry, such as the whole-list label at index 0, the full list is used.
    		ArrayList<ImageItem> list = mHashMap.get(categories.get(categoryIndex));
    		if(list == null){
    			list = mImages;
    		}
            mImageAdapter = new ImageAdapter(this, list);
            mViewPager.setAdapter(mImageAdapter);
            // positon indexes the chosen category's list, not the full list.
            mViewPager.setCurrentItem(positon);
			// Keeps one page on each side of the current page built, so at most three pages are
			// inflated and loading images at once.
			mViewPager.setOffscreenPageLimit(1);
            mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            Configuration configuration = getResources().getConfiguration();
            // The strip is filled only in portrait, since landscape hides it.
            if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE){
                mCategoryContainer.setCategorys(categories,categoryIndex);
            }
            mCategoryContainer.setOnCategoryChangeListener(new CategoryContainer.OnCategoryChangeListener() {
                @Override
                public void onCategoryChange(String categoryName, int index) {
                    // Category taps are ignored while mFullScreenMode is true.
                    if (mFullScreenMode){
                        return;
                    }
                    // Recording the choice before swapping lists lets both the returned result and
                    // a later rotation to portrait restore the same strip position.
                    bundle.putString("index",index + "");
                    bundle.putString("categoryName",categoryName + "");
                    bundle.putString("scrollX",mCategoryContainer.getScrollX() + "");
                    LogUtil.d("CategoryChangeScrollX", mCategoryContainer.getScrollX() + "");
                    categoryIntent.putExtras(bundle);
                    // Index 0 reuses the existing adapter with the full list; any other index gets
                    // a fresh adapter over that category's list. Setting the adapter again puts
                    // the pager back on page 0, so the labels are refreshed for page 0.
                    if (index == 0){
                        mImageAdapter.setData(mImages);
                        mViewPager.setAdapter(mImageAdapter);
                    }else {
                        mViewPager.setAdapter(new ImageAdapter(GalleryDetailActivity.this, mHashMap.get(categoryName)));
                    }
                    onPageSelected(0);
                }
            });

            // Runs 5ms later, after the views are laid out, to scroll the strip to the offset it
            // had and to fill the title, counter and description for the start page even if the
            // pager sends no selection event for it.
            mCategoryContainer.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCategoryContainer.scrollTo(scrollx, 0);
					onPageSelected(positon);
				}
			}, 5);

            // Alpha 40 of 255 leaves the content area's background mostly see-through over the
            // image.
            linearLayout.getBackground().setAlpha(40);
            // Configuration orientation is checked. In landscape the category strip and
            // description area are hidden, the same as the landscape branch of
            // onConfigurationChanged.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 屏幕方向为水平
                mScrollView.setVisibility(View.GONE);
                mCategoryContainer.setVisibility(View.GONE);
            }else {
                // 屏幕方向为竖直
                mScrollView.setVisibility(View.VISIBLE);
            }


            // The guide overlay is shown on the first opening only; the flag is saved with commit
            // right away, and the overlay is hidden after 4000ms or sooner when a slide passes
            // 20px.
            SharedPreferences sp = getSharedPreferences(GalleryDetailActivityTag, Context.MODE_PRIVATE);
            boolean is_show = sp.getBoolean("has_show_gallery", false);
            if (!is_show) {
                imageGuideView.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setGuideViewInVisiable();
                    }
                },4000);
                sp.edit().putBoolean("has_show_gallery", true).commit();
            }else {
                setGuideViewInVisiable();
            }
            // Turns 100dp into pixels for this screen, e.g. 200px at a density of 2, which sets
            // how far a slide must go to fade the window.
            SCROLL_HEIGHT=ResoucesUtils.getPixelFromDip(this,100);
        }
    }

    /**
     * Saves the current image by copying the file ImageLoader already cached on disc for its
     * largeUrl, so nothing is downloaded again; if no cache file exists the save fails.
     */
    private void savePhotoAction(ImageItem imageItem) {
        if (imageItem != null) {
            String url = imageItem.largeUrl;
            File readFile = ImageLoader.getInstance().getDiscCache().get(url);
            boolean isSaved = false;
            if (readFile != null && readFile.exists()) {
                String folder = FileUtil.MEDIA_FOLDER + File.separator + "shortcut";
                File folderFile = new File(folder);
                if (!folderFile.exists()) {
                    folderFile.mkdirs();
                }
                // The file name carries the current time in milliseconds, so each save makes a new
                // file instead of overwriting an earlier one.
                String filename = folder + File.separator + "image_name_" + System.currentTimeMillis() + ".jpg";
                File saveFile = new File(filename);
                boolean saved = false;
                // The try-with-resources closes both streams even if copying throws; any exception
                // leaves isSaved false.
                try (FileInputStream in = new FileInputStream(readFile);
                     FileOutputStream out = new FileOutputStream(saveFile)) {
                    saved = FileUtil.copyFile(in, out);
                    if (saved) {
                        String uri = "file://" + saveFile.getAbsolutePath();
                        // Asks the media scanner to index the new file so it shows up in the
                        // device's media gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(uri)));
                        isSaved = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The toast reports success only when the copy returned true and the scan request was
            // sent.
            if (isSaved) {
                CommonUtil.showToast("图片保存成功");
            } else {
                CommonUtil.showToast("图片保存失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All buttons are ignored while mFullScreenMode is true.
        if (mFullScreenMode) {
            return;
        }
        if (v.getId() == R.id.back_btn){
            // Returns categoryIntent so the caller learns the last chosen category and strip
            // offset.
            setResult(Activity.RESULT_OK, categoryIntent);
            finish();
        }else if (v.getId() == R.id.icon_share){
            Gallery.logCode("C_PhotoBrowser_share");
            showShareDialog();
        }else if (v.getId() == R.id.icon_download){
            Gallery.logCode("C_PhotoBrowser_save");
            ImageAdapter adapter = (ImageAdapter) mViewPager.getAdapter();
            // The current item is looked up in whichever adapter the pager shows now, so the image
            // saved matches the active category.
            ImageItem imageItem = adapter.arrayList.get(mViewPager.getCurrentItem());
            savePhotoAction(imageItem);
        }
    }

    /**
     * Called by a tap on any page image; a tap closes the screen without setting a result.
     */
    private void onPhotoClick() {
        finish();
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Fills the title, counter and description for a page, and is also called directly after list
     * swaps and on start. For example, page 2 of 12 gives "3/12"; split[0] is "3", so the span
     * over index 0 to 1 is scaled 18x and the span over "/12" 10x, making the current number
     * larger than the total.
     */
    @Override
    public void onPageSelected(int position) {
        ImageAdapter adapter = (ImageAdapter) mViewPager.getAdapter();
        ImageItem imageItem = adapter.arrayList.get(adapter.getPosition(position));
        mTitleTextView.setText(imageItem.name);
        String numText = (adapter.getPosition(position) + 1) + "/" + adapter.arrayList.size();
        String split[] = numText.split("/");
        SpannableString spanString = new SpannableString(numText);
        spanString.setSpan(new RelativeSizeSpan(18.0f), 0, split[0].length(), 0);   
        spanString.setSpan(new RelativeSizeSpan(10.0f), split[0].length(), numText.length(), 0);

        mPageNumTextView.getBackground().setAlpha(100);
        mPageNumTextView.setText(spanString, TextView.BufferType.SPANNABLE);
        mPageNumTextView.setTextColor(Color.WHITE);
        // A null description is replaced with an empty string before display.
        if (imageItem.description == null) {
            imageItem.description = "";
        }
        mDescriptionTextView.setText(imageItem.description);
        // Logs each page selection with the business code stored in Gallery.
        HashMap<String, Object> map = new HashMap<>();
        map.put("BU", Gallery.galleryBusinessCode);
        CtripActionLogUtil.logCode("c_PhotoBrowser_slide", map);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of the back key leaves like the back button, returning categoryIntent;
        // repeat events from a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setResult(Activity.RESULT_OK, categoryIntent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private int getScreenOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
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
                    LogUtil.e("TAG", "Unknown screen orientation. Defaulting to portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else {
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
                    LogUtil.e("TAG", "Unknown screen orientation. Defaulting to landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }


    /**
     * Shares the current page's image; hybrid share data takes priority and the native listener is
     * used only when no hybrid list is set. With neither set, nothing happens.
     */
    public void showShareDialog(){
        ImageAdapter adapter = (ImageAdapter) mViewPager.getAdapter();
        final ImageItem imageItem  = adapter.arrayList.get(mViewPager.getCurrentItem());
        if (Gallery.hybridShareDataList != null) {
            JSONArray dataList = Gallery.hybridShareDataList;
            try {
                for (int index = 0; index < dataList.length(); index++) {
                    JSONObject anObj = dataList.optJSONObject(index);
                    // Writes the current largeUrl as imageUrl into every object of the static JSON
                    // list, so the list itself is changed and keeps this URL until the next share.
                    anObj.put("imageUrl", imageItem.largeUrl);
                    dataList.put(index, anObj);
                }
            } catch (Exception e) {

            }
            H5SharePlugin.callShareAction(this,null,dataList, Gallery.galleryBusinessCode,false,null);
        } else if (Gallery.nativeShareDataSourceListener != null) {
            CTShare ctShare = new CTShare(this,Gallery.galleryBusinessCode);
            ctShare.doCustomShare(new CTShare.CTShareDataSourceListener() {
                @Override
                public CTShareModel getShareModel(CTShare.CTShareType shareType) {
                    // Keeps the title, message and web page URL from the caller's model for the
                    // chosen share type but swaps its image for the current page's largeUrl.
                    CTShareModel tmpModel = Gallery.nativeShareDataSourceListener.getShareModel(shareType);
                    CTShareModel shareModel = new CTShareModel(tmpModel.getTitle(), tmpModel.getMessage(), tmpModel.getWebpageUrl(), imageItem.largeUrl);
                    return shareModel;
                }
            }, new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult ieShareResult, CTShare.CTShareType shareType, String message) {

                }
            });
        }
    }

    /**
     * Pager adapter over one image list; each page is a DragPhotoView loaded from the item's
     * largeUrl, with taps and slides reported back to the activity.
     */
    private static class ImageAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        public ArrayList<ImageItem> arrayList;
        private GalleryDetailActivity activity;
        /**
         * When true, the pager would report Integer.MAX_VALUE pages and wrap positions through
         * getPosition; it starts false.
         */
        private boolean isInfiniteLoop = false;

        /**
         * Shows the same placeholder for an empty URI or a failed load, clears the view before
         * each load, keeps images in the disc cache (which savePhotoAction reads), scales to the
         * view exactly, decodes to RGB_565 at 2 bytes per pixel without alpha, and fades images in
         * over 300ms.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                .showImageOnFail(R.drawable.common_pic_loading_s)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        ImageAdapter(GalleryDetailActivity activity,ArrayList<ImageItem> arrayList) {
            inflater = LayoutInflater.from(activity);
            this.activity = activity;
            this.arrayList=arrayList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page object is its own root layout, so removing it from the container frees
            // that page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return isInfiniteLoop ? Integer.MAX_VALUE : arrayList.size();
        }

        /**
         * Replaces the list and tells the pager the data changed; used for the whole-list
         * category.
         */
        public void setData(ArrayList<ImageItem> arrayList){
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        /**
         * With isInfiniteLoop false the position is returned unchanged; if it were true, position
         * 13 over 5 items would map to item 3.
         */
        private int getPosition(int position) {
            return isInfiniteLoop ? position % arrayList.size() : position;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            Gallery.logCode("C_PhotoBrowser_single");
            View imageLayout = inflater.inflate(R.layout.common_item_pager_image, view, false);
            DragPhotoView photoView = (DragPhotoView) imageLayout.findViewById(R.id.image);
            // Routing slides to the activity lets onSlideDown and onSlideUp fade or close the
            // window as the image is dragged.
            photoView.setDownListener(activity);
            // A minimum scale of 1.0 keeps the image from being zoomed out smaller than its fitted
            // size.
            photoView.setMinimumScale(1.0f);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    activity.onPhotoClick();
                }
            });
            // The spinner is shown when loading starts and hidden on both failure and completion,
            // so it never stays up after a load ends.
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            ImageItem imageItem = arrayList.get(getPosition(position));
            ImageLoader.getInstance().displayImage(imageItem.largeUrl, photoView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            // The page's root layout is returned as the key object, which isViewFromObject then
            // compares against the child view.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null and ignoring restoreState means the adapter keeps no state across
            // recreation; onCreate rebuilds it from the Intent.
            return null;
        }
    }

    @Override
    public void onSlideDown(int scrollHeight) {
        if (scrollHeight > 20) {
            setGuideViewInVisiable();
        }
        dimBackground(1.0f - scrollHeight * 1.0f / SCROLL_HEIGHT / 2);
    }

    @Override
    public void onSlideUp(boolean isFinish, boolean triggerFinish) {
        if (isFinish) {
            dimBackground(1.0f);
            if (triggerFinish) {
                finish();
                overridePendingTransition(R.anim.common_anim_gallery_bottom_in, R.anim.common_anim_gallery_bottom_out);
            }
        } else {
            dimBackground(1.0f);
        }
    }

    /**
     * Sets the alpha of the whole activity window, where 1.0 is opaque and 0 is fully transparent,
     * so what lies behind shows through as the image is dragged.
     */
    public void dimBackground(float alpha) {
        final Window window = getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the guide keeps its space in the layout and nothing
     * shifts when it disappears.
     */
    public void setGuideViewInVisiable() {
        imageGuideView.setVisibility(View.INVISIBLE);
    }

}
