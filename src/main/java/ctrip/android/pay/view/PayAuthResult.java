/*
 * Parses a result string made of semicolon-separated key={value} segments into a JSONObject, once,
 * in the constructor. The "result" segment gets a second pass: its inner text is split on "&" into
 * a one-element JSONArray of key/value pairs, and the raw inner text is kept in mResultInfo. The
 * getters read single fields from that JSON and fall back to "" when parsing never ran, a key is
 * missing, or a lookup throws. getResultJson wraps everything with a status code for the caller.
 */
package ctrip.android.pay.view;

import android.text.TextUtils;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayAuthResult extends ViewModel {

    private JSONObject mAuthResultJson = null;
    private String mResultInfo = null;
    private static final String AUTHRESULT_SPLIT_TYPE = ";";

    /**
     * A null or empty string skips parsing and leaves mAuthResultJson null, so every getter
     * returns "" and getResultJson(0) returns an empty object.
     */
    public PayAuthResult(String rawResult) {
        if (!TextUtils.isEmpty(rawResult)) {
            parseAuthResult2JSON(rawResult, AUTHRESULT_SPLIT_TYPE);
        }
    }

    /**
     * 解析授权结果字符串
     */
    private void parseAuthResult2JSON(String str, String split) {
        try {
            JSONObject json = new JSONObject();
            String[] arrStr = str.split(split);
            for (int i = 0; i < arrStr.length; i++) {
                // Only the key is taken from this split; gatValue cuts the value between "={" and
                // the last "}", so "memo={a=b}" stores "a=b" under memo. Any exception in this
                // loop leaves mAuthResultJson null.
                String[] arrKeyValue = arrStr[i].split("=");
                if (arrKeyValue[0].equals("result")) {
                    json.put(arrKeyValue[0], getChildJsonStr(arrStr[i]));
                } else {
                    json.put(arrKeyValue[0], gatValue(arrStr[i]));
                }
            }
            mAuthResultJson = json;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For "result={auth_code=B&user_id=C}", the inner text "auth_code=B&user_id=C" is saved in
     * mResultInfo and split into {"auth_code":"B","user_id":"C"}, which is returned inside a
     * one-element array. On failure an empty array is stored instead, so the getters that read
     * element 0 return "".
     */
    private JSONArray getChildJsonStr(String childInfo) {
        if (!TextUtils.isEmpty(childInfo)) {
            JSONObject childJson;
            try {
                childJson = new JSONObject();
                String resultInfo = gatValue(childInfo, "result");
                mResultInfo = resultInfo;
                String[] childArrKeyValue = resultInfo.split("&");
                for (int i = 0; i < childArrKeyValue.length; i++) {
                    String[] array = childArrKeyValue[i].split("=");
                    // The value is everything after the first "=", so a value that itself contains
                    // "=" stays whole. A pair with no "=" makes substring run past the end and
                    // throw, which abandons the whole child object.
                    childJson.put(array[0], childArrKeyValue[i].substring(array[0].length() + 1));
                }
                return new JSONArray().put(childJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    /**
     * Takes the text from just after key={ up to the last closing brace in content. Without a
     * closing brace, substring throws, the error is logged, and "" is returned.
     */
    private String gatValue(String content, String key) {

        String prefix = key + "={";
        String value = "";

        try {
            value = content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
        } catch (Exception e) {
            //捕获本地抛出的异常
            LogUtil.e(e.toString());
        }

        return value;
    }

    /**
     * Makes the same cut as the keyed version, but anchored on the first "={" whatever key
     * precedes it.
     */
    private String gatValue(String content) {

        String prefix = "={";
        String value = "";

        try {
            value = content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
        } catch (Exception e) {
            //捕获本地抛出的异常
            LogUtil.e(e.toString());
        }

        return value;
    }

    /**
     * @return 获取支付宝返回状态码
     */
    public String getResultStatus() {
        // Top-level fields such as resultStatus are read straight from the parsed object;
        // getString throws when the key is absent, and that becomes "".
        if (mAuthResultJson != null) {
            try {
                return mAuthResultJson.getString("resultStatus");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * @return 获取支付宝返回的错误信息，当授权失败的时候才有
     */
    public String getMemo() {
        if (mAuthResultJson != null) {
            try {
                return mAuthResultJson.getString("memo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * @return 获取支付宝授权返回的状态码
     */
    public String getResultCode() {
        if (mAuthResultJson != null) {
            try {
                // Nested fields live in element 0 of the "result" array. A missing array, an empty
                // array or a missing key all end in "".
                return mAuthResultJson.getJSONArray("result").getJSONObject(0).getString("result_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * @return 获取授权后的UID
     */
    public String getAliUID() {
        if (mAuthResultJson != null) {
            try {
                return mAuthResultJson.getJSONArray("result").getJSONObject(0).getString("user_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * @return 获取授权码
     */
    public String getAuthCode() {
        if (mAuthResultJson != null) {
            try {
                return mAuthResultJson.getJSONArray("result").getJSONObject(0).getString("auth_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * @return 返回授权结果数据
     */
    public JSONObject getResultJson(int code) {

        JSONObject object;

        try {
            object = new JSONObject();

            // For code 0 with parsed data, the output is
            // {"payResultCode":0,"thirdResultInfo":{...}} with "result" holding the raw inner
            // string. Code 0 without parsed data gives an empty object, and any other code gives
            // only payResultCode.
            if (code == 0) {
                if (mAuthResultJson != null) {

                    object.put("payResultCode", code);

                    // In a copy, the parsed "result" array is replaced by the original string, so
                    // the getters still see the array.
                    JSONObject resultJson = new JSONObject(mAuthResultJson.toString());
                    // isNull is also true for a missing key, so the swap happens only when a
                    // "result" segment was parsed.
                    if (!resultJson.isNull("result")) {
                        resultJson.remove("result");
                        resultJson.put("result", mResultInfo);
                    }
                    object.put("thirdResultInfo", resultJson);
                }
            } else {
                object.put("payResultCode", code);
            }

        } catch (Exception e) {
            e.printStackTrace();
            object = new JSONObject();
        }
        return object;
    }
}
