/*
 * Decides whether a plug-in's bytes carry a valid signature. A package with an empty build ID
 * always fails, and one whose build time contains "TEST" passes without checking. Otherwise the
 * expected signature is looked up by package name in the "signs" asset and checked with SHA-256
 * RSA against the general public key. The parsed asset is kept in a static field shared by all
 * calls until destroy clears it, and every failure is reported as an "o_sign_verify_fail" trace.
 */
package ctrip.android.bundle.util;

import android.content.res.AssetManager;

import ctrip.android.bundle.ubt.ActionLogInfo;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyManager {
    private static JSONArray singInfoArray = null;
    /**
     * 检查并判断文件签名并否合法
     *
     * @param packageName     待检查的包名
     * @param fileContentData 待检查文件内容
     * @return boolean
     */
    public static boolean isValid(String packageName, byte[] fileContentData) {
        long startTime = System.currentTimeMillis();
        String buildID = ctrip.android.basebusiness.env.Package.getPackageBuildID();
        LogUtil.e("getPackageBuildID = "+buildID);
        boolean isvalid;
        if(StringUtil.isEmpty(buildID)){
            isvalid = false;
        } else {
            String buildTime = ctrip.android.basebusiness.env.Package.getPackageBuildTime();
            LogUtil.e("getPackageBuildTime = "+buildTime);
            if (buildTime != null && buildTime.contains("TEST")) {
                isvalid = true;
            } else {
                try {
                    // Any exception from the lookup or the verification counts as invalid rather
                    // than reaching the caller.
                    String signCode = getSoSignedValue(packageName);
                    LogUtil.e("signCode = "+signCode);
                    isvalid = RSAUtil.RSAVerifyBySHA256(fileContentData, RSAUtil.getGeneralPubKey(), signCode);
                    LogUtil.e("isvalid = "+isvalid);
                } catch (Exception e) {
                    e.printStackTrace();
                    isvalid = false;
                }
            }
        }
        LogUtil.e(packageName +" get signature time  = "+ (System.currentTimeMillis() - startTime));
        //验签失败,log打点
        if(!isvalid) {
            // The map holding the package name is sent as the trace value, with no tags.
            Map<String, String> dic = new HashMap<>();
            dic.put("packageName", packageName);
            ActionLogInfo.instance().logTrace("o_sign_verify_fail", dic, null);
        }
        return isvalid;
    }

    private static String getSoSignedValue(String packageName) {
        String sign = "";
        if (!StringUtil.isEmpty(packageName)) {
            // The asset keys are file names derived from the package, so "a.b.c" becomes
            // "a_b_c.so".
            String soName = packageName.replace('.', '_').concat(".so");
            LogUtil.e("packageName = "+soName);
            // The cache is consulted only when it is non-empty, so an asset that parsed to an
            // empty array is read again on every call. A cached array without a matching key
            // yields an empty signature without re-reading the asset.
            if (singInfoArray != null && singInfoArray.length() > 0) {
                for (int i = 0; i < singInfoArray.length(); i++) {
                    JSONObject json;
                    json = singInfoArray.optJSONObject(i);
                    if (json != null && json.has(soName)) {
                        sign = json.optString(soName);
                        return sign;
                    }
                }

            } else {
                // The asset is read as a JSON array of objects that map so names to signature
                // strings, and the first object holding the key wins.
                AssetManager manager = FoundationContextHolder.context.getAssets();
                InputStream in = null;
                ByteArrayOutputStream outS = null;

                try {
                    in = manager.open("signs");
                    byte[] buffer = new byte[1024];

                    outS = new ByteArrayOutputStream();
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        outS.write(buffer, 0, len);
                    }
                    in.close();
                    outS.close();

                    String configJsonStr = new String(outS.toByteArray());
                    JSONArray jsonArray = new JSONArray(configJsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = null;
                        json = jsonArray.optJSONObject(i);
                        if (json != null && json.has(soName)) {
                            sign = json.getString(soName);
                            break;
                        }
                    }
                    // Cached only after the whole array has parsed, so a read or JSON failure
                    // leaves the cache empty and returns an empty signature.
                    singInfoArray = jsonArray;

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return sign;
    }

    /**
     * Clearing the cache makes the next lookup read the asset again.
     */
    public static void destroy() {
        singInfoArray = null;

    }
}
