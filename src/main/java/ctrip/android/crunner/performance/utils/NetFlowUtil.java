/*
 * Reports network traffic from TrafficStats and from per-uid /proc/uid_stat files, both as raw
 * counters and as KB gained since a baseline. initNetValue records that baseline in static fields.
 * The get_*_add_* methods subtract it and divide by 1024. If initNetValue is never called, the
 * bases stay 0 and the deltas are full counter values.
 */
package ctrip.android.crunner.performance.utils;

import android.net.TrafficStats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class NetFlowUtil {
  private static final double KB = 1024.0;

  /**
   * The baselines are set only by initNetValue, and each get_*_add_* method reads one of them.
   */
  private static long t_base_wifi = 0;
  private static long t_base_mobile = 0;
  private static double r_base_wifi = 0.0;
  private static double r_base_mobile = 0.0;
  private static long r_base_pro_net = 0;
  private static long t_base_pro_net = 0;

  public static void initNetValue() {
    t_base_wifi = getNetTxWifiBytes();
    t_base_mobile = getNetTxMobileBytes();
    r_base_wifi = getNetRxWifiBytes();
    r_base_mobile = getNetRxMobileBytes();
    t_base_pro_net = getTxProcessTcpFlow();
    r_base_pro_net = getRxProcessTcpFlow();
  }

  public static long getNetRxTotalBytes() {
    return TrafficStats.getTotalRxBytes();
  }

  public static long getNetTxTotalBytes() {
    return TrafficStats.getTotalTxBytes();
  }

  public static long getNetRxMobileBytes() {
    return TrafficStats.getMobileRxBytes();
  }

  public static long getNetTxMobileBytes() {
    return TrafficStats.getMobileTxBytes();
  }

  /**
   * Wi-Fi traffic is derived as total minus mobile; for example, 5,000,000 total and 1,000,000
   * mobile gives 4,000,000.
   */
  public static long getNetRxWifiBytes() {
    return (getNetRxTotalBytes() - getNetRxMobileBytes());
  }

  public static long getNetTxWifiBytes() {
    return (getNetTxTotalBytes() - getNetTxMobileBytes());
  }

  public static long getNetRxTotalPackets() {
    return TrafficStats.getTotalRxPackets();
  }

  public static long getNetTxTotalPackets() {
    return TrafficStats.getTotalTxPackets();
  }


  /**
   * Counts only traffic for this app's uid.
   */
  public static long getUidRxBytes() {
    return TrafficStats.getUidRxBytes(android.os.Process.myUid());
  }

  public static long getUidTxBytes() {
    return TrafficStats.getUidTxBytes(android.os.Process.myUid());
  }

  /**
   * @return wifi Rx流量,单位Kb
   */
  public static double get_r_add_wifi() {
    // For example, 2048 bytes received since initNetValue gives 2.0.
    double wifi = (getNetRxWifiBytes() - r_base_wifi) / KB;
    return wifi;

  }

  /**
   * @return 数据流量下载 单位Kb
   */
  public static double get_r_add_mobile() {
    double mobile = (getNetRxMobileBytes() - r_base_mobile) / KB;
    return mobile;
  }

  /**
   * @return wifi上传流量 单位Kb
   */
  public static double get_t_add_wifi() {
    double wifi = (getNetTxWifiBytes() - t_base_wifi) / KB;
    return wifi;
  }

  /**
   * @return 数据流量上传 单位Kb
   */
  public static double get_t_add_mobile() {
    double mobile = (getNetTxMobileBytes() - t_base_mobile) / KB;
    return mobile;
  }

  /**
   * @return app下载总流量 单位Kb
   */
  public static double get_r_add_pro_net() {
    double R_pNet = (getRxProcessTcpFlow() - r_base_pro_net) / KB;
    return R_pNet;
  }

  /**
   * @return app上传总流量 单位Kb
   */
  public static double get_t_add_pro_net() {
    double T_pNet = (getTxProcessTcpFlow() - t_base_pro_net) / KB;
    return T_pNet;
  }

  // app下载流量
  public static long getRxProcessTcpFlow() {
    long bytes = 0;
    int myUid = android.os.Process.myUid();
    String path = "/proc/uid_stat/" + myUid + "/tcp_rcv";
    // Returns 0 when the file does not exist, such as on kernels without uid_stat.
    if (new File(path).exists()) {
      try {
        BufferedReader Reader = new BufferedReader(new FileReader(path));
        String line;
        line = Reader.readLine();
        Reader.close();
        // An empty file gives a null line, so parseLong throws, the exception is caught, and the
        // method returns 0.
        bytes = Long.parseLong(line);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return bytes;
  }

  // app上传流量
  public static long getTxProcessTcpFlow() {
    long bytes = 0;
    int myUid = android.os.Process.myUid();
    String path = "/proc/uid_stat/" + myUid + "/tcp_snd";
    if (new File(path).exists()) {
      try {
        BufferedReader Reader = new BufferedReader(new FileReader(path));
        String line;
        line = Reader.readLine();
        Reader.close();
        bytes = Long.parseLong(line);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return bytes;
  }

}
