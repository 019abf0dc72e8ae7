/*
 * Request bean for the refund-information query. Its public fields are the payload, and each field
 * carries a SerializeField index and a ProtoBufferField tag that fix its place in the two
 * encodings. The constructor sets the service code, and clone() copies the bean along with its
 * bill list.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.BillInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class RefundInforSearchRequest extends CtripBusinessBean implements Cloneable{
	/**
	 * In every field here the SerializeField index is one less than the ProtoBufferField tag. A
	 * new field needs the next index and the next tag added together.
	 */
	@SerializeField(index = 0,type=SerializeType.Int4,require = true)
	@ProtoBufferField(tag = 1, type = Datatype.INT32, label=Label.OPTIONAL)
	public int serviceVersion = 0;
	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid",index = 1,type=SerializeType.Int4,require = true)
	@ProtoBufferField(tag = 2, type = Datatype.INT32, label=Label.OPTIONAL)
	public int platform = 0;
	// 业务大类型
	@SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;2002=LYSC=礼遇商城 ;2003=TPC=讨盘缠;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;",index = 2,type=SerializeType.Int10,require = true)
	@ProtoBufferField(tag = 3, type = Datatype.INT32, label=Label.OPTIONAL)
	public int businessEType = 0;
	/**
	 * This is a long, declared as INT64 on the protobuf side, and it is required in the
	 * SerializeField encoding.
	 */
	@SerializeField(index = 3,type=SerializeType.Int20,require = true)
	@ProtoBufferField(tag = 4, type = Datatype.INT64, label=Label.OPTIONAL)
	public long orderID = 0;
	/**
	 * This field is optional (require = false) and defaults to an empty string, not null.
	 */
	@SerializeField(index = 4,type=SerializeType.Dynamic,require = false)
	@ProtoBufferField(tag = 5, type = Datatype.STRING, label=Label.OPTIONAL)
	public String externalNo = "";
	/**
	 * This repeated message field starts as an empty list, so callers can add BillInformationModel
	 * entries without a null check.
	 */
	@SerializeField(index = 5,type=SerializeType.List,require = false,serverType="BillInformation")
	@ProtoBufferField(tag = 6, type = Datatype.MESSAGE, label=Label.REPEATED)
	public ArrayList<BillInformationModel> billList = new ArrayList<BillInformationModel>();

	public RefundInforSearchRequest() {
		super();
		// RefundInforSearchResponse sets the same code value in its constructor.
		realServiceCode = "31001901";
	}
    
	@Override
	public RefundInforSearchRequest clone()
	{
		RefundInforSearchRequest cloneObject = null;
		try
		{
			cloneObject = (RefundInforSearchRequest)super.clone();
			// The clone's billList is replaced with whatever BusinessListUtil.cloneList returns
			// for this bean's list. Without this, the clone would keep the field as super.clone()
			// left it.
			ArrayList<BillInformationModel> cloneBillList = BusinessListUtil.cloneList(billList);
    		cloneObject.billList = cloneBillList;
		}
		catch(Exception exception)
		{
			// Failures are only printed. If super.clone() threw, null is returned. If cloneList
			// threw, the clone comes back still holding the billList that super.clone() gave it.
			exception.printStackTrace();
		}
		return cloneObject;
	}
	
}
