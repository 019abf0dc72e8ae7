/*
 * Holds one air ticket card's title, subtitle, image and jump link.
 */
package ctrip.android.publicproduct.home.view.model;

public class HomeSaleAirCardModel {

	public String Title = "";
	public String SubTitle = "";
	public String ImageUrl = "";
	public String JumpUrl = "";
}
