/*
 * Shows a set of images in a full-screen pager and lets the user mark the image on screen as
 * selected, up to a maximum count. A subclass supplies the image list, the starting index, the
 * shared selection list, the grid fragment that changes that selection, the maximum and a view.
 * initView reads these once, then initData wires the counter, the buttons and the pager. The
 * adapter builds a fresh ImageView for each page through getNowImageView, and onPageSelected keeps
 * mPosition, the title and the check mark in step with the page. Taps on an image toggle the
 * header and bottom bar, and the done action is forwarded only while the selection is non-empty.
 */
package ctrip.business.pic.support;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.jikecar.R;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.util.DestFileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public abstract class CheckedImgViewFragment extends Fragment implements ViewPager.OnPageChangeListener{

    /**
     * Returns a fixed tag that does not depend on the subclass.
     */
    public static String getTagName() {
        return "CheckedImgViewFragment";
    }

    private TextView single_pic_tv_center_title = null;
    private ImageView single_select = null;
    private ImageView album_single_pic_select_btn = null;
    private TextView album_single_done_btn = null;
    private TextView album_single_count_text = null;
    private ViewPager album_single_img;
    /**
     * Shared selection list from the subclass; every count and check-mark decision below re-reads
     * it rather than keeping its own count.
     */
    private ArrayList<ImageInfo> mSelectImages;
    private ArrayList<ImageInfo> mImageInfos;
    private ImageInfo mNowImageInfo;
    private RelativeLayout album_single_pic_bottom;
    private RelativeLayout album_single_pic_select_panel;
    private FrameLayout album_single_pic_header;
    /**
     * Index of the page on screen; onPageSelected updates it, and the select listener passes it to
     * the grid fragment.
     */
    private int mPosition;
    /**
     * Mirrors whether mNowImageInfo is in mSelectImages; the select listener acts only when this
     * flag and the list agree.
     */
    private boolean isSelected = false;
    private DestMultiPicChoiceFragment mMultiPicChoiceFragment;
    /**
     * Slots for the previous, current and next page views around mPosition; slot 0 stays null on
     * the first image and slot 2 on the last.
     */
    private ImageView[] mNowImageViews = new ImageView[3];

    private int initFlag = 0;

    // 要删除的View
    private ImageView deleteImageView;
    // 左边View
    private ImageView leftImageView;
    // 右边View
    private ImageView rightImageView;
    // 当前View
    private ImageView nowImageView;

    private View mSelectView;

    /**
     * Gates the done action; it is false whenever the selection is empty.
     */
    private boolean isClickAble = true;

    /**
     * Set to false by the first onPageSelected; until then setDeleteImageView records nothing.
     */
    private boolean isFirstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.common_gs_itinerary_album_single_pic,null);
        initView(view);
        return view;
    }

    public void initView(View view){
        single_pic_tv_center_title = (TextView) view.findViewById(R.id.single_pic_tv_center_title);
        single_select = (ImageView) view.findViewById(R.id.single_select);
        album_single_pic_select_btn = (ImageView) view.findViewById(R.id.album_single_pic_select_btn);
        album_single_done_btn = (TextView) view.findViewById(R.id.album_single_done_btn);
        album_single_count_text = (TextView) view.findViewById(R.id.album_single_count_text);
        album_single_img = (ViewPager) view.findViewById(R.id.album_single_img);
        album_single_pic_bottom = (RelativeLayout) view.findViewById(R.id.album_single_pic_bottom);
        album_single_pic_select_panel =(RelativeLayout) view.findViewById(R.id.album_single_pic_select_panel);
        album_single_pic_header = (FrameLayout) view.findViewById(R.id.album_single_pic_header);
        // The subclass accessors are read once here and must all be set before initData, which
        // uses every one of them.
        mImageInfos = getImages();
        mPosition = getImagePosition();
        mSelectImages = getSelectImages();
        mMultiPicChoiceFragment = getMultiPicFragment();
        mSelectView = getView();
        initData();
    }

    public void initData(){
        // mPosition must be a valid index into mImageInfos, or get throws
        // IndexOutOfBoundsException.
        mNowImageInfo = mImageInfos.get(mPosition);
        if (mSelectImages.contains(mNowImageInfo)) {
            single_select.setVisibility(View.VISIBLE);
            isSelected = true;
        }
        // The title reads, for example, "预览3/5" for position 2 of five images.
        single_pic_tv_center_title.setText(getTitleText(mPosition));
        if (mSelectImages != null) {
            // With no selection the counter is hidden and the done button is grey; with three
            // selected the counter reads "3" and the button turns blue.
            if (mSelectImages.size() == 0) {
                album_single_count_text.setText("");
                album_single_count_text.setVisibility(View.GONE);
                album_single_done_btn.setTextColor(Color.parseColor("#888888"));
            } else {
                album_single_count_text.setVisibility(View.VISIBLE);
                album_single_count_text.setText("" + mSelectImages.size());
                album_single_done_btn.setTextColor(Color.parseColor("#099fde"));
            }
            if (mSelectImages.size() == 0) {
                isClickAble = false;
            }
        }
        View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size before the change is kept so the icon logic below can tell that the
                // selection just dropped from the maximum.
                int preImageNum = mSelectImages.size();
                if (isSelected && mSelectImages.contains(mNowImageInfo)) {
                    isSelected = false;
                    single_select.setVisibility(View.GONE);
                    // The same grid-fragment call is made to unselect and to select; the counter
                    // below is then re-read from mSelectImages instead of being updated here.
                    mMultiPicChoiceFragment.setItemClickListener(null,mSelectView,mPosition);
                } else if (!isSelected && !mSelectImages.contains(mNowImageInfo)) {
                    // The format check runs before the limit check, so an unsupported image gets
                    // the format message even when the selection is full.
                    if (!ImagePicker.isSupportImg(mNowImageInfo.allPath)) {
                        Toast toast = Toast.makeText(getActivity(), "暂不支持该图片格式，请选择其它图片", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    // For example, with a maximum of 9 and 9 already selected, a toast is shown
                    // and nothing changes.
                    if (mSelectImages.size() >= getMaxPicNum()) {
                        Toast.makeText(getActivity(), getMaxTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    isSelected = true;
                    single_select.setVisibility(View.VISIBLE);
                    mMultiPicChoiceFragment.setItemClickListener(null,mSelectView,mPosition);
                }

                if (mSelectImages.size() == 0) {
                    album_single_count_text.setText("");
                    album_single_count_text.setVisibility(View.GONE);
                    album_single_done_btn.setTextColor(Color.parseColor("#888888"));
                } else {
                    album_single_done_btn.setTextColor(Color.parseColor("#099fde"));
                    album_single_count_text.setVisibility(View.VISIBLE);
                    album_single_count_text.setText("" + mSelectImages.size());
                }

                if (mSelectImages.size() == 0) {
                    isClickAble = false;
                } else {
                    isClickAble = true;
                }

                // At the maximum the button shows the unchecked drawable; going from 9 to 8 with a
                // maximum of 9 restores the unselected one; any other count leaves the icon
                // unchanged.
                if (mSelectImages.size() == getMaxPicNum()) {
                    album_single_pic_select_btn.setImageResource(R.drawable.common_img_pic_unchecked);
                }else if (mSelectImages.size() == getMaxPicNum() - 1 && preImageNum == getMaxPicNum()) {
                    album_single_pic_select_btn.setImageResource(R.drawable.common_img_pic_unselected);
                }
            }
        };
        album_single_pic_select_btn.setOnClickListener(selectListener);
        album_single_pic_select_panel.setOnClickListener(selectListener);

        // One listener serves the bottom bar, the done button and the counter, so a tap on any of
        // them triggers the done action.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMultiPicChoiceFragment != null && isClickAble) {
                    mMultiPicChoiceFragment.haveDoneAction(album_single_done_btn);
                }
            }
        };
        album_single_pic_bottom.setOnClickListener(clickListener);
        album_single_done_btn.setOnClickListener(clickListener);
        album_single_count_text.setOnClickListener(clickListener);
        // Neighbour views are built only when the neighbour index exists, so the ends of the list
        // leave slot 0 or slot 2 null.
        if (mPosition != 0) {
            mNowImageViews[0] = getNowImageView(mPosition - 1);
        }
        mNowImageViews[1] = getNowImageView(mPosition);
        if (mImageInfos.size() > mPosition + 1) {
            mNowImageViews[2] = getNowImageView(mPosition + 1);
        }
        // The adapter is set before setCurrentItem so that the pager can open on mPosition.
        album_single_img.setAdapter(new AlbumImgAdapter());
        album_single_img.addOnPageChangeListener(this);
        album_single_img.setCurrentItem(mPosition);
        album_single_img.setClickable(true);
    }

    public String getTitleText(int position){
        return "预览" +(position+1)+"/"+mImageInfos.size();
    }

    /**
     * With a maximum of 9 this reads "最多可上传9张照片".
     */
    public String getMaxTip() {
        return "最多可上传" + getMaxPicNum() + "张照片";
    }

    /**
     * Subclass hooks; initView reads every one of them once during onCreateView.
     */
    public abstract ArrayList<ImageInfo> getImages();
    public abstract int getImagePosition();
    public abstract ArrayList<ImageInfo> getSelectImages();
    public abstract DestMultiPicChoiceFragment getMultiPicFragment();
    public abstract int getMaxPicNum();
    /**
     * Overridden as abstract so the subclass supplies the view passed to the grid fragment's
     * setItemClickListener.
     */
    @Override
    public abstract View getView();


    /**
     * Builds a new view for one image, falling back to thumbPath when allPath is empty or null; it
     * caches in memory only and decodes as RGB_565 (2 bytes per pixel instead of 4), with
     * placeholders while loading and on failure.
     */
    public ImageView getNowImageView(int position) {
        ImageInfo imageInfo = mImageInfos.get(position);
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = imageInfo.allPath;
        if (StringUtil.emptyOrNull(path)) {
            path = imageInfo.thumbPath;
        }
        SmallImgLoadingListener imageLoadingListener = new SmallImgLoadingListener();
        ImageLoaderHelper.displayImage(DestFileUtil.getImgUrl(path), imageView, new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.common_icon_dialog_loading_center)
            .showImageForEmptyUri(R.drawable.common_pic_loading_s)
            .showImageOnFail(R.drawable.common_pic_loading_s)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .build()
            ,imageLoadingListener);
        return imageView;
    }

    /**
     * Loads the full-size image for position into a neighbour slot chosen by the direction of
     * travel. From mPosition 4 to position 5, slot 1 gets a fresh view and the load targets slot
     * 2, or slot 1 if slot 2 is null. Equal positions load into slot 1. It sets no placeholders
     * and has no thumbnail fallback.
     */
    public void getBestImageView(int position){
        ImageView im = getNowImageView(position);
        ImageView imageView = null;
        if (mPosition < position) {
            mNowImageViews[1] = im;
            imageView = mNowImageViews[2];
            if (mNowImageViews[2] == null) {
                imageView = mNowImageViews[1];
            }
        } else if (mPosition > position) {
            mNowImageViews[1] = im;
            imageView = mNowImageViews[0];
            if (mNowImageViews[0] == null) {
                imageView = mNowImageViews[1];
            }
        } else {
            imageView = mNowImageViews[1];
        }
        ImageInfo imageInfo = mImageInfos.get(position);
        String path = imageInfo.allPath;
        ImageLoaderHelper.displayImage(DestFileUtil.getImgUrl(path), imageView, new DisplayImageOptions.Builder()
            .showImageOnLoading(null)
            .showImageForEmptyUri(null)
            .showImageOnFail(null)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .build()
            , new LargeImgLoadingListener());
    }

    /**
     * Each page gets a new view from getNowImageView, and isViewFromObject compares by identity
     * because instantiateItem returns that view as its key.
     */
    public class AlbumImgAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return mImageInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView((View) object);
            LogUtil.d("viewPagerTest", "delete "+deleteImageView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView im = getNowImageView(position);
            // A tap on the image toggles the header and bottom bar through showTitleListener.
            im.setOnClickListener(showTitleListener);
            ((ViewPager)container).addView(im);
            return im;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets the title, mNowImageInfo, isSelected and the check mark for the new page, so a later
     * select tap acts on this image.
     */
    @Override
    public void onPageSelected(int position) {
        isFirstLoad = false;
        mPosition = position;
        single_pic_tv_center_title.setText(getTitleText(mPosition));
        mNowImageInfo = mImageInfos.get(mPosition);
        if (mSelectImages.contains(mNowImageInfo)) {
            isSelected = true;
            single_select.setVisibility(View.VISIBLE);
        } else {
            isSelected = false;
            single_select.setVisibility(View.GONE);
        }
    }

    private boolean isHeadShow = true;

    /**
     * Moving forward records slot 0 and moving back records slot 2; nothing is recorded for the
     * same position or before the first page change.
     */
    public void setDeleteImageView(int position) {
        if (mPosition < position && !isFirstLoad) {
            deleteImageView = mNowImageViews[0];
        } else if (mPosition > position && !isFirstLoad) {
            deleteImageView = mNowImageViews[2];
        }
    }

    /**
     * isHeadShow starts true, so the first tap hides the header and the bottom bar and the next
     * tap shows them again.
     */
    private View.OnClickListener showTitleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isHeadShow) {
                isHeadShow = false;
                album_single_pic_bottom.setVisibility(View.GONE);
                album_single_pic_header.setVisibility(View.GONE);
            } else {
                isHeadShow = true;
                album_single_pic_bottom.setVisibility(View.VISIBLE);
                album_single_pic_header.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     *  大图加载监听器
     *
     */
    public class LargeImgLoadingListener implements DrawableLoadListener {
        /** 加载成功时图片的显示方式 */
        private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

        /**
         * Sentinel meaning no default resource is set; hasLoadingImg compares against it.
         */
        public int RES_EMPTY_IMAGE = -1;
        /** 默认显示的图片资源 */
        private int mDefStateRes = RES_EMPTY_IMAGE;

        /** 设置默认显示的图片资源，不显示就设置为RES_EMPTY_IMAGE */
        public void setImageStateRes(int defRes) {
            this.mDefStateRes = defRes;
        }

        @Override
        public void onLoadingStarted(String imageUri, ImageView view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, ImageView view, Throwable tr) {
        }

        @Override
        public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage) {
            // Only the completion callback acts; an empty URI or a null drawable clears the URI's
            // cache entries and shows the default resource, or the shared loading drawable when
            // none is set.
            if (view != null) {
                ImageView imageView = view;
                if (!StringUtil.emptyOrNull(imageUri) && loadedImage != null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setScaleType(mScaleType);
                } else {
                    cleanMemByUrl(imageUri);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
                }
            }
        }

        private boolean hasLoadingImg() {
            return mDefStateRes != RES_EMPTY_IMAGE;
        }

        private void cleanMemByUrl(String imageUri) {
            CtripImageLoader.getInstance().clearDiskCacheByUrl(imageUri);
            CtripImageLoader.getInstance().clearMemorycacheByUrl(imageUri);
        }
    }

    /**
     *  缩略图加载监听器
     *
     */
    public class SmallImgLoadingListener implements DrawableLoadListener {
        /** 加载成功时图片的显示方式 */
        private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

        public int RES_EMPTY_IMAGE = -1;
        /** 默认显示的图片资源 */
        private int mDefStateRes = RES_EMPTY_IMAGE;

        /** 设置默认显示的图片资源，不显示就设置为RES_EMPTY_IMAGE */
        public void setImageStateRes(int defRes) {
            this.mDefStateRes = defRes;
        }

        @Override
        public void onLoadingStarted(String imageUri, ImageView view) {

            // While loading, the view shows the loading drawable centred without upscaling.
            if (view != null) {
                ImageView imageView = view;
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.common_pic_loading_s);
            }

        }

        @Override
        public void onLoadingFailed(String imageUri, ImageView view, Throwable tr) {
            if (view != null) {
                // On failure, the memory and disk cache entries for the URI are cleared before the
                // fallback resource is shown.
                cleanMemByUrl(imageUri);
                ImageView imageView = view;
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri,ImageView view, Drawable loadedImage) {
            if (view != null) {
                ImageView imageView = view;
                // Unlike the failure path, an empty URI or a null drawable here shows the fallback
                // without clearing the cache.
                if (!StringUtil.emptyOrNull(imageUri) && loadedImage != null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setScaleType(mScaleType);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
                }
            }
        }

        /**
         * 加载成功时图片的显示方式
         */
        public void setLoadingCompleteScaleType(ImageView.ScaleType _scaleType) {
            mScaleType = _scaleType;
        }

        private boolean hasLoadingImg() {
            return mDefStateRes != RES_EMPTY_IMAGE;
        }

        private void cleanMemByUrl(String imageUri) {
            CtripImageLoader.getInstance().clearMemorycacheByUrl(imageUri);
            CtripImageLoader.getInstance().clearDiskCacheByUrl(imageUri);
        }
    }
}
