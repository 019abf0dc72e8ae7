/*
 * Defines travel ticket kinds as integer codes and converts them to and from raw ints and
 * BasicTravelTicketTypeEnum. The conversions compare codes in if-else chains. Any input without a
 * match falls to NULL, and changeToBasicEnum also logs an error. Only X, Y and Z exist on both
 * sides. W (bonus) and I (points) exist only here.
 */
package ctrip.android.pay.sender.enumclass;

import ctrip.android.pay.business.model.enumclass.BasicTravelTicketTypeEnum;
import ctrip.business.enumclass.IEnum;
import ctrip.foundation.util.LogUtil;

public enum TravelTicketTypeEnum implements IEnum{
	NULL(-1),
//	XYZ券
	X(1), Y(2), Z(3),
//	奖金
	W(10),
//	积分
	I(11);
	/**
	 * setValue can change this field. Each constant is a single shared instance, so a changed code
	 * affects every caller and every getValue comparison in the lookups below.
	 */
	private int value;

	private TravelTicketTypeEnum(int value){
		this.value = value;
	}

	@Override
	public int getValue() {
		return this.value;
	}

	@Override
	public void setValue(int value) {
		this.value = value;		
	}
	
	/**
	 * 将BasicTravelTicketTypeEnum转化成此enum
	 * @param travelTicket
	 * @return
	 */
	public static TravelTicketTypeEnum getInstance(BasicTravelTicketTypeEnum travelTicket){
		// Only X, Y and Z have counterparts here. Any other basic value, and null, which == never
		// matches, maps to NULL.
		TravelTicketTypeEnum resultTmp = null;
		if(travelTicket == BasicTravelTicketTypeEnum.X)
			resultTmp = TravelTicketTypeEnum.X;
		else if (travelTicket == BasicTravelTicketTypeEnum.Y) {
			resultTmp = TravelTicketTypeEnum.Y;
		} else if (travelTicket == BasicTravelTicketTypeEnum.Z) {
			resultTmp = TravelTicketTypeEnum.Z;
		}else {
			resultTmp = TravelTicketTypeEnum.NULL;
		} 
		return resultTmp;
	}
	
	/**
	 * 将int转化成此enum
	 * @param travelTicket
	 * @return
	 */
	public static TravelTicketTypeEnum getInstance(int travelTicket){
		// Matches the int against each constant's current code, for example 10 gives W and 11
		// gives I. Values such as 4 or -1 give NULL.
		TravelTicketTypeEnum resultTmp = null;
		if(travelTicket == TravelTicketTypeEnum.X.getValue())
			resultTmp = TravelTicketTypeEnum.X;
		else if (travelTicket == TravelTicketTypeEnum.Y.getValue()) {
			resultTmp = TravelTicketTypeEnum.Y;
		} else if (travelTicket == TravelTicketTypeEnum.Z.getValue()) {
			resultTmp = TravelTicketTypeEnum.Z;
		} else if (travelTicket == TravelTicketTypeEnum.W.getValue()) {
			resultTmp = TravelTicketTypeEnum.W;
		} else if (travelTicket == TravelTicketTypeEnum.I.getValue()) {
			resultTmp = TravelTicketTypeEnum.I;
		}else {
			resultTmp = TravelTicketTypeEnum.NULL;
		} 
		return resultTmp;
	}	
	
	/**
	 * 将 TravelTicketTypeEnum 转化成 BasicTravelTicketTypeEnum
	 * @return
	 */
	public BasicTravelTicketTypeEnum changeToBasicEnum(){
		BasicTravelTicketTypeEnum basicValue = BasicTravelTicketTypeEnum.NULL;
		if(this.value == TravelTicketTypeEnum.X.getValue())
			basicValue = BasicTravelTicketTypeEnum.X;
		else if (this.value == TravelTicketTypeEnum.Y.getValue()) {
			basicValue = BasicTravelTicketTypeEnum.Y;
		} else if (this.value == TravelTicketTypeEnum.Z.getValue()) {
			basicValue = BasicTravelTicketTypeEnum.Z;
		}else {
			LogUtil.e("ticket type is not X/Y/Z. is:" + this.value);
		}
		return basicValue;		
	}
}
