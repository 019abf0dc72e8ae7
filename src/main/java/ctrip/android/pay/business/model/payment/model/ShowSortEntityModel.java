/*
 * Describes one selectable display item with three required integers: an option key, a sort weight
 * and a status that, per its comment, decides whether the item is shown. It serializes by tag and
 * index like its neighbours and shares its service code with SelectPayTypeInfoModel.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * itemStatus defaults to 1 while itemKey and itemSort start at 0, so a fresh item has status 1
 * with key 0 and sort 0.
 */
public class ShowSortEntityModel extends CtripBusinessBean implements Cloneable{

    /**
     *选项值
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    public int itemKey = 0;

    /**
     *排序顺序大小
     */
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    public int itemSort = 0;

    /**
     *状态值，是否展示该使用方式
     */
    @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int itemStatus = 1;

    public ShowSortEntityModel(){
      	realServiceCode = "31000101";
    }

    @Override
    public ShowSortEntityModel clone(){
        ShowSortEntityModel cloneObject = null;
        try {
            // On failure the stack trace is printed and null is returned.
            cloneObject = (ShowSortEntityModel)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
