/*
 * Enum of serialization codes, each holding an int value; fromInt maps an int back to a constant
 * by scanning values() in order.
 */
package ctrip.business.model.header;

import ctrip.business.enumclass.IEnum;

public enum SerializeCode implements IEnum {
	Normal(0),
	UTF8(1),
	PB(2),
	Json(3),
	SotpPB(4),
	SotpJson(5),
	PBSotp(6),
	PBJson(7),
	JsonSotp(8),
	JsonPB(9);
	private int value;

	private SerializeCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public void setValue(int value) {
		this.value = value;
	}

	public static SerializeCode fromInt(int i) {
		SerializeCode serviceType = null;
		SerializeCode[] codes = values();
		for (SerializeCode code : codes) {
			if (code.getValue() == i) {
				serviceType = code;
				break;
			}
		}
		// Null when no constant holds i; with the starting values, fromInt(10) returns null.
		return serviceType;
	}
}
