/*
 * Keeps shared lists of registered host UIDs and their local-network entries, installs packet
 * callbacks on the single APP.app.dorterioHost object, and forwards user commands to it. Most
 * command methods first write the target UID into the host object's mUID field and then call it,
 * so the host addressed is whichever UID was written last. The callbacks decode switch-status and
 * firmware-version packets, update device or key-name records, and post EventEntity objects on the
 * default EventBus. Callbacks exist only after DorterioConn has registered at least one UID, and
 * each new registration installs them again on the same object.
 */
package com.ixmelix.GreenSmart.hardware;

import android.text.TextUtils;
import android.util.Log;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.dorterio.Smarthome.comm.DorterioUid;
import com.dorterio.Smarthome.comm.NearUid;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HostWrapper {

    /**
     * One DorterioUid per registered host; isOnline reads its state and the update callback writes
     * its version. In the command methods, the parameter named hostUid hides this field.
     */
    public static List<DorterioUid> hostUid = new ArrayList<DorterioUid>();
    /**
     * One NearUid per registered host, created together with the matching hostUid entry;
     * isNearOnline reads its state.
     */
    public static List<NearUid> nearUidList = new ArrayList<NearUid>();
    /**
     * Searched only by studySensorCmd; nothing in this class adds entries.
     */
    public static List<HostApis> hostApisList = new ArrayList<HostApis>();

    public static final int HOST_CONN_STAT_BEING = 0;
    public static final int HOST_CONN_STAT_SUCC = 2;
    public static final int HOST_CONN_STAT_DONT_START = 3;

    /**
     * 注册主机UID并设置回调（已注册则直接返回）
     *
     */
    public static void DorterioConn(final String uid) {
        // A null UID or one shorter than 10 characters is ignored. A UID already present in either
        // list returns here, before the lists or callbacks change.
        if (uid != null && uid.length() >= 10) {
            System.out.println("");
            for (DorterioUid hostUid1 : hostUid) {
                if (hostUid1.DorterioGetHostUid().equals(uid)) {
                    return;
                }
            }
            for (NearUid nearUid : nearUidList) {
                if (nearUid.getUid().equals(uid)) {
                    return;
                }
            }
            System.out.println("");
            // New entries start with state "0", so isOnline and isNearOnline report them offline
            // until their state becomes "1".
            DorterioUid dorterioUid = new DorterioUid(uid, "0");
            hostUid.add(dorterioUid);
            NearUid nearUid = new NearUid(uid, "0", "20000", "0");
            nearUidList.add(nearUid);

            // These setters act on the one shared host object, not on this UID, so every new
            // registration replaces the callbacks that earlier ones installed. The learn callback
            // passes the raw buffer and its length on as obj and obj2 of event 60.
            APP.app.dorterioHost.setCallBackLearn(new HostApis.ListenerCallBackLearn() {
                @Override
                public void callBack(HostApis j, final byte[] buf, final int len) {
                    EventEntity e = new EventEntity(60);
                    e.setObj(buf);
                    e.setObj2(len);
                    EventBus.getDefault().post(e);
                }
            });
            APP.app.dorterioHost.setCallBackSwitchStatus(new HostApis.ListenerCallBackSwitchStatus() {
                @Override
                public void callBack(byte[] buf) {
                    // Reads buf[2] (status bits) and buf[3] (packet kind) before the length check,
                    // so the packet must hold at least 4 bytes.
                    System.out.println("udp======" + buf[2] + " -- " + buf[3]);
                    // Bytes 4 to 14 form the 11-character device number. Byte 14 is read again as
                    // the tag, so it is both the last character of deviceNo and the tag.
                    if (buf.length >= 15) {
                        //计算deviceNo
                        byte[] deviceNoBuf = new byte[11];
                        for (int i = 0; i < 11; i++) {
                            deviceNoBuf[i] = buf[i + 4];
                        }
                        String deviceNo = new String(deviceNoBuf);
                        String tag = new String(buf, 14, 1);
                        System.out.println("udp s= s" + deviceNo + " " + tag + " " + buf[3] + " " + buf[4]);
                        DeviceList deviceList = new DeviceList(2);
                        DeviceEntity deviceEntity = null;
                        // Kind 1 looks the device up by number plus tag. For example, number
                        // "ABCDEFGHIJ2" with tag "2" gives "ABCDEFGHIJ22". Every other kind looks
                        // it up by number alone.
                        if (buf[3] == 1) {
                            deviceEntity = deviceList.findEntityByNo(deviceNo + tag);
                        } else {
                            deviceEntity = deviceList.findEntityByNo(deviceNo);
                        }
                        if (deviceEntity != null) {
                            String s = "";
                            //check status
                            String str = Integer.toBinaryString(buf[2] & 0xff);
                            System.out.println("udp = " + str);
                            //补&&取值判断
                            if (str.length() == 1) {
                                s = "0000000" + str;
                            }
                            if (str.length() == 2) {
                                s = "000000" + str;
                            }
                            if (str.length() == 3) {
                                s = "00000" + str;
                            }
                            if (str.length() == 4) {
                                s = "0000" + str;
                            }
                            if (str.length() == 5) {
                                s = "000" + str;
                            }
                            if (str.length() == 6) {
                                s = "00" + str;
                            }
                            if (str.length() == 7) {
                                s = "0" + str;
                            }
                            if (str.length() == 8) {
                                s = str;
                            }
                            String qStr = "";
                            if (!TextUtils.isEmpty(s)) {
                                // Index 0 of s is the most significant bit. Kind 3 takes indices 2
                                // to 7 (the six low bits). Kind 1 takes index 2 for tag 1, indices
                                // 1 and 3 for tag 2, and indices 1 to 3 otherwise. All other kinds
                                // take indices 1 to 3. Example: 0x05 with kind 3 gives "000101".
                                if (buf[3] == 3) {
                                    qStr = s.substring(2, 8);
                                } else if (buf[3] == 1) {
                                    // The tag must be a digit, or parseInt throws
                                    // NumberFormatException inside the callback.
                                    if (Integer.parseInt(tag.trim()) == 1) {
                                        qStr = s.substring(2, 3);
                                    } else if (Integer.parseInt(tag.trim()) == 2) {
                                        qStr = s.substring(1, 2) + s.substring(3, 4);
                                    } else {
                                        qStr = s.substring(1, 4);
                                    }
                                } else {
                                    qStr = s.substring(1, 4);
                                }
                                // The device gets status 1 if any selected bit is set, and status
                                // 2 if none is.
                                if (qStr.indexOf("1") != -1) {
                                    deviceEntity.getDeviceItem().setStatus(1);
                                } else {
                                    deviceEntity.getDeviceItem().setStatus(2);
                                }
                                List<DeviceKeyNameItem> deviceKeyNameItemList = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                                // With no key-name rows, only the device record is saved. The
                                // padded bit string and device number go out as the event's obj
                                // and obj2.
                                if (deviceKeyNameItemList.size() == 0) {
                                    deviceEntity.update();
                                    // 发送UDP返回消息
                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setEventId(EventEntity.EVENT_TWOWAYPRODUCT_STATUS);
                                    eventEntity.setObj(s);
                                    eventEntity.setObj2(deviceNo);
                                    EventBus.getDefault().post(eventEntity);
                                } else {
                                    Log.e("", "callBack: " + qStr.length());
                                    // qStr characters are written to the key-name rows in reverse
                                    // order. startIndex is qStr length minus one for lengths 2, 3
                                    // and 6, and 0 for length 1. Example: "101" sets row 2 from
                                    // '1', row 1 from '0' and row 0 from '1'.
                                    int startIndex = 0;
                                    if (qStr.length() == 2) {
                                        startIndex = 1;
                                    } else if (qStr.length() == 3) {
                                        startIndex = 2;
                                    } else if (qStr.length() == 6) {
                                        startIndex = 5;
                                    }
                                    for (int i = 0; i < qStr.length(); i++) {
                                        // Because i never exceeds startIndex, the index is never
                                        // negative. This check skips positions for which the
                                        // device has fewer rows.
                                        if (deviceKeyNameItemList.size() > startIndex - i) {
                                            DeviceKeyNameItem item = deviceKeyNameItemList.get(startIndex - i);
                                            if (qStr.charAt(i) == '1') {
                                                item.setStatus(1);
                                            } else {
                                                item.setStatus(2);
                                            }
                                            deviceKeyNameItemList.set(startIndex - i, item);
                                        }
                                    }
                                    DeviceKeyNameList.updateDeviceKeyNameItemList(deviceKeyNameItemList);
                                    // 发送UDP返回消息
                                    EventEntity eventEntity = new EventEntity();
                                    eventEntity.setEventId(EventEntity.EVENT_TWOWAYPRODUCT_STATUS);
                                    eventEntity.setObj(s);
                                    eventEntity.setObj2(deviceNo);
                                    EventBus.getDefault().post(eventEntity);
                                    deviceEntity.update();
                                }
                            }
                        }
                    }
                }
            });
            // Installed with an empty body, so Wi-Fi switch-status packets are received and
            // dropped.
            APP.app.dorterioHost.setCallBackWifiSwitchStatus(new HostApis.ListenerCallBackWifiSwitchStatus() {
                @Override
                public void callBack(byte[] buf) {
                }
            });
            APP.app.dorterioHost.setCallBackUpdate(new HostApis.ListenerCallBackUpdate() {
                @Override
                public void callBack(byte[] buf) {
                    // Takes 20 bytes from offset 4, so the buffer must hold at least 24 bytes. The
                    // text must split at ':' into exactly two parts, and the part after it must be
                    // exactly three characters. Example: "ABCDEFGHIJ:123" gives uid "ABCDEFGHIJ"
                    // and version "1.2.3". Any extra characters after the three version digits
                    // make the packet ignored.
                    String str = new String(buf, 4, 20);
                    final String uid;
                    final String version;
                    if (str.indexOf(":") != -1) {
                        String[] strArray = str.split(":");
                        if (strArray.length == 2) {
                            uid = strArray[0];
                            if (strArray[1].length() == 3) {
                                version = strArray[1].substring(0, 1) + "." + strArray[1].substring(1, 2) + "." + strArray[1].substring(2, 3);
                                System.out.println("" + uid + " version = " + version);
                                DorterioUid updateUid = null;
                                // The loop does not break, so if several entries share the UID,
                                // the last one wins.
                                for (DorterioUid nUid : hostUid) {
                                    System.out.println("DorterioUid = " + nUid.DorterioGetHostUid());
                                    if (nUid.DorterioGetHostUid().equals(uid)) {
                                        updateUid = nUid;
                                        System.out.println("uid = " + updateUid.DorterioGetHostUid());
                                    }
                                }
                                // A registered host gets its version set and a host firmware
                                // event. Otherwise the UID is matched against device numbers in
                                // DeviceList(3), and a match gets the version and a Wi-Fi firmware
                                // event carrying the entity.
                                if (updateUid != null) {
                                    updateUid.setVersion(version);
                                    EventEntity eventEntity = new EventEntity(EventEntity.EVENT_HOST_FW_UPDATE);
                                    EventBus.getDefault().post(eventEntity);
                                } else {
                                    DeviceEntity deviceEntity = null;
                                    DeviceList deviceList = new DeviceList(3);
                                    for (DeviceEntity entity : deviceList.getList()) {
                                        if (entity.getDeviceItem().getNo() != null) {
                                            if (entity.getDeviceItem().getNo().equals(uid)) {
                                                deviceEntity = entity;
                                            }
                                        }
                                    }
                                    if (deviceEntity != null) {
                                        deviceEntity.getDeviceItem().setVersion(version);
                                        EventEntity eventEntity = new EventEntity(EventEntity.EVENT_WIFI_FW_UPDATE);
                                        eventEntity.setObj(deviceEntity);
                                        EventBus.getDefault().post(eventEntity);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public static void DorterioWifiset() {
        // Replaces the Wi-Fi switch-status callback with another empty one.
        APP.app.dorterioHost.setCallBackWifiSwitchStatus(new HostApis.ListenerCallBackWifiSwitchStatus() {
            @Override
            public void callBack(byte[] buf) {
            }
        });
    }

    /**
     * 取消连接Host
     *
     * @param uid 主机UID
     */
    public static void connHostCancelAndDel(String uid) {
        // Uses the same 10-character rule as DorterioConn. The first match is removed from each
        // list independently. Callbacks stay installed, and a later DorterioConn with this UID
        // registers it afresh.
        if (uid != null && uid.length() >= 10) {
            DorterioUid mUid = null;
            for (DorterioUid uid1 : hostUid) {
                if (uid1.DorterioGetHostUid().equals(uid)) {
                    mUid = uid1;
                    break;
                }
            }
            if (mUid != null) {
                hostUid.remove(mUid);

            }

            NearUid nearUid = null;
            for (NearUid uid1 : nearUidList) {
                if (uid1.getUid().equals(uid)) {
                    nearUid = uid1;
                    break;
                }
            }
            if (nearUid != null) {
                nearUidList.remove(nearUid);
            }
        }

    }

    /**
     * 判断主机是否在线
     *
     * @return 在线返回true
     */
    public static boolean isOnline(String uid) {
        // True only if an entry matches the UID and its state is exactly "1". A null or unknown
        // UID gives false.
        for (DorterioUid hostUid1 : hostUid) {
            if (hostUid1.DorterioGetHostUid().equals(uid) && hostUid1.DorterioGetState().equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断局域网内主机是否在线
     *
     */
    public static boolean isNearOnline(String uid) {
        for (NearUid nearUid : nearUidList) {
            if (nearUid.getUid().equals(uid) && nearUid.getState().equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a signed byte value to 0 to 255, for example -1 to 255 and -128 to 128.
     */
    private static int changenum(int num) {
        if (num < 0) {
            return 256 + num;
        } else {
            return num;
        }
    }

    /**
     * Pads values 0 to 9 to two digits, for example 7 to "07".
     */
    private static String getStr(int num) {
        return num < 10 ? "0" + num : "" + num;
    }

    //灯查询状态
    public static void lampStat(String hostUid, String deviceNo) {
        // The last character of deviceNo is the key tag and the rest is the device id: "ABC3"
        // gives "ABC" and key 3. Tags outside 1 to 6 send key 0. An empty deviceNo throws
        // StringIndexOutOfBoundsException.
        String uidStr = deviceNo.substring(0, deviceNo.length() - 1);
        String tag = deviceNo.substring(deviceNo.length() - 1, deviceNo.length());
        byte key = 0;
        if (tag.equals("1")) {
            key = 0x01;
        } else if (tag.equals("2")) {
            key = 0x02;
        } else if (tag.equals("3")) {
            key = 0x03;
        } else if (tag.equals("4")) {
            key = 0x04;
        } else if (tag.equals("5")) {
            key = 0x05;
        } else if (tag.equals("6")) {
            key = 0x06;
        }
        System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
        // mUID chooses the host that the next command goes to, so it must be set immediately
        // before the call.
        APP.app.dorterioHost.mUID = hostUid;
        APP.app.dorterioHost.lampStatus(uidStr, key);
    }

    //控制开关
    public static void lampSwitch(String hostUid, String deviceNo, boolean status) {
        // Same split as lampStat. Tag 7 sends key -1 (0xFF), and tag 8 or any unlisted tag sends
        // key 0.
        String uidStr = deviceNo.substring(0, deviceNo.length() - 1);
        String tag = deviceNo.substring(deviceNo.length() - 1, deviceNo.length());
        byte key = 0;
        if (tag.equals("1")) {
            key = 0x01;
        } else if (tag.equals("2")) {
            key = 0x02;
        } else if (tag.equals("3")) {
            key = 0x03;
        } else if (tag.equals("4")) {
            key = 0x04;
        } else if (tag.equals("5")) {
            key = 0x05;
        } else if (tag.equals("6")) {
            key = 0x06;
        } else if (tag.equals("7")) {
            key = -1;
        } else if (tag.equals("8")) {
        }
        APP.app.dorterioHost.mUID = hostUid;
        APP.app.dorterioHost.lampSwitch(uidStr, key, status);
    }

    //update
    public static void update(String hostUid) {
        APP.app.dorterioHost.mUID = hostUid;
        APP.app.dorterioHost.update();
    }

    //wifiUpdate
    public static void wifiUpdate(String hostUid) {
        APP.app.dorterioHost.mUID = hostUid;
        APP.app.dorterioHost.wifiUpdate();
    }

    public static void startStudyIrCodeCmd(String hostUid) {
        APP.app.dorterioHost.mUID = hostUid;
        APP.app.dorterioHost.studyIrCode();
    }

    public static void sendInfraredCmd(String hostUid, byte[] bytes) {
        APP.app.dorterioHost.mUID = hostUid;
        APP.app.dorterioHost.sendCommand(bytes);
    }

    public static void checkUpdate(String hostUid) {
        APP.app.dorterioHost.mUID = hostUid;
        APP.app.dorterioHost.checkUpdate();
    }

    public static void checkWifiUpdate(String hostUid) {
        APP.app.dorterioHost.mUID = hostUid;
        APP.app.dorterioHost.checkWifiUpdate();
    }

    public static void setWifi(String hostUid, int wifiSafe, String currentPwd, String newName) {
        // Passes the UID as an argument and leaves mUID unchanged.
        APP.app.dorterioHost.lampSendWifi(hostUid, wifiSafe, currentPwd, newName);
    }

    //开始学习红外
    public static void startStudyInfraredCmd(String hostUid) {
        APP.app.dorterioHost.mUID = hostUid;
        APP.app.dorterioHost.studyInfrared();
    }

    //开始学习433
    public static void startStudy433Cmd(String uid) {
        APP.app.dorterioHost.mUID = uid;
        Log.e("findDevice311", "" + uid);
        APP.app.dorterioHost.study433M();
    }

    //开始学习315
    public static void startStudy315Cmd(String uid) {
        APP.app.dorterioHost.mUID = uid;
        APP.app.dorterioHost.study315M();
    }

    //开始学习二路
    public static void startStudySp(String uid) {
        APP.app.dorterioHost.mUID = uid;
        APP.app.dorterioHost.studySP();
    }

    //停止学习
    public static void studyOver(String uid) {
        APP.app.dorterioHost.mUID = uid;
        APP.app.dorterioHost.studyOver();
    }

    public static void sendTwoWay(String uid, String deviceNo, boolean value) {
        // The device id is cut to its first 10 characters. The product code is read as hex: "87"
        // is 135 for true and "7" is 7 for false, so the two differ only in the high bit.
        String didStr = deviceNo.length() > 10 ? deviceNo.substring(0, 10) : deviceNo;
        String productNo;
        if (value) {
            productNo = "87";
        } else {
            productNo = "7";
        }
        APP.app.dorterioHost.mUID = uid;
        APP.app.dorterioHost.twoWayProduct(Integer.parseInt(productNo, 16), didStr);
    }

    public static void twoProductStatus(String uid, String deviceNo) {
        APP.app.dorterioHost.mUID = uid;
        APP.app.dorterioHost.twoWayPaoductState(deviceNo);
    }

    public static void oneWaySwitch(String uid, byte[] buf) {
        APP.app.dorterioHost.mUID = uid;
        APP.app.dorterioHost.oneWaySwitch(buf);
    }

    public static void startStudySp1(String uid, byte[] buf) {
        APP.app.dorterioHost.mUID = uid;
        APP.app.dorterioHost.studySP1(buf);
    }

    public static void studySensorCmd(String uid) {
        // Uses the HostApis objects in hostApisList rather than the shared host object. Only the
        // first one whose mUID matches is told to study, and nothing happens if none matches.
        for (HostApis hostWrapper : hostApisList) {
            if (hostWrapper.mUID.equals(uid)) {
                hostWrapper.studySensor();
                break;
            }
        }
    }

    /**
     * Each byte becomes two uppercase hex digits: {0x0A, (byte) 0xFF} gives "0AFF", and an empty
     * array gives "".
     */
    public static String Bytes2HexString(byte[] b) {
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

}
