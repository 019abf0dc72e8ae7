// Stand-in for the old Sina Weibo share API (com.sina.weibo.sdk.api.BaseMediaObject), which no registry
// serves: the common type of the contents a Weibo message carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
