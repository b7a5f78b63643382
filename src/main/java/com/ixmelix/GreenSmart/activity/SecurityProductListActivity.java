/*
 * Lets the user pick one door or motion sensor from the account's devices and hands it back as a
 * security trigger. onCreate loads the devices for panel ids 2001 and 2002 into SensorAdapter,
 * whose states map keeps at most one row checked. The save button reads the checked row's device
 * number and packs a marker byte plus the number's four bytes into sendData. It wraps them in an
 * IftttInfo.IfDataEntity, posts that on EventBus as EVENT_IFTTT_IF_TIME and closes the screen.
 */
package com.ixmelix.GreenSmart.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.IftttInfo;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.view.NoScrollListView;
import com.fr.utiles.ByteUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SecurityProductListActivity extends BaseFragmentActivity {

    @Override
    public void changeLang() {
        // Sets the title to the security string with the back icon and no right button; it is
        // called again when the language changes.
        initTitlebar(getString(R.string.sec), true, false, R.drawable.fanhui, -1, null, "");
    }

    @Override
    protected void rightClick() {
    }

    @Override
    protected void leftClick() {
        finish();
    }

    /**
     * Adapter over one DeviceList whose rows are radio buttons. The checked state lives in states,
     * keyed by position as a string, not in the recycled views.
     */
    class SensorAdapter extends BaseAdapter {
        class ViewHolder {
            private TextView tvSensorName;
            private RadioButton rdBtn;
            private TextView type;
        }

        public SensorAdapter(DeviceList deviceList) {
            this.deviceList = deviceList;
        }

        private DeviceList deviceList;

        @Override
        public int getCount() {
            // A null list counts as zero rows, so an account without such sensors shows an empty
            // list.
            return deviceList.getList() == null ? 0 : deviceList.getList().size();
        }

        @Override
        public Object getItem(int i) {
            return deviceList.getList() == null ? null : deviceList.getList().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Maps each position to its checked state. A row never drawn has no entry and counts as
         * unchecked.
         */
        HashMap<String, Boolean> states = new HashMap<String, Boolean>();

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_sensor_radiobutton, null);
                holder = new ViewHolder();
                holder.tvSensorName = (TextView) view.findViewById(R.id.tv_sensor_name);
                holder.type =(TextView) view.findViewById(R.id.tv_sensor_type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The radio button is looked up on every call and its listener is replaced each time,
            // so a recycled view always acts for its current position.
            final RadioButton radio = (RadioButton) view.findViewById(R.id.radio_btn);
            holder.rdBtn = radio;

            holder.tvSensorName.setText(deviceList.getList().get(position).getDeviceItem().getName());
            // Panel id 2001 is labelled as a door sensor; every other id gets the motion sensor
            // label.
            if(deviceList.getList().get(position).getDeviceItem().getPanel_id()==2001){
                holder.type.setText(getString(R.string.door));
            }else {
                holder.type.setText(getString(R.string.motion_sensor));
            }

            holder.rdBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing every stored entry before setting this one keeps a single
                    // selection. Clicking row 3 after row 1 leaves {1:false, 3:true}, and the
                    // refresh redraws row 1 unchecked.
                    for (String key : states.keySet()) {
                        states.put(key, false);

                    }
                    states.put(String.valueOf(position), radio.isChecked());
                    SensorAdapter.this.notifyDataSetChanged();
                }
            });

            boolean res = false;
            // An unseen position is stored as false so that the click handler's reset loop reaches
            // it too.
            if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
                res = false;
                states.put(String.valueOf(position), false);

            } else
                res = true;

            // Taking the state from states overrides whatever the recycled view last showed.
            holder.rdBtn.setChecked(res);

            return view;
        }
    }

    private NoScrollListView lv_security;
    /**
     * Five-byte payload: index 0 holds the marker and indexes 1 to 4 hold the sensor number.
     */
    private byte[] sendData = new byte[5];
    private Button btn_save;
    private DeviceList sDeviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_product_list);
        initView();
        sDeviceList = DeviceList.getUserDeviceListByPanelId(2001, 2002);
        SensorAdapter adapter = new SensorAdapter(sDeviceList);
        lv_security.setAdapter(adapter);
        initListener();
    }

    private void initListener() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String no = null;
                // Scans the list's child rows. If more than one were checked, the last one wins,
                // and no stays null when none is checked.
                for (int i = 0; i < lv_security.getCount(); i++) {
                    boolean isCheck = ((RadioButton) lv_security.getChildAt(i).findViewById(R.id.radio_btn)).isChecked();
                    if (isCheck) {
                        no = sDeviceList.getList().get(i).getDeviceItem().getNo();
                    }
                }
                // A null or empty number means nothing was chosen. A toast asks for a sensor and
                // the screen stays open.
                if (TextUtils.isEmpty(no)) {
                    Toast.makeText(mContext,getString(R.string.choose_sens),Toast.LENGTH_LONG).show();
                    return;
                }

                // The device number is parsed as hex into a long, then narrowed to int, which
                // keeps the low 32 bits. "1A2B" gives 6699 and "FFFFFFFF" gives -1. Text that
                // isn't hex throws NumberFormatException.
                int snid = (int) Long.parseLong(no, 16);
                // Turning snid into a string and back gives the same int, which is then split into
                // 4 bytes.
                byte[] id = ByteUtil.integerToBytes(Integer.parseInt(String.valueOf(snid)), 4);
                // 0xF5 marker followed by the 4-byte sensor number
                sendData[0] = (byte) 245;
                System.arraycopy(id, 0, sendData, 1, 4);
                IftttInfo.IfDataEntity ifDataEntity = new IftttInfo.IfDataEntity();
                String name = getString(R.string.sec);
                ifDataEntity.setIfName(name);
                // The five bytes go out through setIfValue.
                int[] hexString = ByteUtil.GetintBybyte(sendData);
                ifDataEntity.setIfValue(hexString);
                // Subscribers receive the entity through getObj, and finish runs right after the
                // post.
                EventEntity eventEntity = new EventEntity(EventEntity.EVENT_IFTTT_IF_TIME);
                eventEntity.setObj(ifDataEntity);
                EventBus.getDefault().post(eventEntity);
                finish();
            }
        });
    }

    private void initView() {
        lv_security = (NoScrollListView) findViewById(R.id.lv_security);
        btn_save = (Button) findViewById(R.id.btn_save);
        setSkinBackgroundDrawable(btn_save, 8);
    }
}
