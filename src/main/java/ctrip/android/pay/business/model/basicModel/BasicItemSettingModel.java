/*
 * Carries one typed setting item: itemType says what the entry is and itemValue holds its content,
 * such as DCC display text when itemType is 1. Each field is written at SerializeField index n and
 * protobuf tag n + 1, and clone copies the object through super.clone().
 */
package ctrip.android.pay.business.model.basicModel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class BasicItemSettingModel extends CtripBusinessBean implements Cloneable {

    
    /**
     * 1=DCC展示文案
     */
    @SerializeField(index = 0,length = 0, type = SerializeType.Int4, require = true, format = "1=DCC展示文案", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int itemType = 0;

    
    /**
     * 根据ItemType返回指定的值。如ItemType＝DCC展示文案时，ItemValue即是具体文案.
     */
    @SerializeField(index = 1,length = 0, type = SerializeType.Dynamic, require = true, format = "", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String itemValue = "";

    
    /**
     * 空参数构造方法
     */
    public BasicItemSettingModel() {
        super();
        // Assigned after super() returns, so this code is the one in place once construction
        // finishes.
        realServiceCode = "31002201";
    }


    @Override
    public BasicItemSettingModel clone() {
        BasicItemSettingModel cloneObject = null;
        try {
            cloneObject = (BasicItemSettingModel)super.clone();
        } catch (Exception e) {
            // Exceptions are printed rather than thrown, so a failed super.clone() makes this
            // method return null.
            e.printStackTrace();
        }
        return cloneObject;
    }

}
