/*
 * Receives an Android broadcast and takes no action, since onReceive has an empty body.
 */
package com.ixmelix.GreenSmart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
