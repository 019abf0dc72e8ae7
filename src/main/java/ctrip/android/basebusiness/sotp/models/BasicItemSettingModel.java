package ctrip.android.basebusiness.sotp.models;

/**
 * 用户设置项（itemType/itemValue），与支付模块的同名模型是同一份定义
 */
public class BasicItemSettingModel extends ctrip.android.pay.business.model.basicModel.BasicItemSettingModel {
}
