// Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize.bean), which is not served;
// not the real library. The share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA,
    RENREN,
    DOUBAN
}
