package com.ixmelix.GreenSmart.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixmelix.GreenSmart.APP;

/**
 * Toast whose duration is given in milliseconds. The instance methods must run on the main thread;
 * background threads use showOnMainThread.
 */
public class ZZToast {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;

    public ZZToast(Context context) {
        this.context = context;
    }

    public void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown as a long toast and cancelled after duration ms, so durations up to the long toast's
     * length are kept.
     */
    public void show(String text, int duration) {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    public void show(int resId, int duration) {
        show(context.getString(resId), duration);
    }

    public static void showOnMainThread(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new ZZToast(APP.app).show(text);
            }
        });
    }

    public static void showOnMainThread(final String text, final Integer duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new ZZToast(APP.app).show(text, duration);
            }
        });
    }
}
