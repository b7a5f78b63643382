package com.ixmelix.GreenSmart.jobs.security;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A user who logs a preset cloud account in through the login screen and reaches Home, then taps inside popups,
 * dialogs, lists and the buttons of swipe menus.
 */
public class HomeUser {
    public static final String LOGIN = "13800000000";
    public final AppDriver app = new AppDriver();

    public HomeUser logIn() throws Exception {
        return logIn(() -> { });
    }

    /** Logs in; atLoginScreen runs once the login screen is up (the app's database is open by then). */
    public HomeUser logIn(Runnable atLoginScreen) throws Exception {
        System.setProperty("greensmart.accounts", LOGIN + ":secret1:Ada");
        app.start();
        app.waitSeconds(1.5);
        atLoginScreen.run();
        app.type("et_username", LOGIN).type("et_password", "secret1").click("login_button");
        assertTrue("Home reached", app.waitFor(10, () -> app.current instanceof HomeActivity));
        app.waitSeconds(1);
        return this;
    }

    /** Clicks a view, by id name, in the popup window shown last. */
    public HomeUser clickInPopup(String idName) throws Exception {
        click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), idName);
        return this;
    }

    /** Clicks a view, by id name, in the dialog shown last. */
    public HomeUser clickInDialog(String idName) throws Exception {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), idName);
        return this;
    }

    /** Whether the dialog shown last is up and holds a view with this id name. */
    public boolean dialogShows(String idName) {
        Dialog d = dialog();
        return d != null && d.isShowing() && d.getWindow().getDecorView().findViewById(
                d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName())) != null;
    }

    public View inDialog(String idName) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), idName);
    }

    /** Taps the item at a position of a list of the current screen (or of a view given). */
    public HomeUser clickItem(AdapterView<?> list, int position) throws Exception {
        app.waitForRow(list, position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        app.settle();
        return this;
    }

    public HomeUser clickItem(String idName, int position) throws Exception {
        return clickItem((AdapterView<?>) app.view(idName), position);
    }

    /** Swipes a row of a swipe-menu list open and taps the menu button at index (0 edit, 1 delete, ...). */
    public HomeUser swipeMenu(AdapterView<?> list, int position, int index) throws Exception {
        app.waitForRow(list, position);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
        app.settle();
        return this;
    }

    /** The view with this id name under root (a fragment's or a popup's view). */
    public static View find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View v = id == 0 ? null : root.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName);
        return v;
    }

    public void click(View root, String idName) throws Exception {
        find(root, idName).performClick();
        app.settle();
    }

    /** Taps the entry at a position of the list the dialog shown last holds (AlertDialog.Builder.setAdapter/setItems). */
    public HomeUser clickDialogItem(int position) throws Exception {
        clickItem(((AlertDialog) dialog()).getListView(), position);
        return this;
    }

    /** The view of the shown fragment of this class, anywhere in the current activity. */
    public View fragmentView(Class<? extends Fragment> cls) {
        Fragment f = find(((FragmentActivity) app.current).getSupportFragmentManager(), cls);
        if (f == null) throw new IllegalArgumentException("no fragment " + cls.getSimpleName());
        return f.getView();
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Clicks a view, by id name, inside the shown fragment of this class. */
    public HomeUser clickIn(Class<? extends Fragment> cls, String idName) throws Exception {
        click(fragmentView(cls), idName);
        return this;
    }

    /** The text of a view, by id name, in the row at a position of a list. */
    public static String rowText(AdapterView<?> list, int position, String idName) {
        return ((TextView) find(list.getAdapter().getView(position, null, list), idName)).getText().toString();
    }

    /** A finger put down on a child of a layout and lifted without moving, as the layout receives it. */
    public HomeUser touch(ViewGroup layout, View child) throws Exception {
        android.graphics.Rect r = new android.graphics.Rect();
        child.getHitRect(r);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        app.settle();
        return this;
    }

    /** Pulls a swipe-refresh layout down: its refresh listener runs. */
    public HomeUser pullToRefresh(View swipeRefreshLayout) throws Exception {
        java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipeRefreshLayout)).onRefresh();
        app.settle();
        return this;
    }

    public PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
