/*
 * Pairs a new Wi-Fi product with the network. On start it scans for Wi-Fi networks and fills a
 * spinner with their SSIDs, putting the connected network first. Pressing pair sends the chosen
 * SSID and password through SmartLinkExportObject and shows a 40-second countdown dialog. The
 * shared handler receives each reported device id and stores it as a host or a device, keyed on
 * its last four characters. The isconplete flag, the count field, the dialog and timer1 are shared
 * by the handler, the timer and the dialogs, and onDestroy clears all of them.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.helper.FindDeviceMacIp;
import com.ixmelix.GreenSmart.activity.helper.SmartLinkExportObject;
import com.ixmelix.GreenSmart.activity.zxing.CaptureActivity;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.RotateLoading;
import com.ixmelix.GreenSmart.view.dialog.DialogActivity;
import com.ixmelix.GreenSmart.wifi.WifiAdmin;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener for the two radio buttons and the pair button, which
 * initLintener registers once the views are bound.
 */
public class AddNewWifiProductActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RadioButton rbPair;
    private RadioButton rbInput;
    private TextView tvProduct;
    private Spinner spinnerWifi;
    private EditText etPassword;
    private Button btnPair;
    public static final int TYPE_WIFISELHOST = 0X04;
    private AlertDialog dialog;
    private EditText tv_count;
    /**
     * Created anew by each showTimeDialog call; the handler's delayed runnables and onDestroy
     * cancel whichever instance was made last.
     */
    TimeCount timer1;

    private SmartLinkExportObject smartLinkExportObject = null;
    public static final int FIND_DEVICE = 999;
    /**
     * Set to true once a reported id has been handled. TimeCount.onFinish reads it to decide
     * whether to report failure.
     */
    boolean isconplete;
    public FindDeviceMacIp findDevice = new FindDeviceMacIp();
    //查找wifi
    private WifiAdmin mWifiAdmin;
    //查找的wifi
    private List<ScanResult> wifiList;
    private List<String> data_list;
    private MyAdapter adapter;
    private RelativeLayout rl_head;
    private int type;
    /**
     * Remaining number of find commands for the FIND_DEVICE loop. Setting it to -1 stops the loop,
     * because the handler only sends while it is above zero.
     */
    int count = 15;
    /**
     * Ids already seen by the -123654 case. A repeated id is dropped before any storage work.
     */
    private ArrayList<String> macList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_wifi_product);
        initView();
        // Built after initView but before any click can reach onClick, which uses this object to
        // start and cancel pairing.
        smartLinkExportObject = new SmartLinkExportObject(this);
        Bitmap bitmap = BitmapFillet.readBitMap(mContext, R.drawable.register_bg);
        Drawable drawable = BitmapUtil.bitmapToDrawable(bitmap);
        rl_head.setBackgroundDrawable(drawable);
        rbPair.setChecked(true);
        initTitlebar(getString(R.string.Adding_Wifi), true, true, R.drawable.fanhui, -1, null, null);
        tvProduct.setText(getString(R.string.wifi_p));
        etPassword.setHint(getString(R.string.Wifi_pwd));
        btnPair.setText(getString(R.string.Pair));
        // Fills data_list. If no network is connected, the list stays empty and the reminder
        // dialog below is shown at once.
        getWifiList();
        if (data_list != null && data_list.size() == 0) {
            showADialog();
        }
        // The adapter holds the same list object as data_list, so the spinner shows exactly what
        // getWifiList built.
        adapter = new MyAdapter(data_list, this);
        spinnerWifi.setAdapter(adapter);
        // The SSID from WifiInfo is wrapped in double quotes, so the first and last characters are
        // dropped. For example, "Home" in quotes becomes Home.
        String zhengming = getConnectWifiSsid().substring(1,getConnectWifiSsid().length() - 1);
        if (isWifi(this)) {
            int i;
            int zhen=-1;
            // zhen ends as the index of the last entry equal to the connected SSID, or -1 if none
            // matches.
            for (i = 0; i < data_list.size(); i++){
                if (zhengming.equals(data_list.get(i))){
                    System.out.println("i = " + i);
                    zhen=i;
                }
            }
            System.out.println("index = " + zhen);
            spinnerWifi.setSelection(zhen, true);
        }
        // Listeners are attached last, so no click is handled before the adapter and selection
        // exist.
        initLintener();

    }

    /**
     * 查找wifi列表
     */
    private void getWifiList() {
        // The Wi-Fi radio is switched on when it reports WIFI_STATE_DISABLED, and then a scan is
        // started. getWifiList reads whatever results WifiAdmin returns right away.
        mWifiAdmin = new WifiAdmin(this);
        mWifiAdmin.checkState();
        if (mWifiAdmin.checkState() == WifiManager.WIFI_STATE_DISABLED) { // 判断wifi是否打开
            mWifiAdmin.openWifi();  // 打开wifi
        }
        // A new list is created on every call, so any list an adapter built earlier is not
        // updated.
        data_list = new ArrayList<>();

        mWifiAdmin.startScan();
        wifiList = mWifiAdmin.getWifiList();
        // Quotes are removed so the connected name can be compared with the plain ScanResult.SSID
        // values.
        String hasConnect = mWifiAdmin.getConnectWifi().replace("\"", "");
        if (!TextUtils.isEmpty(hasConnect)) {
            // The list is only filled when a network is connected. Each scan result whose SSID
            // equals the connected name is inserted at index 0, and all others are appended.
            // Duplicate SSIDs from several access points are all kept.
            for (ScanResult item : wifiList) {
                if (hasConnect.equals(item.SSID)) {
                    data_list.add(0, item.SSID);
                }else {
                    data_list.add(item.SSID);
                }
            }
        }
        // If the connected network did not appear in the scan, it is still offered, at the end of
        // the list.
        if (!TextUtils.isEmpty(hasConnect) && !data_list.contains(hasConnect)) {
            data_list.add(hasConnect);
        }
    }

    private void initView() {
        tv_count = (EditText) findViewById(R.id.tv_count);
        rbPair = (RadioButton) findViewById(R.id.rb_pair);
        rbInput = (RadioButton) findViewById(R.id.rb_input);
        tvProduct = (TextView) findViewById(R.id.tv_product);
        spinnerWifi = (Spinner) findViewById(R.id.spinner_wifi);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnPair = (Button) findViewById(R.id.btn_pair);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
    }


    private void initLintener() {
        rbPair.setOnClickListener(this);
        rbInput.setOnClickListener(this);
        btnPair.setOnClickListener(this);
    }


    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void changeLang() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The input radio button leaves this screen for CaptureActivity, passing extra "key" =
            // 0, and finishes this activity.
            case R.id.rb_input:
                Intent intent = new Intent();
                intent.setClass(this, CaptureActivity.class);
                intent.putExtra("key", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_pair:
                // With no networks to choose from, the reminder dialog is shown again instead of
                // pairing.
                if (data_list != null && data_list.size() == 0) {
                    showADialog();
                    return;
                }
                // getSelectedItem returns the String from MyAdapter.getItem, which is trimmed
                // before validation.
                final String firstSsidName = spinnerWifi.getSelectedItem().toString().trim();
                String firstSsidPwd = etPassword.getEditableText().toString().trim();

                if (TextUtils.isEmpty(firstSsidName)) {
                    final DialogActivity dialog = new DialogActivity(
                            this, R.style.YesOrNoDialog,getString(R.string.Please_check_wifi));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    return;
                }
                // An empty password stops pairing with a prompt dialog. Both checks return before
                // connectWithSSID, so no pairing starts on bad input.
                if (TextUtils.isEmpty(firstSsidPwd)) {
                    final DialogActivity dialog = new DialogActivity(
                            this, R.style.YesOrNoDialog,getString(R.string.please_input));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    return;
                }
                /**
                 * 点击配对
                 */
                smartLinkExportObject.connectWithSSID(firstSsidName, firstSsidPwd, handler);
                // Pairing has just been started with this activity's handler passed in. The
                // countdown dialog is then shown, and the handler later closes it when an id is
                // handled.
                showTimeDialog();
                break;
        }
    }

    private void showADialog() {
        // A plain reminder with a single OK button that only dismisses the dialog. It is shown
        // when the scan produced no selectable networks.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.Reminder));
        dialog.setMessage(getString(R.string.near));
        dialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showTimeDialog() {
        // The dialog must be shown before getWindow().setContentView and findViewById. The custom
        // layout replaces the default content only once the window exists.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.dialog_rotate_loading_layout);
        RotateLoading rl = (RotateLoading)dialog.findViewById(R.id.rotateloading);
        TextView tv_time = (TextView)dialog.findViewById(R.id.tv_timer);
        rl.start();
        // The 40,000 ms total with a 1,000 ms interval gives about forty ticks. The same dialog is
        // handed to the timer so that onFinish can close it.
        timer1 = new TimeCount(40000, 1000, AddNewWifiProductActivity.this, tv_time, dialog);// 40秒
        timer1.start();
        // Touches outside are ignored, but a back press still cancels the dialog. That runs the
        // cancel listener, which stops the timer and closes the pairing connection.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ZZToast.showOnMainThread(AddNewWifiProductActivity.this.getString(R.string.cancel));
                timer1.cancel();
                smartLinkExportObject.closeConnection();
            }
        });
    }
    private void showcomplete() {
        // With window focus, a confirmation dialog waits for the user. Without it, for example
        // when another window is on top, a toast is shown and the app goes straight to
        // HomeActivity.
        if (this.hasWindowFocus()) {
            AlertDialog dialog = new AlertDialog.Builder(AddNewWifiProductActivity.this).create();
            dialog.show();
            dialog.getWindow().setContentView(R.layout.item_dialog);

            Button button = (Button) dialog.findViewById(R.id.yes_button);
            TextView tv = (TextView) dialog.findViewById(R.id.hint_text);
            tv.setText(getString(R.string.Setup_suc));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Setting count to -1 ends the FIND_DEVICE loop before leaving the screen.
                    count = -1;
                    Intent intent = new Intent();
                    intent.setClass(AddNewWifiProductActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            // The width is a fixed 768 pixels and the height wraps the content. It is set after
            // show so that it applies to the created window.
            dialog.getWindow().setLayout(768, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
        } else {
            ZZToast.showOnMainThread(getString(R.string.Setup_suc));
            count = -1;
            Intent intent = new Intent();
            intent.setClass(AddNewWifiProductActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 倒计时工具类
     *
     */
    class TimeCount extends CountDownTimer {
        private TextView tvTimer;
        private AlertDialog dialog;
        private Context mContext;

        /**
         * A countdown bound to one label and one dialog. The tick interval drives the seconds
         * shown, and the end of the countdown decides failure based on the activity's isconplete
         * flag.
         */
        public TimeCount(long millisInFuture, long countDownInterval, Context context, TextView textView, AlertDialog mDialog) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            this.mContext = context;
            this.tvTimer = textView;
            this.dialog = mDialog;
        }

        /**
         * When time runs out the label is hidden. The failure toast and dismissal happen only if
         * no id was handled, because every success path sets isconplete before cancelling the
         * timer.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            tvTimer.setVisibility(View.GONE);
            if (!isconplete) {
                ZZToast.showOnMainThread(getString(R.string.Setup_Failed));
                dialog.dismiss();
            }
        }

        /**
         * Shows whole seconds left. For example, 12,500 ms remaining gives 12,500 / 1000 = 12.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tvTimer.setClickable(false);
            tvTimer.setText(millisUntilFinished / 1000 + "");
        }
    }


    /**
     * 获取当前连接的wifi名称
     */
    private String getConnectWifiSsid() {
        // Returns the SSID with its surrounding quotes still present. onCreate strips them by
        // position.
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();//此处获取的SSID带有双引号
    }


    /**
     * 接收主机的mac地址结果
     */
    Handler handler = new Handler() {
        //拿到返回的数据
        public void handleMessage(Message msg) {
            // Created with the no-argument Handler constructor, so messages run on the thread that
            // built the activity. That is the UI thread, which lets the cases below touch views
            // and dialogs.
            super.handleMessage(msg);
            switch (msg.what) {
                // This case only continues a loop: each handled message may queue the next one.
                case FIND_DEVICE:
                    // count starts at 15. Each pass sends one find command and reposts itself
                    // after 1000 ms, giving at most 15 commands about a
                    // second apart.
                    if (count > 0) {
                        count--;
                        findDevice.startFindCommand(AddNewWifiProductActivity.this, handler);
                        handler.sendEmptyMessageDelayed(FIND_DEVICE, 1000);
                    }
                    break;

                // The what code -123654 carries a device id String in msg.obj. Only ids made of
                // digits and uppercase letters are accepted; anything else returns without effect.
                case -123654:
                    DeviceList groupList = new DeviceList(2);
                    String obj = (String) msg.obj;
                    Log.e("handleMessage", "handleMessage111: " + obj);
                    if (!obj.matches("^[0-9A-Z]+$")) {
                        return;
                    }
                    Log.e("handleMessagAe", "handleMessage222: " + obj);
                    boolean flag = false;
                    // The id is recorded before the length check, so an id of the wrong length is
                    // also remembered and ignored if it is reported again.
                    for (String z : macList){
                        if (z.equals(obj)){
                            flag = true;
                        }
                    }
                    if (!flag){
                        macList.add(obj);
                    }else {
                        break;
                    }

                    // Only 16-character ids are processed. The last four characters select the
                    // product. For example, an id ending in 0003 gives sp = "0003".
                    if (obj != null && obj.length() == 16) {
                        String sp = obj.substring(obj.length() - 4, obj.length());
                        Log.e("handleMessage", "handleMessage: " + sp);
                        // Suffixes 0000 and 0001 are treated as hosts; all other suffixes go to
                        // the device branch.
                        if (sp.equals("0000") || sp.equals("0001")) {
                            HostList hostList = new HostList();
                            HostEntity hostEntity = null;
                            // Searches the stored hosts for one whose uid equals the reported id,
                            // to avoid adding the same host twice.
                            for (HostEntity entity : hostList.getList()) {
                                if (entity.getHostItem().getUid().equals(obj)) {
                                    hostEntity = entity;
                                    break;
                                }
                            }
                            if (hostEntity == null) {
                                if (obj != null && obj.length() == 16) {
                                    HostItem item = new HostItem();
                                    item.setUid(obj);
                                    // "0000" saves the host with the R.string.big name, and "0001"
                                    // with R.string.small_hub.
                                    if (sp.equals("0000")) {
                                        item.setSsid(getString(R.string.big));
                                    } else {
                                        item.setSsid(getString(R.string.small_hub));
                                    }
                                    // After the new host is added, HostList.connectAll runs, and
                                    // then the MQTT wildcard topic "/+/" plus the id is subscribed
                                    // at QoS 1.
                                    hostList.addNew(item);
                                    HostList.connectAll();
                                    MqttManager.getInstance().subscribe("/+/" + obj, 1);
                                    EventEntity myEvent3 = new EventEntity(EventEntity.EVENT_HOST_ADD_SUCCESS);
                                    EventBus.getDefault().post(myEvent3);
                                    dialog.dismiss();
                                    // The flag is set before the 200 ms delayed step, so a timer
                                    // finishing in that gap does not show a failure toast.
                                    isconplete = true;
                                    // A new main-thread Handler runs the step 200 ms later: it
                                    // cancels the countdown and then shows the completion dialog,
                                    // after the loading dialog has been dismissed.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("dasdas11133", "run: ");
                                            timer1.cancel();
                                            showcomplete();
                                        }
                                    }, 200);

                                }
                            } else {
                                // A host that is already known still counts as complete. The timer
                                // stops, a toast says it was already added, and the screen closes.
                                isconplete = true;
                                timer1.cancel();
                                Toast.makeText(AddNewWifiProductActivity.this, getString(R.string.host_added), Toast.LENGTH_LONG)
                                        .show();
                                finish();
                            }
                        } else {
                            // Each known suffix sets a panel id and a name resource. The suffixes
                            // 0008, 0009 and 000A share panel 3007 and one name, and differ only
                            // in the key lists created further down.
                            DeviceEntity entity = new DeviceEntity();
                            if (sp.equals("0002")) {
                                entity.getDeviceItem().setPanel_id(3002);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_tcl));
                            } else if (sp.equals("0003")) {
                                entity.getDeviceItem().setPanel_id(3001);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_out));
                            } else if (sp.equals("0004")) {
                                entity.getDeviceItem().setPanel_id(3003);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_light));
                            } else if (sp.equals("0014")) {
                                entity.getDeviceItem().setPanel_id(3008);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_rgb));
                            } else if (sp.equals("0005")) {
                                entity.getDeviceItem().setPanel_id(3004);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_cur));
                            } else if (sp.equals("0006")) {
                                entity.getDeviceItem().setPanel_id(3005);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_valve));
                            } else if (sp.equals("0007")) {
                                entity.getDeviceItem().setPanel_id(3006);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_hole));
                            } else if (sp.equals("000A")) {
                                entity.getDeviceItem().setPanel_id(3007);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                            } else if (sp.equals("0008")) {
                                entity.getDeviceItem().setPanel_id(3007);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                            } else if (sp.equals("0009")) {
                                entity.getDeviceItem().setPanel_id(3007);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                            } else if (sp.equals("000B")) {
                                entity.getDeviceItem().setPanel_id(3009);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_onetcl));
                            } else if (sp.equals("000C")) {
                                entity.getDeviceItem().setPanel_id(3010);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_mg));
                            } else if (sp.equals("000D")) {
                                entity.getDeviceItem().setPanel_id(3011);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_MeasuringOutlet));
                            } else if (sp.equals("000E")) {
                                entity.getDeviceItem().setPanel_id(3012);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_Xxq));
                            } else {
                                // An unknown suffix leaves the switch without storing anything.
                                // The id stays in macList, so later reports of it are ignored.
                                break;
                            }
                            // The full 16-character id becomes the device number. It is used both
                            // for the duplicate check and for the key items' no_device field.
                            entity.getDeviceItem().setNo(obj);
                            entity.getDeviceItem().setHost_id(-1);
                            entity.getDeviceItem().setChuan_id(0);
                            // Set before the duplicate check, so an already-added device also
                            // prevents the timeout from reporting failure.
                            isconplete = true;
                            // Compares the new device number with every entry in the type-2
                            // DeviceList. A match shows a toast and finishes without adding
                            // anything.
                            for (DeviceEntity entity1 : groupList.getList()) {
                                if (entity1.getDeviceItem().getNo().equals(entity.getDeviceItem().getNo())) {
                                    ZZToast.showOnMainThread(getString(R.string.Added_Device));
                                    finish();
                                    return;

                                }

                            }


                            // The key lists are built after addNew, and each key item takes the
                            // device item's id as it is after that call.
                            groupList.addNew(entity);
                            if (entity.getDeviceItem().getPanel_id() == 3002) {
                                List<DeviceKeyNameItem> keyList =new ArrayList<>();
                                // Creates six keys, numbered 1 to 6, for panel 3002. Their names
                                // follow the order port1, port3, port5, port2, port4, port6, so
                                // key 2 gets port3 and key 4 gets port2. All use pic 6002 and
                                // status 2.
                                for (int j = 1; j < 7; j++) {
                                    DeviceKeyNameItem keyItem = new DeviceKeyNameItem();
                                    keyItem.setDevice_id(entity.getDeviceItem().getId());
                                    keyItem.setKey(j);
                                    if (j == 1) {
                                        keyItem.setName(getString(R.string.port1));
                                    } else if (j == 2) {
                                        keyItem.setName(getString(R.string.port3));
                                    } else if (j == 3) {
                                        keyItem.setName(getString(R.string.port5));
                                    } else if (j == 4) {
                                        keyItem.setName(getString(R.string.port2));
                                    } else if (j == 5) {
                                        keyItem.setName(getString(R.string.port4));
                                    } else {
                                        keyItem.setName(getString(R.string.port6));
                                    }
                                    keyItem.setFavourite(0);
                                    keyItem.setNo_device(entity.getDeviceItem().getNo());
                                    keyItem.setStatus(2);
                                    keyItem.setPic(6002);
                                    keyList.add(keyItem);
                                }
                                DeviceKeyNameList.saveDeviceKeyNameItemList(keyList);
                            }
                            // Creates three keys for panel 3006: two_hole, the literal USB, and
                            // tway, all with pic 6003. This is a separate if from the 3002 block,
                            // but at most one of the two applies.
                            if (entity.getDeviceItem().getPanel_id() == 3006) {
                                List<DeviceKeyNameItem> keyList =new ArrayList<>();
                                for (int j = 1; j < 4; j++) {
                                    DeviceKeyNameItem keyItem = new DeviceKeyNameItem();
                                    keyItem.setDevice_id(entity.getDeviceItem().getId());
                                    keyItem.setKey(j);
                                    switch (j){
                                        case 1:
                                            keyItem.setName(getString(R.string.two_hole));
                                            break;
                                        case 2:
                                            keyItem.setName("USB");
                                            break;
                                        case 3:
                                            keyItem.setName(getString(R.string.tway));
                                    }
                                    keyItem.setFavourite(0);
                                    keyItem.setNo_device(entity.getDeviceItem().getNo());
                                    keyItem.setStatus(2);
                                    keyItem.setPic(6003);
                                    keyList.add(keyItem);
                                }
                                DeviceKeyNameList.saveDeviceKeyNameItemList(keyList);
                            } else if (entity.getDeviceItem().getPanel_id() == 3007 && sp.equals("000A")) {
                                List<DeviceKeyNameItem> keyList =new ArrayList<>();
                                for (int j = 1; j < 4; j++) {
                                    DeviceKeyNameItem keyItem = new DeviceKeyNameItem();
                                    keyItem.setDevice_id(entity.getDeviceItem().getId());
                                    keyItem.setKey(j);
                                    switch (j){
                                        case 1:
                                            keyItem.setName(getString(R.string.port1));
                                            break;
                                        case 2:
                                            keyItem.setName(getString(R.string.port2));
                                            break;
                                        case 3:
                                            keyItem.setName(getString(R.string.port3));
                                    }
                                    keyItem.setFavourite(0);
                                    keyItem.setNo_device(entity.getDeviceItem().getNo());
                                    keyItem.setStatus(2);
                                    keyItem.setPic(6004);
                                    keyList.add(keyItem);
                                }
                                DeviceKeyNameList.saveDeviceKeyNameItemList(keyList);
                            } else if (entity.getDeviceItem().getPanel_id() == 3007 && sp.equals("0009")) {
                                List<DeviceKeyNameItem> keyList =new ArrayList<>();
                                for (int j = 1; j < 3; j++) {
                                    DeviceKeyNameItem keyItem = new DeviceKeyNameItem();
                                    keyItem.setDevice_id(entity.getDeviceItem().getId());
                                    keyItem.setKey(j);
                                    switch (j){
                                        case 1:
                                            keyItem.setName(getString(R.string.port1));
                                            break;
                                        case 2:
                                            keyItem.setName(getString(R.string.port2));
                                            break;
                                    }
                                    keyItem.setFavourite(0);
                                    keyItem.setNo_device(entity.getDeviceItem().getNo());
                                    keyItem.setStatus(2);
                                    keyItem.setPic(6004);
                                    keyList.add(keyItem);
                                }
                                DeviceKeyNameList.saveDeviceKeyNameItemList(keyList);
                            }

                            // Runs for every stored device whatever its panel id, followed by the
                            // same topic subscription and the same success event used for hosts.
                            HostWrapper.DorterioWifiset();
                            isconplete = true;
                            MqttManager.getInstance().subscribe("/+/" + obj, 1);
                            EventEntity myEvent2 = new EventEntity(EventEntity.EVENT_HOST_ADD_SUCCESS);
                            EventBus.getDefault().post(myEvent2);
                            // Dismisses the loading dialog right away. The timer cancel and the
                            // completion dialog follow 200 ms later, as in the host path.
                            dialog.dismiss();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("dasdas11133", "run: ");
                                    timer1.cancel();
                                    showcomplete();
                                }
                            }, 200);


                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Spinner adapter over the SSID list. A null list is reported as zero items.
     */
    class MyAdapter extends BaseAdapter {

        private List<String> list;
        private Context context;

        public MyAdapter(List<String> list, Context context) {
            this.list = list ;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list == null ? null : list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the TextView stored in their tag, so findViewById runs only when
            // a row is first inflated.
            if (view == null){
                view = LayoutInflater.from(context).inflate(R.layout.item_spinner_center, null );
                holder = new ViewHolder();
                holder.tvContent =(TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            // Concatenating with an empty string turns a null entry into the text null instead of
            // failing.
            holder.tvContent.setText(""+list.get(i));
            return view;
        }

        class ViewHolder{
            TextView tvContent;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes the countdown dialog and stops the timer. Setting count to -1 and removing queued
        // FIND_DEVICE messages keep the find loop from sending after the activity is gone.
        if (dialog != null){
            dialog.dismiss();
        }
        if (timer1 != null) {
            timer1.cancel();
        }
        count = -1;
        handler.removeMessages(FIND_DEVICE);
        super.onDestroy();
    }
}
