/*
 * Shows the timer list of one device and lets the user add, edit, toggle, delete one timer or
 * clear them all. The list is kept in step with replies that arrive as EventBus events. Every
 * request goes through APP.app.dorterioHost after its mUID is set to either the host's uid (panel
 * ids 1003, 1001, 1004 or at most 1000) or the device's own number (all other panels). The same
 * split picks the MQTT topics subscribed in onCreate and dropped in onDestroy. getData sends the
 * list query and arms a 5-second timeout that onMessage cancels when the matching status reply
 * lands; onMessage then replaces and sorts wifiNList, which MyAdapter renders by decoding the
 * state bytes per panel id.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.WifiTimerItem;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.fr.bean.wifiTimerBean;
import com.fr.utiles.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiProductTimerListActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Database id of the device, read from the "device_id" extra (-1 when absent) and passed on to
     * both add screens.
     */
    private int id;
    private Button bt_tongbu;
    private TextView tv_now;
    private DialogUtil dialogUtil = new DialogUtil();
    private SwipeMenuListView swipeMenuListView;
    private MyAdapter adapter;
    /**
     * Rows shown by MyAdapter. onMessage swaps in the reply's list instead of copying into this
     * one, so code must read the field afresh and not hold an earlier reference.
     */
    private List<WifiTimerItem> wifiNList = new ArrayList<WifiTimerItem>();
    /**
     * Raw list of the current timer ids in reply order. It is rebuilt from each non-empty reply,
     * cleared on clear-all, and handed to the add screens under "device_name".
     */
    private ArrayList timerID = new ArrayList();
    private SwipeRefreshLayout swipe_container;
    /**
     * Pending 5-second timeout from getData, kept so a new query or a matching status reply can
     * cancel it.
     */
    private Runnable runnable;
    /**
     * Built on the main thread with the activity, so runnables posted here run there and may touch
     * views.
     */
    private Handler handler = new Handler();
    /**
     * Device looked up in onCreate. Its panel id decides the addressing, the row decoding and
     * which add screen opens.
     */
    private DeviceEntity deviceEntity;
    /**
     * Binary edit request for host-routed panels, filled by a row's switch click and sent by
     * showAlterDialog(). It is one shared buffer, so a second click before confirming overwrites
     * the first.
     */
    private byte[] sendBuffer = new byte[38];

    /**
     * Registers with EventBus before the first query is sent, so a quick reply is not lost. Then
     * it looks up the device, subscribes its topics, shows the loading dialog, queries and wires
     * the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_product_timer_list);
        initTitlebar(getString(R.string.Timer_List), true, true, R.drawable.fanhui, -1, null, getString(R.string.add1));
        EventBus.getDefault().register(this);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeMenuListView = (SwipeMenuListView) findViewById(R.id.smlv_timer);
        tvqk.setVisibility(View.VISIBLE);
        tvqk.setText(R.string.null1);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        id = getIntent().getIntExtra("device_id", -1);
        tv_now = (TextView) findViewById(R.id.now_time);
        bt_tongbu = (Button) findViewById(R.id.button);
        DeviceList deviceList = new DeviceList(2);

        bt_tongbu.setOnClickListener(this);
        deviceEntity = deviceList.findEntityById(id);
        // Host-routed panels are keyed by the host uid. "/+/" matches any single first topic
        // level, and QoS 1 is requested for each of the T, V and S topics; a missing host record
        // skips all of this.
        if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1001 ||deviceEntity.getDeviceItem().getPanel_id()==1004) {
            HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
            if (hostEntity != null) {
                MqttManager.getInstance().subscribe("/+/" + hostEntity.getHostItem().getUid() + "/T", 1);
                MqttManager.getInstance().subscribe("/+/" + hostEntity.getHostItem().getUid() + "/V", 1);
                MqttManager.getInstance().subscribe("/+/" + hostEntity.getHostItem().getUid() + "/S", 1);
                HostWrapper.checkUpdate(HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid());
            }
        } else {
            // Other panels subscribe the same three topics under their own device number and use
            // the wifi update check instead of the host one.
            MqttManager.getInstance().subscribe("/+/" + deviceEntity.getDeviceItem().getNo() + "/T", 1);
            MqttManager.getInstance().subscribe("/+/" + deviceEntity.getDeviceItem().getNo() + "/V", 1);
            MqttManager.getInstance().subscribe("/+/" + deviceEntity.getDeviceItem().getNo() + "/S", 1);
            HostWrapper.checkWifiUpdate(deviceEntity.getDeviceItem().getNo());
        }
        // The loading dialog stays up until a matching status reply, the timeout, or one of
        // getData's early exits dismisses it.
        dialogUtil.showLoading(this);
        getData();
        adapter = new MyAdapter();
        swipeMenuListView.setAdapter(adapter);
        initListener();
    }

    /**
     * 查询定时器
     */
    private void getData() {
        // A device whose stat is 3 gets only a toast. Nothing is sent and no timeout is armed, so
        // a pull-to-refresh spinner is not stopped on this path.
        if (deviceEntity.getStat() != 3) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1001 || deviceEntity.getDeviceItem().getPanel_id()==1004) {
                HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                // Without a host record there is no uid to address, so the spinner and loading
                // dialog are stopped and nothing is sent.
                if (hostEntity == null) {
                    swipe_container.setRefreshing(false);
                    dialogUtil.dismissLoading();
                    return;
                }
                // mUID is a shared field on the application object, so each request in this
                // activity sets it immediately before the call that uses it.
                APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
            } else {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
            }
            APP.app.dorterioHost.wifiGetTimerList();
            // Replacing the old timeout keeps at most one pending. A pull-to-refresh during a
            // query restarts the 5-second window rather than firing two time-out toasts.
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    swipe_container.setRefreshing(false);
                    ZZToast.showOnMainThread(getString(R.string.time_out));
                    dialogUtil.dismissLoading();
                }
            };
            // If no matching status reply arrives within 5000 ms, the spinner and loading dialog
            // are cleared and a time-out toast is shown. onMessage removes this runnable on
            // success.
            handler.postDelayed(runnable, 5000);
        } else {
            Toast.makeText(mContext, getString(R.string.device_no), Toast.LENGTH_LONG).show();
            dialogUtil.dismissLoading();
        }
    }

    /**
     * 初始化监听事件
     *
     */
    private void initListener() {
        // 点击清空，弹出删除全部定时的确认框
        tvqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelDialog();
            }
        });
        // 创建菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
                item.setWidth(ScreenUtils.dip2px(APP.app, 90));
                item.setTitle(getString(R.string.delete));
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Sends the id of the row at this position in the sorted list. The list stays
                // disabled until a 188 or 195 reply with timers, or a failed 195 reply, re-enables
                // it.
                if (wifiNList.size() != 0) {
                    if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1001 ||deviceEntity.getDeviceItem().getPanel_id()==1004) {
                        HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                        APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
                    } else {
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                    }
                    // The request carries the timer id of the row at this position, so it depends
                    // on the sorted order set in onMessage rather than the reply order.
                    APP.app.dorterioHost.DeleteWifi(wifiNList.get(position).getId());
                    Log.e("callBackrrrrrrrrrrr", "onMenuItemClick: " + wifiNList.get(position).getId());
                    swipeMenuListView.setEnabled(false);
                }
                // Returning false lets the swipe list close the opened menu after the click.
                return false;
            }
        });
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Opens the edit screen with the tapped row's WifiTimerItem plus the device
                // number, panel id, device id and host id, all read at click time.
                Intent intent = new Intent(WifiProductTimerListActivity.this, WifiProductTimerListAlterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("wifi", wifiNList.get(position));
                bundle.putString("no", deviceEntity.getDeviceItem().getNo());
                bundle.putInt("type", deviceEntity.getDeviceItem().getPanel_id());
                bundle.putInt("deviceID", deviceEntity.getDeviceItem().getId());
                bundle.putInt("host", deviceEntity.getDeviceItem().getHost_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // A row swipe disables pull-to-refresh until it ends, so the horizontal drag is not also
        // taken as a refresh gesture.
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                swipe_container.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                swipe_container.setEnabled(true);
            }
        });
        // Pull-to-refresh reruns getData, which sends a new query and restarts the timeout.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    /**
     * Confirms and sends the binary request held in sendBuffer. The content view is replaced after
     * show() because AlertDialog installs its own layout when first shown; the window is then set
     * to 768 px wide and centred.
     */
    private void showAlterDialog() {
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.item_dialog);
        Button no_button = (Button) myDialog.getWindow().findViewById(R.id.no_button);
        Button yes_button = (Button) myDialog.getWindow().findViewById(R.id.yes_button);
        no_button.setText(getString(R.string.cancel));
        yes_button.setText(getString(R.string.OK));
        no_button.setVisibility(View.VISIBLE);
        no_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().findViewById(R.id.textView1).setVisibility(View.VISIBLE);
        TextView tv1 = (TextView) myDialog.getWindow().findViewById(R.id.hint_text);
        TextView tv2 = (TextView) myDialog.getWindow().findViewById(R.id.hint);
        tv2.setText(getString(R.string.Reminder));
        tv1.setText(getString(R.string.sure));
        myDialog.getWindow().setLayout(768, WindowManager.LayoutParams.WRAP_CONTENT);
        myDialog.getWindow().setGravity(Gravity.CENTER);
        yes_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only host-routed panels send. For any other panel OK just closes the dialog, and
                // the switch handler opens this variant only for host-routed panels.
                if (deviceEntity.getDeviceItem().getPanel_id() == 1001  || deviceEntity.getDeviceItem().getPanel_id() == 1004 || deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() <= 1000) {
                    HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                    APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
                    APP.app.dorterioHost.AlterWifiTimer(sendBuffer);
                }
                myDialog.dismiss();
            }
        });
    }

    /**
     * Confirms one timer edit for panels addressed by device number. The bean is wrapped in a
     * one-element list under the key "ifVal", and the JSON text's bytes in the platform default
     * charset are sent.
     */
    private void showAlterDialog(final wifiTimerBean wifi) {
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.item_dialog);
        Button no_button = (Button) myDialog.getWindow().findViewById(R.id.no_button);
        Button yes_button = (Button) myDialog.getWindow().findViewById(R.id.yes_button);
        no_button.setText(getString(R.string.cancel));
        yes_button.setText(getString(R.string.OK));
        no_button.setVisibility(View.VISIBLE);
        no_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().findViewById(R.id.textView1).setVisibility(View.VISIBLE);
        TextView tv1 = (TextView) myDialog.getWindow().findViewById(R.id.hint_text);
        TextView tv2 = (TextView) myDialog.getWindow().findViewById(R.id.hint);
        tv2.setText(getString(R.string.Reminder));
        tv1.setText(getString(R.string.sure));
        myDialog.getWindow().setLayout(768, WindowManager.LayoutParams.WRAP_CONTENT);
        myDialog.getWindow().setGravity(Gravity.CENTER);
        yes_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<wifiTimerBean> wifiTimerBean = new ArrayList<>();
                wifiTimerBean.add(wifi);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ifVal", wifiTimerBean);
                String wifitimer = jsonObject.toString();
                Log.e("onClick", "onClick: " + wifitimer);
                byte[] data = wifitimer.getBytes();
                // This variant always addresses the device number, matching the branch of the
                // switch handler that builds the bean.
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                APP.app.dorterioHost.AlterWifiTimer(data);
                myDialog.dismiss();
            }
        });
    }


    /**
     * Confirms clearing every timer of the device; the result comes back as
     * EVENT_WIFI_TIMER_DELALL and is handled in onMessage.
     */
    private void showDelDialog() {
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.item_dialog);
        Button no_button = (Button) myDialog.getWindow().findViewById(R.id.no_button);
        Button yes_button = (Button) myDialog.getWindow().findViewById(R.id.yes_button);
        no_button.setText(getString(R.string.cancel));
        yes_button.setText(getString(R.string.OK));
        no_button.setVisibility(View.VISIBLE);
        no_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().findViewById(R.id.textView1).setVisibility(View.VISIBLE);
        TextView tv1 = (TextView) myDialog.getWindow().findViewById(R.id.hint_text);
        TextView tv2 = (TextView) myDialog.getWindow().findViewById(R.id.hint);
        tv2.setText(getString(R.string.Reminder));
        // Same dialog layout as the edit confirmations, with a different hint text.
        tv1.setText(getString(R.string.full_of));
        myDialog.getWindow().setLayout(768, WindowManager.LayoutParams.WRAP_CONTENT);
        myDialog.getWindow().setGravity(Gravity.CENTER);
        yes_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1001|| deviceEntity.getDeviceItem().getPanel_id()==1004) {
                    HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                    APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
                } else {
                    APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                }
                APP.app.dorterioHost.DeleteWifiTimer();
                myDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the three topics chosen in onCreate using the same panel split. A missing
        // host record skips it, as it did on subscribe.
        if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1001|| deviceEntity.getDeviceItem().getPanel_id()==1004) {
            HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
            if (hostEntity != null) {
                MqttManager.getInstance().unsubscribe("/+/" + hostEntity.getHostItem().getUid() + "/T");
                MqttManager.getInstance().unsubscribe("/+/" + hostEntity.getHostItem().getUid() + "/S");
                MqttManager.getInstance().unsubscribe("/+/" + hostEntity.getHostItem().getUid() + "/V");
            }
        } else {
            MqttManager.getInstance().unsubscribe("/+/" + deviceEntity.getDeviceItem().getNo() + "/T");
            MqttManager.getInstance().unsubscribe("/+/" + deviceEntity.getDeviceItem().getNo() + "/S");
            MqttManager.getInstance().unsubscribe("/+/" + deviceEntity.getDeviceItem().getNo() + "/V");
        }

        // Dropping all callbacks removes the query timeout and any pending 1-second re-query, so
        // none of them runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        dialogUtil.dismissLoading();
        // Unregistering last means no reply is delivered after the callbacks and loading dialog
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void changeLang() {

    }

    /**
     * The title bar's right action opens an add screen while fewer than 30 timers are listed; at
     * 30 or more it only shows the limit notice. Panel 3002 has its own add screen, and both get
     * the device id and the current ids.
     */
    @Override
    protected void rightClick() {
        if (wifiNList.size() < 30) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("device_name", timerID);
                Intent intent = new Intent(WifiProductTimerListActivity.this, wifiTClTimerActivity.class);
                intent.putExtra("device_id", id);
                intent.putExtras(bundle);

                startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("device_name", timerID);
                Intent intent = new Intent(WifiProductTimerListActivity.this, WifiProductTimerAddActivity.class);
                intent.putExtra("device_id", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            showDialog();
        }
    }

    /**
     * Handles clicks on the view with id R.id.button by sending the argument-less AlterWifiTimer.
     * If a host-routed device has no host record, mUID keeps whatever it already held.
     */
    @Override
    public void onClick(View v) {
        if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1001|| deviceEntity.getDeviceItem().getPanel_id()==1004) {
            HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
            if (hostEntity != null) {
                APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
            }
        } else {
            APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        }
        switch (v.getId()) {
            case R.id.button:
                APP.app.dorterioHost.AlterWifiTimer();
                break;
            default:
                break;
        }

    }

    /**
     * Adapter over wifiNList. getItemId returns the position, so ids shift whenever the list is
     * replaced or re-sorted.
     */
    public class MyAdapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            return wifiNList == null ? 0 : wifiNList.size();
        }

        @Override
        public Object getItem(int position) {
            return wifiNList == null ? null : wifiNList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds one row from the time, the name, a detail line and a switch icon. The detail line
         * is decoded from the timer's state bytes per panel id and followed by weekdays and the
         * repeat label. The boolean in the returned ContentViewWrapper tells the swipe list
         * whether the view was recycled.
         */
        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            boolean reusable;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ifttt_list_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                reusable = false;
            } else {
                holder = (ViewHolder) convertView.getTag();
                reusable = true;
            }
            // Concatenating with "" turns a null time or name into the text "null" rather than
            // failing.
            holder.tv_time.setText("" + wifiNList.get(position).getTime());
            holder.tv_name.setText("" + wifiNList.get(position).getName());
            StringBuffer buffer = new StringBuffer();
            // These panels pack a channel mask into sta[0]. After padding to 8 bits, characters
            // 1–3 hold on/off and characters 5–7 say which channel is controlled, and the first
            // match wins. For sta[0] = 69, "1000101" becomes "01000101", giving "100" and "101";
            // the first mask character is 1, so three-way open is shown.
            if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009 || deviceEntity.getDeviceItem().getPanel_id() == 3011) {
                int state1 = wifiNList.get(position).getSta()[0];
                String yl = "";
                // Integer.toBinaryString drops leading zeros and gives 32 digits for a negative
                // int. The ladder below left-pads to 8 digits or keeps the last 8, so 0 becomes
                // "00000000" and -1 becomes "11111111".
                String dl = Integer.toBinaryString(state1);
                if (dl.length() == 1) {
                    yl = "0000000" + dl;
                }
                if (dl.length() == 2) {
                    yl = "000000" + dl;
                }
                if (dl.length() == 3) {
                    yl = "00000" + dl;
                }
                if (dl.length() == 4) {
                    yl = "0000" + dl;
                }
                if (dl.length() == 5) {
                    yl = "000" + dl;
                }
                if (dl.length() == 6) {
                    yl = "00" + dl;
                }
                if (dl.length() == 7) {
                    yl = "0" + dl;
                }
                if (dl.length() == 8) {
                    yl = "" + dl;
                }
                if (dl.length() > 8) {
                    yl = dl.substring(dl.length() - 8, dl.length());
                }
                System.out.println("zzzzz = " + yl);
                String state2 = new StringBuffer(yl.substring(1, 4)).toString();
                String state3 = new StringBuffer(yl.substring(5, 8)).toString();
                System.out.println("zzzzz = " + state2 + " = = " + state3);
                if (state3.substring(0, 1).equals("1")) {//3通道控制
                    if (state2.substring(0, 1).equals("1")) {//打开
                        buffer.append(getString(R.string.three_way_open));
                    } else {
                        buffer.append(getString(R.string.three_way_close));
                    }
                } else {
                    if (state3.substring(1, 2).equals("1")) {//2通道控制
                        if (state2.substring(1, 2).equals("1")) {//打开
                            buffer.append(getString(R.string.two_way_open));
                        } else {
                            buffer.append(getString(R.string.two_way_close));
                        }
                    } else if (state3.substring(2, 3).equals("1")) {//单通道控制
                        if (state2.substring(2, 3).equals("1")) {//打开
                            buffer.append(getString(R.string.On));
                        } else {
                            buffer.append(getString(R.string.Off));
                        }
                    }
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                // Panel 3002 reads its channel bits from getState rather than sta, and shows on
                // only when sta[0] equals 1.
                int state = wifiNList.get(position).getState();
                int state1 = wifiNList.get(position).getSta()[0];
                String yl = "";
                String dl = Integer.toBinaryString(state);
                if (dl.length() == 1) {
                    yl = "0000000" + dl;
                }
                if (dl.length() == 2) {
                    yl = "000000" + dl;
                }
                if (dl.length() == 3) {
                    yl = "00000" + dl;
                }
                if (dl.length() == 4) {
                    yl = "0000" + dl;
                }
                if (dl.length() == 5) {
                    yl = "000" + dl;
                }
                if (dl.length() == 6) {
                    yl = "00" + dl;
                }
                if (dl.length() == 7) {
                    yl = "0" + dl;
                }
                if (dl.length() == 8) {
                    yl = "" + dl;
                }
                if (dl.length() > 8) {
                    yl = dl.substring(dl.length() - 8, dl.length());
                }
                System.out.println("zzzzz = " + yl);
                // Characters 2–7 reversed put bit 0 first, and each set bit index maps to a label:
                // 0→1, 1→3, 2→5, 3→2, 4→4, 5→6. For state 3, "00000011" gives "000011", reversed
                // "110000", so "1/" then "3/" are appended. The final index cuts the last slash,
                // leaving "1/3".
                String state2 = new StringBuffer(yl.substring(2, 8)).reverse().toString();
                System.out.println("zzzzz = " + state2);
                for (int y = 0; y < state2.length(); y++) {
                    if (state2.charAt(y) == '1') {
                        if (y == 1) {
                            buffer.append(3);
                        } else if (y == 2) {
                            buffer.append(5);
                        } else if (y == 3) {
                            buffer.append(2);
                        } else if (y == 4) {
                            buffer.append(4);
                        } else {
                            buffer.append(y + 1);
                        }
                        buffer.append('/');
                    }
                    // The trailing slash is removed once, on the final index, and only if
                    // something was appended, so a state with no bits set leaves the buffer empty
                    // before " On"/" Off".
                    if (y == state2.length() - 1) {
                        if (buffer.length() > 0) {
                            buffer.delete(buffer.length() - 1, buffer.length());
                        }
                    }
                }
                buffer.append(" ");
                if (state1 == 1) {
                    buffer.append(getString(R.string.On));
                } else {
                    buffer.append(getString(R.string.Off));
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                // Shows the first three sta values as unsigned bytes, each followed by ", ". A
                // value of -1 becomes 255.
                int[] intStarts = wifiNList.get(position).getSta();
                for (int t = 0; t < 3; t++) {
                    int s = intStarts[t];
                    if (s < 0) {
                        s = s + 256;
                    }
                    buffer.append(s + ", ");
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                // sta[0] is printed as stored with a percent sign appended.
                buffer.append(wifiNList.get(position).getSta()[0] + "%");
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                // Same decoding as the first branch, but the single-channel case uses the one-way
                // strings instead of plain on/off.
                int state = wifiNList.get(position).getSta()[0];
                String yl = "";
                String dl = Integer.toBinaryString(state);
                if (dl.length() == 1) {
                    yl = "0000000" + dl;
                }
                if (dl.length() == 2) {
                    yl = "000000" + dl;
                }
                if (dl.length() == 3) {
                    yl = "00000" + dl;
                }
                if (dl.length() == 4) {
                    yl = "0000" + dl;
                }
                if (dl.length() == 5) {
                    yl = "000" + dl;
                }
                if (dl.length() == 6) {
                    yl = "00" + dl;
                }
                if (dl.length() == 7) {
                    yl = "0" + dl;
                }
                if (dl.length() == 8) {
                    yl = "" + dl;
                }
                if (dl.length() > 8) {
                    yl = dl.substring(dl.length() - 8, dl.length());
                }
                System.out.println("zzzzz = " + yl);
                String state1 = new StringBuffer(yl.substring(1, 4)).toString();
                String state2 = new StringBuffer(yl.substring(5, 8)).toString();
                System.out.println("zzzzz = " + state1 + " = = " + state2);
                if (state2.substring(0, 1).equals("1")) {//3通道控制
                    if (state1.substring(0, 1).equals("1")) {//打开
                        buffer.append(getString(R.string.three_way_open));
                    } else {
                        buffer.append(getString(R.string.three_way_close));
                    }
                } else {
                    if (state2.substring(1, 2).equals("1")) {//2通道控制
                        if (state1.substring(1, 2).equals("1")) {//打开
                            buffer.append(getString(R.string.two_way_open));
                        } else {
                            buffer.append(getString(R.string.two_way_close));
                        }
                    } else if (state2.substring(2, 3).equals("1")) {//单通道控制
                        if (state1.substring(2, 3).equals("1")) {//打开
                            buffer.append(getString(R.string.one_way_open));
                        } else {
                            buffer.append(getString(R.string.one_way_close));
                        }
                    }
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
                int state = wifiNList.get(position).getSta()[0];
                String yl = "";
                String dl = Integer.toBinaryString(state);
                if (dl.length() == 1) {
                    yl = "0000000" + dl;
                }
                if (dl.length() == 2) {
                    yl = "000000" + dl;
                }
                if (dl.length() == 3) {
                    yl = "00000" + dl;
                }
                if (dl.length() == 4) {
                    yl = "0000" + dl;
                }
                if (dl.length() == 5) {
                    yl = "000" + dl;
                }
                if (dl.length() == 6) {
                    yl = "00" + dl;
                }
                if (dl.length() == 7) {
                    yl = "0" + dl;
                }
                if (dl.length() == 8) {
                    yl = "" + dl;
                }
                if (dl.length() > 8) {
                    yl = dl.substring(dl.length() - 8, dl.length());
                }
                System.out.println("zzzzz = " + yl);
                String state1 = new StringBuffer(yl.substring(1, 4)).toString();
                String state2 = new StringBuffer(yl.substring(5, 8)).toString();
                System.out.println("zzzzz = " + state1 + " = = " + state2);
                // Unlike panel 3005, the three checks here are independent, so a mask with several
                // bits set appends several labels back to back, three-way first.
                if (state2.substring(0, 1).equals("1")) {//3通道控制
                    if (state1.substring(0, 1).equals("1")) {//打开
                        buffer.append(getString(R.string.three_way_open));
                    } else {
                        buffer.append(getString(R.string.three_way_close));
                    }
                }
                if (state2.substring(1, 2).equals("1")) {//2通道控制
                    if (state1.substring(1, 2).equals("1")) {//打开
                        buffer.append(getString(R.string.two_way_open));
                    } else {
                        buffer.append(getString(R.string.two_way_close));
                    }
                }
                if (state2.substring(2, 3).equals("1")) {//单通道控制
                    if (state1.substring(2, 3).equals("1")) {//打开
                        buffer.append(getString(R.string.one_way_open));
                    } else {
                        buffer.append(getString(R.string.one_way_close));
                    }
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
                // sta[3] is read as an unsigned byte in lower-case hex without padding: -31
                // becomes 225 and "e1", shown as all on. Values below 16 give a single digit and
                // match no label, leaving the detail empty.
                int state = wifiNList.get(position).getSta()[3];
                String no = "";
                if (state >= 0) {
                    no = Integer.toHexString(state);
                } else {
                    no = Integer.toHexString(state + 256);
                }
                Log.e("getDeviceItem", "getDeviceItem: " + no);
                if (no.equals("e1")) {
                    buffer.append(getString(R.string.all_On));
                } else if (no.equals("e0")) {
                    buffer.append(getString(R.string.all_Off));
                } else if (no.equals("81")) {
                    buffer.append(getString(R.string.one_way_open));
                } else if (no.equals("80")) {
                    buffer.append(getString(R.string.one_way_close));
                } else if (no.equals("21")) {
                    // For codes 21/20, a device number ending in "2C" gets the two-way label and
                    // any other the three-way one. Codes 41/40 below check for "1C" to choose
                    // one-way over two-way.
                    if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2, deviceEntity.getDeviceItem().getNo().length()).equals("2C")) {
                        buffer.append(getString(R.string.two_way_open));
                    } else {
                        buffer.append(getString(R.string.three_way_open));
                    }
                } else if (no.equals("20")) {
                    if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2, deviceEntity.getDeviceItem().getNo().length()).equals("2C")) {
                        buffer.append(getString(R.string.two_way_close));
                    } else {
                        buffer.append(getString(R.string.three_way_close));
                    }
                } else if (no.equals("41")) {
                    if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2, deviceEntity.getDeviceItem().getNo().length()).equals("1C")) {
                        buffer.append(getString(R.string.one_way_open));
                    } else {
                        buffer.append(getString(R.string.two_way_open));
                    }
                } else if (no.equals("40")) {
                    if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2, deviceEntity.getDeviceItem().getNo().length()).equals("1C")) {
                        buffer.append(getString(R.string.one_way_close));
                    } else {
                        buffer.append(getString(R.string.two_way_close));
                    }
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1001 || deviceEntity.getDeviceItem().getPanel_id() == 1004) {
                // The other host-routed panels use the same code table without the device-number
                // check, and skip decoding entirely when sta[3] is 0.
                int state1 = wifiNList.get(position).getSta()[3];
                if (state1 != 0) {
                    String no = "";
                    if (state1 >= 0) {
                        no = Integer.toHexString(state1);
                    } else {
                        no = Integer.toHexString(state1 + 256);
                    }
                    Log.e("getDeviceItem", "getDeviceItem: " + no);
                    if (no.equals("e1")) {
                        buffer.append(getString(R.string.all_On));
                    } else if (no.equals("e0")) {
                        buffer.append(getString(R.string.all_Off));
                    } else if (no.equals("81")) {
                        buffer.append(getString(R.string.one_way_open));
                    } else if (no.equals("80")) {
                        buffer.append(getString(R.string.one_way_close));
                    } else if (no.equals("21")) {
                        buffer.append(getString(R.string.three_way_open));
                    } else if (no.equals("20")) {
                        buffer.append(getString(R.string.three_way_close));
                    } else if (no.equals("41")) {
                        buffer.append(getString(R.string.two_way_open));
                    } else if (no.equals("40")) {
                        buffer.append(getString(R.string.two_way_close));
                    }
                }
            }
            // The week byte is padded to 8 digits like the states. Characters 1–7 reversed put bit
            // 0 first, so bit 0 is Sunday through bit 6 Saturday, and the top bit is ignored. For
            // week 6, "00000110" gives "0000110", reversed "0110000", so Monday then Tuesday are
            // appended with no separator.
            String week = Integer.toBinaryString(wifiNList.get(position).getWeek());
            String dl1 = "";
            if (week.length() == 1) {
                dl1 = "0000000" + week;
            }
            if (week.length() == 2) {
                dl1 = "000000" + week;
            }
            if (week.length() == 3) {
                dl1 = "00000" + week;
            }
            if (week.length() == 4) {
                dl1 = "0000" + week;
            }
            if (week.length() == 5) {
                dl1 = "000" + week;
            }
            if (week.length() == 6) {
                dl1 = "00" + week;
            }
            if (week.length() == 7) {
                dl1 = "0" + week;
            }
            if (week.length() == 8) {
                dl1 = week;
            }
            if (week.length() > 8) {
                dl1 = week.substring(week.length() - 8, week.length());
            }
            String week1 = dl1;
            String week2 = new StringBuffer(week1.substring(1, 8)).reverse().toString();
            Log.e("getViewAndReusable", "getViewAndReusable: " + week2.length());
            for (int y = 0; y < week2.length(); y++) {
                if (week2.charAt(y) == '1') {
                    if (y == 0)
                        buffer.append(getString(R.string.Sunday));
                    else if (y == 1) {
                        buffer.append(getString(R.string.Monday));
                    } else if (y == 2) {
                        buffer.append(getString(R.string.Tuesday));
                    } else if (y == 3) {
                        buffer.append(getString(R.string.Wednesday));
                    } else if (y == 4) {
                        buffer.append(getString(R.string.Thursday));
                    } else if (y == 5) {
                        buffer.append(getString(R.string.Friday));
                    } else if (y == 6) {
                        buffer.append(getString(R.string.Saturday));
                    }
                }
            }
            // The timer's repeat label follows after a space; a null label would appear as "null".
            buffer = buffer.append(" " + wifiNList.get(position).getTime_repeat());
            holder.tv_detail.setText(buffer);
            // Switch value 1 shows room_2_2, any other value room_2_1.
            if (wifiNList.get(position).getSwitc() == 1) {
                holder.iv_right.setImageResource(R.drawable.room_2_2);
            } else {
                holder.iv_right.setImageResource(R.drawable.room_2_1);
            }
            // The first three sta values are captured as strings for the JSON bean built in the
            // click handler below.
            final String[] sta = new String[3];
            for (int i = 0; i < sta.length; i++) {
                sta[i] = "" + wifiNList.get(position).getSta()[i];
            }
            // Tapping the switch icon does not change the row locally. It builds an edit request
            // with the switch flipped (1 becomes "0", anything else "1") and asks for
            // confirmation. The row only changes when a successful alter reply triggers a
            // re-query.
            holder.iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String switc = "";
                    if (wifiNList.get(position).getSwitc() == 1) {
                        switc = "0";
                    } else {
                        switc = "1";
                    }
                    String dayrepeat = "";
                    // dayrepeat is "1" only when the trimmed repeat label is the Repeat label the
                    // replies give; any other label sends "0".
                    if (wifiNList.get(position).getTime_repeat().trim().equals(getString(R.string.Repeat).trim())) {
                        dayrepeat = "1";
                    } else {
                        dayrepeat = "0";
                    }
                    // Host-routed panels get the 38-byte buffer: name bytes from index 0, switch
                    // at 22, week at 23, repeat flag at 24, sta[0..3] at 25–28 for panel 1003
                    // only, id at 29–32 and the timer divided by 1000 at 33–36. Zero-filling first
                    // clears leftovers from an earlier row, and byte 37 stays 0.
                    if (deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() == 1001|| deviceEntity.getDeviceItem().getPanel_id()==1004) {
                        byte[] byteSend = wifiNList.get(position).getName().getBytes();
                        Arrays.fill(sendBuffer, (byte) 0);
                        for (int i = 0; i < byteSend.length; i++) {
                            sendBuffer[i] = byteSend[i];
                        }
                        // switc is always "0" or "1" here, so the parsed byte is 0 or 1.
                        sendBuffer[22] = (byte) (Integer.parseInt(switc));
                        if (dayrepeat.equals("0")) {
                            sendBuffer[24] = 0;
                        } else if (dayrepeat.equals("1")) {
                            sendBuffer[24] = 1;
                        }
                        if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
                            sendBuffer[25] = (byte) wifiNList.get(position).getSta()[0];
                            sendBuffer[26] = (byte) wifiNList.get(position).getSta()[1];
                            sendBuffer[27] = (byte) wifiNList.get(position).getSta()[2];
                            sendBuffer[28] = (byte) wifiNList.get(position).getSta()[3];
                        }
                        // The cast keeps only the low 8 bits of the week value, the same bits the
                        // row decoding reads.
                        sendBuffer[23] = (byte) (wifiNList.get(position).getWeek());
                        // The id bytes are copied in the order ByteUtil.intToBytes returns them.
                        byte[] daytimerid = ByteUtil.intToBytes(wifiNList.get(position).getId());
                        sendBuffer[29] = daytimerid[0];
                        sendBuffer[30] = daytimerid[1];
                        sendBuffer[31] = daytimerid[2];
                        sendBuffer[32] = daytimerid[3];
                        // Only the first four of the bytes ByteUtil.longToByteArray returns are
                        // copied. The log multiplies the decoded value back by 1000 to show the
                        // timer that was sent.
                        byte[] daytimer = ByteUtil.longToByteArray(wifiNList.get(position).getTimer() / 1000);
                        Log.e("TimeUtil", "TimeUtil: " + ByteUtil.bytesToLong(daytimer) * 1000);
                        sendBuffer[33] = daytimer[0];
                        sendBuffer[34] = daytimer[1];
                        sendBuffer[35] = daytimer[2];
                        sendBuffer[36] = daytimer[3];
                        showAlterDialog();
                    } else {
                        // Other panels send a wifiTimerBean carrying the name, id, timer divided
                        // by 1000, state, flipped switch, week, repeat flag and the three sta
                        // strings.
                        wifiTimerBean wifiTimerBean = new wifiTimerBean(wifiNList.get(position).getName(), wifiNList.get(position).getId(), wifiNList.get(position).getTimer() / 1000,
                                wifiNList.get(position).getState() + "", switc, wifiNList.get(position).getWeek() + "", dayrepeat, sta);
                        showAlterDialog(wifiTimerBean);
                    }
                }
            });
            return new ContentViewWrapper(convertView, reusable);
        }

        /**
         * Caches the four row views. The constructor also stores itself as the view's tag, which
         * getViewAndReusable then sets again.
         */
        class ViewHolder {
            private TextView tv_time;
            private TextView tv_name;
            private TextView tv_detail;
            private ImageView iv_right;

            public ViewHolder(View convertView) {
                iv_right = (ImageView) convertView.findViewById(R.id.iv_wifi_right);
                tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
                convertView.setTag(this);
            }
        }
    }

    /**
     * Handles replies on the main thread. Each branch first checks the event's device against this
     * one: a non-empty number must equal this device's number, and an empty number requires the
     * event's uid to equal the uid of this device's host. Replies for other devices are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity event) {
        if (event.getEventId() == EventEntity.EVENT_WIFI_TIMER_STATUS) {
            DeviceEntity deviceEntity1 = (DeviceEntity) event.getObj2();
            if ((TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || deviceEntity1.getDeviceItem().getNo().equals(deviceEntity.getDeviceItem().getNo())) && (!TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()) != null && deviceEntity1.getDeviceItem().getUid().equals(HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid()))) {
                dialogUtil.dismissLoading();
                // A matching status reply ends the query, so the timeout, spinner and loading
                // dialog are all cleared first.
                handler.removeCallbacks(runnable);
                swipe_container.setRefreshing(false);
                // The reply's list replaces the field, and timerID is rebuilt before sorting, so
                // the ids keep reply order.
                wifiNList = (List<WifiTimerItem>) event.getObj();
                System.out.println("查询定时成功" + wifiNList.size());
                // An empty reply refreshes the view and shows a notice. The swipe list is not
                // re-enabled on this path.
                if (wifiNList != null && wifiNList.size() == 0) {
                    Toast.makeText(this, getString(R.string.no_select), Toast.LENGTH_LONG).show();
                    adapter.notifyDataSetChanged();
                } else {
                    timerID.clear();
                    for (WifiTimerItem wifiTimerItem : wifiNList) {
                        timerID.add(wifiTimerItem.getId());
                    }
                    // Rows are sorted by their time string with String.compareTo, a
                    // character-by-character order. Positions used by delete and edit refer to
                    // this sorted list.
                    Collections.sort(wifiNList, new Comparator<WifiTimerItem>() {
                        @Override
                        public int compare(WifiTimerItem arg0, WifiTimerItem arg1) {
                            return arg0.getTime().compareTo(arg1.getTime());
                        }
                    });
                    adapter.notifyDataSetChanged();
                    swipeMenuListView.setEnabled(true);
                }
            }
        } else if (event.getEventId() == EventEntity.EVENT_WIFI_TIMER_DEL) {
            // For a delete reply, obj holds the result code, obj2 the device and obj3 the
            // remaining timers; only code 1 counts as success.
            int code = (int) event.getObj();
            DeviceEntity deviceEntity1 = (DeviceEntity) event.getObj2();
            if ((TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || deviceEntity1.getDeviceItem().getNo().equals(deviceEntity.getDeviceItem().getNo())) && (!TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()) != null && deviceEntity1.getDeviceItem().getUid().equals(HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid()))) {
                if (code == 1) {
                    Toast.makeText(this, getString(R.string.delete_suc), Toast.LENGTH_LONG).show();
                    // The old list is cleared and replaced by obj3, then shown the same way as a
                    // status reply, including rebuilding ids and sorting.
                    wifiNList.clear();
                    wifiNList = (List<WifiTimerItem>) event.getObj3();
                    deviceEntity1 = (DeviceEntity) event.getObj2();
                    if ((TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || deviceEntity1.getDeviceItem().getNo().equals(deviceEntity.getDeviceItem().getNo())) && (!TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()) != null && deviceEntity1.getDeviceItem().getUid().equals(HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid()))) {
                        if (wifiNList.size() == 0) {
                            Toast.makeText(this, getString(R.string.no_select), Toast.LENGTH_LONG).show();
                            adapter.notifyDataSetChanged();
                        } else {
                            timerID.clear();
                            for (WifiTimerItem wifiTimerItem : wifiNList) {
                                timerID.add(wifiTimerItem.getId());
                            }
                            Collections.sort(wifiNList, new Comparator<WifiTimerItem>() {
                                @Override
                                public int compare(WifiTimerItem arg0, WifiTimerItem arg1) {
                                    return arg0.getTime().compareTo(arg1.getTime());
                                }
                            });
                            adapter.notifyDataSetChanged();
                            swipeMenuListView.setEnabled(true);
                        }
                    }
                } else {
                    // On failure the list is re-enabled so the user can try again, and the rows
                    // stay as they were.
                    swipeMenuListView.setEnabled(true);
                    Toast.makeText(this, getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
                }
            }
        } else if (event.getEventId() == EventEntity.EVENT_WIFI_TIMER_ADD) {
            // The add reply carries the device in obj and the code in obj2, the reverse of the
            // other replies. On success the list is queried again at once, without arming a
            // timeout.
            DeviceEntity deviceEntity1 = (DeviceEntity) event.getObj();
            int code = (int) event.getObj2();
            if ((TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || deviceEntity1.getDeviceItem().getNo().equals(deviceEntity.getDeviceItem().getNo())) && (!TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()) != null && deviceEntity1.getDeviceItem().getUid().equals(HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid()))) {
                if (code == 1) {
                    if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1001|| deviceEntity.getDeviceItem().getPanel_id()==1004) {
                        HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                        APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
                    } else {
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                    }
                    APP.app.dorterioHost.wifiGetTimerList();
                }
            }
        } else if (event.getEventId() == EventEntity.EVENT_WIFI_TIMER_DELALL) {
            int code = (int) event.getObj();
            DeviceEntity deviceEntity1 = (DeviceEntity) event.getObj2();
            if ((TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || deviceEntity1.getDeviceItem().getNo().equals(deviceEntity.getDeviceItem().getNo())) && (!TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()) != null && deviceEntity1.getDeviceItem().getUid().equals(HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid()))) {
                // Clear-all success empties the list and ids locally, then re-queries after 1
                // second through the handler, so onDestroy can still cancel it.
                if (code == 1) {
                    Toast.makeText(this, getString(R.string.clean), Toast.LENGTH_LONG).show();
                    wifiNList.clear();
                    timerID.clear();
                    adapter.notifyDataSetChanged();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1001|| deviceEntity.getDeviceItem().getPanel_id()==1004) {
                                HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                                APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
                            } else {
                                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                            }
                            APP.app.dorterioHost.wifiGetTimerList();
                        }
                    }, 1000);
                } else {
                    Toast.makeText(this, getString(R.string.filed), Toast.LENGTH_LONG).show();
                }
            }
        } else if (event.getEventId() == EventEntity.EVENT_WIFI_TIMER_ALTER) {
            int code = (int) event.getObj();
            DeviceEntity deviceEntity1 = (DeviceEntity) event.getObj2();
            if ((TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || deviceEntity1.getDeviceItem().getNo().equals(deviceEntity.getDeviceItem().getNo())) && (!TextUtils.isEmpty(deviceEntity1.getDeviceItem().getNo()) || HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()) != null && deviceEntity1.getDeviceItem().getUid().equals(HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid()))) {
                // An edit success re-queries after 1 second in the same way; a failure only shows
                // a toast and leaves the rows as they were.
                if (code == 1) {
                    Toast.makeText(this, getString(R.string.change_suc), Toast.LENGTH_LONG).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1001|| deviceEntity.getDeviceItem().getPanel_id()==1004) {
                                HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                                APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
                            } else {
                                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                            }
                            APP.app.dorterioHost.wifiGetTimerList();
                        }
                    }, 1000);
                } else {
                    Toast.makeText(this, getString(R.string.change_Failed), Toast.LENGTH_LONG).show();
                }
            }
        } else if (event.getEventId() == EventEntity.EVENT_TIME_SAME) {
            // obj3 carries the text for the time view; a null value leaves the view unchanged.
            if (event.getObj3() != null) {
                tv_now.setText((String) event.getObj3());
            }
        }
    }

    /**
     * Non-cancellable notice shown when the 30-timer limit is reached; only OK closes it.
     */
    private void showDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Reminder));
        builder.setMessage(getString(R.string.out));
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public boolean cclm(String fileName) {
        boolean isValid = true;
        char[] Unsafes = new char[]{'\"', '?', ' ', '\'', '&'};
        for (int i = 0; i < fileName.length(); i++) {
            char ch = fileName.charAt(i);
            for (int j = 0; j < Unsafes.length; j++) {
                if (ch == Unsafes[j]) {
                    isValid = false;
                }
            }
            if (ch == 65533) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Posts EVENT_DEVICE_CONTROL carrying this device before finishing, so leaving by the title
     * bar sends the same event as the system back key below.
     */
    @Override
    protected void leftClick() {
        EventEntity eventEntity = new EventEntity(EventEntity.EVENT_DEVICE_CONTROL);
        eventEntity.setObj(deviceEntity);
        EventBus.getDefault().post(eventEntity);
        finish();
    }

    /**
     * Same steps as leftClick, so either way out posts the device event before the activity
     * closes.
     */
    @Override
    public void onBackPressed() {
        EventEntity eventEntity = new EventEntity(EventEntity.EVENT_DEVICE_CONTROL);
        eventEntity.setObj(deviceEntity);
        EventBus.getDefault().post(eventEntity);
        finish();
    }
}
