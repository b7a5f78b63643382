// Stand-in for cn.smssdk.SMSSDK (MobTech SMS verification). There is no SMS gateway here: getVerificationCode makes
// a random 4-digit code for the country code and phone number and delivers it the way an SMS would reach the
// phone, as a log line (tag SMSSDK); submitVerificationCode accepts exactly the last code made for that number
// (once) and rejects any other with status 468. Outcomes go to the registered EventHandlers' afterEvent on a
// background thread, as the SDK does. The constant values are those the app also compares as literals.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SMSSDK {

    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final int STATUS_NUMBER_EMPTY = 456;
    private static final int STATUS_CODE_WRONG = 468;

    private static final List<EventHandler> sHandlers = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> sCodes = new HashMap<String, String>();
    private static final SecureRandom sRandom = new SecureRandom();
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !sHandlers.contains(handler)) sHandlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        sHandlers.remove(handler);
    }

    public static void getVerificationCode(final String country, final String phone) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (phone == null || phone.trim().length() == 0) {
                    fail(EVENT_GET_VERIFICATION_CODE, STATUS_NUMBER_EMPTY, "phone number is empty");
                    return;
                }
                String code = String.format(Locale.US, "%04d", sRandom.nextInt(10000));
                synchronized (sCodes) {
                    sCodes.put(key(country, phone), code);
                }
                Log.i(TAG, "SMS to +" + country + " " + phone + ": verification code " + code);
                dispatch(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
            }
        });
    }

    public static void submitVerificationCode(final String country, final String phone, final String code) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (phone == null || phone.trim().length() == 0) {
                    fail(EVENT_SUBMIT_VERIFICATION_CODE, STATUS_NUMBER_EMPTY, "phone number is empty");
                    return;
                }
                String key = key(country, phone);
                boolean ok;
                synchronized (sCodes) {
                    String sent = sCodes.get(key);
                    ok = sent != null && sent.equals(code);
                    if (ok) sCodes.remove(key);
                }
                if (!ok) {
                    fail(EVENT_SUBMIT_VERIFICATION_CODE, STATUS_CODE_WRONG, "verification code is wrong");
                    return;
                }
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("country", country);
                data.put("phone", phone);
                dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
            }
        });
    }

    private static String key(String country, String phone) {
        String c = country == null ? "" : country.trim();
        if (c.startsWith("+")) c = c.substring(1);
        return c + "|" + phone.trim();
    }

    private static void fail(int event, int status, String detail) {
        dispatch(event, RESULT_ERROR, new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}"));
    }

    private static void dispatch(int event, int result, Object data) {
        for (EventHandler handler : sHandlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
