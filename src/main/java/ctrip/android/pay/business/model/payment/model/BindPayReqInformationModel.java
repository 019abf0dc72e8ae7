/*
 * Holds the request fields for paying with a bound card: a batch ID, a session ID, pay type,
 * extension flags, payee, pay-entity type and a point-card flag. Each field's SerializeField index
 * sets its place in the index-ordered format, and its ProtoBufferField tag is always that index
 * plus one. Changing one number without the other makes the two encodings disagree. The
 * constructor sets the inherited realServiceCode, and clone returns a copy or null.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 携程绑卡申请的下单申请信息 注意该类属于传输类请勿对齐进行混淆压缩
 */
public class BindPayReqInformationModel extends CtripBusinessBean implements Cloneable {

	/**
	 * 申请批次
	 */
	@SerializeField(format = "", index = 0, length = 0, require = false, serverType = "" , type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
	public String requestID = "";

	// 数字	M	10	预付类型
	/**
	 * 1 = Pay = 支付
	 * 2 = Guarantee = 担保
	 * 4= PreAuth=预授权
	 * 8=PrePay=先付
	 * 16=aftPay=后付
	 */
	@SerializeField(format = "1 = Pay = 支付;2 = Guarantee = 担保;4= PreAuth=预授权;8=PrePay=先付;16=aftPay=后付;", index = 1, length = 0, require = true, serverType = "" , type = SerializeType.Int10)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
	public int payType = 0;

	/**
	 * 1=实时风控
	 * 2=选择DCC支付
	 * 4=指纹支付
	 * 8=实时支付
	 */
	@SerializeField(format = "1=实时风控;2=选择DCC支付;4=指纹支付;8=实时支付", index = 2, length = 0, require = true, serverType = "" , type = SerializeType.Int10)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
	public int payExtend = 0;
	
	/**
	 * 1 = ToCtrip = 预付给携程;
	   2 = ToAgent = 预付给代理(酒店);
	 */
	@SerializeField(format = "1 = ToCtrip = 预付给携程;2 = ToAgent = 预付给代理(酒店);", index = 3, length = 0, require = true, serverType = "" , type = SerializeType.Int10)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.INT32)
	public int payee = 0;
	
	/**
	 * 用户会话信息
	 */
	@SerializeField(format = "", index = 4, length = 0, require = false, serverType = "" , type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
	public String seqID = "";
	
	/**
	 * 1=钱包;2=银行卡
	 */
	@SerializeField(format = "1=钱包;2=银行卡", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.INT32)
	public int payEType = 0;


	/**
	 * 标志请求时是否支持积分银行卡支付
	 */
	@SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.BOOL)
	public boolean isPointSupported = false;

	/**
	 * Starts every field at its declared default: empty strings, 0 for the codes and false for
	 * isPointSupported. For the four required int fields, 0 appears in none of the code lists in
	 * their format strings.
	 */
	public BindPayReqInformationModel() {
		// BindPayWalletInformationModel sets this same service code, 31002002.
		this.realServiceCode = "31002002";
	}

	/**
	 * Returns the superclass clone cast to this type. Every field is a String, int or boolean, so
	 * no member needs a separate copy step.
	 */
	@Override
	public BindPayReqInformationModel clone() {
		BindPayReqInformationModel cloneObject = null;
		try {
			cloneObject = (BindPayReqInformationModel)super.clone();
		} catch (Exception e){
			// The exception is only printed, so cloneObject stays null and the caller gets null
			// rather than a thrown error.
			e.printStackTrace();
		}
		return cloneObject;
	}

}
