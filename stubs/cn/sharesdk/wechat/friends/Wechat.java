// Stand-in for cn.sharesdk.wechat.friends.Wechat (MobTech ShareSDK): the WeChat platform's name.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
