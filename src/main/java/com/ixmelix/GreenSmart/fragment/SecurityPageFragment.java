/*
 * Runs the security screen. It has a sensor tab and a camera tab, each a child fragment swapped in
 * one shared frame, and an add button whose bottom popup offers actions that depend on the
 * selected tab. Choosing LAN search starts a native device search on a worker thread, and found
 * devices reach a SearchListAdapter through the BridgeService callback. After a fixed delay, a
 * handler stops the search and lists the results in a dialog. Picking a result, or receiving a
 * camera event on the EventBus, goes through addIpCamItem, which saves a camera once per uid and
 * broadcasts it, while other bus events refresh skin colors and labels.
 */
package com.ixmelix.GreenSmart.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.activity.AddIPCameraActivity;
import com.ixmelix.GreenSmart.activity.ScanHostActivity;
import com.ixmelix.GreenSmart.adapter.SearchListAdapter;
import com.ixmelix.GreenSmart.db.table.IpCamItem;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.IpCamEntity;
import com.ixmelix.GreenSmart.service.BridgeService;
import com.ixmelix.GreenSmart.util.ToastUtils;
import com.ipcamera.util.SystemValue;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements AddCameraInterface so that BridgeService can hand search results to this instance
 * once onCreateView registers it.
 */
public class SecurityPageFragment extends Fragment implements View.OnClickListener, BridgeService.AddCameraInterface {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int SEARCH_TIME = 3000;
    /**
     * The value 1 has several jobs: the sensor tab index, the sensor popup type and the handler's
     * message code. The camera tab index is written as 1 + 1 = 2.
     */
    private static final int TYPE_ADD_SENSOR = 1;
    /**
     * Created lazily by setTabSelection(2), so it stays null until the camera tab is first opened,
     * and onHiddenChanged checks for that.
     */
    private CameraFragment cameraFragment;
    SQLiteDatabase db;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FrameLayout frameLayout;
    private ImageView ivAdd;
    View line1;
    View line2;
    View line3;
    LinearLayout ll_add_1;
    LinearLayout ll_add_2;
    LinearLayout ll_add_3;
    LinearLayout ll_add_4;
    private String mParam1;
    private String mParam2;
    /**
     * Built on the first showPopMain call and reused after that. The row and divider views below
     * are non-null only after that first call.
     */
    PopupWindow popupWindow;
    RelativeLayout rl_top_bottom;
    private SensorFragment sensorFragment;
    private TextView tvLeft;
    private TextView tvRight;
    /**
     * Holds the devices found by the current search. It is cleared at each startSearch and filled
     * by callBackSearchResultData.
     */
    private SearchListAdapter listAdapter = null;
    /**
     * Shown while a search runs. onDestroyView treats isShowing as the sign that the native search
     * has not yet been stopped by updateThread.
     */
    private ProgressDialog progressdlg = null;

    /* Shows the camera search results once the search period has elapsed. */
    class UpdateListHandler extends Handler {
        UpdateListHandler() {
        }

        /**
         * Only what == 1, sent by updateThread, is handled. With at least one result it builds a
         * dialog: Refresh reruns startSearch, Cancel just closes, and tapping a row adds that
         * camera. With zero results it shows a toast instead.
         */
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                SecurityPageFragment.this.listAdapter.notifyDataSetChanged();
                if (SecurityPageFragment.this.listAdapter.getCount() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SecurityPageFragment.this.getActivity());
                    builder.setTitle(SecurityPageFragment.this.getResources().getString(R.string.add_search_result));
                    builder.setPositiveButton(SecurityPageFragment.this.getResources().getString(R.string.refresh), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SecurityPageFragment.this.startSearch();
                        }
                    });
                    builder.setNegativeButton(SecurityPageFragment.this.getResources().getString(R.string.cancel), null);
                    builder.setAdapter(SecurityPageFragment.this.listAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row index, and a row with no content map adds
                            // nothing.
                            Map<String, Object> map = SecurityPageFragment.this.listAdapter.getItemContent(which);
                            if (map != null) {
                                String strName = (String) map.get("camera_name");
                                String strDID = (String) map.get("cameraid");
                                // Search results carry no credentials, so the camera is saved with
                                // the fixed default user and password, the same pair onMessage
                                // uses for EVENT_IP_CAMERA_UID.
                                String strUser = "admin";
                                String strPwd = "888888";
                                SecurityPageFragment.this.addIpCamItem(strDID, strUser, strPwd);
                                System.out.println("strDID = " + strDID + " strUser = " + strUser + " strPwd =  strName = " + strName);
                            }
                        }
                    });
                    builder.show();
                    // Returning here skips the no-results toast below.
                    return;
                }
                Toast.makeText(SecurityPageFragment.this.getActivity(), SecurityPageFragment.this.getResources().getString(R.string.add_search_no), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts the native search off the main thread. The thread only starts it; stopping it is left
     * to updateThread or onDestroyView.
     */
    private class SearchThread implements Runnable {
        private SearchThread() {
        }

        public void run() {
            Log.d("tag", "startSearch");
            NativeCaller.StartSearch();
        }
    }

    class StartPPPPThread implements Runnable {
        StartPPPPThread() {
        }

        public void run() {
            try {
                Thread.sleep(100);
                SecurityPageFragment.this.startCameraPPPP();
            } catch (Exception e) {
            }
        }
    }

    /**
     * param1 should be a decimal integer string, because showPopMain adds it to the frame height
     * to size the popup.
     */
    public static SecurityPageFragment newInstance(String param1, String param2) {
        SecurityPageFragment fragment = new SecurityPageFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments are optional. Without them both params stay null, and Integer.parseInt on a null
     * mParam1 in showPopMain throws NumberFormatException.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mParam1 = getArguments().getString("param1");
            this.mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * The order of steps matters: the views must be found before changeLang and the listeners, and
     * fragmentManager, listAdapter and progressdlg must exist before the first tab selection or
     * any search.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security, container, false);
        EventBus.getDefault().register(this);
        this.rl_top_bottom = (RelativeLayout) view.findViewById(R.id.rl_top_bottom);
        this.tvLeft = (TextView) view.findViewById(R.id.tv_left);
        this.tvRight = (TextView) view.findViewById(R.id.tv_right);
        this.ivAdd = (ImageView) view.findViewById(R.id.iv_add);
        this.frameLayout = (FrameLayout) view.findViewById(R.id.fLayout);
        // Needs tvLeft and tvRight, so it runs only after the lookups above.
        changeLang();
        this.tvLeft.setOnClickListener(this);
        this.tvRight.setOnClickListener(this);
        this.ivAdd.setOnClickListener(this);
        this.rl_top_bottom.setBackgroundColor(Color.parseColor(SkinRes.getColorString(1)));
        // Uses the child manager, so the tab fragments live inside this fragment. It must be set
        // before setTabSelection below runs.
        this.fragmentManager = getChildFragmentManager();
        this.db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.ixmelix.GreenSmart/database/ir.db", null);
        // Routes BridgeService search callbacks to this fragment.
        BridgeService.setAddCameraInterface(this);
        this.listAdapter = new SearchListAdapter(getActivity());
        this.progressdlg = new ProgressDialog(getActivity());
        this.progressdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressdlg.setMessage(getString(R.string.searching_tip));
        // The sensor tab starts selected. The color calls must follow so that tvLeft gets skin
        // color 1 and tvRight white, matching setTabSelection(1).
        this.tvLeft.setSelected(true);
        textColorSelector(this.tvLeft);
        textColorSelector(this.tvRight);
        setTabSelection(1);
        return view;
    }

    /**
     * Calls cameraAllClose on the camera tab when this fragment is hidden and cameraAllStart when
     * it is shown again. If the camera tab was never opened, cameraFragment is null and nothing
     * happens.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (this.cameraFragment != null) {
                this.cameraFragment.cameraAllClose();
            }
        } else if (this.cameraFragment != null) {
            this.cameraFragment.cameraAllStart();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancels a pending updateThread and any queued what == 1 message, so the handler never builds
     * a dialog after the view is gone. A showing spinner means the search delay has not ended, so
     * the native search is stopped here instead of by updateThread.
     */
    public void onDestroyView() {
        this.updateListHandler.removeCallbacks(this.updateThread);
        this.updateListHandler.removeMessages(TYPE_ADD_SENSOR);
        if (this.progressdlg != null && this.progressdlg.isShowing()) {
            NativeCaller.StopSearch();
            this.progressdlg.dismiss();
        }
        if (this.db != null) {
            this.db.close();
            this.db = null;
        }
        super.onDestroyView();
    }

    /**
     * A uid already stored only shows a toast. A new uid is saved first and then posted as
     * EVENT_ADD_IP_CAMERA carrying its IpCamItem, so subscribers receive it only after it has been
     * saved.
     */
    private void addIpCamItem(String strDID, String strUser, String strPwd) {
        if (IpCamEntity.getIpCameraByUid(strDID) != null) {
            ToastUtils.showLongToastSafe(getActivity(), getString(R.string.yet));
        } else {
            IpCamEntity ipCamEntity = new IpCamEntity(strUser, strPwd, strDID);
            ipCamEntity.save();
            ToastUtils.showLongToastSafe(getActivity(), getString(R.string.Add_suc));
            EventEntity eventEntity = new EventEntity(EventEntity.EVENT_ADD_IP_CAMERA);
            eventEntity.setObj(ipCamEntity.getIpCamItem());
            EventBus.getDefault().post(eventEntity);
        }
    }

    /**
     * Receives one found device from BridgeService. Only the name, id and internet IP go to the
     * adapter, and its boolean result leads to no action here.
     */
    public void callBackSearchResultData(int dwP2pMode, String devName, String devID, String strInternetIp, String strLocalIp, int port) {
        Log.e("AddCameraActivity", strInternetIp + devID);
        if (!this.listAdapter.AddCamera(devName, devID, strInternetIp)) {
        }
    }

    /**
     * Hides whichever tab fragments exist, so the switch in setTabSelection leaves at most one
     * visible.
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (this.sensorFragment != null) {
            transaction.hide(this.sensorFragment);
        }
        if (this.cameraFragment != null) {
            transaction.hide(this.cameraFragment);
        }
    }

    /**
     * Index 1 shows the sensor tab and index 2 the camera tab, creating and adding each on first
     * use. For example, the first tap on the camera tab hides the sensor fragment, then creates
     * cameraFragment and adds it into fLayout; a later tap only shows it again. Any other index
     * leaves both hidden.
     */
    private void setTabSelection(int index) {
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        hideAllFragment(this.fragmentTransaction);
        switch (index) {
            case TYPE_ADD_SENSOR /*1*/:
                if (this.sensorFragment != null) {
                    this.fragmentTransaction.show(this.sensorFragment);
                    break;
                }
                this.sensorFragment = new SensorFragment();
                this.fragmentTransaction.add(R.id.fLayout, this.sensorFragment);
                break;
            case TYPE_ADD_SENSOR /*1*/ + TYPE_ADD_SENSOR /*1*/:
                if (this.cameraFragment != null) {
                    this.fragmentTransaction.show(this.cameraFragment);
                    break;
                }
                this.cameraFragment = new CameraFragment();
                this.fragmentTransaction.add(R.id.fLayout, this.cameraFragment);
                break;
        }
        // commit schedules the transaction, so the fragment change takes effect on a later pass of
        // the main loop, not inside this call.
        this.fragmentTransaction.commit();
    }

    /**
     * Called at view creation and on EVENT_LANG to reload the tab labels from resources in the
     * current language.
     */
    public void changeLang() {
        this.tvLeft.setText(getString(R.string.sensor));
        this.tvRight.setText(getString(R.string.camera));
    }

    /**
     * May be called before onCreateView has found the bar, so a null bar is ignored.
     */
    public void showHideTop(boolean isShow) {
        if (this.rl_top_bottom == null) {
            return;
        }
        if (isShow) {
            this.rl_top_bottom.setVisibility(View.VISIBLE);
        } else {
            this.rl_top_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 (sensor tab) shows only the sensor row, which opens ScanHostActivity with type 1. Any
     * other type shows the LAN search, manual IP add and cancel rows, with the first two dividers.
     */
    private void showPopMain(int type) {
        if (this.popupWindow == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_two_menu_add, null);
            // Height is mParam1 plus the frame height, so "120" with an
            // 800 px frame gives 920 px. A non-numeric mParam1 throws NumberFormatException.
            this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, Integer.parseInt(this.mParam1) + this.frameLayout.getHeight(), true);
            this.ll_add_1 = (LinearLayout) contentView.findViewById(R.id.ll_add_1);
            this.ll_add_2 = (LinearLayout) contentView.findViewById(R.id.ll_add_2);
            this.ll_add_3 = (LinearLayout) contentView.findViewById(R.id.ll_add_3);
            this.ll_add_4 = (LinearLayout) contentView.findViewById(R.id.ll_add_4);
            this.line1 = contentView.findViewById(R.id.lines1);
            this.line2 = contentView.findViewById(R.id.lines2);
            this.line3 = contentView.findViewById(R.id.lines3);
            TextView tv11 = (TextView) contentView.findViewById(R.id.tv_11);
            TextView tv22 = (TextView) contentView.findViewById(R.id.tv_22);
            TextView tv33 = (TextView) contentView.findViewById(R.id.tv_33);
            TextView tv44 = (TextView) contentView.findViewById(R.id.tv_44);
            tv11.setText(getString(R.string.sensor));
            tv22.setText(getString(R.string.select_ip));
            tv33.setText(getString(R.string.add_ip));
            tv44.setText(getString(R.string.oo));
            // Each row dismisses the popup before acting, so the popup is closed before the next
            // screen or the search spinner appears.
            this.ll_add_1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SecurityPageFragment.this.popupWindow.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(SecurityPageFragment.this.getActivity(), ScanHostActivity.class);
                    intent.putExtra("type", SecurityPageFragment.TYPE_ADD_SENSOR);
                    SecurityPageFragment.this.startActivity(intent);
                }
            });
            // LAN search: runs the timed search whose results end up in the handler's dialog.
            this.ll_add_2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SecurityPageFragment.this.popupWindow.dismiss();
                    SecurityPageFragment.this.startSearch();
                }
            });
            this.ll_add_3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SecurityPageFragment.this.popupWindow.dismiss();
                    Intent intent = new Intent(SecurityPageFragment.this.getContext(), AddIPCameraActivity.class);
                    SecurityPageFragment.this.startActivity(intent);
                }
            });
            this.ll_add_4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SecurityPageFragment.this.popupWindow.dismiss();
                }
            });
            // Any touch that reaches the content view itself closes the popup. Returning false
            // leaves the event unconsumed.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    SecurityPageFragment.this.popupWindow.dismiss();
                    return false;
                }
            });
        }
        // Visibility is applied again on every call because the same popup is reused when the
        // selected tab changes.
        if (type == TYPE_ADD_SENSOR) {
            this.ll_add_1.setVisibility(View.VISIBLE);
            this.ll_add_2.setVisibility(View.GONE);
            this.ll_add_3.setVisibility(View.GONE);
            this.ll_add_4.setVisibility(View.GONE);
            this.line1.setVisibility(View.GONE);
            this.line2.setVisibility(View.GONE);
            this.line3.setVisibility(View.GONE);
        } else {
            this.line1.setVisibility(View.VISIBLE);
            this.line2.setVisibility(View.VISIBLE);
            this.line3.setVisibility(View.GONE);
            this.ll_add_1.setVisibility(View.GONE);
            this.ll_add_2.setVisibility(View.VISIBLE);
            this.ll_add_3.setVisibility(View.VISIBLE);
            this.ll_add_4.setVisibility(View.VISIBLE);
        }
        // Shown at the bottom of the window; rl_top_bottom only supplies the window to attach to.
        this.popupWindow.showAtLocation(this.rl_top_bottom, Gravity.BOTTOM, 0, 0);
    }

    private void startCameraPPPP() {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        if (SystemValue.deviceId.toLowerCase().startsWith("vsta")) {
            NativeCaller.StartPPPPExt(SystemValue.deviceId, SystemValue.deviceName, SystemValue.devicePass, TYPE_ADD_SENSOR, "", "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK", 0);
        } else if (SystemValue.deviceId.toLowerCase().startsWith("vstd")) {
            NativeCaller.StartPPPPExt(SystemValue.deviceId, SystemValue.deviceName, SystemValue.devicePass, TYPE_ADD_SENSOR, "", "HZLXSXIALKHYEIEJHUASLMHWEESUEKAUIHPHSWAOSTEMENSQPDLRLNPAPEPGEPERIBLQLKHXELEHHULOEGIAEEHYEIEK-$$", TYPE_ADD_SENSOR);
        } else if (SystemValue.deviceId.toLowerCase().startsWith("vstf")) {
            NativeCaller.StartPPPPExt(SystemValue.deviceId, SystemValue.deviceName, SystemValue.devicePass, TYPE_ADD_SENSOR, "", "HZLXEJIALKHYATPCHULNSVLMEELSHWIHPFIBAOHXIDICSQEHENEKPAARSTELERPDLNEPLKEILPHUHXHZEJEEEHEGEM-$$", TYPE_ADD_SENSOR);
        } else if (SystemValue.deviceId.toLowerCase().startsWith("vste")) {
            NativeCaller.StartPPPPExt(SystemValue.deviceId, SystemValue.deviceName, SystemValue.devicePass, TYPE_ADD_SENSOR, "", "EEGDFHBAKKIOGNJHEGHMFEEDGLNOHJMPHAFPBEDLADILKEKPDLBDDNPOHKKCIFKJBNNNKLCPPPNDBFDL", 0);
        } else {
            NativeCaller.StartPPPP(SystemValue.deviceId, SystemValue.deviceName, SystemValue.devicePass, TYPE_ADD_SENSOR, "", 0);
        }
    }

    /**
     * Clears old results, shows the spinner, starts the native search on a new thread and
     * schedules updateThread to end it 3000 ms later. For example, a search started now is stopped
     * and its results shown 3 seconds later.
     */
    private void startSearch() {
        this.listAdapter.ClearAll();
        this.progressdlg.setMessage(getString(R.string.searching_tip));
        this.progressdlg.show();
        new Thread(new SearchThread()).start();
        this.updateListHandler.postDelayed(this.updateThread, 3000);
    }

    private void stopCameraPPPP() {
        NativeCaller.StopPPPP(SystemValue.deviceId);
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs the fragment.
     */
    Handler updateListHandler = new UpdateListHandler();
    /**
     * Runs on updateListHandler's thread once the search delay has passed. It stops the native
     * search, hides the spinner, then sends what = 1 so that handleMessage shows the results.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            NativeCaller.StopSearch();
            SecurityPageFragment.this.progressdlg.dismiss();
            Message msg = SecurityPageFragment.this.updateListHandler.obtainMessage();
            msg.what = SecurityPageFragment.TYPE_ADD_SENSOR;
            SecurityPageFragment.this.updateListHandler.sendMessage(msg);
        }
    };

    /**
     * The selected label takes skin color 1 and the other white, so callers must set the selection
     * state before calling this.
     */
    private void textColorSelector(TextView textView) {
        if (textView.isSelected()) {
            textView.setTextColor(Color.parseColor(SkinRes.getColorString(1)));
        } else {
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * The add button picks the popup type from the selected tab: the sensor tab gives 1 and the
     * camera tab gives 0. Each tab tap swaps the selection, recolors both labels and switches the
     * fragment, with tv_right passing 1 + 1 = 2.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                if (this.tvLeft.isSelected()) {
                    showPopMain(TYPE_ADD_SENSOR);
                    return;
                } else {
                    showPopMain(0);
                    return;
                }
            case R.id.tv_left:
                this.tvLeft.setSelected(true);
                this.tvRight.setSelected(false);
                textColorSelector(this.tvLeft);
                textColorSelector(this.tvRight);
                setTabSelection(TYPE_ADD_SENSOR);
                return;
            case R.id.tv_right:
                this.tvLeft.setSelected(false);
                this.tvRight.setSelected(true);
                textColorSelector(this.tvLeft);
                textColorSelector(this.tvRight);
                setTabSelection(TYPE_ADD_SENSOR + TYPE_ADD_SENSOR);
                return;
            default:
                return;
        }
    }

    /**
     * MAIN delivery means every case below runs on the main thread, so it can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity entity) {
        switch (entity.getEventId()) {
            // A skin change recolors the bar and both labels without changing which tab is
            // selected.
            case EventEntity.EVENT_SKIN:
                this.rl_top_bottom.setBackgroundColor(Color.parseColor(SkinRes.getColorString(TYPE_ADD_SENSOR)));
                textColorSelector(this.tvLeft);
                textColorSelector(this.tvRight);
                return;
            case EventEntity.EVENT_LANG:
                changeLang();
                return;
            // A bare uid is added with the default credentials, while EVENT_IP_CAMERA_ITEM carries
            // its own uid, user and password.
            case EventEntity.EVENT_IP_CAMERA_UID:
                addIpCamItem((String) entity.getObj(), "admin", "888888");
                return;
            case EventEntity.EVENT_IP_CAMERA_ITEM:
                IpCamItem item = (IpCamItem) entity.getObj();
                addIpCamItem(item.getUid(), item.getUsername(), item.getPwd());
                return;
            default:
                return;
        }
    }
}
