// Stand-in for the QQ wallet SDK (not served by any registry): the answer to a pay request.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
