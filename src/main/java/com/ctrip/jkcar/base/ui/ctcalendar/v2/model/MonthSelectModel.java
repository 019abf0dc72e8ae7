/*
 * Month entry for a month selector, holding its Calendar and an optional subtitle config.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.model;

import java.util.Calendar;

public class MonthSelectModel {

    public Calendar calendar;

    public MonthSelectModel() {
    }

    public MonthSelectModel(Calendar calendar) {
        this.calendar = calendar;
    }

    private MonthSubTitleModel monthConfig; // 月配置

    public void setSubTiTleConfig(MonthSubTitleModel monthConfig) {
        this.monthConfig = monthConfig;
    }

    /**
     * Returns null when no subtitle config was set, or when that config's title is null.
     */
    public String subTitle() {
        return monthConfig == null ? null : monthConfig.title;
    }
}
