/*
 * Holds the reply to the bound-payment list query: a result code with its messages, nested models
 * for basic list, wallet, bank card and touch payment data, three lists of payment entries, and
 * flat values such as a signature, route flag, real-name flag and merchant ID. Each public field
 * carries two annotations, one giving its position and type for the SerializeField scheme and one
 * giving its protobuf tag and wire type. Every field starts with a non-null default, and clone()
 * builds a copy whose nested models and lists are cloned rather than shared with the original.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.basicModel.BasicListResInformationModel;
import ctrip.android.pay.business.model.payment.model.BindBankCardInformationModel;
import ctrip.android.pay.business.model.payment.model.BindBasicItemSettingModel;
import ctrip.android.pay.business.model.payment.model.BindWalletInformationModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.business.model.payment.model.ThirdPayInformationModel;
import ctrip.android.pay.business.model.payment.model.TouchPayInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * Field positions run from 0 to 16 with no gaps, and each protobuf tag is the SerializeField index
 * plus one, so resultCode is index 0 and tag 1 while merchantID is index 16 and tag 17.
 */
public class BindPayListSearchResponse extends CtripBusinessBean implements Cloneable {

	/**
	 * The format text lists the values 0 to 6, with 0 meaning success, so the default of 0 reads
	 * the same as a successful result until the field is filled.
	 */
	@SerializeField(format="0=成功;1=失败;2=账户冻结;3=没有绑卡;4=已绑卡但不能用;5=只包含第三方;6=没有任何支付方式，或者仅微信时不支持微信;",
            index=0,length=0,serverType="",require=true, type = SerializeType.Int10)
    @ProtoBufferField(tag = 1,type = Datatype.INT32, label = Label.OPTIONAL)
	public int resultCode = 0;
	@SerializeField(format="",
            index=1,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2,type = Datatype.STRING, label = Label.OPTIONAL)
	public String subCode = "";
	@SerializeField(format="",
            index=2,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3,type = Datatype.STRING, label = Label.OPTIONAL)
	public String resultMessage = "";
	@SerializeField(format="",
            index=3,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4,type = Datatype.STRING, label = Label.OPTIONAL)
	public String debugMessage = "";
	/**
	 * Marked required and typed NullableClass, yet it starts as an empty instance, so reading it
	 * before filling gives default values rather than null.
	 */
	@SerializeField(format="",
            index=4,length=0,serverType="BasicListResInformation",require=true, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 5,type = Datatype.MESSAGE, label = Label.OPTIONAL)
	public BasicListResInformationModel basicListResInfoModel = new BasicListResInformationModel();
	@SerializeField(format="",
            index=5,length=0,serverType="BindWalletInformation",require=false, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 6,type = Datatype.MESSAGE, label = Label.OPTIONAL)
	public BindWalletInformationModel walletInfoModel = new BindWalletInformationModel();
	@SerializeField(format="",
            index=6,length=0,serverType="BindBankCardInformation",require=false, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 7,type = Datatype.MESSAGE, label = Label.OPTIONAL)
	public BindBankCardInformationModel bankCardInfoModel = new BindBankCardInformationModel();
	/**
	 * This is one of three repeated message fields in this class, each starting as an empty list
	 * rather than null.
	 */
	@SerializeField(format="",
            index=7,length=0,serverType="ThirdPayInformation",require=false, type = SerializeType.List)
    @ProtoBufferField(tag = 8,type = Datatype.MESSAGE, label = Label.REPEATED)
	public ArrayList<ThirdPayInformationModel> thirdPayList = new ArrayList<ThirdPayInformationModel>();
	@SerializeField(format="",
            index=8,length=0,serverType="BindBasicItemSetting",require=false, type = SerializeType.List)
    @ProtoBufferField(tag = 9,type = Datatype.MESSAGE, label = Label.REPEATED)
	public ArrayList<BindBasicItemSettingModel> payDisplaySettingsList = new ArrayList<BindBasicItemSettingModel>();
	@SerializeField(format="",
            index=9,length=0,serverType="TouchPayInformation",require=true, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 10,type = Datatype.MESSAGE, label = Label.OPTIONAL)
	public TouchPayInformationModel touchPayInfoModel = new TouchPayInformationModel();
	/**
	 * Per the format text, 0 selects the Hybrid route and 1 the Native route, so the default of 0
	 * picks Hybrid.
	 */
	@SerializeField(format="0=跳转Hybrid;1=跳转Native",
			index=10,length=0,serverType="",require=false, type = SerializeType.Int10)
    @ProtoBufferField(tag = 11,type = Datatype.INT32, label = Label.OPTIONAL)
	public int paymentRoute = 0;
	@SerializeField(format="",
			index=11,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 12,type = Datatype.STRING, label = Label.OPTIONAL)
	public String icoResourceUrl = "";
	@SerializeField(format="",
			index=12,length=0,serverType="",require=true, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 13,type = Datatype.STRING, label = Label.OPTIONAL)
	public String paySign = "";
	@SerializeField(format="",
			index=13,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 14,type = Datatype.STRING, label = Label.OPTIONAL)
	public String dataVersion = "";
	/**
	 * The format text maps true to real-name verified and false to not verified; the default is
	 * false.
	 */
	@SerializeField(format="true=已实名;false=未实名",
			index=14,length=0,serverType="",require=true, type = SerializeType.Boolean)
    @ProtoBufferField(tag = 15,type = Datatype.BOOL, label = Label.OPTIONAL)
	public boolean isRealName = false;
	@SerializeField(format="",
			index=15,length=0,serverType="FinanceExtendPayWayInformation",require=false, type = SerializeType.List)
    @ProtoBufferField(tag = 16,type = Datatype.MESSAGE, label = Label.REPEATED)
	public ArrayList<FinanceExtendPayWayInformationModel> fncExPayWayInfoList = new ArrayList<FinanceExtendPayWayInformationModel>();
	@SerializeField(format="",
			index=16,length=0,serverType="",require=true, type = SerializeType.Int10)
    @ProtoBufferField(tag = 17,type = Datatype.INT32, label = Label.OPTIONAL)
	public int merchantID = 0;
	
	/**
	 * Sets the realServiceCode field inherited from CtripBusinessBean; this code differs from the
	 * one set by the submit request and response classes.
	 */
	public BindPayListSearchResponse(){
	    super();
	    this.realServiceCode = "31002001";
	}
	
	@Override
	public BindPayListSearchResponse clone() {
		BindPayListSearchResponse cloneObject = null;
		try {
			// Object.clone copies every field by reference, which is why the following steps
			// replace the mutable model and list fields.
			cloneObject = (BindPayListSearchResponse) super.clone();
			// A null model is skipped, so the copy keeps the null taken over from the shallow
			// copy.
			if (this.basicListResInfoModel != null) {
				cloneObject.basicListResInfoModel = this.basicListResInfoModel.clone();
			}
			if (this.walletInfoModel != null){
			    cloneObject.walletInfoModel = this.walletInfoModel.clone();
			}
			if (this.bankCardInfoModel != null) {
			    cloneObject.bankCardInfoModel = this.bankCardInfoModel.clone();
			}
			
			// Unlike the model fields, the lists go to cloneList with no null check here.
			ArrayList<ThirdPayInformationModel> cloneThirdPayList = BusinessListUtil.cloneList(this.thirdPayList);
            cloneObject.thirdPayList = cloneThirdPayList;
			
            ArrayList<BindBasicItemSettingModel> clonePayDisplaySettingsList = BusinessListUtil.cloneList(this.payDisplaySettingsList);
            cloneObject.payDisplaySettingsList = clonePayDisplaySettingsList;
            if (this.touchPayInfoModel != null){
                cloneObject.touchPayInfoModel = this.touchPayInfoModel.clone();
            }
            ArrayList<FinanceExtendPayWayInformationModel> cloneFncExPayWayInfoList = BusinessListUtil.cloneList(this.fncExPayWayInfoList);
            cloneObject.fncExPayWayInfoList = cloneFncExPayWayInfoList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cloneObject;
	}
}
