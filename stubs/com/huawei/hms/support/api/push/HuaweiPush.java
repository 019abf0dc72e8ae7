// Stand-in for Huawei Mobile Services push (com.huawei.hms.support.api.push.HuaweiPush), which no
// registry serves. No push service runs: a token request answers with an empty result and no
// messages ever arrive.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {

    public static final Api<Api<?>> PUSH_API = new Api<>("HuaweiPush.API");

    public static final HuaweiPushApiImpl HuaweiPushApi = new HuaweiPushApiImpl();

    public static class HuaweiPushApiImpl {
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<>(new TokenResult());
        }
    }
}
