/*
 * Fills the header block of a destination page: an image, city, country, an optional temperature
 * and one line listing featured POI names that opens a POI detail dialog when tapped. The
 * constructors chain to the three-argument one, which inflates the layout, and onFinishInflate
 * binds the child views. setData stores both POI lists, drops any dialog already built and fills
 * the views. The whole block is hidden when the POI list is null or empty.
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
import ctrip.android.publicproduct.home.view.model.poi.POIInfoModel;
import ctrip.android.publicproduct.home.view.subview.poidetail.POIDetailModel;
import ctrip.android.publicproduct.home.view.subview.poidetail.PoiDetailDialog;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地详情页顶部标签控件：城市、国家、天气及精选景点
 */
public class HomeDesTopLableView extends LinearLayout {

    private final String TAG = "HomeDesTopLableView";
    private Context mContext;
    private LayoutInflater mInflater;
    private View mTempRoot;//天气的根布局
    private ImageView mImg;
    private TextView mCity;
    private TextView mCountry;
    private TextView mTemText;//天气
    private View mLable;
    private TextView mPoiText;


    private PoiDetailDialog mPoiDetailDialog;// 点击[精选景点]可弹窗显示其详情

    /**
     * Held only so the dialog can be built lazily on the first tap.
     */
    private ArrayList<POIInfoModel> poiInfos;
    private List<POIDetailModel> poiDetails;

    public HomeDesTopLableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HomeDesTopLableView(Context context) {
        this(context, null);
    }

    public HomeDesTopLableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        mContext = getContext();
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.home_des_top_lable_layout, this, true);
    }

    public void setData(ArrayList<POIInfoModel> pois, ArrayList<POIDetailModel> poiDetails, String url,
                               String country, String city, String temperature) {
        this.poiInfos = pois;
        this.poiDetails = poiDetails;
        mPoiDetailDialog = null;

        // Only pois decides visibility; city, country and poiDetails are not checked.
        if (pois == null || pois.size() <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            DisImageLoader.displayImage(url, mImg);

            mCity.setText(city);
            mCountry.setText(country);
            setTemperature(temperature);

            StringBuilder sb = new StringBuilder();
            // Null entries and blank names are skipped, and the separator is added only before the
            // second and later names. Example: ["A", null, "", "B"] gives "A、B".
            for (int i = 0; i < pois.size(); i++) {
                POIInfoModel poiInfoModel = pois.get(i);
                if (poiInfoModel != null && !TextUtils.isEmpty(poiInfoModel.name)) {
                    if (sb.length() > 0) {
                        sb.append("、");
                    }
                    sb.append(poiInfoModel.name);
                }
            }
            // If every name was skipped, the label becomes INVISIBLE, so it keeps its space in the
            // layout, unlike GONE.
            if(!TextUtils.isEmpty(sb.toString())){
                mPoiText.setText("[精选景点] "+sb.toString());
                mLable.setVisibility(VISIBLE);
                mLable.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CtripActionLogUtil.logCode("c_discovery_dest_guide_detail_pois");
                        showPoiDetailDialog();
                    }
                });
            }else {
                mLable.setVisibility(INVISIBLE);
            }
        }
    }


    /**
     * 显示Poi详情的对话框
     */
    private void showPoiDetailDialog() {
        // The dialog is built once with the lists current at first tap; setData drops a built
        // dialog so later data reaches the next one.
        if (mPoiDetailDialog == null) {
            mPoiDetailDialog = new PoiDetailDialog(mContext, poiInfos, poiDetails);
        }
        mPoiDetailDialog.show();
    }


    /**
     * Public, so the temperature can be updated on its own; a null or empty value hides the whole
     * weather area rather than showing blank text.
     */
    public void setTemperature(String temperature) {
        if (!TextUtils.isEmpty(temperature)) {
            mTempRoot.setVisibility(View.VISIBLE);
            mTemText.setText(temperature);
        } else {
            mTempRoot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImg = (ImageView) findViewById(R.id.mImg);
        mCity = (TextView) findViewById(R.id.mCity);
        mCountry = (TextView) findViewById(R.id.mCountry);
        mLable = findViewById(R.id.mLable);
        mPoiText = (TextView) findViewById(R.id.mPoiText);
        mTempRoot=findViewById(R.id.mTempRoot);
        mTemText=(TextView) findViewById(R.id.mTemText);
    }
}
