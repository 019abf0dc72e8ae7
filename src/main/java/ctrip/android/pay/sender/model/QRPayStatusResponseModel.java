/*
 * Carries a QR payment status response. resultCode stays -1 until set, which is distinct from the
 * documented 0, 1 and 2. It also holds message, token and request ID strings.
 */
package ctrip.android.pay.sender.model;

import ctrip.business.ViewModel;

/**
 * 调用二维码结乘查询协议返回的支付状态
 * 
 *
 */
public class QRPayStatusResponseModel extends ViewModel{
	/**
	 * 0:成功 1：失败（二维码过期或二维码无效） 2：未结乘（二维码无人状态）
	 */
	public int resultCode = -1;
	/**
	 * 失败的提示消息（根据实际结果展示）
	 */
	public String codeInfo = "";
	/**
	 * 可用于电梯卡管理的登陆
	 */
	public String token = "";
	/**
	 * 交易Id,用于闪惠支付的接口
	 */
	public String requestID = "";
	
	public String resultMessage = "";
}
