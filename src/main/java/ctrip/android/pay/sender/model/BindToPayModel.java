/*
 * Holds plain public fields for a password, a token, a verification type, a scene, an availability
 * flag and a status, with no logic.
 */
package ctrip.android.pay.sender.model;

import ctrip.business.ViewModel;

public class BindToPayModel extends ViewModel{
	
	public String pwd;
	public String token;
	public int verifyType;
	/**
	 * 操作场景(推荐)
	 */
	public int scene;
	
	public boolean isAvailable;
	public int status;
}
