/*
 * Abstract color theme that parses shared text colors once per instance and leaves the top-tip
 * highlight and primary colors to subclasses. It is Serializable, matching the serializable
 * builder that holds it.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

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

    /**
     * Returns the int field, set to 1, widened to float; nothing in this class reassigns it.
     */
    protected float getDayTextSize() {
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
