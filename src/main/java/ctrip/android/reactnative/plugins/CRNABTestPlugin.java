/*
 * Exposes A/B test lookup to React Native under the plugin name "ABTesting". The bridge map is
 * converted to ABTestParams, whose experiment code and statistics metadata go to the A/B testing
 * manager. A returned result model is flattened into a map with capitalized keys and sent as the
 * success payload. A null model is reported as a failure with the message "no model".
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.crn.proxy.utils.ReactNativeJson;

import java.util.Map;

public class CRNABTestPlugin implements CRNPlugin {

  /**
   * Target of the bridge-map conversion; fields are filled from keys of the same names.
   */
  public static class ABTestParams {
    public String expCode;
    public Map<String, Object> statisticsMeta;
  }

  @Override
  public String getPluginName() {
    return "ABTesting";
  }

  @CRNPluginMethod("getABTestingInfo")
  public void getABTestingInfo(Activity activity, final String function, ReadableMap param, Callback callback) {
    ABTestParams abTestParams = ReactNativeJson.convertToPOJO(param,ABTestParams.class);
    CtripABTestingManager.CtripABTestResultModel rstModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(abTestParams.expCode, abTestParams.statisticsMeta);
    if (rstModel != null) {
      WritableNativeMap retObj = new WritableNativeMap();
      retObj.putString("ExpCode", rstModel.expCode);
      retObj.putString("BeginTime", rstModel.beginTime);
      retObj.putString("EndTime", rstModel.endTime);
      retObj.putString("ExpVersion", rstModel.expVersion);
      retObj.putString("ExpDefaultVersion", rstModel.expDefaultVersion);
      retObj.putBoolean("State", rstModel.state);
      // attrs is JSON on the model and is converted to a nested bridge map, not a string.
      retObj.putMap("Attrs", ReactNativeJson.convertJsonToMap(rstModel.attrs));
      retObj.putString("ExpResult", rstModel.expResult);
      // The method name is hard-coded here rather than taken from the function argument.
      CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("getABTestingInfo"),retObj);
    } else {
      CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("getABTestingInfo", "no model"));
    }
  }
}
