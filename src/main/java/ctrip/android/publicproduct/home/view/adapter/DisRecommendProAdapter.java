/*
 * Adapter for a list of recommended products: each row shows an image, a category label derived
 * from the product's sbu code, name, price, extra info, an optional reason block and a city line.
 * Rows are recycled through a ViewHolder kept in the view tag, and the image view's own tag
 * remembers the URL last requested so a row rebound to the same product does not reload its
 * picture. The adapter keeps the caller's list reference, so counts follow whatever that list
 * holds when the list view asks.
 */
package ctrip.android.publicproduct.home.view.adapter;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.display.FadeInBitmapDisplayer;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class DisRecommendProAdapter extends BaseAdapter {
	private ArrayList<HomeDisProductModel> mProducts;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Shared by every row: empty URLs and failures show the loading drawable, images are cached in
	 * memory and on disk, decoded as RGB_565 and faded in over 200 ms.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.common_pic_loading_s)
			.showImageOnFail(R.drawable.common_pic_loading_s).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(200)).build();

	/**
	 * 构造方法
	 */
	public DisRecommendProAdapter(Context mContext,
			ArrayList<HomeDisProductModel> products) {
		mProducts = products;
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return mProducts == null?0:mProducts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or the position is past its end.
		return mProducts != null && mProducts.size() > position? mProducts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.view_recommend_product, parent,
					false);

			viewHolder.recommendImg = (ImageView) convertView
					.findViewById(R.id.recommend_img);
			viewHolder.categoryView = (TextView) convertView
					.findViewById(R.id.category_text);
			viewHolder.productAndCity = (TextView) convertView
					.findViewById(R.id.product_city_text);
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.re_product_name);
			viewHolder.productPrice = (TextView) convertView
					.findViewById(R.id.re_product_price);
			viewHolder.productTime = (TextView) convertView
					.findViewById(R.id.re_product_time);
			viewHolder.pReasonText = (TextView) convertView
					.findViewById(R.id.re_reason_text);
			viewHolder.productReason = (LinearLayout) convertView
					.findViewById(R.id.re_product_reason);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Guards against a position beyond the list; the new or recycled view is then returned
		// without rebinding.
		if (position < getCount()) {
			HomeDisProductModel product = mProducts.get(position);

			// Skipping the load when the tag already holds this URL avoids restarting the fade-in
			// on a row rebound with the same product; a null URL always goes to the loader, which
			// shows the empty-URI drawable.
			if (product.imageUrl != null
					&& product.imageUrl.equals(viewHolder.recommendImg.getTag())) {

			} else {
				ImageLoader.getInstance().displayImage(product.imageUrl,
						viewHolder.recommendImg, options, null);
				viewHolder.recommendImg.setTag(product.imageUrl);
			}


			String sbuName = getSbuName(product);
			// An unknown or empty sbu yields an empty name, which hides the label.
			if (StringUtil.emptyOrNull(sbuName)) {
				viewHolder.categoryView.setVisibility(View.GONE);
			} else {
				viewHolder.categoryView.setVisibility(View.VISIBLE);
				viewHolder.categoryView.setText(sbuName);
			}
			
			viewHolder.productName.setText(product.name);
			// Zero or negative prices show a fixed real-time pricing text instead of an amount.
			if(product.price <= 0){
				viewHolder.productPrice.setText("实时计价");
			}else{
				// The last character is styled apart from the rest: for a price that prints as 199
				// the text is ￥199 起, six characters, so indices 0 to 4 get 16dp and index 5 gets
				// 12dp in grey #999999.
				SpannableString salePrice = new SpannableString("￥"+product.price+" 起");
				salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(mContext, 16.0F)), 0, salePrice.length()-1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(mContext, 12.0F)), salePrice.length()-1, salePrice.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				salePrice.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), salePrice.length()-1, salePrice.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.productPrice.setText(salePrice);
			}
			

			viewHolder.productTime.setText(product.extInfo);
			// The reason row is hidden, not just emptied, when there is no description.
			if (!StringUtil.emptyOrNull(product.description)) {
				viewHolder.productReason.setVisibility(View.VISIBLE);
				viewHolder.pReasonText.setText(product.description);
			} else {
				viewHolder.productReason.setVisibility(View.GONE);
			}
			
			// City name is the default; only hotel products that have a zone name switch to
			// city·zone.
			viewHolder.productAndCity.setText(product.cityName);
			String sbu = product.sbu;
			if(!StringUtil.emptyOrNull(sbu)){
				if(sbu.equals("GHTL")){//如果是酒店，改成cityname-zonename
					if(StringUtil.emptyOrNull(product.zoneName)){
						viewHolder.productAndCity.setText(product.cityName);
					}else{
						viewHolder.productAndCity.setText(product.cityName+"·"+product.zoneName);
					}
					
				}
			}
			

		}

		return convertView;
	}
	
	/**
	 * Maps the sbu code to a display label with an equals chain; GACT prefers the product's own
	 * categories text and falls back to a fixed label, and any other code or an empty sbu returns
	 * the empty string.
	 */
	public String getSbuName(HomeDisProductModel product){
		String sbuName = "";
		String sbu = product.sbu;
		String mCategory = product.cityName;
		if(!StringUtil.emptyOrNull(sbu)){
			if(sbu.equals("GPKG")){
				sbuName = "跟团游";
			}else if(sbu.equals("GDIY")){
				sbuName = "自由行";
			}else if(sbu.equals("GACT")){
				if (StringUtil.emptyOrNull(product.categories)) {
					sbuName = "当地玩乐";
				} else {
					sbuName = product.categories;
				}
			}else if(sbu.equals("GCRU")){
				sbuName = "邮轮";
			}else if(sbu.equals("GTTD")){
				sbuName = "门票";
			}else if(sbu.equals("GSHX")){
				sbuName = "景酒";
			}else if(sbu.equals("GHTL")){
				sbuName = "酒店";
			}else if(sbu.equals("GRST")){
				sbuName = "度假酒店";
			}else if(sbu.equals("WEEKEND")){
				sbuName = "周末游";
			}else if(sbu.equals("HEADLINE")){
				sbuName = "旅游头条";
			} 
		}
		
		return sbuName;		
	}

	/**
	 * 内部类实现缓存视图
	 */
	public class ViewHolder {
		ImageView recommendImg;// 推荐产品图片

		TextView productAndCity;

		TextView categoryView;// 一级目录名字

		TextView productName;// 产品名称

		TextView productPrice;// 价格

		TextView productTime;// 时间

		TextView productScore;

		LinearLayout productReason;
		
		TextView pReasonText;
	}

}
