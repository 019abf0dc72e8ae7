/*
 * Exposes three JavaScript-callable string transforms to a web page: Base64 encoding, an MD5
 * digest via StringUtil.getMD5, and a reversible encode/decode via EncodeUtil carried as Base64
 * text. Each method logs its raw argument, parses it into an H5URLCommand, and reads fields from
 * the arguments dictionary. It then builds a result JSONObject that echoes the input alongside the
 * output and passes it to callBackToH5 with the command's callback tag.
 */
package ctrip.android.view.h5.plugin;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加解密插件
 */
public class H5EncryptPlugin extends H5Plugin{
    public static String TAG = "Encrypt_a";

    public H5EncryptPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5EncryptPlugin() {
    }

    /**
     *  Base64-编码字符串
     *  {"arguments":{@"toIncodeString":@"需要编码的字符串"},
     *  "callbackTagName":@"jsonobj_151671466889811193"}
     */
    @JavascriptInterface
    public void base64Encode(String param){
        writeLog(param);
        H5URLCommand cmd = new H5URLCommand(param);
        JSONObject object = cmd.getArgumentsDict();
        JSONObject result = new JSONObject();
        // With no arguments dictionary the callback still fires, carrying an empty result object.
        if(object != null){
            try {
                String toIncodeString = object.optString("toIncodeString","");
                // getBytes() uses the platform default charset, and NO_WRAP keeps the output on
                // one line with no trailing newline, e.g. "abc" becomes "YWJj".
                String encodedString = Base64.encodeToString(toIncodeString.getBytes(),Base64.NO_WRAP);
                try {
                    result.put("inString",toIncodeString);
                    result.put("encodedString",encodedString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        callBackToH5(cmd.getCallbackTagName(),result);
    }

    /**
     * MD5-哈希字符串
     * @param param
     */
    @JavascriptInterface
    public void md5Hash(String param){
        writeLog(param);
        H5URLCommand cmd = new H5URLCommand(param);
        JSONObject object = cmd.getArgumentsDict();
        JSONObject result = new JSONObject();

        // A missing inString defaults to the empty string and is still hashed and returned.
        String inString = object.optString("inString","");
        String encodedStr = StringUtil.getMD5(inString.getBytes());
        try {
            result.put("inString",inString);
            result.put("outString",encodedStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callBackToH5(cmd.getCallbackTagName(),result);
    }

    /**
     * 携程加解密，encType 为 1 时加密，为 2 时解密
     * {"arguments":{"encType":2, "inString":@"Base64 密文"},
     * "callbackTagName":@"jsonobj_151671466889811193"}
     */
    @JavascriptInterface
    public void ctripEncrypt(String param){
        writeLog(param);
        H5URLCommand cmd = new H5URLCommand(param);
        JSONObject object = cmd.getArgumentsDict();
        JSONObject result = new JSONObject();

        String inString = object.optString("inString","");
        // encType defaults to 0, which matches neither branch, so the reply then holds only
        // encType and inString, with no outString.
        int encType = object.optInt("encType",0);
        try {
            result.put("encType",encType);
            result.put("inString",inString);
            if(encType == 1){//加密
                // The encoded bytes are Base64-wrapped so the binary result can travel back to the
                // page as text.
                String base64Str = Base64.encodeToString(EncodeUtil.Encode(inString.getBytes()), Base64.NO_WRAP);
                result.put("outString",base64Str);
            }else if(encType == 2){
                // Decryption reverses the encrypt path: Base64-decode the text, run
                // EncodeUtil.Decode, then read the bytes as UTF-8.
                byte[] unBase64Byte = Base64.decode(inString,Base64.NO_WRAP);
                byte[] decodeBytes = EncodeUtil.Decode(unBase64Byte);
                String decStr = new String(decodeBytes,"utf-8");
                result.put("outString",decStr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        callBackToH5(cmd.getCallbackTagName(),result);
    }
}
