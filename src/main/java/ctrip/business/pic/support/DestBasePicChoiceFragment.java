/*
 * Base fragment for a photo grid picker. initView inflates the album layout and asks subclasses
 * for the picker fragment, the current selection and the image list. It then gathers the title
 * widgets into a TitleView holder, and only when there are images does it set the grid adapter and
 * call initTitleView. Each grid cell loads a small thumbnail and shows whether its ImageInfo is in
 * checkedImages. Taps on the image go to openItemClickListener, while taps on the select button or
 * panel go to setItemClickListener; subclasses then update the selection and call reFreshData to
 * redraw the cells.
 */
package ctrip.business.pic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.jikecar.R;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.util.DestFileUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public abstract class DestBasePicChoiceFragment extends GSBaseFragment {
    /**
     * Grid data source, replaced in initView by getImageContent(); the adapter indexes it by grid
     * position.
     */
    protected ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
    /**
     * Current selection, checked by contains(), so cell state depends on ImageInfo equality.
     */
    protected ArrayList<ImageInfo> checkedImages = new ArrayList<ImageInfo>();
    /**
     * Holds the select panel of the cell bound most recently, overwritten on each getView.
     */
    private RelativeLayout album_pic_select_panel;
    private ImageGridAdapter imageGridAdapter;
    protected GridView mImageGv;
    private TitleView mTitleInfoView;
    /**
     * Set from getPickerFragment() in initView; it may be null, which subclasses check before
     * notifying it.
     */
    protected BaseAlbumFragment baseAlbumFragment;

    @Override
    public View initView(View mRootView, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater().inflate(R.layout.common_gs_itinerary_album_pic, null);
        baseAlbumFragment = getPickerFragment();
        // The field is then pointed at the subclass's list itself rather than a copy, so selection
        // changes made here are seen through that list.
        checkedImages.clear();
        if (getSelectImgs() != null)
            this.checkedImages = getSelectImgs();

        images = getImageContent();
        mImageGv = (GridView) view.findViewById(R.id.album_pic_gv);
        mTitleInfoView = new TitleView();
        mTitleInfoView.mNavTv = (CtripTitleView) view.findViewById(R.id.itinerary_pic_title);
        mTitleInfoView.mCountTv = (TextView) view.findViewById(R.id.album_count_text);
        mTitleInfoView.mTitleTv = (TextView) view.findViewById(R.id.tv_center_title);
        mTitleInfoView.mMaxCountHint = (TextView) view.findViewById(R.id.itinerary_pic_tip);
        mTitleInfoView.mChoiceDone = (TextView) view.findViewById(R.id.album_done_btn);
        mTitleInfoView.mPicBottom = (RelativeLayout) view.findViewById(R.id.album_pic_bottom);
        // With a null or empty list, no adapter is set and initTitleView is never called, so the
        // title holder stays unbound.
        if (images != null && images.size() != 0) {
            imageGridAdapter = new ImageGridAdapter(getActivity());
            mImageGv.setAdapter(imageGridAdapter);
            mTitleInfoView.mTitleTv.setText(getDisplayName());
            initTitleView(mTitleInfoView);

        }
        return view;
    }

    /**
     * 刷新图片列表
     */
    public void reFreshData() {
        // Rebinding every cell also recomputes the select-button icons, which depend on how full
        // the selection is.
        imageGridAdapter.notifyDataSetChanged();
    }

    /**
     * 初始头部控件
     */
    public abstract void initTitleView(TitleView mTitleInfoView);

    /**
     * 页面标题
     */
    public abstract String getDisplayName();

    /**
     * 最大照片数
     */
    public abstract int getMaxPicNum();

    /**
     * 图片内容
     */
    public abstract ArrayList<ImageInfo> getImageContent();

    /**
     * 选中照片
     */
    public abstract ArrayList<ImageInfo> getSelectImgs();

    /**
     * 打开监听
     */
    public abstract void openItemClickListener(ViewGroup parent, View view, int position);

    /**
     * 选择监听
     */
    public abstract void setItemClickListener(ViewGroup parent, View view, int position);

    /**
     * 选择
     */
    public abstract BaseAlbumFragment getPickerFragment();

    /**
     * Plain holder of the header and footer widgets that initView passes to initTitleView.
     */
    public class TitleView {
        public CtripTitleView mNavTv;
        public TextView mCountTv, mTitleTv, mMaxCountHint, mChoiceDone;
        public RelativeLayout mPicBottom;
    }

    /*
     * 适配器
     */
    private class ImageGridAdapter extends BaseAdapter {
        /**
         * Scratch references to the views of the cell being bound; each getView overwrites them.
         */
        private ImageView mImgView = null;
        private ImageView mSeclectBtn = null;
        private Context mContext;

        public ImageGridAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so every call below re-binds listeners, image and checked state
            // for the new position.
            if (convertView == null) {
                // 如果convertView的值的为空的话 我们才返回一个新的对象
                convertView = new CheckedGridItemView(mContext);
            }
            try {
                CheckedGridItemView view = (CheckedGridItemView) convertView;
                mImgView = (ImageView) view.findViewById(R.id.img_view);
                mSeclectBtn = (ImageView) view.findViewById(R.id.album_pic_select_btn);
                album_pic_select_panel = (RelativeLayout) view.findViewById(R.id.album_pic_select_panel);
                // Each of the three views gets its own listener carrying this position and cell;
                // onClick tells them apart by view id.
                mImgView.setOnClickListener(new OnGridItemSelectListener(position, convertView, parent));
                mSeclectBtn.setOnClickListener(new OnGridItemSelectListener(position, convertView, parent));
                album_pic_select_panel.setOnClickListener(new OnGridItemSelectListener(position, convertView, parent));
                int picId = images.get(position).id;
                ImageInfo imgInfo = images.get(position);
                // A negative id throws into the catch below, which prints it; the cell is returned
                // with its listeners set but without an image request or checked state.
                if (picId < 0)
                    throw new RuntimeException("the pic id is not num");
                ImageView iv = view.getImageView();
                iv.setScaleType(ScaleType.FIT_XY);
                // Prefers the thumbnail path and falls back to the full path when the thumbnail is
                // empty or null.
                String path = imgInfo.thumbPath;
                if (StringUtil.emptyOrNull(path)) {
                    path = imgInfo.allPath;
                }
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.showImageOnLoading(R.drawable.common_pic_loading_s);
                builder.showImageForEmptyUri(R.drawable.common_pic_loading_s);
                builder.showImageOnFail(R.drawable.common_pic_loading_s);
                // Thumbnails are cached only in memory, decoded as RGB_565 with no fade, and
                // resized to a third of the screen width, e.g. 360 by 360 on a 1080-pixel-wide
                // screen.
                builder.cacheInMemory(true).cacheOnDisk(false);
                builder.setBitmapConfig(Bitmap.Config.RGB_565).setFadeDuration(0)
                        .setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth() / 3, DeviceUtil.getScreenWidth() / 3));

                CtripImageLoadingListener imageLoadingListener = (CtripImageLoadingListener) AsyncImageLoaderHelper.getCtripImageLoadingListener();
                // The placeholders are stretched with FIT_XY above, while the scale type handed to
                // the listener for completion is CENTER_CROP.
                imageLoadingListener.setLoadingCompleteScaleType(ScaleType.CENTER_CROP);
                ImageLoaderHelper.displayImage(DestFileUtil.getImgUrl(path), iv, builder.build(),
                        imageLoadingListener);

                if (checkedImages.contains(images.get(position))) {
                    view.setChecked(true);
                } else {
                    view.setChecked(false);
                }
                // Below the limit the unselected icon is shown; at or above it, e.g. 9 selected
                // with a maximum of 9, every cell shows the unchecked icon instead.
                if (checkedImages.size() < getMaxPicNum()) {
                    mSeclectBtn.setImageResource(R.drawable.common_img_pic_unselected);
                } else {
                    mSeclectBtn.setImageResource(R.drawable.common_img_pic_unchecked);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class OnGridItemSelectListener implements View.OnClickListener {
            private int mPosition;
            private View mView;
            private ViewGroup mParent;

            public OnGridItemSelectListener(int position, View convertView, ViewGroup parent) {
                mPosition = position;
                mView = convertView;
                mParent = parent;
            }

            @Override
            public void onClick(View v) {
                // Tapping the image opens the preview, while the select button and the panel both
                // toggle selection.
                if (v.getId() == R.id.img_view) {
                    openItemClickListener(mParent, mView, mPosition);
                } else if (v.getId() == R.id.album_pic_select_btn) {
                    setItemClickListener(mParent, mView, mPosition);
                } else if (v.getId() == R.id.album_pic_select_panel) {
                    setItemClickListener(mParent, mView, mPosition);
                }
            }
        }
    }

}
