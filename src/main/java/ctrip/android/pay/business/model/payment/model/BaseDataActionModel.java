/*
 * Bean describing one basic-data operation: a version, an operation kind, category flags, a sort
 * value and a target number. It is serialized through SerializeField annotations only, with no
 * protobuf tags. The constructor sets the same service code as BaseDataRegionInfoModel, and clone
 * is a plain shallow copy that returns null if copying fails.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.android.pay.business.model.enumclass.BasicOperateTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
* 基础数据-数据操作信息
*/
public class BaseDataActionModel extends CtripBusinessBean implements Cloneable
{
	@SerializeField(format = "", index = 0, length = 0, require = true, type = SerializeType.Int4)
	public int dataVersion = 0;
	/**
	 * Enum-typed, unlike the int operateType in BaseBankInfoModel; it defaults to
	 * BasicOperateTypeEnum.NULL rather than null, and the format adds 5 for check.
	 */
	@SerializeField(format = "Add=1=添加或支付;Delete=2=删除或取消;Update=4=修改;Check=5=检测", index = 1, length = 0, require = true, serverType = "BasicOperateType", type = SerializeType.Enum)
	public BasicOperateTypeEnum operateType = BasicOperateTypeEnum.NULL;
	@SerializeField(format = "", index = 2, length = 0, require = true, type = SerializeType.Int10)
	public int categoryBitMap = 0;
	/**
	 * A Decimal6 value kept as text, so the default empty string holds no number until one is set.
	 */
	@SerializeField(index = 3, length = 0, require = true, type = SerializeType.Decimal6)
	public String dataSort = "";
	@SerializeField(format = "", index = 4, length = 0, require = true, type = SerializeType.Int4)
	public int dataFor = 0;

	/**
	*构造方法.
	*/
	public BaseDataActionModel()
	{
		super();
		realServiceCode = "95100303";
	}


	@Override
	public BaseDataActionModel clone() {
		BaseDataActionModel cloneObject = null;
		try {
			cloneObject = (BaseDataActionModel) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}

	return cloneObject;
	}
}
