/*
 * A list cell with an image, a title and an optional subtitle. The layout is attached in the
 * constructor, the children are found in onFinishInflate, and initView fills them in, hiding any
 * text that is empty.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;

public class HomeDisRecommendItemView extends LinearLayout {

	private Context mContext;
	
	private ImageView mImage; // 图片
	private TextView mTitle; // 标题
	private TextView mSubTitle; // 小标题
	
	public HomeDisRecommendItemView(Context context) {
		super(context);
		init();
	}

	public HomeDisRecommendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mContext = getContext();
		// The final true attaches the cell layout to this view, so onFinishInflate can find its
		// children.
		LayoutInflater.from(mContext).inflate(R.layout.home_discovery_des_item, this, true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// These are set only here, so initView needs this view to have been inflated from XML
		// first.
		mImage = (ImageView) findViewById(R.id.mImage);
		mTitle = (TextView) findViewById(R.id.mTitle);
		mSubTitle = (TextView) findViewById(R.id.mSubTitle);
	}
	
	/**
	 * The image loads even when imgUrl is empty. Title and subtitle are shown or hidden on their
	 * own.
	 */
	public void initView(String title, String subTitle, String imgUrl) {
		
		DisImageLoader.displayImage(imgUrl, mImage);
		
		if (!TextUtils.isEmpty(title)) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(title);
		} else {
			mTitle.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(subTitle)) {
			// Clears the title padding that an earlier call without a subtitle may have set.
			mTitle.setPadding(0, 0, 0, 0);
			mSubTitle.setVisibility(View.VISIBLE);
			mSubTitle.setText(subTitle);
		} else {
			// With no subtitle, 30px bottom padding on the title keeps the cell's height; this
			// padding is reset when a later call brings a subtitle.
			mTitle.setPadding(0, 0, 0, 30);
			mSubTitle.setVisibility(View.GONE);
		}
	}
	
}
