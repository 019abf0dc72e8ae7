/*
 * Base of decoded push packets: version is always 1, and service is the code each subclass passes
 * in.
 */
package ctrip.android.pushsdk;

abstract class BasePackage {
	static final int SERVICE_LOGIN_RESPONSE = 2;
	
	static final int SERVICE_NO_MESSAGE = 3;
	
	static final int SERVICE_HEARTBEAT_RESPONSE = 4;
	
	static final int SERVICE_PUSH_MSG = 6;

	final int version;
	
	final int service;
	
	protected BasePackage(int svc) {
		version = 1;
		service = svc;
	}	
}
