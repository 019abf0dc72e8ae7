/*
 * Maps script storage calls under the name "Storage" onto CTStorage, with each call's params
 * converted into a SaveParams by ReactNativeJson.convertToPOJO.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

public class CRNStoragePlugin implements CRNPlugin {
    /**
     * Fields are matched by name from the params map; expires starts at -1 and isSecret at false
     * before conversion fills them.
     */
    public static class SaveParams {
        public String domain;
        public String key;
        public String value;
        public long expires = -1;
        public boolean isSecret;
    }

    @Override
    public String getPluginName() {
        return "Storage";
    }

    @CRNPluginMethod("save")
    public void save(Activity activity, String function, ReadableMap params, Callback callback) {
        SaveParams saveParams = ReactNativeJson.convertToPOJO(params, SaveParams.class);
        CTStorage.getInstance().set(saveParams.domain, saveParams.key, saveParams.value, saveParams.expires, saveParams.isSecret);
    }

    @CRNPluginMethod("load")
    public void load(Activity activity, String function, ReadableMap params, Callback callback) {
        SaveParams saveParams = ReactNativeJson.convertToPOJO(params, SaveParams.class);
        // getAsync takes the key before the domain, the reverse of set and remove, and passes null
        // in the third position.
        CTStorage.getInstance().getAsync(saveParams.key, saveParams.domain, null, saveParams.isSecret, new CTStorage.ResultCallback() {
            @Override
            public void onResult(String result) {
                // A missing entry comes back as null and is sent to script as an empty string.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("load"), result == null ? "" : result);
            }
        });
    }

    @CRNPluginMethod("remove")
    public void remove(Activity activity, String function, ReadableMap params, Callback callback) {
        SaveParams saveParams = ReactNativeJson.convertToPOJO(params, SaveParams.class);
        CTStorage.getInstance().remove(saveParams.domain, saveParams.key);
    }
}
