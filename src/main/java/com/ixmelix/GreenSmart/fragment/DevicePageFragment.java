/*
 * Shows the device page as a two-level swipeable list in which each group is a device class from
 * classList and each child is a device from deviceList, plus an extra "not yet" group of scanned
 * WiFi devices that selcet builds from APP.app.selcetWifi. initData creates both lists on an io
 * thread and attaches DeviceAdapter on the main thread. An EVENT_DEVICE_UPDATE event from EventBus
 * becomes handler message 16, which runs getData to rebuild the lists and redraw. Taps, swipe-menu
 * deletes, long presses and the two dialogs all change the same shared fields (deviceList,
 * classList, wifiDevice, wifiList) and then ask the adapter to redraw. Pull-to-refresh sends its
 * requests on a worker thread and arms a five-second timeout toast that getData silences through
 * isRefreshOver.
 */
package com.ixmelix.GreenSmart.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.allen.expandablelistview.SwipeMenuExpandableCreator;
import com.allen.expandablelistview.SwipeMenuExpandableListView;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.PanelRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.DeviceClassItem;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.model.DeviceClassEntity;
import com.ixmelix.GreenSmart.model.DeviceClassList;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.dorterio.Smarthome.comm.Comm_Info;
import com.dorterio.Smarthome.comm.MySocket;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Observer;

/**
 * 设备page
 *
 */
public class DevicePageFragment extends Fragment {
    /**
     * The swipeable expandable list that DeviceAdapter fills; every click, long-click, expand and
     * swipe listener in initListener is attached to it.
     */
    private SwipeMenuExpandableListView smelv_device;
    private DeviceAdapter deviceAdapter;
    /**
     * Pull-to-refresh container around the list; it is disabled while a row is swiped and stopped
     * by getData or by the refresh timeout.
     */
    private SwipeRefreshLayout swipeLayout;
    /**
     * Socket used by sendRunnable and readRunnable; both runnables call it directly, so send must
     * not run while it is null.
     */
    private MySocket socket;
    /**
     * Set by sendRunnable after socket.connect succeeds and cleared by readRunnable after any
     * non-empty reply, so the next send connects again before sending.
     */
    private boolean isConn = false;
    /**
     * Keeps readRunnable looping; it goes false once a receive reports zero bytes, and it is never
     * set back to true in this class.
     */
    private boolean isRead = true;
    /**
     * sendBuffer is passed whole to socket.send; readBuffer is refilled by each socket.receive,
     * and its first byte picks the reply branch in readRunnable.
     */
    private byte[] sendBuffer = new byte[1332];
    private byte[] readBuffer = new byte[1332];
    /**
     * Both lists start null and are replaced by new instances in initData and getData; DeviceList
     * is built with the argument 2 in both places, and the adapter reads whatever instance these
     * fields hold at draw time.
     */
    private DeviceList deviceList = null;
    private DeviceClassList classList = null;
    /**
     * Group and child position of the row last deleted from the swipe menu, kept so handler
     * message 1 can delete the device at the same place after a socket reply.
     */
    private int mgroupPosition = 0;
    private int mchildPosition = 0;
    /**
     * Index of the only expanded group, or -1 when none is open; the expand listener collapses all
     * others, so at most one group is open at a time.
     */
    private int expandNo = -1;
    /**
     * Latest loading-dismiss runnable posted by an icon tap; getData removes it from the handler
     * once fresh data has arrived.
     */
    private Runnable runnable;
    /**
     * Set false at each pull-to-refresh and true at the start of getData; the five-second timeout
     * shows its toast only while it is still false.
     */
    private boolean isRefreshOver = false;
    /**
     * One DialogUtil instance shared by the icon-tap loading dialog and getData, so the dismiss
     * calls act on the dialog the tap showed.
     */
    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * Identifiers from the WiFi scan with the ones already known as devices or hosts removed by
     * selcet.
     */
    ArrayList<String> wifiList = new ArrayList<>();
    /**
     * One DeviceEntity per scanned identifier whose last four characters are recognised; the "not
     * yet" group draws its children from this list.
     */
    ArrayList<DeviceEntity> wifiDevice = new ArrayList<>();
    /**
     * Set true once the pull-to-refresh worker has issued all of its requests.
     */
    boolean isrefresh;
    /**
     * Scratch list for selcet, cleared before each scan and holding the identifiers that match a
     * known device or host.
     */
    private List<String> repeatList = new ArrayList<>();
    /**
     * Scratch list for showAlterDialog, holding the scanned entries whose number equals the one
     * just added so they can be removed together.
     */
    ArrayList<DeviceEntity> removeList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_device, container, false);
        // Paired with the EventBus.getDefault().unregister(this) call in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration is checked first because onCreateView can run again for the same
            // fragment instance when its view is recreated, and a second register call would fail.
            EventBus.getDefault().register(this);
        }
        smelv_device = (SwipeMenuExpandableListView) view.findViewById(R.id.smelv_device);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The adapter is attached asynchronously inside initData, so listeners can be set before
        // any data exists; no row can be clicked until the adapter arrives.
        initData();
        initListener();
        // Asks the WiFi scanner for devices as soon as the page is created, with the same argument
        // 1 used first on pull-to-refresh.
        APP.app.selcetWifi.getDevice(1);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops onMessage from posting reload messages to the handler once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // The list objects are built on an io thread and only the adapter creation runs on the
        // main thread; until onNext runs the list has no adapter, and getData skips its redraw
        // while deviceAdapter is still null.
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            deviceList = new DeviceList(2);
            classList = new DeviceClassList();
            System.out.println("classList = " + classList.getList().size());
            subscriber.onNext(null);
            subscriber.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // A new adapter is created here rather than reused, because it reads the lists
                // through the fragment's fields each time it draws.
                deviceAdapter = new DeviceAdapter();
                smelv_device.setAdapter(deviceAdapter);
            }
        });

        //设置下拉刷新的按钮的颜色
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
    }

    private void initListener() {

        // Only children get a swipe menu, with a single delete item whose index 0 is the case
        // onMenuItemClick handles; createGroup adds nothing and isGroupSwipable returns false.
        SwipeMenuExpandableCreator mMenuCreator = new SwipeMenuExpandableCreator() {

            @Override
            public void createGroup(SwipeMenu menu) {

            }

            @Override
            public void createChild(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
                // Width is 88 dp converted to pixels with ScreenUtils.dip2px, so the button keeps
                // its physical size on screens of different density.
                deleteItem.setWidth(ScreenUtils.dip2px(APP.app, 88));
                deleteItem.setTitle(LangRes.getString(getString(R.string.delete)));
                deleteItem.setTitleSize(17);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        smelv_device.setMenuCreator(mMenuCreator);
        // The refresh layout is disabled while a row is being swiped and enabled again when the
        // swipe ends, so a horizontal drag is not competing with the pull-down gesture.
        smelv_device.setOnSwipeListener(new SwipeMenuExpandableListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                swipeLayout.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                swipeLayout.setEnabled(true);
            }
        });

        // OnChildClickListener
        smelv_device.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // A row in the "not yet" group opens the add dialog after 200 ms; in other groups a
            // device in group 0 with panel id 10000 shows its uid as a QR code, and any other
            // device found is posted on EventBus as EVENT_DEVICE_CONTROL. Returning false leaves
            // the list's own child-click handling in place.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The "not yet" group is recognised only by its localized not_yet name, which
                // selcet gives it; the other classes get their names from getGroupViewAndReUsable.
                if (classList.getList().get(groupPosition).getDeviceClassItem().getName().equals(getString(R.string.not_yet))) {
                    wifiDevice.get(childPosition).getDeviceItem().getNo();
                    // The Handler is created on the main thread where the click arrives, so the
                    // dialog opens on that thread once the 200 ms delay has passed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAlterDialog(wifiDevice.get(childPosition).getDeviceItem().getName(), wifiDevice.get(childPosition).getDeviceItem().getNo());
                        }
                    }, 200);
                } else {
                    // getDeviceEntity looks up the childPosition-th device of this class id and
                    // may return null, which both branches below check before use.
                    DeviceEntity deviceEntity = deviceList.getDeviceEntity(classList.getList().get(groupPosition).getDeviceClassItem().getId(), childPosition);
                    // Only group 0 is tested for panel id 10000; the scanned hubs that selcet also
                    // gives panel id 10000 sit in the "not yet" group handled above.
                    if (groupPosition == 0 && deviceEntity != null && deviceEntity.getDeviceItem().getPanel_id() == 10000) {
                        if (deviceEntity != null) { // 生成二维码
                            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                            // The dialog is shown before its content is replaced, because
                            // AlertDialog installs its own layout when first shown and would
                            // otherwise override the custom one.
                            dialog.show();
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            dialog.getWindow().setContentView(R.layout.dialog_create_qr_image);
                            LinearLayout ll_qr = (LinearLayout) dialog.findViewById(R.id.ll_qr);
                            ImageView iv_qr_image = (ImageView) dialog.findViewById(R.id.iv_qr_image);
                            dialog.setCancelable(true);
                            // CodeUtils.createImage encodes the device uid as a 300 by 300 QR
                            // bitmap with no logo; tapping the surrounding layout closes the
                            // dialog.
                            Bitmap qrCodeBitmap = CodeUtils.createImage(deviceEntity.getDeviceItem().getUid(), 300, 300, null);
                            iv_qr_image.setImageBitmap(qrCodeBitmap);
                            ll_qr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else if (deviceEntity != null) {
                        // The event carries the DeviceEntity itself, so any subscriber to
                        // EVENT_DEVICE_CONTROL receives the same object the list is drawing.
                        EventEntity even = new EventEntity();
                        even.setEventId(EventEntity.EVENT_DEVICE_CONTROL);
                        even.setObj(deviceEntity);
                        EventBus.getDefault().post(even);
                    }

                }
                return false;
            }
        });

        // OnMenuItemClickListener
        smelv_device.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {
            // Only index 0, the delete item made in createChild, does anything; indexes 1 to 4
            // fall through to break, and false is returned in every case.
            @Override
            public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Positions are saved for handler message 1, which deletes by them again
                        // when a socket reply reports success.
                        mgroupPosition = groupPosition;
                        mchildPosition = childPosition;
                        System.out.println("22222222222222222222222222222222222222222222222222");
                        // A scanned row is removed from both in-memory lists only; once none
                        // remain, classList is rebuilt so the "not yet" group, which only selcet
                        // inserts, disappears before the redraw.
                        if (classList.getList().get(groupPosition).getDeviceClassItem().getName().equals(getString(R.string.not_yet))) {
                            wifiDevice.remove(childPosition);
                            wifiList.remove(childPosition);
                            if (wifiDevice.isEmpty()) {
                                classList = new DeviceClassList();
                            }
                            deviceAdapter.notifyDataSetChanged();
                        } else {
                            // Rows of class id 1 are hosts and are deleted through the host list
                            // by child index; other classes delete by class id and child index,
                            // skipped when deviceList holds no devices.
                            if (classList.getList().get(groupPosition).getDeviceClassItem().getId() == 1) {
                                deviceList.getHostList().deleteHost(childPosition);
                            } else {
                                if (deviceList.getList().size() != 0) {
                                    deviceList.deleteDevice(classList.getList().get(groupPosition).getDeviceClassItem().getId(), childPosition);
                                }
                            }

                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        break;
                }
                return false;
            }
        });

        smelv_device.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // The row id is decoded as a packed position, which relies on getGroupId and
            // getChildId returning the positions themselves. A long press on a host row (class id
            // 1) opens the rename dialog; any child or group long press returns true so the press
            // is consumed.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int type = ExpandableListView.getPackedPositionType(id);
                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    int childPosition = ExpandableListView.getPackedPositionChild(id);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                    if (classList.getList().get(groupPosition).getDeviceClassItem().getId() == 1) {
                        showUpdateDialog(childPosition);
                    }
                    return true;
                } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                    return true;
                }
                return false;
            }
        });

        // Whenever a group expands, every other group is collapsed and expandNo records the open
        // one, so only one class is open at a time.
        smelv_device.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                expandNo = groupPosition;
                for (int i = 0; i < deviceAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        smelv_device.collapseGroup(i);
                    }
                }
            }
        });

        smelv_device.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                // Only the recorded group resets expandNo, so collapses caused by the expand
                // listener on other groups leave it pointing at the group just opened.
                if (expandNo == groupPosition) {
                    expandNo = -1;
                }
            }
        });

        // 下拉刷新
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh clears isRefreshOver, arms a five-second timeout and sends requests on
                // a worker thread; the spinner stops and the list redraws only when an
                // EVENT_DEVICE_UPDATE event later reaches getData, or when the timeout fires
                // first.
                isRefreshOver = false;
                // 5秒内未刷新完成则提示超时
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getActivity() is checked because the fragment may have been detached
                        // during the five seconds; the Time_out toast appears only if getData has
                        // not run since the pull.
                        if (!isRefreshOver && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(false);
                                    ToastUtils.showShortToastSafe(getContext(), getString(R.string.Time_out));
                                }
                            });
                        }
                    }
                }, 5000);
                // Requests run off the main thread: both getDevice calls always, a full status
                // request only when APP.app.socketid is not -1, and nearHostState in every case.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        APP.app.selcetWifi.getDevice(1);
                        APP.app.selcetWifi.getDevice(0);
                        /*
                         * 刷新开关状态
                         * 连接主机成功是 跟新一次状态
                         * 主机返回的所有状态
                         * */
                        if (APP.app.socketid != -1) {
                            APP.app.dorterioHost.sendAllstat();
                        }
                        APP.app.dorterioHost.nearHostState();
                        isrefresh = true;
                    }
                }).start();
            }
        });
    }

    /**
     * Returns the top of the window's visible display frame, which is the status bar height when
     * content is laid out beneath it; for example a frame whose top is 72 px returns 72.
     */
    private int getStateBar() {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        return statusBarHeight;
    }

    /**
     * Adapter over the fragment's shared fields: group i is classList.getList().get(i), and its
     * children come from wifiDevice for the "not yet" group or from deviceList filtered by the
     * class id otherwise. Every group and child uses one view type, and group and child ids are
     * their positions.
     */
    class DeviceAdapter extends BaseSwipeMenuExpandableListAdapter {

        @Override
        public int getGroupTypeCount() {
            return 1;
        }

        @Override
        public int getChildTypeCount() {
            return 1;
        }

        @Override
        public int getGroupType(int groupPosition) {
            return 1;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return 1;
        }

        @Override
        public int getGroupCount() {
            // Reports zero groups until classList exists, so the list stays empty before the
            // loader has finished.
            return classList == null ? 0 : classList.getList().size();
        }

        @Override
        public int getChildrenCount(int i) {

            // Example: the "not yet" group with three scanned devices returns 3; a class with id 3
            // returns deviceList.getDeviceCountByClass(3).
            return classList.getList().get(i).getDeviceClassItem().getName().equals(getString(R.string.not_yet)) ? wifiDevice.size() : deviceList.getDeviceCountByClass(classList.getList().get(i).getDeviceClassItem().getId());
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which shift whenever the lists are rebuilt, so they are
            // reported as unstable.
            return false;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Views are built straight from the shared lists, so no item objects are handed out
            // through getGroup or getChild.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            // Groups never swipe and every child does, which matches the menu creator adding items
            // only for children.
            return false;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Builds a class header: an arrow selected when expanded, the class name, and up to ten
         * dots. isReuseble is false only when convertView was just inflated, and that flag is
         * passed on through ContentViewWrapper.
         */
        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            boolean isReuseble = true;
            if (convertView == null) {
                isReuseble = false;
                convertView = View.inflate(getActivity(), R.layout.item_class_device_list, null);
                ViewHolderClass viewHolderClass = new ViewHolderClass(convertView);
                convertView.setTag(viewHolderClass);
            }
            ViewHolderClass viewHolderClass = (ViewHolderClass) convertView.getTag();
            // The "not yet" group puts all its rows in the first count, so every one of its dots
            // uses the first image.
            int[] status = new int[]{0, 0, 0};
            DeviceClassItem classItem = classList.getList().get(groupPosition).getDeviceClassItem();
            if (classItem.getName().equals(getString(R.string.not_yet))) {
                status[0] = wifiDevice.size();
                status[1] = 0;
                status[2] = 0;
            } else {
                // getDeviceStatusCountByClass returns three counts that are drawn in order with
                // room_yuan1, room_yuan3 and room_yuan2.
                status = deviceList.getDeviceStatusCountByClass(classItem.getId());
            }
            // An empty status array leaves the recycled header as it was, without updating the
            // arrow, dots or name.
            if (classItem != null && status.length != 0) {
                if (isExpanded) {//如果是展开的
                    viewHolderClass.iv_right.setSelected(true);
                } else {//是关闭的
                    viewHolderClass.iv_right.setSelected(false);
                }

                ImageView[] imageViews = new ImageView[]{viewHolderClass.iv_yuan_1, viewHolderClass.iv_yuan_2,
                        viewHolderClass.iv_yuan_3, viewHolderClass.iv_yuan_4, viewHolderClass.iv_yuan_5,
                        viewHolderClass.iv_yuan_6, viewHolderClass.iv_yuan_7, viewHolderClass.iv_yuan_8,
                        viewHolderClass.iv_yuan_9, viewHolderClass.iv_yuan_10};
                // index is the last dot filled. Example: status {2, 1, 0} fills dots 0 and 1 with
                // room_yuan1 and dot 2 with room_yuan3, leaving index at 2, so the final loop
                // hides dots 3 to 9; totals above ten are drawn only up to the tenth dot.
                int index = -1;
                // All ten dots are made visible first because a recycled header may carry dots
                // hidden for another group.
                for (int i = 0; i < 10; i++) {
                    imageViews[i].setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < status[0]; i++) {
                    index++;
                    if (index < 10) {
                        imageViews[index].setImageBitmap(BitmapFillet.readBitMap(APP.app, R.drawable.room_yuan1));
                    }
                }

                for (int i = 0; i < status[1]; i++) {
                    index++;
                    if (index < 10) {
                        imageViews[index].setImageBitmap(BitmapFillet.readBitMap(APP.app, R.drawable.room_yuan3));
                    }
                }

                for (int i = 0; i < status[2]; i++) {
                    index++;
                    if (index < 10) {
                        imageViews[index].setImageBitmap(BitmapFillet.readBitMap(APP.app, R.drawable.room_yuan2));
                    }
                }

                for (int i = index + 1; i < 10; i++) {
                    imageViews[i].setVisibility(View.GONE);
                }

                // For ids 1 to 7 the stored class name is overwritten with a localized string
                // before display, so the header follows the current language; other ids keep the
                // name they already hold.
                if (classItem.getId() == 1) {
                    classItem.setName(getString(R.string.control_hub));
                } else if (classItem.getId() == 3) {
                    classItem.setName(getString(R.string.lighting));
                } else if (classItem.getId() == 6) {
                    classItem.setName(getString(R.string.remote));
                } else if (classItem.getId() == 7) {
                    classItem.setName(getString(R.string.wifi));
                } else if (classItem.getId() == 5) {
                    classItem.setName(getString(R.string.security));
                } else if (classItem.getId() == 2) {
                    classItem.setName(getString(R.string.control_center));
                } else if (classItem.getId() == 4) {
                    classItem.setName(getString(R.string.home_Experience));
                }
                viewHolderClass.tv_name.setText(classItem.getName());
                return new ContentViewWrapper(convertView, isReuseble);
            } else {
                return new ContentViewWrapper(convertView, isReuseble);
            }
        }

        /**
         * Fills a device row. Rows of the "not yet" group show the scanned identifier, the open
         * icon for its panel and always the online label; other rows read one DeviceEntity, style
         * the icon border and online label from getStat(), then show host details for class id 1
         * or a favourite star and a tap-to-switch icon otherwise.
         */
        @Override
        public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            boolean isReuseble = true;
            if (convertView == null) {
                isReuseble = false;
                convertView = View.inflate(getActivity(), R.layout.item_device_page_device_list, null);
                ViewHolderDevice holder = new ViewHolderDevice(convertView);
                convertView.setTag(holder);
            }
            ViewHolderDevice holder = (ViewHolderDevice) convertView.getTag();
            // A recycled view without a holder tag gets a fresh holder; the holder's constructor
            // also tags the view.
            if (holder == null) {
                holder = new ViewHolderDevice(convertView);
            }
            //此处为设置ITEM数据 及判断分组
            if (classList.getList().get(groupPosition).getDeviceClassItem().getName().equals(getString(R.string.not_yet))) {
                DeviceEntity oldName = wifiDevice.get(childPosition);
                holder.tv_name.setText(oldName.getDeviceItem().getName());
                // Border width is reset to 0 because a recycled row may still carry the border set
                // for a device row.
                holder.iv_icon.setBorderWidth(0);
                holder.iv_icon.setImageBitmap(BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(oldName.getDeviceItem().getPanel_id()).open));
                holder.iv_icon.setpan_id(oldName.getDeviceItem().getPanel_id(), oldName.getDeviceItem());
                holder.tv_online.setText(getString(R.string.pppp_status_online));
                holder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                holder.iv_right.setVisibility(View.GONE);
                holder.tv_uid.setVisibility(View.VISIBLE);
                // Scanned rows show their identifier in tv_uid, while host rows show the uid and
                // other device rows hide the field.
                holder.tv_uid.setText(oldName.getDeviceItem().getNo());
                return new ContentViewWrapper(convertView, isReuseble);
            } else {
                // The child is taken by index from the class's device list, so childPosition must
                // be below the count getChildrenCount gave for this group.
                final DeviceEntity deviceEntity = deviceList.getDevideListByClassId(classList.getList().get(groupPosition).getDeviceClassItem().getId()).get(childPosition);
                int status = deviceEntity.getStat();
                holder.iv_icon.setImageBitmap(deviceEntity.deviceIcon());
                holder.iv_icon.setpan_id(deviceEntity.getDeviceItem().getPanel_id(), deviceEntity.getDeviceItem());
                // A picture value longer than ten characters always gets a border of width 8
                // coloured by status: 1 green, 3 red, 2 and any other value gray. Without such a
                // picture the border has width 0 except for status 3, which gets width 8 in red.
                if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getPic()) && deviceEntity.getDeviceItem().getPic().length() > 10) {
                    holder.iv_icon.setBorderWidth(8);
                    switch (status) {
                        case 1:
                            holder.iv_icon.setBorderColor(Color.GREEN);
                            break;
                        case 2:
                            holder.iv_icon.setBorderColor(Color.GRAY);
                            break;
                        case 3:
                            holder.iv_icon.setBorderColor(Color.RED);
                            break;
                        default:
                            holder.iv_icon.setBorderColor(Color.GRAY);
                            break;
                    }
                } else {
                    holder.iv_icon.setBorderWidth(0);
                    switch (status) {
                        case 1:
                            holder.iv_icon.setBorderColor(Color.GREEN);
                            break;
                        case 2:
                            holder.iv_icon.setBorderColor(Color.GRAY);
                            break;
                        case 3:
                            holder.iv_icon.setBorderColor(Color.RED);
                            holder.iv_icon.setBorderWidth(8);
                            break;
                        default:
                            holder.iv_icon.setBorderColor(Color.GRAY);
                            break;
                    }
                }


                // Only status 3 shows the Offline text in gray; 1, 2 and any other value show the
                // online text in green.
                switch (status) {
                    case 1:
                        holder.tv_online.setText(getString(R.string.pppp_status_online));
                        holder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                        break;
                    case 2:
                        holder.tv_online.setText(getString(R.string.pppp_status_online));
                        holder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                        break;
                    case 3:
                        holder.tv_online.setText(getString(R.string.Offline));
                        holder.tv_online.setTextColor(Color.parseColor("#9F9999"));
                        break;
                    default:
                        holder.tv_online.setText(getString(R.string.pppp_status_online));
                        holder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                        break;
                }
                // Host rows (class id 1) show uid, signal, temperature and the near label. Signal
                // and temperature text is cleared when the value is empty.
                if (classList.getList().get(groupPosition).getDeviceClassItem().getId() == 1) {
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_uid.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getName())) {
                        holder.tv_name.setText(deviceEntity.getDeviceItem().getName());
                    } else {
                        holder.tv_name.setText(getString(R.string.control_hub));
                    }
                    holder.tv_uid.setText(deviceEntity.getDeviceItem().getUid());
                    if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getSignal())) {
                        holder.tv_signal.setText(getString(R.string.signal) + "：" + deviceEntity.getDeviceItem().getSignal() + "%");
                    } else {
                        holder.tv_signal.setText("");
                    }
                    if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getTemp())) {
                        holder.tv_temp.setText(getString(R.string.Temperature) + "：" + deviceEntity.getDeviceItem().getTemp() + "℃");
                    } else {
                        holder.tv_temp.setText("");
                    }

                    // The block holding signal and temperature is hidden for status 3, matching
                    // the offline label shown above.
                    if (status == 3) {
                        holder.ll_oth_layout.setVisibility(View.GONE);
                    } else {
                        holder.ll_oth_layout.setVisibility(View.VISIBLE);
                    }
                    //显示是否在附近
                    if (deviceEntity.getDeviceItem().getIsNear().endsWith("1")) {
                        holder.tv_near.setVisibility(View.VISIBLE);
                        holder.tv_near.setText(R.string.neard);
                    } else {
                        holder.tv_near.setVisibility(View.GONE);
                    }
                } else {
                    // Non-host rows hide the host-only views and show the star, because a recycled
                    // row may have come from a host row.
                    holder.tv_near.setVisibility(View.GONE);
                    holder.ll_oth_layout.setVisibility(View.GONE);
                    holder.tv_uid.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_name.setText(deviceEntity.getDeviceItem().getName());

                    // The star image reflects favourite 1 as set and any other value as unset.
                    if (deviceEntity.getDeviceItem().getFavourite() == 1) {
                        holder.iv_right.setImageResource(R.drawable.favorites_ok);
                    } else {
                        holder.iv_right.setImageResource(R.drawable.favorites_no);
                    }

                    // Toggling writes the device back with update(); marking it as a favourite
                    // also sets sort_num to -1, and the redraw swaps the star. The click reads
                    // deviceEntity captured when the row was bound, so it acts on the device shown
                    // at that time.
                    holder.iv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (deviceEntity.getDeviceItem().getFavourite() == 1) {
                                deviceEntity.getDeviceItem().setFavourite(0);
                            } else {
                                deviceEntity.getDeviceItem().setFavourite(1);
                                // 修改设备sort_num
                                deviceEntity.getDeviceItem().setSort_num(-1);
                            }
                            deviceEntity.update(); // 修改设备
                            deviceAdapter.notifyDataSetChanged();
                        }
                    });
                    // A device whose stat is 3 only gets the host_offline1 toast. Otherwise a
                    // loading dialog appears, a runnable that closes it after 1500 ms is stored in
                    // runnable so getData can cancel it, and sendCommandSwitch is sent.
                    holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (deviceEntity != null) {
                                if (deviceEntity.getStat() == 3) {
                                    new ZZToast(APP.app).show(getString(R.string.host_offline1));
                                } else {
                                    dialogUtil.showLoading(getContext());
                                    runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogUtil.dismissLoading();
                                        }
                                    };
                                    handler.postDelayed(runnable, 1500);
                                    deviceEntity.sendCommandSwitch();
                                }
                            }
                        }
                    });
                }
                return new ContentViewWrapper(convertView, isReuseble);
            }
        }

        /**
         * Holds the ten status dots, the expand arrow and the name of a group header, looked up
         * once per inflated view and kept as the view's tag.
         */
        class ViewHolderClass {
            ImageView iv_yuan_1, iv_yuan_2, iv_yuan_3, iv_yuan_4, iv_yuan_5, iv_yuan_6, iv_yuan_7, iv_yuan_8, iv_yuan_9, iv_yuan_10, iv_right;
            TextView tv_name;

            public ViewHolderClass(View convertView) {
                iv_yuan_1 = (ImageView) convertView.findViewById(R.id.iv_yuan_1);
                iv_yuan_2 = (ImageView) convertView.findViewById(R.id.iv_yuan_2);
                iv_yuan_3 = (ImageView) convertView.findViewById(R.id.iv_yuan_3);
                iv_yuan_4 = (ImageView) convertView.findViewById(R.id.iv_yuan_4);
                iv_yuan_5 = (ImageView) convertView.findViewById(R.id.iv_yuan_5);
                iv_yuan_6 = (ImageView) convertView.findViewById(R.id.iv_yuan_6);
                iv_yuan_7 = (ImageView) convertView.findViewById(R.id.iv_yuan_7);
                iv_yuan_8 = (ImageView) convertView.findViewById(R.id.iv_yuan_8);
                iv_yuan_9 = (ImageView) convertView.findViewById(R.id.iv_yuan_9);
                iv_yuan_10 = (ImageView) convertView.findViewById(R.id.iv_yuan_10);
                iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
                tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(this);
            }
        }

        /**
         * Holds the views of a device row; iv_icon is a CircleImageView so border width, border
         * colour and panel id can be set on it.
         */
        class ViewHolderDevice {
            CircleImageView iv_icon;
            ImageView iv_right;
            TextView tv_name, tv_uid, tv_online, tv_signal, tv_temp, tv_near;
            LinearLayout
                    ll_oth_layout;

            public ViewHolderDevice(View convertView) {
                iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
                tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                tv_uid = (TextView) convertView.findViewById(R.id.tv_uid);
                tv_online = (TextView) convertView.findViewById(R.id.tv_online);
                ll_oth_layout = (LinearLayout) convertView.findViewById(R.id.ll_oth_layout);
                tv_signal = (TextView) convertView.findViewById(R.id.tv_signal);
                tv_temp = (TextView) convertView.findViewById(R.id.tv_temp);
                tv_near = (TextView) convertView.findViewById(R.id.tv_near);
                convertView.setTag(this);
            }
        }
    }

    // 收到刷新事件后重新加载设备列表
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(EventEntity event) {
        // EventBus calls this on a background thread, so it only forwards EVENT_DEVICE_UPDATE to
        // the handler as message 16; getData changes views and runs there on the main thread.
        if (event.getEventId() == EventEntity.EVENT_DEVICE_UPDATE) {
            handler.sendEmptyMessage(16);
        }
    }

    /**
     * Rebuilds deviceList and classList from scratch, then selcet adds the "not yet" group. Once
     * the adapter exists it closes the loading dialog after 100 ms, removes any pending icon-tap
     * dismiss, stops the spinner and redraws. isRefreshOver is set first so a pending refresh
     * timeout stays silent.
     */
    private void getData() {
        isRefreshOver = true;
        System.out.println("update 设备状态更新！!!!");
        deviceList = new DeviceList(2);
        classList = new DeviceClassList();
        selcet();
        if (deviceAdapter != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogUtil.dismissLoading();
                }
            }, 100);
            handler.removeCallbacks(runnable);
            swipeLayout.setRefreshing(false);
            deviceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs sendRunnable on a new thread each call, because socket connect and send must not block
     * the main thread.
     */
    public void send() {
        new Thread(sendRunnable).start();
    }

    /**
     * 发送数据的线程
     */
    Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("11111111111111111==" + socket);
            // The first call connects and, on success, starts readRunnable before sending so the
            // reader is already running when the reply comes; a failed connect closes the socket
            // and leaves isConn false for the next attempt. While connected it only sends.
            if (!isConn) {
                isConn = socket.connect();
                if (isConn) {
                    System.out.println("连接成功");
                    new Thread(readRunnable).start();// 开始接收
                    socket.send(sendBuffer); //发送
                    System.out.println("发送");
                } else {
                    System.out.println("连接失败");
                    socket.CloseSocket();
                }
            } else {
                socket.send(sendBuffer);
                System.out.println("发送1");
            }
        }
    };

    /**
     * 开始读取的线程
     */
    Runnable readRunnable = new Runnable() {
        @Override
        public void run() {
            // Loops while isRead, calling socket.receive and reading socket.read as the byte count
            // of that receive. Any reply ends the connection: first byte 2 posts message 1, any
            // other first byte posts message 0, and both clear isConn and close the socket. A
            // receive of zero bytes stops the loop.
            while (isRead) {
                Log.i("TAG", "读监听here");
                socket.receive(readBuffer);     //接受
                Message message = new Message();
                if (socket.read > 0) {
                    Comm_Info.getComm_Info(readBuffer);
                    switch (readBuffer[0]) { // 判断返回包类型
                        case 2:
                            Log.i("TAG", "删除成功");
                            message.what = 1;
                            handler.sendMessage(message);
                            isConn = false;
                            socket.CloseSocket();
                            break;
                        default:
                            System.out.println("操作失败！");
                            message.what = 0;
                            handler.sendMessage(message);
                            isConn = false;
                            socket.CloseSocket();
                            break;
                    }
                } else {
                    isRead = false;
                    socket.CloseSocket();
                }
                // socket.read is zeroed after each pass so a count left from this receive is not
                // taken as new data on the next one.
                socket.read = 0;
            }
        }
    };

    // 主线程Handler
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages 0 and 1 come from readRunnable: 0 shows the failure toast, 1 shows success
            // and deletes the device at the positions saved by onMenuItemClick. Message 16 comes
            // from onMessage and reloads the page through getData.
            switch (msg.what) {
                case 0:
                    Toast.makeText(getActivity(), getString(R.string.delete_failed),
                            Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(getActivity(), getString(R.string.delete_suc),
                            Toast.LENGTH_LONG).show();
                    deviceList.deleteDevice(classList.getList().get(mgroupPosition).getDeviceClassItem().getId(), mchildPosition); // 删除对应pos的设备
                    break;
                case 16:
                    getData();
                    break;
            }

        }

    };

    // 筛选尚未添加的WiFi设备
    private void selcet() {
        // Builds wifiDevice and the "not yet" group from the scan result. It must run after
        // deviceList and classList are rebuilt, as getData does, because it filters against
        // deviceList and inserts into classList.
        this.wifiList.clear();
        wifiDevice.clear();
        wifiList = APP.app.selcetWifi.getDeviceWifistr();

        if (wifiList.size() != 0) {
            //过滤重复
            repeatList.clear();
            // Every known device number and host uid is compared with every scanned identifier; an
            // identifier matched more than once is added to repeatList again, which removeAll
            // handles.
            for (int i = 0; i < deviceList.getList().size(); i++) {
                for (int j = 0; j < wifiList.size(); j++) {
                    if (deviceList.getList().get(i).getDeviceItem().getNo().equals(wifiList.get(j))) {
                        repeatList.add(wifiList.get(j));
                    }
                }
            }
            for (int i = 0; i < deviceList.getHostList().size(); i++) {
                for (int j = 0; j < wifiList.size(); j++) {
                    if (deviceList.getHostList().get(i).getHostItem().getUid().equals(wifiList.get(j))) {
                        repeatList.add(wifiList.get(j));
                    }
                }
            }

            // After this removal wifiList holds only identifiers that are neither devices nor
            // hosts yet.
            if (repeatList.size() > 0) {
                //移除重复
                wifiList.removeAll(repeatList);
            }

            Log.e("getDevice", "runsss: " + wifiList.size());
            for (String inputData : wifiList) {
                // The last four characters pick panel id and label. Example: an identifier ending
                // in 0004 becomes panel 3003 with the Wifi_light name, and one ending in 0000 or
                // 0001 gets panel 10000; an unknown suffix is skipped by continue and gets no row.
                String dataType = inputData.substring(inputData.length() - 4, inputData.length());
                DeviceEntity deviceEntity = new DeviceEntity();
                deviceEntity.getDeviceItem().setNo(inputData);
                if (dataType.equals("0000")) { // 大网关
                    deviceEntity.getDeviceItem().setPanel_id(10000);
                    deviceEntity.getDeviceItem().setName(getString(R.string.big));
                } else if (dataType.equals("0001")) { // 小网关
                    deviceEntity.getDeviceItem().setPanel_id(10000);
                    deviceEntity.getDeviceItem().setName(getString(R.string.small_hub));
                } else if (dataType.equals("0002")) { // TCL
                    deviceEntity.getDeviceItem().setPanel_id(3002);
                    deviceEntity.getDeviceItem().setName(getString(R.string.wifi_tcl));
                } else if (dataType.equals("0003")) { // 插座
                    deviceEntity.getDeviceItem().setPanel_id(3001);
                    deviceEntity.getDeviceItem().setName(getString(R.string.wifi_plug));
                } else if (dataType.equals("0004")) { // 灯
                    deviceEntity.getDeviceItem().setPanel_id(3003);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_light));
                } else if (dataType.equals("0005")) { // 窗帘
                    deviceEntity.getDeviceItem().setPanel_id(3004);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_cur));
                } else if (dataType.equals("0006")) { // 阀门
                    deviceEntity.getDeviceItem().setPanel_id(3005);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_valve));
                } else if (dataType.equals("0007")) { // 插座
                    deviceEntity.getDeviceItem().setPanel_id(3006);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_hole));
                } else if (dataType.equals("000A")) { // 继电器
                    // Suffixes 000A, 0008 and 0009 all map to panel 3007 with the same Wifi_ado
                    // label, so they look identical in the list until added.
                    deviceEntity.getDeviceItem().setPanel_id(3007);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                } else if (dataType.equals("0008")) { // 2路
                    deviceEntity.getDeviceItem().setPanel_id(3007);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                } else if (dataType.equals("0009")) { // 2路继电器
                    deviceEntity.getDeviceItem().setPanel_id(3007);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                } else if (dataType.equals("0014")) { // RGB
                    deviceEntity.getDeviceItem().setPanel_id(3008);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_rgb));
                } else if (dataType.equals("000B")) { // 一路TCL
                    deviceEntity.getDeviceItem().setPanel_id(3009);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_onetcl));
                } else if (dataType.equals("000C")) { // 防蚊灯
                    deviceEntity.getDeviceItem().setPanel_id(3010);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_mg));
                } else if (dataType.equals("000D")) { // 带测量
                    deviceEntity.getDeviceItem().setPanel_id(3011);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_MeasuringOutlet));
                } else if (dataType.equals("000E")) { // 传感器
                    deviceEntity.getDeviceItem().setPanel_id(3012);
                    deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_Xxq));
                } else {
                    continue;
                }
                // Scanned entries are marked with chuan_id 1, while showAlterDialog stores added
                // devices with chuan_id 0.
                deviceEntity.getDeviceItem().setChuan_id(1);
                wifiDevice.add(deviceEntity);
            }
            DeviceClassEntity classEntity = new DeviceClassEntity();
            classEntity.getDeviceClassItem().setName(getString(R.string.not_yet));
            // The group is added only when at least one entity was made; it goes at index 1 when
            // the first class has id 1, so the host group stays on top, and at index 0 otherwise.
            if (!wifiDevice.isEmpty()) {
                //排序
                if (classList.getList().size() > 0 && classList.getList().get(0).getDeviceClassItem().getId() == 1) {
                    classList.getList().add(1, classEntity);
                } else {
                    classList.getList().add(0, classEntity);
                }
            }
        }
    }

    /**
     * 添加设备dialog
     */
    private void showAlterDialog(String nodeviceName, String no) {
        // Confirms adding a scanned device under the name entered. The identifier must be 16
        // characters long, and its last four decide the path: 0000 and 0001 add a host, other
        // known suffixes add a device. On success it subscribes over MQTT to "/+/" plus the
        // identifier, posts EVENT_HOST_ADD_SUCCESS, removes the entry from the scanned lists and
        // redraws.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // Only the two buttons close this dialog, so the keyboard is always hidden by one of their
        // handlers.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the replaced content raise the soft
        // keyboard, which AlertDialog blocks when it was built without an editable view.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText etContent = (EditText) dialog.findViewById(R.id.et_content);
        etContent.setText(nodeviceName);
        TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_title.setText(getString(R.string.Modify));
        tv_update.setText(getString(R.string.OK));
        tv_cancel.setText(getString(R.string.cancel));
        tv_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the empty check applies here, so a name made only of spaces is accepted as
                // typed.
                String userName = etContent.getEditableText().toString();
                final String no1 = no;
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(getActivity(), getString(R.string.name_n),
                            Toast.LENGTH_LONG).show();
                } else {

                    // 根据no的命名区分设备
                    String dataType = "";
                    // An identifier of any other length skips all adding and the dialog just
                    // closes. The early returns below leave the dialog open: a host already added,
                    // an unknown suffix, or a device already in deviceList.
                    if (no1.length() == 16) {
                        dataType = no1.substring(no1.length() - 4, no1.length());
                        Log.e("handleMessagessssd", "handleMessage: " + dataType);
                        if (dataType.equals("0000") || dataType.equals("0001")) {// 主机
                            // A new HostList is searched by uid, so an identifier already stored
                            // as a host only shows the host_added toast.
                            HostList hostList = new HostList();
                            HostEntity hostEntity = null;
                            for (HostEntity he : hostList.getList()) {
                                if (he.getHostItem().getUid().equals(no1)) {
                                    hostEntity = he;
                                    break;
                                }
                            }
                            if (hostEntity != null) {
                                Toast.makeText(getActivity(), getString(R.string.host_added),
                                        Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                if (no1 != null && no1.length() == 16) {
                                    // The entered name is stored as the host's ssid, the same
                                    // field showUpdateDialog edits later.
                                    HostItem hostItem = new HostItem();
                                    hostItem.setUid(no1);
                                    hostItem.setSsid(userName);
                                    hostList.addNew(hostItem);
                                    HostList.connectAll(); // 添加后立即连接获取状态
                                    Toast.makeText(getActivity(), getString(R.string.host_add_suc),
                                            Toast.LENGTH_LONG).show();
                                    //侦听主机
                                    MqttManager.getInstance().subscribe("/+/" + no1, 1);
                                    EventEntity event = new EventEntity(EventEntity.EVENT_HOST_ADD_SUCCESS);
                                    EventBus.getDefault().post(event);
                                    removeList.clear();
                                    // The added identifier is dropped from wifiList by value and
                                    // from wifiDevice through removeList, so a later redraw no
                                    // longer offers it.
                                    wifiList.remove(no);
                                    for (DeviceEntity deviceEntity : wifiDevice) {
                                        if (deviceEntity.getDeviceItem().getNo().equals(no1)) {
                                            removeList.add(deviceEntity);
                                        }
                                    }
                                    wifiDevice.removeAll(removeList);

                                }
                            }
                        } else {// 添加
                            // The same suffix table as selcet decides the panel id, with the
                            // entered name used for every suffix except 000C, 000D and 000E.
                            DeviceEntity deviceEntity = new DeviceEntity();

                            if (dataType.equals("0002")) { // TCL
                                deviceEntity.getDeviceItem().setPanel_id(3002);
                                deviceEntity.getDeviceItem().setName(userName);
                            } else if (dataType.equals("0003")) { // 插座
                                deviceEntity.getDeviceItem().setPanel_id(3001);
                                deviceEntity.getDeviceItem().setName(userName);
                            } else if (dataType.equals("0004")) { // 灯
                                deviceEntity.getDeviceItem().setPanel_id(3003);
                                deviceEntity.getDeviceItem().setName(userName);
                            } else if (dataType.equals("0005")) { // 窗帘
                                deviceEntity.getDeviceItem().setPanel_id(3004);
                                deviceEntity.getDeviceItem().setName(userName);
                            } else if (dataType.equals("0006")) { //阀门
                                deviceEntity.getDeviceItem().setPanel_id(3005);
                                deviceEntity.getDeviceItem().setName(userName);
                            } else if (dataType.equals("0007")) { // 插座
                                deviceEntity.getDeviceItem().setPanel_id(3006);
                                deviceEntity.getDeviceItem().setName(userName);
                            } else if (dataType.equals("000A")) { // 插座
                                deviceEntity.getDeviceItem().setPanel_id(3007);
                                deviceEntity.getDeviceItem().setName(userName);
                            } else if (dataType.equals("0008")) { // 插座
                                deviceEntity.getDeviceItem().setPanel_id(3007);
                                deviceEntity.getDeviceItem().setName(userName);
                            } else if (dataType.equals("0009")) { // 插座
                                deviceEntity.getDeviceItem().setPanel_id(3007);
                                deviceEntity.getDeviceItem().setName(userName);
                            } else if (dataType.equals("0014")) { // RGB
                                deviceEntity.getDeviceItem().setPanel_id(3008);
                                deviceEntity.getDeviceItem().setName(userName);
                            } else if (dataType.equals("000B")) {// 单路TCL
                                deviceEntity.getDeviceItem().setPanel_id(3009);
                                deviceEntity.getDeviceItem().setName(userName);
                            } else if (dataType.equals("000C")) {//防蚊灯
                                // For 000C, 000D and 000E the stored name is the fixed label, so
                                // the text entered in the dialog is not used.
                                deviceEntity.getDeviceItem().setPanel_id(3010);
                                deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_mg));
                            } else if (dataType.equals("000D")) {
                                deviceEntity.getDeviceItem().setPanel_id(3011);//带测量插座
                                deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_MeasuringOutlet));
                            } else if (dataType.equals("000E")) {
                                deviceEntity.getDeviceItem().setPanel_id(3012);//报警器
                                deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_Xxq));
                            } else {
                                return;
                            }
                            // Devices added here get host_id -1 and chuan_id 0, which sets them
                            // apart from the scanned entries built in selcet.
                            deviceEntity.getDeviceItem().setNo(no1);
                            deviceEntity.getDeviceItem().setHost_id(-1);
                            deviceEntity.getDeviceItem().setChuan_id(0);
                            // An existing device with the same number blocks the add, which keeps
                            // deviceList free of duplicates by number.
                            boolean hasDeviceEntity = false;
                            for (DeviceEntity de : deviceList.getList()) {
                                if (de.getDeviceItem().getNo().equals(deviceEntity.getDeviceItem().getNo())) {
                                    hasDeviceEntity = true;
                                    break;
                                }
                            }
                            if (!hasDeviceEntity) {
                                // The key items below are created after addNew and copy
                                // getDeviceItem().getId() as their device id.
                                deviceList.addNew(deviceEntity);// 添加
                                // Panel 3002 gets six keys numbered 1 to 6, named in the order
                                // port1, port3, port5, port2, port4, port6, each with favourite 0,
                                // status 2 and pic 6002, saved in one call.
                                if (deviceEntity.getDeviceItem().getPanel_id() == 3002) { // tcl插座默认新建6个按键
                                    List<DeviceKeyNameItem> keyNameItems = new ArrayList<DeviceKeyNameItem>();
                                    for (int i = 1; i < 7; i++) {
                                        DeviceKeyNameItem item = new DeviceKeyNameItem();
                                        item.setDevice_id(deviceEntity.getDeviceItem().getId());
                                        item.setKey(i);
                                        if (i == 1) {
                                            item.setName(getString(R.string.port1));
                                        } else if (i == 2) {
                                            item.setName(getString(R.string.port3));
                                        } else if (i == 3) {
                                            item.setName(getString(R.string.port5));
                                        } else if (i == 4) {
                                            item.setName(getString(R.string.port2));
                                        } else if (i == 5) {
                                            item.setName(getString(R.string.port4));
                                        } else {
                                            item.setName(getString(R.string.port6));
                                        }
                                        item.setFavourite(0);
                                        item.setNo_device(deviceEntity.getDeviceItem().getNo());
                                        item.setStatus(2);
                                        item.setPic(6002);
                                        keyNameItems.add(item);
                                    }

                                    DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItems);
                                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3006) { // 插座默认新建3个按键
                                    // Panel 3006 gets three keys: 1 named two_hole, 2 named "USB"
                                    // and 3 named tway, each with favourite 0, status 2 and pic
                                    // 6003.
                                    List<DeviceKeyNameItem> keyNameItems = new ArrayList<DeviceKeyNameItem>();
                                    for (int i = 1; i < 4; i++) {
                                        DeviceKeyNameItem item = new DeviceKeyNameItem();
                                        item.setDevice_id(deviceEntity.getDeviceItem().getId());
                                        item.setKey(i);
                                        switch (i) {
                                            case 1:
                                                item.setName(getString(R.string.two_hole));
                                                break;
                                            case 2:
                                                item.setName("USB");
                                                break;
                                            case 3:
                                                item.setName(getString(R.string.tway));
                                                break;
                                        }
                                        item.setFavourite(0);
                                        item.setNo_device(deviceEntity.getDeviceItem().getNo());
                                        item.setStatus(2);
                                        item.setPic(6003);
                                        keyNameItems.add(item);
                                    }
                                    DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItems);
                                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && dataType.equals("000A")) { // 默认新建3路按键
                                    // Suffix 000A gets three keys named port1 to port3 with pic
                                    // 6004, and 0009 below gets two keys named port1 and port2;
                                    // suffix 0008 also maps to panel 3007 but matches neither
                                    // branch, so it gets no key items.
                                    List<DeviceKeyNameItem> keyNameItems = new ArrayList<DeviceKeyNameItem>();
                                    for (int i = 1; i < 4; i++) {
                                        DeviceKeyNameItem item = new DeviceKeyNameItem();
                                        item.setDevice_id(deviceEntity.getDeviceItem().getId());
                                        item.setKey(i);
                                        switch (i) {
                                            case 1:
                                                item.setName(getString(R.string.port1));
                                                break;
                                            case 2:
                                                item.setName(getString(R.string.port2));
                                                break;
                                            case 3:
                                                item.setName(getString(R.string.port3));
                                                break;
                                        }
                                        item.setFavourite(0);
                                        item.setNo_device(deviceEntity.getDeviceItem().getNo());
                                        item.setStatus(2);
                                        item.setPic(6004);
                                        keyNameItems.add(item);
                                    }
                                    DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItems);
                                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && dataType.equals("0009")) {//默认新建2路按键
                                    List<DeviceKeyNameItem> keyNameItems = new ArrayList<DeviceKeyNameItem>();
                                    for (int i = 1; i < 3; i++) {
                                        DeviceKeyNameItem item = new DeviceKeyNameItem();
                                        item.setDevice_id(deviceEntity.getDeviceItem().getId());
                                        item.setKey(i);
                                        switch (i) {
                                            case 1:
                                                item.setName(getString(R.string.port1));
                                                break;
                                            case 2:
                                                item.setName(getString(R.string.port2));
                                                break;
                                        }
                                        item.setFavourite(0);
                                        item.setNo_device(deviceEntity.getDeviceItem().getNo());
                                        item.setStatus(2);
                                        item.setPic(6004);
                                        keyNameItems.add(item);
                                    }
                                    DeviceKeyNameList.saveDeviceKeyNameItemList(keyNameItems);
                                }
                            } else {
                                // showOnMainThread is used for this toast, while the other
                                // messages in this dialog use Toast directly from the click
                                // handler.
                                ZZToast.showOnMainThread(getString(R.string.add_yet));
                                return;
                            }
                            // Subscribing to "/+/" plus the identifier listens on that device's
                            // topics under any first level, the same pattern used for hosts above.
                            MqttManager.getInstance().subscribe("/+/" + no, 1);// 新增设备订阅
                            EventEntity event = new EventEntity(EventEntity.EVENT_HOST_ADD_SUCCESS);
                            EventBus.getDefault().post(event);
                            wifiList.remove(no);
                            removeList.clear();
                            for (DeviceEntity de : wifiDevice) {
                                if (de.getDeviceItem().getNo().equals(no1)) {
                                    removeList.add(de);
                                }
                            }
                            wifiDevice.removeAll(removeList);
                        }

                        // Once the last scanned entry is gone, classList is rebuilt so the "not
                        // yet" group disappears, and the adapter redraws from the changed lists.
                        if (wifiDevice.isEmpty()) {
                            classList = new DeviceClassList();
                        }
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
                // Reached after a normal add, after an empty name, and for identifiers not 16
                // characters long; the keyboard is hidden together with the dialog.
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
    }

    /**
     * Renames the host at position in deviceList.getHostList() by editing its ssid; the field
     * starts with the current ssid and the cursor at its end. The dialog closes on OK before
     * validation, so a blank name only shows the input_error toast.
     */
    private void showUpdateDialog(final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText etContent = (EditText) dialog.findViewById(R.id.et_content);
        TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_title.setText(getString(R.string.Modify));
        tv_update.setText(getString(R.string.OK));
        tv_cancel.setText(getString(R.string.cancel));
        // An empty ssid leaves the field blank, so the user types a new name from scratch.
        if (!TextUtils.isEmpty(deviceList.getHostList().getList().get(position).getHostItem().getSsid())) {
            etContent.setText("" + deviceList.getHostList().getList().get(position).getHostItem().getSsid());
            etContent.setSelection(deviceList.getHostList().getList().get(position).getHostItem().getSsid().length());
        }
        tv_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String userName = etContent.getEditableText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(getActivity(), getString(R.string.input_error),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Validation uses the trimmed text, while updateHost receives the text as
                    // typed; no redraw is requested here.
                    deviceList.getHostList().updateHost(position, etContent.getEditableText().toString());
                }
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
    }

}
