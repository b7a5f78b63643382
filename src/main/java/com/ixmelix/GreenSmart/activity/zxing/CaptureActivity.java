/*
 * Turns a scanned, picked or typed code into a new hub, a new device or a camera id, then opens
 * the screen that controls it. Each code arrives in the shared field strQR, and handlerQR sorts it
 * by its length and by its last characters. Hub codes and Wi-Fi device codes are saved on the
 * spot. Hub-attached device codes first open the host picker through selHost; when an EventEntity
 * with id 10 comes back on EventBus, onMessage calls addDevice, which reads strQR again to build
 * the device. Registration on EventBus runs from onCreate to onDestroy, so a result can only be
 * handled while this screen is alive.
 */
package com.ixmelix.GreenSmart.activity.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.HostListActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayFiveHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampOneActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampThreeActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampTwoActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayThreeHoleOutletActivity;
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
import com.ixmelix.GreenSmart.activity.controldevice.pushCurActivtiy;
import com.ixmelix.GreenSmart.db.dataUtils.DeviceDataUtils;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.util.ImageUtil;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaptureActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * One button with two roles. It finishes the screen when key is 1, and otherwise slides in the
     * manual entry panel.
     */
    private TextView tv_btn_show;
    /**
     * Manual entry panel. It is shown by tv_btn_show and hidden by iv_xia, and it holds et_num and
     * tv_btn_ok.
     */
    private LinearLayout ll_num;
    private ImageView iv_xia;
    private EditText et_num;
    private TextView tv_btn_ok;
    private CaptureFragment captureFragment;
    /**
     * Request code that ties the gallery picker started in rightClick to its result in
     * onActivityResult.
     */
    public static final int REQUEST_IMAGE = 110;
    /**
     * Read once from the launching Intent. A value of 1 changes the label and the click action of
     * tv_btn_show, and any other value gives the manual entry mode.
     */
    private int key = 0;
    /**
     * The latest code from any of the three sources: camera, gallery or typing. handlerQR and
     * addDevice both read it, so it must still hold the same code when the host picker returns.
     */
    private String strQR;
    /**
     * Launch mode from the "type" extra, default 0. A value of 1 makes handlerQR treat every code
     * as a 17-character camera id instead of a device or hub code.
     */
    private int type = 0;
    /**
     * Request code for the runtime camera permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;

    /**
     * Runtime permissions apply only from API 23, so older devices skip the check. When the camera
     * permission is missing, the system dialog is requested with PERMISSION_REQUEST_CODE; when it
     * is granted, nothing happens.
     */
    private void checkCameraPermission() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Registered here and unregistered in onDestroy, so onMessage can receive the host choice
        // made in HostListActivity while this screen waits behind it.
        EventBus.getDefault().register(this);

        initTitlebar(getString(R.string.Scan_QR), true, true, R.drawable.fanhui, -1, null, getString(R.string.Gallery));
        /**
         * 执行扫面Fragment的初始化操作
         */
        captureFragment = new CaptureFragment();
        // The fragment arguments and callback are set before the transaction commits, so the
        // scanner starts with the custom camera layout and reports to analyzeCallback.
        // analyzeCallback is an instance field set at construction, so it is already non-null when
        // onCreate runs.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        Intent intent = getIntent();
        // getExtras() returns null when the Intent carries no extras, so callers must start this
        // screen with at least one extra; a missing "key" inside the bundle reads as 0.
        key =

                intent.getExtras().

                        getInt("key");
        // Read with a default, unlike key, so a missing "type" leaves the normal device and hub
        // mode.
        type =

                intent.getIntExtra("type", 0);
        initView();
        initData();

        // Camera-id mode hides the button, so in that mode codes come only from the scanner or the
        // gallery.
        if (type == 1) {
            tv_btn_show.setVisibility(View.GONE);
        }
        // Runs after the scanner fragment has been committed. On API 23 and up, a first launch
        // without the permission shows the request dialog over the scanner.
        checkCameraPermission();

    }

    /**
     * Sets the label of tv_btn_show to match what onClick will do with the same key value. Both
     * read key, so the two must change together.
     */
    private void initData() {
        if (key == 1)

        {
            tv_btn_show.setText(

                    getString(R.string.Search_new));

        } else

        {
            tv_btn_show.setText(

                    getString(R.string.Manually));

        }
    }


    /**
     * Needs setContentView to have run first, because each lookup searches the activity_capture
     * layout. Listeners are attached only to the three views that onClick handles by id.
     */
    private void initView() {
        tv_btn_show = (TextView) findViewById(R.id.tv_btn_show);

        ll_num = (LinearLayout) findViewById(R.id.ll_num);

        iv_xia = (ImageView) findViewById(R.id.iv_xia);

        et_num = (EditText) findViewById(R.id.et_num);
        tv_btn_ok = (TextView) findViewById(R.id.tv_btn_ok);
        tv_btn_show.setOnClickListener(this);
        iv_xia.setOnClickListener(this);
        tv_btn_ok.setOnClickListener(this);
        et_num.setBackgroundResource(SkinRes.getDrawableID(1));

    }


    /**
     * Dispatches by view id. Ids not listed here fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        Animation animation;
        switch (v.getId()) {
            case R.id.tv_btn_show:
                if (key == 1)

                {
                    finish();
                } else

                {
                    // The panel starts hidden. It is made visible with a slide-in animation and
                    // raised in its parent's z-order so it draws over its sibling views.
                    animation = AnimationUtils.loadAnimation(CaptureActivity.this,
                            R.anim.in_from_bottom);
                    ll_num.setAnimation(animation);
                    ll_num.setVisibility(View.VISIBLE);
                    ll_num.bringToFront();
                }

                break;
            // Hides the panel with the slide-out animation, the reverse of the tv_btn_show branch.
            case R.id.iv_xia:
                animation = AnimationUtils.loadAnimation(CaptureActivity.this,
                        R.anim.out_from_bottom);
                ll_num.setAnimation(animation);
                ll_num.setVisibility(View.GONE);
                animation.start();
                break;
            case R.id.tv_btn_ok:
                // The keyboard is closed first, so the toast or the next screen is not covered by
                // it.
                hideKeyboard();

                // Whitespace-only input counts as empty after trim, so "   " shows the prompt
                // again instead of reaching handlerQR.
                if (TextUtils.isEmpty(et_num.getText().toString().trim()))

                {
                    Toast.makeText(CaptureActivity.this,
                            getString(R.string.Manually), Toast.LENGTH_LONG).show();
                } else

                {
                    // Typed codes are trimmed and then go through the same handlerQR path as
                    // scanned ones. For example, " 01234567893 " becomes the 11-character
                    // "01234567893".
                    strQR = et_num.getText().toString().trim();

                    handlerQR();
                }
                break;
        }
    }

    /**
     * Sorts strQR by its length. In camera-id mode only length 17 is accepted. Otherwise: 8 means
     * a hub device with a hex id; 14 means a hub socket with ":3DD"; 16 means a hub or a Wi-Fi
     * device chosen by the last four characters; 11 and 9 mean hub devices numbered by the last
     * digit. Any other length, and a 14-character code that fails its check, ends with the
     * code_error toast, and for those cases et_num is cleared.
     */
    private void handlerQR() {


        // Only the length is checked here. Any 17 characters pass, with or without dashes, and the
        // result is posted as the camera uid.
        if (type == 1) {
            if (strQR.length() != 17) {
                Toast.makeText(this, getString(R.string.QR_C), Toast.LENGTH_SHORT).show();
            } else {
                // Joins the pieces left after removing every dash. For example,
                // "ABCD-123456-EFGHI" becomes "ABCD123456EFGHI", 15 characters, before it is
                // posted and the screen closes.
                String[] result = strQR.split("-");
                strQR = "";
                for (int i = 0; i < result.length; i++) {
                    strQR += result[i];
                }
                EventEntity eventEntity = new EventEntity(EventEntity.EVENT_IP_CAMERA_UID);
                eventEntity.setObj(strQR);
                EventBus.getDefault().post(eventEntity);
                finish();
            }


        } else {
            // Loaded once and used by the 14, 11 and 9 character branches to reject a code whose
            // number is already saved.
            List<DeviceEntity> deviceEntityList = DeviceDataUtils.getInstance().getUserDeviceList();

            // An 8-character code must be all hex digits and must end in one of six model
            // suffixes. For example, "ABCDEF1C" passes both checks and goes to the host picker
            // with panel id 1003.
            if (strQR.length() == 8) {
                char[] chars;


                // isUF flags any letter past F or f, and any other character that is not a hex
                // digit.
                boolean isUF = false;
                chars = strQR.toCharArray();
                for (char aChar : chars) {
                    if (Character.isUpperCase(aChar) && aChar > 'F') {
                        isUF = true;
                    } else if (Character.isLowerCase(aChar) && aChar > 'f') {
                        isUF = true;
                    } else if (Character.digit(aChar, 16) < 0) {
                        isUF = true;
                    }
                }

                boolean rightHex;
                // The suffix must match one of six exact uppercase strings. A lowercase "1c" fails
                // here, even though the loop above accepts lowercase hex.
                String s = strQR.substring(strQR.length() - 2);
                if (s.equals("1A") || s.equals("1E") || s.equals("1C") || s.equals("1D") || s.equals("2C") || s.equals("3C")) {
                    rightHex = true;
                } else {
                    rightHex = false;
                }

                // Either failure shows the same error and clears the input field. The screen stays
                // open for another try.
                if (isUF || !rightHex) {


                    ZZToast.showOnMainThread(getString(R.string.code_error));


                    et_num.setText("");
                } else

                {
                    // No device is created yet. addDevice builds it from strQR after a host is
                    // picked and the event comes back.
                    selHost(1003);
                }
                return;
            }


            // A 14-character code without any colon is rejected at once. With a colon, it must
            // have at least 10 characters before the first colon and exactly "3DD" as the second
            // piece, as in "0123456789:3DD".
            if (strQR.length() == 14) {
                if (!strQR.contains(":")) {
                    Toast.makeText(CaptureActivity.this, getString(R.string.code_error), Toast.LENGTH_LONG).show();

                    return;
                }
                String[] split = strQR.split(":");
                // The first 10 characters are compared with each saved device number. addDevice
                // for 1004 saves split[0], so the same socket scanned twice is caught here. When
                // this check fails, control falls through to the branches below, and none of them
                // accepts length 14, so the code ends at the final error.
                if (split.length > 1 && split[0].length() >= 10 && split[1].equals("3DD")) {
                    for (DeviceEntity deviceEntity : deviceEntityList) {
                        if (split[0].toString().substring(0, 10).trim().equals(deviceEntity.getDeviceItem().getNo())) {
                            Toast.makeText(CaptureActivity.this, getString(R.string.product_added), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                    }

                    selHost(1004);
                    return;
                }
            }


            // The last four characters choose the action. "0000" and "0001" add a hub; the listed
            // Wi-Fi suffixes add a device with no host; anything else is rejected.
            if (strQR.length() == 16) {
                strQR = strQR.substring(0, 16);
                System.out.println("strQR = " + strQR);
                String s = strQR.substring(strQR.length() - 4, strQR.length());
                // A hub is matched on the full 16-character uid, so a hub already in HostList only
                // shows added_host and closes.
                if (s.equals("0000") || s.equals("0001")) {
                    HostList hostList = new HostList();

                    HostEntity hostEntity = null;
                    for (HostEntity item : hostList.getList()) {
                        if (item.getHostItem().getUid().equals(strQR)) {
                            hostEntity = item;
                            break;
                        }
                    }
                    if (hostEntity == null) {

                        // The hub name comes from the suffix: "0000" takes the big string and
                        // "0001" takes small_hub. It is saved with addNew before the connection
                        // and status calls that follow, then this screen is replaced by
                        // HomeActivity.
                        HostItem hostItem = new HostItem();
                        hostItem.setUid(strQR);
                        if (s.equals("0000")) {
                            hostItem.setSsid(APP.getContext().getResources().getString(R.string.big));
                        } else {
                            hostItem.setSsid(APP.getContext().getResources().getString(R.string.small_hub));
                        }
                        hostList.addNew(hostItem);

                        HostList.connectAll();

                        APP.app.dorterioHost.sendAllstat();

                        APP.app.selcetWifi.getDevice(0);

                        APP.app.dorterioHost.nearHostState();
                        Toast.makeText(CaptureActivity.this, getString(R.string.host_add_suc), Toast.LENGTH_LONG).show();
                        // Subscribes with a single-level wildcard in front of the uid, so topics
                        // shaped like "/<any>/<uid>" for this hub are received.
                        MqttManager.getInstance().subscribe("/+/" + strQR, 1);

                        Intent intent = new Intent(this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(CaptureActivity.this, getString(R.string.added_host), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    return;
                }


                // Each suffix sets a panel id and a name. Suffixes "0008", "0009" and "000A" all
                // map to 3007 with the same name, so later steps look at s again to tell the
                // adaptors apart.
                DeviceList deviceList = new DeviceList(2);
                DeviceEntity deviceEntity = new DeviceEntity();
                if (s.equals("0002")) {

                    deviceEntity.getDeviceItem().setPanel_id(3002);

                    deviceEntity.getDeviceItem().setName(getString(R.string.wifi_tcl));

                } else if (s.equals("0003")) {
                    deviceEntity.getDeviceItem().setPanel_id(3001);

                    deviceEntity.getDeviceItem().setName(getString(R.string.wifi_plug));

                } else if (s.equals("0004")) {
                    //灯带

                    deviceEntity.getDeviceItem().setPanel_id(3003);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_light));
                } else if (s.equals("0005")) {
                    //窗帘
                    deviceEntity.getDeviceItem().setPanel_id(3004);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_cur));
                } else if (s.equals("0006")) {
                    //阀门
                    deviceEntity.getDeviceItem().setPanel_id(3005);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_valve));
                } else if (s.equals("0007")) {
                    //五孔
                    deviceEntity.getDeviceItem().setPanel_id(3006);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_hole));
                } else if (s.equals("000A")) {
                    //三路适配器
                    deviceEntity.getDeviceItem().setPanel_id(3007);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                } else if (s.equals("0008")) {
                    //一路适配器
                    deviceEntity.getDeviceItem().setPanel_id(3007);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                } else if (s.equals("0009")) {
                    //两路适配器
                    deviceEntity.getDeviceItem().setPanel_id(3007);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                } else if (s.equals("0014")) {
                    //RGB灯带
                    deviceEntity.getDeviceItem().setPanel_id(3008);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_rgb));
                } else if (s.equals("000B")) {
                    deviceEntity.getDeviceItem().setPanel_id(3009);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_onetcl));
                } else if (s.equals("000C")) {
                    deviceEntity.getDeviceItem().setPanel_id(3010);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_mg));
                } else if (s.equals("000D")) {
                    deviceEntity.getDeviceItem().setPanel_id(3011);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_MeasuringOutlet));
                } else if (s.equals("000E")) {
                    deviceEntity.getDeviceItem().setPanel_id(3012);

                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_Xxq));
                } else {
                    // An unknown suffix shows the error and returns before anything is saved.
                    // Unlike the other error paths, the input field is not cleared.
                    ZZToast.showOnMainThread(getString(R.string.code_error));
                    return;
                }
                // Wi-Fi devices keep the full 16-character code as their number, with host id -1
                // and chuan id 0. Hub-attached devices in addDevice take their host id from the
                // picker event instead.
                deviceEntity.getDeviceItem().setNo(strQR);
                deviceEntity.getDeviceItem().setHost_id(-1);
                deviceEntity.getDeviceItem().setChuan_id(0);

                // Duplicates are found by an exact match on the full number. A second scan of the
                // same code shows Added_Device and closes before addNew.
                for (DeviceEntity item : deviceList.getList()) {
                    if (item.getDeviceItem().getNo().equals(deviceEntity.getDeviceItem().getNo())) {
                        ZZToast.showOnMainThread(getString(R.string.Added_Device));
                        finish();
                        return;
                    }
                }


                // The key-name items below read the device id from the entity only after this
                // call, so they must stay after it.
                deviceList.addNew(deviceEntity);

                // Six keys are saved, but the names are not in key order. Keys 1 to 6 get port1,
                // port3, port5, port2, port4 and port6, so key 2 is labelled port3.
                if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                    List<DeviceKeyNameItem> list = new ArrayList<>();
                    for (int j = 1; j < 7; j++) {
                        DeviceKeyNameItem item = new DeviceKeyNameItem();
                        item.setDevice_id(deviceEntity.getDeviceItem().getId());
                        item.setKey(j);
                        if (j == 1) {
                            item.setName(getString(R.string.port1));
                        } else if (j == 2) {
                            item.setName(getString(R.string.port3));
                        } else if (j == 3) {
                            item.setName(getString(R.string.port5));
                        } else if (j == 4) {
                            item.setName(getString(R.string.port2));
                        } else if (j == 5) {
                            item.setName(getString(R.string.port4));
                        } else {
                            item.setName(getString(R.string.port6));
                        }
                        item.setFavourite(0);
                        item.setNo_device(deviceEntity.getDeviceItem().getNo());
                        item.setStatus(2);
                        item.setPic(6002);
                        list.add(item);
                    }
                    DeviceKeyNameList.saveDeviceKeyNameItemList(list);

                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3006) {
                    List<DeviceKeyNameItem> list = new ArrayList<>();
                    for (int j = 1; j < 4; j++) {
                        DeviceKeyNameItem item = new DeviceKeyNameItem();
                        item.setDevice_id(deviceEntity.getDeviceItem().getId());
                        item.setKey(j);
                        switch (j) {
                            case 1:
                                item.setName(getString(R.string.two_hole));
                                break;
                            case 2:
                                item.setName("USB");
                                break;
                            case 3:
                                item.setName(getString(R.string.tway));
                                break;
                        }


                        item.setFavourite(0);
                        item.setNo_device(deviceEntity.getDeviceItem().getNo());
                        item.setStatus(2);
                        item.setPic(6003);
                        list.add(item);
                    }
                    DeviceKeyNameList.saveDeviceKeyNameItemList(list);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && s.equals("000A")) {
                    List<DeviceKeyNameItem> list = new ArrayList<>();
                    for (int j = 1; j < 4; j++) {
                        DeviceKeyNameItem item = new DeviceKeyNameItem();
                        item.setDevice_id(deviceEntity.getDeviceItem().getId());
                        item.setKey(j);
                        switch (j) {
                            case 1:
                                item.setName(getString(R.string.port1));
                                break;
                            case 2:
                                item.setName(getString(R.string.port2));
                                break;
                            case 3:
                                item.setName(getString(R.string.port3));
                                break;
                        }

                        item.setFavourite(0);
                        item.setNo_device(deviceEntity.getDeviceItem().getNo());
                        item.setStatus(2);
                        item.setPic(6004);
                        list.add(item);
                    }
                    DeviceKeyNameList.saveDeviceKeyNameItemList(list);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && s.equals("0009")) {
                    List<DeviceKeyNameItem> list = new ArrayList<>();
                    for (int j = 1; j < 3; j++) {
                        DeviceKeyNameItem item = new DeviceKeyNameItem();
                        item.setDevice_id(deviceEntity.getDeviceItem().getId());
                        item.setKey(j);
                        switch (j) {
                            case 1:
                                item.setName(getString(R.string.port1));
                                break;
                            case 2:
                                item.setName(getString(R.string.port2));
                                break;
                        }

                        item.setFavourite(0);
                        item.setNo_device(deviceEntity.getDeviceItem().getNo());
                        item.setStatus(2);
                        item.setPic(6004);
                        list.add(item);
                    }
                    DeviceKeyNameList.saveDeviceKeyNameItemList(list);
                }

                // The success toast is shown before the target screen is chosen. Panel 3007 is
                // split again by suffix: "0008" opens OnewayAdaptor, "0009" opens TwowayAdaptor
                // and "000A" opens WifiAdaptor.
                Toast.makeText(CaptureActivity.this, getString(R.string.Add_suc), Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                if (deviceEntity.getDeviceItem().getPanel_id() == 3001) {
                    intent.setClass(CaptureActivity.this, WifiOutletActivity.class);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                    intent.setClass(CaptureActivity.this, WifiTclActivity.class);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003) {
                    intent.setClass(CaptureActivity.this, WifiLightBeltActivity.class);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                    intent.setClass(CaptureActivity.this, WifiWindowCurtainsActivity.class);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                    intent.setClass(CaptureActivity.this, WifiValveSwitchActivity.class);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3006) {
                    intent.setClass(CaptureActivity.this, WifiFiveHoleOutletActivity.class);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && s.equals("0008")) {
                    intent.setClass(CaptureActivity.this, OnewayAdaptor.class);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && s.equals("0009")) {
                    intent.setClass(CaptureActivity.this, TwowayAdaptor.class);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && s.equals("000A")) {
                    intent.setClass(CaptureActivity.this, WifiAdaptor.class);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                    intent.setClass(CaptureActivity.this, WifiLightrgbActivity.class);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3009) {
                    intent.setClass(CaptureActivity.this, WifiOneTclctivity.class);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3010) {
                    intent.setClass(CaptureActivity.this, WifiMGlctivity.class);
                }else if (deviceEntity.getDeviceItem().getPanel_id() == 3011) {
                    intent.setClass(CaptureActivity.this, WifiMeasuringOutletActivity.class);
                }else if (deviceEntity.getDeviceItem().getPanel_id() == 3012) {
                    intent.setClass(CaptureActivity.this, WifiXXQActivity.class);
                } else {
                    ZZToast.showOnMainThread(getString(R.string.code_erro));
                    return;
                }

                // Every control screen opened from here gets "type" 2 and the new device id, the
                // same extras that addDevice passes.
                intent.putExtra("type", 2);
                intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                startActivity(intent);
                // Same wildcard topic form as for hubs, keyed on this device's 16-character
                // number. The screen then closes, so the user comes back to the control screen
                // opened just above.
                MqttManager.getInstance().subscribe("/+/" + strQR, 1);
                finish();
                return;


            }
            // Saved numbers of 11 characters are cut to 10 before comparing, because addDevice for
            // 1001 saves the whole 11-character code. Numbers saved by the 1002 path already have
            // 10 characters.
            if (strQR.length() == 11) {
                for (DeviceEntity deviceEntity : deviceEntityList) {
                    String No = deviceEntity.getDeviceItem().getNo();
                    if (No.length() == 11) {
                        No = deviceEntity.getDeviceItem().getNo().substring(0, 10);
                    }
                    if (strQR.toString().substring(0, 10).trim().equals(No)) {
                        Toast.makeText(CaptureActivity.this, getString(R.string.product_added), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                }

                // The last character chooses the panel. For example, "01234567893" gives 3, in the
                // range 1 to 3, which means panel 1001; "01234567896" gives 6, which means panel
                // 1002. A non-digit last character is caught and shows code_error.
                String substring = strQR.substring(10);
                int num = 6;
                try {
                    num = Integer.parseInt(substring);
                } catch (Exception e) {
                    Toast.makeText(CaptureActivity.this, getString(R.string.code_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (num > 0 && num <= 3)

                {
                    selHost(1001);

                } else if (num == 6)

                {
                    selHost(1002);
                } else

                {
                    Toast.makeText(CaptureActivity.this, getString(R.string.code_error), Toast.LENGTH_LONG).show();


                    et_num.setText("");
                }
            } else if (strQR.length() == 9) {
                for (DeviceEntity deviceEntity : deviceEntityList) {
                    String No = deviceEntity.getDeviceItem().getNo();
                    if (No.length() == 9) {
                        No = deviceEntity.getDeviceItem().getNo().substring(0, 8);
                    }
                    if (strQR.toString().substring(0, 8).trim().equals(No)) {
                        Toast.makeText(CaptureActivity.this, getString(R.string.product_added), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                }

                String substring = strQR.substring(8);
                int num = 6;
                try {
                    num = Integer.parseInt(substring);
                } catch (Exception e) {
                    Toast.makeText(CaptureActivity.this, getString(R.string.code_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("handlerQR", "handlerQR: " + num);
                if (num > 0 && num <= 3)

                {
                    selHost(1001);

                } else if (num == 6)

                {
                    selHost(1002);
                } else

                {
                    Toast.makeText(CaptureActivity.this, getString(R.string.code_error), Toast.LENGTH_LONG).show();


                    et_num.setText("");
                }
            } else

            {
                // Reached by any length not handled above, and by a 14-character code that failed
                // the ":3DD" check.
                Toast.makeText(CaptureActivity.this, getString(R.string.code_error), Toast.LENGTH_LONG).show();


                et_num.setText("");
            }
        }

    }

    /**
     * Opens the host picker without finishing this screen, so it stays registered on EventBus. The
     * panel id is passed on, and it must come back in the event for addDevice to act.
     */
    private void selHost(int panelId) {
        Intent intent = new Intent();
        intent.setClass(this, HostListActivity.class);
        intent.putExtra("panelId", panelId);
        startActivity(intent);
    }

        /**
         * 二维码解析回调函数
         */
        CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
            // Scanner results come here. The result is stored in strQR before the empty check, so
            // handlerQR only runs on a non-empty code.
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                strQR = result;



                System.out.println(" result code = " + strQR + " - " + strQR.indexOf(":"));


                if (TextUtils.isEmpty(strQR)) {
                    Toast.makeText(CaptureActivity.this, getString(R.string.NO_QR), Toast.LENGTH_SHORT).show();
                } else {

                    handlerQR();

                }
            }

            // Shown when the scanner fails to decode a frame.
            @Override
            public void onAnalyzeFailed() {


                Toast.makeText(CaptureActivity.this, getString(R.string.QR_wr), Toast.LENGTH_SHORT).show();
            }
        };


        /**
         * Closing here also unregisters from EventBus through onDestroy.
         */
        @Override
        protected void leftClick() {
            finish();
        }

        /**
         * Asks any app that can return an openable image, and comes back to onActivityResult with
         * REQUEST_IMAGE.
         */
        @Override
        protected void rightClick() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_IMAGE);

        }

        /**
         * The picked image is converted to a file path and decoded. A decoded code goes through
         * handlerQR exactly like a camera scan. When the picker returns no Intent, nothing
         * happens.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {

            if (requestCode == REQUEST_IMAGE && data != null) {
                String AbsolutePath = ImageUtil.getImageAbsolutePath(this, data.getData());
                System.out.println("AbsolutePath = " + AbsolutePath);
                try {

                    // A decoded gallery code goes through the same handlerQR path as a camera
                    // scan. Exceptions from reading the image are caught, printed and reported
                    // with the error toast.
                    CodeUtils.analyzeBitmap(AbsolutePath, new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                            strQR = result;
                            handlerQR();
                        }

                        @Override
                        public void onAnalyzeFailed() {
                            Toast.makeText(CaptureActivity.this, getString(R.string.QR_error), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CaptureActivity.this, getString(R.string.QR_error), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void changeLang() {

        }

        /**
         * Pairs with the register call in onCreate, so a finished screen no longer receives
         * host-picker events.
         */
        @Override
        protected void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }

        /**
         * Delivered on the main thread, so addDevice can start activities and read strings
         * directly. Only events with id 10 are handled, and their payload must be a DeviceItem.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessage(EventEntity eventEntity) {

            if (eventEntity.getEventId() == 10) {
                DeviceItem deviceItem = (DeviceItem) eventEntity.getObj();


                // Only the four hub panel ids that selHost sends are acted on. The host id from
                // the event becomes the host of the new device.
                if (deviceItem.getPanel_id() == 1001 || deviceItem.getPanel_id() == 1002 || deviceItem.getPanel_id() == 1003 || deviceItem.getPanel_id() == 1004) {
                    addDevice(deviceItem.getPanel_id(), deviceItem.getHost_id());
                }
            }
        }

        /**
         * Builds the hub-attached device for the chosen host from strQR. It then saves its key
         * names or command list and opens the matching control screen. Codes that match no branch
         * return without doing anything.
         */
        private void addDevice(int panelId, int hostId) {

            if (panelId == 1001) {

                DeviceList deviceList = new DeviceList(3);
                // This local variable hides the type field, so the launch mode itself is not
                // changed here.
                int type;
                if (strQR.length() == 11) {
                    // parseInt on the last character has already succeeded in handlerQR for this
                    // code. Values outside 1 to 3 match no case, so nothing is created.
                    type = Integer.parseInt(strQR.substring(10));
                    Intent intent;
                    DeviceEntity deviceEntity;
                    switch (type) {
                        case 1:
                            intent = new Intent();
                            deviceEntity = new DeviceEntity();
                            deviceEntity.getDeviceItem().setPanel_id(panelId);
                            deviceEntity.getDeviceItem().setNo(strQR);
                            deviceEntity.getDeviceItem().setHost_id(hostId);
                            deviceEntity.getDeviceItem().setName(getString(R.string.two_way_one));
                            deviceList.addNew(deviceEntity);
                            intent.setClass(this, TwoWayLampOneActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                            startActivity(intent);
                            finish();
                            break;
                        case 2:

                            intent = new Intent();
                            deviceEntity = new DeviceEntity();
                            deviceEntity.getDeviceItem().setPanel_id(panelId);
                            deviceEntity.getDeviceItem().setNo(strQR);
                            deviceEntity.getDeviceItem().setHost_id(hostId);
                            deviceEntity.getDeviceItem().setName(getString(R.string.two_way_two));
                            deviceList.addNew(deviceEntity);
                            // The two ports are saved under keys 1 and 3, not 1 and 2, named port1
                            // and port2, both with picture 1001.
                            List<DeviceKeyNameItem> keyNameItemList = new ArrayList<>();
                            for (int i = 1; i < 3; i++) {
                                DeviceKeyNameItem item = new DeviceKeyNameItem();
                                item.setDevice_id(deviceEntity.getDeviceItem().getId());
                                item.setPic(1001);
                                switch (i) {
                                    case 1:
                                        item.setKey(1);
                                        item.setName(getString(R.string.port1));
                                        break;
                                    case 2:
                                        item.setKey(3);
                                        item.setName(getString(R.string.port2));
                                        break;
                                }
                                item.setFavourite(0);
                                item.setNo_device(strQR);
                                item.setStatus(2);
                                keyNameItemList.add(item);
                                Log.e("callBack:", "addDevice: " + keyNameItemList.size());
                            }

                            DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemList);
                            intent.setClass(this, TwoWayLampTwoActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                            startActivity(intent);
                            finish();
                            break;
                        case 3:
                            intent = new Intent();
                            deviceEntity = new DeviceEntity();
                            deviceEntity.getDeviceItem().setPanel_id(panelId);
                            deviceEntity.getDeviceItem().setNo(strQR);
                            deviceEntity.getDeviceItem().setHost_id(hostId);
                            deviceEntity.getDeviceItem().setName(getString(R.string.two_way_three));
                            deviceList.addNew(deviceEntity);
                            // Three ports are saved under keys 1 to 3 in order, named port1 to
                            // port3.
                            List<DeviceKeyNameItem> keyNameItemList_3 = new ArrayList<>();
                            for (int i = 1; i < 4; i++) {
                                DeviceKeyNameItem item = new DeviceKeyNameItem();
                                item.setDevice_id(deviceEntity.getDeviceItem().getId());
                                item.setKey(i);
                                switch (i) {
                                    case 1:
                                        item.setName(getString(R.string.port1));
                                        break;
                                    case 2:
                                        item.setName(getString(R.string.port2));
                                        break;
                                    case 3:
                                        item.setName(getString(R.string.port3));
                                        break;
                                }
                                item.setPic(1001);
                                item.setFavourite(0);
                                item.setNo_device(strQR);
                                item.setStatus(2);
                                keyNameItemList_3.add(item);
                            }
                            DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemList_3);
                            intent.setClass(this, TwoWayLampThreeActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                            startActivity(intent);
                            finish();
                            break;
                    }
                } else if (strQR.length() == 9) {
                    // The 9-character form builds the same three devices, taking the type from
                    // index 8. The full code is saved as the number, as in the 11-character
                    // branch.
                    type = Integer.parseInt(strQR.substring(8));
                    Intent intent;
                    DeviceEntity deviceEntity;
                    switch (type) {
                        case 1:
                            intent = new Intent();
                            deviceEntity = new DeviceEntity();
                            deviceEntity.getDeviceItem().setPanel_id(panelId);
                            deviceEntity.getDeviceItem().setNo(strQR);
                            deviceEntity.getDeviceItem().setHost_id(hostId);
                            deviceEntity.getDeviceItem().setName(getString(R.string.two_way_one));
                            deviceList.addNew(deviceEntity);
                            intent.setClass(this, TwoWayLampOneActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                            startActivity(intent);
                            finish();
                            break;
                        case 2:
                            intent = new Intent();
                            deviceEntity = new DeviceEntity();
                            deviceEntity.getDeviceItem().setPanel_id(panelId);
                            deviceEntity.getDeviceItem().setNo(strQR);
                            deviceEntity.getDeviceItem().setHost_id(hostId);
                            deviceEntity.getDeviceItem().setName(getString(R.string.two_way_two));
                            deviceList.addNew(deviceEntity);
                            List<DeviceKeyNameItem> keyNameItemList = new ArrayList<>();
                            for (int i = 1; i < 3; i++) {
                                DeviceKeyNameItem item = new DeviceKeyNameItem();
                                item.setDevice_id(deviceEntity.getDeviceItem().getId());
                                item.setPic(1001);
                                switch (i) {
                                    case 1:
                                        item.setKey(1);
                                        item.setName(getString(R.string.port1));
                                        break;
                                    case 2:
                                        item.setKey(3);
                                        item.setName(getString(R.string.port2));
                                        break;
                                }
                                item.setFavourite(0);
                                item.setNo_device(strQR);
                                item.setStatus(2);
                                keyNameItemList.add(item);
                                Log.e("callBack:", "addDevice: " + keyNameItemList.size());
                            }

                            DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemList);
                            intent.setClass(this, TwoWayLampTwoActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                            startActivity(intent);
                            finish();
                            break;
                        case 3:
                            intent = new Intent();
                            deviceEntity = new DeviceEntity();
                            deviceEntity.getDeviceItem().setPanel_id(panelId);
                            deviceEntity.getDeviceItem().setNo(strQR);
                            deviceEntity.getDeviceItem().setHost_id(hostId);
                            deviceEntity.getDeviceItem().setName(getString(R.string.two_way_three));
                            deviceList.addNew(deviceEntity);
                            List<DeviceKeyNameItem> keyNameItemList_3 = new ArrayList<>();
                            for (int i = 1; i < 4; i++) {
                                DeviceKeyNameItem item = new DeviceKeyNameItem();
                                item.setDevice_id(deviceEntity.getDeviceItem().getId());
                                item.setKey(i);
                                switch (i) {
                                    case 1:
                                        item.setName(getString(R.string.port1));
                                        break;
                                    case 2:
                                        item.setName(getString(R.string.port2));
                                        break;
                                    case 3:
                                        item.setName(getString(R.string.port3));
                                        break;
                                }
                                item.setPic(1001);
                                item.setFavourite(0);
                                item.setNo_device(strQR);
                                item.setStatus(2);
                                keyNameItemList_3.add(item);
                            }
                            DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItemList_3);
                            intent.setClass(this, TwoWayLampThreeActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                            startActivity(intent);
                            finish();
                            break;
                    }
                }

            } else if (panelId == 1004) {
                // This panel is used by handlerQR only for 14-character codes. Here the part
                // before the colon is saved as the number, so "0123456789:3DD" is saved as
                // "0123456789".
                if (strQR.length() == 14) {
                    DeviceList deviceList = new DeviceList(3);
                    String[] split = strQR.split(":");
                    if (split[1].equals("3DD")) {
                        DeviceEntity deviceEntity = new DeviceEntity();
                        deviceEntity.getDeviceItem().setName(getString(R.string.two_way_five));
                        deviceEntity.getDeviceItem().setPanel_id(panelId);
                        deviceEntity.getDeviceItem().setNo(split[0]);
                        deviceEntity.getDeviceItem().setHost_id(hostId);
                        deviceList.addNew(deviceEntity);
                        List<DeviceKeyNameItem> list = new ArrayList<>();
                        for (int j = 1; j < 4; j++) {
                            DeviceKeyNameItem item = new DeviceKeyNameItem();
                            item.setDevice_id(deviceEntity.getDeviceItem().getId());
                            // Same three key names and order as the Wi-Fi socket in handlerQR, but
                            // with picture 1004.
                            item.setKey(j);
                            switch (j) {
                                case 1:
                                    item.setName(getString(R.string.two_hole));
                                    break;
                                case 2:
                                    item.setName("USB");
                                    break;
                                case 3:
                                    item.setName(getString(R.string.tway));
                                    break;
                            }

                            item.setPic(1004);
                            item.setFavourite(0);
                            item.setNo_device(split[0]);
                            item.setStatus(2);
                            list.add(item);
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(list);


                        Intent intent = new Intent();
                        intent.setClass(this, TwoWayFiveHoleOutletActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        startActivity(intent);
                        finish();
                    }
                } else if (strQR.length() == 12) {
                    DeviceList deviceList = new DeviceList(3);
                    String[] split = strQR.split(":");
                    if (split[1].equals("3DD")) {
                        DeviceEntity deviceEntity = new DeviceEntity();
                        deviceEntity.getDeviceItem().setName(getString(R.string.two_way_five));
                        deviceEntity.getDeviceItem().setPanel_id(panelId);
                        deviceEntity.getDeviceItem().setNo(split[0]);
                        deviceEntity.getDeviceItem().setHost_id(hostId);
                        deviceList.addNew(deviceEntity);
                        List<DeviceKeyNameItem> list = new ArrayList<>();
                        for (int j = 1; j < 4; j++) {
                            DeviceKeyNameItem item = new DeviceKeyNameItem();
                            item.setDevice_id(deviceEntity.getDeviceItem().getId());
                            item.setKey(j);
                            switch (j) {
                                case 1:
                                    item.setName(getString(R.string.two_hole));
                                    break;
                                case 2:
                                    item.setName("USB");
                                    break;
                                case 3:
                                    item.setName(getString(R.string.tway));
                                    break;
                            }

                            item.setPic(1004);
                            item.setFavourite(0);
                            item.setNo_device(split[0]);
                            item.setStatus(2);
                            list.add(item);
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(list);


                        Intent intent = new Intent();
                        intent.setClass(this, TwoWayFiveHoleOutletActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        startActivity(intent);
                        finish();
                    }
                }


            } else if (panelId == 1002) {
                DeviceList deviceList = new DeviceList(3);
                // All but the last character are stored as the number, dropping the trailing
                // digit. This matches the prefix that handlerQR compares.
                String No = strQR.substring(0, strQR.length() - 1);
                DeviceEntity deviceEntity = new DeviceEntity();
                deviceEntity.getDeviceItem().setName(getString(R.string.two_way_f));
                deviceEntity.getDeviceItem().setPanel_id(panelId);
                deviceEntity.getDeviceItem().setNo(No);
                deviceEntity.getDeviceItem().setHost_id(hostId);
                deviceList.addNew(deviceEntity);
                List<DeviceKeyNameItem> list = new ArrayList<>();
                // Six ports are saved under keys 1 to 6, named port1 to port6 in order, each tied
                // to the shortened number No.
                for (int j = 1; j < 7; j++) {
                    DeviceKeyNameItem item = new DeviceKeyNameItem();
                    item.setDevice_id(deviceEntity.getDeviceItem().getId());
                    item.setKey(j);

                    switch (j) {
                        case 1:
                            item.setName(getString(R.string.port1));
                            break;
                        case 2:
                            item.setName(getString(R.string.port2));
                            break;
                        case 3:
                            item.setName(getString(R.string.port3));
                            break;
                        case 4:
                            item.setName(getString(R.string.port4));
                            break;
                        case 5:
                            item.setName(getString(R.string.port5));
                            break;
                        case 6:
                            item.setName(getString(R.string.port6));
                            break;
                    }
                    item.setFavourite(0);
                    item.setNo_device(No);
                    item.setPic(6005);
                    item.setStatus(2);

                    list.add(item);
                }
                DeviceKeyNameList.saveDeviceKeyNameItemList(list);
                Intent intent = new Intent();
                intent.setClass(this, TwoWayOutlet6Acitivy.class);
                intent.putExtra("type", 2);
                intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                startActivity(intent);
                finish();
            } else if (panelId == 1003) {
                DeviceList deviceList = new DeviceList(3);
                if (strQR.length() == 8) {
                    // The first six characters are used as the id and the last two as the model.
                    // For example, "ABCDEF1C" gives MAC "ABCDEF" and model "1C". The full eight
                    // characters are still saved as the number.
                    String MAC = strQR.substring(0, strQR.length() - 2);

                    String model = strQR.substring(strQR.length() - 2, strQR.length());
                    DeviceEntity deviceEntity = new DeviceEntity();
                    deviceEntity.getDeviceItem().setPanel_id(panelId);
                    deviceEntity.getDeviceItem().setNo(strQR);
                    deviceEntity.getDeviceItem().setHost_id(hostId);
                    if (model.equals("1C")) {
                        deviceEntity.getDeviceItem().setName(getString(R.string.one_way));
                        deviceList.addNew(deviceEntity);
                        // Each command is built from the six-character id plus a two-character
                        // code, and stored under a numbered slot. The model "1C" fills slots 2 and
                        // 3 with "41" and "40". The list is saved only after both entries are
                        // added.
                        deviceEntity.getCommandList().addCommand(2, addCmd((MAC + "41").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(3, addCmd((MAC + "40").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().save();
                        Intent intent = new Intent();
                        intent.setClass(this, OneWayLampOneActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        startActivity(intent);
                        finish();
                    } else if (model.equals("2C")) {
                        deviceEntity.getDeviceItem().setName(getString(R.string.two_way));
                        deviceList.addNew(deviceEntity);
                        // Model "2C" fills slots 0, 1, 4, 5, 6 and 7. It uses "A1" and "A0" in
                        // slots 6 and 7, where "3C" and "1D" use "E1" and "E0".
                        deviceEntity.getCommandList().addCommand(0, addCmd((MAC + "81").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(1, addCmd((MAC + "80").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(4, addCmd((MAC + "21").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(5, addCmd((MAC + "20").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(6, addCmd((MAC + "A1").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(7, addCmd((MAC + "A0").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().save();
                        Intent intent = new Intent();
                        intent.setClass(this, OneWayLampTwoActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        startActivity(intent);
                        finish();
                    } else if (model.equals("3C")) {
                        deviceEntity.getDeviceItem().setName(getString(R.string.three_way_));
                        deviceList.addNew(deviceEntity);
                        // Models "3C" and "1D" build the same eight commands for slots 0 to 7 and
                        // differ only in name and target screen.
                        deviceEntity.getCommandList().addCommand(0, addCmd((MAC + "81").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(1, addCmd((MAC + "80").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(2, addCmd((MAC + "41").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(3, addCmd((MAC + "40").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(4, addCmd((MAC + "21").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(5, addCmd((MAC + "20").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(6, addCmd((MAC + "E1").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(7, addCmd((MAC + "E0").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().save();
                        Intent intent = new Intent();
                        intent.setClass(this, OneWayLampThreeActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        startActivity(intent);
                        finish();
                    } else if (model.equals("1A")) {
                        deviceEntity.getDeviceItem().setName(getString(R.string.one_mini));
                        deviceList.addNew(deviceEntity);
                        // Model "1A" uses the "41" and "40" codes, like "1C", but stores them in
                        // slots 0 and 1 instead of 2 and 3.
                        deviceEntity.getCommandList().addCommand(0, addCmd((MAC + "41").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(1, addCmd((MAC + "40").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().save();
                        Intent intent = new Intent();
                        intent.setClass(this, OneWayThreeHoleOutletActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        startActivity(intent);
                        finish();
                    } else if (model.equals("1D")) {
                        deviceEntity.getDeviceItem().setName(getString(R.string.five_hole));
                        deviceList.addNew(deviceEntity);
                        deviceEntity.getCommandList().addCommand(0, addCmd((MAC + "81").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(1, addCmd((MAC + "80").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(2, addCmd((MAC + "41").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(3, addCmd((MAC + "40").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(4, addCmd((MAC + "21").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(5, addCmd((MAC + "20").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(6, addCmd((MAC + "E1").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(7, addCmd((MAC + "E0").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().save();
                        Intent intent = new Intent();
                        intent.setClass(this, OneWayFiveHoleOutletActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        startActivity(intent);
                        finish();
                    } else if (model.equals("1E")) {
                        deviceEntity.getDeviceItem().setName(getString(R.string.push_cur));
                        deviceList.addNew(deviceEntity);
                        // Model "1E" stores only the three "on" style codes ("81", "41", "21") in
                        // the even slots 0, 2 and 4.
                        deviceEntity.getCommandList().addCommand(0, addCmd((MAC + "81").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(2, addCmd((MAC + "41").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().addCommand(4, addCmd((MAC + "21").getBytes()), deviceEntity.getDeviceItem().getId());
                        deviceEntity.getCommandList().save();
                        Intent intent = new Intent();
                        intent.setClass(this, pushCurActivtiy.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        startActivity(intent);
                        finish();
                    }

                }
            }
        }

        /**
         * Builds an 8-byte command from an 8-character hex string, six id characters plus a
         * two-character code. Fewer than 8 characters, or any non-hex pair, makes substring or
         * parseInt throw.
         */
        public byte[] addCmd(byte[] mac) {
            byte[] cmd = new byte[8];
            String str = new String(mac, 0, mac.length);
            System.out.println("str = " + new String(mac, 0, mac.length));
            for (int i = 0; i < cmd.length; i++) {
                cmd[i] = 0;
            }
            // Bytes 0 and 1 are a fixed header. Bytes 2 and 3 stay zero from the loop above.
            cmd[0] = 1;
            cmd[1] = (byte) 0xfa;
            // Each two-character pair becomes one byte. For example, "ABCDEF41" gives bytes 4 to 7
            // as 0xAB, 0xCD, 0xEF and 0x41.
            cmd[4] = (byte) Integer.parseInt(str.substring(0, 2), 16);
            cmd[5] = (byte) Integer.parseInt(str.substring(2, 4), 16);
            cmd[6] = (byte) Integer.parseInt(str.substring(4, 6), 16);
            cmd[7] = (byte) Integer.parseInt(str.substring(6, 8), 16);

            // Reverses the bit order of bytes 4, 5 and 6 only, leaving byte 7 as it is. Each pass
            // reads the lowest bit and shifts it toward the top of tmp. For example, 0x12
            // (00010010) becomes 0x48 (01001000) and 0x34 becomes 0x2C. The sign extension from
            // the shift does not matter, because only the first 8 bits read are used.
            byte tmp = 0;
            for (int i = 4; i < 7; i++) {
                tmp = 0;
                for (int j = 0; j < 8; j++) {
                    tmp |= (cmd[i] & 0x01);
                    if (j < 7) {
                        tmp <<= 1;
                        cmd[i] >>= 1;
                    }
                }
                cmd[i] = tmp;
            }
            System.out.println("4==" + Integer.toHexString(cmd[4]) +
                    "=5==" + Integer.toHexString(cmd[5]) +
                    "=6==" + Integer.toHexString(cmd[6]) +
                    "=7==" + Integer.toHexString(cmd[7]));
            // For a negative byte, toHexString gives eight digits such as "ffffffab". Removing
            // "ffffff" leaves "ab", which parses to 171 and narrows back to the same byte.
            // Positive bytes parse straight back, so each byte keeps its value.
            cmd[4] = (byte) Integer.parseInt(Integer.toHexString(cmd[4]).replace("ffffff", ""), 16);
            cmd[5] = (byte) Integer.parseInt(Integer.toHexString(cmd[5]).replace("ffffff", ""), 16);
            cmd[6] = (byte) Integer.parseInt(Integer.toHexString(cmd[6]).replace("ffffff", ""), 16);
            cmd[7] = (byte) Integer.parseInt(Integer.toHexString(cmd[7]).replace("ffffff", ""), 16);
            return cmd;
        }
    }
