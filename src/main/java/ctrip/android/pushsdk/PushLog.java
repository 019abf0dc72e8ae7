/*
 * Writes log lines to logcat and to daily files, one per tag, in a logs folder under the push
 * folder, but only when the push configuration enables logging. d and e differ only in logcat
 * level. Both go through logToFile, which checks external storage, creates the folder and formats
 * a line with the time and thread name. append2File then opens, writes and closes the file for
 * that single message.
 */
package ctrip.android.pushsdk;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushLog {
    private static final String tag = "PushLog";

    public static final String TAG_MSG_CENTER = "MsgCenter";
    public static final String TAG_ALARM = "Alarm";
    public static final String TAG_CONNECTION = "connection";
    public static final String TAG_DAEMON = "Daemon";
    public static final String TAG_WAKEUP = "Wakeup";
    public static final String TAG_PUSH_SERVICE = "PushService";
    public static final String TAG_UBT = "UBT";


    public static void d(String tag, String log){
        if (PushConfig.getEnableLog(PushSDK.getContext())){
            Log.d(tag, log);
        }
        logToFile(tag, log);
    }

    public static void e(String tag, String log){
        if (PushConfig.getEnableLog(PushSDK.getContext())){
            Log.e(tag, log);
        }
        logToFile(tag, log);
    }

    /**
     * For example, tag Daemon and message ok, logged at 09:05:07 on thread main, append the line
     * "[09:05:07] [main] ok" to Daemon_yyyy-MM-dd.txt for that day.
     */
    private static void logToFile(String tag, String log){
        if (PushConfig.getEnableLog(PushSDK.getContext())) {
            // Without mounted external storage, the line is not written to a file and only an
            // error goes to logcat.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                Log.e(tag, "没有找到SD卡");
            } else {
                final String LOG_FOLDER = PushConfig.getPushFolder() + "/logs/";
                File dir = new File(LOG_FOLDER);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String threadName = Thread.currentThread().getName();
                // A thread with an empty name is identified by its numeric id instead.
                if (TextUtils.isEmpty(threadName)) {
                    threadName = Long.toString(Thread.currentThread().getId());
                }
                Date now = new Date();
                // Fresh formatters on each call avoid sharing SimpleDateFormat state, which that
                // class does not synchronize.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat dtf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String writeMsg = String.format("[%s] [%s] %s\n", dtf.format(now), threadName, log);
                String file = String.format("%s_%s.txt", tag, df.format(now));
                append2File(file, writeMsg);
            }
        }
    }

    /**
     * Opens the file in append mode, so each day's file keeps growing. I/O failures are only
     * reported to logcat under this class's own tag.
     */
    private static void append2File(String filename, String msg){
        BufferedWriter out = null;
        final String LOG_FOLDER = PushConfig.getPushFolder() + "/logs/";
        try{
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(LOG_FOLDER + filename, true)));
            out.write(msg);
            out.flush();
        }
        catch (FileNotFoundException ex){
            Log.e(tag, "创建文件失败");
            ex.printStackTrace();
        }
        catch (IOException e1){
            Log.e(tag, "写入文件失败");
            e1.printStackTrace();
        }
        finally {
            if(out!=null){
                try{
                    out.close();
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
