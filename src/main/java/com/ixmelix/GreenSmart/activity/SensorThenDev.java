/*
 * Lets the user choose the action side of a rule from two tabs, a scene list and a device list.
 * Tapping a device posts an EventBus request carrying that device, and onMessage stores the
 * command that comes back in sEntity. Save, handled by rightClick, needs sEntity to be set; it
 * then hands the command bytes back to the calling activity with result code 4 and finishes. The
 * EventBus subscription is opened in onCreate and closed in onDestroy, so replies reach only a
 * live screen.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceCommandEntity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.SceneCommandEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;
import com.ixmelix.GreenSmart.model.SceneEntity;
import com.ixmelix.GreenSmart.model.SceneList;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SensorThenDev extends BaseFragmentActivity implements View.OnClickListener {
    LinearLayout ll_device, ll_scene, ll_main;
    ImageView iv_device, iv_scene;
    RelativeLayout rl_titlebar;

    ListView lv_device, lv_scene;
    EditText et_name;
    TextView tv_11, tv_22;
    SceneAdapter sceneAdapter;
    DeviceAdapter deviceAdapter;

    /**
     * The adapters read these lists on every getCount and getView call, so a change to their
     * contents shows only after notifyDataSetChanged.
     */
    SceneList sceneList = new SceneList(3);
    DeviceList deviceList = new DeviceList(3);

    /**
     * TYPE_DEFAULT and TYPE_ADD share the value 1, so a check against one also matches the other.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EDIT = 2;
    String strcmd = null;
    int type = TYPE_DEFAULT;
    /**
     * Tab ids used by showTab, onClick and getTab.
     */
    public static final int TAB_SCENE = 1;
    public static final int TAB_DEVICE = 2;

    @Override
    public void changeLang() {
        // Re-reads the hint and both tab labels so a language switch shows without recreating the
        // screen.
        et_name.setHint(getString(R.string.Name));
        tv_11.setText(getString(R.string.Scenes));
        tv_22.setText(getString(R.string.Devices));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before any device tap can post a request, so the reply event has a
        // live subscriber.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_ifttt_then);
        initTitlebar(getString(R.string.THAN), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
        ll_device = (LinearLayout) findViewById(R.id.ll_device);
        ll_scene = (LinearLayout) findViewById(R.id.ll_scene);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        iv_device = (ImageView) findViewById(R.id.iv_device);
        iv_scene = (ImageView) findViewById(R.id.iv_scene);

        lv_device = (ListView) findViewById(R.id.lv_device);
        lv_scene = (ListView) findViewById(R.id.lv_scene);

        et_name = (EditText) findViewById(R.id.et_name);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        tv_22 = (TextView) findViewById(R.id.tv_22);

        sceneAdapter = new SceneAdapter();
        deviceAdapter = new DeviceAdapter();

        lv_scene.setAdapter(sceneAdapter);
        lv_device.setAdapter(deviceAdapter);
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);

        iv_device.setOnClickListener(this);
        iv_scene.setOnClickListener(this);
        lv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single-row toggle: with selPos 2, tapping row 2 sets it to -1 (nothing open),
                // while tapping row 4 moves the selection to 4.
                if (sceneAdapter.selPos == i)
                    sceneAdapter.selPos = -1;
                else
                    sceneAdapter.selPos = i;
                // Redraws the rows so getView can swap the command text and arrow icon for the old
                // and new selection.
                sceneAdapter.notifyDataSetChanged();
            }
        });
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A device tap marks no row; it only asks for that device's command, which arrives
                // later through onMessage.
                Log.i("TAG", deviceList.getList().get(i) + "");
                addSceneCommand(deviceList.getList().get(i));
            }
        });
        showTab(TAB_SCENE);
    }

    /**
     * 添加场景命令
     */
    void addSceneCommand(DeviceEntity d) {
        // A null device posts nothing, so sEntity keeps its earlier value.
        if (d != null) {
            EventEntity eventEntity = new EventEntity(EventEntity.EVENT_SENSOR_DEVICE_GET_CMD_REQ);
            eventEntity.setObj(d);
            EventBus.getDefault().post(eventEntity);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stays null until a return event arrives; each later return overwrites it, so the last reply
     * wins.
     */
    DeviceCommandEntity sEntity;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity eventEntity) {
        // Events with any other id are ignored here.
        switch (eventEntity.getEventId()) {
            case EventEntity.EVENT_SENSOR_DEVICE_GET_CMD_RETURN:
                sEntity = (DeviceCommandEntity) eventEntity.getObj();
                break;
        }
    }

    public class SceneAdapter extends BaseAdapter {
        /**
         * -1 means no scene row is expanded.
         */
        public int selPos = -1;

        @Override
        public int getCount() {
            return sceneList != null ? sceneList.getList().size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return no real data, so callers must index sceneList directly
            // by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SceneEntity entity = sceneList.getList().get(i);
            SceneCommandList commandList = entity.getCommandList();


            LayoutInflater layoutInflater = LayoutInflater.from(mContext);

            // A recycled row already has its holder in the tag, so inflating and view lookups
            // happen once per row view.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_ifttt_scene_list, null);
                new ViewHolder(view);
            }
            ViewHolder holder = (ViewHolder) view.getTag();

            if (entity != null) {
                // This label is replaced for the selected row and hidden for the others.
                holder.tv_scene_cmd_name.setText(getString(R.string.Scene_act) + ":");
                // Only the selected row shows its command chain and the ifttt_14 arrow; every
                // other row is collapsed with ifttt_15.
                if (i == selPos) {
                    holder.tv_scene_cmd_name.setVisibility(View.VISIBLE);
                    holder.tv_scene_cmd_name.setText(getCmdListStr(commandList));
                    holder.iv_right.setImageResource(R.drawable.ifttt_14);
                } else {
                    holder.tv_scene_cmd_name.setVisibility(View.GONE);
                    holder.iv_right.setImageResource(R.drawable.ifttt_15);
                }
                holder.tv_name.setText(entity.getItem().getName());
            }

            return view;
        }


        /**
         * Joins the command names with arrows: commands A, B, C give the Scene_act label, a colon,
         * then "A→B→C"; an empty list gives only the label and colon.
         */
        String getCmdListStr(SceneCommandList commandList) {
            String result = "";
            boolean hasFirst = false;
            for (SceneCommandEntity entity : commandList.getList()) {
                // The flag skips the arrow before the first name, so arrows appear only between
                // names.
                if (hasFirst != false) {
                    result += "→";
                } else {
                    hasFirst = true;
                }
                result += entity.getItem().getName();
            }
            return getString(R.string.Scene_act) + ":" + result;
        }


        /**
         * The constructor stores itself as the view's tag, which getView reads back right after
         * creating it.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_scene_cmd_name;
            ImageView iv_right;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_scene_cmd_name = (TextView) view.findViewById(R.id.tv_scene_cmd_name);
                iv_right = (ImageView) view.findViewById(R.id.iv_right);
                view.setTag(this);
            }
        }
    }

    public class DeviceAdapter extends BaseAdapter {

        /**
         * Like SceneAdapter, position is the only key; getItem and getItemId carry no data.
         */
        @Override
        public int getCount() {
            return deviceList != null ? deviceList.getList().size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DeviceEntity entity = deviceList.getList().get(i);
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_ifttt_device_list, null);
                new ViewHolder(view);
            }
            ViewHolder holder = (ViewHolder) view.getTag();

            if (entity != null) {
                // The entity loads its own icon into the round image view.
                entity.showIcon(holder.iv_icon);

                holder.tv_name.setText(entity.getDeviceItem().getName());
            }

            return view;
        }

        class ViewHolder {
            CircleImageView iv_icon;
            TextView tv_name;

            public ViewHolder(View view) {
                iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(this);
            }
        }
    }


    @Override
    protected void rightClick() {
        // setThenDevice has already shown a toast when it returns false, so Save just stops.
        if (!setThenDevice())
            return;
        // The log line reads index 23, so the command array must hold at least 24 bytes or this
        // throws.
        byte[] bytes = sEntity.getDeviceCommandItem().getCmdByte();
        System.out.println("55555555555555sendBuffer[0].cmd---->>" + bytes[0] + "\n" + "sendBuffer[1].type" + "-->>" + bytes[1] + "\n" +
                "sendBuffer[2].status" + "-->>" + bytes[2] + "\n" + "sendBuffer[23].way-->>" + bytes[23]);

        Intent intent = new Intent();
        // The caller gets the raw command bytes under this extra key with result code 4.
        intent.putExtra("camerauid", bytes);
        setResult(4, intent);
        finish();
    }

    boolean setThenDevice() {
        String name = et_name.getText().toString();
        // An empty name is filled with "..." instead of blocking the save; the name is not part of
        // the returned result.
        if (name.length() < 1) {
            et_name.setText("...");
        }
        // Save requires a device command to have been received; the toast shows for 2000 ms.
        if (sEntity == null) {
            new ZZToast(SensorThenDev.this).show(getString(R.string.Select_Device), 2000);
            return false;
        }
        return true;
    }

    /**
     * Scene variant of validation: it needs both a name and an expanded scene row, and each
     * failure shows its own toast and returns false.
     */
    boolean setThenScene() {
        String name = et_name.getText().toString();
        if (name.length() < 1) {
            new ZZToast(SensorThenDev.this).show(LangRes.getString("请填写名称"), 2000);
            return false;
        }
        if (sceneAdapter.selPos < 0) {
            new ZZToast(SensorThenDev.this).show(LangRes.getString("请选择场景"), 2000);
            return false;
        }

        return true;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scene:
                showTab(TAB_SCENE);
                break;
            case R.id.iv_device:
                showTab(TAB_DEVICE);
                break;
        }

    }

    /**
     * Reports the visible panel, checking scenes first, and falls back to TAB_SCENE when neither
     * is visible.
     */
    int getTab() {
        if (ll_scene.getVisibility() == View.VISIBLE)
            return TAB_SCENE;
        if (ll_device.getVisibility() == View.VISIBLE)
            return TAB_DEVICE;
        return TAB_SCENE;
    }

    public void showTab(int tab) {
        // Both panels and icons are reset before one is turned on, so only one tab ever shows; an
        // unknown tab value leaves both panels hidden.
        ll_device.setVisibility(View.GONE);
        ll_scene.setVisibility(View.GONE);
        iv_scene.setImageResource(R.drawable.ifttt_6);
        iv_device.setImageResource(R.drawable.ifttt_18);
        switch (tab) {
            case TAB_SCENE:
                ll_scene.setVisibility(View.VISIBLE);
                iv_scene.setImageResource(R.drawable.ifttt_11);
                break;
            case TAB_DEVICE:
                ll_device.setVisibility(View.VISIBLE);
                iv_device.setImageResource(R.drawable.ifttt_17);
                break;
        }
    }
}
