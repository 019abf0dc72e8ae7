/*
 * Reports one package's load status to a monitoring endpoint. The constructor builds the payload
 * up front: a one-element JSON array holding environment, app versions, package identity and an
 * optional error code, encoded with EncodeUtil and then Base64. reportPackageStatus creates the
 * request and sends it through SOAHTTPHelperV2 without passing anything back to the caller.
 */
package ctrip.android.pkg;

import android.util.Base64;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PackageStatusReportRequest extends BaseHTTPRequest {
    /**
     * Encoded payload, or the exception message if building it failed.
     */
    private String body;

    private PackageStatusReportRequest(PackageModel model, PackageError errorType) {
        try {
            Map<String, Object> params = new HashMap<>();
            // env is left out when none of the three environment checks matches.
            if (Env.isProductEnv()) {
                params.put("env", "prod");
            } else if (Env.isFAT()) {
                params.put("env", "fat");
            } else if (Env.isUAT()) {
                params.put("env", "uat");
            }
            params.put("appDislayVersion", ctrip.android.basebusiness.env.Package.appDislayVersion(FoundationContextHolder.context));
            params.put("packageVersion", AppInfoConfig.getAppInnerVersionCode());
            params.put("pkgId", model.getPkgId());
            params.put("packageType", model.packageType);
            params.put("productCode", model.productCode);//使用productCode
            params.put("platform", "android");
            // errorCode is added only for a real error; PackageError.None produces a report
            // without it.
            if (errorType != PackageError.None) {
                params.put("errorCode", errorType.code);
            }
            ArrayList<Map> arr = new ArrayList<>();
            arr.add(params);
            String jsonStr = JSON.toJSONString(arr);

            // getBytes uses the platform default charset.
            byte[] jsonBytes = jsonStr.getBytes();

            //进行base64流编码
            String base64Str = Base64.encodeToString(EncodeUtil.Encode(jsonBytes), Base64.NO_WRAP);
            this.body = base64Str;
        } catch (Exception e) {
            e.printStackTrace();
            this.body = e.getLocalizedMessage();
        }
        // The 3000 ms timeout is set whichever way body was built.
        setTimeout(3000);
    }

    @Override
    public String getPath(){
        return "11600/monitorDownload.json";
    }

    /**
     * 上报pkg资源加载的状态
     * @param model
     * @param errorType
     */
    public static void reportPackageStatus(PackageModel model, PackageError errorType) {

        // Both callbacks only write a debug log, so a failed report is neither retried nor
        // reported to the caller.
        PackageStatusReportRequest client = new PackageStatusReportRequest(model, errorType);
        SOAHTTPHelperV2.getInstance().sendRequest(client, null, new SOAHTTPHelperV2.HttpCallback<BaseHTTPResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                LogUtil.d("dxxx2", "eeee");
            }

            @Override
            public void onSuccess(BaseHTTPResponse baseHTTPResponse) {
                LogUtil.d("dxxx2", "ffff");
            }
        });
    }
}
