/*
 * Receives the app's MQTT callbacks and turns each broker message into changes to stored devices,
 * host uid states and EventBus events. messageArrived takes the sender id from the third topic
 * segment. It treats an empty payload, or one containing "offline", as a disconnect. Otherwise it
 * strips a 6-byte header and the final byte, then dispatches on the body's first two bytes to
 * timer, per-panel status, time/version, sub-device and learning handlers. State is shared with
 * other code through HostWrapper.hostUid, the DeviceList and DeviceKeyNameList storage and
 * APP.app.dorterioHost.sendflags, and each EventEntity uses its obj, obj2 and obj3 slots
 * differently per event id. connectionLost clears the same online markers for all listed devices
 * and hosts at once, and exceptions inside the binary parsing are caught and logged, so a
 * malformed body ends handling of that one message only.
 */
package com.ixmelix.GreenSmart.mqtt;

import android.text.TextUtils;
import android.util.Log;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.db.table.WifiTimerItem;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.util.TimeUtil;
import com.fr.utiles.ByteUtil;
import com.dorterio.Smarthome.comm.DorterioUid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MqttCallbackBus implements MqttCallback {
    /**
     * Log tag shared by most Log.e calls in this class; a few calls use literal tags, and much of
     * the tracing goes to System.out instead.
     */
    private String TAG="messageArrived";

    //字节数组转16进制字符串
    public static String Bytes2HexString(byte[] b) {
        // Masking with 0xFF turns each signed byte into 0..255 before conversion, and a single
        // digit gets a leading zero, so every byte yields exactly two uppercase hex digits: {0x0A,
        // (byte) 0xFF} gives "0AFF". An empty array gives an empty string. The timer-list parser
        // in messageArrived uses it to look for runs of F digits in a record's name bytes.
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }


    public interface lost {
        void onlost(String message);
    }

    /**
     * @Fields : mqtt 断开连接
     */

    @Override
    public void connectionLost(Throwable cause) {
        // Runs when the client loses the broker link. It posts the MQTT disconnect event first,
        // then clears the per-device marker and sets every host uid state to "0", so nothing here
        // depends on which messages arrived before.
        Log.e(TAG, "connectionLost: "+cause.getMessage().toString() );
        EventEntity.sendMQTTDisconnectEvent();
        // DeviceList(2) is the same list messageArrived searches by topic id, so the devices reset
        // here are the ones those handlers update.
        DeviceList deviceList = new DeviceList(2);
        for (DeviceEntity entity : deviceList.getList()) {

            // The twelve ids listed are exactly 3001 through 3012. Each matching device gets
            // chuan_id 0 and is saved at once with update(); the status branch of messageArrived
            // sets the same field back to 1 when a report arrives.
            if (entity.getDeviceItem().getPanel_id() == 3001
                    || entity.getDeviceItem().getPanel_id() == 3002
                    || entity.getDeviceItem().getPanel_id() == 3004
                    || entity.getDeviceItem().getPanel_id() == 3008
                    || entity.getDeviceItem().getPanel_id() == 3003
                    || entity.getDeviceItem().getPanel_id() == 3005
                    || entity.getDeviceItem().getPanel_id() == 3009
                    || entity.getDeviceItem().getPanel_id() == 3012
                    || entity.getDeviceItem().getPanel_id() == 3011
                    || entity.getDeviceItem().getPanel_id() == 3010
                    || entity.getDeviceItem().getPanel_id() == 3007
                    || entity.getDeviceItem().getPanel_id() == 3006
                    ) {
                entity.getDeviceItem().setChuan_id(0);
                entity.update();
            }
        }
        // Sets the state string to "0", the same value the offline paths in messageArrived write;
        // a host that reports in again is set to "1" there. Unlike those paths, no per-host event
        // is posted and sendflags is left alone.
        for (DorterioUid uid2:HostWrapper.hostUid){
            uid2.DorterioSetHostState("" + 0);
        }
    }

    /**
     * @Fields : mqtt 消息已交付
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * @Fields :message 接收到消息
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // 接收到消息来这里处理
        String[] topicParts = topic.split("/");
        // Only the host-status path sets hasDevice. It lets a message from a host, which has no
        // device entity, continue to the type dispatch below instead of returning.
        boolean hasDevice = false;
        // A fresh list is built for every message. entity is null when topicParts[2] is not a
        // stored device number, such as when the sender is a host; later branches may replace it
        // with a different lookup.
        DeviceList deviceList = new DeviceList(2);
        DeviceEntity entity = deviceList.findEntityByNo(topicParts[2]);
        // message.getPayload() is the raw frame; every body offset used later is relative to the
        // copy made below, not to this array, except for readBuffer[4].
        byte[] readBuffer = message.getPayload();
        if (readBuffer.length < 7) {
          // A payload of 1 to 6 bytes is too short for the header and trailing byte stripped below
          // and still decodes to non-empty text, so it is ignored. Only a zero-length payload
          // reaches this disconnect handling. For a host, every uid equal to the topic id gets
          // state "0", an EVENT_HOST_DISCONNECTED carrying that uid, and sendflags 2.
          if(TextUtils.isEmpty(message.toString())){
              if (entity == null) {
                  for (DorterioUid uid : HostWrapper.hostUid) {
                      if (uid.DorterioGetHostUid().equals(topicParts[2]))
                      {
                          uid.DorterioSetHostState("" + 0);
                          EventEntity eventEntity = new EventEntity(EventEntity.EVENT_HOST_DISCONNECTED);
                          eventEntity.setObj(uid.DorterioGetHostUid());
                          EventBus.getDefault().post(eventEntity);
                      APP.app.dorterioHost.sendflags=2;
                      }
                  }
              } else {
                  // Device side of the same rule: chuan_id is cleared and saved with update(), and
                  // no event is posted for the device.
                  entity.getDeviceItem().setChuan_id(0);
                  entity.update();
              }

          }
      } else {
            try {
                // The body drops the first 6 bytes and the last byte: a 30-byte payload gives a
                // 23-byte buffer whose buffer[0] is payload[6]. With exactly 7 bytes the body is
                // empty, passes the length checks below and throws on buffer[0], which the catch
                // logs.
                byte[] buffer = new byte[readBuffer.length - 7];
                System.arraycopy(readBuffer, 6, buffer, 0, readBuffer.length - 7);
                Log.e(TAG, "MqttMessage: "+topicParts[2]+"  ss "+buffer.length);
                // The whole payload is decoded as text and searched, so "offline" anywhere in it,
                // header bytes included, selects this path even when the rest is binary. Handling
                // matches the empty-payload case, except that sendflags is set before the event is
                // posted.
                if (message.toString().contains("offline")) {
                    if (entity == null) {
                        for (DorterioUid uid : HostWrapper.hostUid) {
                            if (uid.DorterioGetHostUid().equals(topicParts[2]))
                            {
                                uid.DorterioSetHostState("" + 0);
                                APP.app.dorterioHost.sendflags=2;
                                EventEntity eventEntity = new EventEntity(EventEntity.EVENT_HOST_DISCONNECTED);
                                eventEntity.setObj(uid.DorterioGetHostUid());
                                EventBus.getDefault().post(eventEntity);
                            }
                        }
                    } else {
                        entity.getDeviceItem().setChuan_id(0);
                        entity.update();
                    }
                } else {
                    // A 4-byte body is read as a timestamp in seconds whatever the sender:
                    // ByteUtil.bytesToLong builds the value, it is scaled to milliseconds for
                    // TimeUtil.stampToDates, and the text goes out in obj3 of EVENT_TIME_SAME. No
                    // device or host state changes.
                    if (buffer.length == 4) {
                        byte[] time = new byte[4];
                        for (int i = 0; i < time.length; i++) {
                            time[i] = buffer[i];
                        }
                        long value = ByteUtil.bytesToLong(time);
                        String timeio = TimeUtil.stampToDates(value * 1000);

                        EventEntity eventEntity = new EventEntity(EventEntity.EVENT_TIME_SAME);
                        eventEntity.setObj3(timeio);

                        EventBus.getDefault().post(eventEntity);
                    } else {

                        // With no device entity, the topic id is compared with every known host
                        // uid. Each match marks the host online with state "1", posts
                        // EVENT_HOST_CONNECT_SUCCESS_ONCE with the uid, sets sendflags to 2 and
                        // sets hasDevice so dispatch continues.
                        if (entity == null) {

                            for (DorterioUid uid : HostWrapper.hostUid) {
                                if (uid.DorterioGetHostUid().equals(topicParts[2]))
                                {
                                    uid.DorterioSetHostState("" + 1);
                                    // This test reads header byte readBuffer[4], not the body.
                                    // When it is 7 the body is read as a host record of at least
                                    // 27 bytes: [0..3] unsigned into ipway, [12..15] and [16..19]
                                    // as four-byte values, [20..23] as single bytes and [24..26]
                                    // into ex. Of these only buffer[21] and buffer[22] are stored,
                                    // via setTemp and setSignal, as signed decimal text, so 0xE2
                                    // is stored as "-30". A shorter body throws here, so the
                                    // connect event is not posted.
                                    if(readBuffer[4]==7)
                                    {
                                        String resultstr="";
                                        int[] ipway=new int[12];
                                        byte time[]=new byte[4];
                                        byte update[]=new byte[4];
                                    byte wifi=buffer[20];
                                        byte temperature=buffer[21];
                                        byte csq=buffer[22];
                                        byte power=buffer[23];
                                        byte ex[]=new byte[3];
                                        for (int i=0; i<4;i++)
                                        {
                                            // Adds 256 to negative bytes so each part prints as
                                            // 0..255: (byte) 0xC0, which Java reads as -64,
                                            // becomes 192.
                                            if (buffer[i] < 0) {
                                                ipway[i] = buffer[i] + 256;
                                            } else {
                                                ipway[i] = buffer[i];
                                            }
                                            update[i]= buffer[i+12];
                                            time[i]= buffer[i+16];
                                        }
                                        for (int i=0;i<3;i++)
                                        {
                                            ex[i] = buffer[i+24];
                                        }
                                        resultstr=ipway[0]+":"+ipway[1]+":"+ipway[2]+":"+ipway[3];
                                        long value = ByteUtil.bytesToLong(time)*1000;
                                        long uptime = ByteUtil.bytesToLong(update);
                                        uid.setTemp(temperature+"");
                                        uid.setSignal(csq+"");
                                    }
                                    EventEntity eventEntity = new EventEntity(EventEntity.EVENT_HOST_CONNECT_SUCCESS_ONCE);
                                    eventEntity.setObj(uid.DorterioGetHostUid());
                                    EventBus.getDefault().post(eventEntity);
                                    APP.app.dorterioHost.sendflags=2;
                                    hasDevice = true;
                                }
                            }
                        }
                        // Messages from a matched host, and messages whose topic names a stored
                        // device, go on; a sender that matched neither ends here.
                        if (!hasDevice) {
                            if (entity == null) {
                                return;
                            }
                        }
                        // Bodies of 1, 2 or 27 bytes stop here, after the host and device
                        // bookkeeping above, so a 27-byte host record never reaches the type
                        // dispatch. Other lengths fall through even when shorter than the indexes
                        // a branch reads; the resulting exception is absorbed by the catch at the
                        // end.
                        if (buffer.length == 1 || buffer.length == 2
                                || buffer.length == 27) {

                            return;

                        }

                        // Dispatch is on buffer[0], the type, and buffer[1], the command. Java
                        // bytes are signed, so the commands compared below are -95 = 0xA1, -96 =
                        // 0xA0, -93 = 0xA3, -3 = 0xFD, -10 = 0xF6, -2 = 0xFE, -14 = 0xF2 and -94 =
                        // 0xA2.
                        if (buffer[0] == 3) {
                            if (buffer[1] == -95)/**闹钟*/ {
                                // Timer list: a 24-byte preamble followed by 37-byte records from
                                // index 24. For a 98-byte body the loop reads records at 24 and 61
                                // and stops at 98. If the tail is not a whole record, the last
                                // arraycopy throws, the catch logs it and no event is posted for
                                // the message.
                                if (buffer.length >= 24) {// 闹钟
                                    byte[] hostbyte = new byte[16];

                                    for (int i = 0; i < hostbyte.length; i++) {
                                        hostbyte[i] = buffer[i + 4];
                                    }
                                    String cnt = (buffer.length - 24) / 37 + "";
                                    if (!cnt.equals(Integer.parseInt(cnt) + "")) {
                                        return;
                                    }
                                    // /闹钟
                                    if (topicParts[2].endsWith("0001")) {
                                        // A sender id ending in "0001" gets a fresh DeviceEntity
                                        // holding only that uid, replacing any stored entity, so
                                        // listeners receive the id rather than a saved device. The
                                        // 0xA0, 0xA3, 0xF2 and 0xA2 branches make the same
                                        // substitution.
                                        entity = new DeviceEntity();
                                        entity.getDeviceItem().setUid(topicParts[2]);
                                    }
                                    // Reached with entity null when the sender is a matched host
                                    // whose id does not end in "0001"; its timer report is dropped
                                    // without an event.
                                    if (entity == null || entity.getDeviceItem() == null) {
                                        return;
                                    }
                                    List<WifiTimerItem> itemList = new ArrayList<WifiTimerItem>();
                                    // bb is one scratch record reused by every iteration: name in
                                    // [0..19], state [21], switc [22], week [23], repeat flag
                                    // [24], sta [25..28], id [29..32] and time [33..36]. Each
                                    // field is copied out before the next arraycopy overwrites bb,
                                    // so the item must not keep a reference to it.
                                    byte[] bb = new byte[37];

                                    for (int i = 24; i < buffer.length; i += 37) {
                                        System.arraycopy(buffer, i, bb, 0, 37);// 闹钟大小
                                        WifiTimerItem item = new WifiTimerItem();
                                        String dk = "";
                                        byte[] byteNum = new byte[20];// 每次存20
                                        System.arraycopy(bb, 0, byteNum, 0, 20);
                                        dk = Bytes2HexString(byteNum);
                                        String dtiem = new String(bb, 0, 20);
                                        // A record is skipped when its name bytes decode to blank
                                        // text, when its first three bytes are zero, or when their
                                        // hex form holds seven F digits in a row, as four 0xFF
                                        // bytes in a row would produce. The name is decoded with
                                        // the platform's default charset.
                                        if (dtiem.trim().equals("")
                                                || (bb[0] == 0 && bb[1] == 0 && bb[2] == 0)
                                                || dk.contains("FFFFFFF")) {
                                            continue;
                                        }
                                        item.setName(dtiem.trim());
                                        // /状态
                                        item.setState(bb[21]); // /是否开启
                                        item.setSwitc(bb[22]);
                                        item.setWeek(bb[23]);
                                        // bb[24] equal to 1 selects the R.string.Repeat text and
                                        // any other value the norepeat text; the item keeps the
                                        // localized text, not the flag.
                                        item.setTime_repeat(bb[24] == 1 ? APP.getContext().getResources().getString(R.string.Repeat) : APP.getContext().getResources().getString(R.string.norepeat));
                                        int[] sta = new int[4];
                                        for (int m = 0; m < 4; m++) {
                                            // Each sta entry keeps the signed byte value, so 0x80
                                            // becomes -128, not 128.
                                            sta[m] = bb[m + 25];
                                        }
                                        item.setSta(sta);
                                        // /id
                                        byte[] byteid = new byte[4];
                                        for (int a = 0; a < byteid.length; a++) {
                                            byteid[a] = bb[a + 29];
                                        }
                                        item.setId(ByteUtil.bytesToInt(byteid, 0));
                                        byte[] bytetime = new byte[4];
                                        for (int b = 0; b < bytetime.length; b++) {
                                            bytetime[b] = bb[b + 33];
                                        }
                                        // The four time bytes are seconds since the epoch; they
                                        // are multiplied by 1000 both for the formatted text and
                                        // for setTimer, so 60 gives a timer of 60000.
                                        long value = ByteUtil.bytesToLong(bytetime);
                                        String timeio = TimeUtil.stampToDate(value * 1000);

                                        item.setTime(timeio);
                                        item.setTimer(value * 1000);
                                        itemList.add(item);
                                    }
                                    // The list may be empty when every record was skipped; it is
                                    // posted anyway, with the sender entity in obj2.
                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setEventId(EventEntity.EVENT_WIFI_TIMER_STATUS);
                                    eventEntity.setObj(itemList);
                                    eventEntity.setObj2(entity);
                                    EventBus.getDefault().post(eventEntity);
                                    Log.e("callBack", "callBackffff: 111********");
                                }

                            } else if (buffer[1] == -96) {
                                // Timer add reply. The event puts buffer[2] as an int in obj2 and
                                // the entity in obj, the reverse of the 0xA3, 0xF2 and 0xA2
                                // replies, which put buffer[2] in obj and the entity in obj2;
                                // listeners must read the slots accordingly.
                                byte[] hostbyte = new byte[16];
                                for (int i = 0; i < hostbyte.length; i++) {
                                    hostbyte[i] = buffer[i + 4];
                                }
                                if (topicParts[2].endsWith("0001")) {
                                    entity = new DeviceEntity();
                                    entity.getDeviceItem().setUid(topicParts[2]);
                                }
                                if (entity == null || entity.getDeviceItem() == null) {
                                    return;
                                }

                                EventEntity eventEntity = new EventEntity(EventEntity.EVENT_WIFI_TIMER_ADD);
                                eventEntity.setObj2((int) buffer[2]);
                                eventEntity.setObj(entity);
                                EventBus.getDefault().post(eventEntity);
                            } else if (buffer[1] == -93) {
                                System.out.println("修改成功******");
                                byte[] hostbyte = new byte[16];
                                for (int i = 0; i < hostbyte.length; i++) {
                                    hostbyte[i] = buffer[i + 4];
                                }
                                String hostName = new String(hostbyte);
                                String hoststr = new String(hostbyte, 0, hostbyte.length);
                                System.out.println(hoststr);
                                if (topicParts[2].endsWith("0001")) {
                                    entity = new DeviceEntity();
                                    entity.getDeviceItem().setUid(topicParts[2]);
                                }
                                if (entity == null || entity.getDeviceItem() == null) {
                                    return;
                                }
                                System.out.println("******");
                                // Timer alter reply: listeners get buffer[2] as an int in obj and
                                // the sender entity in obj2, after the same "0001" substitution as
                                // the other timer replies.
                                EventEntity eventEntity = new EventEntity();
                                eventEntity.setEventId(EventEntity.EVENT_WIFI_TIMER_ALTER);
                                eventEntity.setObj((int) buffer[2]);
                                eventEntity.setObj2(entity);
                                EventBus.getDefault().post(eventEntity);
                            } else if (buffer[1] == -3 || buffer[1] == -10 || buffer[1] == -2) {
                                // Status report (0xFD, 0xF6 or 0xFE). chuan_id is set to 1, the
                                // counterpart of the 0 written by the offline paths and
                                // connectionLost. This change, and any status or ip set below, is
                                // saved only by the update() after the panel branches, so an early
                                // return inside a branch skips that save.
                                entity.getDeviceItem().setChuan_id(1);
                                if (entity.getDeviceItem().getPanel_id() == 3011) {
                                    //wifi计量插座
                                    System.out.println("wifi计量插座222222");
                                    // A body of 24 bytes or fewer carries a switch byte in
                                    // buffer[2]; a longer one carries text from index 24 onwards,
                                    // which is posted as is in obj without changing the status.
                                    if (buffer.length <= 24) {
                                        // Integer.toBinaryString omits leading zeros, so the chain
                                        // pads to 8 characters: 5 gives "101", padded to
                                        // "00000101". A negative byte widens to 32 characters, is
                                        // turned into "" and dropped, so a value with bit 7 set
                                        // updates nothing.
                                        String str = Integer.toBinaryString(buffer[2]);
                                        if (str.length() == 1) {
                                            str = "0000000" + str;
                                        }
                                        if (str.length() == 2) {
                                            str = "000000" + str;
                                        }
                                        if (str.length() == 3) {
                                            str = "00000" + str;
                                        }
                                        if (str.length() == 4) {
                                            str = "0000" + str;
                                        }
                                        if (str.length() == 5) {
                                            str = "000" + str;
                                        }
                                        if (str.length() == 6) {
                                            str = "00" + str;
                                        }
                                        if (str.length() == 7) {
                                            str = "0" + str;
                                        }
                                        if (str.length() > 8) {// 负数的二进制串超过8位，视为无效
                                            str = "";
                                        }
                                        if (str.length() == 0) {
                                            return;
                                        }
                                        // res keeps characters 1..3 of the padded string, which
                                        // are bits 6, 5 and 4, and status follows the middle one,
                                        // bit 5. For 0x20 the string is "00100000", res is "010"
                                        // and status 1; for 0x10, res is "001" and status 2.
                                        String res = str.substring(1, 4);
                                        System.out.println("wifi转接器 = ==== str = ="+str+" res == "+res);
                                        if (res.substring(1, 2).equals("1")) {
                                            entity.getDeviceItem().setStatus(1);
                                        } else {
                                            entity.getDeviceItem().setStatus(2);
                                        }
                                        EventEntity eventEntity = new EventEntity();
                                        eventEntity.setEventId(EventEntity.EVENT_WIFIPLUG_STATUS);
                                        eventEntity.setObj(res);
                                        eventEntity.setObj2(entity);
                                        EventBus.getDefault().post(eventEntity);
                                    } else {
                                        String dk = new String(buffer, 24, buffer.length - 24);
                                        System.out.println("测试  untieWifiMeasuringOutlet  " + dk);
                                        EventEntity eventEntity = new EventEntity();
                                        eventEntity.setEventId(EventEntity.EVENT_WIFIPLUG_STATUS);
                                        eventEntity.setObj(dk);
                                        eventEntity.setObj2(entity);
                                        EventBus.getDefault().post(eventEntity);
                                    }
                                } else if (entity.getDeviceItem().getPanel_id() == 3002
                                        || entity.getDeviceItem().getPanel_id() == 6002) {
                                    // Builds the bit string directly: (1 << i) & h, since << binds
                                    // tighter than &, copies bits 0..5 of buffer[2] to positions
                                    // 7..2, while positions 0 and 1 stay '0'. Unlike the
                                    // toBinaryString padding used elsewhere, this also handles
                                    // negative bytes, and result always has length 8, so str is
                                    // always set here.
                                    StringBuilder result = new StringBuilder("00000000");
                                    byte h = buffer[2];
                                    for (int i = 0; i < 6; i++) {// 共8 位，从右往左 0-7
                                        if ((1 << i & h) != 0) {// 与操作，为0 就不用处理
                                            result.replace(result.length() - i - 1, result.length() - i, "1");// 填充上对应位置的值
                                        }
                                    }
                                    String str = "";
                                    if (result.length() == 8) {
                                        str = result.toString();
                                    }
                                    if (str.length() == 0) {
                                        return;
                                    }
                                    // res is bits 5..0 from left to right, and character i goes to
                                    // key item 5 - i, so bit k drives item k: 0x05 gives "000101",
                                    // turning items 0 and 2 on and the rest off. Fewer than six
                                    // stored key items makes get throw into the catch before
                                    // anything is saved.
                                    String res = str.substring(2, 8);
                                    if (res.indexOf("1") != -1) {
                                        entity.getDeviceItem().setStatus(1);
                                    } else {
                                        entity.getDeviceItem().setStatus(2);
                                    }
                                    List<DeviceKeyNameItem> itemList = DeviceKeyNameList
                                            .getDeviceKeyNameItemListByDeviceId(entity.getDeviceItem().getId());
                                    for (int i = 0; i < res.length(); i++) {
                                        if ((5 - i) < 0) {
                                            return;
                                        }
                                        DeviceKeyNameItem item = itemList.get(5 - i);
                                        if (res.charAt(i) == '1') {
                                            item.setStatus(1);
                                        } else {
                                            item.setStatus(2);
                                        }
                                        itemList.set(5 - i, item);
                                    }
                                    DeviceKeyNameList.updateDeviceKeyNameItemList(itemList);
                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setEventId(EventEntity.EVENT_WIFITCL_STATUS);
                                    eventEntity.setObj(str);
                                    eventEntity.setObj2(entity);
                                    EventBus.getDefault().post(eventEntity);
                                } else if (entity.getDeviceItem().getPanel_id() == 3003) {
                                    //wifi灯带
                                    System.out.println("wifi灯带");
                                    // ip joins bytes 20..22 as signed decimals, and buffer[23] is
                                    // read below, so this panel needs a body of at least 24 bytes.
                                    String ip = (int) buffer[20] + ":" + (int) buffer[21] + ":" + (int) buffer[22];
                                    int brightness = 0;
                                    // For 0xF6, buffer[2] is taken as the value directly and
                                    // status is set on. A 0xFE report matches neither branch, so
                                    // ip stays as read and the value stays 0.
                                    if (buffer[1] == -10) {//结果查询
                                        brightness = buffer[2];
                                        entity.getDeviceItem().setStatus(1);
                                    } else if (buffer[1] == -3) {//开关
                                        // Same padding as above, except a negative byte keeps its
                                        // last 8 characters instead of being dropped, so (byte)
                                        // 0x9A becomes "10011010".
                                        String str = Integer.toBinaryString(buffer[2]);
                                        if (str.length() == 1) {
                                            str = "0000000" + str;
                                        }
                                        if (str.length() == 2) {
                                            str = "000000" + str;
                                        }
                                        if (str.length() == 3) {
                                            str = "00000" + str;
                                        }
                                        if (str.length() == 4) {
                                            str = "0000" + str;
                                        }
                                        if (str.length() == 5) {
                                            str = "000" + str;
                                        }
                                        if (str.length() == 6) {
                                            str = "00" + str;
                                        }
                                        if (str.length() == 7) {
                                            str = "0" + str;
                                        }
                                        if (str.length() > 8) {
                                            str = str.substring(str.length() - 8, str.length());
                                        }
                                        // Character 3 is bit 4. When it is set, it is cleared and
                                        // the rest is read as brightness, so 0x14 ("00010100")
                                        // gives 4 with status 1. When it is clear, ip becomes
                                        // "0:0:0", brightness 0 and status 2.
                                        if (str.substring(3, 4).equals("1")) {
                                            StringBuilder b = new StringBuilder(str);
                                            b.replace(3, 4, "0");
                                            int result = Integer.parseInt(b.toString(), 2);
                                            brightness = result;
                                            entity.getDeviceItem().setStatus(1);
                                        } else {
                                            ip = "0:0:0";
                                            brightness = 0;
                                            entity.getDeviceItem().setStatus(2);
                                            System.out.println("zzzzz = " + str);
                                        }
                                    }
                                    // brightnessIp pairs buffer[3] with buffer[23]. The ip string,
                                    // "0:0:0" when the report says off, is stored with setIp and
                                    // saved by the update() after the branches.
                                    String brightnessIp = (int) buffer[3] + ":" + (int) buffer[23];
                                    entity.getDeviceItem().setIp(ip);
                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setEventId(EventEntity.EVENT_WIFILIGHT_STATUS);
                                    eventEntity.setObj(entity);
                                    eventEntity.setObj2(brightnessIp);
                                    // The panel reads obj3 as the effect (0 or 5 a colour, 1-4 an
                                    // effect), as an F6 command sends it in [2]; a switch report
                                    // (FD) shows a colour, its brightness goes in obj2.
                                    eventEntity.setObj3(buffer[1] == -10 ? brightness : 0);
                                    EventBus.getDefault().post(eventEntity);
                                } else if (entity.getDeviceItem().getPanel_id() == 3008) {
                                    //wifi rgb灯带
                                    System.out.println("wifirgb灯带");
                                    // btn reports bit 5 of buffer[2] as 0 or 1. Unlike panel 3003,
                                    // all values are packed into the stored ip field, and the
                                    // event carries only btn in obj, with no entity.
                                    int btn = 0;
                                    String ip = (int) buffer[20] + ":" + (int) buffer[21] + ":" + (int) buffer[22];
                                    int brightness = 0;
                                    if (buffer[1] == -10) {//结果查询
                                        String str = Integer.toBinaryString(buffer[2]);
                                        if (str.length() == 1) {
                                            str = "0000000" + str;
                                        }
                                        if (str.length() == 2) {
                                            str = "000000" + str;
                                        }
                                        if (str.length() == 3) {
                                            str = "00000" + str;
                                        }
                                        if (str.length() == 4) {
                                            str = "0000" + str;
                                        }
                                        if (str.length() == 5) {
                                            str = "000" + str;
                                        }
                                        if (str.length() == 6) {
                                            str = "00" + str;
                                        }
                                        if (str.length() == 7) {
                                            str = "0" + str;
                                        }
                                        if (str.length() > 8) {
                                            str = str.substring(str.length() - 8, str.length());
                                        }
                                        // For 0xF6, bit 5 (index 2) sets btn, bits 5 and 4 are
                                        // cleared in both cases, and the rest is brightness: 0x2A
                                        // ("00101010") gives brightness 10 with btn 1. Status is
                                        // set to 1 whichever branch runs.
                                        if (str.substring(2, 3).endsWith("1")) {
                                            StringBuilder b = new StringBuilder(str);
                                            b.replace(2, 4, "00");
                                            int result = Integer.parseInt(b.toString(), 2);
                                            brightness = result;
                                            btn = 1;
                                        } else if (str.substring(2, 3).endsWith("0")) {
                                            StringBuilder b = new StringBuilder(str);
                                            b.replace(2, 4, "00");
                                            // Bits 5 and 4 are cleared here as well: 0x1A (26)
                                            // gives brightness 10.
                                            int result = Integer.parseInt(b.toString(), 2);
                                            brightness = result;
                                        }

                                        Log.e(TAG, "messageArrived: arrdd1 " + str + " " + brightness);
                                        entity.getDeviceItem().setStatus(1);
                                    } else if (buffer[1] == -3) {//开关
                                        String str = Integer.toBinaryString(buffer[2]);
                                        if (str.length() == 1) {
                                            str = "0000000" + str;
                                        }
                                        if (str.length() == 2) {
                                            str = "000000" + str;
                                        }
                                        if (str.length() == 3) {
                                            str = "00000" + str;
                                        }
                                        if (str.length() == 4) {
                                            str = "0000" + str;
                                        }
                                        if (str.length() == 5) {
                                            str = "000" + str;
                                        }
                                        if (str.length() == 6) {
                                            str = "00" + str;
                                        }
                                        if (str.length() == 7) {
                                            str = "0" + str;
                                        }
                                        if (str.length() > 8) {
                                            str = str.substring(str.length() - 8, str.length());
                                        }
                                        Log.e(TAG, "messageArrived: arrdd2 " + str);
                                        if (str.substring(2, 3).equals("1")) {
                                            btn = 1;
                                        }
                                        // For 0xFD, bit 4 decides on or off. On: brightness is the
                                        // value with bits 5 and 4 cleared, and status 1. Off: ip
                                        // becomes "0:0:0", brightness -1 and status 2.
                                        if (str.substring(3, 4).equals("1")) {
                                            StringBuilder b = new StringBuilder(str);
                                            b.replace(2, 4, "00");
                                            int result = Integer.parseInt(b.toString(), 2);
                                            brightness = result;
                                            entity.getDeviceItem().setStatus(1);
                                        } else {
                                            ip = "0:0:0";
                                            brightness = -1;
                                            entity.getDeviceItem().setStatus(2);
                                            System.out.println("zzzzz = " + str);
                                        }
                                    }
                                    String brightnessIp = (int) buffer[3] + ":" + (int) buffer[23];
                                    // val joins ip, brightnessIp and brightness with colons, for
                                    // example "1:2:3:4:5:10", or "0:0:0:4:5:-1" for an off report;
                                    // setIp stores it and update() below saves it.
                                    String val = ip + ":" + brightnessIp + ":" + brightness;
                                    entity.getDeviceItem().setIp(val);
                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setObj(btn);
                                    eventEntity.setEventId(EventEntity.EVENT_WIFILIGHTRGB_STATUS);
                                    EventBus.getDefault().post(eventEntity);
                                } else if (entity.getDeviceItem().getPanel_id() == 3004) {
                                    System.out.println("wifi窗帘");
                                    // Status takes buffer[2] as a raw signed byte rather than the
                                    // 1 = on, 2 = off values the other panels store.
                                    entity.getDeviceItem().setStatus(buffer[2]);
                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setEventId(EventEntity.EVENT_WIFICUR_STATUS);
                                    eventEntity.setObj(entity);
                                    EventBus.getDefault().post(eventEntity);
                                } else if (entity.getDeviceItem().getPanel_id() == 3005) {
                                    // 阀门
                                    System.out.println("wifi阀门");
                                    // Same padding, dropping of negative bytes, bits 6..4
                                    // extraction and bit-5 status as the short form of panel 3011,
                                    // but posted as EVENT_SWITCH_STATUS.
                                    String str = Integer.toBinaryString(buffer[2]);
                                    if (str.length() == 1) {
                                        str = "0000000" + str;
                                    }
                                    if (str.length() == 2) {
                                        str = "000000" + str;
                                    }
                                    if (str.length() == 3) {
                                        str = "00000" + str;
                                    }
                                    if (str.length() == 4) {
                                        str = "0000" + str;
                                    }
                                    if (str.length() == 5) {
                                        str = "000" + str;
                                    }
                                    if (str.length() == 6) {
                                        str = "00" + str;
                                    }
                                    if (str.length() == 7) {
                                        str = "0" + str;
                                    }
                                    if (str.length() > 8) {// 负数的二进制串超过8位，视为无效
                                        str = "";
                                    }
                                    if (str.length() == 0) {
                                        return;
                                    }
                                    String res = str.substring(1, 4);
                                    System.out.println("wifi转接器 = ====" + res + str);
                                    if (res.substring(1, 2).equals("1")) {
                                        entity.getDeviceItem().setStatus(1);
                                    } else {
                                        entity.getDeviceItem().setStatus(2);
                                    }
                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setEventId(EventEntity.EVENT_SWITCH_STATUS);
                                    eventEntity.setObj(res);
                                    eventEntity.setObj2(entity);
                                    EventBus.getDefault().post(eventEntity);
                                } else if (entity.getDeviceItem().getPanel_id() == 3007 || entity.getDeviceItem().getPanel_id() == 6004) {
                                    //wifi转接器
                                    System.out.println("wifi转接器");
                                    // res is bits 6..4. What changes depends on the last four
                                    // characters of the device number: "0008" sets status from bit
                                    // 4 only; "0009" maps bits 5 and 4 to key items 1 and 0; any
                                    // other suffix maps bits 6, 5 and 4 to items 2, 1 and 0.
                                    String str = Integer.toBinaryString(buffer[2]);
                                    System.out.println("wifi转接器 = " + str);
                                    if (str.length() == 1) {
                                        str = "0000000" + str;
                                    }
                                    if (str.length() == 2) {
                                        str = "000000" + str;
                                    }
                                    if (str.length() == 3) {
                                        str = "00000" + str;
                                    }
                                    if (str.length() == 4) {
                                        str = "0000" + str;
                                    }
                                    if (str.length() == 5) {
                                        str = "000" + str;
                                    }
                                    if (str.length() == 6) {
                                        str = "00" + str;
                                    }
                                    if (str.length() == 7) {
                                        str = "0" + str;
                                    }
                                    if (str.length() > 8) {// 负数的二进制串超过8位，视为无效
                                        str = "";
                                    }
                                    if (str.length() == 0) {
                                        return;
                                    }
                                    String res = str.substring(1, 4);
                                    System.out.println("wifi转接器 = ====" + res);
                                    if (!entity.getDeviceItem().getNo().substring(entity.getDeviceItem().getNo().length() - 4, entity.getDeviceItem().getNo().length()).equals("0008")) {
                                        if (entity.getDeviceItem().getNo().substring(entity.getDeviceItem().getNo().length() - 4, entity.getDeviceItem().getNo().length()).equals("0009")) {
                                            // keys is res characters 1..2, bits 5 and 4; character
                                            // i goes to item 1 - i, so bit 5 drives item 1 and bit
                                            // 4 item 0. For 0x20, keys is "10": item 1 on, item 0
                                            // off, status 1.
                                            String keys = res.substring(1, 3);
                                            if (keys.indexOf("1") != -1) {
                                                entity.getDeviceItem().setStatus(1);
                                            } else {
                                                entity.getDeviceItem().setStatus(2);
                                            }
                                            List<DeviceKeyNameItem> itemList = DeviceKeyNameList
                                                    .getDeviceKeyNameItemListByDeviceId(entity.getDeviceItem().getId());
                                            for (int i = 0; i < itemList.size(); i++) {
                                                if ((1 - i) < 0) {
                                                    return;
                                                }
                                                DeviceKeyNameItem item = itemList.get(1 - i);
                                                if (keys.charAt(i) == '1') {
                                                    item.setStatus(1);
                                                } else {
                                                    item.setStatus(2);
                                                }
                                                itemList.set(1 - i, item);
                                            }
                                            DeviceKeyNameList.updateDeviceKeyNameItemList(itemList);
                                        } else {
                                            // Three-key form: status is on if any of bits 6..4 is
                                            // set, and character i goes to item 2 - i. 0x40 gives
                                            // "01000000" and res "100", turning item 2 on and
                                            // items 1 and 0 off.
                                            if (res.indexOf("1") != -1) {
                                                entity.getDeviceItem().setStatus(1);
                                            } else {
                                                entity.getDeviceItem().setStatus(2);
                                            }
                                            List<DeviceKeyNameItem> itemList = DeviceKeyNameList
                                                    .getDeviceKeyNameItemListByDeviceId(entity.getDeviceItem().getId());
                                            for (int i = 0; i < itemList.size(); i++) {
                                                if ((2 - i) < 0) {
                                                    return;
                                                }
                                                DeviceKeyNameItem item = itemList.get(2 - i);
                                                if (res.charAt(i) == '1') {
                                                    item.setStatus(1);
                                                } else {
                                                    item.setStatus(2);
                                                }
                                                itemList.set(2 - i, item);
                                            }
                                            DeviceKeyNameList.updateDeviceKeyNameItemList(itemList);
                                        }
                                    } else {
                                        // Suffix "0008": status follows res character 2, which is
                                        // bit 4, and no key items are read or written.
                                        if (res.substring(2, 3).equals("1")) {
                                            entity.getDeviceItem().setStatus(1);
                                        } else {
                                            entity.getDeviceItem().setStatus(2);

                                        }
                                    }
                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setEventId(EventEntity.EVENT_WIFIADPTOR_STATUS);
                                    eventEntity.setObj(res);
                                    eventEntity.setObj2(entity);
                                    EventBus.getDefault().post(eventEntity);

                                } else if (entity.getDeviceItem().getPanel_id() == 3006 || entity.getDeviceItem().getPanel_id() == 6003) {
                                    //wifi五孔插
                                    System.out.println("wifi五孔插");
                                    String str = "";
                                    System.out.println(buffer[2]);
                                    // For values 0..7 the low bits are not read by position: the
                                    // table gives res "100" for 1, "001" for 2, "010" for 4, "101"
                                    // for 3, "110" for 5, "011" for 6 and "111" for 7, so res
                                    // characters 0, 1 and 2 follow bits 0, 2 and 1. Values from 8
                                    // up are padded normally, making res plain bits 2..0, and a
                                    // negative byte matches no length and is dropped.
                                    String str2 = Integer.toBinaryString(buffer[2]);
                                    System.out.println("udp = " + str2);
                                    if (str2.length() == 1) {
                                        str = buffer[2] == 0 ? "00000000" : "00000100";
                                    }
                                    if (str2.length() == 2) {
                                        str = buffer[2] == 2 ? "0000000" + str2.substring(0, 1) : "00000101";
                                    }
                                    if (str2.length() == 3) {
                                        str = buffer[2] == 4 ? "000000" + str2.substring(0, 1) + "0" : buffer[2] == 5 ? "00000110" : buffer[2] == 6 ? "00000011" : "00000" + str2;
                                    }
                                    if (str2.length() == 4) {
                                        str = "0000" + str2;
                                    }
                                    if (str2.length() == 5) {
                                        str = "000" + str2;
                                    }
                                    if (str2.length() == 6) {
                                        str = "00" + str2;
                                    }
                                    if (str2.length() == 7) {
                                        str = "0" + str2;
                                    }
                                    if (str2.length() == 8) {
                                        str = str2;
                                    }
                                    if (str.length() == 0) {
                                        return;
                                    }
                                    // res is the last three characters, and character i goes to
                                    // key item 2 - i, so buffer[2] = 1 gives "100" and turns item
                                    // 2 on, items 1 and 0 off. At least three key items must be
                                    // stored, or get throws into the catch.
                                    String res = str.substring(5, 8);
                                    System.out.println("res == " + res + " " + str);
                                    if (res.indexOf("1") != -1) {
                                        entity.getDeviceItem().setStatus(1);
                                    } else {
                                        entity.getDeviceItem().setStatus(2);
                                    }
                                    List<DeviceKeyNameItem> itemList = DeviceKeyNameList
                                            .getDeviceKeyNameItemListByDeviceId(entity.getDeviceItem().getId());
                                    for (int i = 0; i < res.length(); i++) {
                                        DeviceKeyNameItem item = itemList.get(2 - i);
                                        if (res.charAt(i) == '1') {
                                            item.setStatus(1);
                                        } else {
                                            item.setStatus(2);
                                        }
                                        itemList.set(2 - i, item);
                                    }
                                    DeviceKeyNameList.updateDeviceKeyNameItemList(itemList);
                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setEventId(EventEntity.EVENT_WIFIFIVE_STATUS);
                                    // Listeners get the full remapped 8-character string in obj,
                                    // not res.
                                    eventEntity.setObj(str);
                                    eventEntity.setObj2(entity);
                                    EventBus.getDefault().post(eventEntity);


                                } else if (entity.getDeviceItem().getPanel_id() == 3012) {
                                    // This panel reads buffer[3], not buffer[2]. After the usual
                                    // padding, with negative bytes dropped, status is its lowest
                                    // bit, 0 or 1, unlike the 1 and 2 that other panels store.
                                    // Both raw bytes are posted as Byte objects, buffer[2] in obj2
                                    // and buffer[3] in obj3.
                                    String str = Integer.toBinaryString(buffer[3]);
                                    if(str.length()==1)
                                    {
                                        str="0000000"+str;
                                    }
                                    if(str.length()==2)
                                    {
                                        str="000000"+str;
                                    }
                                    if(str.length()==3)
                                    {
                                        str="00000"+str;
                                    }
                                    if(str.length()==4)
                                    {
                                        str="0000"+str;
                                    }
                                    if(str.length()==5)
                                    {
                                        str="000"+str;
                                    }
                                    if(str.length()==6)
                                    {
                                        str="00"+str;
                                    }
                                    if(str.length()==7)
                                    {
                                        str="0"+str;
                                    }
                                    if(str.length()>8)// 负数的二进制串超过8位，视为无效
                                    {
                                        str="";
                                    }
                                    if(str.length()==0)
                                    {
                                        return;
                                    }
                                    String res=str.substring(str.length()-1);
                                    entity.getDeviceItem().setStatus(Integer.parseInt(res));

                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setEventId(EventEntity.EVENT_WIFI_STATUS);
                                    eventEntity.setObj(entity);
                                    eventEntity.setObj2(buffer[2]);
                                    Log.e(TAG,  "EVENT_WIFI_STATUS: "+buffer[2]);
                                    eventEntity.setObj3(buffer[3]);
                                    EventBus.getDefault().post(eventEntity);
                                } else if (entity.getDeviceItem().getPanel_id() == 3001
                                        || entity.getDeviceItem().getPanel_id() == 3009
                                        || entity.getDeviceItem().getPanel_id() == 3010) {
                                    //wifi插座
                                    System.out.println("wifi插座");
                                    // Same decoding as the short form of panel 3011: res holds
                                    // bits 6..4 and status follows bit 5.
                                    String str = Integer.toBinaryString(buffer[2]);
                                    if (str.length() == 1) {
                                        str = "0000000" + str;
                                    }
                                    if (str.length() == 2) {
                                        str = "000000" + str;
                                    }
                                    if (str.length() == 3) {
                                        str = "00000" + str;
                                    }
                                    if (str.length() == 4) {
                                        str = "0000" + str;
                                    }
                                    if (str.length() == 5) {
                                        str = "000" + str;
                                    }
                                    if (str.length() == 6) {
                                        str = "00" + str;
                                    }
                                    if (str.length() == 7) {
                                        str = "0" + str;
                                    }
                                    if (str.length() > 8) {// 负数的二进制串超过8位，视为无效
                                        str = "";
                                    }
                                    if (str.length() == 0) {
                                        return;
                                    }
                                    String res = str.substring(1, 4);
                                    System.out.println("wifi转接器 = ==== str = ="+str+" res == "+res);
                                    if (res.substring(1, 2).equals("1")) {
                                        entity.getDeviceItem().setStatus(1);
                                    } else {
                                        entity.getDeviceItem().setStatus(2);
                                    }

                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setEventId(EventEntity.EVENT_WIFIPLUG_STATUS);
                                    eventEntity.setObj(res);
                                    eventEntity.setObj2(entity);
                                    EventBus.getDefault().post(eventEntity);
                                }
                                // Saves chuan_id and whatever the matched branch set, status or
                                // ip; a panel id not listed above reaches here with only chuan_id
                                // changed.
                                entity.update();
                            } else if (buffer[1] == -14) {
                                System.out.println("清空成功******");
                                // Delete-all reply: buffer[2] as an int in obj and the sender in
                                // obj2, after the same "0001" substitution as the other timer
                                // replies.
                                byte[] hostbyte = new byte[16];
                                for (int i = 0; i < hostbyte.length; i++) {
                                    hostbyte[i] = buffer[i + 4];
                                }
                                if (topicParts[2].endsWith("0001")) {
                                    entity = new DeviceEntity();
                                    entity.getDeviceItem().setUid(topicParts[2]);
                                }
                                if (entity == null || entity.getDeviceItem() == null) {
                                    return;
                                }
                                System.out.println("******");
                                EventEntity eventEntity = new EventEntity();
                                eventEntity.setEventId(EventEntity.EVENT_WIFI_TIMER_DELALL);
                                eventEntity.setObj((int) buffer[2]);
                                eventEntity.setObj2(entity);
                                EventBus.getDefault().post(eventEntity);
                            } else if (buffer[1] == -94 && buffer.length >= 24) {
                                // Delete reply. It needs at least 24 bytes and parses the
                                // remaining timer records with the 37-byte layout of the 0xA1
                                // branch, but without the seven-F filter. A 0xA2 body under 24
                                // bytes matches no branch and changes nothing.
                                for (int i = 0; i < buffer.length; i++) {
                                    System.out.print("" + buffer[i]);
                                }
                                byte[] hostbyte = new byte[16];
                                for (int i = 0; i < hostbyte.length; i++) {
                                    hostbyte[i] = buffer[i + 4];
                                }
                                if (topicParts[2].endsWith("0001")) {
                                    entity = new DeviceEntity();
                                    entity.getDeviceItem().setUid(topicParts[2]);
                                }
                                if (entity == null || entity.getDeviceItem() == null) {
                                    return;
                                }
                                List<WifiTimerItem> itemList = new ArrayList<WifiTimerItem>();
                                System.out.println("xiabiaoss  = 24 " + readBuffer.length);
                                byte[] bb = new byte[37];

                                for (int i = 24; i < buffer.length; i += 37) {
                                    System.arraycopy(buffer, i, bb, 0, 37);// 闹钟大小
                                    WifiTimerItem item = new WifiTimerItem();
                                    String dtiem = new String(bb, 0, 20);
                                    if (dtiem.trim().equals("")
                                            || (bb[0] == 0 && bb[1] == 0 && bb[2] == 0)) {
                                        continue;
                                    }
                                    item.setName(dtiem.trim());
                                    item.setState(bb[21]);
                                    item.setSwitc(bb[22]);
                                    item.setWeek(bb[23]);
                                    item.setTime_repeat(bb[24] == 1 ? APP.getContext().getResources().getString(R.string.Repeat) : APP.getContext().getResources().getString(R.string.norepeat));
                                    int[] sta = new int[4];
                                    for (int m = 0; m < 4; m++) {
                                        sta[m] = bb[m + 25];
                                    }
                                    item.setSta(sta);
                                    // /id
                                    byte[] byteid = new byte[4];
                                    for (int a = 0; a < byteid.length; a++) {
                                        byteid[a] = bb[a + 29];
                                    }
                                    item.setId(ByteUtil.bytesToInt(byteid, 0));
                                    byte[] bytetime = new byte[4];
                                    for (int b = 0; b < bytetime.length; b++) {
                                        bytetime[b] = bb[b + 33];
                                    }
                                    // Both calls decode the same four bytes to the same seconds
                                    // value, once for the formatted text and once as milliseconds
                                    // for setTimer.
                                    item.setTime(TimeUtil.stampToDate(ByteUtil.bytesToLong(bytetime) * 1000));
                                    item.setTimer(ByteUtil.bytesToLong(bytetime) * 1000);
                                    itemList.add(item);
                                }
                                EventEntity eventEntity = new EventEntity();
                                eventEntity.setEventId(EventEntity.EVENT_WIFI_TIMER_DEL);
                                eventEntity.setObj((int) buffer[2]);
                                eventEntity.setObj2(entity);
                                // obj carries buffer[2], obj2 the sender and obj3 the records that
                                // were not skipped, possibly none.
                                eventEntity.setObj3(itemList);
                                EventBus.getDefault().post(eventEntity);
                            }
                        } else if (buffer[0] == 4) {// 时间与版本
                            // Time and version report. When the body is longer than 24 bytes,
                            // bytes 24..27 are read unsigned into a dotted-by-colon address and
                            // bytes 40..43 as seconds, posted as EVENT_TIME_SAME. The body must
                            // then reach index 43, or the read throws and the version below is
                            // never parsed.
                            if (buffer[1] == 16) {
                                int[] ipway=new int[12];
                                byte time[]=new byte[4];
                                String times="";
                                String resultstr="";
                                Log.e(TAG, "timeio = TimeUtil.stampToDates(times) : " );
                                if(buffer.length>24)
                                {
                                    for (int i=0;i<4;i++)
                                    {

                                        if (buffer[i+24] < 0) {
                                            ipway[i] = buffer[i+24] + 256;
                                        } else {
                                            ipway[i] = buffer[i+24];
                                        }
                                        time[i]=buffer[i+40];
                                    }
                                    long value = ByteUtil.bytesToLong(time);
                                    times = TimeUtil.stampToDates(value*1000);
                                    resultstr=ipway[0]+":"+ipway[1]+":"+ipway[2]+":"+ipway[3];
                                    Log.e(TAG, "timeio = TimeUtil.stampToDates(times) : " + times+"  ip="+resultstr);
                                    EventEntity eventEntity = new EventEntity(EventEntity.EVENT_TIME_SAME);
                                    eventEntity.setObj3(times);
                                    EventBus.getDefault().post(eventEntity);
                                }

                                // Bytes 4..23 must decode as "id:version", with exactly one colon
                                // and a version of exactly three characters, so the 20 bytes hold
                                // nothing else: a 16-character id, a colon and "123", for example.
                                // Any padding after the version makes it longer than three, and
                                // the report is ignored.
                                String result=new String(buffer, 4,20);
                                if(result.indexOf(":")!=-1)
                                {
                                    String[] resultsplit=result.split(":");
                                    if(resultsplit.length==2)
                                    {
                                        String ui=resultsplit[0];
                                        String version=resultsplit[1];
                                        if(version.length()==3)
                                        {
                                            // Separates the three characters with dots: "123"
                                            // becomes "1.2.3".
                                            String versionc=version.substring(0, 1)+"."+version.substring(1,2)+"."+version.substring(2,3);
                                            System.out.println("ui = "+ui+" version = "+versionc);
                                            DorterioUid uuid=null;
                                            // The last host uid equal to the id wins. If one
                                            // matches, only its in-memory version is set, and
                                            // EVENT_HOST_FW_UPDATE carries the version, the
                                            // address and the time, the last two empty when the
                                            // body was 24 bytes or shorter.
                                            for (DorterioUid uuid2:HostWrapper.hostUid){
                                                System.out.println("DorterioUid = "+uuid2.DorterioGetHostUid());
                                                if (uuid2.DorterioGetHostUid().equals(ui))
                                                {
                                                    System.out.println("uid = "+uuid2.DorterioGetHostUid());
                                                    uuid=uuid2;
                                                }
                                            }
                                            if(uuid!=null)
                                            {
                                                uuid.setVersion(versionc);
                                                EventEntity eventEntity = new EventEntity(EventEntity.EVENT_HOST_FW_UPDATE);
                                                eventEntity.setObj3(times);
                                                eventEntity.setObj2(resultstr);
                                                eventEntity.setObj(versionc);
                                                EventBus.getDefault().post(eventEntity);
                                            }
                                            else
                                            {
                                                // No host matched, so the id is compared with the
                                                // numbers of the devices in DeviceList(3), the last
                                                // match winning. The version is set on that entity
                                                // and posted in EVENT_WIFI_FW_UPDATE; this path
                                                // calls no update().
                                                DeviceEntity deviceEntity = null;
                                                DeviceList deviceList2 = new DeviceList(3);
                                                for (DeviceEntity entity2 : deviceList2.getList()) {
                                                    if(entity2.getDeviceItem().getNo()!=null)
                                                    {
                                                        if(entity2.getDeviceItem().getNo().equals(ui))
                                                        {
                                                            deviceEntity=entity2;
                                                        }
                                                    }
                                                }
                                                if(deviceEntity!=null)
                                                {
                                                    deviceEntity.getDeviceItem().setVersion(versionc);
                                                    EventEntity eventEntity = new EventEntity(EventEntity.EVENT_WIFI_FW_UPDATE);
                                                    eventEntity.setObj(deviceEntity);
                                                    eventEntity.setObj2(resultstr);
                                                    eventEntity.setObj3(times);
                                                    EventBus.getDefault().post(eventEntity);
                                                }
                                            }

                                        }
                                    }
                                }
                            } else if (buffer[1] == -3) {

                                    // buffer[9] goes as a Byte in obj of EVENT_WIFIKEEP_STATUS,
                                    // with the topic's entity in obj2, which is null when the
                                    // sender is a host. The body must hold at least 10 bytes.
                                    byte udp = buffer[9];
                                    EventEntity entityEvent = new EventEntity();

                                    entityEvent.setEventId(EventEntity.EVENT_WIFIKEEP_STATUS);
                                    entityEvent.setObj(udp);
                                    entityEvent.setObj2(entity);

                                    EventBus.getDefault().post(entityEvent);
                                Log.e("545555555", "messageArrived: 有返回"+udp);

                            }
                        } else if (buffer[0] == 6) {
                            // Type 6 reports a state byte, buffer[2], for a device named inside
                            // the body rather than by the topic, looked up in the same
                            // DeviceList(2) as the topic id. Bodies under 15 bytes are ignored.
                            System.out.println("udp======" + buffer[2] + " -- " + buffer[3]);
                            int length = buffer.length;
                            if (length >= 15) {
                                // Same body offsets as the near (UDP) status in HostWrapper: udpId
                                // is buffer[4..14] and btnStr is buffer[14], the byte that ends
                                // udpId. The check above guarantees both are present.
                                byte[] udpId = new byte[11];
                                for (int i = 0; i < udpId.length; i++) {
                                    udpId[i] = buffer[i + 4];
                                }
                                String udps = new String(udpId);
                                String btnStr = new String(buffer, 14, 1);
                                System.out.println("udp s= s" + udps + " " + btnStr + " " + buffer[3] + " " + buffer[4]);
                                if (buffer[3] == 1) {
                                    // When buffer[3] is 1, btnStr is appended to the number
                                    // before lookup. Event 194 always carries udps without it.
                                    entity = deviceList.findEntityByNo(udps + btnStr);
                                } else {
                                    entity = deviceList.findEntityByNo(udps);
                                }
                                if (entity != null) {
                                    // Masking with 0xff keeps the string at 8 characters or fewer,
                                    // so every byte, including those with bit 7 set, is padded and
                                    // used here.
                                    String str = Integer.toBinaryString(buffer[2] & 0xff);
                                    System.out.println("udp = " + str);
                                    if (str.length() == 1) {
                                        str = "0000000" + str;
                                    }
                                    if (str.length() == 2) {
                                        str = "000000" + str;
                                    }
                                    if (str.length() == 3) {
                                        str = "00000" + str;
                                    }
                                    if (str.length() == 4) {
                                        str = "0000" + str;
                                    }
                                    if (str.length() == 5) {
                                        str = "000" + str;
                                    }
                                    if (str.length() == 6) {
                                        str = "00" + str;
                                    }
                                    if (str.length() == 7) {
                                        str = "0" + str;
                                    }
                                    if (str.length() > 8) {// 超过8位的二进制串视为无效
                                        str = "";
                                    }
                                    if (!TextUtils.isEmpty(str)) {
                                        String res = "";
                                        // buffer[3] selects the bits. 3 takes bits 5..0. 1
                                        // reads btnStr as a number: 1 takes bit 5, 2 takes bits 6
                                        // and 4, anything else takes bits 6..4, and a non-numeric
                                        // btnStr throws. Any other value takes bits 6..4. For
                                        // example, 0x15 with buffer[3] = 3 gives res "010101",
                                        // and items 4, 2 and 0 are set on.
                                        if (buffer[3] == 3) {
                                            res = str.substring(2, 8);
                                        } else if (buffer[3] == 1) {
                                            if (Integer.parseInt(btnStr.trim()) == 1) {
                                                res = str.substring(2, 3);
                                            } else {
                                                if (Integer.parseInt(btnStr.trim()) == 2) {
                                                    res = str.substring(1, 2) + str.substring(3, 4);
                                                } else {
                                                    res = str.substring(1, 4);
                                                }
                                            }

                                        } else {
                                            res = str.substring(1, 4);
                                        }
                                        if (res.indexOf("1") != -1) {
                                            entity.getDeviceItem().setStatus(1);
                                        } else {
                                            entity.getDeviceItem().setStatus(2);
                                        }
                                        List<DeviceKeyNameItem> itemList = DeviceKeyNameList
                                                .getDeviceKeyNameItemListByDeviceId(entity.getDeviceItem().getId());
                                        // With no key items stored, only the device status is
                                        // saved. The event still carries the full 8-character bit
                                        // string in obj and the 11-character number, without
                                        // btnStr, in obj2.
                                        if (itemList.size() == 0) {
                                            entity.update();
                                            EventEntity eventEntity = new EventEntity();
                                            eventEntity.setEventId(EventEntity.EVENT_TWOWAYPRODUCT_STATUS);
                                            eventEntity.setObj(str);
                                            eventEntity.setObj2(udps);
                                            EventBus.getDefault().post(eventEntity);
                                        } else {
                                            // keynum is the highest item index written, and res
                                            // character i goes to item keynum - i. Six characters
                                            // map bit k to item k. Three characters (bits 6..4) go
                                            // to items 2..0. Two characters (bits 6 and 4) go to
                                            // items 1 and 0, and one character (bit 5) goes to
                                            // item 0. Characters past the key items are skipped.
                                            int keynum = 0;
                                            Log.e("callBack3311f", "callBack: " + res.length());
                                            if (res.length() == 2) {
                                                keynum = 1;
                                            } else if (res.length() == 3) {
                                                keynum = 2;
                                            } else if (res.length() == 6) {
                                                keynum = 5;
                                            } else {
                                                keynum = 0;
                                            }
                                            for (int i = 0; i < res.length(); i++) {
                                                if (itemList.size() > keynum - i) {
                                                    DeviceKeyNameItem item = itemList.get(keynum - i);
                                                    if (res.charAt(i) == '1') {
                                                        item.setStatus(1);
                                                    } else {
                                                        item.setStatus(2);
                                                    }
                                                    itemList.set(keynum - i, item);
                                                }
                                            }
                                            // The key items are saved and the event posted before
                                            // entity.update(); the event carries the same values
                                            // as in the no-item case.
                                            DeviceKeyNameList.updateDeviceKeyNameItemList(itemList);
                                            EventEntity eventEntity = new EventEntity();
                                            eventEntity.setEventId(EventEntity.EVENT_TWOWAYPRODUCT_STATUS);
                                            eventEntity.setObj(str);
                                            eventEntity.setObj2(udps);
                                            EventBus.getDefault().post(eventEntity);
                                            entity.update();
                                        }


                                    }
                                }
                            }

                        } else if (buffer[0] == 1) {
                            // As in the type-6 branch, these offsets are into buffer: udpId is
                            // buffer[4..11], or buffer[4..13] for way 5 as when it is learned. The
                            // lookup number is those characters followed by buffer[3] in decimal,
                            // so buffer[3] = 5 appends "5".
                            byte[] udpId = new byte[buffer[3] == 5 ? 10 : 8];
                            for (int i = 0; i < udpId.length; i++) {
                                udpId[i] = buffer[i + 4];
                            }
                            String udps = new String(udpId);
                            entity = deviceList.findEntityByNo(udps + buffer[3]);
                            // A five-hole outlet stored under a longer number (code
                            // "XXXXXXXXXX:3DD") is addressed, and reported, by its first 8.
                            for (DeviceEntity d : deviceList.getList()) {
                                if (entity == null && d.getDeviceItem().getPanel_id() == 1004
                                        && d.getDeviceItem().getNo().startsWith(udps)) {
                                    entity = d;
                                }
                            }
                            Log.e(TAG, "messageArrived: "+entity);
                            if (entity != null) {
                                // Same masked padding as the type-6 branch, so every byte value
                                // yields an 8-character string.
                                String str = Integer.toBinaryString(buffer[2] & 0xff);
                                System.out.println("udp = " + str);
                                if (str.length() == 1) {
                                    str = "0000000" + str;
                                }
                                if (str.length() == 2) {
                                    str = "000000" + str;
                                }
                                if (str.length() == 3) {
                                    str = "00000" + str;
                                }
                                if (str.length() == 4) {
                                    str = "0000" + str;
                                }
                                if (str.length() == 5) {
                                    str = "000" + str;
                                }
                                if (str.length() == 6) {
                                    str = "00" + str;
                                }
                                if (str.length() == 7) {
                                    str = "0" + str;
                                }
                                if (str.length() > 8) {// 超过8位的二进制串视为无效
                                    str = "";
                                }
                                if (!TextUtils.isEmpty(str)) {
                                    String res = "";
                                    // buffer[3] selects the bits: 5 takes bits 5..0, 1 takes bit
                                    // 5, 2 takes bits 6 and 4, and 4 or any other value takes bits
                                    // 6..4. For 0x50 ("01010000") with buffer[3] = 2, res is "11",
                                    // keynum is 1, and items 1 and 0 turn on.
                                    if (buffer[3] == 5) {
                                        res = str.substring(2, 8);
                                    } else if (buffer[3] == 4) {
                                        res = str.substring(1, 4);
                                    } else if (buffer[3] == 1) {
                                        res = str.substring(2, 3);
                                    } else if (buffer[3] == 2) {
                                        res = str.substring(1, 2) + str.substring(3, 4);
                                    } else {
                                        res = str.substring(1, 4);
                                    }
                                    if (res.indexOf("1") != -1) {
                                        entity.getDeviceItem().setStatus(1);
                                    } else {
                                        entity.getDeviceItem().setStatus(2);
                                    }
                                    List<DeviceKeyNameItem> itemList = DeviceKeyNameList
                                            .getDeviceKeyNameItemListByDeviceId(entity.getDeviceItem().getId());
                                    // With no key items, only the status is saved. Unlike type 6,
                                    // the event's obj2 is the full lookup number, udps plus
                                    // buffer[3], and sendflags is set to 2 on both paths.
                                    if (itemList.size() == 0) {
                                        entity.update();
                                        EventEntity eventEntity = new EventEntity();
                                        eventEntity.setEventId(EventEntity.EVENT_TWOWAYPRODUCT_STATUS);
                                        eventEntity.setObj(str);
                                        eventEntity.setObj2(udps + buffer[3]);
                                        EventBus.getDefault().post(eventEntity);
                                        APP.app.dorterioHost.sendflags = 2;
                                    } else {
                                        // Same keynum mapping as the type-6 branch: res character
                                        // i goes to item keynum - i when that index exists in the
                                        // stored list.
                                        int keynum = 0;
                                        Log.e("callBack3311f", "callBack: " + res.length());
                                        if (res.length() == 2) {
                                            keynum = 1;
                                        } else if (res.length() == 3) {
                                            keynum = 2;
                                        } else if (res.length() == 6) {
                                            keynum = 5;
                                        } else {
                                            keynum = 0;
                                        }
                                        for (int i = 0; i < res.length(); i++) {
                                            if (itemList.size() > keynum - i) {
                                                Log.e("callBack", "callBack: "+keynum+" "+i);
                                                DeviceKeyNameItem item = itemList.get(keynum - i);
                                                if (res.charAt(i) == '1') {
                                                    item.setStatus(1);
                                                } else {
                                                    item.setStatus(2);
                                                }
                                                itemList.set(keynum - i, item);
                                            }
                                        }
                                        DeviceKeyNameList.updateDeviceKeyNameItemList(itemList);
                                        EventEntity eventEntity = new EventEntity();
                                        eventEntity.setEventId(EventEntity.EVENT_TWOWAYPRODUCT_STATUS);
                                        eventEntity.setObj(str);
                                        eventEntity.setObj2(udps + buffer[3]);
                                        EventBus.getDefault().post(eventEntity);
                                        entity.update();
                                        APP.app.dorterioHost.sendflags = 2;
                                    }


                                }
                            }


                        } else if (buffer[0] == 0 && (buffer[1] == -3 || buffer[1] == -5 || buffer[1] == -2
                                || buffer[1] == -1 || buffer[1] == -7 || buffer[1] == -8)) {
                            // Command -3 builds a new device item from the body. The other listed
                            // commands (-5, -2, -1, -7, -8) forward the body in event 60. Both
                            // paths set sendflags to 2.
                            if (buffer[1] == -3) {

                                // The new item's number is built the same way as the lookup key in
                                // the buffer[0] == 1 branch: 8 characters from buffer[4..11] plus
                                // buffer[3] in decimal. The 6-in-1 (way 5) gives its 10-character
                                // number, buffer[4..13], the number its panel addresses.
                                byte[] udpId = new byte[buffer[3] == 5 ? 10 : 8];
                                for (int i = 0; i < udpId.length; i++) {
                                    udpId[i] = buffer[i + 4];
                                }
                                String udps = new String(udpId);
                                Log.e(TAG, "messageArrived: readBuffer " + udps + "  " + buffer[3]);
                                DeviceItem item = new DeviceItem();
                                item.setNo(udps + buffer[3]);
                                // The new item's host is the HostEntity whose uid equals the topic
                                // id. The item is only posted in event 10, so saving it is left to
                                // whoever handles that event.
                                item.setHost_id(HostEntity.getHostEntityByUid(topicParts[2]).getHostItem().getId());
                                // Way 5 yields panel 1002, way 4 panel 1004, the id the type-1
                                // fallback search matches by prefix, and any other way 1001.
                                int panel_id = 1001;
                                if (buffer[3] == 5) {
                                    panel_id = 1002;
                                } else if (buffer[3] == 4) {
                                    panel_id = 1004;
                                } else {
                                    panel_id = 1001;
                                }
                                item.setPanel_id(panel_id);
                                EventEntity eventEntity = new EventEntity(10);
                                eventEntity.setObj(item);
                                EventBus.getDefault().post(eventEntity);

                            } else {
                                EventEntity entityEvent = new EventEntity(60);
                                // buffer is the local copy of the body, so overwriting its type
                                // byte with 1 changes only what event 60 carries, not the payload;
                                // obj2 is always 0 here.
                                buffer[0] = 1;
                                entityEvent.setObj(buffer);
                                entityEvent.setObj2(0);

                                EventBus.getDefault().post(entityEvent);
                                Log.e("getDefault", "getDefault: 学习成功 " );
                            }
                            APP.app.dorterioHost.sendflags = 2;

                        } else {
                            // Any other type and command combination only logs buffer[3].
                            Log.e(TAG, "getDefault: "+buffer[3]);
                        }

                    }
                }
            } catch (Exception e) {
                // Every exception raised while parsing the body ends here and is logged by
                // message: short bodies, too few key items or a non-numeric btnStr, for example.
                // Changes already made to in-memory entities stay, but saves and events that had
                // not yet run are skipped.
                Log.e(TAG, "Exception: "+e.getMessage() );
            }
        }
    }

}
