/*
 * Response bean for the refund-information query. It holds a result code, several message strings
 * and a list of refund entries, all laid out with the same index and tag scheme as its request.
 * clone() copies the bean and replaces the refund list with a cloned one.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.RefundInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class RefundInforSearchResponse extends CtripBusinessBean implements Cloneable{
	/**
	 * Per its format, 0 means success and 1 means failure. The default of 0 therefore already
	 * reads as success before any value is set.
	 */
	@SerializeField(format = "0=成功;1=失败;",index = 0,type=SerializeType.Int10,require = true)
	@ProtoBufferField(tag = 1, type = Datatype.INT32, label=Label.OPTIONAL)
	public int resultCode = 0;
	@SerializeField(index = 1,type=SerializeType.Dynamic,require = false)
	@ProtoBufferField(tag = 2, type = Datatype.STRING, label=Label.OPTIONAL)
	public String subCode = "";
	@SerializeField(index = 2,type=SerializeType.Dynamic,require = false)
	@ProtoBufferField(tag = 3, type = Datatype.STRING, label=Label.OPTIONAL)
	public String resultMessage = "";
	@SerializeField(index = 3,type=SerializeType.Dynamic,require = false)
	@ProtoBufferField(tag = 4, type = Datatype.STRING, label=Label.OPTIONAL)
	public String debugMessage = "";
	@SerializeField(index = 4,type=SerializeType.Dynamic,require = false)
	@ProtoBufferField(tag = 5, type = Datatype.STRING, label=Label.OPTIONAL)
	public String disclaimer = "";
	/**
	 * This field starts as an empty list, not null. Its entries are RefundInformationModel, and on
	 * the server side the type is named RefundInformation.
	 */
	@SerializeField(index = 5,type=SerializeType.List,require = false,serverType="RefundInformation")
	@ProtoBufferField(tag = 6, type = Datatype.MESSAGE, label=Label.REPEATED)
	public ArrayList<RefundInformationModel> refundInfosList = new ArrayList<RefundInformationModel>();

	public RefundInforSearchResponse() {
		super();
		// The same code value is set by RefundInforSearchRequest.
		realServiceCode = "31001901";
	}
    
	@Override
	public RefundInforSearchResponse clone()
	{
		RefundInforSearchResponse cloneObject = null;
		try
		{
			cloneObject = (RefundInforSearchResponse)super.clone();
			// The clone's list is swapped for the one BusinessListUtil.cloneList returns, so the
			// clone does not keep the field exactly as super.clone() set it.
			ArrayList<RefundInformationModel> clonerefundInfosList = BusinessListUtil.cloneList(refundInfosList);
    		cloneObject.refundInfosList = clonerefundInfosList;
		}
		catch(Exception exception)
		{
			// If super.clone() fails, the exception is printed and null is returned. A failure in
			// cloneList returns the partly built clone.
			exception.printStackTrace();
		}
		return cloneObject;
	}
}
