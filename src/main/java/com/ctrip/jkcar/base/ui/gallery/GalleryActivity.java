/*
 * Shows the images passed in the launching Intent as a two-column thumbnail grid, with a category
 * strip that filters the grid and a count label above it. onCreate reads the images and a height
 * ratio, builds the category labels and a category-to-images map through Gallery.parseModle, and
 * wires the grid and the strip. Tapping a thumbnail opens Gallery.showLargeImages with the full
 * list, the tapped position, the strip's scroll offset and the category index. When that screen
 * returns RESULT_OK, onActivityResult restores the grid, count and strip to the category it
 * reports, or to the remembered one when it reports nothing. onDestroy clears Gallery's static
 * sharing fields.
 */
package com.ctrip.jkcar.base.ui.gallery;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.crn.util.DeviceInfoUtil;

import ctrip.base.ui.gallery.CategoryContainer;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryActivity extends Activity implements View.OnClickListener {
    private TextView total;
    private ArrayList<ImageItem> mImages;
    /**
     * Multiplier from cell width to cell height; 0.0 when the extra is absent, which leaves cell
     * height to the layout.
     */
    private double mWHProportion;
    private CategoryContainer mCategoryContainer;
    /**
     * Strip labels; index 0 is always "全部", followed by whatever Gallery.parseModle adds.
     */
    private ArrayList<String> categories;
    /**
     * Category label to its images, filled once by Gallery.parseModle.
     */
    private HashMap<String, ArrayList<ImageItem>> mHashMap;

    private GridView mGridView;
    private ImageAdapter mImageAdapter;
    private Animator mCurrentAnimator;

    /**
     * Static, so the value is shared by every instance; it is read back in onActivityResult when
     * the result carries no extras.
     */
    private static String categoryName;
    /**
     * Selected strip entry; 0 is the unfiltered "全部" entry that shows mImages.
     */
    private int mCategoryIndex;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static fields keep their values after the activity ends, so they are reset here.
        Gallery.hybridShareDataList = null;
        Gallery.nativeShareDataSourceListener = null;
        Gallery.galleryBusinessCode = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gallery.logCode("C_PhotoBrowser_multi");
        Intent intent = getIntent();
        // Nothing to show without an Intent; the rest of onCreate depends on mImages being set.
        if (intent == null) {
            finish();
        } else {
            mImages = intent.getParcelableArrayListExtra("gallery_images");
            // The 0.0 default turns off the height sizing in ImageAdapter.getView.
            mWHProportion = intent.getDoubleExtra("GALLERY_WH_PROPORTION", 0.0);
            // A missing or empty list ends the screen before the layout is inflated, so no view
            // fields are set in that case.
            if (mImages == null || mImages.size() == 0) {
                finish();
            } else {
                setContentView(R.layout.common_activity_gallery);

                total = findViewById(R.id.total);
                mGridView = findViewById(R.id.grid);
                mImageAdapter = new ImageAdapter(this, mImages, mWHProportion);
                mGridView.setAdapter(mImageAdapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // mCategoryContainer is assigned further down in onCreate, before any
                        // click can arrive.
                        Gallery.showLargeImages(GalleryActivity.this, mImages, position, mCategoryContainer.getScrollX(), mCategoryIndex);
                        // With the first entry active, the remembered name is reset so a result
                        // without extras restores the full list.
                        if (mCategoryIndex == 0) {
                            categoryName = "全部";
                        }
                        Gallery.isShowGallaryFromLargeImage = false;
                    }
                });
                mCategoryContainer = findViewById(R.id.categoryContainer);
                categories = new ArrayList<String>();
                categories.add("全部");
                HashMap<String, ArrayList<ImageItem>> hashMap = new HashMap<String, ArrayList<ImageItem>>();
                Gallery.parseModle(mImages, categories, hashMap);
                mHashMap = hashMap;
                // Selects entry 0 at start, matching the full list the adapter was built with.
                mCategoryContainer.setCategorys(categories, 0);
                mCategoryContainer.setOnCategoryChangeListener(new CategoryContainer.OnCategoryChangeListener() {
                    @Override
                    public void onCategoryChange(String category, int index) {
                        categoryName = category;
                        mCategoryIndex = index;
                        // Index 0 uses mImages directly instead of a map lookup.
                        if (index == 0) {
                            total.setText("共" + mImages.size() + "张图片");
                            mImageAdapter.setData(mImages);
                        } else {
                            ArrayList<ImageItem> imageList = mHashMap.get(category);
                            // A label missing from the map counts as 0 images.
                            total.setText("共" + (imageList == null ? 0 : imageList.size()) + "张图片");
                            mImageAdapter.setData(imageList);
                        }
                    }
                });
                // Read after the adapter is attached, so it equals mImages.size() here.
                total.setText("共" + mGridView.getCount() + "张图片");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Defaults kept when the result's index is 0: strip scroll "0" and category "全部".
        String scrollX="0";
        String category="全部";
        // Only RESULT_OK changes the screen; any other result code leaves it as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();
                // No extras: rebuild from the remembered categoryName and mCategoryIndex; a null,
                // empty or "全部" name shows the full list.
                if (bundle == null) {

                    if (!"".equals(categoryName) && categoryName != null && !"全部".equals(categoryName)) {
                        ArrayList<ImageItem> imageList = mHashMap.get(categoryName);
                        total.setText("共" + (imageList == null ? 0 : imageList.size()) + "张图片");
                        mImageAdapter.setData(imageList);
                    } else {
                        total.setText("共" + mImages.size() + "张图片");
                        mImageAdapter.setData(mImages);
                    }
                    mCategoryContainer.setCategorys(categories, mCategoryIndex);
                } else {
                    // The extras carry index, categoryName and scrollX as strings. For example,
                    // index "2", categoryName "A" and scrollX "180" show the images under "A",
                    // scroll the strip to 180 and select entry 2.
                    String index = bundle.getString("index");
                    if (Integer.parseInt(index) == 0) {
                        total.setText("共" + mImages.size() + "张图片");
                        mImageAdapter.setData(mImages);
                    } else {
                        category = bundle.getString("categoryName");
                        scrollX = bundle.getString("scrollX");
                        ArrayList<ImageItem> imageList = mHashMap.get(category);
                        total.setText("共" + (imageList == null ? 0 : imageList.size()) + "张图片");
                        mImageAdapter.setData(imageList);
                    }
                    mCategoryContainer.setScrollX(Integer.parseInt(scrollX));
                    mCategoryContainer.setCategorys(categories, Integer.parseInt(index));
                    // Stored so a later result without extras restores this same category.
                    categoryName = category;
                    mCategoryIndex = Integer.parseInt(index);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Caches a row's ImageView on the recycled view's tag so findViewById runs once per inflated
     * row.
     */
    static class ViewHolder {
        ImageView imageView;
    }

    /**
     * getItem returns null, so callers index the list they passed in by position; setData swaps
     * that list and redraws.
     */
    public static class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<ImageItem> arrayList;
        private double whProportion;
        private int screenWidth;
        /**
         * One options object per adapter: the same placeholder for loading, empty URL and failure,
         * with memory and disk caching and RGB_565 bitmaps.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_pic_loading_s)
                .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                .showImageOnFail(R.drawable.common_pic_loading_s)
                .cacheInMemory(true).cacheOnDisk(true).setBitmapConfig(Bitmap.Config.RGB_565).build();

        ImageAdapter(Context context, ArrayList<ImageItem> arrayList, double whProportion) {
            inflater = LayoutInflater.from(context);
            this.arrayList = arrayList;
            this.whProportion = whProportion;
            // Read once when the adapter is built; later width changes are not picked up.
            screenWidth = DeviceUtil.getScreenWidth();
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setData(ArrayList<ImageItem> arrayList) {
            this.arrayList = arrayList;
            // Makes the grid re-query getCount and rebind the visible rows.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // Height is set only when a row is inflated; recycled rows keep the height they were
            // given.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_item_grid_image, parent, false);
                holder = new ViewHolder();
                assert convertView != null;
                holder.imageView = convertView.findViewById(R.id.image);
                //按宽高比设置条目高度，两列平分屏幕宽度
                if (whProportion != 0) {
                    ViewGroup.LayoutParams linearParams = convertView.getLayoutParams();
                    // Two columns share the screen width minus a 5dp gap. For example, 1080px wide
                    // at 3x density: (1080 - 15) / 2 = 532 in integer division, and a ratio of
                    // 0.75 gives a height of 399.
                    int gridImageWidth = ((screenWidth - DeviceInfoUtil.getPixelFromDip(5)) / 2);
                    linearParams.height = (int) (1.0 * gridImageWidth * whProportion);
                    convertView.setLayoutParams(linearParams);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads the small URL of each item; only a failed load is logged.
            CtripImageLoader.getInstance().displayImage(arrayList.get(position).smallUrl, holder.imageView
                    , options, new DrawableLoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, ImageView view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                            Gallery.logCode("C_PhotoBrowser_loadingFailed");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, ImageView view,
                                                      Drawable loadedImage) {

                        }
                    });
            return convertView;
        }
    }
}
