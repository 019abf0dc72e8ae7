// Stand-in for the old Sina Weibo share API (com.sina.weibo.sdk.api.TextObject): text content.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
