/*
 * Key/value pair that serves as the element type of CardScanSendRequest's parameter list.
 */
package ctrip.android.personinfo.passenger.model;

public class CardScanParameterItemModel {
	private String Key;
	private String Value;
}
