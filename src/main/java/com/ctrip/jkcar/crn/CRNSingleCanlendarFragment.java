/*
 * Single-date calendar screen that reads a CtripCalendarModel from the extras, applies its tip
 * text and per-day styling, and reports the chosen day. The static parseCalendarModel walks every
 * day cell and, keyed by a yyyyMMdd string, layers a title, a title color, a per-date color and
 * then the day config, which can disable a day or override its title and label; the interval
 * fragment reuses it. The listener set in onActivityCreated ignores taps on disabled days and
 * otherwise posts an OnCalendarSingleSelectEvent on CtripEventBus and finishes the host activity.
 */
package com.ctrip.jkcar.crn;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarModel;
import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarViewBase;
import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarViewForSingle;
import com.ctrip.jkcar.crn.plugin.CRNCalendarPlugin;

import ctrip.android.basebusiness.eventbus.CtripEventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CRNSingleCanlendarFragment extends CtripCalendarViewForSingle {
    private String mEventId;
    private CtripCalendarModel mAllModelConfig;

    public static class OnCalendarSingleSelectEvent {
        public Calendar mResultCalendar;

        public String mEventId;
        public CtripCalendarModel ctripCalendarModel;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // If this yields null, no id, tip or styling is applied, and taps are never filtered as
        // disabled.
        mAllModelConfig = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
        if (null != mAllModelConfig) {
            mEventId = mAllModelConfig.getId();

            //底部提示文案处理
            if (!TextUtils.isEmpty(mAllModelConfig.getTipsMessage())) {
                setTipText(mAllModelConfig.getTipsMessage());
            }

            //各个日期样式的处理
            parseCalendarModel(mAllModelConfig, allDates);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The formatter is a field of the listener, so it is built once and reused for every tap.
        setCalendarSingleSelectListener(new CtripCalendarViewBase.OnCalendarSingleSelectListener() {
            private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            @Override
            public void onCalendarSingleSelected(Calendar calendar) {
                // A tap on a day whose CalendarDayConfig has disable set returns early, so no
                // event is posted and the screen stays open; days absent from the map, or mapped
                // to another type, pass through.
                if (null != mAllModelConfig) {
                    Map<String, Object> dayConfigMap = mAllModelConfig.getDayConfig();
                    if (null != dayConfigMap && !dayConfigMap.isEmpty()) {
                        String dateStr = dateFormat.format(calendar.getTime());
                        Object valueObj = dayConfigMap.get(dateStr);
                        if (valueObj instanceof CRNCalendarPlugin.CalendarDayConfig) {
                            CRNCalendarPlugin.CalendarDayConfig config = (CRNCalendarPlugin.CalendarDayConfig) valueObj;
                            if (config.disable) {
                                return;
                            }
                        }
                    }
                }
                OnCalendarSingleSelectEvent selectEvent = new OnCalendarSingleSelectEvent();
                selectEvent.mResultCalendar = calendar;
                selectEvent.mEventId = mEventId;
                selectEvent.ctripCalendarModel = mAllModelConfig;
                // Reached for every day not disabled, even when no model was loaded, in which case
                // the event carries a null id and model.
                CtripEventBus.post(selectEvent);
                if (null != getActivity()) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Does nothing if either argument is null; allDates holds groups of day cells, and null or
     * empty groups and cells without a Calendar are skipped.
     */
    public static void parseCalendarModel(CtripCalendarModel model, ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates) {
        if (null != model && null != allDates) {
            //副标题文字的颜色定义
            int subTitleColor = 0xFFFF3513;
            if ("blue".equalsIgnoreCase(model.getSubTitleColorType())) {
                subTitleColor = 0xFF19A0F0;
            } else if ("green".equalsIgnoreCase(model.getSubTitleColorType())) {
                subTitleColor = 0xFF2EB02C;
            } else if ("red".equalsIgnoreCase(model.getSubTitleColorType())) {
                subTitleColor = 0xFFFF3513;
            }

            //标题描述：日期 - 标题文字 ： 结构
            Map<String, String> firstSubTitlesForDates = model.getFirstSubTitlesForDates();
            // Null maps are swapped for empty ones so the per-day lookups below need no null
            // checks.
            if (null == firstSubTitlesForDates) {
                firstSubTitlesForDates = new HashMap<>();
            }

            //标题描述：日期 - 颜色配置 ： 结构
            Map<String, String> firstSubTitlesColorForDates = model.getFirstSubTitlesColorForDates();
            if (null == firstSubTitlesColorForDates) {
                firstSubTitlesColorForDates = new HashMap<>();
            }

            //客户端提前配置了标题
            Map<String, Object> dayConfigMap = model.getDayConfig();

            //按照日期设置颜色
            Map<String, String> allDatesColors = model.getDateColors();

            // One formatter serves all cells; its time zone is switched per cell so the key
            // matches the day as that cell's calendar sees it.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            for (ArrayList<CalendarSelectViewHelper.CalendarModel> dateList : allDates) {
                if (null != dateList && !dateList.isEmpty()) {
                    for (CalendarSelectViewHelper.CalendarModel dateModel : dateList) {
                        if (null != dateModel && null != dateModel.getCalendar()) {
                            Calendar currentCalendar = dateModel.getCalendar();
                            if (null != currentCalendar.getTimeZone()) {
                                dateFormat.setTimeZone(currentCalendar.getTimeZone());
                            }
                            String dateStr = dateFormat.format(currentCalendar.getTime());

                            //处理上次传送的日历，需要标题的处理（优先级比较低）
                            String titleTxt = firstSubTitlesForDates.get(dateStr);
                            if (!TextUtils.isEmpty(titleTxt)) {
                                dateModel.setPrice(titleTxt);
                                // This fixed grey stays unless a later color entry for the same
                                // date replaces it.
                                dateModel.setPriceColor(0xFF999999);
                            }
                            String titleColor = firstSubTitlesColorForDates.get(dateStr);
                            if (!TextUtils.isEmpty(titleColor)) {
                                // Color.parseColor throws IllegalArgumentException for a string it
                                // cannot read; the exception is swallowed, so the earlier color
                                // stays.
                                try {
                                    dateModel.setPriceColor(Color.parseColor(titleColor));
                                } catch (Exception e) {
                                }
                            }

                            // Applied even to days without a title, so a color entry alone still
                            // sets the price color.
                            if (null != allDatesColors && !allDatesColors.isEmpty()) {
                                String allDateColor = allDatesColors.get(dateStr);
                                if (!TextUtils.isEmpty(allDateColor)) {
                                    try {
                                        dateModel.setPriceColor(Color.parseColor(allDateColor));
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            //处理客户端返回的时间价格，这里可以覆盖前面提到的标题
                            if (null != dayConfigMap && !dayConfigMap.isEmpty()) {
                                Object valueObj = dayConfigMap.get(dateStr);
                                if (valueObj instanceof CRNCalendarPlugin.CalendarDayConfig) {
                                    CRNCalendarPlugin.CalendarDayConfig config = (CRNCalendarPlugin.CalendarDayConfig) valueObj;
                                    // A disabled day skips the title, highlight and subtitle steps
                                    // and keeps whatever the earlier maps set; any other config
                                    // explicitly re-enables the cell.
                                    if (config.disable) {
                                        dateModel.disable();
                                        continue;
                                    } else {
                                        dateModel.enable();
                                    }

                                    // Replaces any title taken from firstSubTitlesForDates.
                                    if (!TextUtils.isEmpty(config.title)) {
                                        dateModel.setPrice(config.title);
                                    }

                                    // Highlighting forces red over every color set above.
                                    if (config.highligtTitle) {
                                        dateModel.setPriceColor(0xFFFF3513);
                                    }

                                    // The subtitle goes into the label, colored with the value
                                    // chosen from the color type at the top.
                                    if (!TextUtils.isEmpty(config.subTitle)) {
                                        dateModel.setLabel(config.subTitle);
                                        dateModel.setLabelColor(subTitleColor);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
