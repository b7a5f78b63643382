/*
 * Lets the user pick one scene and, on Save, turns every command in it into a separate
 * EVENT_IFTTT_THEN event. Tapping a row toggles SceneAdapter.selPos and redraws, so at most one
 * row is expanded to show its command chain. rightClick refuses when nothing is selected and
 * aborts if any command's device has host id -1. Otherwise it encodes each command by panel id,
 * using the same rules as the device screen, posts one event per command, and finishes. This
 * screen only posts to the bus and never registers with it.
 */
package com.ixmelix.GreenSmart.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.IftttInfo;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.SceneCommandEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;
import com.ixmelix.GreenSmart.model.SceneEntity;
import com.ixmelix.GreenSmart.model.SceneList;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.NoScrollListView;
import com.ixmelix.GreenSmart.view.custompanle.CustomPanelButtonBean;
import com.fr.utiles.ByteUtil;

import org.greenrobot.eventbus.EventBus;

public class ThenSceneActivity extends BaseFragmentActivity {

    private NoScrollListView lv_scene;
    private SceneAdapter sceneAdapter;
    /**
     * List rows and the index held in selPos both refer to positions in this list.
     */
    private SceneList sceneList = new SceneList(3);

    private void initView() {

        lv_scene = (NoScrollListView) findViewById(R.id.lv_scene);
        lv_scene.setFocusable(false);
    }

    private void initListener() {
        lv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int selPos, long id) {
                // Tapping the selected row again clears the selection to -1; tapping a different
                // row moves the selection there.
                if (sceneAdapter.selPos == selPos) {
                    sceneAdapter.selPos = -1;
                } else {
                    sceneAdapter.selPos = selPos;
                }
                // A full redraw is needed because both the previously selected row and the newly
                // selected row change appearance.
                sceneAdapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    public void changeLang() {

        // Unlike the sibling screens, this title bar is given a Save label; rightClick performs
        // the save.
        initTitlebar(getString(R.string.Scenes), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));

    }

    @Override
    protected void leftClick() {

        finish();
    }

    @Override
    protected void rightClick() {

        // With no scene chosen, a prompt is shown and the screen stays open.
        if (sceneAdapter.selPos==-1){
            Toast.makeText(ThenSceneActivity.this,getString(R.string.choose_),Toast.LENGTH_SHORT).show();
        }else {
            // Fetches the scene again by id instead of using the listed entity, so the command
            // list comes from that lookup.
            SceneEntity se = SceneEntity.getSceneEntityById(sceneList.get(sceneAdapter.selPos).getItem().getId());
            SceneCommandList scl = se.getCommandList();

            if (scl.getList().size() != 0) {
                // Runs as a separate pass first, so that nothing is posted if any command targets
                // a device with host id -1.
                for (SceneCommandEntity sce : scl.getList()) {
                    if (sce.getDeviceEntity() != null && sce.getDeviceEntity().getDeviceItem()
                            .getHost_id() == -1) {
                        ZZToast.showOnMainThread(getString(R.string.wifi_not));
                        return;
                    }
                }


                // Posts one event per command, in list order.
                for (int i = 0; i < scl.getList().size(); i++) {
                    SceneCommandEntity sce = scl.get(i);
                    IftttInfo.ThenDataEntity ifttt = new IftttInfo.ThenDataEntity();

                    EventEntity event = new EventEntity(EventEntity.EVENT_IFTTT_THEN);

                    // A command without a device is still posted, but without a payload.
                    if (sce.getDeviceEntity() == null) {
                        EventBus.getDefault().post(event);
                        continue;
                    }
                    int panel_id = sce.getDeviceEntity()
                            .getDeviceItem().getPanel_id();
                    ifttt.setThenName(sce.getItem().getName());
                    // Same encoding as addDeviceComm in ThenDeviceActivity. Ids below 1000 and id
                    // 1003 use stored command bytes, 1000 uses the matching custom button, and
                    // 1001, 1004 and 1002 use a 15-byte frame.
                    if (panel_id < 1000) {
                        ifttt.setThenValue(ByteUtil.GetintBybyte(sce.getDeviceEntity().getCommandList().getKey(sce.getItem().getKey()).getDeviceCommandItem().getCmdByte()));

                        event.setObj(ifttt);
                    } else if (panel_id == 1000) {
                        for (CustomPanelButtonBean button : sce.getDeviceEntity().getCustomPanelBean().getIcons()) {
                            if (button.getId() == sce.getItem().getKey()) {
                                ifttt.setThenValue(ByteUtil.GetintBybyte(button.getCmdByte()));
                            }
                        }
                        event.setObj(ifttt);
                    } else if (panel_id == 1001 || panel_id == 1004) {
                        // Frame layout: fixed bytes at 0 and 1, the key's low byte at 2, and the
                        // first ten bytes of the device number at 4 to 13. The number must hold at
                        // least ten bytes.
                        byte[] bytereadStatus = new byte[15];
                        String mac = sce.getDeviceEntity().getDeviceItem().getNo();
                        int key = sce.getItem().getKey();
                        byte[] bZigbeeAddr = mac.getBytes();
                        for (int j = 0; j < 10; j++) {
                            bytereadStatus[4 + j] = bZigbeeAddr[j];
                        }
                        bytereadStatus[0] = (byte) 0x01;
                        bytereadStatus[1] = (byte) 0xFD;
                        bytereadStatus[2] = (byte) key;
                        ifttt.setThenValue(ByteUtil.GetintBybyte(bytereadStatus));
                        event.setObj(ifttt);
                    } else if (panel_id == 1002) {
                        byte[] ifttt_cmd = new byte[15];

                        // the key's last digit selects on (2) or off, the leading digits the value of byte 14
                        String keyx = String.valueOf(sce.getItem().getKey());
                        // Key 82 gives keyd 8, so byte 14 is 0x00, with the last digit meaning on;
                        // key 31 gives keyd 3 with off.
                        int keyd = Integer.parseInt(keyx.substring(0, keyx.length() - 1));
                        String keyvalue = keyx.substring(keyx.length() - 1, keyx.length());

                        boolean onOff = Integer.parseInt(keyvalue) == 2;
                        String mac = sce.getDeviceEntity().getDeviceItem().getNo();
                        byte[] bZigbeeAddr = mac.getBytes();
                        for (int j = 0; j < 10; j++) {
                            ifttt_cmd[4 + j] = bZigbeeAddr[j];
                        }
                        if (keyd == 7) {
                            ifttt_cmd[14] = (byte) 0xff;
                        } else if (keyd == 8) {
                            ifttt_cmd[14] = (byte) 0x00;
                        } else {
                            ifttt_cmd[14] = (byte) keyd;
                        }
                        ifttt_cmd[0] = (byte) 0x01;
                        ifttt_cmd[1] = (byte) 0xFD;
                        if (onOff) {
                            ifttt_cmd[2] = (byte) 0x01;
                        } else {
                            ifttt_cmd[2] = (byte) 0x00;
                        }
                        ifttt.setThenValue(ByteUtil.GetintBybyte(ifttt_cmd));
                        event.setObj(ifttt);

                    } else if (panel_id == 1003) {
                        ifttt.setThenValue(ByteUtil.GetintBybyte(sce.getDeviceEntity().getCommandList().getKey(sce.getItem().getKey()).getDeviceCommandItem().getCmdByte()));
                        event.setObj(ifttt);

                    }

                    // Posted even when panel_id matches no branch; in that case the event carries
                    // no payload.
                    EventBus.getDefault().post(event);
                }
                finish();

            } else {
                // An empty scene posts nothing. The toast says the scene has no commands, and the
                // screen closes.
                ZZToast.showOnMainThread("此场景未添加指令");
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_then_scene);
        initView();
        sceneAdapter = new SceneAdapter();
        lv_scene.setAdapter(sceneAdapter);
        initListener();
    }

    class SceneAdapter extends BaseAdapter {

        /**
         * Position of the expanded row, or -1 for none; rightClick reads it to pick the scene.
         */
        public int selPos = -1;

        @Override
        public int getCount() {

            return sceneList.getList() == null ? 0 : sceneList.getList()
                    .size();

        }

        @Override
        public Object getItem(int position) {

            return sceneList.getList() == null ? null : sceneList.getList()
                    .get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ifttt_scene_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SceneEntity se = (SceneEntity) sceneList.getList().get(position);
            SceneCommandList scl = se.getCommandList();
            // This default text is replaced by the full chain when the row is selected and hidden
            // when it is not.
            holder.tv_scene_cmd_name.setText(ThenSceneActivity.this.getString(R.string.Scene_act) + ":");
            // Only the selected row shows its commands and the ifttt_14 image; every other row
            // hides the text and shows ifttt_15.
            if (position == selPos) {
                holder.tv_scene_cmd_name.setVisibility(View.VISIBLE);
                holder.tv_scene_cmd_name.setText(getCmdListStr(scl));
                holder.iv_right.setImageResource(R.drawable.ifttt_14);
            } else {
                holder.tv_scene_cmd_name.setVisibility(View.GONE);
                holder.iv_right.setImageResource(R.drawable.ifttt_15);

            }
            holder.tv_name.setText(se.getItem().getName());
            return convertView;

        }

        class ViewHolder {
            TextView tv_name, tv_scene_cmd_name;
            ImageView iv_right;

            public ViewHolder(View convertView) {
                this.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                this.tv_scene_cmd_name = (TextView) convertView.findViewById(R.id.tv_scene_cmd_name);
                this.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
            }
        }

        /**
         * Joins command names with arrows. Names A, B, C give the Scene_act label, a colon, then
         * "A→B→C"; an empty list gives just the label and colon.
         */
        String getCmdListStr(SceneCommandList scl) {
            // isFirst becomes true after the first name is written, so an arrow is placed before
            // each later name only.
            boolean isFirst = false;
            String salStr = "";
            for (SceneCommandEntity e : scl.getList()) {
                if (isFirst) {
                    salStr += "→";
                } else {
                    isFirst = true;
                }
                salStr += e.getItem().getName();
            }
            return ThenSceneActivity.this.getString(R.string.Scene_act)+":" + salStr;
        }
    }
}
