/*
 * Three title bar styles, each pairing a name with six ARGB colours parsed from hex strings when
 * the enum class initialises. In constructor order, the colours are title, subtitle, background,
 * icon, text button and line.
 */
package ctrip.android.view.h5.view;

import android.graphics.Color;

/**
 * 标题栏样式
 */
public enum H5TitleBarEnum {
	WHITE_TITLE_BAR("white", Color.parseColor("#333333"), Color.parseColor("#666666"), Color.parseColor("#ffffff"), Color.parseColor("#099fde"), Color.parseColor("#099fde"), Color.parseColor("#d2d2d2")),
	/**
	 * A line colour of 0 is ARGB 0x00000000, so this style's line colour is fully transparent.
	 */
	BLUE_TITLE_BAR("blue", Color.parseColor("#ffffff"), Color.parseColor("#b9dcf2"), Color.parseColor("#099fde"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), 0),
	GRAY_TITLE_BAR("gray", Color.parseColor("#333333"), Color.parseColor("#909090"), Color.parseColor("#f7f7f7"), Color.parseColor("#333333"), Color.parseColor("#333333"), Color.parseColor("#e0e0e4"));

	/**
	 * getName returns this lower-case label, unlike the built-in name(), which returns the
	 * constant's identifier such as WHITE_TITLE_BAR.
	 */
	private String name;
	private int titleColor;
	private int subTitleColor;
	private int backgroundColor;
	private int iconColor;
	private int textButtonColor;
	private int lineColor;

	private H5TitleBarEnum(String name, int titleColor, int subTitleColor, int backgroundColor, 
			int iconColor, int textButtonColor, int lineColor){
		this.name = name;
		this.titleColor = titleColor;
		this.subTitleColor = subTitleColor;
		this.backgroundColor = backgroundColor;
		this.iconColor = iconColor;
		this.textButtonColor = textButtonColor;
		this.lineColor = lineColor;
	}

	public String getName() {
		return name;
	}
	/**
	 * Each setter changes the shared enum constant, so a new value holds for every user of that
	 * style for the rest of the process.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public int getTitleColor() {
		return titleColor;
	}
	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
	public int getSubTitleColor() {
		return subTitleColor;
	}
	public void setSubTitleColor(int subTitleColor) {
		this.subTitleColor = subTitleColor;
	}
	public int getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public int getIconColor() {
		return iconColor;
	}
	public void setIconColor(int iconColor) {
		this.iconColor = iconColor;
	}
	public int getTextButtonColor() {
		return textButtonColor;
	}
	public void setTextButtonColor(int textButtonColor) {
		this.textButtonColor = textButtonColor;
	}
	public int getLineColor() {
		return lineColor;
	}
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}
}
