/*
 * Resolves where hybrid web packages live on disk and which versions exist in three places: the
 * APK assets under webapp, the download directory of saved zip archives, and the per-product work
 * directory holding each unpacked package with its _xmcd_version.cfg. Path helpers build URLs and
 * file paths from the work directory, or from external storage when kIs_Debug_Local is set.
 * Version lookups parse file names of the form name-pkgId and the JSON version file. Two static
 * maps cache the APK contents on first use, and the env.config value is cached the same way. The
 * static directory fields are created at class load, so FoundationContextHolder.context must be
 * set before this class is first used.
 */
package ctrip.android.pkg.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.PackageRequestListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtil {

    public static final String              webappDirNameInAPK                 = "webapp";          // webapp目录名,APK启动项目中的webapp目录名
    public static final String              MCD_VERSION_FILE_NAME              = "_xmcd_version.cfg";

    public static final String              webappDownloadDirPrefix            = "wbDownload";
    public static final String              webappWorkDirNamePrefix            = "ctripwebapp";
    /**
     * Both directory names embed the app's inner version code, so each app version reads and
     * writes its own download and work directories.
     */
    public static final String              webAppDownloadDirName              = webappDownloadDirPrefix + "_" + AppInfoConfig.getAppInnerVersionCode(); //文件下载中zip保存的目录名
    public static final String              webappWorkDirName                  = webappWorkDirNamePrefix + "_" + AppInfoConfig.getAppInnerVersionCode(); // 实际工作webapp目录名,完成升级包更新后就一直用这个webapp目录
    /**
     * Context.getDir creates the directory if it is absent; these fields are evaluated once at
     * class initialization and need the foundation context to be set already.
     */
    public static final File                webappWorkDir                      = FoundationContextHolder.context.getDir(webappWorkDirName, 0);
    public static final File                webAppDownloadDir                  = FoundationContextHolder.context.getDir(webAppDownloadDirName, 0);
    /**
     * Suffix for a renamed copy of a product's work directory; see toBeRenamedBackPathForPackage.
     */
    public static final String              kBackdNewPackageSplitTag           = "-bak";
    public static final String              kFullPkgFileNameSplitTag           = "-";
    private static final String              k7zPkgFileSuffix                   = ".7z";
    private static final String              kZipPkgFileSuffix                  = ".zip";
    /**
     * When true, the path helpers point at <external storage>/webapp/ instead of the private work
     * directory.
     */
    public static boolean                    kIs_Debug_Local                    = false;
    /**
     * Lazily filled from webapp/pkgs.json and keyed by product name; an empty map means "not
     * loaded yet", so a failed or empty read is tried again on the next call.
     */
    private static HashMap<String, PackageModel>    g_inAppPackageInfoDict   = new HashMap<>();
    /**
     * Lazily filled from the file listing of the webapp asset folder and keyed by product name;
     * the same empty-means-unloaded rule applies.
     */
    private static HashMap<String, PackageModel>    g_inAppPackageFileDict   = new HashMap<>();
    /**
     * Environment tag read from webapp/env.config, cached after the first read and defaulting to
     * PRD.
     */
    private static String                   g_inAppPackageEnv                  = null;
    public static final String              kH5PreferenceKey                   = "h5_version_key";
    public static final String             kWebAppCacheDirName                 = "wb_cache";

    public static String getHybridModuleDirectoryPath(final String pkgName) {
        String folderPath = getHybridModuleURL(pkgName);
        String flag        = "file://";
        if(TextUtils.isEmpty(folderPath)||!folderPath.startsWith(flag) ) {
            return folderPath;
        }
        return folderPath.substring(flag.length());
    }

    public static String getHybridModuleURL(String productName) {
        String folderPath = getHybridModleFolderPath();
        // An empty product name yields the root folder URL itself; otherwise the result ends with
        // a separator, which lets callers append file names directly.
        if(!TextUtils.isEmpty(productName)){
            folderPath = folderPath+productName+ File.separator;
        }
        return folderPath;
    }


    public static String getHybridModleFolderPath() {
        String folderPath ;
        if (kIs_Debug_Local) {
            folderPath = "file://" + Environment.getExternalStorageDirectory().getPath() + "/webapp/";
        } else {
            folderPath = "file://"+FoundationContextHolder.context.getDir(webappWorkDirName, 0).getAbsolutePath() + File.separator;
        }
        return folderPath;
    }

    /**
     * 根据页面url获取沙盒名；线上url原样返回。
     * @param url 页面url
     * @return 沙盒名，url为空时返回null
     */
    public static String getHybridModuleNameByURL(String url){
        String productName = url;
        if(StringUtil.emptyOrNull(url)){
            return null;
        }else if(!CtripURLUtil.isOnlineHTTPURL(url)){//所以本业务沙盒管理，只对非线上url的做
            // Non-online URLs are mapped to a sandbox name by PackageFilePath; online HTTP URLs
            // skip this branch and are returned unchanged.
            productName = PackageFilePath.getSandboxNameByPageURL(url);
        }
        return productName;
    }

    public static String getHybridWebappAbsolutePath() {
        String folderPath;
        if (kIs_Debug_Local) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/webapp/";
        } else {
            folderPath = FoundationContextHolder.context.getDir(webappWorkDirName, 0).getAbsolutePath() + File.separator;
        }
        return folderPath;
    }




    /**
     * Reads an asset text file line by line and joins the lines with their line breaks dropped.
     * Returns null for an empty path, and an empty string when the asset cannot be opened or read,
     * because the exception is only printed.
     */
    private static String getFileContentFromAPK(String apkAbsoluteFilePath){
        if(StringUtil.emptyOrNull(apkAbsoluteFilePath)){
            return null;
        }
        String fileContent = "";
        AssetManager assetManager = FoundationContextHolder.context.getAssets();
        try {
            InputStream inputStream = assetManager.open(apkAbsoluteFilePath);
            InputStreamReader is = new InputStreamReader(inputStream);
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(is);
            String ret = br.readLine();
            while (ret != null) {// 执行循环将文件内容取出
                sb.append(ret);
                ret = br.readLine();
            }
            fileContent = new String(sb.toString());
            inputStream.close();
            is.close();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }


    /**
     * 获取在webAppDownloadDir目录下的要保存到的安装包路径。若是增量包就为&lt;webAppDownloadDir&gt;/&lt;productName&gt;.zip;非增量包的则为&lt;webAppDownloadDir&gt;/&lt;productCode&gt;-&lt;pkgId&gt;.zip
     * @param model 需要保存的zip包
     * @return 保存到webAppDownloadDir下的路径
     */
    public static String toBeSavedDownloadPathForPackageV2(PackageModel model) {

        // Recreates the download directory if it was deleted after class load, before any save
        // path is handed out.
        if(!webAppDownloadDir.exists()){
            webAppDownloadDir.mkdirs();
        };

        if (model == null) {
            return null;
        }else {
            // Incremental packages go to <downloadDir>/<productName>.zip. Unless the product name
            // itself contains a hyphen, that name does not split into two parts, so the
            // full-package scanners below ignore it.
            if(model.increFlag == 1){
                String packageFullPaht =  webAppDownloadDir.getAbsolutePath() + File.separator + model.productName + kZipPkgFileSuffix;//注意：是productName,不是productCode.
                return packageFullPaht;
            }else{
                return toBeSavedDownloadFullPackagePathV2(model);
            }
        }
    }

    /**
     * 获取要增量合并的工作路径，以便增量合并写入
     * @param productName 产品名称
     * @return 要保存到的增量合入路径
     */
    public static String toBeSavedMergePathForPackage(String productName) {
        // Path beside the product's work directory, e.g. <workDir>/rn_a-merge, where the
        // incremental merge is written.
        String result = webappWorkDir.getAbsolutePath() + File.separator + productName
                + "-merge";
        return result;
    }

    /**
     * For example, rn_a gives <workDir>/rn_a-bak.
     */
    public static String toBeRenamedBackPathForPackage(String productName) {
        String result = webappWorkDir.getAbsolutePath() + File.separator + productName
                + kBackdNewPackageSplitTag;
        return result;
    }

    /**
     * A product counts as installed only when its work directory exists and its version file is
     * over ten bytes. Products whose names start with rn_, other than rn_common, also need either
     * _crn_config or _crn_config_v2.
     */
    public static boolean isExistWorkDirForProduct(String productName) {
        boolean result = false;
        if (!StringUtil.emptyOrNull(productName)) {
            String workDir = getHybridModuleDirectoryPath(productName);
            File tmpFile = new File(workDir);
            boolean isWorkDirExist = tmpFile.exists() && tmpFile.isDirectory();
            if (isWorkDirExist) {
                // workDir already ends with a separator, so the file name is appended directly.
                String versionFilePath = workDir + MCD_VERSION_FILE_NAME;
                boolean isRNConfigFileExist = true;
                if(productName.startsWith("rn_") && !productName.equalsIgnoreCase("rn_common")){
                    String rnConfigFilePath = workDir + "_crn_config";
                    isRNConfigFileExist = new File(rnConfigFilePath).exists();
                    if(!isRNConfigFileExist){
                        isRNConfigFileExist = new File(workDir + "_crn_config_v2").exists();
                    }
                }
                File versionFile = new File(versionFilePath);
                boolean isversionFileExist = versionFile.exists() && versionFile.length() > 10;// 估算版本文件大小,避免异常情况版本文件存在但是大小非法
                result = isversionFileExist && isRNConfigFileExist;
            }
        }
        return result;
    }

    /**
     * Asks the server for the newest package of the page's product, then shows a dialog that
     * compares the bundled, in-use, polled and just-returned package ids. It shows a Toast right
     * away, hence the main-thread check.
     */
    public static void showPackageInfoForURL(Activity activity, String url) {
        if (StringUtil.emptyOrNull(url) || !( Looper.myLooper() == Looper.getMainLooper() )) {// 必须在UI线程中调用
            LogUtil.e("URL不能为空，且必须要在主线程调用!");
            return;
        }
        final String productName = getHybridModuleNameByURL(url);
        final Activity ownerActivity = activity;
        Toast.makeText(activity,"正在查询当前模块最新版本...",Toast.LENGTH_LONG).show();
        PackageManager.requestNewestPackageForProduct(productName, new PackageRequestListener() {

            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> models, ctrip.android.pkg.Error error) {
                String inAppPkgId = PackageUtil.inApkFullPkgIdForProduct(productName);
                String inUsePkgId = PackageUtil.inUsePkgIdForProduct(productName);
                String inAppEnvd = PackageUtil.getInAppPackageEnv();
                PackageModel loopResponseModel = PackageUtil.getNewestPackageModelForProduct(productName);// 轮循时请求版本
                String tips = "打包版本:" + inAppEnvd + "-" + inAppPkgId + ", 正在使用:" + inUsePkgId + "。";
                if (loopResponseModel != null) {
                    tips += "后台轮循版本:"+loopResponseModel.getPkgId()+"。";
                }
                // Only the first returned model is reported.
                if (error == null && models != null && models.size() > 0) {
                    PackageModel tModel = models.get(0);
                    tips += ", 本次请求返回:"+tModel.getPkgId()+"。";
                } else{
                    String reqEnvd = Env.getNetworkEnvType().getName();
                    // A NO_NEW_HYBRID_PACKAGE error is reported as "no newer version" rather than
                    // as a failure; any other error shows its description.
                    if(error!= null && !error.domain.equalsIgnoreCase("NO_NEW_HYBRID_PACKAGE")){
                        tips += "本次请求【"+reqEnvd +"环境】失败："+error.desc+"。";
                    }else{
                        tips += "本次请求【"+reqEnvd +"环境】, 无最新版本返回。";
                    }

                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity);
                builder.setMessage(tips);
                builder.setTitle(productName+"模块增量信息");
                builder.setNegativeButton("取消",null);
                builder.create().show();
            }

        });
    }

    /**
     * Returns an empty string for an empty name, but null when the product has no readable version
     * file, so callers must handle both.
     */
    public static String inUsePkgIdForProduct(String productName) {
        String result;
        if (StringUtil.emptyOrNull(productName)) {
            result = "";
        } else {
            PackageModel pkgModel = getInUsePackageIfo(productName);
            result = null;
            if (pkgModel != null) {
                result = pkgModel.packageID;
            }
        }
        return result;
    }



    /**
     * Asset path of a bundled package, e.g. product rn_a with id 12 gives webapp/rn_a-12.7z; a
     * null model gives an empty string.
     */
    public static String packagePathInApkAssetsDir(PackageModel model){
        String result ;
        if (model == null) {
            result = "";
        } else {
            String inPkgName = model.productName + kFullPkgFileNameSplitTag + model.packageID;
            result = webappDirNameInAPK + "/" + inPkgName + k7zPkgFileSuffix;
        }
        return result;
    }

    /**
     * Stores the model's log meta info as JSON in <dir>/_xmcd_version.cfg, the file that
     * getInUsePackageIfo reads back and isExistWorkDirForProduct checks. Only null arguments
     * produce false; the outcome of FileUtil.writeToFile is not inspected.
     */
    public static boolean writePackageInfo(PackageModel model, String dir) {
        boolean result;
        if (model == null || dir == null) {
            result = false;
        } else {
            String versionFilePath = dir + File.separator + MCD_VERSION_FILE_NAME;
            JSONObject dict = model.toLogMetaInfo();
            String jsonStr = dict.toString();
            FileUtil.writeToFile(jsonStr, versionFilePath);
            result = true;
        }
        return result;
    }

    /**
     * Rebuilds a model from the product's version file. pkgId is required, so invalid JSON or a
     * missing pkgId yields null; pkgURL and pkgType are copied only when present.
     */
    public static PackageModel getInUsePackageIfo(String productName) {
        PackageModel model = null;
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        } else {
            String workDir = getHybridModuleDirectoryPath(productName);
            String versionFilePath = workDir + File.separator + MCD_VERSION_FILE_NAME;
            File versionFile = new File(versionFilePath);
            if (versionFile != null && versionFile.exists()) {
                String pkgInfoStr = FileUtil.file2String(versionFile);
                if (!StringUtil.emptyOrNull(pkgInfoStr)) {
                    try {
                        JSONObject jsonObj = new JSONObject(pkgInfoStr);
                        model = new PackageModel();
                        model.setPkgId(jsonObj.getString("pkgId"));
                        if (jsonObj.has("pkgURL")) {
                            model.pkgURL = jsonObj.getString("pkgURL");
                        }
                        if (jsonObj.has("pkgType")) {
                            model.packageType = jsonObj.getString("pkgType");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        model = null;
                    }
                }
            } else {
                // A missing version file is logged and null is returned.
                LogUtil.e("Package: versionFile Not exist:" + versionFilePath);
            }
        }
        return model;
    }

    /**
     * Full packages are named <productCode>-<pkgId>.zip, e.g. code 100 with id 7 gives
     * <downloadDir>/100-7.zip; the download-directory scanners parse this hyphenated form back.
     */
    public static String toBeSavedDownloadFullPackagePathV2(PackageModel model){
        if (model == null) {
            return null;
        } else {
            String fullPkgName = model.productCode + "-" + model.getPkgId() + kZipPkgFileSuffix;
            String result = webAppDownloadDir.getAbsolutePath() + File.separator + fullPkgName;
            return result;
        }
    }

    /**
     * Looks the product up in the cached asset listing. Returns null for an empty name and the
     * string "0" when the APK bundles no package for it.
     */
    public static String inApkFullPkgIdForProduct(String pkgName) {
        String result;
        if (StringUtil.emptyOrNull(pkgName)) {
            result = null;
        } else {
            readInAppPackageFileInfoIfNeed();
            PackageModel pkgModel = g_inAppPackageFileDict.get(pkgName);
            result = "0";
            if (pkgModel != null) {
                result = pkgModel.getPkgId();
            } else {
                result = "0";
            }
        }
        return result;
    }

    /**
     * A full package saved in the download directory takes precedence. Only when none is found
     * there is the APK listing consulted, and that lookup may answer "0".
     */
    public static String inAppFullPkgIdForProduct(String pkgName) {
        String inAppPkgId;
        if (StringUtil.emptyOrNull(pkgName)) {
            inAppPkgId = null;
        } else {
            inAppPkgId = inDownloadDirFullPkgIdForProduct(pkgName);
            if (inAppPkgId == null) {
                inAppPkgId = inApkFullPkgIdForProduct(pkgName);
            }
        }
        return inAppPkgId;
    }


    /**
     * Parses webapp/pkgs.json into a product-name map on first use; a later entry with the same
     * productName replaces an earlier one.
     */
    public static HashMap<String, PackageModel> inAppPackageInfoDict() {
        if (g_inAppPackageInfoDict.size() == 0) {
            {
                String fileContent = getFileContentFromAPK(webappDirNameInAPK + "/" + "pkgs.json");
                try {
                    // An empty or unreadable file makes this throw JSONException, which leaves the
                    // cache empty so the next call tries again.
                    JSONArray allItems = new JSONArray(fileContent);
                    HashMap<String, PackageModel> retDict = new HashMap<>();
                    for (int i = 0; i < allItems.length(); i++) {
                        JSONObject item = (JSONObject) allItems.get(i);
                        PackageModel model = new PackageModel(item);
                        retDict.put(model.productName, model);
                    }
                    g_inAppPackageInfoDict = retDict;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return g_inAppPackageInfoDict;
    }


    /**
     * Deletes every file in the download directory whose name starts with the product name plus a
     * hyphen. For example, rn_a removes rn_a-3.zip and rn_a-5.zip but not rn_ab-1.zip or the
     * incremental rn_a.zip.
     */
    public static void cleanOldVersionFullPackage(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        File[] items = webAppDownloadDir.listFiles();
        if (items == null) {
            return;
        }
        String prefix = productName + kFullPkgFileNameSplitTag;
        for (File item : items) {
            if (item.getName().startsWith(prefix)) {
                FileUtil.delFile(item.getAbsolutePath());
            }
        }
    }

    /**
     * Scans the download directory for name-pkgId.zip files and keeps one model per name, the one
     * with the highest id. Ids are compared through StringUtil.toInt rather than as text, so
     * a-5.zip and a-12.zip yield id 12.
     */
    public static ArrayList<PackageModel> getDownloadedFullPackageModels() {

        File[] items = webAppDownloadDir.listFiles();
        HashMap<String, PackageModel> retDict = new HashMap<>();
        if (items != null) {
            for (File item : items) {
                // After .zip is removed and the name is split on hyphens, exactly two parts must
                // remain; names with extra hyphens or no hyphen are skipped.
                String[] tms = item.getName().replace(kZipPkgFileSuffix, "").split(kFullPkgFileNameSplitTag);
                if (tms != null && tms.length == 2) {
                    String productName = tms[0];
                    String pkgId = tms[1];
                    PackageModel model = new PackageModel();
                    model.setPkgId(pkgId);
                    model.productName = productName;
                    PackageModel oldModel = retDict.get(productName);
                    if (oldModel == null || StringUtil.toInt(oldModel.packageID) < StringUtil.toInt(model.packageID)) {
                        retDict.put(productName, model);
                    }
                }
            }
        }
        return new ArrayList<>(retDict.values());
    }


    /**
     * Builds the product-to-id map from file names in the webapp asset folder, e.g. rn_a-12.7z
     * becomes rn_a with id 12. Files such as pkgs.json and env.config do not split into two parts,
     * so they are ignored.
     */
    private static HashMap<String, PackageModel> readInAppPackageFileInfoIfNeed() {
        if (g_inAppPackageFileDict.size() == 0) {
            //通过列表读取文件
            AssetManager assets = FoundationContextHolder.context.getAssets();
            try {
                // An IOException leaves the cache empty, so the listing is tried again on the next
                // call.
                String[] pkgFiles = assets.list(webappDirNameInAPK);
                if (pkgFiles != null) {
                    HashMap<String, PackageModel> retDict = new HashMap<>();
                    for (int i = 0; i < pkgFiles.length; i++) {
                        String item = pkgFiles[i];
                        // String.replace removes every occurrence of the suffix, not just a
                        // trailing one.
                        item = item.replace(k7zPkgFileSuffix, ""); // 移除末尾的.7z无用字符串
                        String[] itemArr = item.replace(kZipPkgFileSuffix,"").split(kFullPkgFileNameSplitTag);
                        if (itemArr != null && itemArr.length == 2) {
                            String productName = itemArr[0];
                            String pkgId = itemArr[1];
                            PackageModel model = new PackageModel();
                            model.productName = productName;
                            model.setPkgId(pkgId);
                            retDict.put(model.productName, model);
                        }
                    }
                    g_inAppPackageFileDict = retDict;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return g_inAppPackageFileDict;
    }

    /** The packages bundled in the APK as product name to package id. */
    public static com.alibaba.fastjson.JSONObject getInAppPackagesVersionConfig() {
        com.alibaba.fastjson.JSONObject config = new com.alibaba.fastjson.JSONObject();
        for (PackageModel model : getInAppPackagesVersionConfigV2()) {
            // Each product appears only once because the values come from a map keyed by product
            // name.
            config.put(model.productName, model.getPkgId());
        }
        return config;
    }

    /**
     * Returns a new list, so callers can change it without touching the cache.
     */
    public static ArrayList<PackageModel> getInAppPackagesVersionConfigV2() {
        readInAppPackageFileInfoIfNeed();
        return new ArrayList<>(g_inAppPackageFileDict.values());
    }

    /**
     * Returns the highest id among <productName>-<id>.zip files in the download directory,
     * matching the product name case-insensitively, or null when no file matches. The comparison
     * starts against null, so whether the first match is taken depends on how StringUtil.toInt
     * converts null.
     */
    public static String inDownloadDirFullPkgIdForProduct(String productNamed) {
        String retPkgId = null;
        if (!StringUtil.emptyOrNull(productNamed)) {
            File[] items = webAppDownloadDir.listFiles();
            if (items != null) {
                for (File item : items) {
                    String[] tms = item.getName().replace(kZipPkgFileSuffix, "").split(kFullPkgFileNameSplitTag);
                    if (tms != null && tms.length == 2) {
                        String productName = tms[0];
                        if (productName.equalsIgnoreCase(productNamed)) {
                            String pkgId = tms[1];
                            if (StringUtil.toInt(pkgId) > StringUtil.toInt(retPkgId)) {
                                retPkgId = pkgId;
                            }
                        }
                    }
                }
            }
        }
        return retPkgId;
    }

    /**
     * Reads webapp/env.config once; a missing or empty file makes the tag PRD. Because the value
     * is cached, later reads do not see changes to the file.
     */
    public static String getInAppPackageEnv() {
        if (g_inAppPackageEnv == null) {
            g_inAppPackageEnv = getFileContentFromAPK(webappDirNameInAPK + "/" + "env.config");
            if (StringUtil.emptyOrNull(g_inAppPackageEnv)) {
                g_inAppPackageEnv = "PRD";
            }
        }
        return g_inAppPackageEnv;
    }

    public static PackageModel getNewestPackageModelForProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        }
        // 1, 优先返回服务器返回的最新版本，无服务器的则读取Apk内的版本，若都没有返回null;
        PackageModel model = PackageManager.packageModelFromServerResponse(productName);
        if (model == null) {
            // Called for its side effect of loading the pkgs.json cache before the static map is
            // read directly.
            PackageUtil.inAppPackageInfoDict();
            model = g_inAppPackageInfoDict.get(productName);// apk中打包上的最新版本;
        }
        return model;
    }

    /**
     * Does the same pkgs.json lookup as the fallback above but skips the server response.
     */
    public static PackageModel getinAppFullPackageModelForProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        }
        PackageUtil.inAppPackageInfoDict();
        PackageModel model = g_inAppPackageInfoDict.get(productName);// apk中打包上的最新版本;
        return model;
    }
}
