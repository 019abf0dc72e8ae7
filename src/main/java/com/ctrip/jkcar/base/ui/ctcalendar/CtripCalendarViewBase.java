/*
 * Shows a calendar fragment: a scrolling list of months, each drawn as one month-title row
 * followed by week rows of seven day models. Day data comes from the shared
 * CalendarSelectViewHelper singleton through loadData. WeeksAdapter flattens it with a prefix
 * array, index, that maps each month to the list position of its title row. onCreateView reads the
 * extras, inflates the layout, may load data, then builds the adapter before initMonthTitle,
 * initView, initHolidayBar and initToday, all of which need views or the adapter. Touches on week
 * rows pass through a GestureDetector, and a tap on an in-month day reaches the overridable
 * onDateSelected. The scroll listener keeps a floating month title in sync and reports the visible
 * date range through onVisiableDateChange.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import ctrip.base.ui.ctcalendar.CalendarPopupWindow;
import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ui.loadinglayout.CtripLoadingCallBackListener;
import com.ctrip.jkcar.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.base.ui.scroll.CycleScrollView;
import com.ctrip.jkcar.crn.util.DeviceInfoUtil;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bus.Bus;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtripCalendarViewBase extends CtripServiceFragment implements CtripSingleDialogFragmentCallBack, CtripHandleDialogFragmentEvent {
    /**
     * When true, onDestroyView resets the shared CalendarSelectViewHelper model, so the next
     * calendar built from the singleton starts fresh.
     */
    protected boolean isResetDataAtDestroy = true;
    /**
     * Lower bound used by initHolidayBar to filter holidays. Calendar.before(null) returns false,
     * so while this stays null no holiday is dropped at the low end.
     */
    protected Calendar mMinDate = null;
    /**
     * Upper bound for the holiday filter. Calendar.after(null) returns false, so a null bound
     * drops nothing at the high end.
     */
    protected Calendar mMaxDate = null;
    /**
     * Row type for a month title. Title rows are found by their offset within the month's rows
     * being 0, which is why this constant is compared with that offset.
     */
    protected static final int MONTHTITLE = 0;
    /**
     * Row type for a week row holding seven day models; also the second of the two view types the
     * adapter reports.
     */
    protected static final int DAYSNUMBER = 1;
    protected static final int WEEKTITLE = 2;
    /**
     * Each week row takes this many consecutive models from a month's list, so a month of 42
     * models gives 6 week rows.
     */
    protected static final int DAYS_PER_WEEK = 7;

    /**
     * The three selection listeners are only stored by their setters here; subclasses decide when
     * to call them.
     */
    protected OnCalendarSingleSelectListener calendarSingleSelectListener = null;
    protected OnCalendarDoubleSelectListener calendarDoubleSelectListener = null;
    protected OnCalendarIntervalSelectListener calendarIntervalSelectListener = null;
    protected CtripCalendarTheme mCalendarTheme;
    /**
     * Passed to every CtripWeekViewBase and to WeeksAdapter when they are created.
     */
    protected boolean mIsShowFourLines = false;

    /**
     * The day-cell bitmaps below are only reachable through the protected getters and setters
     * further down.
     */
    private Bitmap selectBitmap;
    private Bitmap duringBitmap;
    private Bitmap selectBackBitmap;
    private Bitmap normalBitmap;
    private Bitmap workBitmap;
    private Bitmap restBitmap;
    protected boolean bIsLeft = true;//表示是否处于选择左边的状态

    /**
     * Upper limit on months shown: setContentData keeps at most this many month lists.
     */
    protected int nTotalMonth = 12;// 显示的月数目
    private String bizType; // 业务类型

    protected boolean bIsJumpFirst = false;// 为true时创建视图时不加载数据
    /**
     * Read by createTitleView to pick the white (1) or blue layout; onCreateView forces it to 1 in
     * open-view mode before the title is created.
     */
    protected int mTitleBarColor;//标题栏的颜色类型 1是白色
    public boolean mShowVacationIcon = true;
    public boolean mShowHolidayBar = false;
    public boolean mIsShowToday = true;
    /**
     * Handed to each new CtripWeekViewBase in getCtripWeekView.
     */
    protected boolean mIsDefaultDisable;
    protected WeeksAdapter weeksAdapter;
    /**
     * One inner list of day models per month. loadData fills it only while it is empty, so data
     * already loaded survives a second onCreateView.
     */
    protected ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates = new ArrayList<>();
    /**
     * A value of -1 or 0 makes scrollToDay use the platform's default smooth-scroll duration; only
     * positive values are passed through.
     */
    private int scrollDuration = -1;
    /**
     * The week row that last received a touch in WeeksAdapter.onTouch.
     */
    protected View currenTouchView;
    /**
     * Cell view that the last tapped week row returned for the tap position; its tag holds the
     * cell's left x and the row's screen y.
     */
    private View selectDayView;

    // 标题及显示日历的ListView
    protected CtripTitleView mTitleView;// 自定义标题
    protected LinearLayout mContent;// 整个页面布局
    protected LinearLayout mTopContainer;
    protected TextView mTipTextView;
    /**
     * Filled from the inflated layout in onCreateView; every scroll helper returns early while it
     * is null.
     */
    private ListView mListView;
    /**
     * Floating month label above the list; the scroll listener changes its text and pushes it up
     * as the next month's title row arrives.
     */
    private TextView mMonthTitle;

    protected CycleScrollView mHolidayLayout;
    protected LinearLayout mHolidayContainer;
    // 显示错误信息logo及信息
    protected CtripLoadingLayout mPartProcessLayout;
    /**
     * 30dp. It is both the label height and the threshold below which the label starts being
     * pushed up.
     */
    private int monthTitleHeight = DeviceInfoUtil.getPixelFromDip(30);
    /**
     * Read in onCreateView, so setOpenViewCalendar only takes effect if it is called before the
     * view is created.
     */
    private boolean isOpenViewCalendar = false;
    /**
     * Callbacks of the loading layout used when data loading was deferred (bIsJumpFirst true).
     */
    private CtripLoadingCallBackListener mLoadingCallBackListener = new CtripLoadingCallBackListener() {
        @Override
        public void businessCancel(String pageCode, ResponseModel responseModel) {

        }

        @Override
        public void businessSuccess(String pageCode, ResponseModel responseModel, boolean cancel) {
            // loadData returns early if allDates already has months, so a repeat success keeps the
            // existing data.
            loadData();
            if (weeksAdapter != null) {
                // The adapter holds the list it was built with, so the newly loaded list must be
                // handed to it again and its row index rebuilt before the refresh.
                weeksAdapter.setContentData(allDates, nTotalMonth);
                weeksAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void businessFail(String pageCode, ResponseModel responseModel, boolean cancel) {
            // Failure handling is overridable; the default shows the server error dialog.
            doBusinessFail(pageCode, responseModel, cancel);
        }
    };

    /**
     * Empty hook for subclasses, named like OnCalendarIntervalSelectListener.onLeftDateSelected.
     */
    public void onLeftDateSelected(CtripCalendarSelectModel departCalendar) {

    }

    /**
     * Empty hook, the right-hand counterpart of onLeftDateSelected.
     */
    public void onRightDataSelected(CtripCalendarSelectModel departCalendar) {

    }

    @Override
    public ArrayList<BaseServerInterface> getServerInterfaces(String tag) {
        ArrayList<BaseServerInterface> serverInterfaces = new ArrayList<BaseServerInterface>();
        serverInterfaces.add(mPartProcessLayout);
        return serverInterfaces;
    }

    /**
     * Order matters: prepareData sets the theme and title colour before views that read them are
     * built, and the adapter must exist before initMonthTitle asks it for the first title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "widget_calendar";// td 需要声明页面唯一标识

        // Must run before createTitleView and before the week title gets its theme, because both
        // read fields it sets from the extras.
        prepareData();
        mContent = (LinearLayout) inflater.inflate(R.layout.common_calendar_layout_v2, null);

        mCalendarViewTitle = mContent.findViewById(R.id.view_calendar_title);
        // Open-view mode shows the extra title view and forces the white title bar; this must
        // happen before createTitleView reads mTitleBarColor.
        if (isOpenViewCalendar) {
            mCalendarViewTitle.setVisibility(View.VISIBLE);
            mTitleBarColor = 1;
        } else {
            mCalendarViewTitle.setVisibility(View.GONE);
        }
        mCalendarViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        FrameLayout titleViewHolder = (FrameLayout) mContent.findViewById(R.id.calendar_title_holder);
        mTitleView = createTitleView();
        titleViewHolder.addView(mTitleView);

        mTopContainer = (LinearLayout) mContent.findViewById(R.id.calendar_tips_id);
        mTipTextView = (TextView) mContent.findViewById(R.id.calendar_tip_tv);

        mListView = (ListView) mContent.findViewById(R.id.calendar_list);
        mMonthTitle = (TextView) mContent.findViewById(R.id.calendar_month_title);
        mPartProcessLayout = (CtripLoadingLayout) mContent.findViewById(R.id.calendar_partlayout);
        // Routes load results from the loading layout to mLoadingCallBackListener.
        mPartProcessLayout.setCallBackListener(mLoadingCallBackListener);

        mHolidayContainer = (LinearLayout) mContent.findViewById(R.id.holiday_container);
        CtripWeekTitleView ctripWeekTitleView = (CtripWeekTitleView) mContent.findViewById(R.id.calendar_week_title_view);
        ctripWeekTitleView.setTheme(mCalendarTheme);
        mHolidayLayout = (CycleScrollView) mContent.findViewById(R.id.calendar_holiday);

        // When jumping first, nothing is loaded here; the adapter starts with the empty list and
        // is filled later by businessSuccess.
        if (!bIsJumpFirst) {
            mPartProcessLayout.removeProcess();
            loadData();
        }

        // Builds the adapter from allDates as it is now, which may still be empty.
        initWeekApapter();
        initMonthTitle();
        initView();
        initHolidayBar();
        initToday();
        return mContent;
    }

    /**
     * Inflates a fresh title bar on each call; mTitleBarColor 1 gives the white layout, any other
     * value the blue one.
     */
    private CtripTitleView createTitleView() {
        CtripTitleView titleView;

        if (mTitleBarColor == 1) { // 白色标题栏
            titleView = (CtripTitleView) LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_white_titlebar, null);
        } else { // 蓝色标题栏
            titleView = (CtripTitleView) LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_blue_titlebar, null);
        }

        return titleView;
    }

    private void initMonthTitle() {
        // The label's height is set to monthTitleHeight, so the push-up check in onScroll matches
        // the label's real size.
        FrameLayout.LayoutParams titleLp = (FrameLayout.LayoutParams) mMonthTitle.getLayoutParams();
        int lineHeight = CalendarUtils.getLineHeight();
        lineHeight = lineHeight + DeviceInfoUtil.getPixelFromDip(4);
        titleLp.height = monthTitleHeight;
        mMonthTitle.requestLayout();
        // Position 0 is always the first month's title row, so this yields that month's label, or
        // "" when no data is loaded yet.
        String monthStr = weeksAdapter.getCurrentPositionMonth(0);
        if (!TextUtils.isEmpty(monthStr)) {
            mMonthTitle.setText(monthStr);
        }
        // Drives the floating label, forwards scroll-state changes to onScrollCalendar and
        // recomputes the visible date range on every scroll callback.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                onScrollCalendar();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // List position where the month after the first visible row begins (see
                // getNextMonthPosition).
                int check = weeksAdapter.getNextMonthPosition(firstVisibleItem);
                // The title text is only recomputed when the top row changes, which avoids redoing
                // it on every pixel of scroll.
                if (mLastFirstVisibleItem != firstVisibleItem) {
                    mLastFirstVisibleItem = firstVisibleItem;
                    // Maps the top row to its month's title row, whose offset is 0, so
                    // getCurrentPositionMonth returns that month's label rather than "".
                    int sectionPosition = weeksAdapter.getCurrentMonthPosition(mLastFirstVisibleItem);
                    String monthStr = weeksAdapter.getCurrentPositionMonth(sectionPosition);
                    mMonthTitle.setTranslationY(0);
                    if (!TextUtils.isEmpty(monthStr)) {
                        mMonthTitle.setText(monthStr);
                    }
                }
                // The row right above the next month's title is on top. As its bottom rises above
                // the label height, the label moves up by the difference: with a 90px label and
                // bottom at 60px it is shifted -30px.
                if (check == firstVisibleItem + 1) {
                    View firstView = view.getChildAt(0);
                    if (firstView != null) {
                        int bottom = firstView.getBottom();
                        if (bottom < monthTitleHeight) {
                            float pushedDistance = bottom - monthTitleHeight;
                            mMonthTitle.setTranslationY(pushedDistance);
                        } else {
                            mMonthTitle.setTranslationY(0);
                        }
                    }
                }

                // Runs on every scroll callback; the listener call inside only fires when the
                // visible range actually changes.
                getStartAndEndVisiableDay();
            }
        });


    }

    /**
     * Starts at -1 so the first onScroll always sets the label.
     */
    private int mLastFirstVisibleItem = -1;

    /**
     * Finds the first and last visible week rows (title, header and footer rows are skipped by the
     * type check). The first in-month day of the top row becomes the start, the last in-month day
     * of the bottom row the end. onVisiableDateChange fires only when either differs from the last
     * pair and at least one is non-null. Any exception is only logged.
     */
    private void getStartAndEndVisiableDay() {
        Calendar startCalendar = null;
        Calendar endCalendar = null;
        Integer firstWeekViewPosition = null;
        Integer lastWeekViewPosition = null;
        try {
            for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition(); i++) {
                // Visible children are numbered from 0, so adapter position i lives at child index
                // i minus the first visible position.
                final View view = mListView.getChildAt(
                        i - mListView.getFirstVisiblePosition()
                );
                if (view != null) {
                    if (view instanceof CtripWeekViewBase) {
                        if (firstWeekViewPosition == null) {
                            firstWeekViewPosition = i;
                        }
                        lastWeekViewPosition = i;
                    }
                }
            }

            if (firstWeekViewPosition != null && lastWeekViewPosition != null) {
                ArrayList<CalendarSelectViewHelper.CalendarModel> firstVisiableArrayList = new ArrayList<>();
                weeksAdapter.getArrayListFromPosition(firstWeekViewPosition, firstVisiableArrayList);
                ArrayList<CalendarSelectViewHelper.CalendarModel> lastVisiableArrayList = new ArrayList<>();
                weeksAdapter.getArrayListFromPosition(lastWeekViewPosition, lastVisiableArrayList);

                for (int i = 0; i < firstVisiableArrayList.size(); i++) {
                    CalendarSelectViewHelper.CalendarModel calendarModel = firstVisiableArrayList.get(i);
                    if (calendarModel.isWithinCurrentMonth()) {
                        startCalendar = calendarModel.getCalendar();
                        break;
                    }
                }
                // No break here: later in-month days overwrite earlier ones, leaving the last
                // in-month day of the bottom row.
                for (int i = 0; i < lastVisiableArrayList.size(); i++) {
                    CalendarSelectViewHelper.CalendarModel calendarModel = lastVisiableArrayList.get(i);
                    if (calendarModel.isWithinCurrentMonth()) {
                        endCalendar = calendarModel.getCalendar();
                    }
                }
            }

            // Compared with the last pair reported, so unchanged ranges do not fire the hook again
            // while scrolling.
            if (!CalendarUtils.calendarsIsSameDay(startCalendar, lastVisiableStartCalendar) ||
                    !CalendarUtils.calendarsIsSameDay(endCalendar, lastVisiableEndCalendar)) {
                // When neither end was found, the stored pair is left as it was and nothing is
                // reported.
                if (startCalendar != null || endCalendar != null) {
                    lastVisiableStartCalendar = startCalendar;
                    lastVisiableEndCalendar = endCalendar;
                    onVisiableDateChange(startCalendar, endCalendar);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("visibility_Date  erro");
        }
    }

    /**
     * Last range passed to onVisiableDateChange; both start null.
     */
    private Calendar lastVisiableStartCalendar = null;
    private Calendar lastVisiableEndCalendar = null;

    /**
     * Empty hook for subclasses; either argument can be null when no in-month day was found at
     * that end.
     */
    public void onVisiableDateChange(Calendar startCalendar, Calendar endCalendar) {

    }

    /**
     * Applies the tip text and colour carried by the calendar model in the extras; nothing changes
     * when there are no extras or no model.
     */
    public void initToday() {
        if (mExtraData != null) {
            CtripCalendarModel model = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
            if (model != null) {
                Calendar todayCalendar = model.getCurrentDate();
                String tipText = model.getTipsMessage();
                int tipsMessageColor = model.getTipsMessageColor();
                setTipText(tipText, tipsMessageColor);
            }
        }
    }

    /**
     * Callback for picking a single date.
     */
    public interface OnCalendarSingleSelectListener {
        void onCalendarSingleSelected(Calendar calendar);
    }

    /**
     * Callback for picking two dates at once.
     */
    public interface OnCalendarDoubleSelectListener {
        void onCalendarDoubleSelected(Calendar calendar1, Calendar calendar2);
    }

    /**
     * Callback for picking a range one end at a time.
     */
    public interface OnCalendarIntervalSelectListener {
        void onLeftDateSelected(CtripCalendarSelectModel model);

        void onRightDataSelected(CtripCalendarSelectModel model);
    }


    /**
     * Besides storing the listener, this logs a trace event carrying the biz type and the "single"
     * choose type.
     */
    public void setCalendarSingleSelectListener(OnCalendarSingleSelectListener calendarSingleSelectListener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("biztype", bizType);
        map.put("choosetype", "single");
        CtripActionLogUtil.logTrace("o_calendar_page_choose", map);
        this.calendarSingleSelectListener = calendarSingleSelectListener;
    }

    public void setCalendarDoubleSelectListener(OnCalendarDoubleSelectListener calendarDoubleSelectListener) {
        this.calendarDoubleSelectListener = calendarDoubleSelectListener;
    }

    public void setCalendarIntervalSelectListener(OnCalendarIntervalSelectListener calendarIntervalSelectListener) {
        this.calendarIntervalSelectListener = calendarIntervalSelectListener;
    }

    /**
     * bIsLeft is true while the left end of a range is being picked.
     */
    protected boolean isbIsLeft() {
        return bIsLeft;
    }

    protected void setbIsLeft(boolean bIsLeft) {
        this.bIsLeft = bIsLeft;
    }

    protected Bitmap getSelectBitmap() {
        return selectBitmap;
    }

    protected void setSelectBitmap(Bitmap selectBitmap) {
        this.selectBitmap = selectBitmap;
    }

    protected Bitmap getDuringBitmap() {
        return duringBitmap;
    }

    protected void setDuringBitmap(Bitmap duringBitmap) {
        this.duringBitmap = duringBitmap;
    }

    protected Bitmap getNormalBitmap() {
        return normalBitmap;
    }

    protected void setNormalBitmap(Bitmap normalBitmap) {
        this.normalBitmap = normalBitmap;
    }

    protected Bitmap getSelectBackBitmap() {
        return selectBackBitmap;
    }

    protected void setSelectBackBitmap(Bitmap selectBackBitmap) {
        this.selectBackBitmap = selectBackBitmap;
    }

    protected Bitmap getWorkBitmap() {
        return workBitmap;
    }

    protected void setWorkBitmap(Bitmap workBitmap) {
        this.workBitmap = workBitmap;
    }

    protected Bitmap getRestBitmap() {
        return restBitmap;
    }

    protected void setRestBitmap(Bitmap restBitmap) {
        this.restBitmap = restBitmap;
    }

    /**
     * Base behaviour only repaints the visible week rows; subclasses override it to record the
     * pick and may call this to redraw.
     */
    protected void onDateSelected(final CalendarSelectViewHelper.CalendarModel day) {
        LogUtil.d("base--setSelectedDay");
        refreshListView();
    }

    /**
     * Same repaint as onDateSelected; in the adapter only onDateTappedLong leads here.
     */
    protected void onDateSelectedLong(CalendarSelectViewHelper.CalendarModel day) {
        refreshListView();
    }

    /**
     * Invalidates visible week rows without rebinding adapter data, so each row redraws from the
     * current state of the models it already holds.
     */
    public void refreshListView() {
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View v = mListView.getChildAt(i);
            if (v instanceof CtripWeekViewBase) {
                v.invalidate();
            }
        }
    }

    /**
     * Returns null while the fragment is detached from an activity. A missing theme throws
     * NullPointerException instead of building a view with no styling.
     */
    protected CtripWeekViewBase getCtripWeekView() {
        CtripWeekViewBase ctripWeekViewBase=null;

        if (getActivity() != null) {
            if (mCalendarTheme == null) {
                throw new NullPointerException("calendar theme can not be null");
            }
            ctripWeekViewBase = new CtripWeekViewBase(getActivity(), mCalendarTheme, mIsShowFourLines, mIsDefaultDisable);
        }

        return ctripWeekViewBase;
    }

    /**
     * Empty hook called from getView for every week row before init, letting subclasses configure
     * reused rows.
     */
    protected void setValue(CtripWeekViewBase view) {

    }

    protected void onScrollCalendar() {
    }

    /**
     * Copies display flags from the serializable model stored under "key_CtripCalendarModel". With
     * no extras every field keeps its default.
     */
    protected void prepareData() {
        if (mExtraData != null) {
            bIsJumpFirst = mExtraData.getBoolean("key_calendar_jumpfirst");

            CtripCalendarModel model = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
            // 时间控件样式
            mShowVacationIcon = model.getShowVacationIcon();
            mShowHolidayBar = model.getShowHolidayBar();
            mIsShowToday = model.getShowToday();
            mCalendarTheme = model.getCalendarTheme();
            mTitleBarColor = model.getTitleBarColor();
            bizType = model.getBizType();
            mIsShowFourLines = model.getIsShowFourLines();
            mIsDefaultDisable = model.getIsDefaultDisable();
        }
    }

    protected void initView() {
    }

    /**
     * Only logs when the activity is finishing; no state is saved here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity().isFinishing()) {
            LogUtil.e("calendar_test", "isFinishing");
        }
    }

    /**
     * Uses the grey #666666 as the default tip colour.
     */
    public void setTipText(String tip){
        setTipText(tip,Color.parseColor("#666666"));
    }

    /**
     * Null or empty tip hides the tip view entirely rather than showing a blank line.
     */
    public void setTipText(String tip,int color) {
        if (StringUtil.emptyOrNull(tip)) {
            mTipTextView.setVisibility(View.GONE);
        } else {
            mTipTextView.setVisibility(View.VISIBLE);
            mTipTextView.setText(tip);
            mTipTextView.setTextColor(color);
        }
    }

    /**
     * Works only when the holiday bar is enabled. It keeps holidays from the helper that fall
     * within mMinDate and mMaxDate (both inclusive) and hides the container when none are left. A
     * tap scrolls to the holiday's month, then animates the day 300 ms later, once the list has
     * had time to lay out the new rows.
     */
    private void initHolidayBar() {
        if (mHolidayContainer != null && mShowHolidayBar) {
            final ArrayList<CalendarSelectViewHelper.CalendarModel> list = new ArrayList<>();
            List<CalendarSelectViewHelper.CalendarModel> holidayList = CalendarSelectViewHelper.getInstance().getHolidayList();
            if (holidayList.size() <= 0) {
                mHolidayContainer.setVisibility(View.GONE);
                return;
            }
            for (int i = 0; i < holidayList.size(); i++) {
                CalendarSelectViewHelper.CalendarModel calendarModel = holidayList.get(i);
                // not before and not after makes both bounds inclusive; a holiday exactly on
                // mMinDate is kept.
                if (!calendarModel.getCalendar().before(mMinDate) && (!calendarModel.getCalendar().after(mMaxDate))) {
                    list.add(calendarModel);
                }
            }
            if (list.size() <= 0) {
                mHolidayContainer.setVisibility(View.GONE);
                return;
            }
            mHolidayContainer.setVisibility(View.VISIBLE);
            mHolidayLayout.setOnItemClickListener(new CycleScrollView.OnItemClickListener() {
                @Override
                public boolean onItemClick(final int position) {
                    // Positions on the holiday's month title row; the day itself is highlighted by
                    // the delayed animation.
                    scrollTo(list.get(position).getCalendar());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateSelectHoliday(list.get(position).getCalendar());
                        }
                    }, 300);
                    return true;
                }
            });
            AppCycleScrollAdapter appAdapter = new AppCycleScrollAdapter(list, mHolidayLayout, getActivity());
        }
    }

    /**
     * Only rows already on screen are searched. Calendar.equals needs the same instant and
     * calendar settings, so the day must match the model's calendar exactly to animate.
     */
    private void animateSelectHoliday(Calendar day) {
        if (day == null)
            return;
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View v = mListView.getChildAt(i);
            if (v instanceof CtripWeekViewBase) {
                CtripWeekViewBase week = (CtripWeekViewBase) v;
                ArrayList<CalendarSelectViewHelper.CalendarModel> list = week.getmDayNumbers();
                for (CalendarSelectViewHelper.CalendarModel model : list) {
                    // Days padding a week from a neighbouring month are skipped, so a date shown
                    // twice animates only once.
                    if (model.isWithinCurrentMonth() && model.getCalendar().equals(day)) {
                        week.animateDate(day);
                    }
                }
            }
        }
    }

    /**
     * A Handler created without a Looper binds to the thread that builds the fragment, here the UI
     * thread, so delayed work runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * Does nothing when detached or when months are already loaded. It seeds the helper with the
     * model's current date (or the current time if absent), then takes the month lists starting at
     * the model's minimum date, which may be null.
     */
    protected void loadData() {
        if (getActivity() == null || allDates.size() != 0) {
            return;
        }
        Calendar tempMinDate = null, todayDate = null;
        if (mExtraData != null) {

            CtripCalendarModel model = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
            if (model != null) {
                tempMinDate = model.getmMinDate();
                Calendar tempMaxDate = model.getmMaxDate();
                todayDate = model.getCurrentDate();
            }
        }

        CalendarSelectViewHelper.getInstance().initData(todayDate != null ? todayDate : CtripTime.getCurrentCalendar());
        allDates = CalendarSelectViewHelper.getInstance().getAllDates(tempMinDate);
    }

    /**
     * Builds the adapter over allDates and nTotalMonth and adds a zero-height footer once. With a
     * footer present ListView wraps the adapter in a HeaderViewListAdapter, which the scroll
     * methods cast to.
     */
    protected void initWeekApapter() {
        weeksAdapter = new WeeksAdapter(getActivity(), allDates, nTotalMonth, mIsShowFourLines);
        weeksAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Each data change asks the list for a new layout pass in addition to the normal
                // refresh.
                mListView.requestLayout();
            }
        });
        // The count check keeps a single footer if this runs again on the same list.
        if (mListView.getFooterViewsCount() < 1) {
            // 底部增加一个空的footer view
            View view = new View(getActivity());
            ListView.LayoutParams moreLayout = new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            view.setLayoutParams(moreLayout);
            view.setBackgroundColor(getResources().getColor(R.color.main_bg));
            mListView.addFooterView(view);
        }
        mListView.setAdapter(weeksAdapter);
    }

    /**
     * No-op before the adapter exists.
     */
    public void requestAdapterDataChange() {
        if (weeksAdapter != null) {
            weeksAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 滚动到指定日期 param date
     */
    protected void scrollTo(final Calendar date) {
        // Finds the month title row for the date's month and jumps to it without animation. Offset
        // between the two months is computed as year*12+month; a target two months after the first
        // month gives valueOffset 2 and position index[2]. Offsets outside the index array fall
        // back to the first month.
        if (date == null || null == mListView || null == mListView.getAdapter()) {
            return;
        }
        WeeksAdapter ad = (WeeksAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
        final List<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates = ad.getCalendarModelLists();
        // The first month must have more than 8 models because model 7, the first day of its
        // second row, sets the reference month.
        if (allDates.size() <= 0 || allDates.get(0).size() <= 8) {
            return;
        }
        int position, year, month;
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH);

        ArrayList<CalendarSelectViewHelper.CalendarModel> subList = allDates.get(0);
        Calendar firstCalendar = subList.get(7).getCalendar();
        int firstYear = firstCalendar.get(Calendar.YEAR);
        int firstMonth = firstCalendar.get(Calendar.MONTH);

        int valueOffset = year * 12 + month - (firstYear * 12 + firstMonth);
        position = ad.getIndex()[valueOffset >= 0 && valueOffset < ad.getIndex().length ? valueOffset : 0];

        Calendar todayCalendar = DateUtil.getCurrentCalendar();
        int todayYear = todayCalendar.get(Calendar.YEAR);
        int todayMonth = todayCalendar.get(Calendar.MONTH);
        // When the target is the month after today's and today is the last day of its month, the
        // position moves one row up, onto the last row of the previous month.
        if (year * 12 + month - (todayYear * 12 + todayMonth) == 1) {
            if (todayCalendar.get(Calendar.DAY_OF_MONTH) >= todayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                position -= 1;
            }
        }

        if (position < 0) {
            return;
        }

        mListView.setSelection(position);
    }

    /**
     * Like scrollTo, then adds the row of the day in MonthDisplayHelper's grid (weeks start Sunday
     * by default). With the month title at position 10 and the day in grid row 2, position becomes
     * 12, one row above that day's week row 13; the scroll then runs smoothly after layout.
     */
    protected void scrollToDay(Calendar date) {
        if (date == null || null == mListView || null == mListView.getAdapter()) {
            return;
        }
        WeeksAdapter ad = (WeeksAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
        final List<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates = ad.getCalendarModelLists();
        if (allDates.size() <= 0 || allDates.get(0).size() <= 8) {
            return;
        }
        int position, year, month;
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH);

        ArrayList<CalendarSelectViewHelper.CalendarModel> subList = allDates.get(0);
        Calendar firstCalendar = subList.get(7).getCalendar();
        int firstYear = firstCalendar.get(Calendar.YEAR);
        int firstMonth = firstCalendar.get(Calendar.MONTH);

        int valueOffset = year * 12 + month - (firstYear * 12 + firstMonth);
        position = ad.getIndex()[valueOffset >= 0 && valueOffset < ad.getIndex().length ? valueOffset : 0];

        int dayRowCount = new MonthDisplayHelper(date.get(Calendar.YEAR), date.get(Calendar.MONTH)).getRowOf(date.get(Calendar.DAY_OF_MONTH));

        position += dayRowCount;
        if (position < 0) {
            return;
        }

        final int mPosition = position;
        // Posting lets pending layout finish before the smooth scroll measures positions.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                scrollToDayPosition = mPosition;
                int type = weeksAdapter.getTypeFromPosition(mPosition);
                int pixelFromDip = 0;
                // Title rows go flush to the top; other rows stop 26dp minus one line height from
                // the top.
                if (type != MONTHTITLE) {
                    pixelFromDip = DeviceInfoUtil.getPixelFromDip(26) - CalendarUtils.getLineHeight();
                }
                // A positive setScrollDuration value controls the speed; otherwise the default
                // duration applies.
                if (scrollDuration > 0) {
                    mListView.smoothScrollToPositionFromTop(mPosition, pixelFromDip, scrollDuration);
                } else {
                    mListView.smoothScrollToPositionFromTop(mPosition, pixelFromDip);
                }
            }
        });
    }

    private int scrollToDayPosition = -1;

    /**
     * Same target position as scrollToDay but jumps with no animation. Title rows land flush at
     * the top; week rows are offset by 30dp minus the height of the template week view, and
     * nothing happens if no week view has been built yet.
     */
    void scrollToDayInternal(Calendar date) {
        if (date == null || null == mListView || null == mListView.getAdapter()) {
            return;
        }
        final WeeksAdapter ad = (WeeksAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
        final List<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates = ad.getCalendarModelLists();
        if (allDates.size() <= 0 || allDates.get(0).size() <= 8) {
            return;
        }
        int position, year, month;
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH);

        ArrayList<CalendarSelectViewHelper.CalendarModel> subList = allDates.get(0);
        Calendar firstCalendar = subList.get(7).getCalendar();
        int firstYear = firstCalendar.get(Calendar.YEAR);
        int firstMonth = firstCalendar.get(Calendar.MONTH);

        int valueOffset = year * 12 + month - (firstYear * 12 + firstMonth);
        position = ad.getIndex()[valueOffset >= 0 && valueOffset < ad.getIndex().length ? valueOffset : 0];

        int dayRowCount = new MonthDisplayHelper(date.get(Calendar.YEAR), date.get(Calendar.MONTH)).getRowOf(date.get(Calendar.DAY_OF_MONTH));

        position += dayRowCount;
        if (position < 0) {
            return;
        }

        final int mPosition = position;
        mListView.post(new Runnable() {
            @Override
            public void run() {
                int type = weeksAdapter.getTypeFromPosition(mPosition);
                if (type == MONTHTITLE) {
                    mListView.setSelectionFromTop(mPosition, 0);
                } else if (ad.getTmpView() != null) {
                    final int offset = DeviceInfoUtil.getPixelFromDip(30) - ad.getTmpView().getItemHeight();
                    mListView.setSelectionFromTop(mPosition, offset);
                }

            }
        });
    }

    /**
     * Only scrollToDay reads this value.
     */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    /**
     * Reset happens before super.onDestroyView, while this fragment still holds its views.
     */
    @Override
    public void onDestroyView() {
        if (isResetDataAtDestroy) {
            CalendarSelectViewHelper.getInstance().resetCalendarModel();
        }
        super.onDestroyView();
    }

    /**
     * 日历数据的数据适配器
     */
    protected class WeeksAdapter extends BaseAdapter implements View.OnTouchListener {
        /**
         * Layout rule: month i takes one title row plus size/7 week rows, and index[i] is the list
         * position of its title row. The month, type and row lookups below all depend on this
         * prefix array.
         */
        private List<ArrayList<CalendarSelectViewHelper.CalendarModel>> calendarModelLists = new ArrayList<>();
        private int mTotalWeekCount;
        private int[] index;
        private boolean mIsShowfourLines;

        public CalendarPopupWindow popupWindow;

        /**
         * The gesture detector is created before setContentData so it exists before any touch
         * reaches onTouch.
         */
        public WeeksAdapter(Context context, ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> datas, int totalMonths, boolean isShowFourLines) {
            mGestureDetector = new GestureDetector(context, new CalendarGestureListener());
            setContentData(datas, totalMonths);
            this.mIsShowfourLines = isShowFourLines;
        }

        /**
         * Keeps at most totalMonths months; subList is a view sharing the source list. It then
         * rebuilds index and the total row count: months of 42 and 35 models give rows 7 and 6,
         * index [0, 7] and 13 rows.
         */
        private void setContentData(ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> datas, int totalMonths) {
            if (null != datas && datas.size() >= totalMonths) {
                // 如必须显示的月数目为12个月，显示总月数目必大于或等于12个月，显示的总月数目大于12个月时，取显示12个月
                calendarModelLists = datas.subList(0, totalMonths);
            } else {
                calendarModelLists = datas;
            }

            // 初始化数据
            mTotalWeekCount = 0;

            index = new int[calendarModelLists.size()];
            for (int i = 0; i < calendarModelLists.size(); i++) {
                index[i] = mTotalWeekCount;
                mTotalWeekCount += calendarModelLists.get(i).size() / DAYS_PER_WEEK + 1;
            }
        }

        public List<ArrayList<CalendarSelectViewHelper.CalendarModel>> getCalendarModelLists() {
            return this.calendarModelLists;
        }

        /**
         * Returns the live array, so changes by callers change the lookups.
         */
        public int[] getIndex() {
            return index;
        }

        /**
         * Replaces the index without recomputing mTotalWeekCount; the two must be kept consistent
         * by the caller.
         */
        public void setIndex(int[] index) {
            this.index = index;
        }

        /**
         * 列表总行数（每月一行标题加各周行）
         */
        public int getCount() {
            return mTotalWeekCount;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no separate item object, so the position itself is returned.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView reuse is safe only because getItemViewType separates title rows from week
         * rows, so a title layout is never recycled as a week view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            /*
             * 1.根据位置，获取在数据字段中对应的月份数据下标position 2.根据position,获取在该月中的信息：月首日，月主日，为显示月的第
			 * 几个周
			 */
            ArrayList<CalendarSelectViewHelper.CalendarModel> itemModels = new ArrayList<>();
            // Fills itemModels with the row's seven days when it is a week row; title rows leave
            // it empty.
            int type = getArrayListFromPosition(position, itemModels);
            String title = getCurrentPositionMonth(position);
            LogUtil.d("zhiji_calendar", "type = " + type + "  month = " + title + "  position = " + position);
            View view = null;
            if (type == MONTHTITLE) {
                MonthTitleHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_calendar_month_title_layout, null);
                    holder = new MonthTitleHolder();
                    holder.monthTitleTv = (TextView) convertView.findViewById(R.id.calendar_month_title);
                    convertView.setTag(holder);
                } else {
                    holder = (MonthTitleHolder) convertView.getTag();
                }
                holder.monthTitleTv.setText(title);
                view = convertView;
            } else {
                CtripWeekViewBase weekView = null;
                if (convertView == null) {
                    // A new week row is tied to this fragment so it can call back into it.
                    weekView = getCtripWeekView();
                    weekView.setCalendarViewBase(CtripCalendarViewBase.this);
                } else {
                    weekView = (CtripWeekViewBase) convertView;
                }

                view = weekView;
                // set information
                setValue(weekView);

                weekView.init(position, itemModels, type, title);
                weekView.setOnTouchListener(this);
                weekView.setClickable(true);
                // The first week view built is kept as a template whose item height
                // scrollToDayInternal uses for offsets.
                if (mTmpView == null) {
                    mTmpView = weekView;
                }
            }
            return view;
        }

        private CtripWeekViewBase mTmpView;

        public CtripWeekViewBase getTmpView() {
            return mTmpView;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getTypeFromPosition can return, MONTHTITLE 0 and
            // DAYSNUMBER 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getTypeFromPosition(position);
        }

        /**
         * @return 下一月份开始的ListView position
         * @param np 当前的ListView position
         */
        private int getNextMonthPosition(int np) {
            // Scans months from the second-to-last back; for the first title position strictly
            // below np it returns the next month's title position. With index [0, 7, 13]: np 6
            // gives 7, np 8 gives 13, np 15 also gives 13, and np 0 or a one-month list gives 0.
            int next = 0;
            if (index.length != 1) {
                for (int i = index.length - 2; i >= 0; i--) {
                    if (np > index[i]) {
                        next = index[i + 1];
                        break;
                    }
                }
            }
            return next;
        }

        /**
         * @return 当前月份开始的ListView position
         * @param np 当前的ListView position
         */
        private int getCurrentMonthPosition(int np) {
            // Returns the largest title position not greater than np; with index [0, 7, 13], np 8
            // gives 7 and np 13 gives 13.
            int cur = 0;
            for (int i = index.length - 1; i >= 0; i--) {
                if (np >= index[i]) {
                    cur = index[i];
                    break;
                }
            }
            return cur;
        }

        /**
         * Finds the month of row np: the month before the first title position greater than np, or
         * the last month once np reaches the last title. It returns "yyyy年m月" only for title rows
         * (offset 0), else "". With index [0, 7, 13], np 7 gives month 1's label and np 9 gives
         * "".
         */
        private String getCurrentPositionMonth(int np) {
            int count = 0, currentListPosition = 0;
            for (int i = 0; i < index.length; i++) {
                if (np < index[i]) {
                    currentListPosition = i - 1;
                    if (currentListPosition >= 0) {
                        count = np - index[currentListPosition];
                    } else {
                        currentListPosition = 0;
                        count = np;
                    }
                    break;
                } else if (np < index[index.length - 1]) {
                    continue;
                } else {
                    currentListPosition = index.length - 1;
                    if (currentListPosition >= 0) {
                        count = np - index[currentListPosition];
                    } else {
                        currentListPosition = 0;
                        count = np;
                    }
                    break;
                }
            }

            String title = "";
            if (count == MONTHTITLE && currentListPosition < calendarModelLists.size() && calendarModelLists.get(currentListPosition).size() > 7) {
                // The label uses model 7, the first day of the second row, which belongs to the
                // month itself; Calendar.MONTH counts from 0, hence the +1.
                title = calendarModelLists.get(currentListPosition).get(7).getCalendar().get(Calendar.YEAR) + "年" + (calendarModelLists.get(currentListPosition).get(7).getCalendar().get(Calendar.MONTH) + 1) + "月";
            }

            return title;
        }

        /**
         * Same position mapping as getCurrentPositionMonth, reduced to the row type: offset 0 is
         * MONTHTITLE, anything else DAYSNUMBER.
         */
        private int getTypeFromPosition(int currentPosition) {
            int count = 0, currentListPosition = 0;
            for (int i = 0; i < index.length; i++) {
                if (currentPosition < index[i]) {
                    currentListPosition = i - 1;
                    if (currentListPosition >= 0) {
                        count = currentPosition - index[currentListPosition];
                    } else {
                        count = currentPosition;
                    }
                    break;
                } else if (currentPosition < index[index.length - 1]) {
                    continue;
                } else {
                    currentListPosition = index.length - 1;
                    if (currentListPosition >= 0) {
                        count = currentPosition - index[currentListPosition];
                    } else {
                        count = currentPosition;
                    }
                    break;
                }
            }
            // 第一个ITEM应该是标题
            int type = count == MONTHTITLE ? MONTHTITLE : DAYSNUMBER;

            return type;
        }

        /**
         * 根据当前的列表位置，获得该行一周的天信息，包含七个CalendarModel instance
         * @param currentPosition 当前的列表位置
         * @param itemModels 获取的一周CalendarModel instance list
         * @return 当前的状态，0：月份标题，1：天数
         */
        private int getArrayListFromPosition(int currentPosition, ArrayList<CalendarSelectViewHelper.CalendarModel> itemModels) {
            // Same mapping again, then for a week row at offset count copies models (count-1)*7
            // through (count-1)*7+6. With index [0, 7, 13], position 9 is month 1, offset 2,
            // models 7 to 13.
            int count = 0, currentListPosition = 0;
            for (int i = 0; i < index.length; i++) {
                if (currentPosition < index[i]) {
                    currentListPosition = i - 1;
                    if (currentListPosition >= 0) {
                        count = currentPosition - index[currentListPosition];
                    } else {
                        currentListPosition = 0;
                        count = currentPosition;
                    }
                    break;
                } else if (currentPosition < index[index.length - 1]) {
                    continue;
                } else {
                    currentListPosition = index.length - 1;
                    if (currentListPosition >= 0) {
                        count = currentPosition - index[currentListPosition];
                    } else {
                        currentListPosition = 0;
                        count = currentPosition;
                    }
                    break;
                }
            }
            // 第一个ITEM应该是标题
            int type = count == MONTHTITLE ? MONTHTITLE : DAYSNUMBER;
            if (count >= 1) {
                ArrayList<CalendarSelectViewHelper.CalendarModel> list = new ArrayList<>();
                for (int i = 0; i < DAYS_PER_WEEK; i++) {
                    list.add(calendarModelLists.get(currentListPosition).get((count - 1) * DAYS_PER_WEEK + i));
                }
                itemModels.addAll(list);
            } else if (count == MONTHTITLE) {
                // A title row adds nothing to itemModels and returns 0, the MONTHTITLE value.
                return 0;
            }
            return type;
        }

        /**
         * Reads the fragment's field, which onTouch sets on each tap.
         */
        public View getSelectDayView() {
            return selectDayView;
        }

        /**
         * Dismisses an open popup on release or cancel. Only events the detector reports as
         * handled go further; with this listener that is the release of a single tap. Other events
         * return false so the ListView keeps handling drags and flings.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (popupWindow != null && popupWindow.isShowing() && (event.getAction() == MotionEvent.ACTION_CANCEL || MotionEvent.ACTION_UP == event.getAction())) {
                popupWindow.dismiss();
            }
            currenTouchView = view;
            boolean touchHasBeenHandle = mGestureDetector.onTouchEvent(event);
            if (!mListView.isEnabled() || !touchHasBeenHandle) {
                return false;
            }
            CtripWeekViewBase weekViewBase = (CtripWeekViewBase) view;
            if (weekViewBase.getType() == DAYSNUMBER) {
                CalendarSelectViewHelper.CalendarModel day = weekViewBase.getDateFromOffset(event.getX());
                selectDayView = weekViewBase.getSelectDayPopView(event.getX());
                int itemWidth = weekViewBase.getItemWidth();
                // Snaps the touch to the left edge of its cell: x 250 with 100px cells gives 200.
                int mLeft = (int) (event.getX() / itemWidth) * itemWidth;
                int[] window_location = new int[2];
                weekViewBase.getLocationOnScreen(window_location);
                // The tag then holds the cell's x inside the row and the row's y on screen.
                window_location[0] = mLeft;
                selectDayView.setTag(window_location);
                // Days padding the week from a neighbouring month cannot be picked.
                if (null != day && day.isWithinCurrentMonth()) {
                    onDateTapped(day);
                }
            }
            return true;


        }

        /**
         * Forwards to the fragment so subclasses handle the tap through onDateSelected.
         */
        private void onDateTapped(final CalendarSelectViewHelper.CalendarModel day) {
            CtripCalendarViewBase.this.onDateSelected(day);
        }

        private void onDateTappedLong(final CalendarSelectViewHelper.CalendarModel day) {
            CtripCalendarViewBase.this.onDateSelectedLong(day);
        }

        /**
         * Built in the constructor and fed every touch from onTouch.
         */
        private GestureDetector mGestureDetector;

        /**
         * View holder so recycled title rows skip findViewById.
         */
        class MonthTitleHolder {
            TextView monthTitleTv;
        }

        /**
         * 监听事件的手势操作
         */
        class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * Long presses are ignored.
             */
            @Override
            public void onLongPress(MotionEvent e) {
            }

            /**
             * 手势的滑动操作
             */
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // Returning false leaves drags to the ListView.
                return false;
            }

            /**
             * 释放手势事件
             */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // This true is what lets onTouch treat a tap as handled and pick a date.
                return true;
            }

            /**
             * 飞速地在屏幕上划动
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are not consumed, so the list can fling-scroll.
                return false;
            }
        }

    }

    /**
     * Only the "error dialog" tag closes the activity, and only when it is a
     * CalendarSelectActivity.
     */
    @Override
    public void onSingleBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) return;
        if (tag.equals("error dialog")) {
            if (getActivity() != null && getActivity() instanceof CalendarSelectActivity) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) return;
        // Starts a call to the number returned by the "call/getChannelNumber" bus action, then
        // closes the calendar activity.
        if ("error dialog with call".equals(tag)) {
            Bus.callData(mCtripBaseActivity, "call/goCall", mCtripBaseActivity, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            if (getActivity() != null && getActivity() instanceof CalendarSelectActivity) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Declining the call option also closes the calendar activity.
        if (StringUtil.emptyOrNull(tag)) return;
        if ("error dialog with call".equals(tag)) {
            if (getActivity() != null && getActivity() instanceof CalendarSelectActivity) {
                getActivity().finish();
            }
        }
    }

    /**
     * Passes this fragment, which implements the dialog callbacks above, when showing the server
     * error dialog.
     */
    protected void doBusinessFail(String pageCode, ResponseModel responseModel, boolean cancel) {
        CtripServerManager.processErrorDialog(responseModel, this, (CtripBaseActivity) getActivity(), true);
    }

    /**
     * Only logs a cancel trace event with the biz type; no animation runs here.
     */
    protected void finishAnimation() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("biztype", bizType);
        map.put("choosetype", "single");
        CtripActionLogUtil.logTrace("o_calendar_page_cancel", map);

    }

    /**
     * Must be called before onCreateView, which is the only reader of this flag.
     */
    public void setOpenViewCalendar(boolean openViewCalendar) {
        isOpenViewCalendar = openViewCalendar;
    }

    /**
     * Extra title view shown only in open-view mode; clicking it finishes the activity.
     */
    private View mCalendarViewTitle;
}
