/*
 * Lists remote-control devices and turns the key the user picks on one of them into an IFTTT "if"
 * condition. init filters the devices, and tapping a row posts EVENT_DEVICE_GET_CMD_REQ carrying
 * that device. When EVENT_DEVICE_GET_CMD_RETURN arrives, addDeviceComm builds a 13-byte code from
 * the returned key and the device number, posts it as EVENT_IFTTT_IF_TIME and closes the activity.
 * The list, the adapter and the EventBus registration exist only between onCreate and onDestroy.
 */
package com.ixmelix.GreenSmart.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.IftttInfo;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.SceneCommandEntity;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.fr.utiles.ByteUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BothWayDeviceListActivity extends BaseFragmentActivity {
    private ListView listView;
    private BothWayDeviceAdapter adapter;
    /**
     * Filled once by init; the adapter and the click listener both index this same list, so a row
     * position is also a list index.
     */
    private List<DeviceEntity> deviceEntityList;//带双向遥控设备list


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_both_way_device_list);
        // Registration must precede the request posted from a row tap, or the reply would never
        // reach onMessage; onDestroy undoes it so the bus stops delivering to a finished activity.
        EventBus.getDefault().register(this);// 注册

        initTitlebar(getString(R.string.Device_list), true, false, R.drawable.fanhui, -1, null, "");

        // Order matters: the list must be filled before the adapter is shown, and initListener
        // needs listView, which initView assigns.
        init();
        initView();
        initListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除注册
    }

    /**
     * MAIN delivery runs this on the UI thread, so finish() inside addDeviceComm is allowed; event
     * ids other than the command return are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity msg) {
        switch (msg.getEventId()) {
            case EventEntity.EVENT_DEVICE_GET_CMD_RETURN://遥控信息返回
                SceneCommandEntity sce = (SceneCommandEntity) msg.getObj();
                addDeviceComm(sce);
                break;
        }
    }

    //添加设备指令
    private void addDeviceComm(SceneCommandEntity sce) {
        // The device is looked up by the id in the returned item, and its panel id chooses the
        // encoding below.
        int device_id = sce.getItem().getDevice_id();
        int key = sce.getItem().getKey();
        DeviceEntity deviceEntity = DeviceEntity.getDeviceEntityById(device_id);
        IftttInfo.IfDataEntity ide = new IftttInfo.IfDataEntity();

        ide.setIfName(sce.getItem().getName());
        // Created before the switch, so for a panel id other than 1001, 1002 or 1004 the event is
        // still posted, just without an object.
        EventEntity eventEntity = new EventEntity(EventEntity.EVENT_IFTTT_IF_TIME);
        int panelID = deviceEntity.getDeviceItem().getPanel_id();

        switch (panelID) {
            case 1001:// RF遥控器
            case 1004://KEY_433   4键智能遥控器

                // Each "on" key is its "off" key plus 0x80; the low bits pick the switch:
                // 0x01/0x81 give 1, 0x02/0x82 give 2, 0x04/0x84 give 3, 0x07/0x87 give 255.
                // Example: key 0x84 (132) gives value1 1, value2 3. An unmatched key keeps value1
                // 0 and value2 equal to the key.
                int value1 = 0;
                int value2 = key;
                byte[] aa1 = new byte[13];
                String No = deviceEntity.getDeviceItem().getNo();
                if (key == Integer.parseInt("81", 16)) {//开1
                    value1 = 1;
                    value2 = 1;
                } else if (key == Integer.parseInt("1", 16)) {//关
                    value1 = 0;
                    value2 = 1;
                } else if (key == Integer.parseInt("82", 16)) {
                    value1 = 1;
                    value2 = 2;
                }
                else if (key == Integer.parseInt("2", 16)) {
                    value1 = 0;
                    value2 = 2;
                }
                else if (key == Integer.parseInt("84", 16)) {
                    value1 = 1;
                    value2 = 3;
                }
                else if (key == Integer.parseInt("4", 16)) {
                    value1 = 0;
                    value2 = 3;
                }else if (key == Integer.parseInt("87", 16)) {
                    value1 = 1;
                    value2 = 255;
                }
                else if (key == Integer.parseInt("7", 16)) {
                    value1 = 0;
                    value2 = 255;
                }
                // Only the first 10 bytes of the device number are copied, into bytes 3 to 12; a
                // number that encodes to fewer than 10 bytes throws here.
                byte[] bytes = No.getBytes();
                for (int i = 0; i < 10; i++) {
                    aa1[i + 3] = bytes[i];
                }
                // Byte 0 is the fixed 0xFD marker; the byte cast turns switch number 255 into
                // 0xFF.
                aa1[0] = ((byte) 0xFD);
                aa1[1] = ((byte) value2);
                aa1[2] = ((byte) value1);
                //面板类型 开关号 开关值 ID1 ID2 ID3 ID4 ID5 ID6 ID7 ID8 ID9 ID10
                int[] keyCode = ByteUtil.GetintBybyte(aa1);
                // The condition stores the bytes as an int array produced by ByteUtil.
                ide.setIfValue(keyCode);
                eventEntity.setObj(ide);
                break;

            case 1002:// 三键rf遥控器
                byte[] aa = new byte[13];
                // The key is read as decimal digits: the last digit is the key type, the digits
                // before it the button. Example: key 52 gives button 5 and type 2, so keyValue 1
                // (on). The key needs at least two digits, otherwise the empty prefix makes
                // parseInt throw.
                String str = String.valueOf(key);
                int mKeyValue = Integer.parseInt(str.substring(0, str.length() - 1));
                int keyType = Integer.parseInt(str.substring(str.length() - 1, str.length()));
                int keyValue = 0;
                if (keyType == 2) {//开
                    keyValue = 1;
                } else {
                    keyValue = 0;
                }
                byte[] rfNo = deviceEntity.getDeviceItem().getNo().getBytes();
                for (int i = 0; i < 10; i++) {
                    aa[i + 3] = rfNo[i];
                }
                // Buttons come in pairs per switch: 1-2 map to 1, 3-4 to 2, 5-6 to 3, 7-8 to 255;
                // any other number passes through unchanged.
                switch (mKeyValue) {
                    case 1:
                        mKeyValue = 1;
                        break;
                    case 2:
                        mKeyValue = 1;
                        break;
                    case 3:
                        mKeyValue = 2;
                        break;
                    case 4:
                        mKeyValue = 2;
                        break;
                    case 5:
                        mKeyValue = 3;
                        break;
                    case 6:
                        mKeyValue = 3;
                        break;
                    case 7:
                        mKeyValue = 255;
                        break;
                    case 8:
                        mKeyValue = 255;
                        break;
                }

                aa[0] = (byte) 0xFD;
                aa[1] = ((byte) mKeyValue);
                aa[2] = ((byte) keyValue);
                //面板类型 开关号 开关值 ID1 ID2 ID3 ID4 ID5 ID6 ID7 ID8 ID9 ID10
                keyCode = ByteUtil.GetintBybyte(aa);
                ide.setIfValue(keyCode);
                eventEntity.setObj(ide);
                break;
        }

        // The condition goes back over the bus to whoever handles EVENT_IFTTT_IF_TIME, then this
        // picker closes.
        EventBus.getDefault().post(eventEntity);
        finish();
    }

    private void init() {
        deviceEntityList = new ArrayList<>();
        // Only panel ids 1001, 1002 and 1004 are kept, which are exactly the ones addDeviceComm
        // can encode.
        DeviceList list = new DeviceList(2);//普通的遥控设备
        List<DeviceEntity> subList = list.getList();
        for (DeviceEntity de : subList) {
            if (de.getDeviceItem().getPanel_id() == 1001 //RF遥控器
                    || de.getDeviceItem().getPanel_id() == 1002//3键组合开关
                    || de.getDeviceItem().getPanel_id() == 1004//4键组合开关
                    ) {
                deviceEntityList.add(de);
            }
        }
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The activity stays open after posting the request; it closes only once the
                // command return is handled.
                DeviceEntity deviceEntity = deviceEntityList.get(i);
                EventEntity eventEntity = new EventEntity(EventEntity.EVENT_DEVICE_GET_CMD_REQ);
                eventEntity.setObj(deviceEntity);
                EventBus.getDefault().post(eventEntity);
            }
        });
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.rl_list);
        adapter = new BothWayDeviceAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    public void changeLang() {

    }

    /**
     * Serves rows straight from the activity's deviceEntityList; getCount reports 0 while the list
     * is null.
     */
    class BothWayDeviceAdapter
            extends BaseAdapter {
        @Override
        public int getCount() {
            return deviceEntityList == null ? 0 : deviceEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DeviceEntity deviceEntity = deviceEntityList.get(position);

            System.out.println("BothWayDeviceListActivity " + deviceEntity.getDeviceItem().getName());

            ViewHolder holder = null;
            // Inflates only when no recycled row is offered and caches the child views in the tag,
            // so later calls skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplication(), R.layout.item_device_list, null);
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Icon and name are set on every call because a recycled row still shows the previous
            // device.
            deviceEntity.showIcon(holder.iv_icon);
            holder.tv_name.setText(deviceEntity.getDeviceItem().getName());
            return convertView;
        }

        class ViewHolder {
            CircleImageView iv_icon;
            TextView tv_name;
        }
    }
}
