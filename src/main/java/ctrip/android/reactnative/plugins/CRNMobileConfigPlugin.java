/*
 * Looks up a mobile-config model by category and returns its configContent to JS, or null when no
 * model exists for that category.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

public class CRNMobileConfigPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "MobileConfig";
    }

    @CRNPluginMethod("getMobileConfig")
    public void getMobileConfig(Activity activity, String function, ReadableMap param, Callback callback) {
        // Only a string category is served; a missing or non-string category leaves the callback
        // unanswered.
        if (param.hasKey("category") && param.getType("category") == ReadableType.String) {
            String category = param.getString("category");
            CtripMobileConfigManager.CtripMobileConfigModel mobileConfigV2Model = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
            // The success map uses the fixed name getMobileConfig rather than the incoming
            // function.
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("getMobileConfig"), mobileConfigV2Model == null ? null : mobileConfigV2Model.configContent);

        }
    }

}
