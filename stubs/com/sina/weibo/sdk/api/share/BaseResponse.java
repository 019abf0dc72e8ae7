// Stand-in for the old Sina Weibo share API (com.sina.weibo.sdk.api.share.BaseResponse): result code and message.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
