package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.Calendar;

/**
 * <pre>
 * 1.支付首页数据源
 * 2.对应remote 端model为OrderInfoModel
 * </pre>
 */
public class PayOrderModel extends ViewModel{
	/**
	 * 订单
	 */
	public long orderID=0;

	/**
	 * 请求ID
	 */
	public String requestID="";

	/**
	 * 比对页面与服务器端ID
	 */
	public int useEType=0;

	/**
	 * 主订单金额
	 */
	public PriceType mainOrderAmount=new PriceType();

	/**
	 * 总订单货币标识
	 */
	public String mainCurrency="";

	/**
	 * 担保时间类型 -- 酒店特殊处理
	 */
	public Calendar lastGuranteeDay=null;

	/**
	 * 订单业务类型
	 */
	public int busType;

}
