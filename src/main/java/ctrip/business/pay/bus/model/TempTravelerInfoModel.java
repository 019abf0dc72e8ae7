/*
 * Temporary traveler record with a name, an id card type and an id card number.
 */
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

public class TempTravelerInfoModel extends ViewModel {

	public String name;
	public int idcardtype;
	public String idcardnumber;
}
