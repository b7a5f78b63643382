/*
 * Lets the user create a room or edit an existing one: its name, its picture (camera, gallery or
 * built-in resource), a bound IP camera uid, and which devices belong to it. Device membership is
 * held only in roomAddStateMap while the screen is open. initData rebuilds the room list and the
 * popup's candidate list from that map, and the swipe menu and popup taps change map states.
 * Nothing is written until save persists the room, reassigns room_id on changed devices, stores
 * the whole device list and posts an EventBus event. bitmapUri, pic_res_id, the title bar and the
 * picture helpers come from BaseFragmentActivity.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.RoomEntity;
import com.ixmelix.GreenSmart.model.RoomList;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RoomAddActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Values of the "type" intent extra; onCreate treats any non-zero value as edit when setting
     * up the screen.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;

    ImageView iv_pic;
    Button btn_add;
    RelativeLayout rl_titlebar;
    int type = TYPE_ADD;
    RoomEntity roomEntity;
    /**
     * Used only to build the default name "Room"+count when the name field is left empty; taken
     * from the "count" extra, default 3.
     */
    int count;
    private RoomList roomList;     //房间列表
    TextView tv_pic;
    RelativeLayout rl_main;
    PopupWindow popupWindowPic;
    PopupWindow popupWindowDev;
    TextView tv_dev_num;
    TextView tv_11;
    TextView tv_22;
    EditText et_room_name;
    SwipeMenuListView smlv_device;
    RoomDeviceAdapter roomDeviceAdapter;
    /**
     * Set at the end of save; rightClick checks it so a repeated tap on Save does not store the
     * room twice before the activity finishes.
     */
    private boolean isSave;
    /**
     * Loaded device collection; onCreate filters its entities into deviceEntityList, and save
     * writes the whole collection back with update().
     */
    private DeviceList deviceList=new DeviceList(2);
    /**
     * Uid of the IP camera bound to the room; filled from the room on load, replaced by the
     * IpCameraList result, cleared by unbind, and stored only when save runs.
     */
    String ipcam="";

    @Override
    public void getPicFinish() {
        // Hides the "upload photo" label once a picture bitmap is present; while bitmapUri is null
        // the label stays visible.
        if (bitmapUri != null) {
            tv_pic.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeLang() {
        // Re-applies every localized text on this screen when the app language changes.
        tv_11.setText(getString(R.string.Room_name));
        tv_22.setText(getString(R.string.addedDevices)+"：");
        tv_pic.setText(getString(R.string.Upload_photo));
        btn_add.setText(getString(R.string.addDevices));
    }

    @Override
    protected void leftClick() {
        hideKeyboard();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 133 is the request code used when launching IpCameraList; resultCode is not checked, so
        // any returned intent's "camerauid" extra replaces ipcam, while a null intent keeps the
        // previous value.
        if (requestCode==133){
            if(intent!=null){
                ipcam = intent.getStringExtra("camerauid");
            }
        }
    }

    /**
     * Writes the room fields, persists the room, then moves devices and notifies listeners; the
     * room is stored before the device loop so the id read there belongs to the persisted room.
     */
    private boolean save() {
        // An empty name is replaced by "Room"+count, e.g. count 3 gives "Room3", and the field is
        // updated so the user sees the stored name.
        if (TextUtils.isEmpty(et_room_name.getText().toString())){
            et_room_name.setText("Room"+count);
            roomEntity.getRoomItem().setName("Room"+count);
        }else{
            roomEntity.getRoomItem().setName(et_room_name.getText().toString());
        }
        // A bitmap picture is stored as a string; without one the stored picture is cleared and
        // the built-in resource id is kept instead.
        if (bitmapUri != null) {
            roomEntity.getRoomItem().setPic(BitmapUtil.bitmapToString(bitmapUri));
        } else {
            roomEntity.getRoomItem().setPic("");
            roomEntity.getRoomItem().setPic_res_id(pic_res_id);
        }
        roomEntity.getRoomItem().setIpcamera(ipcam);
        if (type == TYPE_ADD) {
            roomEntity.save();
        } else if (type == TYPE_EDIT) {
            roomEntity.update();
        }

        // Only the two changed states touch room_id: NOTADD_ADD moves the device into this room
        // and ADDED_DELETE sets it to -1 (no room). ADDED, NOTADD and devices with no map entry
        // keep their room_id.
        for (DeviceEntity deviceEntity : deviceList.getList()) {
            if(roomAddStateMap.get(deviceEntity.getDeviceItem().getId())==RoomAddState.NOTADD_ADD){
                deviceEntity.getDeviceItem().setRoom_id(roomEntity.getRoomItem().getId());
            }else if(roomAddStateMap.get(deviceEntity.getDeviceItem().getId())==RoomAddState.ADDED_DELETE){
                deviceEntity.getDeviceItem().setRoom_id(-1);
            }
        }
        // The whole device list is written, including devices whose room_id did not change.
        deviceList.update();

        // The event type tells the receiver whether a new room appeared or an existing one
        // changed; the room entity travels as the payload.
        if (type == TYPE_ADD) {
            EventEntity eventEntity = new EventEntity(EventEntity.EVENT_ROOM_ADD_RETURN);
            eventEntity.setObj(roomEntity);
            EventBus.getDefault().post(eventEntity);
        } else if (type == TYPE_EDIT) {
            EventEntity eventEntity = new EventEntity(EventEntity.EVENT_ROOM_EDIT);
            eventEntity.setObj(roomEntity);
            EventBus.getDefault().post(eventEntity);
        }
        isSave=true;
        return true;
    }

    @Override
    protected void rightClick() {
        // Title-bar Save: saves, hides the keyboard and closes; once isSave is set, further taps
        // do nothing.
        if(!isSave){
            save();
            hideKeyboard();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_add);
        roomList = new RoomList();
        isSave=false;

        iv_pic= (ImageView) findViewById(R.id.iv_pic);
        btn_add= (Button) findViewById(R.id.btn_add);
        tv_pic= (TextView) findViewById(R.id.tv_pic);
        tv_11= (TextView) findViewById(R.id.tv_11);
        tv_22= (TextView) findViewById(R.id.tv_22);
        tv_dev_num= (TextView) findViewById(R.id.tv_dev_num);
        et_room_name= (EditText) findViewById(R.id.et_room_name);
        smlv_device= (SwipeMenuListView) findViewById(R.id.smlv_device);
        rl_main= (RelativeLayout) findViewById(R.id.rl_main);
        rl_titlebar= (RelativeLayout) findViewById(R.id.rl_titlebar);

        et_room_name.setBackgroundResource(SkinRes.getDrawableID(1));
        setSkinBackgroundDrawable(btn_add,2);
        // On Enter key release the soft keyboard is toggled away; returning false lets the
        // EditText still process the key.
        et_room_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP){
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        // Missing extras fall back to add mode (type 0) and a default name counter of 3.
        type = getIntent().getIntExtra("type", 0);
        count = getIntent().getIntExtra("count", 3);
        if (type != 0) {
            initTitlebar(getString(R.string.Edit_room), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
            // The room to edit is found by comparing the "roomId" extra (default 0) with each
            // stored room's id.
            int roomId = getIntent().getIntExtra("roomId", 0);
            //通过房间id获取RoomEntity对应的房间
            for (RoomEntity entity : roomList.getList()) {
                if (entity.getRoomItem().getId() == roomId) {
                    roomEntity = entity;
                    break;
                }
            }
            et_room_name.setText(roomEntity.getRoomItem().getName());
            // Puts the cursor after the loaded name.
            et_room_name.setSelection(roomEntity.getRoomItem().getName().length());
            // Copying the resource id lets save keep the built-in picture when no bitmap is
            // chosen.
            pic_res_id=roomEntity.getRoomItem().getPic_res_id();
            // A non-empty stored picture string is decoded into bitmapUri so save stores it again;
            // otherwise the room's built-in resource image is shown.
            if (!TextUtils.isEmpty(roomEntity.getRoomItem().getPic())) {
                bitmapUri = roomEntity.getRoomItem().getPicBitmap();
                iv_pic.setImageBitmap(bitmapUri);
            } else {
                iv_pic.setImageBitmap(getPic_Res(roomEntity.getRoomItem().getPic_res_id()));
            }
        } else {
            initTitlebar(getString(R.string.Add_Room), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
            roomEntity = new RoomEntity();
            // New rooms sort after the last room in list order: an empty list gives 1, and a last
            // room with sort_num 4 gives 5.
            int sort_num = roomList.size() == 0 ? 1 : roomList.get(roomList.size()-1).getRoomItem().getSort_num() + 1;
            Log.e("onCreate3444", "onCreate: " + type);
            roomEntity.getRoomItem().setSort_num(sort_num);
        }
        // For a new room this takes whatever camera value a fresh RoomEntity holds.
        ipcam=roomEntity.getRoomItem().getIpcamera();
        iv_pic.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        deviceEntityList.clear();
        roomAddStateMap.clear();
        for (DeviceEntity entity : deviceList.getList()) {     //筛选出来自定义
            //panel是用小于10000标识 来自自定义的是大于10000
            if(entity.getDeviceItem().getPanel_id()<10000&&entity.getDeviceItem().getPanel_id()!=2001&&entity.getDeviceItem().getPanel_id()!=2002){
                if (entity.getDeviceItem().getRoom_id() == -1)        //添加没添加的设备
                    roomAddStateMap.put(entity.getDeviceItem().getId(),RoomAddState.NOTADD);
                else if (entity.getDeviceItem().getRoom_id() == roomEntity.getRoomItem().getId())   //添加当前房间的设备
                    roomAddStateMap.put(entity.getDeviceItem().getId(),RoomAddState.ADDED);
                deviceEntityList.add(entity);
            }
        }
        // The adapter must exist before initData, which calls notifyDataSetChanged on it.
        roomDeviceAdapter = new RoomDeviceAdapter();
        smlv_device.setAdapter(roomDeviceAdapter);

        // With panelID 1 both calls run the same state filtering, so add and edit build identical
        // lists from the map.
        if (type == TYPE_ADD) {
            initData(false,1);
        } else if (type == TYPE_EDIT) {
            initData(true,1);
        }
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
                // The single swipe action is a red "delete" button 90 dp wide.
                deleteItem.setWidth(ScreenUtils.dip2px(APP.app, 90));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        smlv_device.setMenuCreator(creator);
        smlv_device.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item. Deleting an ADDED device marks it ADDED_DELETE;
                // deleting a NOTADD_ADD device just undoes the pending add. position indexes
                // alreadyList because that is what the swiped list shows.
                switch (index) {
                    case 0:
                        DeviceEntity entity = alreadyList.get(position);
                        if (roomAddStateMap.get(entity.getDeviceItem().getId())==RoomAddState.ADDED) {
                            roomAddStateMap.put(entity.getDeviceItem().getId(),RoomAddState.ADDED_DELETE);
                        } else if(roomAddStateMap.get(entity.getDeviceItem().getId())==RoomAddState.NOTADD_ADD){
                            roomAddStateMap.put(entity.getDeviceItem().getId(),RoomAddState.NOTADD);
                        }
                        initData(false,1);
                        break;
                    default:
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // Swipe start and end need no handling.
        smlv_device.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
    }

    /**
     * Devices shown as belonging to the room (states ADDED or NOTADD_ADD), in deviceEntityList
     * order.
     */
    private List<DeviceEntity> alreadyList = new ArrayList<>();
    /**
     * Candidates offered in the add popup (states NOTADD or ADDED_DELETE).
     */
    private List<DeviceEntity> notList = new ArrayList<>();
    /**
     * Filtered pool of devices from onCreate; both lists are rebuilt from it.
     */
    private List<DeviceEntity> deviceEntityList=new ArrayList<>();
    private Map<Integer, RoomAddState> roomAddStateMap=new HashMap<>();//设备id映射到添加状态
    String TAG="ffffffffff";
    /************************************* 设备列表start*******************************************/
    private enum RoomAddState{
        /**
         * ADDED and NOTADD are the states found at load; ADDED_DELETE and NOTADD_ADD are pending
         * changes. Each change can be undone back to its load state, and save then leaves that
         * device as it was.
         */
        ADDED,NOTADD,ADDED_DELETE,NOTADD_ADD
    }

    /**
     * Rebuilds both lists from the state map, then refreshes the count label and the room list. A
     * device whose map entry is null matches no state and lands in neither list.
     */
    private void initData(boolean isEdit,int panelID) {
        alreadyList.clear();
        notList.clear();
        if (isEdit) {        // 若是编辑模式 把上一个添加进room的直接安排在已添加的记录中
            //从devices中找出不属于当前房间的
            for (DeviceEntity deviceEntity : deviceEntityList) {
                if(roomAddStateMap.get(deviceEntity.getDeviceItem().getId())==RoomAddState.ADDED_DELETE||
                        roomAddStateMap.get(deviceEntity.getDeviceItem().getId())==RoomAddState.NOTADD)
                    notList.add(deviceEntity);
            }
            //从devices中找出属于当前房间的
            for (DeviceEntity deviceEntity : deviceEntityList) {
                if(roomAddStateMap.get(deviceEntity.getDeviceItem().getId())==RoomAddState.NOTADD_ADD||
                        roomAddStateMap.get(deviceEntity.getDeviceItem().getId())==RoomAddState.ADDED)
                    alreadyList.add(deviceEntity);
            }
        } else {     // 若是添加模式 就根据device拥有的room_id安排未添加。已添加两个列表
            // A panelID of 0 leaves both lists empty; every call here passes 1.
            if(panelID!=0) {
                //从devices中找出不属于当前房间的
                for (DeviceEntity deviceEntity : deviceEntityList) {
                    if(roomAddStateMap.get(deviceEntity.getDeviceItem().getId())==RoomAddState.ADDED_DELETE||
                            roomAddStateMap.get(deviceEntity.getDeviceItem().getId())==RoomAddState.NOTADD)
                        notList.add(deviceEntity);
                }
                //从devices中找出属于当前房间的
                for (DeviceEntity deviceEntity : deviceEntityList) {
                    if(roomAddStateMap.get(deviceEntity.getDeviceItem().getId())==RoomAddState.NOTADD_ADD||
                            roomAddStateMap.get(deviceEntity.getDeviceItem().getId())==RoomAddState.ADDED)
                        alreadyList.add(deviceEntity);
                }
            }
        }
        // The label shows how many devices the room will hold after saving.
        tv_dev_num.setText(alreadyList.size()+"");
        roomDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Feeds alreadyList to the swipe list; getViewAndReusable returns the row view plus a flag
     * telling the library whether it was recycled.
     */
    public class RoomDeviceAdapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            return alreadyList == null ? 0 : alreadyList.size();
        }

        @Override
        public Object getItem(int position) {
            return alreadyList == null ? null : alreadyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(int position, View view, ViewGroup parent) {
            final DeviceEntity deviceEntity = alreadyList.get(position);
            boolean reuse = true;
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            // The ViewHolder constructor stores itself as the view's tag, so the getTag below
            // works for both new and recycled rows.
            if (view == null) {
                view = inflater.inflate(R.layout.item_room_device_list, null);
                ViewHolder mHolder = new ViewHolder(view);
                reuse = false;
            }
            ViewHolder mHolder = (ViewHolder) view.getTag();
            mHolder.iv_right.setTag(deviceEntity);
            if (deviceEntity == null) {
                return new ContentViewWrapper(view, reuse);
            }
            deviceEntity.showIcon(mHolder.iv_icon);
            mHolder.tv_name.setText(deviceEntity.getDeviceItem().getName());
            // States 1 and 2 show online in green, and 3 and any other value show offline in grey;
            // the right-hand image chosen here is always hidden just after, so only the text and
            // color are visible.
            switch (deviceEntity.getStat()) {
                default:
                    mHolder.tv_online.setText(getString(R.string.Offline));
                    mHolder.tv_online.setTextColor(Color.parseColor("#9F9999"));
                    mHolder.iv_right.setImageResource(R.drawable.room_2_1);
                    break;
                case 2:
                    mHolder.tv_online.setText(getString(R.string.pppp_status_online));
                    mHolder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                    mHolder.iv_right.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.room_2_1));
                    break;
                case 1:
                    mHolder.tv_online.setText(getString(R.string.pppp_status_online));
                    mHolder.iv_right.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.room_2_2));
                    mHolder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                    break;
                case 3:
                    mHolder.tv_online.setText(getString(R.string.Offline));
                    mHolder.tv_online.setTextColor(Color.parseColor("#9F9999"));
                    mHolder.iv_right.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.room_2_1));
                    break;
            }
            mHolder.iv_right.setVisibility(View.GONE);
            return new ContentViewWrapper(view, reuse);

        }

        /**
         * Caches the row's child views and attaches itself as the row's tag.
         */
        class ViewHolder {        //listView 中item控件
            CircleImageView iv_icon;
            ImageView iv_right;
            TextView tv_name;
            TextView tv_online;

            public ViewHolder(View view) {
                iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
                iv_right = (ImageView) view.findViewById(R.id.iv_right);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_online = (TextView) view.findViewById(R.id.tv_online);
                view.setTag(this);
            }

        }

    }

    /************************************* 设备列表end*******************************************/
    void showPopDev() {
        // The popup is built once and reused; its size is taken from rl_main minus the title bar
        // minus 50 px at the first show.
        if (popupWindowDev == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_device_list, null);
            popupWindowDev = new PopupWindow(view, rl_main.getWidth(), rl_main.getHeight() - rl_titlebar.getHeight() - 50, true);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            ListView lv_device = (ListView) view.findViewById(R.id.lv_device);
            tv_title.setText(getString(R.string.not_add_yet));         //弹出窗口标题
            lv_device.setAdapter(new UnaddedDeviceAdapter());  //房间未添加的设备
            lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an unassigned device marks it NOTADD_ADD; picking one removed
                    // earlier returns it to ADDED. The lists are rebuilt and the popup closes.
                    DeviceEntity deviceEntity = notList.get(position);
                    if (roomAddStateMap.get(deviceEntity.getDeviceItem().getId())==RoomAddState.NOTADD) {
                        roomAddStateMap.put(deviceEntity.getDeviceItem().getId(),RoomAddState.NOTADD_ADD);
                    } else if(roomAddStateMap.get(deviceEntity.getDeviceItem().getId())== RoomAddState.ADDED_DELETE){
                        roomAddStateMap.put(deviceEntity.getDeviceItem().getId(),RoomAddState.ADDED);
                    }
                    initData(false,1);
                    popupWindowDev.dismiss();
                }
            });

            // Touching the popup's root closes it; returning false lets the touch continue to the
            // views.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindowDev.dismiss();
                    return false;
                }
            });
        }
        popupWindowDev.showAtLocation(rl_titlebar, Gravity.BOTTOM, 0, 0);
    }

    void showPopPic() {
        // The picture menu is built once, full-screen; all of its options route to this activity's
        // onClick, and the bind and unbind camera entries are made visible here.
        if (popupWindowPic == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_menu_bottom_room, null);
            popupWindowPic = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindowPic.setAnimationStyle(R.style.Animation_Popup);
            TextView tv_pop_camera = (TextView) view.findViewById(R.id.tv_pop_camera);
            tv_pop_camera.setOnClickListener(this);
            TextView tv_pop_sel = (TextView) view.findViewById(R.id.tv_pop_sel);
            tv_pop_sel.setOnClickListener(this);
            TextView tv_pop_ip_bind = (TextView) view.findViewById(R.id.tv_pop_ip_bind);
            tv_pop_ip_bind.setVisibility(View.VISIBLE);
            tv_pop_ip_bind.setOnClickListener(this);
            TextView tv_pop_ip_unbind = (TextView) view.findViewById(R.id.tv_pop_ip_unbind);
            tv_pop_ip_unbind.setVisibility(View.VISIBLE);
            tv_pop_ip_unbind.setOnClickListener(this);
            TextView tv_pop_res = (TextView) view.findViewById(R.id.tv_pop_res);
            tv_pop_res.setOnClickListener(this);
            TextView tv_pop_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
            tv_pop_cancel.setOnClickListener(this);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindowPic.dismiss();
                    return false;
                }
            });
        }
        popupWindowPic.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Handles the activity's own views and every option in the picture menu.
        switch (v.getId()) {
            case R.id.iv_pic:
                showPopPic();
                break;
            case R.id.btn_add:
                showPopDev();
                break;
            case R.id.tv_pop_cancel:
                popupWindowPic.dismiss();
                break;
            case R.id.tv_pop_camera:
                // Without camera permission the method returns before hiding the keyboard and
                // leaves the menu open; requestPermissionsResult starts the camera once permission
                // is granted.
                if(!checkPermission()){
                    return;
                }
                getPictureFromCamera(1, iv_pic, 250, 220, 80);
                popupWindowPic.dismiss();
                break;
            case R.id.tv_pop_sel:
                getPictureFromPhoto(1, iv_pic, 250, 220, 80);
                popupWindowPic.dismiss();
                break;
            case R.id.tv_pop_res:
                getPictureFromRes(iv_pic);
                popupWindowPic.dismiss();
                break;
            case R.id.tv_pop_ip_bind:
                // Request code 133 is matched in onActivityResult to read the chosen camera uid.
                Intent intent=new Intent();
                intent.setClass(this, IpCameraList.class);
                startActivityForResult(intent,133);
                popupWindowPic.dismiss();
                break;
            case R.id.tv_pop_ip_unbind:
                // Unbinding only clears the field; the room keeps the old camera until save runs.
                ipcam="";
                popupWindowPic.dismiss();
                break;
        }

        // Runs after every handled click except the camera path that returns early.
        hideKeyboard();
    }


    /**
     * Lists notList in the add-device popup, reusing row views through a tagged ViewHolder.
     */
    public class UnaddedDeviceAdapter extends BaseAdapter {      //未添加的设备

        @Override
        public int getCount() {
            return notList == null ? 0 : notList.size();
        }

        @Override
        public Object getItem(int position) {
            return notList == null ? null : notList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DeviceEntity deviceEntity = notList.get(position);
            ViewHolder mHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_panel_list, null);
                mHolder = new ViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            deviceEntity.showIcon(mHolder.iv_icon);
            mHolder.tv_name.setText(deviceEntity.getDeviceItem().getName());
            return convertView;
        }

        class ViewHolder {        //listView 中item控件
            CircleImageView iv_icon;
            TextView tv_name;

            public ViewHolder(View view) {
                //控件名一律跟布局文件保持一致
                iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
                // Unlike the room list holder, this one does not tag itself; getView sets the tag.
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }

    @Override
    protected void requestPermissionsResult(boolean resultBoolean) {
        super.requestPermissionsResult(resultBoolean);
        // On grant the camera is opened with the same arguments as the direct path; on denial
        // nothing happens.
        if(resultBoolean){
            getPictureFromCamera(1, iv_pic, 250, 220, 80);
        }
    }
}
