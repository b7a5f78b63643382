/*
 * Stand-in for the app's devices: "Control Hub" hubs and Wi-Fi end devices (plugs, strips, lights, curtains, ...),
 * on this machine only. It speaks the device side of the app's wire contracts: the LAN search and the near command
 * channel on UDP (the app's port 20001 is taken by the app itself here, so it listens where the setting
 * greensmart.hub.port says and answers to the app's UDP 20002), the same frames over MQTT on the device's topics,
 * the JSON channel on TCP (Wi-Fi credentials, sensor learning, IFTTT rules) and SmartLink (the Wi-Fi credentials, then
 * the announcement).
 * It keeps the state of its switches and outlets, learned codes, timers, sensors and rules, and answers each
 * request from that state. Which devices exist comes from the setting greensmart.devices (comma-separated UIDs;
 * the last four characters give the kind, as the app reads them).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HubStandIn {
    public static final int PHONE_PORT = 20002;
    public static final int SMARTLINK_PORT = 10000;
    public static final int SMARTLINK_REPLY_PORT = 12476;

    /** One simulated device: a hub or a Wi-Fi end device. */
    public class Device {
        public final String uid;
        public int status;                       // switch / outlet / channel bits, or percent for a curtain
        public int brightness, red, green, blue;
        public int mode, speed;                  // a light's mode (effect 1..4, colour 5; the XXQ light's colour) and speed
        public String version = System.getProperty("greensmart.device.version", "100");
        public final List<byte[]> timers = Collections.synchronizedList(new ArrayList<>());
        MqttClient mqtt;

        Device(String uid) {
            this.uid = uid;
        }

        public String kind() {
            return uid.substring(uid.length() - 4);
        }

        public boolean isHub() {
            return kind().equals("0000") || kind().equals("0001");
        }
    }

    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** Every command body the hubs were asked to emit (learned codes, IR library codes, one-way RF). */
    public final List<byte[]> emitted = Collections.synchronizedList(new ArrayList<>());
    /** Learned codes handed out, by learn type. */
    public final List<byte[]> learned = Collections.synchronizedList(new ArrayList<>());
    /** Two-way RF devices (id8 -> channel bits) and 6-in-1 strips (id10 -> outlet bits) the hubs drive. */
    public final Map<String, Integer> rfState = new ConcurrentHashMap<>();
    /** IFTTT rules the hubs were given, by rule ID, as the JSON text they came in. */
    public final Map<Long, String> rules = new ConcurrentHashMap<>();
    public final List<Integer> sensors = Collections.synchronizedList(new ArrayList<>());
    public final List<String> wifiCredentials = Collections.synchronizedList(new ArrayList<>());
    /** The hub last asked to pair a two-way RF device, until a device is triggered. */
    private volatile Device pairing;
    private final Random random = new Random();
    /** Publishes the MQTT replies: a blocking publish on the client's own callback thread never completes. */
    private final ExecutorService mqttReplies = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "hub-stand-in-replies");
        t.setDaemon(true);
        return t;
    });
    private final List<AutoCloseable> open = new ArrayList<>();
    private DatagramSocket udp;
    private int tcpPort;

    public HubStandIn() {
        for (String uid : System.getProperty("greensmart.devices", "").split(",")) {
            uid = uid.trim();
            if (uid.length() == 16) devices.put(uid, new Device(uid));
        }
    }

    public void start(int udpPort, int tcpPort, String broker) throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(new InetSocketAddress(lo, udpPort));
        open.add(udp);
        daemon(this::udpLoop);
        ServerSocket tcp = new ServerSocket(tcpPort, 50, lo);
        this.tcpPort = tcp.getLocalPort();
        open.add(tcp);
        daemon(() -> tcpLoop(tcp));
        DatagramSocket smart = new DatagramSocket(new InetSocketAddress(lo, SMARTLINK_PORT));
        open.add(smart);
        daemon(() -> smartLinkLoop(smart));
        for (Device d : devices.values()) connect(d, broker);
        daemon(this::heartbeats);
    }

    /** Hubs report their status every 30 seconds, as long as they run. */
    private void heartbeats() {
        while (!udp.isClosed()) {
            try {
                Thread.sleep(30000);
                for (Device d : devices.values()) {
                    if (d.isHub() && d.mqtt != null && d.mqtt.isConnected()) publish(d, nearFrame(heartbeat(), 0x07), true);
                }
            } catch (Exception e) {
                if (!udp.isClosed()) e.printStackTrace();
            }
        }
    }

    public void stop() {
        for (AutoCloseable c : open) {
            try {
                c.close();
            } catch (Exception ignored) {
                // already closed
            }
        }
        for (Device d : devices.values()) {
            try {
                if (d.mqtt != null) d.mqtt.disconnectForcibly(100, 100);
            } catch (Exception ignored) {
                // the broker is gone already
            }
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "hub-stand-in");
        t.setDaemon(true);
        t.start();
    }

    // ---- frames --------------------------------------------------------------------------------------------

    /** Near frame: 2 bytes, body length (LE16), cmd, 0, body, XOR checksum. */
    public static byte[] nearFrame(byte[] body, int cmd) {
        byte[] f = new byte[body.length + 7];
        f[2] = (byte) body.length;
        f[3] = (byte) (body.length >> 8);
        f[4] = (byte) cmd;
        System.arraycopy(body, 0, f, 6, body.length);
        f[f.length - 1] = xor(f, f.length - 1);
        return f;
    }

    /** JSON channel reply: 2 bytes, length (LE32), result, 0, text, XOR checksum. */
    public static byte[] jsonReply(int result, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        byte[] f = new byte[t.length + 9];
        putLe(f, 2, t.length, 4);
        f[6] = (byte) result;
        System.arraycopy(t, 0, f, 8, t.length);
        f[f.length - 1] = xor(f, f.length - 1);
        return f;
    }

    static byte xor(byte[] b, int n) {
        byte x = 0;
        for (int i = 0; i < n; i++) x ^= b[i];
        return x;
    }

    static void putLe(byte[] b, int at, long v, int n) {
        for (int i = 0; i < n; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    static long le(byte[] b, int at, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[at + i] & 0xFF);
        return v;
    }

    static String ascii(byte[] b, int from, int to) {
        return new String(b, from, Math.max(0, Math.min(to, b.length) - from), StandardCharsets.ISO_8859_1);
    }

    // ---- UDP: LAN search and near commands -------------------------------------------------------------------

    private void udpLoop() {
        byte[] buf = new byte[5120];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                byte[] in = Arrays.copyOf(p.getData(), p.getLength());
                InetAddress phone = p.getAddress();
                if (ascii(in, 0, in.length).equals("louis")) {
                    for (Device d : devices.values()) {
                        byte[] r = new byte[24];
                        System.arraycopy(d.uid.getBytes(StandardCharsets.ISO_8859_1), 0, r, 1, 16);
                        putLe(r, 20, tcpPort, 4);
                        udp.send(new DatagramPacket(r, r.length, phone, PHONE_PORT));
                    }
                } else if (in.length >= 7 && (in[4] == 0x28 || in[4] == 0x05)) {
                    Device hub = firstHub();
                    int len = (int) le(in, 2, 2);
                    byte[] body = Arrays.copyOfRange(in, 6, Math.min(in.length - 1, 6 + len));
                    if (hub == null) continue;
                    List<byte[]> replies = hubCommand(hub, body, in[4]);
                    if (!replies.isEmpty()) Thread.sleep(150);    // a device takes a moment to act and answer
                    for (byte[] reply : replies) {
                        byte[] f = nearFrame(reply, 0x29);
                        udp.send(new DatagramPacket(f, f.length, phone, PHONE_PORT));
                    }
                }
            } catch (Exception e) {
                if (!udp.isClosed()) e.printStackTrace();
            }
        }
    }

    private Device firstHub() {
        for (Device d : devices.values()) if (d.isHub()) return d;
        return null;
    }

    /** What a hub does with a near-frame body; returns the reply bodies. */
    List<byte[]> hubCommand(Device hub, byte[] b, int cmd) {
        List<byte[]> out = new ArrayList<>();
        if (b.length >= 10 && ascii(b, 0, 10).equals("1234567890")) return out; // stop learning
        int c0 = b.length > 0 ? b[0] & 0xFF : -1, c1 = b.length > 1 ? b[1] & 0xFF : -1;
        if (c0 == 0x00 && (c1 == 0xFB || c1 == 0xFE || c1 == 0xFF || c1 == 0xF8 || c1 == 0xF9 || c1 == 0xFC)) {
            byte[] code = new byte[24];
            code[1] = (byte) c1;
            byte[] text = String.format("CODE%016X", random.nextLong()).getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(text, 0, code, 4, 20);
            learned.add(code);
            out.add(code);
        } else if (c0 == 0x00 && c1 == 0xF5 && b.length == 12) {            // two-way status query
            String id = ascii(b, 4, 12);
            out.add(twoWayStatus(id, rfState.getOrDefault(id, 0)));
        } else if (c0 == 0x00 && c1 == 0xF6 && b.length >= 12) {            // start RF pairing: wait for a device
            pairing = hub;
            String pair = System.getProperty("greensmart.hub.pair", "");   // "id8:way" of a device that triggers itself
            if (pair.matches("[0-9A-Za-z]{8}([0-9A-Za-z]{2})?:[0-9]")) daemon(() -> {
                try {
                    Thread.sleep(2000);
                    triggerPairing(pair.substring(0, pair.length() - 2), pair.charAt(pair.length() - 1) - '0');
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else if (c0 == 0x01 && c1 == 0xFD && cmd == 0x05 && b.length >= 12) {
            // two-way switch command (frame cmd 0x05): state = (on ? 0x80 : 0) | channel mask
            String id = ascii(b, 4, 12);
            int st = b[2] & 0xFF, bits = rfState.getOrDefault(id, 0), mask = st & 0x07;
            bits = (st & 0x80) != 0 ? bits | mask : bits & ~mask;
            rfState.put(id, bits);
            out.add(twoWayStatus(id, bits));
        } else if ((c0 == 0x01 || c0 == 0x00 && c1 == 0xF5) && (c1 == 0xFD || c1 == 0xF5) && b.length >= 15) {  // 6-in-1 strip: switch, query (01 F5 an outlet, 00 F5 the strip)
            String id = ascii(b, 4, 14);
            int bits = rfState.getOrDefault(id, 0);
            if (c1 == 0xFD) {
                int key = b[14] & 0xFF, on = b[2];            // key 1..6, 0xFF all on, 0 all off
                int mask = key == 0xFF || key == 0 ? 0x3F : key >= 1 && key <= 6 ? 1 << (key - 1) : 0;
                bits = on == 1 ? bits | mask : bits & ~mask;
                rfState.put(id, bits);
            }
            byte[] r = new byte[24];
            r[0] = 0x06;
            r[2] = (byte) bits;
            r[3] = 3;
            System.arraycopy(b, 4, r, 4, 10);
            r[14] = c0 == 0x01 && c1 == 0xF5 ? b[14] : (byte) '0';
            out.add(r);
        } else if (c0 == 0x01) {
            emitted.add(b.clone());
        } else if (c0 == 0x04 || c0 == 0x02 || b.length == 0) {
            out.addAll(deviceCommand(hub, b));
        } else {
            emitted.add(b.clone());
        }
        return out;
    }

    /**
     * A person triggers the two-way RF device id8 (way: its number of channels, or its kind) while a hub is pairing:
     * that hub reports the device once, on its MQTT topic. A 6-in-1 (way 5) reports its 10-character number in a
     * 24-byte frame. False when no hub is pairing.
     */
    public boolean triggerPairing(String id8, int way) throws Exception {
        Device hub = pairing;
        if (hub == null || hub.mqtt == null) return false;
        pairing = null;
        byte[] r = new byte[id8.length() > 8 ? 24 : 12];
        r[1] = (byte) 0xFD;
        r[3] = (byte) way;
        System.arraycopy(id8.getBytes(StandardCharsets.ISO_8859_1), 0, r, 4, id8.length());
        publish(hub, nearFrame(r, 0x29), false);
        return true;
    }

    private static byte[] twoWayStatus(String id8, int bits) {
        byte[] r = new byte[12];
        r[0] = 0x01;
        r[2] = (byte) (bits << 4);
        r[3] = (byte) gang(id8);
        System.arraycopy(id8.getBytes(StandardCharsets.ISO_8859_1), 0, r, 4, 8);
        return r;
    }

    /** The way (gang) a two-way device reports: as paired (greensmart.hub.pair "id8:way"), else 3. */
    private static int gang(String id8) {
        String pair = System.getProperty("greensmart.hub.pair", "");
        return pair.matches("[0-9A-Za-z]{8}:[0-9]") && pair.startsWith(id8) ? pair.charAt(9) - '0' : 3;
    }

    // ---- commands every device (hub or Wi-Fi) understands: state, switching, timers, version, clock -----------

    List<byte[]> deviceCommand(Device d, byte[] b) {
        List<byte[]> out = new ArrayList<>();
        int c0 = b.length > 0 ? b[0] & 0xFF : -1, c1 = b.length > 1 ? b[1] & 0xFF : -1;
        if (b.length == 0 || c0 == 0x02 && c1 == 0xA1) {
            out.add(timerReply(d, 0xA1, true));
        } else if (c0 == 0x02 && (c1 == 0xA0 || c1 == 0xA3)) {
            List<byte[]> recs = timerRecords(b);
            for (byte[] rec : recs) {
                byte[] kept = rec;
                if (c1 == 0xA3) {
                    // an edit or a switch sends the bare 38-byte record: the hub keeps the action it stored with the timer
                    for (byte[] t : new ArrayList<>(d.timers)) {
                        if (le(t, 29, 4) == le(rec, 29, 4) && rec.length <= 38 && t.length > 38) {
                            kept = Arrays.copyOf(rec, t.length);
                            System.arraycopy(t, 38, kept, 38, t.length - 38);
                        }
                    }
                    d.timers.removeIf(t -> le(t, 29, 4) == le(rec, 29, 4));
                }
                d.timers.add(kept);
            }
            out.add(timerReply(d, c1, false));
        } else if (c0 == 0x02 && c1 == 0xA2) {
            String id = ascii(b, 4, b.length).replaceAll("[^0-9]", "");
            if (!id.isEmpty()) d.timers.removeIf(t -> le(t, 29, 4) == Long.parseLong(id));
            out.add(timerReply(d, 0xA2, true));             // the app shows the timers left from this reply
        } else if (c0 == 0x02 && c1 == 0xF2) {
            d.timers.clear();
            out.add(timerReply(d, 0xF2, false));
        } else if (c0 == 0x02 && c1 == 0xFE && d.kind().equals("000D")) {
            // metering outlet: after a moment of measuring, the readings (setting greensmart.meter,
            // "power:voltage:current:quantity") as text after the 24-byte status
            byte[] text = System.getProperty("greensmart.meter", "0:0:0:0").getBytes(StandardCharsets.ISO_8859_1);
            byte[] r = Arrays.copyOf(status(d, 0xFE), 24 + text.length);
            System.arraycopy(text, 0, r, 24, text.length);
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
                // answer at once
            }
            out.add(r);
        } else if (c0 == 0x02 && (c1 == 0xF5 || c1 == 0xFD || c1 == 0xF6 || c1 == 0xFE)) {
            if (c1 == 0xFD || c1 == 0xF6) apply(d, b);
            out.add(status(d, c1 == 0xF5 ? 0xFD : c1));
        } else if (c0 == 0x03 && c1 == 0xFD && b.length > 9) {
            byte[] r = new byte[24];
            r[0] = 0x04;
            r[1] = (byte) 0xFD;
            r[9] = b[9];
            out.add(r);
        } else if (c0 == 0x04 && c1 == 0x10) {
            byte[] r = new byte[24];
            r[0] = 0x04;
            r[1] = 0x10;
            byte[] v = (d.uid + ":" + d.version).getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(v, 0, r, 4, Math.min(20, v.length));
            out.add(r);
        } else if (c0 == 0x04 && c1 == 0x11) {
            d.version = System.getProperty("greensmart.device.update", d.version);
        } else if (c0 == 0x04 && c1 == 0x13) {
            byte[] r = new byte[4];
            putLe(r, 0, System.currentTimeMillis() / 1000, 4);
            out.add(r);
        }
        return out;
    }

    /** Switching a Wi-Fi device: the bits it keeps follow the request as each kind reads it. */
    private void apply(Device d, byte[] b) {
        int v = b.length > 2 ? b[2] & 0xFF : 0;
        switch (d.kind()) {
            case "0002":   // six-outlet strip: on, outlet (1..6, 0xFF all on, 0 all off)
            case "0007":   // five-hole socket: outlets 1, 2, 3 report in bits 1, 2, 0 (all on / off: those three)
                int js = b.length > 3 ? b[3] & 0xFF : 0xFF;
                int mask = js == 0xFF || js == 0 ? 0x3F : d.kind().equals("0007") ? 1 << (js % 3) : 1 << (js - 1);
                if (d.kind().equals("0007")) mask &= 0x07;
                d.status = v == 1 ? d.status | mask : d.status & ~mask;
                break;
            case "0005":   // curtain: percent (0 stops it where it is)
                if (v != 0) d.status = v;
                break;
            case "0004":   // light strip, RGB bulb: 0xFD on (2 all on), 0xF6 mode; brightness, R, G, B, speed
            case "0014":
                d.status = v == 0 ? 0 : 0x10;
                if (b[1] == (byte) 0xFD && v == 2) {        // all on: full brightness, white
                    d.brightness = 100;
                    d.red = d.green = d.blue = 255;
                } else if (b.length > 7 && v != 0) {
                    d.brightness = b[3] & 0xFF;
                    d.speed = b[7] & 0xFF;
                    if (b[1] == (byte) 0xFD || v == 5) {    // an effect (1..4) keeps the colour
                        d.red = b[4] & 0xFF;
                        d.green = b[5] & 0xFF;
                        d.blue = b[6] & 0xFF;
                    }
                }
                d.mode = b[1] == (byte) 0xF6 ? v : 0;
                break;
            case "000E":   // XXQ light: 1 on, 2 off, 4..10 a colour (reported as 2..7, 1), 12..14 mist, 15..18 timer
                if (v == 1 || v == 2) d.status = v == 1 ? d.status | 1 : d.status & ~1;
                if (v >= 4 && v <= 10) d.mode = (v - 3) % 7 + 1;
                if (v >= 12 && v <= 14) d.status = d.status & ~0x06 | (v - 11) << 1;
                if (v >= 15 && v <= 18) d.status = d.status & ~0x38 | (v - 14) << 3;
                break;
            default:       // plugs, valves, adaptors: high nibble = on bits, low nibble = channels (0xFF all)
                int ch = v == 0xFF ? 0x07 : v & 0x0F;
                boolean on = v == 0xFF || (v & 0xF0) != 0;
                int bits = (ch & 0x07) << 4;
                if (ch == 0x01 && (d.kind().equals("0003") || d.kind().equals("0006") || d.kind().compareTo("000B") >= 0 && d.kind().compareTo("000D") <= 0)) bits = 0x20;
                d.status = on ? d.status | bits : d.status & ~bits;
        }
    }

    private byte[] status(Device d, int sub) {
        byte[] r = new byte[24];
        r[0] = 0x03;
        r[1] = (byte) sub;
        // the light strip reports its brightness in the status byte; the RGB bulb keeps it to on (bit 4) and mode;
        // a mode's own reply (0xF6) carries the mode alone. The XXQ light: its colour in bits 6..2 (bit 7 set), and
        // power (bit 0), mist (bits 2..1) and timer (bits 5..3) in byte 3
        boolean xxq = d.kind().equals("000E");
        r[2] = (byte) (xxq ? 0x80 | d.mode << 2 : sub == 0xF6 ? d.mode
                : d.kind().equals("0004") ? d.status | d.brightness & ~0x10 : d.status | d.mode);
        r[3] = (byte) (xxq ? d.status : d.brightness);
        r[20] = (byte) d.red;
        r[21] = (byte) d.green;
        r[22] = (byte) d.blue;
        r[23] = (byte) d.speed;
        return r;
    }

    /** Timer records from an add/alter body: one binary 37-byte record at offset 24, or {"ifVal":[...]} JSON. */
    private List<byte[]> timerRecords(byte[] b) {
        List<byte[]> recs = new ArrayList<>();
        String text = ascii(b, 24, b.length).trim();
        if (text.startsWith("{")) {
            JsonArray arr = JsonParser.parseString(new String(b, 24, b.length - 24, StandardCharsets.UTF_8).trim())
                    .getAsJsonObject().getAsJsonArray("ifVal");
            for (JsonElement e : arr) {
                JsonObject o = e.getAsJsonObject();
                byte[] rec = new byte[37];
                byte[] name = str(o, "name").getBytes(StandardCharsets.UTF_8);
                System.arraycopy(name, 0, rec, 0, Math.min(20, name.length));
                rec[21] = (byte) num(o, "state");
                rec[22] = (byte) num(o, "switc");
                rec[23] = (byte) num(o, "week");
                rec[24] = (byte) num(o, "time_repeat");
                JsonElement sta = o.get("sta");
                if (sta != null && sta.isJsonArray()) {
                    for (int i = 0; i < 4 && i < sta.getAsJsonArray().size(); i++) rec[25 + i] = (byte) sta.getAsJsonArray().get(i).getAsInt();
                }
                putLe(rec, 29, num(o, "id"), 4);
                putLe(rec, 33, num(o, "time"), 4);
                recs.add(rec);
            }
        } else if (b.length >= 24 + 37) {
            // one record; from its byte 38 on, the command the timer makes the hub send (kept with it)
            byte[] rec = Arrays.copyOfRange(b, 24, b.length);
            if (rec[0] != 0 || rec[1] != 0 || rec[2] != 0) recs.add(rec);
        }
        return recs;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static long num(JsonObject o, String k) {
        try {
            return o.has(k) ? Long.parseLong(o.get(k).getAsString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private byte[] timerReply(Device d, int sub, boolean list) {
        List<byte[]> recs = list ? new ArrayList<>(d.timers) : Collections.emptyList();
        byte[] r = new byte[24 + 37 * recs.size()];
        r[0] = 0x03;
        r[1] = (byte) sub;
        r[2] = 1;
        for (int i = 0; i < recs.size(); i++) System.arraycopy(recs.get(i), 0, r, 24 + 37 * i, 37);
        return r;
    }

    // ---- MQTT ----------------------------------------------------------------------------------------------------

    private void connect(Device d, String broker) throws Exception {
        MqttClient c = new MqttClient(broker, "dev-" + d.uid, new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        o.setWill("/dev/" + d.uid, "offline".getBytes(StandardCharsets.US_ASCII), 1, true);
        c.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                byte[] in = message.getPayload();
                if (in.length < 7) return;
                int len = (int) le(in, 2, 2);
                byte[] body = Arrays.copyOfRange(in, 6, Math.min(in.length - 1, 6 + len));
                // answered on another thread: a publish waited for inside this callback never completes (Paho)
                mqttReplies.execute(() -> {
                    List<byte[]> replies = d.isHub() ? hubCommand(d, body, in[4]) : deviceCommand(d, body);
                    try {
                        if (replies.isEmpty() && d.isHub()) publish(d, nearFrame(heartbeat(), 0x07), false);
                        for (byte[] r : replies) publish(d, nearFrame(r, 0x29), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        for (int attempt = 1; ; attempt++) {
            try {
                if (!c.isConnected()) c.connect(o);
                c.subscribe("/local/demo001:" + d.uid, 1);
                break;
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                if (attempt == 5) throw e;                   // Moquette 0.17 may drop a client subscribing just after its CONNACK
                Thread.sleep(300);
            }
        }
        d.mqtt = c;
        if (d.isHub()) publish(d, nearFrame(heartbeat(), 0x07), true);
    }

    /** Does not wait for the delivery, which the client's own callback thread completes. */
    private void publish(Device d, byte[] payload, boolean retained) throws Exception {
        MqttMessage m = new MqttMessage(payload);
        m.setQos(retained ? 1 : 0);
        m.setRetained(retained);
        d.mqtt.getTopic("/dev/" + d.uid).publish(m);
    }

    /** The 27-byte status a hub reports: address, uptime, time, Wi-Fi, temperature, signal, power. */
    private static byte[] heartbeat() {
        byte[] h = new byte[27];
        h[0] = 127;
        h[3] = 1;
        putLe(h, 16, System.currentTimeMillis() / 1000, 4);
        h[20] = 1;
        h[21] = 25;
        h[22] = 80;
        h[23] = 1;
        return h;
    }

    // ---- TCP: the JSON channel -------------------------------------------------------------------------------

    private void tcpLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                daemon(() -> serve(s));                      // several app threads may hold a connection at once
            } catch (Exception e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    /** One request, one reply in one write; the connection stays open until the app closes it, as the app reads on. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            byte[] buf = new byte[65536];
            int n = in.read(buf);
            if (n < 9) return;
            byte[] f = Arrays.copyOf(buf, n);
            int len = (int) le(f, 2, 4);
            while (n < len + 9) {                            // the rest of a long frame
                int k = in.read(buf, n, buf.length - n);
                if (k <= 0) break;
                n += k;
                f = Arrays.copyOf(buf, n);
            }
            int cmd = (int) le(f, 6, 2);
            byte[] body = Arrays.copyOfRange(f, 8, Math.min(n - 1, 8 + len));
            OutputStream out = s.getOutputStream();
            out.write(tcpCommand(cmd, body));
            out.flush();
            while (in.read(buf) >= 0) { }                    // until the app closes its side
        } catch (Exception e) {
            // the app went away
        }
    }

    byte[] tcpCommand(int cmd, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        switch (cmd) {
            case 0x21: {                                      // Wi-Fi credentials
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                wifiCredentials.add(str(o, "ssid") + ":" + str(o, "password"));
                return jsonReply(0x00, "");
            }
            case 0x20: {                                      // learn a sensor: the next one triggered
                int id = 0x100000 + random.nextInt(0xEFFFFF);
                sensors.add(id);
                return jsonReply(0x20, "{\"sensor_id\":" + id + "}");
            }
            case 0x36: {                                      // list rules
                JsonArray head = new JsonArray();
                for (String r : rules.values()) {
                    JsonObject o = JsonParser.parseString(r).getAsJsonObject();
                    JsonObject h = new JsonObject();
                    h.add("ID", o.get("ID"));
                    h.add("name", o.get("name"));
                    h.add("state", o.get("state"));
                    head.add(h);
                }
                JsonObject all = new JsonObject();
                all.add("headInfo", head);
                return jsonReply(0x00, new Gson().toJson(all));
            }
            case 0x38: {                                      // enable / disable a rule
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                long id = o.get("ID").getAsLong();
                String r = rules.get(id);
                if (r == null) return jsonReply(0x1F, "");
                JsonObject rule = JsonParser.parseString(r).getAsJsonObject();
                rule.add("state", o.get("state"));
                rules.put(id, nameLast(rule));
                return jsonReply(0x00, "");
            }
            case 0x39:                                        // delete a rule
                return jsonReply(rules.remove(le(body, 0, 4)) != null ? 0x00 : 0x1F, "");
            case 0x37: {                                      // one rule
                String r = rules.get(le(body, 0, 4));
                return r == null ? jsonReply(0x1F, "") : jsonReply(0x00, r);
            }
            case 0x35: {                                      // save a rule
                JsonObject rule = JsonParser.parseString(text).getAsJsonObject();
                rules.put(rule.get("ID").getAsLong(), nameLast(rule));
                return jsonReply(0x00, "");
            }
            default:
                return jsonReply(0x1F, "");
        }
    }

    /** The app reads a rule until it meets '"}', so the rule's text ends with its name. */
    private static String nameLast(JsonObject rule) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : rule.entrySet()) if (!e.getKey().equals("name")) o.add(e.getKey(), e.getValue());
        o.add("name", rule.get("name"));
        return new Gson().toJson(o);
    }

    // ---- SmartLink ---------------------------------------------------------------------------------------------

    /**
     * A device waiting to be provisioned (setting greensmart.smartlink.uid) reads the network name and password from
     * the lengths of the app's datagrams, as JMSmartLinkEncoder sets them (768 + n, then 512 + i and 256 + byte i for
     * the n bytes: name, 0, password, XOR check). Once it has them whole it announces itself; the next device waiting
     * starts from nothing.
     */
    private void smartLinkLoop(DatagramSocket s) {
        byte[] buf = new byte[2048];
        String announced = null;
        byte[] data = new byte[0];
        boolean[] got = new boolean[0];
        int index = -1, have = 0;
        while (!s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                String uid = System.getProperty("greensmart.smartlink.uid", "");
                if (uid.length() != 16 || uid.equals(announced)) continue;
                int len = p.getLength();
                if (len >= 768 && len < 1024 && len - 768 != data.length) {
                    data = new byte[len - 768];
                    got = new boolean[data.length];
                    have = 0;
                } else if (len >= 512 && len < 768) {
                    index = len - 512;
                } else if (len >= 256 && len < 512 && index >= 0 && index < data.length) {
                    data[index] = (byte) (len - 256);
                    if (!got[index]) have++;
                    got[index] = true;
                    index = -1;
                }
                int n = data.length, zero = 0;
                if (n < 2 || have < n || xor(data, n - 1) != data[n - 1]) continue;
                while (zero < n - 1 && data[zero] != 0) zero++;
                wifiCredentials.add(new String(data, 0, zero, StandardCharsets.UTF_8) + ":"
                        + new String(data, Math.min(zero + 1, n - 1), Math.max(0, n - 2 - zero), StandardCharsets.UTF_8));
                announced = uid;
                data = new byte[0];
                byte[] msg = ("ANNOUNCE00000000{\"deviceInfo\":\"{\\\"deviceId\\\":\\\"" + uid + "\\\"}\"}")
                        .getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < 3; i++) {
                    s.send(new DatagramPacket(msg, msg.length, p.getAddress(), SMARTLINK_REPLY_PORT));
                    Thread.sleep(300);
                }
            } catch (Exception e) {
                if (!s.isClosed()) e.printStackTrace();
            }
        }
    }
}
