/*
 * Holds a day's temperature range in Celsius and formats it for display when the range is usable.
 */
package ctrip.android.publicproduct.home.view.model.poi;

public class WeatherInfoModel {
    public int minTemperature; // 最小气温（摄氏度）
    public int maxTemperature;// 最大气温（摄氏度）

    /**
     * 温度展示格式
     */
    public String getTemp() {
        // For min 3 and max 12 this gives "3°/12°". It returns null when isAvilable fails.
        return isAvilable() ? minTemperature + "°/" + maxTemperature + "°" : null;
    }

    /**
     * Rejects a minimum of -999, a maximum of 999, and any range where max is below min.
     */
    public boolean isAvilable() {
        return (minTemperature != -999
                && maxTemperature != 999
                && maxTemperature >= minTemperature);
    }
}
