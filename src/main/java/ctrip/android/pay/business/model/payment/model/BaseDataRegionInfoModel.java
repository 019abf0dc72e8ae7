/*
 * Bean for a region: country id and name, district id, and a point with a radius, all carried by
 * SerializeField only. Only districtID is required. The coordinates are Decimal6 strings and the
 * radius is a Decimal2 string, all defaulting to empty. clone is a shallow copy that returns null
 * on failure.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 基础数据-地区信息
 */
public class BaseDataRegionInfoModel extends CtripBusinessBean implements Cloneable
{
    @SerializeField(format = "", index = 0, length = 0, require = false, type = SerializeType.Int4)
    public int countryID = 0;
    @SerializeField(index = 1, length = 0, require = false, type = SerializeType.Dynamic)
    public String countryName = "";
    @SerializeField(format = "", index = 2, length = 0, require = true, type = SerializeType.Int10)
    public int districtID = 0;
    /**
     * Longitude comes before latitude here (index 3, then 4), the reverse of BasicCoordinateModel,
     * so code mapping between the two must match by name, not by position.
     */
    @SerializeField(index = 3, length = 0, require = false, type = SerializeType.Decimal6)
    public String longitude = "";
    @SerializeField(index = 4, length = 0, require = false, type = SerializeType.Decimal6)
    public String latitude = "";
    /**
     * Typed Decimal2, where both coordinates above are Decimal6.
     */
    @SerializeField(index = 5, length = 0, require = false, type = SerializeType.Decimal2)
    public String radius = "";

    /**
     *构造方法.
     */
    public BaseDataRegionInfoModel() {
        super();
        realServiceCode = "95100303";
    }

    @Override
    public BaseDataRegionInfoModel clone() {
        BaseDataRegionInfoModel cloneObject = null;
        try {
            cloneObject = (BaseDataRegionInfoModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneObject;
    }
}
