package com.ixmelix.GreenSmart.activity.helper;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Encodes an SSID and password for Wi-Fi provisioning by packet length: a device that is not yet
 * on a network can only see the lengths of the broadcast datagrams, so every value returned is
 * the payload length of one datagram (SmartLinkExportObject sends them in order). One round is
 * <pre>
 *   1024, 1025, 1026, 1027      guide: a round starts
 *   768 + n                     n = number of data bytes
 *   512 + i, 256 + b[i]         for each data byte: its index, then its value
 * </pre>
 * The data bytes are the SSID (UTF-8), one 0 byte, the password (UTF-8) and a checksum byte
 * (XOR of all bytes before it). Rounds repeat so that a device can start listening at any time;
 * at about 4 ms per datagram the whole list lasts roughly as long as the 40 s pairing wait.
 */
public class JMSmartLinkEncoder {

    private static final int GUIDE = 1024;
    private static final int LENGTH = 768;
    private static final int INDEX = 512;
    private static final int VALUE = 256;
    private static final int TOTAL_PACKETS = 9000;

    public ArrayList<Integer> CreateSmartLinkEncorderWithSSID(String ssid, String pwd) {
        Charset utf8 = Charset.forName("UTF-8");
        byte[] s = ssid.getBytes(utf8);
        byte[] p = pwd.getBytes(utf8);
        // index and length must stay below 256
        int n = Math.min(s.length + 1 + p.length + 1, 255);
        byte[] data = new byte[n];
        int k = 0;
        for (int i = 0; i < s.length && k < n - 1; i++) {
            data[k++] = s[i];
        }
        if (k < n - 1) {
            data[k++] = 0;
        }
        for (int i = 0; i < p.length && k < n - 1; i++) {
            data[k++] = p[i];
        }
        byte check = 0;
        for (int i = 0; i < n - 1; i++) {
            check ^= data[i];
        }
        data[n - 1] = check;

        ArrayList<Integer> round = new ArrayList<Integer>();
        for (int i = 0; i < 4; i++) {
            round.add(GUIDE + i);
        }
        round.add(LENGTH + n);
        for (int i = 0; i < n; i++) {
            round.add(INDEX + i);
            round.add(VALUE + (data[i] & 0xFF));
        }

        ArrayList<Integer> list = new ArrayList<Integer>();
        int rounds = Math.max(1, TOTAL_PACKETS / round.size());
        for (int r = 0; r < rounds; r++) {
            list.addAll(round);
        }
        return list;
    }
}
