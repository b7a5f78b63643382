/*
 * Lets the user change an IP camera's admin password through the camera's native library, then
 * reboots the camera and notifies the rest of the app. onCreate reads the uid, name and current
 * password from the Intent, registers with BridgeService for callbacks and asks the camera for its
 * parameters. callBackUserParams stores the three user/password pairs the camera reports. On OK,
 * changer validates the form, and update sends all the pairs back with the new admin password.
 * callBackSetSystemParamsResult routes the outcome to mHandler, which on success schedules the
 * follow-up steps through dHandler.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.service.BridgeService;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.ZZToast;

import org.greenrobot.eventbus.EventBus;

import vstc2.nativecaller.NativeCaller;

public class IPCameraEditActivity extends BaseFragmentActivity implements View.OnClickListener, BridgeService.UserInterface {
    private EditText et_name, et_pwd1, et_pwd2;
    private Button bt_ok, bt_cancle;
    private CheckBox cb_show;
    private String str_uid, str_name, str_pwd;
    /**
     * Message codes for mHandler; SUCCESS and FAILED match the result values that
     * callBackSetSystemParamsResult passes through unchanged.
     */
    private final int FAILED = 0;
    private final int SUCCESS = 1;
    private final int PARAMS = 3;
    private String operatorName = "";
    private String operatorPwd = "";
    /**
     * The visitor fields are set from user1 and pwd1 in callBackUserParams, so update() resends
     * them as last reported.
     */
    private String visitorName = "";
    private String visitorPwd = "";
    /**
     * Defaults used by update if callBackUserParams has not run yet; otherwise adminName is
     * replaced by the reported user3.
     */
    private String adminName = "admin";
    private String adminPwd = "";

    /**
     * Filled by changer just before update; dHandler later posts both in EVENT_IP_CAMERA_UPDATE.
     */
    private String str_nameNew, str_pwdNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_camera_edit);
        Intent intent = getIntent();
        str_uid = intent.getStringExtra("uid");
        str_name = intent.getStringExtra("name");
        str_pwd = intent.getStringExtra("pwd");
        initTitlebar(getString(R.string.change1),
                false, false, -1, -1, null, null);
        initView();
        BridgeService.setUserInterface(this);
        // Requests the camera's parameters; the reply arrives through callBackUserParams, which is
        // why the interface is registered on the line before.
        NativeCaller.PPPPGetSystemParams(str_uid, 4);
    }

    private void changer() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            ZZToast.showOnMainThread(getString(R.string.name_null));
            return;
        }
        if (TextUtils.isEmpty(et_pwd1.getText().toString())) {
            ZZToast.showOnMainThread(getString(R.string.pwd_not_null));
            return;
        }
        if (TextUtils.isEmpty(et_pwd2.getText().toString())) {
            ZZToast.showOnMainThread(getString(R.string.RE_pwd_not_null));
            return;
        }
        String name = et_name.getText().toString();
        String pwd1 = et_pwd1.getText().toString();
        String pwd2 = et_pwd2.getText().toString();
        // The first password field must equal the current password from the Intent, while the
        // second field becomes the new password.
        if (!pwd1.equals(str_pwd)) {
            ZZToast.showOnMainThread(getString(R.string.pwd_erro));
            return;
        }

        // The new name is not part of update's native call; it travels only in the event posted
        // after the reboot delay.
        str_nameNew = name;
        str_pwdNew = pwd2;

        update();
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        et_name.setText(str_name);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_cancle = (Button) findViewById(R.id.bt_cancle);
        cb_show = (CheckBox) findViewById(R.id.cb_show);
        bt_ok.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);

        // Switches both fields between visible and masked text, then moves each cursor back to the
        // end of its text.
        cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    et_pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                et_pwd1.setSelection(et_pwd1.getEditableText().toString().length());
                et_pwd2.setSelection(et_pwd2.getEditableText().toString().length());
            }
        });

        ImageView titlebar_left = (ImageView) findViewById(R.id.btn_titlebar_left);
        // With both title-bar buttons hidden, the cancel button and the system back key are the
        // only ways out of this screen.
        titlebar_left.setVisibility(View.INVISIBLE);
        ImageView titlebar_right = (ImageView) findViewById(R.id.btn_titlebar_right);
        titlebar_right.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                changer();
                break;
            case R.id.bt_cancle:
                finish();
                break;
            default:
                break;
        }
    }

    private void update() {
        // Sends all three user pairs in one call: visitor and operator unchanged, and admin under
        // the reported admin name with the new password.
        NativeCaller.PPPPUserSetting(str_uid, visitorName, visitorPwd, operatorName, operatorPwd, adminName, str_pwdNew);
    }

    /**
     * Created on the main thread as an activity field, so messages sent from BridgeService
     * callbacks are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    ZZToast.showOnMainThread(getString(R.string.user_set_success));
                    // Timeline after a successful set, counted from this message: at 1500 ms the
                    // P2P session stops (292), at 3000 ms the camera-info broadcast goes out, and
                    // at 8000 ms the screen closes and the update event is posted (291).
                    NativeCaller.PPPPRebootDevice(str_uid);
                    final Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
                    intent.setPackage(getPackageName());
                    // Both camera_name and camera_user carry adminName, not the name typed in the
                    // form; setPackage keeps the broadcast inside this app.
                    intent.putExtra("camera_name", adminName);
                    intent.putExtra("cameraid", str_uid);
                    intent.putExtra("camera_user", adminName);
                    intent.putExtra("camera_pwd", str_pwdNew);
                    intent.putExtra("camera_old_id", str_uid);
                    intent.putExtra("camera_option", 3);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendBroadcast(intent);
                        }
                    }, 3000);
                    dHandler.sendEmptyMessageDelayed(292, 1500);
                    dHandler.sendEmptyMessageDelayed(291, 8000);
                    dialogUtil.showLoading(IPCameraEditActivity.this);
                    break;
                case FAILED:
                    ZZToast.showOnMainThread(getString(R.string.user_set_failed));
                    break;
                // The parameter reply needs no UI work, because callBackUserParams has already
                // stored the values.
                case PARAMS:

                    break;
                default:
                    break;
            }
        }
    };

    private Handler dHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the loading dialog shown by mHandler, then posts the new name as obj and
            // the new password as obj2.
            if (msg.what == 291) {
                finish();
                dialogUtil.dismissLoading();
                EventEntity eventEntity = new EventEntity(EventEntity.EVENT_IP_CAMERA_UPDATE);
                eventEntity.setObj(str_nameNew);
                eventEntity.setObj2(str_pwdNew);
                EventBus.getDefault().post(eventEntity);
            }
            if (msg.what == 292) NativeCaller.StopPPPP(str_uid);
        }
    };

    @Override
    public void callBackPPPPMsgNotifyData(String did, int type, int state) {

    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {
        // The native result code becomes the message's what; for example, 1 runs the SUCCESS
        // branch, 0 runs FAILED, and any other value lands on PARAMS or default, which do nothing.
        mHandler.sendEmptyMessage(result);
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        this.visitorName = user1;
        this.visitorPwd = pwd1;
        this.adminName = user3;
        this.adminPwd = pwd3;
        this.operatorName = user2;
        this.operatorPwd = pwd2;
        mHandler.sendEmptyMessage(PARAMS);
    }

    @Override
    protected void leftClick() {

    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void changeLang() {

    }

    private DialogUtil dialogUtil = new DialogUtil();

}
