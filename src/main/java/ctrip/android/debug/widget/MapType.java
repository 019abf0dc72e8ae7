/*
 * Enumerates the two map providers, Baidu and Google, as plain constants.
 */
package ctrip.android.debug.widget;

public enum MapType {

	Baidu,
	Google;
}
