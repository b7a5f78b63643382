/*
 * Collects a nickname, a password and an optional avatar, checks them, and passes them on to
 * PhoneRegisterLoginActivity. onCreate loads the layout, wires the views and click handlers and
 * registers with EventBus, and onDestroy unregisters. The camera choice first goes through
 * checkPermission. When a runtime request is needed, onRequestPermissionsResult restarts the
 * capture. Picked pictures go into ivHeadPic, getPicFinish then hides the default avatar, and a
 * register-success event closes this screen.
 */
package com.ixmelix.GreenSmart.activity.register;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.KeyboardUtils;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseActivity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.ixmelix.GreenSmart.view.dialog.DialogActivity;
import com.litesuits.common.utils.BitmapUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Request code given to requestPermissions in checkPermission and matched in
     * onRequestPermissionsResult, so the camera result can be told apart from other permission
     * results.
     */
    public static final int PERMISSION_REQUEST_CODE=2;
    /**
     * ivDefPic is the placeholder that getPicFinish hides; ivHeadPic receives the chosen picture,
     * and whether it has a drawable decides if a headPic extra is sent on.
     */
    private CircleImageView ivDefPic, ivHeadPic;     //头像
    private ImageView ivCamera;      //照相机

    private EditText etUsername, etPassword;    //用户名，密码

    private RelativeLayout rlNext, rl_head;     //下一步  + main back
    private TextView tvBack, tvMyname, tvNext;     //返回 谁的名字 下一步


    /**
     * 控件点击监听
     */
    private void initListener() {

        //返回
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });

        //调照相机去获取从相册或者拍照的图片作为头像
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetPicDialog();
            }
        });

        //下一步
        rlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lastName = etUsername.getEditableText().toString();
                String lastPwd = etPassword.getEditableText().toString();
                // Checks run in a fixed order (nickname present, password present, password
                // length), and each failure shows a dialog that an outside touch cannot dismiss,
                // then returns before the Intent is built.
                if (TextUtils.isEmpty(lastName)) {
                    final Dialog dialog = new DialogActivity(RegisterActivity.this, R.style.YesOrNoDialog,
                            RegisterActivity.this.getString(R.string.Nick_name_not_null));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    return;
                }
                if (TextUtils.isEmpty(lastPwd)) {
                    final Dialog dialog = new DialogActivity(RegisterActivity.this, R.style.YesOrNoDialog,
                            RegisterActivity.this.getString(R.string.Password_not_null));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    return;
                }


                // Length is measured after trim and must be 6 to 16 inclusive: "abc12" (5) fails
                // and "abcdef" (6) passes. "  abcdef  " also passes because the spaces are trimmed
                // only for the check, while the untrimmed text is what gets sent on.
                if (lastPwd.trim().length() < 6||lastPwd.trim().length()>16) {
                    final Dialog dialog = new DialogActivity(RegisterActivity.this, R.style.YesOrNoDialog,
                            RegisterActivity.this.getString(R.string.pwd_erro));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    return;
                }


                Intent intent = new Intent(RegisterActivity.this, PhoneRegisterLoginActivity.class);
                // The extras are read again from the fields rather than from lastName and lastPwd;
                // both hold the same text at this point.
                intent.putExtra("username", etUsername.getEditableText().toString());
                intent.putExtra("password", etPassword.getEditableText().toString());

                //启动下一个页面前判断是否照相选定了图片
                if (ivHeadPic.getDrawable() != null) {
                    File afterScaledFile = getPicFile(1);
                    intent.putExtra("headPic", afterScaledFile);
                }
                startActivity(intent);
            }
        });

    }

    /**
     * 控件初始化
     */
    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        ivDefPic = (CircleImageView) findViewById(R.id.iv_def_pic);
        ivHeadPic = (CircleImageView) findViewById(R.id.iv_head_pic);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        rlNext = (RelativeLayout) findViewById(R.id.rl_next);
        tvMyname = (TextView) findViewById(R.id.tv_myname);
        tvNext = (TextView) findViewById(R.id.tv_next);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        tvBack.setText(getString(R.string.back));
        tvMyname.setText(getString(R.string.my_name));
        etUsername.setHint(getString(R.string.nickname));
        etPassword.setHint(getString(R.string.pwd));
        tvNext.setText(getString(R.string.next));
        // Tapping the header area hides the soft keyboard so it no longer covers the form.
        rl_head.setOnClickListener(new View.OnClickListener() {    //点击隐藏键盘
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(RegisterActivity.this);
            }
        });
    }


    /**
     * 头像提示框并执行对应的照相或从相册选择
     */
    private void showSetPicDialog() {
        final CharSequence[] items = {getString(R.string.camera), getString(R.string.Gallery)};
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(getString(R.string.Choose_image_src));
        alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which is the index into items. 0 is the camera and only proceeds when
                // checkPermission returns true right away. 1 is the gallery, which asks for no
                // permission here. Both use slot 1, ivHeadPic and the same size arguments.
                switch (which) {
                    case 0:
                        if (checkPermission()) {
                            getPictureFromCamera(1, ivHeadPic, 200, 200);
                        }
                        break;
                    case 1:
                        getPictureFromPhoto(1, ivHeadPic, 200, 200);
                        break;
                }
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Android 6.0上检查调用照相机权限
     */
    public boolean checkPermission() {
        // Returns true when the camera can be used at once: below API 23 permissions are granted
        // at install, and on 23+ when already granted. When denied, it starts the runtime request
        // and returns false, so the caller does nothing and the capture resumes from
        // onRequestPermissionsResult.
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            int cameraPermission = this.checkSelfPermission(Manifest.permission.CAMERA);
            if (cameraPermission == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},PERMISSION_REQUEST_CODE);
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Paired with the unregister in onDestroy so EventBus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        //适配4.4沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            initView();
            Drawable drawable = BitmapUtil.bitmapToDrawable(BitmapFillet.readBitMap(mContext, R.drawable.register_bg));
            rl_head.setBackgroundDrawable(drawable);
            initListener();
        }
    }

    @Override
    public void changeLang() {

    }

    //收到事件200时关闭本页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity eventEntity) {
        // Only EVENT_REGISTER_SUCCESS is handled, and it is delivered on the main thread, where
        // finish closes this screen once registration completes further along; other event ids are
        // ignored.
        switch (eventEntity.getEventId()) {
            case EventEntity.EVENT_REGISTER_SUCCESS:
                finish();
                break;
        }
    }

    @Override
    public void getPicFinish() {
        //选择图片后调用
        ivDefPic.setVisibility(View.GONE);  //拍照后在ivPic中显示
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeats the camera capture that checkPermission deferred, but only when the first result
        // is a grant. An empty array, which is what a cancelled request gives, or a denial leaves
        // the avatar unchanged.
        if(requestCode==PERMISSION_REQUEST_CODE){
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                getPictureFromCamera(1, ivHeadPic, 200, 200);
            }

        }
    }
}
