/*
 * Wraps a CityModel with whether it came from positioning and which tab was selected, and copies
 * it so that the copy gets its own CityModel.
 */
package ctrip.business.citylist;

import ctrip.business.CtripBusinessBean;
import ctrip.foundation.util.LogUtil;

public class CityModelForCityList extends CtripBusinessBean {
    private static final long serialVersionUID = 1L;
    public CityModel cityModel = new CityModel();
    public boolean isFromPositionLocation = false;
    public int selectTab = 0;

    public CityModelForCityList clone() {
        CityModelForCityList c = null;
        try {
            c = (CityModelForCityList) super.clone();
            // A null cityModel becomes a fresh default CityModel in the copy; the nested clone can
            // itself return null.
            if (cityModel != null) {
                c.cityModel = cityModel.clone();
            } else {
                c.cityModel = new CityModel();
            }
        } catch (CloneNotSupportedException e) {
			LogUtil.d("Exception", e);
        }
        return c;
    }

}
