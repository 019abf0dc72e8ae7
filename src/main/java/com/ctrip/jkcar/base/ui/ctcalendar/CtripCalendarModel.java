/*
 * Holds the settings for a calendar date picker. Callers fill the nested builder through its
 * setters, then call creat(). creat() fills in a default theme and business type and wraps the
 * builder in a model. The model keeps no copies: each getter reads the builder's current field, so
 * builder changes made after creat() show through the model. Both classes are Serializable, but
 * the two selection listeners are transient and come back null after deserialization. The two
 * interfaces at the end carry single-date and left/right interval selection events.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import android.graphics.Color;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.sotp.CtripBussinessExchangeModel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

/**
 * Instances come only from the builder's creat(), because the constructor is private.
 */
public class CtripCalendarModel implements Serializable {
    private static final long serialVersionUID = 1058939016253735152L;
    /**
     * 主题颜色类型 -- 蓝色
     */
    public static final int BLUE_TITLE_BAR = 0;
    /**
     * 主题颜色类型 -- 白色
     */
    public static final int WHITE_TITLE_BAR = 1;
    /**
     * Values meant for setCalendarTheme, which installs a price theme whichever of the two is
     * passed.
     */
    public static final int THEME_PRICE = 0;
    public static final int THEME_HOLIDAY = 1;
    public static final String TAG = "CtripCalendarModel";
    /**
     * Shared by reference rather than copied; every getter below delegates to it.
     */
    private CalendarSelectExchangeModelBuilder builder;

    /**
     * Private, so creat() is the only way in; a null builder is rejected with a RuntimeException
     * before any getter can dereference it.
     */
    private CtripCalendarModel(CalendarSelectExchangeModelBuilder citySelectExchangeModelBuilder) {
        builder = citySelectExchangeModelBuilder;
        if (builder == null) {
            throw new RuntimeException("CitySelectExchangeModelBuilder can't be null");
        }
    }

    public boolean isbIsLeft() {
        return builder.bIsLeft;
    }

    public int getViewWidth() {
        return builder.viewWidth;
    }

    public int getnTotalMonth() {
        return builder.nTotalMonth;
    }

    public String getTag() {
        return builder.tag;
    }

    public Calendar getCurrentDate() {
        return builder.mCurrentDate;
    }

    public boolean getIsInland() {
        return builder.mIsInland;
    }

    public boolean getShowVacationIcon() {
        return builder.mShowVacationIcon;
    }

    /**
     * Reads mShowHolidayBar, which setShowHolidayBar does not write, so it stays false unless the
     * public field is assigned directly.
     */
    public boolean getShowHolidayBar() {
        return builder.mShowHolidayBar;
    }

    public boolean getShowToday() {
        return builder.mIsShowToday;
    }

    /**
     * Goes through the builder's accessor rather than the field; the result is mIsFourLines, false
     * by default.
     */
    public boolean getIsShowFourLines() {
        return builder.isFourLines();
    }

    public boolean getIsDefaultDisable() {
        return builder.isDefaultDisable();
    }

    public String getDepartCityCode() {
        return builder.mDepartCityCode;
    }

    public boolean getIsOnlyUpToDepartCityTimeZone() {
        return builder.isOnlyUpToDepartCityTimezone;
    }

    public Class<?> getCalendarFragment() {
        return builder.mCalendarFragment;
    }

    /**
     * Null on a deserialized builder, because the listener field is transient.
     */
    public OnCalendarSelectCallBackListener getSingleCallBackListener() {
        return builder.mSingleCallBackListener;
    }

    /**
     * Also backed by a transient field, so null after the builder is deserialized.
     */
    public OnIntervalCalendarSelectListener getIntervalSelectListener() {
        return builder.mIntervalSelectListener;
    }

    /**
     * The builder has no setter for nCityID; it stays 0 unless the public field is assigned
     * directly.
     */
    public int getCityID() {
        return builder.nCityID;
    }

    public Calendar getmSelectedDate() {
        return builder.mSelectedDate;
    }

    /**
     * Package-private; creat() guarantees a non-null theme at build time by falling back to the
     * holiday theme.
     */
    CtripCalendarTheme getCalendarTheme() {
        return builder.mCalendarTheme;
    }

    /**
     * Package-private; holds "unknown" when setBizType was never called before creat().
     */
    String getBizType() {
        return builder.mBizType;
    }

    /**
     * Always BLUE_TITLE_BAR or WHITE_TITLE_BAR, because the setter rejects other values and the
     * default is WHITE_TITLE_BAR.
     */
    int getTitleBarColor() {
        return builder.mTitleBarColor;
    }

    public Calendar getmReturnSelectedDate() {
        return builder.mReturnSelectedDate;
    }

    public Calendar getmMinDate() {
        return builder.mMinDate;
    }

    public Calendar getmMaxDate() {
        return builder.mMaxDate;
    }

    public String getmDepartText() {
        return builder.mDepartText;
    }

    public String getmArriveText() {
        return builder.mArriveText;
    }

    public int getmArriveTitle() {
        return builder.mArriveTitle;
    }

    public int getmDepartTitle() {
        return builder.mDepartTitle;
    }

    /**
     * Reads bCanChooseSameDay (default false, set by setbCanChooseSameDay). getCanChooseSameDay
     * below reads a separate flag that defaults to true.
     */
    public boolean isbCanChooseSameDay() {
        return builder.bCanChooseSameDay;
    }

    public int getnDelayOffset() {
        return builder.nDelayOffset;
    }

    public int getCalendarType() {
        return builder.calendarType;
    }

    public String getmTitleText() {
        return builder.mTitleText;
    }

    public String getSubTitleText() {
        return builder.mSubTitleText;
    }

    public Calendar getmDepartSelectedDate() {
        return builder.mDepartSelectedDate;
    }

    public boolean isTodayMidnight() {
        return builder.todayMidnight;
    }

    public int getNumber() {
        return builder.number;
    }

    public int getMaxNumber() {
        return builder.maxNumber;
    }

    public String getmCodeTitle() {
        return builder.mCodeTitle;
    }

    public boolean getHasBeforedawnBusiness() {
        return builder.mHasBeforedawnBusiness;
    }

    public CtripBussinessExchangeModel getBussinessSendExchangeModel() {
        return builder.bussinessSendExchangeModel;
    }

    public CalendarSelectExchangeModelBuilder getBuilder() {
        return builder;
    }

    /**
     * Swaps the backing builder, so every later getter reads the new one. This skips creat()'s
     * theme and business-type defaults.
     */
    public void setBuilder(CalendarSelectExchangeModelBuilder builder) {
        this.builder = builder;
    }

    /**
     * Returned as stored; null unless setDateColors ran. The two subtitle maps below behave the
     * same way.
     */
    public Map<String, String> getDateColors() {
        return builder.getDateColors();
    }

    public Map<String, String> getFirstSubTitlesColorForDates() {
        return builder.getFirstSubTitlesColorForDates();
    }

    public Map<String, String> getFirstSubTitlesForDates() {
        return builder.getFirstSubTitlesForDates();

    }

    public String getTipsMessage() {
        return builder.getTipsMessage();
    }

    /**
     * Starts as the color parsed in the builder constructor; highLightTipsMessage can replace it
     * with the theme's primary color.
     */
    public int getTipsMessageColor() {
        return builder.getTipsMessageColor();
    }

    public String getId() {
        return builder.getId();
    }

    /**
     * Reads mIsOpenCalenderView, which is false by default because the builder constructor does
     * not set it.
     */
    public boolean getIsOpenCalendarView() {
        return builder.getIsOpenViewCalendar();
    }

    /**
     * Reads mCanChooseSameDay (default true, set by setCanChooseSameDayForInterval), which is a
     * different field from the one behind isbCanChooseSameDay.
     */
    public boolean getCanChooseSameDay() {
        return builder.getCanChooseSameDay();
    }

    /**
     * Null unless setDayConfig ran; returned as stored.
     */
    public Map<String, Object> getDayConfig() {
        return builder.dayConfig;
    }

    public String getLeftTips() {
        return builder.mLeftTips;
    }

    public String getRightTips() {
        return builder.mRightTips;
    }

    public String getLeftLabel() {
        return builder.mLeftLabel;
    }

    public String getRightLabel() {
        return builder.mRightLabel;
    }

    /**
     * mSubTitleColorType has no builder setter, so it is null unless the public field is assigned.
     */
    public String getSubTitleColorType() {
        return builder.mSubTitleColorType;
    }

    /**
     * Tri-state and null by default, so unboxing the result without a null check throws
     * NullPointerException.
     */
    public Boolean isGMT08() {
        return builder.isGMT08();
    }

    /**
     * Every option is kept as a field, most of them public. Most setters return this for chaining.
     * The void ones (setId, setTipsMessage, the three map setters, setLeftLabel, setRightLabel,
     * setDayConfig, setGMT08) end a chain.
     */
    public static class CalendarSelectExchangeModelBuilder implements Serializable {
        private static final long serialVersionUID = 8590347222786379688L;
        /**
         * Not transient, so serializing the builder also writes this object.
         */
        public CtripBussinessExchangeModel bussinessSendExchangeModel;
        /**
         * This map and the two subtitle maps start null; the constructor does not create them.
         */
        public Map<String, String> dateColors;
        public String tipsMessage;
        public int tipsMessageColor;
        public Map<String, String> firstSubTitlesColorForDates;
        public Map<String, String> firstSubTitlesForDates;
        /**
         * Private; only setBizType writes it, and creat() stores "unknown" when it is still null.
         */
        private String mBizType;
        /**
         * Null after construction until setCalendarTheme or creat() assigns one.
         */
        public CtripCalendarTheme mCalendarTheme;
        public boolean mIsFourLines;
        public boolean mIsDefaultDisable;
        /**
         * Boxed so that null can stand for "not set"; it starts null.
         */
        private Boolean isGMT08;

        /**
         * Defaults: 12 months, left side active, white title bar, inland, today and the vacation
         * icon shown, and same-day selection allowed for intervals. Several ints start at -1 and
         * the strings at empty. Fields not assigned here (id, the maps, theme, biz type,
         * listeners, number, maxNumber, labels, tips, dayConfig) keep Java's null, 0 or false.
         */
        public CalendarSelectExchangeModelBuilder() {
            this.calendarType = 0;
            this.bIsLeft = true;
            this.viewWidth = -1;
            this.nTotalMonth = 12;
            this.tag = "";
            this.mSelectedDate = null;
            this.mReturnSelectedDate = null;
            this.mMinDate = null;
            this.mCurrentDate = null;
            this.mMaxDate = null;
            this.mDepartText = "";
            this.mArriveText = "";
            this.nDelayOffset = -1;
            this.nCityID = 0;
            this.bCanChooseSameDay = false;
            this.mDepartTitle = -1;
            this.mArriveTitle = -1;
            this.mHasBeforedawnBusiness = false;
            this.mDepartCityCode = "";
            this.isOnlyUpToDepartCityTimezone = false;
            this.mCodeTitle = "";
            this.mTitleText = "";
            this.mSubTitleText = "";
            this.mIsInland = true;
            this.mShowVacationIcon = true;
            this.mIsShowToday = true;
            this.mCanChooseSameDay = true;
            // Default tips color, parsed when the builder is constructed; highLightTipsMessage can
            // overwrite it.
            this.tipsMessageColor = Color.parseColor("#666666");
            mTitleBarColor = CtripCalendarModel.WHITE_TITLE_BAR;
            this.mIsDefaultDisable = false;
            this.isGMT08 = null;
        }

        /**
         * Runs the default constructor first, then overrides only the type. For example, passing 2
         * gives calendarType 2 with every other default unchanged.
         */
        public CalendarSelectExchangeModelBuilder(int calendarType) {
            this();
            this.calendarType = calendarType;
        }

        public void setGMT08(Boolean GMT08) {
            isGMT08 = GMT08;
        }

        public Boolean isGMT08() {
            return isGMT08;

        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getMaxNumber() {
            return maxNumber;
        }

        public Map<String, String> getDateColors() {
            return dateColors;
        }

        public Map<String, String> getFirstSubTitlesColorForDates() {
            return firstSubTitlesColorForDates;
        }

        public Map<String, String> getFirstSubTitlesForDates() {
            return firstSubTitlesForDates;
        }

        public String getTipsMessage() {
            return tipsMessage;
        }

        public void setTipsMessage(String tipsMessage) {
            this.tipsMessage = tipsMessage;
        }

        /**
         * A theme must already be set: mCalendarTheme is null after construction until
         * setCalendarTheme or creat() runs, and calling this earlier throws NullPointerException.
         * With the price theme it copies that theme's primary color into the tips color.
         */
        public void highLightTipsMessage() {
            tipsMessageColor = mCalendarTheme.getPrimaryColor();
        }

        public int getTipsMessageColor() {
            return tipsMessageColor;
        }

        public void setFirstSubTitlesColorForDates(Map<String, String> firstSubTitlesColorForDates) {
            this.firstSubTitlesColorForDates = firstSubTitlesColorForDates;
        }

        public void setFirstSubTitlesForDates(Map<String, String> firstSubTitlesForDates) {
            this.firstSubTitlesForDates = firstSubTitlesForDates;
        }

        public void setDateColors(Map<String, String> dateColors) {
            this.dateColors = dateColors;
        }

        public CtripBussinessExchangeModel getBussinessSendExchangeModel() {
            return bussinessSendExchangeModel;
        }

        public CalendarSelectExchangeModelBuilder setBussinessSendExchangeModel(CtripBussinessExchangeModel bussinessSendExchangeModel) {
            this.bussinessSendExchangeModel = bussinessSendExchangeModel;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setbIsLeft(boolean bIsLeft) {
            this.bIsLeft = bIsLeft;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setnTotalMonth(int nTotalMonth) {
            this.nTotalMonth = nTotalMonth;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmSelectedDate(Calendar mSelectedDate) {
            this.mSelectedDate = mSelectedDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmReturnSelectedDate(Calendar mReturnSelectedDate) {
            this.mReturnSelectedDate = mReturnSelectedDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmMinDate(Calendar mMinDate) {
            this.mMinDate = mMinDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmMaxDate(Calendar mMaxDate) {
            this.mMaxDate = mMaxDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setDepartText(String mDepartText) {
            this.mDepartText = mDepartText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmArriveText(String mArriveText) {
            this.mArriveText = mArriveText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setnDelayOffset(int nDelayOffset) {
            this.nDelayOffset = nDelayOffset;
            return this;
        }

        /**
         * Writes bCanChooseSameDay, not the interval flag that setCanChooseSameDayForInterval
         * sets.
         */
        public CalendarSelectExchangeModelBuilder setbCanChooseSameDay(boolean bCanChooseSameDay) {
            this.bCanChooseSameDay = bCanChooseSameDay;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmDepartTitle(int mDepartTitle) {
            this.mDepartTitle = mDepartTitle;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmArriveTitle(int mArriveTitle) {
            this.mArriveTitle = mArriveTitle;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setMaxNumber(int maxNumber) {
            this.maxNumber = maxNumber;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setNumber(int number) {
            this.number = number;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setTodayMidnight(boolean todayMidnight) {
            this.todayMidnight = todayMidnight;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmDepartSelectedDate(Calendar mDepartSelectedDate) {
            this.mDepartSelectedDate = mDepartSelectedDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmTitleText(String mTitleText) {
            this.mTitleText = mTitleText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setSubTitleText(String subTitleText) {
            this.mSubTitleText = subTitleText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCalendarType(int calendarType) {
            this.calendarType = calendarType;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmCodeTitle(String code) {
            this.mCodeTitle = code;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmHasBeforedawnBusiness(boolean hasBeforedawnBusiness) {
            this.mHasBeforedawnBusiness = hasBeforedawnBusiness;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCurrentDate(Calendar currentDate) {
            this.mCurrentDate = currentDate;
            return this;
        }

        /**
         * Rejects null at once with NullPointerException; leaving the type unset instead makes
         * creat() use "unknown".
         */
        public CalendarSelectExchangeModelBuilder setBizType(String type) {
            if (type == null) {
                throw new NullPointerException("calendar biz type is null");
            }
            this.mBizType = type;
            return this;
        }

        /**
         * Only 0 and 1 pass; for example, setTitleBarColor(2) throws IllegalStateException. The
         * check compares values, so THEME_PRICE and THEME_HOLIDAY, which equal 0 and 1, pass as
         * well.
         */
        public CalendarSelectExchangeModelBuilder setTitleBarColor(int color) {
            if (color != CtripCalendarModel.BLUE_TITLE_BAR && color != CtripCalendarModel.WHITE_TITLE_BAR) {
                throw new IllegalStateException("not support title bar color: " + color);
            }
            this.mTitleBarColor = color;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsInland(boolean isInland) {
            this.mIsInland = isInland;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setShowVacationIcon(boolean showVacationIcon) {
            this.mShowVacationIcon = showVacationIcon;
            return this;
        }

        /**
         * Has no effect: it returns the builder without touching mShowHolidayBar, which keeps its
         * default of false.
         */
        @Deprecated
        public CalendarSelectExchangeModelBuilder setShowHolidayBar(boolean showHolidayBar) {
            return this;
        }

        public CalendarSelectExchangeModelBuilder setShowToday(boolean showToday) {
            this.mIsShowToday = showToday;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setDepartCityCode(String cityCode) {
            this.mDepartCityCode = cityCode;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsOnlyUpToDepartCityTimezone(boolean isOnlyUpToDepartCityTimezone) {
            this.isOnlyUpToDepartCityTimezone = isOnlyUpToDepartCityTimezone;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCalendarFragment(Class<?> calendarFragment) {
            this.mCalendarFragment = calendarFragment;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setSingleCallBackListener(OnCalendarSelectCallBackListener singleCallBackListener) {
            this.mSingleCallBackListener = singleCallBackListener;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIntervalSelectListener(OnIntervalCalendarSelectListener intervalSelectListener) {
            this.mIntervalSelectListener = intervalSelectListener;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsOpenViewCalendar(boolean isOpenViewCalendar) {
            this.mIsOpenCalenderView = isOpenViewCalendar;
            return this;
        }

        /**
         * Sets mCanChooseSameDay, the flag read by getCanChooseSameDay, which starts true.
         */
        public CalendarSelectExchangeModelBuilder setCanChooseSameDayForInterval(boolean canChooseSameDay) {
            this.mCanChooseSameDay = canChooseSameDay;
            return this;
        }

        public boolean getIsOpenViewCalendar() {
            return mIsOpenCalenderView;
        }

        public boolean getCanChooseSameDay() {
            return mCanChooseSameDay;
        }

        public String getLeftTips() {
            return mLeftTips;
        }

        public CalendarSelectExchangeModelBuilder setLeftTips(String leftTips) {
            mLeftTips = leftTips;
            return this;
        }

        public String getRightTips() {
            return mRightTips;
        }

        public String getLeftLabel() {
            return mLeftLabel;
        }

        public void setLeftLabel(String leftLabel) {
            this.mLeftLabel = leftLabel;
        }

        public String getRightLabel() {
            return mRightLabel;
        }

        public void setRightLabel(String rightLabel) {
            this.mRightLabel = rightLabel;
        }

        public CalendarSelectExchangeModelBuilder setRightTips(String rightTips) {
            mRightTips = rightTips;
            return this;
        }

        /**
         * The argument is not read: any value installs a new price theme and replaces an earlier
         * one. The holiday theme comes only from creat(), and only when no theme was set.
         */
        public CalendarSelectExchangeModelBuilder setCalendarTheme(int theme) {
            mCalendarTheme = new CtripCalendarPriceTheme();
            return this;
        }

        public boolean isFourLines() {
            return mIsFourLines;
        }

        public boolean isDefaultDisable() {
            return mIsDefaultDisable;
        }

        public CalendarSelectExchangeModelBuilder setIsFourLines(boolean isFourLines) {
            mIsFourLines = isFourLines;
            return this;
        }

        /**
         * One-way: this sets the flag to true, and the builder has no call that clears it.
         */
        public CalendarSelectExchangeModelBuilder setIsDefaultDisable() {
            mIsDefaultDisable = true;
            return this;
        }

        public void setDayConfig(Map<String, Object> dayConfig) {
            this.dayConfig = dayConfig;
        }

        /**
         * Fills in the missing theme and business type on this builder itself, then wraps it
         * without copying. Calling creat() twice gives two models backed by the same builder, so a
         * later setter call affects both.
         */
        public CtripCalendarModel creat() {
            if (mCalendarTheme == null) {
                mCalendarTheme = new CtripCalendarHolidayTheme();
            }
            if (mBizType == null) {
                mBizType = "unknown";
            }

            return new CtripCalendarModel(this);
        }

        public String id;
        public int calendarType;
        public boolean bIsLeft;
        public int viewWidth;
        public int nTotalMonth;
        public String tag;
        public Calendar mCurrentDate;
        public Calendar mMinDate;
        public Calendar mSelectedDate;
        public Calendar mReturnSelectedDate;
        public Calendar mMaxDate;
        public String mDepartText;
        public String mArriveText;
        public int nDelayOffset;
        public int nCityID;
        public boolean bCanChooseSameDay;
        public String mTitleText;
        public String mSubTitleText;
        public int mDepartTitle;
        public int mArriveTitle;
        public boolean mIsInland;
        public boolean mShowVacationIcon;
        public boolean mShowHolidayBar;
        public boolean mIsShowToday;
        public String mDepartCityCode;
        public boolean isOnlyUpToDepartCityTimezone;
        public boolean mIsOpenCalenderView;
        public Class<?> mCalendarFragment;
        public boolean mCanChooseSameDay;
        /**
         * Transient, so these listeners are left out of serialization and are null on a
         * deserialized builder, even though their interfaces extend Serializable.
         */
        public transient OnIntervalCalendarSelectListener mIntervalSelectListener;
        public transient OnCalendarSelectCallBackListener mSingleCallBackListener;
        public String mCodeTitle;
        public boolean mHasBeforedawnBusiness;
        public int maxNumber;
        public int number;
        public boolean todayMidnight;
        public Calendar mDepartSelectedDate;
        public String mLeftTips;
        public String mRightTips;
        public String mLeftLabel;
        public String mRightLabel;
        /**
         * No setter writes this field; it can only be assigned directly.
         */
        public String mSubTitleColorType;
        public Map<String, Object> dayConfig;
        /**
         * Private, yet the outer class's getTitleBarColor reads it, which Java allows for a nested
         * class's private members.
         */
        private int mTitleBarColor;// CtripCalendarModel#BLUE_TITLE_BAR|WHITE_TITLE_BAR
    }

    /**
     * Callback for a single chosen date; it receives the calendar value and an activity.
     */
    public interface OnCalendarSelectCallBackListener extends Serializable {
        void onCalendarCallBack(Calendar calendar, CtripBaseActivity activity);
    }

    /**
     * Callbacks for the left and right sides of an interval; neither method receives a date.
     */
    public interface OnIntervalCalendarSelectListener extends Serializable {
        void onLeftSelectCallBack();

        void onRightSelectCallBack();
    }
}
