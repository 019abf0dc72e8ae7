/*
 * Left and right title texts plus a tag, for a custom payment title.
 */
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

public class PayCustomTitleModel extends ViewModel {
    /**
     * 选购入住时间左侧标题
     * */
    public String title;
    /**
     * 选购入住时间右侧标题
     * */
    public String content;
    public String tag;
}
