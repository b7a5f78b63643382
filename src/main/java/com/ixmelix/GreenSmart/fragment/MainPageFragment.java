/*
 * Shows two drag-sortable grids, favourite scenes and favourite devices, and routes taps to scene
 * execution, device control or editing screens. Both lists and their status arrays are loaded on
 * an io thread when the view is created. They are replaced wholesale when EventBus update events
 * arrive, and each swap is posted to the UI thread before an adapter is notified. A long press
 * starts a drag in whichever grid the current mode has drag-enabled, and the adapters save the new
 * order and mark the dropped item for editing. A device tap is handed to a Handler, and a single
 * tap picks a control path from the device's panel id and number string. Pull-to-refresh asks the
 * host layer for fresh state, and the spinner stops when a device update event comes back.
 */
package com.ixmelix.GreenSmart.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.DeviceInfoEditActivity;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.SceneActivity;
import com.ixmelix.GreenSmart.activity.SceneAddActivity;
import com.ixmelix.GreenSmart.activity.SpeechActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.SceneEntity;
import com.ixmelix.GreenSmart.model.SceneList;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.LruCacheUtil;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.ixmelix.GreenSmart.view.DragFrameLayout;
import com.ixmelix.GreenSmart.view.DragGridBaseAdapter;
import com.ixmelix.GreenSmart.view.DragGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fragment stays registered on the default EventBus from onCreateView until onDestroy.
 * onMessage runs on a background thread, so every field it replaces is assigned inside
 * runOnUiThread and the adapters only ever read them on the UI thread.
 */
public class MainPageFragment extends Fragment {

    /**
     * Each drag flag is set by its grid's long-click listener and cleared by that adapter's
     * stopDrag. While it is true, the matching scroll listener keeps pull-to-refresh off, so
     * dragging near the top is not taken as a pull.
     */
    private boolean isdragDevice = false;
    private boolean isdragScene = false;
    private DeviceAdapter deviceAdapter;
    /**
     * Bitmap cache keyed by scene id, filled by the scene adapter's background tasks, so a scene's
     * picture is built only when its id is not already cached.
     */
    private LruCache<Integer, Bitmap> senceCache = LruCacheUtil.getSenceCache();

    public static final int MODE_NORMAL = 1;// 普通
    public static final int MODE_SCENE_EDITING = 2;// 场景编辑
    /**
     * setMode writes this field only for the two constants above and ignores any other value; the
     * slide-bar click toggles between them.
     */
    int mode = MODE_NORMAL;

    private SceneList listScene;
    private DeviceList listDevice;
    /**
     * Device states by position, read when binding device cells: 1, 2 and 3 choose green, grey or
     * red borders. It must line up with listDevice, so it is re-read from that list whenever the
     * list is rebuilt or reordered.
     */
    private List<Integer> stateList = new ArrayList<>();
    /**
     * Scene execution states by position: 1 hides the progress overlay and lets a tap run the
     * scene, 3 shows progress and lets a tap stop it, and 2 leaves both as they are. It is re-read
     * from listScene whenever that list changes.
     */
    private List<Integer> ExeStatusList = new ArrayList<>();
    private DialogUtil dialogUtil = new DialogUtil();

    private SceneAdapter sceneAdapter;
    /**
     * The most recent timeout that dismisses the loading dialog after a direct device command. It
     * is kept so a device update event can cancel it with removeCallbacks and dismiss sooner.
     */
    private Runnable runnable;
    private Handler handler = new Handler();
    /**
     * Delay for a deferred single tap, and the gap two taps must not exceed to count as a double
     * tap. At 0 the single tap is posted with no delay, and the double-tap branch is reached only
     * when two taps fall in the same millisecond.
     */
    public static final int SingleClickResponseMS = 0;
    /**
     * Created on the main thread with the fragment, so deferred single taps run on the main looper
     * and can touch views.
     */
    Handler handlerDeviceSingleClick = new Handler();
    HomeActivity homeActivity;
    /**
     * Gates the device branch of onMessage; while false, device update and edit-finish events are
     * ignored.
     */
    boolean flag=true;

    String TAG="kaiguankaiguankaiguan";
    DragGridView gridviewDevice;
    DragGridView gridviewScene;
    SwipeRefreshLayout swipeLayout;
    ImageView iv_slidebar;
    private FloatingActionButton fab;
    private DragFrameLayout frameLayout;
    RelativeLayout rl_main;
    LinearLayout ll_device;
    ImageView iv_up;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // iv_up is looked up in the host activity's layout, not this fragment's, so the host must
        // be a HomeActivity whose layout contains that view. setMode shows and hides it.
        homeActivity = (HomeActivity) getActivity();
        iv_up= (ImageView) homeActivity.findViewById(R.id.iv_up);

        View view = inflater.inflate(R.layout.fragment_mainpage, container, false);
        // Registration is checked first because onCreateView can run again on the same fragment
        // instance while onDestroy, where it unregisters, has not run yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this );
        }
        rl_main= (RelativeLayout) view.findViewById(R.id.rl_main);
        ll_device= (LinearLayout) view.findViewById(R.id.ll_device);
        iv_slidebar = (ImageView) view.findViewById(R.id.iv_slidebar);
        gridviewScene = (DragGridView) view.findViewById(R.id.dgv_favourite_scene);
        gridviewDevice = (DragGridView) view.findViewById(R.id.dgv_favourite_device);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        frameLayout = (DragFrameLayout) view.findViewById(R.id.frameLayout);
        fab.setVisibility(View.VISIBLE);
        // Doubling the platform scroll friction makes the scene grid slow down sooner after a
        // fling.
        gridviewScene.setFriction((float) (ViewConfiguration.getScrollFriction() * 2));
        // setMode must come after every lookup above, because it touches both grids, ll_device,
        // iv_slidebar and iv_up.
        setMode(MODE_NORMAL);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Both lists are built on an io thread, and the adapters are created on the main thread.
        // The value passed to onNext is null; onNext reads the fields set inside call. If call
        // throws, onError runs instead, and neither grid gets an adapter.
        Observable.create(new Observable.OnSubscribe<SceneList>() {
            @Override
            public void call(Subscriber<? super SceneList> subscriber) {
                // Both list constructors get 4, written as 1 + 3, the same argument the reloads in
                // onMessage pass.
                listScene = new SceneList(1 + 3);
                // Each status list is read right after its list is built, so its positions match
                // that list.
                ExeStatusList = listScene.getExeStatus();

                listDevice = new DeviceList(1 + 3);
                stateList = listDevice.getDeviceAllState();

                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SceneList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SceneList sceneList) {
                // The adapters are created only once the lists exist, because getCount reads
                // listScene and listDevice directly. Until then onMessage skips its notify calls
                // through its null checks.
                deviceAdapter = new DeviceAdapter();
                gridviewDevice.setAdapter(deviceAdapter);
                sceneAdapter = new SceneAdapter();
                gridviewScene.setAdapter(sceneAdapter);
            }
        });
        // The listeners are attached before the background load finishes. Their handlers read
        // listScene and listDevice, which is workable because no cell exists to tap until an
        // adapter has filled the grid.
        initListener();

        return view;
    }

    /**
     * Binds listScene into the scene grid and implements the DragGridBaseAdapter callbacks. Those
     * callbacks save a new order, hide the cell at a given position, and mark the scene dropped at
     * the end of a drag.
     */
    class SceneAdapter extends BaseAdapter implements DragGridBaseAdapter {
        /**
         * Position whose cell is drawn invisible, or -1 for none.
         */
        private int mHidePosition = -1;

        public SceneAdapter() {
        }

        @Override
        public int getCount() {
            return listScene.size();
        }

        @Override
        public Object getItem(int position) {
            return listScene.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The inflater is taken when the adapter is constructed, which happens only in onNext,
         * after the background load, with the fragment's activity.
         */
        private LayoutInflater mInflater = LayoutInflater.from(getActivity());
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // sEn is captured by the listeners and the AsyncTask below, so each callback acts on
            // the scene bound in this call even after the cell is recycled for another position.
            SceneEntity sEn = (SceneEntity) listScene.get(position);

            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_scene, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
                holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.view_progress = (ImageView) convertView.findViewById(R.id.view_progress);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Records which position the holder now shows. The picture task compares this against
            // its own position, so a late bitmap for a recycled cell is dropped.
            holder.position = position;
            holder.tv_name.setText(sEn.getItem().getName());

            // A tap on the name first closes any scene left in edit mode. The scene screen opens
            // only when closeEditing reports that nothing was closed.
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listScene.closeEditing() > 0) {
                        sceneAdapter.notifyDataSetChanged();
                    } else {
                        openScene(sEn);
                    }

                }
            });

            // The delete and edit icons are hidden first and shown again below only for a scene
            // whose flag is 1, since a recycled cell may still show them from another scene.
            holder.iv_del.setVisibility(View.GONE);
            holder.iv_edit.setVisibility(View.GONE);
            // Values other than 1, 2 and 3 leave the overlay exactly as the recycled cell had it.
            switch (ExeStatusList.get(position)) {
                case 1:
                    holder.view_progress.setVisibility(View.GONE);
                    break;
                case 2:
                    //do nothing
                    break;
                case 3:
                    holder.view_progress.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.view_progress.getLayoutParams();
                    // The overlay height shrinks as progress grows: dip2px(95) times (1 -
                    // progress). If dip2px returns 190 px, progress 0.25 gives (int)(190 * 0.75) =
                    // 142 px.
                    layoutParams.height =  (int) (ScreenUtils.dip2px(getActivity(), 95) * (1.0 - sEn.getProgress()));
                    holder.view_progress.setLayoutParams(layoutParams);
                    break;
            }

            // The picture is fetched off the UI thread on the serial executor, so these tasks run
            // one at a time in the order cells were bound. sEn.getPic is called only on a cache
            // miss.
            new AsyncTask<ViewHolder, Void, Bitmap>(){
                private ViewHolder holder;
                @Override
                protected Bitmap doInBackground(ViewHolder ... params) {
                    holder = params[0];
                    Bitmap bitmap = senceCache.get(sEn.getItem().getId());
                    if(bitmap == null){
                        bitmap = sEn.getPic();
                        // LruCache.put rejects a null value, so getPic has to return a bitmap
                        // here.
                        senceCache.put(sEn.getItem().getId(), bitmap);
                    }
                    return bitmap;
                }
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    // The bitmap is applied only if the holder still shows the position this task
                    // was started for.
                    if(holder.position == position)
                        holder.iv_pic.setImageBitmap(result);
                }
            }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, holder);

            // The cell at mHidePosition keeps its place in the layout but is invisible, so the
            // other cells do not shift.
            if (position == mHidePosition) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            if (sEn.getFlag() == 1) {
                holder.iv_del.setVisibility(View.VISIBLE);
                holder.iv_edit.setVisibility(View.VISIBLE);
            }
            // Removing a favourite only clears the scene's favourite value and saves it; this
            // handler does not refresh the grid itself.
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sEn != null) {
                        sEn.getItem().setFavourite(0);
                        sEn.update();
                    }
                }
            });
            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sEn != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SceneAddActivity.class);
                        intent.putExtra("sceneId", sEn.getItem().getId());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            // The new order is applied in memory and then saved with update. ExeStatusList is not
            // moved here; setHideItem and stopDrag re-read it from listScene before notifying.
            listScene.reorder(oldPosition, newPosition, 3);
            listScene.update();
        }

        @Override
        public void setHideItem(int hidePosition) {
            this.mHidePosition = hidePosition;
            // Status is re-read so its entries follow the scenes to their new positions before the
            // grid redraws.
            ExeStatusList = listScene.getExeStatus();
            notifyDataSetChanged();
        }

        @Override
        public void stopDrag(int position) {
            // Setting the dropped scene's flag to 1 makes its delete and edit icons appear on the
            // next bind; closeEditing in the click handlers later hides them.
            listScene.get(position).setFlag(1);
            ExeStatusList = listScene.getExeStatus();
            isdragScene = false;
            notifyDataSetChanged();
            // Tells other EventBus subscribers that the scene order changed.
            EventEntity eventEntity = new EventEntity(EventEntity.EVENT_SCENESCENE_UPDATE);
            EventBus.getDefault().post(eventEntity);
        }

        /**
         * position is the last position this holder was bound to, used to discard stale picture
         * results.
         */
        class ViewHolder {
            TextView tv_name;
            ImageView iv_del;
            ImageView iv_edit;
            ImageView iv_pic;
            public int position;
            ImageView view_progress;
        }
    }

    /**
     * Binds listDevice into the device grid with the same drag callbacks as SceneAdapter. Each
     * icon's border colour comes from stateList at the same position.
     */
    class DeviceAdapter extends BaseAdapter implements DragGridBaseAdapter {
        private int mHidePosition = -1;

        public DeviceAdapter() {
        }

        @Override
        public int getCount() {
            return listDevice.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return listDevice.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        private LayoutInflater mInflater = LayoutInflater.from(getActivity());
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // This holder keeps no position because nothing in this adapter loads asynchronously.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_device, null);
                holder.ll= (RelativeLayout) convertView.findViewById(R.id.ll);
                holder.iv = (CircleImageView) convertView.findViewById(R.id.iv);
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
                holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iv_del.setVisibility(View.GONE);
            holder.iv_edit.setVisibility(View.GONE);

            final DeviceEntity dEn = (DeviceEntity) listDevice.get(position);

            // If the number contains '-', the favourite flag is cleared on the DeviceKeyNameEntity
            // found by this item's id rather than on the device. Otherwise the device clears its
            // favourite value and edit flag and is saved. Either way a device-state event is sent
            // so subscribers can refresh.
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dEn != null) {
                        if (dEn.getDeviceItem().getNo().indexOf("-") != -1) {
                            DeviceKeyNameEntity.getDeviceKeyNameEntityById(dEn.getDeviceItem().getId()).setIsFavourite(false);
                            EventEntity.sendDeviceStatUpdatedEvent();
                        } else {
                            dEn.getDeviceItem().setFavourite(0);
                            dEn.setFlag(0);
                            dEn.update();
                            EventEntity.sendDeviceStatUpdatedEvent();
                        }
                    }
                }
            });
            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dEn != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DeviceInfoEditActivity.class);
                        intent.putExtra("deviceId", dEn.getDeviceItem().getId());
                        startActivity(intent);
                    }
                }
            });
            // The icon drops to half alpha while pressed and is restored on release or cancel.
            // Returning false leaves the touch unconsumed, so the grid still gets clicks, long
            // clicks and drags.
            holder.iv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            v.setAlpha(1.0f);
                    }
                    return false;
                }
            });
            holder.iv.setImageBitmap(dEn.deviceIcon());
            holder.iv.setpan_id(dEn.getDeviceItem().getPanel_id(),dEn.getDeviceItem());
            // A pic string that is empty or at most 10 characters counts as no picture. Then the
            // border is width 0 except in state 3, which draws a red ring of width 6. With a
            // picture the border is width 2 in every state, and only its colour follows the state.
            if (TextUtils.isEmpty(dEn.getDeviceItem().getPic()) || dEn.getDeviceItem().getPic().length() <= 10){//无图片
                holder.iv.setBorderWidth(0);
                // stateList must have an entry for every device position. Values other than 1 to 3
                // keep the recycled cell's previous border colour.
                switch (stateList.get(position)) {
                    case 1:
                        holder.iv.setBorderColor(Color.GREEN);
                        break;
                    case 2:
                        holder.iv.setBorderColor(Color.GRAY);
                        break;
                    case 3:
                        holder.iv.setBorderColor(Color.RED);
                        holder.iv.setBorderWidth(6);
                        break;
                }
            }else {
                holder.iv.setBorderWidth(2);
                switch (stateList.get(position)) {
                    case 1:
                        holder.iv.setBorderColor(Color.GREEN);
                        break;
                    case 2:
                        holder.iv.setBorderColor(Color.GRAY);
                        break;
                    case 3:
                        holder.iv.setBorderColor(Color.RED);
                        break;
                }
            }


            holder.tv.setText(dEn.getDeviceItem().getName());

            // The lifted cell stays in the layout but invisible, as in the scene adapter.
            if (position == mHidePosition) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            // A device whose number contains '-' shows only the delete icon; the edit screen is
            // offered only to the others.
            if (dEn.getFlag() == 1) {
                holder.iv_del.setVisibility(View.VISIBLE);
                if (dEn.getDeviceItem().getNo().indexOf("-") != -1) {
                    holder.iv_edit.setVisibility(View.GONE);
                } else {
                    holder.iv_edit.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            // Saves the new device order. stateList is left as it is here and is re-read in
            // setHideItem and stopDrag.
            listDevice.reorder(oldPosition, newPosition);
            listDevice.update();
        }

        @Override
        public void setHideItem(int hidePosition) {
            this.mHidePosition = hidePosition;
            // States are re-read because reordering moves devices without moving their state
            // entries.
            stateList = listDevice.getDeviceAllState();
            notifyDataSetChanged();
        }

        @Override
        public void stopDrag(int position) {
            // Flag 1 on the dropped device shows its delete and edit icons on the next bind.
            listDevice.setFlag(position, 1);
            stateList = listDevice.getDeviceAllState();
            // Clearing the flag lets the device scroll listener turn pull-to-refresh back on at
            // its next callback; the long press had turned it off.
            isdragDevice = false;
            notifyDataSetChanged();

        }

        class ViewHolder {
            CircleImageView iv;
            TextView tv;
            ImageView iv_del;
            ImageView iv_edit;
            RelativeLayout ll;
        }

    }

    /**
     * Sets the device panel's top margin in pixels. The cast requires ll_device's parent to be a
     * RelativeLayout.
     */
    public void setLayout(int i){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_device.getLayoutParams();
        params.topMargin=i;
        ll_device.setLayoutParams(params);
    }

    /**
     * Normal mode locks scene order, allows device dragging, places the device panel 120dp from
     * the top, and slides the panel in if it was hidden. Scene editing reverses both drag
     * settings, hides the device panel with an exit animation, and shows iv_up once that animation
     * ends.
     */
    public void setMode(int mode) {
        switch (mode) {
            case MODE_NORMAL:
            {
                this.mode = mode;
                gridviewScene.setDragEnable(false);
                gridviewDevice.setDragEnable(true);
                // dip2px(120) at density 3 gives (int)(360 + 0.5) = 360 px.
                setLayout(dip2px(120));
                iv_slidebar.setImageResource(R.drawable.xia);
                iv_slidebar.setBackgroundColor(Color.parseColor("#ffffff"));
                gridviewDevice.setVisibility(View.VISIBLE);
                iv_up.setVisibility(View.GONE);
                if (ll_device.getVisibility() == View.GONE) {
                    // The panel starts one rl_main height below its place and slides up over 400
                    // ms with an accelerating curve. This happens only when the panel was hidden,
                    // as it is after scene editing.
                    TranslateAnimation myAnimation = new TranslateAnimation(0, 0, rl_main.getMeasuredHeight(), 0);
                    myAnimation.setInterpolator(new AccelerateInterpolator());
                    myAnimation.setDuration(400);
                    ll_device.startAnimation(myAnimation);//设定view具体的显示动画。
                    ll_device.setVisibility(View.VISIBLE);
                }
                break;
            }
            case MODE_SCENE_EDITING: {
                this.mode = mode;
                gridviewScene.setDragEnable(true);
                gridviewDevice.setDragEnable(false);

                // iv_up is shown and raised above its siblings only in onAnimationEnd, so it
                // appears after the panel has finished leaving.
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_bottom);//设定view显示的动画。
                ll_device.setAnimation(anim);
                ll_device.setVisibility(View.GONE);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_up.setVisibility(View.VISIBLE);
                        iv_up.bringToFront();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                anim.start();
                break;
            }
        }
    }

    /**
     * Runs on an EventBus background thread. The new lists are built here, off the UI thread, and
     * only the field swaps and adapter calls are posted with runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(EventEntity event) {
        switch (event.getEventId()) {
            case EventEntity.EVENT_DEVICE_UPDATE:
            case EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH:
                // A device update ends both paths that wait on it. It replaces the pending 2500 ms
                // dialog timeout with a 100 ms dismissal and stops the pull-to-refresh spinner.
                if(flag){
                    final DeviceList newListDevice = new DeviceList(1 + 3);
                    final List<Integer> newStateList = newListDevice.getDeviceAllState();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list and its states are swapped together in one UI-thread
                            // runnable, so a bind never pairs a new list with old states.
                            listDevice = newListDevice;
                            stateList = newStateList;
                            if(deviceAdapter!=null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogUtil.dismissLoading();
                                    }
                                }, 100);
                                // Removing the saved timeout keeps an older command's 2500 ms
                                // dismissal from firing after this one.
                                handler.removeCallbacks(runnable);
                                deviceAdapter.notifyDataSetChanged();
                                swipeLayout.setRefreshing(false);
                            }
                        }
                    });
                }


                break;
            case EventEntity.EVENT_SCENE_UPDATE:
            case EventEntity.EVENT_MAINSCENE_UPDATE:

                // Scene reloads are not gated by flag. The swap and notify follow the same pattern
                // as the device branch, with no dialog or spinner handling.
                final SceneList newListScene = new SceneList(1 + 3);
                final List<Integer> newExeStatusList = newListScene.getExeStatus();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listScene = newListScene;
                        ExeStatusList = newExeStatusList;
                        if(sceneAdapter!=null) {
                            sceneAdapter.notifyDataSetChanged();
                        }
                    }
                });

                break;
        }
    }

    /**
     * A null scene is ignored. Otherwise SceneActivity is opened with the scene id as the only
     * extra.
     */
    public void openScene(SceneEntity sEn)
    {
        if(sEn != null){
            Intent intent = new Intent();
            intent.setClass(getActivity(), SceneActivity.class);
            intent.putExtra("sceneId", sEn.getItem().getId());
            startActivity(intent);
        }
    }

    /**
     * Matches the registration in onCreateView; the fragment stays subscribed until here, even
     * after its view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
        // A long press turns pull-to-refresh off and marks a scene drag as running. Returning
        // false leaves the long click unconsumed.
        gridviewScene.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                swipeLayout.setEnabled(false);
                isdragScene = true;
                // Closes any scene still in edit mode so its icons disappear before the new drag.
                if(listScene.closeEditing()>0){
                    sceneAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        gridviewScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // If any scene was in edit mode, the tap only closes editing. Otherwise state 1
                // starts the scene, state 3 stops it, and state 2 ignores the tap.
                SceneEntity sEn = (SceneEntity)listScene.get(position);
                if(sEn != null){
                    if (listScene.closeEditing() > 0) {
                        sceneAdapter.notifyDataSetChanged();
                    } else {
                        switch (ExeStatusList.get(position)) {
                            case 1:
                                sEn.exe(true);
                                break;
                            case 2:
                                //do nothing
                                break;
                            case 3:
                                sEn.stopExe();
                                break;
                        }
                    }
                }
            }
        });

        // Same as the scene long press, for the device grid and its drag flag.
        gridviewDevice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                swipeLayout.setEnabled(false);
                isdragDevice = true;
                if (listDevice.closeEditing() > 0) {
                    deviceAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        gridviewDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Editing is closed first, as for scenes. Otherwise the tap time is stored on the
                // entity. A tap more than SingleClickResponseMS after the previous one posts a
                // deferred single click, and a closer tap resets the time to 0 and runs a double
                // click at once. With the window at 0, taps at 900 and 1000 ms give 100 > 0, so
                // each posts a single click.
                if (listDevice.closeEditing() > 0) {
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    final DeviceEntity dEn = (DeviceEntity)listDevice.getList().get(position);
                    if (dEn != null) {
                        long nowMillis = System.currentTimeMillis();
                        if(nowMillis - dEn.getClickTimeMillis() > SingleClickResponseMS){
                            dEn.setClickTimeMillis(nowMillis);
                            RunnableDeviceSingleClick runnableClick =  new RunnableDeviceSingleClick();
                            runnableClick.position = position;
                            handlerDeviceSingleClick.postDelayed(runnableClick,SingleClickResponseMS);
                        }else{//double click
                            dEn.setClickTimeMillis(0);
                            devcieDoubleClick(position);
                        }
                    }
                }
            }
        });

        // Pull-to-refresh is allowed only when no device drag is running and the grid is at its
        // very top: first position 0, and that cell's top edge at 0. This callback is also what
        // turns refresh back on after a long press turned it off.
        gridviewDevice.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (!isdragDevice && gridviewDevice != null && gridviewDevice.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = gridviewDevice.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = gridviewDevice.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeLayout.setEnabled(enable);
            }
        });

        // The same rule for the scene grid. Both listeners write the same swipeLayout, so
        // whichever grid reported a scroll last decides.
        gridviewScene.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (!isdragScene && gridviewScene != null && gridviewScene.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = gridviewScene.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = gridviewScene.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeLayout.setEnabled(enable);
            }
        });
        // Each click switches between the two modes. setMode is called with the other constant,
        // which updates mode itself.
        iv_slidebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case MODE_NORMAL:
                        setMode(MODE_SCENE_EDITING);
                        break;
                    case MODE_SCENE_EDITING:
                        setMode(MODE_NORMAL);
                        break;
                }
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                             @Override
                                             public void onRefresh() {
                                                 // getDevice runs on the main thread. The host calls
                                                 // run on a new thread, and sendAllstat is sent only
                                                 // when socketid is not -1. The spinner stops when
                                                 // event 100 or 14 arrives.
                                                 APP.app.selcetWifi.getDevice(0);
                                                 // nearHostState runs on the same thread whether or
                                                 // not sendAllstat was sent.
                                                 new Thread(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         if (APP.app.socketid != -1) {
                                                             APP.app.dorterioHost.sendAllstat();
                                                         }
                                                         APP.app.dorterioHost.nearHostState();
                                                     }
                                                 }).start();
                                             }
                                         }
        );

        frameLayout.setDragImageListener(new DragFrameLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(getActivity(), SpeechActivity.class));
            }
        });

    }


    /**
     * A double click hands the device to EVENT_DEVICE_CONTROL subscribers whatever its panel id or
     * state.
     */
    private void devcieDoubleClick(int position) {
        DeviceEntity deviceEntity = (DeviceEntity)listDevice.get(position);
        EventEntity eventEntity = new EventEntity();
        eventEntity.setEventId(EventEntity.EVENT_DEVICE_CONTROL);
        eventEntity.setObj(deviceEntity);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * A device in state 3 only gets a toast. Panel ids below 1000, and the devices picked out by
     * the two conditions below, are handed on as EVENT_DEVICE_CONTROL events. Any other device
     * gets a loading dialog and a command sent from here, with the target parsed from its number.
     * State 1 sends the false or lower-code form, state 2 the true form or the code plus 0x80.
     */
    private void deviceSingleClick(int position)
    {
        final DeviceEntity dEn = (DeviceEntity)listDevice.get(position);
        if (dEn != null) {
            if (dEn.getStat()==3){
               new ZZToast(APP.app).show(getString(R.string.host_offline1));
            }
            else if (dEn.getDeviceItem().getPanel_id()<1000) {
                EventEntity eventEntity = new EventEntity();
                eventEntity.setEventId(EventEntity.EVENT_DEVICE_CONTROL);
                eventEntity.setObj(dEn);
                EventBus.getDefault().post(eventEntity);
            } else {
                Log.e("##11", dEn.getDeviceItem().getPanel_id() + "  \u6211 " + dEn.getDeviceItem().getNo());
                // Matches panel 1001 whose number ends in 2 or 3 and does not start with 'a'. It
                // also matches an 8-character number on panel 1003 whose second-to-last character
                // is 2 or 3, or whose last two characters are 1D or 1E. For example "0000002F" on
                // 1003 matches through its seventh character.
                if ((dEn.getDeviceItem().getPanel_id()==1001&&(dEn.getDeviceItem().getNo().substring(dEn.getDeviceItem().getNo().length()-1).equals("2")||
                        dEn.getDeviceItem().getNo().substring(dEn.getDeviceItem().getNo().length()-1).equals("3"))&&!dEn.getDeviceItem().getNo().startsWith("a"))
                        ||(dEn.getDeviceItem().getNo().length()==8&&dEn.getDeviceItem().getPanel_id()==1003&&(dEn.getDeviceItem().getNo().substring(dEn.getDeviceItem().getNo().length()-2,dEn.getDeviceItem().getNo().length()-1).equals("2")
                        ||dEn.getDeviceItem().getNo().substring(dEn.getDeviceItem().getNo().length()-2,dEn.getDeviceItem().getNo().length()-1).equals("3")
                        ||dEn.getDeviceItem().getNo().substring(dEn.getDeviceItem().getNo().length()-2).equals("1D")
                        ||dEn.getDeviceItem().getNo().substring(dEn.getDeviceItem().getNo().length()-2).equals("1E")))) {
                    EventEntity eventEntity = new EventEntity();
                    eventEntity.setEventId(EventEntity.EVENT_DEVICE_CONTROL);
                    eventEntity.setObj(dEn);
                    EventBus.getDefault().post(eventEntity);
                } else if (dEn.getDeviceItem().getPanel_id() == 3002 || dEn.getDeviceItem().getPanel_id() == 1000 || dEn.getDeviceItem().getPanel_id() == 3003 || dEn.getDeviceItem().getPanel_id() == 3008 || dEn.getDeviceItem().getPanel_id() == 3004 || dEn.getDeviceItem().getPanel_id() == 3006||(dEn.getDeviceItem().getPanel_id()==3007&&(dEn.getDeviceItem().getNo().substring(dEn.getDeviceItem().getNo().length() - 4, dEn.getDeviceItem().getNo().length()).equals("000A")||dEn.getDeviceItem().getNo().substring(dEn.getDeviceItem().getNo().length() - 4, dEn.getDeviceItem().getNo().length()).equals("0009")))|| (dEn.getDeviceItem().getPanel_id() == 1004&&!dEn.getDeviceItem().getNo().startsWith("a"))) {
                    EventEntity eventEntity = new EventEntity();
                    eventEntity.setEventId(EventEntity.EVENT_DEVICE_CONTROL);
                    eventEntity.setObj(dEn);
                    EventBus.getDefault().post(eventEntity);
                } else {
                    // From here the command is sent directly. The dialog closes after 2500 ms
                    // unless a device update event dismisses it 100 ms after arriving.
                    dialogUtil.showLoading(getContext());
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            dialogUtil.dismissLoading();
                        }
                    };
                    handler.postDelayed(runnable, 2500);
                    // The first part of the number, split on 'a', gives mUID as its second piece,
                    // and the part after '-' is a decimal channel cast to a byte. For example
                    // "a12345-2" in state 2 sets mUID "12345" and calls wifiTcl with channel 2 and
                    // true.
                    if ((dEn.getDeviceItem().getPanel_id() == 6003 || dEn.getDeviceItem().getPanel_id() == 6002) && dEn.getDeviceItem().getNo().indexOf("-") != -1) {
                        String[] deviceNo = dEn.getDeviceItem().getNo().split("-");
                        String[] hostNo = deviceNo[0].split("a");
                        switch (dEn.getStat()) {
                            case 1:
                                APP.app.dorterioHost.mUID = hostNo[1];
                                APP.app.dorterioHost.wifiTcl((byte) Integer.parseInt(deviceNo[1]), false);
                                break;
                            case 2:
                                APP.app.dorterioHost.mUID = hostNo[1];
                                APP.app.dorterioHost.wifiTcl((byte) Integer.parseInt(deviceNo[1]), true);
                                break;
                        }
                        // Vibrates after each direct path, including when the state was neither 1
                        // nor 2 and nothing was sent.
                        APP.app.vibrator();
                    } else if ((dEn.getDeviceItem().getPanel_id() == 1001 || dEn.getDeviceItem().getPanel_id() == 10041 || dEn.getDeviceItem().getPanel_id() == 10042 || dEn.getDeviceItem().getPanel_id() == 10043) && dEn.getDeviceItem().getNo().indexOf("-") != -1) {
                        String[] s = dEn.getDeviceItem().getNo().split("-");
                        String[] heeNo1 = s[0].split("a");
                        HostEntity hostEn = HostEntity.getHostEntityById(dEn.getDeviceItem().getHost_id());
                        switch (dEn.getStat()) {
                            case 1:
                                APP.app.dorterioHost.mUID = hostEn.getHostItem().getUid();
                                if (s[1].equals("1"))
                                    APP.app.dorterioHost.twoWayProduct(Integer.parseInt("1", 16), heeNo1[1]);
                                else if (s[1].equals("2"))
                                    APP.app.dorterioHost.twoWayProduct(Integer.parseInt("2", 16), heeNo1[1]);
                                else if (s[1].equals("3"))
                                    APP.app.dorterioHost.twoWayProduct(Integer.parseInt("4", 16), heeNo1[1]);
                                break;
                            case 2:
                                APP.app.dorterioHost.mUID = hostEn.getHostItem().getUid();
                                if (s[1].equals("1"))
                                    APP.app.dorterioHost.twoWayProduct(Integer.parseInt("81", 16), heeNo1[1]);
                                else if (s[1].equals("2"))
                                    APP.app.dorterioHost.twoWayProduct(Integer.parseInt("82", 16), heeNo1[1]);
                                else if (s[1].equals("3"))
                                    APP.app.dorterioHost.twoWayProduct(Integer.parseInt("84", 16), heeNo1[1]);
                                break;
                        }
                        APP.app.vibrator();
                    } else if (dEn.getDeviceItem().getPanel_id() == 6005 && dEn.getDeviceItem().getNo().indexOf("-") != -1) {

                        // The UID again comes from the host record. Here the first part drops only
                        // its first character instead of being split on 'a'.
                        String[] s = dEn.getDeviceItem().getNo().split("-");

                        HostEntity hostEn = HostEntity.getHostEntityById(dEn.getDeviceItem().getHost_id());
                        switch (dEn.getStat()) {
                            case 1:
                                APP.app.dorterioHost.mUID = hostEn.getHostItem().getUid();
                                // s[0] without its leading "a" is the strip's 10-character No. s[1]
                                // must parse as an int.
                                APP.app.dorterioHost.lampSwitch(s[0].substring(1), (byte) Integer.parseInt(s[1]), false);
                                break;
                            case 2:
                                APP.app.dorterioHost.mUID = hostEn.getHostItem().getUid();
                                APP.app.dorterioHost.lampSwitch(s[0].substring(1), (byte) Integer.parseInt(s[1]), true);
                                break;
                        }
                        APP.app.vibrator();
                    }
                    else if (dEn.getDeviceItem().getPanel_id() == 6004 && dEn.getDeviceItem().getNo().indexOf("-") != -1) {
                        // Same number layout as the 6002/6003 branch, but wifiProduct gets the
                        // channel minus one, so "-1" addresses index 0.
                        String[] deviceNo = dEn.getDeviceItem().getNo().split("-");
                        String[] hostNo = deviceNo[0].split("a");
                        Log.e("deviceSingleClick", "deviceSingleClick: == " + deviceNo[1]);
                        switch (dEn.getStat()) {
                            case 1:
                                APP.app.dorterioHost.mUID = hostNo[1];
                                APP.app.dorterioHost.wifiProduct(Integer.parseInt(deviceNo[1]) - 1, false);
                                break;
                            case 2:
                                APP.app.dorterioHost.mUID = hostNo[1];

                                APP.app.dorterioHost.wifiProduct(Integer.parseInt(deviceNo[1]) - 1, true);
                                break;
                        }
                        APP.app.vibrator();
                    } else if (dEn.getDeviceItem().getPanel_id() == 1001 && dEn.getDeviceItem().getNo().indexOf("-") == -1) {
                        HostEntity hostEn = HostEntity.getHostEntityById(dEn.getDeviceItem().getHost_id());
                        String no = dEn.getDeviceItem().getNo();
                        no.substring(no.length() - 1, no.length());
                        switch (dEn.getStat()) {
                            case 1:
                                APP.app.dorterioHost.mUID = hostEn.getHostItem().getUid();
                                APP.app.dorterioHost.twoWayProduct(Integer.parseInt("2", 16), no);

                                break;
                            case 2:
                                APP.app.dorterioHost.mUID = hostEn.getHostItem().getUid();
                                APP.app.dorterioHost.twoWayProduct(Integer.parseInt("82", 16), no);
                                break;
                        }
                        APP.app.vibrator();
                    } else if (dEn.getDeviceItem().getPanel_id() == 2001 || dEn.getDeviceItem().getPanel_id() == 2002) {
                        EventEntity eventEntity = new EventEntity();
                        eventEntity.setEventId(EventEntity.EVENT_DEVICE_CONTROL);
                        eventEntity.setObj(dEn);
                        EventBus.getDefault().post(eventEntity);
                    }else if (dEn.getDeviceItem().getPanel_id() == 3005) {
                        switch (dEn.getStat()) {
                            case 1:
                                APP.app.dorterioHost.mUID = dEn.getDeviceItem().getNo();
                                APP.app.dorterioHost.wifiProduct(1, false);
                                break;
                            case 2:
                                APP.app.dorterioHost.mUID = dEn.getDeviceItem().getNo();
                                APP.app.dorterioHost.wifiProduct(1, true);
                                break;
                        }
                        APP.app.vibrator();
                    }else {
                        // Any device not matched above uses the entity's own switch command.
                        dEn.sendCommandSwitch();
                    }
                }
            }
        }
    }

    /**
     * Carries the tapped position into the deferred call. deviceSingleClick looks the device up
     * again by that position when the runnable runs.
     */
    class RunnableDeviceSingleClick implements Runnable{
        public int position;
        @Override
        public void run() {
            deviceSingleClick(position);
        }
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px
     */
    private int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 95dp at density 1.5 is
        // 142.5, which becomes 143.
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
