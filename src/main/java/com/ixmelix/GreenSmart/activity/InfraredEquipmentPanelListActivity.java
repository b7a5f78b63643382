/*
 * Lets the user pick a device type to add, either from a list of infrared panels or from a fixed
 * list of six RF switch and outlet types, chosen by the "type" intent extra. An infrared pick
 * posts the chosen DeviceItem on EventBus as event 10 and closes the screen. An RF pick keeps its
 * two-character code in tt and opens the host list for panel 1003. When an event 10 with panel id
 * 1003 later reaches onMessage, addDevice puts six random digits in front of tt, stores a new
 * device whose RF command frames come from addCmd, and opens the matching control screen.
 * Registering on EventBus in onCreate and unregistering in onDestroy brackets that wait.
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
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayFiveHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampOneActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampThreeActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampTwoActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayThreeHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.pushCurActivtiy;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.PanelEntity;
import com.ixmelix.GreenSmart.model.PanelList;
import com.ixmelix.GreenSmart.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InfraredEquipmentPanelListActivity extends
        BaseFragmentActivity {
    private ListView mListView;

    /**
     * 0 selects the infrared list and any other value the RF list; it is read in onCreate and
     * again on each item click, where only 1 takes the RF path.
     */
    int type;
    PanelList panelList;
    /**
     * Rows shown by MyAdapter and read by position in the click handler; the list is built once in
     * onCreate and never changed afterwards, so list positions always match its indexes.
     */
    List<DeviceEntity> entities;
    /**
     * Two-character RF code of the last clicked RF row, such as "2C"; it stays null until one is
     * clicked, and onMessage appends it to six random digits.
     */
    String tt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_product_panel_list);
        // Keep paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // A missing extra defaults to 0, which selects the infrared list.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            initTitlebar(getString(R.string.InfraRed) + getString(R.string.Devices), true, false, R.drawable.fanhui, -1, null, null);
            panelList = new PanelList(1, 1000);
            entities = new ArrayList<DeviceEntity>();
            for (int i = 0; i < panelList.getList().size(); i++) {
                int id = ((PanelEntity) panelList.getList().get(i)).getmPanelItem().getId();
                // Only panels with these ids become rows, so no infrared row has panel id 1003,
                // and the event such a row posts is ignored by this activity's own onMessage.
                if (id == 1 || id == 2 || id == 3 || id == 7 || id == 17 || id == 18 || id == 19) {
                    DeviceEntity entity = new DeviceEntity();
                    DeviceItem deviceItem = entity.getDeviceItem();
                    // Each row is a new in-memory entity: the -1 ids and room and the sort number
                    // are set here, and nothing in this method saves it.
                    deviceItem.setFavourite(0);
                    deviceItem.setId(-1);
                    deviceItem.setHost_id(-1);
                    deviceItem.setName(((PanelEntity) panelList.getList().get(i)).getmPanelItem().getName());
                    deviceItem.setPanel_id(((PanelEntity) panelList.getList().get(i)).getmPanelItem().getId());
                    deviceItem.setRoom_id(-1);
                    deviceItem.setSort_num(99999);
                    deviceItem.setStatus(1);
                    entities.add(entity);
                }
            }
            // The panel list is needed only to copy names and ids, so the field is null from here
            // on.
            panelList = null;
        } else {
            initTitlebar("RF" + getString(R.string.Devices), true, false, R.drawable.fanhui, -1, null, null);
            entities = new ArrayList<DeviceEntity>();
            // Six fixed RF rows, all with panel id 1003; the index picks the name and the
            // two-character code that addDevice later matches, e.g. index 1 gives "2C".
            for (int i = 0; i < 6; i++) {
                DeviceEntity entity = new DeviceEntity();
                DeviceItem deviceItem = entity.getDeviceItem();
                deviceItem.setFavourite(0);
                deviceItem.setId(-1);
                deviceItem.setHost_id(-1);
                if (i == 0) {
                    deviceItem.setName(getString(R.string.one_way));
                    deviceItem.setPanel_id(1003);
                    deviceItem.setNo("1C");
                } else if (i == 1) {
                    deviceItem.setName(getString(R.string.two_way));
                    deviceItem.setPanel_id(1003);
                    deviceItem.setNo("2C");
                } else if (i == 2) {
                    deviceItem.setName(getString(R.string.three_way_));
                    deviceItem.setNo("3C");
                    deviceItem.setPanel_id(1003);
                } else if (i == 3) {
                    deviceItem.setName(getString(R.string.five_hole));
                    deviceItem.setPanel_id(1003);
                    deviceItem.setNo("1D");
                } else if (i == 4) {
                    deviceItem.setName(getString(R.string.one_mini));
                    deviceItem.setPanel_id(1003);
                    deviceItem.setNo("1A");
                } else if (i == 5) {
                    deviceItem.setName(getString(R.string.push_cur));
                    deviceItem.setPanel_id(1003);
                    deviceItem.setNo("1E");
                }

                deviceItem.setRoom_id(-1);
                deviceItem.setSort_num(99999);
                deviceItem.setStatus(1);
                entities.add(entity);
            }
            panelList = null;
        }


        // The adapter reads entities directly, so that list has to be complete before the adapter
        // is attached here.
        mListView = (ListView) findViewById(R.id.listview);
        MyAdapter adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        initListener();
    }

    @Override
    public void changeLang() {

    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void leftClick() {
        finish();
    }

    private void initListener() {
        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        DeviceItem deviceItem = entities.get(position).getDeviceItem();
                        // Only type 1 takes the RF path: the code is kept in tt, the host list
                        // opens and this activity stays open waiting for event 10. Every other
                        // type posts the item and closes.
                        if (type == 1) {
                            selHost(1003);
                            // tt is set during the same click, before control returns to the main
                            // loop, so it is in place before any later event reaches onMessage on
                            // the main thread.
                            tt = deviceItem.getNo();
                        } else {
                            // Event 10 carries the chosen item; this activity is still registered,
                            // so its own onMessage receives the event too, but a panel id other
                            // than 1003 makes it do nothing.
                            EventEntity entity = new EventEntity(10);
                            entity.setObj(deviceItem);
                            EventBus.getDefault().post(entity);
                            finish();
                        }

                    }
                });
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // entities is assigned in onCreate before the adapter is attached; an empty list shows
            // no rows.
            return entities == null ? 0 : entities.size();
        }

        @Override
        public Object getItem(int position) {

            return entities == null ? null
                    : entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the row root's layout parameters are not
                // resolved against the ListView.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_panel_list, null);
                holder = new ViewHolder();
                holder.iv_icon = (CircleImageView) convertView
                        .findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Icon, panel id and name are set again on every bind, because a recycled view may
            // still show an earlier row.
            final DeviceEntity entity = entities.get(position);
            holder.iv_icon.setImageBitmap(entity.deviceIcon());
            holder.iv_icon.setpan_id(entities.get(position).getDeviceItem().getPanel_id(), entities.get(position).getDeviceItem());
            holder.tv_name.setText(entities.get(position).getDeviceItem()
                    .getName());

            return convertView;
        }


        class ViewHolder {
            CircleImageView iv_icon;
            TextView tv_name;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keep paired with EventBus.getDefault().register(this) in onCreate.
        EventBus.getDefault().unregister(this);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity mes) {
        // Only event 10 is handled; every other id is ignored.
        switch (mes.getEventId()) {
            case 10:
                // The cast relies on event 10 carrying a DeviceItem, which is what the click
                // handler in this class posts.
                DeviceItem item = (DeviceItem) mes.getObj();
                // Only RF items (panel 1003) create a device here. If no RF row has been clicked,
                // tt is null and the group becomes ten characters, such as "482913null", which
                // addDevice skips.
                if (item.getPanel_id() == 1003) {
                    // addDevice needs an 8-character group: Random() gives six digits, e.g.
                    // "482913" + "2C" = "4829132C".
                    addDevice(item.getPanel_id(), item.getHost_id(), Random()+tt);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns 100000 to 999999 in decimal, always 6 characters long.
     */
    private String Random() {
        // Math.random() lies in [0, 1), so after truncation the product is 0 to 899999.
        int st = 100000 + (int) (Math.random() * 900000);
        return st + "";

    }


    /**
     * Splits group into a six-digit prefix t and a two-character code g. g chooses the device
     * name, which command slots are filled and which control screen opens, and each command
     * payload is t plus a two-character suffix passed through addCmd. Example: "4829132C" gives t
     * = "482913" and g = "2C".
     */
    private void addDevice(int pan_id, int host_id, String group) {
        if (pan_id == 1003) {
            // Created on every call, but an entity is added to it only inside a matching branch.
            DeviceList list = new DeviceList(3);
            // Any other length, such as a group ending in "null", stores nothing and leaves this
            // activity open; a code that matches no branch does the same.
            if (group.length() == 8) {
                String t = group.substring(0, group.length() - 2);
                String g = group.substring(group.length() - 2, group.length());
                Log.e("addDevice", "addDevice: "+g );
                DeviceEntity entity = new DeviceEntity();
                entity.getDeviceItem().setPanel_id(pan_id);
                // The full eight characters, prefix and code together, are kept as the device's
                // number.
                entity.getDeviceItem().setNo(group);
                entity.getDeviceItem().setHost_id(host_id);
                if (g.equals("1C")) {
                    entity.getDeviceItem().setName(getString(R.string.one_way));
                    // addNew runs before the commands, and each addCommand reads getId() after it,
                    // so every command gets the id the item has once it has been added.
                    list.addNew(entity);
                    // Single-channel type: only slots 2 and 3 are filled, with suffixes 41 and 40.
                    entity.getCommandList().addCommand(2, addCmd((t + "41").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(3, addCmd((t + "40").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().save();
                    Intent intent = new Intent();
                    intent.setClass(InfraredEquipmentPanelListActivity.this, OneWayLampOneActivity.class);
                    // Each branch opens its control screen with type 2 and the new device id, then
                    // closes this list so it is no longer on the back stack.
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", entity.getDeviceItem().getId());
                    startActivity(intent);
                    finish();


                } else if (g.equals("2C")) {
                    entity.getDeviceItem().setName(getString(R.string.two_way));
                    list.addNew(entity);
                    // Slots 0/1, 4/5 and 6/7 are filled; slots 2 and 3 stay empty for this type.
                    entity.getCommandList().addCommand(0, addCmd((t + "81").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(1, addCmd((t + "80").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(4, addCmd((t + "21").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(5, addCmd((t + "20").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(6, addCmd((t + "A1").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(7, addCmd((t + "A0").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().save();
                    Intent intent = new Intent();
                    intent.setClass(InfraredEquipmentPanelListActivity.this, OneWayLampTwoActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", entity.getDeviceItem().getId());
                    startActivity(intent);
                    finish();
                } else if (g.equals("3C")) {
                    entity.getDeviceItem().setName(getString(R.string.three_way_));
                    list.addNew(entity);
                    // All eight slots 0 to 7 are filled, in pairs whose suffixes end in 1 and then
                    // 0.
                    entity.getCommandList().addCommand(0, addCmd((t + "81").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(1, addCmd((t + "80").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(2, addCmd((t + "41").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(3, addCmd((t + "40").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(4, addCmd((t + "21").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(5, addCmd((t + "20").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(6, addCmd((t + "E1").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(7, addCmd((t + "E0").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().save();
                    Intent intent = new Intent();
                    intent.setClass(InfraredEquipmentPanelListActivity.this, OneWayLampThreeActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", entity.getDeviceItem().getId());
                    startActivity(intent);
                    finish();
                } else if (g.equals("1E")) {
                    entity.getDeviceItem().setName(getString(R.string.push_cur));
                    list.addNew(entity);
                    // Only the even slots 0, 2 and 4 are filled, each with a suffix ending in 1.
                    entity.getCommandList().addCommand(0, addCmd((t + "81").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(2, addCmd((t + "41").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(4, addCmd((t + "21").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().save();
                    Intent intent = new Intent();
                    intent.setClass(InfraredEquipmentPanelListActivity.this,pushCurActivtiy.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", entity.getDeviceItem().getId());
                    startActivity(intent);
                    finish();
                } else if (g.equals("1D")) {
                    entity.getDeviceItem().setName(getString(R.string.five_hole));
                    list.addNew(entity);
                    // Same eight slots and suffixes as the "3C" branch; only the name and the
                    // control screen differ.
                    entity.getCommandList().addCommand(0, addCmd((t + "81").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(1, addCmd((t + "80").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(2, addCmd((t + "41").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(3, addCmd((t + "40").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(4, addCmd((t + "21").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(5, addCmd((t + "20").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(6, addCmd((t + "E1").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(7, addCmd((t + "E0").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().save();
                    Intent intent = new Intent();
                    intent.setClass(InfraredEquipmentPanelListActivity.this, OneWayFiveHoleOutletActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", entity.getDeviceItem().getId());
                    startActivity(intent);
                    finish();
                } else if (g.equals("1A")) {
                    entity.getDeviceItem().setName(getString(R.string.one_mini));
                    list.addNew(entity);
                    // Slots 0 and 1 take the 41/40 suffixes that the "1C" branch puts in slots 2
                    // and 3.
                    entity.getCommandList().addCommand(0, addCmd((t + "41").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().addCommand(1, addCmd((t + "40").getBytes()), entity.getDeviceItem().getId());
                    entity.getCommandList().save();
                    Intent intent = new Intent();
                    intent.setClass(InfraredEquipmentPanelListActivity.this, OneWayThreeHoleOutletActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", entity.getDeviceItem().getId());
                    startActivity(intent);
                    finish();
                }


            }
        }
    }

    // Builds an 8-byte RF command frame from an 8-digit hex code.
    public byte[] addCmd(byte[] data) {
        // Bytes 2 and 3 stay zero; only bytes 0, 1 and 4 to 7 are set below.
        byte[] buf = new byte[8];
        byte b = 0;
        // Decoded with the platform default charset. The input must be exactly eight hex digits:
        // the substrings below read indexes 0 to 8, and parseInt with radix 16 throws on a shorter
        // string or on non-hex characters.
        String str = new String(data, 0, data.length);
        System.out.println("str = " + new String(data, 0, data.length));
        for (int i = 0; i < buf.length; i++) {
            buf[i] = 0;
        }

        buf[0] = 0x01;
        buf[1] = (byte) 0xfa;

        // Each pair of characters is parsed as one hex byte, e.g. "48291341" gives 0x48, 0x29,
        // 0x13 and 0x41.
        buf[4] = (byte) Integer.parseInt(str.substring(0, 2), 16);
        buf[5] = (byte) Integer.parseInt(str.substring(2, 4), 16);
        buf[6] = (byte) Integer.parseInt(str.substring(4, 6), 16);
        buf[7] = (byte) Integer.parseInt(str.substring(6, 8), 16);

        // shift the bits of bytes 4 to 6 into reverse order
        for (int k = 4; k < 7; k++) {
            // Byte 7 is outside the loop and keeps its parsed value; for "48291341", bytes 4 to 7
            // end as 0x12, 0x94, 0xC8 and 0x41.
            b = 0;
            // Each pass moves the current low bit into b and then shifts both, so bit j of the
            // input ends up at bit 7 - j; the last pass skips the shift so b is not pushed one
            // place too far. Example: 0x48 (01001000) becomes 0x12 (00010010).
            for (int j = 0; j < 8; j++) {
                b |= buf[k] & 0x1;
                if (j < 7) {
                    b <<= 1;
                    // buf[k] is widened to int and shifted arithmetically, so the sign bit is
                    // copied in from the left; only the low bit is read on each pass, so this does
                    // not change the reversed result for values of 0x80 and above.
                    buf[k] >>= 1;
                }
            }
            buf[k] = b;
        }
        System.out.println("4==" + Integer.toHexString(buf[4]) + "=5==" + Integer.toHexString(buf[5]) + "=6==" + Integer.toHexString(buf[6]) + "=7==" + Integer.toHexString(buf[7]));
        // For a negative byte, toHexString gives "ffffff" followed by two digits. Dropping that
        // prefix and parsing the rest as hex gives 0 to 255, and the cast turns it back into the
        // same byte: 0x94 prints as "ffffff94" and is stored again as 0x94.
        buf[4] = (byte) Integer.parseInt(Integer.toHexString(buf[4]).replace("ffffff", ""), 16);
        buf[5] = (byte) Integer.parseInt(Integer.toHexString(buf[5]).replace("ffffff", ""), 16);
        buf[6] = (byte) Integer.parseInt(Integer.toHexString(buf[6]).replace("ffffff", ""), 16);
        buf[7] = (byte) Integer.parseInt(Integer.toHexString(buf[7]).replace("ffffff", ""), 16);
        return buf;
    }


    /**
     * Starts the host list with panelId and type 4 using plain startActivity; this activity stays
     * open and waits for event 10 in onMessage.
     */
    private void selHost(int panel_id) {
        Intent intent = new Intent();
        intent.setClass(this, HostListActivity.class);
        intent.putExtra("panelId", panel_id);
        intent.putExtra("type", 4);
        startActivity(intent);
    }
}
