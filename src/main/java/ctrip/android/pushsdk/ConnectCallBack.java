/*
 * Callback that receives each arrived PushMessage and requests to reset the heartbeat alarm.
 */
package ctrip.android.pushsdk;

public interface ConnectCallBack {
	void onPushMsgArrived(PushMessage pushMsg);
	void ResetHeartBeatAlarm();
}
