/*
 * A three-item recommendation block that shows either suggested cities or destination albums,
 * depending on the type passed to initView. initView fills the title pair and the three item views
 * from exactly three models, logs one exposure event per city in city mode, and attaches click
 * listeners; any other count or type hides the block. Clicks map the item views, by position 0 to
 * 2, back to the same model list, then log a tracking event and open a detail page, a destination
 * URL or the collection activity. init computes the item width before onFinishInflate scales the
 * three items with it, so that order matters.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.HomeDesCollectionActivity;
import ctrip.android.publicproduct.home.view.HomeDesDetailActivity;
import ctrip.android.publicproduct.home.view.model.HomeDisDesModel;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * HOME B 灵感：猜你想去、热门目的地
 */
public class HomeDiscoveryDesView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private HomeDisRecommendItemView mLeft;
    private HomeDisRecommendItemView mMiddle;
    private HomeDisRecommendItemView mRight;
    private HomeDisRecommendItemView[] views;
    private TextView mTitle,mSubTitle,mGetMore;
    /**
     * Passed with the computed item width to HomeViewUtil.scaleView for all three items.
     */
    private final float mImgRatio = 0.86538464f;

    private ArrayList<HomeDisDesModel> models;
    private int mSaleCityID;
    private long mSpotID;
    private String mSceneStatus;

    public static final int TYPE_HOT_CITY = 101;
    public static final int TYPE_CITY_ALBUMS = 102;
    /**
     * Set only by initView and read later by clickMore and goDetail to decide what a tap does;
     * before any initView it is 0, which matches neither type.
     */
    private int viewType;

    public HomeDiscoveryDesView(Context context) {
        super(context);
        init();
    }

    public HomeDiscoveryDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.home_dis_des_recommend_layout, this, true);
        // Screen width less 4 * 15 + 3 = 63 dp (converted by getPixelFromDip), split three ways.
        // If that conversion gives 189 px on a 1080 px screen, each item is 297 px wide. Integer
        // division drops any remainder.
        mImgWidth = (DeviceUtil.getScreenWidth() - ResoucesUtils.getPixelFromDip(getContext(), 4 * 15 + 3)) / 3;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView)findViewById(R.id.mTitle);
        mSubTitle = (TextView)findViewById(R.id.mSubTitle);
        mGetMore= (TextView)findViewById(R.id.mGetMore);
        mLeft = (HomeDisRecommendItemView)findViewById(R.id.mLeft);
        mMiddle = (HomeDisRecommendItemView)findViewById(R.id.mMiddle);
        mRight = (HomeDisRecommendItemView)findViewById(R.id.mRight);
        // Array order must match the position index used by initCity, initAlbums and goDetail: 0
        // is left, 1 is middle, 2 is right.
        views = new HomeDisRecommendItemView[]{mLeft,mMiddle,mRight};

        HomeViewUtil.scaleView(mImgWidth,mImgRatio,mLeft,mMiddle,mRight);
    }

    private final String TAG = "HomeDiscoveryDesView";
    /**
     * initView accepts exactly this many models; a list of 2 or 4 hides the block.
     */
    private final int iTemSize = 3;
    private int mImgWidth = 0;

    public void initView(ArrayList<HomeDisDesModel> models,int saleCityID, long spotID,String sceneStatus,int type){
        if(models != null && models.size() == iTemSize){
            setVisibility(VISIBLE);
            this.models = models;
            this.mSaleCityID = saleCityID;
            this.mSpotID = spotID;
            this.mSceneStatus = sceneStatus;
            viewType = type;
            if(viewType == TYPE_HOT_CITY){
                mTitle.setText("你可能");
                mSubTitle.setText("想去");
                // City mode does not change mGetMore's visibility, so it keeps whatever state it
                // had before.
                initCity(0);
                initCity(1);
                initCity(2);
            }else if(viewType == TYPE_CITY_ALBUMS){
                mTitle.setText("热门");
                mSubTitle.setText("目的地");
                initAlbums(0);
                initAlbums(1);
                initAlbums(2);
                mGetMore.setVisibility(VISIBLE);
            }else {
                setVisibility(GONE);
                // An unknown type returns before any click listener is attached.
                return;
            }
            // Attaching again replaces the previous listener with this same view.
            mGetMore.setOnClickListener(this);
            mLeft.setOnClickListener(this);
            mMiddle.setOnClickListener(this);
            mRight.setOnClickListener(this);
        }else{
            setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mGetMore) {
            clickMore();
        } else if (id == R.id.mLeft) {
            goDetail(0);
        } else if (id == R.id.mMiddle) {
            goDetail(1);
        } else if (id == R.id.mRight) {
            goDetail(2);
        }
    }

    private void clickMore(){
        // Only album mode reacts; in city mode a tap on the more link does nothing.
        if(viewType == TYPE_CITY_ALBUMS){
            Map<String,Object> param = new HashMap<>();
            param.put("scene", mSceneStatus);
            CtripActionLogUtil.logCode("c_discovery_inspiration_moredestination", param);
            Intent mDesDetailIntent = new Intent(getContext(), HomeDesCollectionActivity.class);
            mDesDetailIntent.putExtra("saleCityID", mSaleCityID);
            mDesDetailIntent.putExtra("spotID", mSpotID);
            // Here the collection activity gets the sale city and spot ids, while an album tap
            // opens it with only the album name.
            getContext().startActivity(mDesDetailIntent);
        }
    }

    private void initCity(int pos){
        HomeDisDesModel model = models.get(pos);
        initItemView(views[pos],model.cityName,model.RecommendReason,model.imageUrl);
        // Each city item logs one exposure event as it is filled, so city mode logs three per
        // initView call; Index is 1-based, so position 0 is reported as 1.
        cityLogCode(pos);
    }

    private void initAlbums(int pos){
        HomeDisDesModel model = models.get(pos);
        initItemView(views[pos],model.albumName,model.slogan,model.imageUrl);
    }

    private void cityLogCode(int pos){
        HomeDisDesModel model = models.get(pos);
        Map<String,Object> param = new HashMap<>();
        param.put("CityID", model.cityID);
        param.put("Index", pos + 1);
        param.put("scene", mSceneStatus);
        CtripActionLogUtil.logCode("o_discovery_inspiration_destination", param);
    }

    private void initItemView(HomeDisRecommendItemView itemView,String title,String sub,String imgUrl){
        itemView.initView(title,sub,imgUrl);
    }

    private void goDetail(int pos){
        HomeDisDesModel model = models.get(pos);
        if(viewType == TYPE_HOT_CITY){
            Map<String,Object> param = new HashMap<>();
            param.put("DID", model.cityID);
            param.put("Index", pos + 1);
            param.put("scene", mSceneStatus);
            param.put("reason", model.recID);
            CtripActionLogUtil.logCode("c_discovery_inspiration_destination", param);
            // The A/B check chooses between opening the destination main page by districtId and
            // opening the native detail activity.
            if(HomeABTestUtil.isDisDesEntrance_B()) {
                CtripH5Manager.openUrl(getContext(), "ctrip://wireless/destination/toDestMain?districtId=" + model.districtId,null);
            }else{
                goDesDetail(model);
            }

        }else if(viewType == TYPE_CITY_ALBUMS){
            Map<String,Object> param = new HashMap<>();
            param.put("scene", mSceneStatus);
            param.put("MID", model.albumID);
            param.put("Index",pos+1);
            CtripActionLogUtil.logCode("c_discovery_inspiration_destinationalbum",param);
            Intent mDesDetailIntent = new Intent(getContext(), HomeDesCollectionActivity.class);
            mDesDetailIntent.putExtra("albumName",model.albumName);
            getContext().startActivity(mDesDetailIntent);
        }
    }

    /**
     * Passes the chosen city, its recommendation id and its country and province details, plus the
     * sale city id from initView.
     */
    private void goDesDetail(HomeDisDesModel model){
        Intent mDesDetailIntent = new Intent(getContext(), HomeDesDetailActivity.class);
        mDesDetailIntent.putExtra("desCityID", model.cityID);
        mDesDetailIntent.putExtra("desCityName", model.cityName);
        mDesDetailIntent.putExtra("recID", model.recID);
        mDesDetailIntent.putExtra("saleCityID", mSaleCityID);

        mDesDetailIntent.putExtra("countryID", model.countryID);
        mDesDetailIntent.putExtra("countryName", model.countryName);
        mDesDetailIntent.putExtra("provinceName", model.provinceName);

        getContext().startActivity(mDesDetailIntent);
    }
}
