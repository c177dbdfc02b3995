package us.renbenix.share.core;

/**
 * The sites a picture can be shared to, each with the package of the app that receives it.
 */
public enum ShareSite {
    FACEBOOK("com.facebook.katana"),
    TWITTER("com.twitter.android"),
    INSTAGRAM("com.instagram.android"),
    SINAWEIBO("com.sina.weibo"),
    WECHAT_FRIENDS("com.tencent.mm"),
    WECHAT_MOMENTS("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.qzone");

    private final String mPackageName;

    ShareSite(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
