/*
 * Serializable holder for a month's subtitle text, which MonthSelectModel.subTitle reads.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.model;

import java.io.Serializable;

public class MonthSubTitleModel implements Serializable, Cloneable {
    private static final long serialVersionUID = -7123211212354464481L;

    public String title; // 月标识

    public MonthSubTitleModel(String title) {
        this.title = title;
    }

    public MonthSubTitleModel() {
    }

    /**
     * Shallow copy; title is an immutable String, so the copy shares no mutable state.
     */
    @Override
    protected MonthSubTitleModel clone() throws CloneNotSupportedException {
        return (MonthSubTitleModel) super.clone();
    }
}
