/*
 * Appends timestamped login trace lines to text files under FileUtil.FOLDER, only while external
 * storage is mounted. Each line has the form "time|token|content". A dashed separator line follows
 * whenever that text contains the file's marker string. Login traces are written only for tokens
 * containing "sendLogin". Writes go through one instance and a synchronized method, so lines from
 * different threads do not interleave.
 */
package ctrip.android.basebusiness.sotp;

import android.os.Environment;

import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.FileUtil;

import java.io.File;

public class LoginTraceInfoWriter {

    /**
     * Marker for the auto-login file; it is matched against the whole written line.
     */
    private static final String AUTOLOGINSERVICEBLOCKQUEUE = "AutoLoginServiceBlockQueue";

    private static final String LOGINSERVICEBLOCKQUEUE = "login service blockQueue";

    private LoginTraceInfoWriter() {

    }

    private static LoginTraceInfoWriter instence = null;

    /**
     * Lazily creates the single instance; the method is synchronized so two threads cannot create
     * two instances.
     */
    public static synchronized LoginTraceInfoWriter getInstence() {
        if (instence == null) {
            instence = new LoginTraceInfoWriter();
        }
        return instence;
    }

    /**
     * 记录登录Trace
     *
     * @param token
     */
    public void writeLoginTrace(String token) {
        // token must not be null; it is dereferenced here.
        if (token.contains("sendLogin")) {
            writeWithContent("put login service in blockQueue", token);
        }
    }

    /**
     * 堵塞唤醒记录
     *
     * @param isResponseModelNull
     * @param token
     */
    public void writeLoginTrace(boolean isResponseModelNull, String token) {
        if (token.contains("sendLogin")) {
            // true means the wait on the queue timed out, false means it was woken with a result.
            writeWithContent(
                    isResponseModelNull == true ? "login service blockQueue timeout"
                            : "login service blockQueue wakeup", token);
        }
    }

    /**
     * 写入登录Trace内容
     *
     * @param content 写入内容
     * @param token   请求token
     */
    public void writeWithContent(String content, String token) {
        // Example: "login service blockQueue timeout" contains the marker and gets a separator,
        // while "put login service in blockQueue" does not contain it and gets none.
        writeWithContent(content, token, "loginTraceInfo.txt", LOGINSERVICEBLOCKQUEUE);
    }

    /**
     * 写入自动登录Trace内容
     *
     * @param content 写入内容
     * @param token   请求token
     */
    public void writeAutoLoginTraceWithContent(String content, String token) {
        writeWithContent(content, token, "AutoLoginTraceInfo.txt", AUTOLOGINSERVICEBLOCKQUEUE);
    }

    /**
     * Nothing is written unless checkFileExists succeeds.
     */
    public synchronized void writeWithContent(String content, String token, String filePath, String typeDefStr) {
        if (checkFileExists(filePath)) {
            String currentTime = DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getCurrentCalendar(), 1);
            StringBuffer sb = new StringBuffer(currentTime).append("|").append(token).append("|").append(content);

            String s = sb.toString();
            String fullPath = FileUtil.FOLDER + filePath;

            FileUtil.writeToFile(s, fullPath);
            // The marker is searched in the whole line, so a token or content that contains it
            // also adds the separator.
            if (sb.toString().contains(typeDefStr)) {
                FileUtil.writeToFile("-----------------------------------", fullPath);
            }
        }
    }

    /**
     * Returns true only when storage is mounted and the folder and file exist or could be created;
     * any exception leaves the result false.
     */
    private boolean checkFileExists(String fileName) {
        boolean ret = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(FileUtil.FOLDER);
                if (!dir.exists()) {
                    dir.mkdir();
                }

                File file = new File(FileUtil.FOLDER + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                ret = true;
            } catch (Exception e) {

            }
        }
        return ret;
    }

}
