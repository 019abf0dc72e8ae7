/*
 * Holds the fields of a bill-creation test request: IDs, business type, amount and currency, plus
 * optional flags. Each field has a positional serialization index running from 0 to 9. The
 * constructor sets realServiceCode to the same value as PaymentCreatBillTesResponse, which pairs
 * the request with its reply. Fields start as empty strings, zero or a new PriceType, so a fresh
 * bean holds no null fields.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class PaymentCreatBillTestRequest extends CtripBusinessBean implements Cloneable
{
	public PaymentCreatBillTestRequest(){
		realServiceCode = "31088888";
	}
	@SerializeField(index = 0, require = true, type = SerializeType.Dynamic)
	public String requestID = "";
	
	
	@SerializeField(index = 1, require = true, type = SerializeType.Dynamic)
	public String uID = "";
	
	/**
	 * This long uses Int20, unlike the Int4 ints elsewhere in the class.
	 */
	@SerializeField(index = 2, require = true, type = SerializeType.Int20)
	public long orderID = 0;
	
	/**
	 * The format lists the business type codes, including finer codes such as 101 and 102 under
	 * flights and 301 to 303 under hotels. The default 0 matches the Global entry.
	 */
	@SerializeField(index = 3, require = true, type = SerializeType.Int4,
			format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;" +
					"101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;" +
					"301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;" +
					"888=Wallet=钱包;" +
					"1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;" +
					"2001 = TravelTicket = 礼品卡售卖;" +
					"3001 = SelectedMerchant=精选商户;" +
					"4001 = Golf=高尔夫;"+
					"4002=NewGolf=新高尔夫;"
			)
	public int businessEType = 0;
	
	@SerializeField(index = 4, require = false, type = SerializeType.Dynamic)
	public String externalNo = "";
	
	@SerializeField(index = 5, require = false, type = SerializeType.Int4)
	public int billType = 0;
	
	/**
	 * The initializer gives each new request its own PriceType instance.
	 */
	@SerializeField(index = 6, require = true, type = SerializeType.Price)
	public PriceType amount = new PriceType();
	
	@SerializeField(index = 7, require = true, type = SerializeType.Code4)
	public String currency = "";
	
	/**
	 * isRealTimePay and isAutoApplyBill are optional Int4 values that stay 0 unless set.
	 */
	@SerializeField(index = 8, require = false, type = SerializeType.Int4)
	public int isRealTimePay = 0;

	@SerializeField(index = 9, require = false, type = SerializeType.Int4)
	public  int isAutoApplyBill = 0;
	
	/**
	 * If the superclass clone throws, this prints a stack trace and returns null.
	 */
	@Override
	public PaymentCreatBillTestRequest clone()
	{
		PaymentCreatBillTestRequest cloneObject = null;  
		try {
			cloneObject = (PaymentCreatBillTestRequest) super.clone();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cloneObject;
	}
}
