package com.ixmelix.GreenSmart.jobs.control;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.LoginActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostList;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.Parties;

import static org.junit.Assert.assertTrue;

/**
 * Brings the app to Home the way a user does (start, log in against the cloud stand-in) with the devices of a job put
 * in sys.db through the app's own data classes while the login screen shows, then opens a device's control screen by
 * the app's own event 11 route and works the popups and dialogs the panels show.
 */
public class PanelDriver {
    public static final String HUB = "HUBA000000010000";
    public final AppDriver app = new AppDriver();
    public final List<DeviceEntity> devices = new ArrayList<>();
    public int hubId = -1;

    /** Simulated devices (UIDs, hub first when wanted) and the Wi-Fi devices' ids the app stores. */
    public PanelDriver(String... uids) {
        System.setProperty("greensmart.accounts", "13800000000:secret1:Ada");
        System.setProperty("greensmart.devices", String.join(",", uids));
    }

    public PanelDriver start() throws Exception {
        app.start();
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));
        return this;
    }

    /** Stores the hub as the hub-add paths do. */
    public PanelDriver hub() {
        hubId = new HostList().addNew(new HostItem(0, HUB, "Hub", "", 0)).getHostItem().getId();
        return this;
    }

    /** Stores a device as the device-add paths do (DeviceList.addNew); hostless devices take host id -1. */
    public DeviceEntity device(int panel, String no, boolean onHub) {
        DeviceEntity e = new DeviceEntity();
        e.getDeviceItem().setPanel_id(panel);
        e.getDeviceItem().setNo(no);
        e.getDeviceItem().setName("Dev" + panel);
        e.getDeviceItem().setHost_id(onHub ? hubId : -1);
        new DeviceList(2).addNew(e);
        devices.add(e);
        return e;
    }

    /** Logs in and waits for Home, the MQTT connection and (if stored) the hub online. */
    public PanelDriver login() throws Exception {
        app.type("et_username", "13800000000").type("et_password", "secret1").click("login_button");
        assertTrue(app.waitFor(10, () -> app.current instanceof HomeActivity && APP.app.socketid == 0));
        if (hubId != -1) assertTrue(app.waitFor(10, () -> HostWrapper.isOnline(HUB)));
        app.waitSeconds(1.2);   // HostApis drops a command sent within 1 s of the last one
        return this;
    }

    /** Pulls Home's list down to refresh: the LAN search and the Wi-Fi devices' state queries. */
    public PanelDriver refresh() throws Exception {
        View swipe = app.view("swipe_container");
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        app.settle();
        return this;
    }

    /** Opens the control screen as a tap on the device does: event 11, routed by Home. */
    public PanelDriver open(DeviceEntity device) throws Exception {
        EventEntity e = new EventEntity(EventEntity.EVENT_DEVICE_CONTROL);
        e.setObj(device);
        EventBus.getDefault().post(e);
        app.settle();
        assertTrue(app.waitFor(3, () -> !(app.current instanceof HomeActivity)));
        return this;
    }

    /** The device's row as sys.db holds it now. */
    public static DeviceItem stored(DeviceEntity d) {
        for (DeviceItem i : SysDB.getInstance().getDeviceList()) if (i.getId() == d.getDeviceItem().getId()) return i;
        return null;
    }

    public PanelDriver popup(String idName) throws Exception {
        View root = Shadows.shadowOf(APP.app).getLatestPopupWindow().getContentView();
        root.findViewById(id(idName)).performClick();
        app.settle();
        return this;
    }

    public PanelDriver dialog(String idName) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id(idName)).performClick();
        app.settle();
        return this;
    }

    public static int id(String idName) {
        return APP.app.getResources().getIdentifier(idName, "id", APP.app.getPackageName());
    }

    public static standin.HubStandIn hubs() {
        return Parties.hub;
    }

    /** The commands a simulated device or hub got, newest last, as hex. */
    public static List<String> hex(List<byte[]> frames) {
        List<String> out = new ArrayList<>();
        synchronized (frames) {
            for (byte[] f : frames) {
                StringBuilder b = new StringBuilder();
                for (byte x : f) b.append(String.format("%02X", x));
                out.add(b.toString());
            }
        }
        return out;
    }
}
