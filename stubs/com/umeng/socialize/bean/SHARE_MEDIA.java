// Stand-in for Umeng share (com.umeng.socialize.bean) SHARE_MEDIA: the share platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("WeChat"), WEIXIN_CIRCLE("WeChat Moments"), SINA("Weibo"), QQ("QQ");

    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
