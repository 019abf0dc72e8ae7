package ctrip.business.citylist;

import java.io.Serializable;

/**
 * A province that a province picker hands back.
 */
public class ProvinceModel implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
