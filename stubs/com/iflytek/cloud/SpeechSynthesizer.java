// Stand-in for com.iflytek.cloud.SpeechSynthesizer (iFlytek MSC speech SDK, text to speech). There is no speaker
// here: startSpeaking writes the text to the log (tag SpeechSynthesizer) and reports begin, progress and completion
// to the listener (which may be null) on the main thread, over a time that grows with the text's length.
// A new text interrupts the one being spoken; stopSpeaking and destroy end it.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final String TAG = "SpeechSynthesizer";
    private static final long MS_PER_CHAR = 150;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<String, String>();
    private Object mCurrent;

    private SpeechSynthesizer(final InitListener listener) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(listener);
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        final Object token = new Object();
        mCurrent = token;
        Log.i(TAG, "speak [" + mParams.get("voice_name") + "]: " + text);
        final int length = text == null ? 0 : text.length();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrent == token && listener != null) {
                    listener.onSpeakBegin();
                    listener.onBufferProgress(100, 0, length, null);
                }
            }
        });
        for (int i = 1; i <= length; i++) {
            final int pos = i;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCurrent == token && listener != null) listener.onSpeakProgress(pos * 100 / length, pos - 1, pos);
                }
            }, MS_PER_CHAR * i);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrent != token) return;
                mCurrent = null;
                if (listener != null) listener.onCompleted(null);
            }
        }, MS_PER_CHAR * length + 1);
        return 0;
    }

    public void stopSpeaking() {
        mCurrent = null;
    }

    public boolean destroy() {
        stopSpeaking();
        mHandler.removeCallbacksAndMessages(null);
        return true;
    }
}
