package com.ixmelix.GreenSmart.jobs.automation;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.ixmelix.GreenSmart.AppDriver;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.IftttListActivity;
import com.ixmelix.GreenSmart.activity.LoginActivity;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertTrue;

/** Logs a preset cloud account in through the login screen and reaches Home; clicks inside popups, dialogs and lists. */
public class UserAtHome {
    public final AppDriver app = new AppDriver();

    /** Starts the app as a returning user would meet it: the login screen. */
    public UserAtHome start(String... deviceUids) throws Exception {
        System.setProperty("greensmart.accounts", "13800000000:secret1:Ada");
        System.setProperty("greensmart.devices", String.join(",", deviceUids));
        app.start();
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));
        return this;
    }

    /** A Wi-Fi device the user added earlier, stored as the Wi-Fi add screen stores it. */
    public DeviceEntity wifiDevice(String uid, int panel, String name) {
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setPanel_id(panel);
        entity.getDeviceItem().setName(name);
        entity.getDeviceItem().setNo(uid);
        entity.getDeviceItem().setHost_id(-1);
        entity.getDeviceItem().setChuan_id(0);
        new DeviceList(2).addNew(entity);
        return entity;
    }

    /** A TV behind the hub with this UID, with key 0 learned, stored as the hub and panel add screens store them. */
    public DeviceEntity learnedTv(String hubUid, byte[] code) {
        HostItem hub = new HostItem();
        hub.setUid(hubUid);
        hub.setSsid("Hub");
        HostEntity host = new HostList().addNew(hub);
        DeviceEntity tv = new DeviceEntity();
        tv.getDeviceItem().setPanel_id(2);
        tv.getDeviceItem().setName("TV");
        tv.getDeviceItem().setHost_id(host.getHostItem().getId());
        new DeviceList(2).addNew(tv);
        tv.getCommandList().addCommand(0, code, tv.getDeviceItem().getId());
        tv.getCommandList().save();
        return tv;
    }

    public UserAtHome logIn() throws Exception {
        if (app.current == null) start();
        app.type("et_username", "13800000000").type("et_password", "secret1").click("login_button");
        assertTrue(app.waitFor(10, () -> app.current instanceof HomeActivity));
        app.waitSeconds(1);
        return this;
    }

    /** Clicks a view, by id name, in the popup window shown last. */
    public UserAtHome clickInPopup(String idName) throws Exception {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(p.getContentView(), idName);
        return this;
    }

    /** Clicks a view, by id name, in the dialog shown last. */
    public UserAtHome clickInDialog(String idName) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.getWindow().getDecorView(), idName);
        return this;
    }

    public View inDialog(String idName) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), idName);
    }

    /** Taps the item at a position of a list or grid of the current screen. */
    public UserAtHome clickItem(String idName, int position) throws Exception {
        AdapterView<?> list = app.waitForRow((AdapterView<?>) app.view(idName), position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        app.settle();
        return this;
    }

    /** Taps the item at a position of a list inside the popup window shown last. */
    public UserAtHome clickItemInPopup(String idName, int position) throws Exception {
        AdapterView<?> list = app.waitForRow((AdapterView<?>) find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), idName), position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        app.settle();
        return this;
    }

    /** Holds a finger on one cell of a drag grid of the current screen and moves it onto another (the same cell: no move). */
    public UserAtHome drag(String gridIdName, int from, int to) throws Exception {
        AdapterView<?> grid = (AdapterView<?>) app.view(gridIdName);
        View a = row(gridIdName, from), b = row(gridIdName, to);
        float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
        float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, bx, by, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, bx, by, 0));
        app.settle();
        return this;
    }

    /** Clicks a view, by id name, inside the cell at a position of a list or grid of the current screen. */
    public UserAtHome clickInItem(String listIdName, int position, String idName) throws Exception {
        find(row(listIdName, position), idName).performClick();
        app.settle();
        return this;
    }

    /**
     * On the scene screen: the footer's add, the device at a row of the device popup, its panel (once the device has
     * answered) and the on/off choice by id name; the command comes back to the scene screen.
     */
    public UserAtHome pickSceneCommand(int row, DeviceEntity device, String choice) throws Exception {
        Activity scene = app.current;
        app.click("tv_add");
        clickItemInPopup("lv_device", row);
        assertTrue(app.waitFor(5, () -> DeviceEntity.getDeviceEntityById(device.getDeviceItem().getId()).getDeviceItem().getChuan_id() == 1));
        app.click(app.view("imageView1").getVisibility() == View.VISIBLE ? "imageView1" : "imageView2");
        clickInPopup(choice);
        assertTrue(app.current == scene);
        return this;
    }

    /** Types into a text field, by id name, inside the row at a position of a list of the current screen. */
    public UserAtHome typeInItem(String listIdName, int position, String idName, String text) throws Exception {
        ((EditText) find(row(listIdName, position), idName)).setText(text);
        return this;
    }

    /** Pulls a swipe-to-refresh list of the current screen down. */
    public UserAtHome pullToRefresh(String idName) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(app.view(idName))).onRefresh();
        app.settle();
        return this;
    }

    /** Home "+", IFTTT, the first hub the LAN search finds: the hub's rule list. */
    public UserAtHome openHubRules() throws Exception {
        app.click("btn_titlebar_right");
        clickInPopup("ll_add_3");
        assertTrue(app.waitFor(8, () -> ((AdapterView<?>) app.view("listview")).getCount() > 0));
        clickItem("listview", 0);
        assertTrue(app.current instanceof IftttListActivity);
        app.waitSeconds(1);
        return this;
    }

    /** Swipes a row of a swipe-menu list of the current screen open and taps its menu button. */
    public UserAtHome swipeMenu(String listIdName, int position, int button) throws Exception {
        AdapterView<?> list = (AdapterView<?>) app.view(listIdName);
        View row = row(listIdName, position);
        float y = row.getTop() + row.getHeight() / 2f, x = row.getRight() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 12f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x - row.getWidth() * 10 / 12f, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SwipeMenuLayout layout = (SwipeMenuLayout) list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(layout.isOpen());
        ((ViewGroup) layout.getChildAt(1)).getChildAt(button).performClick();
        app.settle();
        return this;
    }

    /** Devices tab: opens the device with this name from its group. */
    public UserAtHome openDevice(String name) throws Exception {
        app.click("tv_shebei");
        ExpandableListView list = (ExpandableListView) app.view("smelv_device");
        assertTrue(app.waitFor(5, () -> list.getExpandableListAdapter() != null));    // the tab loads off the main thread
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) list.expandGroup(g);
        app.settle();
        assertTrue("smelv_device never showed " + name, app.waitFor(10, () -> position("smelv_device", name) >= 0));
        int position = position("smelv_device", name);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        app.settle();
        return this;
    }

    public String titleLeft() {
        return ((TextView) app.view("tv_titlebar_left")).getText().toString();
    }

    /** Whether a list or grid of the current screen shows a row with this text. */
    public boolean shows(String listIdName, String text) {
        return position(listIdName, text) >= 0;
    }

    /** The position of the shown row of a list or grid of the current screen with this text, or -1. */
    public int position(String listIdName, String text) {
        AdapterView<?> list = (AdapterView<?>) app.view(listIdName);
        for (int i = 0; i < list.getChildCount(); i++) if (hasText(list.getChildAt(i), text)) return list.getFirstVisiblePosition() + i;
        return -1;
    }

    /** A view, by id name, inside the row at a position of a list or grid of the current screen. */
    public View itemView(String listIdName, int position, String idName) {
        AdapterView<?> list = (AdapterView<?>) app.view(listIdName);
        return find(list.getChildAt(position - list.getFirstVisiblePosition()), idName);
    }

    /** The row at a position of a list or grid of the current screen, once the list holds it and has laid it out. */
    private View row(String listIdName, int position) throws Exception {
        AdapterView<?> list = app.waitForRow((AdapterView<?>) app.view(listIdName), position);
        assertTrue(listIdName + " never laid out row " + position, app.waitFor(10, () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private void click(View root, String idName) throws Exception {
        find(root, idName).performClick();
        app.settle();
    }

    private View find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View v = root.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName);
        return v;
    }
}
