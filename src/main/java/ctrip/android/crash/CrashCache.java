/*
 * Stores crash reports on disk and lists them for upload. writeToCache is the entry point: it may
 * append a readable report to a crash folder under the app's own cache directory, and then it
 * always writes an encoded report into the log/cache folder, which getAllUploadFile later lists
 * for the sender. The encoded report bundles device info, provider values, page flow, the stack,
 * logcat, threads and the current activity as JSON, which is then encoded, compressed and
 * Base64-wrapped. The provider values come from CtripCrashManager.crashDataProvider, which must be
 * set before any write.
 */
package ctrip.android.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.android.asyncimageloader.utils.StorageUtils;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CrashCache {

    /**
     * Together with ERROR_LOG_UPLOAD_CACHE this makes the log/cache subfolder that both
     * writeToCache and getAllUploadFile use; changing either one changes where pending uploads are
     * found.
     */
    private static final String ERROR_LOG_DIR = "log";

    private static final String ERROR_LOG_UPLOAD_CACHE = "cache";

    /**
     * Number of leading stack frames dropped from native crash traces; see the loop in
     * writeToUpLoadFile.
     */
    private static final int JMP_NATIVE_LINES = 1;

    /**
     * Resolves uniqueName, which may contain separators, beneath the directory returned by
     * StorageUtils.getCacheDirectory.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        return new File(cacheDir.getPath() + File.separator + uniqueName);
    }

    /**
     * Writes a readable log only when logging is on or the debug marker file exists. It always
     * writes an encoded copy to the upload cache. Both files share one second-resolution name, so
     * two crashes in the same second append to the same readable log; the upload copy then takes a
     * numbered name instead.
     */
    public static void writeToCache(Context context, Thread thread, Throwable tr, boolean isNativeException) {
        //这个是保存在sd卡的可读log文件
        String name = getFileName();
        File dir = StorageUtils.getOwnCacheDirectory(context, "/Ctrip/crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The readable log is written when the provider turns logging on or when a d.x file exists
        // at the root of external storage.
        File debugFile = new File(Environment.getExternalStorageDirectory().getPath() + "/d.x");
        if (CtripCrashManager.crashDataProvider.isLogOpen() || debugFile.exists()) {
            File log = new File(dir.getAbsolutePath() + File.separator + name);
            writeToFile(context, log, thread, tr);
        }
        //这个是保存在内部cache的待上传文件
        final File uploadDir = getDiskCacheDir(context, ERROR_LOG_DIR + File.separator + ERROR_LOG_UPLOAD_CACHE);
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
        File log = new File(uploadDir.getAbsolutePath() + File.separator + name);
        writeToUpLoadFile(context, log, tr, isNativeException);
        LogUtil.d("APP_CRASH", "write to cache：" + log);
    }

    /**
     * Appends one plain-text report followed by a dashed separator line. Any failure is only
     * printed, and the finally block still closes the writer.
     */
    private static void writeToFile(Context context, File log, Thread thread, Throwable tr) {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(log, true));
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Heap size is the maximum heap in whole megabytes by integer division, so 268435456
            // bytes gives 256.
            String content = String.format("%s\r\n\r\n" +
                            "Thread: %d\r\n" +
                            "\r\nMessage: %s\r\n" +
                            "\r\n" +
                            "Manufacturer: %s\r\n" +
                            "Model: %s\r\n" +
                            "Product: %s\r\n" +
                            "\r\n" +
                            "Android Version: %s\r\n" +
                            "API Level: %d\r\n" +
                            "Heap Size: %sMB\r\n" +
                            "\r\n" +
                            "Version Code: %s\r\n" +
                            "Version Name: %s\r\n" +
                            "\r\n" +
                            "Stack Trace:\r\n" +
                            "\r\n%s",
                    new Date(),
                    thread.getId(),
                    tr.getMessage(),
                    Build.MANUFACTURER,
                    Build.MODEL,
                    Build.PRODUCT,
                    Build.VERSION.RELEASE,
                    Build.VERSION.SDK_INT,
                    Runtime.getRuntime().maxMemory() / 1024 / 1024,
                    pinfo.versionCode,
                    pinfo.versionName,
                    Log.getStackTraceString(tr)
            );
            writer.print(content);
            writer.print("\n\n---------------------------------------------------------------------------\n\n");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }


    private static void writeToUpLoadFile(Context context, File log, Throwable tr, boolean isNativeException) {
        PrintWriter writer = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceInfo", DeviceInfoCollector.collector(context));
            jsonObject.put("isForeground", CtripCrashManager.crashDataProvider.isAppOnForeground());
            jsonObject.put("appValues", CtripCrashManager.crashDataProvider.extData());
            // Page flow has its own try, so a failure there leaves it out of the report instead of
            // stopping the whole report.
            try {
                jsonObject.put("pageFlow", PageCollector.getPageFlow());
            } catch (Exception e) {
                //do nothing
            }
            StringBuilder crashStackInfo = new StringBuilder();
            StackTraceElement[] stackTrace = tr.getStackTrace();
            // For Java crashes the counter starts at JMP_NATIVE_LINES, so every frame is kept. For
            // native crashes it starts at 0, so the first frame is skipped: a native trace of
            // three frames appends only frames 1 and 2.
            int jmpLines = isNativeException ? 0 : JMP_NATIVE_LINES;
            if (!isNativeException) {
                // Java reports begin with the exception's canonical class name and, when it is not
                // empty, its message; native reports begin with a fixed header line.
                String className = tr.getClass().getCanonicalName();
                crashStackInfo.append(className).append("\n");
                if (!TextUtils.isEmpty(tr.getMessage())){
                    crashStackInfo.append(tr.getMessage()).append("\n");
                }
            } else {
                crashStackInfo.append("Native Crash:\n");
            }
            for (StackTraceElement e : stackTrace) {
                if (jmpLines >= JMP_NATIVE_LINES) {
                    crashStackInfo.append(e.toString()).append("\n");
                }
                jmpLines++;
            }
            jsonObject.put("crashInfo", crashStackInfo.toString());
            jsonObject.put("appId", CtripCrashManager.CRASH_APP_ID);
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("logcat", LogCatCollector.collectLogCat(null));
            jsonObject.put("thread", ThreadCollector.collect());
            jsonObject.put("activity", collect());
            //加密并压缩后以Base64写入
            JSONObject containedJsonObject = new JSONObject();
            // The steps run as encode, then gzip, then Base64 without line breaks, so a reader
            // must undo them in reverse order; the result goes under "key" in a small wrapper
            // object.
            byte[] bytes = EncodeUtil.Encode(jsonObject.toString().getBytes());
            String encodedString = Base64.encodeToString(CrashUtils.compressUploadByte(bytes), Base64.NO_WRAP);
            containedJsonObject.put("key", encodedString);
            File target = log;
            // Each try builds its name from the original name, so crash_time_X.txt is followed by
            // crash_time_X_1.txt, then _2, until a free name turns up; pending reports are never
            // overwritten.
            for (int i = 1; target.exists(); i++) {
                target = new File(log.getParent(), log.getName().replace(".txt", "_" + i + ".txt"));
            }
            writer = new PrintWriter(new FileWriter(target, true));
            writer.print(containedJsonObject.toJSONString());
            writer.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("APP_CRASH", e.getMessage(), e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

    }

    /**
     * Builds the activity JSON. lastUrl is read only when a fragment name is present, and keys
     * from the current page map replace any key with the same name. Errors are logged, and
     * whatever was collected so far is returned.
     */
    private static String collect() {
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("activityName", CtripCrashManager.crashDataProvider.getLastActivityName());
            if (CtripCrashManager.crashDataProvider.getLastFragmentName() != null) {
                jobject.put("fragmentName", CtripCrashManager.crashDataProvider.getLastFragmentName());
                if (CtripCrashManager.crashDataProvider.getLastUrl() != null) {
                    jobject.put("lastUrl", CtripCrashManager.crashDataProvider.getLastUrl());
                }
            }
            jobject.putAll(UBTMobileAgent.getInstance().getCurrentPage());
        } catch (Exception e) {
            LogUtil.e("APP_CRASH", "error when collect", e);
        }
        return jobject.toString();
    }

    private static String getFileName() {
        // The timestamp has second resolution. A new formatter is made on each call, so no
        // SimpleDateFormat, which is not thread-safe, is shared.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        return "crash_time_" + df.format(new Date()) + ".txt";
    }

    /**
     * Lists every entry in the upload folder, which it finds through
     * CtripCrashManager.applicationContext; if the folder does not exist, the list is empty.
     */
    public static List<File> getAllUploadFile() {
        List<File> files = new ArrayList<>();
        final File uploadDir = getDiskCacheDir(CtripCrashManager.applicationContext, ERROR_LOG_DIR + File.separator + ERROR_LOG_UPLOAD_CACHE);
        if (uploadDir.exists()) {
            File[] inside = uploadDir.listFiles();
            for (File f : inside) {
                files.add(f);
            }
        }
        return files;
    }

}
