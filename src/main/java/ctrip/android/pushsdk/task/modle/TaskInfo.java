/*
 * One task entry: a name, an int frequency, a list of package descriptors and a list of app
 * strings.
 */
package ctrip.android.pushsdk.task.modle;

import java.util.ArrayList;

public class TaskInfo {
    public String Name;
    public int frequency;
    public ArrayList<PackageInfo> PackageList;
    public ArrayList<String> AppList;
}
