package com.ctrip.jkcar.h5.view.history.services;

public class JsHistoryParams {
    //From JS parameters
    public String bizType;          //大分类类型
    public String productId;        //产品ID
    public int saleCityId;          //目的城市
    public int departCityId;        //出发城市
    public String sailingId;        //航线ID
    public boolean close;           //强制刷新

    public String callback_tagname; //保存前段回调参数

}
