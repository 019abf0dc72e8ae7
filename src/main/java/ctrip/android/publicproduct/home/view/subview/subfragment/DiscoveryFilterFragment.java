/*
 * Implements a filter panel fragment where the user narrows a destination-discovery query by
 * interest topics, regions, start month, departure city, trip length, per-person budget and hotel
 * level. The host must call setFilterData before the view is created, because onCreateView runs
 * initData, and initData reads and writes the cloned requestModel that setFilterData stores. Every
 * selection change writes into requestModel, logs a click event and calls sendPreviewManager,
 * which requests a preview count and shows it in the result texts on the UI thread. The confirm
 * button hands requestModel to the OnFilterChangeListener and persists the budget and hotel
 * choices to shared preferences, which initData reads back next time.
 */
package ctrip.android.publicproduct.home.view.subview.subfragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.citylist.PublicCtripCitySelectModel;
import ctrip.android.publicproduct.citylist.util.PublicCityManager;
import ctrip.android.publicproduct.home.sender.HomeDiscoveryBIPreviewManager;
import ctrip.android.publicproduct.home.view.adapter.DiscoverySelectDaysAdapter;
import ctrip.android.publicproduct.home.view.model.bimodel.DisBIPreviewRequestModel;
import ctrip.android.publicproduct.home.view.model.bimodel.RegionInfoModel;
import ctrip.android.publicproduct.home.view.model.bimodel.TopicInfoModel;
import ctrip.android.publicproduct.home.view.subview.biviews.FilterGridView;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Fragment hosting the filter grids, the departure-city and trip-day pickers, and a live result
 * count; it is also the click listener for its own buttons and background.
 */
public class DiscoveryFilterFragment extends Fragment implements View.OnClickListener{
    private View mRootView;
    public static String TAG = "DiscoveryFilterFragment";
    private Context mContext;

    /**
     * One grid per filter group; each reports selections through an OnItemClickCallback registered
     * in initData.
     */
    private FilterGridView interstingGridview, destinationGridview, startDateGridview,
            perCapitaGridview, hotelLevelGridview;
    /**
     * Grid items built in setFilterData and handed to the grids in initData; the topic and region
     * lists hold at most seven items unless the matching more flag was already set.
     */
    private ArrayList<FilterGridView.GridData> mInterstingData = new ArrayList<FilterGridView.GridData>();
    private ArrayList<FilterGridView.GridData> mDestinationData = new ArrayList<FilterGridView.GridData>();
    private ArrayList<FilterGridView.GridData> mStartDateData = new ArrayList<FilterGridView.GridData>();
    private ArrayList<FilterGridView.GridData> mPerCapitaData = new ArrayList<FilterGridView.GridData>();
    private ArrayList<FilterGridView.GridData> mHotelLevelData = new ArrayList<FilterGridView.GridData>();
    private FrameLayout fragment_view_root;
    private OnFilterChangeListener mChangeListener;
    private TextView fromCityText;
    /**
     * Working copy cloned in setFilterData; every change in this panel goes here and not into the
     * caller's model until onSureFilter passes it back.
     */
    private DisBIPreviewRequestModel requestModel;
    /**
     * Snapshot of the previous topic selection, compared with each new one to find the single
     * topic that was added or removed for the log.
     */
    private ArrayList<String> mLastSelectTopics = new ArrayList<String>();

    private LinearLayout selectDaysLayout;
    private ListView selectListView;
    private TextView playDayCount;
    private DiscoverySelectDaysAdapter mAdapter;
    /**
     * Day choices for the trip-length list: -1 followed by 2 through 15, built lazily on first
     * display.
     */
    private ArrayList<Integer> selectDaysList;
    private View goBackBtn;
    /**
     * Position in selectDaysList that the days adapter shows as checked; for a chosen length of d
     * days (d >= 2) it is d - 1, and 0 stands for the -1 entry.
     */
    private int selectNum;
    /**
     * Maximum budget from the last logged selection, used to report which budget was cleared; 0
     * means nothing is remembered.
     */
    private int mLastBudget;

    private ProgressBar filterLoadingView;
    private TextView filterText1, filterText2, filterText3;
    /**
     * Result count taken from the caller's model, shown once when the view is built, before any
     * preview request returns.
     */
    private int mTotalCount = 0;

    private int mMinBudget = -1;
    private int mMaxBudget = -1;
    private int mHotelLevel = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mRootView = inflater.inflate(R.layout.dis_filter_fragment_view, null, false);
        fragment_view_root = (FrameLayout) mRootView.findViewById(R.id.fragment_view_root);
        interstingGridview = (FilterGridView) mRootView.findViewById(R.id.filter_intersting_gridview);
        destinationGridview = (FilterGridView) mRootView.findViewById(R.id.filter_destination_gridview);
        startDateGridview = (FilterGridView) mRootView.findViewById(R.id.filter_start_date_gridview);
        perCapitaGridview = (FilterGridView) mRootView.findViewById(R.id.filter_per_capita_gridview);
        hotelLevelGridview = (FilterGridView) mRootView.findViewById(R.id.filter_hotel_level_gridview);
        fromCityText = (TextView) mRootView.findViewById(R.id.from_city_text);
        playDayCount = (TextView) mRootView.findViewById(R.id.play_day_number_text);
        // Clicks on the root background close the panel (see onClick), while the listed controls
        // route to their own branches.
        fragment_view_root.setOnClickListener(this);
        fromCityText.setOnClickListener(this);
        playDayCount.setOnClickListener(this);
        mRootView.findViewById(R.id.from_city_icon).setOnClickListener(this);
        mRootView.findViewById(R.id.play_day_number_icon).setOnClickListener(this);
        mRootView.findViewById(R.id.filter_sure_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.filter_clear_btn).setOnClickListener(this);

        filterLoadingView = (ProgressBar) mRootView.findViewById(R.id.filter_loading_view);
        filterText1 = (TextView) mRootView.findViewById(R.id.filter_result_text_1);
        filterText2 = (TextView) mRootView.findViewById(R.id.filter_result_text_2);
        filterText3 = (TextView) mRootView.findViewById(R.id.filter_result_text_3);
        selectDaysLayout = (LinearLayout) mRootView.findViewById(R.id.select_day_view);
        selectListView = (ListView) mRootView.findViewById(R.id.select_day_list);
        goBackBtn = mRootView.findViewById(R.id.back_select_btn);

        // In the B experiment variant the destination-related section is hidden, matching
        // setFilterData and resetSelect, which skip topics, regions and dates in that variant.
        if(HomeABTestUtil.mHomeFindDes_B) {
            mRootView.findViewById(R.id.dest_filter_a_ll).setVisibility(View.GONE);
        }

        // initData dereferences requestModel, so setFilterData must already have run.
        initData();
        CtripActionLogUtil.logTrace("o_discovery_dest_guide_filter", null);
        return mRootView;
    }

    /**
     * Restores cached budget and hotel choices, turns the model's current values into the
     * selection-id lists each grid expects, wires the grid callbacks and fills the header texts.
     */
    public void initData() {
        // Overwrites the model's budget and hotel level with the values last persisted on confirm,
        // or -1 when none are stored.
        getSelectDataFromCache();
        // Hotel selection is rebuilt as the string form of the level so it matches the grid ids
        // "5" to "2"; -1 means no selection and yields an empty list.
        ArrayList<String> selectHotleLevel = new ArrayList<String>();
        if(requestModel.hotelLevel != -1) {
            selectHotleLevel.add("" + requestModel.hotelLevel);
        }
        ArrayList<String> startTime = new ArrayList<String>();
        if(!StringUtil.emptyOrNull(requestModel.startTime)) {
            startTime.add(requestModel.startTime);
        }
        // Budget selection is rebuilt as "min,max" to match the per-capita item ids, e.g. min 3000
        // and max 5000 give "3000,5000", and min 10000 with max -1 gives "10000,-1"; both being -1
        // leaves it empty.
        ArrayList<String> budget = new ArrayList<String>();
        if(requestModel.minBudget != -1 || requestModel.maxBudget != -1) {
            budget.add( requestModel.minBudget + "," + requestModel.maxBudget );
        }


        interstingGridview.setOnItemClickCallback(new FilterGridView.OnItemClickCallback() {
            @Override
            public void onSelectItemClick(ArrayList<String> selectData) {
                HashMap<String, Object> mapBI = new HashMap<String, Object>();
                mapBI.put("tabname", 1);

                if(mLastSelectTopics != null && selectData != null && selectData.size() < mLastSelectTopics.size()) {//数据减少
                    mapBI.put("status", 0);
                    for(String select : mLastSelectTopics) {
                        if(!(selectData.contains(select))) {
                            mapBI.put("values", select);
                            break;
                        }
                    }
                } else {
                    mapBI.put("status", 1);
                    if(mLastSelectTopics != null) {
                        for(String select : selectData) {
                            if(!(mLastSelectTopics.contains(select))) {
                                mapBI.put("values", select);
                                break;
                            }
                        }
                    }
                }
                CtripActionLogUtil.logCode("c_discovery_dest_guide_filter_item", mapBI);
                // A shallow clone is kept so the snapshot stays as it was even if the grid later
                // changes the list it passed in.
                mLastSelectTopics = (ArrayList<String>)selectData.clone();
                requestModel.selectedTopics = selectData;
                sendPreviewManager(false);
            }

            @Override
            public void onMoreClick() {
                //点击更多 展示所有的数据
                ArrayList<TopicInfoModel> topics = requestModel.topicFilters;
                ArrayList<FilterGridView.GridData> interstingAdd = new ArrayList<FilterGridView.GridData>();
                for(int i = 7; i < topics.size(); i ++) {
                    FilterGridView.GridData gridData = new FilterGridView.GridData();
                    gridData.id = topics.get(i).id;
                    gridData.name = topics.get(i).name;
                    interstingAdd.add(gridData);
                }
                interstingGridview.addGridData(interstingAdd);
                requestModel.isTopicMoreClick = true;
                if(mChangeListener != null) {
                    mChangeListener.onMoreClick(requestModel.isTopicMoreClick, requestModel.isRegionFilterClick);
                }
            }

        });

        destinationGridview.setOnItemClickCallback(new FilterGridView.OnItemClickCallback() {
            @Override
            public void onSelectItemClick(ArrayList<String> selectData) {
                requestModel.selectedRegions = selectData;
                sendPreviewManager(false);

                HashMap<String, Object> mapBI = new HashMap<String, Object>();
                mapBI.put("tabname", 2);
                if(selectData == null || selectData.size() == 0) {
                    mapBI.put("status", 0);
                    mapBI.put("values", null);
                } else {
                    mapBI.put("status", 1);
                    mapBI.put("values", requestModel.selectedRegions);
                }
                CtripActionLogUtil.logCode("c_discovery_dest_guide_filter_item", mapBI);
            }

            @Override
            public void onMoreClick() {
                ArrayList<RegionInfoModel> regions = requestModel.regionFilters;
                ArrayList<FilterGridView.GridData> regionAdd = new ArrayList<FilterGridView.GridData>();
                for(int i = 7; i < regions.size(); i ++) {
                    FilterGridView.GridData gridData = new FilterGridView.GridData();
                    gridData.id = regions.get(i).id;
                    gridData.name = regions.get(i).name;
                    regionAdd.add(gridData);
                }
                destinationGridview.addGridData(regionAdd);
                requestModel.isRegionFilterClick = true;
                if(mChangeListener != null) {
                    mChangeListener.onMoreClick(requestModel.isTopicMoreClick, requestModel.isRegionFilterClick);
                }
            }
        });

        startDateGridview.setOnItemClickCallback(new FilterGridView.OnItemClickCallback() {
            @Override
            public void onSelectItemClick(ArrayList<String> selectData) {
                // Start date is single-choice; the first selected id (a "yyyy-MM" string) becomes
                // startTime, and no selection clears it to the empty string.
                if(selectData != null && selectData.size() > 0) {
                    requestModel.startTime = selectData.get(0);
                } else {
                    requestModel.startTime = "";
                }
                sendPreviewManager(false);

                HashMap<String, Object> mapBI = new HashMap<String, Object>();
                mapBI.put("tabname", 4);
                if(StringUtil.emptyOrNull(requestModel.startTime)) {
                    mapBI.put("status", 0);
                    mapBI.put("values", "-1");
                } else {
                    mapBI.put("status", 1);
                    mapBI.put("values", requestModel.startTime);
                }
                CtripActionLogUtil.logCode("c_discovery_dest_guide_filter_item", mapBI);
            }

            @Override
            public void onMoreClick() {
                requestModel.includeWeekend = !requestModel.includeWeekend;
                sendPreviewManager(false);

                HashMap<String, Object> mapBI = new HashMap<String, Object>();
                mapBI.put("tabname", 4);
                if(requestModel.includeWeekend) {
                    mapBI.put("status", 1);
                } else {
                    mapBI.put("status", 0);
                }
                CtripActionLogUtil.logCode("c_discovery_dest_guide_filter_checkbox", mapBI);
            }
        });

        perCapitaGridview.setOnItemClickCallback(new FilterGridView.OnItemClickCallback() {
            @Override
            public void onSelectItemClick(ArrayList<String> selectData) {
                // Budget ids are "min,max"; a malformed id that fails to parse or has fewer than
                // two parts resets both bounds to -1, the same as no selection.
                if(selectData != null && selectData.size() > 0) {
                    String[] budgets = selectData.get(0).split(",");
                    try {
                        requestModel.minBudget = Integer.parseInt(budgets[0]);
                        requestModel.maxBudget = Integer.parseInt(budgets[1]);
                    } catch (Exception e) {
                        requestModel.minBudget = -1;
                        requestModel.maxBudget = -1;
                    }
                } else {
                    requestModel.minBudget = -1;
                    requestModel.maxBudget = -1;
                }
                sendPreviewManager(false);

                // Logging with max -1: if mLastBudget is 0 it logs status 1 with "-1", otherwise
                // it logs status 0 with the remembered maximum and resets it to 0. For example,
                // picking "1000,3000" logs status 1 with 3000 and stores 3000; clearing it then
                // logs status 0 with 3000.
                HashMap<String, Object> mapBI = new HashMap<String, Object>();
                mapBI.put("tabname", 6);
                if(requestModel.maxBudget == -1) {
                    if(mLastBudget == 0) {
                        mapBI.put("status", 1);
                        mapBI.put("values", "-1");
                    } else {
                        mapBI.put("status", 0);
                        mapBI.put("values", mLastBudget);
                        mLastBudget = 0;
                    }

                } else {
                    mapBI.put("status", 1);
                    mapBI.put("values", requestModel.maxBudget);
                }
                CtripActionLogUtil.logCode("c_discovery_dest_guide_filter_item", mapBI);
                // Only a status-1 entry updates the remembered maximum, so after a status-0 entry
                // it stays 0 and the next -1 result logs status 1 with "-1".
                if(Integer.valueOf(1).equals(mapBI.get("status"))) {
                    mLastBudget = requestModel.maxBudget;
                }
            }

            @Override
            public void onMoreClick() {
            }
        });

        hotelLevelGridview.setOnItemClickCallback(new FilterGridView.OnItemClickCallback() {
            @Override
            public void onSelectItemClick(ArrayList<String> selectData) {
                // Hotel level is single-choice; a non-numeric id falls back to -1, which is also
                // the value for no selection.
                if(selectData != null && selectData.size() > 0) {
                    try {
                        requestModel.hotelLevel = Integer.parseInt(selectData.get(0));
                    } catch (Exception e) {
                        requestModel.hotelLevel = -1;
                    }
                } else {
                    requestModel.hotelLevel = -1;
                }
                sendPreviewManager(false);

                HashMap<String, Object> mapBI = new HashMap<String, Object>();
                mapBI.put("tabname", 7);
                if(requestModel.hotelLevel == -1) {
                    mapBI.put("status", 0);
                    mapBI.put("values", "-1");
                } else {
                    mapBI.put("status", 1);
                    mapBI.put("values", selectData);
                }
                CtripActionLogUtil.logCode("c_discovery_dest_guide_filter_item", mapBI);
            }

            @Override
            public void onMoreClick() {
            }
        });


        // The expanded state must be set before initData so the grid builds with all items already
        // shown.
        if(requestModel.isTopicMoreClick) {
            interstingGridview.setIsMoreClicked(requestModel.isTopicMoreClick );
        }
        interstingGridview.initData("兴趣", true, mInterstingData, requestModel.selectedTopics);
        if(requestModel.isRegionFilterClick) {
            destinationGridview.setIsMoreClicked(requestModel.isRegionFilterClick);
        }
        destinationGridview.initData("目的地", false, mDestinationData, requestModel.selectedRegions);
        startDateGridview.setWeekends(requestModel.includeWeekend);
        startDateGridview.initData("出发日期", false, mStartDateData, startTime );
        perCapitaGridview.initData("人均预算", false, mPerCapitaData, budget );
        hotelLevelGridview.initData("酒店级别", false, mHotelLevelData, selectHotleLevel );

        // Only the label falls back to the default city name here; fromCityId is left as it is in
        // the model.
        if(StringUtil.emptyOrNull(requestModel.fromCityName)) {
            fromCityText.setText("上海");
        } else {
            fromCityText.setText(requestModel.fromCityName);
        }
        // Zero and -1 both mean no trip-length limit and show the unlimited label.
        if(requestModel.travelDays == -1 || requestModel.travelDays == 0) {
            playDayCount.setText("不限");
        } else {
            playDayCount.setText(requestModel.travelDays + "天");
        }
        // Shows the count passed in through setFilterData with isOnCreate true, so a zero count
        // here does not raise the no-results toast.
        setFilterResult(mTotalCount, true);


    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        try {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    fragment_view_root.setBackgroundColor(Color.parseColor("#00000000"));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fragment_view_root.setBackgroundColor(Color.parseColor("#aa000000"));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
        }
        return anim;
    }

    @Override
    public void onDestroyView() {
        // Clears the dimmed backdrop before the view is torn down, so it is not left dark during
        // the exit.
        fragment_view_root.setBackgroundColor(Color.parseColor("#00000000"));
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.from_city_text || v.getId() == R.id.from_city_icon) {
            // The city list is opened without overseas, search-area or location-area options, with
            // the model's current city id passed in.
            PublicCtripCitySelectModel.CitySelectExchangeModelBuilder builder = new PublicCtripCitySelectModel.CitySelectExchangeModelBuilder().setneedAbord(false)
                    .setneedSearchArea(false)
                    .setneedLoactionArea(false);
            PublicCtripCitySelectModel model = builder.creat();
            PublicCityManager.goCityList(getActivity(), model, "CITY_LIST_DISCOVRY_FILTER", requestModel.fromCityId, true);

        } else if(v.getId() == R.id.filter_sure_btn) {
            //点击确定按钮 回调
            if(mChangeListener != null) {
                // Hands back the working copy; until this point the caller's own model has not
                // been touched by this panel.
                mChangeListener.onSureFilter(requestModel);
            }

            HashMap<String, Object> mapBI = new HashMap<String, Object>();
            mapBI.put("tabname", "comfirm");
            CtripActionLogUtil.logCode("c_discovery_dest_guide_filter_confirm", mapBI);

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("topicid", requestModel.selectedTopics);
            map.put("regionid", requestModel.selectedRegions);
            map.put("cityid", requestModel.fromCityId);
            // An empty start time is logged as "-1" so the log value is never blank.
            if(StringUtil.emptyOrNull(requestModel.startTime)) {
                map.put("startdate", "-1");
            } else {
                map.put("startdate", requestModel.startTime);
            }
            map.put("days", requestModel.travelDays);
            map.put("budget", requestModel.maxBudget);
            map.put("hotel_starlevel", requestModel.hotelLevel);
            CtripActionLogUtil.logTrace("o_discovery_dest_guide_filter_collect", map);
            // Only the budget bounds and hotel level are persisted; the other choices are not
            // restored from preferences.
            cacheSelectData();

        } else if(v.getId() == R.id.filter_clear_btn) {
            //点击清除按钮 清空所有选择项
            resetSelect();
            // Re-queries the count after the reset so the shown number matches the cleared filter.
            sendPreviewManager(false);
            HashMap<String, Object> mapBI = new HashMap<String, Object>();
            mapBI.put("tabname", "reset");
            CtripActionLogUtil.logCode("c_discovery_dest_guide_filter_confirm", mapBI);
        } else if(v.getId() == R.id.play_day_number_icon || v.getId() == R.id.play_day_number_text) {
            //天数选择
            showSelectDayView();
        } else if(v.getId() == R.id.fragment_view_root ) {
            //点击背景 移除筛选页
            CtripFragmentExchangeController.removeFragment((((CtripBaseActivity)mContext).getSupportFragmentManager()), TAG);
        }
    }

    /**
     * 设置筛选项数据
     */
    public void setFilterData(DisBIPreviewRequestModel preViewModel, OnFilterChangeListener listener) {
        // Must run before the view is created; it fills the item lists that initData passes to the
        // grids.
        mChangeListener = listener;
        // Works on a clone so edits in this panel reach the caller only through onSureFilter.
        requestModel = preViewModel.cloneDisBIPreviewRequestModel();
        mTotalCount = preViewModel.totalCount;

        if(!HomeABTestUtil.mHomeFindDes_B) {
            ArrayList<TopicInfoModel> topics = preViewModel.topicFilters;
            // Shows at most the first seven topics and regions; the remainder is appended here
            // only when the caller's model says the group was already expanded, otherwise by
            // onMoreClick later.
            for (int i = 0; i < topics.size() && i < 7; i++) {
                FilterGridView.GridData gridData = new FilterGridView.GridData();
                gridData.id = topics.get(i).id;
                gridData.name = topics.get(i).name;
                mInterstingData.add(gridData);
            }

            ArrayList<RegionInfoModel> regions = preViewModel.regionFilters;
            for (int i = 0; i < regions.size() && i < 7; i++) {
                FilterGridView.GridData gridData = new FilterGridView.GridData();
                gridData.id = regions.get(i).id;
                gridData.name = regions.get(i).name;
                mDestinationData.add(gridData);
            }

            if (preViewModel.isTopicMoreClick) {
                for (int i = 7; i < topics.size(); i++) {
                    FilterGridView.GridData gridData = new FilterGridView.GridData();
                    gridData.id = topics.get(i).id;
                    gridData.name = topics.get(i).name;
                    mInterstingData.add(gridData);
                }
            }

            if (preViewModel.isRegionFilterClick) {
                for (int i = 7; i < regions.size(); i++) {
                    FilterGridView.GridData gridData = new FilterGridView.GridData();
                    gridData.id = regions.get(i).id;
                    gridData.name = regions.get(i).name;
                    mDestinationData.add(gridData);
                }
            }
            // Seeds the snapshot with the incoming selection so the first topic click logs the
            // right difference; in the B variant it keeps its initial empty list.
            mLastSelectTopics = (ArrayList<String>)requestModel.selectedTopics.clone();

            // Offers the current month and the next two, each with a "yyyy-MM" id and a
            // month-number label; Calendar.add rolls the year, so a December start yields labels
            // 12, 1 and 2 with the later ids in the next year.
            Calendar calendar = DateUtil.getCurrentCalendar();
            mStartDateData.add(new FilterGridView.GridData(formatDate(calendar), (calendar.get(Calendar.MONTH) + 1) + "月"));
            calendar.add(Calendar.MONTH, 1);
            mStartDateData.add(new FilterGridView.GridData(formatDate(calendar), (calendar.get(Calendar.MONTH) + 1) + "月"));
            calendar.add(Calendar.MONTH, 1);
            mStartDateData.add(new FilterGridView.GridData(formatDate(calendar), (calendar.get(Calendar.MONTH) + 1) + "月"));
        }

        // Budget ids are "min,max" pairs read back in the per-capita callback; the last uses -1 as
        // the maximum for the open-ended range.
        mPerCapitaData.add(new FilterGridView.GridData("0,1000", "0-1千"));
        mPerCapitaData.add(new FilterGridView.GridData("1000,3000", "1-3千"));
        mPerCapitaData.add(new FilterGridView.GridData("3000,5000", "3-5千"));
        mPerCapitaData.add(new FilterGridView.GridData("5000,7000", "5-7千"));
        mPerCapitaData.add(new FilterGridView.GridData("7000,10000", "7千-1万"));
        mPerCapitaData.add(new FilterGridView.GridData("10000,-1", "1万以上"));

        mHotelLevelData.add(new FilterGridView.GridData("5", "5钻豪华"));
        mHotelLevelData.add(new FilterGridView.GridData("4", "4钻高档"));
        mHotelLevelData.add(new FilterGridView.GridData("3", "3钻舒适"));
        mHotelLevelData.add(new FilterGridView.GridData("2", "2钻经济"));

        // Maps the trip length to its list position, e.g. travelDays 5 gives selectNum 4, and
        // selectDaysList.get(4) is 5.
        if(requestModel.travelDays == -1 || requestModel.travelDays == 0) {
            selectNum = 0;
        } else {
            selectNum = requestModel.travelDays - 1;
        }
    }

    /**
     * 设置当前选择的出发城市
     */
    public void setFromCity(int cityId, String cityName) {
        // An empty name is ignored entirely, so neither the label nor the model changes and no
        // request is sent.
        if(!StringUtil.emptyOrNull(cityName)) {
            fromCityText.setText(cityName);
            // Needs the view to exist, since it writes to fromCityText and sendPreviewManager
            // touches the loading views.
            requestModel.fromCityId = cityId;
            requestModel.fromCityName = cityName;
            sendPreviewManager(false);

            HashMap<String, Object> mapBI = new HashMap<String, Object>();
            mapBI.put("tabname", 3);
            mapBI.put("status", 1);
            mapBI.put("values", requestModel.fromCityId);
            CtripActionLogUtil.logCode("c_discovery_dest_guide_filter_item", mapBI);
        }
    }

    /**
     * Shows the spinner, sends the current requestModel and posts the result to the UI thread;
     * success passes the count and failure passes -1 to setFilterResult. Every call in this class
     * passes isOnCreate false, so a zero result raises the no-results toast.
     */
    public void sendPreviewManager(final boolean isOnCreate) {
        startLoading();
        HomeDiscoveryBIPreviewManager manager = new HomeDiscoveryBIPreviewManager();
        manager.sendGetPreViewData(requestModel, new HomeDiscoveryBIPreviewManager.HomeDiscoveryBIPreviewCallback() {
            @Override
            public void callbackSuccess(final int count) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setFilterResult(count, isOnCreate);
                    }
                });
            }

            @Override
            public void callbackFailed() {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setFilterResult(-1, isOnCreate);
                    }
                });
            }
        });
    }

    public void startLoading() {
        filterLoadingView.setVisibility(View.VISIBLE);
        filterText1.setVisibility(View.GONE);
        filterText2.setVisibility(View.GONE);
        filterText3.setVisibility(View.GONE);
    }

    /**
     * A count of -1 marks a failed request: the result texts become visible again but filterText2
     * keeps its previous number.
     */
    public void setFilterResult(int count, boolean isOnCreate) {
        filterLoadingView.clearAnimation();
        filterLoadingView.setVisibility(View.GONE);
        if(count == -1) {
            filterText1.setVisibility(View.VISIBLE);
            filterText2.setVisibility(View.VISIBLE);
            filterText3.setVisibility(View.VISIBLE);
        } else {
            // A zero count warns the user and logs an empty-result trace, except for the initial
            // display where isOnCreate is true.
            if(count == 0 && !isOnCreate) {
                CommonUtil.showToast("没有符合条件的目的地啦，试试去掉几个条件吧");
                CtripActionLogUtil.logTrace("o_discovery_dest_guide_filter_result", null );
            }
            filterText1.setVisibility(View.VISIBLE);
            filterText2.setVisibility(View.VISIBLE);
            filterText3.setVisibility(View.VISIBLE);
            filterText2.setText("" + count);
        }
    }

    /**
     * Formats year and month only, e.g. the ids used for start-date items, in the default locale.
     */
    public String formatDate(Calendar calendar) {
        Date date = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        return df.format(date);
    }


    /**
     * In the B variant only budget and hotel level are cleared; otherwise every filter returns to
     * its default, including the weekend flag set to true and the departure city re-resolved by
     * initCityInfo.
     */
    public void resetSelect() {
        filterLoadingView.clearAnimation();
        filterLoadingView.setVisibility(View.GONE);

        requestModel.hotelLevel = -1;
        requestModel.maxBudget = -1;
        requestModel.minBudget = -1;
        if(HomeABTestUtil.mHomeFindDes_B) {
            perCapitaGridview.clearSelected();
            hotelLevelGridview.clearSelected();

        } else {
            // The name is blanked so initCityInfo will resolve a city again instead of keeping the
            // old one.
            requestModel.fromCityId = 0;
            requestModel.fromCityName = "";
            requestModel.includeWeekend = true;
            requestModel.travelDays = -1;
            requestModel.startTime = "";
            requestModel.selectedRegions = new ArrayList<>();
            requestModel.selectedTopics = new ArrayList<>();
            initCityInfo();

            interstingGridview.clearSelected();
            destinationGridview.clearSelected();
            startDateGridview.clearSelected();
            perCapitaGridview.clearSelected();
            hotelLevelGridview.clearSelected();

            fromCityText.setText(requestModel.fromCityName);
            playDayCount.setText("不限");
            startDateGridview.setWeekends(true);

            // travelDays was just set to -1, so this always leaves selectNum at 0, the unlimited
            // entry.
            if (requestModel.travelDays == -1 || requestModel.travelDays == 0) {
                selectNum = 0;
            } else {
                selectNum = requestModel.travelDays - 1;
            }
        }
    }

    /**
     * Builds a fresh adapter on each opening so the checked row reflects the current selectNum; a
     * row click stores the day count, updates the label, logs, refreshes the preview and hides the
     * list.
     */
    public void showSelectDayView() {
        selectDaysLayout.setVisibility(View.VISIBLE);
        if(selectDaysList == null) {
            selectDaysList = new ArrayList<Integer>();
            // -1 is the unlimited entry at position 0; 2 to 15 follow, so position p > 0 holds p +
            // 1 days.
            selectDaysList.add(-1);
            for(int i = 2; i < 16; i ++) {
                selectDaysList.add(i);
            }
        }
        mAdapter = new DiscoverySelectDaysAdapter(getActivity(), selectDaysList, selectNum);
        selectListView.setAdapter(mAdapter);
        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                requestModel.travelDays = selectDaysList.get(position);
                if(requestModel.travelDays == -1) {
                    playDayCount.setText("不限");
                } else {
                    playDayCount.setText(selectDaysList.get(position) + "天");
                }

                HashMap<String, Object> mapBI = new HashMap<String, Object>();
                mapBI.put("tabname", 5);
                mapBI.put("status", 1);
                mapBI.put("values", requestModel.travelDays);
                CtripActionLogUtil.logCode("c_discovery_dest_guide_filter_item", mapBI);

                sendPreviewManager(false);
                selectNum = position;
                mAdapter.setCheckedNum(selectNum);
                openCloseSelectView();
            }
        });

        goBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCloseSelectView();
            }
        });
    }
    /**
     * Toggles the days list between visible and gone; showSelectDayView itself sets it visible
     * before this is used to close it.
     */
    public void openCloseSelectView() {
        if(selectDaysLayout.getVisibility() == View.GONE) {
            selectDaysLayout.setVisibility(View.VISIBLE);
        } else {
            selectDaysLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the departure city only when the name is empty: first from the first entity of the
     * cached located city, then, if still empty, from the fallback id 2 with its label.
     */
    public void initCityInfo() {
        if(StringUtil.emptyOrNull(requestModel.fromCityName)) {
            CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
            if (cc != null) {
                ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                if(cityList != null && cityList.size() != 0 && cityList.get(0) != null) {
                    requestModel.fromCityId = Integer.parseInt(cityList.get(0).CityID);
                    requestModel.fromCityName = cityList.get(0).CityName;
                }
            }
        }
        if(StringUtil.emptyOrNull(requestModel.fromCityName)) {
            requestModel.fromCityId = 2;
            requestModel.fromCityName = "上海";
        }
    }

    /**
     * Stores the three values as longs; getSelectDataFromCache narrows them back to int, with -1
     * as the default when a key is missing.
     */
    public void cacheSelectData() {
        SharedPreferenceUtil.putLong("DISCOVERY_FILTER_MIN_BUDGET", requestModel.minBudget);
        SharedPreferenceUtil.putLong("DISCOVERY_FILTER_MAX_BUDGET", requestModel.maxBudget);
        SharedPreferenceUtil.putLong("DISCOVERY_FILTER_HOTEL_LEVEL", requestModel.hotelLevel);
    }

    public void getSelectDataFromCache() {
        requestModel.minBudget = (int) SharedPreferenceUtil.getLong("DISCOVERY_FILTER_MIN_BUDGET", -1);
        requestModel.maxBudget = (int) SharedPreferenceUtil.getLong("DISCOVERY_FILTER_MAX_BUDGET", -1);
        requestModel.hotelLevel = (int) SharedPreferenceUtil.getLong("DISCOVERY_FILTER_HOTEL_LEVEL", -1);
    }
    /**
     * Callback to the host: onSureFilter delivers the confirmed working copy, and onMoreClick
     * reports both expansion flags each time either group is expanded.
     */
    public interface  OnFilterChangeListener{
        public void onSureFilter(DisBIPreviewRequestModel requestModel);
        public void onMoreClick(boolean isTopicMoreClick, boolean isRegionMoreClick);
    }
}
