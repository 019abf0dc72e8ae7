/*
 * Holds one region filter option, flagged as domestic or not, and exposes its id and name through
 * FilterInfo.
 */
package ctrip.android.publicproduct.home.view.model.bimodel;

import java.util.Map;

public class RegionInfoModel implements FilterInfo {
    public boolean isInlandRegion; // 是否为国内
    public String id;
    public String name;
    public Map<String, String> extData;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
