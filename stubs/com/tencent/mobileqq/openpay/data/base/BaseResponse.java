// Stand-in for the QQ wallet SDK (not served by any registry): base of the wallet's answers.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode;
    public String retMsg;
}
