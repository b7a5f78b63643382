/*
 * Shows one stored scene, looked up by the "sceneId" extra, with its name, picture, favourite
 * mark, run button and a draggable grid of its commands. show() reloads the scene from storage and
 * refreshes every view; it runs at start and on each EVENT_SCENE_UPDATE posted on the EventBus.
 * The run button and the settings action branch on the scene's execution status, where 1 is idle
 * and 3 is running. CommandAdapter draws each command with its duration and progress, lets one
 * command be run on its own, and writes drag reorders back to the command list.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.SceneCommandEntity;
import com.ixmelix.GreenSmart.model.SceneEntity;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.DragGridBaseAdapter;
import com.ixmelix.GreenSmart.view.DragGridView;
import com.ixmelix.GreenSmart.view.MyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 场景
 */
public class SceneActivity extends BaseFragmentActivity implements View.OnClickListener {

    TextView tv_11;
    ImageView iv_start;
    ImageView iv_fav;
    ImageView iv_pic;
    DragGridView dgv_command;
    CommandAdapter commandAdapter;
    int roomPicId = 1;
    int sceneId;
    TextView tv_scene_name;
    SceneEntity sceneEntity;
    DeviceList deviceList = new DeviceList(3);

    /**
     * Gives sceneEntity a non-null value before onCreate, so the favourite listener and adapter
     * see an object until the lookup replaces it.
     */
    public SceneActivity() {
        sceneEntity = new SceneEntity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and undone in onDestroy, so scene updates reach
        // onMessage for the whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);

        dgv_command = (DragGridView) findViewById(R.id.dgv_command);
        tv_scene_name = (TextView) findViewById(R.id.tv_scene_name);
        iv_fav = (ImageView) findViewById(R.id.iv_fav);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_start.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
        // -1 means no scene was given; then no title bar, adapter or first show() is set up.
        sceneId = getIntent().getIntExtra("sceneId", -1);
        // Flips the stored favourite flag between 0 and 1, swaps the star image, and saves through
        // update().
        iv_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sceneEntity.getItem().getFavourite() == 0) {
                    sceneEntity.getItem().setFavourite(1);
                    iv_fav.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.favorites_ok));
                } else {
                    sceneEntity.getItem().setFavourite(0);

                    iv_fav.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.favorites_no));
                }
                sceneEntity.update();
            }
        });
        if (sceneId != -1) {
            sceneEntity = SceneEntity.getSceneEntityById(sceneId);
            initTitlebar(getString(R.string.Scene_act), true, true, R.drawable.fanhui, -1, null, getString(R.string.Settings));
            commandAdapter = new CommandAdapter();
            dgv_command.setAdapter(commandAdapter);
            // Fills the views once now; later changes arrive through onMessage.
            show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity event) {
        switch (event.getEventId()) {
            case EventEntity.EVENT_SCENE_UPDATE:
                show();
                break;
            default:
                break;
        }
    }

    /**
     * Posts an EVENT_DEVICE_GET_CMD_REQ event carrying the device for its subscribers; null is
     * ignored.
     */
    void addSceneCommand(DeviceEntity deviceEntity) {
        if (deviceEntity != null) {
            EventEntity eventEntity = new EventEntity(EventEntity.EVENT_DEVICE_GET_CMD_REQ);
            eventEntity.setObj(deviceEntity);
            EventBus.getDefault().post(eventEntity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void changeLang() {
        tv_11.setText(getString(R.string.Favorite));
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
        // Settings are blocked with a four-second toast while the scene runs (status 3). In any
        // other status SceneAddActivity opens with the scene id and type 1.
        switch (sceneEntity.getExeStatus()) {
            case 3:
                new ZZToast(mContext).show(getString(R.string.Stop_Scene), 4000);
                break;
            default:
                Intent intent = new Intent();
                intent.setClass(mContext, SceneAddActivity.class);
                intent.putExtra("sceneId", sceneEntity.getItem().getId());
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start:
                // Status 1 starts the scene and status 3 stops it; other statuses leave the button
                // inert.
                switch (sceneEntity.getExeStatus()) {
                    case 1:
                        sceneEntity.exe(true);
                        break;
                    case 3:
                        sceneEntity.stopExe();
                        break;
                }
                break;
        }
    }


    /**
     * Re-reads the scene by id each time, so edits made on other screens show; a null result
     * leaves the views as they were.
     */
    void show() {
        sceneEntity = SceneEntity.getSceneEntityById(sceneId);
        if (sceneEntity != null) {
            tv_scene_name.setText(sceneEntity.getItem().getName());
            // A stored custom picture wins over the built-in resource id.
            if (sceneEntity.getItem().getPic() != null) {
                iv_pic.setImageBitmap(sceneEntity.getItem().getPicBitmap());
            } else {
                iv_pic.setImageBitmap(getPic_Res(sceneEntity.getItem().getPic_res_id()));
            }
            switch (sceneEntity.getExeStatus()) {
                case 1:
                    iv_start.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.scene_7));
                    // Dragging is allowed only while idle, so command order can't change during a
                    // run.
                    dgv_command.setDragEnable(true);
                    break;
                case 3:
                    iv_start.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.scene_8));
                    dgv_command.setDragEnable(false);

                    break;
            }
            if (sceneEntity.getItem().getFavourite() == 0) {
                iv_fav.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.favorites_no));
            } else {
                iv_fav.setImageBitmap(BitmapFillet.readBitMap(mContext, R.drawable.favorites_ok));
            }
            commandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Backs the drag grid straight from the scene's command list. getItem and getItemId return
     * fixed values because rows are built only in getView.
     */
    public class CommandAdapter extends BaseAdapter implements DragGridBaseAdapter {

        /**
         * Position of the cell DragGridView asks to hide through setHideItem; it starts as
         * INVALID_POSITION, so no cell is hidden.
         */
        private int mHidePosition = AdapterView.INVALID_POSITION;

        public CommandAdapter() {
        }

        @Override
        public int getCount() {
            return sceneEntity != null ? sceneEntity.getCommandList().getList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            SceneCommandEntity commandEntity = sceneEntity.getCommandList().get(position);
            // A recycled view without iv_icon came from another layout, so it is replaced by a
            // fresh inflation.
            if (convertView == null || (convertView != null && convertView.findViewById(R.id.iv_icon) == null)) {
                convertView = layoutInflater.inflate(R.layout.item_scene_command_list1, null);
                // the holder attaches itself to the view as its tag
                new ViewHolder(convertView);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (commandEntity != null) {
                commandEntity.showIcon(viewHolder.iv_icon);
                viewHolder.tv_time.setText(commandEntity.getItem().getTime() + "s");
                viewHolder.tv_name.setText("" + commandEntity.getItem().getName());
                viewHolder.tv_name.bringToFront();
                switch (sceneEntity.getExeStatus()) {
                    case 1:
                        viewHolder.view_progress.progress = 0;
                        break;
                    case 3:
                        // Running scenes show the fraction of the command's time elapsed, e.g.
                        // progress 3 of time 10 gives 0.3; idle scenes show 0. The double cast
                        // avoids integer division, so a time of 0 gives NaN or Infinity rather
                        // than an exception.
                        viewHolder.view_progress.progress = (double) commandEntity.getItem().getProgress() / commandEntity.getItem().getTime();
                        break;
                }
                // Only the last command gets the end marker.
                if (position == sceneEntity.getCommandList().size() - 1) {
                    viewHolder.iv_end.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_end.setVisibility(View.INVISIBLE);
                }
                if (position == mHidePosition) {
                    convertView.setVisibility(View.INVISIBLE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
                // The position travels in the tag and is read at click time, so a recycled view
                // runs the command of its current row.
                viewHolder.iv_go.setTag(position);
                viewHolder.iv_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int position = ((Integer) v.getTag()).intValue();
                        SceneCommandEntity sceneCommandEntity = sceneEntity.getCommandList().getList().get(position);
                        if (sceneCommandEntity != null) {
                            sceneCommandEntity.exeCommand();
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            // Drag results are written straight into the scene's command list.
            sceneEntity.getCommandList().reorder(oldPosition, newPosition, true);
        }

        @Override
        public void setHideItem(int hidePosition) {
            // Redrawing makes getView hide the cell at this position.
            this.mHidePosition = hidePosition;
            notifyDataSetChanged();
        }

        @Override
        public void stopDrag(int i) {
            notifyDataSetChanged();
        }

        /**
         * Built once per inflated view; the constructor stores itself as the view's tag, which
         * getView reads back.
         */
        class ViewHolder {
            ImageView iv_icon;
            ImageView iv_go;
            ImageView iv_end;
            TextView tv_name;
            TextView tv_time;
            MyView view_progress;

            public ViewHolder(View convertView) {
                iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                iv_go = (ImageView) convertView.findViewById(R.id.iv_go);
                iv_end = (ImageView) convertView.findViewById(R.id.iv_end);
                tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                view_progress = (MyView) convertView.findViewById(R.id.view_progress);
                convertView.setTag(this);
            }
        }
    }
}
