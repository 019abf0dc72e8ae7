// Stand-in for the QQ wallet SDK (not served by any registry): base of the requests.
package com.tencent.mobileqq.openpay.data.base;

public class BaseApi {
    public String appId;
    public String callbackScheme;
}
