package ctrip.business.map;

/**
 * A map app that MapNavigationUtil can offer: its shown name and its tag (which app it is).
 */
public class MapModel {

    private String name;

    private String tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
