/*
 * Bundles unrelated business bridge calls under the plugin name "Business". openAlipay runs an
 * Alipay payment on a new thread and returns the raw result string on the UI thread. doBusinessJob
 * picks an H5BusinessJob by numeric businessType and forwards the job's JSON output. The
 * city-mapping methods read or write mappings through CTCityMappingUtils. chooseRegion opens a
 * native region picker and returns the province, city and canton as a map.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.views.ReactFragmentHolderActivity;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.plugin.H5CommonBusinessJob;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.citylist.CityCantonModel;
import ctrip.business.citylist.ProvinceCityModel;
import ctrip.business.citylist.ProvinceModel;
import ctrip.business.citymapping.CTCityMappingUtils;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CRNBusinessPlugin implements CRNPlugin {

  @Override
  public String getPluginName() {
    return "Business";
  }

  @CRNPluginMethod("openAlipay")
  public void openAlipay(Activity activity, final String function, ReadableMap param, final Callback callback) {
    //先判读参数是否存在.
    if (param == null) {
      CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, function, "param is null"));
      return;
    }

    // The cast assumes the bridge passed a ReadableNativeMap. Any other ReadableMap implementation
    // throws ClassCastException here.
    HashMap<String, Object> map = ((ReadableNativeMap) param).toHashMap();
    if (map == null) {
      CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, function, "payInfo JSON is null"));
      return;
    }

    // payInfo must be a string; an empty or missing value is rejected before any thread starts.
    String signedRequest = (String) map.get("payInfo");
    if (TextUtils.isEmpty(signedRequest)) {
      CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, function, "payInfo is null"));
      return;
    }
    final String payInfo = signedRequest;
    Thread thread = new Thread() {
      @Override
      public void run() {
        // The PayTask is built on the application's current activity, not on the activity passed
        // in.
        PayTask alipay = new PayTask(CtripBaseApplication.getInstance().getCurrentActivity());

        String result = alipay.pay(payInfo, true);
        //从子线程中切回主线程.
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The raw Alipay result string is the only argument, with no success or failure map
            // before it.
            CRNPluginManager.gotoCallback(callback, result);
          }
        });
      }
    };
    thread.start();
  }

  @CRNPluginMethod("doBusinessJob")
  public void doBusinessJob(Activity activity, final String function, ReadableMap param, final Callback callback) {
    // A null param returns without invoking the callback.
    if (param == null) {
      return;
    }

    int businessType = param.getInt("businessType");
    String businessCode = param.getString("businessCode");
    param.getString("sequenceId");
    JSONObject jsonObj = null;
    ReadableMap jsonParam = param.getMap("jsonParam");
    if (jsonParam != null) {
      jsonObj = ReactNativeJson.convertMapToJson(jsonParam);
    }

    H5BusinessJob job = null;
    // Without jsonParam no job is chosen and the method returns silently.
    if (jsonObj != null) {
      // Type 1 builds the common job locally. Types 2 to 9 fetch a job from the bus by module key,
      // e.g. 3 uses "flight/hybridBusinessJob".
      switch (businessType) {
        case 1:
          job = new H5CommonBusinessJob();
          break;
        case 2:
          job = (H5BusinessJob) Bus.callData(null, "hotel/hybridBusinessJob");
          break;
        case 3:
          job = (H5BusinessJob) Bus.callData(null, "flight/hybridBusinessJob");
          break;
        case 4:
          job = (H5BusinessJob) Bus.callData(null, "payment/hybridBusinessJob");
          break;
        case 5:
          job = (H5BusinessJob) Bus.callData(null, "train/hybridBusinessJob");
          break;
        case 6:
          job = (H5BusinessJob) Bus.callData(null, "destination/hybridBusinessJob");
          break;
        case 7:
          job = (H5BusinessJob) Bus.callData(null, "schedule/hybridBusinessJob");
          break;
        case 8:
          job = (H5BusinessJob) Bus.callData(null, "chat/hybridBusinessJob");
          break;
        case 9:
          job = (H5BusinessJob) Bus.callData(null, "tour/hybridBusinessJob");
          break;
        default:
          // job stays null, so the check below returns right after this failure is reported.
          CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "(-201) businessType不支持"));
          break;
      }
    }

    // Also reached when a bus lookup returns null; no callback is made in that case.
    if (job == null) {
      return;
    }

    // businessCode selects the action within the job, and jsonObj carries its arguments.
    job.doBusinessJob(activity, businessCode, jsonObj, new H5BusinessJob.BusinessResultListener() {
      @Override
      public void businessResult(H5BusinessJob.eBusinessResultCode nResultCode, JSONObject outJsonObj,
                                 String customErrorCode) {

        // Neither nResultCode nor customErrorCode is inspected; every job result is reported as
        // success with outJsonObj converted to a map.
        WritableNativeMap resultMap = ReactNativeJson.convertJsonToMap(outJsonObj);
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), resultMap);
      }
    });
  }

  @CRNPluginMethod("appGetCityMapping")
  public void appGetCityMapping(Activity activity, final String function, ReadableMap param, final Callback callback){
    String bizType=param.getString("bizType");
    List<CityMappingLocation> resultList=CTCityMappingUtils.getCurrentCityMappingLocations(bizType);
    HashMap<String,Object> resultMap=new HashMap<>();
    resultMap.put("cityMapping",resultMap);
    // The location list itself is passed as the payload after the success map.
    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function),resultList);
  }

  @CRNPluginMethod("appSetCityMapping")
  public void appSetCityMapping(Activity activity, final String function, ReadableMap param, final Callback callback){
    int globalId=param.getInt("globalId");
    String bizType=param.getString("bizType");
    String sourceType=param.getString("sourceType");
    int geocategoryid=param.getInt("geocategoryid");
    // Arguments are passed as globalId, geocategoryid, sourceType, bizType, which is not the order
    // they are read in. This method never invokes the callback.
    CTCityMappingUtils.setCityMapping(globalId,geocategoryid,sourceType, bizType);
  }

  /*
 * 选择地理区域
 */
  @CRNPluginMethod("chooseRegion")
  public void chooseRegion(Activity activity, final String function, ReadableMap param, final Callback callback){
    // The holder activity shows the picker and reports the selection through this listener.
    ReactFragmentHolderActivity.start(activity,new BusObject.AsyncCallResultListener() {
      @Override
      public void asyncCallResult(String errCode, Object... params) {
        if (params == null || params.length == 0) {
          CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "native region return null"));
        }else
          try {
            // The picker must supply province, city and canton at indexes 0 to 2. Fewer entries or
            // other types throw, which the catch below reports as a failure.
            ProvinceModel selectProvince = (ProvinceModel) params[0];
            ProvinceCityModel selectCity = (ProvinceCityModel) params[1];
            CityCantonModel selctCanton = (CityCantonModel) params[2];
            WritableNativeMap writableNativeMap = new WritableNativeMap();
            // Each null level is left out of the map instead of written as null.
            if (selectProvince != null) {
              writableNativeMap.putString("provinceID", selectProvince.getId());
              writableNativeMap.putString("provinceName", selectProvince.getName());
            }
            if (selectCity != null) {
              writableNativeMap.putString("cityID", selectCity.getCityId());
              writableNativeMap.putString("cityName", selectCity.getCityName());
            }
            if (selctCanton != null) {
              writableNativeMap.putString("cantonID", selctCanton.getCanton());
              writableNativeMap.putString("cantonName", selctCanton.getCantonName());
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), writableNativeMap);
          } catch (Exception e) {
            e.printStackTrace();
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "native region exception:" + e.getMessage()));
          }

      }
    });
  }
}
