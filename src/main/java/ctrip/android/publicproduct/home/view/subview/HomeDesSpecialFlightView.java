/*
 * Shows a special-price flight card with origin city, destination city and price, and opens the
 * model's URL as an H5 page when tapped. Both constructors inflate the card layout into this view,
 * onFinishInflate looks up the text views, and setData fills them. setData hides the card for a
 * null or unavailable model and logs an exposure trace each time a usable model is set.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDesSpecialPriceFlightModel;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

/**
 * Discovery目的地详情页-特价机票
 */
public class HomeDesSpecialFlightView extends LinearLayout {

    private Context mContext;
    private TextView mLocCity;
    private TextView mDesCity;
    private TextView mPrice;
    private TextView mQi;
    private TextView mExt;

    public HomeDesSpecialFlightView(Context context) {
        super(context);
        init();
    }

    public HomeDesSpecialFlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mContext=getContext();
        LayoutInflater.from(mContext).inflate(R.layout.home_des_detail_special_flight_layout,this,true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLocCity= (TextView)findViewById(R.id.mLocCity);
        mDesCity= (TextView)findViewById(R.id.mDesCity);
        mPrice= (TextView)findViewById(R.id.mPrice);
        mQi=(TextView)findViewById(R.id.mQi);
        mExt= (TextView)findViewById(R.id.mExt);
    }

    public void setData(final HomeDesSpecialPriceFlightModel model){
        if (model==null||!model.isAvilable()){
            setVisibility(GONE);
        }else {
            CtripActionLogUtil.logTrace("o_discovery_inspiration_destination_flight",null);
            setVisibility(VISIBLE);
            mLocCity.setText(model.getLocCity());
            mDesCity.setText(model.getDesCity());
            // There are three display cases. With a price and extra info, both are shown. With a
            // price but no extra info, the extra info view is hidden. Without a price, fixed text
            // is shown and both mQi and mExt are hidden, so mQi appears only next to a real price.
            if (!TextUtils.isEmpty(model.getPriceDes())){
                mPrice.setText(model.getPriceDes());
                mQi.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(model.getExtInfo())){
                    mExt.setVisibility(VISIBLE);
                    mExt.setText(model.getExtInfo());
                }else {
                    mExt.setVisibility(GONE);
                }
            }else {
                mPrice.setText("实时计价");
                mQi.setVisibility(GONE);
                mExt.setVisibility(GONE);
            }
            // Replaced on each setData call. A click logs the code every time, but navigation
            // happens only when the URL is non-empty.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CtripActionLogUtil.logCode("c_discovery_inspiration_destination_flight");
                    if (!TextUtils.isEmpty(model.getUrl())){
                        CtripH5Manager.openUrl(getContext(), model.getUrl(), null,false,false);
                    }
                }
            });
        }
    }
}
