// Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (MobTech ShareSDK): the Weibo platform's name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
