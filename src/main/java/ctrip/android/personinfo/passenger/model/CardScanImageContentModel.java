/*
 * One recognised item from a card scan: a key, its value, and start and end coordinates kept as
 * strings; CardScanSendResponse holds a list of these.
 */
package ctrip.android.personinfo.passenger.model;

public class CardScanImageContentModel {
	/**
	 * These fields have no initialisers, so each one is null until its setter runs.
	 */
	private String Key;
	private String StartCoordinate;
	private String EndCoordinate;
	private String Value;

	public String getKey() {
		return Key;
	}

	public String getStartCoordinate() {
		return StartCoordinate;
	}

	public String getEndCoordinate() {
		return EndCoordinate;
	}

	public String getValue() {
		return Value;
	}

	public void setKey(String key) {
		Key = key;
	}

	public void setStartCoordinate(String start) {
		StartCoordinate = start;
	}

	public void setEndCoordinate(String end) {
		EndCoordinate = end;
	}

	public void setValue(String value) {
		Value = value;
	}

}
