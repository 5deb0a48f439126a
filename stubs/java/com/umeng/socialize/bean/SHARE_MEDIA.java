/* Stand-in for the unserved Umeng share SDK: the share platforms the app offers. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE
}
