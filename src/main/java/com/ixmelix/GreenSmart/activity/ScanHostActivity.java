/*
 * Lets the user pick a hub found by a local-network search, then opens the follow-up screen for
 * the task named by the "type" extra. Each scan shows a loading dialog, posts a five-second check
 * that shows the error panel if nothing arrived, and starts a HostThread. Its callback copies
 * results into list, disposeData filters and de-duplicates them into hostDatas, and a message to
 * handler rebuilds the list on the main thread. For types 4 and 5 the first scan waits for the
 * user's answer to a dialog about the current network; other types scan from onResume.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.hardware.selcetWifi;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.dorterio.IOTC.st_LanSearchInfo;
import com.dorterio.Smarthome.comm.NearUid;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫描host
 *
 */
public class ScanHostActivity extends BaseFragmentActivity {


    private MyAdapter adapter;
    private ListView mListView;
    /**
     * Hosts shown in the list, in the same order as the rows. It is never cleared, so hosts from
     * repeated scans accumulate and rely on the de-duplication in disposeData.
     */
    private List<NearUid> hostDatas = new ArrayList<NearUid>();
    private SwipeRefreshLayout swipeLayout;

    /**
     * Values of the "type" extra. Types 4 and 5 add the network dialog and close this screen after
     * a choice; 6 and any other value have no click branch, so a row click does nothing.
     */
    private static final int TYPE_ADD_SENSOR = 1;//添加传感器
    private static final int TYPE_ADD_TIMER = 2;
    private static final int TYPE_SETUP_SENSOR = 3;// 设置传感器
    private static final int TYPE_CONFIG_NEW_HOST = 4;
    private static final int TYPE_CONFIG_NEW_WIFI = 5;
    public static final int TYPE_CONFIG_Small_HOST = 6;


    private int type;

    /**
     * Collects entries whose UID ends in "0001" so getHost results can drop them; cleared before
     * each use.
     */
    List<st_LanSearchInfo> lists = new ArrayList<st_LanSearchInfo>();
    private TextView tv_reload;
    private LinearLayout ll_error;
    private DialogUtil dialogUtil = new DialogUtil();
    private RelativeLayout rl_lv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_host);
        // Registered so onMessage can close this screen once a sensor is added; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        APP.app.selcetWifi.getDevice(0);
        initTitlebar(getString(R.string.Select_Control), true, true, R.drawable.fanhui, -1, null, null);

        // Defaults to -1, which matches no click branch.
        type = getIntent().getIntExtra("type", -1);
        mListView = (ListView) findViewById(R.id.listview);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        tv_reload = (TextView) findViewById(R.id.tv_reload);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        rl_lv = (RelativeLayout) findViewById(R.id.rl_lv);
        swipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // For types 4 and 5 the current network name is saved for the next screen and scanning
        // waits for the dialog. Otherwise isfirst makes the onResume that follows onCreate start
        // the first scan.
        if (type == 4 || type == 5) {
            mac = getNetworkTypeName(this);
            showUpdateDialog();


        } else {
            isfirst = true;
        }


        initListener();
    }

    /**
     * Holds the network name from getNetworkTypeName at creation, passed on as the "mac" extra;
     * null without an active network.
     */
    String mac;
    /**
     * When true, every onResume starts a new scan; set once scanning is allowed.
     */
    private boolean isfirst;

    private void initListener() {

        // Each branch reads hostDatas at the clicked row, which matches the adapter because the
        // adapter reads the same list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent();
                switch (type) {
                    case TYPE_ADD_SENSOR:
                        intent.setClass(ScanHostActivity.this, AddSecurityProductActivity.class);
                        intent.putExtra("host_uid", hostDatas.get(i).getUid());
                        intent.putExtra("host_ip", hostDatas.get(i).getIp());
                        intent.putExtra("port", hostDatas.get(i).getPort());
                        startActivity(intent);
                        break;
                    case TYPE_ADD_TIMER:
                        intent.setClass(ScanHostActivity.this, IftttListActivity.class);
                        intent.putExtra("host_uid", hostDatas.get(i).getUid());
                        intent.putExtra("host_ip", hostDatas.get(i).getIp());
                        intent.putExtra("port", hostDatas.get(i).getPort());
                        startActivity(intent);
                        break;
                    case TYPE_SETUP_SENSOR:
                        intent.setClass(ScanHostActivity.this, SetupSensorActivity.class);
                        intent.putExtra("host_uid", hostDatas.get(i).getUid());
                        intent.putExtra("host_ip", hostDatas.get(i).getIp());
                        intent.putExtra("port", hostDatas.get(i).getPort());
                        startActivity(intent);
                        break;
                    // Configuration types also hand over the network name and finish this screen,
                    // so going back from the next screen skips it.
                    case TYPE_CONFIG_NEW_HOST:
                        intent.setClass(ScanHostActivity.this, AddDeviceActivity.class);
                        intent.putExtra("host_uid", hostDatas.get(i).getUid());
                        intent.putExtra("host_ip", hostDatas.get(i).getIp());
                        intent.putExtra("mac", mac);
                        intent.putExtra("port", hostDatas.get(i).getPort());
                        startActivity(intent);
                        ScanHostActivity.this.finish();
                        break;
                    case TYPE_CONFIG_NEW_WIFI:
                        intent.setClass(ScanHostActivity.this, AddDeviceActivity.class);
                        intent.putExtra("host_uid", hostDatas.get(i).getUid());
                        intent.putExtra("host_ip", hostDatas.get(i).getIp());
                        intent.putExtra("mac", mac);
                        intent.putExtra("port", hostDatas.get(i).getPort());
                        startActivity(intent);
                        ScanHostActivity.this.finish();
                        break;
                }

            }
        });
        // Manual retry: the same timeout-and-scan sequence as onResume, preceded by another
        // getDevice(0) call.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogUtil.showLoading(mContext);
                // If no host arrived within five seconds, this closes the loading dialog and shows
                // the error panel; when hosts do arrive, handler closes the dialog instead.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hostDatas.size() == 0) {
                            dialogUtil.dismissLoading();
                            ll_error.setVisibility(View.VISIBLE);
                            rl_lv.setVisibility(View.GONE);
                        }
                    }
                }, 5000);
                APP.app.selcetWifi.getDevice(0);
                new HostThread().start();
            }
        });
    }

    /**
     * Shows the current network name and two choices. "next" scans at once; "go" opens the system
     * Wi-Fi picker and leaves the scan to onResume when the user returns.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ScanHostActivity.this);
        builder.setTitle(getString(R.string.Reminder));
        builder.setMessage(getString(R.string.nows) + getNetworkTypeName(this) + "\n" + getString(R.string.nows1) + "\n" + getString(R.string.nows2));
        builder.setNegativeButton(getString(R.string.next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                dialogUtil.showLoading(mContext);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hostDatas.size() == 0) {
                            dialogUtil.dismissLoading();
                            ll_error.setVisibility(View.VISIBLE);
                            rl_lv.setVisibility(View.GONE);
                        }
                    }
                }, 5000);

                new HostThread().start();
                // Set after starting this scan so that later returns to the screen rescan.
                isfirst = true;
            }
        });
        builder.setPositiveButton(getString(R.string.go), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent);
                // The picker covers this activity, so coming back triggers onResume, which now
                // scans.
                isfirst = true;


            }
        });
        builder.show();
    }

    /**
     * Runs inside the search callback. It converts each entry of list into a NearUid appended to
     * hostDatas, then notifies handler. For types 1 and 2, UIDs ending in "0001" are skipped; each
     * UID must be at least four characters or substring throws.
     */
    private void disposeData() {


        for (int j = 0; j < list.size(); j++) {
            String uid = list.get(j).getUID();
            String ip = list.get(j).getIP();
            if (type == TYPE_ADD_SENSOR || type == TYPE_ADD_TIMER) {
                if (uid.substring(uid.length() - 4).equals("0001")) {
                    continue;
                }
            }

            // A failure while building one entry is printed and that entry skipped; the rest still
            // load.
            try {
                NearUid ud = new NearUid();
                ud.setUid(uid);
                ud.setIp(ip);
                ud.setPort(String.valueOf(list.get(j).getPort()));
                hostDatas.add(ud);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // drop entries whose uid already appears earlier in the list
        for (int auto = 0; auto < hostDatas.size() - 1; auto++) {
            // Scanning from the end keeps the first occurrence of each UID. Example with UIDs
            // A,B,A,C,B: auto 0 removes index 2, giving A,B,C,B; auto 1 removes index 3, giving
            // A,B,C.
            for (int dex = hostDatas.size() - 1; dex > auto; dex--) {
                if (hostDatas.get(dex).getUid().equals(hostDatas.get(auto).getUid())) {
                    hostDatas.remove(dex);
                }
            }
        }

        // Going through handler moves the UI update onto the main thread that handler was created
        // on, whatever thread delivered the results.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);

    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With no hosts the dialog stays up until the five-second check closes it.
                    if (hostDatas.size() > 0) {
                        dialogUtil.dismissLoading();
                    }
                    swipeLayout.setRefreshing(false);
                    mListView.setEnabled(true);
                    if (hostDatas.size() > 0) {
                        ll_error.setVisibility(View.GONE);
                        rl_lv.setVisibility(View.VISIBLE);
                        // A fresh adapter per result set; it reads hostDatas directly.
                        adapter = new MyAdapter();
                        mListView.setAdapter(adapter);
                    } else {
                        ll_error.setVisibility(View.VISIBLE);
                        rl_lv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Shows each host's UID as its row text; the icon view is left as inflated.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return hostDatas == null ? 0 : hostDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return hostDatas == null ? null : hostDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // Rows are inflated once and their views cached in a ViewHolder tag for recycling.
            if (view == null) {
                view = LayoutInflater.from(ScanHostActivity.this).inflate(R.layout.item_host_list, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(hostDatas.get(i).getUid());
            return view;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
        }
    }

    /**
     * Raw results of the latest search; both callbacks clear and refill it before disposeData
     * reads it.
     */
    List<st_LanSearchInfo> list = new ArrayList<st_LanSearchInfo>();

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    /**
     * A successful sensor add elsewhere closes this picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity e) {
        switch (e.getEventId()) {
            case EventEntity.EVENT_SENSOR_ADD_SUCCESS:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void changeLang() {
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs after onCreate and again on every return to this screen once isfirst is set.
        if (isfirst) {
            dialogUtil.showLoading(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hostDatas.size() == 0) {
                        dialogUtil.dismissLoading();
                        ll_error.setVisibility(View.VISIBLE);
                        rl_lv.setVisibility(View.GONE);
                    }
                }
            }, 5000);

            new HostThread().start();
        }
    }

    /**
     * Starts the search; results come back through the selcetWifi callbacks, not from run itself.
     */
    class HostThread extends Thread {

        @Override
        public void run() {
            // Type 5 asks getWifiDevice; every other type asks getHost.
            if (type == 5) {
                APP.app.selcetWifi.getWifiDevice(new selcetWifi.GetWifiDevice() {

                    @Override
                    public void getWifiDevice(
                            ArrayList<st_LanSearchInfo> _st_devices) {
                        list.clear();
                        list.addAll(_st_devices);
                        disposeData();


                    }
                });

            } else {
                APP.app.selcetWifi.getHost(new selcetWifi.GetHost() {
                    @Override
                    public void getHost(ArrayList<st_LanSearchInfo> _st_host) {


                        list.clear();
                        list.addAll(_st_host);
                        lists.clear();
                        // Entries whose UID ends in "0001" are gathered and then removed by
                        // removeAll, so getHost results never reach disposeData with them.
                        for (int j = 0; j < list.size(); j++) {
                            String uid = list.get(j).getUID();
                            if (uid.substring(uid.length() - 4).equals("0001")) {
                                lists.add(list.get(j));
                            }
                        }

                        list.removeAll(lists);
                        disposeData();


                    }
                });


            }
        }
    }


    /**
     * Returns null with no active network. Otherwise it returns the network's extra info with its
     * first and last character dropped, for example "\"Home\"" becomes Home. If that extra info is
     * null or empty, it returns the type name, such as WIFI or MOBILE.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        String typeName = null;
        if (networkInfo == null) {
            typeName = null;
        } else {

            String wifiName = networkInfo.getExtraInfo();
            if ((wifiName != null) && (wifiName.length() > 0)) {
                wifiName = wifiName.substring(1, wifiName.length() - 1);
                typeName = wifiName;
            } else {
                typeName = networkInfo.getTypeName();
            }
        }
        return typeName;
    }


}
