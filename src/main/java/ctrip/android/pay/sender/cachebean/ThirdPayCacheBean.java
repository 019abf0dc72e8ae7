package ctrip.android.pay.sender.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.pay.sender.enumclass.CtripPayThirdType;

/**
 * 去第三方支付的参数
 *
 */
@SuppressWarnings("serial")
public class ThirdPayCacheBean extends CacheBean {
	/**
	 * 阿里集团第三方支付的子类型
	 * 1：wap 2：快捷 3. 收银台
	 */
	public int alipayType;
	/**
	 * 第三方支付的类型，用于处理跳转逻辑
	 */
	public CtripPayThirdType thridPartyType;
	/**
	 * 跳转url
	 */
	public String url;
	
}
