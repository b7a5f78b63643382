/*
 * Sets a new password for the account picked on the previous screen, whose identifier arrives in
 * the phone extra as either a phone number or an email address. The confirm button checks the two
 * fields locally, and only if they pass does doFindPassword post username and password to
 * reset_passwd_if.do. On a success reply it sets Constant.find_password_success as its result and
 * finishes, which lets the calling screen close as well.
 */
package com.ixmelix.GreenSmart.activity.findpassword;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.HttpUtil;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.dialog.DialogActivity;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

public class PhoneFindPasswordTwoActivity extends BaseFragmentActivity implements View.OnClickListener{
    private TextView password_text,again_password_text;
    private EditText password,again_password;
    private Button register;
    /**
     * Read from the phone extra in onCreate and sent as username; the starting intent must carry
     * this extra.
     */
    private String phone;
    /**
     * Used for the reply messages in doFindPassword, while input errors use DialogActivity.
     */
    private ZZToast zzToast;
    private DialogUtil dialogUtil = new DialogUtil();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_phone_find_password_two);
        initTitlebar(getString(R.string.Find_pwd),true, false, R.drawable.fanhui, -1, null,null);
        zzToast =new ZZToast(this);
        initView();
        phone=getIntent().getExtras().getString("phone");//手机号
    }
    private void initView() {
        password_text=(TextView)findViewById(R.id.password_text);
        again_password_text=(TextView)findViewById(R.id.again_password_text);
        password=(EditText)findViewById(R.id.password);
        again_password=(EditText)findViewById(R.id.again_password);
        register=(Button)findViewById(R.id.register);
        register.setOnClickListener(this);
        //设置皮肤
        password.setBackgroundResource(SkinRes.getDrawableID(1));
        again_password.setBackgroundResource(SkinRes.getDrawableID(1));
        register.setBackgroundResource(SkinRes.getDrawableID(2));
        password_text.setText(getString(R.string.pwd));
        again_password_text.setText(getString(R.string.re_pwd));
        register.setText(getString(R.string.OK));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_titlebar_left://返回
                finish();
                break;
            case R.id.register:
                // Checks run in order: password present, trimmed length 6 to 16, repeat present,
                // both equal. The first check that fails marks its field red and shows one dialog.
                String pws = password.getEditableText().toString();
                String re_pws = again_password.getEditableText().toString();
                if (!TextUtils.isEmpty(pws)) {
                    // Length is measured after trimming, but the untrimmed text is compared and
                    // sent. For example, " abc12 " trims to 5 characters and is rejected, while
                    // "abcdef  " counts as 6 and is sent with its trailing spaces.
                    if (pws.trim().length()<6||pws.trim().length()>16) {
                        password.setBackgroundResource(R.drawable.shape_edit_red);
                        Dialog dialog1 = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.pwd_erro));
                        dialog1.setCanceledOnTouchOutside(false);
                        dialog1.show();
                    }else {
                        password.setBackgroundResource(SkinRes.getDrawableID(1));
                        if (!TextUtils.isEmpty(re_pws)) {
                            // Equality is exact, so a difference in spaces alone counts as a
                            // mismatch.
                            if (pws.equals(re_pws)) {//判断两次输入的密码是否相同
                                // The request runs asynchronously, so the backgrounds are reset as
                                // soon as it starts, not after the reply.
                                doFindPassword();
                                password.setBackgroundResource(SkinRes.getDrawableID(1));
                                again_password.setBackgroundResource(SkinRes.getDrawableID(1));
                            } else {
                                again_password.setBackgroundResource(R.drawable.shape_edit_red);
                                Dialog dialog1 = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.pwd_not_match));
                                dialog1.setCanceledOnTouchOutside(false);
                                dialog1.show();
                            }
                        }else {
                            again_password.setBackgroundResource(R.drawable.shape_edit_red);
                            Dialog dialog1 = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.RE_pwd_not_null));
                            dialog1.setCanceledOnTouchOutside(false);
                            dialog1.show();
                        }
                    }
                } else {
                    password.setBackgroundResource(R.drawable.shape_edit_red);
                    Dialog dialog1 = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.pwd_not_null));
                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.show();
                }
                break;
        }
    }
    /**
     * 提交找回密码
     */
    public void doFindPassword() {
        // Without a connection, only a toast is shown and no request is made.
        if (!HttpUtil.isNetworkConnected(this)) {
            dialogUtil.showToast(this, getString(R.string.common_internet_message));
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("username", phone);
        // The field is read again at send time; the confirm check already required it to equal the
        // repeat field.
        params.put("password", password.getText().toString());
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrlUtils.GetUrl("reset_passwd_if.do"), params, new AjaxCallBack<String>(PhoneFindPasswordTwoActivity.this) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialogUtil.dismissLoading();
                dialogUtil.showToast(PhoneFindPasswordTwoActivity.this, getString(R.string.common_jsonnull_message));
            }

            @Override
            public void onSuccess(String t) {
                dialogUtil.dismissLoading();
                JSONObject jsonObject = JSON.parseObject(t);
                // If the reply does not parse to an object, nothing is shown.
                if (jsonObject != null) {
                    // Calling equals on Constant.http_success means a missing success value goes
                    // to the failure branches instead of throwing here.
                    if (Constant.http_success.equals(jsonObject.getString("success"))) {
                        // The result must be set before finish so the caller receives it in
                        // onActivityResult.
                        setResult(Constant.find_password_success);
                        finish();
                        zzToast.show(getString(R.string.change_suc), 2000);
                    }else if (jsonObject.getString("message").equals("用户名不存在")){
                        zzToast.show(getString(R.string.noUserName), 2000);
                    } else {
                        zzToast.show(getString(R.string.change_Failed), 2000);
                    }
                }
            }
        });
    }
}
