/*
 * Shows a set of travel-preparation shortcuts in two alternative blocks, one domestic and one
 * abroad, and opens a web page when an item is tapped. The constructor inflates the layout.
 * onFinishInflate then finds both blocks and the item views and registers this view as their click
 * listener. initData afterwards stores the location and shopping data, pushes the shopping
 * subtitle to both shopping items and leaves exactly one block visible. Each click picks a URL and
 * a business tag by view ID and passes them to goPage, which logs an action code and opens the
 * URL.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.publicproduct.R;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;

public class HomeDiscoveryNecessaryView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private int mCountryID;
    private int mProvinceID;
    private String mCityName;
    private String mBuyingUrl;
    private String mBuyingSubTitle;
    //国内
    private LinearLayout mInlandLl;
    //国外
    private LinearLayout mAbroadLl;
    private HomeDiscoveryNormalItemView mShoppingView;
    private HomeDiscoveryNormalItemView mAbroadShoppingView;
    private View forgin;
    private final int PROVINCE_ID_HONGKONG = 32;//香港
    private final int PROVINCE_ID_MACAO = 33;//澳门
    private final int PROVINCE_ID_TAIWAN = 53;//台湾
    /**
     * Action code logged by goPage; the shopping branch of onClick replaces it with the shopping
     * code before logging.
     */
    private String mActionCode="c_discovery_local_predeparture_addition";
    public HomeDiscoveryNecessaryView(Context context) {
        super(context);
        init(context);
        // Creating the view in code does not trigger onFinishInflate, so it is called here to look
        // up the inflated children and attach the click listeners. Without it, initData would
        // reach null item views.
        onFinishInflate();
    }

    public HomeDiscoveryNecessaryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.home_travel_exp_travel_necessary, this, true);
    }

    /**
     * Must run after onFinishInflate, because setBuyingSubTitle and setForginRoot use the item and
     * block views found there.
     */
    public void initData(int countryId, int provinceId, String cityName, String buyingUrl, String buyingSubTitle) {
        mCountryID = countryId;
        mProvinceID = provinceId;
        mCityName = cityName;
        mBuyingUrl = buyingUrl;
        mBuyingSubTitle = buyingSubTitle;
        setBuyingSubTitle(mBuyingSubTitle);
        setForginRoot();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mInlandLl = (LinearLayout) findViewById(R.id.inland_ll);
        mAbroadLl = (LinearLayout) findViewById(R.id.abroad_ll);
        findViewById(R.id.insurance).setOnClickListener(this);
        findViewById(R.id.car).setOnClickListener(this);
        findViewById(R.id.parking).setOnClickListener(this);
        mShoppingView = (HomeDiscoveryNormalItemView) findViewById(R.id.shopping);
        mShoppingView.setOnClickListener(this);

        findViewById(R.id.insurance_abroad).setOnClickListener(this);
        findViewById(R.id.car_abroad).setOnClickListener(this);
        findViewById(R.id.parking_abroad).setOnClickListener(this);
        mAbroadShoppingView = (HomeDiscoveryNormalItemView) findViewById(R.id.shopping_abroad);
        mAbroadShoppingView.setOnClickListener(this);
        findViewById(R.id.wifi_abroad).setOnClickListener(this);
        findViewById(R.id.exchange_abroad).setOnClickListener(this);
    }

    private void setBuyingSubTitle(String buyingSubTitle) {
        mAbroadShoppingView.setSubTitle(buyingSubTitle);
        mShoppingView.setSubTitle(buyingSubTitle);
    }

    public void setForginRoot() {
        // Example: country ID 1 with province ID 32 counts as abroad, so the inland block is
        // hidden. Country ID 1 with any province other than the three constants shows the inland
        // block instead.
        if (isAbroad()) {
            mInlandLl.setVisibility(View.GONE);
            mAbroadLl.setVisibility(View.VISIBLE);
        } else {
            mInlandLl.setVisibility(View.VISIBLE);
            mAbroadLl.setVisibility(View.GONE);
        }
    }

    /**
     * 是否是国外
     */
    private boolean isAbroad() {
        //国家非中国 或者 地区是香港、澳门、台湾
        return mCountryID != 1 || mProvinceID == PROVINCE_ID_HONGKONG || mProvinceID == PROVINCE_ID_MACAO || mProvinceID == PROVINCE_ID_TAIWAN;
    }

    @Override
    public void onClick(View v) {
        String url = "";
        int id = v.getId();
        if (id == R.id.insurance || id == R.id.insurance_abroad) {
            url = "/insurance/index.html#index.html";
            goPage(url, "insurance");
        } else if (id == R.id.car || id == R.id.car_abroad) {
            url = "/car/index.html?from_native_page=1&from_ctrip_index=app&isHideNavBar=YES";
            goPage(url, "car");
        } else if (id == R.id.parking || id == R.id.parking_abroad) {
            url = "/parking/index.html?isHideNavBar=YES";
            goPage(url, "parking");
        } else if (id == R.id.wifi_abroad) {
            // The city name stored by initData is appended to the keyword as it is.
            url = "/activity/index.html#/wifilist?keyword=" + mCityName;
            goPage(url, "wifi");
        } else if (id == R.id.exchange_abroad) {
            url = "http://m.travel.example/webapp/forex/index?bid=1";
            goPage(url, "exchange");
        } else if (id == R.id.shopping || id== R.id.shopping_abroad) {
            mActionCode="c_discovery_local_predeparture_shopping";
            // Shopping opens the URL supplied to initData and tags the log with the country ID
            // instead of a fixed business name.
            goPage(mBuyingUrl, String.valueOf(mCountryID));
        }
    }

    private void goPage(String url, String BU) {
        // The map holds a single entry, the business tag under the key BU, and is logged with
        // mActionCode before the page opens.
        HashMap<String,Object> mActioMap = new HashMap<String, Object>();
        mActioMap.put("BU",BU);
        CtripActionLogUtil.logCode(mActionCode,mActioMap);
        CtripH5Manager.openUrl(mContext, url, null);
    }
}
