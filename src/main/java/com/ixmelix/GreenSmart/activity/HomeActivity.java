/*
 * Runs the app's main screen, where a bottom bar of five tabs switches among five page fragments
 * that share one content frame, next to a left sliding menu and a title bar. The field index
 * records the active tab (1 rooms, 2 scenes, 3 home, 4 devices, 5 security), and leftClick and
 * rightClick choose their action from it. onCreate finds the views, registers for EventBus
 * messages, opens an asset database, shows the home tab and schedules a once-a-minute broadcast
 * alarm. onDestroy undoes the registration and stops the bridge service. The back key leaves the
 * app only on a second press within two seconds.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.activity.left.VoiceListActivity;
import com.ixmelix.GreenSmart.activity.left.thirdActivity;
import com.ixmelix.GreenSmart.fragment.BaseFragment;
import com.ixmelix.GreenSmart.fragment.DevicePageFragment;
import com.ixmelix.GreenSmart.fragment.LeftFragment;
import com.ixmelix.GreenSmart.fragment.MainPageFragment;
import com.ixmelix.GreenSmart.fragment.RoomPageFragment;
import com.ixmelix.GreenSmart.fragment.ScenePageFragment;
import com.ixmelix.GreenSmart.fragment.SecurityPageFragment;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.RoomList;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.service.BridgeService;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ir.GreenSmart.activity.AssetsDatabaseManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pgyersdk.update.PgyUpdateManager;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import vstc2.nativecaller.NativeCaller;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {
   /**
    * View id of the last tab passed to setFragment. It stays 0 until the first call, and
    * EVENT_SKIN uses it to redraw the same tab.
    */
   int curFragId;
    /**
     * The page fragments are created the first time their tab is chosen, then kept and only hidden
     * or shown, so each keeps its state across tab switches.
     */
    private MainPageFragment mainPageFragment;
    private RoomPageFragment roomPageFragment;
    private ScenePageFragment scenePageFragment;
    private DevicePageFragment devicePageFragment;
    private SecurityPageFragment securityPageFragment;
    BaseFragment fragment;
    /**
     * Active tab code set by setFragment. It starts at 0, so the title bar buttons do nothing
     * until the first setFragment call.
     */
    private int index = 0;
    LinearLayout ll_btmbar;
    RelativeLayout rl_titlebar;
    FrameLayout fl_content;
    TextView tv_fangjian, tv_changjing, tv_zhuye, tv_shebei, tv_anfang;
    /**
     * Sent as the "type" extra when the popup's third entry opens ScanHostActivity.
     */
    private static final int TYPE_ADD_TIMER = 2;
    /**
     * Built once by showPopMain and null until then. The popup cases in onClick dismiss it.
     */
    PopupWindow popupWindow;
    DialogUtil dialogUtil = new DialogUtil();
    SlidingMenu menu;
    LeftFragment leftFragment;
    TextView popupWindow_tv_11, popupWindow_tv_22, popupWindow_tv_33, popupWindow_tv_44, popupWindow_tv_55;
    /**
     * Time in milliseconds of the back press that last showed the exit hint. Starting at 0 makes
     * the first press always show the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Needed for onMessage to receive events. It is paired with the unregister call in
        // onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
        ll_btmbar = (LinearLayout) findViewById(R.id.ll_btmbar);
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        tv_fangjian = (TextView) findViewById(R.id.tv_fangjian);
        tv_changjing = (TextView) findViewById(R.id.tv_changjing);
        tv_zhuye = (TextView) findViewById(R.id.tv_zhuye);
        tv_anfang = (TextView) findViewById(R.id.tv_anfang);
        tv_shebei = (TextView) findViewById(R.id.tv_shebei);
        // The manager must be initialised before getManager is used. The database returned on the
        // next line is not kept here.
        AssetsDatabaseManager.initManager(getApplication());
        // 通过管理对象获取数据库
        AssetsDatabaseManager.getManager().getDatabase("ir.db");
        // Sets the same title bar as the home case of setFragment: menu icon on the left, add icon
        // on the right.
        initTitlebar(null, true, true, R.drawable.caidan, R.drawable.tianjia, null, null);
        initLeftMenu();
        // Must run after the tab TextViews are found above, since setFragment changes all five of
        // their drawables.
        setFragment(R.id.tv_zhuye);
        tv_fangjian.setOnClickListener(this);
        tv_changjing.setOnClickListener(this);
        tv_zhuye.setOnClickListener(this);
        tv_anfang.setOnClickListener(this);
        tv_shebei.setOnClickListener(this);

        // Publishes this instance through a static field on APP, so other code can reach the
        // running home screen.
        APP.homeActivity = this;
        alarmActionPerMinute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        PgyUpdateManager.unregister();
        // Releases the native library that was set up in onCreate.
        NativeCaller.Free();

        // 中断服务
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, BridgeService.class);
        stopService(serviceIntent);
    }


    void initLeftMenu() {
        //配置滑动菜单
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        // Swipe opening is turned off, so the menu opens only through leftClick while the home tab
        // is active.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);//关闭手势滑动
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);   //菜单滚动完成后停留的位置
        menu.setFadeDegree(0.35f);     //设置滑动菜单的渐变
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu_frame);
        //添加侧滑布局
        leftFragment = new LeftFragment();

        // The callback ignores the item position and only slides the menu closed to show the
        // content again.
        leftFragment.setListenerCallBackMenuItemClick(new LeftFragment.ListenerCallBackMenuItemClick() {
            @Override
            public void callBack(int itemPostion) {
                menu.showContent();
            }
        });
        // Back-reference so the menu fragment can call into this activity.
        leftFragment.homeActivity = this;
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, leftFragment).commit();

    }

    /**
     * On the home tab the left button opens the sliding menu. On the rooms tab it opens the room
     * page's device popup; roomPageFragment is non-null there because index becomes 1 only after
     * it is created. Other tabs do nothing.
     */
    @Override
    protected void leftClick() {
        if (index == 3)
            menu.showMenu();
		if(index==1)
			roomPageFragment.showPopDev();
    }


    /**
     * The right button adds a room, adds a scene or opens the add popup, depending on the tab. The
     * devices and security tabs (4 and 5) fall to default and do nothing.
     */
    @Override
    protected void rightClick() {
        switch (index) {
            case 1:
                addRoom();
                break;
            case 2:
                addScene();
                break;
            case 3:
                showPopMain();
                break;
            default:
                break;
        }
    }

    private void addRoom() {
        Intent intent = new Intent();
        intent.setClass(HomeActivity.this, RoomAddActivity.class);
        intent.putExtra("type", 0);
        // Passes the current number of rooms, read from a fresh RoomList, along with type 0.
        intent.putExtra("count", new RoomList().size());
        startActivity(intent);
    }

    private void addScene() {
        Intent intent = new Intent();
        intent.setClass(HomeActivity.this, SceneAddActivity.class);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Tab ids switch pages. The ll_add ids exist only inside the popup, so popupWindow is
        // already built when those cases run, and each one dismisses it after starting its
        // activity.
        switch (v.getId()) {
            case R.id.tv_fangjian:
            case R.id.tv_changjing:
            case R.id.tv_shebei:
            case R.id.tv_anfang:
            case R.id.tv_zhuye:
                setFragment(v.getId());
                break;

            case R.id.ll_add_1:
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, SelectHostTypeActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
                break;
            case R.id.ll_add_2:
                Intent intent1 = new Intent();
                intent1.setClass(HomeActivity.this, PanelListActivity.class);
                startActivity(intent1);
                popupWindow.dismiss();
                break;
            case R.id.ll_add_3:
                Intent intent2 = new Intent();
                intent2.setClass(HomeActivity.this, ScanHostActivity.class);
                intent2.putExtra("type", TYPE_ADD_TIMER);
                startActivity(intent2);
                popupWindow.dismiss();
                break;
            case R.id.ll_add_4:
                Intent intent3 = new Intent();
                intent3.setClass(HomeActivity.this, VoiceListActivity.class);
                startActivity(intent3);
                popupWindow.dismiss();
                break;
            case R.id.ll_add_5:
                Intent intent4 = new Intent();
                intent4.setClass(HomeActivity.this, thirdActivity.class);
                startActivity(intent4);
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Resets all five tab icons, and the home tab background, to their plain look before the
     * chosen tab is highlighted with a SkinRes drawable. Every existing fragment is hidden in the
     * same transaction before the target is added or shown, so one page is visible after the
     * commit.
     */
    void setFragment(int id) {
        curFragId = id;
        tv_fangjian.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fangjian, 0, 0);
        tv_changjing.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.changjing, 0, 0);
        tv_zhuye.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zhuye, 0, 0);
        tv_zhuye.setBackgroundResource(R.drawable.sekuai2);
        tv_anfang.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.anfang, 0, 0);
        tv_shebei.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shebei, 0, 0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragment(transaction);
        switch (id) {
            case R.id.tv_fangjian:
                // Only this case checks the title bar for null. The other cases call rl_titlebar
                // directly.
                if (null != rl_titlebar)
                    rl_titlebar.setVisibility(View.VISIBLE);
                index = 1;
                // Each tab except security tells the security page to hide its top part.
                if (null != securityPageFragment) securityPageFragment.showHideTop(false);
                if (roomPageFragment == null) {
                    roomPageFragment = new RoomPageFragment();
                    transaction.add(R.id.fl_content, roomPageFragment);
                } else {
                    transaction.show(roomPageFragment);
                }
                tv_fangjian.setCompoundDrawablesWithIntrinsicBounds(0, SkinRes.getDrawableID(4), 0, 0);
                // The title bar's right-hand text is the count of devices without a room, taken
                // from getNotAddDevice, for example "3".
                initTitlebar(getString(R.string.Rooms), true, true, -1, R.drawable.tianjia, "" + getNotAddDevice(), null);
                break;
            case R.id.tv_changjing:
                rl_titlebar.setVisibility(View.VISIBLE);
                index = 2;
                if (null != securityPageFragment) securityPageFragment.showHideTop(false);
                if (scenePageFragment == null) {
                    scenePageFragment = new ScenePageFragment();
                    transaction.add(R.id.fl_content, scenePageFragment);
                } else {
                    transaction.show(scenePageFragment);
                }
                tv_changjing.setCompoundDrawablesWithIntrinsicBounds(0, SkinRes.getDrawableID(5), 0, 0);
                initTitlebar(getString(R.string.Scenes), false, true, -1, R.drawable.tianjia, null, null);
                break;
            case R.id.tv_shebei:
                rl_titlebar.setVisibility(View.VISIBLE);
                index = 4;
                if (null != securityPageFragment) securityPageFragment.showHideTop(false);

                if (devicePageFragment == null) {
                    devicePageFragment = new DevicePageFragment();
                    transaction.add(R.id.fl_content, devicePageFragment);
                } else {
                    transaction.show(devicePageFragment);
                }
                tv_shebei.setCompoundDrawablesWithIntrinsicBounds(0, SkinRes.getDrawableID(6), 0, 0);
                // The devices tab passes -1 for both icons and false for both flags, so the title
                // bar has no add action here, which matches rightClick.
                initTitlebar(getString(R.string.Devices), false, false, -1, -1, null, null);
                break;
            case R.id.tv_anfang:
                rl_titlebar.setVisibility(View.GONE);
                index = 5;
                if (securityPageFragment == null) {
                    securityPageFragment = new SecurityPageFragment();
                    // The instance made on the line above is replaced by the one newInstance
                    // returns. The bottom bar height is passed as a string and reads 0 if the bar
                    // has not yet been laid out.
                    securityPageFragment = securityPageFragment.newInstance("" + ll_btmbar.getHeight(), null);
                    transaction.add(R.id.fl_content, securityPageFragment);
                } else {
                    transaction.show(securityPageFragment);
                    securityPageFragment.showHideTop(true);
                }
                tv_anfang.setCompoundDrawablesWithIntrinsicBounds(0, SkinRes.getDrawableID(7), 0, 0);
                initTitlebar(getString(R.string.Security), false, true, -1, R.drawable.tianjia, null, null);
                break;
            case R.id.tv_zhuye:
                rl_titlebar.setVisibility(View.VISIBLE);
                index = 3;
                if (null != securityPageFragment) securityPageFragment.showHideTop(false);
                if (mainPageFragment == null) {
                    mainPageFragment = new MainPageFragment();
                    transaction.add(R.id.fl_content, mainPageFragment);
                } else {
                    transaction.show(mainPageFragment);
                    // setMode(1) runs only when an existing home page is shown again, not on first
                    // creation.
                    mainPageFragment.setMode(1);
                }
                tv_zhuye.setCompoundDrawablesWithIntrinsicBounds(0, SkinRes.getDrawableID(3), 0, 0);
                tv_zhuye.setBackgroundResource(R.drawable.sekuai1);
                initTitlebar(null, true, true, R.drawable.caidan, R.drawable.tianjia, null, null);
                break;
        }
        // Unlike commit, this does not throw if the activity's state was already saved, for
        // example when EVENT_SKIN triggers a switch. The change may then be lost if the state is
        // restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragment(FragmentTransaction transaction) {
        // Null checks are needed because the fragments are created lazily.
        if (roomPageFragment != null) {
            transaction.hide(roomPageFragment);
        }
        if (scenePageFragment != null) {
            transaction.hide(scenePageFragment);
        }
        if (mainPageFragment != null) {
            transaction.hide(mainPageFragment);
        }
        if (devicePageFragment != null) {
            transaction.hide(devicePageFragment);
        }
        if (securityPageFragment != null) {
            transaction.hide(securityPageFragment);
        }

    }

    void showPopMain() {
        // Built only on first use. Its size is the bottom bar's width by the bar plus content
        // height, so it covers the area below the title bar. These sizes are read once, so later
        // layout changes do not resize it.
        if (popupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_add, null);
            popupWindow = new PopupWindow(view, ll_btmbar.getWidth(), ll_btmbar.getHeight() + fl_content.getHeight(), true);
            LinearLayout ll_1 = (LinearLayout) view.findViewById(R.id.ll_add_1);
            LinearLayout ll_2 = (LinearLayout) view.findViewById(R.id.ll_add_2);
            LinearLayout ll_3 = (LinearLayout) view.findViewById(R.id.ll_add_3);
            LinearLayout ll_4 = (LinearLayout) view.findViewById(R.id.ll_add_4);
            LinearLayout ll_5 = (LinearLayout) view.findViewById(R.id.ll_add_5);
            popupWindow_tv_11 = (TextView) view.findViewById(R.id.tv_11);
            popupWindow_tv_22 = (TextView) view.findViewById(R.id.tv_22);
            popupWindow_tv_33 = (TextView) view.findViewById(R.id.tv_33);
            popupWindow_tv_44 = (TextView) view.findViewById(R.id.tv_44);
            popupWindow_tv_55 = (TextView) view.findViewById(R.id.tv_55);
            ll_1.setOnClickListener(this);
            ll_2.setOnClickListener(this);
            ll_3.setOnClickListener(this);
            ll_4.setOnClickListener(this);
            ll_5.setOnClickListener(this);
            // Any touch on the popup's root view closes it. Returning false leaves the event
            // unconsumed.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    HomeActivity.this.popupWindow.dismiss();
                    return false;
                }
            });
        }
        // The labels are set on every show, not only at creation, so a language change is
        // reflected the next time the popup opens.
        popupWindow_tv_11.setText(getString(R.string.AddCebtrol));
        popupWindow_tv_22.setText(getString(R.string.addDevices));
        popupWindow_tv_33.setText(LangRes.getString("IFTTT"));
        popupWindow_tv_44.setText("Alexa");
        popupWindow_tv_55.setText(getString(R.string.third));
        popupWindow.showAtLocation(rl_titlebar, Gravity.BOTTOM, 0, 0);
    }

    /**
     * A state of 1 reports a successful server connection. Any other value resets APP.app.socketid
     * to -1 and reports a disconnect.
     */
    public void showpop(int state) {
        if (state == 1) {
            dialogUtil.showToast(HomeActivity.this.mContext, "服务器连接成功");
        } else {
            APP.app.socketid = -1;
            dialogUtil.showToast(HomeActivity.this.mContext, "服务器断开连接");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When exit() returns false, super is skipped, so the first back press only shows the hint
        // and does not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exit())
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so exitTime becomes 10000,
     * the hint shows and false is returned. A press at 11500 ms gives 1500, not over 2000, so the
     * home screen intent starts and true lets the default back handling run. A gap of exactly 2000
     * counts as the second press.
     */
    public boolean exit() {
        boolean ret = true;
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
            Toast.makeText(this, getString(R.string.another), Toast.LENGTH_LONG).show();
            ret = false;
        } else {
            Intent home = new Intent();
            home.setAction(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
        return ret;
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so the handlers below can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity eventEntity) {
        EventEntity msg = eventEntity;
        switch (msg.getEventId()) {
            // Id 10 and the listed device, host and voice events are handed back to the event
            // itself, with this activity passed as context.
            case 10:
            case EventEntity.EVENT_DEVICE_CONTROL:
            case EventEntity.EVENT_DEVICE_STUDY:
            case EventEntity.EVENT_LITTLE_HOST_WIFI_TIMER:
            case EventEntity.EVENT_VOICE_GET_CMD_REQ:
            case EventEntity.EVENT_DEVICE_GET_CMD_REQ:
            case EventEntity.EVENT_SENSOR_DEVICE_GET_CMD_REQ:
            case EventEntity.EVENT_HOST_WIFI_TIMER:
            case EventEntity.EVENT_HOST_WIFI_ADD:
            case EventEntity.EVENT_WIFI_ADD:
                msg.handlerEvent(this);
                break;

            case EventEntity.EVENT_MQTT_DISSCONNECTED:
                try {
                    // A failure to disconnect is printed and otherwise ignored.
                    MqttManager.getInstance().disConnect();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
                break;
            case EventEntity.EVENT_NET_DISCONNECTED:
                // With no login stored, a lost network sends the user to LoginActivity and closes
                // this screen. Otherwise it only shows a toast.
                if (APP.app.getLogin() == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ZZToast.showOnMainThread(getString(R.string.duan));
                }
                break;
            case EventEntity.EVENT_LANG:
                if (fragment != null) {
                }
                if (leftFragment != null) leftFragment.changeLang();
                changeLang();
                break;
            case EventEntity.EVENT_SKIN:
                skinShow();
                initSystemBar();
                // Reruns setFragment on the current tab so its highlighted icon is rebuilt from
                // the new skin. It is skipped while no tab has been chosen yet.
                if (curFragId != 0) setFragment(curFragId);
                break;
            case EventEntity.EVENT_SHOW_MSG:
                // Expects obj to be a String and obj2 an Integer. Any other payload throws
                // ClassCastException.
                ZZToast.showOnMainThread((String) msg.getObj(), (Integer) msg.getObj2());
                break;
        }
    }

    /**
     * Only the five bottom tab labels are refreshed here. The title bar text is set again on the
     * next setFragment call.
     */
    @Override
    public void changeLang() {
        tv_fangjian.setText(getString(R.string.Rooms));
        tv_changjing.setText(getString(R.string.Scenes));
        tv_zhuye.setText(getString(R.string.Home));
        tv_anfang.setText(getString(R.string.Security));
        tv_shebei.setText(getString(R.string.Devices));
    }

    @Override
    public void getPicFinish() {
            leftFragment.getPicFinish();
    }

    @Override
    protected void skinShow() {
        // Recolours only the title bar. Tab icons get the new skin through setFragment in the
        // EVENT_SKIN case.
        setSkinBackgroundColor(rl_titlebar, 1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks on the shared APP instance that this screen has started.
        APP.app.isRunningHomeActivity = true;
    }

    /**
     * Counts devices with room_id -1, skipping panel ids 2001 and 2002. Example: three roomless
     * devices with panel ids 5, 2001 and 7 give 2.
     */
    int getNotAddDevice() {
        int i = 0;
        DeviceList list = new DeviceList(2);
        for (DeviceEntity item : list.getList()) {
            if (item.getDeviceItem().getRoom_id() == -1 && item.getDeviceItem().getPanel_id() != 2001 && item.getDeviceItem().getPanel_id() != 2002)
                i++;
        }
        return i;
    }

    /**
     * The intent action, request code 0 and flags 0 are the same on every call, so the
     * PendingIntent matches the one from earlier calls. That lets cancel remove an earlier
     * schedule and lets setRepeating replace it rather than add a second one.
     */
    public void alarmActionPerMinute() {
        Intent intent = new Intent("IFTTT_MINUTE_CLOCK");
        intent.putExtra("MSG", "Wakeup");
        PendingIntent sender = PendingIntent.getBroadcast(HomeActivity.this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) HomeActivity.this.getSystemService(ALARM_SERVICE);
        // While the leave-home flag is set the alarm is cancelled. Otherwise it fires now and
        // every 60000 ms (one minute) after, waking the device.
        if (APP.app.getLeaveHome()) {
            alarmManager.cancel(sender);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, sender);
        }
    }
}
