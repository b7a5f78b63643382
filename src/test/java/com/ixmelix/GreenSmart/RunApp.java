package com.ixmelix.GreenSmart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command, not a test (its name matches no surefire include): launches the app under Robolectric as the
 * host, with the outside parties' stand-ins on loopback, and prints each screen it reaches.
 *   mvn -q -B test -Dtest=RunApp
 *   mvn -q -B test -Dtest=RunApp -Dsteps="type:et_username=13800000000;type:et_password=secret1;click:login_button;wait:3"
 * Steps, separated by ';': type:idName=text, click:idName, wait:seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        app.echo = true;
        app.start();
        app.waitSeconds(2);
        app.print("after start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String[] kv = step.split(":", 2);
            String arg = kv.length > 1 ? kv[1] : "";
            if (kv[0].equals("type")) {
                String[] it = arg.split("=", 2);
                app.type(it[0], it.length > 1 ? it[1] : "");
            } else if (kv[0].equals("click")) {
                app.click(arg);
            } else if (kv[0].equals("wait")) {
                app.waitSeconds(Double.parseDouble(arg));
            }
            app.print("after " + step);
        }
    }
}
