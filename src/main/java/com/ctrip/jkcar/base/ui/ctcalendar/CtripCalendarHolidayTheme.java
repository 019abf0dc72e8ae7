/*
 * Holiday theme that returns the same fixed parsed color for both the base theme's primary color
 * and its top-tip highlight color.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import android.graphics.Color;

public class CtripCalendarHolidayTheme extends CtripCalendarTheme {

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
