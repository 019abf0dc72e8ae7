/*
 * Groups a travel-ticket payment way ID, the total usable ticket amount as a PriceType and a list
 * of PayTypeTravelTicketModel entries. The list is serialized as a repeated protobuf message and
 * as a SerializeType.List whose serverType names the element type. It is the only field clone
 * handles separately. Every field starts non-null (an empty string, a fresh PriceType and an empty
 * ArrayList), so a freshly built instance needs no null checks before reading.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 锦囊信息模型
 *
 *
 */

public class TicketInformationModel extends CtripBusinessBean implements Cloneable{
    /**
     * 支付方式ID（锦囊）
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 0, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String paymentWayID = "";

    /**
     * 可用锦囊总额
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.Price, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 1, type = SerializeType.Price,
            serverType = "", length = 0, require = true, format = "")
    public PriceType ticketAmount = new PriceType();

    /**
     * 锦囊列表
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    @SerializeField(index = 2, type = SerializeType.List,
            serverType = "PayTypeTravelTicket", length = 0, require = false, format = "")
    public ArrayList<PayTypeTravelTicketModel> travelTicketList = new ArrayList<PayTypeTravelTicketModel>();

    @Override
    public TicketInformationModel clone() {
        TicketInformationModel cloneObject = null;
        try {
            // The copy is made first so the list step below has an object to write into.
            cloneObject = (TicketInformationModel) super.clone();
            // The copy's list field is set to what BusinessListUtil.cloneList returns for this
            // object's list. ticketAmount is not handled here, so it holds whatever super.clone
            // put in the copy.
            ArrayList<PayTypeTravelTicketModel> cloneTravelTicketList = BusinessListUtil.cloneList(travelTicketList);
            cloneObject.travelTicketList = cloneTravelTicketList;
        } catch (Exception e) {
            // If cloneList throws after super.clone succeeded, the partly built copy is still
            // returned, with the list left as super.clone produced it.
            e.printStackTrace();
        }
        // Null only when super.clone itself failed.
        return cloneObject;
    }

    public TicketInformationModel(){
        super();
        // Sets the inherited realServiceCode; WalletInformationModel uses the same value.
        this.realServiceCode = "31000101";
    }
}
