/*
 * Discovers devices on the local network over UDP. Each scan broadcasts a short text probe twice
 * from port 20001 and starts one background thread that reads replies on port 20002. Replies whose
 * bytes 4 and 6 carry certain markers go to the GetInfo or GetInfos callbacks. Any other reply is
 * read as a device id and added, without duplicates, to the id, device and host lists. The public
 * query methods start a scan and hand a copy of one list to their callback three seconds later, on
 * the Handler's thread.
 */
package com.ixmelix.GreenSmart.hardware;

import android.os.Handler;

import com.fr.utiles.ByteUtil;
import com.dorterio.IOTC.st_LanSearchInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

public class selcetWifi {

    /**
     * Gets replies whose byte 4 is 0x29 and byte 6 is 0x00; it must be set with setGetInfo before
     * such a packet arrives, or the call throws and the loop's catch only prints it.
     */
    private GetInfo getInfo;

    /***
     * 广播包
     */
    DatagramPacket broadcastPacket = null;
    /**
     * Bound to local port 20002 and read only by the receive thread.
     */
    public DatagramSocket resocket;
    /**
     * Bound to local port 20001 and used only to send the discovery broadcast.
     */
    public DatagramSocket msocket;
    /**
     * 储存的设备列表(对象)
     */
    private ArrayList<st_LanSearchInfo> devicelist = new ArrayList<st_LanSearchInfo>();
    private ArrayList<st_LanSearchInfo> hostlist = new ArrayList<st_LanSearchInfo>();
    /**
     * Unique alphanumeric ids from replies; only getDevice(1) clears it, while devicelist and
     * hostlist are only ever added to in this class.
     */
    private ArrayList<String> devicelist11 = new ArrayList<String>();
    /**
     * Created with no Looper argument, so it uses the constructing thread's Looper, and every
     * delayed callback runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Duplicate flags used by the receive thread, reset at the start of each loop pass.
     */
    boolean isrepeat;
    boolean isrepeat1;
    private GetInfos getInfos;
    public interface GetHost {
        void getHost(ArrayList<st_LanSearchInfo> list);
    }
    public interface GetWifiDevice {
        void getWifiDevice(ArrayList<st_LanSearchInfo> list);
    }
    public interface GetWifiDiviceNo {
        void getDeviceNo(ArrayList<String> list);
    }
    interface GetInfo {
        void getInfo(DatagramPacket packet);
    }

    interface GetInfos {
        void getInfos(DatagramPacket packet);
    }
    public selcetWifi() {
        if (msocket == null) {

            try {
                // If either bind fails, the exception is only printed and that socket stays null,
                // so later sends or receives fail inside their own catch blocks.
                resocket = new DatagramSocket(20002);
                msocket = new DatagramSocket(20001);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 接受数据
     */
    Thread received = new Thread(new Runnable() {
        @Override
        public void run() {
            // Runs for the life of the process; the catch at the bottom keeps the loop alive after
            // any failed receive or callback.
            while (true) {
                isrepeat = false;
                isrepeat1 = false;
                // A fresh buffer for each packet, so a packet handed to a callback is not
                // overwritten by the next receive.
                byte[] b = new byte[5120];
                DatagramPacket packet = new DatagramPacket(b, b.length);

                try {
                    resocket.receive(packet);
                    byte[] bytes = packet.getData();

                    // Byte 4 is 0x29 with byte 6 zero: GetInfo. Byte 4 is 0x29 with byte 6
                    // nonzero, or byte 4 is 0x0c: GetInfos. Anything else is treated as a
                    // discovery reply.
                    if (bytes[4] == (byte) 0x29 && bytes[6] == (byte) 0x00) {//询问设备

                        getInfo.getInfo(packet);

                    } else if ((bytes[4] == (byte) 0x29 && bytes[6] != (byte) 0x00) || bytes[4] == (byte) 0x0c) {//调用设备

                        getInfos.getInfos(packet);

                    } else {
                        // Bytes 1 to 16 are decoded with the platform charset; the regex rejects
                        // the packet if any character, such as zero padding, is not a letter or
                        // digit.
                        String str = new String(packet.getData(), 1, 16);
                        if (str.matches("^[0-9A-Za-z]+$")) {
                            // Same monitor as copyOf and the clear in getDevice, so readers never
                            // copy a list halfway through an update.
                            synchronized (selcetWifi.this) {


                            for (String s : devicelist11) {
                                if (s.equals(str)) {
                                    isrepeat1 = true;

                                }
                            }

                            if (isrepeat1 == false) {
                                devicelist11.add(str);
                            }
                            for (st_LanSearchInfo st_lanSearchInfo : devicelist) {
                                String s = st_lanSearchInfo.getUID();
                                if (s.equals(str)) {
                                    isrepeat = true;
                                }
                            }
                            if (isrepeat == false) {
                                byte[] bytes1 = packet.getData();


                                // Bytes 20 to 23 become an int through ByteUtil.bytesToInt, whose
                                // byte order decides the value stored in the entry.
                                byte[] bs = new byte[4];

                                for (int i = 0; i < bs.length; i++) {
                                    bs[i] = bytes1[i + 20];
                                }
                                int i = ByteUtil.bytesToInt(bs, 0);

                                // Ids ending in "0000" or "0001" are also hosts; for example, an
                                // id ending "0001" is added to both hostlist and devicelist.
                                if (str.substring(str.length() - 4).equals("0000") || str.substring(str.length() - 4).equals("0001")) {

                                    // InetAddress.toString() puts a slash before the literal
                                    // address when no host name is set, and substring(1) removes
                                    // it.
                                    st_LanSearchInfo info = new st_LanSearchInfo(str, packet.getAddress().toString().substring(1), i);
                                    hostlist.add(info);
                                }


                                st_LanSearchInfo info = new st_LanSearchInfo(str, packet.getAddress().toString().substring(1), i);
                                devicelist.add(info);

                            }
                            }
                        }
                    }
                    Thread.sleep(1);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    });

    /**
     * 发送广播的线程
     */
    public void getDevice(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (type == 1) {
                        synchronized (selcetWifi.this) {
                            devicelist11.clear();
                        }
                    }

                    // The target comes from the greensmart.broadcast system property and defaults
                    // to the limited broadcast address; the port defaults to 20001.
                    InetAddress targetAddress = InetAddress
                            .getByName(System.getProperty("greensmart.broadcast", "255.255.255.255"));
                    String broadcastMessage = "louis";
                    byte[] broadcastBytes = broadcastMessage
                            .getBytes("utf8");
                    if (msocket.isClosed()) {
                        msocket.connect(targetAddress, Integer.getInteger("greensmart.hub.port", 20001));
                    }
                    broadcastPacket = new DatagramPacket(broadcastBytes,
                            broadcastBytes.length, targetAddress, Integer.getInteger("greensmart.hub.port", 20001));
                    // The same probe is sent twice in a row.
                    for (int i = 0; i < 2; i++) {
                        msocket.send(broadcastPacket);
                    }
                    // The receive thread starts on the first scan and keeps running, so later
                    // scans only send.
                    if (!received.isAlive()) {
                        received.start();
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * 获取扫描到的wifi设备列表
     */
    public ArrayList<String> getDeviceWifistr() {
        // A snapshot is returned, so callers can't change the internal list.
        ArrayList<String> devicelistString = new ArrayList<>();
        devicelistString.addAll(copyOf(devicelist11));

        return devicelistString;
    }

    /**
     * 获取扫描到的主机列表
     */
    public void getHost(final GetHost getHost) {
        // The list is read 3 seconds after the broadcast; later replies only show in later calls.
        // The callback gets a copy of the list.
        getDevice(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getHost.getHost(copyOf(hostlist));
            }
        }, 3000);

    }

    /**
     * 获取扫描到的wifi设备列表
     */
    public void getWifiDevice(final GetWifiDevice getWifiDevice) {
        // Same timing as getHost, but it reports every discovered device, not only the hosts.
        getDevice(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                getWifiDevice.getWifiDevice(copyOf(devicelist));
            }
        }, 3000);

    }

    /**
     * 获取扫描到的设备编号列表
     *
     * @param getWifiDiviceNo
     */
    public void getWifiDeviceNo(final GetWifiDiviceNo getWifiDiviceNo) {
        // Type 1 clears the id list before sending, so the result holds only ids received after
        // the clear.
        getDevice(1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                getWifiDiviceNo.getDeviceNo(copyOf(devicelist11));
            }
        }, 3000);

    }

    /**
     * Synchronized on the instance, the same lock the receive thread holds while it adds entries.
     */
    private synchronized <T> ArrayList<T> copyOf(ArrayList<T> list) {
        return new ArrayList<>(list);
    }

    public void setGetInfo(GetInfo getInfo) {
        this.getInfo = getInfo;
    }

    public void setGetInfos(GetInfos getInfos) {
        this.getInfos = getInfos;
    }
}
