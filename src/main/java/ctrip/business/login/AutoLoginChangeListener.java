/*
 * Callback that receives the boolean result passed to
 * CtripLoginManager.sendAutoLoginChangeMessage.
 */
package ctrip.business.login;

public interface AutoLoginChangeListener {
	public void autoLoginFinish(boolean changeValue);
}
