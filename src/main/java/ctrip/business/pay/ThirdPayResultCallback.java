/*
 * Callback through which a third-party payment reports its result code and data.
 */
package ctrip.business.pay;

import android.os.Bundle;

/**
 * 第三方回调控制反转
 * onResult()
 */

public interface ThirdPayResultCallback {
    void onResult(int resultCode, Bundle bundle);
}
