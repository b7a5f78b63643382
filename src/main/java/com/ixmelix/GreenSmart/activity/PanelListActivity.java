/*
 * Lists the panel types a user can add, after five fixed rows that start QR scanning, the Wi-Fi
 * device picker, the infrared list activity twice (types 0 and 1) and the host list. onCreate
 * removes a fixed set of panel ids from panelList and copies the rest into entities, which the
 * adapter reads. The search box's watcher rebuilds entities from panelList on every edit, so
 * panelList stays the unfiltered source. Tapping a fixed row starts another activity, while
 * tapping a panel row posts a new DeviceItem through EventBus, and both close this screen. On the
 * first launch a two-step highlight guide is laid over the layout.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.PanelRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.zxing.CaptureActivity;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.PanelEntity;
import com.ixmelix.GreenSmart.model.PanelList;
import com.ixmelix.GreenSmart.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBottomPosCallback;

public class PanelListActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Unfiltered source of panels; after onCreate it holds only the panels this screen offers, and
     * searching never changes it.
     */
    PanelList panelList;
    EditText editText;
    ListView lv_panel;
    MyAdapter myAdapter;
    /**
     * Panels currently shown after the search filter; the adapter and the click handler both index
     * it with position - 5.
     */
    List<PanelEntity> entities;
    /**
     * Kept as a field so the guide's click callback can reach the same instance and advance it.
     */
    HighLight mHightLight;

    public PanelListActivity() {
        // Built per instance, so each launch starts from a full list before onCreate removes the
        // excluded ids.
        this.panelList = new PanelList(1, 1000);
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_list);
        initTitlebar(getString(R.string.addDevices), true, false, R.drawable.fanhui, -1, null, null);
        lv_panel = (ListView) findViewById(R.id.lv_panel);
        editText = (EditText) findViewById(R.id.et_search);
        // Panel types that are not listed on this screen
        List<PanelEntity> list = new ArrayList<>();
        // Each entry's panel id is checked against 1, 2, 3, 7, 17, 18 and 19. Matches are only
        // gathered here and removed after the loop, because removing inside an index loop would
        // skip the element that slides into the freed slot.
        for (int i = 0; i < this.panelList.getList().size(); i++) {
            int id = this.panelList.getList().get(i).getmPanelItem().getId();
            if (id == 1) {
                list.add(this.panelList.getList().get(i));
            }
            if (id == 2) {
                list.add(this.panelList.getList().get(i));
            }
            if (id == 3) {
                list.add(this.panelList.getList().get(i));
            }
            if (id == 7) {
                list.add(this.panelList.getList().get(i));
            }
            if (id == 17) {
                list.add(this.panelList.getList().get(i));
            }
            if (id == 18) {
                list.add(this.panelList.getList().get(i));
            }
            if (id == 19) {
                list.add(this.panelList.getList().get(i));
            }
        }
        this.panelList.getList().removeAll(list);
        // entities gets its own list so that clearing it in the search watcher leaves panelList
        // untouched.
        entities = new ArrayList<>();
        for (PanelEntity entity : this.panelList.getList()) {
            entities.add(entity);
        }
        Log.d(PanelListActivity.class.toString(), "panelSize = " + panelList.getList().size());
        myAdapter = new MyAdapter();
        lv_panel.setAdapter(myAdapter);
        initListener();
        // The flag is saved right after the guide is posted, so only a launch without "OK" stored
        // shows it. Posting to editText delays showTipMask until the UI thread runs the queued
        // task, after the content view set above is in place, so the highlighted views can be
        // found.
        if (!SharedPreferencesUtil.getByDefault(this, "panel_guide", "").equals("OK")) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    showTipMask();
                }
            });
            SharedPreferencesUtil.save(PanelListActivity.this, "panel_guide", "OK");

        }

    }

    private void initListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is rebuilt from panelList on every edit, so deleting characters widens
                // the results again. Whitespace-only text restores every panel. Any other text
                // must appear untrimmed and case-sensitive in the panel name, e.g. "Li" matches
                // "Light" but "li" does not.
                entities.clear();
                if (s.toString().trim().isEmpty()) {
                    for (PanelEntity entity : PanelListActivity.this.panelList.getList()) {
                        entities.add(entity);
                        myAdapter.notifyDataSetChanged();
                    }
                } else {
                    for (PanelEntity entity : PanelListActivity.this.panelList.getList()) {
                        if (entity.getmPanelItem().getName().indexOf(s.toString()) > -1) {
                            entities.add(entity);
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
        lv_panel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 to 4 are the fixed entries drawn in MyAdapter.getView. Each starts its
                // own screen with the extra shown and finishes this one, and the return keeps the
                // panel branch from running.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(PanelListActivity.this, CaptureActivity.class);
                    intent.putExtra("key", 0);
                    startActivity(intent);
                    finish();
                    return;
                }
                if (position == 1) {
                    Intent intent = new Intent();
                    intent.setClass(PanelListActivity.this, SelectDeviceActivity.class);
                    intent.putExtra("host_type", "wifi");
                    startActivity(intent);
                    finish();
                    return;
                }
                if (position == 2) {
                    Intent intent = new Intent();
                    intent.setClass(PanelListActivity.this, InfraredEquipmentPanelListActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    finish();
                    return;
                }
                if (position == 3) {
                    Intent intent = new Intent();
                    intent.setClass(PanelListActivity.this, InfraredEquipmentPanelListActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                    return;
                }
                if (position == 4) {
                    Intent intent = new Intent();
                    intent.setClass(PanelListActivity.this, HostListActivity.class);
                    intent.putExtra("type", 5);
                    startActivity(intent);
                    finish();
                    return;
                }
                // Panel rows start at position 5, so position 7 takes entities.get(2). The new
                // DeviceItem has its id, host and room set to -1, sort number 99999 and status 2.
                // It is sent as the payload of an EventEntity of type 10 on the default EventBus,
                // and then this screen closes.
                PanelEntity entity = entities.get(position - 5);
                DeviceItem item = new DeviceItem();
                item.setFavourite(0);
                item.setId(-1);
                item.setHost_id(-1);
                item.setName(entity.getmPanelItem().getName());
                item.setPanel_id(entity.getmPanelItem().getId());
                item.setRoom_id(-1);
                item.setSort_num(99999);
                item.setStatus(2);
                EventEntity entityevent = new EventEntity(10);
                entityevent.setObj(item);
                EventBus.getDefault().post(entityevent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click reaches the default branch and returns.
        switch (v.getId()) {
            default:
                return;
        }
    }

    /**
     * The guide covers relativeLayout01 and then relativeLayout02. Each target has a circular
     * highlight and a tip layout placed below it by OnBottomPosCallback(60f). Because autoRemove
     * is off, the mask stays until the click callback steps it on.
     */
    private void showTipMask() {
        // The click listener calls next() on mHightLight, so the field must be assigned before show()
        // shows the mask.
        mHightLight = new HighLight(PanelListActivity.this)
                .autoRemove(false)
                .addHighLight(R.id.relativeLayout01, R.layout.info_down_sq,
                        new OnBottomPosCallback(60f),
                        new zhy.com.highlight.shape.CircleLightShape())
                .addHighLight(R.id.relativeLayout02, R.layout.info_down_device,
                        new OnBottomPosCallback(60f),
                        new zhy.com.highlight.shape.CircleLightShape())
                .enableNext()
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mHightLight.next();
                    }
                });
        mHightLight.show();
    }

    /**
     * Rows come from entities, not panelList, so after the fixed rows only panels that match the
     * search appear. getItem returns null, so row data is read from entities directly, as
     * onItemClick does.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        // The first five rows are fixed entries, panels follow
        @Override
        public int getCount() {
            // Five fixed rows are added to the panel count, e.g. 3 matching panels give 8 rows. If
            // either list is null, only the scan row is shown.
            return panelList == null || entities == null ? 1 : entities.size() + 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no state
            // carries over from an earlier row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_host_list, null);
            ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            if (position == 0) {
                iv_icon.setImageResource(R.drawable.saoyisao);
                tv_name.setText(getString(R.string.Scan_QR));
            } else if (position == 1) {
                iv_icon.setImageResource(R.drawable.device_logo_3001_pre);
                tv_name.setText(getString(R.string.wifi_device));
            } else if (position == 2) {
                iv_icon.setImageResource(R.drawable.device_logo_3_pre);
                tv_name.setText(getString(R.string.InfraRed) + getString(R.string.Devices));
            } else if (position == 3) {
                iv_icon.setImageResource(R.drawable.device_logo_3_pre);
                tv_name.setText(getString(R.string.rf));
            } else if (position == 4) {
                iv_icon.setImageResource(R.drawable.device_logo_1001_pre);
                tv_name.setText(getString(R.string.two_way_pair));
            } else if (position > 4) {
                // Subtracting the five fixed rows gives the panel's index, e.g. position 5 is
                // entities.get(0).
                PanelEntity entity = entities.get(position - 5);
                // The icon is looked up in PanelRes by panel id, and the row uses that entry's
                // open image.
                iv_icon.setImageResource(PanelRes.getPannelRes(entity.getmPanelItem().getId()).open);
                tv_name.setText(entity.getmPanelItem().getName());
            }
            return convertView;
        }

        @Override
        public Filter getFilter() {

            return null;
        }
    }

    /**
     * Left empty, so a language change does not refresh this screen's strings.
     */
    @Override
    public void changeLang() {

    }
}
