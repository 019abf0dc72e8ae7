/*
 * A row of five destination entries (sights, play, hotel, food, shopping), each of which opens a
 * business page for the current city. initData stores the city, country, spot and shopping-URL
 * values and fills the entry subtitles. onClick maps the tapped view's id to a URL builder and a
 * tag, and goBU logs a tracking event with that tag before opening the URL. The item views must be
 * bound in onFinishInflate before initData runs, because setSubTitle writes to them directly.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDesBUSubTitleModel;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;

public class HomeDiscoveryBuEntryView extends LinearLayout implements View.OnClickListener{

    private boolean mPreTravel;
    private Context mContext;
    private long mCityId;
    private String mCityName;
    private int mCountryId;
    private long mSpotID;
    private HomeDesBUSubTitleModel buSubTitle;
    private String mBuyingUrl;
    private HomeDiscoveryNormalItemView spots,play,hotel,food,shopping;

    /**
     * Tracking code shared by every entry click; the BU value in the event map is the only thing
     * that tells the entries apart.
     */
    private String mBUCode = "c_discovery_local_ongoing_entrance";

    public HomeDiscoveryBuEntryView(Context context) {
        super(context);
        init(context);
    }

    public HomeDiscoveryBuEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.home_travel_exp_bu_entry, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        spots = (HomeDiscoveryNormalItemView) findViewById(R.id.spots);
        play = (HomeDiscoveryNormalItemView) findViewById(R.id.play);
        hotel = (HomeDiscoveryNormalItemView) findViewById(R.id.hotel);
        food = (HomeDiscoveryNormalItemView) findViewById(R.id.food);
        shopping = (HomeDiscoveryNormalItemView) findViewById(R.id.shopping);

        spots.setOnClickListener(this);
        play.setOnClickListener(this);
        hotel.setOnClickListener(this);
        food.setOnClickListener(this);
        shopping.setOnClickListener(this);
    }

    public void initData(HomeDesBUSubTitleModel buSubTitle, long cityID, String cityName, int counryId, boolean isPreTravel, long spotID, String buyingUrl){
        this.buSubTitle = buSubTitle;
        this.mPreTravel = isPreTravel;
        this.mCityId = cityID;
        this.mCityName = cityName;
        this.mCountryId = counryId;
        this.mSpotID = spotID;
        this.mBuyingUrl = buyingUrl;
        setSubTitle();
    }

    private void setSubTitle(){
        // A null model leaves the subtitles as they were, so earlier text stays visible.
        if(buSubTitle != null){
            spots.setSubTitle(buSubTitle.getSpot());
            play.setSubTitle(buSubTitle.getPlay());
            hotel.setSubTitle(buSubTitle.getHotel());
            food.setSubTitle(buSubTitle.getFood());
            shopping.setSubTitle(buSubTitle.getShopping());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.spots) {
            goBU(getSiteUrl(),"spot");
        } else if (id == R.id.play) {
            goBU(getPlayUrl(),"play");
        } else if (id == R.id.hotel) {
            goBU(getHotelUrl(),"hotel");
        } else if (id == R.id.food) {
            goBU(getFoodUrl(),"food");
        } else if (id == R.id.shopping) {
            // Shopping uses the URL passed to initData as is; country id 1 is logged as
            // shopping_local and any other id as shopping_global.
            goBU(mBuyingUrl, mCountryId == 1 ? "shopping_local" : "shopping_global");
        }
    }

    private void goBU(String url,String bu){
        HashMap<String, Object> mBUMap = new HashMap<>();
        mBUMap.put("BU", bu);
        // The click is logged first, then the URL is opened, on every tap.
        CtripActionLogUtil.logCode(mBUCode, mBUMap);
        CtripH5Manager.openUrl(mContext, url, null);
    }

    private String getSiteUrl() {
        // City name and id are joined raw, e.g. name X and id 2 give
        // /ticket/index.html#/dest/ct-X-2/s-tickets; the name is not escaped.
        return "/ticket/index.html#/dest/ct-" + mCityName + "-" + mCityId + "/s-tickets";
    }

    private String getPlayUrl() {
        return "/activity/index.html#/dest/ct-" + mCityName + "-" + mCityId + "?titlename=" + mCityName;
    }

    private String getHotelUrl() {
        // Country id 1 picks the inland hotel list scheme and any other id the overseas one; both
        // pass the city id as c3.
        if (mCountryId == 1) {
            return "ctrip://wireless/hotel_inland_list?c3=" + mCityId + "&c9=1";
        } else {
            return "ctrip://wireless/hotel_oversea_list?c3=" + mCityId + "&c9=1";
        }
    }

    private String getFoodUrl() {
        // Built from the spot id alone, e.g. 5 gives /food/index.html#restaurant/5-1.html; the
        // city fields are not used.
        return "/food/index.html#restaurant/" + mSpotID + "-1.html";
    }

}
