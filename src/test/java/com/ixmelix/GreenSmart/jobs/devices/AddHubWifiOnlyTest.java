/*
 * Runs the standard hub-add steps while the shadow ConnectivityManager reports a connected Wi-Fi
 * network and no mobile network.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixmelix.GreenSmart.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 14 on a Wi-Fi-only tablet (it has no mobile network at all): a hub found by the LAN search is added and joined. */
@RunWith(RobolectricTestRunner.class)
public class AddHubWifiOnlyTest {
    @Test
    public void aHubIsAddedAndJoinedFromATabletWithoutMobileNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: connected detailed state, Wi-Fi type, subtype 0, available, connected state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A null entry leaves TYPE_MOBILE unreported, as on a device without that radio.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // All three settings are made before loggedIn, so the app starts with Wi-Fi as the active
        // network.
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        AppDriver app = UserSteps.loggedIn("HUB0000000160000");
        UserSteps.addHub(app, "HUB0000000160000");
    }
}
