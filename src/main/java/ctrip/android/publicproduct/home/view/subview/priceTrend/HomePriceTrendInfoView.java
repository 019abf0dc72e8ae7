/*
 * Fills one price-trend row from a start date, a stay length, a product type code and a price, and
 * sets its background from how that price compares with an average. Dates arrive as year-month-day
 * text and are shown as month-and-day text.
 */
package ctrip.android.publicproduct.home.view.subview.priceTrend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HomePriceTrendInfoView extends LinearLayout {

	private TextView mStartDay, mStopDay, mPriceChangeText, mPriceChange;

	/**
	 * Each view keeps its own formatters, so no instance shares one.
	 */
	private final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	private final SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");

	public HomePriceTrendInfoView(Context context) {
		this(context, null);
	}

	public HomePriceTrendInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomePriceTrendInfoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context)
				.inflate(R.layout.home_des_detail_travel_price_trend_info_view,
						this, true);
		init();
	}

	private void init() {
		mStartDay = (TextView) findViewById(R.id.mStartDay);
		mStopDay = (TextView) findViewById(R.id.mStopDay);
		mPriceChangeText = (TextView) findViewById(R.id.mPriceChangeText);
		mPriceChange = (TextView) findViewById(R.id.mPriceChange);
	}

	public void setData(String productType, String startTime, int travelDays,
			int priceOfDay, int averagePrice) {
		mStartDay.setText(parseTime(startTime) + "出发");
		mStopDay.setText("停留" + travelDays + "天");
		String type = "";
		// Only the four listed codes give a label; any other code, or null, leaves the type empty
		// and the prefix text stands alone.
		if ("TOTAL".equals(productType)) {
			type = "机酒";
		} else if ("GHTL".equals(productType)) {
			type = "酒店";
		} else if("GFLT_OW".equals(productType) || "GFLT".equals(productType)){
			type = "机票";
		}
		mPriceChangeText.setText(type + "预算约");
		mPriceChange.setText("¥" + priceOfDay);

		// A price above the average uses the higher colour, so equal prices count as lower.
		int priceDiss = priceOfDay - averagePrice;
		setBackgroundColor(priceDiss > 0 ? HomeTravelPriceTrendView.COLOR_HIGHER
				: HomeTravelPriceTrendView.COLOR_LOWER);

	}

	/**
	 * Returns null when sdf1 cannot parse the text.
	 */
	private String parseTime(String time) {
		String s = null;
		try {
			Date date = sdf1.parse(time);
			s = sdf2.format(date);
		} catch (ParseException e) {
		}
		return s;
	}

}
