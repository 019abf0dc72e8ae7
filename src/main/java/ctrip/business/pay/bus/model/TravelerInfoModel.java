/*
 * Traveler record holding a name, an id card type and an id card number.
 */
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

public class TravelerInfoModel extends ViewModel {

	public String name;
	public int idCardType;
	public String idCardNumber;
	
	/**
	 * All three fields are set at once, since there is no no-arg constructor.
	 */
	public TravelerInfoModel(String name, int idCardType, String idCardNumber)
	{
		this.name = name;
		this.idCardType = idCardType;
		this.idCardNumber = idCardNumber;
	}
}
