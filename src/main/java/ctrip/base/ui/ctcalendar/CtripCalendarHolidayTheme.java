package ctrip.base.ui.ctcalendar;

import android.graphics.Color;

/**
 * Calendar holiday theme
 *
 * Holiday theme extends CalendarTheme and overrides it to use the holiday color scheme.
 */
public class CtripCalendarHolidayTheme extends CtripCalendarTheme {
    private final int mPrimaryColor;

    public CtripCalendarHolidayTheme() {
        mPrimaryColor = Color.parseColor("#FF3513");
    }

    @Override
    protected int getTopTipHighLightColor() {
        return mPrimaryColor;
    }

    @Override
    protected int getPrimaryColor() {
        return mPrimaryColor;
    }
}
