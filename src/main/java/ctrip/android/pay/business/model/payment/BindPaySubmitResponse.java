/*
 * Holds the server reply to a bound-payment submission: a result code, sub code and messages, an
 * order ID, sequence and bill numbers, a phone value, a third-party signature and a risk code.
 * Each field is annotated with its SerializeField position and type and a protobuf tag one higher
 * than that position. The constructor sets the same service code as BindPaySubmitRequest, and
 * clone() returns a shallow copy.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class BindPaySubmitResponse extends CtripBusinessBean implements Cloneable {

	/**
	 * The format text lists codes from 0 to 19 with some numbers skipped; 0 means success and 1
	 * failure, so the default of 0 reads as success until set.
	 */
	@SerializeField(format=";0 = Success = 成功;1 = Fault =  失败;2 = 支付密码锁定;3 = 支付密码不正确;4=支付单已提交;5=礼品卡金额不足;6= 未设置支付密码;7=钱包风控验证失效;8=实时支付已成功，重复提交;9=指纹支付验证失败;11=支付方式不可用;12=卡金额不足;13=扣款成功;16=风控补充验证;17=风控补充验证失败;18=需要开通微信免密;19=需要开通支付宝免密",
            index=0,length=0,serverType="",require=true, type = SerializeType.Int4)
    @ProtoBufferField(tag = 1,type = Datatype.INT32, label = Label.OPTIONAL)
	public int result = 0;
	@SerializeField(format="",
            index=1,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2,type = Datatype.STRING, label = Label.OPTIONAL)
	public String subCode = "";
	@SerializeField(format="",
            index=2,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3,type = Datatype.STRING, label = Label.OPTIONAL)
	public String debugMessage = "";
	@SerializeField(format="",
            index=3,length=0,serverType="",require=true, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4,type = Datatype.STRING, label = Label.OPTIONAL)
	public String resultMessage = "";
	/**
	 * The only 64-bit field here: SerializeType.Int20 paired with protobuf INT64, held in a long.
	 */
	@SerializeField(format="",
            index=4,length=0,serverType="",require=true, type = SerializeType.Int20)
    @ProtoBufferField(tag = 5,type = Datatype.INT64, label = Label.OPTIONAL)
	public long orderID = 0;
	@SerializeField(format="",
            index=5,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 6,type = Datatype.STRING, label = Label.OPTIONAL)
	public String seqID = "";
	@SerializeField(format="",
            index=6,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 7,type = Datatype.STRING, label = Label.OPTIONAL)
	public String billNo = "";
	@SerializeField(format="",
            index=7,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 8,type = Datatype.STRING, label = Label.OPTIONAL)
	public String sendPhone = "";
	@SerializeField(format="",
            index=8,length=0,serverType="",require=true, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 9,type = Datatype.STRING, label = Label.OPTIONAL)
	public String thirdPaySigurature = "";
	@SerializeField(format="",
            index=9,length=0,serverType="",require=true, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 10,type = Datatype.STRING, label = Label.OPTIONAL)
	public String riskCode = "";
	
	/**
	 * Same code as BindPaySubmitRequest, pairing this reply with that request.
	 */
	public BindPaySubmitResponse(){
	    super();
	    this.realServiceCode = "31002002";
	}
	
	@Override
	public BindPaySubmitResponse clone() {
		BindPaySubmitResponse cloneObject = null;
		try {
			cloneObject = (BindPaySubmitResponse) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cloneObject;
	}
}
