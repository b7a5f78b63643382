// Stand-in for cn.sharesdk.framework.PlatformActionListener (MobTech ShareSDK): the outcome of a platform action
// (Platform.ACTION_AUTHORIZING, Platform.ACTION_USER_INFOR, ...).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
