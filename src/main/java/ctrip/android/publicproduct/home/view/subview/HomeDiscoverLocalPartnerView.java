/*
 * Shows up to three local partners in fixed left, centre and right slots. The slots are held as
 * parallel arrays indexed 0 to 2 and looked up in onFinishInflate. setData hides the whole view
 * unless there are at least two partners, then fills one slot per partner with image, age, gender
 * icon and date, and makes each slot open that partner's link. Slots past the list's size are not
 * touched, so they keep their layout or earlier state. A title button opens the destination events
 * H5 page.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDesPartnerModel;
import ctrip.android.publicproduct.home.view.utils.DensityUtil;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;

/**
 * @功能:  灵感 - 每日推荐 - 本地搭子
 */
public class HomeDiscoverLocalPartnerView extends LinearLayout {

	private Context mContext;

	private LinearLayout partnerPanel;
	private LinearLayout[] mPartnerLayouts; // 本地搭子
	private ImageView[] partnerHeadImg;
	private TextView[] partnerAge;
	private ImageView[] partnerSex;
	private TextView[] partnerGoDate;
	private LinearLayout morePartnerButton; // 更多搭子按钮
	private TextView mPartnerMore; // 更多搭子

	/**
	 * Inflates nothing, so onFinishInflate and setData depend on the attribute constructor or XML
	 * inflation.
	 */
	public HomeDiscoverLocalPartnerView(Context context) {
		super(context);
		mContext = context;
	}

	public HomeDiscoverLocalPartnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Attaches the partner layout to this view. The child lookups happen in onFinishInflate.
		LayoutInflater.from(context).inflate(R.layout.home_discover_local_partner, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		partnerPanel = (LinearLayout) findViewById(R.id.partner_panel);

		// Index 0 is the slot whose ids end in _l, 1 is _c and 2 is _r. The same order holds in
		// every array below.
		mPartnerLayouts = new LinearLayout[3];
		mPartnerLayouts[0] = (LinearLayout) findViewById(R.id.partner_layout_l);
		mPartnerLayouts[1] = (LinearLayout) findViewById(R.id.partner_layout_c);
		mPartnerLayouts[2] = (LinearLayout) findViewById(R.id.partner_layout_r);

		partnerHeadImg = new ImageView[3];
		partnerHeadImg[0] = (ImageView) findViewById(R.id.partner_head_img_l);
		partnerHeadImg[1] = (ImageView) findViewById(R.id.partner_head_img_c);
		partnerHeadImg[2] = (ImageView) findViewById(R.id.partner_head_img_r);

		partnerAge = new TextView[3];
		partnerAge[0] = (TextView) findViewById(R.id.partner_age_l);
		partnerAge[1] = (TextView) findViewById(R.id.partner_age_c);
		partnerAge[2] = (TextView) findViewById(R.id.partner_age_r);

		partnerSex = new ImageView[3];
		partnerSex[0] = (ImageView) findViewById(R.id.partner_sex_l);
		partnerSex[1] = (ImageView) findViewById(R.id.partner_sex_c);
		partnerSex[2] = (ImageView) findViewById(R.id.partner_sex_r);

		partnerGoDate = new TextView[3];
		partnerGoDate[0] = (TextView) findViewById(R.id.partner_go_date_l);
		partnerGoDate[1] = (TextView) findViewById(R.id.partner_go_date_c);
		partnerGoDate[2] = (TextView) findViewById(R.id.partner_go_date_r);

		morePartnerButton = (LinearLayout) findViewById(R.id.title_partner_button);
		morePartnerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转 目的地活动titleButton
				CtripH5Manager.openUrl(mContext, "ctrip://wireless/h5?path=destination/events&page=index.html#events/", null);
				// 埋点
				CtripActionLogUtil.logCode("c_discovery_inspiration_destination_event_more");
			}
		});

		mPartnerMore = (TextView) findViewById(R.id.partner_more);
		Drawable drawableRight = getResources().getDrawable(R.drawable.home_des_detail_arrow_icon);
		// Bounds left 3dp, top 0, right 9dp, bottom 10dp give an arrow 6dp wide and 10dp high,
		// drawn 3dp in. At density 2 that is 6, 0, 18 and 20 px. setCompoundDrawables uses these
		// bounds as set.
		drawableRight.setBounds(DensityUtil.dip2px(getContext(), 3), 0, DensityUtil.dip2px(getContext(), 9), DensityUtil.dip2px(getContext(), 10));
		mPartnerMore.setCompoundDrawables(null, null, drawableRight, null);
	}

	public void setData(ArrayList<HomeDesPartnerModel> partners) {

		// Needs at least two partners. A single partner hides the section just like an empty list.
		if (null == partners || partners.size() <= 1) {
			setVisibility(GONE);
			return;
		}

		setVisibility(VISIBLE);
		// Bounded by the three slots: 5 partners fill 3 slots and 2 partners fill the first two.
		for (int i = 0; i < partners.size() && i < 3; i++) {

			final HomeDesPartnerModel model = partners.get(i);
			DisImageLoader.displayImage(model.imageUrl, partnerHeadImg[i]);
			partnerAge[i].setText(model.age);
			// A gender of exactly "M" gets the male icon and any other value the female one. A
			// null gender throws NullPointerException.
			partnerSex[i].setImageResource(model.gender.equals("M") ? R.drawable.home_discover_male_icon : R.drawable.home_discover_female_icon);
			partnerGoDate[i].setText(model.time);

			mPartnerLayouts[i].setVisibility(View.VISIBLE);
			// Each listener holds its own final model, so every slot opens its own partner's link.
			mPartnerLayouts[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到 目的地活动搭子列表 - 独立的h5
					CtripH5Manager.openUrl(mContext, model.linkUrl, null);
					// 埋点
					CtripActionLogUtil.logCode("c_discovery_inspiration_destination_event");
				}
			});
		}
	}


}
