package ctrip.android.publicproduct.home.view.model.bimodel;

import java.util.HashMap;

/**
 * A topic of the discovery filter.
 */
public class TopicInfoModel implements FilterInfo {
    public String id = "";
    public String name = "";
    public HashMap<String, String> extData;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
