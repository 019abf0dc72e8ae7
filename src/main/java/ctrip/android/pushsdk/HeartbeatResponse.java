/*
 * Heartbeat reply packet that carries nothing beyond service code 4.
 */
package ctrip.android.pushsdk;

class HeartbeatResponse extends BasePackage {
	HeartbeatResponse() {
		super(SERVICE_HEARTBEAT_RESPONSE);
	}
}
