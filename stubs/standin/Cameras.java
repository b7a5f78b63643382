/*
 * The IP cameras on this machine's stand-in network, for the two camera SDK stand-ins: the setting greensmart.cameras
 * lists them as "uid,password[,name[,lanIp[,port]]]", entries separated by ';'.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public class Cameras {
    /** One listed camera: uid, password, name (the uid when not given), LAN address and port ("0" when not given). */
    public static List<String[]> listed() {
        List<String[]> cams = new ArrayList<String[]>();
        String value = System.getProperty("greensmart.cameras");
        if (value == null) return cams;
        for (String entry : value.split(";")) {
            String[] f = entry.split(",", -1);
            if (f[0].trim().length() == 0) continue;
            cams.add(new String[]{f[0].trim(), f.length > 1 ? f[1] : "", f.length > 2 ? f[2].trim() : f[0].trim(),
                    f.length > 3 ? f[3].trim() : "", f.length > 4 ? f[4].trim() : "0"});
        }
        return cams;
    }
}
