package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;
import java.util.ArrayList;

/**
 * 支付方式限制
 */
public class PayRestrictEntityModel extends CtripBusinessBean implements Cloneable {

    /**
     * 支持的支付方式位
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int payTypeList = 0;

    /**
     * 支持的子支付方式位
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int subTypeList = 0;

    /**
     * 默认支付方式
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
    public int defaultPayType = 0;

    /**
     * 支付方式白名单
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "WhitePaymentWayEntity", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 4, type = Datatype.MESSAGE)
    public ArrayList<WhitePaymentWayEntityModel> whitePaymentWayIDList = new ArrayList<WhitePaymentWayEntityModel>();

    /**
     * 支付方式黑名单
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "BlackPaymentWayEntity", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 5, type = Datatype.MESSAGE)
    public ArrayList<BlackPaymentWayEntityModel> blackPaymentWayIDList = new ArrayList<BlackPaymentWayEntityModel>();

    /**
     * 卡号段
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "CardNumSegmentEntity", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 6, type = Datatype.MESSAGE)
    public ArrayList<CardNumSegmentEntityModel> cardNumSegmentList = new ArrayList<CardNumSegmentEntityModel>();

    public PayRestrictEntityModel() {
        realServiceCode = "31000101";
    }

    @Override
    public PayRestrictEntityModel clone() {
        PayRestrictEntityModel cloneObject = null;
        try {
            cloneObject = (PayRestrictEntityModel) super.clone();
            cloneObject.whitePaymentWayIDList = BusinessListUtil.cloneList(this.whitePaymentWayIDList);
            cloneObject.blackPaymentWayIDList = BusinessListUtil.cloneList(this.blackPaymentWayIDList);
            cloneObject.cardNumSegmentList = BusinessListUtil.cloneList(this.cardNumSegmentList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
