// Stand-in for the old Sina Weibo share API (com.sina.weibo.sdk.api.WeiboMessage): a message of one content.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
