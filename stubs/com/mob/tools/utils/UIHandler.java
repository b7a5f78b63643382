// Stand-in for com.mob.tools.utils.UIHandler (MobTech tools): hands a message to a Handler.Callback on the main
// thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private UIHandler() {
    }

    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        Message msg = new Message();
        msg.what = what;
        return sendMessage(msg, callback);
    }

    public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
        return sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.handleMessage(msg);
            }
        });
    }
}
