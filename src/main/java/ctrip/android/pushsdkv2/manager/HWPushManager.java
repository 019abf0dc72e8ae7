/*
 * Huawei push backend built on an HMS API client whose connection callbacks are this object.
 * registerPush starts an asynchronous connect. onConnected then requests a token, and the result
 * goes to an HWResultCallback. Turning push on or off does nothing.
 */
package ctrip.android.pushsdkv2.manager;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

public class HWPushManager extends BasePushManager implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
    private static final String TAG = "HWPushManager";
    private HuaweiApiClient hwApiClient;

    public HWPushManager(Context context) {
        hwApiClient = new HuaweiApiClient.Builder(context).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(this).addOnConnectionFailedListener
                (this).build();

    }

    @Override
    public void registerPush(Context context) {
        if (hwApiClient != null) {
            hwApiClient.connect();
        }
    }

    @Override
    public String getPushToken(Context context) {
        // Only starts an asynchronous token request when connected and always returns an empty
        // string, so callers get no token from this method.
        getToken();
        return "";
    }

    @Override
    public void turnOnPush(Context context) {
        //no need to
    }

    @Override
    public void turnOffPush(Context context) {
        //no need to
    }

    @Override
    public void onConnected() {
        getToken();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (null != connectionResult) {
            Log.e(TAG, "onConnectionFailed---errorCode=" + connectionResult.getErrorCode());
        }
    }


    private void getToken() {
        //已连接时异步获取token
        if (hwApiClient == null || !hwApiClient.isConnected()) {
            // Before the client connects no request is made; onConnected triggers one once the
            // connection is up.
            return;
        } else {
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(hwApiClient);
            // Each request hands its result to a new HWResultCallback.
            tokenResult.setResultCallback(new HWResultCallback());
        }
    }

}
