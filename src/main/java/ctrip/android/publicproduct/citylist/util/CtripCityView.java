/*
 * Hosts a city-picker screen built from an inflated layout: an optional two-tab header, a city
 * list, a vertical letter index beside it, and a loading layout. Callers set the entity, list
 * rows, index labels and a CityActionListener, then call initTopLayout, initIndexLayout and
 * updateListLayout, which rebuild the views from that state. updateListLayout folds the current,
 * history and hot city groups into single placeholder rows with negative IDs, and the inner
 * adapter draws these as grids of up to three city cells per line. Tab switches, index touches,
 * row clicks and loading results are forwarded to the CityActionListener, which can also supply
 * the adapter, the row text and the index-to-position mapping. With no listener set, most of those
 * actions only log or change local state.
 */
package ctrip.android.publicproduct.citylist.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.citylist.PublicCityListEntity;
import ctrip.base.ui.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.base.ui.tab.CtripTabGroupButton;
import ctrip.business.citylist.CityModel;
import ctrip.business.citylist.CityModelForCityList;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * City List Page DataView
 */
public class CtripCityView extends LinearLayout {

    /**
     * Read throughout the view for the tab type, tab texts, top-layout type, the GPS-tip flag and
     * the ticket-page flag; setmEntity replaces it whole, so set it before initTopLayout.
     */
    private PublicCityListEntity mEntity = new PublicCityListEntity();
    private EditText mSearchView;             // Search View
    private CtripTabGroupButton mTabButton;   // the top ll layout tabbutton
    private LinearLayout mIndexLayout;        // Left layout index layout
    private LinearLayout mTopLayout;          // the top ll layout
    private ListView mListView;

    private BaseAdapter mAdapter;

    /**
     * One side-index label per entry; its size is the range that touch positions are clamped into
     * and the count the index height is divided by.
     */
    protected List<String> mIndexData = new ArrayList<>();
    /**
     * updateListLayout removes and inserts rows in this list in place, so a list handed to
     * setmListData is itself changed by that call.
     */
    public ArrayList<CityModelForCityList> mListData = new ArrayList<>();
    /**
     * Positions in mListData whose city, district and province IDs all match mCurrentModel;
     * rebuilt by updateListLayout only when mCurrentModel is non-null.
     */
    private List<Integer> mCurrentIndexs = new ArrayList<>();

    private CtripLoadingLayout mLoadingLayout;   // The loadingView layout used to switch process bar or progress bar
    /**
     * Compared against rows to find and mark the current city, both when building mCurrentIndexs
     * and when drawing the current-city cell.
     */
    private CityModelForCityList mCurrentModel;  // Current city

    /**
     * These three lists hold the rows that updateListLayout pulls out of mListData; the adapter
     * draws them inside their single tag row, and each call clears and refills them.
     */
    private ArrayList<CityModelForCityList> mHistoryData = new ArrayList<>(); // History
    private ArrayList<CityModelForCityList> mHotData = new ArrayList<>(); // Hot
    private ArrayList<CityModelForCityList> mCurrentData = new ArrayList<>(); // Current

    private CityActionListener mActionListener;

    /**
     * Matched against cityID alone to show the check mark on normal rows and the selected state on
     * history and hot cells.
     */
    private int mSelectCityId;  // Selected city ID, marked as selected in the list

    // Placeholder city IDs of the grouped tag rows
    private static final int TAG_HISTORY_CITY = -2;
    /**
     * These placeholder IDs stay apart from -1, which isEnabled and getView treat as an index
     * label row.
     */
    private static final int TAG_HOT_CITY = -3;
    private static final int TAG_CURRENT_CITY = -4;


    /**
     * Tab 0 sets tab type 8193 and tab 1 sets 8194; clicking the tab that is already active
     * changes nothing, so no refresh happens. After a change the listener rebuilds the screen and
     * the list jumps to the top; with no listener the type still changes but nothing is redrawn.
     */
    private CtripTabGroupButton.OnTabItemSelectedListener mTabSwitchListener = new CtripTabGroupButton.OnTabItemSelectedListener() {
        @Override
        public void onTabItemClicked(int whichButton) {
            if (whichButton == 0) {
                if (mEntity.getmTabType() != 8193) {
                    mEntity.setmTabType(8193);
                    if (mEntity.ismIsTicketPage()) {


                    }

                    if (mActionListener != null) {
                        mActionListener.refreshLayout();
                        mListView.setSelection(0);
                    }
                }
            } else if (whichButton == 1) {
                if (mEntity.getmTabType() != 8194) {
                    mEntity.setmTabType(8194);

                    if (mEntity.ismIsTicketPage()) {

                    }

                    if (mActionListener != null) {
                        mActionListener.refreshLayout();
                        mListView.setSelection(0);
                    }
                }
            }
        }
    };

    /**
     * The click is logged before the double-click filter, so rapid repeats are still logged but
     * are not forwarded; only a view with the auto_fix_text id reaches the listener.
     */
    private View.OnClickListener switchListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_input_field");
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }

            if (v.getId() == R.id.auto_fix_text) {
                if (mActionListener != null) {
                    mActionListener.processSearchViewClick();
                }
            }
        }
    };
    /**
     * On down and move, the touch height is mapped to an index label, the listener turns it into a
     * list position, and the list jumps there; every such event also logs the text shown at that
     * position. Up only tells the listener which label was released. It always returns true, so
     * the index keeps getting the move and up events of the same gesture.
     */
    protected OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (mIndexData.size() > 0) {
                        int touchIndex = getTouchIndex(v, event);
                        if (mActionListener != null) {
                            int pos = mActionListener.getPosByTouchIndex(touchIndex);
                            // getTouchIndex already clamps into 0 to size-1, so with a non-empty
                            // index this check always passes.
                            if (touchIndex >= 0 && touchIndex <= mIndexData.size() - 1) {
                                mActionListener.processIndexActionDown(v, touchIndex);
                            }

                            // A negative position from the listener falls back to the top row
                            // instead of being passed to setSelection.
                            mListView.setSelection(pos >= 0 ? pos : 0);

                            // log the touched index keyword
                            HashMap<String, Object> map = new HashMap<>();
                            // The logged keyword is the text at the list position jumped to, which
                            // can differ from the label that was touched.
                            map.put("keywords", mActionListener.getShowTextByPos(pos));
                            CtripActionLogUtil.logCode("choose_city_click_index", map);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mIndexData.size() > 0) {
                        int touchIndex = getTouchIndex(v, event);
                        if (mActionListener != null && touchIndex >= 0 && touchIndex <= mIndexData.size() - 1) {
                            mActionListener.processIndexActionUp(v, touchIndex);
                        }
                    }
                    break;
                default:
                    break;
            }

            return true;
        }
    };

    /**
     * Rows without a cityModel or with an empty city name are ignored. Any other row is logged and
     * passed on with the active tab type.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CtripActionLogUtil.logCode("c_item");
            CityModel city = mListData.get(position).cityModel;
            if (city != null && !TextUtils.isEmpty(city.cityName)) {
                HashMap<String, Object> traceExtra = new HashMap<>();
                traceExtra.put("city", city.cityName);
                CtripActionLogUtil.logTrace("o_widget_city_selected", traceExtra);
                if (mActionListener != null) {
                    mActionListener.processListItemClick(mListData.get(position), mEntity.getmTabType());
                }
            }
        }
    };

    /**
     * Success and failure both make the listener prepare its data again, so the screen is rebuilt
     * after either outcome; cancel does nothing.
     */
    private CtripLoadingCallBackListener mLoadingCallBackListener = new CtripLoadingCallBackListener() {
        @Override
        public void businessCancel(String business, ResponseModel responseModel) {

        }

        @Override
        public void businessSuccess(String business, ResponseModel responseModel, boolean isInBackGround) {

            if (mActionListener != null) {
                mActionListener.prepareDataForService();
            }

        }

        @Override
        public void businessFail(String business, ResponseModel responseModel, boolean isInBackGround) {

            if (mActionListener != null) {
                mActionListener.prepareDataForService();
            }

        }
    };


    /**
     * The soft keyboard of the search field is hidden as soon as the user drags or flings the
     * list; returning to idle leaves it alone.
     */
    protected AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
            if ((scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == OnScrollListener.SCROLL_STATE_FLING)
                    && mSearchView != null) {
                CtripInputMethodManager.hideSoftInput(mSearchView);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };


    /**
     * Both constructors inflate and wire the layout at once; entity, data and listener are
     * expected to be set afterwards, before the init and update methods run.
     */
    public CtripCityView(Context context) {
        super(context);
        initView();
    }

    public CtripCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Each label gets an equal share of the index height, matching the equal weights given in
     * initIndexLayout. Example: height 520 px and 26 labels give 20 px each; Y 105 gives 105/20 =
     * 5.25, truncated to index 5. A move above the view (Y -5) truncates to 0, and one below the
     * last label clamps to size-1. Before layout the height is 0, so a value estimated from the
     * screen is used instead.
     */
    private int getTouchIndex(View v, MotionEvent event) {

        int indexLayoutHight = v.getHeight();
        if (indexLayoutHight <= 0) {
            indexLayoutHight = (int) getIndexLayoutHeight();
        }
        int touchIndex = (int) (event.getY() / (indexLayoutHight / mIndexData.size()));

        if (touchIndex >= mIndexData.size()) {
            touchIndex = mIndexData.size() - 1;
        } else if (touchIndex < 0) {
            touchIndex = 0;
        }
        return touchIndex;
    }

    /**
     * The left text is always a tab and the right text only when it is non-empty; with a single
     * tab the button group is hidden. Any earlier header in the top layout is replaced. The
     * default tab follows the current type: 8193 selects tab 0, any other value tab 1.
     */
    public void initTopLayout() {
        View view = LayoutInflater.from(FoundationContextHolder.getApplication()).inflate(R.layout.public_produc_city_select_tap_for_flight, null);
        mTabButton = (CtripTabGroupButton) view.findViewById(R.id.tab_group_button);
        List<String> tabNames = new ArrayList<>();
        tabNames.add(mEntity.getmLeftText());
        if (!TextUtils.isEmpty(mEntity.getmRightText())) {
            tabNames.add(mEntity.getmRightText());
        }
        if (null != mTabButton) {
            if (tabNames.size() == 1) {
                mTabButton.setVisibility(GONE);
            } else {
                mTabButton.setVisibility(VISIBLE);
            }
        }
        mTabButton.setTabItemArrayText(tabNames);
        mTabButton.setOnTabItemSelectedListener(mTabSwitchListener);
        mTopLayout.removeAllViews();
        mTopLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        mTabButton.setDefaultTab(mEntity.getmTabType() == 8193 ? 0 : 1);
    }

    /**
     * Uses the same mapping as initTopLayout and needs that call first, since mTabButton is only
     * assigned there.
     */
    public void setTabButtonType(int type) {
        mTabButton.setDefaultTab(type == 8193 ? 0 : 1);
    }

    /**
     * Height 0 with weight 1 splits the index height equally among the labels, which is what
     * getTouchIndex assumes. All labels share one LayoutParams object. With no labels the index is
     * simply left empty.
     */
    public void initIndexLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        mIndexLayout.removeAllViews();
        if (mIndexData.size() > 0) {
            int count = mIndexData.size();

            for (int i = 0; i < count; i++) {
                TextView textView = new TextView(FoundationContextHolder.getApplication());
                textView.setText(mIndexData.get(i));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#666666"));
                // getDimension returns pixels, so setTextSize is told to read its argument as
                // pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_city_list_index));
                textView.setLayoutParams(layoutParams);

                mIndexLayout.addView(textView);
            }
        }
    }

    /**
     * Moves the current, history and hot city groups out of the list data into
     * single tag rows, then refreshes the adapter.
     */
    public void updateListLayout() {
        // Each index marks where its tag row will be inserted, one past the matching header row;
        // -1 means that section was not found.
        int historyIndex = -1;
        int hotIndex = -1;
        int currentIndex = -1;
        mCurrentData.clear();
        mHistoryData.clear();
        mHotData.clear();
        CityModelForCityList cc = null;

        // Current user's site
        for (int i = 0; i < mListData.size(); i++) {
            // A row whose name contains the current-section marker sets currentIndex to the next
            // position. Later rows are collected until one contains the history or hot marker, or
            // the letter A or B. Example: [header, X, Y, hot header, ...] gives currentIndex 1 and
            // collects X and Y. Every row must have a cityModel with a non-null cityName here.
            cc = mListData.get(i);
            if (cc.cityModel.cityName.contains("\u5f53\u524d")) {
                currentIndex = i + 1;
            } else if (currentIndex != -1 && i > currentIndex - 1) {
                if (cc.cityModel.cityName.contains("\u5386\u53f2") || cc.cityModel.cityName.contains("\u70ed\u95e8") ||
                		cc.cityModel.cityName.contains("A") || cc.cityModel.cityName.contains("B")) {
                    break;
                }
                mCurrentData.add(cc);
            }
        }
        // Collected rows are removed and one placeholder with ID -4 is inserted where the first of
        // them stood, right after its header. If nothing follows the header, no placeholder is
        // added.
        if (mCurrentData.size() > 0) {
            Iterator<CityModelForCityList> iterator = mCurrentData.iterator();
            while (iterator.hasNext()) {
                cc = iterator.next();
                mListData.remove(cc);
            }
            cc = new CityModelForCityList();
            cc.cityModel = new CityModel();
            cc.cityModel.cityID = TAG_CURRENT_CITY;
            mListData.add(currentIndex, cc);
        }

        // History
        for (int i = 0; i < mListData.size(); i++) {
            // Same pattern for history, stopping at the hot marker or at A or B. It runs on the
            // list as already shrunk by the current pass, so historyIndex refers to those updated
            // positions.
            cc = mListData.get(i);
            if (cc.cityModel.cityName.contains("\u5386\u53f2")) {
                historyIndex = i + 1;
            } else if (historyIndex != -1 && i > historyIndex - 1) {
                if (cc.cityModel.cityName.contains("\u70ed\u95e8") ||
                		cc.cityModel.cityName.contains("A") || cc.cityModel.cityName.contains("B")) {
                    break;
                }
                mHistoryData.add(cc);
            }
        }
        if (mHistoryData.size() > 0) {
            Iterator<CityModelForCityList> iterator = mHistoryData.iterator();
            while (iterator.hasNext()) {
                cc = iterator.next();
                mListData.remove(cc);
            }
            cc = new CityModelForCityList();
            cc.cityModel = new CityModel();
            cc.cityModel.cityID = TAG_HISTORY_CITY;
            mListData.add(historyIndex, cc);
        }

        // Hot
        for (int i = 0; i < mListData.size(); i++) {
            // The hot pass stops only at a name containing A or B. It runs last, so its index
            // reflects both earlier removals.
            cc = mListData.get(i);
            if (cc.cityModel.cityName.contains("\u70ed\u95e8")) {
                hotIndex = i + 1;
            } else if (hotIndex != -1 && i > hotIndex - 1) {
                if (cc.cityModel.cityName.contains("A")
                        || cc.cityModel.cityName.contains("B")) {
                    break;
                }
                mHotData.add(cc);
            }
        }
        if (mHotData.size() > 0) {
            Iterator<CityModelForCityList> iterator = mHotData.iterator();
            while (iterator.hasNext()) {
                cc = iterator.next();
                mListData.remove(cc);
            }
            cc = new CityModelForCityList();
            cc.cityModel = new CityModel();
            cc.cityModel.cityID = TAG_HOT_CITY;
            mListData.add(hotIndex, cc);
        }

        // Positions of the current city in the list
        if (mCurrentModel != null) {
            // Built after all tag rows are in place, so the stored positions match the final list.
            List<Integer> indexs = new ArrayList<>();
            for (int i = 0; i < mListData.size(); i++) {
                CityModel model = mListData.get(i).cityModel;
                if (model != null && mCurrentModel.cityModel != null && mCurrentModel.cityModel.cityID == model.cityID) {
                    if (mCurrentModel.cityModel.districtID == model.districtID) {
                        if (mCurrentModel.cityModel.provinceId == model.provinceId) {
                            indexs.add(i);
                        }
                    }
                }
            }
            mCurrentIndexs = indexs;
        }

        // The adapter is chosen once, from the listener when one is set or else the built-in one.
        // Later calls reuse it and only invalidate, which redraws every row from the edited lists.
        if (mAdapter == null) {
            mAdapter = mActionListener != null ? mActionListener.getListAdapter() : getmAdapter();
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetInvalidated();
    }

    public void removeProcess() {

        mLoadingLayout.removeProcess();
    }

    public void setSelection(int position) {

        mListView.setSelection(position);
    }

    public void setmEntity(PublicCityListEntity mEntity) {
        this.mEntity = mEntity;
    }

    /**
     * Only the reference is stored, so the caller's list is the one that updateListLayout edits.
     */
    public void setmListData(ArrayList<CityModelForCityList> mListData) {
        this.mListData = mListData;
    }

    public void setmIndexData(List<String> mIndexData) {
        this.mIndexData = mIndexData;
    }

    /**
     * Overwritten by the next updateListLayout whenever mCurrentModel is non-null.
     */
    public void setmCurrentIndexs(List<Integer> mCurrentIndexs) {
        this.mCurrentIndexs = mCurrentIndexs;
    }

    public void setmActionListener(CityActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    public void setmSelectCityId(int id) {
        this.mSelectCityId = id;
    }

    public EditText getmSearchView() {
        return mSearchView;
    }

    public CtripLoadingLayout getmLoadingLayout() {
        return mLoadingLayout;
    }

    /**
     * Creates the built-in adapter lazily and caches it in mAdapter, the same field
     * updateListLayout attaches to the list.
     */
    public BaseAdapter getmAdapter() {
        if (mAdapter == null) {
            mAdapter = new CityListAdapter();
        }
        return mAdapter;
    }

    /**
     * City Select View Initiated data
     */
    private void initView() {
        // Inflated with the application context and no parent, then added to this view at full
        // size. The listeners are wired here, so the touch handler guards on an empty index
        // itself.
        View view = LayoutInflater.from(FoundationContextHolder.getApplication()).inflate(R.layout.common_city_list_layout, null);

        mTopLayout = (LinearLayout) view.findViewById(R.id.tap_layout);
        mIndexLayout = (LinearLayout) view.findViewById(R.id.list_view_index);
        mListView = (ListView) view.findViewById(R.id.list_view);

        mLoadingLayout = (CtripLoadingLayout) view.findViewById(R.id.citylist_partlayout);

        mListView.setOnScrollListener(mScrollListener);
        mListView.setOnItemClickListener(mItemClickListener);
        mIndexLayout.setOnTouchListener(mTouchListener);
        mLoadingLayout.setCallBackListener(mLoadingCallBackListener);

        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * calculate IndexHeight
     */
    private float getIndexLayoutHeight() {

        // Used when the index view has no measured height yet. It takes the window height minus
        // the status bar, the title bar and one search-bar height, or two when the top layout type
        // is 4099. All values are in pixels.
        int count = 1;
        if (mEntity.getmTopLayoutType() == 4099) {
            count = 2;
        }

        float hight = DeviceUtil.getWindowHeight() - ResoucesUtils.getStatusBarHeight()
                - getResources().getDimension(R.dimen.titlePreferredHeightNoShadow)
                - count * getResources().getDimension(R.dimen.city_select_search_height);
        return hight;
    }


    /**
     * Built-in adapter that reads the outer view's lists directly. Rows are told apart by cityID:
     * -2 history grid, -3 hot grid, -4 current-city cell, -1 index label, anything else a normal
     * city row.
     */
    class CityListAdapter extends BaseAdapter {

        /**
         * Holds the child views of a normal row so a recycled row can be refilled without
         * searching for them again.
         */
        class ViewHolder {
            public TextView mCityInfoView;
            public View mSpliteView;
            public ImageView mChoiceView;
            public TextView tipTextView;  // current position tip
        }

        /**
         * For history and hot cells, the row data comes from the view's tag. Type 2 is logged for
         * "hot" and type 1 for any other tag, and the row is forwarded with the active tab type
         * even when it has no cityModel.
         */
        private void setOnClickListener(final String selectTag, final TextView v) {

            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() instanceof CityModelForCityList) {
                        CityModelForCityList cc = (CityModelForCityList) view.getTag();
                        CityModel city = cc.cityModel;
                        if (city != null) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            HashMap<String, Object> traceExtra = new HashMap<>();
                            hashMap.put("cityid", city.cityID);
                            traceExtra.put("cityid", city.cityID);
                            if ("hot".equals(selectTag)) {
                                hashMap.put("type", 2);
                                traceExtra.put("type", "hot");
                            } else {
                                hashMap.put("type", 1);
                                traceExtra.put("type", "history");
                            }
                            CtripActionLogUtil.logCode("c_discovery_dest_guide_home_city_search", hashMap);
                            CtripActionLogUtil.logCode("choose_city_clickone", traceExtra);
                        }
                        if (mActionListener != null) {
                            mActionListener.processListItemClick(cc, mEntity.getmTabType());
                        }
                    }
                }
            });
        }


        /**
         * The tab type is chosen by the city's country, not the active tab: Domestic sends 8193
         * and any other country 8194. A cell tagged with the history ID is skipped.
         */
        private void setCurrentCityOnClickListener(final TextView v) {

            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() instanceof CityModelForCityList) {
                        CityModelForCityList cc = (CityModelForCityList) view.getTag();
                        CityModel city = cc.cityModel;
                        if (city.cityID != TAG_HISTORY_CITY) {

                            if (mActionListener != null) {
                                if (city.countryEnum == CityModel.CountryEnum.Domestic) {
                                    mActionListener.processListItemClick(cc, 8193);
                                } else {
                                    mActionListener.processListItemClick(cc, 8194);
                                }
                            }
                            HashMap<String, Object> traceExtra = new HashMap<>();
                            traceExtra.put("cityid", city.cityID);
                            traceExtra.put("type", "current");
                            CtripActionLogUtil.logCode("choose_city_clickone", traceExtra);
                        }
                    }
                }
            });
        }


        /**
         * Index label rows (-1) and rows without a cityModel cannot be selected; the tag rows -2
         * to -4 stay enabled so their cells are drawn as normal rows.
         */
        @Override
        public boolean isEnabled(int position) {
            CityModel model = mListData.get(position).cityModel;

            return model != null ? -1 != model.cityID : false;
        }

        @Override
        public int getCount() {
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            // Returns null for an empty list; a position outside a non-empty list throws as
            // ArrayList does.
            return mListData != null && !mListData.isEmpty() ? mListData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The item ID is just the position, so it does not follow a city when rows move.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            int count = 0;
            ViewHolder viewHolder = null;

            // Only normal rows are given a ViewHolder tag. A recycled grid or label view has no
            // tag, so viewHolder stays null, and the normal-row branch below inflates a fresh view
            // instead of reusing it.
            if (convertView == null) {
                convertView = LayoutInflater.from(FoundationContextHolder.getApplication()).inflate(R.layout.common_city_select_item, null);
                viewHolder = new ViewHolder();

                viewHolder.mCityInfoView = (TextView) convertView.findViewById(R.id.city_info);
                viewHolder.mChoiceView = (ImageView) convertView.findViewById(R.id.selected_item);
                viewHolder.mSpliteView = convertView.findViewById(R.id.splite_line);
                viewHolder.tipTextView = (TextView) convertView.findViewById(R.id.city_info_add);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            CityModelForCityList cc = mListData.get(position);
            //History Search Results
            if (TAG_HISTORY_CITY == cc.cityModel.cityID) {

                // Rows are the ceiling of size/3. Example: 7 history cities give 7/3+1 = 3 rows,
                // and in the last row cells 7 and 8 are hidden.
                if (mHistoryData.size() % 3 == 0) {
                    count = mHistoryData.size() / 3;
                } else {
                    count = mHistoryData.size() / 3 + 1;
                }
                LinearLayout ll = new LinearLayout(getContext());

                ll.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < count; i++) {


                    // Each grid row is inflated fresh every time. Only the last row gets bottom
                    // padding, so the rows sit flush against each other.
                    convertView = LayoutInflater.from(FoundationContextHolder.getApplication()).inflate(R.layout.public_city_select_item_special_layout, null);
                    convertView.setPadding(DeviceInfoUtil.getPixelFromDip(10), DeviceInfoUtil.getPixelFromDip(10),
                            DeviceInfoUtil.getPixelFromDip(40), i == count - 1 ? DeviceInfoUtil.getPixelFromDip(10) : 0);
                    for (int j = 0; j < 3; j++) {
                        // The three cells are found as city_info1 plus 0, 1 and 2, so those
                        // resource IDs must be consecutive.
                        TextView cityInfo1 = (TextView) convertView.findViewById(R.id.city_info1 + j);
                        int index = i * 3 + j;

                        if (index < mHistoryData.size()) {
                            // The combined name is shown when present; a null or empty one falls
                            // back to the plain city name.
                            String cityInfo = mHistoryData.get(index).cityModel.cityName_Combine;
                            String subCityName = mHistoryData.get(index).cityModel.cityName;
                            if (StringUtil.emptyOrNull(cityInfo)) {

                                cityInfo = subCityName;
                            }

                            if (cityInfo1 != null) {
                                cityInfo1.setText(cityInfo);
                                cityInfo1.setTag(mHistoryData.get(index));
                                setOnClickListener("history", cityInfo1);
                                if (mHistoryData.get(index).cityModel.cityID == mSelectCityId) {
                                    cityInfo1.setSelected(true);
                                } else {
                                    cityInfo1.setSelected(false);
                                }
                            }
                        } else if (cityInfo1 != null) {
                            cityInfo1.setVisibility(View.INVISIBLE);
                        }
                    }

                    ll.addView(convertView);
                }
                convertView = ll;

            }

            //HOT Search Results
            else if (TAG_HOT_CITY == cc.cityModel.cityID) {

                // Same grid as history, built from the hot list. Example: 6 cities give exactly 2
                // full rows.
                if (mHotData.size() % 3 == 0) {

                    count = mHotData.size() / 3;
                } else {
                    count = mHotData.size() / 3 + 1;
                }
                LinearLayout ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < count; i++) {


                    convertView = LayoutInflater.from(FoundationContextHolder.getApplication()).inflate(R.layout.public_city_select_item_special_layout, null);
                    convertView.setPadding(DeviceInfoUtil.getPixelFromDip(10), DeviceInfoUtil.getPixelFromDip(10),
                            DeviceInfoUtil.getPixelFromDip(40), i == count - 1 ? DeviceInfoUtil.getPixelFromDip(10) : 0);
                    for (int j = 0; j < 3; j++) {
                        TextView cityInfo1 = (TextView) convertView.findViewById(R.id.city_info1 + j);
                        int index = i * 3 + j;

                        if (index < mHotData.size()) {

                            String cityInfo = mHotData.get(index).cityModel.cityName_Combine;
                            String subCityName = mHotData.get(index).cityModel.cityName;
                            if (StringUtil.emptyOrNull(cityInfo)) {
                                cityInfo = subCityName;
                            }

                            if (cityInfo1 != null) {
                                cityInfo1.setText(cityInfo);
                                cityInfo1.setTag(mHotData.get(index));
                                setOnClickListener("hot", cityInfo1);
                                if (mHotData.get(index).cityModel.cityID == mSelectCityId) {
                                    cityInfo1.setSelected(true);
                                } else {
                                    cityInfo1.setSelected(false);
                                }
                            }
                        } else if (cityInfo1 != null) {
                            cityInfo1.setVisibility(View.INVISIBLE);
                        }
                    }

                    ll.addView(convertView);
                }
                convertView = ll;

            }

            //Current city
            else if (TAG_CURRENT_CITY == cc.cityModel.cityID) {

                // At most the first two current cities are filled in, but the two lines after the
                // loop hide cells 1 and 2, so only cell 0 can stay visible.
                convertView = LayoutInflater.from(FoundationContextHolder.getApplication()).inflate(R.layout.public_city_select_item_special_layout, null);

                for (int i = 0; i < 2; i++) {

                    TextView cityInfo1 = (TextView) convertView.findViewById(R.id.city_info1 + i);

                    if (i < mCurrentData.size()) {

                        String cityInfo = mCurrentData.get(i).cityModel.cityName_Combine;
                        String subCityName = mCurrentData.get(i).cityModel.cityName;
                        if (StringUtil.emptyOrNull(cityInfo)) {
                            cityInfo = subCityName;
                        }

                        if (cityInfo1 != null) {
                            cityInfo1.setText(cityInfo);
                            cityInfo1.setTag(mCurrentData.get(i));
                            // A cell whose combined and plain names are both empty is disabled and
                            // hidden and gets no click handler.
                            if (StringUtil.emptyOrNull(cityInfo)) {
                                cityInfo1.setEnabled(false);
                                cityInfo1.setVisibility(View.INVISIBLE);

                            } else {


                                setCurrentCityOnClickListener(cityInfo1);
                                cityInfo1.setEnabled(true);
                                cityInfo1.setVisibility(View.VISIBLE);
                            }


                            // The selected state here uses the city, district and province match
                            // of isEqualCityModel, not mSelectCityId.
                            if (mCurrentModel != null && isEqualCityModel(mCurrentModel.cityModel, mCurrentData.get(i).cityModel)) {
                                cityInfo1.setSelected(true);
                            } else {
                                cityInfo1.setSelected(false);
                            }
                        }
                    }
                }
                convertView.findViewById(R.id.city_info1 + 1).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.city_info1 + 2).setVisibility(View.INVISIBLE);
            }

            //Index label row
            else if (-1 == cc.cityModel.cityID) {
                // A label row is inflated fresh and carries no holder. At position 0 the divider
                // is hidden and the top background is used.
                String cityInfo = mListData.get(position).cityModel.cityName_Combine;
                String subCityName = mListData.get(position).cityModel.cityName;
                if (StringUtil.emptyOrNull(cityInfo)) {

                    cityInfo = subCityName;
                }
                convertView = LayoutInflater.from(FoundationContextHolder.getApplication()).inflate(R.layout.common_city_select_item, null);
                View lineView = convertView.findViewById(R.id.splite_line);
                lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                TextView infoView = (TextView) convertView.findViewById(R.id.city_info);
                infoView.setTextAppearance(convertView.getContext(), R.style.text_16_666666);
                infoView.setText(cityInfo);
                infoView.setHeight((int) FoundationContextHolder.getApplication().getResources().getDimension(R.dimen.city_select_index_height));
                convertView.setBackgroundResource(position == 0 ? R.drawable.common_bg_citylist_label_top : R.drawable.common_bg_citylist_label);
            }

            //Other Search Results
            else {
                // Reached for a new view or for a recycled view left untagged by a grid or label
                // row.
                if (viewHolder == null) {
                    convertView = LayoutInflater.from(FoundationContextHolder.getApplication()).inflate(R.layout.common_city_select_item, null);
                    viewHolder = new ViewHolder();

                    viewHolder.mCityInfoView = (TextView) convertView.findViewById(R.id.city_info);
                    viewHolder.mChoiceView = (ImageView) convertView.findViewById(R.id.selected_item);
                    viewHolder.mSpliteView = convertView.findViewById(R.id.splite_line);
                    viewHolder.tipTextView = (TextView) convertView.findViewById(R.id.city_info_add);
                    convertView.setTag(viewHolder);
                }

                viewHolder.mCityInfoView.setTextAppearance(convertView.getContext(), R.style.text_20_333333);
                viewHolder.mCityInfoView.setShadowLayer(0, 0.5f, 0.5f, Color.parseColor("#ff000000"));
                viewHolder.mCityInfoView.setHeight((int) FoundationContextHolder.getApplication().getResources().getDimension(R.dimen.city_select_text_height));
                convertView.setBackgroundResource(R.drawable.common_list_light_gray_bg_state);

                // A missing neighbour at either end also reads as -1, just like a label. Taken
                // together the four branches hide the divider exactly when the previous row is a
                // label or there is no previous row.
                int firstCityId = -1;
                int lastCityId = -1;
                if (position > 0)
                    firstCityId = mListData.get(position - 1).cityModel.cityID;
                if (position < getCount() - 1) {
                    lastCityId = mListData.get(position + 1).cityModel.cityID;
                }

                if (firstCityId == -1 && lastCityId == -1) {//The first one

                    viewHolder.mSpliteView.setVisibility(View.GONE);
                } else if (firstCityId == -1) {//Under the special
                    viewHolder.mSpliteView.setVisibility(View.GONE);
                } else if (lastCityId == -1) {//The bottom one
                    viewHolder.mSpliteView.setVisibility(View.VISIBLE);
                } else {//Other
                    viewHolder.mSpliteView.setVisibility(View.VISIBLE);
                }

                //Current Position Result
                if (mEntity.ismShowGpsTipText() && cc.isFromPositionLocation) {
                    viewHolder.tipTextView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tipTextView.setVisibility(View.GONE);
                }

                // The shown text comes from the listener, or from the city name when there is none.
                viewHolder.mCityInfoView.setText(mActionListener != null ? mActionListener.getShowTextByPos(position) : cc.cityModel.cityName);

                // The check mark follows the cityID match alone.
                if (mListData.get(position).cityModel.cityID == mSelectCityId) {
                    viewHolder.mChoiceView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mChoiceView.setVisibility(View.GONE);
                }

                // A new handler is made on each bind and captures this position. It logs type 3
                // and "other", then forwards the row with the active tab type.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CityModel city = mListData.get(position).cityModel;
                        if (city != null) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("cityid", city.cityID);
                            hashMap.put("type", 3);
                            CtripActionLogUtil.logCode("c_discovery_dest_guide_home_city_search", hashMap);
                            HashMap<String, Object> traceExtra = new HashMap<>();
                            traceExtra.put("cityid", city.cityID);
                            traceExtra.put("type", "other");
                            CtripActionLogUtil.logCode("choose_city_clickone", traceExtra);
                        }
                        if (mActionListener != null) {
                            mActionListener.processListItemClick(mListData.get(position), mEntity.getmTabType());
                        }
                    }
                });
            }

            return convertView;
        }

        /**
         * Two models are equal only when both are non-null and their city, district and province
         * IDs all match; this is the same test used to build mCurrentIndexs.
         */
        private boolean isEqualCityModel(CityModel leftCityModel, CityModel rightCityModel) {

            if (rightCityModel == null || leftCityModel == null) {
                return false;
            }

            if (leftCityModel.cityID != rightCityModel.cityID) {
                return false;
            }
            if (leftCityModel.districtID != rightCityModel.districtID) {
                return false;
            }

            if (leftCityModel.provinceId != rightCityModel.provinceId) {
                return false;
            }

            return true;
        }
    }

}
