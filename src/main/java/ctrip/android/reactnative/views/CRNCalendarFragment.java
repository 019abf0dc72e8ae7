/*
 * Extends the single-date calendar view so dates can carry per-day subtitles and colours, and so a
 * chosen date is reported through the event bus. Both loadData and onActivityCreated read the same
 * serialized CtripCalendarModel from mExtraData under key_CtripCalendarModel, so that entry must
 * be present before either runs. loadData decorates the date cells after the base class has loaded
 * them; onActivityCreated styles the tip bar and installs the selection listener.
 */
package ctrip.android.reactnative.views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.R;
import ctrip.android.reactnative.plugins.CRNCalendarPlugin;
import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarViewBase;
import ctrip.base.ui.ctcalendar.CtripCalendarViewForSingle;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CRNCalendarFragment extends CtripCalendarViewForSingle {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The model's three maps are keyed by dates formatted as yyyyMMdd. A null map is swapped
        // for an empty one, so lookups in the loop just return null and need no null checks.
        CtripCalendarModel model = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Map<String, String> firstSubTitlesForDates;
        if (model.getFirstSubTitlesForDates() == null) {
            firstSubTitlesForDates = new HashMap<>();
        } else {
            firstSubTitlesForDates = model.getFirstSubTitlesForDates();
        }
        Map<String, String> firstSubTitlesColorForDates;
        if (model.getFirstSubTitlesColorForDates() == null) {
            firstSubTitlesColorForDates = new HashMap<>();
        } else {
            firstSubTitlesColorForDates = model.getFirstSubTitlesColorForDates();
        }
        Map<String, String> dateColors;
        if (model.getDateColors() == null) {
            dateColors = new HashMap<>();
        } else {
            dateColors = model.getDateColors();
        }

        for (ArrayList<CalendarSelectViewHelper.CalendarModel> calendarModels : allDates) {
            for (CalendarSelectViewHelper.CalendarModel calendarModel : calendarModels) {
                Calendar currentCalendar = calendarModel.getCalendar();
                // The formatter is reused for every cell and takes on each cell's time zone, so
                // the key reflects the day as that calendar sees it rather than in the device
                // default zone.
                if (currentCalendar.getTimeZone() != null) {
                    formatter.setTimeZone(currentCalendar.getTimeZone());
                }
                String currentCalendarStr = formatter.format(currentCalendar.getTime());
                String firstSubTitle = firstSubTitlesForDates.get(currentCalendarStr);
                if (!StringUtil.isEmpty(currentCalendarStr)) {
                    // The subtitle is set whenever the formatted key is non-empty, so a date
                    // missing from the map gets a null subtitle.
                    calendarModel.setPrice(firstSubTitle);
                    String firstSubColor = firstSubTitlesColorForDates.get(currentCalendarStr);
                    // Only a non-empty colour string is parsed. A value that Color.parseColor
                    // rejects is logged, and the cell keeps its current price colour.
                    if (!StringUtil.isEmpty(firstSubColor)) {
                        try {
                            int color = Color.parseColor(firstSubColor);
                            calendarModel.setPriceColor(color);
                        } catch (Exception e) {
                            LogUtil.e("parse Color error " + firstSubColor, e);
                        }
                    }
                }

                String dateColor = dateColors.get(currentCalendarStr);
                if (!StringUtil.isEmpty(dateColor)) {
                    // Like the subtitle colour, a bad date colour is logged and skipped; the cell
                    // keeps its default colour.
                    try {
                        calendarModel.setDateColor(Color.parseColor(dateColor));
                    } catch (Exception e) {
                        LogUtil.e("parse Color error " + dateColor, e);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final CtripCalendarModel model = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");

        // The tip bar is restyled and filled only when the model has a tips message; otherwise it
        // stays as the base class set it.
        if (!StringUtil.emptyOrNull(model.getTipsMessage())) {
            mTipTextView.setGravity(Gravity.CENTER);
            mTipTextView.setTextAppearance(getContext(), R.style.text_15_ffffff);
            mTipTextView.setBackgroundColor(Color.parseColor("#334250"));
            setTipText(model.getTipsMessage());
        }

        // Without a model id no selection listener is installed here, so picking a date neither
        // posts an event nor finishes the activity.
        if (!StringUtil.isEmpty(model.getId())){
            setCalendarSingleSelectListener(new CtripCalendarViewBase.OnCalendarSingleSelectListener() {
                @Override
                public void onCalendarSingleSelected(Calendar calendar) {
                        // The event carries the model id so receivers can match it to their
                        // request. The activity is finished after posting, and the getActivity
                        // check covers a fragment that is no longer attached.
                        CRNCalendarPlugin.OnCalendarChooseEvent event = new CRNCalendarPlugin.OnCalendarChooseEvent();
                        event.id = model.getId();
                        event.success = true;
                        event.calendar = calendar;
                        CtripEventBus.post(event);
                    if(getActivity() != null){
                        getActivity().finish();
                    }
                }
            });
        }
    }
}
