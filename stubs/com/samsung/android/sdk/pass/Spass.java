// Stand-in for the Samsung Pass SDK (not served by any registry): the device has no Samsung
// fingerprint support, so initialising fails and no feature is enabled.
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Pass is not available");
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
