/*
 * Edits one stored device record: its name, icon, custom background, host, and the names and
 * favourite flags of its keys. It also shows a QR code and the firmware version. onCreate loads
 * the DeviceEntity named by the "deviceId" extra, subscribes an MQTT topic, fills the views and
 * starts checkWifiUpdate. That call asks the server for the latest version and asks the hardware
 * for the installed one; the answers reach onMessage through EventBus, which compares them and may
 * set updateFlag. Edits stay in fields such as pic, custom_bg, updateName, favourite and
 * hostEntity until rightClick runs saveDevice, which writes them, renames scene commands and posts
 * an edit-finished event.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.PanelRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.db.table.SceneCommandItem;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.ixmelix.GreenSmart.view.NoScrollListView;
import com.ixmelix.GreenSmart.view.custompanle.dialogplus.DialogPlus;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;
import com.litesuits.common.utils.BitmapUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能详述：修改设备信息界面
 */
public class DeviceInfoEditActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The handler below has this as its only case, and matching it does nothing.
     */
    private static final int COMPLETED = 0;
    /**
     * Sent as the "type" extra when the host row opens HostListActivity.
     */
    public static final int TYPE_UPDATEHOST = 3;
    private RelativeLayout rl_icon;                                // 更换图标布局
    private RelativeLayout rl_name;                                // 设备名称布局
    private RelativeLayout rl_host;                                // 中控布局
    private RelativeLayout rl_qr;                                // 生成二维码布局
    private RelativeLayout rl_version;                                // 固件版本
    private TextView tv_icon_left;                                // 图标
    private TextView tv_name_left;                                // 名称
    private TextView tv_host_left;                                // 中控或设备号
    private TextView tv_qr_left;                                // 二维码
    private TextView tv_update_left;                                // 更新
    private TextView tv_name;                                    // 名称
    private TextView tv_ip;                                    // IP
    private TextView tv_time;                                    // 时间
    private TextView tv_host_name;                                // 设备
    private TextView tv_version;                                // 固件版本
    private CircleImageView iv_icon;                        // 图标
    private NoScrollListView listView;                    // 键名
    // 实体类
    private DeviceEntity deviceEntity;        // 设备实体类
    private HostEntity hostEntity;            // 中控实体类
    /**
     * Base64 text of a custom icon, or "" when the default panel icon is used. It is set in
     * onCreate, cleared by the reset item, replaced in getPicFinish, and written by saveDevice.
     */
    private String pic;                        // 图标
    /**
     * Row labels for the key list, indexed by list position, so getView may only see positions 0
     * to 5.
     */
    private int[] strA = {                        // 名称
            R.string.one_name, R.string.two_name, R.string.three_name,
            R.string.for_name, R.string.five_name, R.string.six_name
    };
    /**
     * Maps a key's list position to its favourite flag, where 1 means favourite. onCreate fills an
     * entry for every position, because getView unboxes the value.
     */
    private HashMap<Integer, Integer> favourite = new HashMap<>();            // 状态
    /**
     * Maps a key's list position to its edited name. The rename dialog changes it, and saveDevice
     * copies it back into list.
     */
    private HashMap<Integer, String> updateName = new HashMap<>();        // 名称
    /**
     * Key items loaded only for the key-name panels in onCreate. For panel 3002 they are
     * reordered, so every position-keyed map follows that new order.
     */
    private List<DeviceKeyNameItem> list;                // 设备名称按键集合
    private DeviceKeyNameAdapter deviceKeyNameAdapter;                    // 设备键名适配器
    /**
     * Installed version reported by the hardware through onMessage; shown in the update dialog.
     */
    private String wifiVersion;                // 接收固件版本
    /**
     * Latest version returned by the server. It stays null until the first successful reply, and
     * compareVersion reads null as 0.0.0.
     */
    private String mVersion;                // 获取版本
    int deviceId = -1;
    private String subscribedTopic;            // 已订阅的主题
    /**
     * Set once the installed version is older than mVersion. After that, tapping the version row
     * opens the update dialog instead of checking again. Nothing in this screen sets it back to
     * false.
     */
    private boolean updateFlag;                // 是否更新
    //背景
    private LinearLayout background;
    //背景选择
    private RelativeLayout rl_ba;
    private TextView tv_ba;
    private ImageView iv_ba;
    /**
     * Base64 text of the chosen background, or "" when there is none; filled in onCreate and
     * getPicFinish and saved by saveDevice.
     */
    private String custom_bg;
    private LinearLayout ll_main;
    private DialogPlus dialogbg;
    private RelativeLayout rl_titlebar;

    /**
     * True only after the user taps the version row, so onMessage shows the "latest version" toast
     * for a manual check but not for the automatic check made in onCreate.
     */
    private boolean flag;
    private LinearLayout ll_version;

    /**
     * Bound to the main thread's looper because it is created while the activity is constructed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPLETED:
                    break;
            }
        }
    };

    /**
     * Picks a server key from the panel id, posts it to get_version_if.do, and on success reads
     * the same-named field into mVersion. It then asks the hardware for the installed version,
     * which comes back later through onMessage.
     */
    private void checkWifiUpdate() {
        AjaxParams params = new AjaxParams();
        // May be null when the device has no host or the host id is unknown; the callback below
        // checks for this again.
        HostEntity minorHost = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
        if (null!=minorHost&&minorHost.getHostItem().getUid().endsWith("0001")){
        params.put("key","minor_host_version");
        }
        // Each Wi-Fi panel id from 3001 to 3011 has its own key. This branch runs after the
        // minor-host key is set, and other panel ids add nothing here.
        if (deviceEntity.getDeviceItem().getPanel_id() == 3001) {// wifi插座
            params.put("key", "mini_socket_version");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {// 智能插排
            params.put("key", "power_strip_version");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
            params.put("key", "curtain_version");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003) {// wifi灯带
            params.put("key", "strip_light");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
            params.put("key", "adapter_version");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3006) {
            params.put("key", "five_hole_socket");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
            params.put("key", "wifi_valve_version");
        }else if (deviceEntity.getDeviceItem().getPanel_id() == 3008) {
            params.put("key", "low_lamp");
        }else if (deviceEntity.getDeviceItem().getPanel_id() == 3009) {
            params.put("key", "jack1");
        }else if (deviceEntity.getDeviceItem().getPanel_id() == 3010) {
            params.put("key", "switch");
        }else if (deviceEntity.getDeviceItem().getPanel_id() == 3011) {
            params.put("key", "metering");
        }

        FinalHttp finalHttp = new FinalHttp();
        // The callback runs after this method has returned, so mVersion and the hardware request
        // are only set once the reply arrives.
        finalHttp.post(HttpUrlUtils.GetUrls("get_version_if.do"), params, new AjaxCallBack<String>(mContext) {
            @Override
            public void onFailure(Throwable t, int errNo, String v) {
                super.onFailure(t, errNo, v);

            }

            @Override
            public void onSuccess(String o) {
                // A reply that does not parse to an object ends the callback with no further
                // action.
                JSONObject jsonObject = JSON.parseObject(o);
                Log.e("onSuccess", "onSuccess: " + jsonObject);
                if (jsonObject == null) {
                    return;
                }
                // Only a reply whose "success" field equals Constant.http_success is used; any
                // other reply is ignored without notice.
                if (Constant.http_success.equals(jsonObject.getString("success"))) {
                    // Each response field has the same name as the key that was sent for that
                    // panel id.
                    if (deviceEntity.getDeviceItem().getPanel_id() == 3001) {// wifi插座

                        mVersion = jsonObject.getString("mini_socket_version");
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {// 智能插排
                        mVersion = jsonObject.getString("power_strip_version");
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                        mVersion = jsonObject.getString("curtain_version");
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003) {// wifi灯带
                        mVersion = jsonObject.getString("strip_light");
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
                        mVersion = jsonObject.getString("adapter_version");
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3006) {
                        mVersion = jsonObject.getString("five_hole_socket");
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                        mVersion = jsonObject.getString("wifi_valve_version");
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                        mVersion = jsonObject.getString("low_lamp");
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3009) {
                        mVersion = jsonObject.getString("jack1");
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3010) {
                        mVersion = jsonObject.getString("switch");
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3011) {
                        mVersion = jsonObject.getString("metering");
                    }
                    // A device whose host uid ends in "0001" and whose panel is not listed above
                    // takes the minor-host version. The installed version is then asked from that host's
                    // uid instead of the device number. The answer comes back through event 201 or
                    // 202 in onMessage.
                    if (null != minorHost && minorHost.getHostItem().getUid().endsWith("0001")
                            && (deviceEntity.getDeviceItem().getPanel_id() < 3001 || deviceEntity.getDeviceItem().getPanel_id() > 3011)) {
                        mVersion = jsonObject.getString("minor_host_version");
                        HostWrapper.checkUpdate(minorHost.getHostItem().getUid());
                    }else {
                        // Devices with a listed Wi-Fi panel, or without a minor host, are asked by
                        // their own device number.
                        HostWrapper.checkWifiUpdate(deviceEntity.getDeviceItem().getNo());// 获取当前版本号
                    }
                }
            }
        });

    }


    /**
     * 方法描述：保存相关编辑后的信息
     */
    private void saveDevice() {
        // A blank name keeps the stored one; the dialog already trims what is typed before it
        // reaches tv_name.
        if (tv_name.getText().toString().trim().length() > 0) {
            deviceEntity.getDeviceItem().setName(tv_name.getText().toString());
        }
        // Writing "" here stores that the default panel icon is used.
        deviceEntity.getDeviceItem().setPic(pic);
        //添加的背景保存
        deviceEntity.getDeviceItem().setCustom_bg(custom_bg);

        // hostEntity is only non-null after an EVENT_HOSTLIST_UPDATE arrived, so the host id
        // changes only when the user picked a host.
        if (hostEntity != null) {
            deviceEntity.getDeviceItem().setHost_id(hostEntity.getHostItem().getId());
        }
        // The device row is written first, but the in-memory name set above is what the scene
        // renaming below reads.
        deviceEntity.update();
        // list is null for panels without key names, so their keys are left untouched.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // A position with no favourite entry is stored as 0.
                if (favourite.get(i) != null) {
                    list.get(i).setFavourite(favourite.get(i));
                } else {
                    list.get(i).setFavourite(0);
                }
                // This sets the names inside list, and the scene loop below reads them, so this
                // loop must run before it. For panel 3002 the indices match the reordered list
                // used in onCreate.
                list.get(i).setName(updateName.get(i));
            }
            DeviceKeyNameList.updateDeviceKeyNameItemList(list);
        }

        // Scene commands that point at this device are renamed as device name plus key name. A
        // command with device key id 0 stands for the whole device and gets the device name alone.
        // 3008 is left out: its commands keep id 0 and carry the colour mode after the device name.
        if (deviceEntity.getDeviceItem().getPanel_id() == 1001 ||
                deviceEntity.getDeviceItem().getPanel_id() == 1002 ||
                deviceEntity.getDeviceItem().getPanel_id() == 1004 ||
                deviceEntity.getDeviceItem().getPanel_id() == 3002 ||
                deviceEntity.getDeviceItem().getPanel_id() == 3006 ||
                deviceEntity.getDeviceItem().getPanel_id() == 3007) {
            // list is always loaded in onCreate for these panel ids, because they are a subset of
            // the key-name panels there.
            SceneCommandList sceneCommandList = SceneCommandList.getSceneCommandListByDeviceID(deviceEntity.getDeviceItem().getId());
            for (int i = 0; i < sceneCommandList.size(); i++) {
                SceneCommandItem sceneCommandItem = sceneCommandList.get(i).getItem();
                for (DeviceKeyNameItem deviceKeyNameItem : list) {
                    // Matches each scene command to its key by key id. For example, device "Hall"
                    // plus key "Lamp" gives the command name "HallLamp".
                    if (deviceKeyNameItem.getId() == sceneCommandItem.getDevice_key_id()) {
                        sceneCommandItem.setName(deviceEntity.getDeviceItem().getName() + deviceKeyNameItem.getName());
                    }
                }
                if (sceneCommandItem.getDevice_key_id() == 0) {
                    sceneCommandItem.setName(deviceEntity.getDeviceItem().getName());
                }
            }
            sceneCommandList.update();
        }

        // Subscribers receive the edited entity itself as the event object.
        EventEntity eventEntity = new EventEntity(EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH);
        eventEntity.setObj(deviceEntity);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 方法描述：设置默认图标
     */
    private void setDefaultPic() {
        // Turns the panel id into a PanelRes id. For 1001 with a number not starting with "a", the
        // last character must be a digit. For example, a number ending in "3" gives 1001 * 10 + 3
        // = 10013.
        int panleId = deviceEntity.getDeviceItem().getPanel_id();
        if (panleId == 1001) {
            if (deviceEntity.getDeviceItem().getNo().startsWith("a")) {
                panleId = 1001;
            } else {
                panleId = panleId * 10 + Integer.valueOf(deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 1));
            }
        } else if (panleId == 1003) {
            // For an eight-character number only the last two characters count. "1D" gives 1004,
            // "1E" gives 10013, and otherwise the first of the two characters is read as a digit
            // and added to 10010, so "2A" gives 10012.
            if (deviceEntity.getDeviceItem().getNo().length() == 8) {
                String no = deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2);
                if (no.equals("1D")) {
                    panleId = 1004;
                } else if (no.equals("1E")) {
                    panleId = 10013;
                } else if (deviceEntity.getDeviceItem().getNo().length() != 0) {
                    panleId = Integer.valueOf(no.substring(0, 1)) + 10010;
                }

            } else {
                // For other lengths the whole number is compared. For example, "3" gives 3 + 10010
                // = 10013, and an empty number keeps 1003.
                if (deviceEntity.getDeviceItem().getNo().equals("1D")) {
                    panleId = 1004;
                } else if (deviceEntity.getDeviceItem().getNo().equals("1E")) {
                    panleId = 10013;
                } else if (deviceEntity.getDeviceItem().getNo().length() != 0) {
                    panleId = Integer.valueOf(deviceEntity.getDeviceItem().getNo().substring(0, 1)) + 10010;
                }
            }
        }
        // Draws the "open" image for the derived id. setpan_id still receives the original panel
        // id, not the derived one.
        iv_icon.setImageBitmap(BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(panleId).open));
        iv_icon.setpan_id(deviceEntity.getDeviceItem().getPanel_id(),deviceEntity.getDeviceItem());
    }

    /**
     * Position -1 edits the device name; any other value edits the key name stored in updateName
     * at that list position.
     */
    private void showEditNameDialog(final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its content is set, and FLAG_ALT_FOCUSABLE_IM is cleared so
        // the EditText in the custom layout can bring up the soft keyboard.
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText et_content = (EditText) dialog.findViewById(R.id.et_content);
        TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        tv_title.setText(getString(R.string.Modify));
        tv_update.setText(getString(R.string.Confirm));
        tv_cancel.setText(getString(R.string.cancel));

        // A device with no name opens with an empty field.
        if (-1 == position) {
            if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getName())) {
                et_content.setText(deviceEntity.getDeviceItem().getName());
                et_content.setSelection(deviceEntity.getDeviceItem().getName().length());
            }
        } else {
            // Key positions always have an entry here, because onCreate fills updateName for every
            // row the adapter shows.
            et_content.setText(updateName.get(position));
            et_content.setSelection(updateName.get(position).length());
        }
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Text is trimmed, so input made only of spaces shows the error toast and changes
                // nothing.
                String str = et_content.getEditableText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.input_error), Toast.LENGTH_LONG).show();
                } else {
                    if (position == -1) {
                        // Only the text view changes here; saveDevice reads it when Save is
                        // pressed.
                        tv_name.setText(str);
                    } else {
                        // The new key name lives only in the map until saveDevice writes it; the
                        // refresh makes the row show it at once.
                        updateName.put(position, str);
                        deviceKeyNameAdapter.notifyDataSetChanged();
                    }
                }
                // The keyboard is hidden whether the input was accepted or rejected.
                KeyboardUtils.hideSoftInput(DeviceInfoEditActivity.this);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(DeviceInfoEditActivity.this);
            }
        });

    }

    /**
     * 方法描述：显示二维码的图片
     */
    private void showQRImage() {
        // Shows a 300 by 300 QR code of the device number for the Wi-Fi panels, or of the host uid
        // for the rest. Tapping the code closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.dialog_create_qr_image);

        TextView text_id = (TextView) dialog.findViewById(R.id.text_id);
        TextView text_id1 = (TextView) dialog.findViewById(R.id.text_id1);
        LinearLayout ll_qr = (LinearLayout) dialog.findViewById(R.id.ll_qr);
        ImageView iv_qr_image = (ImageView) dialog.findViewById(R.id.iv_qr_image);
        dialog.setCancelable(true);
        // Only these panel ids replace the layout's default texts with the share-and-scan
        // captions.
        if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3002 || deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3004 || deviceEntity.getDeviceItem().getPanel_id() == 3005 || deviceEntity.getDeviceItem().getPanel_id() == 3006) {
            text_id.setText(getString(R.string.Share_QR));
            text_id1.setText(getString(R.string.sweep_add));
        }
        if (deviceEntity.getDeviceItem().getPanel_id() == 3001) {
            iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
            iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003) {
            iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
            iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
            iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3006) {
            iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
            iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
        }else if (deviceEntity.getDeviceItem().getPanel_id() == 3008||deviceEntity.getDeviceItem().getPanel_id() == 3010||deviceEntity.getDeviceItem().getPanel_id() == 3009||deviceEntity.getDeviceItem().getPanel_id() == 3011) {
            iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
        }else if (deviceEntity.getDeviceItem().getPanel_id() == 1003&&deviceEntity.getDeviceItem().getNo().length()==8) {
            iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
        } else {
            // When the host is not found no image is set, and the dialog shows without a code.
            HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
            if (hostEntity != null) {
                iv_qr_image.setImageBitmap(CodeUtils.createImage(hostEntity.getHostItem().getUid(), 300, 300, null));
            }
        }
        ll_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 方法描述：显示更新对话框
     */
    private void showUpdateDialog() {
        // The message shows both the installed and the latest versions. OK sends the update
        // command to the device number and disables the version row until MyCountDownTimer enables
        // it again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Reminder));
        builder.setMessage(getString(R.string.now) + "：v" + wifiVersion + "，" + getString(R.string.new1) + " v" + mVersion + "，" + getString(R.string.download));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HostWrapper.wifiUpdate(deviceEntity.getDeviceItem().getNo());
                dialog.dismiss();
                Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.updating), Toast.LENGTH_LONG).show();
                rl_version.setEnabled(false);
                // The countdown runs on its own thread so the 20 one-second sleeps do not block
                // the main thread.
                new Thread(new MyCountDownTimer()).start();
            }
        });
        builder.show();
    }

    @Override
    public void changeLang() {

    }

    /**
     * The popup is built lazily, so it can still be null here if it was never shown.
     */
    public void dismissPopMain() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void leftClick() {
        // Leaving this way skips saveDevice, so every edit made on this screen is dropped.
        finish();
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_icon:
                //默认为true 用于判断是选择图标还是选择背景
                showPopMain(true);
                break;

            case R.id.rl_name:
                showEditNameDialog(-1);
                break;
            case R.id.rl_host:
                Intent intent = new Intent(this, HostListActivity.class);
                intent.putExtra("type", TYPE_UPDATEHOST);
                startActivity(intent);
                break;

            case R.id.rl_qr:
                showQRImage();
                break;

            case R.id.rl_version:
                // With an update already known, the dialog opens. Otherwise a manual check runs,
                // and flag makes onMessage report an up-to-date device.
                if (updateFlag) {
                    showUpdateDialog();
                } else {
                    flag = true;
                    checkWifiUpdate();
                }
                break;
            case R.id.tv_pop_default:
                // This item is only visible in icon mode, so resetting always targets the icon.
                // The "" is saved and setDefaultPic redraws the panel image at once.
                pic = "";
                setDefaultPic();
                dismissPopMain();
                break;
            case R.id.tv_pop_sel:
                // isflag decides the target. Icon mode loads into iv_icon at 80 by 80, and
                // background mode loads into iv_ba at 360 by 480.
                if (isflag){
                    getPictureFromPhoto(1, iv_icon, 80, 80, 100);
                }else {
                    getPictureFromPhoto(1, iv_ba, 360, 480, 100);
                }
                dismissPopMain();
                break;
            case R.id.tv_pop_camera:
                // When checkPermission returns false the popup stays open, and
                // requestPermissionsResult below opens the camera with the same isflag choice once
                // it reports true.
                if (checkPermission()) {
                    if (isflag){
                        getPictureFromCamera(1, iv_icon, 80, 80, 100);
                    }else {
                        getPictureFromCamera(1, iv_ba, 360, 480, 100);
                    }
                    dismissPopMain();
                }
                break;
            case R.id.tv_pop_cancel:
                dismissPopMain();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device_info);
        // Registered before the version check starts, so the replies it triggers reach onMessage;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        ll_main = (LinearLayout)findViewById(R.id.ll_main);
        ll_version = (LinearLayout)findViewById(R.id.ll_version);
        rl_titlebar = (RelativeLayout)findViewById(R.id.rl_titlebar);
        rl_icon = (RelativeLayout) this.findViewById(R.id.rl_icon);
        rl_name = (RelativeLayout) this.findViewById(R.id.rl_name);
        rl_host = (RelativeLayout) this.findViewById(R.id.rl_host);
        rl_qr = (RelativeLayout) this.findViewById(R.id.rl_qr);
        background = (LinearLayout)findViewById(R.id.background);
        rl_ba = (RelativeLayout)findViewById(R.id.rl_ba);
        rl_version = (RelativeLayout) this.findViewById(R.id.rl_version);
        tv_icon_left = (TextView) this.findViewById(R.id.tv_icon_left);
        tv_name_left = (TextView) this.findViewById(R.id.tv_name_left);
        tv_host_left = (TextView) this.findViewById(R.id.tv_host_left);
        tv_qr_left = (TextView) this.findViewById(R.id.tv_qr_left);
        tv_update_left = (TextView) this.findViewById(R.id.tv_update_left);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_ip = (TextView) this.findViewById(R.id.tv_ip);
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        tv_host_name = (TextView) this.findViewById(R.id.tv_host_name);
        tv_version = (TextView) this.findViewById(R.id.tv_version);
        iv_icon = (CircleImageView) this.findViewById(R.id.iv_icon);
        listView = (NoScrollListView) this.findViewById(R.id.listView);
        initTitlebar(getString(R.string.Edit), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
        tv_ba = (TextView)findViewById(R.id.tv_ba);
        iv_ba = (ImageView)findViewById(R.id.iv_ba);

        tv_icon_left.setText(getString(R.string.Photo));
        tv_name_left.setText(getString(R.string.name));
        tv_qr_left.setText(getString(R.string.QR));
        tv_update_left.setText(getString(R.string.Firmware_Version));
        tv_ba.setText(getString(R.string.change));

        rl_icon.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_host.setOnClickListener(this);
        rl_qr.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        changeLang();
        // A missing extra gives -1, which is then looked up like any other id.
        deviceEntity = DeviceEntity.getDeviceEntityById(getIntent().getIntExtra("deviceId", -1));
        if (deviceEntity != null) {
            Log.e("onCreate11", "onCreate: "+deviceEntity.getCustomPanelBean() );
            // Host id -1 marks a device without a host, so the left label reads as a device ID
            // instead of a control hub.
            if (deviceEntity.getDeviceItem().getHost_id() == -1) {
                tv_host_left.setText(getString(R.string.Devices) + " ID");
                // A device with no host (host id -1) is followed on a topic built from its own
                // number; otherwise the topic is built from its host's uid. The topic is kept so
                // onDestroy unsubscribes the same one.
                subscribedTopic = "/+/" + deviceEntity.getDeviceItem().getNo() + "/V";
                MqttManager.getInstance().subscribe(subscribedTopic, 1);
            } else {
                tv_host_left.setText(getString(R.string.control_hub));
                if (null != HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id())) {
                    subscribedTopic = "/+/" + HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid() + "/V";
                    MqttManager.getInstance().subscribe(subscribedTopic, 1);
                }
            }
        }

        // A missing device shows a toast and closes the screen. No topic was subscribed, so
        // onDestroy has nothing to release.
        if (deviceEntity == null) {
            ZZToast zzToast = new ZZToast(DeviceInfoEditActivity.this);
            zzToast.show(getString(R.string.not_found), 3000);
            finish();
        } else {
            tv_name.setText(deviceEntity.getDeviceItem().getName());
            // Only panel 1000 shows the background row, and its tap opens the shared popup in
            // background mode.
            if (deviceEntity.getDeviceItem().getPanel_id() == 1000){
                background.setVisibility(View.VISIBLE);
                rl_ba.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopMain(false);
                    }
                });
            }
            // These panels have per-key names. The same set, minus 3008, gets its scene commands
            // renamed in saveDevice.
            if (deviceEntity.getDeviceItem().getPanel_id() == 1001 ||
                    deviceEntity.getDeviceItem().getPanel_id() == 1002 ||
                    deviceEntity.getDeviceItem().getPanel_id() == 1004 ||
                    deviceEntity.getDeviceItem().getPanel_id() == 3002 ||
                    deviceEntity.getDeviceItem().getPanel_id() == 3006 ||
                    deviceEntity.getDeviceItem().getPanel_id() == 3007 ||
                    deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                // Such devices keep their stored key names and favourites and show no key list.
                // The adapter labels come from strA, which has six entries, so no position
                // above 5 may reach it.
                if (list.size() > 6) {// 按键大于6个不能修改
                    for (int i = 0; i < list.size(); i++) {
                        updateName.put(i, list.get(i).getName());
                        favourite.put(i, list.get(i).getFavourite());
                    }
                } else {
                // Panel 3002 needs at least six keys. The rows are reordered as 0, 3, 1, 4, 2, 5,
                // so stored keys A, B, C, D, E, F are shown as A, D, B, E, C, F.
                if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                    List<DeviceKeyNameItem> newList = new ArrayList<>();
                    newList.add(list.get(0));
                    newList.add(list.get(3));
                    newList.add(list.get(1));
                    newList.add(list.get(4));
                    newList.add(list.get(2));
                    newList.add(list.get(5));
                    list.clear();
                    list.addAll(newList);
                }
                // For 3002 exactly six positions are filled, matching the six reordered items.
                if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                    for (int i = 0; i < 6; i++) {
                        updateName.put(i, list.get(i).getName());
                        favourite.put(i, list.get(i).getFavourite());
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        updateName.put(i, list.get(i).getName());
                        favourite.put(i, list.get(i).getFavourite());
                    }
                }
                // The adapter is only created for lists of six or fewer keys, which keeps every
                // position inside strA.
                deviceKeyNameAdapter = new DeviceKeyNameAdapter();
                listView.setAdapter(deviceKeyNameAdapter);
                }
            }
            //显示已保存的背景
            if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getCustom_bg())) {
                // The stored text is decoded only for the preview. custom_bg keeps the original
                // string, so saving without a change writes back the same value.
                byte[] decodedString = Base64.decode(deviceEntity.getDeviceItem().getCustom_bg(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                iv_ba.setImageBitmap(decodedByte);
                custom_bg = deviceEntity.getDeviceItem().getCustom_bg();
            }else {
                custom_bg = "";
            }
            //显示已保存的图标
            if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getPic())) {
                byte[] decodedString = Base64.decode(deviceEntity.getDeviceItem().getPic(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                iv_icon.setImageBitmap(decodedByte);
                iv_icon.setpan_id(deviceEntity.getDeviceItem().getPanel_id(), deviceEntity.getDeviceItem());
                pic = deviceEntity.getDeviceItem().getPic();
            } else {
                // Same mapping as setDefaultPic, applied when no custom icon is stored.
                pic = "";
                int panleId = deviceEntity.getDeviceItem().getPanel_id();
                if (panleId == 1001) {
                    if (deviceEntity.getDeviceItem().getNo().startsWith("a")) {
                        panleId = 1001;
                    } else {
                        panleId = panleId * 10 + Integer.valueOf(deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 1));
                    }
                } else if (panleId == 1003) {
                    if (deviceEntity.getDeviceItem().getNo().length() == 8) {
                        String no = deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2);
                        if (no.equals("1D")) {
                            panleId = 1004;
                        } else if (no.equals("1E")) {
                            panleId = 10013;
                        } else if (deviceEntity.getDeviceItem().getNo().length() != 0) {
                            panleId = Integer.valueOf(no.substring(0, 1)) + 10010;
                        }

                    } else {
                        // As in setDefaultPic, "1E" gives 10013 here.
                        if (deviceEntity.getDeviceItem().getNo().equals("1D")) {
                            panleId = 1004;
                        } else if (deviceEntity.getDeviceItem().getNo().equals("1E")) {
                            panleId = 10013;
                        } else if (deviceEntity.getDeviceItem().getNo().length() != 0) {
                            panleId = Integer.valueOf(deviceEntity.getDeviceItem().getNo().substring(0, 1)) + 10010;
                        }
                    }
                }
                iv_icon.setImageBitmap(BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(panleId).open));
                iv_icon.setpan_id(deviceEntity.getDeviceItem().getPanel_id(), deviceEntity.getDeviceItem());
            }
            // The automatic check runs with flag still false, so an up-to-date result shows no
            // toast.
            checkWifiUpdate();
            // Wi-Fi panels talk to the server directly: the host row is disabled and shows the
            // device number. Other panels show their host's SSID, or the uid when the SSID is
            // empty.
            if (deviceEntity.getDeviceItem().getPanel_id() == 3001||deviceEntity.getDeviceItem().getPanel_id() == 3002||deviceEntity.getDeviceItem().getPanel_id() == 3003||deviceEntity.getDeviceItem().getPanel_id() == 3004||deviceEntity.getDeviceItem().getPanel_id() == 3005||deviceEntity.getDeviceItem().getPanel_id() == 3008||deviceEntity.getDeviceItem().getPanel_id() == 3010||deviceEntity.getDeviceItem().getPanel_id() == 3011||deviceEntity.getDeviceItem().getPanel_id() == 3009||deviceEntity.getDeviceItem().getPanel_id() == 3006 || deviceEntity.getDeviceItem().getPanel_id() == 3007){
                rl_host.setEnabled(false);
                tv_host_name.setText("" + deviceEntity.getDeviceItem().getNo());
            } else {
                rl_host.setEnabled(true);
                HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                if (hostEntity != null) {
                    if (!TextUtils.isEmpty(hostEntity.getHostItem().getSsid())) {
                        tv_host_name.setText("" + hostEntity.getHostItem().getSsid());
                    } else {
                        tv_host_name.setText("" + hostEntity.getHostItem().getUid());
                    }
                }
            }
            // Tapping a key row opens the rename dialog for that position.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showEditNameDialog(position);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The topic subscribed in onCreate is released here.
        if (deviceEntity != null && subscribedTopic != null) {
            MqttManager.getInstance().unsubscribe(subscribedTopic);
        }
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 方法描述：接收中控修改及固件版本消息
     *
     * @param eventEntity 消息实体类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity eventEntity) {
        switch (eventEntity.getEventId()) {
            // obj carries the installed version, obj2 the IP and obj3 the time. The IP and time
            // are shown only when both are non-empty.
            case EventEntity.EVENT_HOST_FW_UPDATE:
                wifiVersion = (String) eventEntity.getObj();
                String ip = (String) eventEntity.getObj2();
                String time = (String) eventEntity.getObj3();
                if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(time)) {
                    tv_time.setText(time);
                    tv_ip.setText(ip);
                }
                if (!TextUtils.isEmpty(wifiVersion)) {
                    // An installed version older than the latest marks an update. For example,
                    // "1.2.3" against "1.3.0" returns -1. If mVersion has not arrived yet it
                    // counts as 0.0.0, so no update is flagged.
                    if (compareVersion(wifiVersion, mVersion) < 0) {
                        updateFlag = true;
                        tv_version.setText(getString(R.string.new_Version));
                        tv_version.setTextColor(Color.parseColor("#cc4125"));
                    } else {
                        tv_version.setText(wifiVersion);
                        tv_version.setTextColor(Color.parseColor("#999999"));
                        if (flag) {
                            Toast.makeText(this, getString(R.string.late_version), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            // Only an event whose device number equals this screen's device is used for the
            // version. The IP and time above are shown before that check.
            case EventEntity.EVENT_WIFI_FW_UPDATE:
                DeviceEntity deviceEntitys = (DeviceEntity) eventEntity.getObj();
                String ips = (String) eventEntity.getObj2();
                String times = (String) eventEntity.getObj3();
                if (!TextUtils.isEmpty(ips) && !TextUtils.isEmpty(times)) {
                    tv_time.setText(times);
                    tv_ip.setText(ips);
                }
                if (deviceEntitys != null && !TextUtils.isEmpty(deviceEntitys.getDeviceItem().getNo()) && deviceEntitys.getDeviceItem().getNo().equals(deviceEntity.getDeviceItem().getNo())) {
                    if (!TextUtils.isEmpty(deviceEntitys.getDeviceItem().getVersion())) {
                        wifiVersion = deviceEntitys.getDeviceItem().getVersion();
                        if (compareVersion(wifiVersion, mVersion) < 0) {
                            updateFlag = true;
                            tv_version.setText(getString(R.string.new_Version));
                            tv_version.setTextColor(Color.parseColor("#cc4125"));
                        } else {
                            tv_version.setText(deviceEntitys.getDeviceItem().getVersion());
                            tv_version.setTextColor(Color.parseColor("#999999"));
                            if (flag) {
                                Toast.makeText(this, getString(R.string.late_version), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;
            // The chosen host is kept in hostEntity, and saveDevice writes its id into the device.
            // The label shows its SSID, or its uid when the SSID is empty.
            case EventEntity.EVENT_HOSTLIST_UPDATE:
                hostEntity = (HostEntity) eventEntity.getObj();
                if (!TextUtils.isEmpty(hostEntity.getHostItem().getSsid()))
                    tv_host_name.setText(hostEntity.getHostItem().getSsid());
                else tv_host_name.setText(hostEntity.getHostItem().getUid());
                break;
        }
    }

    /**
     * Counts down from 20 in one-second sleeps, about 20 seconds in all, then enables the version
     * row again. mHandler is created on the thread that builds this object, here the main thread
     * from the dialog click, so the post runs there.
     */
    class MyCountDownTimer implements Runnable {
        public int T = 20;
        Button btnUpdate;
        private int position;
        private Handler mHandler = new Handler();

        @Override
        public void run() {
            // An interrupted sleep is only logged, so the countdown still runs all 20 steps.
            while (T > 0) {
                try {
                    Thread.sleep(1000);// 线程暂停1秒，单位毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                T--;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    rl_version.setEnabled(true);
                }
            });
            // T is reset to 20 after the count ends.
            T = 20;

        }

        public void setBtnUpdate(Button btn, int mPosition) {
            btnUpdate = btn;
            position = mPosition;
        }
    }

    /**
     * 方法描述：申请权限回调
     *
     * @param isCodeUtils 是否已获得权限
     */
    @Override
    protected void requestPermissionsResult(boolean isCodeUtils) {
        // A granted permission resumes the camera pick with the same isflag target chosen in the
        // popup.
        super.requestPermissionsResult(isCodeUtils);
        if (isCodeUtils) {
            if (isflag){
                getPictureFromCamera(1, iv_icon, 80, 80, 100);
            }else {
                getPictureFromCamera(1, iv_ba, 360, 480, 100);
            }
        }
    }

    @Override
    protected void rightClick() {
        // Saves before closing, so the edit event is posted while this screen still exists.
        saveDevice();
        finish();
        hideKeyboard();
    }

    @Override
    public void getPicFinish() {
        super.getPicFinish();
        if (isflag){
            pic = BitmapUtil.bitmapToString(bitmapUri);
        }else {
            custom_bg = BitmapUtil.bitmapToString(bitmapUri);
        }

    }

    PopupWindow popupWindow;

    /**
     * Builds the bottom popup once and reuses it. boo picks the mode: true is icon mode with the
     * reset item shown, and false is background mode with it hidden.
     */
    void showPopMain(boolean boo) {
        if (popupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_menu_bottom, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.Animation_Popup);
            // 0x50000000 is black at alpha 0x50, so the popup background is translucent.
            ColorDrawable dw = new ColorDrawable(0x50000000);
            popupWindow.setBackgroundDrawable(dw);
            tvs = (TextView) view.findViewById(R.id.tv_pop_default);
            tvs.setOnClickListener(this);

            tvs.setText(getString(R.string.Reset_to_Default));

            TextView tv = (TextView) view.findViewById(R.id.tv_pop_sel);
            tv.setOnClickListener(this);
            tv.setText(getString(R.string.Gallery));
            TextView tv1 = (TextView) view.findViewById(R.id.tv_pop_camera);
            tv1.setOnClickListener(this);
            tv1.setText(getString(R.string.camera));
            TextView del = (TextView) view.findViewById(R.id.tv_pop_cancel);
            del.setOnClickListener(this);
            del.setText(getString(R.string.cancel));
            // A touch that reaches the root view itself closes the popup. Returning false leaves
            // the event unconsumed.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return false;
                }
            });
        }
        // Visibility and isflag are set on every call, because the same popup serves both the icon
        // and the background.
        if (boo){
            tvs.setVisibility(View.VISIBLE);
            isflag = true;
        }else {
            tvs.setVisibility(View.GONE);
            isflag = false;
        }
        popupWindow.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Kept as a field so later calls can toggle the reset item without inflating the popup again.
     */
    TextView tvs;
    /**
     * True targets the icon and false the background; onClick, requestPermissionsResult and
     * getPicFinish all read it.
     */
    boolean isflag = false;

    /**
     * One row per key item. It reads labels from strA, names from updateName and favourite flags
     * from favourite, all by list position.
     */
    class DeviceKeyNameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list == null ? null : list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(DeviceInfoEditActivity.this).inflate(R.layout.item_device_key_name_layout, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name_left.setText(strA[position]);
            holder.tv_name.setText(updateName.get(position));
            // Views are recycled, so both the selected state and the click listener are set again
            // on each bind for this position.
            if (favourite.get(position) == 1) {
                holder.iv_favourite.setSelected(true);
            } else {
                holder.iv_favourite.setSelected(false);
            }
            holder.iv_favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle changes only the map and the view; saveDevice stores the value.
                    if (favourite.get(position) == 1) {
                        favourite.put(position, 0);
                        v.setSelected(false);
                    } else {
                        favourite.put(position, 1);
                        v.setSelected(true);
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_name_left;
            TextView tv_name;
            ImageView iv_favourite;

            public ViewHolder(View view) {
                tv_name_left = (TextView) view.findViewById(R.id.tv_name_left);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_favourite = (ImageView) view.findViewById(R.id.iv_favourite);
            }
        }

    }

    /**
     * Joins the first three dotted parts into one number, so "1.2.3" gives 123. A string with no
     * dot gives 0, and a dotted string needs at least three parts.
     */
    public int stringtonum(String a) {
        int b = 0;
        if (a.contains(".")) {
            String[] num1 = a.split("\\.");
            b = Integer.parseInt(num1[0] + num1[1] + num1[2]);
        }
        return b;
    }

    /**
     * Compares the first three dotted parts one by one. A null string or one with no dot counts
     * as 0.0.0.
     */
    private int compareVersion(String a, String b) {
        // A dotted string must have at least three numeric parts; extra parts after the third are
        // ignored.
        String[] x = a != null && a.contains(".") ? a.split("\\.") : new String[]{"0", "0", "0"};
        String[] y = b != null && b.contains(".") ? b.split("\\.") : new String[]{"0", "0", "0"};
        // Parts are compared as numbers, not text. For example, "1.10.0" against "1.9.5" returns
        // 1, because 10 is greater than 9.
        for (int i = 0; i < 3; i++) {
            int p = Integer.parseInt(x[i]);
            int q = Integer.parseInt(y[i]);
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }


}
