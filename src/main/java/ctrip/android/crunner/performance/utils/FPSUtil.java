/*
 * Counts frames drawn by SurfaceFlinger on rooted devices through one long-lived su shell.
 * getFrameNumber opens the shell lazily, sends a service call and parses the hexadecimal value in
 * the reply. cleanUp ends the shell so that a later call opens a new one.
 */
package ctrip.android.crunner.performance.utils;

import android.text.TextUtils;

import ctrip.android.crunner.utils.RootUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FPSUtil {
  /**
   * This shell state is shared between calls and guarded by the class-level synchronized methods.
   */
  private static Process process = null;
  private static DataOutputStream outputStream = null;
  private static BufferedReader reader = null;

  public synchronized static int getFrameNumber() {
    int t = 0;
    try {
      if (RootUtil.isRooted()) {
        if (null == process) {
          process = Runtime.getRuntime().exec("su");
          outputStream = new DataOutputStream(process.getOutputStream());
          InputStream inputStream = process.getInputStream();
          reader = new BufferedReader(new InputStreamReader(inputStream));
        }

        // Each call writes to the same open shell, so the reply lines must be fully consumed
        // before the next command is sent.
        outputStream.writeBytes("service call SurfaceFlinger 1013\n");//service call SurfaceFlinger 1013
        outputStream.flush();
        String line;
        // Skips reply lines until one contains "(", where the parcel's first value is printed.
        for (; ; ) {
          line = reader.readLine();
          if (line == null || line.indexOf("(") != -1) {
            break;
          }
        }

        // Takes the text between "(" and the first space after it as hex; if the stream ended, line is null
        // and the exception gives 0.
        String temp = line.substring(line.indexOf("(") + 1, line.indexOf(" ", line.indexOf("(")));

        if (!TextUtils.isEmpty(temp)) {
          // For example, "00000a3c" parses to 2620. If the device is not rooted or parsing fails,
          // the method returns 0.
          t = Integer.parseInt(temp, 16);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return t;
  }

  public synchronized static void cleanUp() {

    try {
      // If no shell was ever opened, outputStream is null; the exception is swallowed and the
      // method still continues to the null check.
      outputStream.writeBytes("exit\n");
      outputStream.flush();
      outputStream.close();
      reader.close();
    } catch (Exception e) {

    }
    if (process != null) {
      process.destroy();
    }
    // Clearing process makes the next getFrameNumber start a new su shell and new streams.
    process = null;
  }
}
