/*
 * Holds the brand ID, brand type and channel ID strings, all starting empty, and can copy itself
 * through clone.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

/**
 * <pre>
 * 1. 支付方式分组参数，卡信息列表等数据都是根据此Model获取得到
 * 启动参数相关
 * </pre>
 * 
 */
public class PayWayViewModel extends ViewModel implements Cloneable {

	/**
	 * 业务产品基础码
	 */
	public String brandID="";
	
	/**
	 * 业务类型
	 */
	public String brandType="";

	/**
	 * 渠道标识ID
	 */
	public String channelID="";

	@Override
	public PayWayViewModel clone() {
		// Starts null, so a failed super.clone() yields null; callers must check the result.
		PayWayViewModel payWay = null;
        try {
        	payWay = (PayWayViewModel)super.clone();
        } catch(Exception e) {
        	LogUtil.d("Exception",e);
        }
        return payWay;
	}

}
