/*
 * Runs the pairing screen that sends Wi-Fi credentials and then records whatever device or hub
 * answers. onCreate reads the port and credentials from the intent and sends them with
 * HostWrapper.setWifi, except when the port is 1001. It also starts a background thread that
 * advances the round progress bar until about 60 seconds pass. Replies arrive as EventBus events
 * on the main thread in onMessage, which stores a host, a Wi-Fi device or a hub panel, retries
 * failed sends and shows a result dialog through showDialog. The volatile fields addResult and
 * cancel are shared between that thread and the main thread. The sensor methods chain socket
 * callbacks in this order: hostSocketConn, sensorStudy, sensorAdd, hostListenOpen.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.activity.controldevice.OnewayAdaptor;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayFiveHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampOneActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampThreeActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampTwoActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayOutlet6Acitivy;
import com.ixmelix.GreenSmart.activity.controldevice.TwowayAdaptor;
import com.ixmelix.GreenSmart.activity.controldevice.WifiAdaptor;
import com.ixmelix.GreenSmart.activity.controldevice.WifiFiveHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiLightBeltActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiLightrgbActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiMGlctivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiMeasuringOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiOneTclctivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiTclActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiValveSwitchActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiWindowCurtainsActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiXXQActivity;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.hardware.HostSocketApis;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.ixmelix.GreenSmart.model.DeviceCommandEntity;
import com.ixmelix.GreenSmart.model.DeviceCommandList;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.RoundProgressBar;
import com.litesuits.common.utils.BitmapUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 配网
 *
 */
public class AddDeviceConfigActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    // 底图
    private RelativeLayout main;

    /**
     * Advanced one step per 100 ms by the background thread started in onCreate.
     */
    private RoundProgressBar roundProgressBar;

    /**
     * Read and written only by the progress thread in onCreate.
     */
    int progress = 0;

    private ImageView animImageView;


    /**
     * Taken from the host_uid extra, and only when port is not 1001. Its last four characters
     * decide in onMessage whether a host or which Wi-Fi device kind is stored.
     */
    private String uid;

    /**
     * Holds one of the ADD_* codes. It is volatile because the main thread writes it while the
     * progress thread polls it to decide whether to stop and whether to post the timeout.
     */
    private volatile int addResult = 0;// 0 为失败 1成功

    /**
     * Outcome codes stored in addResult and switched on in showDialog. The progress loop ends
     * early only for ADD_HOST_SUCC and ADD_WIFI_PLUG_SEAT_SUCC, so the two sensor codes do not
     * stop it.
     */
    public static final int ADD_FAIL = 0;

    public static final int ADD_HOST_SUCC = 1;
    public static final int ADD_WIFI_PLUG_SEAT_SUCC = 2;
    public static final int ADD_TIMEOUT = 3;
    public static final int ADD_DOOR_SENSOR_SUCC = 4;
    public static final int ADD_INFRARED_SENSOR_SUCC = 5;

    /**
     * Sensor kinds compared with type in sensorAdd, where only TYPE_DOOR_SENSOR and
     * TYPE_INFRARED_SENSOR have a case.
     */
    public static final int TYPE_HOST = 1;
    public static final int TYPE_WIFI_PLUG = 2;
    public static final int TYPE_INFRARED_SENSOR = 3;
    public static final int TYPE_DOOR_SENSOR = 4;


    /**
     * No statement in this class assigns it again, so with TYPE_HOST sensorAdd matches neither
     * case, stores no sensor and only shows the dialog and opens listening.
     */
    private int type = 1;
    /**
     * Last dialog built by showDialog; splashhandler dismisses it 100 ms later.
     */
    private AlertDialog myDialog;
    /**
     * Set by myFinish. It is volatile so the progress thread sees the change, leaves its loop and
     * skips the timeout dialog.
     */
    volatile boolean cancel = false;

    /**
     * 配网后 网关地址port
     */
    private int port = 20000;
    private Button buttonCancel;
    /**
     * Created in onCreate on the main thread, so runnables the progress thread posts through it
     * run on the UI thread.
     */
    Handler handlerMainThread;
    /**
     * Counts EVENT_HOST_SET_WIFI_FAIL events since the last reset; see the failure branch of
     * onMessage.
     */
    int errNo = 0;
    /**
     * Kept so a failure event can resend the same credentials, and so a new host record can store
     * the SSID.
     */
    String ssid;
    String ssid_pwd;
    /**
     * Hub address the credentials are sent to, reused for each resend.
     */
    private String host_ip;

    /**
     * Created only in hostSocketConn. sensorStudy, sensorAddCommand, sensorAdd, sensorDelete and
     * sensorGetList do nothing while it is null.
     */
    HostSocketApis hostSocketApi;

    /**
     * Filled from sensorStudy's reply or from sensorAddCommand's argument, then passed to
     * sensorCommitToHost by sensorAdd.
     */
    byte[] sensorCodeAddr;//传感器解码地址
    /**
     * Only the first four bytes are ever written, by the reply in sensorAddCommand. The whole
     * array is passed to sensorCommitToHost.
     */
    byte[] sensorCmdAddr = new byte[80];//传感器指令地址


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before setWifi is sent so that no reply event is missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_config);

        initTitlebar(getString(R.string.set_host), true,
                true, R.drawable.fanhui, -1, null, null);

        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

        animImageView = (ImageView) findViewById(R.id.animation_view);
        buttonCancel = (Button) findViewById(R.id.button_cancel);
        main = (RelativeLayout) findViewById(R.id.main);
        buttonCancel.setOnClickListener(this);
        // The background is decoded as a bitmap through BitmapFillet and wrapped as a Drawable
        // before being set on the root layout.
        Drawable drawable=BitmapUtil.bitmapToDrawable(BitmapFillet.readBitMap(mContext, R.drawable.di_device));
        main.setBackgroundDrawable(drawable);
        buttonCancel.setBackgroundResource(SkinRes.getDrawableID(2));


        // A no-argument Handler binds to the current thread's looper, which here is the main
        // thread.
        handlerMainThread = new Handler();
        // The port extra must be a decimal string; a missing or non-numeric extra makes parseInt
        // throw NumberFormatException and the screen fails to open.
        port = Integer.parseInt(getIntent().getStringExtra("port"));
        // With port 1001 nothing is sent and ssid, ssid_pwd, uid and host_ip stay null. The screen
        // then only animates and waits for events, such as id 10, which adds hub panels without
        // using uid.
        if (port != 1001) {
            ssid = getIntent().getStringExtra("ssid");
            ssid_pwd = getIntent().getStringExtra("ssid_pwd");//密码
            uid = getIntent().getStringExtra("host_uid");
            host_ip = getIntent().getStringExtra("host_ip");

            // The failure branch of onMessage calls this again with the same four arguments.
            HostWrapper.setWifi(host_ip, port, ssid, ssid_pwd);
        }

        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.activity_add_device);
        animImageView.startAnimation(animation);

        //显示过度进度条
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loop ends on cancel, on either success code, or when progress goes past 600. At
                // one step per 100 ms that is 601 steps, about 60 seconds. An interrupt during
                // sleep is only printed, and the loop carries on.
                while (!cancel && progress<=600 && addResult!=ADD_HOST_SUCC && addResult!=ADD_WIFI_PLUG_SEAT_SUCC) {
                    progress++;
                    roundProgressBar.setProgress(progress);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The timeout is posted to the main thread and checked again there, because a
                // success event or a cancel may land between the loop exit and the moment the
                // posted runnable runs.
                if (!cancel && addResult!=ADD_HOST_SUCC && addResult!=ADD_WIFI_PLUG_SEAT_SUCC) {
                    handlerMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cancel || addResult==ADD_HOST_SUCC || addResult==ADD_WIFI_PLUG_SEAT_SUCC) return;
                            // Set before showDialog so the dialog shows the time-out texts.
                            addResult = ADD_TIMEOUT;
                            showDialog();
                        }
                    });
                }
            }
        }).start();
        changeLang();

        // Raises the cancel button above its siblings in the RelativeLayout, so the animation view
        // does not cover it.
        buttonCancel.bringToFront();
    }

    @Override
    public void changeLang() {
        // Label text is read from resources, so it follows the current locale.
        buttonCancel.setText(getString(R.string.Cancel));
    }

    /**
     * Unlike myFinish, this leaves cancel false, so the progress thread is not told to stop.
     */
    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    /**
     * The cancel button is the only view this listener is registered on.
     */
    @Override
    public void onClick(View v) {
        myFinish();
    }

    /**
     * finish only schedules the close, so setting cancel right after it still reaches the progress
     * thread before its next loop check.
     */
    public void myFinish() {
        finish();
        cancel = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread (ThreadMode.MAIN), so it can update views and start activities
     * directly. It branches on the event id: set-Wi-Fi success, set-Wi-Fi failure, Wi-Fi plug-seat
     * success, or id 10 for a hub panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity event) {
        if (event.getEventId() == EventEntity.EVENT_HOST_SET_WIFI_SUCCESS) {
            // The last four characters of uid select the kind. For example, a uid ending in "0003"
            // gives flag "0003", which is stored below as panel 3001. A uid shorter than four
            // characters makes substring throw.
            String flag = uid.substring(uid.length() - 4, uid.length());

            // Uids ending in 0000 or 0001 are hubs; any other ending is treated as a Wi-Fi device.
            if (flag.equals("0000") || flag.equals("0001")) {
                HostList hl = new HostList();

                HostEntity he = null;

                // Looks for an existing host with the same uid so the same hub is not stored
                // twice.
                for (HostEntity h : hl.getList()) {
                    if (h.getHostItem().getUid().equals(uid)) {
                        he = h;
                        break;
                    }
                }

                if (he == null) {
                    // A new hub is stored with its uid and SSID. Then all hosts are reconnected
                    // and asked for their state before the MQTT subscription.
                    HostItem hi = new HostItem();
                    hi.setUid(uid);
                    hi.setSsid(ssid);
                    hl.addNew(hi);
                    HostList.connectAll();
                    APP.app.dorterioHost.sendAllstat();
                    APP.app.dorterioHost.nearHostState();


                    // In MQTT, "+" matches exactly one topic level, so this receives messages on
                    // any single first segment followed by this uid, with QoS 1.
                    MqttManager.getInstance().subscribe("/+/" + uid, 1);

                    Toast.makeText(this, getString(R.string.host_add_suc), Toast.LENGTH_LONG).show();
                    // Set before showDialog so the dialog shows the success texts, and so the
                    // progress loop ends at its next check.
                    addResult = ADD_HOST_SUCC;
                    showDialog();
                    EventEntity evn = new EventEntity(EventEntity.EVENT_HOST_ADD_SUCCESS);
                    EventBus.getDefault().post(evn);
                    // HomeActivity is opened and this screen finishes at once. The dialog's
                    // delayed runnable later calls myFinish, which also sets cancel.
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();

                } else {
                    // The hub is already stored, so nothing is saved. The same success flow still
                    // runs, so the screen closes to HomeActivity either way.
                    Toast.makeText(this, getString(R.string.added_host), Toast.LENGTH_SHORT).show();
                    addResult = ADD_HOST_SUCC;
                    showDialog();
                    EventEntity evn = new EventEntity(EventEntity.EVENT_HOST_ADD_SUCCESS);
                    EventBus.getDefault().post(evn);
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();

                }
            } else {
                //是新的设备。
                DeviceList dl = new DeviceList(2);

                // Maps the flag to a panel id and a default name. Flags 0008, 0009 and 000A all
                // become panel 3007 and are told apart later by checking flag again. An unknown
                // flag shows code_error and returns without storing anything.
                DeviceEntity devObject = new DeviceEntity();
                if (flag.equals("0002")) {//tcl灯
                    devObject.getDeviceItem().setPanel_id(3002);
                    devObject.getDeviceItem().setName(getString(R.string.wifi_tcl));
                } else if (flag.equals("0003")) {
                    devObject.getDeviceItem().setPanel_id(3001);
                    devObject.getDeviceItem().setName(getString(R.string.wifi_plug));
                } else if (flag.equals("0004")) {
                    devObject.getDeviceItem().setPanel_id(3003);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_light));
                } else if (flag.equals("0005")) {
                    devObject.getDeviceItem().setPanel_id(3004);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_cur));
                } else if (flag.equals("0006")) {
                    devObject.getDeviceItem().setPanel_id(3005);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_valve));
                } else if (flag.equals("0007")) {
                    devObject.getDeviceItem().setPanel_id(3006);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_hole));
                } else if (flag.equals("000A")) {
                    devObject.getDeviceItem().setPanel_id(3007);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_ado));
                } else if (flag.equals("0008")) {
                    devObject.getDeviceItem().setPanel_id(3007);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_ado));

                } else if (flag.equals("0009")) {
                    devObject.getDeviceItem().setPanel_id(3007);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_ado));
                } else if (flag.equals("0014")) {
                    devObject.getDeviceItem().setPanel_id(3008);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_rgb));
                } else if (flag.equals("000B")) {
                    devObject.getDeviceItem().setPanel_id(3009);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_onetcl));
                } else if (flag.equals("000C")) {
                    devObject.getDeviceItem().setPanel_id(3010);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_mg));
                } else if (flag.equals("000D")) {
                    devObject.getDeviceItem().setPanel_id(3011);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_MeasuringOutlet));
                } else if (flag.equals("000E")) {
                    devObject.getDeviceItem().setPanel_id(3012);
                    devObject.getDeviceItem().setName(getString(R.string.Wifi_Xxq));
                } else {
                    ZZToast.showOnMainThread(getString(R.string.code_error));
                    return;
                }
                // The full uid is the device number. Host id -1 is stored here, whereas addDevice
                // stores the hub id it receives.
                devObject.getDeviceItem().setNo(uid);
                devObject.getDeviceItem().setHost_id(-1);
                devObject.getDeviceItem().setChuan_id(0);


                boolean added = false;

                // A device counts as already added when its stored number equals this uid exactly.
                for (DeviceEntity de : dl.getList()) {
                    if (de.getDeviceItem().getNo().equals(devObject.getDeviceItem().getNo())) {
                        added = true;
                        break;
                    }
                }

                if (added) {
                    // Already stored: no dialog is shown and addResult is left unchanged before
                    // the screen goes to HomeActivity.
                    ZZToast.showOnMainThread(getString(R.string.Added_Device));
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                } else {
                    // The key-name items below are built after this call and take their device id
                    // from getId on the same item.
                    dl.addNew(devObject);
                    // Panel 3002 gets six keys whose names are not in key order: key 1 is port1,
                    // key 2 port3, key 3 port5, key 4 port2, key 5 port4, key 6 port6. All six use
                    // pic 6002, status 2 and favourite 0.
                    if (devObject.getDeviceItem().getPanel_id() == 3002) {//tcl灯
                        List<DeviceKeyNameItem> deviceKeyNameItems = new ArrayList<>();

                        for (int i = 1; i < 7; i++) {
                            DeviceKeyNameItem dki = new DeviceKeyNameItem();
                            dki.setDevice_id(devObject.getDeviceItem().getId());
                            dki.setKey(i);
                            if (i == 1) {
                                dki.setName(getString(R.string.port1));
                            } else if (i == 2) {
                                dki.setName(getString(R.string.port3));
                            } else if (i == 3) {
                                dki.setName(getString(R.string.port5));
                            } else if (i == 4) {
                                dki.setName(getString(R.string.port2));
                            } else if (i == 5) {
                                dki.setName(getString(R.string.port4));
                            } else {
                                dki.setName(getString(R.string.port6));
                            }

                            dki.setFavourite(0);

                            dki.setNo_device(devObject.getDeviceItem().getNo());
                            dki.setStatus(2);
                            dki.setPic(6002);
                            deviceKeyNameItems.add(dki);
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItems);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3006) {
                        // Panel 3006 gets three keys named two-hole, USB and tway, with pic 6003,
                        // the same names addDevice gives hub panel 1004.
                        List<DeviceKeyNameItem> deviceKeyNameItems = new ArrayList<>();

                        for (int i = 1; i < 4; i++) {
                            DeviceKeyNameItem dki = new DeviceKeyNameItem();
                            dki.setDevice_id(devObject.getDeviceItem().getId());
                            dki.setKey(i);
                            switch (i) {
                                case 1:
                                    dki.setName(getString(R.string.two_hole));
                                    break;
                                case 2:
                                    dki.setName("USB");
                                    break;
                                case 3:
                                    dki.setName(getString(R.string.tway));
                                    break;
                            }
                            dki.setFavourite(0);
                            dki.setNo_device(devObject.getDeviceItem().getNo());
                            dki.setStatus(2);
                            dki.setPic(6003);
                            deviceKeyNameItems.add(dki);
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItems);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3007 && flag.equals("000A")) {
                        // Flag 000A gets three keys named port1 to port3. Flag 0009 below gets
                        // two. Flag 0008 gets no key-name rows at all.
                        List<DeviceKeyNameItem> deviceKeyNameItems = new ArrayList<>();

                        for (int i = 1; i < 4; i++) {
                            DeviceKeyNameItem dki = new DeviceKeyNameItem();
                            dki.setDevice_id(devObject.getDeviceItem().getId());
                            dki.setKey(i);
                            switch (i) {
                                case 1:
                                    dki.setName(getString(R.string.port1));

                                    break;
                                case 2:
                                    dki.setName(getString(R.string.port2));

                                    break;
                                case 3:
                                    dki.setName(getString(R.string.port3));

                                    break;
                            }
                            dki.setFavourite(0);
                            dki.setNo_device(devObject.getDeviceItem().getNo());
                            dki.setStatus(2);
                            dki.setPic(6004);
                            deviceKeyNameItems.add(dki);
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItems);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3007 && flag.equals("0009")) {
                        List<DeviceKeyNameItem> deviceKeyNameItems = new ArrayList<>();

                        for (int i = 1; i < 3; i++) {
                            DeviceKeyNameItem dki = new DeviceKeyNameItem();
                            dki.setDevice_id(devObject.getDeviceItem().getId());
                            dki.setKey(i);
                            switch (i) {
                                case 1:
                                    dki.setName(getString(R.string.port1));

                                    break;
                                case 2:
                                    dki.setName(getString(R.string.port2));
                                    break;
                            }
                            dki.setFavourite(0);
                            dki.setNo_device(devObject.getDeviceItem().getNo());
                            dki.setStatus(2);
                            dki.setPic(6004);
                            deviceKeyNameItems.add(dki);
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItems);
                    }

                    Toast.makeText(this, getString(R.string.Add_suc), Toast.LENGTH_LONG).show();
                    Intent it = new Intent();
                    // Panel 3007 needs the flag as well, since 0008, 0009 and 000A map to three
                    // different classes. An unmatched panel id shows code_erro and returns before
                    // the success flow.
                    if (devObject.getDeviceItem().getPanel_id() == 3001) {
                        it.setClass(this, WifiOutletActivity.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3002) {
                        it.setClass(this, WifiTclActivity.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3003) {
                        it.setClass(this, WifiLightBeltActivity.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3004) {
                        it.setClass(this, WifiWindowCurtainsActivity.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3005) {
                        it.setClass(this, WifiValveSwitchActivity.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3006) {
                        it.setClass(this, WifiFiveHoleOutletActivity.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3007 && flag.equals("0008")) {
                        it.setClass(this, OnewayAdaptor.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3007 && flag.equals("0009")) {
                        it.setClass(this, TwowayAdaptor.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3007 && flag.equals("000A")) {
                        it.setClass(this, WifiAdaptor.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3008) {
                        it.setClass(this, WifiLightrgbActivity.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3009) {
                        it.setClass(this, WifiOneTclctivity.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3010) {
                        it.setClass(this, WifiMGlctivity.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3011) {
                        it.setClass(this, WifiMeasuringOutletActivity.class);
                    } else if (devObject.getDeviceItem().getPanel_id() == 3012) {
                        it.setClass(this, WifiXXQActivity.class);

                    } else {
                        ZZToast.showOnMainThread(getString(R.string.code_erro));
                        return;
                    }

                    // Same success flow as a new hub: result code, dialog, event, MQTT
                    // subscription on this uid, then HomeActivity.
                    addResult = ADD_HOST_SUCC;
                    showDialog();
                    EventEntity evn = new EventEntity(EventEntity.EVENT_HOST_ADD_SUCCESS);
                    EventBus.getDefault().post(evn);
                    MqttManager.getInstance().subscribe("/+/" + uid, 1);
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }

            }
        } else if (event.getEventId() == EventEntity.EVENT_HOST_SET_WIFI_FAIL) {
            // Resends the credentials on each failure except every fifth, when errNo resets to 0
            // and nothing is sent. For example, failures 1 to 4 each resend, failure 5 only
            // prints, and failure 6 resends again as the new count 1.
            errNo++;

            if (errNo == 5) {
                errNo = 0;
                System.out.println("连接失败！");
            } else {
                System.out.println("host wifiTimerBean set fail!");
                System.out.println("---------re-----------");
                HostWrapper.setWifi(host_ip, port, ssid, ssid_pwd);
            }
        } else if (event.getEventId() == EventEntity.EVENT_WIFIPLUGSEAT_SET_WIFI_SUCCESS) {//收到数据 添加wifi设备
            // The event object is cast to DeviceEntity. A null object is skipped inside
            // addWifiPlugSeatDevice, but the success dialog still shows.
            addWifiPlugSeatDevice((DeviceEntity) event.getObj());
            addResult = ADD_WIFI_PLUG_SEAT_SUCC;
            showDialog();
        } else if (event.getEventId() == 10) {//收到设备信息，添加设备
            DeviceItem di = (DeviceItem) event.getObj();
            if (di.getPanel_id() == 1001 || di.getPanel_id() == 1002 || di.getPanel_id() == 1004) {
                addDevice(di.getPanel_id(), di.getHost_id(), di.getNo());
            }
        }
    }

    /**
     * Stores a hub-attached panel under hostId and writes its per-key names. It then opens that
     * panel's control screen with type 2 and the new device id. Every branch ends in finish,
     * whether or not anything was stored.
     */
    private void addDevice(int panelId, int hostId, String no) {

        // Only panel 1001 checks for an existing device with the same number before storing.
        if (panelId == 1001) {//双路调

            DeviceList dl = new DeviceList(3);

            boolean aded = false;
            for (DeviceEntity d : dl.getList()) {
                if (no.equals(d.getDeviceItem().getNo())) {
                    aded = true;
                    break;
                }
            }

            if (aded) {
                Toast.makeText(this, getString(R.string.product_added), Toast.LENGTH_SHORT).show();
                finish();

                return;
            }


            // Only nine-character numbers are handled, and the ninth character is the number of
            // ways. For example, "123456783" gives 3, the three-way panel. Other lengths, or a
            // digit other than 1 to 3, store nothing and just finish. A non-digit makes parseInt
            // throw.
            if (no.length() == 9) {
                String str = no.substring(8);
                int b = Integer.parseInt(str);

                Intent it = new Intent();
                DeviceEntity de = new DeviceEntity();
                de.getDeviceItem().setPanel_id(panelId);
                de.getDeviceItem().setNo(no);
                de.getDeviceItem().setHost_id(hostId);
                switch (b) {
                    // A one-way panel gets no key-name rows.
                    case 1:// 一路
                        de.getDeviceItem().setName(getString(R.string.two_way_one));
                        dl.addNew(de);
                        it.setClass(this, TwoWayLampOneActivity.class);
                        it.putExtra("type", 2);
                        it.putExtra("deviceId", de.getDeviceItem().getId());

                        startActivity(it);
                        break;
                    case 2:
                        de.getDeviceItem().setName(getString(R.string.two_way_two));
                        dl.addNew(de);
                        // The two-way panel uses key numbers 1 and 3, not 1 and 2. The loop index
                        // 1 maps to key 1 (port1) and index 2 maps to key 3 (port2), both with pic
                        // 1001.
                        List<DeviceKeyNameItem> deviceKeyNameItems = new ArrayList<>();

                        for (int i = 1; i < 3; i++) {
                            DeviceKeyNameItem dki = new DeviceKeyNameItem();
                            dki.setDevice_id(de.getDeviceItem().getId());
                            dki.setPic(1001);

                            switch (i) {
                                case 1:
                                    dki.setKey(1);
                                    dki.setName(getString(R.string.port1));

                                    break;
                                case 2:
                                    dki.setKey(3);
                                    dki.setName(getString(R.string.port2));

                                    break;
                            }
                            dki.setFavourite(0);

                            dki.setNo_device(no);
                            dki.setStatus(2);
                            deviceKeyNameItems.add(dki);
                            // Logs the running size of the list, 1 then 2.
                            Log.e("callBack:", "addDevice: " + deviceKeyNameItems.size());
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItems);

                        it.setClass(this, TwoWayLampTwoActivity.class);
                        it.putExtra("type", 2);
                        it.putExtra("deviceId", de.getDeviceItem().getId());

                        startActivity(it);
                        break;
                    case 3:
                        de.getDeviceItem().setName(getString(R.string.two_way_three));
                        dl.addNew(de);

                        List<DeviceKeyNameItem> deviceKeyNameItems1 = new ArrayList<>();

                        // The three-way panel uses keys 1 to 3 in order, named port1 to port3,
                        // with pic 1001.
                        for (int i = 1; i < 4; i++) {
                            DeviceKeyNameItem dki = new DeviceKeyNameItem();
                            dki.setDevice_id(de.getDeviceItem().getId());
                            dki.setKey(i);
                            switch (i) {
                                case 1:
                                    dki.setName(getString(R.string.port1));
                                    break;
                                case 2:
                                    dki.setName(getString(R.string.port2));

                                    break;
                                case 3:
                                    dki.setName(getString(R.string.port3));

                                    break;

                            }
                            dki.setPic(1001);


                            dki.setFavourite(0);
                            dki.setNo_device(no);
                            dki.setStatus(2);
                            deviceKeyNameItems1.add(dki);
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItems1);
                        it.setClass(this, TwoWayLampThreeActivity.class);
                        it.putExtra("type", 2);
                        it.putExtra("deviceId", de.getDeviceItem().getId());

                        startActivity(it);
                        break;
                }
            }

            // Reached after every 1001 case, including unmatched lengths and digits, so the screen
            // always closes here.
            finish();
        } else if (panelId == 1004) {
            // Panel 1004 numbers must be twelve characters long and contain ":" with "3DD" after
            // it. Only the part before the colon is stored. Example: "ABCDEFGH:3DD" is stored as
            // "ABCDEFGH". The hub's pairing reply gives the 8-character id and the way digit 4
            // ("ABCDEFGH4"), which is read the same way.
            if (no.length() == 9) no = no.substring(0, 8) + ":3DD";
            if (no.length() == 12) {
                DeviceList dl = new DeviceList(3);
                String stone[] = no.split(":");
                if (stone[1].equals("3DD")) {
                    // Unlike panel 1001, no existing-number check is made before this panel is
                    // stored.
                    DeviceEntity de = new DeviceEntity();
                    de.getDeviceItem().setName(getString(R.string.two_way_five));
                    de.getDeviceItem().setPanel_id(panelId);
                    de.getDeviceItem().setNo(stone[0]);
                    de.getDeviceItem().setHost_id(hostId);
                    dl.addNew(de);

                    List<DeviceKeyNameItem> deviceKeyNameItems1 = new ArrayList<>();

                    // Three keys named two-hole, USB and tway, each with pic 1004 and the
                    // shortened number as their device number.
                    for (int i = 1; i < 4; i++) {
                        DeviceKeyNameItem dki = new DeviceKeyNameItem();
                        dki.setDevice_id(de.getDeviceItem().getId());
                        dki.setKey(i);
                        switch (i) {
                            case 1:
                                dki.setName(getString(R.string.two_hole));
                                break;
                            case 2:
                                dki.setName("USB");

                                break;
                            case 3:
                                dki.setName(getString(R.string.tway));

                                break;

                        }
                        dki.setPic(1004);


                        dki.setFavourite(0);
                        dki.setNo_device(stone[0]);
                        dki.setStatus(2);
                        deviceKeyNameItems1.add(dki);
                    }
                    DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItems1);

                    Intent it = new Intent();
                    it.setClass(this, TwoWayFiveHoleOutletActivity.class);
                    it.putExtra("type", 2);
                    it.putExtra("deviceId", de.getDeviceItem().getId());

                    startActivity(it);
                }
            }

            // Runs even when the length or suffix check fails, so the screen closes without
            // storing anything.
            finish();
        } else if (panelId == 1002) {//六路调
            // The number must have at least ten characters, or the substring below throws
            // StringIndexOutOfBoundsException. No duplicate check is made for this panel.
            DeviceList dl = new DeviceList(3);

            // Only the first ten characters are kept as the device number: the pairing reply
            // gives the 6-in-1's ten characters and its way digit 5.
            String strhao = no.substring(0, 10);
            DeviceEntity de = new DeviceEntity();
            de.getDeviceItem().setName(getString(R.string.two_way_f));
            de.getDeviceItem().setPanel_id(panelId);
            de.getDeviceItem().setNo(strhao);
            de.getDeviceItem().setHost_id(hostId);
            dl.addNew(de);

            List<DeviceKeyNameItem> deviceKeyNameItems = new ArrayList<>();

            // Six keys, 1 to 6, named port1 to port6 in key order, unlike the reordered names of
            // Wi-Fi panel 3002. All use pic 6005.
            for (int i = 1; i < 7; i++) {
                DeviceKeyNameItem dki = new DeviceKeyNameItem();
                dki.setDevice_id(de.getDeviceItem().getId());
                dki.setKey(i);
                switch (i) {
                    case 1:
                        dki.setName(getString(R.string.port1));

                        break;
                    case 2:
                        dki.setName(getString(R.string.port2));

                        break;
                    case 3:
                        dki.setName(getString(R.string.port3));
                        break;
                    case 4:
                        dki.setName(getString(R.string.port4));

                        break;
                    case 5:
                        dki.setName(getString(R.string.port5));

                        break;
                    case 6:
                        dki.setName(getString(R.string.port6));

                        break;
                }
                dki.setFavourite(0);

                dki.setNo_device(strhao);
                dki.setPic(6005);
                dki.setStatus(2);
                deviceKeyNameItems.add(dki);
            }
            DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItems);

            // Opens the six-way control screen for the new device id, then closes this one.
            Intent it = new Intent();
            it.setClass(this, TwoWayOutlet6Acitivy.class);
            it.putExtra("type", 2);
            it.putExtra("deviceId", de.getDeviceItem().getId());

            startActivity(it);
            finish();
        }
    }


    /**
     * Stores a door sensor as panel 2001, using the committed reply bytes as its number and the
     * hub id looked up by uid. It sets addResult, and the caller, sensorAdd, then shows the
     * dialog.
     */
    private void addDoorSensorDevice(byte[] n) {
        DeviceEntity devObject = new DeviceEntity();
        devObject.getDeviceItem().setName(getString(R.string.door));
        devObject.getDeviceItem().setPanel_id(2001);
        devObject.getDeviceItem().setNo(n);
        // getHostId returns 0 when no stored host has this uid.
        devObject.getDeviceItem().setHost_id(getHostId(uid));

        DeviceList dl = new DeviceList(2);
        dl.addNew(devObject);
        addResult = ADD_DOOR_SENSOR_SUCC;
    }

    /**
     * Same as addDoorSensorDevice but stores panel 2002 with the motion-sensor name and the
     * infrared result code.
     */
    private void addInfraredSensorDevice(byte[] n) {
        DeviceEntity devObject = new DeviceEntity();
        devObject.getDeviceItem().setName(getString(R.string.motion_sensor));
        devObject.getDeviceItem().setPanel_id(2002);
        devObject.getDeviceItem().setNo(n);
        devObject.getDeviceItem().setHost_id(getHostId(uid));

        DeviceList dl = new DeviceList(2);
        dl.addNew(devObject);
        addResult = ADD_INFRARED_SENSOR_SUCC;
    }

    /**
     * Uses the same list index, 2, that onMessage uses for Wi-Fi devices. A null entity is not
     * stored.
     */
    private void addWifiPlugSeatDevice(DeviceEntity n) {
        DeviceList wifiPlugList = new DeviceList(2);
        if (n != null) {
            wifiPlugList.addNew(n);
        }
    }

    /**
     * Returns the stored id of the host with this uid, or 0 when none is found.
     */
    int getHostId(String uid) {
        HostEntity he = HostEntity.getHostEntityByUid(uid);
        if (he == null) {
            return 0;
        }
        return he.getHostItem().getId();
    }

    /**
     * Same effect as the cancel button: finishes and stops the progress thread.
     */
    private void toBack(View v) {
        myFinish();
    }

    private void toCancel(View v) {
        myFinish();
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it shows a dialog whose texts follow
     * addResult, and 100 ms later splashhandler dismisses it and closes the screen.
     */
    private void showDialog() {
        if (this.isFinishing()) return;
        myDialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView because showing lets AlertDialog install its own
        // layout first; setting the window content afterwards replaces it with
        // dialog_device_config.
        myDialog.show();
        myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        myDialog.getWindow().setContentView(R.layout.dialog_device_config);

        TextView lv2 = (TextView) myDialog.findViewById(R.id.hint);
        TextView lv3 = (TextView) myDialog.findViewById(R.id.hint_text);

        // The door and infrared cases reuse the Setup_time_out title with their own success text.
        switch (addResult) {

            case ADD_FAIL:
                lv2.setText(getString(R.string.Setup_Failed));
                lv3.setText(getString(R.string.Setup_failed_Re));
                break;
            case ADD_HOST_SUCC:
                lv2.setText(getString(R.string.Setup_suc));
                lv3.setText(getString(R.string.Pairing_Suc));
                break;
            case ADD_WIFI_PLUG_SEAT_SUCC:
                lv2.setText(getString(R.string.Setup_suc));
                lv3.setText(getString(R.string.Pairing_Suc));
                break;
            case ADD_TIMEOUT:
                lv2.setText(getString(R.string.Setup_time_out));
                lv3.setText(getString(R.string.Setup_failed_Re));
                break;
            case ADD_DOOR_SENSOR_SUCC:
                lv2.setText(getString(R.string.Setup_time_out));
                lv3.setText(getString(R.string.Door_add_suc));
                break;
            case ADD_INFRARED_SENSOR_SUCC:
                lv2.setText(getString(R.string.Setup_time_out));
                lv3.setText(getString(R.string.add_sen_));
                break;


        }

        // A new Handler made on the main thread; the dialog is visible for about 100 ms before
        // closing.
        new Handler().postDelayed(new splashhandler(), 100);
    }


    /**
     * Closes the result dialog and the screen. Only ADD_HOST_SUCC sets DEVICE_RESULT_CODE for the
     * caller, and the Wi-Fi success code does not.
     */
    class splashhandler implements Runnable {

        @Override
        public void run() {
            // Dismisses the dialog from the most recent showDialog call.
            myDialog.dismiss();
            if (addResult == ADD_HOST_SUCC) {
                setResult(Constant.DEVICE_RESULT_CODE);
            }
            myFinish();
        }

    }

    //开启传感器监听
    public void hostListenOpen() {
        // Called from sensorAdd's callback, after hostSocketConn has created hostSocketApi. The
        // callback only logs.
        hostSocketApi.hostListenOpen(new HostSocketApis.HostSocketSensorHostListenOpenCallBack() {
            @Override
            public void callBack() {
                Log.i("Host", "sensor listen open");
            }
        });
    }

    //连接socket
    public void hostSocketConn(String host_ip) {
        // Each call builds a new HostSocketApis for the given address and replaces any earlier
        // one. Once connected, it starts sensorStudy.
        hostSocketApi = new HostSocketApis(host_ip);
        hostSocketApi.connect(new HostSocketApis.HostSocketConnectCallBack() {
            @Override
            public void callBack() {
                sensorStudy();
            }
        });

    }

    /**
     * 网关红外id
     */
    public void sensorStudy() {
        // A reply of at least four bytes becomes sensorCodeAddr and leads to sensorAdd. A shorter
        // reply is ignored, and the chain stops there.
        if (hostSocketApi != null) {
            hostSocketApi.sensorStudy(new HostSocketApis.HostSocketSensorStudyCallBack() {
                @Override
                public void callBack(byte[] data) {
                    if (data.length >= 4) {
                        sensorCodeAddr = data;
                        sensorAdd();
                    }
                }
            });
        }
    }

    /**
     * 获取延时指令存入网关的地址
     */
    public void sensorAddCommand(byte[] name) {
        // Acts only when list 4 of device commands has at least one entry, and sends the first
        // entry's command bytes. The argument replaces sensorCodeAddr. The reply must have at
        // least four bytes, because indexes 0 to 3 are copied into sensorCmdAddr before sensorAdd
        // runs.
        DeviceCommandList dl = new DeviceCommandList(4);
        if (dl.getList().size() >= 1) {
            sensorCodeAddr = name;
            if (hostSocketApi != null) {
                hostSocketApi.sensorAndTimeAddCommand(new HostSocketApis.HostSocketSensorAndTimeAddCommandCallBack() {
                    @Override
                    public void callBack(byte[] data) {
                        sensorCmdAddr[0] = data[0];
                        sensorCmdAddr[1] = data[1];
                        sensorCmdAddr[2] = data[2];
                        sensorCmdAddr[3] = data[3];
                        sensorAdd();
                    }
                }, ((DeviceCommandEntity) dl.getList().get(0)).getDeviceCommandItem().getCmdByte());
            }
        }
    }

    /**
     * 传感器添加地址
     */
    public void sensorAdd() {
        // Commits the current code and command addresses with the label "senser1". The reply bytes
        // become the stored sensor's number for the current type. Then the dialog is shown and
        // sensor listening is opened.
        if (hostSocketApi != null) {
            hostSocketApi.sensorCommitToHost(new HostSocketApis.HostSocketSensorOrTimeCommitCallBack() {
                @Override
                public void callBack(byte[] data) {
                    switch (type) {
                        case TYPE_DOOR_SENSOR://门磁
                            addDoorSensorDevice(data);
                            break;
                        case TYPE_INFRARED_SENSOR://人体
                            addInfraredSensorDevice(data);
                            break;

                    }
                    showDialog();
                    hostListenOpen();
                }
            }, sensorCodeAddr, sensorCmdAddr, "senser1");
        }
    }

    /**
     * 传感器删除
     */
    public void sensorDelete() {
        // Sends a fixed four-byte address built here, not sensorCodeAddr, and only logs when the
        // hub confirms.
        if (hostSocketApi != null) {
            byte[] sensor_atr_del = new byte[4];
            sensor_atr_del[0] = (byte) 0xa1;
            sensor_atr_del[1] = (byte) 0x23;
            sensor_atr_del[2] = (byte) 0x11;
            sensor_atr_del[3] = (byte) 0x0;
            hostSocketApi.sensorDelete(new HostSocketApis.HostSocketSensorAndTimeDeleteCallBack() {
                @Override
                public void callBack() {
                    System.out.println("sersorCodeAddr--->>delete");
                }
            }, sensor_atr_del);
        }
    }

    /**
     * 获取传感器列表
     */
    public void sensorGetList() {
        // Each returned entry is printed using its first four bytes. ISO-8859-1 maps every byte to
        // one character, so exactly four characters are produced. A reply shorter than four bytes
        // makes the String constructor throw.
        if (hostSocketApi != null) {
            hostSocketApi.sensorGetList(new HostSocketApis.HostSocketSensorGetListCallBack() {
                @Override
                public void callBack(byte[] data) {
                    try {
                        // ISO-8859-1 is a charset every Java platform must support, so the catch
                        // below does not run for this name.
                        String getName = new String(data, 0, 4, "ISO-8859-1");
                        System.out.println("sersorCodeAddr--->>" + getName);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void callBackEnd() {
                    // Called once the hub has sent the whole list; it only logs.
                    System.out.println("sersorCodeAddr--->>end");
                }
            });
        }
    }
}
