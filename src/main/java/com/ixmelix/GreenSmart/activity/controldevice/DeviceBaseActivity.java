/*
 * Base screen for controlling one device. It loads the DeviceEntity by id, or creates and saves a
 * new one, then builds the title bar and the pop-up menus, turns panel key presses into commands,
 * and runs the learn ("study") flow that records a code for a key or custom button. The int field
 * type sets the mode. TYPE_NEW and TYPE_STUDY start learning when a key is pressed, TYPE_CTRL
 * sends the stored command, and TYPE_GET_CMD, TYPE_GET_SENSOR_CMD and TYPE_VOICE_CMD post the
 * chosen key on the default EventBus and finish. Events reach onMessage on the main thread, which
 * saves learned codes, cancels the 20-second learning timeout and lets the outlet worker thread go
 * on. Subclasses supply getDeviceEntity, leftClick and rightClick and may override the empty
 * hooks, and initTitleBar reads deviceEntity, so it depends on onCreate having set it.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.activity.BaseActivity;
import com.ixmelix.GreenSmart.activity.DeviceInfoEditActivity;
import com.ixmelix.GreenSmart.activity.WifiProductTimerListActivity;
import com.ixmelix.GreenSmart.db.dataUtils.DeviceCommandDataUtils;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.model.CustomPanelMenuEventEntity;
import com.ixmelix.GreenSmart.model.DeviceCommandEntity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.SceneCommandEntity;
import com.ixmelix.GreenSmart.model.VoiceEntity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.custompanle.CustomPanelButtonBean;
import com.ixmelix.GreenSmart.view.dialog.DialogActivity;
import com.ir.GreenSmart.activity.IrCmdData;
import com.ir.GreenSmart.activity.IrCodeData;
import com.ir.GreenSmart.activity.IrPanelListActivity;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 控制界面基类
 */
public abstract class DeviceBaseActivity extends BaseActivity {
    /**
     * Read from the "ttt" intent extra in every onResume (0 when the extra is absent) and reset to
     * 0 by WifioneWayClick and wifione. In onCreate, the presence of that extra alone makes
     * TYPE_CTRL the default mode when no "type" extra is given.
     */
    public int ttt;
    /**
     * Looked up only when this is a CustomPanelActivity, so it stays null in every other subclass.
     */
    public ImageView buttonadd;
    /**
     * The device this screen works on. onCreate sets it from getDeviceEntity for a new device or
     * through findDevice otherwise, and findDevice replaces it again after an edit event. Most
     * methods dereference it without a null check, and findDevice leaves it null, with isempty
     * set, when the id is not found.
     */
    public DeviceEntity deviceEntity;
    /**
     * Control mode, in which a key press sends the stored command. Its value 2 equals
     * TYPE_ADD_TIMER below, so both read the same when held in type.
     */
    public static final int TYPE_CTRL = 2;
    private static final int TYPE_ADD_TIMER = 2;

    /**
     * customPanelType 0 means the main menu.
     */
    public static final int TYPE_CUSTOM_PANEL_DEFAULT = 1001;
    /**
     * When customPanelType equals this value, showPopCustomPanel offers the gallery and photo
     * rows. Any other nonzero value gets the edit-remote and edit-mode rows, and 0 sends rightMenu
     * to showPopMain instead.
     */
    public static final int TYPE_CUSTOM_PANEL_ICON = 1002;
    /**
     * Set to this in onCreate before anything else runs, and used by the toasts, dialogs and
     * intents throughout the class.
     */
    protected Context mContext;
    /**
     * 选择情景命令
     */
    public static final int TYPE_GET_CMD = 3;
    /**
     * 传感器输出开关命令
     */
    public static final int TYPE_GET_SENSOR_CMD = 4;
    public static final int TYPE_GET_SCENE_CMD = 5;

    public static final int TYPE_WIFI_CMD = 6;
    /**
     * 选择语音命令
     */
    public static final int TYPE_VOICE_CMD = 7;

    /**
     * 默认类型
     */
    public static final int TYPE_NEW = 0;
    /**
     * 学习控制
     */
    public static final int TYPE_STUDY = 1;
    /**
     * Request code passed with the camera permission request in checkPermission.
     * onRequestPermissionsResult acts only on results that carry this code.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x02;
    /**
     * OK label in the title bar. changeOK(true) shows it in place of ivMenu while the custom panel
     * is in edit mode, and tapping it switches back and calls OKClick.
     */
    private TextView tv_ok;

    /**
     * Title bar that every pop-up window here is anchored to with bottom gravity, and whose
     * background comes from the skin colour in initTitleBar.
     */
    RelativeLayout topLayou;
    /**
     * Content areas whose width and height size the pop-ups so they cover the content.
     * initTitleBar sets only one of conentLayout and gridRelativeLayout, and isFlag records which
     * one.
     */
    RelativeLayout conentLayout;
    GridRelativeLayout gridRelativeLayout;
    TextView tvTitle;
    private ImageView ivMenu;
    /**
     * Rebuilt on every call to showPopMain or showPopCustomPanel. The row handlers dismiss
     * whichever window was built last, which is the one showing.
     */
    PopupWindow popupWindow;
    /**
     * Built once, the first time showPopStudyType runs, then reused. Its size is therefore taken
     * from the content area as it measured on that first call.
     */
    PopupWindow popupWindowSelType;
    /**
     * 是否选择Alpha选项
     */
    public boolean aplhaFlag = false;
    /**
     * Current mode, one of the TYPE_ constants. onCreate sets it from the "type" extra, and it
     * changes when the main menu toggles study and control, when a learned code is saved, and in
     * WifioneWayClick and wifione.
     */
    int type = TYPE_NEW;
    /**
     * 自定义面板类型
     */
    int customPanelType = 0;
    /**
     * Replaced with a fresh DeviceList(2) for a new device in onCreate and before every lookup in
     * findDevice.
     */
    DeviceList deviceList = new DeviceList(2);
    /**
     * Cleared before a learning request and set when a learned code arrives through event 60. The
     * 20-second timeout runnables close the dialog and show the timeout toast only while it is
     * still false.
     */
    public boolean flag = false;
    /**
     * 编辑flag
     */
    public boolean editFlag = false;
    /**
     * True when this is a CustomPanelActivity. It chooses gridRelativeLayout over conentLayout
     * when the pop-ups are sized.
     */
    boolean isFlag;
    /**
     * The learning progress dialog. showStudyDialog creates it or keeps the one already showing,
     * and closeStudyDialog dismisses it, which runs its dismiss listener.
     */
    private AlertDialog myStudyDialog;
    /**
     * Confirmation dialog created anew each time addMyFavority runs.
     */
    DialogActivity myDialog;
    // 暂时存放当前按键
    int curStudyKey;
    /**
     * Custom-panel button being learned, set by startStudyCustom. When the panel id is 1000,
     * setInfraredCommand and setIrInfraredCommand write the learned bytes into it, so it must be
     * set before a code for such a panel arrives.
     */
    CustomPanelButtonBean curStudyButton;
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * Counts event-60 replies whose second object is 0 or 1 during one learning session. Each
     * learning start resets it to 0, and onMessage resets it again when it reaches 2, dropping
     * that reply.
     */
    int types = 0;
    /**
     * Created with the activity, so it posts to the main thread. It runs the learning timeout
     * runnable.
     */
    Handler handler = new Handler();
    /**
     * The current learning timeout. Each learning start replaces it, and it is removed on cancel,
     * on back press and when a code arrives. A replaced runnable that is still queued is no longer
     * reachable through this field.
     */
    Runnable updateThread;
    /**
     * True once a learning session has ended by cancel, timeout or back press, and event-60 data
     * is then ignored. startStudySp, startStudy315Cmd, startStudy433Cmd and startStudyInfraredCmd
     * set it back to false.
     */
    boolean isout = false;

    /**
     * 添加到我的收藏
     */
    private void addMyFavority() {
        // Marks the device as a favourite with value 1 and persists it through update(). postEvent
        // then broadcasts EVENT_DEVICE_UPDATE with the changed entity before the confirmation is
        // shown.
        deviceEntity.getDeviceItem().setFavourite(1);
        deviceEntity.update();// 更新数据信息
        postEvent();
        myDialog = new DialogActivity(mContext, R.style.YesOrNoDialog, getString(R.string.Added_favourite));
        // The confirmation can't be closed by a touch outside it; it closes only through its own
        // controls.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    /**
     * 编辑设备信息
     */
    private void editInfo() {
        // Opens the edit screen for this device, passing its id as the "deviceId" extra. onMessage
        // handles EVENT_DEVICE_EDIT_INFO_FINISH by reloading the device by id and renaming the
        // title.
        Intent intent = new Intent();
        intent.setClass(this, DeviceInfoEditActivity.class);
        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
        startActivity(intent);
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS and keeps the other window flags. For example,
     * clearing masks the flags with the inverse of that bit. The annotation marks API 19 because
     * the constant exists from KitKat on, and initSystemBar calls this method only on KitKat or
     * later.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 设置pop窗口的信息，绑定点击事件
     */
    private void showPopCustomPanel() {
        // Inflates the same layout as showPopMain and relabels its rows. The window is as large as
        // the content area and focusable, so a tap on the empty area around the rows reaches the
        // root touch listener below.
        View view = getLayoutInflater().inflate(R.layout.dialog_control_panel, null);
        if (isFlag) {
            popupWindow = new PopupWindow(view, gridRelativeLayout.getWidth(), gridRelativeLayout.getHeight(), true);
        } else {
            popupWindow = new PopupWindow(view, conentLayout.getWidth(), conentLayout.getHeight(), true);
        }
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.ll_add_1);
        LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.ll_add_2);
        LinearLayout layout3 = (LinearLayout) view.findViewById(R.id.ll_add_3);
        LinearLayout layout4 = (LinearLayout) view.findViewById(R.id.ll_add_4);
        LinearLayout layout5 = (LinearLayout) view.findViewById(R.id.ll_add_5);

        final TextView tv1 = (TextView) view.findViewById(R.id.tv_add_1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv_add_2);
        final TextView tv3 = (TextView) view.findViewById(R.id.tv_add_3);
        TextView tv4 = (TextView) view.findViewById(R.id.tv_add_4);
        TextView tv5 = (TextView) view.findViewById(R.id.tv_add_5);
        // TYPE_CUSTOM_PANEL_ICON offers the gallery and photo rows. Otherwise the
        // menu offers edit info and edit mode. In icon mode row 5 keeps the layout's visibility.
        if (customPanelType == TYPE_CUSTOM_PANEL_ICON) {
            // In icon mode, rows 1 and 2 become gallery and photo and rows 3 and 4 are hidden.
            // Otherwise row 1 becomes edit remote, row 5 becomes edit mode and rows 2 to 4 are
            // hidden.
            tv1.setText(getString(R.string.Choose_Gallery));
            tv2.setText(getString(R.string.Choose_Photo));
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
        } else {
            tv1.setText(getString(R.string.Edit_Remote));
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
            tv5.setText(getString(R.string.Editmode));
            layout5.setVisibility(View.VISIBLE);
        }

        // Row 1 asks subscribers to add from the gallery in icon mode; in any other mode it opens
        // the device edit screen. Each row handler dismisses the window after acting.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customPanelType == TYPE_CUSTOM_PANEL_ICON) {
                    CustomPanelMenuEventEntity.sendAddGalleryEvent();
                } else {
                    editInfo();
                }
                popupWindow.dismiss();
            }
        });
        // Posts the add-photo event in icon mode and the add-icon event otherwise, through the
        // static helpers of CustomPanelMenuEventEntity.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customPanelType == TYPE_CUSTOM_PANEL_ICON) {
                    CustomPanelMenuEventEntity.sendAddPhotoEvent();
                } else {
                    CustomPanelMenuEventEntity.sendAddIconEvent();
                }
                popupWindow.dismiss();
            }
        });
        // Posts EVENT_CUSTOM_PANEL_BG on the default bus and closes the menu.
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomPanelMenuEventEntity mce = new CustomPanelMenuEventEntity(CustomPanelMenuEventEntity.EVENT_CUSTOM_PANEL_BG);
                EventBus.getDefault().post(mce);
                popupWindow.dismiss();
            }
        });

        // aplhaFlag is flipped before EVENT_CUSTOM_PANEL_DISPLAY is posted, so code that reads the
        // public flag when the event arrives sees the new value.
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aplhaFlag) {
                    aplhaFlag = false;
                } else {
                    aplhaFlag = true;
                }
                CustomPanelMenuEventEntity mce = new CustomPanelMenuEventEntity(CustomPanelMenuEventEntity.EVENT_CUSTOM_PANEL_DISPLAY);
                EventBus.getDefault().post(mce);
                popupWindow.dismiss();
            }
        });

        // Enters edit mode: the window closes, changeOK(true) swaps the menu icon for the OK
        // label, and customPanelEdit, empty here, lets the subclass start editing. Leaving edit
        // mode goes through tv_ok, which calls changeOK(false) and then OKClick.
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                changeOK(true);

                customPanelEdit();
            }
        });
        // Closes the window on any touch that reaches the pop-up's root view, such as one on the
        // space around the rows. Returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        // Shown at the bottom of the window that holds the title bar, with no offset.
        popupWindow.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
    }

    private void showPopMain() {
        // Same sizing as showPopCustomPanel. The rows here are edit, add to favourites, timer and
        // a study/control toggle whose label and visibility are chosen at the end of this method.
        View view = getLayoutInflater().inflate(R.layout.dialog_control_panel, null);
        if (isFlag) {
            popupWindow = new PopupWindow(view, gridRelativeLayout.getWidth(), gridRelativeLayout.getHeight(), true);
        } else {
            popupWindow = new PopupWindow(view, conentLayout.getWidth(), conentLayout.getHeight(), true);
        }
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.ll_add_1);
        LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.ll_add_2);
        LinearLayout layout3 = (LinearLayout) view.findViewById(R.id.ll_add_3);
        LinearLayout layout4 = (LinearLayout) view.findViewById(R.id.ll_add_4);
        TextView tv1 = (TextView) view.findViewById(R.id.tv_add_1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv_add_2);
        TextView tv3 = (TextView) view.findViewById(R.id.tv_add_3);
        TextView tv4 = (TextView) view.findViewById(R.id.tv_add_4);
        tv1.setText(getString(R.string.Edit));
        tv2.setText(getString(R.string.addFavorite));
        tv3.setText(getString(R.string.Timer));

        // Row 1 opens the device edit screen, the same action as row 1 of the custom-panel menu
        // outside icon mode.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editInfo();
                popupWindow.dismiss();
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//添加到我的最爱
                addMyFavority();
                popupWindow.dismiss();
            }
        });
        // Timer row. Panel ids 3006 and 3012 only get a toast. The timer list opens for a device
        // with host id -1, or for panel id 1001, 1003, 1004 or below 1000 whose host exists and
        // has a uid ending in "0001". Every remaining case toasts according to its host.
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (deviceEntity.getDeviceItem().getPanel_id() == 3006 || deviceEntity.getDeviceItem().getPanel_id() == 3012) {
                    ZZToast.showOnMainThread(getString(R.string.no_w));
                } else if (deviceEntity.getDeviceItem().getHost_id() == -1
                        || ((deviceEntity.getDeviceItem().getPanel_id() == 1003
                        || deviceEntity.getDeviceItem().getPanel_id() < 1000
                        || deviceEntity.getDeviceItem().getPanel_id() == 1001
                        || deviceEntity.getDeviceItem().getPanel_id() == 1004)
                        && HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()) != null
                        && HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid().endsWith("0001"))) {
                    // The timer list gets the device id as the "device_id" extra.
                    intent.setClass(mContext, WifiProductTimerListActivity.class);
                    intent.putExtra("device_id", deviceEntity.getDeviceItem().getId());
                    startActivity(intent);
                } else if (HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()) != null && HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid().endsWith("0001")) {
                    // Reached when the host exists and its uid ends in "0001" but the panel id is
                    // outside the list above. For example, panel 1002 on such a host gets
                    // host_delete, while panel 1001 on a host whose uid ends in "0000", or on a
                    // host that is absent, falls through to biggg.
                    new ZZToast(mContext).show(getString(R.string.host_delete));
                } else {
                    new ZZToast(mContext).show(getString(R.string.biggg));
                }
                popupWindow.dismiss();
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between study and control. Study becomes control silently, control
                // becomes study with the Study_page toast, and TYPE_NEW and the picker modes leave
                // type unchanged.
                switch (type) {
                    case TYPE_NEW:
                        break;
                    case TYPE_STUDY:
                        type = TYPE_CTRL;
                        break;
                    case TYPE_CTRL:
                        type = TYPE_STUDY;
                        new ZZToast(mContext).show(getString(R.string.Study_page));
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        });
        // Each later check can only hide row 4. It therefore stays visible only when this check
        // passes and the panel id is at most 1000, and type is not TYPE_GET_CMD,
        // TYPE_GET_SENSOR_CMD or TYPE_NEW. This first check tests the device id, not the panel id.
        // When row 4 is hidden, row 3 takes the bottom-item background.
        if (deviceEntity.getDeviceItem().getId() > 1000 && type != TYPE_CTRL && type != TYPE_STUDY) {
            layout4.setVisibility(View.GONE);
            layout3.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        } else {
            layout4.setVisibility(View.VISIBLE);
            if (type == TYPE_CTRL) {
                // Row 4's label names the action the tap will take: re-study while controlling,
                // finish studying while studying. Other modes keep the layout's text.
                tv4.setText(getString(R.string.Re_study));
            } else if (type == TYPE_STUDY) {
                tv4.setText(R.string.study_complete);
            }
            layout3.setBackgroundResource(R.drawable.selector_popup_layout_item_bg);
            layout4.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        }
        if (deviceEntity.getDeviceItem().getPanel_id() > 1000) {
            layout4.setVisibility(View.GONE);
            layout3.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        }
        if (type == TYPE_GET_CMD) {
            layout4.setVisibility(View.GONE);
            layout3.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        }
        if (type == TYPE_GET_SENSOR_CMD) {
            layout4.setVisibility(View.GONE);
            layout3.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        }
        if (type == TYPE_NEW) {
            layout4.setVisibility(View.GONE);
            layout3.setBackgroundResource(R.drawable.selector_popup_bottom_item_bg);
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        popupWindow.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);// 显示窗口,相对父布局居下
    }

    /**
     * 正在学习对话框
     */
    private void showStudyDialog() {
        // A dialog that is already showing is kept as it is, so repeated learning starts reuse it.
        // A dialog that exists but is closed, or none at all, is replaced by a new one, and both
        // branches build it the same way.
        if (myStudyDialog != null) {
            if (!myStudyDialog.isShowing()) {
                // setContentView runs after show(), so the custom layout replaces the dialog's
                // content, and tv_cancel is then found in that layout.
                myStudyDialog = new AlertDialog.Builder(this).create();
                myStudyDialog.show();
                myStudyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                myStudyDialog.getWindow().setContentView(R.layout.dialog_device_study);
                TextView dialog_study_tv_cancel = (TextView) myStudyDialog.findViewById(R.id.tv_cancel);
                dialog_study_tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel removes the pending timeout and sets isout so that a code
                        // arriving late is ignored. It then dismisses the dialog, which runs the
                        // dismiss listener.
                        handler.removeCallbacks(updateThread);
                        isout = true;
                        closeStudyDialog();
                    }
                });
                // Runs on every dismissal, whether by cancel, timeout, a saved code or the
                // frequency prompt. It resets the host's isStudy and studySu flags and calls
                // studyOver, which sends the end-of-learning command only when the host's
                // connection state is 2.
                myStudyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        System.out.println("ee---dialog dismiss");
                        APP.app.dorterioHost.isStudy = false;
                        APP.app.dorterioHost.studySu = true;
                        studyOver();
                    }
                });
            }
        } else {
            // First use: builds the dialog the same way as the branch above.
            myStudyDialog = new AlertDialog.Builder(this).create();
            myStudyDialog.show();
            myStudyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            myStudyDialog.getWindow().setContentView(R.layout.dialog_device_study);
            TextView dialog_study_tv_cancel = (TextView) myStudyDialog.findViewById(R.id.tv_cancel);
            dialog_study_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacks(updateThread);
                    isout = true;
                    closeStudyDialog();
                }
            });
            myStudyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    System.out.println("ee---dialog dismiss");
                    APP.app.dorterioHost.isStudy = false;
                    APP.app.dorterioHost.studySu = true;
                    studyOver();
                }
            });
        }
    }

    /**
     * 返回按钮
     *
     * @param v
     */
    private void toBack(View v) {
        // Finishes the activity; the view argument is not read.
        finish();
    }

    /**
     * 按键值查找命令并发送，未学习时开始学习
     *
     * @param key
     */

    public void WifiIFClick(int key) {
        // Looks up the first stored command for the key. With none, it toasts and opens the
        // learning-type menu for that key. When one exists, a device stat of 3 gets the
        // host_offline1 toast. Otherwise this class's sendCommandInfraredByKey searches the list
        // again and posts the bytes.
        DeviceCommandEntity command = null;
        for (DeviceCommandEntity entity : deviceEntity.getCommandList().getList()) {
            if (entity.getDeviceCommandItem().getKey() == key) {
                command = entity;
                break;
            }
        }
        if (command == null) {
            new ZZToast(mContext).show(getString(R.string.bt_study));
            startStudy(key);
        } else {
            Log.d(DeviceBaseActivity.class.toString(), "yemianId = " + deviceEntity.getDeviceItem().getId());
            // A stat of 3 is treated here as the host being unreachable, and nothing is sent.
            if (deviceEntity.getStat() == 3) {
                new ZZToast(mContext).show(getString(R.string.host_offline1));
            } else {
                sendCommandInfraredByKey(key, deviceEntity.getDeviceItem().getId());
            }

        }
    }

    /**
     * Forces control mode and resets ttt, then posts the stored bytes for the key as
     * EVENT_HOST_WIFI_TIMER. An unknown key posts nothing and does not start learning.
     */
    public void WifioneWayClick(int idx) {
        DeviceCommandEntity command = null;
        ttt = 0;
        type = TYPE_CTRL;
        for (DeviceCommandEntity entity : deviceEntity.getCommandList().getList()) {
            if (entity.getDeviceCommandItem().getKey() == idx) {
                command = entity;
                break;
            }
        }
        if (command != null) {
            byte[] t1 = command.getDeviceCommandItem().getCmdByte();
            EventEntity enentity = new EventEntity(EventEntity.EVENT_HOST_WIFI_TIMER);
            enentity.setObj(t1);
            EventBus.getDefault().post(enentity);
        }
    }

    /**
     * Sends the stored bytes for the key through the entity's one-way switch call. An unknown key
     * is silently ignored, with no learning and no toast.
     */
    public void oneWayClick(int idx) {
        DeviceCommandEntity command = null;
        for (DeviceCommandEntity entity : deviceEntity.getCommandList().getList()) {
            if (entity.getDeviceCommandItem().getKey() == idx) {
                command = entity;
                break;
            }
        }
        if (command != null) {
            byte[] t1 = command.getDeviceCommandItem().getCmdByte();
            deviceEntity.sendOneWaySwitch(t1);
            Log.e("sss", "oneWayClick: ");
        }
    }

    /**
     * Set by onMessage on the main thread when EVENT_OUTLET6_STATUS arrives and read by the worker
     * thread in _sendOutlet6Switch. volatile makes the main thread's write visible to the polling
     * loop.
     */
    volatile boolean bOutlet6 = false;
    /**
     * The worker running _sendOutlet6Switch. It is reused only as a check for whether a run is
     * still alive.
     */
    Thread threadOutlet = null;

    public void _sendOutlet6Switch(boolean on) {
        // Sends channels 1 to 6 in order. For channel 1 the flag is preset to true, so the wait is
        // skipped and it goes out at once. Each later channel waits up to five one-second polls
        // for the reply to the previous channel, so a silent device takes about 25 seconds in all.
        for (int retry = 1; retry <= 6; retry++) {
            if (retry == 1) {
                bOutlet6 = true;
            }
            // 等待上一路的回应（事件190），最多5秒
            int i = 0;
            // Polls once a second and stops as soon as the flag turns true. An interrupt ends only
            // the current sleep, and polling goes on.
            for (; i < 5 && !bOutlet6; i += 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }

            // The channel is sent whether or not the reply came within the five seconds. The wait
            // only delays the send and never cancels it.
            // The flag is cleared before every send, so the next pass waits for a reply to this
            // send and not to an earlier one.
            bOutlet6 = false;
            deviceEntity.sendCommandOutlet6Switch(retry, on);
        }
    }

    /**
     * 多路开关，逐路发送
     *
     * @param on
     */
    public void sendOutlet6Switch(final boolean on) {
        // Runs the channel sequence on a background thread so the waits don't block the UI thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                _sendOutlet6Switch(on);
            }
        };
        // A new worker starts only when none exists or the last one has terminated. A call made
        // while a sequence is running is dropped, not queued.
        if (threadOutlet == null || threadOutlet.getState() == Thread.State.TERMINATED) {
            threadOutlet = new Thread(runnable);
            // The thread name combines "Outlet6" with the device name.
            threadOutlet.setName("Outlet6" + deviceEntity.getDeviceItem().getName());
            threadOutlet.start();
        }
    }

    /**
     * Both this and sendLampSwitch call the entity's generic switch command, and panelOnClick uses
     * sendLampSwitch in control mode for panel ids 1001 to 2000.
     */
    public void sendWifiSwitch() {
        deviceEntity.sendCommandSwitch();
    }

    public void sendLampSwitch() {
        deviceEntity.sendCommandSwitch();
    }

    /**
     * Empty hook for subclasses.
     */
    public void sendOneWaySwitch(int idx) {
    }

    /**
     * Sends a single channel at once, with no waiting. An int argument selects this overload and a
     * boolean argument selects the threaded sequence above.
     */
    public void sendOutlet6Switch(int idx) {
        deviceEntity.sendCommandOutlet6Switch(idx);
    }

    /**
     * Called from the OK label after changeOK(false) has restored the menu icon. Empty here.
     */
    public void OKClick() {

    }

    /**
     * 发送已学习的命令
     *
     * @param key
     * @param entity
     */
    public void sendCommandInfraredByKey(int key, Integer entity) {
        // Does nothing for panel ids above 1000 or exactly 1000, or when there is no host. For
        // panel ids below 1000 it finds the command for the key and posts its bytes as
        // EVENT_LITTLE_HOST_WIFI_TIMER. A command whose bytes are null sends nothing. The second
        // argument is the device id, passed on to IrCodeCalculation.
        if (deviceEntity.getDeviceItem().getPanel_id() > 1000) {
        } else if (deviceEntity.getHostEntity() != null && deviceEntity.getDeviceItem().getPanel_id() < 1000) {
            DeviceCommandEntity command = null;
            for (DeviceCommandEntity b : deviceEntity.getCommandList().getList()) {
                if (b.getDeviceCommandItem().getKey() == key) {
                    command = b;
                    break;
                }
            }
            if (command != null) {
                if (command.getDeviceCommandItem().getCmdByte() != null) {
                    IrCodeData ir = new IrCodeData();
                    byte[] data = command.getDeviceCommandItem().getCmdByte();
                    // Special case: for panel id 1, stored bytes that start with 1 then -4 are
                    // first turned by IrCodeCalculation, with the key, the device id and 33, and
                    // the result is posted in their place.
                    if (deviceEntity.getDeviceItem().getPanel_id() == 1) {
                        if (data[0] == 1) {
                            if (data[1] == -4) {
                                byte[] s = ir.IrCodeCalculation(key, data, entity, 33);
                                // A null result stops here and does not fall back to posting the
                                // raw bytes.
                                if (s == null) return;
                                EventEntity event = new EventEntity(EventEntity.EVENT_LITTLE_HOST_WIFI_TIMER);
                                event.setObj(s);
                                EventBus.getDefault().post(event);
                                return;
                            }
                        }
                    }
                    EventEntity event = new EventEntity(EventEntity.EVENT_LITTLE_HOST_WIFI_TIMER);
                    event.setObj(data);
                    EventBus.getDefault().post(event);
                }
            } else {
                // The not-learned toast appears only when called on the main thread. From any
                // other thread a key with no command is silent.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.bt_study_re), 4000);
                }
            }
        }
    }

    /**
     * Requires a host. A device stat of 3 gets the Connecting_Control toast. Otherwise isenter is
     * set so that a frequency reply may open the confirmation, the reply counter is reset, the
     * dialog is shown and the request is sent. A 20-second timeout is then posted.
     */
    public void startStudySp() {
        if (deviceEntity.getHostEntity() != null) {
            if (deviceEntity.getStat() == 3) {
                new ZZToast(mContext).show(getString(R.string.Connecting_Control));
            } else {
                isenter = true;
                types = 0;
                showStudyDialog();
                isout = false;
                deviceEntity.sendSp();
                updateThread = new Runnable() {
                    @Override
                    public void run() {
                        if (!flag) {
                            closeStudyDialog();
                            Toast.makeText(mContext, getString(R.string.study_out), Toast.LENGTH_LONG).show();
                            isout = true;
                        }
                    }
                };
                // If no code has arrived after 20000 ms, the runnable closes the dialog, which
                // triggers studyOver, toasts study_out and sets isout so that any later reply is
                // ignored.
                handler.postDelayed(updateThread, 20000);
            }
        }
    }

    /**
     * Sends the end-of-learning command only when the host's connection state is 2; otherwise it
     * toasts. Without a host it does nothing. It is called from the learning dialog's dismiss
     * listener.
     */
    public void studyOver() {
        if (deviceEntity.getHostEntity() != null) {
            if (deviceEntity.getHostEntity().getConnStat() != 2) {
                new ZZToast(mContext).show(getString(R.string.Connecting_Control));
            } else {
                deviceEntity.sendStudyOver();
            }
        }
    }

    /**
     * Builds a 24-byte frame: bytes 0 and 1 are 1 and -3, byte 2 is the action, byte 3 stays 0 and
     * the uid prefix starts at byte 4. An 11-character uid keeps its first 10 characters; any
     * other length keeps its first 8. For example, "ABCDEFGHIJK" fills bytes 4 to 13 with
     * "ABCDEFGHIJ". A uid shorter than 8 characters makes substring throw.
     */
    public void twoWayWifiProduct(int action, String uid) {
        byte[] sendBytes = new byte[24];
        for (int i = 0; i < sendBytes.length; i++) {
            sendBytes[i] = 0;
        }
        sendBytes[0] = 1;
        sendBytes[1] = -3;
        sendBytes[2] = (byte) action;
        if (uid.length() == 11) {
            uid = uid.substring(0, 10);
        } else {
            uid = uid.substring(0, 8);
        }
        // The copy loop runs uid.length() times, which matches the byte count only while each
        // character encodes to a single byte in the default charset.
        byte[] byteUid = uid.getBytes();
        for (int i = 0; i < uid.length(); i++) {
            sendBytes[i + 4] = byteUid[i];
        }
        // The frame goes out as EVENT_LITTLE_HOST_WIFI_TIMER, the same event used for learned
        // infrared commands.
        EventEntity event = new EventEntity(EventEntity.EVENT_LITTLE_HOST_WIFI_TIMER);
        event.setObj(sendBytes);
        EventBus.getDefault().post(event);
    }

    /**
     * 后4位标记要控制的路，前4位为对应路的开关状态
     *
     * @param idx
     * @param on
     */
    public void wifione(int idx, boolean on) {
        // Forces control mode and resets ttt, then posts an 8-character bit string as
        // EVENT_WIFI_ADD. The marker for channel idx sits at index 7 - idx and its state at index
        // 3 - idx.
        ttt = 0;
        type = TYPE_CTRL;
        // For example, idx 1 with on true gives "00100010", and idx 3 with on false gives
        // "00001000". idx 5 sends all ones, idx 6 all zeros, and idx 4 or any other value sends
        // the unchanged "00000000".
        StringBuilder builder = new StringBuilder("00000000");
        if (idx == 0) {
            builder.replace(7, 8, "1");
            if (on) {
                builder.replace(3, 4, "1");
            } else {
                builder.replace(3, 4, "0");
            }
        } else if (idx == 1) {
            builder.replace(6, 7, "1");
            if (on) {
                builder.replace(2, 3, "1");
            } else {
                builder.replace(2, 3, "0");
            }
        } else if (idx == 2) {
            builder.replace(5, 6, "1");
            if (on) {
                builder.replace(1, 2, "1");
            } else {
                builder.replace(1, 2, "0");
            }
        } else if (idx == 3) {
            builder.replace(4, 5, "1");
            if (on) {
                builder.replace(0, 1, "1");
            } else {
                builder.replace(0, 1, "0");
            }
        } else if (idx == 5) {
            builder.replace(0, 8, "11111111");
        } else if (idx == 6) {
            builder.replace(0, 8, "00000000");
        }
        Log.e("wifione", "wifione: " + builder.toString());
        EventEntity event = new EventEntity(EventEntity.EVENT_WIFI_ADD);
        event.setObj(builder.toString());
        EventBus.getDefault().post(event);
    }

    /**
     * Returns the entity already loaded, whereas getDeviceEntity is the subclass factory that
     * onCreate calls only to make a new device.
     */
    public DeviceEntity getDevice() {
        return deviceEntity;
    }

    /**
     * Empty override; this screen changes no text when the language changes.
     */
    @Override
    public void changeLang() {

    }

    /**
     * 是否开启OK按钮的布局
     *
     * @param isOK
     */
    public void changeOK(boolean isOK) {
        // Swaps the menu icon and the OK label. Both views come from initTitleBar, so this must
        // not run before it.
        if (isOK) {
            ivMenu.setVisibility(View.GONE);
            tv_ok.setVisibility(View.VISIBLE);
        } else {
            ivMenu.setVisibility(View.VISIBLE);
            tv_ok.setVisibility(View.GONE);
        }
    }

    /**
     * 自定义面板-手动编辑面板
     */
    public void customPanelEdit() {

    }

    /**
     * 设置编辑状态下以及正常模式下自定义面板按钮如何处理
     *
     * @param bean
     */
    public void customPanelOnClick(CustomPanelButtonBean bean) {
        // Vibrates on every call, even for a null bean. Only panel id 1000 is handled; other
        // panels get the vibration and nothing more.
        APP.app.vibrator();
        if (bean != null) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 1000) {
                switch (type) {
                    case TYPE_NEW:
                    case TYPE_STUDY:
                    case TYPE_CTRL:
                        // A cmd string shorter than 10 characters counts as not learned, so an
                        // empty cmd starts learning for this button. There is no offline check
                        // before sending.
                        if (bean.getCmd().length() < 10) {//如果命令集太短
                            new ZZToast(mContext).show(getString(R.string.bt_study));
                            startStudyCustom(bean);
                        } else {
                            boolean issu = false;
                            // The loop does not stop at the first match; it only matters whether
                            // any saved icon has this id. A bean that is not among the device's
                            // saved icons sends nothing.
                            for (CustomPanelButtonBean icon : deviceEntity.getCustomPanelBean().getIcons()) {
                                if (icon.getId() == bean.getId()) {
                                    issu = true;
                                }
                            }
                            if (issu) {
                                deviceEntity.sendCommandInfraredByCustomButton(bean);
                            }
                        }
                        break;
                    case TYPE_GET_CMD:
                        // Scene-picker mode: an unlearned button starts learning. A learned one
                        // posts a SceneCommandEntity holding the device id, the button id as key
                        // and the button name, then the screen finishes.
                        if (bean.getCmd().length() < 10) {//如果命令集太短
                            new ZZToast(mContext).show(LangRes.getString("此按键未学习，开始学习"));
                            startStudyCustom(bean);
                        } else {
                            SceneCommandEntity entity = new SceneCommandEntity();
                            entity.getItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                            entity.getItem().setKey(bean.getId());
                            entity.getItem().setName(bean.getName());
                            EventEntity event = new EventEntity(EventEntity.EVENT_DEVICE_GET_CMD_RETURN);
                            event.setObj(entity);
                            EventBus.getDefault().post(event);
                            finish();
                        }
                        break;
                    case TYPE_GET_SENSOR_CMD:
                        // Demo mode also accepts an unlearned button. The posted entity carries
                        // the device id and key but no name.
                        if (APP.app.getDemo() || bean.getCmd().length() >= 10) {//演示模式或命令集足够长
                            SceneCommandEntity entity = new SceneCommandEntity();
                            entity.getItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                            entity.getItem().setKey(bean.getId());
                            EventEntity event = new EventEntity(EventEntity.EVENT_SENSOR_DEVICE_GET_CMD_RETURN);
                            event.setObj(entity);
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            new ZZToast(mContext).show(LangRes.getString("此按键未学习，开始学习"));
                            startStudyCustom(bean);
                        }
                        break;

                    case TYPE_VOICE_CMD:
                        if (bean.getCmd().length() < 10) {//如果命令集太短
                            new ZZToast(mContext).show(LangRes.getString("此按键未学习，开始学习"));
                            startStudyCustom(bean);
                        } else {
                            VoiceEntity ent = new VoiceEntity();
                            ent.getVoiceItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                            ent.getVoiceItem().setKey(bean.getId());
                            ent.getVoiceItem().setName(bean.getName());
                            // Voice-picker mode copies the host uid, or null when the host record
                            // is absent, into the voice entity before posting and finishing.
                            HostEntity host = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                            if (host != null) {
                                ent.getVoiceItem().setUid(host.getHostItem().getUid());
                            } else {
                                ent.getVoiceItem().setUid(null);
                            }
                            EventEntity event = new EventEntity(EventEntity.EVENT_VOICE_GET_CMD_RETURN);
                            event.setObj(ent);
                            EventBus.getDefault().post(event);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Closes the loading dialog opened by showLoading through the same DialogUtil.
     */
    public void dismissLoading() {
        dialogUtil.dismissLoading();
    }

    /**
     * 查找device并刷新数据
     */
    void findDevice() {
        // Takes the id from the current entity, or from the "deviceId" extra (default -1) before
        // any entity is set. It builds a new DeviceList(2) and replaces deviceEntity with the
        // result of the lookup.
        int id;
        if (deviceEntity == null) {
            id = getIntent().getIntExtra("deviceId", -1);
        } else {
            id = deviceEntity.getDeviceItem().getId();
        }
        // An id of -1 means the screen was opened without a device. The toast runs, isempty is
        // set, and deviceEntity keeps its earlier value.
        if (id == -1) {
            new ZZToast(mContext).show(getString(R.string.Device_empty), 4000);
            isempty = true;
        } else {
            deviceList = new DeviceList(2);
            deviceEntity = deviceList.findEntityById(id);

            // A failed lookup leaves deviceEntity null and sets isempty. A later call then takes
            // the id from the intent again.
            if (deviceEntity == null) {
                new ZZToast(mContext).show(getString(R.string.Device_empty), 4000);
                isempty = true;
            } else {
                isempty = false;
                // The host check is skipped for host id -1 and for panel ids 3001 to 3010. For
                // other devices an absent host record only gets the host_delete toast, and the
                // device stays loaded.
                if (deviceEntity.getDeviceItem().getHost_id() != -1) {
                    if (deviceEntity.getDeviceItem().getPanel_id() != 3002
                            &&
                            deviceEntity.getDeviceItem().getPanel_id() != 3006
                            &&
                            deviceEntity.getDeviceItem().getPanel_id() != 3001
                            &&
                            deviceEntity.getDeviceItem().getPanel_id() != 3004
                            &&
                            deviceEntity.getDeviceItem().getPanel_id() != 3003
                            &&
                            deviceEntity.getDeviceItem().getPanel_id() != 3005
                            &&
                            deviceEntity.getDeviceItem().getPanel_id() != 3007
                            &&
                            deviceEntity.getDeviceItem().getPanel_id() != 3008
                            &&
                            deviceEntity.getDeviceItem().getPanel_id() != 3009
                            &&
                            deviceEntity.getDeviceItem().getPanel_id() != 3010)
                        if (HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()) == null) {
                            new ZZToast(mContext).show(getString(R.string.host_delete), 2000);
                        }
                }

                deviceEntity.getCommandList();//初始化

            }
        }
    }

    /**
     * Factory for a new device, used only when onCreate sees TYPE_NEW. onCreate then sets its
     * number and host id on the returned entity before saving it.
     */
    public abstract DeviceEntity getDeviceEntity();

    /**
     * Wired by initTitleBar to the back icon.
     */
    protected abstract void leftClick();

    /**
     * Wired by initTitleBar to the menu icon.
     */
    protected abstract void rightClick();

    protected void rightMenu() {
        // Clearing isfirst lets the next onResume refresh the device state, for example after
        // returning from the edit or timer screen opened from a menu.
        isfirst = false;
        // Infrared and door sensor screens use the main menu whatever customPanelType holds. Other
        // screens use it only while customPanelType is 0.
        if (this instanceof InfraredSensorActivity
                ||
                this instanceof DoorSensorActivity) {
            showPopMain();
        } else {
            if (customPanelType == 0) {
                showPopMain();
            } else {
                showPopCustomPanel();
            }
        }

    }

    protected void initSystemBar() {
        // Applies only from KitKat on. The status bar is made translucent and tinted with skin
        // colour 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(SkinRes.getColorResource(1));//通知栏所需颜色

        }
    }

    public void initTitleBar() {
        // Expects the subclass layout to contain these ids and must run after deviceEntity is set.
        // The custom panel's content is a GridRelativeLayout and the others use a RelativeLayout,
        // so isFlag records which field is filled.
        topLayou = (RelativeLayout) findViewById(R.id.ation_bar);
        if (this instanceof CustomPanelActivity) {
            gridRelativeLayout = (GridRelativeLayout) findViewById(R.id.rl_content);
            isFlag = true;
        } else {
            isFlag = false;
            conentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        }
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // Color.parseColor throws IllegalArgumentException for a string it can't parse.
        topLayou.setBackgroundColor(Color.parseColor(SkinRes.getColorString(1)));
        // An empty or null device name leaves the layout's own title in place.
        if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getName())) {
            tvTitle.setText(deviceEntity.getDeviceItem().getName());
        }
        if (this instanceof CustomPanelActivity) {
            buttonadd = (ImageView) findViewById(R.id.ivadd);
        }
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
        // OK first restores the menu icon and then lets the subclass finish its edit through
        // OKClick.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOK(false);
                OKClick();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the pending timeout is then removed and
        // isout set, so a code arriving later is ignored.
        super.onBackPressed();
        handler.removeCallbacks(updateThread);
        isout = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before findDevice or the new-device path, since both show toasts
        // with it.
        mContext = this;
        initSystemBar();
        // Blocks the state refresh in the first onResume; rightMenu clears it.
        isfirst = true;
        // TYPE_NEW is the default when the "type" extra is absent, so such a launch creates and
        // saves a new device; a launch to pick a timer's action ("ttt") controls the device it names.
        type = getIntent().getIntExtra("type", getIntent().hasExtra("ttt") ? TYPE_CTRL : TYPE_NEW);
        // New device: the entity comes from the subclass factory, its number from the "Noo" extra
        // and its host id from "hostId" (default 1). It is saved with addNew, announced with
        // EVENT_DEVICE_UPDATE, and the user is told the study page is open.
        if (type == TYPE_NEW) {
            deviceList = new DeviceList(2);
            int hostId = getIntent().getIntExtra("hostId", 1);
            String no = getIntent().getStringExtra("Noo");
            deviceEntity = getDeviceEntity();
            deviceEntity.getDeviceItem().setNo(no);
            deviceEntity.getDeviceItem().setHost_id(hostId);
            // 添加设备
            deviceList.addNew(deviceEntity);// 新建设备
            deviceEntity.getCommandList();
            postEvent();// 全局信息刷新
            new ZZToast(mContext).show(getString(R.string.Study_page), 3000);
        } else {
            findDevice();
        }
        // Registration comes last, so events are received only after deviceEntity is set.
        // onDestroy unregisters, and registering needs the @Subscribe method onMessage.
        EventBus.getDefault().register(this);// 注册订阅者
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * True from startStudySp until showCenterDialog runs. The delayed frequency prompt in
     * onMessage opens only while it is still true, so a single prompt opens per startStudySp.
     */
    boolean isenter;

    /**
     * 订阅者方法
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity event) {
        // handleEvent runs first, so a subclass sees every event before the base class acts on it.
        handleEvent(event);
        switch (event.getEventId()) {
            case EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH:
                // The event's entity is used only for its id and name. findDevice at once replaces
                // it with a fresh lookup by that id, and the title takes the event's name.
                DeviceEntity ent = (DeviceEntity) event.getObj();
                if (ent != null) {
                    if (ent.getDeviceItem() != null) {
                        deviceEntity = ent;//控制界面需要实时更新状态
                        findDevice();
                        tvTitle.setText(ent.getDeviceItem().getName());
                    }
                }
                break;
            case EventEntity.EVENT_OUTLET6_STATUS:
                // Lets the waiting outlet worker send the next channel right away.
                bOutlet6 = true;
                break;
            case EventEntity.EVENT_HOST_STUDY_IRCOD_SUCCESS:
                // A list of IrCmdData replaces every stored command of the device, and the screen
                // switches to control mode.
                List<IrCmdData> irlistData = (List<IrCmdData>) event.getObj();
                setIrInfraredCommand(irlistData);
                type = TYPE_CTRL;
                break;
            case 60://学习码回传
                byte[] pushData2 = (byte[]) event.getObj();
                // obj2 is cast to int, so it must be a non-null Integer. Only values 0 and 1
                // advance the counter.
                int afs = (int) event.getObj2();
                // The counter grows before isout is checked, so replies that are ignored still
                // count. For example, after a start the first counted reply makes it 1 and is
                // handled, and the second makes it 2, is reset to 0 and dropped.
                if (afs == 1) {
                    types++;
                } else if (afs == 0) {
                    types++;
                }
                if (isout) {
                    break;
                }
                if (types == 2) {
                    types = 0;
                    break;
                }
                // From here the reply counts as the learned code: the timeout is removed and flag
                // set, so the timeout can no longer report failure.
                handler.removeCallbacks(updateThread);//取消学习超时
                flag = true;
                // A second byte of -8 takes the frequency path. After 200 ms, if isenter still
                // holds, the learning dialog closes and the confirmation opens with these bytes.
                // The return skips the save and leaves type unchanged.
                if (pushData2[1] == -8) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isenter) {
                                closeStudyDialog();
                                showCenterDialog(pushData2);
                            }
                        }
                    }, 200);
                    return;
                }
                // Otherwise the code is saved for curStudyKey or curStudyButton, depending on the
                // panel id, and the screen switches to control mode.
                type = TYPE_CTRL;
                Log.e("sendCommand", "sendCommandstudy  : " + pushData2.length);
                setInfraredCommand(pushData2);
                break;
            default:
                break;
        }
    }

    /**
     * See onCreate, rightMenu and onResume: true until the first menu opens.
     */
    boolean isfirst;

    /**
     * Set by findDevice when no device could be loaded.
     */
    boolean isempty = false;

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the intent lets onResume read "ttt" from the newest launch and not the first.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Returns true when the camera permission is already granted or the OS is below Marshmallow.
     * When it has to ask, it returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        boolean mPermissionOK = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {//申请相机权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            } else {
                mPermissionOK = true;
            }
        } else {
            mPermissionOK = true;
        }
        return mPermissionOK;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant calls requestPermissionsResult(true); a denial calls nothing.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意使用相机
                requestPermissionsResult(true);
            }
        }
    }

    /**
     * Hook called after the camera permission has been granted. Empty here.
     */
    protected void requestPermissionsResult(boolean result) {
    }

    /**
     * Called with every event before onMessage's own handling. Empty here.
     */
    public void handleEvent(EventEntity entity) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until rightMenu has cleared isfirst. A device with host id -1 sets the host
        // object's mUID to the device number and asks for the product state.
        if (!isfirst) {
            if (deviceEntity.getDeviceItem().getHost_id() == -1) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                APP.app.dorterioHost.wifiProductState();
            } else {
                // For panel ids 1001 and 1004, the host's uid becomes mUID, and a uid ending in
                // "0000" asks for the two-way state of this device's number. A uid shorter than 4
                // characters makes substring throw.
                if (deviceEntity.getDeviceItem().getPanel_id() == 1001
                        ||
                        deviceEntity.getDeviceItem().getPanel_id() == 1004) {
                    HostEntity host = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                    if (host == null) {
                        new ZZToast(mContext).show(getString(R.string.host_delete), 2000);
                    } else {
                        if (host.getHostItem() != null) {
                            APP.app.dorterioHost.mUID = host.getHostItem().getUid();
                            if (APP.app.dorterioHost.mUID.substring(APP.app.dorterioHost.mUID.length() - 4).equals("0000")) {
                                APP.app.dorterioHost.twoWayPaoductState(deviceEntity.getDeviceItem().getNo());
                            }
                        }
                    }
                }
            }
        }
        // Read on every resume, not only the first, so a newer intent set by onNewIntent takes
        // effect.
        ttt = getIntent().getIntExtra("ttt", 0);
        Log.e("onResume", "onResume: " + ttt);
    }

    void showPopStudyType() {
        // Built only once, so the labels, listeners and size set here stay fixed for this
        // activity.
        if (popupWindowSelType == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_study, null);
            if (isFlag) {
                popupWindowSelType = new PopupWindow(view, gridRelativeLayout.getWidth(), gridRelativeLayout.getHeight(), true);
            } else {
                popupWindowSelType = new PopupWindow(view, conentLayout.getWidth(), conentLayout.getHeight(), true);
            }
            TextView tvtype1 = (TextView) view.findViewById(R.id.tv_dialog_study_1);
            tvtype1.setText(getString(R.string.InfraRed));
            tvtype1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each learning option clears flag, so its own timeout can fire, and sets the
                    // host's isStudy flag before sending the request.
                    flag = false;
                    APP.app.dorterioHost.isStudy = true;
                    startStudyInfraredCmd();
                    popupWindowSelType.dismiss();
                }
            });

            TextView tvtype2 = (TextView) view.findViewById(R.id.tv_dialog_study_2);
            tvtype2.setText(getString(R.string.ThreeRF));
            tvtype2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag = false;
                    APP.app.dorterioHost.isStudy = true;
                    startStudy315Cmd();
                    popupWindowSelType.dismiss();
                }
            });

            TextView tvtype3 = (TextView) view.findViewById(R.id.tv_dialog_study_3);
            tvtype3.setText(getString(R.string.FORRF));
            tvtype3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag = false;
                    APP.app.dorterioHost.isStudy = true;
                    startStudy433Cmd();
                    popupWindowSelType.dismiss();
                }
            });

            TextView tvtype4 = (TextView) view.findViewById(R.id.tv_dialog_study_4);
            tvtype4.setText(getString(R.string.Infrared_code));
            // Picking from the code library is hidden on the custom panel. It opens another screen
            // instead of a learning session, so it leaves flag and isStudy as they are.
            if (this instanceof CustomPanelActivity) {
                tvtype4.setVisibility(View.GONE);
            } else {
                tvtype4.setVisibility(View.VISIBLE);
            }

            tvtype4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startStudyIRcode();
                    popupWindowSelType.dismiss();
                }
            });
            TextView tvtype5 = (TextView) view.findViewById(R.id.saopin);
            tvtype5.setText(getString(R.string.study_In));
            tvtype5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Frequency learning, whose reply may lead to the confirmation in
                    // showCenterDialog.
                    flag = false;
                    APP.app.dorterioHost.isStudy = true;
                    startStudySp();
                    popupWindowSelType.dismiss();
                }
            });
            // Closes the type menu on a touch that reaches its root view, without consuming the
            // event.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindowSelType.dismiss();
                    return false;
                }
            });
        }
        popupWindowSelType.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);// 显示窗口,相对父布局居下
    }

    /***
     * 显示确认对话框，确认后用收到的数据重新发起学习
     *
     * @param cmd
     */
    public void showCenterDialog(final byte[] cmd) {
        // Clearing isenter keeps a later frequency reply from opening another prompt. Clearing
        // flag lets the new timeout fire. The prompt text is R.string.pinlv.
        isenter = false;
        flag = false;
        final AlertDialog centerdialog = new AlertDialog.Builder(this).create();
        centerdialog.show();
        centerdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        centerdialog.getWindow().setContentView(
                R.layout.dialog_device_config_prompt);
        TextView hinetext = (TextView) centerdialog.findViewById(R.id.tv_hine);
        hinetext.setText(R.string.pinlv);
        final TextView is = (TextView) centerdialog.findViewById(R.id.dialog_prompt_tv_cancel);
        is.setText(R.string.cancel);
        final TextView ok = (TextView) centerdialog.findViewById(R.id.dialog_prompt_tv_ok);
        ok.setText(R.string.OK);
        // Cancel only closes the prompt; the learning dialog was already closed before it opened.
        is.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                centerdialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a host, OK does nothing and the prompt stays open; a device stat of 3
                // only toasts.
                if (deviceEntity.getHostEntity() != null) {
                    if (deviceEntity.getStat() == 3) {
                        new ZZToast(mContext).show(getString(R.string.Connecting_Control));
                    } else {
                        types = 0;
                        showStudyDialog();
                        APP.app.dorterioHost.isStudy = true;
                        // Sends the received bytes back to the device through sendSp1, under a new
                        // 20-second timeout. isout is not reset on this path.
                        deviceEntity.sendSp1(cmd);
                        updateThread = new Runnable() {
                            @Override
                            public void run() {
                                if (!flag) {
                                    closeStudyDialog();
                                    Toast.makeText(mContext, getString(R.string.study_out), Toast.LENGTH_LONG).show();
                                    isout = true;
                                }
                            }
                        };
                        handler.postDelayed(updateThread, 20000);
                        centerdialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 自定义面板学习状态
     *
     * @param bean
     */
    void startStudyCustom(CustomPanelButtonBean bean) {
        // Records which custom button a learned code belongs to before the type menu opens.
        curStudyButton = bean;
        showPopStudyType();
    }

    /**
     * 记录当前按键并选择学习方式
     */
    void startStudy(int key) {
        // Records which key a learned code belongs to before the type menu opens.
        curStudyKey = key;
        showPopStudyType();
    }

    public void startStudy315Cmd() {
        // Same pattern as startStudySp without isenter: requires a host, stat 3 toasts, then the
        // counter is reset, the dialog shown, isout cleared, the request sent and a 20-second
        // timeout posted.
        if (deviceEntity.getHostEntity() != null) {
            if (deviceEntity.getStat() == 3) {
                new ZZToast(mContext).show(getString(R.string.Connecting_Control));
            } else {
                types = 0;
                showStudyDialog();
                isout = false;
                deviceEntity.sendStudy315Cmd();
                updateThread = new Runnable() {
                    @Override
                    public void run() {
                        if (!flag) {
                            closeStudyDialog();
                            Toast.makeText(mContext, getString(R.string.study_out), Toast.LENGTH_LONG).show();
                            isout = true;
                        }
                    }
                };
                handler.postDelayed(updateThread, 20000);
            }
        }
    }

    public void startStudy433Cmd() {
        // Same steps as startStudy315Cmd, with the 433 request.
        if (deviceEntity.getHostEntity() != null) {
            if (deviceEntity.getStat() == 3) {
                new ZZToast(mContext).show(getString(R.string.Connecting_Control));
            } else {
                types = 0;
                showStudyDialog();
                isout = false;
                deviceEntity.sendStudy433Cmd();
                updateThread = new Runnable() {
                    @Override
                    public void run() {
                        if (!flag) {
                            closeStudyDialog();
                            Toast.makeText(mContext, getString(R.string.study_out), Toast.LENGTH_LONG).show();
                            isout = true;
                        }
                    }
                };
                handler.postDelayed(updateThread, 20000);
            }
        }
    }

    public void setIrInfraredCommand(byte[] cmd, int key) {
        // Saves a code under an explicit key, where setInfraredCommand uses curStudyKey. It
        // neither closes the dialog nor toasts, and panel ids above 1000 are ignored.
        if (deviceEntity.getDeviceItem().getPanel_id() < 1000) {
            deviceEntity.getCommandList().addCommand(key, cmd, deviceEntity.getDeviceItem().getId());
            deviceEntity.getCommandList().save();
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1000) {
            curStudyButton.setCmdByte(cmd);
            deviceEntity.saveCustomPanelBean();
        }
    }

    public void setIrInfraredCommand(List<IrCmdData> irlistData) {
        //先删除旧数据再添加
        DeviceCommandDataUtils.getInstance().deleteDeviceCommandListForDeviceID(deviceEntity.getDeviceItem().getId());
        // The device's stored commands were deleted first, so an empty list leaves none. The
        // commands are saved once after the loop.
        for (IrCmdData irdatas : irlistData) {
            deviceEntity.getCommandList().addCommand(irdatas.getKey(), irdatas.getCmd(), deviceEntity.getDeviceItem().getId());
        }
        deviceEntity.getCommandList().save();
    }

    /**
     * 保存学习到的命令
     *
     * @param cmd
     */
    public void setInfraredCommand(byte[] cmd) {
        // Panel ids below 1000 store the code under curStudyKey; panel id 1000 stores it in
        // curStudyButton.
        if (deviceEntity.getDeviceItem().getPanel_id() < 1000) {
            deviceEntity.getCommandList().addCommand(curStudyKey, cmd, deviceEntity.getDeviceItem().getId());
            deviceEntity.getCommandList().save();
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1000) {
            curStudyButton.setCmdByte(cmd);
            deviceEntity.saveCustomPanelBean();
        }

        // The dialog is closed, and the success toast shown, for every panel id, including those
        // where nothing above was saved. Closing also runs the dismiss listener.
        closeStudyDialog();
        new ZZToast(mContext).show(getString(R.string.study_success), 4000);
    }

    public void startStudyInfraredCmd() {
        // Unlike the other learning starts, this resets the counter before the host check.
        types = 0;
        if (deviceEntity.getHostEntity() != null) {
            if (deviceEntity.getStat() == 3) {
                new ZZToast(mContext).show(getString(R.string.Connecting_Control));
            } else {
                isout = false;
                showStudyDialog();
                deviceEntity.sendStudyInfraredCmd();
                updateThread = new Runnable() {
                    @Override
                    public void run() {
                        if (!flag) {
                            closeStudyDialog();
                            Toast.makeText(mContext, getString(R.string.study_out), Toast.LENGTH_LONG).show();
                            isout = true;
                        }
                    }
                };
                handler.postDelayed(updateThread, 20000);
            }
        }
    }

    public void startStudyIRcode() {
        if (deviceEntity.getHostEntity() != null) {
            // Opens the code library list with the host uid as the "host_id" extra and the panel
            // id as a string in "panel_id".
            Intent intent = new Intent();
            intent.setClass(this, IrPanelListActivity.class);
            Log.d("HostId:", "host_id = " + deviceEntity.getHostEntity().getHostItem().getUid());
            intent.putExtra("host_id", deviceEntity.getHostEntity().getHostItem().getUid());
            intent.putExtra("panel_id", deviceEntity.getDeviceItem().getPanel_id() + "");
            Log.d("msg", "123212323232323232");
            startActivity(intent);
        }

    }

    public void closeStudyDialog() {
        // Dismissing runs the dialog's dismiss listener, which resets the host flags and calls
        // studyOver.
        if (myStudyDialog != null) {
            myStudyDialog.dismiss();
        }
    }

    public void panelOnClick(int type) {
        // The parameter named type is the pressed key, and this.type is the mode. In study or new
        // mode every key starts learning.
        System.out.println("type = " + type);
        APP.app.vibrator();
        switch (this.type) {
            case TYPE_NEW:
            case TYPE_STUDY:
                startStudy(type);

                break;
            case TYPE_CTRL:
                // Control mode: panel ids up to 1000 send the stored command through the entity,
                // or start learning when there is none. Panel ids 1001 to 2000 toggle through
                // sendLampSwitch, and higher ids do nothing.
                if (deviceEntity.getDeviceItem().getPanel_id() <= 1000) {
                    DeviceCommandEntity command = null;
                    for (DeviceCommandEntity entity : deviceEntity.getCommandList().getList()) {
                        if (entity.getDeviceCommandItem().getKey() == type) {
                            command = entity;
                            break;
                        }
                    }
                    if (command == null) {
                        new ZZToast(mContext).show(getString(R.string.bt_study));
                        startStudy(type);
                    } else {
                        if (deviceEntity.getStat() == 3) {
                            new ZZToast(mContext).show(getString(R.string.host_offline1));
                        } else {
                            deviceEntity.sendCommandInfraredByKey(type, deviceEntity.getDeviceItem().getId());
                        }

                    }
                } else if (deviceEntity.getDeviceItem().getPanel_id() <= 2000) {
                    sendLampSwitch();
                } else if (deviceEntity.getDeviceItem().getPanel_id() <= 3000) {

                }
                break;
            case TYPE_GET_CMD:
                // Demo mode ignores keys in scene-picker mode.
                if (APP.app.getDemo()) {
                    break;
                }
                if (deviceEntity.getDeviceItem().getPanel_id() <= 1000) {//老旧设备数据
                    DeviceCommandEntity command = null;
                    for (DeviceCommandEntity entity : deviceEntity.getCommandList().getList()) {
                        // Unlike control mode, the command must also belong to this device id
                        // before it is returned.
                        if (entity.getDeviceCommandItem().getKey() == type && entity.getDeviceCommandItem().getDevice_id() == deviceEntity.getDeviceItem().getId()) {
                            command = entity;
                            break;
                        }
                    }
                    if (command == null) {
                        new ZZToast(mContext).show(getString(R.string.bt_study));
                        startStudy(type);
                    } else {
                        SceneCommandEntity entity = new SceneCommandEntity();
                        entity.getItem().setDevice_id(command.getDeviceCommandItem().getDevice_id());
                        entity.getItem().setKey(type);
                        entity.getItem().setName(deviceEntity.getDeviceItem().getName());
                        EventEntity event = new EventEntity(EventEntity.EVENT_DEVICE_GET_CMD_RETURN);
                        event.setObj(entity);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                } else if (deviceEntity.getDeviceItem().getPanel_id() > 1000) {// 面板型
                    // Panel ids above 1000 return the key itself, not command bytes, together with
                    // a device_key_id and a display name chosen per panel below.
                    SceneCommandEntity entity = new SceneCommandEntity();
                    entity.getItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                    entity.getItem().setKey(type);//传按键  而不是命令
                    entity.getItem().setName(deviceEntity.getDeviceItem().getName());
                    // For panel ids 1001 and 1004, the saved key names decide the label. With two
                    // names, keys 0x81 or 0x01 take the first and 0x84 or 0x04 the second. With
                    // three names, 0x82 or 0x02 takes the middle one. Other keys or list sizes get
                    // key id 0 and the plain device name.
                    if (deviceEntity.getDeviceItem().getPanel_id() == 1001
                            ||
                            deviceEntity.getDeviceItem().getPanel_id() == 1004) {
                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() == 2) {
                            if (type == Integer.parseInt("81", 16)
                                    || type == Integer.parseInt("1", 16)) {
                                entity.getItem().setDevice_key_id(list.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == Integer.parseInt("84", 16)
                                    || type == Integer.parseInt("4", 16)) {
                                entity.getItem().setDevice_key_id(list.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            } else {
                                entity.getItem().setDevice_key_id(0);
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName());
                            }
                        } else if (list != null && list.size() == 3) {
                            // For example, with three names and key 0x82 (130), the entry gets the
                            // second name's id and the device name followed by that name.
                            if (type == Integer.parseInt("81", 16)
                                    || type == Integer.parseInt("1", 16)) {
                                entity.getItem().setDevice_key_id(list.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == Integer.parseInt("82", 16)
                                    || type == Integer.parseInt("2", 16)) {
                                entity.getItem().setDevice_key_id(list.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            } else if (type == Integer.parseInt("84", 16)
                                    || type == Integer.parseInt("4", 16)) {
                                entity.getItem().setDevice_key_id(list.get(2).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(2).getName());
                            } else {
                                entity.getItem().setDevice_key_id(0);
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName());
                            }
                        } else {
                            entity.getItem().setDevice_key_id(0);
                            entity.getItem().setName(deviceEntity.getDeviceItem().getName());
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                        // Panel id 3002: keys 11/12 to 61/62 take key-name entries 0 to 5. For
                        // example, key 32 maps to entry 2. Keys 71/72 and 81/82 get fixed key ids
                        // 6 and 7 with the wifi on and off labels. A shorter list makes get throw,
                        // and an unmatched key keeps the plain device name with no key id.
                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() != 0) {
                            if (type == 12 || type == 11) {
                                entity.getItem().setDevice_key_id(list.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == 22 || type == 21) {
                                entity.getItem().setDevice_key_id(list.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            } else if (type == 32 || type == 31) {
                                entity.getItem().setDevice_key_id(list.get(2).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(2).getName());
                            } else if (type == 42 || type == 41) {
                                entity.getItem().setDevice_key_id(list.get(3).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(3).getName());
                            } else if (type == 52 || type == 51) {
                                entity.getItem().setDevice_key_id(list.get(4).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(4).getName());
                            } else if (type == 62 || type == 61) {
                                entity.getItem().setDevice_key_id(list.get(5).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(5).getName());
                            } else if (type == 72 || type == 71) {
                                entity.getItem().setDevice_key_id(6);
                                entity.getItem().setName(getString(R.string.wifi_On));
                            } else if (type == 82 || type == 81) {
                                entity.getItem().setDevice_key_id(7);
                                entity.getItem().setName(getString(R.string.wifi_Off));
                            }
                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 1002) {
                        // Panel id 1002 uses the same key pairs 11/12 to 61/62 as 3002, without
                        // the fixed wifi entries.
                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() != 0) {
                            if (type == 12 || type == 11) {
                                entity.getItem().setDevice_key_id(list.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == 22 || type == 21) {
                                entity.getItem().setDevice_key_id(list.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            } else if (type == 32 || type == 31) {
                                entity.getItem().setDevice_key_id(list.get(2).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(2).getName());
                            } else if (type == 42 || type == 41) {
                                entity.getItem().setDevice_key_id(list.get(3).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(3).getName());
                            } else if (type == 52 || type == 51) {
                                entity.getItem().setDevice_key_id(list.get(4).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(4).getName());
                            } else if (type == 62 || type == 61) {
                                entity.getItem().setDevice_key_id(list.get(5).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(5).getName());
                            }
                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
                        // Panel id 1003 maps keys to the device's stored command ids, chosen by
                        // the last two characters of the device number: "1C", "2C", or "3C"/"1D".
                        // For example, a number ending in "2C" with key 4 takes command 4's id and
                        // the two_way_open label. The list must hold enough commands.
                        List<DeviceCommandEntity> list = DeviceCommandDataUtils.getInstance().getDeviceCommandListForDeviceID(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() != 0) {
                            if (deviceEntity.getDeviceItem().getNo()
                                    .substring(deviceEntity.getDeviceItem().getNo().length() - 2)
                                    .equals("1C")) {
                                switch (type) {
                                    case 2:
                                        entity.getItem().setDevice_key_id(list.get(0).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.On));
                                        break;
                                    case 3:
                                        entity.getItem().setDevice_key_id(list.get(1).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.Off));
                                        break;
                                    default:
                                        break;
                                }
                            } else if (deviceEntity.getDeviceItem().getNo()
                                    .substring(deviceEntity.getDeviceItem().getNo().length() - 2)
                                    .equals("2C")) {
                                switch (type) {
                                    case 0:
                                        entity.getItem().setDevice_key_id(list.get(2).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.one_way_open));
                                        break;
                                    case 1:
                                        entity.getItem().setDevice_key_id(list.get(3).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.one_way_close));
                                        break;
                                    case 4:
                                        entity.getItem().setDevice_key_id(list.get(4).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.two_way_open));
                                        break;
                                    case 5:
                                        entity.getItem().setDevice_key_id(list.get(5).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.two_way_close));
                                        break;
                                    case 6:
                                        entity.getItem().setDevice_key_id(list.get(0).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.all_On));
                                        break;
                                    case 7:
                                        entity.getItem().setDevice_key_id(list.get(1).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.all_Off));
                                        break;
                                    default:
                                        break;
                                }
                            } else if (deviceEntity.getDeviceItem().getNo()
                                    .substring(deviceEntity.getDeviceItem().getNo().length() - 2)
                                    .equals("3C")
                                    ||
                                    deviceEntity.getDeviceItem().getNo()
                                            .substring(deviceEntity.getDeviceItem().getNo().length() - 2)
                                            .equals("1D")) {
                                switch (type) {
                                    case 0:
                                        entity.getItem().setDevice_key_id(list.get(2).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.one_way_open));
                                        break;
                                    case 1:
                                        entity.getItem().setDevice_key_id(list.get(3).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.one_way_close));
                                        break;
                                    case 2:
                                        entity.getItem().setDevice_key_id(list.get(4).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.two_way_open));
                                        break;
                                    case 3:
                                        entity.getItem().setDevice_key_id(list.get(5).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.two_way_close));
                                        break;
                                    case 4:
                                        entity.getItem().setDevice_key_id(list.get(6).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_way_open));
                                        break;
                                    case 5:
                                        entity.getItem().setDevice_key_id(list.get(7).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_way_close));
                                        break;
                                    case 6:
                                        entity.getItem().setDevice_key_id(list.get(0).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.all_On));
                                        break;
                                    case 7:
                                        entity.getItem().setDevice_key_id(list.get(1).getDeviceCommandItem().getId());
                                        entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.all_Off));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003
                            ||
                            deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                        // Panel ids 3003 and 3008 use key id 0 and a colour or mode label for keys
                        // 0 to 12; other keys keep the plain device name.
                        entity.getItem().setDevice_key_id(0);
                        switch (type) {
                            case 0:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.red));
                                break;
                            case 1:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.green));
                                break;
                            case 2:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.blue));
                                break;
                            case 3:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.purple));
                                break;
                            case 4:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.yellow));
                                break;
                            case 5:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.cyan));
                                break;
                            case 6:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.white));
                                break;
                            case 7:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jump));
                                break;
                            case 8:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jian));
                                break;
                            case 9:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jump));
                                break;
                            case 10:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jian));
                                break;
                            case 11:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.open));
                                break;
                            case 12:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.close));
                                break;
                            default:
                                break;
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007
                            &&
                            deviceEntity.getDeviceItem().getNo()
                                    .substring(deviceEntity.getDeviceItem().getNo().length() - 4, deviceEntity.getDeviceItem().getNo().length())
                                    .equals("000A")) {
                        // Panel id 3007 with a number ending in "000A" maps key pairs 11/12 to
                        // 31/32 onto three key-name entries.
                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() != 0) {
                            if (type == 12 || type == 11) {
                                entity.getItem().setDevice_key_id(list.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == 22 || type == 21) {
                                entity.getItem().setDevice_key_id(list.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            } else if (type == 32 || type == 31) {
                                entity.getItem().setDevice_key_id(list.get(2).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(2).getName());
                            }
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007
                            &&
                            deviceEntity.getDeviceItem().getNo()
                                    .substring(deviceEntity.getDeviceItem().getNo().length() - 4, deviceEntity.getDeviceItem().getNo().length())
                                    .equals("0009")) {
                        // The "0009" variant maps only the pairs 11/12 and 21/22.
                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() != 0) {
                            if (type == 12 || type == 11) {
                                entity.getItem().setDevice_key_id(list.get(0).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == 22 || type == 21) {
                                entity.getItem().setDevice_key_id(list.get(1).getId());
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            }
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                        // Panel id 3004 copies sensor_notify into the key id when it is 1 or 0;
                        // other values leave the key id unset. Key 0 is labelled Off and any other
                        // key On.
                        if (deviceEntity.getDeviceItem().getSensor_notify() == 1) {
                            entity.getItem().setDevice_key_id(1);
                        } else if (deviceEntity.getDeviceItem().getSensor_notify() == 0) {
                            entity.getItem().setDevice_key_id(0);
                        }
                        if (type == 0) {
                            entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.Off));
                        } else {
                            entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.On));
                        }
                    } else {
                        // Any other panel above 1000 gets key id 0, with Off for key 0 and On for
                        // the rest.
                        entity.getItem().setDevice_key_id(0);
                        if (type == 0) {
                            entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.Off));
                        } else {
                            entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.On));
                        }
                    }
                    // Every panel above 1000 posts its entity and finishes, even when no label
                    // branch matched.
                    EventEntity event = new EventEntity(EventEntity.EVENT_DEVICE_GET_CMD_RETURN);
                    event.setObj(entity);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
            case TYPE_GET_SENSOR_CMD:
                // Sensor-picker mode handles only panel ids up to 1000 outside demo mode;
                // otherwise the key does nothing. The posted object is the DeviceCommandEntity
                // itself, not a SceneCommandEntity.
                if (!APP.app.getDemo() && deviceEntity.getDeviceItem().getPanel_id() <= 1000) {
                    DeviceCommandEntity command = null;
                    for (DeviceCommandEntity entity : deviceEntity.getCommandList().getList()) {
                        if (entity.getDeviceCommandItem().getKey() == type && entity.getDeviceCommandItem().getDevice_id() == deviceEntity.getDeviceItem().getId()) {
                            command = entity;
                            break;
                        }
                    }
                    if (command == null) {
                        new ZZToast(mContext).show(getString(R.string.bt_study));
                        startStudy(type);
                    } else {
                        // The debug print reads byte 23, so a stored command shorter than 24 bytes
                        // throws here.
                        System.out.println("111111111111sendBuffer[0].cmd---->>"
                                + (int) command.getDeviceCommandItem().getCmdByte()[0] + "\nsendBuffer[1].type-->>"
                                + (int) command.getDeviceCommandItem().getCmdByte()[1] + "\nsendBuffer[2].status-->>"
                                + (int) command.getDeviceCommandItem().getCmdByte()[2] + "\nsendBuffer[23].way-->>"
                                + (int) command.getDeviceCommandItem().getCmdByte()[23] + "\nlength = "
                                + command.getDeviceCommandItem().getCmdByte().length);
                        EventEntity event = new EventEntity(EventEntity.EVENT_SENSOR_DEVICE_GET_CMD_RETURN);
                        event.setObj(command);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                }
                break;
            case TYPE_VOICE_CMD:
                // Voice-picker mode mirrors the scene picker. The entity carries the device id,
                // key, name and host uid, or null when the host record is absent.
                if (deviceEntity.getDeviceItem().getPanel_id() <= 1000) {//老旧设备数据
                    DeviceCommandEntity command = null;
                    for (DeviceCommandEntity entity : deviceEntity.getCommandList().getList()) {
                        if (entity.getDeviceCommandItem().getKey() == type && entity.getDeviceCommandItem().getDevice_id() == deviceEntity.getDeviceItem().getId()) {
                            command = entity;
                            break;
                        }
                    }
                    if (command == null) {
                        new ZZToast(mContext).show(getString(R.string.bt_study));
                        startStudy(type);
                    } else {
                        VoiceEntity entity = new VoiceEntity();
                        entity.getVoiceItem().setDevice_id(command.getDeviceCommandItem().getDevice_id());
                        entity.getVoiceItem().setKey(type);
                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                        HostEntity host = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                        if (host != null) {
                            entity.getVoiceItem().setUid(host.getHostItem().getUid());
                        } else {
                            entity.getVoiceItem().setUid(null);
                        }

                        EventEntity event = new EventEntity(EventEntity.EVENT_VOICE_GET_CMD_RETURN);
                        event.setObj(entity);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                } else if (deviceEntity.getDeviceItem().getPanel_id() > 1000) {// 面板型
                    VoiceEntity entity = new VoiceEntity();
                    entity.getVoiceItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                    entity.getVoiceItem().setKey(type);
                    entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                    HostEntity host = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                    if (host != null) {
                        entity.getVoiceItem().setUid(host.getHostItem().getUid());
                    } else {
                        entity.getVoiceItem().setUid(null);
                    }
                    // Labels follow the same key-name rules as the scene picker for panel ids 1001
                    // and 1004, but voice entities store only the name, not a key id.
                    if (deviceEntity.getDeviceItem().getPanel_id() == 1001
                            ||
                            deviceEntity.getDeviceItem().getPanel_id() == 1004) {
                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() == 2) {
                            if (type == Integer.parseInt("81", 16)
                                    || type == Integer.parseInt("1", 16)) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == Integer.parseInt("84", 16)
                                    || type == Integer.parseInt("4", 16)) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            } else {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                            }
                        } else if (list != null && list.size() == 3) {
                            if (type == Integer.parseInt("81", 16)
                                    || type == Integer.parseInt("1", 16)) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == Integer.parseInt("82", 16)
                                    || type == Integer.parseInt("2", 16)) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            } else if (type == Integer.parseInt("84", 16)
                                    || type == Integer.parseInt("4", 16)) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(2).getName());
                            } else {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                            }
                        } else {
                            entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                        // Panel ids 3002 and 1002 and both 3007 variants use the scene picker's
                        // key pairs for naming only.
                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() != 0) {
                            if (type == 12 || type == 11) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == 22 || type == 21) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            } else if (type == 32 || type == 31) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(2).getName());
                            } else if (type == 42 || type == 41) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(3).getName());
                            } else if (type == 52 || type == 51) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(4).getName());
                            } else if (type == 62 || type == 61) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(5).getName());
                            } else if (type == 72 || type == 71) {
                                entity.getVoiceItem().setName(getString(R.string.wifi_On));
                            } else if (type == 82 || type == 81) {
                                entity.getVoiceItem().setName(getString(R.string.wifi_Off));
                            }
                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 1002) {
                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() != 0) {
                            if (type == 12 || type == 11) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == 22 || type == 21) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            } else if (type == 32 || type == 31) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(2).getName());
                            } else if (type == 42 || type == 41) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(3).getName());
                            } else if (type == 52 || type == 51) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(4).getName());
                            } else if (type == 62 || type == 61) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(5).getName());
                            }
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
                        // Panel id 1003 keeps the plain device name for every key shown.
                        List<DeviceCommandEntity> list = DeviceCommandDataUtils.getInstance().getDeviceCommandListForDeviceID(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() != 0) {
                            if (deviceEntity.getDeviceItem().getNo()
                                    .substring(deviceEntity.getDeviceItem().getNo().length() - 2)
                                    .equals("1C")) {
                                switch (type) {
                                    case 2:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 3:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    default:
                                        break;
                                }
                            } else if (deviceEntity.getDeviceItem().getNo()
                                    .substring(deviceEntity.getDeviceItem().getNo().length() - 2)
                                    .equals("2C")) {
                                switch (type) {
                                    case 0:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 1:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 4:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 5:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 6:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 7:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    default:
                                        break;
                                }
                            } else if (deviceEntity.getDeviceItem().getNo()
                                    .substring(deviceEntity.getDeviceItem().getNo().length() - 2)
                                    .equals("3C")
                                    ||
                                    deviceEntity.getDeviceItem().getNo()
                                            .substring(deviceEntity.getDeviceItem().getNo().length() - 2)
                                            .equals("1D")) {
                                switch (type) {
                                    case 0:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 1:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 2:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 3:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 4:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 5:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 6:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    case 7:
                                        entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003
                            ||
                            deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                        // Colour labels for 3003 and 3008 match the scene picker's mapping for
                        // keys 0 to 12.
                        switch (type) {
                            case 0:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.red));
                                break;
                            case 1:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.green));
                                break;
                            case 2:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.blue));
                                break;
                            case 3:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.purple));
                                break;
                            case 4:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.yellow));
                                break;
                            case 5:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.cyan));
                                break;
                            case 6:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.white));
                                break;
                            case 7:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jump));
                                break;
                            case 8:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jian));
                                break;
                            case 9:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jump));
                                break;
                            case 10:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jian));
                                break;
                            case 11:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.open));
                                break;
                            case 12:
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.close));
                                break;
                            default:
                                break;
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007
                            &&
                            deviceEntity.getDeviceItem().getNo()
                                    .substring(deviceEntity.getDeviceItem().getNo().length() - 4, deviceEntity.getDeviceItem().getNo().length())
                                    .equals("000A")) {
                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() != 0) {
                            if (type == 12 || type == 11) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == 22 || type == 21) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            } else if (type == 32 || type == 31) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(2).getName());
                            }
                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007
                            &&
                            deviceEntity.getDeviceItem().getNo()
                                    .substring(deviceEntity.getDeviceItem().getNo().length() - 4, deviceEntity.getDeviceItem().getNo().length())
                                    .equals("0009")) {
                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
                        if (list != null && list.size() != 0) {
                            if (type == 12 || type == 11) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(0).getName());
                            } else if (type == 22 || type == 21) {
                                entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName() + list.get(1).getName());
                            }
                        }
                    } else {
                        if (type == 0) {
                            entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                        } else {
                            entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                        }
                    }
                    // Posts the voice entity and finishes for every panel above 1000, as the scene
                    // picker does.
                    EventEntity event = new EventEntity(EventEntity.EVENT_VOICE_GET_CMD_RETURN);
                    event.setObj(entity);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 彩灯
     *
     * @param type
     * @param v
     */
    public void panelOnClick(int type, String v) {
        // Colour-lamp variant taking an extra string. Its key meanings differ from the
        // one-argument version: here 0 is Off and 1 to 4 are the colour modes. Only the scene and
        // voice picker modes act; every other mode just vibrates.
        APP.app.vibrator();
        switch (this.type) {
            case TYPE_GET_CMD:
                // Panel ids above 1000 post the device id and key. Only 3003 and 3008 also get a
                // key id, a name and the rgb string, so other panels are posted without a name.
                if (deviceEntity.getDeviceItem().getPanel_id() > 1000) {// 面板型
                    SceneCommandEntity entity = new SceneCommandEntity();
                    entity.getItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                    entity.getItem().setKey(type);
                    if (deviceEntity.getDeviceItem().getPanel_id() == 3003
                            ||
                            deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                        entity.getItem().setDevice_key_id(0);
                        switch (type) {
                            case 0:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.Off));
                                break;
                            case 1:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jian));
                                break;
                            case 2:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.three_color_jump));
                                break;
                            case 3:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jian));
                                break;
                            case 4:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName() + getString(R.string.seven_color_jump));
                                break;
                            default:
                                entity.getItem().setName(deviceEntity.getDeviceItem().getName());
                                break;
                        }
                        // The string argument is stored as the rgb value only for these two
                        // panels.
                        entity.getItem().setRgb(v);
                    }

                    EventEntity event = new EventEntity(EventEntity.EVENT_DEVICE_GET_CMD_RETURN);
                    event.setObj(entity);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
            case TYPE_VOICE_CMD:
                // The voice picker accepts only panel ids 3003 and 3008 and names the entity after
                // the device alone.
                if (deviceEntity.getDeviceItem().getPanel_id() == 3008
                        ||
                        deviceEntity.getDeviceItem().getPanel_id() == 3003) {
                    VoiceEntity entity = new VoiceEntity();
                    entity.getVoiceItem().setDevice_id(deviceEntity.getDeviceItem().getId());
                    entity.getVoiceItem().setKey(type);
                    entity.getVoiceItem().setName(deviceEntity.getDeviceItem().getName());
                    EventEntity event = new EventEntity(EventEntity.EVENT_VOICE_GET_CMD_RETURN);
                    event.setObj(entity);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Broadcasts EVENT_DEVICE_UPDATE with the current entity. It is called after a new device is
     * saved and after the favourite flag changes.
     */
    public void postEvent() {
        EventEntity event = new EventEntity();
        event.setEventId(EventEntity.EVENT_DEVICE_UPDATE);
        event.setObj(deviceEntity);
        EventBus.getDefault().post(event);
    }

    /**
     * Sets the flag that row 4 of the custom-panel menu toggles.
     */
    public void setAplhaFlag(boolean aplhaFlag) {
        this.aplhaFlag = aplhaFlag;
    }

    /**
     * Selects the menu rightMenu opens: 0 opens the main menu, TYPE_CUSTOM_PANEL_ICON opens the
     * icon rows, and any other value opens the edit rows.
     */
    public void setCustomPanelType(int customPanelType) {
        this.customPanelType = customPanelType;
    }

    /**
     * Null until initTitleBar has run.
     */
    public TextView getTv_ok() {
        return tv_ok;
    }

    /**
     * 显示加载Dialog
     */
    public void showLoading() {
        // Opens the loading dialog through the DialogUtil shared with dismissLoading.
        dialogUtil.showLoading(this);
    }

    /**
     * 时间选择
     *
     * @param viewId 赋值的TV
     */
    public void pickDateDialog(final int viewId, final ListenerCallBackPickDateDialog callBack) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // Opens on today's date. The chosen date is written as a zero-padded year-month-day string
        // into the view with viewId, with the zero-based month plus 1, so monthOfYear 0 is written
        // as 01.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The view is looked up in this activity's layout when a date is chosen. If it is
                // not found, nothing is written, but the callback still runs.
                View v = findViewById(viewId);
                if (v instanceof TextView) {
                    ((TextView) v).setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                } else if (v instanceof EditText) {
                    ((EditText) v).setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                }
                // The callback runs after the text is set, so it can read the new value.
                if (callBack != null) {
                    callBack.callBack();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Called once a date has been chosen and written.
     */
    public interface ListenerCallBackPickDateDialog {
        public void callBack();
    }
}
