/*
 * Car rental title data shown on payment: model, pickup and return times and places, and duration.
 */
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

public class PaymentCarTitleModel extends ViewModel {

	public String carmodel;
	public String takecartime;
	public String takecaraddress;
	public String recartime;
	public String recaraddress;
	public String useduration;
	
	/**
	 * Returns true only when all six fields are non-empty. For example, a blank `useduration`
	 * alone makes it false, so a title with any missing part can be skipped as a whole.
	 */
	public boolean isValid()
	{
		if(StringUtil.emptyOrNull(carmodel)
				|| StringUtil.emptyOrNull(takecartime)
				|| StringUtil.emptyOrNull(takecaraddress)
				|| StringUtil.emptyOrNull(recartime)
				|| StringUtil.emptyOrNull(recaraddress)
				|| StringUtil.emptyOrNull(useduration))
		{
			return false;
		}
		return true;
	}
}
