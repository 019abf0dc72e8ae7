/*
 * Lets page JavaScript read, write, append, delete, measure, test and create files and
 * directories. Their paths are resolved by PackageFilePath from the page URL plus a name and a
 * relative path. Each JavaScript entry point logs its parameter and then posts the rest to
 * mHandler, so parsing, file I/O and the callback all run on that handler's thread instead of the
 * bridge thread. Path resolution goes through getAbsoluteFilePathWithCommand, or the same check
 * inlined in makeDir, and a name or relative path with a ".." segment is refused by leaving the
 * path empty. An empty path makes the file methods answer with a null result object;
 * getCurrentSandboxName and makeDir send no callback at all when the command has no arguments.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.webkit.JavascriptInterface;

import com.ctrip.jkcar.h5.fragment.H5Fragment;
import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.pkg.PackageFilePath;
import ctrip.business.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class H5FilePlugin extends H5Plugin {
    public static final String TAG = "File_a";

    public H5FilePlugin() {
        super();
    }

    public H5FilePlugin(H5WebView webview) {
        super(webview);
    }

    public H5FilePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    /**
     * Returns "" when the command has no arguments or when fileName or relativeFilePath contains a
     * ".." segment; callers check for empty and skip the file operation. Missing keys are passed
     * to the resolver as "".
     */
    public static String getAbsoluteFilePathWithCommand(H5URLCommand cmd){
        String fileAbsolutePath = "";
        JSONObject obj = cmd.getArgumentsDict();
        if(obj != null){
            String pageUrl = obj.optString("pageUrl", "");
            String fileName = obj.optString("fileName", "");
            String relativeFilePath = obj.optString("relativeFilePath", "");
            if (!hasParentSegment(fileName) && !hasParentSegment(relativeFilePath)) {
                fileAbsolutePath = PackageFilePath.getAbsoluteFilePath(pageUrl, fileName, relativeFilePath);
            }
        }

        return fileAbsolutePath;
    }

    /**
     * Splits on both separators and trims each segment, so "a/../b" and "a/ .. /b" both count,
     * while "a..b" or "..." do not; null counts as having no parent segment.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        // The Java literal "[/\\\\]" is the regex character class matching "/" or "\".
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part.trim())) {
                return true;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void getCurrentSandboxName(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                JSONObject obj = cmd.getArgumentsDict();
                if(obj != null){
                    String pageUrl = obj.optString("pageUrl", "");
                    String sandBoxName = PackageFilePath.getSandboxNameByPageURL(pageUrl);
                    JSONObject retObj = null;
                    // An empty or null sandbox name leaves retObj null, and the page is then
                    // called back with null.
                    if(!StringUtil.emptyOrNull(sandBoxName)){
                        try {
                            retObj = new JSONObject();
                            retObj.put("sandboxName", sandBoxName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callBackToH5(cmd.getCallbackTagName(), retObj);
                }
            }
        });
    }

    @JavascriptInterface
    public void writeTextToFile(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                JSONObject obj = cmd.getArgumentsDict();
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(cmd);
                JSONObject retObj = null;
                // Both a parsed argument dictionary and a resolved path are required; otherwise
                // the callback below still runs, with null.
                if(obj != null && !StringUtil.emptyOrNull(fileAbsolutePath)){
                    String text = obj.optString("text", "");
                    boolean isAppend = obj.optBoolean("isAppend", false);
                    // The append branch is skipped for empty text, so the empty string goes
                    // straight to string2File.
                    if(isAppend && text.length() > 0){
                        if(FileUtil.isFileExist(fileAbsolutePath)){
                            File file = FileUtil.getFile(fileAbsolutePath);
                            if(file != null){
                                String oldStr = FileUtil.file2String(file);
                                // Appending reads the whole old content and rewrites old plus new,
                                // so the cost grows with the file; for example, old "ab" with text
                                // "cd" writes "abcd".
                                text = oldStr + text;
                            }
                        }
                    }
                    boolean writeSuccess = FileUtil.string2File(text, fileAbsolutePath);
                    try {
                        retObj = new JSONObject();
                        retObj.put("isSuccess", writeSuccess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callBackToH5(cmd.getCallbackTagName(), retObj);
            }
        });
    }

    @JavascriptInterface
    public void readTextFromFile(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                JSONObject retObj = null;
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(cmd);
                if(!StringUtil.emptyOrNull(fileAbsolutePath)){
                    File file = new File(fileAbsolutePath);
                    // There is no existence check here, so what file2String returns for a missing
                    // file decides what goes under text.
                    String text = FileUtil.file2String(file);
                    try {
                        retObj = new JSONObject();
                        retObj.put("text", text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callBackToH5(cmd.getCallbackTagName(), retObj);
            }
        });
    }

    /**
     * Deletes children depth-first before the path itself, and returns only the result of the
     * final delete. A directory whose contents could not all be removed stays non-empty, so its
     * own delete and the return value come out false. A plain file has a null listFiles and is
     * deleted directly, and a path that does not exist returns false.
     */
    private static boolean deleteFiles(File path) {
        if (path == null) {
            return false;
        }
        boolean result;
        // 删除path下的子文件及子文件夹,再删除自身
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteFiles(files[i]); // 递归删除内部文件
                    } else {
                        files[i].delete(); // 删除
                    }
                }
            }
        }
        result = path.delete(); // 删除自身
        return result;
    }

    @JavascriptInterface
    public void deleteFile(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(cmd);
                JSONObject retObj = null;
                if(!StringUtil.emptyOrNull(fileAbsolutePath)){
                    try {
                        File file = new File(fileAbsolutePath);
                        // Used for both single files and whole directory trees.
                        boolean isSuccess = deleteFiles(file);

                        retObj = new JSONObject();
                        retObj.put("isSuccess", isSuccess);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(cmd.getCallbackTagName(), retObj);
            }
        });
    }

    @JavascriptInterface
    public void getFileSize(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(cmd);
                JSONObject retObj = null;
                if(!StringUtil.emptyOrNull(fileAbsolutePath)){
                    File file = FileUtil.getFile(fileAbsolutePath);
                    // Stays 0 when getFile returns null; File.length also gives 0 for a file that
                    // does not exist.
                    long fileLen = 0;
                    if(file != null){
                        fileLen = file.length();
                    }
                    try {
                        retObj = new JSONObject();
                        retObj.put("fileSize", fileLen);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                callBackToH5(cmd.getCallbackTagName(), retObj);
            }
        });
    }

    @JavascriptInterface
    public void checkFileExist(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(cmd);
                JSONObject retObj = null;
                if(!StringUtil.emptyOrNull(fileAbsolutePath)){
                    File file = new File(fileAbsolutePath);
                    boolean isExist = file.exists();

                    try {
                        retObj = new JSONObject();
                        retObj.put("isExist", isExist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callBackToH5(cmd.getCallbackTagName(), retObj);
            }
        });
    }

    @JavascriptInterface
    public void makeDir(final String param) {
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                JSONObject obj = cmd.getArgumentsDict();
                if(obj != null){
                    String pageUrl = obj.optString("pageUrl", "");
                    String dirName = obj.optString("dirName", "");
                    String relativeDirPath = obj.optString("relativeDirPath", "");
                    String absoluteDirPath = "";
                    // Same ".." refusal as getAbsoluteFilePathWithCommand, applied to the dirName
                    // and relativeDirPath keys.
                    if (!hasParentSegment(dirName) && !hasParentSegment(relativeDirPath)) {
                        absoluteDirPath = PackageFilePath.getAbsoluteFilePath(pageUrl, dirName, relativeDirPath);
                    }
                    JSONObject retObj = null;
                    if(!StringUtil.emptyOrNull(absoluteDirPath)){
                        // Forces a leading and a trailing slash, so a resolved "data/x" becomes
                        // "/data/x/".
                        if(!absoluteDirPath.startsWith("/")){
                            absoluteDirPath = "/" + absoluteDirPath;
                        }

                        if(!absoluteDirPath.endsWith("/")){
                            absoluteDirPath = absoluteDirPath + "/";
                        }

                        File file = new File(absoluteDirPath);
                        // Anything already at the path, a directory or a file, counts as success;
                        // otherwise mkdirs also creates missing parents.
                        boolean isSuccess = file.exists();
                        if(!isSuccess){
                            isSuccess = file.mkdirs();
                        }
                        try {
                            retObj = new JSONObject();
                            retObj.put("isSuccess", isSuccess);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Inside the null check, so makeDir sends no callback when the command has no
                    // arguments.
                    callBackToH5(cmd.getCallbackTagName(), retObj);
                }
            }
        });
    }

}
