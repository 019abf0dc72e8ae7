package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 快捷支付限制
 */
public class QuickPayRestrictEntityModel extends CtripBusinessBean implements Cloneable {

    /**
     * 支付方式位
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int payTypeBitMap = 0;

    /**
     * 子支付方式位
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int subTypeBitMap = 0;

    public QuickPayRestrictEntityModel() {
        realServiceCode = "31002001";
    }

    @Override
    public QuickPayRestrictEntityModel clone() {
        QuickPayRestrictEntityModel cloneObject = null;
        try {
            cloneObject = (QuickPayRestrictEntityModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
