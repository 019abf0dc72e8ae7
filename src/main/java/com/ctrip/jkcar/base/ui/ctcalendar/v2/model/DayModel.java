/*
 * Per-cell state of a month grid: either a real date with selection, range and config data, or an
 * empty placeholder that pads the first week.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.model;

import java.io.Serializable;
import java.util.Calendar;

public class DayModel implements Serializable {
    public Calendar calendar; // 日期
    public boolean isSelect; // 是否选中
    public boolean isAble; // 是否可用
    public boolean isEmpty = false; // 是否空

    public boolean isStartDay; // 是否起始日
    public boolean isEndDay; //是否结束日

    public DayConfig dayConfig; // 日历配置

    /**
     * The placeholder leaves calendar null, so callers must check isEmpty before reading calendar.
     */
    public static DayModel getEmptyModel() {
        DayModel emptyModel = new DayModel();
        emptyModel.isEmpty = true;
        return emptyModel;
    }
}
