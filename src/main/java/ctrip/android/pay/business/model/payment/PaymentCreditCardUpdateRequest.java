/*
 * Holds a card-update request: service version, platform code, card type and record IDs, card
 * category and mobile phone number. Each field is annotated for the positional serializer and for
 * protocol buffers, with every tag equal to its index plus one. The constructor sets
 * realServiceCode to the same value as PaymentCreditCardUpdateResponse, which carries the reply.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PaymentCreditCardUpdateRequest extends CtripBusinessBean implements Cloneable 
{
	
	public PaymentCreditCardUpdateRequest(){
		realServiceCode = "31000501";
	}
	
	@SerializeField(index = 0, require = true, type = SerializeType.Int4,format = "")
	@ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
	public int serviceVersion = 0;
	
	/**
	 * The format lists platform codes 1 to 7; the default 0 is not among them.
	 */
	@SerializeField(index = 1, require = true, type = SerializeType.Int4,format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid")
	@ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
	public int platform = 0;
	
	@SerializeField(index = 2, require = true, type = SerializeType.Int10,format = "")
	@ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
	public int cardTypeID = 0;
	
	/**
	 * cardInfoId is the only field in this class marked not required.
	 */
	@SerializeField(index = 3, require = false, type = SerializeType.Int10,format = "")
	@ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
	public int cardInfoId = 0;
	
	/**
	 * The format lists 1 as direct-connect credit card, 2 as UnionPay credit card and 3 as
	 * UnionPay debit card. serverType names the server-side enum it maps to, and the field starts
	 * at the enum's NULL constant.
	 */
	@SerializeField(index = 4, require = true, type = SerializeType.Enum,format = "1 = 直连信用卡;2 = 银联信用卡;3 = 银联储蓄卡"
			,serverType = "PaymentCardTypeCategory")
	@ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.ENUM, label = ProtoBufferField.Label.OPTIONAL)
	public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;

	/**
	 * The phone number is required and starts as an empty string.
	 */
	@SerializeField(index = 5, require = true, type = SerializeType.Dynamic,format = "")
	@ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
	public String mobilephone = "";
	
	/**
	 * If the superclass clone throws, this prints the stack trace and returns null.
	 */
	@Override
	public PaymentCreditCardUpdateRequest clone()
	{
		PaymentCreditCardUpdateRequest cloneObject = null;  
		try {
			cloneObject = (PaymentCreditCardUpdateRequest) super.clone();
		} 
		catch (Exception e){
			e.printStackTrace();
		}
		return cloneObject;
	}

}
