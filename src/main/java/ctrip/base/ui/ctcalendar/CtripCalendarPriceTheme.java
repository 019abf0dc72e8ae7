/*
 * Calendar theme in which one parsed color serves as both the primary color and the top-tip
 * highlight color.
 */
package ctrip.base.ui.ctcalendar;

import android.graphics.Color;

public class CtripCalendarPriceTheme extends CtripCalendarTheme {

    private final int mPrimaryColor = Color.parseColor("#099FDE");

    @Override
    protected int getTopTipHighLightColor() {
        return mPrimaryColor;
    }

    @Override
    protected int getPrimaryColor() {
        return mPrimaryColor;
    }
}
