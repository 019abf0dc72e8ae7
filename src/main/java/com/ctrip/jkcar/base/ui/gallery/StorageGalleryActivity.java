/*
 * Shows a grid of thumbnails for the image list passed in the launch intent under
 * "gallery_images", with a category bar above it whose selection swaps the list the grid shows and
 * updates the count label. Tapping a thumbnail passes the current list, the tapped position, the
 * category bar's scroll offset and the category index to Gallery.showStroageLargeImages. When that
 * screen returns RESULT_OK, onActivityResult takes back the possibly changed list and restores the
 * selection and scroll from its extras. The static categoryName and mCategoryIndex carry the
 * selection between the listeners and the result handler. The back key and back_btn return the
 * current list to the caller.
 */
package com.ctrip.jkcar.base.ui.gallery;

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

import com.ctrip.jikecar.R;

import ctrip.base.ui.gallery.CategoryContainer;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.util.DestFileUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册管理
 */

public class StorageGalleryActivity extends Activity implements View.OnClickListener
{
	/**
	 * Full image list; it is replaced by a non-empty list returned in onActivityResult.
	 */
	private ArrayList<ImageItem> mImages;
	private GridView mGridView;
	private ImageAdapter mImageAdapter;
	private TextView total;
	/**
	 * Static, so it is shared by every instance; it is written by the category listener, the item
	 * click and onActivityResult, and read when a result carries no index.
	 */
	private static String categoryName;
	private CategoryContainer mCategoryContainer;
	private ArrayList<String> categories;
	/**
	 * Maps a category name to its images; a name with no entry shows a count of 0.
	 */
	private HashMap<String,ArrayList<ImageItem>> mHashMap;
	/**
	 * Selected category index, where 0 means the whole mImages list.
	 */
	private int mCategoryIndex;
	/**
	 * One result intent, reused by both the back button and the back key.
	 */
	private Intent categoryIntent = new Intent();
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Gallery's static share fields when this screen is destroyed.
        Gallery.hybridShareDataList = null;
        Gallery.nativeShareDataSourceListener = null;
        Gallery.galleryBusinessCode = null;
    }
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Gallery.logCode("C_PhotoBrowser_multi");
		Intent intent = getIntent();
		if(intent == null) {
			finish();
			return ;
		}
		mImages = intent.getParcelableArrayListExtra("gallery_images");
		// Each early exit returns before setContentView, so no view is looked up for a missing or
		// empty list.
		if(mImages == null || mImages.size() == 0) {
		    finish();
			return;
		}
		setContentView(R.layout.common_activity_storage_gallery);
		total = (TextView)findViewById(R.id.total);
		mGridView = (GridView)findViewById(R.id.grid);
		mImageAdapter = new ImageAdapter(this, mImages);
		mGridView.setAdapter(mImageAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				overridePendingTransition(0, 0);			
				//传入分类栏滚动位置和当前分类索引，大图返回时用于恢复
				Gallery.showStroageLargeImages(StorageGalleryActivity.this, mImages, position,mCategoryContainer.getScrollX(),mCategoryIndex);
				//点击过后要重新定义categoryName
				if(mCategoryIndex == 0)
				{
					categoryName = "全部";
				}
				// The flag is reset to false right after the large image screen is launched.
				Gallery.isShowGallaryFromLargeImage = false;
			}
		});
		
		mCategoryContainer = (CategoryContainer)findViewById(R.id.categoryContainer);
		categories = new ArrayList<String>();
		categories.add("全部");
		mHashMap = new HashMap<String,ArrayList<ImageItem>>();
		// The bar starts with a single entry, selected at index 0.
		mCategoryContainer.setCategorys(categories,0);
		mCategoryContainer.setOnCategoryChangeListener(new CategoryContainer.OnCategoryChangeListener()
		{

			@Override
			public void onCategoryChange(String categoryName, int index) {
				StorageGalleryActivity.categoryName = categoryName;
				mCategoryIndex = index;
				if(index == 0)
				{
					total.setText("共"+mImages.size()+"张图片");
					mImageAdapter.setData(mImages);
				}
				else
				{
					ArrayList<ImageItem> imageList = mHashMap.get(categoryName);
					total.setText("共"+(imageList == null ? 0 : imageList.size())+"张图片");
					mImageAdapter.setData(imageList);
				}
			}
			
		});		
		// The grid count equals the adapter size, which here is mImages.size().
		total.setText("共"+mGridView.getCount()+"张图片");
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
			categoryIntent.putParcelableArrayListExtra("gallery_images",mImages);
            setResult(RESULT_OK,categoryIntent);
			finish();	
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		String index = null;
		// These locals are the defaults for an index of 0; the local name hides the static field,
		// so the field is written with the class name.
		String categoryName = "全部";
		String scrollX = "0";
		switch (resultCode)
		{
		
		// Only RESULT_OK is handled; any other code leaves the grid unchanged.
		case Activity.RESULT_OK:
			ArrayList<ImageItem> items = data
					.getParcelableArrayListExtra("gallery_images");
			// An empty returned list closes this screen; a null list keeps the current mImages.
			if (items != null && items.size() == 0){
				finish();
			}else if (items != null)
			{
				mImages = items;	
			}
			Bundle bundle = data.getExtras();
			if(bundle != null)
			{
				index = bundle.getString("index");
				
			}
			// Example: index "2", categoryName "A" and scrollX "120" show A's images, scroll the
			// bar to 120 and select entry 2. Index "0" keeps scrollX at "0".
			if(index != null)
			{
				index = bundle.getString("index");
				
				if(Integer.parseInt(index) == 0){
					total.setText("共"+mImages.size()+"张图片");
					mImageAdapter.setData(mImages);
					//当详情刷新后直接更新为"全部"
				}
				else
				{
					categoryName = bundle.getString("categoryName");
					scrollX = bundle.getString("scrollX");
					ArrayList<ImageItem> imageList = mHashMap.get(categoryName);
					{
						total.setText("共"+(imageList == null ? 0 : imageList.size())+"张图片");
						mImageAdapter.setData(imageList);
					}
					
				}
				// Integer.parseInt throws NumberFormatException if scrollX or index is not
				// numeric.
				mCategoryContainer.setScrollX(Integer.parseInt(scrollX));
				mCategoryContainer.setCategorys(categories,Integer.parseInt(index));	
				StorageGalleryActivity.categoryName = categoryName;
				mCategoryIndex = Integer.parseInt(index);
				
			}else if(StorageGalleryActivity.categoryName == null || "".equals(StorageGalleryActivity.categoryName) || "全部".equals(StorageGalleryActivity.categoryName)){
				//未带回分类索引时，按当前选中的分类刷新
				total.setText("共"+mImages.size()+"张图片");
				mImageAdapter.setData(mImages);
				mCategoryContainer.setCategorys(categories,mCategoryIndex);
			}else{
				// A named category other than the first restores that category's list and keeps
				// the current index.
				ArrayList<ImageItem> imageList = mHashMap.get(StorageGalleryActivity.categoryName);
				total.setText("共"+(imageList != null ? imageList.size() : 0)+"张图片");
				mImageAdapter.setData(imageList);	
				mCategoryContainer.setCategorys(categories,mCategoryIndex);
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 ignores auto-repeat from a held key, and returning true
		// consumes the press.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
		{
			categoryIntent.putParcelableArrayListExtra("gallery_images",mImages);
            setResult(RESULT_OK,categoryIntent);
            finish();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Holds the list reference it is given; setData swaps the reference and notifies the grid to
	 * redraw.
	 */
	public static class ImageAdapter extends BaseAdapter
	{
		private ArrayList<ImageItem> arrayList;
		private LayoutInflater inflater;
		/**
		 * The same drawable is used while loading, for an empty URI and on failure. RGB_565 stores
		 * 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_pic_loading_s)
				.showImageForEmptyUri(R.drawable.common_pic_loading_s)
				.showImageOnFail(R.drawable.common_pic_loading_s).cacheInMemory(true)
				.cacheOnDisk(true)
				.setBitmapConfig(Bitmap.Config.RGB_565)
				.setScaleType(ImageView.ScaleType.CENTER_CROP)
				.build();
		
		ImageAdapter(Context context, ArrayList<ImageItem> images)
		{
			inflater = LayoutInflater.from(context);
			this.arrayList = images;
		}
		
		@Override
		public int getCount()
		{
			return arrayList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Items are not exposed here; the click listener works from the position and mImages.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		public void setData(ArrayList<ImageItem> arrayList) {
			this.arrayList = arrayList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A recycled view reuses its tagged holder, so findViewById runs once per inflated
			// cell.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.common_item_grid_image, parent, false);
				holder = new ViewHolder();
				assert convertView != null;
				holder.imageView = (ImageView)convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The thumbnail URL is built from the item's smallUrl with DestFileUtil.getImgUrl.
			CtripImageLoader.getInstance().displayImage(DestFileUtil.getImgUrl(arrayList.get(position).smallUrl),
					holder.imageView,options);
			return convertView;
		}
	}

	/**
	 * Caches the cell's ImageView lookup.
	 */
	static class ViewHolder
	{
		ImageView imageView;
	}

}
