/*
 * Abstract, serializable color set for the calendar. Field initializers parse the shared colors
 * for normal days, disabled and chosen text, and the top and bottom tips once per instance.
 * Subclasses supply the primary color and the top-tip highlight color. Being Serializable lets a
 * theme travel inside a CtripCalendarModel.
 */
package ctrip.base.ui.ctcalendar;

import android.graphics.Color;

import java.io.Serializable;

abstract class CtripCalendarTheme implements Serializable {

    private final int mDayNormalColor = Color.parseColor("#111111");
    private final int mDisableTextColor = Color.parseColor("#CCCCCC");
    private final int mChooseTextColor = Color.parseColor("#FFFFFF");
    private final int mTopTopNormalColor = Color.parseColor("#333333");
    private final int mBottomTipNormalColor = Color.parseColor("#999999");
    private final int mBottomTipHightLightColor = Color.parseColor("#FF3513");
    private int mDayTextSize = 1;

    protected float getDayTextSize() {
        // The int field widens to float on return.
        return mDayTextSize;
    }

    protected int getDayNormalColor() {
        return mDayNormalColor;
    }

    protected int getDisableTextColor() {
        return mDisableTextColor;
    }

    protected int getTopTipNormalColor() {
        return mTopTopNormalColor;
    }

    protected int getChooseTextColor() {
        return mChooseTextColor;
    }

    protected int getBottomTipNormalColor() {
        return mBottomTipNormalColor;
    }

    protected int getBottomTipHightLightColor() {
        return mBottomTipHightLightColor;
    }

    protected abstract int getTopTipHighLightColor();

    protected abstract int getPrimaryColor();
}
