/*
 * Starts the background service on every broadcast it gets, by an intent carrying the service's
 * action string and the app package. For the "short" alarm it also has the shared app object
 * release its wake lock.
 */
package com.ixmelix.GreenSmart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixmelix.GreenSmart.APP;

public class AlarmReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent wakeIntent = new Intent();
        wakeIntent.setAction("com.ixmelix.GreenSmart.service.IftttService");
        wakeIntent.setPackage("com.ixmelix.GreenSmart");
        context.startService(wakeIntent);
        // The incoming intent must carry an action, because a null action throws here.
        if (intent.getAction().equals("short")) {
            System.out.println("check 闹铃响了, 可以做点事情了~~");
            APP.app.releaseWakeLock();
        }
    }
}
