/*
 * Logs in, opens the shop from the left menu, and waits until its web view has loaded the shop
 * page served on Parties.cloud's port. The title bar's right button then shares, which is checked
 * through the first log entry under the OnekeyShare tag.
 */
package com.ixmelix.GreenSmart.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.ShopingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import standin.Parties;

/** The shop opens at the address the cloud gives, and its share button shares that address. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {
    @Test
    public void theShopShowsTheCloudsAddressAndSharesIt() throws Exception {
        AppDriver app = UserSteps.loggedIn();
        String shop = "http://127.0.0.1:" + Parties.cloud.port() + "/files/shop.html";
        UserSteps.menu(app, "button_cart");
        assertTrue(app.current instanceof ShopingActivity);
        WebView page = (WebView) app.view("webView");
        assertTrue(app.waitFor(5, () -> shop.equals(Shadows.shadowOf(page).getLastLoadedUrl())));

        app.click("btn_titlebar_right");
        // The share is seen only through its log message, which must contain url= followed by the
        // shop address. The message is also the assertion's failure text.
        ShadowLog.LogItem shared = ShadowLog.getLogsForTag("OnekeyShare").get(0);
        assertTrue(shared.msg, shared.msg.contains("url=" + shop));
    }
}
