// Stand-in for the QQ wallet SDK (not served by any registry): the listener that receives the
// wallet's answer.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
