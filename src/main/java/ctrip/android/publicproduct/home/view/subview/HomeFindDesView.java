/*
 * Shows a block of recommended destinations: nine topic tags plus a tenth "更多" slot, a city search
 * field, and a list that starts with five destinations and can expand to show the rest. initData
 * fills the view from a HomeDiscoveryBIModel. Topic taps, a confirmed filter dialog, a picked
 * city, clearing the search and the retry button each change the shared request model
 * mPreViewModel and then call refreshBiData. refreshBiData sends the request; on success
 * parseHomeBIData builds a new model and calls initData with productsData set to true, which only
 * updates the list and the failure views. Tapping a row, or choosing to go on from the POI dialog,
 * starts the detail activity and notifies the optional listener. Several actions cast mContext to
 * CtripBaseActivity, so the view must be created with such an activity.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.citylist.PublicCtripCitySelectModel;
import ctrip.android.publicproduct.citylist.util.PublicCityManager;
import ctrip.android.publicproduct.home.sender.HomeDiscoveryBIManager;
import ctrip.android.publicproduct.home.view.HomeDesDetailActivity;
import ctrip.android.publicproduct.home.view.model.bimodel.DisBIPreviewRequestModel;
import ctrip.android.publicproduct.home.view.model.bimodel.HomeDiscoveryBIModel;
import ctrip.android.publicproduct.home.view.model.bimodel.RegionInfoModel;
import ctrip.android.publicproduct.home.view.model.poi.DiscoveryDestinationModel;
import ctrip.android.publicproduct.home.view.subview.poidetail.POIDetailModel;
import ctrip.android.publicproduct.home.view.subview.poidetail.PoiDetailDialog;
import ctrip.android.publicproduct.home.view.subview.subfragment.DiscoveryFilterFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves every clickable child and dispatches on the view id. The tags, filter, search
 * and retry listeners are registered in initView; the expand button's listener is registered in
 * initData.
 */
public class HomeFindDesView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept for inflation, for starting activities and for the CtripBaseActivity casts that the
     * filter dialog and city picker need.
     */
    private Context mContext;
    private TextView mCityTitle;
    private LinearLayout mMoreNumBtn;
    private TextView mMoreNum;
    private LinearLayout mModifyBtn;
    private LinearLayout filterFailedView;
    private ImageView filterFailedImg;
    private TextView filterFailedText1;
    private TextView filterFailedText2;
    private TextView filterFailedBtn;
    private ProgressBar filterLoading;
    /**
     * Holds ten tags in layout order. Indexes 0–8 map to topicFilters 0–8, and index 9 is the "更多"
     * slot, which opens the filter dialog. On indexes 0–8 a non-null view tag means the tag is
     * selected, and the tag holds that topic's id.
     */
    private ArrayList<TextView> mTopicViews;
    private RecommendListView mProductList;
    private RelativeLayout more_btn_layout;
    private SVGImageView right_arraw_icon_1;
    /**
     * Used by the adapter to inflate rows; initView fills it before any adapter exists.
     */
    private LayoutInflater mInflater;

    /**
     * Both constructors inflate the layout right away, so every child field is set before any
     * other method runs.
     */
    public HomeFindDesView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public HomeFindDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * onFindViewClick fires after a detail page is started, with the current request model and the
     * tapped destination. onDialogSure receives the title text each time setDestinaCityTitle
     * rebuilds it.
     */
    public interface onFindViewItemClickListener {
        void onFindViewClick(DisBIPreviewRequestModel previewModel, DiscoveryDestinationModel model);
        void onDialogSure(String des);
    }

    /**
     * May stay null; every call site checks it first.
     */
    private onFindViewItemClickListener mListener;
    public void setOnFindViewItemClickListener(onFindViewItemClickListener l) {
        this.mListener = l;
    }

    /**
     * The last model given to initData. The expand button reads its full destination list to
     * append the items past the first five.
     */
    private HomeDiscoveryBIModel mBIModel;
    private View mRootView;
    /**
     * The request state shared by every action: selected topics and regions, search city, start
     * time, trip days and hotel level. The filter dialog replaces the whole object when it is
     * confirmed.
     */
    private DisBIPreviewRequestModel mPreViewModel;
    /**
     * Rebuilt on every initData. It reads the outer destinationModels field directly.
     */
    private ProductListAdapter mAdapter;

    /**
     * Public, but the constructors already call it. The expand button's listener is not set here;
     * initData sets it only when more than five destinations arrive.
     */
    public void initView() {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout as children of this view, so mRootView
        // refers to this view itself.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.home_find_des_view_layout, this);
        mCityTitle = (TextView) mRootView.findViewById(R.id.find_des_city_title);
        mMoreNumBtn = (LinearLayout) mRootView.findViewById(R.id.find_des_more_btn);
        mMoreNum = (TextView) mRootView.findViewById(R.id.find_des_more_num);
        mModifyBtn = (LinearLayout) mRootView.findViewById(R.id.modify_condition_btn);
        mModifyBtn.setOnClickListener(this);

        filterFailedView = (LinearLayout) mRootView.findViewById(R.id.filter_failed_view);
        filterFailedImg = (ImageView) mRootView.findViewById(R.id.filter_failed_img);
        filterFailedText1 = (TextView) mRootView.findViewById(R.id.filter_failed_text1);
        filterFailedText2 = (TextView) mRootView.findViewById(R.id.filter_failed_text2);
        filterFailedBtn = (TextView) mRootView.findViewById(R.id.filter_failed_btn);
        filterLoading = (ProgressBar) mRootView.findViewById(R.id.filter_loading_view);

        filterFailedBtn.setOnClickListener(this);

        // The order of these adds fixes the index mapping used by onClick, onTopicClick and every
        // loop that stops at size() - 1.
        mTopicViews = new ArrayList<TextView>();
        mTopicViews.add((TextView) mRootView.findViewById(R.id.find_des_tag_category_1));
        mTopicViews.add((TextView) mRootView.findViewById(R.id.find_des_tag_category_2));
        mTopicViews.add((TextView) mRootView.findViewById(R.id.find_des_tag_category_3));
        mTopicViews.add((TextView) mRootView.findViewById(R.id.find_des_tag_category_4));
        mTopicViews.add((TextView) mRootView.findViewById(R.id.find_des_tag_category_5));
        mTopicViews.add((TextView) mRootView.findViewById(R.id.find_des_tag_category_6));
        mTopicViews.add((TextView) mRootView.findViewById(R.id.find_des_tag_category_7));
        mTopicViews.add((TextView) mRootView.findViewById(R.id.find_des_tag_category_8));
        mTopicViews.add((TextView) mRootView.findViewById(R.id.find_des_tag_category_9));
        mTopicViews.add((TextView) mRootView.findViewById(R.id.find_des_tag_category_10));
        topicsLayout1 = (LinearLayout) mRootView.findViewById(R.id.dis_bi_topic_1);
        topicsLayout2 = (LinearLayout) mRootView.findViewById(R.id.dis_bi_topic_2);
        productsLayout = (LinearLayout) mRootView.findViewById(R.id.bi_product_view);
        more_btn_layout = (RelativeLayout) mRootView.findViewById(R.id.more_btn_layout);
        right_arraw_icon_1 = (SVGImageView) mRootView.findViewById(R.id.right_arraw_icon_1);

        for (TextView tv : mTopicViews) {
            tv.setOnClickListener(this);
        }

        mProductList = (RecommendListView) mRootView.findViewById(R.id.find_des_product_list);
        mProductList.setFocusable(false);

        // Created up front so click handlers and refreshBiData always have a model, even before
        // any data arrives. initData copies the filter data into it only on the first load.
        mPreViewModel = new DisBIPreviewRequestModel();

        mSearchText = (TextView) mRootView.findViewById(R.id.search_text);
        mSearchClearBtn = (ImageView) mRootView.findViewById(R.id.search_img_close);
        mSearchBtn = (LinearLayout) mRootView.findViewById(R.id.search_layout);
        mSearchBtn.setOnClickListener(this);
        mSearchClearBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.find_des_more_btn) {
            // The visible list already holds items 0–4, so this appends from index 5 to the end.
            // The button is then hidden so the items cannot be appended twice. Example: 12
            // destinations makes the list grow from 5 to 12, and the button had shown "7".
            for (int i = 5; i < mBIModel.destinationModels.size(); i++) {
                destinationModels.add(mBIModel.destinationModels.get(i));
            }
            mAdapter.notifyDataSetChanged();
            mMoreNumBtn.setVisibility(View.GONE);
            HashMap<String, Object> more = new HashMap<String, Object>();
            more.put("type", 1);
            CtripActionLogUtil.logCode("c_discovery_dest_intel_guide_home_moreitem", more);
        } else if (v.getId() == R.id.modify_condition_btn) {
            showModifyDialog();
            CtripActionLogUtil.logCode("c_discovery_dest_guide_home_changecondition");
        } else if (v.getId() == R.id.filter_failed_btn) {
            // The retry button's action depends on the label it was given. callbackFailed sets
            // "刷新" after a network failure, which leads to a refetch. checkDestinationIsNull sets
            // "修改筛选条件" when filters match nothing, which opens the dialog, and "重新选择" when a
            // searched city matched nothing, which opens the city picker. Any label change must be
            // made in both places.
            if ("刷新".equals(filterFailedBtn.getText().toString())) {
                refreshBiData();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("type", "2");
                CtripActionLogUtil.logCode("c_discovery_dest_intel_guide_home_fail", map);
            } else if ("修改筛选条件".equals(filterFailedBtn.getText().toString())) {
                showModifyDialog();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("type", "1");
                CtripActionLogUtil.logCode("c_discovery_dest_intel_guide_home_fail", map);
            } else if ("重新选择".equals(filterFailedBtn.getText().toString())) {
                PublicCtripCitySelectModel.CitySelectExchangeModelBuilder builder = new PublicCtripCitySelectModel.CitySelectExchangeModelBuilder().setneedLoactionArea(false);
                PublicCtripCitySelectModel citySelectModel = builder.creat();
                // The current selectedCity is passed to the picker; selectCitySuccess applies the
                // city that comes back.
                PublicCityManager.goCityList((CtripBaseActivity) mContext, citySelectModel, "CITY_LIST_DISCOVRY_HOME", mPreViewModel.selectedCity, true);
            }
        } else if (v.getId() == R.id.find_des_tag_category_1) {
            // Tags 1–9 toggle topicFilters positions 0–8.
            onTopicClick(0);
        } else if (v.getId() == R.id.find_des_tag_category_2) {
            onTopicClick(1);
        } else if (v.getId() == R.id.find_des_tag_category_3) {
            onTopicClick(2);
        } else if (v.getId() == R.id.find_des_tag_category_4) {
            onTopicClick(3);
        } else if (v.getId() == R.id.find_des_tag_category_5) {
            onTopicClick(4);
        } else if (v.getId() == R.id.find_des_tag_category_6) {
            onTopicClick(5);
        } else if (v.getId() == R.id.find_des_tag_category_7) {
            onTopicClick(6);
        } else if (v.getId() == R.id.find_des_tag_category_8) {
            onTopicClick(7);
        } else if (v.getId() == R.id.find_des_tag_category_9) {
            onTopicClick(8);
        } else if (v.getId() == R.id.find_des_tag_category_10) {
            // The tenth tag never toggles a topic. It opens the full filter dialog, where topics
            // past the first nine can be picked.
            showModifyDialog();
            HashMap<String, Object> view = new HashMap<String, Object>();
            view.put("postion", "0");
            CtripActionLogUtil.logCode("c_discovery_dest_guide_home_tab", view);
        } else if (v.getId() == R.id.search_img_close) {
            // Clearing only sends a request when a city was actually set, so clearing an empty
            // search sends nothing.
            mSearchText.setText("");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("cityid", mPreViewModel.selectedCity);
            CtripActionLogUtil.logCode("c_discovery_dest_guide_home_city_search_cancel",map);
            if (mPreViewModel.selectedCity != -1) {
                mPreViewModel.selectedCity = -1;
                refreshBiData();
            }
            mSearchClearBtn.setVisibility(View.GONE);
        } else if (v.getId() == R.id.search_layout) {
            PublicCtripCitySelectModel.CitySelectExchangeModelBuilder builder = new PublicCtripCitySelectModel.CitySelectExchangeModelBuilder().setneedLoactionArea(false);
            PublicCtripCitySelectModel citySelectModel = builder.creat();
            PublicCityManager.goCityList((CtripBaseActivity) mContext, citySelectModel, "CITY_LIST_DISCOVRY_HOME", mPreViewModel.selectedCity, true);
        }
    }


    private LinearLayout mSearchBtn;
    private TextView mSearchText;
    private ImageView mSearchClearBtn;
    private LinearLayout topicsLayout1, topicsLayout2, productsLayout;
    /**
     * The working list of selected topic ids for initData and resetStatus. It starts as the
     * model's list, or as a new empty list when that is null.
     */
    private ArrayList<String> selectedTopic;
    /**
     * The rows the adapter shows: either the first five destinations or all of them, plus any
     * appended by the expand button.
     */
    private ArrayList<DiscoveryDestinationModel> destinationModels;
    private String mSelectDestination = "";
    /**
     * Created on the first POI tap and reused afterwards, with its data swapped each time.
     */
    private PoiDetailDialog mPoiDetailDialog;

    /**
     * When productsData is false (first load), topic labels are painted, filter data is copied
     * into mPreViewModel and the start city is resolved. When it is true (a refresh result), only
     * the list, the counter and the failure views change, and the tags keep the state set by the
     * click that caused the refresh.
     */
    public void initData(HomeDiscoveryBIModel mBIModel, boolean productsData) {
        this.mBIModel = mBIModel;
        selectedTopic = mBIModel.selectedTopics;

        if (selectedTopic == null) {
            selectedTopic = new ArrayList<>();
        }

        // A copy is used so matched ids can be removed as they are found without changing the
        // model's own list.
        ArrayList<String> selectTopicCopy = (ArrayList<String>) selectedTopic.clone();
        if (!productsData) {
            // Nine filters are required because tags 0–8 read topicFilters indexes 0–8. With
            // fewer, the topic and product blocks are hidden and nothing else is set up.
            if (mBIModel.topicFilters == null || mBIModel.topicFilters.size() < 9) {
                setDataGone();
                return;
            }
            // The loop stops before index 9, the "更多" slot. Tags whose topic is not selected are
            // left as they are.
            for (int i = 0; i < mTopicViews.size() - 1; i++) {
                mTopicViews.get(i).setText(mBIModel.topicFilters.get(i).name);
                for (Iterator<String> iterator = selectTopicCopy.iterator(); iterator.hasNext(); ) {
                    if (iterator.next().equals(mBIModel.topicFilters.get(i).id)) {//如果取的id在已选中的列表里，就把已选中的的该id删除，并将该标签设成选中状态;
                        iterator.remove();
                        mTopicViews.get(i).setBackgroundResource(R.drawable.home_find_des_tag_select_bg);
                        mTopicViews.get(i).setTextColor(Color.parseColor("#ffffff"));
                        mTopicViews.get(i).setTag(mBIModel.topicFilters.get(i).id);
                        break;
                    }
                }
            }
            mTopicViews.get(9).setText("更多");
        }

        // Runs before the counter logic below, so the button visibility set there overrides what
        // checkDestinationIsNull chose for a non-empty result.
        checkDestinationIsNull(productsData, mBIModel.destinationModels);
        destinationModels = new ArrayList<>();
        // More than five arrive: the first five are shown and the counter shows the rest. Example:
        // 8 destinations give 5 rows and the counter "3".
        if (mBIModel.destinationModels != null && mBIModel.destinationModels.size() > 5) {
            for (int i = 0; i < 5; i++) {
                destinationModels.add(mBIModel.destinationModels.get(i));
            }
            mMoreNumBtn.setVisibility(View.VISIBLE);
            mMoreNumBtn.setOnClickListener(this);
            mMoreNum.setText("" + (mBIModel.destinationModels.size() - 5));
        } else if (mBIModel.destinationModels != null && mBIModel.destinationModels.size() > 0) {
            for (int i = 0; i < mBIModel.destinationModels.size(); i++) {
                destinationModels.add(mBIModel.destinationModels.get(i));
            }
            mMoreNumBtn.setVisibility(View.GONE);
        }
        // A city search is active, but the first result is a different city. The results are
        // therefore related destinations, and a toast says the searched city itself was not found.
        if (mBIModel.destinationModels != null && mBIModel.destinationModels.size() > 0 && mPreViewModel.selectedCity != -1 && mBIModel.destinationModels.get(0).city.id != mPreViewModel.selectedCity
                && mSearchText.getText() != null && TextUtils.isEmpty(mSearchText.getText()) == false) {
            showTowLinesToast("未查找到" + mSearchText.getText().toString() + "的相关信息\n已为您推荐相似目的地");
        }

        // The adapter and the click listener are replaced on each load. The listener indexes
        // destinationModels, so a row position always refers to the list that is visible.
        mAdapter = new ProductListAdapter();
        mProductList.setAdapter(mAdapter);
        mProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiscoveryDestinationModel model = destinationModels.get(position);
                goDesDetail(model, position);
            }
        });

        mPreViewModel.totalCount = mBIModel.totalCount;
        //首次获取数据时填充初始对象内其余内容，及topic,region信息
        if (!productsData) {
            // These are reference assignments, so mPreViewModel and mBIModel share the same topic
            // and region lists. Edits made later through mPreViewModel, for example in
            // onTopicClick, show up in both.
            mPreViewModel.topicFilters = mBIModel.topicFilters;
            mPreViewModel.regionFilters = mBIModel.regionFilters;
            mPreViewModel.selectedTopics = mBIModel.selectedTopics;
            mPreViewModel.selectedRegions = mBIModel.selectedRegions;
            mPreViewModel.fromCityId = mBIModel.fromCityId;
            mPreViewModel.fromCityName = mBIModel.fromCityName;
            // Fills in a start city only if the model did not bring one.
            initCityInfo();
        }
    }

    //选择城市成功回调
    public void selectCitySuccess(int resultCityId, String resultCityName) {

        // Picking the same city again, or a city with an empty name, does nothing. Topic and
        // region selections are cleared before refreshBiData, because refreshBiData resets
        // selectedCity to -1 whenever any selection remains, which would discard the new city.
        if (!TextUtils.isEmpty(resultCityName) && resultCityId != mPreViewModel.selectedCity) {
            if (mPreViewModel.selectedTopics != null) {
                mPreViewModel.selectedTopics.clear();
            }

            if (mPreViewModel.selectedRegions != null) {
                mPreViewModel.selectedRegions.clear();
            }

            clearSelectTopicAndRegiin();
            mSearchText.setText(resultCityName);
            mSearchClearBtn.setVisibility(View.VISIBLE);
            mPreViewModel.selectedCity = resultCityId;
            refreshBiData();
        }
    }

    /**
     * 清除已选的目的地和topic
     */
    private void clearSelectTopicAndRegiin() {
        // Resets tags 0–8 to the unselected look and clears their tags, so onTopicClick treats
        // each one as unselected.
        for (int i = 0; i < mTopicViews.size() - 1; i++) {
            mTopicViews.get(i).setBackgroundResource(R.drawable.home_find_des_tag_no_select_bg);
            mTopicViews.get(i).setTextColor(Color.parseColor("#333333"));
            mTopicViews.get(i).setTag(null);
        }
        //恢复更多状态
        mTopicViews.get(9).setText("更多");
        mTopicViews.get(9).setTextColor(Color.parseColor("#333333"));
        //恢复右箭头状态
        right_arraw_icon_1.setSvgPaintColor(Color.parseColor("#dddddd"));
        right_arraw_icon_1.setSvgSrc(R.raw.dis_right_arrow, mContext);
        //恢复更多背景
        more_btn_layout.setBackgroundResource(R.drawable.home_find_des_tag_no_select_bg);
        // Rebuilt after the regions were cleared, so the title starts with "全球", followed by the
        // month and days parts if they are set.
        setDestinaCityTitle();
    }

    private void goDesDetail(DiscoveryDestinationModel model, int position) {
        Intent mDesDetailIntent = new Intent(mContext, HomeDesDetailActivity.class);
        // The city id is stored as a long extra, so the receiver must read it with getLongExtra.
        mDesDetailIntent.putExtra("desCityID", (long) (model.city.id));
        mDesDetailIntent.putExtra("desCityName", model.city.name);
        mDesDetailIntent.putExtra("recID", "");
        mDesDetailIntent.putExtra("countryID", "");
        // The country and province extras both take superRegionName.
        mDesDetailIntent.putExtra("countryName", model.city.superRegionName);
        mDesDetailIntent.putExtra("provinceName", model.city.superRegionName);
        mDesDetailIntent.putExtra("fromCityId", mPreViewModel.fromCityId);

        // The model's Calendar start time is turned into a string by HomeDiscoveryBIManager before
        // it is passed.
        String date = HomeDiscoveryBIManager.getDateString(model.startTime);
        mDesDetailIntent.putExtra("startTime", date);
        mDesDetailIntent.putExtra("travelDays", model.travelDays);
        mDesDetailIntent.putExtra("hotelLevel", mPreViewModel.hotelLevel);
        mDesDetailIntent.putExtra("includeWeekend", mPreViewModel.includeWeekend);

        if (model.weather != null && !TextUtils.isEmpty(model.weather.getTemp())) {
            mDesDetailIntent.putExtra("temperature", model.weather.getTemp());
        }
        // POI lists are attached only when there is at least one POI. Details are added only
        // alongside POIs, and only if the dialog or the model already holds some.
        if (model.pois != null && model.pois.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("city_poi_info", model.pois);
            if (model.poiDetails != null && model.poiDetails.size() > 0) {
                bundle.putParcelableArrayList("city_poi_detail", model.poiDetails);
            }
            mDesDetailIntent.putExtras(bundle);
        }
        mContext.startActivity(mDesDetailIntent);

        if (mListener != null) {
            // Uses destinationModels at the same position, which is the same object as model on
            // both call paths.
            mListener.onFindViewClick(mPreViewModel, destinationModels.get(position));
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cityid", model.city.id);
        map.put("countryid", null);
        map.put("postion", position + 1);
        map.put("labelid", model.recommendReason);//原标签
        map.put("topic", mPreViewModel.selectedTopics);
        CtripActionLogUtil.logCode("c_discovery_dest_intel_guide_home_item", map);
    }

    /**
     * 判断发散bi的目的地个数来显示不同布局
     */
    public void checkDestinationIsNull(boolean productsData, ArrayList<DiscoveryDestinationModel> destination) {
        // A refresh result chooses one of three states: no results with no search city, no results
        // for a searched city, or results.
        if (productsData) {//刷新操作
            if (destination == null || destination.size() == 0) {
                // With no search city, an empty result means the filters are too narrow. The retry
                // button gets the label that onClick maps to the filter dialog.
                if (mPreViewModel != null && mPreViewModel.selectedCity == -1) {
                    filterFailedView.setVisibility(View.VISIBLE);
                    filterFailedImg.setImageResource(R.drawable.main_data_unfind_new);
                    filterFailedText1.setText("不要太贪心哦~");
                    filterFailedText2.setText("没有找到这样的目的地，试试去掉几个条件吧");
                    filterFailedText2.setVisibility(View.VISIBLE);
                    filterFailedBtn.setText("修改筛选条件");
                    mProductList.setVisibility(View.GONE);
                    mMoreNumBtn.setVisibility(View.GONE);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("result", 2);
                    CtripActionLogUtil.logTrace("o_discovery_dest_intel_guide_home_refresh", map);
                } else {
                    filterFailedView.setVisibility(View.VISIBLE);
                    filterFailedImg.setImageResource(R.drawable.main_data_unfind_new);
                    filterFailedText1.setText(Html.fromHtml("抱歉，没有找到该<b>目的地及相关目的地</b>"));
                    filterFailedText2.setText("没有找到这样的目的地，试试去掉几个条件吧");
                    filterFailedText2.setVisibility(View.GONE);
                    filterFailedBtn.setText("重新选择");
                    mProductList.setVisibility(View.GONE);
                    mMoreNumBtn.setVisibility(View.GONE);
                }
            } else {
                // The expand button is shown here even for five or fewer results; initData hides
                // it again in that case right after this call.
                mProductList.setVisibility(View.VISIBLE);
                mMoreNumBtn.setVisibility(View.VISIBLE);
                filterFailedView.setVisibility(View.GONE);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("result", 1);
                CtripActionLogUtil.logTrace("o_discovery_dest_intel_guide_home_refresh", map);
            }
        } else {//初始化发散bi
            // On the first load an empty result hides the whole view. Nothing in this method makes
            // it visible again.
            if (destination == null || destination.size() == 0) {
                setVisibility(View.GONE);
            }
        }
    }

    public void showModifyDialog() {

        // A new fragment is built on every open. It edits a model seeded from mPreViewModel and
        // returns the result through onSureFilter.
        final DiscoveryFilterFragment filterFragment = new DiscoveryFilterFragment();
        filterFragment.setFilterData(mPreViewModel, new DiscoveryFilterFragment.OnFilterChangeListener() {

            @Override
            public void onSureFilter(DisBIPreviewRequestModel filteredModel) {
                // The fragment removes itself before the state changes, so the list refresh
                // happens behind the closed dialog.
                CtripFragmentExchangeController.removeFragment(((CtripBaseActivity) mContext).getSupportFragmentManager(), filterFragment);

                // The returned model replaces the shared one, so everything after this line reads
                // the confirmed filters.
                mPreViewModel = filteredModel;
                //初始化标签状态
                for (int i = 0; i < mTopicViews.size() - 1; i++) {
                    TextView tv = mTopicViews.get(i);
                    tv.setBackgroundResource(R.drawable.home_find_des_tag_no_select_bg);
                    tv.setTextColor(Color.parseColor("#333333"));
                    tv.setTag(null);
                }
                // Tags are cleared first, then resetStatus repaints them from the new selections
                // before the request is sent.
                resetStatus();
                refreshBiData();
            }

            @Override
            public void onMoreClick(boolean posTopicMoreClick, boolean posRegionMoreClick) {
                // Only records which "more" sections were expanded; nothing is refetched.
                mPreViewModel.isTopicMoreClick = posTopicMoreClick;
                mPreViewModel.isRegionFilterClick = posRegionMoreClick;
            }
        });

        CtripFragmentExchangeController.addFragment(((CtripBaseActivity) mContext).getSupportFragmentManager(), filterFragment, DiscoveryFilterFragment.TAG);
    }

    /**
     * 请求最新列表
     */
    public void refreshBiData() {
        //筛选标签后清除搜索目的地状态
        if ((mPreViewModel.selectedRegions != null && mPreViewModel.selectedRegions.size() != 0) || (mPreViewModel.selectedTopics != null && mPreViewModel.selectedTopics.size() != 0)) {
            // Topic and region filters and a city search are exclusive: any selected filter drops
            // the searched city before the request is sent.
            mSearchText.setText("");
            mPreViewModel.selectedCity = -1;
            mSearchClearBtn.setVisibility(View.GONE);
        }
        // The spinner is hidden in both callbacks, so every request ends with it gone.
        filterLoading.setVisibility(View.VISIBLE);
        HomeDiscoveryBIManager manager = new HomeDiscoveryBIManager();
        manager.sendGetDiscoveryData(mPreViewModel, new HomeDiscoveryBIManager.HomeDiscoveryBICallback() {
            @Override
            public void callbackSuccess(final String biData) {

                // Both callbacks post their view work through UiHandler rather than touching views
                // directly in the callback.
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        filterLoading.clearAnimation();
                        filterLoading.setVisibility(View.GONE);
                        // Leads to initData(…, true), which rebuilds the list and the failure
                        // views.
                        parseHomeBIData(biData);
                    }
                });
            }

            @Override
            public void callbackFailed() {

                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        filterLoading.clearAnimation();
                        filterLoading.setVisibility(View.GONE);
                        // Shows the network-error state with the "刷新" label, which onClick maps to
                        // another refreshBiData.
                        filterFailedView.setVisibility(View.VISIBLE);
                        filterFailedImg.setImageResource(R.drawable.main_network_error_new);
                        filterFailedText1.setText("抱歉，加载失败了");
                        filterFailedText2.setText("没有找到这样的目的地，试试去掉几个条件吧");
                        filterFailedText2.setVisibility(View.GONE);
                        filterFailedBtn.setText("刷新");
                        mProductList.setVisibility(View.GONE);
                        mMoreNumBtn.setVisibility(View.GONE);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("result", 3);
                        CtripActionLogUtil.logTrace("o_discovery_dest_intel_guide_home_refresh", map);
                    }
                });
            }
        });
    }

    /**
     * 解析bi数据
     */
    public void parseHomeBIData(String biData) {
        try {
            JSONObject jsonObject = new JSONObject(biData);
            // Filter lists, selections and hotel level are carried over from mPreViewModel, so the
            // refresh path in initData keeps the same topic and region data.
            HomeDiscoveryBIModel mBiModelResult = new HomeDiscoveryBIModel();
            mBiModelResult.topicFilters = mPreViewModel.topicFilters;//复用topic与region
            mBiModelResult.regionFilters = mPreViewModel.regionFilters;
            mBiModelResult.selectedTopics = mPreViewModel.selectedTopics;
            mBiModelResult.selectedRegions = mPreViewModel.selectedRegions;
            mBiModelResult.hotelLevel = mPreViewModel.hotelLevel;
            JSONArray destinationModels = jsonObject.optJSONArray("destinations");
            // With no "destinations" array, the list is set to empty, so initData shows the
            // no-result state instead of failing on null.
            if (destinationModels != null) {
                mBiModelResult.destinationModels = HomeDiscoveryBIManager.parseDestination(destinationModels, false);
            } else {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("result", 2);
                CtripActionLogUtil.logTrace("o_discovery_dest_intel_guide_home_refresh", map);
                mBiModelResult.destinationModels = new ArrayList<DiscoveryDestinationModel>();

            }
            String sequenceId = jsonObject.optString("sequenceId");
            mBiModelResult.sequenceId = sequenceId;
            Map<String, String> extData = HomeDiscoveryBIManager
                    .jsonObjToMap(jsonObject.optJSONObject("extData"));
            mBiModelResult.extData = extData;
            // optInt yields 0 when "totalCount" is absent.
            mBiModelResult.totalCount = jsonObject.optInt("totalCount");
            this.initData(mBiModelResult, true);
        } catch (Exception e) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("result", 2);
            CtripActionLogUtil.logTrace("o_discovery_dest_intel_guide_home_refresh", map);
        }
    }

    //首页标题显示逻辑（优先显示大区，有开始时间显示开始时间，有停留天数显示停留天数）
    public void setDestinaCityTitle() {
        // Builds "region·month·days". Example: a selected region named "X", a start time in
        // calendar month index 2, and 5 travel days give "X·3月出发·停留5天". With nothing set, the
        // title is just "全球".
        String desString = "全球";
        String monthString = "";
        String daysString = "";
        if(mPreViewModel.selectedRegions != null && mPreViewModel.selectedRegions.size() > 0){
            // Only the first selected region id is matched. The loop does not break, so if several
            // filters share that id, the last name wins.
            for(RegionInfoModel model : mPreViewModel.regionFilters){
                if(model.id.equals(mPreViewModel.selectedRegions.get(0))){
                    desString = model.name;
                }
            }
        }
        if (!StringUtil.emptyOrNull(mPreViewModel.startTime)) {
            Calendar calendar = HomeDiscoveryBIManager.getDateNoDay(mPreViewModel.startTime);
            if (calendar != null) {
                // Calendar.MONTH counts from zero, hence the + 1.
                monthString = (calendar.get(Calendar.MONTH) + 1) + "月出发";
                desString += ("·" + monthString);
            }
        }
        // Both -1 and 0 mean no stay length, so the days part is left out.
        if (mPreViewModel.travelDays != -1 && mPreViewModel.travelDays != 0) {
            daysString = "停留" + mPreViewModel.travelDays + "天";
            desString += ("·" + daysString);
        }
        if (mListener != null) {
            mListener.onDialogSure(desString);
        }
        mCityTitle.setText(desString);
    }

    //发散view重置,动态顶部标题
    public void resetStatus() {
        // Repaints the tags from mPreViewModel in the same way initData does. The ids left in the
        // copy afterwards are selections outside the first nine topics, and they decide how the
        // "更多" slot looks.
        setDestinaCityTitle();
        selectedTopic = mPreViewModel.selectedTopics;
        if (selectedTopic == null) {
            selectedTopic = new ArrayList<>();
        }
        ArrayList<String> selectTopicCopy = (ArrayList<String>) selectedTopic.clone();
        // The nine labelled tags are painted only when at least nine filters exist, the same
        // threshold initData uses.
        if (mPreViewModel.topicFilters != null && mPreViewModel.topicFilters.size() >= 9) {
            for (int i = 0; i < mTopicViews.size() - 1; i++) {

                mTopicViews.get(i).setText(mPreViewModel.topicFilters.get(i).name);
                for (Iterator<String> iterator = selectTopicCopy.iterator(); iterator.hasNext(); ) {
                    if (iterator.next().equals(mPreViewModel.topicFilters.get(i).id)) {//如果取的id在已选中的列表里，就把已选中的的该id删除，并将该标签设成选中状态;
                        iterator.remove();
                        mTopicViews.get(i).setBackgroundResource(R.drawable.home_find_des_tag_select_bg);
                        mTopicViews.get(i).setTextColor(Color.parseColor("#ffffff"));
                        mTopicViews.get(i).setTag(mPreViewModel.topicFilters.get(i).id);
                        break;
                    }
                }
            }
        }
        //超过9个标签按照已选择的第一个topic匹配名字，缩小，并展示选中效果
        if (selectTopicCopy.size() != 0) {
            // Only the first leftover id is shown. It is looked up from index 9 onward, since
            // indexes 0–8 already have their own tags.
            String str = selectTopicCopy.get(0);
            //查询对应topic id value值
            String name = "";
            for (int j = 9; j < mPreViewModel.topicFilters.size(); j++) {
                if (str.equals(mPreViewModel.topicFilters.get(j).id)) {
                    name = mPreViewModel.topicFilters.get(j).name;
                    //设置名字
                    if (!StringUtil.emptyOrNull(name)) {
                        // Names of two or more characters are cut to two and followed by "...";
                        // for example, "ABCD" becomes "AB...". A one-character name is kept whole.
                        if (name.length() >= 2) {
                            name = name.substring(0, 2);
                        }
                        mTopicViews.get(9).setText(name + "...");
                        mTopicViews.get(9).setTextColor(Color.parseColor("#ffffff"));
                        right_arraw_icon_1.setSvgPaintColor(Color.parseColor("#ffffff"));
                        right_arraw_icon_1.setSvgSrc(R.raw.dis_right_arrow, mContext);
                        more_btn_layout.setBackgroundResource(R.drawable.home_find_des_tag_select_bg);
                    } else {
                        mTopicViews.get(9).setText("更多");
                        mTopicViews.get(9).setTextColor(Color.parseColor("#333333"));
                        more_btn_layout.setBackgroundResource(R.drawable.home_find_des_tag_no_select_bg);
                        right_arraw_icon_1.setSvgPaintColor(Color.parseColor("#dddddd"));
                        right_arraw_icon_1.setSvgSrc(R.raw.dis_right_arrow, mContext);
                    }
                }
            }
        } else {
            mTopicViews.get(9).setText("更多");
            mTopicViews.get(9).setTextColor(Color.parseColor("#333333"));
            more_btn_layout.setBackgroundResource(R.drawable.home_find_des_tag_no_select_bg);
            right_arraw_icon_1.setSvgPaintColor(Color.parseColor("#dddddd"));
            right_arraw_icon_1.setSvgSrc(R.raw.dis_right_arrow, mContext);
        }
        // Shows the blocks again, since initData may have hidden them when filters were missing.
        setDataVisiable();
    }

    public void onTopicClick(int _position) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The topic id is logged only when the position exists in topicFilters.
        if(mPreViewModel != null && mPreViewModel.topicFilters != null &&_position < mPreViewModel.topicFilters.size()) {
            map.put("topicid", mPreViewModel.topicFilters.get(_position).id);
        }
        // A non-null tag means the topic is selected. That case unselects it and removes its id
        // from selectedTopics; remove takes an Object here, so it removes by value, not by index.
        if (mTopicViews.get(_position).getTag() != null) {
            mTopicViews.get(_position).setBackgroundResource(R.drawable.home_find_des_tag_no_select_bg);
            mTopicViews.get(_position).setTextColor(Color.parseColor("#333333"));
            mPreViewModel.selectedTopics.remove(mTopicViews.get(_position).getTag());
            mTopicViews.get(_position).setTag(null);
            map.put("status", 0);
        } else {
            mTopicViews.get(_position).setBackgroundResource(R.drawable.home_find_des_tag_select_bg);
            mTopicViews.get(_position).setTextColor(Color.parseColor("#ffffff"));
            // Selecting stores the topic id in the view tag, which the unselect branch above
            // relies on. The selectedTopics list is created on first use.
            mTopicViews.get(_position).setTag(mPreViewModel.topicFilters.get(_position).id);
            if (mPreViewModel.selectedTopics == null) {
                mPreViewModel.selectedTopics = new ArrayList<>();
            }
            mPreViewModel.selectedTopics.add(mPreViewModel.topicFilters.get(_position).id);
            map.put("status", 1);
        }
        map.put("position", _position + 1);
        CtripActionLogUtil.logCode("c_discovery_dest_guide_home_tab", map);
        // selectedTopics may now be non-empty, so refreshBiData also clears any searched city.
        refreshBiData();
    }

    /**
     * 显示发散组件
     */
    public void setDataVisiable() {
        topicsLayout1.setVisibility(View.VISIBLE);
        topicsLayout2.setVisibility(View.VISIBLE);
        productsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏发散组件
     */
    public void setDataGone() {
        topicsLayout1.setVisibility(View.GONE);
        topicsLayout2.setVisibility(View.GONE);
        productsLayout.setVisibility(View.GONE);
    }

    /**
     * Binds rows from the outer destinationModels, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class ProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return destinationModels != null ? destinationModels.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns a boxed 0 instead of null when no list is set.
            return destinationModels != null ? destinationModels.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            // Row views are recycled through the ViewHolder below, so every branch must set each
            // child it may have changed for an earlier item.
            final DiscoveryDestinationModel model = destinationModels.get(i);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.discovery_des_product_item, null);
                viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.item_img);
                viewHolder.productName1 = (TextView) convertView.findViewById(R.id.des_product_name_1);
                viewHolder.productName2 = (TextView) convertView.findViewById(R.id.des_product_name_2);
                viewHolder.productStartTime = (TextView) convertView.findViewById(R.id.des_product_start_time);
                viewHolder.productPriceDiff = (TextView) convertView.findViewById(R.id.des_product_price_diff);
                viewHolder.tagCategory1 = (TextView) convertView.findViewById(R.id.tag_category_1);
                viewHolder.tagCategory2 = (TextView) convertView.findViewById(R.id.tag_category_2);
                viewHolder.tagCategory3 = (TextView) convertView.findViewById(R.id.tag_category_3);
                viewHolder.tagCategory4 = (TextView) convertView.findViewById(R.id.tag_category_4);
                viewHolder.tagName1 = (TextView) convertView.findViewById(R.id.tag_name_1);
                viewHolder.tagName2 = (TextView) convertView.findViewById(R.id.tag_name_2);
                viewHolder.tagName3 = (TextView) convertView.findViewById(R.id.tag_name_3);
                viewHolder.tagName4 = (TextView) convertView.findViewById(R.id.tag_name_4);
                viewHolder.imgText = (TextView) convertView.findViewById(R.id.item_img_text);
                viewHolder.temp = (TextView) convertView.findViewById(R.id.item_tempreture_text);
                viewHolder.poi = convertView.findViewById(R.id.des_product_poi);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The image is loaded by URL into the row's ImageView through ImageLoader.
            ImageLoader.getInstance().displayImage(model.city.imageUrl, viewHolder.itemImg);
            viewHolder.productName1.setText(model.getCityName());
            viewHolder.productName2.setText("/" + model.getSuperRegionName());
            // With no start time the text is cleared, so a recycled row does not keep the previous
            // item's text.
            if (model.startTime != null) {
                // Example: a start in calendar month index 5 on day 1, with 3 travel days, gives
                // "6月1日出发   3天" followed by the price text.
                String startTime = (model.startTime.get(Calendar.MONTH) + 1) + "月" + model.startTime.get(Calendar.DAY_OF_MONTH) + "日";
                viewHolder.productStartTime.setText(startTime + "出发   " + model.travelDays + "天" + model.getPrice());
            } else {
                viewHolder.productStartTime.setText("");
            }
            // The sign picks the text and color, and the amount is shown without its sign.
            // Example: -120 gives "比历史均价-¥120/人"; 0 gives the "持平" text.
            if (model.priceDiff > 0) {
                viewHolder.productPriceDiff.setText("比历史均价+¥" + Math.abs(model.priceDiff) + "/人");
                viewHolder.productPriceDiff.setTextColor(Color.parseColor("#66A0FF"));
            } else if (model.priceDiff < 0) {
                viewHolder.productPriceDiff.setText("比历史均价-¥" + Math.abs(model.priceDiff) + "/人");
                viewHolder.productPriceDiff.setTextColor(Color.parseColor("#FF7800"));
            } else {
                viewHolder.productPriceDiff.setText("与历史均价持平");
                viewHolder.productPriceDiff.setTextColor(Color.parseColor("#66c323"));
            }

            if (model.pois != null && model.pois.size() > 0) {
                viewHolder.poi.setVisibility(View.VISIBLE);
                // All four tag pairs are hidden first, so a recycled row never shows an earlier
                // item's POIs. Slots are then filled by count: 1 POI uses slot 2; 2 use slots 2
                // and 4; 3 use slots 1, 3 and 2; 4 or more use slots 1, 3, 2 and 4, and any POIs
                // past the fourth are not shown.
                viewHolder.tagCategory1.setVisibility(View.INVISIBLE);
                viewHolder.tagName1.setVisibility(View.INVISIBLE);
                viewHolder.tagCategory2.setVisibility(View.INVISIBLE);
                viewHolder.tagName2.setVisibility(View.INVISIBLE);
                viewHolder.tagCategory3.setVisibility(View.INVISIBLE);
                viewHolder.tagName3.setVisibility(View.INVISIBLE);
                viewHolder.tagCategory4.setVisibility(View.INVISIBLE);
                viewHolder.tagName4.setVisibility(View.INVISIBLE);

                int size = model.pois.size();
                if (size == 1) {
                    viewHolder.tagCategory2.setVisibility(View.VISIBLE);
                    viewHolder.tagName2.setVisibility(View.VISIBLE);
                    viewHolder.tagCategory2.setText(model.pois.get(0).topidName);
                    viewHolder.tagName2.setText(model.pois.get(0).name);
                } else if (size == 2) {
                    viewHolder.tagCategory2.setVisibility(View.VISIBLE);
                    viewHolder.tagName2.setVisibility(View.VISIBLE);
                    viewHolder.tagCategory2.setText(model.pois.get(0).topidName);
                    viewHolder.tagName2.setText(model.pois.get(0).name);
                    viewHolder.tagCategory4.setVisibility(View.VISIBLE);
                    viewHolder.tagName4.setVisibility(View.VISIBLE);
                    viewHolder.tagCategory4.setText(model.pois.get(1).topidName);
                    viewHolder.tagName4.setText(model.pois.get(1).name);
                } else if (size == 3) {
                    viewHolder.tagCategory1.setVisibility(View.VISIBLE);
                    viewHolder.tagName1.setVisibility(View.VISIBLE);
                    viewHolder.tagCategory1.setText(model.pois.get(0).topidName);
                    viewHolder.tagName1.setText(model.pois.get(0).name);
                    viewHolder.tagCategory3.setVisibility(View.VISIBLE);
                    viewHolder.tagName3.setVisibility(View.VISIBLE);
                    viewHolder.tagCategory3.setText(model.pois.get(1).topidName);
                    viewHolder.tagName3.setText(model.pois.get(1).name);

                    viewHolder.tagCategory2.setVisibility(View.VISIBLE);
                    viewHolder.tagName2.setVisibility(View.VISIBLE);
                    viewHolder.tagCategory2.setText(model.pois.get(2).topidName);
                    viewHolder.tagName2.setText(model.pois.get(2).name);
                } else {
                    viewHolder.tagCategory1.setVisibility(View.VISIBLE);
                    viewHolder.tagName1.setVisibility(View.VISIBLE);
                    viewHolder.tagCategory1.setText(model.pois.get(0).topidName);
                    viewHolder.tagName1.setText(model.pois.get(0).name);
                    viewHolder.tagCategory3.setVisibility(View.VISIBLE);
                    viewHolder.tagName3.setVisibility(View.VISIBLE);
                    viewHolder.tagCategory3.setText(model.pois.get(1).topidName);
                    viewHolder.tagName3.setText(model.pois.get(1).name);

                    viewHolder.tagCategory2.setVisibility(View.VISIBLE);
                    viewHolder.tagName2.setVisibility(View.VISIBLE);
                    viewHolder.tagCategory2.setText(model.pois.get(2).topidName);
                    viewHolder.tagName2.setText(model.pois.get(2).name);
                    viewHolder.tagCategory4.setVisibility(View.VISIBLE);
                    viewHolder.tagName4.setVisibility(View.VISIBLE);
                    viewHolder.tagCategory4.setText(model.pois.get(3).topidName);
                    viewHolder.tagName4.setText(model.pois.get(3).name);
                }
            } else {
                viewHolder.poi.setVisibility(View.GONE);
            }

            // Set on every bind, so a recycled row opens the dialog for its current model and
            // position.
            viewHolder.poi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.pois == null || model.pois.size() == 0) {
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("cityid", model.city.id);
                    map.put("countryid", model.getSuperRegionName());
                    map.put("labelid", model.recommendReason);//原标签
                    CtripActionLogUtil.logCode("c_discovery_dest_intel_guide_home_item_pois", map);
                    showPoiDialog(model, i);
                }
            });

            // The recommendReason overlay is hidden when empty, so a recycled row does not keep
            // old text.
            if (StringUtil.emptyOrNull(model.recommendReason)) {
                viewHolder.imgText.setVisibility(View.GONE);
            } else {
                viewHolder.imgText.setVisibility(View.VISIBLE);
                viewHolder.imgText.setText(model.recommendReason);
            }
            if (model.weather != null && StringUtil.isNotBlank(model.weather.getTemp())) {
                viewHolder.temp.setVisibility(View.VISIBLE);
                viewHolder.temp.setText(model.weather.getTemp());
            } else {
                // GONE here is the View constant inherited through LinearLayout.
                viewHolder.temp.setVisibility(GONE);
            }
            return convertView;
        }

        /**
         * Caches child lookups in the row's tag, so findViewById runs only when a row is first
         * inflated.
         */
        class ViewHolder {
            ImageView itemImg;
            TextView imgText;
            TextView productName1;
            TextView productName2;
            TextView productStartTime;
            TextView productPriceDiff;
            TextView tagCategory1;
            TextView tagCategory2;
            TextView tagCategory3;
            TextView tagCategory4;
            TextView tagName1;
            TextView tagName2;
            TextView tagName3;
            TextView tagName4;
            TextView temp;//温度
            View poi;
        }
    }

    /**
     * Only fills in a start city when none is set. It takes the first entry of the cached located
     * city list.
     */
    public void initCityInfo() {
        if (StringUtil.emptyOrNull(mPreViewModel.fromCityName)) {
            CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
            if (cc != null) {
                ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                if (cityList != null && cityList.size() != 0 && cityList.get(0) != null) {
                    mPreViewModel.fromCityId = Integer.parseInt(cityList.get(0).CityID);
                    mPreViewModel.fromCityName = cityList.get(0).CityName;
                }
            }
        }
        //仍无出发城市时默认上海
        if (StringUtil.emptyOrNull(mPreViewModel.fromCityName)) {
            // If there is still no name, a fixed id and name are used, so requests always carry a
            // start city.
            mPreViewModel.fromCityId = 2;
            mPreViewModel.fromCityName = "上海";
        }
    }

    public void showTowLinesToast(String message) {
        // Built on FoundationContextHolder's context rather than mContext. The custom layout shows
        // the two-line message centered, for a short duration.
        Toast toast = new Toast(FoundationContextHolder.context);
        View view = LayoutInflater.from(FoundationContextHolder.context).inflate(R.layout.discovery_tow_lines_common_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_message);
        tv.setText(message);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showPoiDialog(final DiscoveryDestinationModel model, final int i) {
        // A single dialog is kept and refilled with the tapped destination's POIs, details and
        // city name.
        if (mPoiDetailDialog == null) {
            mPoiDetailDialog = new PoiDetailDialog(mContext, model.pois, model.poiDetails, model.getCityName());
        } else {
            mPoiDetailDialog.setData(model.pois, model.poiDetails, model.getCityName());
        }
        // The listener is replaced on each open, so its callbacks refer to the current model and
        // row position.
        mPoiDetailDialog.setPoiDetailDialogListener(new PoiDetailDialog.OnPoiDetailDialogListener() {
            @Override
            public void onNewPoiDetail(ArrayList<POIDetailModel> details) {
                // Fetched details are stored on the model, so a later goDesDetail for this row
                // passes them on as "city_poi_detail".
                model.poiDetails = details;
            }

            @Override
            public void onGoDetail() {
                //去向目的地详情页
                goDesDetail(model, i);
            }
        });
        mPoiDetailDialog.show();
    }
}
