/*
 * Holds one identity document entry for a server request: the document type, number, validity
 * date, a flag and the operation to apply. Each field carries a SerializeField description with
 * its index, length and server type. The constructor sets the service code, and clone gives
 * callers a separate instance.
 */
package ctrip.android.personinfo.idcard;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class CustomerIDCardOperateItemModel extends CtripBusinessBean
		implements Cloneable {

	// 这个是证件号的类型
	@SerializeField(format = "", index = 0, length = 10, require = true, serverType = "Int32", type = SerializeType.Default)
	public int iDCardType = 0;
	
	// 身份证号码
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	public String iDCardNo = "";

	// 身份证有效期;yyyyMMdd
	@SerializeField(format = "yyyyMMdd", index = 2, length = 8, require = true, serverType = "DateTime", type = SerializeType.Default)
	public String iDCardTimelimit = "";

	// 1 = 是否默认证件(此功能暂时取消);2 可用
	@SerializeField(format = "1 = 是否默认证件(此功能暂时取消);2 可用", index = 3, length = 10, require = true, serverType = "Int32", type = SerializeType.Default)
	public int flag = 0;

	// 1 = Add;2 = Delete;4 = Modify(Just for default ID Card)
	@SerializeField(format = "1 = Add;2 = Delete;4 = Modify(Just for default ID Card)", index = 4, length = 4, require = true, serverType = "Int32", type = SerializeType.Default)
	public int operateType = 0;

	/**
	 * Every new instance, including subclass instances, starts with this service code set on the
	 * inherited field.
	 */
	public CustomerIDCardOperateItemModel() {
		this.realServiceCode = "90000301";
	}

	/*
     * 重新定义clone()方法,必须实现Cloneable接口
     */
	@Override
	public CustomerIDCardOperateItemModel clone() {
		// Stays null when super.clone() throws; the stack trace is printed and the caller receives
		// null.
		CustomerIDCardOperateItemModel cloneObject = null;
		
		try {
			cloneObject = (CustomerIDCardOperateItemModel) super.clone();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return cloneObject;
    }

}
