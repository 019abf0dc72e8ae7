/*
 * Exposes three JavaScript-callable methods that transform a string sent by the page and answer
 * through callBackToH5: Base64 encoding, MD5 hashing, and a reversible encode or decode through
 * EncodeUtil wrapped in Base64. Each method logs the raw parameter and parses it into an
 * H5URLCommand. It then reads the argument dictionary and builds a JSONObject that echoes the
 * input next to the output. Exceptions are printed and swallowed, so when a step fails the page
 * receives only the fields set before it.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.ctrip.jkcar.h5.fragment.H5Fragment;

import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class H5EncryptPlugin extends H5Plugin {
    public static String TAG = "Encrypt_a";

    public H5EncryptPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5EncryptPlugin() {

    }

    @JavascriptInterface
    public void base64Encode(String param) {
        writeLog(param);

        final H5URLCommand cmd = new H5URLCommand(param);

        JSONObject object = cmd.getArgumentsDict();
        JSONObject result = new JSONObject();
        if (object != null) {
            try {
                String toIncodeString = object.optString("toIncodeString", "");
                // getBytes() uses the platform default charset, and NO_WRAP keeps the output on
                // one line with no trailing newline; for example "abc" becomes "YWJj".
                String encodedString = Base64.encodeToString(toIncodeString.getBytes(), Base64.NO_WRAP);
                try {
                    result.put("inString", toIncodeString);
                    result.put("encodedString", encodedString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called outside the null check, so a command without arguments still gets an answer, an
        // empty JSON object.
        callBackToH5(cmd.getCallbackTagName(), result);


    }

    @JavascriptInterface
    public void md5Hash(String param) {
        writeLog(param);

        final H5URLCommand cmd = new H5URLCommand(param);

        JSONObject object = cmd.getArgumentsDict();
        JSONObject result = new JSONObject();
        // Unlike base64Encode, no callback is sent at all when the command carries no arguments.
        if (object != null) {

            String inString = object.optString("inString", "");

            String encodedStr = StringUtil.getMD5(inString.getBytes());


            try {
                result.put("inString", inString);
                result.put("outString", encodedStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            callBackToH5(cmd.getCallbackTagName(), result);
        }

    }




    @JavascriptInterface
    public void ctripEncrypt(String param) {

        writeLog(param);

        final H5URLCommand cmd = new H5URLCommand(param);

        JSONObject object = cmd.getArgumentsDict();
        JSONObject result = new JSONObject();
        if (object != null) {

            String inString = object.optString("inString", "");
            // Only 1 (encode) and 2 (decode) produce outString; a missing key defaults to 0, and 0
            // or any other value answers with just encType and inString.
            int encType = object.optInt("encType", 0);


            try {
                result.put("encType", encType);
                result.put("inString", inString);

                if (encType == 1) {//加密
                    // The encoded bytes are Base64-wrapped so they can travel as a JSON string,
                    // and the decode branch undoes the two steps in reverse order.
                    String base64Str = Base64.encodeToString(EncodeUtil.Encode(inString.getBytes()),Base64.NO_WRAP);
                    result.put("outString", base64Str);
                } else if (encType == 2) {//解密
                    byte[] unBase64Byte = Base64.decode(inString, Base64.NO_WRAP);
                    byte[] decodeBytes = EncodeUtil.Decode(unBase64Byte);
                    // The decoded bytes are read as UTF-8.
                    String decStr = new String(decodeBytes, "utf-8");
                    result.put("outString", decStr);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The callback sits after the catch, so input that Base64.decode rejects still gets a
            // reply, without outString.
            callBackToH5(cmd.getCallbackTagName(), result);
        }
    }

}
