/*
 * Resets a forgotten password by phone, using SMSSDK both to send and to check the SMS code. The
 * code button asks SMSSDK for a code for the current country prefix and number and starts a
 * countdown on itself; the next button submits the typed code. SMSSDK reports results through the
 * registered EventHandler, which forwards each one as a Message to handler. There a confirmed code
 * opens PhoneFindPasswordTwoActivity, and failures show dialogs. The prefix in num starts at 86
 * and is replaced by whatever the countryNum picker returns.
 */
package com.ixmelix.GreenSmart.activity.findpassword;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.activity.register.countryNum;
import com.ixmelix.GreenSmart.util.ZZTimeCount;
import com.ixmelix.GreenSmart.view.dialog.DialogActivity;

public class PhoneFindPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button code_identifying, next_button;
    private EditText phone_number, code;
    private TextView tv_hint, area_tv;
    private TextView phone_text, code_text;
    private ZZTimeCount timer1;
    /**
     * Registered with SMSSDK in onCreate and unregistered in onDestroy.
     */
    EventHandler eh;
    String validateCode = "";
    /**
     * Country prefix without the plus sign, sent with every SMSSDK call.
     */
    String num = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_phone_find_password);
        initTitlebar(getString(R.string.Find_pwd), true, false, R.drawable.fanhui, -1, null, null);

        initView();
        eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // The event goes in arg1, the result in arg2 and the payload in obj, the layout
                // handleMessage reads back. Posting through handler runs the UI work on the thread
                // that created the activity, the main thread, whatever thread SMSSDK calls from.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }

        };
        SMSSDK.registerEventHandler(eh);
    }

    private void initView() {
        area_tv= (TextView) findViewById(R.id.area_tv);
        phone_text = (TextView) findViewById(R.id.phone_text);
        code_text = (TextView) findViewById(R.id.code_text);
        tv_hint = (TextView) findViewById(R.id.tv_hint);

        phone_number = (EditText) findViewById(R.id.phone_number);
        code = (EditText) findViewById(R.id.code);
        code_identifying = (Button) findViewById(R.id.code_identifying);
        next_button = (Button) findViewById(R.id.next_button);

        code_identifying.setOnClickListener(this);
        next_button.setOnClickListener(this);
        area_tv.setOnClickListener(this);
        //设置皮肤
        phone_number.setBackgroundResource(SkinRes.getDrawableID(1));
        code.setBackgroundResource(SkinRes.getDrawableID(1));
        code_identifying.setBackgroundResource(SkinRes.getDrawableID(8));
        next_button.setBackgroundResource(SkinRes.getDrawableID(2));
        phone_text.setText(getString(R.string.phone_num));
        code_text.setText(getString(R.string.confirmation_code));
        code_identifying.setText(getString(R.string.receive_code));
        tv_hint.setText(getString(R.string.please_confirm));
        next_button.setText(getString(R.string.next));
    }

    @Override
    public void changeLang() {

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code closes this screen once the reset screen returns
        // Constant.find_password_success; only the result code is checked here.
        if (resultCode == Constant.find_password_success) {
            finish();
        }else if (resultCode==1) {
            Log.e("onActivityResult", "onActivityResult: ");
            Bundle extras = data.getExtras();
            String countryName = extras.getString("countryName");
            String countryNumber = extras.getString("countryNumber");
            // Both values being 0 means nothing was picked; the method then returns without
            // reaching super.onActivityResult.
            if (countryName.equals("0")&&countryNumber.equals("0")){
                return;
            }
            String s = countryName + " " + countryNumber;
            area_tv.setText(""+s);
            // Keeps the part after the plus sign. For example, +852 splits into an empty string
            // and 852, so num becomes 852.
            num = countryNumber.split("\\+")[1];
            Log.e("onActivityResult", "onActivityResultddd: "+num );
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.code_identifying://验证码
                //输入的手机号是否为空
                if (!TextUtils.isEmpty(phone_number.getEditableText().toString())) {
                    phone_number.setBackgroundResource(SkinRes.getDrawableID(1));
                    SMSSDK.getVerificationCode(num,phone_number.getText().toString());
                    timer1 = new ZZTimeCount(60000, 1000, this, code_identifying);
                    timer1.start();
                } else {
                    phone_number.setBackgroundResource(R.drawable.shape_edit_red);
                    Dialog dialog = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.Cell_phone_number_notnull));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            case R.id.area_tv:
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.setClass(PhoneFindPasswordActivity.this, countryNum.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.next_button://验证验证码
                if (TextUtils.isEmpty(phone_number.getEditableText().toString())) {
                    phone_number.setBackgroundResource(R.drawable.shape_edit_red);
                    Dialog dialog1 = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.Cell_phone_number_notnull));
                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.show();
                } else {
                    // Only emptiness of the code is checked here. submitVerificationCode gives no
                    // result directly; the outcome arrives later through eh and handler.
                    if (!TextUtils.isEmpty(code.getText().toString())) {
                        //验证验证码是否正确
                        SMSSDK.submitVerificationCode(num,phone_number.getText().toString(), code.getText().toString());

                    } else {
                        code.setBackgroundResource(R.drawable.shape_edit_red);
                        Dialog dialog1 = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.Verification_code));
                        dialog1.setCanceledOnTouchOutside(false);
                        dialog1.show();
                    }
                }
                break;
            case R.id.btn_titlebar_left://返回
                finish();
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;// 回调结果
            Log.e("event", "event=" + event);
            // Any result other than RESULT_COMPLETE carries a Throwable in data, which is cast and
            // printed.
            if (result == SMSSDK.RESULT_COMPLETE) {
                //回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //提交验证码成功
                    phone_number.setBackgroundResource(SkinRes.getDrawableID(1));
                    // Restoring skin index 1 clears the red shape_edit_red backgrounds left by
                    // earlier errors.
                    code.setBackgroundResource(SkinRes.getDrawableID(1));
                    Intent intent = new Intent(PhoneFindPasswordActivity.this, PhoneFindPasswordTwoActivity.class);
                    // The number is sent without the country prefix; the next screen uses it as
                    // the username.
                    intent.putExtra("phone", phone_number.getText().toString());
                    startActivityForResult(intent, Constant.find_password_success);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    Toast.makeText(PhoneFindPasswordActivity.this, getString(R.string.code), Toast.LENGTH_SHORT).show();
                }
            } else {
                ((Throwable) data).printStackTrace();
                // A failed send shows senderro and returns. So the red code field and the
                // incorrect-code dialog below apply only to other events, such as a failed
                // submission.
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // Dialogs appear only while this window has focus, so none pops up over
                    // another screen.
                    if (hasWindowFocus()) {
                        Dialog dialog2 = new DialogActivity(PhoneFindPasswordActivity.this, R.style.YesOrNoDialog, getString(R.string.senderro));
                        dialog2.setCanceledOnTouchOutside(false);
                        dialog2.show();
                    }
                    return;
                }
                code.setBackgroundResource(R.drawable.shape_edit_red);
                if (hasWindowFocus()) {
                    Dialog dialog1 = new DialogActivity(PhoneFindPasswordActivity.this, R.style.YesOrNoDialog, getString(R.string.Verify_code_incorrect)); //验证码错误
                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.show();
                }
            }
        }

    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled because the countdown holds this activity and code_identifying.
        if (timer1 != null) {
            timer1.cancel();
        }
        // Unregistering stops SMSSDK from calling back into this destroyed activity.
        SMSSDK.unregisterEventHandler(eh);
    }
}
