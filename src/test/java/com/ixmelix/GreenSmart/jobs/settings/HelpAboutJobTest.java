/*
 * Opens Help from the left menu and About from Settings, and reads the address each web view
 * loaded last through Robolectric's WebView shadow. For Help, it also asks the page's
 * WebViewClient about a second link. The client must return true and load that link in the same
 * view.
 */
package com.ixmelix.GreenSmart.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.left.AboutActivity;
import com.ixmelix.GreenSmart.activity.left.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The help page (left menu) and the about page (Settings) open in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutJobTest {
    @Test
    public void helpInTheUsersLanguageAndAboutOpenAndKeepLinksInside() throws Exception {
        AppDriver app = UserSteps.loggedIn();
        UserSteps.menu(app, "layout_help");
        assertTrue(app.current instanceof HelpActivity);
        WebView help = (WebView) app.view("webview");
        // The help address carries the lang=en query, matching the phone's English.
        assertEquals("http://vendor.example/help-2/?lang=en", Shadows.shadowOf(help).getLastLoadedUrl());
        // A true return means the app handles the link itself, and the next line shows it loaded
        // the link in this same web view.
        assertTrue(Shadows.shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "http://vendor.example/help-3/"));
        assertEquals("http://vendor.example/help-3/", Shadows.shadowOf(help).getLastLoadedUrl());
        app.click("btn_titlebar_left");

        UserSteps.menu(app, "layout_setting").click("rl_about");
        assertTrue(app.current instanceof AboutActivity);
        WebView about = (WebView) app.view("webview");
        assertEquals("http://vendor-site.example/", Shadows.shadowOf(about).getLastLoadedUrl());
    }
}
