/*
 * Reply bean for the same realServiceCode as CommonPassengerSavRetRequest. It holds a result code,
 * an error message, a transaction ID and a nested CommonPassengerInfoBackItemModel.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class CommonPassengerSavRetResponse extends CtripBusinessBean implements Cloneable {

	/**
	 * Per the format attribute, "0" means success, "-1" bad input parameters and "-2" a service
	 * exception; result is a String, so compare it as text, not as a number.
	 */
	@SerializeField(index = 0, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = " -1 : 传入的参数错误 -2 : 服务异常 0 : 成功")
	public String result ="";

	@SerializeField(index = 1, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String errMessage ="";

	@SerializeField(index = 2, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String transactionID ="";

	@SerializeField(index = 3, length = 0, require = false, type = SerializeType.NullableClass, serverType = "CommonPassengerInfoBackItem", format = "")
	public CommonPassengerInfoBackItemModel commonPassengerInfoBackItemModel = new CommonPassengerInfoBackItemModel();

	public CommonPassengerSavRetResponse() {
		realServiceCode = "90000801";	
	}

	@Override
	public CommonPassengerSavRetResponse clone() {
		CommonPassengerSavRetResponse cloneObject = null;
		try {
			cloneObject = (CommonPassengerSavRetResponse)super.clone();
			// The nested model is NullableClass-typed and can be set to null, so its clone call is
			// guarded; when it is null, the copy keeps what super.clone() gave it.
			if(commonPassengerInfoBackItemModel != null)
			{
				cloneObject.commonPassengerInfoBackItemModel = commonPassengerInfoBackItemModel.clone();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return cloneObject;
	}
}
