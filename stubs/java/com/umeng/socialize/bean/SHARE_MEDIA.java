// Stand-in for the Umeng social SDK: only the share targets the app lists; nothing is shared.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QZONE, WEIXIN_CIRCLE, SINA, SMS, WEIXIN, QQ
}
