/*
 * Reports the state of a named H5 package to JS: whether it exists, its product name, and the
 * in-use, in-app and requested versions. These values are gathered from H5PackageInfo into a JSON
 * object and converted to a bridge map.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.pkg.H5PackageInfo;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.proxy.utils.ReactNativeJson;

import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class CRNPackageInfoPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Package";
    }

    @CRNPluginMethod("getPackageInfo")
    public void getPackageInfo(Activity activity, String function, ReadableMap param, Callback callback) {
        // Null params send no reply.
        if (param != null) {
            String packageName = param.getString("packageName");
            H5PackageInfo pkgInfo = new H5PackageInfo(packageName);
            JSONObject retObj = new JSONObject();
            try {
                retObj.put("isPkgExist", pkgInfo.isPackageExist());
                retObj.put("packageName", pkgInfo.getProductName());
                retObj.put("inUsePkgVersion", pkgInfo.getInUsePackageVersion());
                retObj.put("inAppPkgVersion", pkgInfo.getInAppPackageVersion());
                retObj.put("requestPkgVersion", pkgInfo.getRequestPackageVersion());
            } catch (Exception e) {
                // A failure part-way leaves the earlier keys set, and the callback below still
                // reports success with that partial object.
                e.printStackTrace();
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), ReactNativeJson.convertJsonToMap(retObj));
        }
    }
}
