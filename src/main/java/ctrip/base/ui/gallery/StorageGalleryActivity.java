/*
 * Shows a grid of image thumbnails passed in through the intent under "gallery_images", above a
 * category bar whose first entry "全部" shows the whole list and whose other entries show lists
 * looked up by name in mHashMap. Tapping a thumbnail opens the large-image viewer through Gallery
 * with the bar's scroll offset and selected index. When that viewer returns, onActivityResult
 * takes the returned list and restores the category, scroll position and count label. The back key
 * and the back button both return the current list as this activity's result, and categoryName and
 * mCategoryIndex carry the selected category between the listeners and the result handler.
 */
package ctrip.base.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import ctrip.business.pic.support.AsyncImageLoaderHelper;
import ctrip.business.pic.support.CtripImageLoadingListener;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.util.DestFileUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class StorageGalleryActivity extends Activity implements View.OnClickListener {
    private GridView mGridView;
    private ArrayList<ImageItem> mImages;
    private ImageAdapter mImageAdapter;
    private TextView total;
    private CategoryContainer mCategoryContainer;
    private ArrayList<String> categories;
    private HashMap<String, ArrayList<ImageItem>> mHashMap;
    /**
     * One result intent, reused by both onClick and onKeyDown when returning the list.
     */
    private Intent categoryIntent = new Intent();
    /**
     * Index of the selected category; 0 means the full mImages list.
     */
    private int mCategoryIndex;
    /**
     * Static, so it is shared by every instance of this activity and outlives each one; null or
     * empty is treated like "全部" in onActivityResult.
     */
    private static String categoryName;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets Gallery's static share and business-code fields when this screen is destroyed.
        Gallery.hybridShareDataList = null;
        Gallery.nativeShareDataSourceListener = null;
        Gallery.galleryBusinessCode = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Gallery.logCode("C_PhotoBrowser_multi");

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mImages = intent.getParcelableArrayListExtra("gallery_images");
        // A null or empty list finishes at once without setting the content view, so none of the
        // view fields are assigned.
        if (mImages != null && mImages.size() != 0) {
            setContentView(ctrip.business.R.layout.common_activity_storage_gallery);

            total = (TextView) findViewById(ctrip.business.R.id.total);
            mGridView = (GridView) findViewById(ctrip.business.R.id.grid);
            mImageAdapter = new ImageAdapter(this, mImages);
            mGridView.setAdapter(mImageAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passing 0 for both animations switches off the transition animation.
                    StorageGalleryActivity.this.overridePendingTransition(0, 0);
                    // 显示大图时要设置为ScrollView的scrollX值
                    Gallery.showStroageLargeImages(StorageGalleryActivity.this, mImages, position,
                            mCategoryContainer.getScrollX(), mCategoryIndex);
                    // Records "全部" for the first category so that onActivityResult shows the full
                    // list when no index comes back.
                    if (mCategoryIndex == 0)
                        categoryName = "全部";
                    Gallery.isShowGallaryFromLargeImage = false;
                }
            });
            mCategoryContainer = (CategoryContainer) findViewById(ctrip.business.R.id.categoryContainer);
            // 所有图片----集合载体
            categories = new ArrayList<>();
            categories.add("全部");
            mHashMap = new HashMap<>();
            // Starts with index 0, the full list, selected.
            mCategoryContainer.setCategorys(categories, 0);
            mCategoryContainer.setOnCategoryChangeListener(new CategoryContainer.OnCategoryChangeListener() {
                @Override
                public void onCategoryChange(String category, int index) {
                    categoryName = category;
                    mCategoryIndex = index;
                    // Index 0 shows mImages; any other index expects mHashMap to hold a list under
                    // that category name.
                    if (index == 0) {
                        total.setText("共" + mImages.size() + "张图片");
                        mImageAdapter.setData(mImages);
                    } else {
                        total.setText("共" + mHashMap.get(category).size() + "张图片");
                        mImageAdapter.setData(mHashMap.get(category));
                    }
                }
            });
            // Read after the adapter is set, so this equals mImages.size().
            total.setText("共" + mGridView.getCount() + "张图片");
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ctrip.business.R.id.back_btn) {
            // Returns mImages, which onActivityResult may have replaced with the viewer's list.
            categoryIntent.putParcelableArrayListExtra("gallery_images", mImages);
            setResult(Activity.RESULT_OK, categoryIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result code leaves the grid as it was.
        switch (resultCode) {
            case RESULT_OK:
                ArrayList<ImageItem> tempAlbumBitmaps = data
                        .getParcelableArrayListExtra("gallery_images");
                // An empty returned list finishes the screen; a null one keeps the current list.
                if (tempAlbumBitmaps != null && tempAlbumBitmaps.size() == 0) {
                    finish();
                } else if (tempAlbumBitmaps != null) {
                    mImages = tempAlbumBitmaps;
                }

                // Defaults used when the returned index is 0: category "全部", scroll offset "0".
                String index = null;
                String finalCategoryName = "全部";
                String scrollX = "0";
                Bundle bundle = data.getExtras();
                if (bundle != null)
                    index = bundle.getString("index");
                // Without an "index" extra, the grid is rebuilt from the stored categoryName and
                // mCategoryIndex.
                if (index == null) {
                    if (categoryName == null || "".equals(categoryName) || "全部".equals(categoryName)) {
                        total.setText("共" + mImages.size() + "张图片");
                        mImageAdapter.setData(mImages);
                    } else {
                        total.setText("共" + mHashMap.get(categoryName).size() + "张图片");
                        mImageAdapter.setData(mHashMap.get(categoryName));
                    }
                    mCategoryContainer.setCategorys(categories, mCategoryIndex);
                    break;
                }
                // The index arrives as a decimal string; for example "2" selects the third
                // category and also reads its name and scroll offset from the bundle.
                if (Integer.parseInt(index) == 0) {
                    total.setText("共" + mImages.size() + "张图片");
                    mImageAdapter.setData(mImages);
                } else {
                    finalCategoryName = bundle.getString("categoryName");
                    scrollX = bundle.getString("scrollX");
                    total.setText("共" + mHashMap.get(finalCategoryName).size() + "张图片");
                    mImageAdapter.setData(mHashMap.get(finalCategoryName));
                }
                // scrollX is parsed as an int, so it must be a numeric string; it stays "0" for
                // index 0.
                mCategoryContainer.setScrollX(Integer.parseInt(scrollX));
                mCategoryContainer.setCategorys(categories, Integer.parseInt(index));
                // Stored so the next thumbnail tap and the next return use the restored category.
                categoryName = finalCategoryName;
                mCategoryIndex = Integer.parseInt(index);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Requiring a repeat count of 0 means only the first key-down of a held back key finishes
        // the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            categoryIntent.putParcelableArrayListExtra("gallery_images", mImages);
            setResult(Activity.RESULT_OK, categoryIntent);
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Kept as the row view's tag so a recycled view skips findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
    }

    /**
     * 图片适配器
     */
    public static class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<ImageItem> arrayList;
        /**
         * Uses one placeholder drawable while loading, for an empty URI and on failure, and caches
         * in memory and on disk. RGB_565 stores 2 bytes per pixel, where ARGB_8888 stores 4, and
         * images fade in over 200 ms.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(ctrip.business.R.drawable.common_pic_loading_s)
            .showImageForEmptyUri(ctrip.business.R.drawable.common_pic_loading_s)
            .showImageOnFail(ctrip.business.R.drawable.common_pic_loading_s)
            .cacheInMemory(true).cacheOnDisk(true)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .setFadeDuration(200).build();

        ImageAdapter(Context context, ArrayList<ImageItem> arrayList) {
            this.inflater = LayoutInflater.from(context);// 动态加载
            this.arrayList = arrayList;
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

        /**
         * Keeps the given list itself rather than a copy, then redraws the grid.
         */
        public void setData(ArrayList<ImageItem> images) {
            this.arrayList = images;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            if (view == null) {
                // Passing the parent with attach set to false lets the item use the grid's layout
                // params without being added to the grid.
                view = inflater.inflate(ctrip.business.R.layout.common_item_grid_image, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(ctrip.business.R.id.image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A listener is fetched on every bind and set to CENTER_CROP once loading completes.
            CtripImageLoadingListener listener = AsyncImageLoaderHelper
                .getCtripImageLoadingListener();
            listener.setLoadingCompleteScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads the item's smallUrl after DestFileUtil.getImgUrl resolves it, so the grid
            // shows thumbnails rather than full images.
            ImageLoaderHelper.displayImage(DestFileUtil.getImgUrl(arrayList.get(position).smallUrl),
                    holder.imageView, options, listener);
            return view;
        }
    }
}
