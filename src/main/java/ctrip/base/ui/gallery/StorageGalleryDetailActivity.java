/*
 * Shows a swipeable full-screen viewer for a list of ImageItem objects passed in the launching
 * intent, with a title, a styled page counter and a description for the current image. onCreate
 * reads the list and start index and wires a ViewPager to the nested ImageAdapter; onPageSelected
 * refreshes the header on each page change. Tapping a photo toggles a full-screen mode that fades
 * out the buttons and caption, and onClick ignores clicks while it is on. Share passes the current
 * image URL into static share data held in Gallery, and remove asks for confirmation before
 * onPositiveBtnClick deletes the item from mImages, the same list the adapter reads. Leaving by
 * the back button or back key returns the possibly shortened list under "gallery_images" as the
 * activity result.
 */
package ctrip.base.ui.gallery;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.view.h5.plugin.H5SharePlugin;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.R;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.util.DestFileUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Gallery图片大图浏览activity
 */
public class StorageGalleryDetailActivity extends CtripBaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,CtripHandleDialogFragmentEvent {
    private boolean mFullScreenMode = false; //是否为全屏模式


    private ViewPager mViewPager;
    private TextView mTitleTextView,mPageNumTextView,mDescriptionTextView;
    private View mContentContainer;
    private Button mShareButton;//分享按钮；
    private Button mRemoveButton;//删除按钮

    private Button mBackButton;
    private ImageAdapter mImageAdapter;
    /**
     * Images read from the "gallery_images" extra; onCreate hands this same list object to the
     * adapter, so removals here show in the pager, and it is sent back as the result when the
     * activity closes.
     */
    private ArrayList<ImageItem> mImages;
    private LinearLayout linearLayout;
    private ScrollView mScrollView;
    /**
     * Category names used to look up lists in mHashMap; onCreate adds only the single "全部" entry
     * and puts nothing in mHashMap before the lookup.
     */
    private ArrayList<String> categories;
    private HashMap<String, ArrayList<ImageItem>> mHashMap;
    /**
     * Result intent reused by the back button, the back key and the last-image deletion, each of
     * which puts the current mImages into it before finishing.
     */
    private Intent categoryIntent = new Intent();
    private Bundle bundle = new Bundle();
    private int categoryIndex = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share data lives in static fields on Gallery, so clearing them here keeps it from
        // being carried into a later gallery that opens without share data.
        if (Gallery.isShowGallaryFromLargeImage) {
            Gallery.hybridShareDataList = null;
            Gallery.nativeShareDataSourceListener = null;
            Gallery.galleryBusinessCode = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The scroll view is hidden in landscape and shown again in portrait, the same rule
        // onCreate applies on start.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScrollView.setVisibility(View.GONE);
        } else {
            mScrollView.setVisibility(View.VISIBLE);
            try {
                String posString = bundle.getString("scrollX");
                String index = bundle.getString("index");
                LogUtil.d("CCScrollX",""+posString);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent or with an empty image list there is nothing to page through, so the
        // activity closes before inflating any layout.
        if (intent == null) {
            finish();
            return;
        }
        mImages = intent.getParcelableArrayListExtra("gallery_images");
        if (mImages == null || mImages.size() == 0) {
            finish();
            return;
        }
        // Start page index, defaulting to 0; it is passed straight to setCurrentItem, which keeps
        // it within the adapter's range.
        int positon = intent.getIntExtra("gallery_index", 0);
        int scrollx = intent.getIntExtra("gallery_scrollx", 0);
        categoryIndex = intent.getIntExtra("gallery_category_index", 0);
        setContentView(R.layout.common_storage_activity_gallery_deatil);

        mBackButton = (Button) findViewById(R.id.back_btn);
        mShareButton = (Button) findViewById(R.id.icon_share);
        mRemoveButton = (Button) findViewById(R.id.icon_remove);
        linearLayout = (LinearLayout) findViewById(R.id.contentContainer);


        // no share data: hide the share button and move the remove button to the right edge
        if (Gallery.hybridShareDataList == null && Gallery.nativeShareDataSourceListener == null) {
            mShareButton.setVisibility(View.GONE);
            // The layout params are changed in place, so requestLayout is what makes the new right
            // alignment take effect.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRemoveButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mRemoveButton.requestLayout();
        }

        mContentContainer = findViewById(R.id.contentContainer);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);

        // add category data
        categories = new ArrayList<String>();
        categories.add("全部");
        mHashMap = new HashMap<String, ArrayList<ImageItem>>();


        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTitleTextView = (TextView)findViewById(R.id.title);
        mPageNumTextView =(TextView) findViewById(R.id.page_num);
        mDescriptionTextView = (TextView)findViewById(R.id.description);


        mViewPager.setOnPageChangeListener(this);

        // mHashMap is still empty at this point, so the lookup returns null and the adapter falls
        // back to mImages itself rather than a copy.
        ArrayList<ImageItem> imageData2 = mHashMap.get(categories.get(categoryIndex));
        if(imageData2 == null) {
            imageData2 = mImages;
        }
        
        mImageAdapter = new ImageAdapter(this,imageData2);

        mViewPager.setAdapter(mImageAdapter);

        mViewPager.setCurrentItem(positon);
        // Called by hand so the title, counter and description are filled for the first page even
        // when setCurrentItem does not change the page, as with index 0.
        onPageSelected(mViewPager.getCurrentItem());
        // Keeps one page on each side of the current one alive, so at most three PhotoViews are
        // loaded at a time.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        Configuration newConfig = this.getResources().getConfiguration();
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
        }

        // Alpha is on a 0 to 255 scale, so 40 leaves the caption background mostly see-through
        // over the photo.
        linearLayout.getBackground().setAlpha(40);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScrollView.setVisibility(View.GONE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the image's file from the image loader's disc cache into a "shortcut" folder under
     * the media folder, then asks the media scanner to index it so it shows up in the device
     * gallery. A null image does nothing and shows no toast; a missing cache file or a failed copy
     * shows the failure toast.
     */
    private void savePhotoAction(ImageItem image) {
        boolean saveResult = false;
        if (image != null) {
            String currentURL = image.largeUrl;
            File cacheFile = ImageLoader.getInstance().getDiscCache().get(currentURL);
            if (cacheFile != null && cacheFile.exists()) {
                File saveFile = null;
                    String directory = FileUtil.MEDIA_FOLDER + File.separator + "shortcut";
                    File saveFileDir = new File(directory);
                    if (!saveFileDir.exists()) {
                        saveFileDir.mkdirs();
                    }
                    // The name carries the current time in milliseconds, so repeated saves get
                    // separate files instead of overwriting one.
                    String totalPath = directory + File.separator + "image_name_" + System.currentTimeMillis() + ".jpg";
                    saveFile = new File(totalPath);


                // Try-with-resources closes both streams whether or not the copy succeeds.
                try (FileInputStream in = new FileInputStream(cacheFile);
                     FileOutputStream out = new FileOutputStream(saveFile)) {
                    boolean moveSuccess = FileUtil.copyFile(in, out);
                    if (moveSuccess) {
                        String mediaString = "file://" + saveFile.getAbsolutePath();
                        Intent contentIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(mediaString));
                        sendBroadcast(contentIntent);
                        saveResult = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (saveResult) {
                CommonUtil.showToast("图片保存成功");
            } else {
                CommonUtil.showToast("图片保存失败");
            }


        }
    }

    public void onClick(View v) {

        // While in full-screen mode the buttons are invisible, so any click that still reaches
        // here is dropped.
        if (mFullScreenMode) {
            return;
        }
        if (v.getId() == R.id.back_btn) {
            categoryIntent.putParcelableArrayListExtra("gallery_images", mImages);
            setResult(RESULT_OK, categoryIntent);
            finish();
        } else if (v.getId() == R.id.icon_share) {
            Gallery.logCode("C_PhotoBrowser_share");
            ImageAdapter imageAdapter = (ImageAdapter) mViewPager.getAdapter();
            ImageItem image = imageAdapter.arrayList.get(mViewPager.getCurrentItem());
            // Hybrid share data is checked first, so the native listener is used only when no JSON
            // list is set.
            if (Gallery.hybridShareDataList != null) {
                // newShareList is the same JSONArray held by Gallery, so writing imageUrl into
                // each model also changes the static list.
                JSONArray newShareList = Gallery.hybridShareDataList;
                try {
                    for (int i = 0; i < newShareList.length(); i++) {
                        JSONObject modelJson = newShareList.optJSONObject(i);
                        modelJson.put("imageUrl",image.largeUrl);
                        newShareList.put(i,modelJson);
                    }

                } catch (Exception e) {

                }
                H5SharePlugin.callShareAction(this,null,newShareList,Gallery.galleryBusinessCode,false,null);
            }else if (Gallery.nativeShareDataSourceListener != null) {
                CTShare ctShare = new CTShare(this,Gallery.galleryBusinessCode);
                ctShare.doCustomShare(new CTShare.CTShareDataSourceListener() {
                    @Override
                    public CTShareModel getShareModel(CTShare.CTShareType shareType) {
                        // Title, message and page URL come from the caller's model for this share
                        // type; only the image URL is replaced with the one on screen.
                        CTShareModel shareModel = Gallery.nativeShareDataSourceListener.getShareModel(shareType);
                        final CTShareModel newShareModel = new CTShareModel(shareModel.getTitle(),shareModel.getMessage(),shareModel.getWebpageUrl(),image.largeUrl);
                        return newShareModel;
                    }
                }, new CTShare.CTShareResultListener() {
                    @Override
                    public void onShareResultBlock(CTShare.CTShareResult iEShareResult, CTShare.CTShareType shareType, String errorMessage) {
                    }
                });
            }
        } else if (v.getId() == R.id.icon_remove) {
            Gallery.logCode("C_PhotoBrowser_remove");
            // The dialog tag "Gallery_Remove" comes back as the argument of onPositiveBtnClick and
            // onNegtiveBtnClick, since this activity is passed as the dialog's event handler.
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,"Gallery_Remove");
            builder.setBackable(true).setSpaceable(true);
            builder.setDialogContext("确认删除当前图片");
            builder.setPostiveText("删除");
            builder.setNegativeText("取消");
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null,this);
        }
    }


    /**
     * The fade direction is chosen from the mode before it flips: fade_out when entering full
     * screen, fade_in when leaving. Visibility is switched only in onAnimationEnd, so the controls
     * fade first and then disappear or stay shown.
     */
    private void onPhotoClick() {
        Animation ani;
        if (mFullScreenMode) {
            ani = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        } else {
            ani = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        }
        mFullScreenMode = !mFullScreenMode;
        ani.setDuration(200);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                int orientation = getScreenOrientation();
                if (mFullScreenMode) {
                    LogUtil.d("FSMorientation", "" + orientation);
                    mBackButton.setVisibility(View.INVISIBLE);
                    // A share button hidden as GONE in onCreate is left GONE, so toggling full
                    // screen never brings it back.
                    if (mShareButton.getVisibility() != View.GONE) {
                        mShareButton.setVisibility(View.INVISIBLE);
                    }
                    mRemoveButton.setVisibility(View.INVISIBLE);
                    mContentContainer.setVisibility(View.INVISIBLE);
                } else {
                    LogUtil.d("orientation", "" + orientation);
                    mBackButton.setVisibility(View.VISIBLE);
                    if (mShareButton.getVisibility() != View.GONE) {
                        mShareButton.setVisibility(View.VISIBLE);
                    }
                    mRemoveButton.setVisibility(View.VISIBLE);
                    mContentContainer.setVisibility(View.VISIBLE);
                }
            }
        });


        // One Animation object drives all four views, so they fade together and its listener runs
        // on each one's animation end.
        mContentContainer.startAnimation(ani);
        mBackButton.startAnimation(ani);
        mShareButton.startAnimation(ani);
        mRemoveButton.startAnimation(ani);
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Fills the title, page counter and description for the selected page. The counter is split at
     * the slash so the current number is drawn 18 times larger and the "/total" part 10 times
     * larger; for the third of five images the text is "3/5", with the larger span on "3" and the
     * smaller on "/5".
     */
    public void onPageSelected(int selected) {
        ImageAdapter imageAdapter = (ImageAdapter) mViewPager.getAdapter();
        ImageItem image = imageAdapter.arrayList.get(imageAdapter.getPosition(selected));
        mTitleTextView.setText(image.name);
        String tempText = (imageAdapter.getPosition(selected) + 1) + "" + "/" + imageAdapter.arrayList.size();
        String[] strArray = tempText.split("/");

        SpannableString spannableString = new SpannableString(tempText);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan((float)18);
        spannableString.setSpan(sizeSpan, 0, strArray[0].length(), 0);
        sizeSpan = new RelativeSizeSpan((float)10);
        spannableString.setSpan(sizeSpan, strArray[0].length(), tempText.length(), 0);
       
        mPageNumTextView.getBackground().setAlpha(100);
        mPageNumTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
        mPageNumTextView.setTextColor(0xffffffff);

        // A null description is replaced on the item itself, so later visits to this page see an
        // empty string.
        if (image.description == null) {
            image.description = "";
        }
        mDescriptionTextView.setText(image.description);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first back event is handled, so a held back key does not finish again; it
        // returns the list just as the back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            categoryIntent.putParcelableArrayListExtra("gallery_images", mImages);
            setResult(RESULT_OK, categoryIntent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * Builds one zoomable PhotoView page per image and loads the large image into it through the
     * shared ImageLoader.
     */
    private static class ImageAdapter extends PagerAdapter {
        public ArrayList<ImageItem> arrayList;
        private StorageGalleryDetailActivity activity;

        private LayoutInflater inflater;
        /**
         * While false, getCount is the list size and getPosition returns its argument; if true,
         * positions wrap, e.g. with 4 images position 9 maps to 9 % 4 = 1.
         */
        private boolean isInfiniteLoop = false;

        /**
         * Empty or failed URLs show the loading drawable, the disc cache is enabled, and RGB_565
         * uses two bytes per pixel instead of four, halving bitmap memory for large photos.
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

        ImageAdapter(StorageGalleryDetailActivity activity,ArrayList<ImageItem> arrayList) {
            inflater = LayoutInflater.from(activity);
            this.activity = activity;
            this.arrayList = arrayList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return isInfiniteLoop ? Integer.MAX_VALUE : arrayList.size();
        }

        public void setData(ArrayList<ImageItem> arrayList) {
            this.arrayList = arrayList;
            this.notifyDataSetChanged();
        }

        private int getPosition(int position) {
            return isInfiniteLoop ? position % arrayList.size() : position;
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which
         * onPositiveBtnClick needs so no page still shows a deleted image.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            Gallery.logCode("C_PhotoBrowser_single");
            View imageLayout = inflater.inflate(R.layout.common_item_pager_image, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);

            // Sets a minimum scale of 1, so a pinch cannot shrink the photo below its fitted size.
            imageView.setMinimumScale(1);

            // A tap on the photo toggles full-screen mode in the activity.
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    activity.onPhotoClick();
                }
            });

            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            ImageItem image = arrayList.get(getPosition(position));

            // The spinner shows from load start until the image completes or fails, so a failed
            // load shows the placeholder without a spinning bar.
            ImageLoader.getInstance().displayImage(DestFileUtil.getImgUrl(image.largeUrl),imageView,options, new SimpleImageLoadingListener() {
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

            // The inflated layout is the object ViewPager tracks for this position;
            // isViewFromObject matches it by equality and destroyItem removes it.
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

        /**
         * Returns no saved state, so ViewPager restores no adapter state for these pages.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /*
    * Method:   getScreenOrientation
    * Desc:     According to the screen rotation angle and the length and width of the screen size,
    *           the current screen direction can be obtained
    *
    * Params:  null
    *
    * Return:  0 ： Landscape, the display width is greater than the height
    *          1 ： portrait, display height is greater than width
    *
    *          8 ： Landscape, it is just opposite to the 0 landscape
    *          9 ： portrait, just opposite to the 1 portrait
    * */
    private int getScreenOrientation() {
        // Rotation alone cannot tell portrait from landscape, because 0 means the device's natural
        // orientation. Comparing it with the current width and height shows which kind that
        // natural orientation is. For example, a phone at ROTATION_90 with width greater than
        // height takes the first branch and gives LANDSCAPE, while a tablet at ROTATION_90 with
        // height greater than width takes the second branch and gives PORTRAIT.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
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
                    LogUtil.e("TAG", "Unknown screen orientation. Defaulting to " + "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
            // if the device's natural orientation is landscape or if the device
            // is square:
        } else {
            switch (rotation) {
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
                    LogUtil.e("TAG", "Unknown screen orientation. Defaulting to " + "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    @Override
    public void onPositiveBtnClick(String s) {
        ImageAdapter imageAdapter = (ImageAdapter) mViewPager.getAdapter();

        if (imageAdapter.getCount() > 0) {
            // Guards the get below against a current index past the end of the list.
            if (imageAdapter.getCount() > mViewPager.getCurrentItem()) {
                ImageItem deleteItem = imageAdapter.arrayList.get(mViewPager.getCurrentItem());
                    mImages.remove(deleteItem);
                    // With POSITION_NONE every page is rebuilt, so the pager now shows the image
                    // that moved into the removed one's place.
                    imageAdapter.notifyDataSetChanged();
                    if (mImages.size() == 0) {
                        categoryIntent.putParcelableArrayListExtra("gallery_images", mImages);
                        setResult(RESULT_OK, categoryIntent);
                        finish();
                    }else {
                        CommonUtil.showToast("删除成功");
                        // show the item now at the current page, not the removed one
                        ImageItem image = imageAdapter.arrayList.get(imageAdapter.getPosition(mViewPager.getCurrentItem()));
                        mTitleTextView.setText(image.name);
                        String tempText = (imageAdapter.getPosition(mViewPager.getCurrentItem()) + 1) + "" + "/" + imageAdapter.arrayList.size();
                        String[] strArray = tempText.split("/");

                        SpannableString spannableString = new SpannableString(tempText);
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan((float)18);
                        spannableString.setSpan(sizeSpan, 0, strArray[0].length(), 0);
                        sizeSpan = new RelativeSizeSpan((float)10);
                        spannableString.setSpan(sizeSpan, strArray[0].length(), tempText.length(), 0);
                        mPageNumTextView.getBackground().setAlpha(100);
                        mPageNumTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
                        mPageNumTextView.setTextColor(0xffffffff);

                        if (image.description == null) {
                            image.description = "";
                        }
                        mDescriptionTextView.setText(image.description);
                    }
                }
            }

    }

    @Override
    public void onNegtiveBtnClick(String s) {
    }
}
