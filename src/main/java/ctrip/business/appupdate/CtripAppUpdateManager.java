/*
 * Asks a remote service whether a newer app build exists, stores the answer in one shared
 * BootServiceDataModel, and broadcasts an intent that asks for a force-update, optional-update or
 * no-update dialog. sendCheckAppUpdate installs an AppUpdateCallBack and then calls
 * sendAppUpdateRequest. That request posts JSON asynchronously, and its response fills the model
 * before the callback reads it to choose the broadcast. After a package is downloaded, upgradeApp
 * checks its MD5. For a difference package it first copies the installed APK, merges the patch
 * natively and checks the merged APK again. Any failed check sets the "NeedIntegratedPKG"
 * preference, so the next request asks for a full package. Two remote config categories are also
 * read: one fills the static promotion fields and preloads their image, the other stores a
 * file-downloader switch.
 */
package ctrip.business.appupdate;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bsd.BsdJNI;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.business.config.CtripConfig;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.filedownloader.FileDownloader;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton whose update results live mostly in static fields, so any caller sees
 * the values left by the most recent response, while the instance holds the two callback slots and
 * the TLS trust manager used for test requests.
 */
public class CtripAppUpdateManager
{

    /**
     * Intent action names and extra keys for the broadcasts sent by the find and
     * noNewVersionDialog methods; receivers must register for exactly these strings.
     */
    public static final String FORCE_UPDATE_TAG = "FORCE_UPDATE_TAG";
    public static final String NO_NEW_VERSION_DIALOG = "NO_NEW_VERSION_DIALOG";
    public static final String MESSAGE = "message";
    public static final String MESSAGE_TITLE = "MESSAGE_TITLE";
    public static final String MESSAGE_MODEL = "message_model";
    public static final String NEW_VERSION_TAG = "NEW_VERSION_TAG";
    public static final String UPDATING_DIALOG_INFO = "updating_dialog_info";
    private static String version; //用于显示一个对话框的时候，对外提供版本号
    private static String versionInfo;  //用于显示一个对话框的时候，对外提供版本更详细信息
    private static String startUpResponseUrl; //用于显示一个对话框的时候，对外提供的更新下载地址信息
    /**
     * Created on first use by getBootServiceDataModel and then reused, so its fields keep the last
     * accepted response; the response handler compares against it, and upgradeApp reads the MD5
     * values and the difference flag from it.
     */
    private static BootServiceDataModel updateDataModel;
    /**
     * Becomes true only when setFirstRunningAfterUpdate sees a versionCode different from the
     * saved one; it is never reset to false within the process.
     */
    private static boolean mFirstRunningAfterUpdate = false;
    /**
     * Written by findNewVersion and findForceUpdateVersion; the forced path clears isNewVersion,
     * but the optional path leaves isForceUpdate as it was.
     */
    private static boolean isNewVersion = false;
    private static boolean isForceUpdate = false;
    /**
     * Promotion fields filled by saveAppUpdateInfoFromMobileConfig; they start as "" and a key
     * missing from the config also yields "" through optString.
     */
    public static String updateEventImg = "";    //图片
    public static String updateEventID = "";
    public static String updateEventName = "";
    public static String updateEventUrl = "";
    public static String updateStartTime = "";
    public static String updateEndTime = "";
    public static String updateAppNewVer = "";
    public static String abType = "";
    /**
     * Key in the default SharedPreferences holding the versionCode last recorded by
     * setFirstRunningAfterUpdate.
     */
    private static final String SAVED_APP_VERSIONCODE = "saved_app_versionCode";

    private static boolean isHaveClickNewVersion = false;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly built instance.
     */
    private static volatile CtripAppUpdateManager _appUpdateManager = null;
    /**
     * A single slot: each setAppUpdateCallBack replaces the previous listener, so only the latest
     * caller hears about a response, including responses to requests started earlier.
     */
    private AppUpdateCallBack mCallBack = null;
    /**
     * Used only when upgradeApp runs with IsForeground false and a package passes its MD5 check;
     * it receives the path of the verified APK.
     */
    private NotifyAfBsdCallBack mNotifyCallBack = null;
    X509TrustManager mTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * The constructor runs once, on the first getInstance call, and registers the file-downloader
     * switch reader at that point.
     */
    private CtripAppUpdateManager() {

        saveFileDownloadSwitch();
    }

    /**
     * Copies version, remark and URL from the shared model into the static getters, sets
     * isNewVersion, and broadcasts NEW_VERSION_TAG. The title falls back when remarkTitle is
     * empty: with serverVersion "8.2.0" the title becomes "发现新版本8.2.0". MESSAGE_MODEL carries the
     * download URL, not a model object.
     */
    private static void findNewVersion()
    {
        BootServiceDataModel dateModel = getInstance().getBootServiceDataModel();
        setVersion(dateModel.serverVersion);
        setVersionInfo(dateModel.updateRemark);
        setStartUpResponseUrl(dateModel.updateURL);
        setNewVersion(true);
        Intent intent = new Intent(NEW_VERSION_TAG);
        String defaultTitle = "发现新版本" + dateModel.serverVersion;
        String title = dateModel.remarkTitle;
        intent.putExtra(MESSAGE_TITLE, StringUtil.emptyOrNull(title) ? defaultTitle : title);
        String message = dateModel.updateRemark;
        intent.putExtra(MESSAGE, message);
        intent.putExtra(MESSAGE_MODEL, dateModel.updateURL);
        CtripBaseApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Same payload as findNewVersion but under FORCE_UPDATE_TAG. isNewVersion is cleared before
     * isForceUpdate is set, so getters never report both as newly found by this path.
     */
    private static void findForceUpdateVersion()
    {
        setNewVersion(false);
        setForceUpdate(true);
        BootServiceDataModel dateModel = getInstance().getBootServiceDataModel();
        setVersion(dateModel.serverVersion);
        setVersionInfo(dateModel.updateRemark);
        setStartUpResponseUrl(dateModel.updateURL);
        Intent intent = new Intent(FORCE_UPDATE_TAG);
        String defaultTitle = "发现新版本" + dateModel.serverVersion;
        String title = dateModel.remarkTitle;
        intent.putExtra(MESSAGE_TITLE, StringUtil.emptyOrNull(title) ? defaultTitle : title);
        String message = dateModel.updateRemark;
        intent.putExtra(MESSAGE, message);
        intent.putExtra(MESSAGE_MODEL, dateModel.updateURL);
        CtripBaseApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Broadcasts NO_NEW_VERSION_DIALOG with no extras. It is sent both when no update is needed
     * and when the check failed, so receivers cannot tell the two apart from the intent alone.
     */
    private static void noNewVersionDialog() {
        LogUtil.d("Animation test", "shadow nodialog send broadcast");
        Intent intent = new Intent(NO_NEW_VERSION_DIALOG );
        CtripBaseApplication.getInstance().sendBroadcast(intent);
    }


    /**
     * 获取软件版本号
     */
    private static int getGrayReleaseVersion() {
        // The channel's versionCode string wins when it parses as an int. An empty value, or one
        // like "12a" that makes Integer.valueOf throw, leaves the configured APP_GRAY_RELEASE_NUM.
        int retVersion = CtripConfig.APP_GRAY_RELEASE_NUM;
        String grayVersionCode = ChannelUtil.getAppVersionCode(FoundationContextHolder.getContext());
        if (!StringUtil.emptyOrNull(grayVersionCode)) {
            try {
                retVersion = Integer.valueOf(grayVersionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retVersion;
    }

    /**
     * Entry point for the launch-time check; the callback must be set before the request is sent,
     * because the response reads mCallBack when it arrives.
     */
    public static void sendCheckAppUpdate() {
        LogUtil.d("sendCheckAppUpdate in...");
        CtripAppUpdateManager userModel = CtripAppUpdateManager.getInstance();
        userModel.setAppUpdateCallBack(new AppUpdateCallBack() {
            @Override
            public void appUpdateDelegate(int rest, String errorMsg) {
                LogUtil.d("sendCheckAppUpdate callback...rest=" + rest);
                // Decision table for the broadcasts: result 0 with NeedUpdate and IsForceUpdate
                // gives the force broadcast; result 0 with NeedUpdate only gives the optional
                // broadcast; everything else gives the no-update broadcast. A non-zero result also
                // comes from transport or parse errors, which report 1.
                if (rest == 0)
                {
                    boolean isNeedUpdate = CtripAppUpdateManager.getInstance().getBootServiceDataModel().isNeedUpdate;
                    boolean isForceUpdate = CtripAppUpdateManager.getInstance()
                            .getBootServiceDataModel().isForceUpdate;
                    if (isNeedUpdate)
                    {
                        if (isForceUpdate)
                        {
                            findForceUpdateVersion();
                        }
                        else
                        {
                            // Pre-installed builds never receive the optional-update broadcast;
                            // they get the no-update broadcast even when the server offers a newer
                            // version.
                            if (!ctrip.android.basebusiness.env.Package.isPreInstallPackage)
                            {
                                findNewVersion();
                            }
                            else
                            {
                                noNewVersionDialog();
                            }
                        }
                    }
                    else
                    {
                        noNewVersionDialog();
                    }
                } else {
                    LogUtil.d("sendCheckAppUpdate callback...rest=1  & call nodialog method");
                    // Records the failure on the application object before broadcasting, so a
                    // receiver of the no-update intent can check the flag to tell a failed request
                    // apart.
                    CtripBaseApplication.getInstance().mUpdateServiceFailed = true;
                    noNewVersionDialog();
                }
            }
        });
        userModel.sendAppUpdateRequest(UpdateRequestType.HOME_START.requestType);
    }


    /**
     * Each constant's requestType string is sent as the "RequestFrom" field of the update request.
     */
    public enum UpdateRequestType {
        // 首页开屏请求
        HOME_START("StartUp"),

        // 喜欢关于 设置关于 检查更新
        MYCTRIP_ABOUT("About"),

        /**
         * 零流量请求更新
         */
        ZERO_FLOW("ZeroUp");

        public final String requestType;

        UpdateRequestType(String type) {
            this.requestType = type;
        }
    }


    /**
     * Double-checked locking: the unsynchronized first test avoids locking once the instance
     * exists, and the second test inside the lock stops two threads from each building one.
     */
    public static CtripAppUpdateManager getInstance()
    {
        if (_appUpdateManager == null)
        {
            synchronized (CtripAppUpdateManager.class) {
                if (_appUpdateManager == null)
                    _appUpdateManager = new CtripAppUpdateManager();
            }
        }
        return _appUpdateManager;
    }


    /**
     * Overwrites any earlier callback, and null is accepted, which makes responses update the
     * model silently.
     */
    public void setAppUpdateCallBack(AppUpdateCallBack callBack)
    {
        mCallBack = callBack;
    }

    public void setNotifyCallBack(NotifyAfBsdCallBack callBack)
    {
        mNotifyCallBack = callBack;
    }

    /**
     * Builds the "AppUpdateHeader" object. If a put throws, the exception is printed and the
     * partly filled object is still returned, so the request goes out without the remaining
     * fields. The key names must match the server's field names as they stand.
     */
    private JSONObject buildRequestBody()
    {
        String sysCode = CtripConfig.SYSTEMCODE;
        if (StringUtil.emptyOrNull(sysCode)) {
        }

        String cver = CtripConfig.VERSION;
        if (StringUtil.emptyOrNull(cver)){
        }

        JSONObject postBodyJson = new JSONObject();
        try
        {
            postBodyJson.put("SystemCode", CtripConfig.SYSTEMCODE);
            postBodyJson.put("VesionCode", CtripMarketManager.getGrayReleaseVersion());
            postBodyJson.put("ClientId", ClientID.getClientID());
            postBodyJson.put("ClientVersion", CtripConfig.VERSION);
            postBodyJson.put("SourceId", CtripConfig.SOURCEID);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return postBodyJson;
    }

    /**
     * Never returns null; the same object is returned on every call, so later responses overwrite
     * its fields in place.
     */
    public BootServiceDataModel getBootServiceDataModel()
    {
        if (updateDataModel == null)
        {

            updateDataModel = new BootServiceDataModel();
        }
        return updateDataModel;
    }

    /**
     * Reads "NeedIntegratedPKG" from the "ConfigSetting" preferences, defaulting to false.
     * upgradeApp sets it to true after a failed difference check, so the next request asks for a
     * full package. Each call also starts a new read of the promotion config.
     */
    public void sendAppUpdateRequest(String requestFrom)
    {
        SharedPreferences bastionPkg = FoundationContextHolder.getApplication().getSharedPreferences(
                "ConfigSetting", 0);
        boolean needIntegrated1 = bastionPkg.getBoolean("NeedIntegratedPKG", false);
        sendAppUpdateRequest(needIntegrated1, requestFrom);

        saveAppUpdateInfoFromMobileConfig();
    }

    /**
     * Builds the service URL from the environment: test environments choose the FAT or UAT host,
     * and any other environment uses the production host. The JSON body is then posted
     * asynchronously, and the outcome reaches mCallBack.
     */
    public void sendAppUpdateRequest(boolean nipkg, String requestFrom)
    {
        String SERVICE_PARH = "";
        if (Env.isTestEnv())
        {
            SharedPreferences parferences = FoundationContextHolder.getApplication().getSharedPreferences(
                    "ConfigSetting", 0);
            parferences.getString("envType", "UAT");
            if (Env.isFAT())
            {
                SERVICE_PARH = "https://m.fat.ctripqa.com/restapi/soa2/";
            }
            else if (Env.isUAT())
            {
                SERVICE_PARH = "https://m.uat.ctripqa.com/restapi/soa2/";
            }
        }
        else
        {
            SERVICE_PARH = "https://m.ctrip.com/restapi/soa2/";
        }
        // In a bastion environment a query flag is appended to the method path, after the
        // environment has chosen the host.
        String METHOD = "10348/GetAppUpdateInfo.json";
        if (Env.isBaolei())
        {
            METHOD = METHOD + "?isBastionRequest=true";
        }
        // The request body carries the common head, the AppUpdateHeader, the full-package flag and
        // device details. RequestFrom is left out when requestFrom is null or empty.
        JSONObject reqBodyJson = new JSONObject();
        try
        {
            reqBodyJson.put("head", CtripHTTPClient.buildRequestHead(null));
            reqBodyJson.put("AppUpdateHeader", buildRequestBody());
            reqBodyJson.put("NeedIntegratedPKG", nipkg);
            reqBodyJson.put("OSVersion", DeviceInfoUtil.getSDKVersionInt());
            reqBodyJson.put("PhoneModel", DeviceInfoUtil.getDeviceModel());
            reqBodyJson.put("Phonebrand", android.os.Build.BRAND);
            if (!StringUtil.emptyOrNull(requestFrom))
            {
                reqBodyJson.put("RequestFrom", requestFrom);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // A fresh client is made per request, so the socket factory set below for test
        // environments affects only this client.
        CtripHTTPClient appUpdateClient = CtripHTTPClient.getNewClient();

        // If building the TLS context throws, the exception is printed and the client keeps its
        // default socket factory; the request is still sent.
        if (Env.isTestEnv())
        {
            try
            {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new TrustManager[] {
                        mTrustManager
                }, null);
                appUpdateClient.getOkHttpClient().setSslSocketFactory(sc.getSocketFactory());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        appUpdateClient.asyncPost(SERVICE_PARH + METHOD, reqBodyJson.toString(), new CtripHTTPCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                ResponseBody responseBody = response.body();
                try
                {
                    // The body is decoded as UTF-8 and parsed as JSON. A malformed body throws
                    // into the catch below, which reports result 1 with the exception text.
                    String responseData = new String(responseBody.bytes(), "utf-8");
                    JSONObject jsonObject = new JSONObject(responseData);
                    // A missing "Result" defaults to 1, so a body without it is reported as a
                    // failure even though parsing succeeded.
                    int resultCode = jsonObject.optInt("Result", 1);
                    String resultMessage = jsonObject.optString("ResultMessage");
                    if (resultCode == 0)
                    {
                        BootServiceDataModel dataModel = getInstance().getBootServiceDataModel();
                        // getJSONObject throws when "AppUpdateInfo" is absent, which sends a
                        // result-0 response to the catch and reports 1 instead.
                        JSONObject modelJson = jsonObject.getJSONObject("AppUpdateInfo");
                        if (modelJson != null)
                        {
                            //灰度切换优化
                            boolean isGrayReleaseEnable = modelJson.optBoolean("IsGrayReleaseEnable");
                            // Gray-release guard: when IsGrayReleaseEnable is true and both the
                            // download URL and the display version equal the stored non-empty
                            // values, the model is left untouched. Flags such as isNeedUpdate then
                            // keep their earlier values.
                            String downloadUrl = modelJson.optString("DownloadURL");
                            String displayer = modelJson.optString("DisplayVersion");
                            //灰度切换，下载地址与显示版本都一样，则不更新
                            if(isGrayReleaseEnable &&
                                    !StringUtil.emptyOrNull(dataModel.updateURL)
                                    && dataModel.updateURL.equals(downloadUrl)
                                    && !StringUtil.emptyOrNull(dataModel.disPlayVersion)
                                    && dataModel.disPlayVersion.equals(displayer))
                            {
                            }
                            else
                            {
                                // Otherwise every field is overwritten. optBoolean yields false
                                // and optString yields "" for a missing key, so values from an
                                // earlier response do not survive.
                                dataModel.isNeedUpdate = modelJson.optBoolean("NeedUpdate");
                                dataModel.isForceUpdate = modelJson.optBoolean("IsForceUpdate");
                                dataModel.isDiffUpdate = modelJson.optBoolean("IsDifferenceUpdate");
                                dataModel.updateURL = modelJson.optString("DownloadURL");
                                dataModel.remarkTitle = modelJson.optString("RemarkTitle");
                                dataModel.updateRemark = modelJson.optString("RemarkBody");
                                // Strips a leading copy of the title from the body. With title
                                // "新版本" and body "新版本\n修复问题" the result is "修复问题". Pattern.quote
                                // makes regex characters in the title match literally. With an
                                // empty title the pattern is just "\n", so the first newline is
                                // removed.
                                dataModel.updateRemark = dataModel.updateRemark.replaceFirst(Pattern.quote(dataModel.remarkTitle + "\n"), "");
                                dataModel.serverVersion = modelJson.optString("CurrentVersion");
                                dataModel.integratedPKGMD5 = modelJson.optString("IntegratedPKGMD5");
                                dataModel.differencePKGMD5 = modelJson.optString("DifferencePKGMD5");
                                dataModel.disPlayVersion = modelJson.optString("DisplayVersion");
                                dataModel.packageSize = modelJson.optString("PackageSize");
                                dataModel.patchSize = modelJson.optString("PatchSize");
                                dataModel.specialMessage = modelJson.optString("SpecialMessage");
                                dataModel.closeWifiUpdate = modelJson.optBoolean("CloseWifiUpdate", false);
                                dataModel.reserverdFiled1 = modelJson.optString("ReserverdFiled1");
                                dataModel.reserverdFiled2 = modelJson.optString("ReserverdFiled2");
                                dataModel.displayImageUrl = modelJson.optString("DisplayImageUrl");
                                dataModel.percentOfNewVersion = modelJson.optString("PercentOfNewVersion");
                            }

                        }
                    }
                    // The callback receives the server's own result code and message even when the
                    // code is non-zero; with no callback set, the response only updates the model.
                    if (mCallBack != null)
                        mCallBack.appUpdateDelegate(resultCode, resultMessage);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (mCallBack != null)
                        mCallBack.appUpdateDelegate(1, e.toString());
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                if (mCallBack != null)
                {
                    // Network failures are always reported as result 1, with the exception text or
                    // "" when no exception is given.
                    mCallBack.appUpdateDelegate(1, e != null ? e.toString() : "");
                }
            }
        });
    }

    /**
     * Copies the installed APK at getPackageCodePath to newPath and returns what FileUtil.copyFile
     * reports. It returns false when the source or the target file cannot be opened; in that case
     * the input stream is closed if it was already opened.
     */
    private boolean backupPkgCodeFile(Context context, String newPath)
    {
        String sourceApk = context.getPackageCodePath();

        boolean isSuccess;
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(sourceApk);
            isSuccess = FileUtil.copyFile(in, new FileOutputStream(newPath));
        }
        catch (FileNotFoundException e)
        {
            isSuccess = false;
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ignored)
                {
                }
            }
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Plain flag read: this class only stores and returns it and never sets it itself.
     */
    public static boolean isHaveClickNewVersion()
    {
        return isHaveClickNewVersion;
    }

    public static void setHaveClickNewVersion(boolean isHaveClickNewVersion)
    {
        CtripAppUpdateManager.isHaveClickNewVersion = isHaveClickNewVersion;
    }

    /**
     * Compares the installed versionCode with the saved one. A fresh install with nothing saved
     * reads 0: for a current code of 512 the flag becomes true and 512 is stored. The next launch
     * matches and leaves the flag false. apply writes the value asynchronously.
     */
    public static void setFirstRunningAfterUpdate(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int currentVersion = packageInfo.versionCode;
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            int savedVersion = sharedPref.getInt(SAVED_APP_VERSIONCODE, 0);
            if (currentVersion != savedVersion) {
                mFirstRunningAfterUpdate = true;
                sharedPref.edit().putInt(SAVED_APP_VERSIONCODE, currentVersion).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false until setFirstRunningAfterUpdate has run in this process and found a changed
     * versionCode.
     */
    public static boolean isFirstLaunchAfterInstalled() {
        return mFirstRunningAfterUpdate;
    }

    public static void setNewVersion(boolean isNewVersion)
    {
        CtripAppUpdateManager.isNewVersion = isNewVersion;
    }

    public static void setForceUpdate(boolean isForceUpdate)
    {
        CtripAppUpdateManager.isForceUpdate = isForceUpdate;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        CtripAppUpdateManager.version = version;
    }

    public static String getVersionInfo() {
        return versionInfo;
    }

    public static void setVersionInfo(String versionInfo) {
        CtripAppUpdateManager.versionInfo = versionInfo;
    }

    public static String getStartUpResponseUrl() {
        return startUpResponseUrl;
    }

    public static void setStartUpResponseUrl(String startUpResponseUrl) {
        CtripAppUpdateManager.startUpResponseUrl = startUpResponseUrl;
    }

    /**
     * Returns null for a null or non-regular file and "" when hashing throws. checkMD5 rejects
     * both results.
     */
    private String getFileMD5(File file)
    {

        if (file == null || !file.isFile())
        {
            return null;
        }

        String md5 = "";
        try
        {
            md5 = FileUtil.getHash(file, "MD5");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return md5;
    }

    /**
     * Compares without regard to case, so "ABC" matches "abc". An empty or null value on either
     * side returns false, so a missing server MD5 always fails verification.
     */
    public static boolean checkMD5(String newFileMD5, String md5)
    {
        if (StringUtil.emptyOrNull(newFileMD5) || StringUtil.emptyOrNull(md5)) {
            return false;
        }

        return newFileMD5.equalsIgnoreCase(md5);
    }

    /**
     * Convenience overload that treats the upgrade as foreground, so the result goes to the
     * Md5CheckFailCallBack rather than the notify callback.
     */
    public void upgradeApp(String filePath, String downLoadUrl, FragmentManager fragm, String dialogTag, Md5CheckFailCallBack callBack)
    {
        upgradeApp(filePath, downLoadUrl, fragm, dialogTag, true, callBack);
    }

    /**
     * Verifies a downloaded package and reports through callBack (foreground) or mNotifyCallBack
     * (background). Nothing happens when filePath is empty or the file does not exist. The
     * difference or full path is chosen by the isDiffUpdate value of the last accepted response.
     */
    public void upgradeApp(final String filePath, final String downLoadUrl, FragmentManager fragm, String dialogTag, final boolean IsForeground, final Md5CheckFailCallBack callBack)
    {
        final Context context = FoundationContextHolder.context;
        if (!StringUtil.emptyOrNull(filePath))
        {
            FileDownloader downloder = FileDownloaderManager.getInstance().getFileDownloader(downLoadUrl);
            if (downloder != null)
            {

                // Marks the downloader registered for this URL as finished, when one exists,
                // before the package is verified.
                downloder.setNotFinish(false);
            }
            final File downloadFile = new File(filePath);
            if (downloadFile.exists())
            {

                // The downloaded file's name is reused below to locate the patch and to name the
                // merged APK.
                String apkname = downloadFile.getName();

                boolean isDiff = getInstance().getBootServiceDataModel().isDiffUpdate;
                if (isDiff)
                {
                    // All three paths sit under the package's "download" folder on external
                    // storage. The patch is read from download/<apkname>, not from filePath, so
                    // the difference package must have been saved there.
                    final String oldApkNewPath = Environment.getExternalStorageDirectory() + File.separator
                            + context.getPackageName() + File.separator + "download" + File.separator + "bsdCopyOldApk.apk";
                    final String newApkNewPath = Environment.getExternalStorageDirectory() + File.separator
                            + context.getPackageName() + File.separator + "download" + File.separator + "bsd" + apkname;

                    // serverApkPath is the downloaded patch; the merge reads it together with the
                    // backed-up old APK and writes newApkNewPath.
                    final String serverApkPath = Environment.getExternalStorageDirectory() + File.separator
                            + context.getPackageName() + File.separator + "download" + File.separator + apkname;
                    //MD5 大数据统计
                    Thread backThread = new Thread(new Runnable() {

                        // Copying, hashing and patching run on this new thread. Every callback in
                        // this branch is therefore called on it, not on the main thread. An
                        // exception anywhere in run ends it without calling either callback.
                        public void run()
                        {
                            try
                            {
                                // When the backup fails, or the copy or the patch file is missing,
                                // only a log line is written; no callback is called and the config
                                // flag is unchanged.
                                boolean isBackUpOldApk = backupPkgCodeFile(context, oldApkNewPath);
                                if (isBackUpOldApk)
                                {
                                    File copyOld = new File(oldApkNewPath);
                                    if (copyOld.exists())
                                    {
                                        LogUtil.d("backup app ok");
                                        File patchF = new File(serverApkPath);
                                        if (patchF.exists())
                                        {
                                            // First check: the patch's MD5 against
                                            // differencePKGMD5. The values are logged as a metric
                                            // before the comparison, whatever its outcome.
                                            String patchMd5Str = getFileMD5(patchF);
                                            //App下载后做md5检查的验证
                                            String patchServerMd5Str = CtripAppUpdateManager.getInstance().getBootServiceDataModel().differencePKGMD5;
                                            LogUtil.d("patchMd5Str:" + patchMd5Str);
                                            LogUtil.d("patchServerMd5Str:" + patchServerMd5Str);

                                            HashMap<String, String> startMd5 = new HashMap<String, String>();
                                            startMd5.put("fileMd5", patchMd5Str);
                                            startMd5.put("serverMd5", patchServerMd5Str);
                                            startMd5.put("url", downLoadUrl);
                                            CtripActionLogUtil.logMetrics("o_patch_start_md5check", 1.0, startMd5);

                                            if (CtripAppUpdateManager.checkMD5(patchMd5Str, patchServerMd5Str))
                                            {
                                                //merge方法
                                                int ret = BsdJNI.bspatch(oldApkNewPath, newApkNewPath, serverApkPath);
                                                // The return code of bspatch is only logged; success
                                                // is judged afterwards by whether the merged file
                                                // exists and matches integratedPKGMD5.
                                                LogUtil.d("finished ret:" + ret);

                                                File newF = new File(newApkNewPath);
                                                if (newF.exists())
                                                {
                                                    String newMd5Str = getFileMD5(newF);
                                                    String newServerMd5Str = CtripAppUpdateManager.getInstance()
                                                            .getBootServiceDataModel().integratedPKGMD5;
                                                    LogUtil.d("newMd5Str:" + newMd5Str);
                                                    LogUtil.d("newServerMd5Str:" + newServerMd5Str);
                                                    // Second check: the merged APK against the full
                                                    // package's MD5. The backup copy is deleted on
                                                    // success, and the merged APK is kept for
                                                    // installation.
                                                    if (CtripAppUpdateManager.checkMD5(newMd5Str, newServerMd5Str))
                                                    {
                                                        copyOld.delete();
                                                        // Background mode hands the merged path to
                                                        // mNotifyCallBack and leaves permissions unchanged.
                                                        // Foreground mode calls onMd5CheckSuccess and then
                                                        // makes the file readable.
                                                        if (!IsForeground)
                                                        {

                                                            if (mNotifyCallBack != null)
                                                            {
                                                                mNotifyCallBack.onNotify(newApkNewPath);
                                                            }
                                                            HashMap<String, String> startMd52 = new HashMap<String, String>();
                                                            startMd52.put("fileMd5", patchMd5Str);
                                                            startMd52.put("serverMd5", patchServerMd5Str);
                                                            startMd52.put("newMd5Str", newMd5Str);
                                                            startMd52.put("newServerMd5Str", newServerMd5Str);
                                                            startMd52.put("url", downLoadUrl);
                                                            CtripActionLogUtil.logMetrics("o_patch_background_merge_md5success", 1.0, startMd52);
                                                        }
                                                        else
                                                        {

                                                            HashMap<String, String> startMd52 = new HashMap<String, String>();
                                                            startMd52.put("fileMd5", patchMd5Str);
                                                            startMd52.put("serverMd5", patchServerMd5Str);
                                                            startMd52.put("newMd5Str", newMd5Str);
                                                            startMd52.put("newServerMd5Str", newServerMd5Str);
                                                            startMd52.put("url", downLoadUrl);
                                                            CtripActionLogUtil.logMetrics("o_patch_merge_md5success", 1.0, startMd52);

                                                            if (callBack != null)
                                                            {
                                                                callBack.onMd5CheckSuccess(newApkNewPath);
                                                            }
                                                            setApkReadPermission(newF.getAbsolutePath());
                                                        }

                                                    }
                                                    else
                                                    {
                                                        //终止安装，弹出错误

                                                        //差异包merge后， 检测到无法merge成功，执行全量下载
                                                        setConfigValue(context, "NeedIntegratedPKG",
                                                                true);

                                                        // The merged APK's MD5 does not match.
                                                        // NeedIntegratedPKG has been set to true so the next
                                                        // request asks for a full package; the notification
                                                        // is cancelled and the backup, patch and merged
                                                        // files are all deleted before onMd5CheckFail.
                                                        HashMap<String, String> startMd52 = new HashMap<String, String>();
                                                        startMd52.put("fileMd5", patchMd5Str);
                                                        startMd52.put("serverMd5", patchServerMd5Str);
                                                        startMd52.put("newMd5Str", newMd5Str);
                                                        startMd52.put("newServerMd5Str", newServerMd5Str);
                                                        startMd52.put("url", downLoadUrl);
                                                        CtripActionLogUtil.logMetrics("o_patch_merge_md5fail", 1.0, startMd52);

                                                        cancelDownloadNotify(context);
                                                        copyOld.delete();
                                                        patchF.delete();
                                                        newF.delete();

                                                        LogUtil.d("check newApkMD5 failed");
                                                        if (callBack != null)
                                                        {
                                                            callBack.onMd5CheckFail();
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    // The merge produced no file. The same recovery
                                                    // follows: full package next time, notification
                                                    // cancelled, backup and patch deleted, and the
                                                    // failure callback called.
                                                    setConfigValue(context, "NeedIntegratedPKG", true);
                                                    cancelDownloadNotify(context);
                                                    copyOld.delete();
                                                    patchF.delete();
                                                    LogUtil.d("merge patch failed");
                                                    if (callBack != null)
                                                    {
                                                        callBack.onMd5CheckFail();
                                                    }
                                                }
                                            }
                                            else
                                            {// 差异MD5校验失败，则终止安装，弹出错误
                                                //md5检查不成功，下次走全量下载
                                                setConfigValue(context, "NeedIntegratedPKG", true);

                                                // The patch's MD5 does not match. NeedIntegratedPKG
                                                // is already set to true; the notification is
                                                // cancelled and the backup and patch are deleted, so
                                                // no merge is tried.
                                                HashMap<String, String> startMd52 = new HashMap<String, String>();
                                                startMd52.put("fileMd5", patchMd5Str);
                                                startMd52.put("serverMd5", patchServerMd5Str);
                                                startMd52.put("url", downLoadUrl);
                                                CtripActionLogUtil.logMetrics("o_patch_md5fail", 1.0, startMd52);

                                                cancelDownloadNotify(context);
                                                copyOld.delete();
                                                patchF.delete();
                                                LogUtil.d("check patchFileMD5 failed");
                                                if (callBack != null)
                                                {
                                                    callBack.onMd5CheckFail();
                                                }
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    LogUtil.d("backup app failed");

                                }
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    });
                    backThread.start();
                }
                else
                {
                    // Full-package branch. NeedIntegratedPKG is reset to false before the check,
                    // so the next request no longer forces a full package, even if this check
                    // fails.
                    File updateFile = new File(filePath);
                    setConfigValue(context, "NeedIntegratedPKG", false);

                    String updateMd5 = getFileMD5(updateFile);
                    String newServerMd5Str = getInstance().getBootServiceDataModel().integratedPKGMD5;

                    HashMap<String, String> startMd5 = new HashMap<String, String>();
                    startMd5.put("fileMd5", updateMd5);
                    startMd5.put("serverMd5", newServerMd5Str);
                    startMd5.put("url", downLoadUrl);
                    CtripActionLogUtil.logMetrics("o_integrate_start_md5check", 1.0, startMd5);

                    // On mismatch the metric is logged, the notification is cancelled, the
                    // downloaded file is deleted and onMd5CheckFail is called; neither success
                    // path runs.
                    if(!checkMD5(updateMd5, newServerMd5Str))
                    {
                        HashMap<String, String> startMd52 = new HashMap<String, String>();
                        startMd52.put("fileMd5", updateMd5);
                        startMd52.put("serverMd5", newServerMd5Str);
                        startMd52.put("url", downLoadUrl);
                        CtripActionLogUtil.logMetrics("o_integrate_md5fail", 1.0, startMd52);

                        cancelDownloadNotify(context);
                        if (updateFile != null && updateFile.exists())
                        {
                            updateFile.delete();
                        }

                        if (callBack != null)
                        {
                            callBack.onMd5CheckFail();
                        }
                    }
                    else
                    {
                        // Background success only logs the metric and passes filePath to
                        // mNotifyCallBack. The file's permissions are left as they are here.
                        if (!IsForeground)
                        {

                            HashMap<String, String> startMd52 = new HashMap<String, String>();
                            startMd52.put("fileMd5", updateMd5);
                            startMd52.put("serverMd5", newServerMd5Str);
                            startMd52.put("url", downLoadUrl);
                            CtripActionLogUtil.logMetrics("o_integrate_background_md5success", 1.0, startMd52);

                            if (mNotifyCallBack != null)
                            {
                                mNotifyCallBack.onNotify(filePath);
                            }
                        }
                        else
                        {
                            HashMap<String, String> startMd52 = new HashMap<String, String>();
                            startMd52.put("fileMd5", updateMd5);
                            startMd52.put("serverMd5", newServerMd5Str);
                            startMd52.put("url", downLoadUrl);
                            CtripActionLogUtil.logMetrics("o_integrate_md5success", 1.0, startMd52);

                            if (callBack != null)
                            {
                                callBack.onMd5CheckSuccess(filePath);
                            }
                            // Foreground success calls the success callback before the chmod runs,
                            // so the callback sees the file while its permissions may not yet be
                            // changed.
                            setApkReadPermission(filePath);
                            UiHandler.post(new Runnable() {
                                @Override
                                public void run()
                                {
                                }
                            });
                        }
                    }
                }

            }

        }
    }
    /**
     * Cancels the notification with id 0 through the system NotificationManager; a null context
     * skips the call.
     */
    private void cancelDownloadNotify(Context context)
    {
        if (context != null)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
        }
    }

    /**
     * commit writes to disk synchronously, so the flag is stored before the following delete and
     * callback steps run and before any later sendAppUpdateRequest reads it.
     */
    private void setConfigValue(Context context, String key, boolean value)
    {
        SharedPreferences settings = context.getSharedPreferences("ConfigSetting", 0);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Waits for the "appUpdateAlert" config category and copies its "eventinfo" fields into the
     * static promotion fields. If the content is not JSON or has no "eventinfo", the exception is
     * caught and logged, and the fields keep their earlier values.
     */
    public void saveAppUpdateInfoFromMobileConfig()
    {
        String CONFIG_KEY = "appUpdateAlert";
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady(CONFIG_KEY, new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {

            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel model)
            {
                try
                {
                    JSONObject models = new JSONObject(model.configContent);
                    JSONObject eventInfoMap = models.optJSONObject("eventinfo");
                    updateEventID = eventInfoMap.optString("eventID");
                    updateEventName = eventInfoMap.optString("eventName");
                    updateEventImg = eventInfoMap.optString("eventImg");
                    updateEventUrl = eventInfoMap.optString("eventUrl");
                    updateStartTime = eventInfoMap.optString("startTime");
                    updateEndTime = eventInfoMap.optString("endTime");
                    abType = eventInfoMap.optString("ABType");
                    updateAppNewVer = eventInfoMap.optString("appNewVer");
                    // 图片预加载放到主线程执行
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The image preload is posted to the main looper, so it runs on the main
                    // thread rather than the config callback's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            ImageLoaderInitUtil.checkAndInitImageLoader();
                            final ImageLoader imageLoader = ImageLoader.getInstance();
                            // The disk cache is looked up by the image URL, and the download
                            // starts only when no cached file exists. An image already cached
                            // causes no network traffic.
                            File cacheFile = imageLoader.getDiskCache().get(updateEventImg);
                            if (!cacheFile.exists())
                            {
                                // WebP is switched off for this load and switched back on in each
                                // of the failed, completed and cancelled listener methods, so any
                                // way the load ends restores it.
                                imageLoader.setWebpSwitch(false);
                                // Disk-only caching with RGB_565 stores the image for later
                                // display without keeping a bitmap in memory.
                                DisplayImageOptions opt = new DisplayImageOptions.Builder()
                                        .cacheInMemory(false)
                                        .cacheOnDisk(true)
                                        .bitmapConfig(
                                                Bitmap.Config
                                                        .RGB_565).build();
                                // A throwaway ImageView built from the application context serves
                                // only as the display target the loader requires; it is never
                                // attached to the screen.
                                ImageView iamgeView = new ImageView(CtripBaseApplication.getInstance()
                                        .getApplicationContext());
                                imageLoader.displayImage(updateEventImg, iamgeView, opt, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view)
                                    {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                                    {
                                        imageLoader.setWebpSwitch(true);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                                    {
                                        imageLoader.setWebpSwitch(true);

                                        imageLoader.getDiskCache().get(updateEventImg);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view)
                                    {
                                        imageLoader.setWebpSwitch(true);
                                    }
                                });
                            }//if    pic not exist
                        }
                    });
                } // try
                catch (Exception e)
                {
                    LogUtil.e("error when parse mobileconfig appupdate data");
                }
            } // function
        }); // overide getctripmodel;

    } // saveAppUpdateInfoFromMobileConfig

    /**
     * Runs "chmod 755" on the file in a child process. exec returns once the process has started,
     * and its exit status is not checked; a launch failure is only printed.
     */
    private void setApkReadPermission(String filePath)
    {
        String[] cmd = new String[] { "chmod", "755", filePath };
        try
        {
            Runtime.getRuntime().exec(cmd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores true under "FileDownloaderCategory" only when "is_new_filedownload" equals 1. Any
     * other value, a missing key, or content that fails to parse stores false. A null model leaves
     * the stored value unchanged.
     */
    public static void saveFileDownloadSwitch()
    {
        String CONFIG_KEY = "FileDownloaderCategory";
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady(CONFIG_KEY, new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {

            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel model)
            {
                if (model != null)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(model.configContent);
                        if (jsonObject != null)
                        {
                            int swFileDownload = jsonObject.optInt("is_new_filedownload", 0);
                            if (swFileDownload == 1)
                            {
                                SharedPreferenceUtil.putBoolean("FileDownloaderCategory", true);
                            }
                            else
                            {
                                SharedPreferenceUtil.putBoolean("FileDownloaderCategory", false);
                            }
                        }
                        else
                        {
                            SharedPreferenceUtil.putBoolean("FileDownloaderCategory", false);
                        }
                    }
                    catch (Exception e)
                    {
                        SharedPreferenceUtil.putBoolean("FileDownloaderCategory", false);
                    }
                }
            }
        });
    }

    /**
     * Reads the stored switch, which stays false until saveFileDownloadSwitch has stored true.
     */
    public boolean getNewFileDownloadeSwitch()
    {
        return SharedPreferenceUtil.getBoolean("FileDownloaderCategory", false);
    }

    /**
     * Foreground result of upgradeApp. onMd5CheckFail follows any failed check, and
     * onMd5CheckSuccess receives the verified APK's path, merged or downloaded. For difference
     * packages both run on the worker thread.
     */
    public interface Md5CheckFailCallBack
    {
        void onMd5CheckFail();

        void onMd5CheckSuccess(String filePath);

    }

    /**
     * Background result of upgradeApp; onNotify receives the verified APK's path and is called
     * only when IsForeground is false.
     */
    public interface NotifyAfBsdCallBack
    {
        void onNotify(String filePath);

    }
    /**
     * rest is 0 on success; otherwise it is the server's Result code, or 1 for network failures,
     * parse errors or a missing "Result" or "AppUpdateInfo".
     */
    public interface AppUpdateCallBack
    {
        void appUpdateDelegate(int rest, String errorMessage);
    } // call back end

} // class
