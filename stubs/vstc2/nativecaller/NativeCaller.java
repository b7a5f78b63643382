// Stand-in for vstc2.nativecaller.NativeCaller (VStarcam camera SDK, JNI). The cameras are devices this build has
// none of: the cameras that exist are the ones the system property greensmart.cameras lists, as entries
// "uid,password[,name[,lanIp[,port]]]" separated by ';' (the password is the admin account's). Like the native
// library, it reports what the cameras answer through the static relay methods of
// com.ixmelix.GreenSmart.service.BridgeService, from a thread of its own: a search reports each listed camera; a
// connection reports link status 0 (connecting) and then 2 (online) for a listed camera whose admin password
// matches, 8 (wrong password) for a listed one that does not, 5 (invalid id) for any other id; an online camera
// reports its three accounts (visitor, operator, admin), takes new ones (result 1, or 0 when it is not online) and
// reboots (link status 4, disconnected). The init and server strings the app passes are left as they are: never
// decoded, never contacted. An online camera answers a snapshot.cgi request (TransferMessage) with its picture, a
// 640x480 JPEG of one colour made from its uid, reported as a snapshot.
package vstc2.nativecaller;

import com.ixmelix.GreenSmart.service.BridgeService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class NativeCaller {

    /** What PPPPGetSystemParams is asked for the accounts, and what their setting's result reports. */
    private static final int PARAM_USER = 4;
    private static final int STATUS_CONNECTING = 0;
    private static final int STATUS_ONLINE = 2;
    private static final int STATUS_DISCONNECTED = 4;
    private static final int STATUS_INVALID_ID = 5;
    private static final int STATUS_WRONG_PASSWORD = 8;
    private static final long STEP_MS = 200;
    private static final int PICTURE_WIDTH = 640;
    private static final int PICTURE_HEIGHT = 480;

    /** The native library's own thread, on which every report is made, in order. */
    private static final ExecutorService sThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NativeCaller");
        t.setDaemon(true);
        return t;
    });
    /** Accounts set through PPPPUserSetting, by camera uid: visitor, operator and admin name and password. */
    private static final Map<String, String[]> sAccounts = new HashMap<String, String[]>();
    private static final Set<String> sOnline = new HashSet<String>();
    private static boolean sSearching = false;

    private NativeCaller() {
    }

    private static String[] listed(String did) {
        for (String[] cam : standin.Cameras.listed()) {
            if (cam[0].equalsIgnoreCase(did)) return cam;
        }
        return null;
    }

    /** The camera's accounts: as last set, else an empty visitor and operator and "admin" with its listed password. */
    private static synchronized String[] accounts(String[] cam) {
        String[] set = sAccounts.get(cam[0].toUpperCase());
        return set != null ? set.clone() : new String[]{"", "", "", "", "admin", cam[1]};
    }

    private static void later(long delay, Runnable r) {
        sThread.execute(() -> {
            try {
                Thread.sleep(delay);
                r.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static int Init() {
        return 0;
    }

    public static synchronized int Free() {
        sOnline.clear();
        sSearching = false;
        return 0;
    }

    public static int PPPPInitialOther(String svr) {
        return 0;
    }

    public static int StartSearch() {
        synchronized (NativeCaller.class) {
            sSearching = true;
        }
        for (final String[] cam : standin.Cameras.listed()) {
            later(STEP_MS, () -> {
                synchronized (NativeCaller.class) {
                    if (!sSearching) return;
                }
                BridgeService.searchResult(0, cam[2], cam[0], cam[3], cam[3], Integer.parseInt(cam[4]));
            });
        }
        return 0;
    }

    public static synchronized int StopSearch() {
        sSearching = false;
        return 0;
    }

    public static int StartPPPP(String did, String user, String pwd, int clientType, String server, int flag) {
        connect(did, pwd);
        return 0;
    }

    public static int StartPPPPExt(String did, String user, String pwd, int clientType, String server, String key, int flag) {
        connect(did, pwd);
        return 0;
    }

    private static void connect(final String did, final String pwd) {
        later(0, () -> BridgeService.msgNotify(did, 0, STATUS_CONNECTING));
        later(STEP_MS, () -> {
            String[] cam = listed(did);
            int status;
            if (cam == null) {
                status = STATUS_INVALID_ID;
            } else if (!accounts(cam)[5].equals(pwd)) {
                status = STATUS_WRONG_PASSWORD;
            } else {
                status = STATUS_ONLINE;
            }
            synchronized (NativeCaller.class) {
                if (status == STATUS_ONLINE) sOnline.add(did); else sOnline.remove(did);
            }
            BridgeService.msgNotify(did, 0, status);
        });
    }

    public static synchronized int StopPPPP(String did) {
        sOnline.remove(did);
        return 0;
    }

    private static synchronized boolean isOnline(String did) {
        return sOnline.contains(did);
    }

    public static int PPPPGetSystemParams(final String did, int paramType) {
        final String[] cam = listed(did);
        if (paramType != PARAM_USER || cam == null || !isOnline(did)) return -1;
        later(STEP_MS, () -> {
            String[] a = accounts(cam);
            BridgeService.userParams(did, a[0], a[1], a[2], a[3], a[4], a[5]);
        });
        return 0;
    }

    public static int PPPPRebootDevice(final String did) {
        if (!isOnline(did)) return -1;
        later(STEP_MS, () -> {
            synchronized (NativeCaller.class) {
                sOnline.remove(did);
            }
            BridgeService.msgNotify(did, 0, STATUS_DISCONNECTED);
        });
        return 0;
    }

    public static int PPPPUserSetting(final String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        final String[] cam = listed(did);
        final boolean ok = cam != null && isOnline(did);
        if (ok) {
            synchronized (NativeCaller.class) {
                sAccounts.put(cam[0].toUpperCase(), new String[]{user1, pwd1, user2, pwd2, user3, pwd3});
            }
        }
        later(STEP_MS, () -> BridgeService.setSystemParamsResult(did, PARAM_USER, ok ? 1 : 0));
        return 0;
    }

    public static int TransferMessage(final String did, String msg, int len) {
        if (!isOnline(did)) return -1;
        if (msg.startsWith("snapshot.cgi")) {
            final String[] cam = listed(did);
            later(STEP_MS, () -> {
                byte[] jpeg = picture(cam[0]);
                BridgeService.snapshot(did, jpeg, jpeg.length);
            });
        }
        return 0;
    }

    /** The camera's picture: PICTURE_WIDTH x PICTURE_HEIGHT of the one colour its uid gives, as JPEG. */
    private static byte[] picture(String uid) {
        int[] pixels = new int[PICTURE_WIDTH * PICTURE_HEIGHT];
        Arrays.fill(pixels, uid.toUpperCase().hashCode() & 0xFFFFFF);
        BufferedImage image = new BufferedImage(PICTURE_WIDTH, PICTURE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, PICTURE_WIDTH, PICTURE_HEIGHT, pixels, 0, PICTURE_WIDTH);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
