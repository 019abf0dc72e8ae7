/*
 * Debug screen that lets a tester choose two calendar display options with switches and then open
 * the shared calendar picker using them. Each switch listener calls setThemeText or setTitleText,
 * which relabel the switch and store its state in a boolean field. The enter button's click
 * handler reads those fields only when tapped. It builds a CtripCalendarModel through its builder
 * and passes the result to CtripCalendarManager.goCalendar.
 */
package ctrip.android.debug.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ctrip.android.basebusiness.ui.switchview.CtripSettingSwitchBar;
import ctrip.android.debug.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.ctcalendar.CtripCalendarManager;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.foundation.sp.SharedPreferenceUtil;

import java.util.Calendar;

public class SettingCalendarFragment extends CtripBaseFragment {
    public static final String TAG = SettingCalendarFragment.class.getName();

    private CtripSettingSwitchBar mThemeView;
    private CtripSettingSwitchBar mTitleVIew;

    /**
     * Mirrors the theme switch and is kept in step by setThemeText; true goes to the builder as
     * theme 0, false as 1.
     */
    private boolean isThemeChecked = true;

    /**
     * Mirrors the title switch through setTitleText; true becomes title bar color 0, false becomes
     * 1.
     */
    private boolean isTitleChecked = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        View view = inflater.inflate(R.layout.common_set_calendar, null);
        mThemeView = (CtripSettingSwitchBar) view.findViewById(R.id.calendar_theme_view);
        mTitleVIew = (CtripSettingSwitchBar) view.findViewById(R.id.calendar_title_view);
        // The listeners are attached only further down, so setting the checked state here does not
        // reach setThemeText or setTitleText; the two explicit calls below bring the labels and
        // fields into line with it.
        mThemeView.setSwitchChecked(true);
        mTitleVIew.setSwitchChecked(true);
        setThemeText(true);
        setTitleText(true);

        mThemeView.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setThemeText(isChecked);
            }
        });
        mTitleVIew.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTitleText(isChecked);
            }
        });

        view.findViewById(R.id.calendar_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selectable range runs from one month before now to ten months after; opened
                // in March, for example, it spans February through the following January.
                Calendar start = Calendar.getInstance();
                start.add(Calendar.MONTH, -1);
                Calendar end = Calendar.getInstance();
                end.add(Calendar.MONTH, 10);
                // A stored millisecond timestamp of an earlier chosen date; the default 0 means
                // nothing is stored, and the check below then skips preselection.
                long click = (long) SharedPreferenceUtil.get(getContext(), "calendar_test_click", 0l);

                CtripCalendarModel.CalendarSelectExchangeModelBuilder builder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder()
                        .setTitleBarColor(isTitleChecked ? 0 : 1)
                        .setCalendarTheme(isThemeChecked ? 0 : 1)
                        .setmTitleText("这是标题")
                        .setmMinDate(start)
                        .setmMaxDate(end)
                        .setCurrentDate(Calendar.getInstance())
                        .setnTotalMonth(10)
                        .setCalendarFragment(SingleCalendarFragment.class)
                        .setSubTitleText("这是副标题");

                if (click != 0) {
                    Calendar select = Calendar.getInstance();
                    select.setTimeInMillis(click);
                    builder.setmSelectedDate(select);
                }

                builder.setTipsMessage("\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5\u901a\u77e5");

                CtripCalendarManager.goCalendar(getActivity(), builder.creat());
            }
        });
        return view;
    }


    /**
     * Records the theme switch state and shows the matching label; it needs mThemeView already
     * assigned, so onCreateView calls it only after findViewById.
     */
    private void setThemeText(boolean b) {
        isThemeChecked = b;
        if (b) {
            mThemeView.setLabelText("突出价格");
        } else {
            mThemeView.setLabelText("突出休假");
        }
    }

    /**
     * Same pattern for the title switch, writing the field that the click handler later reads for
     * the title bar color.
     */
    private void setTitleText(boolean b) {
        isTitleChecked = b;
        if (b) {
            mTitleVIew.setLabelText("蓝色title");
        } else {
            mTitleVIew.setLabelText("白色title");
        }
    }

}
