/*
 * Holds a destination city's id, name, image, coordinate and parent region name, with extra data.
 */
package ctrip.android.publicproduct.home.view.model.poi;

import java.util.Map;

public class CityInfoModel {
    public int id = 0;
    public String name = "";// 目的地城市
    public String imageUrl = "";// 所在城市的图片
    public CoordinateModel coordinateModel;
    public String superRegionName = "";// 目的地城市的父级名称
    public Map<String, String> extData;//存储filter外信息
}
