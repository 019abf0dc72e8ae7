// Stand-in for the QQ wallet SDK (not served by any registry): a pay request.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String tokenId;
    public String serialNumber;
}
