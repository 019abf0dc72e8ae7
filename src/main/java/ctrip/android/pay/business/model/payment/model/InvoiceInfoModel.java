/*
 * Holds the invoice choices for a payment: whether an invoice is wanted, its delivery fee, and
 * whether that fee is counted in the order total. The fields carry both serializer annotations,
 * with each protobuf tag equal to the SerializeField index plus one. clone copies the bean with
 * super.clone() and replaces no fields itself.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * <p>
 * Title:InvoiceInfoModel
 * <p>
 * Description: 发票模型
 */
public class InvoiceInfoModel extends CtripBusinessBean implements Cloneable{

    @SerializeField(index = 0, require = false, format = "", length = 0, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(tag = 1, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean needInvoice = false;

    /**
     * Starts as a fresh PriceType, not null. clone does not copy it separately, so the clone keeps
     * whatever reference super.clone() produced.
     */
    @SerializeField(index = 1, type = SerializeType.Price, require = false, format = "", length = 0, serverType = "")
    @ProtoBufferField(tag = 2, type = Datatype.Price, label = Label.OPTIONAL)
    public PriceType invoiceDeliveryFee = new PriceType();

    /** 特殊字段，是否包括邮费在订单总价内*/
    @SerializeField(index = 2, type = SerializeType.Boolean, require = false, format = "", length = 0, serverType = "")
    @ProtoBufferField(tag = 3, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean includeInTotalPrice = false;

    /**
     * This realServiceCode string is the same one set by PayDeviceInformationModel and
     * PayListReqInformationModel.
     */
    public InvoiceInfoModel () {
        //发票serviceCode
        this.realServiceCode = "31000102";
    }

    @Override
    public InvoiceInfoModel clone(){
        InvoiceInfoModel cloneObject = null;
        try {
            // A failure here is printed and swallowed, and the method then returns null.
            cloneObject = (InvoiceInfoModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  cloneObject;
    }
}
