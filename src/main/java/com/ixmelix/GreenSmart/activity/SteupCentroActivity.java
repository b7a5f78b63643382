/*
 * Host-adding screen that searches for host codes, lets the user pick one in a spinner and stores
 * it. onCreate, and taps on the header, call selcetWifi.getDevice(0), show a progress dialog and
 * call getHostList(). Its callback filters and de-duplicates the codes into host_list and sends
 * message 1 to handler, which closes the dialog and sets MyAdapter over host_list on the spinner.
 * The add button runs saveuid(), which stores a new 16-character code, connects hosts, subscribes
 * over MQTT, posts an event and opens HomeActivity.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.zxing.CaptureActivity;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.hardware.selcetWifi;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.dorterio.IOTC.st_LanSearchInfo;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主机添加界面
 */

public class SteupCentroActivity extends BaseActivity {
    private Spinner spinner;
    private RadioButton rb01;
    private RadioButton rb02;
    private ImageView ivBack;
    private Button btnAdd;
    private EditText etHostName;
    private EditText etHostpass;
    /**
     * Search results after filtering by the "big" mode; a new list replaces it on every callback,
     * and it stays null until the first callback, which the adapter treats as empty.
     */
    private ArrayList<String> host_list;
    /**
     * From the intent extra "big", 0 by default; 0 keeps codes ending "0001", any other value
     * keeps codes ending "0000".
     */
    private int big;
    /**
     * Set by the handler when nothing was found, so the delayed dismiss does not act again on the
     * dialog it already closed.
     */
    boolean isout;
    private RelativeLayout rl_head;
    private st_LanSearchInfo[] myHostList;
    private ProgressDialog progressDialog;

    /**
     * Created on the main thread, so message 1 from the search callback is handled where the
     * dialog and spinner can be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Reset on every message, so the flag from an earlier empty search does not stop the
            // current dialog from being dismissed.
            isout = false;
            switch (msg.what) {
                case 1:
                    if (host_list.size() <= 0) {
                        Toast.makeText(SteupCentroActivity.this, getString(R.string.Not_Search_host), Toast.LENGTH_LONG).show();
                        host_list.clear();
                        isout = true;
                        progressDialog.dismiss();
                    }
                    // With results, the dialog stays up another 1500 ms; the runnable reads the
                    // progressDialog field at that moment, so it closes whichever dialog is
                    // current then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isout == false) {
                                progressDialog.dismiss();
                            }
                        }
                    }, 1500);

                    // The adapter is set in both cases; with an empty list the spinner just shows
                    // no entries.
                    initAdapter();
                    break;
            }
        }

        ;
    };

    private void homeactivity() {
        Intent intent = new Intent();
        intent.setClass(getApplication(), HomeActivity.class);
        startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steup_centro);
        big = getIntent().getIntExtra("big", 0);
        // A device search is started before the first getHostList call; the rl_head click handler
        // repeats the same pair.
        APP.app.selcetWifi.getDevice(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明化系统通知栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView();
        Drawable d = BitmapUtil.bitmapToDrawable(BitmapFillet.readBitMap(mContext, R.drawable.bg02));
        rl_head.setBackgroundDrawable(d);
        progressDialog = new ProgressDialog(SteupCentroActivity.this);
        progressDialog.setMessage(getString(R.string.Search_host));
        // Back can cancel the dialog, but a touch outside it cannot, so a stray tap does not hide
        // the running search.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        getHostList();
        changeLang();
        initListener();
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rb02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second way to add a host: scan a code with CaptureActivity, passing key 1.
                Intent intent = new Intent(SteupCentroActivity.this, CaptureActivity.class);
                intent.putExtra("key", 1);
                startActivity(intent);
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveuid();

            }
        });
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header reruns the search with a fresh dialog, which replaces the
                // field that the handler dismisses.
                APP.app.selcetWifi.getDevice(0);
                progressDialog = new ProgressDialog(SteupCentroActivity.this);
                progressDialog.setMessage(getString(R.string.Search_host));
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                getHostList();
            }
        });
    }

    private void getHostList() {
        // The callback receives the found codes, and the filter compares each code's last four
        // characters. With big 0, for example, a code ending "0001" is kept and one ending "0000"
        // is dropped.
        APP.app.selcetWifi.getWifiDeviceNo(new selcetWifi.GetWifiDiviceNo() {
            @Override
            public void getDeviceNo(ArrayList<String> list) {
                host_list = new ArrayList<String>();
                ArrayList<String> host_list_01 = new ArrayList<String>();
                for (String ste : list) {
                    if (big == 0) {
                        if (ste.substring(ste.length() - 4).equals("0001")) {
                            host_list.add(ste);
                        }
                    } else {
                        if (ste.substring(ste.length() - 4).equals("0000")) {
                            host_list.add(ste);
                        }
                    }
                }
                // Removes duplicates in place. For each i, j walks down from the end, so removing
                // index j never shifts an element that has not been checked yet; for example, [A,
                // B, A, A] becomes [A, B] during i = 0.
                for (int i = 0; i < (host_list.size() - 1); i++) {
                    for (int j = (host_list.size() - 1); j > i; j--) {
                        if (host_list.get(j).equals(host_list.get(i))) {
                            host_list.remove(j);
                        }
                    }
                }
                // Message 1 hands the finished list to handler.
                Message okMessage = new Message();
                okMessage.what = 1;
                handler.sendMessage(okMessage);
            }
        });
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The null checks cover the time before the first search callback sets host_list.
            return host_list == null ? 0 : host_list.size();
        }

        @Override
        public Object getItem(int position) {
            return host_list == null ? null : host_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is passed in, and its two TextViews are
            // kept in the view's tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(SteupCentroActivity.this).inflate(R.layout.item_add_host_spinner, null);
                holder = new ViewHolder();
                holder.tvHostCode = (TextView) convertView.findViewById(R.id.tv_host_code);
                holder.tvFlag = (TextView) convertView.findViewById(R.id.tv_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvHostCode.setText(host_list.get(position));
            // The stored hosts are reloaded for every row; a row shows "added" when any stored
            // host has the same uid as the code, and "not added" otherwise.
            List<HostEntity> list = new HostList().getList();
            HostEntity log_uid = null;
            for (HostEntity u : list) {
                if (u.getHostItem().getUid().equals(host_list.get(position))) {
                    Log.i("HostId==", "-->" + u);
                    System.out.println("host-hose===" + u);
                    log_uid = u;
                    break;
                }
            }
            if (log_uid == null) {
                holder.tvFlag.setText(getString(R.string.not_add));
            } else {
                holder.tvFlag.setText(getString(R.string.host_added));
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tvHostCode;
            private TextView tvFlag;
        }
    }

    private void initAdapter() {
        MyAdapter m = new MyAdapter();
        spinner.setAdapter(m);
    }

    private void initView() {
        spinner = (Spinner) findViewById(R.id.spinner);
        rb01 = (RadioButton) findViewById(R.id.rb_01);
        rb02 = (RadioButton) findViewById(R.id.rb_02);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etHostName = (EditText) findViewById(R.id.et_name);
        etHostpass = (EditText) findViewById(R.id.et_password);
        btnAdd = (Button) findViewById(R.id.btn_add_centro);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rb01.setChecked(true);
    }

    private void saveuid() {
        HostList hostList = new HostList();

        // The spinner items are the strings of host_list, so the selection is a host code, or null
        // when the list is empty.
        String code = (String) spinner.getSelectedItem();
        HostEntity log_uid = null;
        for (HostEntity u : hostList.getList()) {
            if (u.getHostItem().getUid().equals(code)) {
                log_uid = u;
                break;
            }
        }
        // There are three outcomes: an already stored code gives the "already added" toast; an
        // unstored code of exactly 16 characters is added; anything else, including no selection,
        // gives the "illegal" toast.
        if (log_uid == null) {
            if (code != null && code.length() == 16) {
                HostItem hostItem = new HostItem();
                // The name field is optional; a blank or whitespace-only name leaves the ssid
                // unset.
                if (!TextUtils.isEmpty(etHostName.getEditableText().toString().trim())) {
                    hostItem.setSsid(etHostName.getEditableText().toString().trim());
                }
                hostItem.setUid(code);
                hostList.addNew(hostItem);
                // After the host is stored, all hosts are connected and the MQTT topic "/+/" plus
                // the code is subscribed at QoS 1, where "+" matches any single first level.
                HostList.connectAll();
                MqttManager.getInstance().subscribe("/+/" + code, 1);

                // After the add, the device search is run again and the hosts are asked for their
                // state.
                APP.app.selcetWifi.getDevice(0);
                APP.app.dorterioHost.sendAllstat();
                APP.app.dorterioHost.nearHostState();

                Toast.makeText(this, getString(R.string.host_add_suc), Toast.LENGTH_LONG).show();
                // EventBus subscribers receive EVENT_HOST_ADD_SUCCESS; then HomeActivity is opened
                // and this screen closes.
                EventEntity eb = new EventEntity(EventEntity.EVENT_HOST_ADD_SUCCESS);
                EventBus.getDefault().post(eb);
                homeactivity();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.Illegal), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.added_host), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void changeLang() {
        rb01.setText(getString(R.string.Search_new));
        rb02.setText(getString(R.string.QR1));
        etHostName.setHint(getString(R.string.Host_name));
        etHostpass.setHint(getString(R.string.pwd));
        btnAdd.setText(getString(R.string.AddCebtrol));
    }
}
