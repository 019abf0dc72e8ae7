/*
 * A frame that inflates a layout with a price label and a product-name label. setInfo fills the
 * two labels.
 */
package ctrip.base.ui.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.business.R;

public class CtripGrouponInfoBar extends FrameLayout {

	private TextView mTextPriceValue;
	private TextView mTextProductName;
	
	public CtripGrouponInfoBar(Context context) {
		this(context, null);
	}
	
	public CtripGrouponInfoBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		View v = LayoutInflater.from(context).inflate(R.layout.common_hotel_groupon_recommend, null);
		mTextPriceValue = (TextView)v.findViewById(R.id.groupon_price_value);
		mTextProductName = (TextView)v.findViewById(R.id.groupon_product_name);
		
		addView(v);
	}

	public void setInfo(String currency, String priceValue, String productName) {
		// The currency and the price are joined with no separator, so "¥" and "199" show as
		// "¥199".
		mTextPriceValue.setText(currency + priceValue);
		mTextProductName.setText(productName);
	}
}
