/*
 * Wraps Bus calls for peer-to-peer voice calls. makeCall sends the target's uid, avatar, name and
 * business type to "call/p2pCall" asynchronously, and passes the resulting event to the optional
 * callback. registerP2P and unregisterP2P each send a single synchronous Bus call.
 */
package ctrip.business.call;

import android.app.Activity;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;

public class P2PCall {

    public interface OnP2PCallCallback {
        void onCallEnd(VoIPCallEvent event);
    }

    public static void makeCall(final Activity activity, P2PUserInfo userInfo, String buType, final OnP2PCallCallback callCallback) {
        Bus.asyncCallData(activity, "call/p2pCall", new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String id, Object... params) {

                // The first async result parameter is expected to be a VoIPCallEvent. It is cast
                // even when no callback is set.
                VoIPCallEvent event = (VoIPCallEvent) (params[0]);
                if (callCallback != null) {
                    callCallback.onCallEnd(event);
                }
            }
        }, userInfo.toUid, userInfo.toAvatar, userInfo.toName, buType);
    }

    public static void registerP2P() {
        Bus.callData(null, "call/registerP2PCall");
    }

    public static void unregisterP2P() {
        Bus.callData(null, "call/unregisterP2PCall");
    }

}
