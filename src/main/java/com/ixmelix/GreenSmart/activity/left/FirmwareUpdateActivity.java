/*
 * Shows which known hosts run firmware older than the server's target version, and lets the user
 * upgrade one host or every host that is behind. onCreate shows a progress dialog with a 4-second
 * timeout. checkUpdate then fetches the target major and minor versions over HTTP and, on a
 * background thread, subscribes to each host's version topic and asks each reachable host to
 * report its version. Each host's reply arrives as an EVENT_HOST_FW_UPDATE event on the main
 * thread. onMessage adds the reporting hosts to hlist, sets the shared iscom flag so the timeout
 * stays silent, and rebuilds the list. A host is compared with mVersion when its UID ends in
 * "0000" and with lVersion otherwise.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;
import com.dorterio.Smarthome.comm.DorterioUid;
import com.gc.loadinglibrary.ProgressFlower;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirmwareUpdateActivity extends BaseFragmentActivity implements OnClickListener {
    private RelativeLayout rl_content;
    private LinearLayout ll_empty;
    private ListView mListView;
    private Button btnAll;
    private LinearLayout bottom_layout;


    private MyAdapter adapter;

    /**
     * Source of hosts to check; every host loop in this class walks its list, and an empty list
     * ends checkUpdate with the empty pane.
     */
    private HostList hostList = new HostList();
    /**
     * Hosts that reported a non-empty version with state "1"; backs the adapter and holds each UID
     * at most once.
     */
    private List<HostEntity> hlist = new ArrayList<>();
    /**
     * Target versions from the server: mVersion applies to UIDs ending in "0000" and lVersion to
     * all others. Both stay empty until the HTTP call succeeds.
     */
    private String mVersion = "";
    private String lVersion = "";

    private List<String> versionList = new ArrayList<String>();
    private int poss = 0;

    @Override
    public void changeLang() {
        btnAll.setText(getString(R.string.Full_upgrade));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        initTitlebar(getString(R.string.Firmware_update), true, false, R.drawable.fanhui, -1, null, null);
        EventBus.getDefault().register(this);
        initView();
        setSkinBackgroundDrawable(btnAll, 2);

        // The dialog is built before checkUpdate runs because checkUpdate dismisses it at once
        // when there are no hosts.
        dialog = new ProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // If nothing has set iscom within 4000 ms, the dialog is closed and a timeout toast is
        // shown. onMessage and the no-host branch set iscom to keep this quiet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!iscom) {
                    dialog.dismiss();
                    ZZToast.showOnMainThread(getString(R.string.time_out));
                }
            }
        }, 4000);
        checkUpdate();

    }

    private void checkUpdate() {
        if (hostList.getList().size() == 0) {
            Toast.makeText(FirmwareUpdateActivity.this, getString(R.string.add_host), Toast.LENGTH_LONG).show();
            iscom = true;
            dialog.dismiss();
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            AjaxParams params = new AjaxParams();
            FinalHttp fh = new FinalHttp();

            // Posts an empty parameter set. A failure only runs the base callback, so the dialog
            // then stays open until the 4-second timeout closes it.
            fh.post(HttpUrlUtils.GetUrls("get_system_version_if.do"), params, new AjaxCallBack<String>(mContext) {


                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(String s) {
                    JSONObject jsonObject = JSON.parseObject(s);
                    // A reply counts only when its "success" field equals Constant.http_success;
                    // any other reply asks no host, and the timeout path runs instead.
                    if (jsonObject != null && Constant.http_success.equals(jsonObject.getString("success"))) {

                        mVersion = jsonObject.getString("major_host_version");
                        lVersion = jsonObject.getString("minor_host_version");
                        System.out.println("version = " + mVersion + " " + lVersion);
                        // Hosts are queried off the main thread because each reachable host is
                        // followed by a 1-second sleep; with three online hosts the loop takes
                        // about 3 seconds.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < hostList.getList().size(); i++) {
                                    String hostid = hostList.getList().get(i).getHostItem().getUid();

                                    // The version topic is subscribed for every host, even a host
                                    // that is neither near-online nor online and so is never
                                    // asked.
                                    MqttManager.getInstance().subscribe("/+/" + hostid + "/V", 1);
                                    // Both reachability checks lead to the same checkUpdate call,
                                    // and isNearOnline is tested first only to pick the branch. A
                                    // host in neither state is skipped with no pause.
                                    if (HostWrapper.isNearOnline(hostid)) {
                                        HostWrapper.checkUpdate(hostid);
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (HostWrapper.isOnline(hostid)) {
                                        HostWrapper.checkUpdate(hostid);
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }).start();

                    }
                }

            });
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        btnAll = (Button) findViewById(R.id.btn_all);

        btnAll.setOnClickListener(this);

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        // Both panes start hidden, so only the dialog shows until a version event or the no-host
        // branch decides which pane to reveal.
        rl_content.setVisibility(View.GONE);
        ll_empty.setVisibility(View.GONE);
    }

    /**
     * May run once per host reply. Each call rescans all hosts, so a repeated event only adds
     * hosts not yet in hlist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity event) {
        switch (event.getEventId()) {
            case EventEntity.EVENT_HOST_FW_UPDATE:
                for (int i = 0; i < hostList.getList().size(); i++) {
                    for (DorterioUid hosts : HostWrapper.hostUid) {
                        // A host joins only when its UID matches, its reported version is
                        // non-empty and its state is "1".
                        if (hosts.DorterioGetHostUid().equals(hostList.getList().get(i).getHostItem().getUid()) && !TextUtils.isEmpty(hosts.getVersion()) && hosts.DorterioGetState().equals("1")) {
                            HostEntity temp = null;
                            // A linear search by UID keeps hlist free of repeats across events.
                            for (HostEntity holder : hlist) {
                                if (holder.getHostItem().getUid().equals(hostList.getList().get(i).getHostItem().getUid())) {
                                    temp = holder;

                                    break;
                                }
                            }
                            if (temp == null) {
                                hlist.add(hostList.getList().get(i));
                            }

                        }
                    }
                }
                dialog.dismiss();
                iscom = true;
                if (hlist.size() == 0) {
                    rl_content.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    // Counts hosts whose version is below its target. The full-upgrade
                    // bar is shown only when at least one is behind.
                    int sum = 0;
                    for (DorterioUid vv : HostWrapper.hostUid) {
                        for (HostEntity hh : hlist) {
                            if (vv.DorterioGetHostUid().equals(hh.getHostItem().getUid()) && !TextUtils.isEmpty(vv.getVersion())) {
                                // UIDs ending in "0000" are checked against the major host version
                                if (vv.DorterioGetHostUid().substring(vv.DorterioGetHostUid().length() - 4).equals("0000")) {
                                    // Example: a reported "1.2.9" against mVersion "1.3" compares
                                    // 1 with 1, then 2 with 3, giving -1, so sum rises.
                                    if (compareVersion(vv.getVersion(), mVersion) < 0) {
                                        sum++;
                                    }
                                } else {
                                    if (compareVersion(vv.getVersion(), lVersion) < 0) {
                                        sum++;
                                    }
                                }
                            }
                        }
                    }
                    if (sum > 0) {
                        bottom_layout.setVisibility(View.VISIBLE);
                    } else {
                        bottom_layout.setVisibility(View.GONE);
                    }
                    rl_content.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    // A new adapter is set on every event, so the list is rebuilt from the current
                    // hlist each time.
                    adapter = new MyAdapter();
                    mListView.setAdapter(adapter);
                }
                break;
        }
    }

    private ProgressFlower dialog;
    /**
     * Set true once a result has been shown, either by onMessage or by the no-host branch; the
     * 4-second timeout reads it.
     */
    boolean iscom;

    @Override
    protected void rightClick() {

    }

    @Override
    protected void leftClick() {
        finish();
    }

    ArrayList<MyAdapter.ViewHolder> viewHolders = new ArrayList<>();
    /**
     * Set in onDestroy; each countdown thread checks it once a second and stops posting to its
     * button.
     */
    boolean isdes = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isdes = true;
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return hlist == null ? 0 : hlist.size();
        }

        @Override
        public Object getItem(int position) {
            return hlist == null ? null : hlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Each row is inflated fresh without reusing convertView, and a new ViewHolder is
            // filled on every call.
            view = LayoutInflater.from(FirmwareUpdateActivity.this).inflate(R.layout.item_host_update, null);
            final ViewHolder holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvVersion = (TextView) view.findViewById(R.id.tv_version);
            holder.btnUpdate = (Button) view.findViewById(R.id.btn_update);

            // Shows the SSID when it is set, otherwise the host UID.
            if (!TextUtils.isEmpty(hlist.get(position).getHostItem().getSsid())) {
                holder.tvName.setText(hlist.get(position).getHostItem().getSsid());
            } else {
                holder.tvName.setText(hlist.get(position).getHostItem().getUid());
            }
            Log.e("getView", "getView: " + HostWrapper.hostUid.size());
            // Scans every known host UID for this row; a row with no match keeps the layout's
            // default version text and button.
            for (DorterioUid hosts : HostWrapper.hostUid) {
                if (hosts.DorterioGetHostUid().equals(hlist.get(position).getHostItem().getUid())) {
                    Log.e("getView", "getView: " + mVersion + " " + hosts.getVersion());
                    // An empty reported version hides the button.
                    if (!TextUtils.isEmpty(hosts.getVersion())) {
                        holder.btnUpdate.setVisibility(View.VISIBLE);
                        if (hosts.DorterioGetHostUid().substring(hosts.DorterioGetHostUid().length() - 4).equals("0000")) {

                            // The label reads "v<current> → v<target>", with the target in red.
                            // The target is mVersion here and lVersion in the other branch.
                            holder.tvVersion.setText(Html.fromHtml("v" + hosts.getVersion() + " → <font color=\"#ff0000\">v" + mVersion + "</font>"));
                            // An equal or newer version disables the button with a grey
                            // background; only an older version enables it. Example: "2.10"
                            // against "2.9" compares 10 with 9, so the host is newer and the
                            // button is disabled.
                            if (hosts.getVersion().equals(mVersion)) {
                                holder.btnUpdate.setEnabled(false);
                                holder.btnUpdate.setText(getString(R.string.not_up));
                                holder.btnUpdate.setBackgroundResource(R.drawable.shape_button_grey_bg);
                            } else {
                                if (compareVersion(hosts.getVersion(), mVersion) > 0) {
                                    holder.btnUpdate.setEnabled(false);
                                    holder.btnUpdate.setText(getString(R.string.not_up));
                                    holder.btnUpdate.setBackgroundResource(R.drawable.shape_button_grey_bg);
                                } else {
                                    holder.btnUpdate.setEnabled(true);
                                    holder.btnUpdate.setText(getString(R.string.now_up));
                                    holder.btnUpdate.setBackgroundResource(SkinRes.getDrawableID(8));
                                }
                            }
                        } else {
                            holder.tvVersion.setText(Html.fromHtml("v" + hosts.getVersion() + " → <font color=\"#ff0000\">v" + lVersion + "</font>"));
                            if (hosts.getVersion().equals(lVersion)) {
                                holder.btnUpdate.setEnabled(false);
                                holder.btnUpdate.setText(getString(R.string.not_up));
                                holder.btnUpdate.setBackgroundResource(R.drawable.shape_button_grey_bg);
                            } else {
                                if (compareVersion(hosts.getVersion(), lVersion) > 0) {
                                    holder.btnUpdate.setEnabled(false);
                                    holder.btnUpdate.setText(getString(R.string.not_up));
                                    holder.btnUpdate.setBackgroundResource(R.drawable.shape_button_grey_bg);
                                } else {
                                    holder.btnUpdate.setEnabled(true);
                                    holder.btnUpdate.setText(getString(R.string.now_up));
                                    holder.btnUpdate.setBackgroundResource(SkinRes.getDrawableID(8));
                                }
                            }
                        }
                    } else {
                        holder.btnUpdate.setVisibility(View.GONE);
                    }
                }
            }
            // Sends an update for this row's UID, then starts a 25-second countdown thread that
            // drives this row's button.
            holder.btnUpdate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HostWrapper.update(hlist.get(position).getHostItem().getUid());
                    MyCountDownTimer count = new MyCountDownTimer();
                    count.setBtnUpdate(holder.btnUpdate, position);
                    new Thread(count).start();
                    Toast.makeText(FirmwareUpdateActivity.this, getString(R.string.updating), Toast.LENGTH_LONG).show();
                }
            });


            return view;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvVersion;
            Button btnUpdate;

        }
    }

    /**
     * Concatenates up to the first three dot-separated parts and parses the result. "1.2.3" gives
     * 123 and "1.20.3" gives 1203. A string without a dot gives 0, and a non-numeric part makes
     * parseInt throw NumberFormatException.
     */
    public int stringtonum(String s) {
        int version = 0;
        if (s.contains(".")) {
            String[] p = s.split("\\.");
            String joined = "";
            for (int i = 0; i < p.length && i < 3; i++) {
                joined += p[i];
            }
            version = Integer.parseInt(joined);
        }
        return version;
    }

    /**
     * Compares dot-separated versions part by part as integers, padding the shorter one with
     * zeros, and returns -1, 0 or 1. Example: "1.2" against "1.2.0" gives 0, and "1.10" against
     * "1.9" gives 1 because 10 exceeds 9.
     */
    private int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? versionPart(pa[i]) : 0;
            int y = i < pb.length ? versionPart(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads leading decimal digits only and stops at the first other character, so "3b" gives 3,
     * while "" and "b3" give 0.
     */
    private int versionPart(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9'; i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }


    /**
     * Runs on a worker thread. It posts a countdown label to the given button once a second for T
     * seconds, then posts a closing label and makes the button clickable. The Handler binds to the
     * thread that builds the object, which is the main thread in the row's click handler, so the
     * posted updates run there.
     */
    class MyCountDownTimer implements Runnable {
        public int T = 25;
        private int position;
        private Handler mHandler = new Handler();
        Button btnUpdate;

        @Override
        public void run() {
            // Each pass posts the label with the current T, then sleeps one second; starting from
            // 25, that gives 25 labels over about 25 seconds.
            while (T > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnUpdate.setText("升级中 " + T + "秒");
                        btnUpdate.setEnabled(false);
                        btnUpdate.setBackgroundResource(R.drawable.shape_button_grey_bg);
                    }
                });
                // Once the activity is destroyed, the thread returns at once without posting the
                // closing label.
                if (isdes)
                    return;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                T--;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    btnUpdate.setClickable(true);
                    btnUpdate.setText("无需升级");
                }
            });
            T = 10;
        }

        /**
         * Must be called before the thread starts, because run writes to btnUpdate.
         */
        public void setBtnUpdate(Button btnUpdate, int p) {
            this.btnUpdate = btnUpdate;
            this.position = p;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all:
                Toast.makeText(this, getString(R.string.updating), Toast.LENGTH_LONG).show();
                // The worker thread iterates a copy of hlist, because events on the main thread
                // may add hosts to hlist meanwhile.
                final List<HostEntity> snapshot = new ArrayList<>(hlist);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends an update only to hosts in state "1" whose version is below their
                        // target, and waits 2 seconds after each one so the updates go out one at
                        // a time. Hosts at or above their target are skipped with no pause.
                        for (DorterioUid hosts : HostWrapper.hostUid) {
                            for (HostEntity hh : snapshot) {
                                if (hosts.DorterioGetHostUid().equals(hh.getHostItem().getUid()) && !TextUtils.isEmpty(hosts.getVersion()) && hosts.DorterioGetState().equals("1")) {
                                    int cmp = 0;
                                    if (hosts.DorterioGetHostUid().substring(hosts.DorterioGetHostUid().length() - 4).equals("0000")) {
                                        cmp = compareVersion(hosts.getVersion(), mVersion);
                                    } else {
                                        cmp = compareVersion(hosts.getVersion(), lVersion);
                                    }
                                    if (cmp < 0) {
                                        HostWrapper.update(hh.getHostItem().getUid());
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }).start();
                break;
        }
    }
}
