/*
 * Feeds MqttCallbackBus.messageArrived hand-built frames for devices stored straight into sys.db,
 * without starting the app. It then reads back each device's stored status and chuan_id and the
 * last event caught. SysDB.init and the stored hub must come before device(), which takes the
 * first host's id. Registration with EventBus must come before the frames.
 */
package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.mqtt.MqttCallbackBus;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import standin.HubStandIn;

/**
 * How MqttCallbackBus reads on/off from the status frames of the kinds the control jobs rest on: a Wi-Fi plug's
 * bit 5 and its offline notice, a two-way lamp's bits chosen by its gang digit, the 6-in-1 strip's outlet bits
 * (whose frame carries a 10-character id), and a learned code.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttStatusRulesTest {
    static final String HUB = "HUBB000000010000", PLUG = "PLUG000000090003";
    EventEntity last;

    @Subscribe
    public void on(EventEntity e) {
        last = e;
    }

    @Test
    public void statusFramesSwitchDevicesOnAndOff() throws Exception {
        SysDB.init(APP.app);
        new HostList().addNew(new HostItem(0, HUB, "", "", 0));
        HostWrapper.DorterioConn(HUB);
        // lamp2's number is the eight-character id AB12CD34 plus gang digit 2; the strip's number
        // is a ten-character id.
        DeviceEntity plug = device(3001, PLUG), lamp2 = device(1001, "AB12CD342"), strip = device(1002, "AB12CD3456");
        EventBus.getDefault().register(this);
        MqttCallbackBus bus = new MqttCallbackBus();

        bus.messageArrived("/dev/" + PLUG, frame(0x03, 0xFD, 0x20));                   // bit 5: on
        assertEquals(1, PanelDriver.stored(plug).getStatus());
        assertEquals(1, PanelDriver.stored(plug).getChuan_id());
        // 0x10 sets bit 4 but not bit 5, so the plug reads as off and is stored as status 2.
        bus.messageArrived("/dev/" + PLUG, frame(0x03, 0xFD, 0x10));                   // bit 4 only: off
        assertEquals(2, PanelDriver.stored(plug).getStatus());
        bus.messageArrived("/dev/" + PLUG, new MqttMessage("offline".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0, PanelDriver.stored(plug).getChuan_id());

        // two-gang lamp: gang digit 2 reads bits 6 and 4; bit 5 alone (a one-gang lamp's) leaves it off
        bus.messageArrived("/dev/" + HUB, twoWay(0x20, 2));
        assertEquals(2, PanelDriver.stored(lamp2).getStatus());
        // 0x40 is bit 6, one of the two bits gang digit 2 reads, so the lamp turns on; the event
        // names it by id plus gang digit.
        bus.messageArrived("/dev/" + HUB, twoWay(0x40, 2));
        assertEquals(1, PanelDriver.stored(lamp2).getStatus());
        assertEquals("AB12CD342", last.getObj2());

        byte[] six = new byte[24];                                                     // outlet 3 on, mode 3
        six[0] = 0x06;
        // Status byte 0x04 sets only bit 2, which the event spells as the eight-digit binary
        // 00000100.
        six[2] = 0x04;
        six[3] = 3;
        System.arraycopy("AB12CD3456".getBytes(StandardCharsets.US_ASCII), 0, six, 4, 10);
        six[14] = '0';
        bus.messageArrived("/dev/" + HUB, new MqttMessage(HubStandIn.nearFrame(six, 0x29)));
        assertEquals(1, PanelDriver.stored(strip).getStatus());
        assertEquals(194, last.getEventId());
        assertEquals("00000100", last.getObj());
        six = new byte[14];                                                            // the same strip as way 5, top bit set
        six[0] = 0x01;
        // A 14-byte body with status byte 0x81: bits 7 and 0 both appear in 10000001, so the top
        // bit is not dropped.
        six[2] = (byte) 0x81;
        six[3] = 5;
        System.arraycopy("AB12CD3456".getBytes(StandardCharsets.US_ASCII), 0, six, 4, 10);
        bus.messageArrived("/dev/" + HUB, new MqttMessage(HubStandIn.nearFrame(six, 0x29)));
        assertEquals("10000001", last.getObj());

        // The body's first byte goes in as 0, and the event's code must come out with 1 there.
        bus.messageArrived("/dev/" + HUB, frame(0x00, 0xFB, 0x55));                    // a learned IR code
        assertEquals(60, last.getEventId());
        assertNotNull(last.getObj());
        assertEquals(1, ((byte[]) last.getObj())[0]);                                   // stored as the code to emit
    }

    /**
     * Panel ids above 3000 are stored hostless with host id -1. Every other device takes the first
     * stored host's id, so a host must be stored first.
     */
    static DeviceEntity device(int panel, String no) {
        DeviceEntity e = new DeviceEntity();
        e.getDeviceItem().setPanel_id(panel);
        e.getDeviceItem().setNo(no);
        e.getDeviceItem().setHost_id(panel > 3000 ? -1 : new HostList().get(0).getHostItem().getId());
        new DeviceList(2).addNew(e);
        return e;
    }

    /**
     * A 24-byte body holding the three given bytes and zeros after them, wrapped by
     * HubStandIn.nearFrame.
     */
    static MqttMessage frame(int b0, int b1, int b2) {
        byte[] body = new byte[24];
        body[0] = (byte) b0;
        body[1] = (byte) b1;
        body[2] = (byte) b2;
        return new MqttMessage(HubStandIn.nearFrame(body, 0x29));
    }

    /**
     * A 12-byte two-way body: 0x01, a zero byte, the status bits, the gang digit, then the id
     * AB12CD34.
     */
    static MqttMessage twoWay(int bits, int gang) {
        byte[] body = new byte[12];
        body[0] = 0x01;
        body[2] = (byte) bits;
        body[3] = (byte) gang;
        System.arraycopy("AB12CD34".getBytes(StandardCharsets.US_ASCII), 0, body, 4, 8);
        return new MqttMessage(HubStandIn.nearFrame(body, 0x29));
    }
}
