/*
 * Carries one canton record for data synchronization: tree and parent keys, name, province, city,
 * canton and address IDs, version, operation and flag fields. The SerializeField annotations give
 * each field a consecutive index from 0 to 11 together with its server type and length. The
 * constructor fills every field with 0 or an empty string and sets the inherited service code, and
 * clone returns a field-by-field copy.
 */
package ctrip.business.citylist.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class OtherCantonDataSynchronizeModel extends CtripBusinessBean implements Cloneable {

    @SerializeField(index = 0, require = false, serverType = "Int32", type = SerializeType.Default, length = 10, format = "")
    public int               treeKey;

    @SerializeField(index = 1, require = false, serverType = "Int32", type = SerializeType.Default, length = 10, format = "")
    public int            parentKey;

    @SerializeField(index = 2, require = false, serverType = "String", type = SerializeType.Dynamic, length = 0, format = "")
    public String         cantonName;

    @SerializeField(index = 3, require = false, serverType = "Int32", type = SerializeType.Default, length = 10, format = "")
    public int               provinceId;

    @SerializeField(index = 4, require = false, serverType = "Int32", type = SerializeType.Default, length = 10, format = "")
    public int               cityId;

    @SerializeField(index = 5, require = false, serverType = "Int32", type = SerializeType.Default, length = 10, format = "")
    public int               cantonId;

    @SerializeField(index = 6, require = false, serverType = "Int32", type = SerializeType.Default, length = 10, format = "")
    public int               addressId;

    @SerializeField(index = 7, require = false, serverType = "Int32", type = SerializeType.Default, length = 4, format = "")
    public int               dataVersion;

    @SerializeField(index = 8, require = false, serverType = "Int32", type = SerializeType.Default, length = 4, format = "")
    public int               operateType;

    @SerializeField(index = 9, require = false, serverType = "Int32", type = SerializeType.Default, length = 4, format = "")
    public int               dataFor;

    @SerializeField(index = 10, require = false, serverType = "Int32", type = SerializeType.Default, length = 10, format = "")
    public int               flag;

    /**
     * The Decimal value is kept as a String and paired with the format pattern "#0.00000000000",
     * which has eleven digits after the point.
     */
    @SerializeField(index = 11, require = false, serverType = "Decimal", type = SerializeType.Decimal, length = 18, format = "#0.00000000000")
    public String hotFlag;

    /**
     * Starting every field at 0 or an empty string keeps the fields declared here non-null before
     * any data is assigned.
     */
    public OtherCantonDataSynchronizeModel() {
        super();
        treeKey = 0;
        parentKey = 0;
        cantonName = "";
        provinceId = 0;
        cityId = 0;
        cantonId = 0;
        addressId = 0;
        dataVersion = 0;
        operateType = 0;
        dataFor = 0;
        flag = 0;
        hotFlag = "";
        realServiceCode = "95001601";
    }

    /**
     * Shallow copy; the fields declared here are ints and immutable Strings, so the copy and the
     * original share no mutable state of their own. Any exception is printed and null is returned.
     */
    @Override
    public OtherCantonDataSynchronizeModel clone() {
        OtherCantonDataSynchronizeModel result = null;
        try {
            result = (OtherCantonDataSynchronizeModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
