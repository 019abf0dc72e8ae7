/*
 * Carries a QR payment query result. payStatus starts at -1 before any response is applied. It
 * also holds a request ID, a token, a result message, and a result-info model that stays null by
 * default.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.business.model.payment.model.ResultInfoModel;
import ctrip.business.ViewModel;

/**
 * Queryqrpayresult 协议返回
 *
 */
public class QueryQRPayResultResponseModel extends ViewModel{
	/**
	 * 0:成功 1：失败（二维码过期或二维码无效） 2：未结乘（二维码无人状态）
	 */
	public int payStatus = -1;
	
	public String payRequestID = "";
	/**
	 * 当支付状态payStatus=0（成功）时，后续的电子卡查询接口可以使用此payToken来获取该笔支付的卡信息，一段时间内有效
	 */
	public String payToken = "";
	/**
	 * 当paystatus非0时，可以根据这里的value来显示提示
	 */
	//t_resultInfo 类似
	public ResultInfoModel resultInfoModel = null;
	/**
	 * 返回码码
	 */
	public String resultMessage = "";
}
