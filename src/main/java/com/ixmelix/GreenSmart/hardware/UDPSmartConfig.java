/*
 * Sends a content string over Wi-Fi by encoding it in the lengths of UDP datagrams broadcast to
 * port 9876, not in their payload. preparePack splits the bytes into CRC-8-checked frames of up to
 * four data bytes each. sendPack precedes each frame with a burst of one-byte pause datagrams, and
 * sendByte then turns each frame byte into two datagrams whose lengths encode its nibbles.
 * startConfig opens the socket on its first call and reuses it; stopConfig closes it and clears
 * isFirst so the next start opens a new one.
 */
package com.ixmelix.GreenSmart.hardware;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class UDPSmartConfig {
    // Dallas/Maxim CRC-8 (x^8 + x^5 + x^4 + 1, reflected), one entry per byte value
    private static final char[] dscrc_table = {
            0, 94, 188, 226, 97, 63, 221, 131, 194, 156, 126, 32, 163, 253, 31, 65,
            157, 195, 33, 127, 252, 162, 64, 30, 95, 1, 227, 189, 62, 96, 130, 220,
            35, 125, 159, 193, 66, 28, 254, 160, 225, 191, 93, 3, 128, 222, 60, 98,
            190, 224, 2, 92, 223, 129, 99, 61, 124, 34, 192, 158, 29, 67, 161, 255,
            70, 24, 250, 164, 39, 121, 155, 197, 132, 218, 56, 102, 229, 187, 89, 7,
            219, 133, 103, 57, 186, 228, 6, 88, 25, 71, 165, 251, 120, 38, 196, 154,
            101, 59, 217, 135, 4, 90, 184, 230, 167, 249, 27, 69, 198, 152, 122, 36,
            248, 166, 68, 26, 153, 199, 37, 123, 58, 100, 134, 216, 91, 5, 231, 185,
            140, 210, 48, 110, 237, 179, 81, 15, 78, 16, 242, 172, 47, 113, 147, 205,
            17, 79, 173, 243, 112, 46, 204, 146, 211, 141, 111, 49, 178, 236, 14, 80,
            175, 241, 19, 77, 206, 144, 114, 44, 109, 51, 209, 143, 12, 82, 176, 238,
            50, 108, 142, 208, 83, 13, 239, 177, 240, 174, 76, 18, 145, 207, 45, 115,
            202, 148, 118, 40, 171, 245, 23, 73, 8, 86, 180, 234, 105, 55, 213, 139,
            87, 9, 235, 181, 54, 104, 138, 212, 149, 203, 41, 119, 244, 170, 72, 22,
            233, 183, 85, 11, 136, 214, 52, 106, 43, 117, 151, 201, 74, 20, 246, 168,
            116, 42, 200, 150, 21, 75, 169, 247, 182, 232, 10, 84, 215, 137, 107, 53
    };
    /**
     * preparePack uses the literal 4, not this constant, so changing the constant alone changes
     * nothing.
     */
    private static final int PACKAGE_SIZE = 4;
    /**
     * Milliseconds between pause datagrams in sendPause.
     */
    private static final int SLEEP_TIME = 1;
    private DatagramSocket clientSocket = null;
    /**
     * While true, the next startConfig creates a new DatagramSocket. stopConfig sets it back to
     * true.
     */
    private boolean isFirst = true;

    /**
     * Table-driven CRC-8 over the first len bytes, starting from 0. Each negative byte is mapped
     * to 0 to 255 before indexing, which matches & 0xFF. len 0 returns 0.
     */
    private byte calCRC8(byte[] data, int len) {
        char c = '\0';
        int i = 0;
        while (true) {
            int j = len - 1;
            if (len == 0)
                return (byte) c;
            int k = i + 1;
            i = data[i];
            if (i < 0)
                i = 256 - -i;
            c = dscrc_table[(i ^ c) & 0xFF];
            len = j;
            i = k;
        }
    }

    private int getAndroidSDKVersion() {
        try {
            Integer integer = Integer.valueOf(Build.VERSION.SDK_INT);
            return integer.intValue();
        } catch (NumberFormatException numberFormatException) {
            Log.e(numberFormatException.toString(), numberFormatException.getMessage());
            return 0;
        }
    }

    private List<byte[]> preparePack(byte type, String content) {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return preparePack(type, content.getBytes());
    }

    // 按每包4字节拆分数据，每包带包头、序号和CRC8校验
    private List<byte[]> preparePack(byte type, byte[] data) {
        List<byte[]> list = new ArrayList<>();
        int i = data.length;
        int count;
        if (i % (4) == 0 && i > 0) {
            count = i / (4);
        } else {
            count = i / (4) + 1;
        }
        int j = count & 0x1F;
        // Each frame is laid out as a header, then (index * 16 + data length), then up to 4 data
        // bytes, then the CRC of the bytes before it. The header is type * 16 + count - 1.
        // Example: "hello" with type 1 gives {0x11, 0x04, h, e, l, l, crc} and {0x11, 0x11, o,
        // crc}.
        int k = (byte) (type * 16 + j - 1);
        for (int l = 0; ; l++) {
            if (l >= j)
                return list;
            int i1 = (4);
            int i2 = i - l * 4;
            byte b = (byte) i2;
            if (i2 > 4){
                b = 4;
            }

            byte[] arrayOfByte = new byte[b + 3];
            arrayOfByte[0] = (byte) (k);
            arrayOfByte[1] = (byte) (l * 16 + (b & 0xF));
            for (i2 = 0; ; i2++) {
                if (i2 >= b) {
                    arrayOfByte[b + 2] = calCRC8(arrayOfByte, b + 2);
                    list.add(arrayOfByte);
                    break;
                }
                arrayOfByte[i2 + 2] = data[l * i1 + i2];
            }
        }
    }

    private void sendByte(byte value) {
        try {
            InetAddress inetAddress = InetAddress.getByAddress(new byte[]{-1, -1, -1, -1});
            for (int i = 1; ; i--) {
                if (i < 0)
                    return;
                int j = (value >> i * 4 & 0xF) + 2;
                byte[] arrayOfByte = new byte[j];
                for (int k = 0; ; k++) {
                    if (k >= j) {
                        DatagramPacket datagramPacket = new DatagramPacket(arrayOfByte, (arrayOfByte).length, inetAddress, 9876);
                        this.clientSocket.send(datagramPacket);
                        break;
                    }
                    arrayOfByte[k] = 65;
                }
            }
        } catch (IOException iOException) {
            // An IOException drops the rest of this byte, and sendPack continues with the next
            // one.
            iOException.printStackTrace();
            return;
        }
    }

    private void sendPack(byte[] pack)
            throws InterruptedException {
        // Each frame starts with 32 one-byte datagrams. Their length of 1 never equals a
        // data-datagram length, which runs from 2 to 17. The frame's bytes follow 1 ms apart, then
        // a 20 ms gap.
        sendPause(32);
        int j = pack.length;
        for (int i = 0; ; i++) {
            if (i >= j) {
                Thread.sleep(20L);
                return;
            }
            sendByte(pack[i]);
            Thread.sleep(1L);
        }
    }

    /**
     * Sends count datagrams of length 1, SLEEP_TIME ms apart, then waits 20 ms. Any exception is
     * printed and ends the burst early.
     */
    private void sendPause(int count) {
        String str = "1";
        byte[] arrayOfByte = str.getBytes();
        try {
            InetAddress inetAddress = InetAddress.getByAddress(new byte[]{-1, -1, -1, -1});
            int i = 0;
            while (true) {
                if (i >= count) {
                    Thread.sleep(20L);
                    return;
                }
                DatagramPacket datagramPacket = new DatagramPacket(arrayOfByte, (arrayOfByte).length, inetAddress, 9876);
                this.clientSocket.send(datagramPacket);
                Thread.sleep(SLEEP_TIME);
                i++;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    public boolean startConfig(WifiManager wifiManager,
                               String content) {
        // Returns false if Wi-Fi is off, if there is no connection info, or if the BSSID is null
        // or empty.
        if (wifiManager == null || !wifiManager.isWifiEnabled())
            return false;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null)
            return false;
        String str = wifiInfo.getBSSID();
        if (str != null && !"".equals(str)) {
            str = wifiInfo.getSSID();
            if (getAndroidSDKVersion() > 16 && str.startsWith("\"") && str.endsWith("\""))
                str.substring(1, str.length() - 1);
            List<byte[]> list = new ArrayList<>();
            // Frames are built with type 1 in the header's high nibble.
            list.addAll(preparePack(Byte.valueOf((byte) 1).byteValue(), content));
            // Sending blocks the calling thread for all the sleeps, at least about 72 ms per
            // frame. An exception stops the remaining frames, yet the method still returns true.
            try {
                // The socket is created only on the first call after construction or after
                // stopConfig, and reused otherwise.
                if (this.isFirst) {
                    this.isFirst = false;
                    this.clientSocket = new DatagramSocket();
                }
                for (byte[] arrayOfByte : list)
                    sendPack(arrayOfByte);
            } catch (Exception exception) {
                exception.printStackTrace();
                return true;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * wifiManager is not used. Closing the socket and resetting isFirst makes the next startConfig
     * open a fresh socket.
     */
    public void stopConfig(WifiManager wifiManager) {
        this.isFirst = true;
        if (this.clientSocket != null)
            this.clientSocket.close();
    }
}
