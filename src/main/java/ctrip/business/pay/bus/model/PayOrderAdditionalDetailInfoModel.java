/*
 * One name and value row of extra order detail, which can nest further rows.
 */
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;

public class PayOrderAdditionalDetailInfoModel extends ViewModel {
    public String tag;
    public String name;
    public String value;
    public String remark;
    /**
     * Rows nest to any depth, so code that walks them must recurse.
     */
    public ArrayList<PayOrderAdditionalDetailInfoModel> subDetailInfoList;
}
