/*
 * Gives web pages text-file access inside a per-page sandbox: write with optional append, read,
 * delete, size, existence check, directory creation and sandbox-name lookup. Each JavaScript entry
 * point logs its argument and then posts its work to mHandler, so parsing and file I/O run on that
 * handler's thread rather than on the bridge thread. Absolute paths come from
 * PackageFilePath.getAbsoluteFilePath, built from pageUrl, a name and a relative path. When the
 * name or relative path contains a ".." segment the path is empty, and the operation calls back
 * with a null result without touching the disk.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  文件插件
 *  提供文件读写操作
 */
public class H5FilePlugin extends H5Plugin{
    public static final String TAG = "File_a";
    public H5FilePlugin() {
    }

    public H5FilePlugin(H5WebView webview) {
        super(webview);
    }

    public H5FilePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    /**
     * 根据预定义格式，拼曲文件的完整路径
     * @param cmd
     * @return
     */
    public static String getAbsoluteFilePathWithCommand(H5URLCommand cmd){
        JSONObject obj = cmd.getArgumentsDict();
        String pageUrl = obj.optString("pageUrl","");
        String fileName = obj.optString("fileName","");
        String relativeFilePath = obj.optString("relativeFilePath","");
        if(containsParentSegment(fileName) || containsParentSegment(relativeFilePath)){
            return "";
        }
        return PackageFilePath.getAbsoluteFilePath(pageUrl,fileName,relativeFilePath);
    }

    /**
     * 路径中是否包含上级目录 ".."
     * @param path
     * @return
     */
    private static boolean containsParentSegment(String path) {
        if (path == null) {
            return false;
        }
        // The regex splits on either a forward slash or a backslash, so both separator styles are
        // screened.
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件所在沙盒名称
     * @param param
     */
    @JavascriptInterface
    public void getCurrentSandboxName(final String param){
        writeLog(param);
        // Posted so the lookup and the callback both run on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                String pageUrl = cmd.getArgumentsDict().optString("pageUrl","");
                String sandBoxName = PackageFilePath.getSandboxNameByPageURL(pageUrl);
                JSONObject retObj = null;
                // An empty or null sandbox name leaves retObj null, so the page receives a null
                // result.
                if(!StringUtil.emptyOrNull(sandBoxName)){
                    try {
                        retObj = new JSONObject();
                        retObj.put("sandboxName",sandBoxName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(cmd.getCallbackTagName(),retObj);
            }
        });
    }

    /**
     *  写入文件
     *  @selector(writeTextToFile:)
     *   {"arguments":
     *      {@"text":@"需要写入的字符串",
     *        @"fileName":@"testfile.txt",
     *        @"pageUrl":@"/webapp/myctrip/index.html",
     *       @"relativeFilePath":@"targetfile/file/",
     *       @"isAppend":@YES
     *      },
     *     "callbackTagName":@"jsonobj_151671466889811193"}
     * @param param
     */
    @JavascriptInterface
    public void writeTextToFile(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                JSONObject obj = cmd.getArgumentsDict();

                // Resolved first so a rejected or empty path skips the write entirely and replies
                // with null.
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(cmd);
                JSONObject retObj = null;
                if(!StringUtil.emptyOrNull(fileAbsolutePath)){
                    String text = obj.optString("text","");
                    boolean isAppend = obj.optBoolean("isAppend",false);
                    // The old content is read and prefixed only when append is requested, the text
                    // is non-empty and the file exists; in every other case the text is written as
                    // given. For example, existing "ab" plus appended "cd" writes "abcd".
                    if(isAppend && text.length() > 0 && FileUtil.isFileExist(fileAbsolutePath)){
                        File file = FileUtil.getFile(fileAbsolutePath);
                        if(file != null){
                            String oldStr = FileUtil.file2String(file);
                            text = oldStr + text;
                        }
                    }
                    // The boolean returned by string2File is reported to the page as isSuccess.
                    boolean writeSuccess = FileUtil.string2File(text,fileAbsolutePath);
                    try {
                        retObj = new JSONObject();
                        retObj.put("isSuccess",writeSuccess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(cmd.getCallbackTagName(),retObj);
            }
        });
    }

    /**
     * 读取文件
     * @selector(readTextFromFile:)
     *    {"arguments":
     *      {@"fileName":@"testfile.txt",
     *        @"pageUrl":@"/webapp/myctrip/index.html",
     *       @"relativeFilePath":@"targetfile/file/"
     *      },
     *     "callbackTagName":@"jsonobj_151671466889811193"}
     * @param param
     */
    @JavascriptInterface
    public void readTextFromFile(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                JSONObject retObj = null;
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(cmd);
                if(!StringUtil.emptyOrNull(fileAbsolutePath)) {
                    File file = new File(fileAbsolutePath);
                    // Whatever file2String returns for this path is placed in the reply under
                    // "text".
                    String text = FileUtil.file2String(file);
                    try {
                        retObj = new JSONObject();
                        retObj.put("text",text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(cmd.getCallbackTagName(),retObj);
            }
        });
    }

    /**
     * 删除文件/文件夹
     * @param path
     * @return
     */
    private static boolean deleteFiles(File path) {
        if (path == null) {
            return false;
        } else {
            if (path.exists()) {
                File[] files = path.listFiles();
                if (files != null ) {
                    for(int i = 0; i < files.length; ++i) {
                        if (files[i].isDirectory()) {
                            deleteFiles(files[i]);
                        } else {
                            files[i].delete();
                        }
                    }
                }
            }
            // Also reached for a path that does not exist, where File.delete returns false.
            return path.delete();
        }
    }

    /**
     * 删除文件
     *   @selector(deleteFile:)
     * @param param
     */
    @JavascriptInterface
    public void deleteFile(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(cmd);
                JSONObject retObj = null;
                if(!StringUtil.emptyOrNull(fileAbsolutePath)) {
                    // Catches Exception rather than only JSONException, so a failure during
                    // deletion is logged and the page gets a null result.
                    try {
                        File file = new File(fileAbsolutePath);
                        boolean isSuccess = deleteFiles(file);
                        retObj = new JSONObject();
                        retObj.put("isSuccess",isSuccess);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(cmd.getCallbackTagName(),retObj);
            }
        });
    }

    /**
     * 获取文件大小
     *  @selector(getFileSize:)
     *   {"arguments":
     *      {@"fileName":@"testfile.txt",
     *        @"pageUrl":@"/webapp/myctrip/index.html",
     *       @"relativeFilePath":@"targetfile/file/"
     *      },
     *     "callbackTagName":@"jsonobj_151671466889811193"}
     * @param param
     */
    @JavascriptInterface
    public void getFileSize(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(cmd);
                JSONObject retObj = null;
                if(!StringUtil.emptyOrNull(fileAbsolutePath)) {
                    // fileSize stays 0 when FileUtil.getFile returns null; File.length also
                    // reports 0 for a file that does not exist.
                    File file = FileUtil.getFile(fileAbsolutePath);
                    long fileLen = 0;
                    if(file != null) {
                        fileLen = file.length();
                    }
                    try {
                        retObj = new JSONObject();
                        retObj.put("fileSize",fileLen);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(cmd.getCallbackTagName(),retObj);
            }
        });
    }

    /**
     * 检查文件是否存在
     * @selector(checkFileExist:)
     *   {"arguments":
     *      {@"fileName":@"testfile.txt",
     *        @"pageUrl":@"/webapp/myctrip/index.html",
     *       @"relativeFilePath":@"targetfile/file/"
     *      },
     *     "callbackTagName":@"jsonobj_151671466889811193"}
     * @param param
     */
    @JavascriptInterface
    public void checkFileExist(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                String fileAbsolutePath =getAbsoluteFilePathWithCommand(cmd);
                JSONObject retObj = null;
                if(!StringUtil.emptyOrNull(fileAbsolutePath)){
                    File file = new File(fileAbsolutePath);
                    // isExist is true for directories as well as files, since File.exists does not
                    // tell them apart.
                    boolean isExist = file.exists();
                    try {
                        retObj = new JSONObject();
                        retObj.put("isExist",isExist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(cmd.getCallbackTagName(),retObj);
            }
        });
    }

    /**
     * 新建文件夹
     *   {"arguments":
     *      {@"dirName":@"targetfile",
     *        @"pageUrl":@"/webapp/myctrip/index.html",
     *       @"relativeDirPath":@""
     *      },
     *     "callbackTagName":@"jsonobj_151671466889811193"}
     * @param param
     */
    @JavascriptInterface
    public void makeDir(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                // makeDir reads dirName and relativeDirPath rather than fileName and
                // relativeFilePath, so it repeats the parent-segment screening inline instead of
                // calling getAbsoluteFilePathWithCommand.
                JSONObject obj = cmd.getArgumentsDict();
                String pageUrl = obj.optString("pageUrl","");
                String dirName = obj.optString("dirName","");
                String relativeDirPath = obj.optString("relativeDirPath","");

                JSONObject retObj = null;
                String absoluteDirPath = (containsParentSegment(dirName) || containsParentSegment(relativeDirPath))
                        ? "" : PackageFilePath.getAbsoluteFilePath(pageUrl,dirName,relativeDirPath);
                if(!StringUtil.emptyOrNull(absoluteDirPath)){
                    // Normalizes the path to a leading and a trailing slash, e.g. "data/app/dir"
                    // becomes "/data/app/dir/".
                    if(!absoluteDirPath.startsWith("/")){
                        absoluteDirPath = "/" + absoluteDirPath;
                    }
                    if(!absoluteDirPath.endsWith("/")){
                        absoluteDirPath = absoluteDirPath + "/";
                    }
                    File file = new File(absoluteDirPath);
                    // An existing path counts as success with no creation; otherwise mkdirs also
                    // creates any missing parent directories.
                    boolean isSuccess = file.exists();
                    if(!isSuccess){//创建文件夹
                        isSuccess = file.mkdirs();
                    }
                    try {
                        retObj = new JSONObject();
                        retObj.put("isSuccess",isSuccess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(cmd.getCallbackTagName(),retObj);
            }
        });
    }
}
