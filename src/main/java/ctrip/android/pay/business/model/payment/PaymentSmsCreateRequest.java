/*
 * Request for creating an SMS during card payment. It carries the order ID and amount, the phone
 * number, a new-card flag and optional card details. Its fields have only serializer indexes 0 to
 * 7 and no protobuf tags, unlike PaymentSmsEnquiryRequest, which carries a larger field set. The
 * constructor sets the service code shared by both SMS request classes and their responses.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class PaymentSmsCreateRequest extends CtripBusinessBean implements Cloneable {
    
    @SerializeField(index = 0, length = 0, type = SerializeType.Int4, format = "", require = true)
    public int serviceVersion = 0;

    @SerializeField(index = 1, length = 0, type = SerializeType.Int20, format = "", require = true)
    public long orderID = 0;

    /**
     * orderAmount is an object reference that clone() does not copy on its own, so after a
     * field-by-field copy the clone and the original point to the same PriceType.
     */
    @SerializeField(index = 2, length = 0, type = SerializeType.Price, require = true)
    public PriceType orderAmount = new PriceType();

    @SerializeField(index = 3, length = 0, type = SerializeType.Dynamic, require = true)
    public String mobilephone = "";

    @SerializeField(index = 4, length = 0, type = SerializeType.Boolean, require = true)
    public boolean isNewCard = false;

    /**
     * The card fields at indexes 5 to 7 are the only optional ones here; every field before them
     * is required.
     */
    @SerializeField(index = 5, length = 0, type = SerializeType.Dynamic, require = false)
    public String cardNumber = "";

    @SerializeField(index = 6, length = 0, type = SerializeType.Int10, format = "", require = false)
    public int cardTypeID = 0;

    @SerializeField(index = 7, length = 0, type = SerializeType.Enum, serverType = "PaymentCardTypeCategory", format = "CCD=1=直连信用卡;CCY=2=银联非标准信用卡;DC=3=银联储蓄卡", require = false)
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;

    public PaymentSmsCreateRequest() {
        realServiceCode = "31000401";
    }

    public PaymentSmsCreateRequest clone() {
        PaymentSmsCreateRequest cloneObject = null;
        try {
            cloneObject = (PaymentSmsCreateRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception leaves the result null after printing its stack trace.
        return cloneObject;
    }
}
