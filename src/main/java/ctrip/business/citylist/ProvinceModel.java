package ctrip.business.citylist;

import java.io.Serializable;

/**
 * A province that a province picker hands back.
 */
public class ProvinceModel implements Serializable {
    private String id;
    private String name;

    public ProvinceModel(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
