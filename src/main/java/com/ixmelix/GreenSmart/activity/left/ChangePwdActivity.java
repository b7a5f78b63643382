/*
 * Changes the logged-in user's password. commit checks the form locally, then posts the user id
 * with the old and new passwords to modify_passwd_if.do. A parsed response shows one of three
 * toasts through zzToast and closes the screen; a network failure shows a generic toast and keeps
 * the screen open.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.model.http.LoginEntity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

public class ChangePwdActivity extends BaseFragmentActivity implements View.OnClickListener {
    EditText et_old_pwd, et_new_pwd, et_new_pwd1;
    TextView tv_11, tv_22, tv_33;
    Button btn_commit;
    /**
     * Created in onCreate, so it exists before the button can trigger commit.
     */
    private ZZToast zzToast;
    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    public void changeLang() {
        tv_11.setText(getString(R.string.Please_enter_old_pwd));
        tv_22.setText(getString(R.string.Please_enter_new_pwds));
        tv_33.setText(getString(R.string.re_pwd));
        btn_commit.setText(getString(R.string.Confirm));
    }

    void commit() {

        LoginEntity entity = APP.app.getLogin(mContext);
        // Without a stored login it returns silently, before any check or message.
        if (null == entity) return;
        // Only the old password is checked for being non-empty. The new passwords are only
        // compared to each other, so two empty new fields count as matching and pass.
        if (et_old_pwd.getText().toString().length() < 1) {
            dialogUtil.showToast(mContext, getString(R.string.Oldpwd));
        } else if (!et_new_pwd.getText().toString().equals(et_new_pwd1.getText().toString())) {
            dialogUtil.showToast(mContext, getString(R.string.Please_enter_new_pwd));
        } else {
            dialogUtil.showLoading(mContext);
            AjaxParams params = new AjaxParams();
            params.put("userid", entity.getUserid());
            params.put("oldpassword", et_old_pwd.getText().toString());
            params.put("newpassword", et_new_pwd.getText().toString());
            new FinalHttp().post(HttpUrlUtils.GetUrl("modify_passwd_if.do"), params, new AjaxCallBack<String>(mContext) {
                @Override
                public void onSuccess(String t) {
                    dialogUtil.dismissLoading();
                    // If the body does not parse to an object, the dialog is closed and the screen
                    // stays open with no message.
                    JSONObject json = JSON.parseObject(t);
                    if (null != json) {
                        if (Constant.http_success.equals(json.getString("success"))) {
                            zzToast.show(R.string.change_suc, 2000);
                        } else if (json.getString("message").equals("旧密码校验失败，密码不正确")) {
                            zzToast.show(R.string.passwordError, 2000);
                        } else {
                            zzToast.show(R.string.change_Failed, 2000);
                        }
                        System.out.println(" zzzzzzzzzzzzzzzzzz    " + json.getString("message"));
                        // The screen closes after every parsed response, failures included, so
                        // retrying means reopening it.
                        finish();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    dialogUtil.dismissLoading();
                    dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                commit();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_change_pwd);
        zzToast = new ZZToast(this);
        et_old_pwd = findViewById(R.id.et_old_pwd);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        et_new_pwd1 = findViewById(R.id.et_new_pwd1);
        tv_11 = findViewById(R.id.tv_11);
        tv_22 = findViewById(R.id.tv_22);
        tv_33 = findViewById(R.id.tv_33);
        btn_commit = findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        initTitlebar(getString(R.string.edit_pwd),true,false,R.drawable.fanhui,-1,null,null);
    }

    /**
     * Applies the skin backgrounds, style 2 for the button and style 1 for the three input fields,
     * after the base class has run its own skinShow.
     */
    @Override
    protected void skinShow() {
        super.skinShow();
        setSkinBackgroundDrawable(btn_commit,2);
        setSkinBackgroundDrawable(et_old_pwd,1);
        setSkinBackgroundDrawable(et_new_pwd,1);
        setSkinBackgroundDrawable(et_new_pwd1,1);
    }


    @Override
    protected void leftClick() {
    finish();
    }

    @Override
    protected void rightClick() {

    }
}
