/*
 * Shows the rules stored on a host as a swipeable list, and lets the user delete a rule, switch
 * one on or off, or open an editor to add or change one. Each request runs on its own short-lived
 * thread. The thread opens a socket to host_ip:port, writes one packet built by
 * ByteUtil.getIftttDataBytes with a command byte (0x36 list, 0x38 state, 0x39 delete), reads one
 * reply and posts a Message to mHandler. The handler runs on the main thread, updates iftttInfos
 * and refreshes the adapter. Reply byte 6 equal to 0 means success. The list is fetched in
 * onCreate and again when an add-success event arrives over EventBus.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.fr.utiles.ByteUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IftttListActivity extends BaseFragmentActivity {
    private SwipeMenuListView listView;
    /**
     * The adapter, the click listeners and mHandler all share this list, and only mHandler changes
     * its contents. Because it is never reassigned, the null checks in TimeAdapter never fire.
     */
    private List<IftttInfo.HeadInfoBean> iftttInfos = new ArrayList<>();
    private TimeAdapter timeAdapter;
    private String host_ip;
    /**
     * The 20000 default is always overwritten in onCreate, which parses the "port" string extra.
     * Integer.parseInt throws NumberFormatException there if the extra is missing or not numeric.
     */
    private int port = 20000;
    /**
     * Holds the ID of the rule chosen for deletion. DeleThread's field initializer reads it, so it
     * must be set before each DeleThread is constructed.
     */
    private int time_id;
    private int mPosition;
    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so every case below may touch views. Message codes: 0 is a failure, 1
     * carries the list JSON in obj, 2 carries the deleted ID in arg1, and 3 carries the updated
     * bean in obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // This case covers both socket errors and replies whose status byte is not 0,
                    // so the user sees the same connect-failed toast for either.
                    Toast.makeText(IftttListActivity.this, getString(R.string.pppp_status_connect_failed), Toast.LENGTH_LONG).show();
                    dialogUtil.dismissLoading();
                    break;
                case 1:

                    dialogUtil.dismissLoading();
                    // Clearing first makes every fetch replace the list rather than append to it,
                    // so refetching after an add does not duplicate rows.
                    iftttInfos.clear();
                    String result = (String) msg.obj;
                    Gson gson = new Gson();
                    // Gson maps a reply such as {"headInfo":[{"ID":3,"name":"a","state":1}]} onto
                    // IftttInfo, producing one row with ID 3 that shows as on.
                    IftttInfo iftttInfo = gson.fromJson(result, IftttInfo.class);
                    iftttInfos.addAll(iftttInfo.getHeadInfo());
                    timeAdapter.notifyDataSetChanged();

                    break;
                case 2:
                    Toast.makeText(IftttListActivity.this, getString(R.string.delete_suc), Toast.LENGTH_LONG).show();
                    // The row whose ID matches the deleted rule is removed, if it is still listed.
                    for (int k = 0; k < iftttInfos.size(); k++) {
                        // Matching by ID rather than by the tapped position finds the right row
                        // even if the list was refetched between the tap and the reply.
                        if (iftttInfos.get(k).getID() == msg.arg1) {
                            iftttInfos.remove(k);
                            break;
                        }
                    }
                    timeAdapter.notifyDataSetChanged();
                    break;
                // Message 3 follows a successful state change; the row with the same ID is
                // replaced here on the main thread.
                case 3:
                    System.out.println("result sss");
                    IftttInfo.HeadInfoBean bean = (IftttInfo.HeadInfoBean) msg.obj;
                    for (int k = 0; k < iftttInfos.size(); k++) {
                        if (iftttInfos.get(k).getID() == bean.getID()) {
                            // The whole bean is replaced, so the name shown afterwards is the one
                            // captured when the icon was tapped.
                            iftttInfos.set(k, bean);
                            break;
                        }
                    }
                    dialogUtil.dismissLoading();
                    timeAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
        // Type 1 opens the editor to add a new rule. The port is passed on as an int extra here,
        // along with the host address.
        Intent intent = new Intent();
        intent.setClass(this, IfThenAddActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("host_ip", host_ip);
        intent.putExtra("port", port);
        startActivity(intent);
    }

    @Override
    public void changeLang() {

    }

    private void initListener() {
        // The swipe menu holds a single delete item, so index is ignored and every menu click asks
        // for confirmation. Returning false lets the library close the menu afterwards.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                showDelDialog(position);

                return false;
            }

        });
        // A row tap opens the same editor with type 0, passing the rule's ID and name so the
        // editor works on an existing rule.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(IftttListActivity.this, IfThenAddActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("ID", iftttInfos.get(position).getID());
                intent.putExtra("name", iftttInfos.get(position).getName());
                intent.putExtra("host_ip", host_ip);
                intent.putExtra("port", port);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the delete confirmation dialog from the item_dialog layout. setContentView is called
     * after show() because the dialog installs its own content when first shown and would replace
     * a layout set earlier. Only the OK button starts a delete; cancel just dismisses.
     */
    private void showDelDialog(final int position) {
        final AlertDialog myDialog = new AlertDialog.Builder(IftttListActivity.this)
                .create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.item_dialog);
        Button no_button = (Button) myDialog.getWindow().findViewById(
                R.id.no_button);
        Button yes_button = (Button) myDialog.getWindow().findViewById(
                R.id.yes_button);
        no_button.setText(getString(R.string.cancel));

        yes_button.setText(getString(R.string.OK));
        no_button.setVisibility(View.VISIBLE);

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                myDialog.dismiss();

            }
        });
        myDialog.getWindow().findViewById(R.id.textView1)
                .setVisibility(View.VISIBLE);
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // time_id is written before the thread starts because DeleThread copies it when
                // constructed, and message 2 removes the row with that ID.
                time_id = iftttInfos.get(position).getID();
                mPosition = position;
                new DeleThread().start();
                myDialog.dismiss();
            }
        });

        TextView dialog_message = (TextView) myDialog.getWindow()
                .findViewById(R.id.hint_text);
        TextView dialog_title = (TextView) myDialog.getWindow()
                .findViewById(R.id.hint);
        getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        dialog_title.setText(getString(R.string.Reminder));
        dialog_message.setText(getString(R.string.enter_de));
        myDialog.getWindow().getAttributes();

        // The width is a fixed 768 pixels and is not scaled by screen density; the height wraps
        // its content.
        myDialog.getWindow().setLayout(768, WindowManager.LayoutParams.WRAP_CONTENT);
        myDialog.getWindow().setGravity(Gravity.CENTER);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifttt_list);
        initTitlebar(LangRes.getString("IFTTT"), true, true, R.drawable.fanhui, -1, null, getString(R.string.Add));
        // Registration is paired with unregister in onDestroy, and onMessage is the only
        // subscriber method here.
        EventBus.getDefault().register(this);

        host_ip = getIntent()
                .getStringExtra("host_ip");
        port = Integer.parseInt(getIntent()
                .getStringExtra("port"));
        System.out.println("host_ip = " + host_ip + " , port = " + port);
        listView = (SwipeMenuListView) findViewById(R.id.listview);
        // This loading dialog covers the first fetch and is dismissed when message 0 or 1 arrives.
        dialogUtil.showLoading(mContext, null, getString(R.string.put));
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color
                        .parseColor("#E53030")));
                // set item width
                openItem.setWidth(ScreenUtils.dip2px(APP.app, 90));
                // set item title
                openItem.setTitle(LangRes.getString(getString(R.string.delete)));
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        listView.setMenuCreator(creator);
        // The adapter is attached before SelThread starts, so timeAdapter is not null when message
        // 1 calls notifyDataSetChanged.
        timeAdapter = new TimeAdapter();
        listView.setAdapter(timeAdapter);
        new SelThread().start();
        initListener();
    }

    /**
     * Draws each rule as its ID, its name and a state icon, and reports its reusable flag to
     * BaseSwipeListAdapter through ContentViewWrapper.
     */
    class TimeAdapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            return iftttInfos == null ? 0 : iftttInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return iftttInfos == null ? null : iftttInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item ID is the row position, not the rule's ID.
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(final int index, View convertView, ViewGroup parent) {
            boolean reusable = false;
            ViewHolder holder = null;
            // A new view is inflated only when none is recycled. Its holder is stored as the tag
            // so a recycled view skips the findViewById calls for the two text fields.
            if (convertView == null) {
                convertView = LayoutInflater.from(IftttListActivity.this)
                        .inflate(R.layout.item_timer_layout,
                                null);
                reusable = false;
                holder = new ViewHolder();
                holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(holder);
            } else {
                reusable = true;
                holder = (ViewHolder) convertView.getTag();
            }
            final ImageView iv = (ImageView) convertView
                    .findViewById(R.id.iv_state);
            // The icon is looked up again on every bind and stored in the holder, so the listener
            // below always works on this row's current view.
            holder.ivState = iv;
            holder.tvId.setText("ID:" + iftttInfos.get(index).getID());
            holder.tvName.setText("name:" + iftttInfos.get(index).getName());
            // Only state 1 shows the icon as selected (on); any other value shows it unselected.
            if (iftttInfos.get(index).getState() == 1) {
                holder.ivState.setSelected(true);
            } else {
                holder.ivState.setSelected(false);
            }
            // The listener is replaced on each bind so it captures the current index. A tap asks
            // for the opposite state: selected sends 0, otherwise 1. The icon itself is left
            // unchanged here; it flips only after message 3 replaces the row and the list redraws.
            holder.ivState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iv.isSelected()) {
                        new StateThread(iftttInfos.get(index).getID(), iftttInfos.get(index).getName(), 0, index).start();
                    } else {
                        new StateThread(iftttInfos.get(index).getID(), iftttInfos.get(index).getName(), 1, index).start();
                    }

                }
            });
            return new ContentViewWrapper(convertView, reusable);
        }

        class ViewHolder {

            TextView tvId;
            TextView tvName;
            ImageView ivState;

        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread. Only EVENT_IFTTT_ADD_SUCCESS reacts, by
     * fetching the list again so a rule added in the editor appears; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity message) {

        switch (message.getEventId()) {
            case EventEntity.EVENT_IFTTT_ADD_SUCCESS:
                new SelThread().start();
                break;
            default:

                break;
        }
    }

    /**
     * Sends one request to set a rule's state. The fields hold the rule's ID, its name for the
     * updated row, the requested state and the row index.
     */
    class StateThread extends Thread {
        private int id;
        private String name;
        private int state;
        private int index;

        public StateThread(int id, String name, int state, int index) {
            this.id = id;
            this.name = name;
            this.state = state;
            this.index = index;
            // The constructor runs on the main thread, from the icon's click listener, so the
            // loading dialog can be shown here; message 0 or 3 dismisses it.
            dialogUtil.showLoading(mContext);
        }

        @Override
        public void run() {
            Gson gson = new Gson();

            InputStream inputStream = null;
            StateInfo stateInfo = new StateInfo();
            stateInfo.setID(id);
            stateInfo.setState(state);
            // Gson writes the StateInfo fields by name, so ID 5 with state 1 becomes
            // {"ID":5,"state":1}. getBytes uses the platform default charset.
            byte[] sendIftttPacketData = gson.toJson(stateInfo).getBytes();
            int i = 1;

            OutputStream outputStream = null;
            byte[] packetByte = ByteUtil.getIftttDataBytes(sendIftttPacketData, (byte) 0x38);
            Socket socket = null;
            try {
                // The Socket constructor connects with no timeout and blocks this worker thread. A
                // connection failure lands in the IOException handler as message 0.
                socket = new Socket(host_ip, port);
                outputStream = socket.getOutputStream();
                outputStream.write(packetByte);

                inputStream = socket.getInputStream();
                // reads one reply, as the delete and list threads do
                while (i != 0) {


                    byte[] b = ByteUtil.stream2Byte(inputStream);
                    // An empty reply posts no message, so nothing is dismissed or refreshed for
                    // it.
                    if (b.length > 0) {
                        System.out.println("result = " + b[6]);
                        String jg = new String(b, 0, b.length);
                        System.out.println("result jg= " + jg);
                        Message msg = new Message();
                        // Byte 6 of the reply is the status; 0x00 means the host accepted the
                        // change.
                        if (b[6] == 0x00) {
                            msg.what = 3;

                            IftttListActivity.IftttInfo.HeadInfoBean headInfoBean = new IftttListActivity.IftttInfo.HeadInfoBean();
                            headInfoBean.setID(id);
                            headInfoBean.setName(name);
                            headInfoBean.setState(state);
                            // The fresh bean holding the requested state goes to message 3, which
                            // puts it in place of the row with the same ID, so the next redraw
                            // shows the toggled icon. Message 3 does not fetch the list again.
                            msg.obj = headInfoBean;
                        } else {
                            msg.what = 0;
                        }
                        mHandler.sendMessage(msg);
                    }
                    i = 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } finally {
                System.out.println("线程结束");
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (outputStream != null)
                        outputStream.close();
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends one delete request for the rule whose ID was in time_id when this thread was created.
     * Copying the ID into a final field keeps it fixed even if another delete changes time_id
     * before run() executes.
     */
    class DeleThread extends Thread {
        private final int id = time_id;

        @Override
        public void run() {
            InputStream inputStream = null;
            byte[] b1 = new byte[4];
            // The ID is encoded into four bytes, and those four bytes are copied into b1, which
            // becomes the payload for command 0x39.
            byte[] arr = ByteUtil.integerToBytes(id, 4);
            b1[0] = arr[0];
            b1[1] = arr[1];
            b1[2] = arr[2];
            b1[3] = arr[3];
            int i = 1;


            OutputStream outputStream = null;
            byte[] packetByte = ByteUtil.getIftttDataBytes(b1, (byte) 0x39);
            Socket socket = null;
            try {
                socket = new Socket(host_ip, port);
                outputStream = socket.getOutputStream();
                outputStream.write(packetByte);

                inputStream = socket.getInputStream();
                while (i != 0) {


                    byte[] b = ByteUtil.stream2Byte(inputStream);
                    if (b.length > 0) {
                        System.out.println("result = " + b[6]);
                        System.out.println("result = " + new String(b, 0, b.length));

                        Message msg = new Message();
                        if (b[6] == 0x00) {

                            msg.what = 2;
                            // arg1 carries the deleted ID rather than a position, so the handler
                            // removes the matching row wherever it now sits.
                            msg.arg1 = id;
                            System.out.println("删除成功");

                        } else {
                            // A nonzero status is reported as message 0, the same as a connection
                            // failure, and the row stays in the list.
                            msg.what = 0;
                        }
                        mHandler.sendMessage(msg);
                    }
                    i = 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } finally {
                System.out.println("线程结束");
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (outputStream != null)
                        outputStream.close();
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the whole rule list with command 0x36. It is started from onCreate and from
     * onMessage, and it shows no loading dialog of its own.
     */
    class SelThread extends Thread {
        @Override
        public void run() {
            InputStream inputStream = null;
            byte[] b1 = new byte[1];
            // The payload is a single byte, set to 0x01 by this loop.
            for (int j = 0; j < b1.length; j++) {
                b1[j] = 0x01;
            }

            int i = 1;


            OutputStream outputStream = null;
            byte[] packetByte = ByteUtil.getIftttDataBytes(b1, (byte) 0x36);
            Socket socket = null;
            try {
                socket = new Socket(host_ip, port);
                outputStream = socket.getOutputStream();
                outputStream.write(packetByte);

                inputStream = socket.getInputStream();
                while (i != 0) {


                    // Only one reply is read, because i is set to 0 after the first pass.
                    byte[] b = ByteUtil.stream2Byte(inputStream);
                    if (b.length > 0) {
                        Message msg = new Message();
                        // Each list reply is read as a single string starting at byte 8 and
                        // dropping the last byte. For example, a 20-byte reply gives bytes 8 to
                        // 18, which is 11 characters of JSON. The first 8 bytes are never part of
                        // the text. A reply shorter than 9 bytes, or one whose status byte 6 is
                        // not 0, is a failure.
                        if (b.length >= 9 && b[6] == 0x00) {
                            System.out.println("result = " + b[6]);
                            String result = new String(b, 8, b.length - 9);
                            System.out.println("result = " + result);
                            msg.what = 1;
                            msg.obj = result;
                        } else {
                            msg.what = 0;
                        }
                        mHandler.sendMessage(msg);
                    }
                    i = 0;
                }
            } catch (IOException e) {
                // A failed fetch leaves iftttInfos as it was, so rows from an earlier fetch stay
                // on screen.
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } finally {
                System.out.println("线程结束");
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (outputStream != null)
                        outputStream.close();
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    // rule list returned by the host
    static class IftttInfo {

        /**
         * The field name is the JSON key Gson reads, so renaming it would leave the list empty
         * after parsing.
         */
        private List<HeadInfoBean> headInfo;

        public List<HeadInfoBean> getHeadInfo() {
            return headInfo;
        }

        public void setHeadInfo(List<HeadInfoBean> headInfo) {
            this.headInfo = headInfo;
        }

        /**
         * One rule as the host reports it. The field names ID, name and state are the JSON keys,
         * and state 1 means on.
         */
        public static class HeadInfoBean {

            private int ID;
            private String name;
            private int state;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }
        }
    }

    // payload for switching a rule on or off
    class StateInfo {

        /**
         * Used only to build the state request. Gson writes these two fields under the names ID
         * and state.
         */
        private int ID;
        private int state;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
