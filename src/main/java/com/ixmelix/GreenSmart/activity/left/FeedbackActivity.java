/*
 * Sends user feedback to the server. commit posts the user id with name, phone, email and message
 * text to addReply_if.do and shows the server's message, mapped through LangRes, as a toast. The
 * screen closes only when the response reports success. A network failure shows a generic toast
 * and keeps the form open.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.model.http.LoginEntity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {
    EditText et_name, et_phone, et_email, et_content;
    Button btn_commit;
    TextView tv_1_, tv_2_, tv_3_;
    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    public void changeLang() {
        tv_1_.setText(getString(R.string.Name));
        tv_2_.setText(getString(R.string.Phone_num));
        tv_3_.setText(getString(R.string.enter_email));
        et_content.setHint(getString(R.string.Feedback));
        btn_commit.setText(getString(R.string.Send));
    }

    void commit() {
        // The loading dialog is shown before the login check, so it is closed again if no login is
        // stored.
        dialogUtil.showLoading(mContext);
        AjaxParams params = new AjaxParams();
        LoginEntity entity = APP.app.getLogin(mContext);
        if (null == entity) {
            dialogUtil.dismissLoading();
            return;
        }
        params.put("userid", entity.getUserid());
        // Field values are sent exactly as typed, empty ones included; no field is validated
        // first.
        params.put("userName", et_name.getText().toString());
        params.put("phonenum", et_phone.getText().toString());
        params.put("email", et_email.getText().toString());
        params.put("msgContent", et_content.getText().toString());
        new FinalHttp().post(HttpUrlUtils.GetUrl("addReply_if.do"), params, new AjaxCallBack<String>(mContext) {
            @Override
            public void onSuccess(String t) {
                dialogUtil.dismissLoading();
                JSONObject json;
                // A body that fails to parse is handled like a null result, so only the loading
                // dialog closes and no message appears.
                try {
                    json = JSON.parseObject(t);
                } catch (JSONException e) {
                    json = null;
                }
                if (null != json) {
                    if (Constant.http_success.equals(json.getString("success"))) {
                        finish();
                    }
                    // The toast text comes from the server's message, passed through LangRes. It
                    // shows on success and failure alike; the screen closes only on success.
                    new ZZToast(mContext).show(LangRes.getString(json.getString("message")), 2000);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialogUtil.dismissLoading();
                // Network or HTTP failures show one generic message instead of the server's text,
                // and the form stays open with its contents so it can be sent again.
                dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
            }
        });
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
        setContentView(R.layout.activity_feedback);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_email = findViewById(R.id.et_email);
        et_content = findViewById(R.id.et_content);
        tv_1_ = findViewById(R.id.tv_1_);
        tv_2_ = findViewById(R.id.tv_2_);
        tv_3_ = findViewById(R.id.tv_3_);
        btn_commit = findViewById(R.id.btn_commit);
        // Input fields use skin style 1 and the button style 2, applied once when the screen is
        // created.
        setSkinBackgroundDrawable(et_name,1);
        setSkinBackgroundDrawable(et_phone,1);
        setSkinBackgroundDrawable(et_email,1);
        setSkinBackgroundDrawable(et_content,1);
        setSkinBackgroundDrawable(btn_commit,2);
        btn_commit.setOnClickListener(this);
        initTitlebar(getString(R.string.Feedback1),true,false,R.drawable.fanhui,-1,null,null);
    }

    @Override
    protected void leftClick() {
     finish();
    }

    @Override
    protected void rightClick() {

    }
}
