package com.ixmelix.GreenSmart;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.Parties;

import java.util.List;

/**
 * The start command, not a test (its name matches no surefire include): launches the launcher activity under
 * Robolectric as the host, with the outside parties from stubs/ on loopback, and prints each screen it reaches.
 *   mvn -q -B test -Dtest=RunApp
 *   mvn -q -B test -Dtest=RunApp -Dsteps="type:et_username=13800000000;type:et_password=secret;click:btn_login;wait:2"
 * Steps (separated by ';'): type:idName=text, click:idName, wait:seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    private Activity current;

    @Test
    public void run() throws Exception {
        Parties.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        open(found.get(0).activityInfo.name, main);
        String steps = System.getProperty("steps", "wait:2");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String[] kv = step.split(":", 2);
            String arg = kv.length > 1 ? kv[1] : "";
            if (kv[0].equals("type")) {
                String[] it = arg.split("=", 2);
                ((EditText) current.findViewById(id(it[0]))).setText(it.length > 1 ? it[1] : "");
            } else if (kv[0].equals("click")) {
                current.findViewById(id(arg)).performClick();
            } else if (kv[0].equals("wait")) {
                wait(Double.parseDouble(arg));
            }
            ShadowLooper.idleMainLooper();
            follow();
            print("after " + step);
        }
    }

    /** Lets time pass on the main looper while the app's worker threads run. */
    static void wait(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Moves to an activity that the current one started (Robolectric records starts; the host brings them up). */
    private void follow() throws Exception {
        for (int i = 0; i < 10; i++) {
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next == null || next.getComponent() == null) return;
            open(next.getComponent().getClassName(), next);
        }
    }

    private void open(String name, Intent intent) throws Exception {
        current = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        print("started " + name);
        follow();
    }

    private int id(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no view id " + idName);
        return id;
    }

    private void print(String heading) {
        System.out.println("=== " + heading + " [" + current.getClass().getSimpleName() + "]");
        dump(current.getWindow().getDecorView(), 0);
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            line.append(" \"").append(t.getText()).append('"');
            if (t.getText().length() == 0 && t.getHint() != null) line.append(" hint=\"").append(t.getHint()).append('"');
        }
        if (v instanceof android.widget.AdapterView) {
            android.widget.Adapter ad = ((android.widget.AdapterView<?>) v).getAdapter();
            if (ad != null) line.append(" items=").append(ad.getCount());
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
