/*
 * Lets the user pick the action half of a rule on one of two tabs, a scene list or a device list,
 * and give it a name. A scene choice is a single selection kept in SceneAdapter.selPos. Tapping a
 * device posts a command request on the EventBus, and the EVENT_DEVICE_GET_CMD_RETURN event
 * received in onMessage fills device_id and device_cmd_key. On save, rightClick checks which panel
 * is visible and calls setThenScene or setThenDevice, which validate the choice and write it into
 * iftttEntity's item. An IftttItem passed as the "iftttItem" extra puts the screen into edit mode
 * and seeds the name and scene selection.
 */
package com.ixmelix.GreenSmart.activity;

import android.os.Bundle;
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

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.IftttItem;
import com.ixmelix.GreenSmart.model.DeviceCommandEntity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.IftttEntity;
import com.ixmelix.GreenSmart.model.SceneCommandEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;
import com.ixmelix.GreenSmart.model.SceneEntity;
import com.ixmelix.GreenSmart.model.SceneList;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.CircleImageView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for choosing the "then" action of a rule, which is either a scene or a device command.
 * Saving writes the choice into iftttEntity's item, hands event 132 carrying iftttEntity to
 * EventBus.getDefault().post, and closes the screen.
 */
public class IftttThenActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * 默认判断类型
     */
    public final static int TYPE_DEFAULT = 1;
    /**
     * 场景TAB
     */
    public final static int TAB_SCENE = 1;
    /**
     * 设备TAB
     */
    public final static int TAB_DEVICE = 2;

    /**
     * 添加模式
     */
    public final static int TYPE_ADD = 1;
    /**
     * 编辑模式
     */
    public final static int TYPE_EDIT = 2;

    /**
     * Created fresh in onCreate; in edit mode it wraps the IftttItem from the intent, and it is
     * the object posted back on a successful save.
     */
    IftttEntity iftttEntity;

    ImageView iv_scene;
    ImageView iv_device;
    TextView tv_11;
    TextView tv_22;
    LinearLayout ll_main;
    LinearLayout ll_scene;
    LinearLayout ll_device;
    RelativeLayout rl_titlebar;

    EditText et_name;

    private DeviceCommandEntity sEntity;

    ListView lv_scene;
    SceneAdapter sceneAdapter;
    /**
     * Scene rows shown on the scene tab; SceneAdapter.selPos indexes into its list, and
     * setThenScene reads the chosen scene's id from here.
     */
    SceneList sceneList = new SceneList(3);

    ListView lv_device;
    DeviceAdapter deviceAdapter;
    /**
     * Device rows shown on the device tab; a row tap passes the entity at that index to
     * addSceneCommand.
     */
    DeviceList deviceList = new DeviceList(3);


    /**
     * Starts as 1, the value of TYPE_ADD, and becomes TYPE_EDIT only when onCreate receives an
     * "iftttItem" extra.
     */
    int type = 1;

    @Override
    public void changeLang() {
        et_name.setHint(getString(R.string.name));
        tv_11.setText(getString(R.string.Scenes));
        tv_22.setText(getString(R.string.Devices));
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
        // Panel visibility decides which setter runs; when it returns false a toast has been shown
        // and the screen stays open so the user can correct the choice.
        hideKeyboard();
        switch (getTab()) {
            case TAB_SCENE:
                if (setThenScene()) {
                    EventEntity event = new EventEntity(EventEntity.EVENT_IFTTT_ADD_THEN_RETURN);
                    event.setObj(iftttEntity);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
            case TAB_DEVICE:
                if (setThenDevice()) {
                    EventEntity event = new EventEntity(EventEntity.EVENT_IFTTT_ADD_THEN_RETURN);
                    event.setObj(iftttEntity);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
        }
    }

    /**
     * Validates and stores a scene action: returns false with a toast when no row is selected
     * (selPos -1), otherwise writes then_type 1, the typed name and the id of the scene at selPos.
     */
    boolean setThenScene() {
        boolean b = true;
        // An empty name field is filled with "..." before it is read, so the saved name is never
        // empty, and the field keeps that placeholder even if validation then fails.
        if (et_name.getText().toString().length() < 1) {
            et_name.setText("...");
        }
        if (sceneAdapter.selPos < 0) {
            ZZToast toast = new ZZToast(IftttThenActivity.this);
            toast.show(getString(R.string.Select_Sence), 2000);
            b = false;
        } else {
            iftttEntity.getIftttItem().setThen_type(1);
            iftttEntity.getIftttItem().setThen_name(et_name.getText().toString());
            iftttEntity.getIftttItem().setThen_scene_id(sceneList.get(sceneAdapter.selPos).getItem().getId());
        }
        return b;
    }

    /**
     * Device counterpart of setThenScene: writes then_type 2 plus the device id and command key,
     * but only after onMessage has replaced both -1 defaults; until then it shows a toast and
     * returns false.
     */
    boolean setThenDevice() {
        boolean b = true;
        if (et_name.getText().toString().length() < 1) {
            et_name.setText("...");
        }
        if (device_id < 0 || device_cmd_key < 0) {
            ZZToast toast = new ZZToast(IftttThenActivity.this);
            toast.show(getString(R.string.Select_Device), 2000);
            b = false;
        } else {
            iftttEntity.getIftttItem().setThen_type(2);
            iftttEntity.getIftttItem().setThen_name(et_name.getText().toString());
            iftttEntity.getIftttItem().setThen_device_id(device_id);
            iftttEntity.getIftttItem().setThen_device_key(device_cmd_key);
        }
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iftttEntity = new IftttEntity();
        // A non-null extra switches to edit mode; without it the entity keeps whatever item its
        // constructor provides.
        IftttItem iftttItem = (IftttItem) getIntent().getSerializableExtra("iftttItem");
        if (iftttItem != null) {
            type = TYPE_EDIT;
            iftttEntity.setIftttItem(iftttItem);
        }
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_ifttt_then);
        initTitlebar(getString(R.string.Than), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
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
        // Preselects the stored scene only for edit-mode items whose then_type is 1. If several
        // rows share the id the last one wins, and with no match selPos stays -1 and nothing is
        // highlighted. This runs before the adapter is attached, so the first draw already shows
        // the selection.
        if (type == TYPE_EDIT)
            if (iftttEntity.getIftttItem().getThen_type() == 1) {


                for (int i = 0; i < sceneList.getList().size(); i++) {
                    if (iftttEntity.getIftttItem().getThen_scene_id() == sceneList.getList().get(i).getItem().getId()) {
                        sceneAdapter.selPos = i;
                    }
                }
            }
        deviceAdapter = new DeviceAdapter();
        lv_scene.setAdapter(sceneAdapter);
        lv_device.setAdapter(deviceAdapter);
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        iv_device.setOnClickListener(this);
        iv_scene.setOnClickListener(this);
        lv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Single selection: tapping the highlighted row clears it to -1 and tapping
                // another row moves the highlight; notifyDataSetChanged redraws the list so only
                // the new row expands.
                if (sceneAdapter.selPos == arg2) {
                    sceneAdapter.selPos = -1;
                } else {
                    sceneAdapter.selPos = arg2;
                }
                sceneAdapter.notifyDataSetChanged();
            }
        });
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Does not mark the device locally; the choice only counts once the command reply
                // arrives in onMessage.
                addSceneCommand(deviceList.getList().get(arg2));
            }
        });
        // The screen always opens on the scene tab, whatever action type an edited item holds.
        showTab(TAB_SCENE);
        if (type == TYPE_EDIT)
            show();
    }

    /**
     * Posts EVENT_DEVICE_GET_CMD_REQ carrying the tapped device; this screen listens for the
     * matching EVENT_DEVICE_GET_CMD_RETURN in onMessage. A null entity posts nothing.
     */
    void addSceneCommand(DeviceEntity entity) {
        if (entity != null) {
            EventEntity event = new EventEntity(EventEntity.EVENT_DEVICE_GET_CMD_REQ);
            event.setObj(entity);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Derives the active tab from panel visibility rather than a stored field; the scene panel is
     * checked first, and TAB_SCENE is also returned when neither panel is visible.
     */
    int getTab() {
        if (ll_scene.getVisibility() == View.VISIBLE)
            return TAB_SCENE;
        if (ll_device.getVisibility() == View.VISIBLE)
            return TAB_DEVICE;

        return TAB_SCENE;
    }

    public void showTab(int type) {
        // Both panels are hidden and both icons reset to their unselected drawables first. As a
        // result exactly one panel shows for TAB_SCENE or TAB_DEVICE, and none shows for any other
        // value.
        ll_device.setVisibility(View.GONE);
        ll_scene.setVisibility(View.GONE);
        iv_scene.setImageResource(R.drawable.ifttt_6);
        iv_device.setImageResource(R.drawable.ifttt_18);
        switch (type) {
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

    /**
     * -1 means no device command has been chosen yet; setThenDevice refuses to save while either
     * value is negative.
     */
    int device_id = -1;
    int device_cmd_key = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_device:
                showTab(TAB_DEVICE);
                break;
            case R.id.iv_scene:
                showTab(TAB_SCENE);
                break;
        }
    }

    /**
     * Runs on the main thread, so rightClick reads these fields on the same thread. Each reply
     * overwrites the previous one, so the last command returned is the one saved. The object is
     * cast to SceneCommandEntity, so the reply must carry that type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity eventEntity) {
        switch (eventEntity.getEventId()) {
            case EventEntity.EVENT_DEVICE_GET_CMD_RETURN:
                SceneCommandEntity entity = (SceneCommandEntity) eventEntity.getObj();
                device_id = entity.getItem().getDevice_id();
                device_cmd_key = entity.getItem().getKey();
                System.out.println("device_id = " + device_id + " -- device_cmd_key = " + device_cmd_key);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the subscription opened in onCreate, so a finished screen no longer receives
        // command replies.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Restores only the action name; onCreate restores the scene selection. device_id and
     * device_cmd_key are not taken from the item, so the device tab needs a fresh pick before it
     * can save.
     */
    public void show() {

        et_name.setText(iftttEntity.getIftttItem().getThen_name());

    }

    public class SceneAdapter extends BaseAdapter {

        /**
         * Index of the highlighted row in sceneList, or -1 when none; setThenScene, the item click
         * handler and getView all read it.
         */
        public int selPos = -1;

        @Override
        public int getCount() {
            return sceneList != null ? sceneList.getList().size() : 0;
        }

        /**
         * getItem and getItemId return placeholders, so callers go through selPos and sceneList
         * instead.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        class ViewHolder {

            TextView tv_name;
            TextView tv_scene_cmd_name;
            ImageView iv_right;

            public ViewHolder(View convertView) {
                tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                tv_scene_cmd_name = (TextView) convertView.findViewById(R.id.tv_scene_cmd_name);
                iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
                // Stores the holder as the row's tag so that a recycled row in getView gets its
                // views back without another lookup.
                convertView.setTag(this);
            }
        }

        /**
         * Joins the command names with an arrow after the localized scene-action label; for
         * example, commands A and B give "<label>:A→B", and an empty list gives the label and
         * colon alone.
         */
        String getCmdListStr(SceneCommandList sceneCommandList) {
            boolean b = false;
            String ret = "";
            for (SceneCommandEntity entity : sceneCommandList.getList()) {
                if (b) {
                    ret += "\u2192";
                } else {
                    b = true;
                }
                ret += entity.getItem().getName();
            }
            return getString(R.string.Scene_act) + ":" + ret;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            SceneEntity entity = sceneList.getList().get(arg0);
            SceneCommandList commandList = entity.getCommandList();
            LayoutInflater l = LayoutInflater.from(mContext);
            ViewHolder holder;
            if (arg1 == null) {
                arg1 = l.inflate(R.layout.item_ifttt_scene_list, null);
                holder = new ViewHolder(arg1);
            } else {
                holder = (ViewHolder) arg1.getTag();
            }
            if (entity != null) {
                // Every row first gets the bare label; the selected row then overwrites it with
                // the full command chain.
                holder.tv_scene_cmd_name.setText(getLangString(getString(R.string.Scene_act) + ":"));
                // Both branches set visibility and the right-hand icon, so a recycled row never
                // keeps the expanded look of the row it last showed.
                if (arg0 == selPos) {

                    holder.tv_scene_cmd_name.setVisibility(View.VISIBLE);
                    holder.tv_scene_cmd_name.setText(getCmdListStr(commandList));
                    holder.iv_right.setImageResource(R.drawable.ifttt_14);
                } else {
                    holder.tv_scene_cmd_name.setVisibility(View.GONE);
                    holder.iv_right.setImageResource(R.drawable.ifttt_15);
                }
                holder.tv_name.setText(entity.getItem().getName());

            }
            return arg1;
        }
    }

    public class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deviceList != null ? deviceList.getList().size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        class ViewHolder {

            TextView tv_name;
            CircleImageView iv_icon;

            public ViewHolder(View convertView) {
                tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(this);
            }
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            DeviceEntity entity = deviceList.getList().get(arg0);
            LayoutInflater l = LayoutInflater.from(mContext);
            ViewHolder holder;
            if (arg1 == null) {
                arg1 = l.inflate(R.layout.item_ifttt_device_list, null);
                holder = new ViewHolder(arg1);
            } else {
                holder = (ViewHolder) arg1.getTag();
            }
            if (entity != null) {
                // showIcon draws the device's own icon into the recycled CircleImageView.
                entity.showIcon(holder.iv_icon);
                holder.tv_name.setText(entity.getDeviceItem().getName());
            }
            return arg1;
        }
    }

}
