package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;
import java.util.ArrayList;

/**
 * 礼品卡支付信息
 */
public class PayTicketInformationModel extends CtripBusinessBean implements Cloneable {

    /**
     * 支付方式ID
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String paymentWayID = "";

    /**
     * 礼品卡金额
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.Price)
    public PriceType ticketAmount = new PriceType();

    /**
     * 密码
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String password = "";

    /**
     * 礼品卡列表
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "PayTravelTicket", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 4, type = Datatype.MESSAGE)
    public ArrayList<PayTravelTicketModel> travelTicketList = new ArrayList<PayTravelTicketModel>();

    public PayTicketInformationModel() {
        realServiceCode = "31000301";
    }

    @Override
    public PayTicketInformationModel clone() {
        PayTicketInformationModel cloneObject = null;
        try {
            cloneObject = (PayTicketInformationModel) super.clone();
            cloneObject.travelTicketList = BusinessListUtil.cloneList(this.travelTicketList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
