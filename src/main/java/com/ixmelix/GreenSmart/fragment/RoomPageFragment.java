/*
 * Shows the rooms as a draggable grid, where each cell holds the room name, a cached picture and
 * up to six status dots for the room's device counts. It also offers a popup listing devices not
 * yet assigned to a room. onCreateView registers with EventBus, builds DeviceList, RoomList and
 * the per-room count map on an io thread, then sets RoomAdapter on the main thread. onMessage
 * rebuilds the same data on a background thread and swaps the three fields together on the UI
 * thread. Both the popup and the title badge pick out unassigned devices with one shared filter,
 * which must stay identical in all its copies.
 */
package com.ixmelix.GreenSmart.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.RoomActivity;
import com.ixmelix.GreenSmart.activity.RoomAddActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.RoomEntity;
import com.ixmelix.GreenSmart.model.RoomList;
import com.ixmelix.GreenSmart.util.LruCacheUtil;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.ixmelix.GreenSmart.view.DragGridBaseAdapter;
import com.ixmelix.GreenSmart.view.DragGridView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 模块列表页
 */
public class RoomPageFragment extends Fragment {

    /**
     * Set in onCreateView; onMessage's UI runnable uses it to rewrite the title bar with the
     * unassigned-device count.
     */
    HomeActivity homeActivity;
    private DragGridView gridviewRoom;
    private RoomAdapter roomAdapter;
    /**
     * Read by RoomAdapter on the UI thread, so it is only reassigned there, except for the first
     * load before the adapter exists.
     */
    private RoomList roomList;
    /**
     * Shared room picture cache keyed by room id; evicted in onMessage after a room is added or
     * edited so pictures load again.
     */
    private LruCache<Integer, Bitmap> roomCache = LruCacheUtil.getRoomCache();
    /**
     * Built on the first showPopDev call and reused afterwards.
     */
    PopupWindow popupWindowDev;
    LinearLayout ll_main;

    private DeviceList deviceList;
    /**
     * Room id to {total, on, off, offline} device counts; RoomAdapter.getView reads all four
     * entries for each room it binds.
     */
    private Map<Integer, int[]> map = new HashMap<>();

    /**
     * Tapping a cell first leaves edit mode if any room is in it; only a tap with no room in edit
     * mode opens RoomActivity for that room.
     */
    private void initListener() {
        gridviewRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View container,
                                    final int position, long rowId) {
                // A positive result means some rooms left edit mode, so the grid is redrawn to
                // hide their delete and edit buttons and the tap opens nothing.
                if (roomList.closeEditing() > 0) {
                    roomAdapter.notifyDataSetChanged();
                } else {
                    int roomId = roomList.getList().get(position).getRoomItem().getId();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), RoomActivity.class);
                    intent.putExtra("roomId", roomId);
                    startActivity(intent);
                }
            }
        });
        gridviewRoom.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View container,
                                           int position, long rowId) {
                if (roomList.closeEditing() > 0) {
                    roomAdapter.notifyDataSetChanged();
                }
                // Returning false leaves the long press unconsumed, so other long-press handling
                // still runs.
                return false;
            }
        });
    }


    /**
     * Counts devices whose room id is -1 and whose panel id is neither 2001 nor 2002, the same
     * filter UnaddedDeviceAdapter uses, so the badge matches the popup's row count.
     */
    int getNotAddDevice(){
        int count = 0;
        for (DeviceEntity deviceEntity : deviceList.getList()) {
            if(deviceEntity.getDeviceItem().getRoom_id() == -1 &&
                    deviceEntity.getDeviceItem().getPanel_id()!=2001 && deviceEntity.getDeviceItem().getPanel_id()!=2002){
                count++;
            }
        }
        return count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_room, container, false);
        // onCreateView can run again on the same instance when its view is rebuilt, while
        // unregistering happens only in onDestroy, so registering twice is avoided.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        gridviewRoom = (DragGridView) v.findViewById(R.id.dgv_room);
        ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
        // Twice the default scroll friction makes flings in the grid stop sooner.
        gridviewRoom.setFriction(ViewConfiguration.getScrollFriction() * 2);

        // Loading runs on the io scheduler, and the adapter is attached on the main thread only
        // after roomList and map are filled, because RoomAdapter reads both as soon as it is set.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                // 获取设备数据
                deviceList = new DeviceList(2);
                // 模块数据
                roomList = new RoomList();
                int[] info;
                for (RoomEntity roomEntity : roomList.getList()) {
                    int count = roomEntity.getDeviceCount();
                    int onCount = roomEntity.getDeviceOpenCount();
                    int offCount = roomEntity.getDeviceCloseCount();
                    int offlineCount = roomEntity.getDeviceOfflineCount();
                    info = new int[]{count, onCount, offCount, offlineCount};
                    map.put(roomEntity.getRoomItem().getId(), info);
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Created here rather than earlier because its inflater field calls getActivity()
                // and its getCount reads roomList.
                roomAdapter = new RoomAdapter();
                // 设置adapter
                gridviewRoom.setAdapter(roomAdapter);
            }
        });

        homeActivity = (HomeActivity) getActivity();
        initListener();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ASYNC mode delivers on a background thread, so the list rebuilding below stays off the UI
     * thread and only the field swap is posted to it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(EventEntity entity) {

        // Both lists are rebuilt on every event, before the switch, so each case below works on
        // fresh data. They replace the fields only on the UI thread, together with the counts.
        final RoomList newRoomList = new RoomList();
        final DeviceList newDeviceList = new DeviceList(2);
        // Starts from a copy of the current counts, so rooms that are not recomputed keep their
        // entries and the map in use is never changed while the adapter reads it.
        final Map<Integer, int[]> newMap = new HashMap<>(map);
        switch (entity.getEventId()) {
            case EventEntity.EVENT_ROOM_ADD_RETURN:
            case EventEntity.EVENT_ROOM_EDIT: {
                // 清空缓存, 注意不需要break, 强制进入下一个条件(不可以使用continue)
                roomCache.evictAll();
            }
            case EventEntity.EVENT_ROOM_DEL: {

                // The title badge count is taken in the UI runnable, after deviceList is replaced.
                for (RoomEntity roomEntity : newRoomList.getList()) {
                    roomEntity.updateDeviceList();
                    int[] info = new int[]{roomEntity.getDeviceCount(), roomEntity.getDeviceOpenCount(), roomEntity.getDeviceCloseCount(), roomEntity.getDeviceOfflineCount()};
                    System.out.println("ZZZZZZZZZZZZ  " + info[0] + " " + info[1] + " " + info[2] + " " + info[3] + " ");
                    newMap.put(roomEntity.getRoomItem().getId(), info);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roomList = newRoomList;
                        deviceList = newDeviceList;
                        map = newMap;
                        // Called after all three fields are swapped so getView sees lists and
                        // counts from the same rebuild.
                        roomAdapter.notifyDataSetChanged();
                        // 更改待加入的设备总数
                        homeActivity.initTitlebar(getString(R.string.Rooms),
                                true, true, -1, R.drawable.tianjia, "" + getNotAddDevice(), null);

                    }
                });
                break;
            }
            // Same refresh as a room delete, but the title badge is left unchanged.
            case EventEntity.EVENT_DEVICE_UPDATE: {

                for (RoomEntity roomEntity : newRoomList.getList()) {
                    roomEntity.updateDeviceList();
                    int[] info = new int[]{roomEntity.getDeviceCount(), roomEntity.getDeviceOpenCount(), roomEntity.getDeviceCloseCount(), roomEntity.getDeviceOfflineCount()};
                    newMap.put(roomEntity.getRoomItem().getId(), info);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roomList = newRoomList;
                        deviceList = newDeviceList;
                        map = newMap;
                        // 刷新模块状态
                        roomAdapter.notifyDataSetChanged();
                    }
                });
                break;
            }
            // Other events still swap in the freshly built data, but the grid is not notified and
            // shows it only on its next redraw.
            default: {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roomList = newRoomList;
                        deviceList = newDeviceList;
                        map = newMap;
                    }
                });
                break;
            }
        }
    }

    /**
     * Opens a full-screen popup of unassigned devices; choosing one posts EVENT_DEVICE_CONTROL
     * with that device.
     */
    public void showPopDev(){

        HomeActivity s = (HomeActivity) getActivity();
        RelativeLayout rlTitleBar = (RelativeLayout) s.findViewById(R.id.rl_titlebar);
        LinearLayout llBtmBar = (LinearLayout) s.findViewById(R.id.ll_btmbar);
        // The popup and its list adapter are built once, so the size measured here is kept for
        // every later showing.
        if(popupWindowDev==null){
            // 装载菜单布局
            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_device_list_room_page,
                    null);

            int fullWidth = ll_main.getWidth();
            int fullHeight = ll_main.getHeight();

            // The popup covers the main area plus the bottom bar, e.g. a 1600 px high main area
            // and a 120 px bar give 1720 px.
            fullHeight+=llBtmBar.getHeight();

            // The last argument makes the popup focusable.
            popupWindowDev = new PopupWindow(
                    popupView, fullWidth,fullHeight, true);

            ListView lv = (ListView)popupView.findViewById(R.id.lv_device);
            lv.setAdapter(new UnaddedDeviceAdapter());
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list position is mapped back to a device by walking deviceList with the
                    // same filter and counting only matches; with devices [A in a room, B, C],
                    // position 1 skips A, passes B as match 0 and posts C.
                    int pos = 0;
                    for (DeviceEntity deviceEntity : deviceList.getList()) {
                        if (deviceEntity.getDeviceItem().getRoom_id() != -1||deviceEntity.getDeviceItem().getPanel_id()==2001 || deviceEntity.getDeviceItem().getPanel_id()==2002)
                            continue;
                        if (position != pos) {
                            pos++;
                            continue;
                        }
                        EventEntity eventEntity = new EventEntity();
                        eventEntity.setEventId(EventEntity.EVENT_DEVICE_CONTROL);
                        eventEntity.setObj(deviceEntity);
                        EventBus.getDefault().post(eventEntity);
                        break;
                    }
                    // Dismissed whether or not a device matched.
                    popupWindowDev.dismiss();
                }
            });
            // 控制触摸物体时的逻辑
            popupView
                    .setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Any touch that reaches the popup's root view closes it; returning
                            // false does not consume the event.
                            popupWindowDev.dismiss();
                            return false;
                        }
                    });
        }

        // Positioned at the bottom of the window that holds the title bar.
        popupWindowDev.showAtLocation(rlTitleBar, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Rows are the devices left by the filter, in deviceList order; rows are found by position,
     * not through getItem or getItemId.
     */
    public class UnaddedDeviceAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            int count = 0;

            // Returns 0 before the first load has set deviceList.
            if (deviceList != null) {
                for (DeviceEntity deviceEntity : deviceList.getList()) {
                    if (deviceEntity.getDeviceItem().getRoom_id() != -1||deviceEntity.getDeviceItem().getPanel_id()==2001 || deviceEntity.getDeviceItem().getPanel_id()==2002)
                        continue;
                    count++;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            // The click handler finds the device itself, so no item or id is supplied.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Each bind rescans deviceList to find the device at this filtered position, the same
            // walk as the popup click handler.
            int pos = 0;
            DeviceEntity device = null;
            for (DeviceEntity deviceEntity : deviceList.getList()) {
                if (deviceEntity.getDeviceItem().getRoom_id() != -1||deviceEntity.getDeviceItem().getPanel_id()==2001 || deviceEntity.getDeviceItem().getPanel_id()==2002)
                    continue;
                if (position != pos) {
                    pos++;
                    continue;
                }
                device = deviceEntity;
                break;
            }
            ViewHolder h;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_panel_list, null);
                h = new ViewHolder(convertView);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            // If the position is past the last match, the row is returned with whatever the
            // recycled view last showed.
            if (device != null) {
                device.showIcon(h.iv_icon);
                h.tv_name.setText(device.getDeviceItem().getName());
            }
            return convertView;
        }

        class ViewHolder {
            // 设备图标
            CircleImageView iv_icon;
            // 设备名
            TextView tv_name;

            public ViewHolder(View v) {
                iv_icon = (CircleImageView) v.findViewById(R.id.iv_icon);
                tv_name = (TextView) v.findViewById(R.id.tv_name);
            }
        }

    }

    /**
     * 模块数据适配器
     *
     */
    class RoomAdapter extends BaseAdapter implements DragGridBaseAdapter {

        /**
         * Built when the adapter is created, so the fragment must be attached at that time.
         */
        private LayoutInflater mInflater = LayoutInflater
                .from(getActivity());

        /**
         * -1 means no cell is hidden; setHideItem sets it while a cell is dragged.
         */
        private int mHidePosition = -1;

        @Override
        public int getCount() {
            return roomList.getList().size();
        }

        @Override
        public Object getItem(int i) {
            return roomList.getList().get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so they change when rooms are reordered.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final RoomEntity roomEntity = roomList.getList().get(i);
            ViewHolder h;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_room_list, null);
                h = new ViewHolder();
                h.iv = (ImageView) convertView.findViewById(R.id.iv);
                h.tv = (TextView) convertView.findViewById(R.id.tv_name);
                h.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
                h.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
                h.ll_state = (LinearLayout) convertView.findViewById(R.id.ll_state);
                h.iv_yuan_1 = (ImageView) convertView.findViewById(R.id.iv_yuan_1);
                h.iv_yuan_2 = (ImageView) convertView.findViewById(R.id.iv_yuan_2);
                h.iv_yuan_3 = (ImageView) convertView.findViewById(R.id.iv_yuan_3);
                h.iv_yuan_4 = (ImageView) convertView.findViewById(R.id.iv_yuan_4);
                h.iv_yuan_5 = (ImageView) convertView.findViewById(R.id.iv_yuan_5);
                h.iv_yuan_6 = (ImageView) convertView.findViewById(R.id.iv_yuan_6);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }

            // Records which position this recycled holder now shows, for the picture task's check
            // below.
            h.position = i;

            int[] info = null;
            // Each room in roomList needs an entry here, because the four counts are read straight
            // from it.
            info = map.get(roomEntity.getRoomItem().getId());
            int count = info[0], onCount = info[1], offCount = info[2], offlineCount = info[3];
            System.out.println("ZZZZZZZZZ Z  " + info[0] + " " + info[1] + " " + info[2] + " " + info[3] + " ");
            // Reset every dot to visible because a recycled cell may have some hidden from its
            // last room.
            h.ll_state.setVisibility(View.VISIBLE);
            ImageView[] images = {h.iv_yuan_1, h.iv_yuan_2, h.iv_yuan_3, h.iv_yuan_4, h.iv_yuan_5, h.iv_yuan_6};
            for (ImageView image : images) {
                image.setVisibility(View.VISIBLE);
            }

            // 下面所有计算均基于控件数 == 6
            // 开启数量
            int on = 0,
                    // 关闭数量
                    off = 0,
                    // 其余数量
                    offline = 0;

            // 如果开启数大于控件数
            if (onCount >= images.length) {
                // 开启数等于控件数
                on = images.length;
            }
            // 如果开启数+关闭数大于控件数
            else if (onCount + offCount >= images.length){
                // With more than six devices on or off combined, on dots come first and off dots
                // fill the rest; onCount 4 and offCount 5 give 4 on and 2 off.
                on = onCount;
                off = images.length - onCount;
            }
            // 如果总数大于控件数
            else if (count >= images.length) {
                // Here fewer than six are on or off but more than six exist, so offline dots fill
                // up to six; count 8, onCount 2, offCount 3 give 2 on, 3 off, 1 offline.
                on = onCount;
                off = offCount;
                offline = images.length - offCount - onCount;
            }
            // 正常情况
            else {
                // All devices fit; count 3, onCount 1, offCount 1 give 1 on, 1 off, 1 offline, and
                // dots 3 to 5 are hidden below.
                on = onCount;
                off = offCount;
                offline = count - offCount - onCount;
            }

            //确定颜色
            int v = 0;
            // The dots are painted in one pass, with v as the next free index: first the on dots,
            // then the off dots, then the offline dots.
            if (on > 0) {
                //从0数on个
                for (int j = v; j < v + on; j++) {
                    // Keeps the index inside the six dots when the counts add up to more.
                    if(j < images.length){
                        images[j].setImageResource(R.drawable.room_yuan1);
                    }
                }
                // 接下来显示关闭数
                v = v + on;
            }
            if (off > 0) {
                //从v数v +  off个
                for (int j = v; j < v + off; j++) {
                    if(j < images.length) {
                        images[j].setImageResource(R.drawable.room_yuan3);
                    }
                }
                // 接下来显示其余数
                v = v + off;
            }
            if (offline > 0) {
                //从v数到v + offline个
                for (int j = v; j < v + offline; j++) {
                    if(j < images.length) {
                        images[j].setImageResource(R.drawable.room_yuan2);
                    }
                }
                v = v + offline;
            }
            // Dots after the last painted one are removed from the layout, so a room with fewer
            // than six devices shows fewer dots.
            if (v < images.length) {
                // 将多余的控件隐藏掉
                for (int j = v; j < images.length; j++)
                    images[j].setVisibility(View.GONE);
            }


            // 隐藏删除和编辑按钮
            h.iv_del.setVisibility(View.GONE);
            // Both buttons start hidden so a recycled cell doesn't keep them; they are shown again
            // below only for rooms in edit mode.
            h.iv_edit.setVisibility(View.GONE);
            // 处理删除
            h.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the room is deleted, the EVENT_ROOM_EDIT post comes back to this
                    // fragment's onMessage, which clears the picture cache and rebuilds the grid.
                    if (roomEntity != null) {
                        roomEntity.del();
                        // 发送事件,处理结果
                        EventEntity eventEntity = new EventEntity(EventEntity.EVENT_ROOM_EDIT);
                        eventEntity.setObj(roomEntity);
                        EventBus.getDefault().post(eventEntity);
                    }
                }
            });
            // 处理编辑
            h.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (roomEntity != null) {
                        // Opens RoomAddActivity for this room with type 1.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), RoomAddActivity.class);
                        // 编辑模式
                        intent.putExtra("type", 1);
                        // 模块id
                        intent.putExtra("roomId", roomEntity.getRoomItem().getId());
                        startActivity(intent);

                    }
                }
            });
            // 处理图片
            new AsyncTask<ViewHolder, Void, Bitmap>() {

                // The picture is fetched off the UI thread on the shared pool, so several cells
                // load in parallel.
                private ViewHolder holder;

                @Override
                protected Bitmap doInBackground(ViewHolder... viewHolders) {
                    holder = viewHolders[0];
                    // A cache miss loads the picture from the room and stores it under the room
                    // id, so later binds of that room skip the load.
                    Bitmap bitmap = roomCache.get(roomEntity.getRoomItem().getId());
                    if (bitmap == null) {
                        bitmap = roomEntity.getPic();
                        roomCache.put(roomEntity.getRoomItem().getId(), bitmap);
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // If the holder was rebound to another position before the task finished, the
                    // picture is dropped so a recycled cell never shows another room's image.
                    if (holder.position == i) {
                        holder.iv.setImageBitmap(bitmap);
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, h);

            h.tv.setText(roomEntity.getRoomItem().getName());

            // 删除隐藏该item
            if (i == mHidePosition) {
                // The dragged cell stays in the layout but is invisible; other positions are reset
                // to visible because views are recycled.
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            // 是否编辑模式
            if (roomEntity.getFlag() == 1) {
                // A flag of 1 marks the room as in edit mode, set by stopDrag and cleared through
                // closeEditing.
                h.iv_del.setVisibility(View.VISIBLE);
                h.iv_edit.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            // Called by the grid when a drag moves a cell; the order is changed in roomList and
            // then update() is called on it.
            roomList.reorder(oldPosition, newPosition);
            roomList.update();
        }

        @Override
        public void setHideItem(int hidePosition) {
            // Redraws at once so the dragged cell turns invisible or visible again.
            this.mHidePosition = hidePosition;
            notifyDataSetChanged();
        }

        @Override
        public void stopDrag(int position) {
            // When a drag ends, the room at that position gets flag 1, so its cell shows the
            // delete and edit buttons.
            roomList.setFlag(position, 1);
            notifyDataSetChanged();
        }

        class ViewHolder {
            // 模块图标
            ImageView iv;
            // 模块名
            TextView tv;
            // 删除和编辑
            ImageView iv_del, iv_edit;
            // 模块状态
            LinearLayout ll_state;
            ImageView iv_yuan_1, iv_yuan_2, iv_yuan_3, iv_yuan_4, iv_yuan_5, iv_yuan_6;

            /**
             * Last position bound to this holder; compared by the picture task before it sets the
             * image.
             */
            public int position;
        }

    }

}
