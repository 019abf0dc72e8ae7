/*
 * Maps numeric server error codes to named constants; NULL (0) is the fallback for any unknown
 * code.
 */
package ctrip.business;

import ctrip.business.enumclass.IEnum;

public enum ErrorCodeFromServerEnum implements IEnum {
	NULL(0), FlightDetailRoundTripCanNotOrderError(30201), FlightDetailAndDeliveryCheckSoldOutError(30001), FlightDetailAndReturnSoldOutError(30208), IntFlightDeliveryTimeOutError(
			30801), FlightCreateOrderErrorNeedRefreshList(100001),
	FlightCreateOrderErrorNeedRefreshMiddle(100002),
	FlightCreateOrderBindedHotelErrorNeedRefreshMiddle(100003);

	private int value;

	private ErrorCodeFromServerEnum(int value) {
		this.value = value;
	}

	@Override
	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Puts the number before the name, e.g. "30201FlightDetailRoundTripCanNotOrderError".
		return value + this.name();
	}

	@Override
	public int getValue() {
		return this.value;
	}

	/**
	 * Linear search over the constants; a code that matches no constant returns NULL, not null.
	 */
	public static ErrorCodeFromServerEnum getEnumByValue(int _value) {
		for (ErrorCodeFromServerEnum ecfse : ErrorCodeFromServerEnum.values()) {
			if (ecfse.value == _value)
				return ecfse;
		}
		return NULL;
	}
}
