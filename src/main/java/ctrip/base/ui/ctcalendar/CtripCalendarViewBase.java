/*
 * Shows a vertically scrolling month calendar inside a service fragment. Month grids come from the
 * CalendarSelectViewHelper singleton into allDates, and the inner WeeksAdapter flattens them into
 * list rows: one title row followed by the week rows of each month. onCreateView reads the
 * CtripCalendarModel extras first, then loads dates, either at once or after the loading layout
 * reports success when the jump-first flag is set. It then builds the adapter, and only after that
 * wires the pinned month title, holiday bar and today label, which read the adapter or allDates. A
 * completed single tap on a week row resolves the touched cell and calls the protected
 * onDateSelected hook. scrollTo, scrollToDay and scrollToDayInternal map a Calendar to a row
 * through the adapter's month index table.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.bus.Bus;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.ui.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.base.ui.scroll.CycleScrollView;
import ctrip.business.R;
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

public class CtripCalendarViewBase extends CtripServiceFragment implements CtripSingleDialogFragmentCallBack,
        CtripHandleDialogFragmentEvent {
    /**
     * MONTHTITLE, WEEKTITLE and DAYSNUMBER are the row types that week views report through
     * getType; MONTHTITLE and WEEKTITLE also serve throughout as the literals 0 and 1 for indexes,
     * counts and pixel sizes.
     */
    protected static final int MONTHTITLE = 0;

    /**
     * WeeksAdapter divides a month's cell count by this to get that month's number of week rows.
     */
    protected static final int DAYS_PER_WEEK = 7;
    protected static final int DAYSNUMBER = 2;
    protected static final int WEEKTITLE = 1;

    protected CtripTitleView mTitleView;
    /**
     * A value of 1 selects the white title bar layout in createTitleView; any other value,
     * including the default 0, selects the blue one.
     */
    protected int mTitleBarColor;

    private ListView mListView;

    protected LinearLayout mContent;
    protected CtripLoadingLayout mPartProcessLayout;
    protected WeeksAdapter weeksAdapter;

    protected LinearLayout mTopContainer;
    protected TextView mTipTextView;

    /**
     * Inclusive bounds used by initHolidayBar; a null bound filters nothing, because
     * Calendar.before and after return false when the argument is not a Calendar.
     */
    protected Calendar mMinDate = null;
    protected Calendar mMaxDate = null;
    protected OnCalendarSingleSelectListener calendarSingleSelectListener = null;
    protected OnCalendarDoubleSelectListener calendarDoubleSelectListener = null;

    protected boolean bIsLeft = true;
    /**
     * Upper limit on months shown: setContentData keeps only the first nTotalMonth month lists
     * when allDates has at least that many.
     */
    protected int nTotalMonth = 12;
    protected CtripCalendarTheme mCalendarTheme;

    private TextView mMonthTitle;

    /**
     * Read from the extras in prepareData; when true, onCreateView skips the immediate load and
     * the dates arrive through mLoadingCallBackListener.businessSuccess instead.
     */
    protected boolean bIsJumpFirst = false;
    public boolean mShowVacationIcon = true;
    public boolean mShowHolidayBar = false;
    public boolean mIsShowToday = true;
    private Bitmap selectBitmap;
    private Bitmap duringBitmap;
    private Bitmap normalBitmap;
    private Bitmap selectBackBitmap;
    private Bitmap workBitmap;
    private Bitmap restBitmap;
    private String bizType;

    /**
     * One list of CalendarModel cells per month, in display order; filled once by loadData and
     * shared with the adapter, which may hold a subList view of it, so label changes made by
     * initToday show up in the rows.
     */
    protected ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates = new ArrayList<>();
    /**
     * Popup view of the most recently tapped week row, tagged in onTouch with the tapped column's
     * x and the row's screen y.
     */
    private View selectDayView;
    /**
     * Smooth-scroll duration used by scrollToDay when above 0; the default -1 keeps the ListView's
     * own duration.
     */
    private int scrollDuration = -1;


    /**
     * Registered on mPartProcessLayout in onCreateView. On success it loads dates if none are
     * loaded yet, then recomputes the adapter's row index before notifying, because getCount comes
     * from that index and not from allDates directly.
     */
    private CtripLoadingCallBackListener mLoadingCallBackListener = new CtripLoadingCallBackListener() {

        @Override
        public void businessCancel(String token, ResponseModel responseModel) {
        }

        @Override
        public void businessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            loadData();
            if (weeksAdapter != null) {
                weeksAdapter.setContentData(allDates, nTotalMonth);
                weeksAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void businessFail(String token, ResponseModel responseModel, boolean isGoback) {
            doBusinessFail(token, responseModel, isGoback);
        }

    };
    protected LinearLayout mHolidayContainer;
    protected CycleScrollView mHolidayLayout;
    /**
     * Starts at INVALID_POSITION (-1) so the first onScroll call always sets the pinned title
     * text.
     */
    private int mLastFirstVisibleItem = AdapterView.INVALID_POSITION;
    private View currenTouchView;
    private int scrollToDayPosition = AdapterView.INVALID_POSITION;
    /**
     * Created with the fragment and used to run the holiday cell animation 300 ms after the list
     * jumps to the holiday's month.
     */
    private Handler mHandler = new Handler();

    public interface OnCalendarSingleSelectListener {
        public void onCalendarSingleSelected(Calendar cal);
    }

    public interface OnCalendarDoubleSelectListener {
        public void onCalendarDoubleSelected(Calendar begin, Calendar end);
    }

    /**
     * Reports mPartProcessLayout as the only server interface, whatever the token; that layout's
     * callbacks land in mLoadingCallBackListener.
     */
    @Override
    public ArrayList<BaseServerInterface> getServerInterfaces(
            String token) {
        ArrayList<BaseServerInterface> list = new ArrayList<BaseServerInterface>();
        list.add(mPartProcessLayout);
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle bundle) {
        // prepareData must run before inflation: createTitleView reads mTitleBarColor and the week
        // title reads mCalendarTheme, and both are set there.
        PageCode = "widget_calendar";
        prepareData();

        mContent = (LinearLayout) layoutInflater.inflate(R.layout.common_calendar_layout_v2, null);

        FrameLayout titleHolder = (FrameLayout) mContent.findViewById(R.id.calendar_title_holder);
        mTitleView = createTitleView();
        titleHolder.addView(mTitleView);

        mTopContainer = (LinearLayout) mContent.findViewById(R.id.calendar_tips_id);
        mTipTextView = (TextView) mContent.findViewById(R.id.calendar_tip_tv);
        mListView = (ListView) mContent.findViewById(R.id.calendar_list);
        mMonthTitle = (TextView) mContent.findViewById(R.id.calendar_month_title);
        mPartProcessLayout = (CtripLoadingLayout) mContent.findViewById(R.id.calendar_partlayout);
        mPartProcessLayout.setCallBackListener(mLoadingCallBackListener);
        mHolidayContainer = (LinearLayout) mContent.findViewById(R.id.holiday_container);
        CtripWeekTitleView weekTitle = (CtripWeekTitleView) mContent.findViewById(R.id.calendar_week_title_view);
        weekTitle.setTheme(mCalendarTheme);
        mHolidayLayout = (CycleScrollView) mContent.findViewById(R.id.calendar_holiday);
        // With the jump-first flag off, the loading overlay is removed and dates load now, so the
        // adapter below starts with data; otherwise it starts empty and is filled in
        // businessSuccess.
        if (!bIsJumpFirst) {
            mPartProcessLayout.removeProcess();
            loadData();
        }
        // initWeekApapter must come before initMonthTitle, which reads weeksAdapter; initToday
        // then relabels today's cell in the same model objects the adapter already holds.
        initWeekApapter();
        initMonthTitle();
        initView();
        initHolidayBar();
        initToday();
        return mContent;
    }

    private CtripTitleView createTitleView() {
        CtripTitleView titleView = null;
        if (mTitleBarColor == 1) {
            titleView =
                    (CtripTitleView) LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_white_titlebar,
                            null);
        } else {
            titleView =
                    (CtripTitleView) LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_blue_titlebar,
                            null);
        }
        return titleView;
    }

    /**
     * Sizes the pinned month title to one calendar line, shows the first month's label, and
     * installs the scroll listener that keeps the title in step with the first visible row.
     */
    private void initMonthTitle() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMonthTitle.getLayoutParams();
        final int height = CalendarUtils.getLineHeight();
        params.height = height;
        mMonthTitle.requestLayout();
        // Position 0 is always the first month's title row, so a label comes back whenever that
        // month has more than seven cells.
        String monthString = weeksAdapter.getCurrentPositionMonth(MONTHTITLE);
        if (!TextUtils.isEmpty(monthString)) {
            mMonthTitle.setText(monthString);
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Title position of the month after the one holding firstVisibleItem, e.g. 6 for
                // row 3 when index is {0, 6, 13}; it is 0 for row 0 or a row past the last title.
                int nextMonthPosition = weeksAdapter.getNextMonthPosition(firstVisibleItem);

                // Only when the first row changes: the title is reset to the top and relabelled
                // with the month whose title row is at or before firstVisibleItem.
                if (mLastFirstVisibleItem != firstVisibleItem) {
                    int monthPosition = weeksAdapter.getCurrentMonthPosition(firstVisibleItem);
                    String monthString = weeksAdapter.getCurrentPositionMonth(monthPosition);
                    mMonthTitle.setTranslationY(0);
                    if (!TextUtils.isEmpty(monthString)) {
                        mMonthTitle.setText(monthString);
                    }
                }

                // the next month's title row pushes the pinned month title up
                if (nextMonthPosition == firstVisibleItem + 1) {
                    // Child 0 is the first visible row, here the last week of the current month.
                    // Its bottom less 4 dp is the room left above the next title; e.g. a 40 px
                    // title, 8 px for 4 dp and a bottom of 30 give 22, so the title moves up 18
                    // px.
                    View childView = view.getChildAt(MONTHTITLE);
                    if (childView != null) {
                        int titleHeight = height;
                        int bottom = childView.getBottom() - ResoucesUtils.getPixelFromDip(4);
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            mMonthTitle.setTranslationY(pushedDistance);
                        } else {
                            mMonthTitle.setTranslationY(0);
                        }
                    }
                }
                // Stored after both checks so the next call can tell whether the first row
                // changed.
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Relabels the cell for the current date, taken from the model's current date or else the
     * clock, as 今天, or as its plain day number when mIsShowToday is false; it also sets the tip
     * text when the model is present.
     */
    public void initToday() {
        Calendar currentCalendar = null;
        if (mExtraData != null) {
            CtripCalendarModel info = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
            if (info != null) {
                currentCalendar = info.getCurrentDate();
                String tip = info.getTipsMessage();
                setTipText(tip);
            }
        }
        if (currentCalendar == null) {
            currentCalendar = CtripTime.getCurrentCalendar();
        }
        // Within each week, the scan skips padding cells outside the current month and stops at
        // the first in-month cell outside today's year and month.
        for (int i = 0; i < allDates.size(); i++) {
            // Each element of allDates holds one month's cells (see setContentData), so weekArray
            // here is a month, and the breaks below end only that month's scan.
            ArrayList<CalendarSelectViewHelper.CalendarModel> weekArray = allDates.get(i);
            if (null != weekArray) {
                for (int k = 0; k < weekArray.size(); k++) {
                    if (!weekArray.get(k).isWithinCurrentMonth()) {
                        continue;
                    }
                    if (weekArray.get(k).getCalendar().get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)
                            || weekArray.get(k).getCalendar().get(Calendar.MONTH) != currentCalendar
                            .get(Calendar.MONTH)) {
                        break;
                    }
                    if (weekArray.get(k).getCalendar().get(Calendar.DAY_OF_MONTH) == currentCalendar
                            .get(Calendar.DAY_OF_MONTH)) {
                        if (!mIsShowToday) {
                            allDates.get(i).get(k).setColorlessText(currentCalendar.get(Calendar.DAY_OF_MONTH) + "");
                        } else {
                            allDates.get(i).get(k).setColorlessText("今天");
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Logs a page-choose trace tagged with bizType and the single choose type each time a listener
     * is set, then stores it; the double-select setter logs nothing.
     */
    public void setCalendarSingleSelectListener(OnCalendarSingleSelectListener l) {
        Map<String, Object> singleScreenMap = new HashMap<>();
        singleScreenMap.put("biztype", bizType);
        singleScreenMap.put("choosetype", "single");
        CtripActionLogUtil.logTrace("o_calendar_page_choose", singleScreenMap);
        this.calendarSingleSelectListener = l;
    }

    public void setCalendarDoubleSelectListener(OnCalendarDoubleSelectListener l) {
        this.calendarDoubleSelectListener = l;
    }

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
     * Hook run for an in-month tap; the base version only logs and repaints the visible week rows.
     */
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel day) {
        LogUtil.d("base--setSelectedDay");
        refreshListView();
    }

    protected void onDateSelectedLong(CalendarSelectViewHelper.CalendarModel day) {
        refreshListView();
    }

    /**
     * Invalidates only rows attached to the list; recycled rows get fresh state from getView,
     * which calls init, when they are shown again.
     */
    protected void refreshListView() {
        for (int i = MONTHTITLE; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            if (child instanceof CtripWeekViewBase) {
                child.invalidate();
            }
        }
    }

    /**
     * Builds one row view for the adapter; returns null when the fragment has no activity, and
     * needs mCalendarTheme, which prepareData sets, to be non-null.
     */
    protected CtripWeekViewBase getCtripWeekView() {
        CtripWeekViewBase v = null;
        if (this.getActivity() != null) {
            if (mCalendarTheme == null) {
                throw new NullPointerException("calendar theme can not be null");
            }
            v = new CtripWeekViewBase(this.getActivity(), mCalendarTheme);
        }
        return v;
    }

    /**
     * Empty hook called on every row in getView before init, so a subclass can configure both new
     * and reused rows.
     */
    protected void setValue(CtripWeekViewBase v) {

    }

    /**
     * Copies the display flags, theme, title bar colour and bizType from the CtripCalendarModel
     * extra. When mExtraData is set, that model must be present, since it is used without a null
     * check; with no extras, all defaults stay.
     */
    protected void prepareData() {
        if (null != mExtraData) {
            bIsJumpFirst = mExtraData.getBoolean("key_calendar_jumpfirst");
            CtripCalendarModel info = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
            mShowVacationIcon = info.getShowVacationIcon();
            mShowHolidayBar = info.getShowHolidayBar();
            mIsShowToday = info.getShowToday();
            mCalendarTheme = info.getCalendarTheme();
            mTitleBarColor = info.getTitleBarColor();
            bizType = info.getBizType();
        }
    }

    protected void initView() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only logs when the host activity is finishing.
        if (this.getActivity().isFinishing()) {
            LogUtil.e("calendar_test", "isFinishing");
        }
    }

    /**
     * Null or empty text hides the tip view; mTipTextView is bound in onCreateView, so this must
     * run after it.
     */
    public void setTipText(String tips) {
        if (StringUtil.emptyOrNull(tips)) {
            mTipTextView.setVisibility(View.GONE);
        } else {
            mTipTextView.setVisibility(View.VISIBLE);
            mTipTextView.setText(tips);
        }
    }

    /**
     * Fills the cycling holiday bar when the holiday bar is enabled, limited to holidays inside
     * the date bounds; tapping one jumps to its month and then animates its cell.
     */
    private void initHolidayBar() {
        if (mHolidayContainer != null && mShowHolidayBar) {
            final ArrayList<CalendarSelectViewHelper.CalendarModel> list =
                    new ArrayList<CalendarSelectViewHelper.CalendarModel>();
            List<CalendarSelectViewHelper.CalendarModel> holidayList =
                    CalendarSelectViewHelper.getInstance().getHolidayList();
            // An empty holiday list, or none inside the bounds, hides the container and skips the
            // click wiring.
            if (holidayList.size() <= 0) {
                mHolidayContainer.setVisibility(View.GONE);
                return;
            } else {
                for (int k = 0; k < holidayList.size(); k++) {
                    CalendarSelectViewHelper.CalendarModel item = holidayList.get(k);
                    // Keeps holidays between mMinDate and mMaxDate inclusive.
                    if (!item.getCalendar().before(mMinDate) && !item.getCalendar().after(mMaxDate)) {
                        list.add(item);
                    }
                }
                if (list.size() <= 0) {
                    mHolidayContainer.setVisibility(View.GONE);
                    return;
                } else {
                    mHolidayContainer.setVisibility(View.VISIBLE);
                    mHolidayLayout.setOnItemClickListener(new CycleScrollView.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(final int position) {
                            // Jumps to the holiday's month first, then animates its cell 300 ms
                            // later; animateSelectHoliday only looks at rows that are attached by
                            // then.
                            Calendar calendar = list.get(position).getCalendar();
                            scrollTo(calendar);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animateSelectHoliday(list.get(position).getCalendar());
                                }
                            }, 300);
                            return true;
                        }
                    });
                    new AppCycleScrollAdapter(list, mHolidayLayout, getActivity());
                }
            }
        }
    }

    /**
     * Checks the cells of each visible week row; a match needs an in-month cell whose Calendar
     * equals the holiday's, and Calendar.equals compares both the instant and the calendar
     * settings.
     */
    private void animateSelectHoliday(Calendar calendar) {
        if (calendar != null) {
            for (int h = 0; h < mListView.getChildCount(); h++) {
                View child = mListView.getChildAt(h);
                if (child instanceof CtripWeekViewBase) {
                    CtripWeekViewBase weekView = (CtripWeekViewBase) child;
                    ArrayList<CalendarSelectViewHelper.CalendarModel> weekArray = weekView.getmDayNumbers();
                    for (CalendarSelectViewHelper.CalendarModel model : weekArray) {
                        if (model.isWithinCurrentMonth() && model.getCalendar().equals(calendar)) {
                            weekView.animateDate(calendar);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns without work when detached. Dates are built only while allDates is empty, so later
     * calls leave existing models, and the labels set on them, untouched.
     */
    protected void loadData() {
        if (getActivity() == null) {
            return;
        }
        if (allDates.size() == MONTHTITLE) {
            Calendar minDate = null;
            Calendar maxDate = null;
            Calendar currentDate = null;
            if (mExtraData != null) {
                CtripCalendarModel info = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
                if (info != null) {
                    minDate = info.getmMinDate();
                    maxDate = info.getmMaxDate();
                    currentDate = info.getCurrentDate();
                }
            }

            // The helper is seeded with the model's current date or the clock, then builds the
            // month lists starting from minDate.
            CalendarSelectViewHelper.getInstance().initData(currentDate == null ? CtripTime.getCurrentCalendar()
                    : currentDate);
            allDates = CalendarSelectViewHelper.getInstance().getAllDates(minDate);
        }

    }

    /**
     * Creates the adapter over the current allDates; the observer asks the list for a new layout
     * on every notifyDataSetChanged.
     */
    protected void initWeekApapter() {
        weeksAdapter = new WeeksAdapter(getActivity(), allDates, nTotalMonth);
        weeksAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mListView.requestLayout();
            }
        });
        // A zero-height footer is added at most once, before setAdapter; having a footer makes
        // getAdapter return a HeaderViewListAdapter, which the scroll methods unwrap to reach this
        // adapter.
        if (mListView.getFooterViewsCount() < WEEKTITLE) {
            View footerView = new View(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MONTHTITLE);
            footerView.setLayoutParams(params);
            footerView.setBackgroundColor(getResources().getColor(R.color.main_bg));
            mListView.addFooterView(footerView);
        }
        mListView.setAdapter(weeksAdapter);
    }

    protected void requestAdapterDataChange() {
        if (weeksAdapter != null) {
            weeksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the list, without animation, to the title row of the calendar's month, and only when
     * the first month list has more than eight cells to read a reference date from.
     */
    protected void scrollTo(Calendar calendar) {
        if (calendar != null && mListView != null && mListView.getAdapter() != null) {
            WeeksAdapter weeksAdapter =
                    (WeeksAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
            List<ArrayList<CalendarSelectViewHelper.CalendarModel>> lists = weeksAdapter.getCalendarModelLists();
            int scrollPosition = MONTHTITLE;
            if (lists.size() > MONTHTITLE && lists.get(MONTHTITLE).size() > 8) {
                // Months compare as year * 12 + month, so a target two months after the first
                // listed month gives listMonth 2 and row index[2]; a target outside the list falls
                // back to row 0.
                int calendarMonthValue = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);

                Calendar firstMonthCalendar = lists.get(MONTHTITLE).get(7).getCalendar();
                int firstMonthValue = firstMonthCalendar.get(Calendar.YEAR) * 12 + firstMonthCalendar.get(Calendar.MONTH);

                int listMonth = calendarMonthValue - firstMonthValue;
                int[] index = weeksAdapter.getIndex();

                if (listMonth >= MONTHTITLE && listMonth < index.length) {
                    scrollPosition = index[listMonth];
                } else {
                    scrollPosition = MONTHTITLE;
                }
                // on the last day of the current month, jumping to next month lands one row earlier
                Calendar todayCalendar = DateUtil.getCurrentCalendar();
                int todayMonthValue = todayCalendar.get(Calendar.YEAR) * 12 + todayCalendar.get(Calendar.MONTH);
                // Today comes from DateUtil here; both conditions must hold, e.g. index[1] = 6
                // becomes row 5.
                if ((calendarMonthValue - todayMonthValue == 1) && (todayCalendar.get(Calendar.DAY_OF_MONTH) >= todayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))) {
                    scrollPosition -= 1;
                }
                // A result of -1, from subtracting at row 0, skips the jump.
                if (scrollPosition >= MONTHTITLE) {
                    mListView.setSelection(scrollPosition);
                }
            }
        }
    }

    /**
     * Smoothly scrolls so that the row for the calendar's week sits at the top of the list, using
     * the same month lookup as scrollTo plus the day's row within its month.
     */
    protected void scrollToDay(Calendar calendar) {
        if (calendar != null && mListView != null && mListView.getAdapter() != null) {
            WeeksAdapter weeksAdapter =
                    (WeeksAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
            List<ArrayList<CalendarSelectViewHelper.CalendarModel>> lists = weeksAdapter.getCalendarModelLists();
            int scrollPosition = MONTHTITLE;
            if (lists.size() > MONTHTITLE && lists.get(MONTHTITLE).size() > 8) {
                int calendarMonthValue = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);

                Calendar firstMonthCalendar = lists.get(MONTHTITLE).get(7).getCalendar();
                int firstMonthValue = firstMonthCalendar.get(Calendar.YEAR) * 12 + firstMonthCalendar.get(Calendar.MONTH);

                int listMonth = calendarMonthValue - firstMonthValue;
                int[] index = weeksAdapter.getIndex();

                if (listMonth >= MONTHTITLE && listMonth < index.length) {
                    scrollPosition = index[listMonth];
                } else {
                    scrollPosition = MONTHTITLE;
                }

                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                // The 0-based month, which is what the MonthDisplayHelper constructor takes.
                int month = calendar.get(Calendar.MONTH);
                MonthDisplayHelper monthDisplayHelper =
                        new MonthDisplayHelper(calendar.get(Calendar.YEAR), month);
                // getRowOf gives the day's 0-based row in a Sunday-first month grid, and it is
                // added to the month's title position, e.g. title row 6 and grid row 2 give
                // position 8.
                int weekOfMonth = monthDisplayHelper.getRowOf(dayOfMonth);
                scrollPosition += weekOfMonth;
                if (scrollPosition >= MONTHTITLE) {
                    final int position = scrollPosition;
                    // Posted so it runs on a later turn of the main loop; the target row is also
                    // stored in scrollToDayPosition.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToDayPosition = position;
                            // A positive scrollDuration sets the animation length, otherwise the
                            // ListView default applies; the row is aligned to the list's top edge,
                            // offset 0.
                            if (scrollDuration > MONTHTITLE) {
                                mListView.smoothScrollToPositionFromTop(position, MONTHTITLE, scrollDuration);
                            } else {
                                mListView.smoothScrollToPositionFromTop(position, MONTHTITLE);
                            }
                        }
                    });

                }

            }
        }
    }

    /**
     * Same row arithmetic as scrollToDay, but jumps with setSelection on a later main-loop turn,
     * without animation and without recording scrollToDayPosition.
     */
    void scrollToDayInternal(Calendar calendar) {
        if (calendar != null && mListView != null && mListView.getAdapter() != null) {
            WeeksAdapter weeksAdapter =
                    (WeeksAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
            List<ArrayList<CalendarSelectViewHelper.CalendarModel>> lists = weeksAdapter.getCalendarModelLists();
            int scrollPosition = MONTHTITLE;
            if (lists.size() > MONTHTITLE && lists.get(MONTHTITLE).size() > 8) {
                int calendarMonthValue = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);

                Calendar firstMonthCalendar = lists.get(MONTHTITLE).get(7).getCalendar();
                int firstMonthValue = firstMonthCalendar.get(Calendar.YEAR) * 12 + firstMonthCalendar.get(Calendar.MONTH);

                int listMonth = calendarMonthValue - firstMonthValue;
                int[] index = weeksAdapter.getIndex();
                if (listMonth >= MONTHTITLE && listMonth < index.length) {
                    scrollPosition = index[listMonth];
                } else {
                    scrollPosition = MONTHTITLE;
                }

                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                MonthDisplayHelper monthDisplayHelper =
                        new MonthDisplayHelper(calendar.get(Calendar.YEAR), month);
                int weekOfMonth = monthDisplayHelper.getRowOf(dayOfMonth);
                scrollPosition += weekOfMonth;
                if (scrollPosition >= MONTHTITLE) {
                    final int position = scrollPosition;
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(position);
                        }
                    });
                }
            }
        }
    }

    /**
     * Values of 0 or less make scrollToDay fall back to the default smooth-scroll duration.
     */
    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    /**
     * Flattens the month lists into rows of one view class, CtripWeekViewBase, which init tells
     * whether it is a title row or a week row; the adapter is also every row's touch listener.
     */
    protected class WeeksAdapter extends BaseAdapter implements View.OnTouchListener {
        /**
         * index[k] is the row position of month k's title row; setContentData rebuilds it.
         */
        private int[] index;
        /**
         * Dismissed by onTouch when a touch ends or is cancelled while it shows.
         */
        public CalendarPopupWindow popupWindow;
        private GestureDetector mGestureDetector;
        private List<ArrayList<CalendarSelectViewHelper.CalendarModel>> calendarModelLists =
                new ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>>();
        /**
         * Total rows across all months, titles included; returned by getCount.
         */
        private int mTotalWeekCount;

        public WeeksAdapter(Context context, ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates,
                            int nTotalMonth) {
            mGestureDetector = new GestureDetector(context, new CalendarGestureListener());
            setContentData(allDates, nTotalMonth);
        }

        /**
         * Chooses the month lists to show and rebuilds the title index and row count from their
         * cell counts; businessSuccess calls it again after a late load.
         */
        private void setContentData(ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates,
                                    int nTotalMonth) {
            // Keeps the first nTotalMonth months as a subList view of allDates; a shorter list is
            // used whole.
            if (allDates != null && allDates.size() >= nTotalMonth) {
                calendarModelLists = allDates.subList(0, nTotalMonth);
            } else {
                calendarModelLists = allDates;
            }
            mTotalWeekCount = MONTHTITLE;
            index = new int[calendarModelLists.size()];
            // each month takes one title row followed by its week rows
            for (int k = 0; k < calendarModelLists.size(); k++) {
                // Example: months of 35, 42 and 35 cells take 6, 7 and 6 rows, so index is {0, 6,
                // 13} and the total is 19.
                index[k] = mTotalWeekCount;
                int i = calendarModelLists.get(k).size();
                mTotalWeekCount += i / DAYS_PER_WEEK + 1;
            }
        }

        public List<ArrayList<CalendarSelectViewHelper.CalendarModel>> getCalendarModelLists() {
            return calendarModelLists;
        }

        public int[] getIndex() {
            return index;
        }

        public void setIndex(int[] index) {
            this.index = index;
        }

        @Override
        public int getCount() {
            return mTotalWeekCount;
        }

        /**
         * Items are just positions; rows get their cells through getArrayListFromPosition instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArrayList<CalendarSelectViewHelper.CalendarModel> model = new ArrayList<CalendarSelectViewHelper.CalendarModel>();
            // Fills model with the seven cells of a week row, or leaves it empty for a title row,
            // and returns the row type passed to init.
            int title = getArrayListFromPosition(position, model);
            // Non-empty only for title rows.
            String month = getCurrentPositionMonth(position);
            LogUtil.d("calendar_debug", "type = " + title + "  month = " + month + "  position = " + position);
            // Only one view type exists, so any recycled view is a CtripWeekViewBase, and init
            // below overwrites its position, cells, type and month.
            if (convertView == null) {
                convertView = getCtripWeekView();
                ((CtripWeekViewBase) convertView).setCalendarViewBase(CtripCalendarViewBase.this);
            }
            CtripWeekViewBase v = (CtripWeekViewBase) convertView;
            setValue(v);

            v.init(position, model, title, month);
            v.setOnTouchListener(this);
            v.setClickable(true);
            return v;
        }

        /**
         * Scans months from the last down for the first whose title is strictly before position
         * and returns the next month's title, so a title row maps to itself, e.g. with {0, 6, 13}
         * row 6 gives 6 and row 7 gives 13.
         */
        private int getNextMonthPosition(int position) {
            int result = MONTHTITLE;
            int monthIndex = index.length - WEEKTITLE;
            for (int i = monthIndex; i >= MONTHTITLE; i--) {
                if (position > index[i]) {
                    // When i is the last month there is no next title, so the result stays 0. It
                    // can only happen when position is past the last title.
                    if (i + WEEKTITLE < index.length) {
                        result = index[i + WEEKTITLE];
                    }
                    break;
                }
            }
            return result;
        }

        /**
         * Title position of the month holding position, the largest index entry not above it, e.g.
         * 8 gives 6 and 13 gives 13; 0 when index is empty.
         */
        private int getCurrentMonthPosition(int position) {
            int result = MONTHTITLE;
            int monthIndex = index.length - WEEKTITLE;
            for (int i = monthIndex; i >= MONTHTITLE; i--) {
                if (position >= index[i]) {
                    result = index[i];
                    break;
                }
            }
            return result;
        }

        /**
         * Returns the year-and-month label when position is a month's title row, and an empty
         * string for week rows or when no such month exists.
         */
        private String getCurrentPositionMonth(int position) {
            int result = MONTHTITLE;
            int resultPosition = MONTHTITLE;
            // The first title past position marks the previous month, and a position at or past
            // the last title belongs to the last month; with {0, 6, 13}, row 8 gives month 1 at
            // offset 2, row 13 gives month 2 at offset 0, and an empty index leaves month 0 at
            // offset 0.
            for (int i = MONTHTITLE; i < index.length; i++) {
                if (position < index[i]) {
                    result = i - WEEKTITLE;
                    if (result >= MONTHTITLE) {
                        resultPosition = position - index[result];
                    } else {
                        result = MONTHTITLE;
                        resultPosition = position;
                    }
                    break;
                } else {
                    if (position < index[index.length - WEEKTITLE]) {
                        continue;
                    }
                    result = index.length - WEEKTITLE;
                    if (result >= MONTHTITLE) {
                        resultPosition = position - index[result];
                    } else {
                        result = MONTHTITLE;
                        resultPosition = position;
                    }
                    break;
                }
            }
            String month = "";
            // Only offset 0, a title row, yields a label; cell 7, the first of the month's second
            // row, supplies the year and 0-based month, so month 4 of year Y reads Y年5月.
            if (resultPosition == MONTHTITLE && result < calendarModelLists.size()) {
                if (calendarModelLists.get(result).size() > 7) {
                    month = calendarModelLists.get(result).get(7).getCalendar().get(Calendar.YEAR) + "年"
                            + (calendarModelLists.get(result).get(7).getCalendar().get(Calendar.MONTH) + 1) + "月";
                }
            }
            return month;
        }

        /**
         * Uses the same month search as getCurrentPositionMonth; a title row returns MONTHTITLE
         * and adds nothing, while a week row appends its seven cells to model2 and returns
         * DAYSNUMBER.
         */
        private int getArrayListFromPosition(int positionPoint,
                                             ArrayList<CalendarSelectViewHelper.CalendarModel> model2) {
            int result = MONTHTITLE;
            int resultPosition = MONTHTITLE;
            for (int i = MONTHTITLE; i < index.length; i++) {
                if (positionPoint < index[i]) {
                    result = i - WEEKTITLE;
                    if (result >= MONTHTITLE) {
                        resultPosition = positionPoint - index[result];
                    } else {
                        result = MONTHTITLE;
                        resultPosition = positionPoint;
                    }
                    break;
                } else {
                    if (positionPoint < index[index.length - WEEKTITLE]) {
                        continue;
                    }
                    result = index.length - WEEKTITLE;
                    if (result >= MONTHTITLE) {
                        resultPosition = positionPoint - index[result];
                    } else {
                        result = MONTHTITLE;
                        resultPosition = positionPoint;
                    }
                    break;
                }
            }
            if (resultPosition == MONTHTITLE) {
                return MONTHTITLE;
            }
            else if (resultPosition >= WEEKTITLE) {
                // Week row r of a month, at offset r + 1 from its title, copies cells 7r to 7r +
                // 6; e.g. row 8 with {0, 6, 13} is offset 2 of month 1, so cells 7 to 13.
                ArrayList<CalendarSelectViewHelper.CalendarModel> models = calendarModelLists.get(result);
                ArrayList<CalendarSelectViewHelper.CalendarModel> model = new ArrayList<CalendarSelectViewHelper.CalendarModel>();
                for (int i = MONTHTITLE; i < DAYS_PER_WEEK; i++) {
                    model.add(models.get((resultPosition - WEEKTITLE) * DAYS_PER_WEEK + i));
                }
                model2.addAll(model);
                return DAYSNUMBER;
            }
            return DAYSNUMBER;
        }

        public View getSelectDayView() {
            return selectDayView;
        }

        /**
         * Every row's touch handler: it dismisses the popup when a touch ends, and on a completed
         * single tap over a week row resolves the tapped cell and passes in-month days to
         * onDateSelected.
         */
        @Override
        public boolean onTouch(View isLeft, MotionEvent event) {
            if (popupWindow != null && popupWindow.isShowing()) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    popupWindow.dismiss();
                }
            }
            // Remembered for every event, handled or not.
            currenTouchView = isLeft;
            boolean result;
            // The detector returns true only for a completed single tap, since only onSingleTapUp
            // reports handling; other events, or a disabled list, return false and fall through to
            // the row's own touch handling.
            if (!(result = mGestureDetector.onTouchEvent(event)) || !mListView.isEnabled()) {
                return false;
            } else {
                int type = ((CtripWeekViewBase) isLeft).getType();
                switch (type) {
                    case DAYSNUMBER:
                        CalendarSelectViewHelper.CalendarModel c =
                                ((CtripWeekViewBase) isLeft).getDateFromOffset(event.getX());
                        selectDayView = ((CtripWeekViewBase) isLeft).getSelectDayPopView(event.getX());

                        // The tap x is snapped to its column's left edge, e.g. itemWidth 100 and x
                        // 250 give column 2 and x 200; this replaces the screen x while the row's
                        // screen y stays, and the pair becomes the popup view's tag.
                        int itemWidth = ((CtripWeekViewBase) isLeft).getItemWidth();
                        float move_x = event.getX();
                        int number = (int) (move_x / itemWidth);
                        int x = number * itemWidth;
                        int[] location = new int[2];
                        ((CtripWeekViewBase) isLeft).getLocationOnScreen(location);
                        location[0] = x;
                        selectDayView.setTag(location);
                        // Padding cells from adjacent months are ignored.
                        if ((c != null) && c.isWithinCurrentMonth()) {
                            onDateTapped(c);
                        }
                        break;
                    case MONTHTITLE:

                        break;
                    case WEEKTITLE:

                        break;
                    default:
                        break;
                }
                return true;
            }
        }

        private void onDateTapped(CalendarSelectViewHelper.CalendarModel day) {
            CtripCalendarViewBase.this.onDateSelected(day);
        }

        private void onDateTappedLong(CalendarSelectViewHelper.CalendarModel day) {
            CtripCalendarViewBase.this.onDateSelectedLong(day);
        }

        /**
         * Reports only single tap ups as handled, so the detector never claims flings, scrolls or
         * long presses and the list keeps scrolling.
         */
        class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
        }
    }

    /**
     * Resets the shared helper's model before the view goes away; allDates keeps its lists, and
     * loadData skips rebuilding while it is non-empty.
     */
    @Override
    public void onDestroyView() {
        CalendarSelectViewHelper.getInstance().resetCalendarModel();
        super.onDestroyView();
    }

    /**
     * For the single-button error dialog, tag "error dialog" finishes the host only when it is a
     * CalendarSelectActivity; null or empty tags are ignored.
     */
    @Override
    public void onSingleBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if (tag.equals("error dialog")) {
            if (getActivity() != null && getActivity() instanceof CalendarSelectActivity) {
                getActivity().finish();
            }
        }
    }

    /**
     * For the "error dialog with call" tag, asks the bus to place a call to the channel number
     * looked up through the foundation context, then finishes a CalendarSelectActivity host.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if ("error dialog with call".equals(tag)) {
            Bus.callData(mCtripBaseActivity, ("call/goCall"), mCtripBaseActivity,
                    Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            if (getActivity() != null && getActivity() instanceof CalendarSelectActivity) {
                getActivity().finish();
            }
        }
    }

    /**
     * Declining the call dialog finishes a CalendarSelectActivity host without placing a call.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if ("error dialog with call".equals(tag)) {
            if (getActivity() != null && getActivity() instanceof CalendarSelectActivity) {
                getActivity().finish();
            }
        }
    }

    /**
     * Hands the response to CtripServerManager's error dialog with this fragment as owner; this
     * fragment implements the button callbacks above, and the cast needs the host activity to be a
     * CtripBaseActivity.
     */
    protected void doBusinessFail(String token, ResponseModel responseModel, boolean isGoback) {
        CtripServerManager.processErrorDialog(responseModel, this, (CtripBaseActivity) getActivity(), true);
    }

    /**
     * Only logs a page-cancel trace with bizType and the single choose type; no animation runs in
     * this base version.
     */
    protected void finishAnimation() {
        Map<String, Object> singleScreenMap = new HashMap<>();
        singleScreenMap.put("biztype", bizType);
        singleScreenMap.put("choosetype", "single");
        CtripActionLogUtil.logTrace("o_calendar_page_cancel", singleScreenMap);

    }
}
