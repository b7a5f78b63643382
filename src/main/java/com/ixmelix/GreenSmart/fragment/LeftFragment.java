/*
 * Side-menu fragment: it inflates the menu layout, binds its views and routes taps to activities,
 * to a menu-item listener, or to toggles of the demo and leave-home flags kept on APP.app. Each
 * menu-row tap clears all highlights with setAllGray before setClick marks the tapped row. The
 * header shows the login name, an avatar loaded with Glide and a device count; onResume and
 * EventBus events refresh them. A new avatar is uploaded by getPicFinish, which reads the chosen
 * picture through homeActivity. homeActivity must be assigned before the avatar or go-away icon is
 * tapped and before getPicFinish runs, because those paths use it without a null check.
 */
package com.ixmelix.GreenSmart.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.ShopingActivity;
import com.ixmelix.GreenSmart.activity.left.AccountManagementActivity;
import com.ixmelix.GreenSmart.activity.left.BackupActivity;
import com.ixmelix.GreenSmart.activity.left.HelpActivity;
import com.ixmelix.GreenSmart.activity.left.SettingActivity;
import com.ixmelix.GreenSmart.activity.left.ShareActivity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.model.http.LoginEntity;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;
import com.bumptech.glide.Glide;
import com.litesuits.common.utils.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view fields stay null until onCreateView runs initView, so show, setAllGray and changeLang
 * can only be called after the view exists.
 */
public class LeftFragment extends BaseFragment implements View.OnClickListener {
    TextView textView_name;
    CircleImageView circleImageView_url;
    TextView textView1;
    TextView textView2;
    TextView textView_num;
    TextView tv_1;
    RelativeLayout layout_homeMode;
    RelativeLayout rl_head;

    RelativeLayout layout_account_management;
    RelativeLayout layout_share;
    RelativeLayout layout_backup;
    RelativeLayout layout_setting;
    RelativeLayout layout_help;
    Button button_cart;
    ImageView imageView_accout;
    ImageView imageView_share;
    ImageView imageView_backup;
    ImageView imageView_setting;
    ImageView imageView_help;
    ImageView iv_demo;
    ImageView iv_goaway;
    TextView textView_accout;
    TextView textView_share;
    TextView textView_backup;
    TextView textView_setting;
    TextView textView_help;

    /**
     * One helper serves both toasts and the loading dialog. showLoading in getPicFinish is matched
     * by dismissLoading on each of its three exits: missing file, request failure and request
     * success.
     */
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * Public and assigned from outside. The avatar tap, the go-away tap and getPicFinish
     * dereference it directly.
     */
    public HomeActivity homeActivity;

    /**
     * Looks up every view by id and makes this fragment the click listener for the menu rows,
     * header, demo icon, cart button and avatar. The go-away icon gets its own listener in
     * onCreateView instead.
     */
    private void initView(View v) {
        textView_name = (TextView) v.findViewById(R.id.textView_name);

        layout_homeMode = (RelativeLayout) v.findViewById(R.id.layout_homeMode);
        layout_account_management = (RelativeLayout) v.findViewById(R.id.layout_account_management);
        layout_share = (RelativeLayout) v.findViewById(R.id.layout_share);
        layout_backup = (RelativeLayout) v.findViewById(R.id.layout_backup);
        layout_setting = (RelativeLayout) v.findViewById(R.id.layout_setting);
        layout_help = (RelativeLayout) v.findViewById(R.id.layout_help);
        rl_head = (RelativeLayout) v.findViewById(R.id.rl_head);
        layout_help = (RelativeLayout) v.findViewById(R.id.layout_help);
        iv_demo = (ImageView) v.findViewById(R.id.iv_demo);
        button_cart = (Button) v.findViewById(R.id.button_cart);

        circleImageView_url = (CircleImageView) v.findViewById(R.id.circleImageView_url);

        imageView_accout = (ImageView) v.findViewById(R.id.imageView_accout);
        imageView_share = (ImageView) v.findViewById(R.id.imageView_share);
        imageView_backup = (ImageView) v.findViewById(R.id.imageView_backup);
        imageView_setting = (ImageView) v.findViewById(R.id.imageView_setting);
        imageView_help = (ImageView) v.findViewById(R.id.imageView_help);
        iv_goaway = (ImageView) v.findViewById(R.id.iv_goaway);

        textView_accout = (TextView) v.findViewById(R.id.textView_accout);
        textView_share = (TextView) v.findViewById(R.id.textView_share);
        textView_backup = (TextView) v.findViewById(R.id.textView_backup);
        textView_setting = (TextView) v.findViewById(R.id.textView_setting);
        textView_help = (TextView) v.findViewById(R.id.textView_help);
        textView_num = (TextView) v.findViewById(R.id.textView_num);
        tv_1 = (TextView) v.findViewById(R.id.tv_1);
        textView2 = (TextView) v.findViewById(R.id.textView2);
        textView1 = (TextView) v.findViewById(R.id.textView1);

        layout_homeMode.setOnClickListener(this);
        layout_account_management.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        layout_backup.setOnClickListener(this);
        layout_setting.setOnClickListener(this);
        layout_help.setOnClickListener(this);
        rl_head.setOnClickListener(this);

        layout_help.setOnClickListener(this);
        iv_demo.setOnClickListener(this);
        button_cart.setOnClickListener(this);
        circleImageView_url.setOnClickListener(this);
    }

    /**
     * All taps start with setAllGray, so at most one row is highlighted afterwards. Cart, avatar
     * and demo taps clear the highlight without setting a new one. The listener callback receives
     * the row's view id, not a position.
     */
    @Override
    public void onClick(View v) {
        setAllGray();
        switch (v.getId()) {
            case R.id.layout_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                setClick(layout_setting, textView_setting, imageView_setting);
                menuItemClickCallback(R.id.layout_setting);
                break;
            case R.id.layout_help:
                startActivity(new Intent(mContext, HelpActivity.class));
                setClick(layout_help, textView_help, imageView_help);
                menuItemClickCallback(R.id.layout_help);
                break;
            case R.id.layout_account_management:
                setClick(layout_account_management, textView_accout,
                        imageView_accout);
                // The account row is highlighted and reported to the listener even when nobody is
                // logged in. Only starting the activity depends on a login.
                if (APP.app.getLogin(mContext) != null) {
                    startActivity(new Intent(mContext,
                            AccountManagementActivity.class));
                }
                menuItemClickCallback(R.id.layout_account_management);
                break;
            case R.id.layout_share:
                setClick(layout_share, textView_share, imageView_share);
                startActivity(new Intent(mContext, ShareActivity.class));
                menuItemClickCallback(R.id.layout_share);
                break;
            case R.id.layout_backup:
                startActivity(new Intent(mContext, BackupActivity.class));
                setClick(layout_backup, textView_backup, imageView_backup);
                menuItemClickCallback(R.id.layout_backup);
                break;
            case R.id.circleImageView_url:
                // Only a logged-in user can pick a new avatar. getPicFinish later reads the picked
                // picture through homeActivity.bitmapUri and getPicFile(1).
                if (APP.app.getLogin(mContext) != null) {
                    homeActivity.getPicture(1, circleImageView_url);
                }

                break;

            case R.id.button_cart:
                //购物商城
                startActivity(new Intent(mContext, ShopingActivity.class));
                break;
            case R.id.iv_demo:
                // The tap switches the demo flag; the toast tells its new state, and show() then
                // redraws the icon from that flag.
                APP.app.setDemo(!APP.app.getDemo());
                if (APP.app.getDemo()) {
                    dialogUtil.showToast(mContext,getString(R.string.Restart_app));
                } else {
                    dialogUtil.showToast(mContext,getString(R.string.Restart_app1));
                }
                show();
                break;
        }
    }

    /**
     * Puts all five menu rows in the unselected look: gray background, plain chevron, black text.
     * onResume calls it too, so a row highlighted before opening an activity is plain again on
     * return.
     */
    private void setAllGray() {
        layout_account_management
                .setBackgroundResource(R.drawable.center_sekuaio);
        layout_share.setBackgroundResource(R.drawable.center_sekuaio);
        layout_backup.setBackgroundResource(R.drawable.center_sekuaio);
        layout_setting.setBackgroundResource(R.drawable.center_sekuaio);
        layout_help.setBackgroundResource(R.drawable.center_sekuaio);

        imageView_accout.setBackgroundResource(R.drawable.center_chevron);
        imageView_share.setBackgroundResource(R.drawable.center_chevron);
        imageView_backup.setBackgroundResource(R.drawable.center_chevron);
        imageView_setting.setBackgroundResource(R.drawable.center_chevron);
        imageView_help.setBackgroundResource(R.drawable.center_chevron);

        textView_accout.setTextColor(Color.BLACK);
        textView_share.setTextColor(Color.BLACK);
        textView_backup.setTextColor(Color.BLACK);
        textView_setting.setTextColor(Color.BLACK);
        textView_help.setTextColor(Color.BLACK);

    }

    /**
     * Order matters: EventBus registration comes first, and initView must fill the fields before
     * show, showHeadImg and changeLang use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_home_left, container, false);
        // The view can be recreated while the fragment lives on, and registration lasts until
        // onDestroy. Registering the same subscriber twice makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView(view);
        iv_goaway = (ImageView) view.findViewById(R.id.iv_goaway);
        // Flips the leave-home flag, then notifies homeActivity. show() then redraws the icon from
        // the new flag. For example, flag true leads to room_2_1 and flag false, and show() picks
        // room_2_1 again for false.
        iv_goaway.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (APP.app.getLeaveHome()) {
                    iv_goaway.setImageResource(R.drawable.room_2_1);
                    APP.app.setLeaveHome(false);
                } else {
                    iv_goaway.setImageResource(R.drawable.room_2_2);
                    APP.app.setLeaveHome(true);
                }
                homeActivity.alarmActionPerMinute();
                show();
            }

        });
        // The header background is decoded from a resource into a Bitmap and wrapped as a Drawable
        // before it is set on rl_head.
        Drawable drawable = null;
        //读取背景bitmap
        Bitmap bitmap = BitmapFillet.readBitMap(getActivity(), R.drawable.center_bgg);

        //将bitmap转化为drawable类
        drawable = BitmapUtil.bitmapToDrawable(bitmap);

        //设置drawable为背景
        rl_head.setBackgroundDrawable(drawable);


        show();

        showHeadImg();

        changeLang();
        return view;
    }

    /**
     * callBack receives whatever menuItemClickCallback is given. In this class that is always the
     * R.id of the tapped row.
     */
    public interface ListenerCallBackMenuItemClick {
        void callBack(int index);
    }

    ListenerCallBackMenuItemClick listenerCallBackMenuItemClick;

    public void setListenerCallBackMenuItemClick(
            ListenerCallBackMenuItemClick listenerCallBackMenuItemClick) {
        this.listenerCallBackMenuItemClick = listenerCallBackMenuItemClick;
    }

    /**
     * With no listener set, a row tap still opens its activity but is reported to no one.
     */
    public void menuItemClickCallback(int index) {
        if (listenerCallBackMenuItemClick != null) {
            listenerCallBackMenuItemClick.callBack(index);
        }

    }

    /**
     * Runs each time the fragment returns to the front, for example after
     * AccountManagementActivity closes. It refreshes the name, the highlight, the avatar and the
     * device count. Without a login the name becomes a single space.
     */
    @Override
    public void onResume() {
        LoginEntity loginEntity = APP.app.getLogin();

        if (loginEntity == null) {
            textView_name.setText(" ");
        } else {
            textView_name.setText(loginEntity.getName());
        }

        setAllGray();
        showHeadImg();
        showDeviceNum();
        super.onResume();
    }

    /**
     * Marks one row as selected with a highlighted background, green text and the second chevron.
     * The parameter names mention the account row, but onClick passes each of the five rows.
     */
    private void setClick(RelativeLayout layout_account_management2, TextView textView_accout2,
                          ImageView imageView_accout2) {

        layout_account_management2.setBackgroundResource(R.drawable.center_ipbg);
        textView_accout2.setTextColor(Color.GREEN);
        imageView_accout2.setBackgroundResource(R.drawable.center_chevron2);
    }

    /**
     * Derives both toggle icons purely from the APP.app flags, then reapplies the skin. It runs at
     * view creation and after either toggle, so the icons always match the stored flags.
     */
    void show() {
        if (APP.app.getDemo()) {
            iv_demo.setImageResource(R.drawable.center_demo1);
        } else {
            iv_demo.setImageResource(R.drawable.center_demo);
        }
        if (APP.app.getLeaveHome()) {
            iv_goaway.setImageResource(R.drawable.room_2_2);
        } else {
            iv_goaway.setImageResource(R.drawable.room_2_1);
        }

        skinShow();
    }

    /**
     * Does nothing when no picture was chosen. Otherwise it posts the user id and the picture file
     * as "headImg" to change_headimg_if.do. It reads the user id from APP.app.getLogin() without a
     * null check, so a login is required here, while the success path checks the login again.
     */
    public void getPicFinish() {
        if (homeActivity.bitmapUri == null) {
            return;
        }
        dialogUtil.showLoading(mContext);
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("userid", APP.app.getLogin().getUserid());
        File file = null;
        try {
            // If the picture file cannot be opened, the loading dialog is closed and no request is
            // sent.
            file = homeActivity.getPicFile(1);
            ajaxParams.put("headImg", file);
        } catch (FileNotFoundException e) {
            dialogUtil.dismissLoading();
            return;
        }

        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrlUtils.GetUrl("change_headimg_if.do"),
                ajaxParams, new AjaxCallBack<String>(mContext) {

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        // Any transport failure ends in the same generic toast, without the
                        // server's message.
                        dialogUtil.dismissLoading();

                        dialogUtil.showToast(mContext,
                                getString(R.string.common_jsonnull_message));
                    }

                    @Override
                    public void onSuccess(String s) {
                        dialogUtil.dismissLoading();
                        // A reply counts as success only if its "success" field equals
                        // Constant.http_success. Then the new headImg URL is stored in the login
                        // entity, saved through setLogin(..., true) and shown again. The server's
                        // "message" is toasted whether it succeeded or not, but nothing is shown
                        // when parsing yields null.
                        JSONObject json = JSON.parseObject(s);
                        if (json != null) {

                            if (Constant.http_success.equals(json
                                    .getString("success"))) {

                                String strUrl = json.getString("headImg");

                                // The login may have been cleared while the request was in flight.
                                // In that case the method returns before the message toast.
                                if (APP.app.getLogin() == null) {
                                    return;
                                }
                                APP.app.getLogin().setUrl(strUrl);
                                APP.app.setLogin(APP.app.getLogin(), true);
                                showHeadImg();
                            }
                            Toast.makeText(mContext, json.getString("message"),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                }

        );
    }

    /**
     * Unregisters the subscription made in onCreateView. Because registration spans every view
     * recreation, it ends only here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A logged-in user whose URL is longer than one character gets the image loaded by Glide. A
     * logged-in user with a shorter URL keeps whatever image is currently shown. Without a login
     * the default center_yuan image is set.
     */
    public void showHeadImg() {
        LoginEntity loginEntity = APP.app.getLogin();

        if (loginEntity != null) {
            if (loginEntity.getUrl().length() > 1) {
                Glide.with(getActivity()).load(loginEntity.getUrl())
                        .into(circleImageView_url);
            }

        } else {
            circleImageView_url.setImageResource(R.drawable.center_yuan);
        }
    }

    /**
     * Adds the size of DeviceList(2)'s list to the host list size, and skips the host list when it
     * is null. For example, 3 devices and 1 host give 4, and 3 devices with a null host list give
     * 3. The device list itself is used without a null check.
     */
    int getDeviceNumber() {
        DeviceList deviceList = new DeviceList(2);
        HostList hostList = new HostList();

        int num = deviceList.getList().size();
        if (hostList.getList() != null) {
            num = num + hostList.getList().size();
        }
        return num;
    }

    public void showDeviceNum() {
        // The check lets this be called before the view is created, in which case it does nothing.
        if (textView_num != null) {
            textView_num.setText(getDeviceNumber() + "");

        }
    }

    /**
     * ASYNC runs this off the main thread. For 100 the device count is read here, and only the
     * TextView write is posted to the UI thread; 160 posts its view change to the UI thread.
     * Event ids other than 100 and 160 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(EventEntity event) {
        switch (event.getEventId()) {
            case EventEntity.EVENT_DEVICE_UPDATE:
                // The count is captured as a final local so the posted Runnable can use it without
                // counting again on the UI thread.
                final int n = getDeviceNumber();
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        textView_num.setText(n + "");
                    }
                });

                break;
            case EventEntity.EVENT_SKIN:
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Makes the same call as skinShow, so a skin event and a later show()
                        // leave tv_1 in the same state.
                        setSkinBackgroundColor(tv_1, 1);
                    }
                });

                break;
        }
    }

    /**
     * Re-reads each label from string resources, so calling it after a locale change shows the new
     * language. Here it runs once, at the end of onCreateView.
     */
    public void changeLang() {

        textView2.setText(R.string.Vacation_mode);
        textView_accout.setText(R.string.Account_manager);
        textView_share.setText(R.string.Share);
        textView_backup.setText(R.string.Backup);
        textView_setting.setText(R.string.Settings);
        textView_help.setText(R.string.Help);
        textView1.setText(R.string.Devices_num);
        tv_1.setText(R.string.Presonal);
    }

    /**
     * Called from show, so every icon redraw also reapplies the skin color to tv_1.
     */
    protected void skinShow() {
        setSkinBackgroundColor(tv_1, 1);
    }
}
