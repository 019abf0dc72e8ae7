/*
 * One item of a horizontal month list: it shows the month of a MonthSelectModel, an optional
 * subtitle and a selection line. setDate stores the model and redraws the text, the subtitle and
 * the selection styling, while setSelect updates only the line and the colors. The selected flag
 * lives in the view, so a later setDate keeps the current selection look.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarUtil;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.model.MonthSelectModel;

import java.util.Calendar;

/**
 * 横向月份选择的单个item 通过数据来设置每个item的数值
 */

public class MonthSelectHorizontalMonthItemView extends LinearLayout {

    /**
     * Colors are ARGB ints passed straight to setTextColor.
     */
    public static final int COLOR_TEXT_DATE_NORMAL = 0xFF111111;
    public static final int COLOR_TEXT_SUBTITLE_NORMAL = 0xFF444444;
    public static final int COLOR_TEXT_SUBTITLE_SELECTED = 0xFF19A0F0;
    public static final int COLOR_TEXT_DATE_SELECTED = 0xFF19A0F0;

    private TextView mDate;
    private TextView mSubTitle;
    private View mLine;

    private Context context;
    private MonthSelectModel model;
    /**
     * Index stored for the caller; this view does not read it.
     */
    private int position;
    private boolean showSubTile;
    private boolean isSelect;

    public MonthSelectHorizontalMonthItemView(Context context) {
        this(context, null);
    }

    public MonthSelectHorizontalMonthItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthSelectHorizontalMonthItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        int layoutId = R.layout.calendar_month_date_hor_item_view;
        // Inflating with this view as root attaches the layout to the item, so the children are
        // found under the returned view.
        View view = LayoutInflater.from(context).inflate(layoutId, this);

        mDate = (TextView) view.findViewById(R.id.mDate);
        mSubTitle = (TextView) view.findViewById(R.id.mSubTitle);
        mLine = view.findViewById(R.id.mLine);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 设置数据 包含是否显示 以及副标题 calendar 设置 不显示副标题
     */
    public void setDate(MonthSelectModel model) {
        // Hides the subtitle completely.
        setDate(model, false);
    }

    /**
     * 设置数据 包含是否显示 以及副标题 calendar 设置
     */
    public void setDate(MonthSelectModel model, boolean showSubTile) {
        this.model = model;
        this.showSubTile = showSubTile;
        updateView();
    }

    /**
     * Valid only after setDate, since the model is null before that.
     */
    public Calendar getCalendar() {
        return model.calendar;
    }

    /**
     * 更新当前view
     */
    private void updateView() {
        String dateStr = CtripCalendarUtil.MM_DATE_FORMATE.format(model.calendar.getTime());
        mDate.setText(dateStr);
        // A subtitle that is switched off uses GONE and takes no space; one switched on with empty
        // text uses INVISIBLE and still keeps its space in the layout.
        if (showSubTile) {
            mSubTitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(model.subTitle())) {
                mSubTitle.setVisibility(View.INVISIBLE);
            } else {
                mSubTitle.setText(model.subTitle());
            }
        } else {
            mSubTitle.setVisibility(View.GONE);
        }
        // Selection styling is reapplied from isSelect, so it survives a data change.
        setLine();
        setTextColor();
    }

    /**
     * 设置当前item 是否是选中状态
     */
    public void setSelect(boolean isSelect) {
        // The date and subtitle text stay as they are; only the line and the colors follow the
        // flag.
        this.isSelect = isSelect;
        setLine();
        setTextColor();

    }

    /**
     * 设置当前线的是否显示
     */
    private void setLine() {
        int visibillty = isSelect ? View.VISIBLE : View.GONE;
        mLine.setVisibility(visibillty);
    }

    /**
     * 设置颜色属性
     */
    private void setTextColor() {
        int dateColor = isSelect ? COLOR_TEXT_DATE_SELECTED : COLOR_TEXT_DATE_NORMAL;
        mDate.setTextColor(dateColor);
        int subTitleColor = isSelect ? COLOR_TEXT_SUBTITLE_SELECTED : COLOR_TEXT_SUBTITLE_NORMAL;
        mSubTitle.setTextColor(subTitleColor);
    }


}
