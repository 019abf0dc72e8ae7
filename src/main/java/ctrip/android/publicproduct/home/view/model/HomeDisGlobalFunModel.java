/*
 * Holds one global service entry: icon resource, title, link and action code, with getUrl adding
 * stay dates to the hotel entry's link.
 */
package ctrip.android.publicproduct.home.view.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HomeDisGlobalFunModel {
	private int icon;
	private String title;
	private String url;
	private String actionsCode;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * For the hotel entry, dates come from the device clock on each call: check-in is 14 days from
	 * now and check-out one day later, both as yyyyMMdd; Calendar.add carries over month and year
	 * ends.
	 */
	public String getUrl() {
		if (HomeDisGlobalFun.TITLE_HOTEL.equals(title)) {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			calendar.add(Calendar.DAY_OF_YEAR, 14);
			String start = sdf.format(calendar.getTime());
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			String end = sdf.format(calendar.getTime());
			// 入住/离店日期参数，不写回字段以免重复拼接
			return url + "?c1=" + start + "&c2=" + end;
		}
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getActionsCode() {
		return actionsCode;
	}

	public void setActionsCode(String actionsCode) {
		this.actionsCode = actionsCode;
	}
}
