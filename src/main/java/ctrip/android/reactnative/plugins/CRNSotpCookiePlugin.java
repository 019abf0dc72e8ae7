/*
 * Bridges the cookie extensions held by CookieManager to script under the name "SOTPCookie".
 * getSOTPCookie flattens the stored extensions into a key-to-value map, and setSOTPCookie turns
 * each string entry of params into an Extention and hands the list to
 * CookieManager.UpdateCookiesOrNot. Both report with the fixed method names rather than the
 * function argument.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.comm.CookieManager;
import ctrip.business.model.header.Extention;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class CRNSotpCookiePlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "SOTPCookie";
    }

    @CRNPluginMethod("getSOTPCookie")
    public void getSOTPCookie(Activity activity, String function, ReadableMap params, Callback callback) {
        try {
            ArrayList<Extention> extentionArrayList = CookieManager.getInstance().getCookieToExtentions();
            WritableNativeMap writableNativeMap = new WritableNativeMap();
            if (extentionArrayList != null && extentionArrayList.size() > 0) {
                Iterator<Extention> iterator = extentionArrayList.iterator();
                while (iterator.hasNext()) {
                    Extention extention = iterator.next();
                    // Extensions sharing a Key overwrite each other, so the last one in the list
                    // wins; an empty or null list still yields success with an empty map.
                    writableNativeMap.putString(extention.Key, extention.Value);
                }
            }

            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("getSOTPCookie"), writableNativeMap);
        } catch (Exception e) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("getSOTPCookie", "error when parse cookie extension"));
        }
    }

    @CRNPluginMethod("setSOTPCookie")
    public void setSOTPCookie(Activity activity, String function, ReadableMap params, Callback callback) {
        try {
            // A null params throws here and is caught by the outer handler, which sends the
            // failure callback.
            ReadableMapKeySetIterator iterator = params.keySetIterator();

            ArrayList<Extention> extentionArrayList = new ArrayList<Extention>();
            while (iterator.hasNextKey()) {
                // Each key is read in its own try, so a value that is not a string throws, is
                // logged, and only that key is skipped while the rest are still collected.
                try {
                    String key = iterator.nextKey();
                    // 必须是String
                    String value = params.getString(key);

                    Extention extention = new Extention();
                    extention.Key = key;
                    extention.Value = value;
                    extentionArrayList.add(extention);
                } catch (Exception eforKey) {
                    LogUtil.e("error when parse key,value", eforKey);
                }
            }
            // Called even when the list is empty, for example when params has no keys or no string
            // values.
            CookieManager.getInstance().UpdateCookiesOrNot(extentionArrayList);
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("setSOTPCookie"));
        } catch (Exception e) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("setSOTPCookie", "error when update cookie extension"));
        }
    }
}
