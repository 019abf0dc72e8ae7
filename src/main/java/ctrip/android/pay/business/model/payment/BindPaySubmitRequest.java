/*
 * Carries the submit step of a bound payment: a service version, a statistics tag, a platform
 * code, nested models for request, order, bank card, wallet, third-party, passport and invoice
 * data, two lists, and strings such as a signature, risk verify code and token. Each field is
 * annotated with its position and type for the SerializeField scheme and with a protobuf tag, and
 * each starts with a non-null default. The constructor sets the same service code that
 * BindPaySubmitResponse sets, and clone() copies the nested models and lists so the copy can be
 * changed without touching the original.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.BasicCoordinateModel;
import ctrip.android.pay.business.model.payment.model.BindPayBankCardInformationModel;
import ctrip.android.pay.business.model.payment.model.BindPayOrderInformationModel;
import ctrip.android.pay.business.model.payment.model.BindPayReqInformationModel;
import ctrip.android.pay.business.model.payment.model.BindPayWalletInformationModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.business.model.payment.model.InvoiceInfoModel;
import ctrip.android.pay.business.model.payment.model.PassportInformationModel;
import ctrip.android.pay.business.model.payment.model.SubmitThirdPayInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * Field indexes run from 0 to 15 and each protobuf tag is the index plus one, ending with scene at
 * index 15 and tag 16.
 */
public class BindPaySubmitRequest extends CtripBusinessBean implements Cloneable {

	@SerializeField(format="",
            index=0,length=0,serverType="",require=true, type = SerializeType.Int4)
    @ProtoBufferField(tag = 1,type = Datatype.INT32, label = Label.OPTIONAL)
	public int serviceVersion = 0;
	/**
	 * Typed as a String, yet the format text lists numeric meanings: 1 to 3 describe whether the
	 * last successful payment method was used, and 4 to 7 name the network type.
	 */
	@SerializeField(format="1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;3=没有上次成功支付方式;4= 网络标识(wifi）;5= 网络标识(2G）;6= 网络标识(3G）;7= 网络标识(4G）;",
            index=1,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2,type = Datatype.STRING, label = Label.OPTIONAL)
	public String forStatistics = "";
	/**
	 * The format text lists 1 to 7 for native, hybrid and H5 clients on several platforms; by that
	 * list Android native is 2. The default 0 is not among the listed values.
	 */
	@SerializeField(format="1=IOS_Native;2=Android_Native;3=IOS_Hybrid;" +
			"4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid",
            index=2,length=0,serverType="",require=true, type = SerializeType.Int4)
    @ProtoBufferField(tag = 3,type = Datatype.INT32, label = Label.OPTIONAL)
	public int platform = 0;
	/**
	 * Marked required, as is orderInfoModel; both start as empty instances rather than null.
	 */
	@SerializeField(format="",
            index=3,length=0,serverType="BindPayReqInformation",require=true, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 4,type = Datatype.MESSAGE, label = Label.OPTIONAL)
	public BindPayReqInformationModel bindPayReqPayInfoModel = new BindPayReqInformationModel();
	@SerializeField(format="",
            index=4,length=0,serverType="BindPayOrderInformation",require=true, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 5,type = Datatype.MESSAGE, label = Label.OPTIONAL)
	public BindPayOrderInformationModel orderInfoModel = new BindPayOrderInformationModel();
	@SerializeField(format="",
            index=5,length=0,serverType="BindPayBankCardInformation",require=false, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 6,type = Datatype.MESSAGE, label = Label.OPTIONAL)
	public BindPayBankCardInformationModel bankCardInfoModel = new BindPayBankCardInformationModel();
	@SerializeField(format="",
            index=6,length=0,serverType="BindPayWalletInformation",require=false, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 7,type = Datatype.MESSAGE, label = Label.OPTIONAL)
	public BindPayWalletInformationModel walletInfoModel = new BindPayWalletInformationModel();
	@SerializeField(format="",
            index=7,length=0,serverType="SubmitThirdPayInformation",require=false, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 8,type = Datatype.MESSAGE, label = Label.OPTIONAL)
	public SubmitThirdPayInformationModel submitThirdPayModel = new SubmitThirdPayInformationModel();
	@SerializeField(format="",
            index=8,length=0,serverType="PassportInformation",require=false, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 9,type = Datatype.MESSAGE, label = Label.OPTIONAL)
	public PassportInformationModel passPortModel = new PassportInformationModel();
	@SerializeField(format="",
            index=9,length=0,serverType="",require=true, type = SerializeType.Dynamic)
	@ProtoBufferField(tag=10, type = Datatype.STRING, label = Label.OPTIONAL)
	public String paySign="";
	@SerializeField(format="",
            index=10,length=0,serverType="",require=false, type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 11,type = Datatype.STRING, label = Label.OPTIONAL)
	public String riskVerifyCode = "";
	@SerializeField(format="",
            index=11,length=0,serverType="InvoiceInfo",require=false, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 12,type = Datatype.MESSAGE, label = Label.OPTIONAL)
	public InvoiceInfoModel invoiceInfoModel = new InvoiceInfoModel();
	/**
	 * Along with fncExPayWayInfoList, this is a repeated message field that starts empty and is
	 * copied through cloneList in clone().
	 */
	@SerializeField(format="",
            index=12,length=0,serverType="BasicCoordinate",require=false, type = SerializeType.List)
    @ProtoBufferField(tag = 13,type = Datatype.MESSAGE, label = Label.REPEATED)
	public ArrayList<BasicCoordinateModel> coordinateItemList = new ArrayList<BasicCoordinateModel>();
	@SerializeField(format="",
            index=13,length=0,serverType="FinanceExtendPayWaySubInformation",require=false, type = SerializeType.List)
    @ProtoBufferField(tag = 14,type = Datatype.MESSAGE, label = Label.REPEATED)
	public ArrayList<FinanceExtendPayWaySubInformationModel> fncExPayWayInfoList = new ArrayList<FinanceExtendPayWaySubInformationModel>();
	@SerializeField(format="",
			index=14,length=0,serverType="",require=false, type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 15,type = Datatype.STRING, label = Label.OPTIONAL)
	public String token = "";
	@SerializeField(format="",
			index=15,length=0,serverType="",require=false, type = SerializeType.Int10)
	@ProtoBufferField(tag = 16,type = Datatype.INT32, label = Label.OPTIONAL)
	public int scene = 0;
	
	/**
	 * This service code matches the one set by BindPaySubmitResponse and differs from the list
	 * search response code.
	 */
	public BindPaySubmitRequest(){
	    super();
	    this.realServiceCode = "31002002";
	}
	
	@Override
	public BindPaySubmitRequest clone() {
		BindPaySubmitRequest cloneObject = null;
		try {
			// The shallow copy shares every reference, so the nested models below must be cloned
			// to keep the copy independent.
			cloneObject = (BindPaySubmitRequest) super.clone();
			if (this.bindPayReqPayInfoModel != null) {
				cloneObject.bindPayReqPayInfoModel = this.bindPayReqPayInfoModel.clone();
			}
			if (this.orderInfoModel != null){
			    cloneObject.orderInfoModel = this.orderInfoModel.clone();
			}
			if (this.bankCardInfoModel != null){
			    cloneObject.bankCardInfoModel = this.bankCardInfoModel.clone();
			}
			if (this.walletInfoModel != null){
			    cloneObject.walletInfoModel = this.walletInfoModel.clone();
			}
			if (this.submitThirdPayModel != null){
			    cloneObject.submitThirdPayModel = this.submitThirdPayModel.clone();
			}
			if (this.passPortModel != null){
			    cloneObject.passPortModel = this.passPortModel.clone();
			}
			if (this.invoiceInfoModel != null){
				cloneObject.invoiceInfoModel = this.invoiceInfoModel.clone();
			}
			
			ArrayList<BasicCoordinateModel> cloneCoordinateItemList = BusinessListUtil.cloneList(this.coordinateItemList);
	        cloneObject.coordinateItemList = cloneCoordinateItemList;
	        
	        ArrayList<FinanceExtendPayWaySubInformationModel> cloneFncExPayWayInfoList = BusinessListUtil.cloneList(this.fncExPayWayInfoList);
	        cloneObject.fncExPayWayInfoList = cloneFncExPayWayInfoList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cloneObject;
	}
}
