/*
 * Builds a query for the status of a pay-by-code payment. It carries the service version,
 * platform, a nullable device information model and the session string sCode, at SerializeField
 * indexes 0 to 3 and protobuf tags 1 to 4. The constructor sets the service code, and clone gives
 * the copy its own clone of the device model when one is present.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 付款码支付状态查询
 */
public class QueryCodePayStatusRequest extends CtripBusinessBean implements Cloneable {

	/**
	 * 服务版本号
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int serviceVersion = 0;

	/**
	 * 客户端类型
	 */
	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
	public int platform = 0;

	/**
	 * 手机设备信息
	 */
	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "PayDeviceInformation", type = SerializeType.NullableClass)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
	public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();

	/**
	 * Session
	 */
	@SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String sCode = "";


	/**
	 * deviceInfoModel starts as a new PayDeviceInformationModel and sCode starts as an empty
	 * string until a caller fills them.
	 */
	public QueryCodePayStatusRequest() {
		realServiceCode = "31003001";
	}

	@Override
	public QueryCodePayStatusRequest clone() {
		// This stays null when super.clone throws, so null is returned.
		QueryCodePayStatusRequest cloneObject = null;
		try {
			cloneObject = (QueryCodePayStatusRequest) super.clone();
                // A null device model is skipped, so the copy keeps null there and no method is
                // called on null.
                if (this.deviceInfoModel != null) {
                    cloneObject.deviceInfoModel = this.deviceInfoModel.clone();
                }
		} catch (Exception e) {
				// The exception is only printed. If the device model's clone threw, the copy
				// returned still shares this instance's deviceInfoModel.
				e.printStackTrace();
		}
		// The result is null only when the inherited copy step failed.
		return cloneObject;
	}
}
