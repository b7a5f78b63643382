package com.ixmelix.GreenSmart.jobs.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the host (and the user's phone) does on the account screens beyond AppDriver: logs in from the start,
 * taps popup and dialog views, reads the SMS that reached the phone, hands a finished screen's result back to the
 * screen that asked for it, and plays the gallery and the crop app when a screen asks them for a picture.
 */
final class HostActions {
    private HostActions() {
    }

    /** Starts the app and logs in on the real login screen; returns once Home is up. */
    static AppDriver loggedIn(String loginId, String password) throws Exception {
        AppDriver app = new AppDriver().start();
        if (!app.waitFor(5, () -> app.current instanceof LoginActivity)) throw new AssertionError("no login screen");
        app.type("et_username", loginId).type("et_password", password).click("login_button");
        if (!app.waitFor(10, () -> app.current instanceof HomeActivity)) throw new AssertionError("login failed");
        return app;
    }

    /** Taps a view of the popup window shown last (e.g. the login screen's find-password sheet). */
    static void clickInPopup(AppDriver app, String idName) throws Exception {
        View content = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.findViewById(id(idName)).performClick();
        app.settle();
    }

    /** The dialog shown last, if it is still showing. */
    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The text of a view of the dialog shown last, or null. */
    static String dialogText(String idName) {
        Dialog d = shownDialog();
        TextView t = d == null ? null : (TextView) d.findViewById(id(idName));
        return t == null ? null : t.getText().toString();
    }

    /** The latest verification code the SMS stand-in sent to this number. */
    static String smsCode(AppDriver app, String phone) throws Exception {
        Pattern p = Pattern.compile(Pattern.quote(phone) + ": verification code (\\d+)");
        String[] code = new String[1];
        app.waitFor(5, () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
                Matcher m = p.matcher(item.msg);
                if (m.find()) code[0] = m.group(1);
            }
            return code[0] != null;
        });
        if (code[0] == null) throw new AssertionError("no SMS to " + phone);
        return code[0];
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void returnResult(AppDriver app, Activity caller, Activity finished) throws Exception {
        ShadowActivity done = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        app.settle();
    }

    /**
     * After the screen asked the gallery for a picture: the user picks one, the crop app writes the cropped JPEG
     * where the screen asked and both hand back their results. Returns the written file.
     */
    static File pickAndCrop(AppDriver app, Activity screen) throws Exception {
        Shadows.shadowOf(screen).receiveResult(nextForResult(screen), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = nextForResult(screen);
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream f = new FileOutputStream(out)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        Shadows.shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        app.settle();
        return out;
    }

    private static int id(String idName) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static Intent nextForResult(Activity caller) {
        ShadowActivity.IntentForResult next = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }
}
