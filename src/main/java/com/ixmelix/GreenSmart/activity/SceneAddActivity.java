/*
 * Lets the user create a scene or edit an existing one, setting its name, favourite flag, picture
 * and an ordered list of device commands, each with a name and a delay. Row edits are kept in
 * copyDataList, which must stay index-for-index parallel to sceneCommandList, and are copied into
 * the commands only when save() runs from the title bar's right button. To add a command, the user
 * picks a device in a popup, a command request for it is posted on EventBus, and onMessage inserts
 * the returned command at commandAdapter.addPos. Deleted commands wait in delSCommandList until
 * save.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.SceneCommandEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;
import com.ixmelix.GreenSmart.model.SceneEntity;
import com.ixmelix.GreenSmart.model.SceneList;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SceneAddActivity extends BaseFragmentActivity implements View.OnClickListener {
    EditText et_scene_name;
    ImageView iv_fav;
    PopupWindow popupWindowPic;
    PopupWindow popupWindowDev;
    SceneEntity sceneEntity;
    ListView lv_command;
    RelativeLayout rl_main;
    TextView tv_11;
    TextView tv_pic;
    SceneList sceneList;
    /**
     * Devices offered in the add-command popup; onCreate removes entries with a panel id of 10000
     * or more before the popup's adapter reads it.
     */
    DeviceList deviceList = new DeviceList(3);
    ImageView iv_pic;
    CommandAdapter commandAdapter;
    RelativeLayout rl_titlebar;
    /**
     * Height of rl_main captured once; 0 means it has not been measured yet, and showPopDev then
     * reads it on demand.
     */
    int rlMainInitHeight;
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;
    /**
     * Chosen from the "type" intent extra; TYPE_ADD makes save() insert the scene, TYPE_EDIT makes
     * it update the scene.
     */
    int type = TYPE_ADD;

    /**
     * Holds the pending name and delay for each command row at the same index as sceneCommandList;
     * getView and save() both index into it by row position, so every insert or removal must be
     * mirrored in both lists.
     */
    private List<SceneCopyData> copyDataList = new ArrayList<>();

    /**
     * Set on the first save tap so that repeated taps before finish() takes effect do not save
     * twice.
     */
    private boolean isSave;

    /**
     * Editable snapshot of one command's id, name and delay, so typing in a row changes only this
     * copy until save() writes it back.
     */
    private static class SceneCopyData{
        int id;
        String name;
        int time;

        public SceneCopyData(int id,String name,int time){
            this.id=id;
            this.name=name;
            this.time=time;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTime() {
            return time;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Parses the delay text and falls back to 2 when it is not an integer: "5" gives 5, while
         * "" or "abc" gives 2, the same default onMessage uses for new commands.
         */
        public void setTime(String time) {
            try{
                this.time=Integer.parseInt(time);
            }catch (NumberFormatException e){
                this.time=2;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before any command request can be posted, so onMessage receives the replies;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_add);
        isSave = false;
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        sceneList = new SceneList(3);
        // The layout has no height until the first pass completes, so it is read after a delay.
        // Until then rlMainInitHeight stays 0, and showPopDev reads the current height instead.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                rlMainInitHeight = rl_main.getHeight();
            }
        }, 500);
        lv_command = (ListView) findViewById(R.id.lv_command);
        et_scene_name = (EditText) findViewById(R.id.et_scene_name);
        iv_fav = (ImageView) findViewById(R.id.iv_fav);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_pic = (TextView) findViewById(R.id.tv_pic);
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        iv_pic.setOnClickListener(this);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        et_scene_name.setBackgroundResource(SkinRes.getDrawableID(1));

        iv_fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Flips the favourite flag between 0 and 1 on the scene item and swaps the icon to
                // match; it is persisted only by save().
                if (sceneEntity.getItem().getFavourite() == 0) {
                    sceneEntity.getItem().setFavourite(1);
                    iv_fav.setImageBitmap(BitmapFillet.readBitMap(mContext,R.drawable.favorites_ok));
                } else {
                    sceneEntity.getItem().setFavourite(0);
                    iv_fav.setImageBitmap(BitmapFillet.readBitMap(mContext,R.drawable.favorites_no));
                }
            }
        });

        // Hides the soft keyboard on Enter; returning false still lets the EditText handle the
        // key.
        et_scene_name.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        int id = 0;
        // Edit mode finds the scene by the "sceneId" extra among the loaded scenes and puts its
        // name in the field, with the cursor at the end.
        type = getIntent().getIntExtra("type", TYPE_ADD);
        if (type != TYPE_ADD) {
            initTitlebar(getString(R.string.Edit_Scene), true, true,
                    R.drawable.fanhui, -1,null, getString(R.string.Save));
            id = getIntent().getIntExtra("sceneId", 0);
            for (SceneEntity se : sceneList.getList()) {
                if (se.getItem().getId() == id) {
                    sceneEntity = se;
                    et_scene_name.setText(sceneEntity.getItem().getName());
                    et_scene_name.setSelection(sceneEntity.getItem().getName().length());
                    break;
                }
            }
        } else {
            initTitlebar(getString(R.string.Add_Scene),
                    true, true, R.drawable.fanhui,-1, null,
                    getString(R.string.Save));
            sceneEntity = new SceneEntity();
            // New scenes are sorted after the last one: an empty list gives 1, and a last scene
            // with sort_num 4 gives 5.
            int sortNum = sceneList.size() == 0 ? 1 : sceneList.get(sceneList.size() - 1).getItem().getSort_num() + 1;
            sceneEntity.getItem().setSort_num(sortNum);
        }
        // Works directly on the scene's command list; the row adapter and save() both read it.
        sceneCommandList= sceneEntity.getCommandList();


        Log.e("onCreate441gg", "onCreate: "+sceneCommandList.size() );
        // Seeds one SceneCopyData per existing command in the same order, establishing the index
        // pairing with sceneCommandList.
        copyDataList.clear();
        for (SceneCommandEntity scEntity : sceneCommandList.getList()){
            copyDataList.add(new SceneCopyData(scEntity.getItem().getId(),scEntity.getItem().getName(),scEntity.getItem().getTime()));
        }

        delSCommandList.clear();
        // Kept so that save() can restore the resource picture when no bitmap was chosen.
        pic_res_id = sceneEntity.getItem().getPic_res_id();
        if (!TextUtils.isEmpty(sceneEntity.getItem().getPic())) {
            bitmapUri = sceneEntity.getItem().getPicBitmap();
            iv_pic.setImageBitmap(bitmapUri);
        } else {
            iv_pic.setImageBitmap(getPic_Res(sceneEntity.getItem().getPic_res_id()));
        }

        if (sceneEntity.getItem().getFavourite() == 0) {
            iv_fav.setImageBitmap(BitmapFillet.readBitMap(mContext,R.drawable.favorites_no));
        } else {
            iv_fav.setImageBitmap(BitmapFillet.readBitMap(mContext,R.drawable.favorites_ok));
        }
        List<DeviceEntity> list = new ArrayList<DeviceEntity>();
        // 去掉面板编号不小于10000的设备
        for (DeviceEntity de : deviceList.getList()) {
            if (de.getDeviceItem().getPanel_id() >= 10000) {
                list.add(de);
            }
        }
        // Removed after the loop rather than inside it, because removing from a list while
        // iterating it with for-each throws ConcurrentModificationException.
        deviceList.getList().removeAll(list);
        commandAdapter = new CommandAdapter();
        lv_command.setAdapter(commandAdapter);
        initFooterView();
    }

    private void initFooterView() {
        View footView = View.inflate(this, R.layout.item_scene_command_list_foot, null);
        TextView tv= (TextView) footView.findViewById(R.id.tv_add);
        ImageView iv= (ImageView) footView.findViewById(R.id.iv_add);
        tv.setText(R.string.New_add);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addPos -1 tells onMessage to append the new command at the end instead of
                // inserting it before a row.
                commandAdapter.addPos=-1;
                showPopDev();
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commandAdapter.addPos=-1;
                showPopDev();
            }
        });
        lv_command.addFooterView(footView);
    }

    private List<SceneCommandEntity> delSCommandList = new ArrayList<>();

    private SceneCommandList sceneCommandList;

    class CommandAdapter extends BaseAdapter {
        /**
         * Row index before which the next returned command is inserted; -1 means append.
         */
        int addPos=-1;
        @Override
        public int getCount()
        {
            return sceneCommandList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return sceneCommandList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_scene_command_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            final SceneCommandEntity scEntity = sceneCommandList.get(position);
            final SceneCopyData copyData=copyDataList.get(position);
            System.out.println("SceneCopyData   "+position+"    "+copyData);
            // The tags are set before setText so that the text watchers, which read the tag when
            // they fire, write into this row's copy and not into the row this recycled view showed
            // before.
            holder.et_time.setTag(copyData);
            holder.et_name.setTag(copyData);

            scEntity.showIcon(holder.iv_icon);
            holder.et_time.setText(String.valueOf(copyData.getTime()));
            holder.et_name.setText(copyData.getName());
            holder.iv_go.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (scEntity != null){
                        scEntity.exeCommand();
                    }
                }
            });

            holder.iv_del.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    // Deleting a row removes the command and its copy at the same index, keeping
                    // both lists aligned, and queues the command for deletion when the scene is
                    // saved.
                    delSCommandList.add(scEntity);
                    sceneCommandList.getList().remove(scEntity);
                    copyDataList.remove(copyData);
                    commandAdapter.notifyDataSetChanged();
                }
            });

            holder.iv_insert.setTag(position);
            holder.iv_insert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row position stored as the tag becomes addPos, so the command returned
                    // for the chosen device is inserted at this row's index.
                    int tag=(int) view.getTag();
                    addPos=tag;
                    showPopDev();
                }
            });
            holder.et_time.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every keystroke updates the copy's delay; invalid text becomes 2 through
                    // setTime.
                    SceneCopyData scData= (SceneCopyData) holder.et_time.getTag();
                    scData.setTime(editable.toString());
                }
            });
            holder.et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    SceneCopyData scData= (SceneCopyData) holder.et_name.getTag();
                    scData.setName(editable.toString());
                }
            });
            return convertView;
        }

        class ViewHolder
        {
            EditText et_name;
            EditText et_time;
            ImageView iv_icon;
            ImageView iv_go;
            ImageView iv_del;
            ImageView iv_insert;
            public ViewHolder(View view){
                iv_icon= (ImageView) view.findViewById(R.id.iv_icon);
                iv_go= (ImageView) view.findViewById(R.id.iv_go);
                iv_del= (ImageView) view.findViewById(R.id.iv_del);
                et_name= (EditText) view.findViewById(R.id.et_name);
                et_time= (EditText) view.findViewById(R.id.et_time);
                iv_insert= (ImageView) view.findViewById(R.id.iv_insert);
                view.setTag(this);
            }
        }
    }

    /**
     * Shows the device picker, created once and reused, anchored to the bottom of the window.
     */
    void showPopDev()
    {
        hideKeyboard();
        RelativeLayout rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        if (popupWindowDev == null)
        {
            View view = getLayoutInflater().inflate(R.layout.pop_device_list_scene_add, null);
            if (rlMainInitHeight == 0)
            {
                rlMainInitHeight = rl_main.getHeight();
            }
            // The popup takes half the space below the title bar: with rl_main 1600 px tall and a
            // 160 px title bar, the height is (1600 - 160) / 2 = 720.
            popupWindowDev = new PopupWindow(view, rl_main.getWidth(), (rlMainInitHeight - rl_titlebar.getHeight()) / 2, true);
            ListView lv_device = (ListView) view.findViewById(R.id.lv_device);
            TextView tv_1_=(TextView) view.findViewById(R.id.tv_1_);
            tv_1_.setText(getString(R.string.Device_list));
            lv_device.setAdapter(new DeviceAdapter());
            lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Reads deviceList by the clicked position because DeviceAdapter.getItem
                    // returns null.
                    final DeviceEntity deItem = deviceList.getList().get(position);
                    addSceneCommand(deItem);
                    popupWindowDev.dismiss();
                }

            });
            // Any touch on the popup's own view closes it.
            view.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    popupWindowDev.dismiss();
                    return false;
                }
            });
        }

        popupWindowDev.showAtLocation(rl_titlebar, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts EVENT_DEVICE_GET_CMD_REQ carrying the device; the command comes back to onMessage as
     * EVENT_DEVICE_GET_CMD_RETURN. A null device posts nothing.
     */
    void addSceneCommand(DeviceEntity deItem)
    {
        if (deItem != null)
        {
            EventEntity ee = new EventEntity(EventEntity.EVENT_DEVICE_GET_CMD_REQ);
            ee.setObj(deItem);
            EventBus.getDefault().post(ee);
        }
    }

    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            case R.id.iv_pic:
            {
                showPopPic();
            }
            break;
            case R.id.tv_pop_camera:
            {
                // Without permission it returns at once, leaving the picture popup open and the
                // keyboard as it is; requestPermissionsResult opens the camera if permission is
                // later granted.
                if (checkPermission()) {
                    getPictureFromCamera(1, iv_pic, 200, 180, 74);
                    popupWindowPic.dismiss();
                } else {
                    return;
                }
            }
            break;
            case R.id.tv_pop_cancel:
            {
                popupWindowPic.dismiss();
            }
            break;
            case R.id.tv_pop_sel:
            {
                getPictureFromPhoto(1, iv_pic, 200, 180, 74);
                popupWindowPic.dismiss();
            }
            break;
            case R.id.tv_pop_res:
            {
                getPictureFromRes(iv_pic);
                popupWindowPic.dismiss();
            }
            break;
        }
        // Runs after each handled click so that no keyboard stays over the popups or the picture.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_scene_name.getWindowToken(), 0);
    }

    /**
     * Builds the picture-source popup once (camera, gallery, resource, cancel), routes its buttons
     * to onClick, and shows it full-size from the bottom.
     */
    void showPopPic()
    {
        hideKeyboard();
        if (popupWindowPic == null)
        {
            View view = getLayoutInflater().inflate(R.layout.pop_menu_bottom_room, null);
            popupWindowPic = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindowPic.setAnimationStyle(R.style.Animation_Popup);
            TextView tv_pop_camera = (TextView) view.findViewById(R.id.tv_pop_camera);
            tv_pop_camera.setOnClickListener(this);
            tv_pop_camera.setText(getString(R.string.Camera));
            TextView tv_pop_sel = (TextView) view.findViewById(R.id.tv_pop_sel);
            tv_pop_sel.setOnClickListener(this);
            tv_pop_sel.setText(getString(R.string.Gallery));
            TextView tv_pop_res = (TextView) view.findViewById(R.id.tv_pop_res);
            tv_pop_res.setOnClickListener(this);
            TextView tv_pop_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
            tv_pop_cancel.setOnClickListener(this);
            tv_pop_cancel.setText(getString(R.string.cancel));
            view.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    popupWindowPic.dismiss();
                    return false;
                }
            });
        }

        popupWindowPic.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void leftClick()
    {
        hideKeyboard();
        finish();
    }

    @Override
    protected void rightClick()
    {
        // Only the first tap saves; the activity closes afterwards whatever save() did.
        if (!isSave)
        {
            isSave = true;
            hideKeyboard();
            save();
            finish();
        }
    }

    private boolean save()
    {
        // An empty name is replaced by "Scene" in both the field and the scene item.
        if (TextUtils.isEmpty(et_scene_name.getText().toString()))
        {
            et_scene_name.setText("Scene");
            sceneEntity.getItem().setName("Scene");
        }
        else
        {
            sceneEntity.getItem().setName(et_scene_name.getText().toString());
        }
        // A picked bitmap is stored as an encoded string; otherwise the picture string is cleared
        // and the resource id is kept.
        if (bitmapUri != null)
        {
            sceneEntity.getItem().setPic(BitmapUtil.bitmapToString(bitmapUri));
        }
        else
        {
            sceneEntity.getItem().setPic("");
            sceneEntity.getItem().setPic_res_id(pic_res_id);
        }

        // Deletions queued by the row delete buttons are applied only now, so leaving without
        // saving discards them.
        if(delSCommandList.size()>0){
            sceneCommandList.deleteScenceCommandList(delSCommandList);
        }

        // Copies each row's pending name and delay into the command at the same index, before the
        // command list is saved, so the saved commands carry the edits.
        for (int i = 0; i < sceneCommandList.getList().size(); i++) {
            SceneCommandEntity sceneCommandEntity=sceneCommandList.get(i);
            SceneCopyData copyData=copyDataList.get(i);
            sceneCommandEntity.getItem().setName(copyData.getName());
            sceneCommandEntity.getItem().setTime(copyData.getTime());
        }
        if (sceneCommandList != null && sceneCommandList.size() > 0){
            sceneCommandList.save();
        }

        // A new scene is inserted and an edited one updated; then the scene change is broadcast.
        if (type == TYPE_ADD) {
            sceneEntity.save();
        } else if (type == TYPE_EDIT) {
            sceneEntity.update();
        }
        EventEntity.sendSceneStatUpdatedEvent();
        return true;
    }


    /**
     * Runs on the main thread, so the list and adapter can be changed directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity ee)
    {

        if (ee.getEventId() == EventEntity.EVENT_DEVICE_GET_CMD_RETURN)
        {
            SceneCommandEntity sce = (SceneCommandEntity) ee.getObj();


            // Inserts the returned command at addPos, or appends it when addPos is -1, with a
            // default delay of 2.
            sceneCommandList.addCommand(
                    sce.getItem().getName(),
                    2,
                    sce.getItem().getDevice_id(),
                    sce.getItem().getKey(),
                    commandAdapter.addPos,
                    sce.getItem().getDevice_key_id(),
                    sce.getItem().getRgb());

            commandAdapter.notifyDataSetChanged();

            // The matching copy goes to the same index as the command, keeping copyDataList
            // parallel: with addPos 1 and three rows, both become element 1 of four.
            SceneCopyData sceneCopyData=new SceneCopyData(
                    sce.getItem().getId(),
                    sce.getItem().getName(),
                    2);

            if(commandAdapter.addPos==-1){
                copyDataList.add(sceneCopyData);
            }else {
                copyDataList.add(commandAdapter.addPos,sceneCopyData);
            }
        }
        else if (ee.getEventId() == EventEntity.EVENT_SCENE_DEVICE_CMD_INFO_UPDATE)
        {

        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register call in onCreate so that events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Feeds the device picker from deviceList, inflating a fresh row with icon and name on each
     * call.
     */
    public class DeviceAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return deviceList.getList().size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final DeviceEntity deItem = deviceList.getList().get(position);
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            View v = mInflater.inflate(R.layout.item_panel_list, null);
            CircleImageView iv_icon = (CircleImageView) v.findViewById(R.id.iv_icon);
            TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
            if (deItem != null)
            {
                deItem.showIcon(iv_icon);
                tv_name.setText(deItem.getDeviceItem().getName());
            }
            return v;
        }
    }

    @Override
    public void getPicFinish()
    {
        // Hides the upload-photo hint once a picture has produced a bitmap.
        if (bitmapUri != null)
        {
            tv_pic.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeLang()
    {
        // Resets the fixed labels in the current language.
        tv_11.setText(getString(R.string.Sence_name));
        tv_pic.setText(getString(R.string.Upload_photo));
    }

    @Override
    protected void requestPermissionsResult(boolean permission) {
        // Retries the camera capture that onClick skipped while permission was missing.
        super.requestPermissionsResult(permission);
        if (permission)
            getPictureFromCamera(1, iv_pic, 200, 180, 74);
    }
}
