/*
 * Rebuilds a full package on disk from an older base package and a downloaded diff archive. Both
 * entry points extract the base and the diff with unzipFile, which picks 7z or zip extraction from
 * the first two bytes. They then call mergeFilesInWorkDir, which applies bspatch to every file
 * that has a sibling ".diff", checks the result against the MD5 in the sibling ".hash", and
 * removes files marked by a sibling ".delete". mergeZipFile re-zips the merged tree
 * deterministically through zipFilesV3 so the archive MD5 can be compared with an expected value,
 * while mergeHybridFile moves the merged folder to a backup path and validates it with
 * mergeResultCheck. Failures are reported as negative integer codes or PackageError values and
 * sent to metrics.
 */
package ctrip.android.pkg.util;

import android.content.Context;
import android.content.res.AssetManager;

import ctrip.android.bsd.BsdJNI;
import ctrip.android.pkg.PackageError;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class PackageDiffUtil {

    /**
     * Returns false only when the input file is missing, the 7z extractor reports failure, or an
     * exception is thrown. An empty file, or one whose first two bytes match neither signature, is
     * left unextracted and still yields true. Zip extraction is counted as success whenever
     * FileUtil.unZipFile returns without throwing.
     */
    public static boolean unzipFile(String inputPath,String outputPath) {

        boolean unzipRet = true;

        File file = new File(inputPath);
        try {
            if (file.exists()) {
                // The stream is used only to sniff the format, and it stays open until the chosen
                // extractor has finished.
                InputStream ins = new FileInputStream(file);
                try {
                    byte[] type = new byte[2];
                    // A one-byte file fills only type[0], so type[1] keeps its initial zero,
                    // neither branch matches, and unzipRet stays true.
                    if ( -1 != ins.read(type)) {
                        if (type[0] == 0x37 && type[1] == 0x7a) {//7z
                            boolean result = Un7zUtil.extract7z(inputPath,outputPath);
                            LogUtil.d("ZZ","unzipFile文件类型 7z, result:"+result);
                            unzipRet = result;
                        } else if (type[0] == 0x50 && type[1] == 0x4B) {//Zip
                            LogUtil.d("ZZ","unzipFile文件类型文件类型 zip");
                            FileUtil.unZipFile(file, new File(outputPath));
                        }
                    }
                } finally {
                    ins.close();
                }


            } else {
                unzipRet = false;
            }
        } catch (Exception e) {
            unzipRet = false;
            e.printStackTrace();
        }

        return unzipRet;
    }

    /*merge Zip文件*/
    public static int mergeZipFile(Context context, String originPkgPath, String diffPkgPath, String mergeFilePath, PackageModel model) {

        // Stays -1 when an argument check fails, and then no metric is logged. It is also still -1
        // when the diff extracts to nothing, and that case is logged. The codes are: 0 success, -2
        // an input file is missing, -3 work dir not created, -4 no extract dir, -5 base unzip
        // failed, -6 diff unzip failed, -7 base copy for diffs failed, -8 patching failed, -9
        // copying unchanged files failed, -10 re-zip failed, -11 MD5 mismatch, -101 final copy
        // failed.
        int ret = -1;

        if (!StringUtil.emptyOrNull(originPkgPath) && !StringUtil.emptyOrNull(diffPkgPath) && null != context) {
            //1，获取原始包，Diff包，工作目录
            File originFile = new File(originPkgPath);
            File diffFile = new File(diffPkgPath);
            if (originFile.exists() && diffFile.exists()) {
                // 可用的总的原始包存储目录
                File rootDestPath = new File(PackageUtil.toBeSavedMergePathForPackage(model.productCode + "-bundle"));
                // The per-product root is wiped first so that leftovers from an earlier run are
                // not merged or zipped again.
                if (rootDestPath.exists()) {
                    FileUtil.deleteFolderAndFile(rootDestPath);
                }

                // The work directory is named after the current millisecond. The diff is unpacked
                // here, and the merged tree and the rebuilt archive are built here.
                File destPath = new File(rootDestPath, System.currentTimeMillis() + "");

                String destPathStr = destPath.getAbsolutePath();
                boolean hasOriginalBundleDirCreated = false;
                if (destPath.mkdirs()) {
                    // 2，解压原始&&diff文件至工作目录
                    File originalBundleDir = new File(rootDestPath.getAbsolutePath() + "/bundle_files_" + System.currentTimeMillis() + "");
                    boolean createRet = originalBundleDir.mkdirs();
                    if (createRet == true) {
                        hasOriginalBundleDirCreated = true;
                        LogUtil.e("mergeZipFile", "create original bundle extract dir success, no need for backup dir");
                    } else {
                        LogUtil.e("mergeZipFile", "create original bundle extract dir failed, need for backup dir");
                        // 创建失败时在原始包所在目录下创建备用目录
                        originalBundleDir = new File(originFile.getParent(), System.currentTimeMillis() + "");
                        createRet = originalBundleDir.mkdirs();
                        if(createRet){
                            LogUtil.e("mergeZipFile", "backup dir created success");
                            hasOriginalBundleDirCreated = true;
                        }
                    }

                    if (hasOriginalBundleDirCreated) {
                        boolean unzipRet = unzipFile(originPkgPath, originalBundleDir.getAbsolutePath());
                        LogUtil.e("mergeZipFile", "unzip files:originalPath--" + originPkgPath + ", originalBundleExtractDir--" + originalBundleDir.getAbsolutePath() + ", " +unzipRet);
                        if (unzipRet == false) {
                            ret = -5;
                        } else {
                            // 解压diff包至工作目录
                            unzipRet = unzipFile(diffPkgPath, destPathStr);
                            LogUtil.e("mergeZipFile", "unzip files:diffPath--" + diffPkgPath + ", tmpWorkPath--" + destPathStr + ", " +unzipRet);
                            if (unzipRet == false) {
                                ret = -6;
                            } else {
                                //解压成功之后把originalBundleDir下的bundle相关文件取出来，复制到目标
                                Map<String, File> originalBundleFileMap = new HashMap<>();
                                // The map keys are paths relative to originalBundleDir. For
                                // example, "/r/bundle_files_5/lib/a.so" with a prefix length
                                // covering "/r/bundle_files_5" becomes "lib/a.so" after the
                                // leading slash is stripped.
                                traverseDir(originalBundleFileMap, originalBundleDir, originalBundleDir.getAbsolutePath().length());
                                // 3，合并解压后的原始&&diff文件
                                String[] unzipFiles = destPath.list();
                                // 3.1,合并后zip文件
                                String finalZipFilePath = destPathStr + "/" + originFile.getName();
                                File finalZipFile = new File(finalZipFilePath);

                                // If the diff extracted to nothing, no branch below sets ret, so
                                // -1 is reported.
                                if (null != unzipFiles && unzipFiles.length > 0) {
                                    LogUtil.e("mergeZipFile", "tmpWorkDir sub files count: " + unzipFiles.length + "\n" + "tmpWorkDir sub file name：" + unzipFiles[0]);
                                    // 3.2,如果工作目录只有一个文件夹名字，修正到工作目录
                                    if (unzipFiles.length == 1) {
                                        try {
                                            File subDir = new File(destPathStr, unzipFiles[0]);
                                            FileUtil.copyFolder(subDir.getAbsolutePath(), destPathStr);

                                            FileUtil.delDir(subDir.getAbsolutePath());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    //从原始bundle解压的文件夹中copy相关的文件至工作目录
                                    if (copyBundleFilesHasDiff(originalBundleFileMap, destPath, destPathStr.length())) {
                                        // 5,merge补丁文件
                                        boolean mergeRet = mergeFilesInWorkDir(destPathStr, model);
                                        LogUtil.e("mergeZipFile", "merge origin & diff & hash file:" + mergeRet);

                                        if (mergeRet) {
                                            // 6,如果bundle包有差量，copy非差量文件至工作目录
                                            boolean hasMergeBundle = true; //默认bundle已经合并
                                            // Unpatched base files are copied verbatim into the
                                            // same relative paths. Each source is deleted whether
                                            // or not its copy worked, and the first failed copy
                                            // stops the loop with -9.
                                            if (null != originalBundleFileMap && originalBundleFileMap.size() > 0) {
                                                for (Map.Entry<String, File> entry : originalBundleFileMap.entrySet()) {
                                                    String destPathFile = destPathStr + "/" + entry.getKey();
                                                    File srcFile = entry.getValue();
                                                    boolean copyRet = FileUtil.copyFile(srcFile.getAbsolutePath(), destPathFile);
                                                    srcFile.delete();
                                                    if (!copyRet) {
                                                        hasMergeBundle = false;
                                                        break;
                                                    }
                                                }
                                            }

                                            originalBundleDir.delete();
                                            // 7,压缩合并后的文件生成临时merge文件
                                            if (hasMergeBundle) {
                                                // 7.1 读取hash文件内容，并且删除该hash文件
                                                String targetFileHash = "";
                                                // "__fullbundleso.hash" carries the expected MD5 of
                                                // the rebuilt archive. It is deleted before zipping
                                                // so it does not become an entry. If it is absent,
                                                // targetFileHash stays empty.
                                                for (File file : destPath.listFiles()) {
                                                    // 读取hash文件
                                                    if (StringUtil.equals(file.getName(), "__fullbundleso.hash")) {
                                                        targetFileHash = FileUtil.readFile(file.getAbsolutePath());
                                                        file.delete();
                                                        break;
                                                    }
                                                }
                                                // destPath.listFiles() is evaluated before
                                                // zipFilesV3 creates finalZipFilePath inside
                                                // destPath, so the archive does not list itself.
                                                boolean zipRet = zipFilesV3(Arrays.asList(destPath.listFiles()), finalZipFilePath);
                                                if (!zipRet) {
                                                    ret = -10;
                                                } else {
                                                    String finalZipFileHash = getFileMD5(finalZipFile);
                                                    LogUtil.e("mergeZipFile", "targetFileHash :" + targetFileHash);
                                                    LogUtil.e("mergeZipFile", "finalZipFileHash :" + finalZipFileHash);
                                                    // getFileMD5 yields uppercase hex, hence the
                                                    // case-insensitive compare. An empty expected hash
                                                    // accepts any archive that was produced.
                                                    if ((!StringUtil.isEmpty(finalZipFileHash) && finalZipFileHash.equalsIgnoreCase(targetFileHash)) || (StringUtil.isEmpty(targetFileHash))) {
                                                        // 7.4,拷贝合并文件至指定目录
                                                        if (FileUtil.copyFile(finalZipFilePath, mergeFilePath)) {
                                                            ret = 0;
                                                        } else {
                                                            ret = -101;
                                                        }
                                                    } else {
                                                        ret = -11;
                                                    }
                                                }
                                            } else {
                                                ret = -9;
                                            }

                                            //10,删除工作目录
                                            FileUtil.deleteFolderAndFile(destPath);
                                        } else {
                                            ret = -8;
                                        }
                                    } else {
                                        ret = -7;
                                    }
                                }
                            }
                        }
                    } else {
                        ret = -4;
                    }
                } else {
                    ret = -3;
                }
            } else {
                ret = -2;
            }
            LogUtil.e("mergeZipFile", "ret: " + ret);
            // A metric is recorded for every call that passed the argument check, and "mergetRet"
            // is added only on failure.
            HashMap<String, String> userInfo = new HashMap<String, String>();
            userInfo.put("product", model.productName);
            userInfo.put("pkgURL", model.pkgURL);
            userInfo.put("pkgId", model.getPkgId());
            userInfo.put("fromType", "mergeBundle");
            if (ret != 0)
                userInfo.put("mergetRet", ret + "");
            LogUtil.logMetrics("o_h5_merget_ret", 1.0D, userInfo);
            PackageLogUtil.xlgLog(String.format("merge zip-diff，ret=%d, retError=%s", ret, userInfo.toString()));
        }
        return ret;
    }

    /*merge Hybrid文件*/
    public static PackageError mergeHybridFile(String inDiffZipPath, PackageModel model) {

        // Unknown is returned, with no metric, when the diff path is empty or the model is null.
        PackageError retError = PackageError.Unknown;

        if (!StringUtil.emptyOrNull(inDiffZipPath) && null != model) {

            // Each later step runs only while iRet is 0. The first step that fails sets both iRet
            // and the matching retError, and nothing after it overwrites them.
            int iRet = 0;

            // 可用的总的Hybrid包存储目录
            String tmpSavedPath = PackageUtil.toBeSavedMergePathForPackage(model.productCode);
            // The work directory is per productCode and is wiped so that stale files cannot mix
            // with the new extraction.
            File destPath = new File(tmpSavedPath);

            if (destPath.exists()) {
                FileUtil.deleteFolderAndFile(destPath);
            }

            // 2, copy assets下基础文件至原始包
            File tmpFile = null;
            File tmpOriginFile = null;
            String inApkPkgId = PackageUtil.inApkFullPkgIdForProduct(model.productCode);
            // The base is chosen by requestPkgID. If it matches the APK-bundled version, the asset
            // 7z is copied to a temp file. If it matches the downloaded full package, that file is
            // used in place. Otherwise tmpFile stays null and step 3 reports -17.
            if (null != model.requestPkgID && model.requestPkgID.equalsIgnoreCase(inApkPkgId)) {
                // 请求的Patch的原始版本是inApk版本，则copy inApk文件为原始包
                try {
                    String prefix = model.productCode + "-" + inApkPkgId + "-";
                    tmpFile = File.createTempFile(prefix, ".7z");
                    // Only the temp asset copy is tracked for deletion, so the downloaded full
                    // package used in the other branch is never removed here.
                    tmpOriginFile = tmpFile;
                } catch (IOException e) {
                    e.printStackTrace();
                    iRet = -10;
                }

                if (iRet == 0) {
                    boolean copyRet = copy7zFileFromAssets(model, tmpFile);
                    if (copyRet) {
                        iRet = 0;
                    } else {
                        iRet = -12;
                    }
                }
            } else {
                //请求的Patch的原始版本是下载目录中的完整包
                String dFullPkgId = PackageUtil.inDownloadDirFullPkgIdForProduct(model.productCode);
                if (null != model.requestPkgID && model.requestPkgID.equalsIgnoreCase(dFullPkgId)) {
                    //构建一个原始版本的Model
                    PackageModel pkgModel = new PackageModel();
                    pkgModel.productCode = model.productCode;
                    pkgModel.setPkgId(model.requestPkgID);

                    // A throwaway model carries only productCode and the requested id, which is
                    // enough to resolve the stored full-package path.
                    tmpFile = new File(PackageUtil.toBeSavedDownloadFullPackagePathV2(pkgModel));

                } else {
                    HashMap<String, String> userInfo = new HashMap<>();
                    userInfo.put("requestPkgID", model.requestPkgID);
                    userInfo.put("originPkgID", dFullPkgId);
                    LogUtil.logMetrics("o_package_merge_origin_file_not_exist", 1, userInfo);
                }
            }
            // At this point iRet can only be -10 (temp file not created) or -12 (asset copy
            // failed).
            if (iRet != 0)
                retError = PackageError.Hybrid_Copy_Asset_File;

            // 3,解压原始包zip文件至工作目录
            if (iRet == 0) {
                if (tmpFile != null && tmpFile.exists()) {
                    // The base is unpacked directly into the work directory. The diff is unpacked
                    // over it next, so patches land beside their targets, such as "x.js" and
                    // "x.js.diff".
                    boolean unzipRet = unzipFile(tmpFile.getAbsolutePath(), tmpSavedPath);
                    if (unzipRet) {
                        iRet = 0;
                    } else {
                        iRet = -13;
                    }
                    if (iRet != 0){
                        retError = PackageError.Hybrid_Unzip_Asset_File;
                    }
                }else{
                    iRet = -17;
                    retError = PackageError.Hybrid_Original_File_Not_Exist;
                }
            }

            // 4,解压diff包至工作目录
            if (iRet == 0) {
                // If the diff file is missing, the code only logs it. iRet stays 0 and merging
                // proceeds on the base alone.
                File dPkgs = new File(inDiffZipPath);
                if (dPkgs.exists()) {
                    boolean unzipRet = unzipFile(inDiffZipPath, tmpSavedPath);
                    if (unzipRet) {
                        iRet = 0;
                    } else {
                        iRet = -14;
                    }

                    if (iRet != 0){
                        retError = PackageError.Hybrid_Unzip_Download_File;
                    }
                } else {
                    //不应该进入到这里
                    LogUtil.e("PackageLog: fatal error, pkg not exist");
                }
            }

            // 5,合并解压后的原始&&diff文件
            if (iRet == 0) {
                File[] usefulDirs = destPath.listFiles();
                // The work directory must hold exactly one top-level entry, which step 6 expects
                // to be the productCode folder. Any other count gives -1.
                if (null != usefulDirs && usefulDirs.length == 1) {
                    boolean mergedRet = mergeFilesInWorkDir(tmpSavedPath, model);
                    if (mergedRet) {
                        iRet = 0;
                    } else {
                        iRet = -15;
                    }

                    if (iRet != 0){
                        retError = PackageError.Hybrid_Merge_Patch_Dir;
                    }
                } else {
                    //不应该走到这里，合并时应该只有一个目录名
                    iRet = -1;
                    retError = PackageError.PackageError_Hybrid_Merge_Patch_Dir;
                }
            }

            // 6,重命名文件夹
            String renameDirPath = PackageUtil.toBeRenamedBackPathForPackage(model.productCode);
            if (iRet == 0) {
                File newDir = new File(renameDirPath);
                if (newDir.exists()) {
                    FileUtil.deleteFolderAndFile(newDir);
                }

                File mDir = new File(tmpSavedPath + "/" + model.productCode);
                boolean renameRet = mDir.renameTo(newDir);
                if (renameRet) {
                    iRet = 0;
                } else {
                    iRet = -16;
                }
                if (iRet != 0){
                    retError = PackageError.Hybrid_Rename_Bak_Dir;
                }
            }

            // 7，删除工作目录
            FileUtil.deleteFolderAndFile(new File(tmpSavedPath));

            // 删除临时目录
            if (tmpOriginFile != null)
                FileUtil.deleteFolderAndFile(tmpOriginFile);

            // 删除临时mdp文件
            FileUtil.deleteFolderAndFile(new File(inDiffZipPath));

            //重命名最后一步的处理结果，作为是否writeCfg的依据以及错误代码的参考
            if(iRet == 0) {
                //8，校验资源文件的合法性
                if (mergeResultCheck(renameDirPath)) {
                    // Package info is written only after mergeResultCheck passes. On failure the
                    // renamed folder is deleted.
                    retError = PackageError.None;//这里retError也代表:更新成功标志
                    //9，写入包信息
                    PackageUtil.writePackageInfo(model, renameDirPath);
                } else {
                    retError = PackageError.Hybrid_Merge_Check_Failed;
                    //合并结果校验失败，干掉合并的文件
                    FileUtil.deleteFolderAndFile(new File(renameDirPath));
                }

                // -17 is reused here for a failed validation, the same number as a missing base
                // file, so only retError tells the two apart.
                if (retError != PackageError.None) {
                    //合并结果校验失败
                    iRet = -17;
                }
            }
            HashMap<String, String> userInfo = new HashMap<String, String>();
            userInfo.put("productName", model.productName);
            userInfo.put("pkgURL", model.pkgURL);
            userInfo.put("pkgId", model.getPkgId());
            if (iRet != 0) {
                userInfo.put("errorCode", retError + "");
                userInfo.put("mergetRet", iRet + "");
            }

            userInfo.put("fromType", model.packageType);
            // The metric value is iRet itself, so success is logged as 0.
            LogUtil.logMetrics("o_h5_merget_ret", iRet, userInfo);

            PackageLogUtil.xlgLog(String.format("Package merge diffFile=%s, ret=%d, retError=%s", inDiffZipPath, iRet, retError.description));

            // retError already holds the failing step's error, so it is replaced only on success.
            retError = iRet == 0 ? PackageError.None : retError;
        }

        return retError;
    }

    /**
     * Reads "webapp/<productName>-<requestPkgID>.7z" from the app assets, where the temp-file
     * prefix uses productCode instead. Any I/O error, including a missing asset, returns false.
     * FoundationContextHolder.context must already be set.
     */
    private static boolean copy7zFileFromAssets(PackageModel model, File tmpFile) {
        boolean copyResult = false;
        if (null == model)
            return false;

        AssetManager assetManager;
        InputStream inputStream = null;
        try {
            assetManager = FoundationContextHolder.context.getAssets();
            inputStream = assetManager.open("webapp/" + model.productName + "-" + model.requestPkgID + ".7z");
            copyResult = FileUtil.copyFile(inputStream, new FileOutputStream(tmpFile));
            if (null != inputStream)
                inputStream.close();
        } catch (FileNotFoundException e) {
            copyResult = false;
            e.printStackTrace();
        } catch (IOException e) {
            copyResult = false;
            e.printStackTrace();
        }
        return copyResult;
    }

    /**
     * Uppercase digits, so every MD5 string produced here is uppercase hex.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Each byte becomes two characters, high nibble first. Masking with 0xf0 before the unsigned
     * shift avoids sign extension. For example, (byte)0xAB, which is -85, gives 0xA0 >>> 4 = 10 →
     * 'A', then 0x0B → 'B'.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Returns null for a null or missing file, otherwise 32 uppercase hex characters. The file is
     * streamed in 8192-byte blocks. Any read or digest error is rethrown unchecked, so callers do
     * not get null for that case.
     */
    public static String getFileMD5(File file) {
        if (null == file || !file.exists())
            return null;

        byte[] buffer = new byte[8192];
        int len;
        try {
            InputStream is = new FileInputStream(file);
            try {
                final MessageDigest md5 = MessageDigest.getInstance("MD5");
                while ((len = is.read(buffer)) != -1) {
                    md5.update(buffer, 0, len);
                }
                return toHexString(md5.digest());
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("md5 exception");
        }
    }

    /**
     * Codes: -101 for an empty argument, -102 when the source is not an existing directory, -103
     * when ZipUtil.zip fails, and 0 on success. The trailing "/" is appended to the directory path
     * before it is passed to ZipUtil.zip.
     */
    private static int zipFileInWorkDir(String tmpWorkPath, String gzippedFileFullPath) {
        int iRet = -101;
        if (StringUtil.emptyOrNull(tmpWorkPath) || StringUtil.emptyOrNull(gzippedFileFullPath)) {
            return iRet;
        }

        File tmpFile = new File(tmpWorkPath);
        if (!tmpFile.exists() || !tmpFile.isDirectory()) {
            iRet = -102;
            return iRet;
        }

        boolean zipRet = ZipUtil.zip(tmpWorkPath + "/", gzippedFileFullPath);
        if (zipRet) {
            iRet = 0;
        } else {
            iRet = -103;
        }

        return iRet;
    }

    /**
     * 合入后的目录做校验, 有发现冲突直接失败
     * @param dirPath 校验的目录
     * @return 资源校验合法性
     */
    private static boolean mergeResultCheck(final String dirPath) {

        // Only a missing path or a non-directory fails at the top level.
        File dir = new File(dirPath);
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return false;
        }

        // At each level, only ".hash" and ".diff" leftovers and subdirectories are examined.
        // Ordinary files are ignored.
        File[] resourceFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".hash") || s.endsWith(".diff") || new File(file + "/" + s).isDirectory();
            }
        });

        // A null listing, for example from an I/O error, is treated as valid.
        if(null == resourceFiles) {
            return true;
        }

        // Both suffixes are five characters long, so cutting five characters gives the patched
        // file's name. "a.js.diff" and "a.js.hash" both map to "a.js", and finding that pair in
        // one directory fails the check. A lone "b.css.hash" passes.
        List<String> searchResult = new ArrayList<>();
        for (File file : resourceFiles) {
            if (null == file)
                continue;

            if (file.isDirectory()) {
                // A failure in any subdirectory fails the whole check at once.
                if (!mergeResultCheck(file.getAbsolutePath()))
                    return false;
            } else if(file.getName().length() > 5) {
                String fileNamePrefix = file.getName().substring(0, file.getName().length() - 5);
                if(searchResult.contains(fileNamePrefix)) {
                    return false;
                }
                searchResult.add(fileNamePrefix);
            }
        }

        return true;
    }


    /**
     * Recursively records every regular file under parentDir, keyed by its path after the first
     * rootDirPathLength characters, minus one leading slash. Entries that are neither files nor
     * directories recurse and add nothing. A later duplicate key overwrites an earlier one.
     */
    private static void traverseDir(Map<String, File> map, File parentDir, int rootDirPathLength) {
        if (null != parentDir && parentDir.isDirectory()) {
            File[] files = parentDir.listFiles();
            if (null != files && files.length > 0) {
                for (File item : files) {
                    if (item.isFile()) {
                        String rPath = item.getAbsolutePath().substring(rootDirPathLength);
                        // remove file path start "/"
                        rPath = excludeStartSlash(rPath);
                        map.put(rPath, item);
                    } else {
                        traverseDir(map, item, rootDirPathLength);
                    }
                }
            }
        }
    }

    /**
     * Walks the work tree. For each "name.diff" whose relative "name" is a key in the map, it
     * copies that base file to the path beside the diff, then removes the entry from the map and
     * deletes the source. The map is shared and shrinks across recursion. Diffs with no matching
     * base are skipped. It returns false on bad arguments, a non-directory, or the first failed
     * copy.
     */
    private static boolean copyBundleFilesHasDiff(Map<String, File> originalBundleFilesMap, File destPath, int rootDirPathLength) {
        boolean copyRet = false;
        if (null != originalBundleFilesMap && null != destPath && destPath.isDirectory()) {
            File[] files = destPath.listFiles();
            if (null != files && files.length > 0) {
                for (File item : files) {
                    LogUtil.e("mergeZipFile-copyBundleFilesHasDiff", "tmpWorkDir item: " + item.getName());
                    if (item.isDirectory()) {
                        if (!copyBundleFilesHasDiff(originalBundleFilesMap, item, rootDirPathLength)) {
                            copyRet = false;
                            return copyRet;
                        }
                    } else if (item.getName().endsWith(".diff")) {
                        int fullNameLength = item.getAbsolutePath().length();
                        // For example, with rootDirPathLength covering "/w/123",
                        // "/w/123/lib/a.so.diff" gives matchName "/w/123/lib/a.so" and key
                        // "lib/a.so".
                        String matchName = item.getAbsolutePath().substring(0, fullNameLength - 5);//去掉.diff
                        String fileNameToMatch = matchName.substring(rootDirPathLength);
                        // remove "/" start
                        fileNameToMatch = excludeStartSlash(fileNameToMatch);
                        LogUtil.e("mergeZipFile-copyBundleFilesHasDiff" , "FileNameToMatch: " + fileNameToMatch);
                        if (originalBundleFilesMap.containsKey(fileNameToMatch)) {
                            LogUtil.e("mergeZipFile-copyBundleFilesHasDiff" , "match a bundle file:" + fileNameToMatch + ", " + item.getName());
                            File originalBundleFile = originalBundleFilesMap.get(fileNameToMatch);

                            boolean iRet = FileUtil.copyFile(originalBundleFile.getAbsolutePath(), matchName);
                            LogUtil.e("mergeZipFile-copyBundleFilesHasDiff","copy a bundle file to workPath:" + originalBundleFile.getAbsolutePath() + ", " + iRet);
                            originalBundleFilesMap.remove(fileNameToMatch);
                            originalBundleFile.delete();

                            if (!iRet) {
                                copyRet = false;
                                return copyRet;
                            }
                        }
                    }

                }
            }

            copyRet = true;

        }
        return copyRet;
    }

    /**
     * Removes exactly one leading slash. A null input, a path without a slash, or a lone "/" comes
     * back unchanged.
     */
    private static String excludeStartSlash(String srcPath) {
        if (null != srcPath && srcPath.startsWith("/") && srcPath.length() > 1) {
            return srcPath.substring(1);
        } else {
            return srcPath;
        }
    }

    /**
     * Recursive. Each regular file with a sibling ".diff" is patched in place and then checked
     * against the MD5 text in its sibling ".hash". The directory listing is a snapshot taken at
     * entry, so the ".diff" and ".hash" files are also visited as regular items, and files deleted
     * during the loop are still visited. An empty directory yields true.
     */
    private static boolean mergeFilesInWorkDir(String tmpWorkPath, PackageModel model) {
        boolean bRet = true;
        if (StringUtil.emptyOrNull(tmpWorkPath)) return false;
        File tmpWorkFile = new File(tmpWorkPath);
        if (!tmpWorkFile.exists() || !tmpWorkFile.isDirectory()) return false;
        File[] tmpWorkFiles = tmpWorkFile.listFiles();
        String DIFF_FLAG = ".diff";
        String HASH_FLAG = ".hash";
        String DELETE_FLAG = ".delete";
        if (tmpWorkFiles != null) {
            for (File tmpWorkSubItem : tmpWorkFiles) {
                LogUtil.e("mergeZipFile-mergeFilesInWorkDir", "item: " + tmpWorkPath);
                if (tmpWorkSubItem.isDirectory()) {
                    bRet = mergeFilesInWorkDir(tmpWorkSubItem.getAbsolutePath(), model);
                } else {
                    String subItemPath = tmpWorkSubItem.getAbsolutePath();
                    String diffItemPath = subItemPath + DIFF_FLAG;
                    File diffItemFile = new File(diffItemPath);
                    if (diffItemFile.exists()) {
                        // The same path is passed as both source and destination, so the base file
                        // is overwritten with the patched result. Only a 0 return is treated as
                        // success.
                        int iRet = BsdJNI.bspatch(subItemPath, subItemPath, diffItemPath);
                        if (iRet == 0) {
                            String itemHashPath = subItemPath + HASH_FLAG;

                            File hashFile = new File(itemHashPath);
                            String hashContent = FileUtil.readFile(itemHashPath);
                            LogUtil.e("mergeZipFile-mergeFilesInWorkDir", "hashContent: " + hashContent);

                            File movedItemFile = new File(subItemPath);
                            final String movedFileHash = getFileMD5(movedItemFile);
                            LogUtil.e("mergeZipFile-mergeFilesInWorkDir", "merged file md5: " + movedFileHash);

                            //delete .diff
                            if (diffItemFile.exists())
                                diffItemFile.delete();
                            if((!StringUtil.isEmpty(movedFileHash) && movedFileHash.equalsIgnoreCase(hashContent))) {
                                LogUtil.e("mergeZipFile-mergeFilesInWorkDir", "fileName: " + tmpWorkSubItem.getName() + ", hash：" + movedFileHash);
                                //delete .hash
                                if (hashFile.exists())
                                    hashFile.delete();


                                bRet = true;
                            } else {
                                //删除文件
                                if (movedItemFile.exists())
                                    movedItemFile.delete();
                                HashMap<String, String> dicMap = new HashMap<>();
                                if(null != model) {
                                    dicMap.put("productName", !StringUtil.isEmpty(model.productCode) ? model.productCode : "");
                                    dicMap.put("pkgURL", !StringUtil.isEmpty(model.pkgURL)?model.pkgURL:"");
                                    dicMap.put("pkgId", !StringUtil.isEmpty(model.getPkgId())?model.getPkgId():"");
                                }
                                LogUtil.logMetrics("o_h5_merge_error_hash" , 1, dicMap);
                                bRet = false;
                            }
                        } else {
                            LogUtil.e("BSMergeRet", "failed: [" + subItemPath + "]_vs_[" + diffItemPath + "]");
                            bRet = false;
                        }
                    }

                    // A ".delete" marker removes both the file and the marker. This is checked
                    // after patching, so a file can be patched and then deleted.
                    String deletePath = subItemPath + DELETE_FLAG;
                    File deleteFlagFile = new File(deletePath);
                    if (null != deleteFlagFile && deleteFlagFile.exists()) {
                        boolean delRet = tmpWorkSubItem.delete();
                        boolean delFlagRet = deleteFlagFile.delete();
                        LogUtil.e("mergeZipFile-mergeFilesInWorkDir", "itemDeleteSuccess: " + delRet + ", itemFlagDeleteSuccess：" + delFlagRet);
                    }

                }
                // The first false from a file or a subdirectory stops the whole traversal, and
                // later entries are not processed.
                if (!bRet) {
                    return bRet;
                }
            }
        } else {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Writes the given files and directories into a zip at destFileFullPath. The list is sorted in
     * place, with directories before files and then by name, and every entry gets a fixed
     * timestamp. The same tree therefore produces the same bytes and MD5, which mergeZipFile
     * compares. It returns false for an empty list or on any IO or zip error.
     */
    private static boolean zipFilesV3(List<File> files, String destFileFullPath) {
        if (files == null || files.size() < 1) {
            return false;
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(
                    new File(destFileFullPath)));
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // 目录在文件前
                    if (lhs.isDirectory() && rhs.isFile()) {
                        return -1;
                    } else if (lhs.isFile() && rhs.isDirectory()) {
                        return 1;
                    } else {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                }
            });
            for (File f : files) {
                zipFileV3(out, f, "");
            }
            // finish() writes the zip's central directory before the stream is closed in finally.
            out.finish();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ZipException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Adds source under the folder prefix basePath. A file becomes one deflated entry. A directory
     * recurses with basePath extended by its name, so "lib/a.so" is written with root folder
     * "lib/" and name "a.so". An empty directory produces no entry.
     */
    private static void zipFileV3(ZipOutputStream out, File source, String basePath) throws IOException {
        FileInputStream in = null;
        try {
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            parameters.setEncryptFiles(false);
            parameters.setFileNameInZip(source.getName());
            parameters.setSourceExternalStream(false);
            // The timestamp is set on disk for every visited file and directory before any entry
            // is written, so every entry carries the same modification time.
            source.setLastModified(getConstantTime());
            if (source.isFile()) {
                in = new FileInputStream(source);
                parameters.setRootFolderInZip(basePath);
                byte[] buf = new byte[4096];
                out.putNextEntry(source, parameters);
                int c;
                while ((c = in.read(buf)) != -1) {
                    out.write(buf, 0, c);
                }
                out.closeEntry();
                in.close();
                in = null;
            } else if (null == source.listFiles() || source.listFiles().length == 0) {
                // empty directory
                if (null == in) {
                    return;
                }
            } else {
                // Loop into sub-directory
                File[] files = source.listFiles();
                List<File> fileList = Arrays.asList(files);
                // This is the same ordering as the top level, so the order of entries inside each
                // folder does not depend on the order listFiles returns.
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // 目录在文件前
                        if (lhs.isDirectory() && rhs.isFile()) {
                            return -1;
                        } else if (lhs.isFile() && rhs.isDirectory()) {
                            return 1;
                        } else {
                            return lhs.getName().compareTo(rhs.getName());
                        }
                    }
                });
                for (File f : fileList) {
                    zipFileV3(out, f, basePath + source.getName() + "/");
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
            // The exception is rewrapped as an IOException so that zipFilesV3's IOException
            // handler catches failures raised during recursion.
            throw new IOException(e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 把文件最后修改时间固定为2018年4月25日，使合并后zip包的md5值保持不变
     */
    private static long getConstantTime() {
        // The fixed fields are set on a Calendar in the default time zone, and the resulting epoch
        // milliseconds are stamped on every zipped item.
        Calendar calendar = Calendar.getInstance();
        int year = 2018;
        int month = 3; // zero-based, so 3 - April
        int date = 25;
        int hour = 0;
        int minute = 0;
        int second = 0;
        calendar.set(year, month, date, hour, minute, second);
        return calendar.getTimeInMillis();
    }
}
