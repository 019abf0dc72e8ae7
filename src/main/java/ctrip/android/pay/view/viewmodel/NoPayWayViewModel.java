/*
 * Plain order data: ID, request ID, business type, description, guarantee flag and payment note,
 * none given defaults.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

public class NoPayWayViewModel extends ViewModel{
	public long orderId;
	public String requestId;
	public int buzTypeEnum;
	public String orderDesc;
	public boolean isGurantee;//是否需要担保
	public String paymentNotice;//订单支付注释
}
