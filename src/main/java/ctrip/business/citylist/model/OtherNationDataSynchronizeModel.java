/*
 * Carries one nation record for data synchronization: ID, two fixed-length codes, names in several
 * scripts, first letters, version, operation, flag and weight fields. Each field has a
 * SerializeField index from 0 to 13 together with its server type and length. The constructor sets
 * every field to 0 or an empty string and sets the inherited service code, and clone returns a
 * field-by-field copy.
 */
package ctrip.business.citylist.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class OtherNationDataSynchronizeModel extends CtripBusinessBean implements Cloneable {

    @SerializeField(index = 0, require = false, serverType = "Int32", type = SerializeType.Default, length = 10, format = "")
    public int    nationID;

    /**
     * The Default-type strings carry fixed lengths (2 here, 3 for nationCode, 16 for nationNameJP,
     * 1 for each first letter), while the other name fields use Dynamic with length 0.
     */
    @SerializeField(index = 1, require = false, serverType = "String", type = SerializeType.Default, length = 2, format = "")
    public String nationSCode;

    @SerializeField(index = 2, require = false, serverType = "String", type = SerializeType.Default, length = 3, format = "")
    public String nationCode;

    @SerializeField(index = 3, require = false, serverType = "String", type = SerializeType.Dynamic, length = 0, format = "")
    public String nationName;

    @SerializeField(index = 4, require = false, serverType = "String", type = SerializeType.Dynamic, length = 0, format = "")
    public String nationNameEN;

    @SerializeField(index = 5, require = false, serverType = "String", type = SerializeType.Dynamic, length = 0, format = "")
    public String nationNamePY;

    @SerializeField(index = 6, require = false, serverType = "String", type = SerializeType.Default, length = 16, format = "")
    public String nationNameJP;

    @SerializeField(index = 7, require = false, serverType = "String", type = SerializeType.Default, length = 1, format = "")
    public String firstLetterEN;

    @SerializeField(index = 8, require = false, serverType = "String", type = SerializeType.Default, length = 1, format = "")
    public String firstLetterPY;

    @SerializeField(index = 9, require = false, serverType = "Int32", type = SerializeType.Default, length = 4, format = "")
    public int    dataVersion;

    @SerializeField(index = 10, require = false, serverType = "Int32", type = SerializeType.Default, length = 4, format = "")
    public int    operateType;

    @SerializeField(index = 11, require = false, serverType = "Int32", type = SerializeType.Default, length = 10, format = "")
    public int    flag;

    /**
     * weightFlag and flag use length 10, while dataVersion and operateType above use length 4.
     */
    @SerializeField(index = 12, require = false, serverType = "Int32", type = SerializeType.Default, length = 10, format = "")
    public int           weightFlag;

    /**
     * A Decimal kept as a String, paired with a format of eleven digits after the point.
     */
    @SerializeField(index = 13, require = false, serverType = "Decimal", type = SerializeType.Decimal, length = 18, format = "#0.00000000000")
    public String hotFlag;

    public OtherNationDataSynchronizeModel() {
        super();
        nationID = 0;
        nationSCode = "";
        nationCode = "";
        nationName = "";
        nationNameEN = "";
        nationNamePY = "";
        nationNameJP = "";
        firstLetterEN = "";
        firstLetterPY = "";
        dataVersion = 0;
        operateType = 0;
        flag = 0;
        weightFlag = 0;
        hotFlag = "";
        realServiceCode = "95001801";
    }

    /**
     * Shallow copy; the fields declared here are ints and immutable Strings, so nothing mutable of
     * their own is shared. Any exception is printed and null is returned.
     */
    @Override
    public OtherNationDataSynchronizeModel clone() {
        OtherNationDataSynchronizeModel result = null;
        try {
            result = (OtherNationDataSynchronizeModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
