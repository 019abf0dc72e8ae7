/*
 * Exposes string transforms to JavaScript: Base64 encoding, an encode/decode pair built on
 * EncodeUtil, and an MD5 digest. Each method reads its input from the bridge map and answers
 * through CRNPluginManager.gotoCallback. It sends a success map named after the method, then the
 * map from wrapOutStr whose "outString" holds the result.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class CRNEncryptPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Encrypt";
    }

    @CRNPluginMethod("base64")
    public void base64(Activity currentActivity, String pluginName,
                       ReadableMap map, Callback callback) {
        // Without "inString" the callback is never invoked. getBytes uses the platform default
        // charset, and NO_WRAP keeps the output on one line, e.g. "abc" gives "YWJj".
        if (map.hasKey("inString")) {
            String inString = map.getString("inString");
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("base64"),wrapOutStr(Base64.encodeToString(inString.getBytes(), Base64.NO_WRAP)));
        }
    }

    @CRNPluginMethod("encrypt")
    public void encrypt(Activity activity, String name, ReadableMap map, Callback callback) {
        EncryptParams params =  ReactNativeJson.convertToPOJO(map, EncryptParams.class);
        String outString = "";
        // encType 1 encodes and then Base64s the bytes; 2 undoes that order by Base64-decoding
        // first and reading the decoded bytes as UTF-8; any other value leaves outString empty.
        if(params.encType ==1 ) {
            outString = Base64.encodeToString(EncodeUtil.Encode(params.inString.getBytes()),
                    Base64.NO_WRAP);
        } else if (params.encType == 2) {
            try {
                byte[] decodeByte = Base64.decode(params.inString, Base64.NO_WRAP);
                outString = new String(EncodeUtil.Decode(decodeByte), "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                outString = "";
                LogUtil.e("error whene parse string to utf-8", e);
            }
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("encrypt"), wrapOutStr(outString));
    }

    @CRNPluginMethod("MD5")
    public void md5(Activity currentActivity, String pluginName,
                    ReadableMap map, Callback callback) {
        // Same contract as base64: no callback when "inString" is absent.
        if (map.hasKey("inString")) {
            String inString = map.getString("inString");
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("MD5"), wrapOutStr(StringUtil.getMD5(inString.getBytes())));
        }
    }

    /**
     * Target type for convertToPOJO; the field initialisers start inString at "" and encType at 1,
     * the encode path.
     */
    public static class EncryptParams{
        public String inString = "";
        public int encType = 1;// 1:加密，2：解密
    }

    private WritableNativeMap wrapOutStr(String encryptedStr) {
        WritableNativeMap sMap = new WritableNativeMap();
        sMap.putString("outString", encryptedStr);
        return sMap;
    }
}
