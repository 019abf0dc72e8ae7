/*
 * Abstract base fragment for the city list screen. Subclasses supply the data through
 * initBusinessData, readDataFromDB, updatePageData and computeIndex. onCreate reads the selection
 * arguments. onCreateView inflates the layout, wires the search box to open CitySearchFragmentV2,
 * and then hands the subclass-filled mEntity to the CtripCityView. Data loads on a background
 * thread and is then applied on the UI thread by refreshLayout. That load starts from onResume
 * when mEntity has no service, and from prepareDataForService otherwise. Touches on the right-hand
 * letter index move a popup letter, and a chosen location is returned to the activity as its
 * result.
 */
package ctrip.android.publicproduct.citylist.list;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.citylist.PublicCityListEntity;
import ctrip.android.publicproduct.citylist.search.CitySearchFragmentV2;
import ctrip.android.publicproduct.citylist.util.CityActionListener;
import ctrip.android.publicproduct.citylist.util.CtripCityView;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.citylist.CityModel;
import ctrip.business.citylist.CityModelForCityList;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class HomeCityListFragment extends CtripServiceFragment implements CityActionListener {

    /**
     * 当前页面的view，包括控键等
     */
    protected CtripCityView mCityView;

    /**
     * 顶部控件的封装类
     */
    protected PublicCityListEntity mEntity = new PublicCityListEntity();

    /**
     * listView 列表数据
     */
    public ArrayList<CityModelForCityList> mListData = new ArrayList<>();

    /**
     * history city data as list.
     */
    protected ArrayList<CityModelForCityList> mHistoryData = new ArrayList<>();
    /**
     * Hot city data as list.
     */
    protected ArrayList<CityModelForCityList> mHotData = new ArrayList<>();



    /**
     * index letter list.
     */
    protected ArrayList<String> mIndexData = new ArrayList<>();

    /**
     * 是否展示GPS动画
     */
    protected boolean mShowGpsView;
    /**
     * 当前点击的数据
     */
    protected CityModelForCityList mCurrentCityModel;


    /**
     * 业务自定义类型
     */
    protected int mCurrentType;

    /**
     * 起飞or降落
     */
    protected boolean mIsDepartCity;


    private LinearLayout mIndexLayout;

    private TextView mIndexPop;

    private NotificationManager mNotificationManager;


    protected int mSelectCityId;

    protected CityModel currentLocation;

    protected String discoveryType = "";


    /**
     * The list holds only the city view's loading layout, so mCityView must already be set by
     * onCreateView.
     */
    public ArrayList<BaseServerInterface> getServerInterfaces(String token) {
        ArrayList<BaseServerInterface> list = new ArrayList<BaseServerInterface>();
        list.add(getmLoadingLayout());
        return list;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            //判断是非是通过oldExchangeModel传递
            if (bundle.getParcelable("CtripBussinessExchangeModel") != null) {
                // When an exchange model was passed, the keys below are read from mExtraData
                // instead of the arguments.
                bundle = this.mExtraData;
            }
            // Missing type and city id both become -1. mSelectCityId is later passed to the view.
            mCurrentType = bundle.getInt("SELECT_CITY_TYPE", -1);
            mCurrentCityModel = (CityModelForCityList)bundle.getSerializable("SELECT_CITY_SINGLE");
            mIsDepartCity = bundle.getBoolean("SELECT_CITY_TYPE_LEFT", false);
            mSelectCityId = bundle.getInt("CITY_LIST_DISCOVERY_SELECT_CITYID", -1);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "widget_city_list";
        View mRootView = inflater.inflate(R.layout.home_dis_city_list_layout, null);
        CtripTitleView mTitleView = (CtripTitleView) mRootView.findViewById(R.id.title_view);
        mTitleView.setOnTitleClickListener(new CtripTitleView.SimpleTitleClickListener() {

            // Overridden with an empty body, so a logo tap does nothing here.
            @Override
            public void onLogoClick(View v) {
            }
        });

        mRootView.findViewById(R.id.autocomplete_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CitySearchFragmentV2 fragmentV2 = new CitySearchFragmentV2();
                Bundle bundle = new Bundle();
                bundle.putString("type", discoveryType);
                // The home and filter discovery types offer only cities. Any other type, including
                // the default empty string, offers location, city, province and country.
                if("CITY_LIST_DISCOVRY_HOME".equals(discoveryType) || "CITY_LIST_DISCOVRY_FILTER".equals(discoveryType)){
                    bundle.putBoolean("showLocation", false);
                    bundle.putBoolean("showCity", true);
                    bundle.putBoolean("showProvince", false);
                    bundle.putBoolean("showCountry", false);
                } else {
                    bundle.putBoolean("showLocation", true);
                    bundle.putBoolean("showCity", true);
                    bundle.putBoolean("showProvince", true);
                    bundle.putBoolean("showCountry", true);
                }
                fragmentV2.setArguments(bundle);
                fragmentV2.setOnLocationSelectedListener(new CitySearchFragmentV2.OnLocationSelectedListener() {

                    @Override
                    public void onLocationSelected(CityMappingLocation location) {
                        LogUtil.d("HomeCityListFragment", location.getName());
                        // Puts the chosen location and request code 0 into the result and closes
                        // the hosting activity.
                        finishActivity(0, location);
                    }
                });
                CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), fragmentV2, CitySearchFragmentV2.TAG);
            }
        });
        mCityView = (CtripCityView) mRootView.findViewById(R.id.citylist_view);
        // Runs before mEntity is given to the view and its title is read, so whatever the subclass
        // sets here is what the view and title show.
        initBusinessData();
        mCityView.setmEntity(mEntity);
        mCityView.setmSelectCityId(mSelectCityId);
        // With a service, the top layout is built later in prepareDataForService.
        if (!mEntity.ismHasService()) {
            mCityView.initTopLayout();
        }
        mTitleView.setTitleText(mEntity.getmTitle());
        return mRootView;
    }

    /**
     * 业务数据处理函数
     */
    protected abstract void initBusinessData();

    /**
     * Looks up both views once and then caches them. mIndexData must be non-empty and position
     * must be within it, or get throws. Example: a 270 px index, with 10 dip equal to 20 px and 25
     * letters, gives itemHeight 10. Position 3 with a 40 px popup then gives y = 10 + 30 - 15 =
     * 25.
     */
    public void processIndexActionDown(View v, int position) {
        if (mIndexPop == null) {
            mIndexPop = (TextView) mCityView.findViewById(R.id.index_pop);
        }
        if (mIndexLayout == null) {
            mIndexLayout = (LinearLayout) mCityView.findViewById(R.id.list_view_index);
        }
        mIndexPop.setVisibility(View.VISIBLE);

        // Takes 10 dip off the height, and the next line starts 5 dip down. The popup's center
        // then lines up with the touched letter's center.
        float itemHeight = (mIndexLayout.getHeight() - DeviceInfoUtil.getPixelFromDip(10)) / (float) mIndexData.size();
        float y = DeviceInfoUtil.getPixelFromDip(5) + (position) * itemHeight - ((mIndexPop.getHeight() - itemHeight) / 2);

        String letter = mIndexData.get(position);
        mIndexPop.setText(letter);
        mIndexPop.setTranslationY(y);
    }

    public void processIndexActionUp(View v, int position) {
        // mIndexPop is null if no press has happened yet.
        if (mIndexPop != null) {
            mIndexPop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a service, data reloads on every resume, and any progress display is cleared
        // first.
        if (!mEntity.ismHasService()) {
            mCityView.removeProcess();
            preparData();
        }
    }


    /**
     * 计算当前显示列表上需要出现在右侧的字符index
     */
    protected abstract List<Integer> computeIndex();

    @Override
    public void refreshLayout() {
        // Page data is rebuilt first, with no toast. That way the lists and computed indices given
        // to the view are current before the list and index are laid out.
        updatePageData(false);
        mCityView.setmListData(mListData);
        mCityView.setmIndexData(mIndexData);
        mCityView.setmCurrentIndexs(computeIndex());

        mCityView.updateListLayout();
        mCityView.initIndexLayout();
    }


    /**
     * 更新页面数据
     *
     * @param isToastUpdate
     *            是否需要提示
     */
    protected abstract void updatePageData(boolean isToastUpdate);

    /**
     * Example: with 5 hot cities it returns 4. With none, or with mHotData null, it returns 0.
     */
    public int getHotCityOffsetIndex() {
        if (mHotData != null && mHotData.size() > 0)
            return mHotData.size() - 1;
        return 0;
    }

    public BaseAdapter getListAdapter() {
        return mCityView.getmAdapter();
    }

    /**
     * Empty by default, so subclasses may override it. regLocationListener below works the same
     * way.
     */
    public void startLocation() {
    }

    /**
     * Get current location.
     */
    public abstract void getCurrentLocation();

    protected void regLocationListener() {
    }

    protected void finishActivity(int requestCode, CityMappingLocation location) {
        // Does nothing if the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            Intent mIntent = new Intent();
            mIntent.putExtra("key_city_data", location);
            mIntent.putExtra("key_city_type", requestCode);
            getActivity().setResult(Activity.RESULT_OK, mIntent);
            getActivity().finish();
        }
    }

    protected abstract void readDataFromDB();

    /**
     * readDataFromDB runs off the UI thread, so subclass implementations must not touch views
     * there. refreshLayout is posted back to the UI thread, and it is skipped if the fragment has
     * lost its activity. Each call starts a new thread.
     */
    private void preparData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                readDataFromDB();

                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            refreshLayout();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void prepareDataForService() {
        mCityView.initTopLayout();
        preparData();
    }

    private CtripLoadingLayout getmLoadingLayout() {
        return mCityView.getmLoadingLayout();
    }
}
