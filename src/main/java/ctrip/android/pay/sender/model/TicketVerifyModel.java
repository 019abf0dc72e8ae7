/*
 * Holds a ticket verification result, which stays -1 until set, separate from 0 and 1.
 */
package ctrip.android.pay.sender.model;

import ctrip.business.ViewModel;

/**
 * 券码验证
 * 
 *
 */
public class TicketVerifyModel extends ViewModel{
	public int verifyResult = -1;  //1：验证未通过 0：验证通过
}
