/*
 * Reply bean holding only result, errMessage and transactionID, with a realServiceCode different
 * from the SavRet pair. clone() needs only super.clone(), since every field is a String.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class CommonPassengerSaveResponse extends CtripBusinessBean implements Cloneable {

	/**
	 * Same coding as the SavRet response: "0" success, "-1" bad parameters, "-2" service
	 * exception.
	 */
	@SerializeField(index = 0, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = " -1 : 传入的参数错误 -2 : 服务异常 0 : 成功")
	public String result ="";

	@SerializeField(index = 1, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String errMessage ="";

	@SerializeField(index = 2, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String transactionID ="";

	public CommonPassengerSaveResponse() {
		realServiceCode = "90000701";	
	}

	@Override
	public CommonPassengerSaveResponse clone() {
		// Stays null, and is returned as null, if super.clone() throws.
		CommonPassengerSaveResponse cloneObject = null;
		try {
			cloneObject = (CommonPassengerSaveResponse)super.clone();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return cloneObject;
	}
}
