/*
 * Plain record of another installed app: its names, package name, latitude and longitude strings,
 * a state id and a last-use time.
 */
package ctrip.android.pushsdk.task.modle;

public class CompetitorInfo {
    public String appEnName;
    public String appZhName;
    public String appPkgName;
    public String latitude;
    public String longitude;
    public int appStateId;
    public String lastUseTime;

}
