/*
 * Hotel title data shown on payment: check-in, check-out, room and nights.
 */
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

public class PaymentHotelTitleModel extends ViewModel {

	public String checkin;
	public String checkout;
	public String room;
	public String night;
	
	/**
	 * Any one of the four fields being empty makes this false. For example, a blank `room` fails
	 * even when the dates are set.
	 */
	public boolean isValid()
	{
		if(StringUtil.emptyOrNull(checkin)
				|| StringUtil.emptyOrNull(checkout)
				|| StringUtil.emptyOrNull(night)
				|| StringUtil.emptyOrNull(room))
		{
			return false;
		}
		return true;
	}
}
