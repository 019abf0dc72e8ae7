/*
 * Reads battery voltage, current, capacity and temperature from the kernel power-supply uevent
 * file, and reads the battery level from the system's sticky battery broadcast. getBatteryInfo
 * returns a filled BatteryInfo only when all four keys are found before the file ends.
 */
package ctrip.android.crunner.performance.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class BatteryUtil {

  public static class BatteryInfo {
    public double voltage_now;//电池电压
    public double current_now;//电池电流
    public double temperature;//电池温度
    public double capacity; //电池剩余电量 %


    public BatteryInfo() {
    }
  }

  private static final String batteryPath = "/sys/class/power_supply/battery/uevent";
  private static final String special_batteryPath = "/sys/class/power_supply/Battery/uevent";


  public static BatteryInfo getBatteryInfo() {
    BatteryInfo batteryInfo = new BatteryInfo();
    // 电池信息存放文件的基本信息，不同系统会有差异
    File f = new File(batteryPath);
    // The flag is set whenever the lowercase path is missing, and it flips the sign of the current
    // read below.
    boolean isHuawei = false;
    if (!f.exists()) {
      f = new File(special_batteryPath);
      isHuawei = true;
    }
    try {
      BufferedReader br = new BufferedReader(new FileReader(f));
      int idx = 0;
      String line;
      // TextUtils.isEmpty treats null as empty, so the loop ends at end of file or at the first
      // blank line.
      while (!TextUtils.isEmpty((line = br.readLine()))) {
        if (line.startsWith("POWER_SUPPLY_VOLTAGE_NOW=")) {
          // The raw value is divided by 1000; for example, "POWER_SUPPLY_VOLTAGE_NOW=3850000"
          // gives 3850.0.
          batteryInfo.voltage_now = Double.parseDouble(line.substring(line.lastIndexOf("=") + 1)) / 1000;
          idx++;
        }
        if (line.startsWith("POWER_SUPPLY_CURRENT_NOW=")) {
          batteryInfo.current_now = Double.parseDouble(line.substring(line.lastIndexOf("=") + 1)) / 1000;
          if (isHuawei) {
            //注意，华为手机的电流方向是反的！！！，需要加负号，否则反而变大了
            batteryInfo.current_now = -batteryInfo.current_now;
          }
          idx++;
        }
        if (line.startsWith("POWER_SUPPLY_CAPACITY=")) {
          batteryInfo.capacity = Double.parseDouble(line.substring(line.lastIndexOf("=") + 1));
          idx++;
        }
        if (line.startsWith("POWER_SUPPLY_TEMP=")) {
          // The raw value is divided by 10; for example, "POWER_SUPPLY_TEMP=305" gives 30.5.
          batteryInfo.temperature = Double.parseDouble(line.substring(line.lastIndexOf("=") + 1)) / 10;
          idx++;
        }
        // Stops reading once four matching lines have been counted.
        if (idx >= 4) {
          break;
        }
      }
      br.close();
      // 文件结束前未读到全部字段
      if (idx < 4) {
        return null;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    return batteryInfo;
  }


  /**
   * Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent. The
   * level is -1 if that intent has no EXTRA_LEVEL.
   */
  public static int getCurrentBattery(Context context) {
    IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    Intent batteryIntent = context.registerReceiver(null, batteryLevelFilter);
    int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    return level;
  }

}
