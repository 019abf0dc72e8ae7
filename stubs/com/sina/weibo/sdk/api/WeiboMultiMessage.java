// Stand-in for the old Sina Weibo share API (com.sina.weibo.sdk.api.WeiboMultiMessage): text and image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
