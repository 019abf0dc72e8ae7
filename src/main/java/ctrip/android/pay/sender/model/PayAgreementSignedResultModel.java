/*
 * Carries a signing result code (-1 until set, 0 for success), a signature string and a message.
 */
package ctrip.android.pay.sender.model;

import ctrip.business.ViewModel;

public class PayAgreementSignedResultModel extends ViewModel{
	
	/**
	 * -1：默认
	 * 0：成功
	 * 非0：失败
	 */
	public int result = -1;
	public String thirdPaySigurature = "";
	public String resultMsg = "";
}
