/*
 * Names a package with its process and action strings, plus a blackBrand list of brand strings.
 */
package ctrip.android.pushsdk.task.modle;

import java.util.ArrayList;

public class PackageInfo {
    public String packageName;
    public String processName;
    public String actionName;
    public ArrayList<String> blackBrand;
}
