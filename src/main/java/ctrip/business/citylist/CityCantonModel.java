/*
 * Holds one canton's code and display name as a plain bean; toString returns only the name, so
 * lists and string joins show that name.
 */
package ctrip.business.citylist;

public class CityCantonModel {
    private String canton;
    private String cantonName;

    public String getCanton() {
        return canton;
    }

    public void setCanton(String canton) {
        this.canton = canton;
    }

    public String getCantonName() {
        return cantonName;
    }

    public void setCantonName(String cantonName) {
        this.cantonName = cantonName;
    }

    @Override
    public String toString() {
        return cantonName;
    }
}
