/*
 * Concrete theme that returns one fixed parsed color as both its top-tip highlight and its primary
 * color.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import android.graphics.Color;

public class CtripCalendarPriceTheme extends CtripCalendarTheme {
    private final int mPrimaryColor = Color.parseColor("#FF3513");

    @Override
    protected int getTopTipHighLightColor() {
        return mPrimaryColor;
    }

    @Override
    protected int getPrimaryColor() {
        return mPrimaryColor;
    }
}
