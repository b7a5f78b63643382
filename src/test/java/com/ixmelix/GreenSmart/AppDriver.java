package com.ixmelix.GreenSmart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.Parties;

/**
 * Runs the app as the host would, under Robolectric: grants the permissions a user grants, starts the outside
 * parties' stand-ins, launches the launcher activity and brings up each activity the app starts. Used by the start
 * command (RunApp) and the job tests.
 */
public class AppDriver {
    public Activity current;
    public final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    public boolean echo;

    public AppDriver start() throws Exception {
        Parties.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        open(found.get(0).activityInfo.name, main);
        return this;
    }

    /** Types into a text field of the current screen, by id name, that is shown and open (enabled). */
    public AppDriver type(String idName, String text) {
        ((EditText) reachable(idName)).setText(text);
        return this;
    }

    /** Clicks a view of the current screen, by id name, that is shown and enabled, and follows what it starts. */
    public AppDriver click(String idName) throws Exception {
        reachable(idName).performClick();
        settle();
        return this;
    }

    /** A view a finger can reach: the host refuses one that is hidden or disabled (a read-only field). */
    private View reachable(String idName) {
        View v = view(idName);
        if (!v.isShown() || !v.isEnabled()) throw new IllegalStateException(idName + " on " + current.getClass().getSimpleName()
                + " is " + (v.isShown() ? "not enabled" : "not shown") + ": no finger reaches it");
        return v;
    }

    /** Waits (up to 20 s: searches fill lists late) until a list or grid holds the row at this position, to tap it. */
    public <T extends AdapterView<?>> T waitForRow(T list, int position) throws Exception {
        if (!waitFor(20, () -> list.getAdapter() != null && list.getAdapter().getCount() > position)) {
            String name = list.getId() == View.NO_ID ? "the list" : list.getResources().getResourceName(list.getId());
            throw new AssertionError(name + " on " + current.getClass().getSimpleName() + " never held row " + position + " within 20 s");
        }
        return list;
    }

    public View view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View v = id == 0 ? null : current.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
        return v;
    }

    /** Lets time pass on the main looper while the app's worker threads and the stand-ins run. */
    public AppDriver waitSeconds(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) step();
        return this;
    }

    /** Waits (up to the limit) until the condition holds; false when it never did. */
    public boolean waitFor(double seconds, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            step();
        }
        return condition.getAsBoolean();
    }

    private void step() throws Exception {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        follow();
    }

    public void settle() throws Exception {
        ShadowLooper.idleMainLooper();
        follow();
    }

    /** Brings up the activities the current one started (Robolectric records the starts; the host acts on them). */
    private void follow() throws Exception {
        for (int i = 0; i < 10 && current != null; i++) {
            Intent next = null;
            for (int k = opened.size() - 1; k >= 0 && next == null; k--) {
                next = Shadows.shadowOf(opened.get(k).get()).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) break;
            open(next.getComponent().getClassName(), next);
        }
        closeFinished();
    }

    /**
     * The host destroys finished activities, and shows the one below when the top one finishes: the top one is
     * paused, the one below restarted, resumed and focused, then the finished ones are stopped and destroyed.
     */
    private void closeFinished() {
        ActivityController<? extends Activity> top = opened.isEmpty() ? null : opened.get(opened.size() - 1);
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (int k = opened.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> c = opened.get(k);
            if (c.get().isFinishing()) {
                opened.remove(k);
                if (c == top) c.pause();
                finished.add(c);
            }
        }
        if (top != null && !opened.isEmpty() && opened.get(opened.size() - 1) != top) {
            ActivityController<? extends Activity> shown = opened.get(opened.size() - 1);
            shown.restart().resume().windowFocusChanged(true);
            current = shown.get();
        }
        // the ones below the top were stopped when they were covered
        for (ActivityController<? extends Activity> c : finished) (c == top ? c.stop() : c).destroy();
    }

    private void open(String name, Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls), 0);
        if (info.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int k = 0; k < opened.size(); k++) {
                if (opened.get(k).get().getClass() != cls) continue;
                // singleTask: the activities above it are cleared and it gets the new intent
                for (int j = opened.size() - 1; j > k; j--) opened.get(j).get().finish();
                ActivityController<? extends Activity> c = opened.get(k);
                // on top it is paused for the new intent; below, closing the ones above shows it again
                if (k == opened.size() - 1) c.pause().newIntent(intent).resume();
                else {
                    c.newIntent(intent);
                    closeFinished();
                }
                current = c.get();
                ShadowLooper.idleMainLooper();
                if (echo) print("brought back " + name);
                return;
            }
        }
        // the one below is paused and loses focus when this one opens, and stopped once this one shows
        ActivityController<? extends Activity> below = opened.isEmpty() ? null : opened.get(opened.size() - 1);
        if (below != null) below.pause().windowFocusChanged(false);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        current = c.setup().windowFocusChanged(true).get();
        if (below != null) below.stop();
        ShadowLooper.idleMainLooper();
        if (echo) print("started " + name);
        follow();
    }

    public void print(String heading) {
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
