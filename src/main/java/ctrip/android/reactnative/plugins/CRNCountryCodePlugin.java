/*
 * Lets React Native open the login module's country-code picker through the bus, preset from
 * countryCode, showName and needSMS. The selected model is serialized to JSON and passed back with
 * a success map. An empty parameter map does nothing, so the callback is not invoked.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;

import ctrip.android.bus.Bus;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.crn.proxy.utils.ReactNativeJson;

import java.util.HashMap;

import org.json.JSONObject;

public class CRNCountryCodePlugin implements CRNPlugin {
  
  @Override
  public String getPluginName() {
    return "CountryCode";
  }

  @CRNPluginMethod("selectCountryCode")
  public void selectCountryCode(Activity activity, final String function, ReadableMap param, final Callback callback) {
    // The cast requires a ReadableNativeMap; other implementations throw here.
    HashMap<String, Object> map = ((ReadableNativeMap) param).toHashMap();
    if (!map.isEmpty()){
      GetCountryCode.CountryCodeInfoModel countryCodeInfoModel = new GetCountryCode.CountryCodeInfoModel();
      try {
        // Bridge numbers arrive as Double, so each value is unboxed and truncated, e.g. 86.0
        // becomes 86.
        countryCodeInfoModel.code = (int)(double)(Double)map.get("countryCode");
        countryCodeInfoModel.cn = (String)map.get("showName");
        countryCodeInfoModel.open = (int)(double)(Double)map.get("needSMS");
      } catch (ClassCastException | NullPointerException e){
        e.printStackTrace();
      }
      Bus.callData(activity, "login/selectCountryCode", countryCodeInfoModel, new CtripLoginManager.CountryCodeSelCallBack() {
        @Override
        public void onItemClick(GetCountryCode.CountryCodeInfoModel prefixCountryCodeModel) {
          JSONObject jsonObject = prefixCountryCodeModel.toJSONString(prefixCountryCodeModel);
          // The callback is invoked directly, once per item click the picker reports.
          callback.invoke(CRNPluginManager.buildSuccessMap(function), ReactNativeJson.convertJsonToMap(jsonObject));
        }
      });
    }
  }
}
