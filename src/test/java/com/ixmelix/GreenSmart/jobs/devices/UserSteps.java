package com.ixmelix.GreenSmart.jobs.devices;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.LoginActivity;
import com.ixmelix.GreenSmart.model.HostEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** What a user does on the screens of adding devices that AppDriver does not reach: popups, lists, dialogs. */
class UserSteps {
    static final String USER = "13800000016", PASSWORD = "secret16";

    /** Sets the stand-ins' accounts and devices, starts the app and logs in through the login screen. */
    static AppDriver loggedIn(String devices) throws Exception {
        System.setProperty("greensmart.accounts", USER + ":" + PASSWORD + ":Ada");
        System.setProperty("greensmart.devices", devices);
        AppDriver app = new AppDriver().start();
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));
        app.type("et_username", USER).type("et_password", PASSWORD).click("login_button");
        assertTrue(app.waitFor(10, () -> app.current instanceof HomeActivity));
        app.waitSeconds(1);
        return app;
    }

    /** Adds the hub `uid` (which the LAN search finds) from Home "+", and waits until it is online. */
    static void addHub(AppDriver app, String uid) throws Exception {
        app.click("btn_titlebar_right");
        clickInPopup(app, "ll_add_1");
        app.click(uid.endsWith("0000") ? "ll_new_host" : "ll_small_host");
        app.click("ll_wuxian");
        assertTrue(app.waitFor(20, () -> ((AdapterView<?>) app.view("spinner")).getCount() > 0));
        app.click("btn_add_centro");
        assertTrue(app.waitFor(5, () -> app.current instanceof HomeActivity
                && HostEntity.getHostEntityByUid(uid) != null && HostEntity.getHostEntityByUid(uid).getConnStat() == 2));
    }

    /** Home "+", "add devices": the panel list. */
    static void openPanelList(AppDriver app) throws Exception {
        app.click("btn_titlebar_right");
        clickInPopup(app, "ll_add_2");
    }

    /** Adds a device by typing the code printed on it (panel list, scan row, "enter manually"). */
    static void addByCode(AppDriver app, String code) throws Exception {
        openPanelList(app);
        clickItem(app, "lv_panel", 0);
        app.click("tv_btn_show");
        app.type("et_num", code).click("tv_btn_ok");
    }

    /** Taps a child row of the Devices tab's list. */
    static void tapRow(AppDriver app, int group, int child) throws Exception {
        ExpandableListView list = devices(app, group, child);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
        app.settle();
    }

    /** Long-presses a child row of the Devices tab's list. */
    static void longPressRow(AppDriver app, int group, int child) throws Exception {
        ExpandableListView list = devices(app, group, child);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.getOnItemLongClickListener().onItemLongClick(list, null, flat, list.getItemIdAtPosition(flat));
        app.settle();
    }

    /** The Devices tab's list, once it holds the child row (the tab loads off the main thread). */
    private static ExpandableListView devices(AppDriver app, int group, int child) throws Exception {
        ExpandableListView list = (ExpandableListView) app.view("smelv_device");
        assertTrue("smelv_device never held row " + group + "/" + child, app.waitFor(20, () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() > group && list.getExpandableListAdapter().getChildrenCount(group) > child));
        return list;
    }

    /** The border colour of the icon in cell `position` of the Home favourites grid: green on, grey off, red offline. */
    static int favouriteColour(AppDriver app, int position) {
        AdapterView<?> grid = (AdapterView<?>) app.view("dgv_favourite_device");
        View icon = grid.getAdapter().getView(position, null, grid).findViewById(id(app, "iv"));
        try {
            java.lang.reflect.Field f = icon.getClass().getDeclaredField("borderColor");
            f.setAccessible(true);
            return f.getInt(icon);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Swipes a child row of the Devices tab's list open and taps its menu button `index`. */
    static void swipeMenu(AppDriver app, int group, int child, int index) throws Exception {
        ExpandableListView list = devices(app, group, child);
        ViewGroup row = (ViewGroup) list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
        app.settle();
    }

    /** Pulls down the refresh layout shown on the current screen (the gesture ends in its refresh listener). */
    static void pullToRefresh(AppDriver app) throws Exception {
        SwipeRefreshLayout layout = shown(app.current.getWindow().getDecorView());
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        app.settle();
    }

    private static SwipeRefreshLayout shown(View v) {
        if (v instanceof SwipeRefreshLayout && v.isShown()) return (SwipeRefreshLayout) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            SwipeRefreshLayout found = shown(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The phone is on the Wi-Fi network `ssid`, which its scan also sees. */
    static void onWifi(String ssid) {
        Context c = RuntimeEnvironment.getApplication();
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        Shadows.shadowOf(net).setExtraInfo("\"" + ssid + "\"");
        ShadowConnectivityManager cm = Shadows.shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(net);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID(ssid);
        Shadows.shadowOf(info).setNetworkId(1);
        ShadowWifiManager wm = Shadows.shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE));
        wm.setConnectionInfo(info);
        wm.setScanResults(List.of(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:16", "[WPA2-PSK]", -40, 2412)));
    }

    /** Clicks a view of the popup window shown last (Home "+"). */
    static void clickInPopup(AppDriver app, String idName) throws Exception {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = pop.getContentView().findViewById(id(app, idName));
        v.performClick();
        app.settle();
    }

    /** Clicks item `position` of a list or grid of the current screen, once the list shows it (searches fill lists late). */
    static void clickItem(AppDriver app, String idName, int position) throws Exception {
        AdapterView<?> list = app.waitForRow((AdapterView<?>) app.view(idName), position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        app.settle();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the alert dialog shown last. */
    static void dialogButton(AppDriver app, int which) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        app.settle();
    }

    /** A view of the dialog shown last. */
    static View inDialog(AppDriver app, String idName) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.findViewById(id(app, idName));
    }

    static int id(AppDriver app, String idName) {
        return app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName());
    }
}
