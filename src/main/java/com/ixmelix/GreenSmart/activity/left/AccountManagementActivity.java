/*
 * Lets the signed-in user view and edit the nickname, open the password screen, and log out.
 * onCreate reads the login from APP.app and closes the screen when there is none. show() redraws
 * the nickname field from that login object, so each path that changes edit mode calls it
 * afterwards. Saving goes through changeName, which skips the request when the name equals
 * old_name and on server success updates login, old_name and the stored login. Logout clears the
 * stored login, posts an EVENT_NET_DISCONNECTED event on EventBus and finishes.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.http.LoginEntity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;

/**
 * 账户管理界面
 */
public class AccountManagementActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button button_login, save;
    private TextView tv_1_, tv_2_;
    private EditText et_nick;
    private ImageView imageView_bianji;
    private RelativeLayout layout_update_password;
    String old_name;
    /**
     * Stored login, changed in place after a successful rename and then written back through
     * APP.app.setLogin.
     */
    LoginEntity login;
    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit icon toggles the field, and show() puts the saved name back in, so text
            // typed but not saved is dropped.
            case R.id.imageView_bianji:
                if (et_nick.isEnabled()) {
                    et_nick.setEnabled(false);
                } else {
                    et_nick.setEnabled(true);
                }
                show();
                save.setVisibility(View.VISIBLE);
                imageView_bianji.setVisibility(View.GONE);
                break;
            case R.id.baocun:
                // The edit icon is shown again before changeName runs, whatever the outcome of the
                // save.
                imageView_bianji.setVisibility(View.VISIBLE);
                changeName();
                break;
            case R.id.layout_update_password:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.button_login:
                showExitDialog();
                break;

        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        initView();
        initTitlebar(getString(R.string.Account), true, false,
                R.drawable.fanhui, -1, null, null);
        login = APP.app.getLogin(this);
        // With no login the screen finishes and returns, so show() and the key listener never run
        // with a null login.
        if (login == null) {
            finish();
            return;
        }
        // The last saved name. Saving an equal name sends no request.
        old_name = login.getName();
        show();
        initListener();
        changeLang();
    }

    /**
     * 设置控件
     */
    private void initView() {
        tv_1_ = (TextView) findViewById(R.id.tv_1_);
        tv_2_ = (TextView) findViewById(R.id.tv_2_);
        et_nick = (EditText) findViewById(R.id.et_nick);
        save = (Button) findViewById(R.id.baocun);
        imageView_bianji = (ImageView) findViewById(R.id.imageView_bianji);
        layout_update_password = (RelativeLayout) findViewById(R.id.layout_update_password);
        button_login = (Button) findViewById(R.id.button_login);
        imageView_bianji.setOnClickListener(this);
        layout_update_password.setOnClickListener(this);
        button_login.setOnClickListener(this);
        save.setOnClickListener(this);
        setSkinBackgroundDrawable(save,2);
        // The save button stays hidden until the user enters edit mode.
        save.setVisibility(View.GONE);
    }

    @Override
    public void changeLang() {
        tv_1_.setText(getString(R.string.nickname));
        tv_2_.setText(getString(R.string.edit_pwd));
        button_login.setText(getString(R.string.logout));
    }


    /**
     * 修改名称
     */
    void changeName() {
        // An empty name only shows a toast; the field stays editable and no request is sent.
        if (et_nick.getText().toString().length() < 1) {
            dialogUtil.showToast(this, getString(R.string.Nick_name_not_null));
        } else {

            if (et_nick.getText().toString().equals(old_name)) {
                // An unchanged name just leaves edit mode without a request.
                et_nick.setEnabled(false);
                show();
                save.setVisibility(View.GONE);
                return;
            } else {
                dialogUtil.showLoading(this);
                AjaxParams params = new AjaxParams();
                params.put("userid", login.getUserid());
                // lastos and lastcity go out empty; only userid and name carry values.
                params.put("lastos", "");
                params.put("lastcity", "");
                params.put("name", et_nick.getText().toString());
                FinalHttp fh = new FinalHttp();
                fh.post(HttpUrlUtils.GetUrl("modify_userinfo_if.do"), params, new AjaxCallBack<String>(AccountManagementActivity.this) {

                    @Override
                    public void onFailure(Throwable t, int strMsg,
                                          String errorMsg) {
                        dialogUtil.dismissLoading();
                        dialogUtil.showToast(AccountManagementActivity.this, AccountManagementActivity.this.getString(R.string.common_jsonnull_message));
                    }

                    @Override
                    public void onSuccess(String t) {
                        dialogUtil.dismissLoading();
                        // A null parse result shows nothing, and the field stays in edit mode.
                        JSONObject reponse = JSON.parseObject(t);

                        if (reponse != null) {
                            if (Constant.http_success.equals(reponse
                                    .getString("success"))) {

                                // After success the field, old_name and the stored login all hold
                                // the new name, so saving the same name again sends nothing.
                                et_nick.setEnabled(false);
                                //更新缓存
                                login.setName(et_nick.getText().toString());
                                old_name = login.getName();
                                APP.app.setLogin(login, true);
                                show();
                                new ZZToast(AccountManagementActivity.this).show(getString(R.string.change_suc), 2000);
                                save.setVisibility(View.GONE);
                            } else {

                                // On a rejected change the field stays editable and the save
                                // button stays visible, so the user can try again.
                                new ZZToast(AccountManagementActivity.this).show(getString(R.string.change_Failed), 2000);

                            }
                        }
                    }

                });

            }


        }


    }


    /**
     * 展示数据
     */
    void show(){

        if (login != null) {
            et_nick.setText(login.getName());
            setSkinBackgroundDrawable(button_login,2);

            // Enabled means editing: the field gets skin drawable 1 and the cursor moves to the
            // end of the name.
            if (et_nick.isEnabled()) {
                setSkinBackgroundDrawable(et_nick,1);
                et_nick.setSelection(login.getName().length());
            } else {
                // When not editing, color 0 (transparent) makes the field look like plain text.
                et_nick.setBackgroundColor(0);
            }
        }
    }




    /**
     * The dialog cannot be dismissed by touching outside or pressing back; only the two buttons
     * close it.
     */
    private void showExitDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Reminder));
        builder.setMessage(getString(R.string.logiyt_Account));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming clears the stored login, posts a network-disconnected event for other
                // listeners and closes this screen.
                setExit();// 设置程序退出状态

                dialog.dismiss();
                APP.app.setLogin(null, true);
                EventEntity event = new EventEntity(EventEntity.EVENT_NET_DISCONNECTED);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                finish();

            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void setExit() {

        APP.app.setLogin(null, true);


    }

    /**
     * 给EditText设置监听事件
     */
    private void initListener() {
        et_nick.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the soft keyboard and is consumed for both key actions.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);

                    }
                    // The save runs only on ACTION_DOWN, so one Enter press saves once, not twice.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        changeName();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setSkinBackgroundColor(View view, int id) {
        // Color.parseColor throws IllegalArgumentException when the skin string is not a valid
        // color.
        view.setBackgroundColor(Color.parseColor(SkinRes.getColorString(id)));
    }

    @Override
    public void setSkinBackgroundDrawable(View view, int id) {
        view.setBackgroundResource(SkinRes.getDrawableID(id));
    }

    @Override
    protected void leftClick() {

        finish();
    }

    @Override
    protected void rightClick() {


    }

}
