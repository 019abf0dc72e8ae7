package ctrip.android.pay.sender.enumclass;

/**
 * 第三方支付渠道枚举
 *
 */
public enum CtripPayThirdType{
	/**
	 * Wap支付
	 */
	AliWapPay,
	/**
	 * 快捷支付
	 */
	AliQuickPay,
	/**
	 * 收银台支付
	 */
	AliCounterPay,
	/**
	 * 微信支付
	 */
	WxPay,
	/**
	 * 百度钱包
	 */
	BaiDuWallet;
}
