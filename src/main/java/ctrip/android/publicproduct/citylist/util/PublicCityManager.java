/*
 * Opens the city-selection screen for a caller activity. goCityList copies the caller's
 * select-model settings, the entry type, the current city ID and the mainland flag into Intent
 * extras, records a show trace event, and starts the screen for a result. The request code is
 * chosen from the entry type string, so the caller's onActivityResult can tell which entry point
 * started the screen.
 */
package ctrip.android.publicproduct.citylist.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ctrip.android.publicproduct.citylist.HomeCityListActivity;
import ctrip.android.publicproduct.citylist.PublicCtripCitySelectModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;

/**
 * 跳转城市选择列表的控制类
 *
 */
public class PublicCityManager {

    /**
     * 跳转城市选择列表的方法
     *
     * @param mActivity               用来启动城市选择页的activity
     * @param citySelectExchangeModel 查询参数
     * @param type                    各行业的SearchPage 常量
     * @param cityId                  当前城市的ID，用来做定位列表做特殊处理的，如果没有就传-1
     * @param isMainLand              是否只显示大陆城市，传true是只显示大陆的，false是显示全世界的
     */
    public static void goCityList(Activity mActivity, PublicCtripCitySelectModel citySelectExchangeModel, String type, int cityId, boolean isMainLand) {
        // Either null argument makes the call a no-op, so no trace event is recorded and no screen
        // is started.
        if (citySelectExchangeModel == null || mActivity == null) {
            return;
        }
        // The Intent targets the application context, and the Activity is only used to start it
        // for a result.
        Intent citySelectIntent = new Intent(FoundationContextHolder.getApplication(), HomeCityListActivity.class);
        Bundle b = new Bundle();

        citySelectExchangeModel.getBussinessSendExchangeModel();
        //清空bussinessSendExchangeModel
        citySelectExchangeModel.setBussinessSendExchangeModel(null);
        //UBT埋点
        HashMap<String, String> map = new HashMap<String, String>();
        // The type string is sent as the biztype value of the trace event. The event is recorded
        // before the screen opens, even when type matches none of the request-code branches below.
        map.put("biztype", type);
        CtripActionLogUtil.logTrace("choose_city_show", map);
        //UBT埋点结束
        b.putInt("SELECT_CITY_TYPE", citySelectExchangeModel.getCityType());
        b.putSerializable("SELECT_CITY_SINGLE", citySelectExchangeModel.getSelectCitymodel());
        b.putBoolean("SELECT_CITY_TYPE_LEFT", citySelectExchangeModel.isLeft());
        b.putString("CITY_LIST_DISCOVERY_TYPE", type);
        b.putInt("CITY_LIST_DISCOVERY_SELECT_CITYID", cityId);
        b.putBoolean("CITY_LIST_NEED_LOCATION", citySelectExchangeModel.needLoactionArea());
        b.putBoolean("CITY_LIST_NEED_HISTORY", citySelectExchangeModel.needHistoryArea());
        b.putBoolean("CITY_LIST_NEED_HOT", citySelectExchangeModel.needHotArea());
        b.putBoolean("CITY_LIST_NEED_SEARCH", citySelectExchangeModel.needSearchArea());
        b.putString("CITY_LIST_TITLE", citySelectExchangeModel.getSelectTitle());
        b.putBoolean("CITY_LIST_NEED_ABORD", citySelectExchangeModel.getNeedAbord());
        b.putBoolean("CITY_LIST_IS_MAINLAND", isMainLand);
        citySelectIntent.putExtras(b);

        // Each recognised entry type gets its own request code, for example CITY_LIST_HOME gives
        // 4101. Any other type matches no branch, so the extras are built but no screen is
        // started.
        if (type.equals("CITY_LIST_DISCOVRY_HOME")) {
            mActivity.startActivityForResult(citySelectIntent, 4099);
        } else if (type.equals("CITY_LIST_DISCOVRY_FILTER")) {
            mActivity.startActivityForResult(citySelectIntent, 4098);
        } else if (type.equals("CITY_LIST_HOME")) {
            mActivity.startActivityForResult(citySelectIntent, 4101);
        }
    }

}
