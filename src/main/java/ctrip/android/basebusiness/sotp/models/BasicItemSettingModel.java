package ctrip.android.basebusiness.sotp.models;

import ctrip.business.CtripBusinessBean;

/**
 * 用户设置项：itemType为类型，itemValue为该类型对应的值（字段同支付模块的同名模型）
 */
public class BasicItemSettingModel extends CtripBusinessBean {

    public int itemType = 0;

    public String itemValue = "";
}
