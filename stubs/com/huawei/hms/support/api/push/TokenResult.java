// Stand-in for Huawei Mobile Services (com.huawei.hms.support.api.push.TokenResult), which no
// registry serves. The real token reaches the app through PushReceiver.onToken; this holds none.
package com.huawei.hms.support.api.push;

public class TokenResult {
}
