// Stand-in for com.iflytek.cloud.ui.RecognizerDialog (iFlytek MSC speech SDK): the SDK's own dictation dialog.
// The app only constructs it, so it is a plain Dialog that reports its engine ready (0) to the InitListener.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;

public class RecognizerDialog extends Dialog {

    public RecognizerDialog(Context context, final InitListener listener) {
        super(context);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
    }
}
