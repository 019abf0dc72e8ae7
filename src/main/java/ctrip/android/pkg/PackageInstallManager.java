/*
 * Installs downloaded and bundled packages (hotfix patches, plugin bundles, and Hybrid/ReactNative
 * web modules) into the app's module work directory. saveDownloadedPackageV2 writes an HTTP
 * response to disk, checks its RSA signature, then sends it by type: to the install provider, to a
 * plugin diff merge, or to a hybrid diff merge or full unzip. installPackageForProduct runs when a
 * product is entered. It promotes a pending backup directory into the work directory, then falls
 * back to extracting the APK asset copy. optedPackageSet records successful promotions, and
 * hasPackageInstalledForURL reads each entry once.
 */
package ctrip.android.pkg;

import android.content.Context;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageDiffUtil;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.pkg.util.Un7zUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class PackageInstallManager {
    /**
     * Installed after every ReactNative product in installRNPackagesForProduct, and matched
     * case-insensitively by isCommonPackageForProductName.
     */
    private static final String kRNCommonPackageName = "rn_common";
    /**
     * A signCode equal to this value, ignoring case, makes verifyPackage skip the signature check
     * and makes installPlugin reset the bundle instead of merging a patch.
     */
    private static final String kRestoreFlag = "rst";
    /**
     * Products successfully promoted from the backup directory. Entries are added by
     * addInstalledProduct and read then removed by hasPackageInstalledForURL, so each promotion is
     * reported once.
     */
    private static HashSet<String> optedPackageSet = new HashSet<>();

    /**
     * 公共的包
     */
    private final static ArrayList<String> h5CommonPackageNames = new ArrayList<>();

    static {
        // These names are installed after every H5 product, in this list order, and are treated as
        // common by isCommonPackageForProductName.
        h5CommonPackageNames.add("advertisement");
        h5CommonPackageNames.add("lizard");
        h5CommonPackageNames.add("ubt");
        h5CommonPackageNames.add("basewidget");
        h5CommonPackageNames.add("TBCommon");
        h5CommonPackageNames.add("hybrid3");
    }

    /**
     * Streams the saved patch to the install provider and maps its integer return code to a
     * PackageError. For example, a return of 3 gives Hotfix_Obtain_Patch_Fail. The temporary file
     * is deleted and a metric is logged whatever the outcome.
     */
    private static PackageError installHotfix(PackageModel model, String toBeSaveFilePath) {
        PackageError errorType = PackageError.None;
        int installRetCode;
        try {
            installRetCode =
                    PackageConfig.installProvider.installHotfix(model.productCode, new FileInputStream(toBeSaveFilePath));
        } catch (Exception e) {
            e.printStackTrace();
            // An exception, including failure to open the file, is folded into code 10 so it takes
            // the Unknown branch below.
            installRetCode = 10;
        }
        // 安装返回码映射为错误类型
        switch (installRetCode) {
            case -1:
                errorType = PackageError.Hotfix_Rollback_Patch_Fail;
                break;
            case 1:
                errorType = PackageError.Hotfix_OS_Version;
                break;
            case 2:
            case 3:
                errorType = PackageError.Hotfix_Obtain_Patch_Fail;
                break;
            case 4:
                errorType = PackageError.Hotfix_Class_Resolve_Fail;
                break;
            case 5:
                errorType = PackageError.Hotfix_Class_Instantiation_Fail;
                break;
            case 6:
                errorType = PackageError.Hotfix_Entry_ClassInfo_File_Resolve_Fail;
                break;
            case 7:
                errorType = PackageError.Hotfix_Invalid_Patch_File;
                break;
            case 8:
                errorType = PackageError.Hotfix_Map_File_Empty;
                break;
            case 9:
                errorType = PackageError.Hotfix_Not_Complete;
                break;
            case 10:
                errorType = PackageError.Unknown;
                break;
            // Codes not listed, such as 0, leave errorType as None, which callers treat as
            // success.
            default:
                break;
        }
        //删除临时文件
        new File(toBeSaveFilePath).delete();
        //埋日志
        PackageLogUtil.logDownloadMetrics("o_h5_hotfix_install", 1.0, model, errorType);
        return errorType;
    }

    /**
     * Has two paths. A restore model asks the provider to reinstall the bundle from a fixed marker
     * string rather than from the download. Otherwise the download is a patch: it is merged
     * against the bundle's original APK into a sibling file, and that merged file is installed.
     * The downloaded file is then deleted and a metric logged.
     */
    private static PackageError installPlugin(PackageModel model, String toBeSaveFilePath) {
        PackageError errorType = PackageError.None;
        // Returns before the temp-file deletion and metric below, so nothing is logged for a
        // missing model or product code.
        if (model == null || model.productCode == null) {
            return PackageError.Unknown;
        }
        LogUtil.d("install_plugin", "in model:" + model.productCode);
        boolean isInstallSuccess;
        if (kRestoreFlag.equalsIgnoreCase(model.signCode)) {
            // 还原插件
            String bundleName = model.productCode;
            isInstallSuccess = PackageConfig.installProvider.installBundle(bundleName, "to_be_reset_rst");
            LogUtil.d("install_plugin", "model:" + model.productCode + "_ret=" + isInstallSuccess);
            if (!isInstallSuccess) {
                errorType = PackageError.Plugin_Install;
            }
        } else {
            LogUtil.e("BundleMerger", "installPlugin" + model.productCode);
            // An empty original APK path means there is nothing to patch against, so the path ends
            // as Unknown below.
            String originalApkPath = PackageConfig.installProvider.getBundleOriginalApkPath(model.productCode);
            if (!StringUtil.emptyOrNull(originalApkPath)) {
                // The merged output sits next to the download with a ".cz" suffix; for example,
                // "a.zip" becomes "a.zip.cz".
                String toBeSaveMergePath = toBeSaveFilePath + ".cz";
                int mergeRet = PackageDiffUtil.mergeZipFile(FoundationContextHolder.context, originalApkPath,
                        toBeSaveFilePath, toBeSaveMergePath, model);
                // Only a merge result of 0 proceeds to install. Any other value is reported as
                // Plugin_Merge and the raw value is logged.
                if (mergeRet == 0) {
                    isInstallSuccess = PackageConfig.installProvider.installBundle(model.productCode, toBeSaveMergePath);
                    LogUtil.e("BundleMerger", "isInstallSuccess:" + isInstallSuccess);
                    if (!isInstallSuccess) {
                        errorType = PackageError.Plugin_Install;
                    }
                } else {
                    errorType = PackageError.Plugin_Merge;
                    LogUtil.e("BundleMerger", "mergeRet:" + mergeRet);
                }
            } else {
                LogUtil.e("BundleMerger", "Bundle" + model.productCode + " is null");
                errorType = PackageError.Unknown;
            }
        }

        //删除临时文件
        new File(toBeSaveFilePath).delete();
        //埋日志
        PackageLogUtil.logDownloadMetrics("o_h5_bundle_install", 1.0, model, errorType);
        return errorType;
    }

    /**
     * 验证下载的完整包的文件的合法性
     */
    private static PackageError verifyPackage(PackageModel model, String toBeSaveFilePath) {
        // Checks a SHA-256 RSA signature over the whole saved file, using the general public key
        // and model.signCode. Any exception during verification counts as a failed check. On
        // failure the file is deleted here, and the caller's own delete then finds nothing.
        PackageError error = PackageError.None;
        if (model == null || model.productCode == null) {
            return PackageError.Unknown;
        }
        // Restore models carry the flag instead of a signature, so they pass without the file
        // being checked.
        if (kRestoreFlag.equalsIgnoreCase(model.signCode)) {
            // 还原插件
            return error;
        }
        //增加签名验证
        boolean isCheckSignatureSuccess = false;
        try {
            File toBeSaveFile = new File(toBeSaveFilePath);
            isCheckSignatureSuccess = RSAUtil.RSAVerifyBySHA256(toBeSaveFile, RSAUtil.getGeneralPubKey(), model.signCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isCheckSignatureSuccess) {
            //删除临时文件
            new File(toBeSaveFilePath).delete();
            error = PackageError.Check_Signature;
        }
        return error;

    }

    /**
     * Delegates merging of an incremental hybrid patch to PackageDiffUtil.mergeHybridFile, then
     * deletes the downloaded patch whatever the merge returned. An empty path or a null model
     * skips everything and returns None.
     */
    private static PackageError installDownloadDiffPackage(String downLoadPkgPath, PackageModel model) {

        PackageError errorType = PackageError.None;
        if (!StringUtil.emptyOrNull(downLoadPkgPath) && model != null) {
            errorType = PackageDiffUtil.mergeHybridFile(downLoadPkgPath, model);
            //删除下载的临时文件
            FileUtil.delFile(downLoadPkgPath);
        }
        return errorType;
    }

    /**
     * 安装zip包，支持workDir 外部目录
     *
     * @param isFromAssets true:从apk assets 安装到 workDir, false:从下载的zip安装
     */
    private static PackageError installFullPackageWithPath(String toBeInstallFilePath, PackageModel model, boolean isFromAssets) {

        // Two sources exist. For an asset install, the 7z archive is extracted straight into the
        // work directory and pkginfo is written into its product folder. For a downloaded zip, it
        // is unzipped into a temporary merge directory and the product folder is moved out by
        // rename. The target is the work directory if the module is absent, otherwise the backup
        // path, so a live module is never overwritten here.
        if (model == null) {
            return PackageError.Unknown;
        }

        // Timestamps are in milliseconds and installTime is converted to seconds; for example,
        // 1500 ms elapsed gives 1.5.
        double startTime = System.currentTimeMillis();

        PackageInstallResult ret = new PackageInstallResult();

        PackageError errorType = PackageError.None;
        // A merge directory left by an earlier attempt is removed first, so the unzip starts from
        // an empty location.
        String toBeSaveMergePath = PackageUtil.toBeSavedMergePathForPackage(model.productName);
        if (new File(toBeSaveMergePath).exists()) {
            FileUtil.delFile(toBeSaveMergePath);
        }
        if (isFromAssets) {
            String assetsFile = PackageUtil.packagePathInApkAssetsDir(model);
            String targetDir = PackageUtil.webappWorkDir.getAbsolutePath();

            boolean ret_7z = Un7zUtil.extractAssets(FoundationContextHolder.context, assetsFile, targetDir);
            LogUtil.d("Package： install from APK =" + assetsFile + ", to:" + model.productName + ", un-7z ret="
                    + ret_7z);
            if (!ret_7z) {
                errorType = PackageError.Hybrid_Unzip_Asset_File;
            } else {
                //写pkginfo文件
                PackageUtil.writePackageInfo(model, targetDir + File.separator + model.productName);
            }
            ret.installTo = "workDir";
        } else {
            boolean ret_zip = PackageDiffUtil.unzipFile(toBeInstallFilePath, toBeSaveMergePath);
            if (ret_zip) {
                String savePath = PackageUtil.getHybridModuleDirectoryPath(model.productName);
                // The module is already installed, so the new copy goes to the backup path, which
                // installProductFromBakDir later swaps in. Any older backup is deleted first,
                // because renameTo does not replace an existing directory.
                if (new File(savePath).exists()) {
                    //存放老的包
                    savePath = PackageUtil.toBeRenamedBackPathForPackage(model.productName);
                    if (new File(savePath).exists()) {
                        FileUtil.deleteFolderAndFile(new File(savePath));
                    }
                    ret.installTo = "bakDir";
                } else {
                    ret.installTo = "workDir";
                }
                String productName = model.productName;
                String realProductPath = toBeSaveMergePath + File.separator + productName;
                // Expects the archive to contain a top-level folder named after the product; if
                // that folder is missing or the move fails, the result is a rename error.
                boolean renameResult = new File(realProductPath).renameTo(new File(savePath));
                if (renameResult) {
                    //写pkginfo文件
                    PackageUtil.writePackageInfo(model, savePath);
                    //删除临时目录
                    FileUtil.deleteFolderAndFile(new File(toBeSaveMergePath));
                } else {
                    // The temporary merge directory stays behind on this path, and the next call
                    // removes it at the start.
                    errorType = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
                }
            } else {
                errorType = PackageError.PackageError_Hybrid_Unzip_Full_Pkg;
            }
        }

        ret.installFrom = isFromAssets ? "InApp" : "InFullDownload";
        ret.installPkgId = model.packageID;
        ret.productName = model.productName;
        ret.installTime = (System.currentTimeMillis() - startTime) / 1000.0;
        ret.pkgInstallRet = (errorType == PackageError.None) ? ePackageInstallState.Package_Install_Success
                : ePackageInstallState.Package_Install_Failed;

        logInstallResult(ret, errorType);

        //需要删除下载的失败的安装包
        if (errorType != PackageError.None && model.isDownloadedFromServer) {
            LogUtil.e("Package install need delete:【%@】", toBeInstallFilePath);
            FileUtil.delFile(toBeInstallFilePath);
        }

        return errorType;
    }

    /**
     * Swaps a pending backup copy into the work directory. It runs only on the main thread;
     * otherwise it returns Package_Not_Install without logging. An existing module is renamed to
     * "<name>_mid", the backup is moved into place, and the mid copy is deleted. If moving the
     * backup fails, the mid copy is renamed back so the previous module survives. With no backup,
     * the result is Package_Not_Install and nothing is logged.
     */
    private static ePackageInstallState installProductFromBakDir(String productName) {
        ePackageInstallState installRet = ePackageInstallState.Package_Not_Install;
        PackageError errorType = PackageError.None;

        if (StringUtil.emptyOrNull(productName)) {
            return installRet;
        }

        // Callers then fall through to the work-directory check, so a background call can still
        // trigger an asset install but never promotes a backup.
        if (!ThreadUtils.isMainThread()) {
            return installRet;
        }

        double startTime = System.currentTimeMillis();

        //from bakDir
        String toBeRenameSavePath = PackageUtil.toBeRenamedBackPathForPackage(productName);
        File bakFile = new File(toBeRenameSavePath);
        if (bakFile.exists()) //需要重命名安装到Package的work目录
        {
            String savePath = PackageUtil.webappWorkDir.getAbsolutePath() + File.separator + productName;
            File sourceFile = new File(savePath);
            if (sourceFile.exists()) {
                // For a product "foo", the current module moves to "…/foo_mid" while the backup
                // takes "…/foo".
                String tmpPath = savePath + "_mid";
                File tmpFile = new File(tmpPath);
                if (tmpFile.exists()) {
                    FileUtil.deleteFolderAndFile(tmpFile);
                }
                boolean renameResult = sourceFile.renameTo(new File(tmpPath));
                if (renameResult) {
                    renameResult = bakFile.renameTo(new File(savePath));
                    if (renameResult) {
                        FileUtil.deleteFolderAndFile(tmpFile);
                        installRet = ePackageInstallState.Package_Install_Success;
                    } else {
                        // Clears anything a partial rename left at the live path, then restores
                        // the previous module from the mid copy.
                        FileUtil.deleteFolderAndFile(sourceFile);
                        new File(tmpPath).renameTo(new File(savePath));
                        errorType = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
                    }
                } else {
                    // Reached when the current module cannot be moved aside. The backup stays
                    // where it is, so a later call can retry the swap.
                    errorType = PackageError.PackageError_Hybrid_Delete_Mid_Dir;
                }
            } else {
                if (bakFile.renameTo(sourceFile)) {
                    installRet = ePackageInstallState.Package_Install_Success;
                } else {
                    errorType = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
                }
            }
        } // 没有bak的话就从APK包中寻找或者拷贝

        // Any recorded error downgrades the state to failed, so it is both logged and kept out of
        // optedPackageSet.
        if (errorType != PackageError.None) {
            installRet = ePackageInstallState.Package_Install_Failed;
        }

        // Package_Not_Install means no backup existed; that case is neither recorded nor logged as
        // an install attempt.
        if (installRet != ePackageInstallState.Package_Not_Install) {
            //记录已安装
            if (installRet == ePackageInstallState.Package_Install_Success) {
                addInstalledProduct(productName);
            }

            PackageInstallResult ret = new PackageInstallResult();
            ret.installFrom = "InBakDir";
            ret.pkgInstallRet = installRet;
            ret.productName = productName;
            ret.installTo = "workDir";
            ret.installTime = (System.currentTimeMillis() - startTime) / 1000.0;

            logInstallResult(ret, errorType);
        }

        return installRet;
    }

    /**
     * Builds a minimal model from the product name and the package id bundled in the APK, then
     * extracts the APK asset copy through installFullPackageWithPath.
     */
    private static ePackageInstallState installProductFromAppPackage(String productName, String webAppPath) {

        if (StringUtil.emptyOrNull(productName)) {
            return ePackageInstallState.Package_Not_Install;
        }

        ePackageInstallState installRet = ePackageInstallState.Package_Not_Install;
        PackageModel model = new PackageModel();
        model.productName = productName;
        model.packageID = PackageUtil.inAppFullPkgIdForProduct(productName);
        String downloadPkgId = PackageUtil.inDownloadDirFullPkgIdForProduct(productName);
        model.isDownloadedFromServer = !StringUtil.emptyOrNull(downloadPkgId);

        // Extracts only when no downloaded full-package id is recorded and the bundled id converts
        // to a positive number. For example, bundled "12" with no download id extracts; any
        // download id returns Package_Not_Install.
        if (!model.isDownloadedFromServer && StringUtil.toInt(model.packageID) > 0) //没有zip文件跟pkg文件，从APK中获取
        {
            PackageError errorType = installFullPackageWithPath(null, model, true);
            if (errorType == PackageError.None) {
                installRet = ePackageInstallState.Package_Install_Success;
            }
        }

        return installRet;
    }

    /**
     * Installs the named ReactNative product and then rn_common. Only the product's result is
     * returned; the rn_common result is ignored.
     */
    private static synchronized boolean installRNPackagesForProduct(Context context, String productName) {
        boolean isXai = false;

        //测试使用的跳过安装
        if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
            //强制从sdcard中读取
            isXai = FoundationContextHolder.context.getSharedPreferences("test_rn_sdcard", Context.MODE_PRIVATE)
                    .getBoolean("rn_from_sdcard", false);
            if (isXai) {
                return true;
            }
        }

        if (StringUtil.emptyOrNull(productName)) {
            return false;
        }

        if (null == context) {
            return false;
        }

        PackageLogUtil.xlgLog("[CRN-Begin]进入业务:" + productName);

        isXai = installPackageForProduct(productName);

        installPackageForProduct(kRNCommonPackageName);
        PackageLogUtil.xlgLog("[CRN-End]进入业务:" + productName);
        return isXai;
    }

    /**
     * Installs the named H5 product and then every common H5 module in list order. Only the
     * product's own result is returned.
     */
    public static synchronized boolean installHybridPackagesForProduct(Context context, String productName) {
        boolean isInstallSuccess = false;

        if (StringUtil.emptyOrNull(productName)) {
            return isInstallSuccess;
        }
        if (null == context) {
            return isInstallSuccess;
        }

        String msg = "[H5-Begin]进入业务:" + productName;
        PackageLogUtil.xlgLog(msg);
        isInstallSuccess = installPackageForProduct(productName);
        //非业务的其他Hybrid模块
        for (String name : h5CommonPackageNames) {
            installPackageForProduct(name);
        }
        PackageLogUtil.xlgLog("[H5-End]进入业务:" + productName);
        return isInstallSuccess;
    }

    /**
     * Writes the response body to the given path through an Okio sink, which the inner finally
     * block closes. The do/while(false) lets the argument check break out to the single return.
     * Any exception, including failure to open the file, returns false and logs an
     * o_save_file_failed metric with the path and message.
     */
    private static boolean saveResponseBytes(Response response, String toBeSavedDownloadPath) {

        boolean isSuccess = false;
        do {
            if (response == null || StringUtil.emptyOrNull(toBeSavedDownloadPath)) {
                break;
            }
            // Success is assumed from here, so only an exception in the try block turns it back to
            // false.
            isSuccess = true;
            try {
                File toBeSaveFile = new File(toBeSavedDownloadPath);
                String toBeSaveFileParentPath = toBeSaveFile.getParent();
                if (!StringUtil.emptyOrNull(toBeSaveFileParentPath)) {
                    File toBeSaveFileParentFile = new File(toBeSaveFileParentPath);
                    if (!(toBeSaveFileParentFile.exists())) {
                        toBeSaveFileParentFile.mkdir();
                    }
                    // If a regular file occupies the parent path, it is deleted and replaced by a
                    // directory. mkdir creates only one level, so a missing grandparent surfaces
                    // later as an exception when the sink is opened.
                    if (!(toBeSaveFileParentFile.isDirectory())) {
                        toBeSaveFileParentFile.delete();
                        toBeSaveFileParentFile.mkdir();
                    }
                }

                BufferedSink sink = Okio.buffer(Okio.sink(toBeSaveFile));
                try {
                    sink.writeAll(response.body().source());
                } finally {
                    sink.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
                HashMap<String, String> errorInfo = new HashMap<>();
                errorInfo.put("file", toBeSavedDownloadPath);
                errorInfo.put("error", e.getLocalizedMessage());
                LogUtil.logMetrics("o_save_file_failed", 1, errorInfo);
            }
        } while (false);
        return isSuccess;
    }

    /**
     * The entry point after a package download. It optionally cleans the older full package, saves
     * the bytes, verifies the signature, then dispatches. A productCode prefix "hf" goes to hotfix
     * install. Otherwise packageType chooses: "Bundle" goes to plugin install, and "Hybrid",
     * "ReactNative" or "CustomPublish" go to a diff or full install. Any other type installs
     * nothing but still returns None. The model is stored in PackageDBUtil only when the final
     * result is None.
     */
    public static PackageError saveDownloadedPackageV2(PackageModel model, Response response) {
        PackageError errorType = PackageError.None;
        if (model == null || response == null) {
            return PackageError.Unknown;
        }
        String toBeSaveFilePath = PackageUtil.toBeSavedDownloadPathForPackageV2(model);
        // increFlag 0 is handled as a full package, so the older full copy is cleaned before the
        // new file is written.
        if (model.increFlag == 0) {
            //新版本全包就清理老版本全包数据
            PackageUtil.cleanOldVersionFullPackage(model.productName);
        }
        boolean isCopySuccess = saveResponseBytes(response, toBeSaveFilePath);
        if (isCopySuccess) {
            errorType = verifyPackage(model, toBeSaveFilePath);
            if (errorType == PackageError.None) {
                // The hotfix check takes priority over packageType.
                if (isPkgTypeHotfix(model)) {
                    errorType = installHotfix(model, toBeSaveFilePath);
                } else if ("Bundle".equalsIgnoreCase(model.packageType)) {
                    LogUtil.e("BundleMerger", "pkgType_Plugin");
                    errorType = installPlugin(model, toBeSaveFilePath);
                } else if ("Hybrid".equalsIgnoreCase(model.packageType)
                        || "ReactNative".equalsIgnoreCase(model.packageType)
                        || "CustomPublish".equalsIgnoreCase(model.packageType)) {
                    //标志是从服务端下载的
                    model.isDownloadedFromServer = true;
                    //检查一下是新版本全包还是补丁包
                    if (model.increFlag == 1) {
                        LogUtil.e("PackageInstallManager", "installDownloadDiffPackage");
                        errorType = installDownloadDiffPackage(toBeSaveFilePath, model);
                        //工作目录不存在时，从bak目录安装
                        if (errorType == PackageError.None && !PackageUtil.isExistWorkDirForProduct(model.productName)) {
                            installProductFromBakDir(model.productName);
                        }
                    } else {
                        //非补丁包（全量包）
                        errorType = installFullPackageWithPath(toBeSaveFilePath, model, false);
                    }
                }
            } else {
                // A failed signature check discards the saved file here, after verifyPackage has
                // already deleted it.
                FileUtil.deleteFolderAndFile(new File(toBeSaveFilePath));
            }
        } else {
            errorType = PackageError.Save_Download_File;
            FileUtil.deleteFolderAndFile(new File(toBeSaveFilePath));
        }

        PackageLogUtil.xlgLog("####下载安装V2【" + model.productName + "】,PkgID=" + model.packageID + ", URL="
                + model.pkgURL + ", ret=" + errorType);
        if (errorType == PackageError.None) {
            PackageDBUtil.saveDownloadedHybridPackageModel(model);
        }
        return errorType;
    }

    /**
     * Decides by the productCode prefix only; for example, "hf123" is true, while a null model or
     * null code is false.
     */
    private static boolean isPkgTypeHotfix(PackageModel model) {
        return model != null && model.productCode != null && model.productCode.startsWith("hf");
    }

    /**
     * 根据商业模块名字，增量移动安装包
     * eg:trains_CN,不是Hybrid3
     */
    public static boolean installPackageForProduct(String productName) {
        // Returns true only when this call installs something. A backup promotion counts, and so
        // does an asset extraction when the work directory is missing. The second step overwrites
        // the first result. If the work directory already exists and there is no backup, the
        // product is present but the method returns false.
        boolean isInstalled = false;
        if (!StringUtil.emptyOrNull(productName)) {
            ePackageInstallState installState = installProductFromBakDir(productName);
            if (installState == ePackageInstallState.Package_Install_Success) {
                isInstalled = true;
            } else {
                isInstalled = false;
            }

            // 初始化安装apk文件到工作目录
            boolean isWorkDirExist = PackageUtil.isExistWorkDirForProduct(productName);
            if (!isWorkDirExist) {
                ePackageInstallState ret = installProductFromAppPackage(productName,
                        PackageUtil.webappWorkDir.getAbsolutePath());
                if (ret == ePackageInstallState.Package_Install_Success) {
                    isInstalled = true;
                } else {
                    isInstalled = false;
                }
            }
        }
        return isInstalled;
    }

    /**
     * Online HTTP URLs need no local package, so they return true at once. Otherwise the module
     * name comes from the URL. CRN URLs go to the ReactNative path, which checks the name itself.
     * Other URLs require a non-empty name, and a name that cannot be parsed is logged and returns
     * false.
     */
    public static synchronized boolean installPackagesForURL(Context context, String url) {

        if (StringUtil.emptyOrNull(url)) {
            return false;
        }

        boolean result = false;
        if (!CtripURLUtil.isOnlineHTTPURL(url)) {
            String productName = PackageUtil.getHybridModuleNameByURL(url);

            boolean isCRNURL = CtripURLUtil.isCRNURL(url);
            if (isCRNURL) {
                result = installRNPackagesForProduct(context, productName);
            } else {
                if (!StringUtil.emptyOrNull(productName)) {
                    result = installHybridPackagesForProduct(context, productName);
                } else {
                    String msg = "URL有错,不能解析出Hybrid业务模块名:" + url;
                    PackageLogUtil.xlgLog(msg);
                }
            }
        } else {
            result = true;
            String msg = String.format("----进入直连业务模块:%s", url);
            PackageLogUtil.xlgLog(msg);
        }

        return result;
    }


    /**
     * Stores the model in PackageDBUtil. savedFilePath is used only as a non-empty guard.
     */
    private static void updateDownloadPackageStatus(PackageModel model, String savedFilePath) {
        if (model == null || StringUtil.emptyOrNull(savedFilePath)) {
            return;
        }
        PackageDBUtil.saveDownloadedHybridPackageModel(model);
    }

    /**
     * Maps the page URL to its sandbox name and reports whether that product was promoted from
     * backup since the last query. The entry is then cleared, so a second call for the same
     * product returns false until the next promotion.
     */
    public static synchronized boolean hasPackageInstalledForURL(String inUrl) {
        if (StringUtil.emptyOrNull(inUrl)) {
            return false;
        }

        String productName = PackageFilePath.getSandboxNameByPageURL(inUrl);

        boolean isOpted = containsOptedProduct(productName);

        // 是否可以移除掉来优化内存
        optedPackageSet.remove(productName);

        return isOpted;
    }

    /**
     * Empty names are ignored, so optedPackageSet never holds an empty key.
     */
    private static synchronized void addInstalledProduct(String productName) {
        if (!StringUtil.emptyOrNull(productName)) {
            optedPackageSet.add(productName);
        }
    }

    private static synchronized void removeOptedProduct(String productName) {
        if (!StringUtil.emptyOrNull(productName)) {
            optedPackageSet.remove(productName);
        }
    }

    /**
     * Returns false for an empty name without reading the set.
     */
    private static synchronized boolean containsOptedProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return false;
        }
        return optedPackageSet.contains(productName);
    }

    /**
     * Outcome of a single install attempt. stateDesc is the label written to the installSuccess
     * metric field and to the log message.
     */
    enum ePackageInstallState {
        Package_Install_Success("成功"), Package_Not_Install("未安装"), Package_Install_Failed("失败");

        ePackageInstallState(String desc) {
            stateDesc = desc;
        }

        public String stateDesc;
    }

    /**
     * 安装结果
     */
    static class PackageInstallResult {
        public String installPkgId;
        public String productName;
        /**
         * One of "InApp", "InFullDownload" or "InBakDir", depending on which method built the
         * result.
         */
        public String installFrom;
        /**
         * Either "workDir" or "bakDir", the latter when a full download was staged beside an
         * existing module.
         */
        public String installTo;
        /**
         * Elapsed seconds, used as the metric value in logInstallResult.
         */
        public double installTime;
        /**
         * Must be set before logInstallResult runs, because its stateDesc is read without a null
         * check; every builder in this class sets it.
         */
        ePackageInstallState pkgInstallRet;

        public PackageInstallResult() {
        }
    }

    /**
     * Builds a metrics map from the result and logs it under o_h5_install_success, or
     * o_h5_install_failed for any other state. installTime is the metric value. The same details
     * are also written to the xlg log.
     */
    private static void logInstallResult(PackageInstallResult result, PackageError errorType) {
        if (result == null) {
            return;
        }

        HashMap<String, String> ubtLogInfo = new HashMap<>();

        String pkgId = result.installPkgId;
        // Backup promotions never set installPkgId, so the id currently in use for the product is
        // looked up instead.
        if (pkgId == null) {
            pkgId = PackageUtil.inUsePkgIdForProduct(result.productName);
        }
        ubtLogInfo.put("productName", result.productName);
        ubtLogInfo.put("installPkgId", pkgId);
        ubtLogInfo.put("installFrom", result.installFrom);
        ubtLogInfo.put("installTo", result.installTo);
        ubtLogInfo.put("isUIThread", ThreadUtils.isMainThread() ? "true" : "false");
        ubtLogInfo.put("installSuccess", result.pkgInstallRet.stateDesc);

        if (errorType != PackageError.None) {
            // The error code is added only for failures, so successful installs carry no errorType
            // field.
            ubtLogInfo.put("errorType", errorType.code + "");
        }

        String metricKey = "o_h5_install_success";
        if (result.pkgInstallRet != ePackageInstallState.Package_Install_Success) {
            metricKey = "o_h5_install_failed";
        }
        LogUtil.logMetrics(metricKey, result.installTime, ubtLogInfo);

        // The %.2f format shows the duration with two decimals; for example, 1.5 prints as 1.50.
        String msg = String.format("####业务模块=[%s]，安装%s, 耗时=%.2f秒, info=%s", result.productName,
                result.pkgInstallRet.stateDesc, result.installTime, ubtLogInfo.toString());
        PackageLogUtil.xlgLog(msg);

    }

    /**
     * The H5 list match is case-sensitive, while the rn_common match is not. For example, "Lizard"
     * is false and "RN_COMMON" is true.
     */
    public static boolean isCommonPackageForProductName(String productName) {
        return h5CommonPackageNames.contains(productName)
                || kRNCommonPackageName.equalsIgnoreCase(productName);
    }
}
