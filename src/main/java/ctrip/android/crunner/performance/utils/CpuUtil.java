/*
 * Measures CPU usage as percentages by sampling /proc/stat, and also /proc/<pid>/stat for this
 * process, then comparing each sample with the previous one. Whole-device and per-process results
 * each keep their own static previous-sample fields, and those fields are updated on every call,
 * so each result covers the interval since the last call of the same method. The first device-wide
 * call takes a seed sample just before the real one, while the first per-process call simply
 * returns 0.
 */
package ctrip.android.crunner.performance.utils;

import java.io.RandomAccessFile;

public class CpuUtil {

  private static boolean inited = false;
  private static double old_cpu = 0;
  private static double old_idle = 0;

  public static double getTotalCpuUsage() {
    double cpu_rate = 0;
    // The first call seeds the baseline, so its result covers only the short gap until the read
    // below.
    if (!inited) {
      inited = true;
      try {
        RandomAccessFile reader0 = new RandomAccessFile("/proc/stat", "r");
        // The aggregate line begins "cpu" followed by two spaces, so splitting on one space leaves
        // an empty token at index 1. Index 5 is then idle, and indexes 2, 3, 4, 6, 7 and 8 are
        // user, nice, system, iowait, irq and softirq.
        String[] toks0 = reader0.readLine().split(" ");
        old_idle = Double.parseDouble(toks0[5]);
        old_cpu = Double.parseDouble(toks0[2]) + Double.parseDouble(toks0[3])
                + Double.parseDouble(toks0[4]) + Double.parseDouble(toks0[6])
                + Double.parseDouble(toks0[7]) + Double.parseDouble(toks0[8]);
        reader0.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    try {
      double new_cpu = 0;
      double new_idle = 0;
      RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
      String[] toks = reader.readLine().split(" ");
      new_idle = Double.parseDouble(toks[5]);
      new_cpu = Double.parseDouble(toks[2]) + Double.parseDouble(toks[3])
              + Double.parseDouble(toks[4]) + Double.parseDouble(toks[6])
              + Double.parseDouble(toks[7]) + Double.parseDouble(toks[8]);
      // A zero or negative elapsed total leaves the rate at 0. For example, a busy delta of 30 and
      // an idle delta of 70 gives 30 / 100 * 100 = 30%.
      if (new_cpu + new_idle - (old_cpu + old_idle) > 0) {
        cpu_rate = (new_cpu - old_cpu) / (new_cpu + new_idle - (old_cpu + old_idle)) * 100;
        if (cpu_rate > 100) cpu_rate = 100;
      }
      // Saving the new sample means the next call measures only the time since this one.
      old_cpu = new_cpu;
      old_idle = new_idle;
      reader.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return cpu_rate;
  }

  private static double old_mycpu = 0;
  private static double old_mytotal = 0;
  private static double new_mycpu = 0;
  private static double new_mytotal = 0;

  /**
   * These fields are static, so constructing any instance resets the per-process baseline for all
   * callers.
   */
  public CpuUtil() {
    old_mycpu = 0;
    old_mytotal = 0;
    new_mycpu = 0;
    new_mytotal = 0;
  }

  /**
   * get process cpu usage (%)
   *
   * @return cpu usage of this process since the previous call, 0 on the first call
   */
  public static double getMyProcessCpuUsage() {
    double cpu_rate = 0;
    int myPid;
    try {
      myPid = android.os.Process.myPid();
      RandomAccessFile reader = new RandomAccessFile("/proc/" + myPid + "/stat", "r");
      String[] mytoks = reader.readLine().split(" ");
      // Indexes 13 and 14 are the process's utime and stime, counted in clock ticks.
      new_mycpu = Double.parseDouble(mytoks[13]) + Double.parseDouble(mytoks[14]);
      reader.close();

      RandomAccessFile reader2 = new RandomAccessFile("/proc/stat", "r");
      String[] totaltoks = reader2.readLine().split(" ");
      reader2.close();
      new_mytotal = 0;
      // Sums every column after the empty token, giving total jiffies for the whole device.
      for (int i = 2; i < totaltoks.length; i++) {
        new_mytotal += Double.parseDouble(totaltoks[i]);
      }

      if (new_mytotal - old_mytotal > 0) {
        cpu_rate = (new_mycpu - old_mycpu) / (new_mytotal - old_mytotal) * 100;
        if (cpu_rate > 100) cpu_rate = 100;
      }
      // With no earlier sample, the delta would equal all CPU time since the process started, so
      // the first call reports 0.
      if (old_mycpu == 0) cpu_rate = 0;
      old_mycpu = new_mycpu;
      old_mytotal = new_mytotal;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return cpu_rate;
  }

}
