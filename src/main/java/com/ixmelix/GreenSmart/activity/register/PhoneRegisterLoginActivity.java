/*
 * Registers an account either by phone, after an SMS code is verified, or by email, and can then
 * upload a head picture. The name, password and optional picture come from the launching intent.
 * On the phone path, SMSSDK callbacks are relayed through handler to the main thread, and a
 * completed code submission calls doRegister(1). The email path calls doRegister(2) once the
 * address matches a pattern. A successful register reply either finishes at once or hands over to
 * setHeadPic, and the finishing paths post EVENT_REGISTER_SUCCESS on EventBus, to which this
 * activity itself subscribes.
 */
package com.ixmelix.GreenSmart.activity.register;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.HttpUtil;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.EmailAutoCompleteTextView;
import com.ixmelix.GreenSmart.view.dialog.DialogActivity;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;
import com.litesuits.common.utils.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PhoneRegisterLoginActivity extends BaseFragmentActivity implements View.OnClickListener  {
    /**
     * Request code for the RECEIVE_SMS prompt in checkPermission; onRequestPermissionsResult
     * compares against it.
     */
    private final static int PERMISSION_REQUEST_CODE = 4;

    private TextView tvBack;
    private RadioButton rbPhoneRegister;
    private RadioButton rbMailRegister;
    private TextView tvphoneCode;
    private EmailAutoCompleteTextView auTv;
    private ImageView ivReSend;
    private LinearLayout llPhone, ll_mail;
    private LinearLayout llCode;
    private EditText etPhone;
    private EditText etCode;
    private RelativeLayout rlSend;
    private RelativeLayout rlSendNext, rl_head;
    private TextView tvOk;
    private TextView tvSend;
    private TextView tvTimer;
    /**
     * Shows the chosen country name and code. It starts with the China label and is replaced from
     * the picker result in onActivityResult.
     */
    private TextView et_country;
    private LinearLayout ll_country;

    /**
     * Set to this activity in onCreate and used as the context for the loading dialog.
     */
    private Context mcon;
    /**
     * Optional picture from the launching intent. When non-null, a successful registration goes on
     * to setHeadPic instead of finishing right away.
     */
    private File headPic;
    /**
     * The account name and password both come from the launching intent and are sent as-is in the
     * register request.
     */
    private String username;
    private String password;
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * Created in onCreate and used for the outcome toasts of registration and SMS errors, mostly
     * with a 2000 ms duration.
     */
    private ZZToast zzToast;

    /**
     * Dialing zone without the plus sign: "86" by default, or "44" after picking "+44". It is
     * passed as the zone to both the get-code and submit-code SMSSDK calls.
     */
    String number;

    /**
     * Posts the register request; loginIdType 1 takes loginid from etPhone and 2 from the email
     * field. The offline toast appears only while the window has focus. Without focus, the request
     * is posted whatever the network state, and no loading dialog is shown. tvOk is disabled while
     * the request is in flight, and each failure branch of this request re-enables it.
     */
    private void doRegister(int loginIdType) {
        if (this.hasWindowFocus() && !HttpUtil.isNetworkConnected(this)) {
            dialogUtil.showToast(this, getString(R.string.common_internet_message));
        } else {
            if (this.hasWindowFocus())
                dialogUtil.showLoading(mcon);
            tvOk.setEnabled(false);
            AjaxParams params = new AjaxParams();
            // Language follows the app setting: 1 sends "CN", any other value "EN".
            if (APP.app.getLang()==1){
                params.put("language", "CN");
            }
            else{
                params.put("language","EN");
            }
            params.put("name", username);
            params.put("loginIdType", loginIdType + "");
            // Phone registration sends the number exactly as typed; the dialing zone in number is
            // used only for the SMS calls.
            if (loginIdType == 2) {
                params.put("loginid",auTv.getText().toString());
            } else {
                params.put("loginid", etPhone.getEditableText().toString());
            }
            params.put("password", password);
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.post(HttpUrlUtils.GetUrl("register_if.do"), params,
                    new AjaxCallBack<String>(PhoneRegisterLoginActivity.this) {

                        // A transport failure restores tvOk and shows the network-error toast; the
                        // activity stays open.
                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            dialogUtil.dismissLoading();
                            tvOk.setEnabled(true);
                            dialogUtil.showToast(PhoneRegisterLoginActivity.this, getString(R.string.common_jsonnull_message));
                        }

                        @Override
                        public void onSuccess(String result) {
                            System.out.println("register result = " + result);
                            // A null parse result falls through to the final else, which
                            // re-enables tvOk and shows the failure toast.
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                            Log.e("onSuccess", "onSuccess: "+jsonObject);
                            if (null != jsonObject) {
                                if (Constant.http_success.equals(jsonObject
                                        .getString("success"))) {
                                    // The result code is set before branching, so the caller gets
                                    // register_success even when a picture upload follows.
                                    setResult(Constant.register_success);
                                    // With a picture, the loading dialog stays up and success is
                                    // reported later from setHeadPic, using the userid from this
                                    // reply.
                                    if (headPic != null) {
                                        String userId = jsonObject.getString("userid");
                                        setHeadPic(userId);
                                    } else {
                                        // The type is read from the reply, not from the argument:
                                        // "2" gives the email success text, anything else the
                                        // plain one.
                                        if (jsonObject.getString("loginIdType").equals("2")){
                                            dialogUtil.dismissLoading();
                                            zzToast.show(getString(R.string.Registration_email_success), 2 * 1000);
                                            EventEntity eventEntity = new EventEntity(EventEntity.EVENT_REGISTER_SUCCESS);
                                            EventBus.getDefault().post(eventEntity);
                                            finish();
                                        }else {
                                            dialogUtil.dismissLoading();
                                            zzToast.show(getString(R.string.Registration_success), 2 * 1000);
                                            EventEntity eventEntity = new EventEntity(EventEntity.EVENT_REGISTER_SUCCESS);
                                            EventBus.getDefault().post(eventEntity);
                                            finish();
                                        }
                                    }
                                } else {
                                    // tvOk is re-enabled so the form can be sent again; each
                                    // branch below also dismisses the loading dialog.
                                    tvOk.setEnabled(true);
                                    // Messages other than these two exact strings get the generic
                                    // failure toast.
                                    if(jsonObject.containsKey("message") ){
                                        if (jsonObject.getString("message").equals("用户名已存在")){
                                            dialogUtil.dismissLoading();
                                            zzToast.show(getString(R.string.alreadyUserName), 2 * 1000);
                                        }else if (jsonObject.getString("message").equals("您输入的邮箱不可用，请重新输入")){
                                            dialogUtil.dismissLoading();
                                            zzToast.show(getString(R.string.Please_enter_right), 2 * 1000);
                                        }else {
                                            dialogUtil.dismissLoading();
                                            zzToast.show(getString(R.string.Registration_failed), 2 * 1000);
                                        }
                                    }else {
                                        dialogUtil.dismissLoading();
                                        zzToast.show(getString(R.string.Registration_failed), 2 * 1000);
                                    }

                                }
                            } else {
                                dialogUtil.dismissLoading();
                                tvOk.setEnabled(true);
                                dialogUtil.showToast(PhoneRegisterLoginActivity.this, getString(R.string.Registration_failed));
                            }

                        }

                    });
        }
    }

    /**
     * Routes all these clicks into onClick. It must run after initView, since the fields are null
     * until then.
     */
    private void initListener() {
        tvBack.setOnClickListener(this);
        ivReSend.setOnClickListener(this);
        rlSend.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        rbPhoneRegister.setOnClickListener(this);
        rbMailRegister.setOnClickListener(this);

        tvSend.setOnClickListener(this);

        ll_country.setOnClickListener(this);
    }

    /**
     * Binds the views and fills their texts from resources. The phone radio starts checked, so the
     * form opens in phone mode, and tapping the header area hides the soft keyboard.
     */
    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        rbPhoneRegister = (RadioButton) findViewById(R.id.tvvvv1);
        rbMailRegister = (RadioButton) findViewById(R.id.tvvvv2);

        ivReSend = (ImageView) findViewById(R.id.iv_re_send);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_mail = (LinearLayout) findViewById(R.id.ll_mail);

        llCode = (LinearLayout) findViewById(R.id.ll_code);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_auth_code);
        rlSend = (RelativeLayout) findViewById(R.id.rl_send);
        rlSendNext = (RelativeLayout) findViewById(R.id.rl_send_next);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        tvphoneCode = (TextView) findViewById(R.id.tv_phone_code);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        auTv = (EmailAutoCompleteTextView) findViewById(R.id.tv_mail);

        tvBack.setText(getString(R.string.back));
        tvphoneCode.setText(getString(R.string.Phone_register));
        etPhone.setHint(getString(R.string.phone_num));
        etCode.setHint(getString(R.string.confirmation_code));
        tvSend.setText(getString(R.string.Receive_Confirmation_Code));
        tvOk.setText(getString(R.string.OK));
        rbPhoneRegister.setChecked(true);
        et_country = (TextView)findViewById(R.id.et_country);
        et_country.setText(getString(R.string.China));
        ll_country = (LinearLayout) findViewById(R.id.ll_country);
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(PhoneRegisterLoginActivity.this);
            }
        });
    }

    /**
     * Requests an SMS code for the zone in number plus the typed phone, then switches to the
     * code-entry layout and starts the countdown. An empty phone field only opens a notice dialog,
     * and no request is made.
     */
    private void sendAuthCode() {
        String phone = etPhone.getEditableText().toString();
        if (!TextUtils.isEmpty(phone)) {
            SMSSDK.getVerificationCode(number, phone);
            // 60000 ms with 1000 ms ticks, so tvTimer counts down from about 60 through onTick,
            // and onFinish brings back the resend icon.
            timer1 = new TimeCount(1000*60, 1000, this, tvTimer, ivReSend);
            timer1.start();
            llPhone.setVisibility(View.GONE);
            llCode.setVisibility(View.VISIBLE);
            rlSend.setVisibility(View.GONE);
            rlSendNext.setVisibility(View.VISIBLE);
            tvTimer.setVisibility(View.VISIBLE);
        } else {

            // The notice cannot be dismissed by touching outside it.
            Dialog dialog=new DialogActivity(PhoneRegisterLoginActivity.this,R.style.YesOrNoDialog,
                    getString(R.string.Cell_phone_number_notnull));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    private void sendEmail() {
        String mail = auTv.getText().toString();
        if (mail != null && mail.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$")) {
            doRegister(2);
        } else {
            ZZToast.showOnMainThread(getString(R.string.mailerro));
        }
    }

    /**
     * Uploads headPic for the new userid. If the file cannot be opened, registration is reported
     * as done and the activity finishes without uploading.
     */
    private void setHeadPic(String userid) {
        AjaxParams params = new AjaxParams();
        params.put("userid", userid);
        try {
            // put opens the file at this point, which is why FileNotFoundException can arise
            // before any network call.
            params.put("headImg", headPic);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finishRegistered();
            return;
        }

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(HttpUrlUtils.GetUrl("change_headimg_if.do"), params,
                new AjaxCallBack<String>(PhoneRegisterLoginActivity.this) {

                    // A failed upload only dismisses the dialog and toasts; the activity stays
                    // open, unlike every outcome of onSuccess, which finishes.
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        dialogUtil.dismissLoading();
                        dialogUtil.showToast(PhoneRegisterLoginActivity.this,
                                getString(R.string.common_jsonnull_message));

                    }

                    @Override
                    public void onSuccess(String result) {
                        // Dismissed up front; the account already exists, so a non-success reply
                        // still reports registration and finishes.
                        dialogUtil.dismissLoading();
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                        if (null != jsonObject) {
                            if (Constant.http_success.equals(jsonObject
                                    .getString("success"))) {
                                zzToast.show(getString(R.string.Registration_success), 2 *
                                        1000);
                                EventEntity eventEntity = new EventEntity(EventEntity.EVENT_REGISTER_SUCCESS);
                                EventBus.getDefault().post(eventEntity);
                                finish();
                            } else {
                                finishRegistered();
                            }
                        } else {
                            finishRegistered();
                        }

                    }

                });

    }

    /**
     * Shared exit once the account exists: it dismisses loading, toasts, posts
     * EVENT_REGISTER_SUCCESS and finishes. The posted event also reaches this activity's own
     * onMessage, which calls finish again.
     */
    private void finishRegistered() {
        dialogUtil.dismissLoading();
        zzToast.show(getString(R.string.Registration_success), 2 * 1000);
        EventEntity eventEntity = new EventEntity(EventEntity.EVENT_REGISTER_SUCCESS);
        EventBus.getDefault().post(eventEntity);
        finish();
    }

    @Override
    public void changeLang() {
    }

    /**
     * 动态获取权限
     */
    @Override
    public boolean checkPermission() {
        // Returns true only when it had to prompt for RECEIVE_SMS on API 23 or later. The tv_send
        // handler then skips sendAuthCode, so that tap sends no code. On older versions, or when
        // the permission is already granted, it returns false.
        boolean request = false;
        if (Build.VERSION.SDK_INT >= 23) {
            int check = checkSelfPermission(Manifest.permission.RECEIVE_SMS);
            if (check == PackageManager.PERMISSION_DENIED) {
                // 没有权限，申请权限。
                request = true;
                requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, PERMISSION_REQUEST_CODE);
            }
        }
        return request;
    }

    @Override
    protected void leftClick() {
    }

    /**
     * Only request code 1, the country picker, is handled. Its extras carry countryName and
     * countryNumber, and "0" in both leaves the label and number unchanged. Otherwise a pick of
     * "+44" shows as "Name +44" and stores "44" in number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
                /**
                 * 获取国际区号
                 */
            case 1:
                Log.e("onActivityResult", "onActivityResult: ");
                Bundle bundle = data.getExtras();
                String countryName = bundle.getString("countryName");
                String countryNumber = bundle.getString("countryNumber");
                if (countryName.equals("0") && countryNumber.equals("0")) {
                    break;
                }
                String num = countryName + " " + countryNumber;
                et_country.setText(num + "");
                // Splitting "+44" on the plus gives an empty first element and "44", so index 1
                // holds the digits.
                number = countryNumber.split("\\+")[1];
                Log.e("onActivityResult", "onActivityResult: " + number);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void rightClick() {
    }

    /**
     * Dispatches every click registered in initListener by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 返回
             */
            case R.id.tv_back:

                finish();
                break;
            /**
             * 点击确定
             */
            case R.id.tv_ok:
                // A non-empty code is only submitted for checking. doRegister(1) runs later, when
                // handler receives a completed submit event, so this tap never registers directly.
                if (!TextUtils.isEmpty(etCode.getEditableText().toString())) {

                    SMSSDK.submitVerificationCode(number, etPhone.getText().toString(), etCode.getText().toString());
                } else {


                    Dialog dialog=new DialogActivity(PhoneRegisterLoginActivity.this,R.style.YesOrNoDialog,
                            getString(R.string.Verification_code));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                }
                break;
            /**
             * 手机注册
             */
            case R.id.tvvvv1:

                tvphoneCode.setText(getString(R.string.Phone_register));
                ll_mail.setVisibility(View.GONE);
                ll_country.setVisibility(View.VISIBLE);
                llPhone.setVisibility(View.VISIBLE);
                break;
            /**
             * 邮箱注册
             */
            case R.id.tvvvv2:
                // Email mode hides every phone-related row, including the code row, and shows the
                // mail field.
                tvphoneCode.setText(getString(R.string.mail));
                ll_mail.setVisibility(View.VISIBLE);
                ll_country.setVisibility(View.GONE);
                llPhone.setVisibility(View.GONE);
                llCode.setVisibility(View.GONE);
                break;

            /**
             * 重新获取
             */
            case R.id.iv_re_send:
                // Resend swaps the icon back to the countdown label; sendAuthCode then requests a
                // new code and starts a fresh 60-second timer.
                tvTimer.setVisibility(View.VISIBLE);
                ivReSend.setVisibility(View.GONE);
                sendAuthCode();
                break;
            /**
             * 获取国际区号
             */
            case R.id.ll_country:
                // The picker's answer returns to onActivityResult under request code 1.
                Intent intent = new Intent();
                intent.putExtra("type", 0);
                intent.setClass(this, countryNum.class);
                startActivityForResult(intent, 1);
                break;

            /**
             * 手机或者邮箱发送
             */
            case R.id.tv_send:
                // Phone mode sends the SMS code unless checkPermission has just prompted; email
                // mode registers right after the address check.
                if (rbPhoneRegister.isChecked()) {
                    if (!checkPermission()) {
                        sendAuthCode();
                    }
                } else {
                    sendEmail();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Countdown from the latest sendAuthCode call. It is null until the first send, cancelled in
     * onDestroy, and ended early by the SMS error branch.
     */
    TimeCount timer1;

    /**
     * Order matters here. The layout must be set before initView looks up views, and zzToast and
     * number must exist before any SMS callback uses them. The SMS handler is registered last,
     * after the views it updates are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register_login);
        EventBus.getDefault().register(this);
        mcon = this;
        zzToast = new ZZToast(this);

        // On API 19 and later the status bar is drawn translucent.
        if(Build.VERSION.SDK_INT >= 19){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        // The picture is optional; when it is null, a successful registration finishes without an
        // upload.
        headPic = (File) intent.getSerializableExtra("headPic");
        // Default dialing zone, used until the country picker returns another.
        number = "86";
        initView();

        android.graphics.Bitmap bitmap = BitmapFillet.readBitMap(this, R.drawable.register_bg);

        Drawable bt = BitmapUtil.bitmapToDrawable(bitmap);
        rl_head.setBackgroundDrawable(bt);
        initListener();
        //注册短信验证服务
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // afterEvent does no UI work itself. event, result and data are packed into arg1,
                // arg2 and obj and passed to handler, which updates the views on its own thread.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // Registered here and unregistered in onDestroy, so callbacks stop reaching this activity
        // once it is destroyed.
        SMSSDK.registerEventHandler(eventHandler);

    }

    EventHandler eventHandler;
    /**
     * Created as a field initializer while the activity is constructed on the main thread, so it
     * is bound to the main looper and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);

            // Only a completed or failed result is handled. A submitted code leads to phone
            // registration and a sent code only to a toast; anything else is ignored.
            if (result == SMSSDK.RESULT_COMPLETE) {
                //回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //验证成功
                    doRegister(1);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //获取验证码成功
                    Toast.makeText(PhoneRegisterLoginActivity.this, getString(R.string.code), Toast.LENGTH_SHORT).show();
                }

            } else if (result == SMSSDK.RESULT_ERROR) {
                //处理错误的结果
                try {
                    // Any SMS error, including a rejected code, resets to the phone-entry layout,
                    // clears the phone field and ends the countdown, which shows the resend icon
                    // again.
                    llPhone.setVisibility(View.VISIBLE);
                    llCode.setVisibility(View.GONE);
                    rlSend.setVisibility(View.VISIBLE);
                    rlSendNext.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.GONE);
                    etPhone.setText("");
                    timer1.onFinish();
                    ((Throwable) data).printStackTrace();
                    // The error message is parsed as JSON carrying status. A parse failure or
                    // non-Throwable data lands in the catch, which shows the generic send error.
                    JSONObject obj = new JSONObject(((Throwable) data).getMessage());
                    obj.optString("detail");
                    int status = obj.optInt("status");
                    // A missing or zero status, since optInt gives 0, shows no toast. A positive
                    // status picks a message from the codes listed below, and any other positive
                    // value, such as 999, falls back to the generic senderro text.
                    if (status > 0) {
                        String m = null;
                        if (status == 456) {
                            m = getString(R.string.numnull);
                        }
                        if (status == 460) {
                            m = getString(R.string.noperssion);
                        }
                        if (status == 461) {
                            m = getString(R.string.notsupport);
                        }
                        if (status == 462) {
                            m = getString(R.string.sendnum);
                        }
                        if (status == 463) {
                            m = getString(R.string.phonesend);
                        }
                        if (status == 465) {
                            m = getString(R.string.morenum);
                        }
                        if (status == 472) {
                            m = getString(R.string.numbermores);
                        }
                        if (status == 467) {
                            m = getString(R.string.morenums);
                        }
                        if (status == 477) {
                            m = getString(R.string.sendnii);
                        }
                        if (status == 500) {
                            m = getString(R.string.syserro);
                        }
                        if (m == null) {
                            m = getString(R.string.senderro);
                        }
                        zzToast.show(m);
                    }
                } catch (Exception e) {
                    zzToast.show(getString(R.string.senderro));
                }
            }
        }

    };

    /**
     * Cancels any running countdown so its callbacks stop touching the views, and undoes the
     * EventBus and SMSSDK registrations made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer1 != null) {
            timer1.cancel();
        }
        EventBus.getDefault().unregister(this);
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    /**
     * Any EVENT_REGISTER_SUCCESS on the bus finishes this screen, including the event this
     * activity posts itself; other event ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity eventEntity) {
        switch (eventEntity.getEventId()) {
            case EventEntity.EVENT_REGISTER_SUCCESS:
                finish();
                break;

            default:

                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {


            }
        }
    }

    /**
     * Drives the resend countdown: each tick writes the whole seconds left into tvTimer, and
     * finishing shows ivReSend and hides tvTimer.
     */
    class TimeCount extends CountDownTimer {
        private Context mContext;
        private TextView tvTimer;
        private ImageView ivReSend;

        public TimeCount(long millisInFuture, long countDownInterval, Context mContext, TextView tvTimer, ImageView ivReSend) {
            super(millisInFuture, countDownInterval);
            this.mContext = mContext;
            this.tvTimer = tvTimer;
            this.ivReSend = ivReSend;
        }

        /**
         * The cancel call at the top matters when the error handler calls onFinish early: it stops
         * the remaining ticks from rewriting tvTimer after it is hidden.
         */
        @Override
        public void onFinish() {
            //计时完毕时触发
            cancel();
            ivReSend.setVisibility(View.VISIBLE);
            tvTimer.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            tvTimer.setClickable(false);
            // Integer division, so 42500 ms left shows "42".
            tvTimer.setText(millisUntilFinished / 1000 + "");
        }
    }
}
