// Stand-in for the QQ wallet SDK (not served by any registry): the API object the pay page uses.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public interface IOpenApi {
    /** Reads a wallet answer out of an intent; false when the intent carries none. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);

    /** Hands a request to the QQ app; false when it could not be sent. */
    boolean execApi(BaseApi api);
}
