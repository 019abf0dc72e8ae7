/*
 * Holds one listed entry's id, name, subtitle, type and detail request link, with empty defaults.
 */
package ctrip.android.publicproduct.home.view.model;

public class HomeDisNecessartModel {
    public long id = 0;//ListName对应的id
    public String name = "";//ListName名称
    public String subName = "";//副标题
    public int type = -1;//ProductCategories和ListName的类型
    public String url = ""; //请求详情的uRL
}
