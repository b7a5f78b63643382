/*
 * Lists devices that can serve as a rule action and turns the user's chosen command into an
 * EVENT_IFTTT_THEN event. onCreate drops devices whose panel id is 10000 or more or whose host id
 * is -1, then binds the remaining list to DeviceAdapter. Tapping a row posts
 * EVENT_DEVICE_GET_CMD_REQ carrying that device. The reply, EVENT_DEVICE_GET_CMD_RETURN with a
 * SceneCommandEntity, arrives in onMessage. addDeviceComm then encodes that command according to
 * the device's panel id, posts the result and finishes.
 */
package com.ixmelix.GreenSmart.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.IftttInfo;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.SceneCommandEntity;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.ixmelix.GreenSmart.view.NoScrollListView;
import com.ixmelix.GreenSmart.view.custompanle.CustomPanelButtonBean;
import com.fr.utiles.ByteUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThenDeviceActivity extends BaseFragmentActivity {

    private NoScrollListView mListView;
    private DeviceAdapter adapter;
    /**
     * The list that the adapter renders; onCreate prunes it in place, so adapter positions and
     * click positions both index the filtered list.
     */
    private DeviceList deviceList = new DeviceList(3);

    /**
     * Collects the entries to drop so that removal happens after the loop; removing inside the
     * for-each would throw ConcurrentModificationException.
     */
    private List<DeviceEntity> flagList = new ArrayList<DeviceEntity>();

    private void initView() {

        mListView = (NoScrollListView) findViewById(R.id.lv_device);
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos lines up with the filtered list because the adapter reads from this same
                // list.
                DeviceEntity de = deviceList.getList().get(pos);
                // The command is not chosen here; the request goes out on the bus and the answer
                // comes back to onMessage as EVENT_DEVICE_GET_CMD_RETURN.
                EventEntity event = new EventEntity(EventEntity.EVENT_DEVICE_GET_CMD_REQ);
                event.setObj(de);
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void changeLang() {

        initTitlebar(getString(R.string.Device_list), true, false, R.drawable.fanhui, -1, null, "");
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
        setContentView(R.layout.activity_then_device);
        EventBus.getDefault().register(this);// 加入观察者队列
        initView();
        for (DeviceEntity d : deviceList.getList()) {
            // Keeps only devices whose panel id is below 10000 and whose host id is not -1.
            if (d.getDeviceItem().getPanel_id() >= 10000 || d.getDeviceItem().getHost_id() == -1) {
                flagList.add(d);
            }
        }
        deviceList.getList().removeAll(flagList);
        mListView.setFocusable(false);
        adapter = new DeviceAdapter();
        mListView.setAdapter(adapter);
        initListener();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity message) {
        switch (message.getEventId()) {
            case EventEntity.EVENT_DEVICE_GET_CMD_RETURN:

                // For this event id the payload is a SceneCommandEntity whose item carries the
                // device id, key and name used below.
                SceneCommandEntity sce = (SceneCommandEntity) message.getObj();

                addDeviceComm(sce);

                break;
        }
    }

    /**
     * Looks up the device by the command's device id and builds a ThenDataEntity holding the
     * command name and an int value chosen by panel id. For a panel id that no branch covers, such
     * as 1005, the event is still posted but carries no object.
     */
    private void addDeviceComm(SceneCommandEntity sce) {
        int device_id = sce.getItem().getDevice_id();
        int key = sce.getItem().getKey();
        DeviceEntity deviceEntity = DeviceEntity.getDeviceEntityById(device_id);
        IftttInfo.ThenDataEntity ifttt = new IftttInfo.ThenDataEntity();
        ifttt.setThenName(sce.getItem().getName());
        EventEntity event = new EventEntity(EventEntity.EVENT_IFTTT_THEN);
        // Panel ids below 1000, and 1003 further down, both take the command bytes stored under
        // this key in the device's command list.
        if (deviceEntity.getDeviceItem().getPanel_id() < 1000) {
            ifttt.setThenValue(ByteUtil.GetintBybyte(deviceEntity.getCommandList().getKey(key).getDeviceCommandItem().getCmdByte()));
            event.setObj(ifttt);
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1000) {
            // Scans the custom panel's buttons for one whose id equals key. If several match, the
            // last one wins; if none matches, the value is never set.
            for (CustomPanelButtonBean button : deviceEntity.getCustomPanelBean().getIcons()) {
                if (button.getId() == key) {
                    ifttt.setThenValue(ByteUtil.GetintBybyte(button.getCmdByte()));
                }
            }
            event.setObj(ifttt);
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1001 || deviceEntity.getDeviceItem().getPanel_id() == 1004) {
            // Builds a 15-byte frame. Bytes 0 and 1 are fixed, byte 2 is the key, bytes 4 to 13
            // are the first ten bytes of the device number string, and bytes 3 and 14 stay zero.
            // The number must be at least ten bytes long, or the copy throws
            // ArrayIndexOutOfBoundsException.
            byte[] bytereadStatus = new byte[15];
            String mac = deviceEntity.getDeviceItem().getNo();
            byte[] bZigbeeAddr = mac.getBytes();
            for (int i = 0; i < 10; i++) {
                bytereadStatus[4 + i] = bZigbeeAddr[i];
            }
            bytereadStatus[0] = (byte) 0x01;
            bytereadStatus[1] = (byte) 0xFD;
            // The cast keeps only the low eight bits, so key 257 is stored as 1.
            bytereadStatus[2] = (byte) key;
            ifttt.setThenValue(ByteUtil.GetintBybyte(bytereadStatus));
            event.setObj(ifttt);
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1002) {
            byte[] ifttt_cmd = new byte[15];

            // the key's last digit selects on (2) or off, the leading digits the value of byte 14
            String keyx = String.valueOf(key);
            // Key 72 splits into "7", giving keyd 7, and "2", giving on; key 150 gives keyd 15 and
            // off. A single-digit key leaves an empty prefix, and parseInt throws
            // NumberFormatException.
            int keyd = Integer.parseInt(keyx.substring(0, keyx.length() - 1));
            String keyvalue = keyx.substring(keyx.length() - 1, keyx.length());

            boolean onOff = Integer.parseInt(keyvalue) == 2;
            String mac = deviceEntity.getDeviceItem().getNo();
            byte[] bZigbeeAddr = mac.getBytes();
            for (int i = 0; i < 10; i++) {
                ifttt_cmd[4 + i] = bZigbeeAddr[i];
            }
            // keyd 7 and keyd 8 map to 0xFF and 0x00; any other keyd is written as its low byte.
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
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
            ifttt.setThenValue(ByteUtil.GetintBybyte(deviceEntity.getCommandList().getKey(key).getDeviceCommandItem().getCmdByte()));
            event.setObj(ifttt);
        }
        // Posting before finish lets ThenAddActivity, which finishes on this same event, close
        // too, so the user lands back past both screens.
        EventBus.getDefault().post(event);
        //发送成功后，退出界面
        finish();
    }

    /**
     * Renders each device's icon and name; the row count and items come straight from deviceList.
     */
    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // A null list gives zero rows rather than a crash.
            return deviceList.getList() == null ? 0 : deviceList.getList()
                    .size();

        }

        @Override
        public Object getItem(int position) {

            return deviceList.getList() == null ? null : deviceList.getList()
                    .get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // View recycling: the row is inflated and its child views cached once, then the holder
            // stored in the tag is reused for later positions.
            if (convertView == null) {
                convertView = LayoutInflater.from(ThenDeviceActivity.this).inflate(R.layout.item_then_device_list, null);
                holder = new ViewHolder();
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DeviceEntity de = deviceList.getList().get(position);
            de.showIcon(holder.iv_icon);
            holder.tv_name.setText(de.getDeviceItem().getName());
            return convertView;

        }

        class ViewHolder {

            CircleImageView iv_icon;
            TextView tv_name;
        }
    }

}
