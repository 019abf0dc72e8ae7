/*
 * Bean for one map coordinate: which coordinate system it uses, plus a latitude and a longitude.
 * The values are carried in both SerializeField and protobuf form. The constructor fixes the
 * inherited service code, and clone makes a shallow copy, returning null if super.clone throws.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.android.pay.business.model.enumclass.BasicCoordinateTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Basic-坐标信息
 */
public class BasicCoordinateModel extends CtripBusinessBean implements Cloneable
{
    /**
     * The format names three coordinate systems, numbered 1 to 3; the default is the enum's NULL
     * constant, so an unset type is not a Java null.
     */
    @SerializeField(format = "1=MP=Mapbar;2=GG=Google;3=GD=高德", index = 0, length = 0, require = true, serverType = "BasicCoordinateType", type = SerializeType.Enum)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.ENUM)
    public BasicCoordinateTypeEnum coordinateEType = BasicCoordinateTypeEnum.NULL;
    /**
     * Latitude and longitude default to the text 0.0 instead of an empty string, unlike
     * BaseDataRegionInfoModel; both are Decimal6 on the SerializeField side and strings for
     * protobuf.
     */
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Decimal6)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String latitude = "0.0";
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Decimal6)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String longitude = "0.0";

    /**
     *构造方法.
     */
    public BasicCoordinateModel()
    {
        super();
        realServiceCode = "30300601";
    }

    /**
     * A shallow copy is enough here: both Strings are immutable and enum constants are shared
     * singletons, so nothing needs copying beyond the fields themselves.
     */
    @Override
    public BasicCoordinateModel clone() {
        BasicCoordinateModel cloneObject = null;
        try {
            cloneObject = (BasicCoordinateModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneObject;
    }
}
