/*
 * A started, non-bindable service that, for as long as it lives, logs screen-on, screen-off and
 * unlock broadcasts along with the app's socket id. onCreate registers one receiver under three
 * filters and, when the app reports background running, moves itself to the foreground. onDestroy
 * unregisters that receiver and releases the app-wide wake lock. The service also keeps its own
 * wake lock field, with helpers that acquire and release it.
 */
package com.ixmelix.GreenSmart.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.model.IftttEntity;

import java.util.ArrayList;
import java.util.List;

public class IftttService extends Service {
    //service服务的动作名称
    public static final String ACTION = "com.ixmelix.GreenSmart.service.IftttService";

    int flags_sam = -1;
    String wifiName= "";

    List<IftttEntity> list =new ArrayList<>();

    /**
     * One instance is registered under three filters, so the single unregisterReceiver in
     * onDestroy removes all three registrations.
     */
    private BroadcastReceiver mScreenOReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("socketid =222331 "+APP.app.socketid);
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Log.e("check", "SCREEN_ON: "+APP.app.socketid);
                System.out.println("check—— SCREEN_ON ——");
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                System.out.println("check—— SCREEN_OFF ——");
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                System.out.println("—— SCREEN_解锁 ——");
                System.out.println("socketid = "+APP.app.socketid);
            }
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter mScreenOnFilter= new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenOReceiver, mScreenOnFilter);
       IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOReceiver, mScreenOffFilter);
        IntentFilter mUserPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenOReceiver, mUserPresentFilter);
        // The service is promoted to the foreground only when the app reports background running.
        // Otherwise it stays a plain started service.
        if (APP.app.getIsService()) {   //判断是否后台运行
            Notification notification = new Notification();
            startForeground(1, notification);
        }
        Log.e("-------ifttt", "onCreate");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mScreenOReceiver);
        Intent intent=new Intent();
        intent.setClass(this,IftttService.class);
        // This releases the lock held by the app object, not this service's own wakeLock field.
        APP.app.releaseWakeLock();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The return value comes from the base Service, which by default asks the system to
        // recreate the service after it is killed.
        return super.onStartCommand(intent,1,startId);
    }

    private PowerManager.WakeLock wakeLock = null;//锁屏唤醒

    /**
     * Creates and acquires a partial wake lock only when this service holds none, so a second call
     * does nothing. ON_AFTER_RELEASE resets the user-activity timer when the lock is released.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass()
                    .getCanonicalName());
            if (wakeLock != null) {
                wakeLock.acquire();
                System.out.println("check获取电源锁");
            }
        }
    }

    /**
     * Nulling the field after release lets the next acquireWakeLock build a fresh lock.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            System.out.println("check释放电源锁");
            wakeLock = null;

        }
    }
}
