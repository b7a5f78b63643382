// Stand-in for com.iflytek.cloud.SpeechRecognizer (iFlytek MSC speech SDK, dictation). The microphone and the cloud
// engine are outside this build: a session "hears" the phrase that the system property greensmart.speech.phrase
// holds when listening starts. It reports begin of speech, volume, end of speech and then the phrase as one final
// result in the engine's JSON form ({"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"w":phrase,"sc":0}]}]});
// with no phrase set it reports "no speech" (error 10118). stopListening ends the speech at once; cancel drops the
// session without callbacks. All callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    static final String PROP_PHRASE = "greensmart.speech.phrase";
    private static final int ERROR_NO_SPEECH = 10118;
    private static final int ERROR_IN_USE = 21003;
    /** How long the stand-in "speech" lasts, in ms. */
    private static final long SPEECH_MS = 1500;
    private static final int VOLUME_STEPS = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<String, String>();
    private Session mSession;

    private SpeechRecognizer(final InitListener listener) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    /** Starts a session; returns 0, or an error code when a session is already running. */
    public int startListening(RecognizerListener listener) {
        if (mSession != null) return ERROR_IN_USE;
        final Session session = new Session(listener, System.getProperty(PROP_PHRASE));
        mSession = session;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession == session) session.listener.onBeginOfSpeech();
            }
        });
        final int volume = session.phrase == null ? 0 : Math.min(30, 3 * session.phrase.trim().length());
        for (int i = 1; i <= VOLUME_STEPS; i++) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSession == session) session.listener.onVolumeChanged(volume, new byte[0]);
                }
            }, SPEECH_MS * i / (VOLUME_STEPS + 1));
        }
        mHandler.postDelayed(session, SPEECH_MS);
        return 0;
    }

    /** Ends the speech now; the result follows. */
    public void stopListening() {
        Session session = mSession;
        if (session == null) return;
        mHandler.removeCallbacks(session);
        mHandler.post(session);
    }

    /** Drops the running session; its listener hears nothing more. */
    public void cancel() {
        if (mSession != null) mHandler.removeCallbacks(mSession);
        mSession = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private class Session implements Runnable {

        final RecognizerListener listener;
        final String phrase;

        Session(RecognizerListener listener, String phrase) {
            this.listener = listener;
            this.phrase = phrase;
        }

        @Override
        public void run() {
            if (mSession != this) return;
            mSession = null;
            listener.onEndOfSpeech();
            if (phrase == null || phrase.trim().length() == 0) {
                listener.onError(new SpeechError(ERROR_NO_SPEECH, "No speech detected"));
                return;
            }
            listener.onResult(new RecognizerResult(toJson(phrase)), true);
        }
    }

    private static String toJson(String phrase) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", phrase);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
