/*
 * Grid screen of small images with a category tab strip above it. onCreate reads the images and
 * cell proportion from the Intent. It builds the tab labels, starting with 全部, and the
 * per-category lists through Gallery.parseModle, then makes tab changes swap the adapter data and
 * the count label. Tapping a cell opens the large-image screen for result. onActivityResult
 * restores the category, index and scroll offset from the returned extras, or falls back to the
 * static categoryName.
 */
package ctrip.base.ui.gallery;

import android.animation.Animator;
import android.app.Activity;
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

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.display.FadeInBitmapDisplayer;
import com.ctrip.android.asyncimageloader.core.listener.SimpleImageLoadingListener;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryActivity extends Activity implements View.OnClickListener {

	private ArrayList<ImageItem> mImages;
	private GridView mGridView;
	private CategoryContainer mCategoryContainer;
	private Animator mCurrentAnimator;
	private TextView total;
	private ArrayList<String> categories;
	private ImageAdapter mImageAdapter;
	private int mCategoryIndex;
	private double mWHProportion;//小图宽高比

	/**
	 * Static, so the last chosen category outlives this instance. It is written by tab changes,
	 * cell taps and results.
	 */
	private static String categoryName;
	private HashMap<String, ArrayList<ImageItem>> mHashMap;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static gallery state so it does not leak into the next gallery
		// session.
		Gallery.hybridShareDataList = null;
		Gallery.nativeShareDataSourceListener = null;
		Gallery.galleryBusinessCode = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// Logged before the Intent is checked, so it is recorded even when the screen finishes at
    	// once.
    	Gallery.logCode("C_PhotoBrowser_multi");
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		mImages = intent.getParcelableArrayListExtra(Gallery.GALLERY_IMAGES);
		mWHProportion = intent.getDoubleExtra(Gallery.GALLERY_WH_PROPORTION, 0);
		// With no images there is nothing to show, so the screen closes before inflating its
		// layout.
		if (mImages == null || mImages.size() == 0) {
			finish();
			return;
		}
		setContentView(R.layout.common_activity_gallery);
		total = (TextView) findViewById(R.id.total);
		mGridView = (GridView) findViewById(R.id.grid);
		mImageAdapter = new ImageAdapter(this, mImages,mWHProportion);
		mGridView.setAdapter(mImageAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Passes the tab strip's scroll offset and the current category index so the
				// detail screen can send them back on return.
				Gallery.showLargeImages(GalleryActivity.this, mImages,
						position, mCategoryContainer.getScrollX(),mCategoryIndex);
				if (mCategoryIndex == 0) {
					categoryName = "全部";
				}
				Gallery.isShowGallaryFromLargeImage = false;
			}
		});
		mCategoryContainer = (CategoryContainer) findViewById(R.id.categoryContainer);
		categories = new ArrayList<String>();
		categories.add("全部");
		HashMap<String, ArrayList<ImageItem>> hashMap = new HashMap<String, ArrayList<ImageItem>>();
		// Category tab index i, for i > 0, matches the key categories.get(i) in mHashMap; index 0
		// is the full list.
		Gallery.parseModle(mImages, categories, hashMap);
		mHashMap = hashMap;
		// Starts on tab 0, 全部, which matches the adapter being created with the full image list.
		mCategoryContainer.setCategorys(categories, 0);
		mCategoryContainer
				.setOnCategoryChangeListener(new CategoryContainer.OnCategoryChangeListener() {

					@Override
					public void onCategoryChange(String category, int index) {
						categoryName = category;
						mCategoryIndex = index;
						if(index==0){
							total.setText("共" + mImages.size() + "张图片");
							mImageAdapter.setData(mImages);
						}else {
							// Any index above 0 is a label that parseModle added, so it has an
							// entry in mHashMap.
							total.setText("共" + mHashMap.get(category).size()
									+ "张图片");
							mImageAdapter.setData(mHashMap.get(category));
						}
					}
				});
		// The adapter starts with the full list, so the grid count equals mImages.size() here.
		total.setText("共" + mGridView.getCount() + "张图片");
	}

	@Override
	public void onClick(View v) {
		// Only the view with id back_btn closes the screen; other clicks are ignored.
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String index = "0";
			String categoryName = "全部";
			String scrollX = "0";
			// Without extras, the view is rebuilt from the static categoryName: null, empty or 全部
			// shows every image, and any other name shows that category's list.
			if (bundle == null) {
				String tempName = GalleryActivity.categoryName;
				if ("".equals(tempName) || tempName == null
						|| "全部".equals(tempName)) {

					total.setText("共" + mImages.size() + "张图片");
					mImageAdapter.setData(mImages);
				} else {

					total.setText("共" + mHashMap.get(tempName).size() + "张图片");
					mImageAdapter.setData(mHashMap.get(tempName));
				}

				// Rebuilding the tabs puts the highlight back on mCategoryIndex.
				mCategoryContainer.setCategorys(categories, mCategoryIndex);
				return;
			} else {
				// The returned index is a string; "0" selects the full list, and any other value
				// reads the category name and scroll offset from the bundle.
				index = bundle.getString("index");
			}
			if (Integer.parseInt(index) == 0) {
				
				total.setText("共" + mImages.size() + "张图片");
				mImageAdapter.setData(mImages);
			} else {
				categoryName = bundle.getString("categoryName");
				scrollX = bundle.getString("scrollX");
				total.setText("共" + mHashMap.get(categoryName).size() + "张图片");
				mImageAdapter.setData(mHashMap.get(categoryName));
			}

			// Scroll is restored before the tabs are rebuilt. When the index is 0 it stays "0",
			// which snaps the strip back to the start.
			mCategoryContainer.setScrollX(Integer.parseInt(scrollX));
			mCategoryContainer.setCategorys(categories, Integer.parseInt(index));
			GalleryActivity.categoryName = categoryName;
			mCategoryIndex = Integer.parseInt(index);

			break;

		default:
			break;
		}

	}

	static class ViewHolder {
		ImageView imageView;
	}

	public static class ImageAdapter extends BaseAdapter {
		/**
		 * Shared by all cells: one placeholder for loading, empty and failed images, memory and
		 * disk caching, RGB_565 to halve bitmap memory, and a 200 ms fade-in.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_pic_loading_s)
				.showImageForEmptyUri(R.drawable.common_pic_loading_s)
				.showImageOnFail(R.drawable.common_pic_loading_s)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		private LayoutInflater inflater;
		private ArrayList<ImageItem> arrayList;
		private double whProportion;
		private int screenWidth;

		ImageAdapter(Context context, ArrayList<ImageItem> arrayList,double whProportion) {
			inflater = LayoutInflater.from(context);
			this.arrayList = arrayList;
			this.whProportion = whProportion;
			screenWidth = DeviceUtil.getScreenWidth();
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so getView reads items from arrayList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The list is replaced by reference, and notifyDataSetChanged redraws the grid with it.
		 */
		public void setData(ArrayList<ImageItem> arrayList) {
			this.arrayList = arrayList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.common_item_grid_image,
						parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				// The height is set only when a view is first inflated; recycled views keep it
				// because whProportion never changes.
				if (whProportion != 0) {
					ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
					// Cell width is half the screen less a 5 dp gap. For example, with a 1080 px
					// screen and a 15 px gap the width is 532, and a proportion of 1.5 gives a
					// height of 798.
					int itemWidth = (screenWidth - DeviceInfoUtil.getPixelFromDip(5))/2;
					int itemHeight = (int) (itemWidth * 1.0 * whProportion);
					layoutParams.height = itemHeight;
					view.setLayoutParams(layoutParams);
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Loads the small URL of the item at this position; only failures are acted on, by
			// logging a code.
			ImageLoader.getInstance().displayImage(arrayList.get(position).smallUrl, holder.imageView, options,
					new SimpleImageLoadingListener() {

						@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Gallery.logCode("C_PhotoBrowser_loadingFailed");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					}
				});
			return view;
		}

	}
}
