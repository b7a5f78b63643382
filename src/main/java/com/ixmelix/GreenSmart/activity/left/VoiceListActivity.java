/*
 * Shows the user's voice entries in two modes: a read-only ListView over voiceList, and an
 * editable swipe list over editList that the title-bar right button switches on and off. In edit
 * mode, entries can be renamed through a dialog, have their "other" value cycled by tapping the
 * icon, or be swiped away into deleteList; copyDataMap keeps the first pre-edit name and "other"
 * per voice id so cancelling can write them back. New entries are requested by picking a device
 * from a popup and arrive through EventBus in onMessage. Completing an edit persists through
 * VoiceList, reloads it and uploads the "sys.db" database file to the server. A first-run guide
 * walks through edit, add and complete until a preference flag is set to "OK".
 */
package com.ixmelix.GreenSmart.activity.left;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.PanelRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.VoiceEntity;
import com.ixmelix.GreenSmart.model.VoiceList;
import com.ixmelix.GreenSmart.model.http.LoginEntity;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.ixmelix.GreenSmart.util.SharedPreferencesUtil;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBottomPosCallback;

/**
 * Title-bar left and right clicks arrive through leftClick and rightClick, and isedit decides
 * whether each one cancels, completes or starts an edit session.
 */
public class VoiceListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditAdapter editAdapter;
    private VoiceAdapter voiceAdapter;
    private SwipeMenuListView smlv_voice;
    private ListView lv_voice;
    private Button btn_footer;
    private VoiceList voiceList;
    private DeviceList deviceList;
    private LinearLayout ll_main;
    private RelativeLayout rl_titlebar;
    PopupWindow popupWindowDev;
    /**
     * Working list shown by the swipe list during editing; it starts with the entries of
     * voiceList.getList(), and rows are added, renamed or removed here before save() persists
     * them.
     */
    private List<VoiceEntity> editList = new ArrayList<>();
    /**
     * Devices offered in the add popup, filled once in onCreate by the panel-id rule there.
     */
    private List<DeviceEntity> notList = new ArrayList<>();
    /**
     * Entries swiped away in the current edit session; they are passed to voiceList.deleteList
     * only when the session is completed.
     */
    private List<VoiceEntity> deleteList = new ArrayList<>();
    /**
     * Voice id to the name and "other" value an entry had before its first change in this session;
     * later changes never overwrite an existing snapshot.
     */
    private Map<Integer, CopyData> copyDataMap = new HashMap<>();
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * Guide steps for showTipMask, in the order the guide reaches them: edit button, add footer,
     * then complete button.
     */
    private static final int HIGHLIGHT_EDIT = 0;
    private static final int HIGHLIGHT_ADD = 1;
    private static final int HIGHLIGHT_ACHIEVE = 2;
    /**
     * True while the swipe list is shown; leftClick and rightClick branch on it.
     */
    boolean isedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so onMessage only receives events while this
        // activity exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_list);
        initTitlebar(getString(R.string.voicelist), true,true,R.drawable.fanhui,-1,null,getString(R.string.Edit1));
        deviceList = new DeviceList(2);
        voiceList = new VoiceList();
        // Edit mode starts from the same entries the read-only list shows.
        editList.addAll(voiceList.getList());
        init();

        //获得未加入的设备列表
        for (DeviceEntity deviceItem : deviceList.getList()) {
            // A device is offered only if its panel id is at most 10000 and is neither 2001 nor
            // 2002; for example 500 is kept, while 2001 and 10001 are skipped.
            if (deviceItem.getDeviceItem().getPanel_id() <= 10000 && deviceItem.getDeviceItem().getPanel_id() != 2001
                    && deviceItem.getDeviceItem().getPanel_id() != 2002) {
                notList.add(deviceItem);
            }
        }
        // Posted so it runs after the first layout pass, when the title-bar view the guide points
        // at has a size and position.
        lv_voice.post(new Runnable() {
            @Override
            public void run() {
                showTipMask(HIGHLIGHT_EDIT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void changeLang() {
    }

    /**
     * The footer sits under the editable rows and opens the popup of devices not yet added;
     * showTipMask's add step also highlights this button.
     */
    private void initFooterView() {
        btn_footer = new Button(this);
        btn_footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        btn_footer.setGravity(Gravity.CENTER);
        btn_footer.setText(getString(R.string.not_yet));
        btn_footer.setTextAppearance(this,R.style.button);
        btn_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopDev();
            }
        });
        smlv_voice.addFooterView(btn_footer);
    }

    /**
     * Starts in read-only mode: lv_voice is visible and the swipe list is hidden until rightClick
     * enters edit mode.
     */
    public void init() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        smlv_voice = (SwipeMenuListView) findViewById(R.id.smlv_voice);
        lv_voice = (ListView) findViewById(R.id.lv_voice);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        smlv_voice.setVisibility(View.GONE);
        voiceAdapter = new VoiceAdapter();
        lv_voice.setAdapter(voiceAdapter);

        editAdapter = new EditAdapter();
        smlv_voice.setAdapter(editAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Each swipe menu has one red "delete" item 90 dp wide, so index 0 in the click
            // listener below is that item.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
                // set item width
                deleteItem.setWidth(ScreenUtils.dip2px(APP.app, 90));
                // set a title
                deleteItem.setTitle(getString(R.string.delete));
                //set title size;
                deleteItem.setTitleSize(18);
                //set title color;
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        smlv_voice.setMenuCreator(creator);
        // step 2. listener item click event
        smlv_voice.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Deletion only moves the entry from editList to deleteList; nothing is
                        // persisted until save(), and leftClick brings it back.
                        VoiceEntity deleteVoice = editList.get(position);
                        editList.remove(deleteVoice);
                        deleteList.add(deleteVoice);
                        editAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
        smlv_voice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes editList, the same list EditAdapter draws from.
                showUpdateDialog(position);
            }
        });

        // 设置item滑动动画
        smlv_voice.setCloseInterpolator(new BounceInterpolator());
        initFooterView();
    }


    /**
     * Read-only adapter; it reads the voiceList field on every call, so after save() replaces that
     * field, notifyDataSetChanged shows the reloaded list.
     */
    class VoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return voiceList.size();
        }

        @Override
        public Object getItem(int position) {

            return voiceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            VoiceEntity item = voiceList.get(position);

            LayoutInflater inflater = LayoutInflater.from(mContext);

            ViewHolder holder = null;

            // Inflates a row only when there is no recycled view, then reuses the ViewHolder
            // stored as its tag.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.voiceitem, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(item.getVoiceItem().getName());
            item.showIcon(holder.iv_icon);

            return convertView;
        }

        /**
         * Caches the icon and name views of one row; the constructor also stores itself as the
         * view's tag.
         */
        class ViewHolder {

            CircleImageView iv_icon;
            TextView tv_name;

            public ViewHolder(View view) {
                iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_moshi);

                view.setTag(this);
            }

        }
    }

    /**
     * Adapter for the swipe list over editList; rows use the same layout as the read-only list,
     * with an icon click handler added.
     */
    class EditAdapter extends BaseSwipeListAdapter {


        @Override
        public int getCount() {
            return editList == null ? 0 : editList.size();
        }

        @Override
        public Object getItem(int position) {
            return editList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(final int position, View retView, ViewGroup parent) {
            final VoiceEntity item = editList.get(position);

            LayoutInflater inflater = LayoutInflater.from(mContext);

            // reuse tells the swipe library whether retView is a recycled row (true) or was just
            // inflated (false).
            boolean reuse = true;
            if (retView == null) {
                retView = inflater.inflate(R.layout.voiceitem, null);
                retView.setTag(new ViewHolder(retView));
                reuse = false;
            }
            ViewHolder holder = (ViewHolder) retView.getTag();
            holder.tv_name.setText(item.getVoiceItem().getName());
            item.showIcon(holder.iv_icon);

            // The listener is set again on every bind so it captures the item now shown in this
            // recycled row.
            holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the value held before the first change, keyed by voice id, so
                    // restore() can put it back if editing is cancelled.
                    CopyData copyData = copyDataMap.get(item.getVoiceItem().getId());
                    if (copyData == null) {
                        CopyData data = new CopyData(item.getVoiceItem().getName(), item.getVoiceItem().getOther());
                        copyDataMap.put(item.getVoiceItem().getId(), data);
                    }

                    // Panel ids up to 1000 cycle "other" through "2", "3", "1": "2" becomes "3",
                    // "3" becomes "1", and any other value becomes "2". For example, "1" becomes
                    // "2".
                    if (item.getVoiceItem().getPanel_id() <= 1000) {
                        if (item.getVoiceItem().getOther().equals("2")) {
                            item.getVoiceItem().setOther("3");
                        } else if (item.getVoiceItem().getOther().equals("3")) {
                            item.getVoiceItem().setOther("1");
                        } else {
                            item.getVoiceItem().setOther("2");
                        }
                    } else {
                        // Other panels toggle between "2" and "1": null becomes "2", 2 becomes
                        // "1", and any other number becomes "2".
                        if (item.getVoiceItem().getOther() == null) {
                            item.getVoiceItem().setOther("2");
                        } else{
                            if (Integer.parseInt(item.getVoiceItem().getOther()) == 2) {
                                item.getVoiceItem().setOther("1");
                            } else {
                                item.getVoiceItem().setOther("2");
                            }
                        }

                    }
                    // Rebinds the rows so the icon is drawn again for the changed value.
                    editAdapter.notifyDataSetChanged();
                }
            });
            return new ContentViewWrapper(retView, reuse);
        }

        /**
         * Same role as VoiceAdapter's holder: caches the icon and name views and stores itself as
         * the row tag.
         */
        class ViewHolder {

            CircleImageView iv_icon;
            TextView tv_name;

            public ViewHolder(View view) {
                iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_moshi);

                view.setTag(this);
            }

        }
    }

    /**
     * 中央位置dialog
     */

    private void showUpdateDialog(int position) {

        // Rename dialog for the editList entry at position; the entity is changed in place only
        // when a non-empty name is confirmed.
        final VoiceEntity voiceItem = editList.get(position);

        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // Only the two buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // An AlertDialog without its own input view carries FLAG_ALT_FOCUSABLE_IM, which keeps the
        // soft keyboard from opening for the EditText; clearing it after show() lets the keyboard
        // appear.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The custom layout replaces the window content after show(), so the dialog.findViewById
        // lookups below find views from dialog_edit_infor_device.
        dialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText et_content = (EditText) dialog.findViewById(R.id.et_content);
        TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        tv_title.setText(APP.getContext().getResources().getString(R.string.Modify));
        tv_update.setText(APP.getContext().getResources().getString(R.string.OK));
        tv_cancel.setText(APP.getContext().getResources().getString(R.string.cancel));

        // Prefills the current name and puts the cursor at its end; an empty name leaves the field
        // blank.
        if (!TextUtils.isEmpty(voiceItem.getVoiceItem().getName())) {
            et_content.setText(voiceItem.getVoiceItem().getName());
            et_content.setSelection(voiceItem.getVoiceItem().getName().length());
        }

        tv_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so blank or all-space input only shows a
                // toast and leaves the entry unchanged.
                dialog.dismiss();
                String info = et_content.getEditableText().toString().trim();
                if (TextUtils.isEmpty(info)) {
                    Toast.makeText(VoiceListActivity.this, APP.getContext().getResources().getString(R.string.input_error), Toast.LENGTH_LONG).show();
                } else {
                    // Takes the pre-edit snapshot only if the icon click or an earlier rename has
                    // not already taken one, so restore() returns the value from before the first
                    // change.
                    CopyData getData = copyDataMap.get(voiceItem.getVoiceItem().getId());
                    if (getData == null) {
                        CopyData copyData = new CopyData(voiceItem.getVoiceItem().getName(), voiceItem.getVoiceItem().getOther());
                        copyDataMap.put(voiceItem.getVoiceItem().getId(), copyData);
                    }
                    voiceItem.getVoiceItem().setName(info);
                    editAdapter.notifyDataSetChanged();
                }
                // Hides the keyboard on both outcomes, after the dialog is gone.
                KeyboardUtils.hideSoftInput(VoiceListActivity.this);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(VoiceListActivity.this);
            }
        });
    }

    /**
     * In edit mode the left button cancels: it restores the snapshots, drops swiped deletions and
     * added entries by rebuilding editList from voiceList, and returns to read-only mode.
     * Otherwise it closes the activity.
     */
    @Override
    protected void leftClick() {
        if (isedit) {
            initTitlebar(getString(R.string.voicelist), true,true,R.drawable.fanhui,-1,null,getString(R.string.Edit1));
            // Must run before copyDataMap is consulted again; it writes the saved values back onto
            // voiceList's entries before editList is refilled from them.
            restore();
            editList.clear();
            deleteList.clear();
            editList.addAll(voiceList.getList());
            lv_voice.setVisibility(View.VISIBLE);
            smlv_voice.setVisibility(View.GONE);
            isedit = false;
            editAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    /**
     * In edit mode the right button completes and saves. Otherwise it enters edit mode, relabels
     * the button with the "complete" string and posts the add step of the guide.
     */
    @Override
    protected void rightClick() {
        if (isedit) {
            initTitlebar(getString(R.string.voicelist), true,true,R.drawable.fanhui,-1,null,getString(R.string.Edit1));
            lv_voice.setVisibility(View.VISIBLE);
            smlv_voice.setVisibility(View.GONE);
            isedit = false;
            // Persists after the views are switched back, so the read-only list shows the reloaded
            // data that save() notifies.
            save();
        } else {
            initTitlebar(getString(R.string.voicelist), true,true,R.drawable.fanhui,-1,null,getString(R.string.complete));
            lv_voice.setVisibility(View.GONE);
            smlv_voice.setVisibility(View.VISIBLE);
            isedit = true;
            // Posted so the footer button has been laid out in the now-visible swipe list before
            // the guide points at it.
            smlv_voice.post(new Runnable() {
                @Override
                public void run() {
                    showTipMask(HIGHLIGHT_ADD);
                }
            });
        }
    }

    /**
     * 还原数据
     */
    private void restore() {
        // Only entries with a snapshot are touched, and both fields are written back exactly as
        // stored, null included.
        for (VoiceEntity voiceItem : voiceList.getList()) {
            CopyData getData = copyDataMap.get(voiceItem.getVoiceItem().getId());
            if (getData != null) {
                voiceItem.getVoiceItem().setName(getData.getName());
                voiceItem.getVoiceItem().setOther(getData.getOther());
            }
        }
    }

    /**
     * 保存数据
     */
    private void save() {
        // Deletions are applied before editList is saved. deleteList and copyDataMap are then
        // cleared so the next edit session starts with no pending deletes or snapshots.
        voiceList.deleteList(deleteList);
        voiceList.save(editList);
        deleteList.clear();
        copyDataMap.clear();
        // A fresh VoiceList takes the place of the old one, and the read-only adapter, which reads
        // the field, is refreshed against it.
        voiceList = new VoiceList();
        voiceAdapter.notifyDataSetChanged();
        // After every completed edit the database file is uploaded to the server.
        backup();
    }

    /**
     *  接收新增的语音项
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity object) {
        // Only EVENT_VOICE_GET_CMD_RETURN is handled; it carries a VoiceEntity that is prepared
        // with initNew() and appended to editList, unsaved until the session is completed.
        if (object.getEventId() == EventEntity.EVENT_VOICE_GET_CMD_RETURN) {
            VoiceEntity voiceItem = (VoiceEntity) object.getObj();
            voiceItem.initNew();
            editList.add(voiceItem);
            editAdapter.notifyDataSetChanged();
            // Moves the guide to its last step, which points at the complete button.
            showTipMask(HIGHLIGHT_ACHIEVE);
        }
    }


    /**
     * 将数据备份到服务器
     */
    void backup() {
        // Uploads the "sys.db" database file together with the user id and its size in whole
        // kilobytes. For example, 2560 bytes gives "2KB", and anything under 1024 bytes gives
        // "0KB". Nothing happens without a login.
        AjaxParams params = new AjaxParams();
        LoginEntity login = APP.app.getLogin(mContext);
        if (login != null) {
            File path = mContext.getDatabasePath("sys.db");
            params.put("userid", login.getUserid());
            params.put("filesize", path.length() / 1024 + "KB");
            try {
                // If the file cannot be opened, the method returns before any loading indicator is
                // shown, so the user gets no message.
                params.put("file", path);
            } catch (FileNotFoundException e1) {
                return;
            }

            dialogUtil.showLoading(mContext);
            FinalHttp finalHttp = new FinalHttp();
            // Both callbacks dismiss the loading indicator. A success field equal to
            // Constant.http_success shows the backup-success toast, any other value shows the
            // generic error, and an unparsable null response shows nothing.
            finalHttp.post(HttpUrlUtils.GetUrl("add_backup_if.do"), params, new AjaxCallBack<String>(mContext) {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    dialogUtil.dismissLoading();
                    dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
                }

                @Override
                public void onSuccess(String t) {
                    dialogUtil.dismissLoading();
                    JSONObject json = JSON.parseObject(t);
                    if (null != json) {
                        if (Constant.http_success.equals(json.getString("success"))) {
                            new ZZToast(mContext).show(getString(R.string.Back_suc), 2000);
                        } else {
                            dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
                        }
                    }
                }
            });
        }
    }

    /**
     * The popup is built on the first call and reused after that. Its width and height come from
     * ll_main and the title bar at that moment, minus a further 50 pixels of height, and are not
     * recomputed later.
     */
    void showPopDev() {
        if (popupWindowDev == null) {
            View menuView = getLayoutInflater().inflate(R.layout.pop_device_list, null);
            // 参数: 内容视图, 宽, 高, 可获取焦点
            popupWindowDev = new PopupWindow(menuView, ll_main.getWidth(), ll_main.getHeight() - rl_titlebar.getHeight() - 50, true);

            TextView tv_title = (TextView) menuView.findViewById(R.id.tv_title);
            ListView lv_device = (ListView) menuView.findViewById(R.id.lv_device);
            tv_title.setText(getString(R.string.not_yet));
            lv_device.setAdapter(new UnaddedDeviceAdapter());
            // 点击未配置的添加项
            lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a device posts EVENT_VOICE_GET_CMD_REQ with that DeviceEntity and
                    // closes the popup; entries come back to this activity only as
                    // EVENT_VOICE_GET_CMD_RETURN events in onMessage.
                    DeviceEntity item = notList.get(position);
                    EventEntity obj = new EventEntity();
                    obj.setEventId(EventEntity.EVENT_VOICE_GET_CMD_REQ);
                    obj.setObj(item);
                    EventBus.getDefault().post(obj);
                    popupWindowDev.dismiss();
                }
            });

            //点击空白处消失
            menuView.setOnTouchListener(new View.OnTouchListener() {
                // Any touch reaching the popup's root view closes it. Returning false lets the
                // touch continue to be handled.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindowDev.dismiss();
                    return false;
                }
            });
        }

        // 显示在父控件底部
        popupWindowDev.showAtLocation(rl_titlebar, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // A view with id btn_add opens the same popup as the footer button.
        switch (v.getId()) {
            case R.id.btn_add:
                showPopDev();
                break;
        }
    }

    /**
     * Lists notList in the add popup; position here matches the index used by the popup's item
     * click.
     */
    class UnaddedDeviceAdapter extends BaseAdapter {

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
            DeviceEntity item = notList.get(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_panel_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The icon is decoded from the "open" resource PanelRes gives for the device's panel
            // id, and setpan_id then receives the id and the device item.
            viewHolder.iv_icon.setImageBitmap(BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(item.getDeviceItem().getPanel_id()).open));
            viewHolder.iv_icon.setpan_id(item.getDeviceItem().getPanel_id(), item.getDeviceItem());
            viewHolder.tv_name.setText(item.getDeviceItem().getName());
            return convertView;
        }

        /**
         * Unlike the other holders, this one does not tag the view itself; getView stores it with
         * setTag.
         */
        class ViewHolder {

            CircleImageView iv_icon;
            TextView tv_name;

            public ViewHolder(View view) {
                iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }

        }

    }

    /**
     * 临时保留数据
     */
    class CopyData {
        /**
         * Name and "other" value an entry had before its first change in an edit session;
         * restore() writes both back.
         */
        String name;
        String other;

        public CopyData(String name, String other) {
            this.name = name;
            this.other = other;
        }

        public String getName() {
            return name;
        }

        public String getOther() {
            return other;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOther(String other) {
            this.other = other;
        }
    }


    /**
     * The guide runs only until the "voice_guide" preference equals "OK". Each step highlights one
     * view, and tapping it performs that view's action, so the steps chain: edit starts
     * rightClick, add opens the popup, and a returned entry in onMessage shows the complete step.
     */
    private void showTipMask(final int highlightType) {
        String isVoiceGuideOk = SharedPreferencesUtil.getByDefault(this, "voice_guide", "");
        if (!isVoiceGuideOk.equals("OK")) {
            HighLight highlightView = new HighLight(this);
            if (highlightType == HIGHLIGHT_EDIT) {
                highlightView.addHighLight(
                        R.id.tv_titlebar_right,
                        R.layout.info_down_ac_voice_list_edit,
                        new OnBottomPosCallback(40),
                        new zhy.com.highlight.shape.CircleLightShape()).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        // Same as tapping the title-bar button: enters edit mode, which posts the
                        // add step.
                        rightClick();
                    }
                });
            } else if (highlightType == HIGHLIGHT_ADD) {
                highlightView.addHighLight(
                        btn_footer,
                        R.layout.info_down_ac_voice_list_add,
                        new OnBottomPosCallback(40),
                        new zhy.com.highlight.shape.CircleLightShape()).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {

                        showPopDev();
                    }
                });
            } else if (highlightType == HIGHLIGHT_ACHIEVE) {
                highlightView.addHighLight(
                        R.id.tv_titlebar_right,
                        R.layout.info_down_ac_voice_list_achieve,
                        new OnBottomPosCallback(40),
                        new zhy.com.highlight.shape.CircleLightShape()).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        rightClick();
                        // Only this last step stores "OK"; if the user stops earlier, the guide
                        // starts again on the next visit.
                        SharedPreferencesUtil.save(VoiceListActivity.this, "voice_guide", "OK");
                    }
                });
            }
            highlightView.show();
        }
    }
}
