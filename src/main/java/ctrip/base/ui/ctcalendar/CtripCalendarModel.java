/*
 * Holds the options of the calendar screen in a serializable model built through a nested fluent
 * builder. Callers fill a CalendarSelectExchangeModelBuilder with chained setters, each returning
 * the builder, then call creat, which fills in a default theme and business type and wraps the
 * builder in a model. The model keeps the builder itself rather than a copy, so every getter reads
 * the builder's current field value. The select listener is transient and drops out of the
 * serialized form, while the theme is serializable and travels with the model.
 */
package ctrip.base.ui.ctcalendar;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.sotp.CtripBussinessExchangeModel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

/**
 * Instances come only from the builder's creat, since the constructor is private; Serializable
 * lets CtripCalendarManager place the model in a Bundle with putSerializable.
 */
public class CtripCalendarModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form readable when compatible changes are made
     * to the class.
     */
    private static final long serialVersionUID = 1058939016253735152L;
    public static final String TAG = "CtripCalendarModel";
    /**
     * The only store of values; it becomes null only through setBuilder(null), after which every
     * getter throws NullPointerException.
     */
    private CalendarSelectExchangeModelBuilder builder;
    /**
     * 退出动画
     */
    public boolean isbIsLeft() {
        // Like each getter below, this reads straight from the builder, so a setter called on the
        // same builder after creat changes what is returned here.
        return builder.bIsLeft;
    }

    /**
     * 日历UI宽度
     */
    public int getViewWidth() {
        return builder.viewWidth;
    }

    /**
     * 日历初始化总展示月份数
     */
    public int getnTotalMonth() {
        return builder.nTotalMonth;
    }

    public String getTag() {
        return builder.tag;
    }

    /**
     * 当前日历显示日期
     */
    public Calendar getCurrentDate() {
        return builder.mCurrentDate;
    }
    /**
     * true 国内日历 | false 国际日历
     */
    public boolean getIsInland() {
        return builder.mIsInland;
    }

    /**
     * 是否显示节假日 特价icon
     */
    public boolean getShowVacationIcon() {
        return builder.mShowVacationIcon;
    }

    /**
     * 是否显示周末假 节假日bar
     */
    public boolean getShowHolidayBar() {
        // setShowHolidayBar leaves this field untouched, so it stays false unless the public field
        // is assigned directly.
        return builder.mShowHolidayBar;
    }

    /**
     * 是否显示今天
     */
    public boolean getShowToday() {
        return builder.mIsShowToday;
    }

    /**
     * 出发城市三字码
     * */
    public String getDepartCityCode() {
        return builder.mDepartCityCode;
    }

    /**
     * 是否仅显示 到达城市-出发城市 2个城市时区合并范围内日期
     */
    public boolean getIsOnlyUpToDepartCityTimeZone() {
        return builder.isOnlyUpToDepartCityTimezone;
    }



    /**
     * 日历fragment
     */
    public Class<?> getCalendarFragment() {
        return builder.mCalendarFragment;
    }

    public OnCalendarSelectCallBackListener getSingleCallBackListener() {
        // Because the field is transient, a model restored from its serialized form returns null
        // here.
        return builder.mSingleCallBackListener;
    }

    /**
     * 城市ID
     */
    public int getCityID() {
        return builder.nCityID;
    }



    /**
     * 选择日期,默认进入日历选中的日期
     */
    public Calendar getmSelectedDate() {
        // The stored Calendar instance is returned as is, so mutating it changes the builder's
        // value as well; the same holds for the other Calendar getters.
        return builder.mSelectedDate;
    }

    public Calendar getmDepartSelectedDate() {
        return builder.mDepartSelectedDate;
    }

    /**
     * 日历title
     */
    public String getmTitleText() {
        return builder.mTitleText;
    }

    /**
     * title,对应日期的date
     */
    public String getSubTitleText() {
        return builder.mSubTitleText;
    }


    public Calendar getmReturnSelectedDate() {
        return builder.mReturnSelectedDate;
    }

    /**
     * 最小选择日期  此时间前日期不可选
     * 如需红包有效日期等应当逆向计算 传入最小可选日期给日历
     */
    public Calendar getmMinDate() {
        return builder.mMinDate;
    }

    /**
     * 最大选择日期 此时间后日期不可选
     */
    public Calendar getmMaxDate() {
        return builder.mMaxDate;
    }

    /**
     * 拉起日历 国际>出发 国内>入住
     */
    public String getmDepartText() {
        return builder.mDepartText;
    }

    /**
     * 拉起日历 国际>返回 国内>离店
     */
    public String getmArriveText() {
        return builder.mArriveText;
    }




    public int getnDelayOffset() {
        return builder.nDelayOffset;
    }

    public String getmCodeTitle() {
        return builder.mCodeTitle;
    }

    /**
     * 是否可以选择相同日期
     */
    public boolean isbCanChooseSameDay() {
        return builder.bCanChooseSameDay;
    }

    public int getmDepartTitle() {
        return builder.mDepartTitle;
    }

    public int getmArriveTitle() {
        return builder.mArriveTitle;
    }
    /**
     * 多日期 选择时的最大值
     * 默认为0
     */
    public int getMaxNumber() {
        return builder.maxNumber;
    }

    /**
     * 多日期 已选择的日期数量
     */
    public int getNumber() {
        return builder.number;
    }

    /**
     * 当日起始时间是0点
     */
    public boolean isTodayMidnight() {
        return builder.todayMidnight;
    }

    /**
     * 日历类型
     */
    public int getCalendarType() {
        // CtripCalendarManager turns a value above 0 into the activity request code and any other
        // value into -1.
        return builder.calendarType;
    }

    /**
     * 是否有0-6点的票
     */
    public boolean getHasBeforedawnBusiness() {
        return builder.mHasBeforedawnBusiness;
    }

    /**
     * 底部提示框的警告信息
     */
    public String getTipsMessage() {
        return builder.getTipsMessage();
    }

    /**
     * 日期颜色
     */
    public Map<String, String> getDateColors() {
        // The three date maps and the tips message have no initializer, so they are null until
        // their setters run; the map instance passed in is the one returned.
        return builder.getDateColors();
    }

    /**
     * 左侧文字颜色
     */
    public Map<String, String> getFirstSubTitlesColorForDates() {
        return builder.getFirstSubTitlesColorForDates();
    }

    /**
     * 左侧文字
     */
    public Map<String, String> getFirstSubTitlesForDates() {
        return builder.getFirstSubTitlesForDates();
    }

    /**
     * 标识
     */
    public String getId() {
        return builder.getId();
    }

    /**
     * The builder is assigned before the null check. The only caller, creat, passes this, so the
     * check does not fire there.
     */
    private CtripCalendarModel(CalendarSelectExchangeModelBuilder builder) {
        this.builder = builder;

        if (builder == null) {
            throw new RuntimeException("CitySelectExchangeModelBuilder can't be null");
        }
    }

    public CtripBussinessExchangeModel getBussinessSendExchangeModel() {
        // CtripCalendarManager reads this and then sets it to null on the builder, so after
        // goCalendar it returns null.
        return builder.bussinessSendExchangeModel;
    }

    public CalendarSelectExchangeModelBuilder getBuilder() {
        return builder;
    }

    /**
     * Replaces the backing builder; getters then read the new object, and passing null makes them
     * throw NullPointerException.
     */
    public void setBuilder(CalendarSelectExchangeModelBuilder builder) {
        this.builder = builder;
    }

    CtripCalendarTheme getCalendarTheme() {
        // Non-null for models from creat, which defaults it to the price theme, unless the public
        // mCalendarTheme field is later reassigned.
        return builder.mCalendarTheme;
    }

    String getBizType() {
        // Used as the biztype of the manager's trace log; it is "unknown" when setBizType was not
        // called before creat.
        return builder.mBizType;
    }

    int getTitleBarColor() {
        // Either BLUE_TITLE_BAR or WHITE_TITLE_BAR when changed through setTitleBarColor, which
        // range-checks the value.
        return builder.mTitleBarColor;
    }


    /**
     * Mutable and serializable; most fields are public and may be written directly or through
     * chained setters. Only mBizType and mTitleBarColor are private, so their checks in setBizType
     * and setTitleBarColor cannot be bypassed from outside.
     */
    public static class CalendarSelectExchangeModelBuilder implements Serializable {
        private static final long serialVersionUID = 8590347222786379688L;

        /**
         * 多日期 选择时的最大值
         * 默认为0
         */
        public int maxNumber = 0;

        /**
         * 多日期 已选择的日期数量
         */
        public int number = 0;

        public boolean todayMidnight = false;

        public Calendar mDepartSelectedDate = null;

        /**
         * 日历title
         */
        public String mTitleText = "";

        /**
         * title
         */
        public String mSubTitleText = "";

        public boolean mIsInland = true;

        public boolean mShowVacationIcon = true;

        public boolean mShowHolidayBar = false;

        public boolean mIsShowToday = true;

        public Class<?> mCalendarFragment = null;

        /**
         * Default 0, which goCalendar maps to request code -1.
         */
        public int calendarType = 0;

        /**
         * Null until setBizType or creat runs; creat substitutes "unknown".
         */
        private String mBizType;
        public boolean bIsLeft = true;

        public int viewWidth = -1;

        /**
         * Defaults to 12 months shown; setnTotalMonth stores any value without a range check.
         */
        public int nTotalMonth = 12;

        public String tag = "";

        /**
         * 选择日期,默认进入日历选中的日期
         */
        public Calendar mSelectedDate = null;

        public Calendar mReturnSelectedDate = null;

        /**
         * 最小选择日期  此时间前日期不可选
         * 如需红包有效日期等应当逆向计算 传入最小可选日期给日历
         */
        public Calendar mMinDate = null;

        public Calendar mCurrentDate = null;
        /**
         * 最大选择日期 此时间后日期不可选
         */
        public Calendar mMaxDate = null;

        /**
         * 拉起日历 国际>出发 国内>入住
         */
        public String mDepartText = "";

        /**
         * 拉起日历 国际>返回 国内>离店
         */
        public String mArriveText = "";

        public int nDelayOffset = -1;

        public int nCityID = 0;

        public boolean bCanChooseSameDay = false;

        public int mDepartTitle = -1;

        public int mArriveTitle = -1;

        public boolean mHasBeforedawnBusiness = false;

        public String mDepartCityCode = "";

        public boolean isOnlyUpToDepartCityTimezone = false;

        public String mCodeTitle = "";

        /**
         * Private so that only setTitleBarColor, which rejects values other than the two
         * constants, can change it.
         */
        private int mTitleBarColor = CtripCalendarModel.BLUE_TITLE_BAR;

        /**
         * Neither private nor transient; goCalendar consumes it and clears it before launching.
         */
        public CtripBussinessExchangeModel bussinessSendExchangeModel;


        public CalendarSelectExchangeModelBuilder() {
        }

        /**
         * @param calendarType  日历类型
         */
        public CalendarSelectExchangeModelBuilder(int calendarType) {
            this.calendarType = calendarType;
        }

        /**
         * No initializer, so it is null until setId is called.
         */
        public String id;

        public String tipsMessage;
        public Map<String, String> dateColors;
        public Map<String, String> firstSubTitlesColorForDates;
        public Map<String, String> firstSubTitlesForDates;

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

        /**
         * Returns this like every setter here, so calls chain, e.g. new
         * CalendarSelectExchangeModelBuilder(1).setBizType("x").setmMinDate(min).creat().
         */
        public CalendarSelectExchangeModelBuilder setBussinessSendExchangeModel(CtripBussinessExchangeModel model) {
            this.bussinessSendExchangeModel = model;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setbIsLeft(boolean bIsLeft) {
            this.bIsLeft = bIsLeft;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setViewWidth(int width) {
            this.viewWidth = width;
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



        /**
         * Stores the Calendar reference itself; later changes the caller makes to that object show
         * through the model.
         */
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

        public CalendarSelectExchangeModelBuilder setDepartText(String text) {
            this.mDepartText = text;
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
        public CalendarSelectExchangeModelBuilder setbCanChooseSameDay(boolean bCanChooseSameDay) {
            this.bCanChooseSameDay = bCanChooseSameDay;
            return this;
        }
        public CalendarSelectExchangeModelBuilder setmDepartTitle(int title) {
            this.mDepartTitle = title;
            return this;
        }
        public CalendarSelectExchangeModelBuilder setmArriveTitle(int title) {
            this.mArriveTitle = title;
            return this;
        }

        /**
         * 多日期选择时使用
         */
        public CalendarSelectExchangeModelBuilder setMaxNumber(int maxNumber) {
            // No bounds check; for example a negative value is kept as given.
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

        /**
         * 日历title
         */
        public CalendarSelectExchangeModelBuilder setmTitleText(String mTitleText) {
            this.mTitleText = mTitleText;
            return this;
        }

        /**
         * title,对应日期的date
         */
        public CalendarSelectExchangeModelBuilder setSubTitleText(String subTitle) {
            this.mSubTitleText = subTitle;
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

        /**
         * 是否0点后有票 0-6点
         */
        public CalendarSelectExchangeModelBuilder setmHasBeforedawnBusiness(boolean hasBeforedawnBusiness) {
            this.mHasBeforedawnBusiness = hasBeforedawnBusiness;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCurrentDate(Calendar calendar) {
            this.mCurrentDate = calendar;
            return this;
        }

        /**
         * 打点使用的业务类型
         */
        public CalendarSelectExchangeModelBuilder setBizType(String businessType) {
            // A null argument throws NullPointerException before assignment, so any previous value
            // stays; an empty string is accepted.
            if (businessType == null) {
                throw new NullPointerException("calendar biz type is null");
            }
            this.mBizType = businessType;
            return this;
        }

        /**
         * 日历顶部标题栏颜色
         *
         * @param type BLUE_TITLE_BAR，WHITE_TITLE_BAR可选
         */
        public CalendarSelectExchangeModelBuilder setTitleBarColor(int type) {
            // For example 0 and 1 are accepted, while 2 throws IllegalStateException and leaves
            // the previous color in place.
            if (type != CtripCalendarModel.BLUE_TITLE_BAR && type != CtripCalendarModel.WHITE_TITLE_BAR) {
                throw new IllegalStateException("not support title bar color: " + type);
            }
            this.mTitleBarColor = type;
            return this;
        }

        /**
         * 是否是国内航班. 默认true
         * 国内 ： true
         * 国际 ：false
         *
         * @param inland 国内 true 国际 false
         */
        public CalendarSelectExchangeModelBuilder setIsInland(boolean inland) {
            this.mIsInland = inland;
            return this;
        }

        /**
         * 底部特价展示与否，默认展示
         */
        public CalendarSelectExchangeModelBuilder setShowVacationIcon(boolean visible) {
            this.mShowVacationIcon = visible;
            return this;
        }

        /**
         * 已废弃, 不做任何处理
         */
        @Deprecated
        public CalendarSelectExchangeModelBuilder setShowHolidayBar(boolean visible) {
            // The argument is ignored and mShowHolidayBar is not touched.
            return this;
        }

        /**
         * 是否显示今天 默认显示
         */
        public CalendarSelectExchangeModelBuilder setShowToday(boolean show) {
            this.mIsShowToday = show;
            return this;
        }

        /**
         * 出发城市
         */
        public CalendarSelectExchangeModelBuilder setDepartCityCode(String cityCode) {
            this.mDepartCityCode = cityCode;
            return this;
        }

        /**
         * 是否仅显示到达城市-出发城市 2个城市时区合并范围内日期
         */
        public CalendarSelectExchangeModelBuilder setIsOnlyUpToDepartCityTimezone(boolean isLimit) {
            this.isOnlyUpToDepartCityTimezone = isLimit;
            return this;
        }

        /**
         * 承载日历widget
         */
        public CalendarSelectExchangeModelBuilder setCalendarFragment(Class<?> clazz) {
            this.mCalendarFragment = clazz;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setSingleCallBackListener(OnCalendarSelectCallBackListener listener) {
            // The listener is kept only in the transient field, so it does not survive
            // serialization of the builder; goCalendar adds it to the bundle separately.
            this.mSingleCallBackListener = listener;
            return this;
        }

        /**
         * calendar theme
         */
        public CalendarSelectExchangeModelBuilder setCalendarTheme(int theme) {
            // Each call creates a new theme object: THEME_PRICE gives the price theme and
            // THEME_HOLIDAY the holiday theme. Any other value throws IllegalArgumentException and
            // keeps the earlier theme.
            switch (theme) {
                case CtripCalendarModel.THEME_PRICE:
                    mCalendarTheme = new CtripCalendarPriceTheme();
                    break;
                case CtripCalendarModel.THEME_HOLIDAY:
                    mCalendarTheme = new CtripCalendarHolidayTheme();
                    break;
                default:
                    throw new IllegalArgumentException("calendar theme not support");
            }
            return this;
        }

        /**
         * Defaults are filled in on the builder itself. The returned model shares this builder, so
         * two creat calls yield two models reading the same fields.
         */
        public CtripCalendarModel creat() {
            if (mCalendarTheme == null) {
                mCalendarTheme = new CtripCalendarPriceTheme();
            }
            if (mBizType == null) {
                mBizType = "unknown";
            }
            return new CtripCalendarModel(this);
        }

        /**
         * Transient, so it is null after the builder is deserialized.
         */
        public transient OnCalendarSelectCallBackListener mSingleCallBackListener;
        /**
         * The theme base class is Serializable, so the chosen theme is saved along with the
         * builder.
         */
        public CtripCalendarTheme mCalendarTheme;
    }

    /**
     * Extending Serializable lets goCalendar store the listener in a Bundle through
     * putSerializable.
     */
    public static interface OnCalendarSelectCallBackListener extends Serializable {
        void onCalendarCallBack(Calendar calendar, CtripBaseActivity mActivity);
    }

    /**
     * The only values setTitleBarColor accepts; BLUE_TITLE_BAR is the default.
     */
    public static final int BLUE_TITLE_BAR = 0;
    public static final int WHITE_TITLE_BAR = 1;

    /**
     * The only values setCalendarTheme accepts; creat falls back to the price theme when none was
     * set.
     */
    public static final int THEME_PRICE = 0;
    public static final int THEME_HOLIDAY = 1;
}
