/*
 * Receives the Huawei token result, but onResult has an empty body.
 */
package ctrip.android.pushsdkv2.manager;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.TokenResult;

public class HWResultCallback implements ResultCallback<TokenResult> {
    @Override
    public void onResult(TokenResult returnstatus) {
    }

}
