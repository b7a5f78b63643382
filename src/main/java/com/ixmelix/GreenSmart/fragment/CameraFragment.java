/*
 * Shows the user's IP cameras in a swipeable list, tracks a status text for each one, and opens
 * the play or edit screen for a camera only once it reports online. When the view is created, the
 * fragment registers for EventBus events and as the BridgeService client. It then initializes the
 * native library and starts a session for every listed camera on its own thread, through done and
 * StartPPPPThread. Native status callbacks reach BSMsgNotifyData, pass through PPPPMsgHandler, and
 * are stored as localized text in typeMap keyed by camera UID, which both the adapter and the
 * click handlers read. A password-error status opens a reusable login dialog, and any other
 * non-online status triggers a reconnect.
 */
package com.ixmelix.GreenSmart.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.IPCameraEditActivity;
import com.ixmelix.GreenSmart.activity.IpCamPlayActivity;
import com.ixmelix.GreenSmart.db.table.IpCamItem;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.IpCamEntity;
import com.ixmelix.GreenSmart.model.IpCamList;
import com.ixmelix.GreenSmart.service.BridgeService;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.ixmelix.GreenSmart.util.ToastUtils;
import com.ixmelix.GreenSmart.util.ZZToast;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements BridgeService.IpcamClientInterface so that, once passed to setIpcamClientInterface,
 * it receives the native callbacks declared further down.
 */
public class CameraFragment extends Fragment  implements   BridgeService.IpcamClientInterface {
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    private SwipeMenuListView mListView;
    private CameraAdapter cameraAdapter;
    private LinearLayout llEmpty;
    /**
     * 0xFFFF marks the option as unset; the first call to done replaces it with 1, so every later
     * intent carries 1.
     */
    private int   option = 0xFFFF;
    private int CameraType = 1;
    /**
     * Shows a loading indicator when the login dialog submits; PPPPMsgHandler dismisses it on the
     * next status message whose parameter is nonzero.
     */
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * Both parameters are ignored and a plain instance is returned.
     */
    public static CameraFragment newInstance(String param1, String param2) {
        return new CameraFragment();
    }
    /**
     * Runs the native setup (PPPPInitialOther, then Init) on every call, then starts one session
     * per camera currently in ipCamList. Each session uses user "admin" and the stored password.
     * It is called from onCreateView and again from runUpdate.
     */
    private void connect(){

        NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");

        NativeCaller.Init();
        for (final IpCamEntity entity : ipCamList.getList()) {
            done(entity.getIpCamItem().getUid(),"admin",entity.getIpCamItem().getPwd());
            System.out.println("CameraFragment connect");
        }

    }
    /**
     * Starts a background connection for one camera. The thread is always given "admin" as the
     * user, so the name argument only reaches the local intent extras.
     */
    private void done(String uid,String name,String pwd) {
        String did = uid;
        String user = name;
        String pass = pwd;

        final Intent intent = new Intent();
        // An empty DID returns before any thread is started; a null uid would throw on length().
        if (did.length() == 0) {
            return;
        }

        if (this.option == 0xFFFF) {
            this.option = 1;
        }
        intent.putExtra("camera_option", option);
        intent.putExtra("cameraid", did);
        intent.putExtra("camera_user", user);
        intent.putExtra("camera_pwd", pass);
        intent.putExtra("camera_type", CameraType);
       // No check is made for a session already starting, so two calls for the same DID start two
       // StartPPPPThread runs.
       new Thread (new StartPPPPThread(did,"admin", pass)).start();
    }
    private void initListener() {
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index follows the order in which setSMEListView adds the items: 0 is Edit, 1
                // is Delete.
                switch (index) {
                    case 0: //Edit
                        // Stored in the shared field so that showLoginDialog and the
                        // EVENT_IP_CAMERA_UPDATE handler act on this camera.
                        ipCamEntity = ipCamList.get(position);
                        // typeMap holds localized strings, so the comparison goes through
                        // getString. A UID with no status yet yields null, which fails both checks
                        // and falls into the offline-and-reconnect branch.
                        if (getString(R.string.pppp_status_pwd_error).equals(typeMap.get(ipCamEntity.getIpCamItem().getUid()))) {
                            showLoginDialog(ipCamEntity.getIpCamItem().getUid());
                            return false;
                        }
                        if (!getString(R.string.pppp_status_online).equals(typeMap.get(ipCamEntity.getIpCamItem().getUid()))) {
                            ZZToast.showOnMainThread(getString(R.string.ip_offline));
                            done(ipCamEntity.getIpCamItem().getUid(),"admin",ipCamEntity.getIpCamItem().getPwd());
                            return false;
                        }
                        isDestroy = false;
                        Intent intent = new Intent(getActivity(), IPCameraEditActivity.class);
                        intent.putExtra("uid", ipCamEntity.getIpCamItem().getUid());
                        intent.putExtra("name", ipCamEntity.getIpCamItem().getUsername());
                        intent.putExtra("pwd", ipCamEntity.getIpCamItem().getPwd());
                        startActivity(intent);
                        break;
                    case 1: //Delete
                        // Removal is by list position; UidList then replaces the list and
                        // refreshes the empty-state views.
                        ipCamList.deleteIpCam(position);
                        ToastUtils.showLongToastSafe(getActivity(), getString(R.string.delete_suc));
                        cameraAdapter.notifyDataSetChanged();
                        UidList();
                        break;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The camera is chosen now, but play runs 500 ms later and reads the field then.
                // Two taps within that window post two runs, and both open the camera tapped last.
                ipCamEntity = ipCamList.get(position);
                System.out.println("aaa  "+typeMap.get(ipCamEntity.getIpCamItem().getUid()));
                handler.postDelayed(runPlay,500);

            }
        });

    }

    /**
     * The currently selected camera, null until the first list click or edit action; play,
     * showLoginDialog and the update event all dereference it.
     */
    private IpCamEntity ipCamEntity ;

    /**
     * Applies the same three-way status check as the Edit action: a password error opens the login
     * dialog, a status other than online reconnects, and an online camera opens the player.
     */
    private void play() {
        Log.e("did", "play: "+typeMap.get(ipCamEntity.getIpCamItem().getUid())+" === "+getString(R.string.pppp_status_online)
        );
        if (getString(R.string.pppp_status_pwd_error).equals(typeMap.get(ipCamEntity.getIpCamItem().getUid()))) {
            showLoginDialog(ipCamEntity.getIpCamItem().getUid());
            return;
        }

        if (!getString(R.string.pppp_status_online).equals(typeMap.get(ipCamEntity.getIpCamItem().getUid()))) {
            ZZToast.showOnMainThread(getString(R.string.ip_offline));
            done(ipCamEntity.getIpCamItem().getUid(),"admin",ipCamEntity.getIpCamItem().getPwd());
            return;
        }
        // Runs on the main thread through runPlay, so this 100 ms pause blocks the UI.
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        isDestroy = false;
        Intent intent = new Intent(getActivity(), IpCamPlayActivity.class);
        // The player receives the camera UID under "did" and the stored password under "pwd".
        intent.putExtra(STR_DID, ipCamEntity.getIpCamItem().getUid());
        intent.putExtra("pwd", ipCamEntity.getIpCamItem().getPwd());
        startActivity(intent);
    }

    private void setSMEListView() {
        // Builds two 90 dp items per row, Edit in grey and Delete in red; their add order sets the
        // indexes that onMenuItemClick switches on.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem edit = new SwipeMenuItem(getActivity());
                edit.setBackground(new ColorDrawable(Color.parseColor("#999999")));
                edit.setWidth(ScreenUtils.dip2px(APP.app,90));
                edit.setTitle(getString(R.string.Edit1));
                edit.setTitleSize(17);
                edit.setTitleColor(Color.WHITE);
                menu.addMenuItem(edit);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
                deleteItem.setWidth(ScreenUtils.dip2px(APP.app,90));
                deleteItem.setTitle(getString(R.string.delete));
                deleteItem.setTitleSize(17);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
    }

    /**
     * Reads ipCamList on every call, so after UidList replaces the list, notifyDataSetChanged is
     * enough for the rows to show the new contents.
     */
    class CameraAdapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            return ipCamList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return ipCamList.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids shift after a delete.
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Marked false only for a freshly inflated row and true when a recycled view is
            // rebound; the flag is handed to ContentViewWrapper.
            boolean reusable = true;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_ipcamera_list, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                convertView.setTag(holder);
                reusable = false;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IpCamEntity entity = ipCamList.get(position);
            holder.tv.setText(entity.getIpCamItem().getUsername());
            holder.tv2.setText(entity.getIpCamItem().getUid());
            // The third column shows the last status text for this UID, and stays empty until the
            // first status message for it arrives.
            holder.tv3.setText(typeMap.get(entity.getIpCamItem().getUid()));

            return new ContentViewWrapper(convertView, reusable);
        }

        class ViewHolder {
            TextView tv;
            TextView tv2;
            TextView tv3;
        }
    }

    /**
     * Replaces the list with a new IpCamList, then shows either the list or the empty layout. The
     * adapter is refreshed only in the non-empty branch, because in the empty branch the list is
     * hidden.
     */
    public void UidList(){
        ipCamList = new IpCamList();
        // 显示
        if (ipCamList.getList().size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            cameraAdapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Initialized here so that connect, which onCreateView calls before UidList, already has a
     * list to iterate.
     */
    private IpCamList ipCamList=new IpCamList();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Dialog loginDialog;
    private EditText etName;
    private EditText etPass;
    /**
     * Maps a camera UID to the localized text of its last connection status. It is written only by
     * PPPPMsgHandler, and entries are never removed.
     */
    private Map<String,String> typeMap = new HashMap<>();
    private boolean isDestroy = true;
    /**
     * The dialog is built once and reused. Later calls only clear the password and take the
     * current entity's name when the dialog is not already visible.
     */
    private void showLoginDialog(final String strDID){
        // Views and listeners are created only on the first call; strDID is not read, since the
        // dialog always works on ipCamEntity.
        if (loginDialog == null){
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ip_camera_login_layout,null);
            etName = (EditText) view.findViewById(R.id.et_name);

            etPass = (EditText) view.findViewById(R.id.et_pass);
            final CheckBox cbShow = (CheckBox) view.findViewById(R.id.cb_show);
            // The name field is hidden but prefilled from the current entity each time the dialog
            // is shown. The empty-name check can therefore only fail when the stored username is
            // empty.
            etName.setText(ipCamEntity.getIpCamItem().getUsername());
            etName.setVisibility(View.GONE);
            etPass.setText("");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.ss)).setView(view);
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getString(R.string.lian), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (TextUtils.isEmpty(etName.getEditableText())){
                        ZZToast.showOnMainThread(getString(R.string.Nick_name_not_null));
                    }else if (TextUtils.isEmpty(etPass.getEditableText())){
                        ZZToast.showOnMainThread(getString(R.string.pwd_not_null));
                    }else {
                        // The indicator stays up until PPPPMsgHandler sees a status message with a
                        // nonzero parameter.
                        dialogUtil.showLoading(getActivity());
                        // The connection always uses "admin" with the typed password, for the camera
                        // the dialog is shown for. The typed values are then saved to the entity
                        // before the list is reloaded.
                        done(ipCamEntity.getIpCamItem().getUid(),"admin",etPass.getEditableText().toString());
                        ipCamEntity.getIpCamItem().setUsername(etName.getEditableText().toString());
                        ipCamEntity.getIpCamItem().setPwd(etPass.getEditableText().toString());
                        ipCamEntity.update();
                        dialog.dismiss();
                        UidList();
                    }
                }
            });

            cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked shows the password as plain text; unchecked masks it again.
                    if (isChecked){
                        etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }else {
                        etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Moves the cursor back to the end, because swapping the transformation method
                    // resets the selection.
                    etPass.setSelection(etPass.getEditableText().toString().length());
                }
            });

            loginDialog = builder.create();
        }
        if (!loginDialog.isShowing()){
            etName.setText(ipCamEntity.getIpCamItem().getUsername());
            etPass.setText("");
        }
        loginDialog.show();
    }

    /**
     * Runs on a StartPPPPThread, never on the main thread. It passes client type 1 and an empty
     * server string to the native start call.
     */
    private void startCameraPPPP(String strDID,String strUser,String strPwd) {
        int clientType = 1;
        String server = "";
        try {
            Thread.sleep(100);
        } catch (Exception e) {

        }
        System.out.println("aaa startCameraPPPP");
        // The DID prefix picks the init string and the final flag passed to StartPPPPExt.
        // "vsta"/"vstd"/"vstf"/"vste" are matched case-insensitively. Any other DID uses plain
        // StartPPPP.
        if (strDID.toLowerCase().startsWith("vsta")) {
            NativeCaller.StartPPPPExt(
                    strDID, strUser,
                    strPwd, clientType, server,
                    "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK", 0);
        } else if (strDID.toLowerCase().startsWith("vstd")) {
            NativeCaller.StartPPPPExt(
                    strDID, strUser,
                    strPwd, clientType, server,
                    "HZLXSXIALKHYEIEJHUASLMHWEESUEKAUIHPHSWAOSTEMENSQPDLRLNPAPEPGEPERIBLQLKHXELEHHULOEGIAEEHYEIEK-$$", 1);
        } else if (strDID.toLowerCase().startsWith("vstf")) {
            NativeCaller.StartPPPPExt(
                    strDID, strUser,
                    strPwd, clientType, server,
                    "HZLXEJIALKHYATPCHULNSVLMEELSHWIHPFIBAOHXIDICSQEHENEKPAARSTELERPDLNEPLKEILPHUHXHZEJEEEHEGEM-$$", 1);
        } else if (strDID.toLowerCase().startsWith("vste")) {
            NativeCaller.StartPPPPExt(
                    strDID, strUser,
                    strPwd, clientType, server,
                    "EEGDFHBAKKIOGNJHEGHMFEEDGLNOHJMPHAFPBEDLADILKEKPDLBDDNPOHKKCIFKJBNNNKLCPPPNDBFDL", 0);
        } else {
            NativeCaller.StartPPPP(
                    strDID, strUser,
                    strPwd, clientType, server, 0);
        }
        }

    /**
     * Stops the native session of every camera in the current list without touching typeMap, so
     * the rows keep their last status text.
     */
    public void cameraAllClose(){
        for (IpCamEntity entity :ipCamList.getList()){
            NativeCaller.StopPPPP(entity.getIpCamItem().getUid());
        }
    }
    /**
     * Re-registers this fragment for native callbacks, then 1 s later runs connect through
     * runUpdate, which re-initializes the library and restarts every camera.
     */
    public void cameraAllStart(){
        BridgeService.setIpcamClientInterface(CameraFragment.this);
        handler.postDelayed(runUpdate,1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, null);

        EventBus.getDefault().register(this);
        // Init is also called inside connect, so the library is initialized twice during view
        // creation.
        NativeCaller.Init();
        BridgeService.setIpcamClientInterface(this);
        mListView = (SwipeMenuListView) view.findViewById(R.id.listview);

        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);

        setSMEListView();
        initListener();
        // Connects before the adapter exists, using the list built by the field initializer;
        // UidList then replaces that list with a new instance.
        connect();
        cameraAdapter = new CameraAdapter();
        mListView.setAdapter(cameraAdapter);
        UidList();

        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Lets go of the native callbacks and the pending play/update runnables and status
        // messages, then stops the session of every camera in the current list.
        if (BridgeService.getIpcamClientInterface() == this) {
            BridgeService.setIpcamClientInterface(null);
        }
        handler.removeCallbacksAndMessages(null);
        PPPPMsgHandler.removeCallbacksAndMessages(null);
        for (IpCamEntity entity :ipCamList.getList()){
            NativeCaller.StopPPPP(entity.getIpCamItem().getUid());
        }
    }

    /**
     * Carries one camera's credentials to a background thread. run waits 100 ms and
     * startCameraPPPP waits another 100 ms, so the native start begins about 200 ms after done.
     * Any exception is swallowed.
     */
    class StartPPPPThread implements Runnable {
        String strDID;
        String strUser;
        String strPwd;
        StartPPPPThread(String strDID,String strUser,String strPwd){
            this.strDID = strDID;
            this.strUser = strUser;
            this.strPwd = strPwd;
        }
        public void run() {
            try {
                Thread.sleep(100);
                startCameraPPPP(strDID,strUser,strPwd);

                System.out.println("aaa StartPPPPThread");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Events arrive on the main thread, so the list and its views can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity eventEntity){
        switch (eventEntity.getEventId()){
            // The list is reloaded and the added camera is connected.
            case EventEntity.EVENT_ADD_IP_CAMERA:
                UidList();
                // The event object must be an IpCamItem; its username is passed on, but done still
                // connects as "admin".
                IpCamItem ipCamItem = (IpCamItem) eventEntity.getObj();
                done(ipCamItem.getUid(),ipCamItem.getUsername(),ipCamItem.getPwd());

                break;
            // New credentials for the currently selected camera are saved, the list is
            // reloaded and the camera reconnects.
            case EventEntity.EVENT_IP_CAMERA_UPDATE:
                // getObj carries the new username and getObj2 the new password. This case relies
                // on ipCamEntity having been set by an earlier click, since a null entity would
                // throw.
                ipCamEntity.getIpCamItem().setUsername((String) eventEntity.getObj());
                ipCamEntity.getIpCamItem().setPwd((String) eventEntity.getObj2());
                ipCamEntity.update();
                UidList();
                done(ipCamEntity.getIpCamItem().getUid(),ipCamEntity.getIpCamItem().getUsername(),ipCamEntity.getIpCamItem().getPwd());
                break;
        }
    }


    /**
     * Packs the message type, its parameter and the DID into a Bundle and sends it to
     * PPPPMsgHandler, so status handling runs on that Handler's looper thread instead of the
     * calling thread.
     */
    public void BSMsgNotifyData(String s, int i, int i1) {
        Log.d("ip", "type:" + i + " param:" + i1);
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = i;
        bd.putInt(STR_MSG_PARAM, i1);
        bd.putString(STR_DID, s);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
        // Type 0 is a connection-status message; it is also broadcast under action "drop" with the
        // raw parameter as "ifdrop".
        if (i == 0) {
            Intent intent = new Intent("drop");
            intent.putExtra("ifdrop", i1);
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Snapshot callbacks from the interface are accepted and ignored.
     */
    public void BSSnapshotNotify(String s, byte[] bytes, int i) {

    }

    /**
     * User-parameter callbacks are accepted and ignored.
     */
    public void callBackUserParams(String s, String s1, String s2, String s3, String s4, String s5, String s6) {

    }

    /**
     * Camera status callbacks are ignored; status arrives through BSMsgNotifyData instead.
     */
    public void CameraStatus(String s, int i) {

    }
    /**
     * Turns each native status message into a status string resource and stores its text in
     * typeMap. For example, type 0 with parameter 2 maps to online, sends get_status to the
     * matching camera, requests system parameters with 4, and stores the online text. Type 0 with
     * parameter 8 stops the session and stores the password-error text, so the next tap on that
     * camera opens the login dialog.
     */
    private Handler PPPPMsgHandler = new Handler() {
        public void handleMessage(Message msg) {
            int msgParam;
            int msgType = msg.what;
            Bundle bd = msg.getData();
            msgParam = bd.getInt(STR_MSG_PARAM);
            String did = bd.getString(STR_DID);
            Log.i("aaa","===="+msgType+"--msgParam:"+msgParam+"--did"+did);
            // Any nonzero parameter, including the intermediate value 1 (initialing), dismisses
            // the login loading indicator.
            if (msgParam != 0) {
                dialogUtil.dismissLoading();
            }
            switch (msgType) {
                case 0: // connection status
                    int status;
                    // Unlisted parameters fall to default, so for example parameter 9 is shown as
                    // an unknown device type.
                    switch (msgParam) {
                        case 0:
                            status = R.string.pppp_status_connecting;
                            break;
                        case 1:
                            status = R.string.pppp_status_initialing;
                            break;
                        case 3:
                            status = R.string.pppp_status_connect_failed;
                            break;
                        case 4:
                            status = R.string.pppp_status_disconnect;
                            break;
                        case 5:
                            status = R.string.pppp_status_invalid_id;
                            break;
                        case 6:
                            status = R.string.device_not_on_line;
                            break;
                        case 7:
                            status = R.string.Time_out;
                            break;
                        case 8:
                            status = R.string.pppp_status_pwd_error;
                            break;
                        case 2:
                            status = R.string.pppp_status_online;

                            // ask the matching camera for its status
                            for (IpCamEntity entity : ipCamList.getList()){
                                System.out.println("aaa---"+entity.getIpCamItem().getUid());
                                // Matches the reporting DID against the list; the break sends the
                                // query to the first matching camera only.
                                if (entity.getIpCamItem().getUid().equals(did)){
                                    NativeCaller.TransferMessage(did, "get_status.cgi?loginuse=admin&loginpas="+entity.getIpCamItem().getPwd()+"&user=admin&pwd="+entity.getIpCamItem().getPwd(), 1);
                                    break;
                                }
                            }
                            break;
                        default:
                            status = R.string.pppp_dev_type_unknown;
                            break;
                    }
                    // Only the online state triggers the extra system-parameter request.
                    if (msgParam == 2) {
                        NativeCaller.PPPPGetSystemParams(did, 4);
                    }

                    // Invalid-ID (5) and password-error (8) states stop the native session; the
                    // status assignment repeats what the switch above already chose.
                    if (msgParam == 5) {
                        NativeCaller.StopPPPP(did);
                        status = R.string.pppp_status_invalid_id;
                    } else if (msgParam == 8) {
                        NativeCaller.StopPPPP(did);
                        status = R.string.pppp_status_pwd_error;
                    }

                    // Only type-0 messages reach this write; other message types are logged and
                    // dropped.
                    typeMap.put(did,getString(status));
                    cameraAdapter.notifyDataSetChanged();

                    break;
            }
        }
    };

    /**
     * Posts the delayed play and reconnect runnables on the main thread; onDestroy clears all of
     * its pending callbacks.
     */
    Handler handler = new Handler();
      /**
       * Posted by cameraAllStart to run connect after its 1 s delay.
       */
      Runnable runUpdate = new Runnable()
    {
        @Override
        public void run()
        {
            connect();
        }
    };
  /**
   * Posted 500 ms after a list-item click, and calls play for whichever camera is selected when it
   * runs.
   */
  Runnable runPlay = new Runnable()
    {
        @Override
        public void run()
        {

            play();

        }
    };
}
