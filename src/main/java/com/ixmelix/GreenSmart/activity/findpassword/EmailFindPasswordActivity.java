/*
 * Resets a forgotten password by email, using two server calls. The code button checks the address
 * and posts it with a language flag to forgetpwd_if.do, which mails a code. The next button checks
 * the address again, requires a six-character code and posts both to verifyuser_if.do. On success
 * it opens PhoneFindPasswordTwoActivity for a result, and when that screen reports success this
 * one closes too. checkEmial must run before each request, because it is what fills the email
 * field that both requests read.
 */
package com.ixmelix.GreenSmart.activity.findpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.ZZTimeCount;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.EmailAutoCompleteTextView;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

public class EmailFindPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EmailAutoCompleteTextView et_email;
    private EditText et_code;
    private Button bt_code;
    private Button bt_next;
    /**
     * Set only by checkEmial from the address field, so both requests send the text as it stood at
     * the last check.
     */
    private String email;
    private String code;
    /**
     * Created anew on each successful send and null until then, hence the null check in onDestroy.
     */
    private ZZTimeCount timer;
    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_find_password);
        initTitlebar(getString(R.string.Find_pwd), true, false, R.drawable.fanhui, -1, null, null);
        initView();
    }

    private void initView() {
        et_email = (EmailAutoCompleteTextView) findViewById(R.id.et_email);
        et_code = (EditText) findViewById(R.id.et_code);
        bt_code = (Button) findViewById(R.id.bt_code);
        bt_next = (Button) findViewById(R.id.bt_next);

        bt_code.setOnClickListener(this);
        bt_next.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The countdown was given this activity and bt_code, so it is stopped here to keep it from
        // ticking after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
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
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. The reset screen was started with Constant.find_password_success
        // as request code, and it sets that value as its result only after a successful reset.
        // Returning from it any other way leaves the user here.
        if (requestCode == Constant.find_password_success && resultCode == Constant.find_password_success) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_code:
                System.out.println("EmailFindPasswordActivity test   bt_code");
                sendEmail();
                break;
            case R.id.bt_next:
                verifyEmail();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendEmail() {
        if (checkEmial()) {
            //1.请求
            AjaxParams params = new AjaxParams();
            params.put("email", email);
            // Language 1 selects CN and every other value falls back to EN, so the server always
            // gets one of the two.
            if (APP.app.getLang() == 1) {
                params.put("language", "CN");
            } else {
                params.put("language", "EN");
            }

            FinalHttp fi = new FinalHttp();
            fi.post(HttpUrlUtils.GetUrl("forgetpwd_if.do"), params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    dialogUtil.showLoading(EmailFindPasswordActivity.this);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    et_code.setEnabled(true);
                    dialogUtil.dismissLoading();
                    dialogUtil.showToast(EmailFindPasswordActivity.this, getString(R.string.common_jsonnull_message));
                }

                @Override
                public void onSuccess(String t) {
                    dialogUtil.dismissLoading();
                    JSONObject jsObject = JSON.parseObject(t);
                    // On yes, the address field is locked so the mailed code stays tied to the
                    // address that is later verified. Then a ZZTimeCount of 60000 ms in 1000 ms
                    // steps is started on bt_code.
                    if (jsObject.getString("success").equals("yes")) {

                        // 判断成功标识yes未success的属性值中
                        et_email.setEnabled(false);
                        dialogUtil.showToast(EmailFindPasswordActivity.this, getString(R.string.code));
                        timer = new ZZTimeCount(60000, 1000, EmailFindPasswordActivity.this, bt_code);
                        timer.start();
                    } else {// 请求失败

                        // Only the two known messages produce a toast; any other message leaves
                        // nothing on screen once the loading dialog is dismissed.
                        switch (jsObject.getString("message")) {
                            case "user not exist":// 用户名不存在
                                dialogUtil.showToast(EmailFindPasswordActivity.this, getString(R.string.user_not_exist));
                                break;
                            case "send email failed":
                                dialogUtil.showToast(EmailFindPasswordActivity.this, getString(R.string.senderro));
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * 校验验证码
     */
    private void verifyEmail() {
        // Only a code of exactly six characters is sent. For example, 12345 or 1234567 shows the
        // hint toast and makes no request.
        code = et_code.getText().toString();
        if (checkEmial()) {
            if (code.length() != 6) {
                ZZToast.showOnMainThread(getString(R.string.email_confirmation_code_hint));
            } else {
                //1.请求
                AjaxParams params = new AjaxParams();
                params.put("email", email);
                // The server expects the code under the key verifity.
                params.put("verifity", code);
                FinalHttp fi = new FinalHttp();
                fi.post(HttpUrlUtils.GetUrl("verifyuser_if.do"), params, new AjaxCallBack<String>() {
                    @Override
                    public void onStart() {
                        dialogUtil.showLoading(EmailFindPasswordActivity.this);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        dialogUtil.dismissLoading();
                        dialogUtil.showToast(EmailFindPasswordActivity.this, getString(R.string.common_jsonnull_message));
                    }

                    @Override
                    public void onSuccess(String t) {
                        dialogUtil.dismissLoading();
                        JSONObject jsObject = JSON.parseObject(t);
                        if (jsObject.getString("success").equals("yes")) {// 请求成功

                            Intent intent = new Intent(EmailFindPasswordActivity.this, PhoneFindPasswordTwoActivity.class);
                            // The address travels under the phone key because the next screen
                            // reads that key and sends it as the username.
                            intent.putExtra("phone", email);
                            startActivityForResult(intent, Constant.find_password_success);
                        } else { // 请求失败

                            String message = jsObject.getString("message");
                            switch (message) {
                                case "user not exist":// 用户名不存在
                                    dialogUtil.showToast(EmailFindPasswordActivity.this, getString(R.string.user_not_exist));
                                    break;
                                case "verifity invalid":// 验证码已失效
                                    dialogUtil.showToast(EmailFindPasswordActivity.this, getString(R.string.email_confirmation_code_failure));
                                    break;
                                // In this reply the send email failed message is shown as
                                // Verify_code_incorrect, whereas in sendEmail the same text shows
                                // senderro.
                                case "send email failed":// 验证码不正确
                                    dialogUtil.showToast(EmailFindPasswordActivity.this, getString(R.string.Verify_code_incorrect));
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 邮箱校验
     *
     * @return
     */
    private boolean checkEmial() {
        // Storing the text in email is a side effect that both requests depend on.
        email = et_email.getText().toString();
        if (email.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$") == false) {
            ZZToast.showOnMainThread(getString(R.string.mail_filed));
            return false;
        }
        return true;
    }
}
