/*
 * Public fields with no logic, holding the same values ManagerCallBack.response delivers: name,
 * link, duration, icon, channel and blacklist.
 */
package ctrip.android.publicproduct.home.view.universalLink;

import java.util.List;

public class UniversalModel {
    public String floatName;
    public String partnerLink;
    public int duration;
    public String floatIcon;
    public int channel;
    public List<UniversalLinkBlackModel> blackList;
}
