// Stand-in for UMeng's SHARE_MEDIA (UMeng share is not served here): the social platforms the app
// names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * UMeng's own enum lists many more platforms, such as QZONE and WEIXIN_CIRCLE.
     */
    QQ, SINA, WEIXIN
}
