/*
 * Builds and sends metric and debug log records for hybrid package download, install and page
 * loading. Download records are assembled from a package model; page records start from a
 * URL-derived common map that callers can extend. Every download record also writes a timestamped
 * line through xlgLog to a private log file. Separately, it maps network error codes to another
 * code set and warns on screen when the environment recorded for the in-app packages differs from
 * the running server environment.
 */
package ctrip.android.pkg.util;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageError;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Calendar;
import java.util.HashMap;

public class PackageLogUtil
{
    
    /**
     * Tag names passed as the metric name to LogUtil.logMetrics by callers of these helpers.
     */
    public static final String kH5DelayUpdateTag = "o_h5_delay_update_packages";
    public static final String kH5PackageListSuccessTag = "o_h5_package_list_success"; // 信息：下载列表成功
    public static final String kH5PackageListFailedTag = "o_h5_package_list_failed";            // 错误：下载列表失败
    public static final String kH5PackageEmptyTag = "o_h5_package_empty";   // 信息：包列表为空
    public static final String kH5DownloadSuccessTag = "o_h5_download_success"; // 信息：下载包成功
    public static final String kH5DownloadFailedTag = "o_h5_download_failed";   // 错误：下载包失败
    public static final String kH5HotfixInstallTag = "o_h5_hotfix_install";
    public static final String kH5MergeResultTag = "o_h5_merget_ret";
    public static final String kH5BundleInstallTag = "o_h5_bundle_install";
    public static final String kH5InstallFailedTag = "o_h5_install_failed";     // 错误：安装失败
    public static final String kH5InstallSuccessTag = "o_h5_install_success";   // 信息：安装成功
    
    //hybridmetrics
    public static final String kH5LogLoadSuccess = "o_hy_load_success";//界面加载成功
    public static final String kH5LogLoadFailed = "o_hy_load_failed";//界面加载失败
    public static final String kH5LogStartLoad = "o_hy_start_load";//开始加载
    public static final String kH5LogNotShowWhenBack = "o_hy_not_show_when_back";//返回时候没有显示页面的数量
    public static final String kH5LogReceiveSSLError = "o_hy_receive_ssl_error";//接收到SSL错误
    
    /**
     * Evaluated once when the class is first loaded, so FoundationContextHolder.context must
     * already be set by then, or class initialization fails.
     */
    public static final String h5LogPath = FoundationContextHolder.context.getDir("logds", Context.MODE_PRIVATE).getAbsolutePath()  + "/h5.txt";
    
    public static void logDownloadMetrics(String tag, double useTime, PackageModel model,PackageError error){
        
        if (StringUtil.emptyOrNull(tag) || model==null) {
            return;
        }
        
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pkgName", model.productCode);
        
        // A missing product code is recorded as "Unknown", and codes that start with "http" get no
        // hybridPkgName entry at all.
        String hybridPkgName = model.productCode;
        if (StringUtil.emptyOrNull(hybridPkgName)) {
            hybridPkgName = "Unknown";
        }
        if (!hybridPkgName.startsWith("http")) {
            map.put("hybridPkgName", hybridPkgName);
        }
        
        map.put("pkgURL", model.pkgURL);
        map.put("pkgID", model.packageID);
        
        // PackageError.None and null both mean success, so only real errors add description and
        // code.
        if(error != PackageError.None && error != null){
            //当error不为空时，记录error相关内容
            map.put("error", error.description);
            map.put("errorCode", "" + error.code);
        }
        
        xlgLog("UBT记录：[" + model.productCode + "], 事件：" + tag);
        
        LogUtil.logMetrics(tag, useTime, map);
    }
    
    public static void xlgLog(String string)
    {
        // Nothing is written unless xlg logging is enabled, so this is cheap to call freely.
        if (LogUtil.xlgEnabled()) {
            Calendar calendar = Calendar.getInstance();
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            // Calendar.HOUR is the 12-hour value with no AM/PM marker, so 2 AM and 2 PM both print
            // as 02; the month gets +1 because Calendar months start at 0.
            int hour = calendar.get(Calendar.HOUR);
            int minitue = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // Every field is padded to two digits, giving "month-day hour:minute:second" before
            // the message.
            String mm = String.format("%02d-%02d %02d:%02d:%02d", month + 1, date, hour, minitue, second);
            String dl = mm + " " + string;
            FileUtil.writeToFile(dl, h5LogPath, true);
            
            LogUtil.e("PackageInstallLog", dl);
        }
    }
    
    private static String relativeURLForLog(String urld){
        String relative = null;
        if (!StringUtil.emptyOrNull(urld)) {
            
            if (urld.toLowerCase().startsWith("file://")) {
                relative = PackageFilePath.getSandboxNameByPageURL(urld);
            }
            else{
                Uri uri = Uri.parse(urld);
                relative = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
            }
            
            if (relative == null) {
                relative = "";
            }
        }
        return relative;
    }
    
    private static HashMap<String, String> commonInfoForH5Log(String inURL){
        HashMap<String,String> dict = null;
        if (!StringUtil.emptyOrNull(inURL)) {
            dict = new HashMap<String, String>();
            String relativeURL = relativeURLForLog(inURL);
            if (!StringUtil.emptyOrNull(relativeURL)) {
                dict.put("relativeURL", relativeURL);
            }
            
            // For local pages the sandbox name is used as the product name to look up the in-use
            // and in-app package ids.
            if (inURL.startsWith("file")) {
                String productName = relativeURL;
                String inUsePkgId = PackageUtil.inUsePkgIdForProduct(productName);
                if (!StringUtil.emptyOrNull(inUsePkgId)) {
                    dict.put("inUsePkgId", inUsePkgId);
                }
                
                String inAppPkgId = PackageUtil.inAppFullPkgIdForProduct(productName);
                if (!StringUtil.emptyOrNull(inAppPkgId)) {
                    dict.put("inAppPkgId", inAppPkgId);
                }
                dict.put("productName", productName);
            }
            
            dict.put("absoluteURL", inURL);
        }
        return dict;
    }
    
    public static void logH5MetricsForURL(String inURL,String metricsName,Number value,HashMap<String,String> userInfo){
        
        if (StringUtil.emptyOrNull(inURL) || StringUtil.emptyOrNull(metricsName)) {
            return;
        }
        
        // Empty input gives null here, but inURL was already checked, so the fallback map only
        // guards against that.
        HashMap<String, String> retUserInfo = PackageLogUtil.commonInfoForH5Log(inURL);
        if (retUserInfo == null) {
            retUserInfo = new HashMap<String, String>();
        }
        
        if (userInfo != null) {
            // Caller entries are copied last, so a caller key such as "productName" overwrites the
            // common value.
            for (String key : userInfo.keySet()) {
                String valued = userInfo.get(key);
                retUserInfo.put(key, valued);
            }
        }
        
        LogUtil.logMetrics(metricsName, value, retUserInfo);
    }
    
    /**
     * Translates a known set of negative codes to another code set; for example -8 returns -1206,
     * -101 returns itself, and any unlisted code, including positive ones, is returned unchanged.
     */
    public static int formatNetworkErrorCode(int inCode){
        int ret;
        switch (inCode) {
            case -8:
                ret = -1206;
                break;
            case -10:
                ret = -1203;
                break;
            case -6:
                ret = -1205;
                break;
            case -2:
                ret = -1202;
                break;
            case -14:
                ret = -302;
                break;
            case -1:
                ret = -1201;
                break;
            case -15:
                ret = -1209;
                break;
            case -4:
                ret = -1204;
                break;
            case -13:
                ret = -301;
                break;
            case -7:
                ret = -801;
                break;
            case -9:
                ret = -1207;
                break;
            case -11:
                ret = -1208;
                break;
            case -12:
                ret = -1210;
                break;
            case -101:
                ret = -101;
                break;
            default:
                ret = inCode;
                break;
        }
        return ret;
    }

    public static void showPackageDownloadEnvErrorIfNeed(){
        String envd = PackageUtil.getInAppPackageEnv();
        boolean isRightEnv = false;
        // The running environment must match the environment name of the in-app packages, compared
        // case-insensitively; Baolei also accepts "Product".
        if ((Env.isBaolei() || Env.isProductEnv()) && "Product".equalsIgnoreCase(envd)) {
            isRightEnv = true;
        }
        else if(Env.isFAT() && "FAT".equalsIgnoreCase(envd)){
            isRightEnv = true;
        }
        else if(Env.isUAT() && "UAT".equalsIgnoreCase(envd)){
            isRightEnv = true;
        }

        if (!isRightEnv) {
            // Posts the Toast to the UI thread, so this can be called from a background download
            // thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Defaults to the production label when none of the Baolei, UAT or FAT checks
                    // match.
                    String envDesc = "生产";
                    if(Env.isBaolei()){
                        envDesc = "堡垒";
                    }
                    else if(Env.isUAT()){
                        envDesc = "UAT";
                    }
                    else if(Env.isFAT()){
                        envDesc = "FAT";
                    }

                    String logd = "错误：无法更新增量! 打包增量【" + envd + "】和SOA服务【" + envDesc + "】环境不一致！";

                    Context c = FoundationContextHolder.context;
                    Toast.makeText(c, logd, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    
}
