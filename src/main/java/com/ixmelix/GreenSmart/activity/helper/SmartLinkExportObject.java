/*
 * Encodes an SSID and password into a list of integers with JMSmartLinkEncoder and broadcasts them
 * over UDP, sending each integer as a datagram whose payload length equals that value.
 * connectWithSSID starts one background thread per run. The connection flag and the dataArray
 * list, both changed under synchronized(this), decide whether a run may start and when it must
 * stop. closeConnection ends a run by clearing the flag and replacing the list, which the thread
 * notices before its next packet. The thread reports through the caller's Handler: 999 when
 * findDevice has seen a reply, 12580 on a send error, and -654123 when its loop ends.
 */
package com.ixmelix.GreenSmart.activity.helper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class SmartLinkExportObject {

    private Context context;
    private JMSmartLinkEncoder jmSmartLink;
    private String SSID;
    private String PWD;
    /**
     * True while a run is active; volatile so the sending thread sees a change made by
     * closeConnection on another thread.
     */
    private volatile boolean connection = false;
    /**
     * Encoded list of the current run; the sending thread compares its own reference against this
     * field, so replacing it cancels that run.
     */
    private volatile ArrayList<Integer> dataArray = new ArrayList<Integer>();
    /**
     * Created on the first packet and then kept, so later runs reuse the same socket.
     */
    private DatagramSocket udpSocket;
    private final int DEFAULT_PORT = 10000;
    /**
     * Its isreceive flag is polled after every send to learn that a device has answered.
     */
    private FindDeviceMacIp findDevice = new FindDeviceMacIp();

    public SmartLinkExportObject(Context context1) {
        context = context1;
        jmSmartLink = new JMSmartLinkEncoder();
    }

    public void closeConnection() {
        synchronized (this) {
            connection = false;
            // the sending thread keeps its own reference to the old list
            dataArray = new ArrayList<Integer>();
        }
    }

    /**
     * Index into dataArray, reset to 0 at the start of each run. The sending thread advances its
     * own copy.
     */
    int i = 0;

    /**
     * Returns at once while a run is active, so a second call does nothing until the first run
     * ends or closeConnection is called.
     */
    public void connectWithSSID(String SSID1, String PWD1, final Handler handler) {
        final ArrayList<Integer> data;
        synchronized (this) {
            if (connection) {
                return;
            }
            connection = true;
            SSID = SSID1;
            PWD = PWD1;

            // The list is copied into the local data under the lock, so the thread walks a fixed
            // list even after the field is replaced.
            dataArray = jmSmartLink.CreateSmartLinkEncorderWithSSID(SSID, PWD);
            data = dataArray;
            i = 0;
        }
        Log.e("SmartLinkExportObject", "++++++++++++++++开始配置++++++++++++++++");
        Thread thread = new Thread() {

            @Override
            public void run() { 
                int idx = 0;
                while (idx < data.size()) {
                    // Stops when the run was closed or a newer run has replaced the list.
                    if (!connection || dataArray != data) {
                        break;
                    }
                    int tmpLen = data.get(idx);

                    // the encoded value is carried by the length of the packet
                    StringBuffer tmpBuffer = new StringBuffer();
                    // Builds a string of tmpLen '0' characters; for example a value of 5 gives
                    // "00000", a 5-byte UTF-8 payload.
                    for (int j = 0; j < tmpLen; j++) {
                        tmpBuffer.append(String.valueOf(0));
                    }

                    String udpServiceIP = getUdpServiceIP(context);
                    if (udpServiceIP == null) {
                        return;
                    }
                    try {
                        // The first packet of the first run also starts findDevice's listening,
                        // with the caller's Handler.
                        if (udpSocket == null) {
                            udpSocket = new DatagramSocket();
                            findDevice.startFindCommand(context, handler);
                        }
                        InetAddress addr = InetAddress.getByName(udpServiceIP);
                        byte[] by = tmpBuffer.toString().getBytes("utf8");
                        DatagramPacket dp = new DatagramPacket(by, by.length, addr, DEFAULT_PORT);
                        udpSocket.send(dp);
                        udpSocket.setSoTimeout(2);
                        // Checked after each send; on a reply it sends 999, clears the flag for
                        // the next run and leaves the loop early.
                        if (findDevice.isreceive) {
                            handler.sendEmptyMessage(999);
                            findDevice.isreceive = false;
                            break;
                        }
                        try {
                            // A 4 ms pause between packets.
                            sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(12580);
                        Log.e("SmartLinkExportObject", "配置异常：" + e.getMessage());
                    }
                    idx++;
                }
                synchronized (SmartLinkExportObject.this) {
                    // a newer run owns the flag once the list has been replaced
                    if (dataArray == data) {
                        connection = false;
                    }
                }
                handler.sendEmptyMessage(-654123);
                Log.e("SmartLinkExportObject", "++++++++++++++++结束配置++++++++++++++++");
            }

        };
        thread.start();
    }


    // always the limited broadcast address
    private String getUdpServiceIP(Context context) {
        return System.getProperty("greensmart.broadcast", "255.255.255.255");
    }

}
