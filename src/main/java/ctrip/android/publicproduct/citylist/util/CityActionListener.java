/*
 * Defines the callbacks that a city-list screen hands off to its host. The host supplies the list
 * adapter, prepares and refreshes the data, and handles taps on list rows, the search box and
 * search results. It also maps a touch on the alphabetical index bar to a list position, and a
 * list position back to its index letter, driving the floating letter shown between index press
 * and release.
 */
package ctrip.android.publicproduct.citylist.util;

import android.view.View;
import android.widget.BaseAdapter;

import ctrip.business.citylist.CityModel;
import ctrip.business.citylist.CityModelForCityList;

public interface CityActionListener {
    /**
     * 获得ListViewAdapter
     */
    BaseAdapter getListAdapter();

    /**
     * 获得数据转换
     */
    void prepareDataForService();

    /**
     * 刷新界面
     */
    void refreshLayout();

    /**
     * 点击List项
     */
    void processListItemClick(CityModelForCityList data, int adapterType);

    /**
     * 搜索View点击
     */
    void processSearchViewClick();

    /**
     * 点击搜索项
     */
    void processSearchItemClick(CityModel data);

    /**
     * 手指按下索引，处理浮动字体
     */
    void processIndexActionDown(View v, int position);

    /**
     * 手指抬起索引，处理浮动字体
     */
    void processIndexActionUp(View v, int position);

    /**
     * 根据索引位置，返回指定要跳转到的List位置
     */
    int getPosByTouchIndex(int position);

    /**
     * 根据List中的位置，获得字母索引
     */
    String getShowTextByPos(int position);
}
