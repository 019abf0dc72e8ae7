/*
 * Shows a grid of image thumbnails passed in through the launching intent and opens a GalleryView
 * on the tapped image. onCreate reads and checks the ImageItem list before inflating the layout.
 * It then binds that same list to ImageAdapter and wires the grid click handler, which records
 * each visible cell's bounds in thumbImgPositions and hands the list and tapped position to
 * GalleryView. The back key closes the open pager before leaving the screen. onDestroy clears
 * static fields on Gallery, which outlive this activity.
 */
package ctrip.base.ui.gallery;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.display.FadeInBitmapDisplayer;
import com.ctrip.android.asyncimageloader.core.listener.SimpleImageLoadingListener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryActivityTest extends CtripBaseActivity implements View.OnClickListener {

    private GalleryView mGalleryView;
    private int mCategoryIndex;
    private static String categoryName;
    private GridView mGridView;
    private ImageAdapter mImageAdapter;
    private ArrayList<ImageItem> mImages;
    private HashMap<String, ArrayList<ImageItem>> mHashMap;

    private ArrayList<String> categories;


    private Animator mCurrentAnimator;
    private HashMap<Integer, ThumbImgPosition> thumbImgPositions;
    private TextView total;

    @Override
    protected void onDestroy() {
        // Static Gallery fields persist across activities, so they are reset here to keep their
        // values from reaching the next gallery screen.
        super.onDestroy();
        Gallery.hybridShareDataList = null;
        Gallery.nativeShareDataSourceListener = null;
        Gallery.galleryBusinessCode = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gallery.logCode("C_PhotoBrowser_multi");
        Intent intent = getIntent();
        // With no intent, the screen finishes before any view field is assigned.
        if (intent == null) {
            finish();
            return;
        }
        // The list comes from the "gallery_images" extra and may be null.
        this.mImages = intent.getParcelableArrayListExtra("gallery_images");

        // The loop condition checks for null on each pass, so a null list skips the loop. Every
        // item's existing description is overwritten with a long fixed text ending in its index;
        // for example, item 3 ends in "3".
        for (int i = 0; mImages != null && i < mImages.size(); i++) {
            mImages.get(i).description = "图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述" +
                    "图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述" +
                    "图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述" +
                    "图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述" +
                    "图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述" +
                    "图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述图片内容描述" + i;
        }
        // A null or empty list finishes the screen before setContentView, so no grid is ever built
        // for zero images.
        if (mImages == null || mImages.size() == 0) {
            finish();
            return;
        }
        setContentView(R.layout.common_activity_gallery_test);
        mGalleryView = (GalleryView) findViewById(R.id.gallery_img_scale);
        total = (TextView) findViewById(R.id.total);
        mGridView = (GridView) findViewById(R.id.grid);

        // The adapter holds the same list reference as mImages, so grid positions and gallery
        // positions refer to the same items.
        mImageAdapter = new ImageAdapter(this, mImages);
        this.mGridView.setAdapter(mImageAdapter);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Child views are numbered from 0 among the visible cells only. Adding the adapter
                // position of the first visible cell turns a child index into an adapter position;
                // with 12 first visible, child 2 is stored under key 14.
                int index = mGridView.getFirstVisiblePosition();
                // A fresh map is built on every tap, so bounds from earlier scroll states are
                // dropped.
                thumbImgPositions = new HashMap<>();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    ThumbImgPosition imgPosition = new ThumbImgPosition();
                    // getX and getY are relative to the grid and are truncated to whole pixels.
                    imgPosition.leftX = (int) parent.getChildAt(i).getX();
                    imgPosition.leftY = (int) parent.getChildAt(i).getY();
                    imgPosition.height = parent.getChildAt(i).getHeight();
                    imgPosition.widght = parent.getChildAt(i).getWidth();
                    thumbImgPositions.put(i + index, imgPosition);
                }
                // The gallery receives the whole list and the tapped position and opens on that
                // image, with its share button hidden.
                GalleryView.GalleryOption option = new GalleryView.GalleryOption();
                option.arrayList = mImages;
                option.position = position;
                option.needHideShareBtn = true;
                option.listener = new GalleryView.GalleryClickListener() {
                    public void onCalleryClick() {
                        Toast.makeText(GalleryActivityTest.this, "hahaha", Toast.LENGTH_LONG).show();
                    }
                };
                mGalleryView.initData(option);
                // mCategoryIndex is only read here and is not assigned in this class, so it stays
                // 0 and categoryName is set to the first category label.
                if (mCategoryIndex == 0)
                    categoryName = "全部";
                Gallery.isShowGallaryFromLargeImage = false;
            }
        });

        // The first label is added before parsing, so it stays at index 0. Gallery.parseModle
        // receives the list and an empty map to fill, and that map is kept in mHashMap.
        categories = new ArrayList<>();
        categories.add("全部");
        HashMap<String, ArrayList<ImageItem>> hashMap = new HashMap<>();
        Gallery.parseModle(mImages, categories, hashMap);
        this.mHashMap = hashMap;
        // The grid count equals mImages.size() because the adapter reads that list.
        total.setText("共" + mGridView.getCount() + "张图片");
        mGalleryView.setOnLoadMoreListener(new GroupChangeListener() {
            @Override
            public void onScrollToNextGroup(int lastGroupId, ImageItem nowImageItem, int totalGroupCount) {
                if (nowImageItem.groupId != mImages.get((mImages.size() - 1)).groupId) {

                }
            }

            @Override
            public void onCloseGallery(int listIndex, ImageItem nowImg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button id finishes the screen; any other id is ignored.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the image pager is showing, back closes only the pager and the grid stays on
        // screen.
        if (mGalleryView.isViewPagerVisiableNew()) {
            mGalleryView.finishPageView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Caches the cell's ImageView so a recycled cell skips findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
    }

    public class ImageAdapter extends BaseAdapter {
        private ArrayList<ImageItem> arrayList;
        private LayoutInflater inflater;

        ImageAdapter(Context context, ArrayList<ImageItem> arrayList) {
            inflater = LayoutInflater.from(context);
            this.arrayList = arrayList;
        }

        public int getCount() {
            return this.arrayList.size();
        }

        /**
         * Returns null instead of the item; callers work from positions into the list.
         */
        public Object getItem(int position) {
            return null;
        }

        /**
         * Item ids are the positions themselves.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces only the adapter's reference and redraws; mImages in the activity is not
         * changed.
         */
        public void setData(ArrayList<ImageItem> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A new cell is inflated only when the grid supplies no recycled view; otherwise the
            // holder is taken from its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.common_item_grid_image, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Both maps are rebuilt on every bind. One is attached as tracking data, and the other
            // is passed to the downloader with a fixed pageCode.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("bugetest", "bugetest");
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("pageCode", "hotel_image_item_cell");
            // One placeholder covers loading, empty URI and failure. Results are cached in memory
            // and on disk, RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and images
            // fade in over 200 ms.
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_pic_loading_s)
                    .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                    .showImageOnFail(R.drawable.common_pic_loading_s)
                    .extraForDownloader(hashMap)
                    .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(200)).setUbtMapData(map).build();
            // Loads the item's small URL into this cell's ImageView. A recycled cell gets the new
            // URL here, so the view is rebound on every getView call.
            ImageLoader.getInstance()
                    .displayImage(this.arrayList.get(position).smallUrl, holder.imageView, options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // A failed thumbnail load is logged under its own code,
                                    // separate from the screen-open code.
                                    Gallery.logCode("C_PhotoBrowser_loadingFailed");
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {

                                }
                            });
            return view;
        }
    }

}
