/*
 * Groups a client id, a device snapshot and a list of other-app records.
 */
package ctrip.android.pushsdk.task.modle;

import java.util.ArrayList;

public class DeviceTaskMessage {
    public String clientId;
    public DeviceInfo clientInfo;
    public ArrayList<CompetitorInfo> competitorInfos;
}
