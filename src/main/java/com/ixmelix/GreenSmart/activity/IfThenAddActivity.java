/*
 * Builds one if-then rule on a screen and saves it to a host over TCP, either as a new rule (type
 * 1) or as an edit of an existing one (type 0). In edit mode SelThread first fetches the rule by
 * its id, and mHandler parses the JSON reply into the two lists. Items reach the lists through
 * onMessage and leave them through the delete dialog; both adapters read those lists directly.
 * Saving asks for a name, serializes the lists into json and has SendThread send it. Every worker
 * thread reports back only through mHandler, so lists and views are touched only on the main
 * thread.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.IftttInfo;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.view.NoScrollListView;
import com.bumptech.glide.Glide;
import com.fr.utiles.ByteUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IfThenAddActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Host address used by all three worker threads; each exchange opens its own Socket to host_ip
     * and port.
     */
    private String host_ip;
    /**
     * 1 creates a rule and 0 edits one; -1 when the intent has no "type" extra.
     */
    private int type;
    /**
     * Id of the rule being edited; SelThread sends it to load the rule, and a save in edit mode
     * reuses it so the same rule is written back.
     */
    private int id;
    private int port = 20000;
    /**
     * Existing rule name, used only to prefill the name dialog in edit mode.
     */
    private String name;
    private ImageView iv_if_add;
    private ImageView iv_then_add;
    private NoScrollListView lv_if;
    private NoScrollListView lv_then;
    /**
     * Written on the main thread before SendThread.start(), and start() makes that write visible
     * to the new thread.
     */
    private String json = "";
    /**
     * The rule's conditions and actions; changed only on the main thread by onMessage, mHandler
     * and the delete dialog, and serialized as they stand when the user saves.
     */
    private List<IftttInfo.IfDataEntity> ifDataList = new ArrayList<>();
    private List<IftttInfo.ThenDataEntity> thenDataList = new ArrayList<>();
    /**
     * Both adapters stay null until onCreate sets them in create mode, or mHandler case 2 sets
     * them once an edit-mode load succeeds.
     */
    private IfAdapter ifAdapter;
    private ThenAdapter thenAdapter;
    /**
     * The loading indicator is shown when a save starts and dismissed by mHandler case 0 or 1.
     */
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * 随机生成不重复随机数
     *
     * @param beRandomArray 所选取的数组
     * @param number        选取元素的个数
     * @return result int 返回拼接结果
     */
    public static int getNotSimple(int[] beRandomArray, int number) {
        int result = 0;
        int length = beRandomArray.length;    // 存放随机数的数组长度
        Random rand = new Random();
        // Fisher-Yates shuffle done in place, so the caller's array is reordered. Each pass swaps
        // a random slot among the first i with slot i-1, fixing one more element at the tail.
        for (int i = length; i > 1; i--) {
            //随机生成数的范围[0,i-1]
            int index = rand.nextInt(i);
            int tmp = beRandomArray[index];
            beRandomArray[index] = beRandomArray[i - 1];
            beRandomArray[i - 1] = tmp;
        }
        //拼接前number位
        for (int i = 0; i < number; i++) {
            result = result * 10 + beRandomArray[i];
        }
        return result;
    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages there.
     * Worker threads post what 0 for failure, 1 for a saved rule and 2 with the raw bytes of a
     * loaded rule.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    dialogUtil.dismissLoading();
                    Toast.makeText(mContext, getString(R.string.Setting_filed),
                            Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(mContext, getString(R.string.Setting_suc),
                            Toast.LENGTH_LONG).show();
                    dialogUtil.dismissLoading();
                    // Posted before finish() so subscribers learn of the saved rule while this
                    // screen closes.
                    EventEntity entity = new EventEntity(EventEntity.EVENT_IFTTT_ADD_SUCCESS);
                    EventBus.getDefault().post(entity);
                    IfThenAddActivity.this.finish();
                    break;
                case 2:
                    byte[] bytes = (byte[]) msg.obj;
                    // Skips an 8-byte header and drops the final byte. For a 120-byte reply it
                    // decodes 111 bytes, indexes 8 to 118, using the platform default charset.
                    String s = new String(bytes, 8, bytes.length - 9);
                    System.out.println("length  = " + bytes.length + " json = " + s);
                    Gson gson = new Gson();
                    IftttInfo iftttInfo = gson.fromJson(s, IftttInfo.class);
                    // addAll appends, so items that arrived through onMessage while the load was
                    // running stay at the front.
                    ifDataList.addAll(iftttInfo.getIfInfo());
                    thenDataList.addAll(iftttInfo.getThenInfo());
                    // In edit mode the adapters first exist here; until now onMessage only added
                    // to the lists.
                    ifAdapter = new IfAdapter();
                    lv_if.setAdapter(ifAdapter);
                    thenAdapter = new ThenAdapter();
                    lv_then.setAdapter(thenAdapter);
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
        showEditNameDialog();
    }

    @Override
    public void changeLang() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_if_add:
                // Starts the screen without waiting for a result; the lists grow only through
                // onMessage or a load reply.
                startActivity(new Intent(IfThenAddActivity.this, IfAddActivity.class));
                break;
            case R.id.iv_then_add:
                startActivity(new Intent(IfThenAddActivity.this, ThenAddActivity.class));
                break;
        }
    }

    /**
     * Delivered on the main thread, so lists and adapters are changed on the same thread that
     * draws them. Event 210 carries an IfDataEntity and 211 a ThenDataEntity. In edit mode the
     * adapters may not exist yet; the item then shows once the load reply creates them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity event) {
        switch (event.getEventId()) {
            case EventEntity.EVENT_IFTTT_IF_TIME:
                IftttInfo.IfDataEntity ifDataEntity = (IftttInfo.IfDataEntity) event.getObj();
                ifDataList.add(ifDataEntity);
                if (ifAdapter != null) {
                    ifAdapter.notifyDataSetChanged();
                }
                break;
            case EventEntity.EVENT_IFTTT_THEN:
                IftttInfo.ThenDataEntity thenDataEntity = (IftttInfo.ThenDataEntity) event.getObj();
                // A null action is ignored, so nothing is added and the adapter is not refreshed.
                if (thenDataEntity == null) {
                    break;
                }
                thenDataList.add(thenDataEntity);
                if (thenAdapter != null) {
                    thenAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_if_then_add);
        // Paired with unregister in onDestroy; onMessage runs on the main thread, as onCreate
        // does, so no event can arrive before the views below exist.
        EventBus.getDefault().register(this);
        host_ip = getIntent().getStringExtra("host_ip");
        // With any type other than 0 or 1, neither the title bar branch nor the switch below runs.
        type = getIntent().getIntExtra("type", -1);
        id = getIntent().getIntExtra("ID", -1);
        port = getIntent().getIntExtra("port", 20000);
        name = getIntent().getStringExtra("name");
        if (type == 1) {
            initTitlebar(getString(R.string.creat), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
        } else if (type == 0) {
            initTitlebar(getString(R.string.Edittime), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
        }
        initView();
        // Create mode starts with empty lists; edit mode loads the rule in the background and
        // leaves the adapters unset until the reply arrives.
        switch (type) {
            case 1:
                ifAdapter = new IfAdapter();
                lv_if.setAdapter(ifAdapter);
                thenAdapter = new ThenAdapter();
                lv_then.setAdapter(thenAdapter);
                break;
            case 0:
                new SelThread().start();
                break;
        }
        initListener();
    }

    private void initListener() {
        // A long press opens the delete dialog, where 1 selects the condition list and 2 the
        // action list. Returning false leaves the event unconsumed.
        lv_if.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                showDelDialog(arg2, 1);
                return false;
            }
        });
        lv_then.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDelDialog(position, 2);
                return false;
            }
        });
    }

    private void initView() {
        iv_if_add = (ImageView) findViewById(R.id.iv_if_add);
        iv_then_add = (ImageView) findViewById(R.id.iv_then_add);
        lv_if = (NoScrollListView) findViewById(R.id.lv_if);
        lv_then = (NoScrollListView) findViewById(R.id.lv_then);

        iv_if_add.setOnClickListener(this);
        iv_then_add.setOnClickListener(this);
    }

    /**
     * position is captured when the row is long-pressed and used only if the user confirms.
     */
    private void showDelDialog(final int position, final int index) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Reminder));
        builder.setMessage(getString(R.string.enter_de));
        builder.setNegativeButton(getString(R.string.cancel),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
        builder.setPositiveButton(getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Removes the row chosen at long-press time. Items from onMessage are only
                        // appended, so that index still points at the same row.
                        if (index == 1) {
                            ifDataList.remove(position);
                            ifAdapter.notifyDataSetChanged();
                        } else {
                            thenDataList.remove(position);
                            thenAdapter.notifyDataSetChanged();
                        }
                        arg0.dismiss();
                    }

                });
        builder.show();
    }

    private void showEditNameDialog() {
        // The dialog is shown before its window gets the custom layout. Clearing
        // FLAG_ALT_FOCUSABLE_IM lets the EditText in that layout bring up the soft keyboard.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);
        final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText et_content = (EditText) dialog.findViewById(R.id.et_content);
        TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_title.setText(getString(R.string.Please_enter_name));
        tv_update.setText(getString(R.string.OK));
        tv_cancel.setText(getString(R.string.cancel));
        // Prefills only when editing, with the cursor placed at the end of the name.
        if (type == 0 && !TextUtils.isEmpty(name)) {
            et_content.setText(name);
            et_content.setSelection(name.length());
        }
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Trimmed first, so a name of only spaces counts as empty and shows the input
                // error instead of saving.
                String str = et_content.getEditableText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    dialogUtil.showLoading(IfThenAddActivity.this);
                    IftttInfo info = new IftttInfo();
                    // A fresh array on every click, because getNotSimple shuffles its argument in
                    // place.
                    int[] arr = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0}; //原始数组
                    if (type == 1) {
                        // A new rule gets a new random ID from eight distinct digits on every
                        // save; an edit keeps id so the host updates the rule it sent.
                        info.setID(getNotSimple(arr, 8));
                    } else {
                        info.setID(id);
                    }
                    info.setName(str);
                    info.setState(1);
                    info.setIfInfo(ifDataList);
                    info.setThenInfo(thenDataList);
                    Gson gson = new Gson();
                    // Serialized here on the main thread, so list changes made while SendThread
                    // runs do not alter what is sent.
                    json = gson.toJson(info);
                    new SendThread().start();
                } else {
                    Toast.makeText(IfThenAddActivity.this, getString(R.string.input_error), Toast.LENGTH_LONG).show();
                }
                hideKeyboardDialog();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideKeyboardDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows each condition with an icon and a text line chosen by the first value of its parameter
     * array.
     */
    class IfAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ifDataList == null ? 0 : ifDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return ifDataList == null ? null : ifDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored in the view's tag, so each call sets
            // the fields it uses.
            IftttInfo.IfDataEntity dataEntity = ifDataList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ifttt_if_con_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(dataEntity.getIfName());
            int[] parameters = dataEntity.getIfValue();
            Log.e("resultsaa", "getView: " + (byte) parameters[0]);
            // The first parameter picks the row style. For -13, values 7 and 5 in slots 1 and 2
            // show "07:05"; for -12, slots 1 to 4 show a start and end time joined by "至".
            if (parameters[0] == -13) {
                Glide.with(mContext).load(R.drawable.task_timer).into(holder.ivIcon);
                holder.tvContent.setText(getStr(parameters[1]) + ":" + getStr(parameters[2]));
            } else if (parameters[0] == -12) {
                Glide.with(mContext).load(R.drawable.task_time_slice).into(holder.ivIcon);
                holder.tvContent.setText(getStr(parameters[1]) + ":" + getStr(parameters[2]) + "至" + getStr(parameters[3]) + ":" + getStr(parameters[4]));
                Log.e("getView", "getView11: " + getStr(parameters[1]) + ":" + getStr(parameters[2]) + "至" + getStr(parameters[3]) + ":" + getStr(parameters[4]));
            } else if (parameters[0] == -11) {
                Glide.with(mContext).load(R.drawable.security).into(holder.ivIcon);
                holder.tvContent.setText(getString(R.string.sec));
                holder.tvContent.setText((position + 1) + "");
            } else if (parameters[0] == -3) {
                Glide.with(mContext).load(R.drawable.task_dev_select).into(holder.ivIcon);
                holder.tvContent.setText(getString(R.string.double_lighting));
                // Slot 2 appends On for 1 and Off for 0; any other value keeps the plain name set
                // above.
                if (parameters[2] == 1) {
                    holder.tvName.setText(dataEntity.getIfName() + getString(R.string.On));
                } else if (parameters[2] == 0) {
                    holder.tvName.setText(dataEntity.getIfName() + getString(R.string.Off));
                }
            }
            return convertView;
        }

        private String getStr(int i) {
            // Pads to two digits: 7 gives "07" and 12 gives "12".
            return i < 10 ? "0" + i : "" + i;
        }

        class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            TextView tvContent;

            public ViewHolder(View v) {
                ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
                tvName = (TextView) v.findViewById(R.id.tv_name);
                tvContent = (TextView) v.findViewById(R.id.tv_content);
            }
        }

    }

    /**
     * Reuses the condition row layout, hides its content line and gives every action the same
     * icon, so only the name varies.
     */
    class ThenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return thenDataList == null ? 0 : thenDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return thenDataList == null ? null : thenDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(IfThenAddActivity.this).inflate(R.layout.item_ifttt_if_con_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvContent.setVisibility(View.GONE);
            Glide.with(mContext).load(R.drawable.task_dev_select).into(holder.ivIcon);
            holder.tvName.setText(thenDataList.get(position).getThenName());
            return convertView;
        }

        class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            TextView tvContent;

            public ViewHolder(View v) {
                ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
                tvName = (TextView) v.findViewById(R.id.tv_name);
                tvContent = (TextView) v.findViewById(R.id.tv_content);
            }
        }
    }


    /**
     * Sends the serialized rule and turns the host's reply into mHandler message 1 or 0.
     */
    class SendThread extends Thread {

        @Override
        public void run() {
            System.out.println("length =11 " + json);
            // The JSON is encoded with the platform default charset and framed by ByteUtil under
            // command 0x35.
            byte[] bytes = ByteUtil.getIftttDataBytes(json.getBytes(), 0x35);
            System.out.println("length =12 " + bytes.length);
            System.out.println("result = " + new String(bytes, 0, bytes.length));
            InputStream in = null;
            OutputStream out = null;
            Socket socket = null;
            try {
                socket = new Socket(host_ip, port);
                out = socket.getOutputStream();
                out.write(bytes);
                in = socket.getInputStream();
                // The loop ends after the first reply, or when the host closes the connection
                // without one or a read or the connection throws, which is reported as failure.
                while (true) {
                    byte[] data = ByteUtil.stream2Byte(in);
                    if (data.length > 0) {
                        System.out.println("result = " + data[6]);
                        System.out.println("result jg= " + new String(data, 0, data.length));
                        android.os.Message msg = new android.os.Message();
                        // Byte 6 of the reply is the status; 0 means the host accepted the rule.
                        if (data[6] == 0) {
                            msg.what = 1;
                        } else {
                            msg.what = 0;
                        }
                        mHandler.sendMessage(msg);
                        break;
                    } else {
                        android.os.Message msg = new android.os.Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("result =", "run: ");
                android.os.Message msg = new android.os.Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } finally {
                System.out.println("线程结束");
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same exchange as SendThread with command 0x20 and caller-supplied data. Replies are only
     * printed, and only I/O errors reach mHandler. The loop ends when the host closes the
     * connection.
     */
    class SendStuThread extends Thread {
        /**
         * Payload framed under command 0x20 when the thread runs.
         */
        byte[] data;

        public SendStuThread(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            byte[] bytes = ByteUtil.getIftttDataBytes(data, 0x20);
            InputStream in = null;
            OutputStream out = null;
            Socket socket = null;
            try {
                socket = new Socket(host_ip, port);
                out = socket.getOutputStream();
                out.write(bytes);
                in = socket.getInputStream();
                while (true) {
                    // This local shadows the field payload and holds one chunk of the reply.
                    byte[] data = ByteUtil.stream2Byte(in);
                    if (data.length > 0) {
                        System.out.println("result = " + data[6]);
                        System.out.println("result jg= " + new String(data, 0, data.length));
                    } else {
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                android.os.Message msg = new android.os.Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } finally {
                System.out.println("线程结束");
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the rule with the id field and hands the full reply to mHandler as message 2, or
     * reports failure with 0.
     */
    class SelThread extends Thread {

        @Override
        public void run() {
            InputStream in = null;
            OutputStream out = null;
            Socket socket = null;
            byte[] data;
            byte[] mData = new byte[4];
            // Only the first four bytes ByteUtil returns for id are copied, so the request payload
            // is always exactly 4 bytes.
            byte[] tmp = ByteUtil.integerToBytes(id, 4);
            mData[0] = tmp[0];
            mData[1] = tmp[1];
            mData[2] = tmp[2];
            mData[3] = tmp[3];
            // Framed under command 0x37, the load request.
            byte[] bytes = ByteUtil.getIftttDataBytes(mData, 0x37);
            try {
                socket = new Socket(host_ip, port);
                out = socket.getOutputStream();
                out.write(bytes);
                in = socket.getInputStream();
                boolean isOver = true;
                // Collects every chunk, header included, because the reply can span several reads.
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                while (isOver) {
                    data = ByteUtil.stream2Byte(in);
                    String s = new String(data, 0, data.length);
                    System.out.println("result = " + s);
                    bs.write(data);
                    // A chunk of 3 bytes or fewer, such as the empty read once the host has closed
                    // the connection, reports failure and ends the loop. So does a first chunk whose
                    // status byte 6 is not 0, as for a rule the host does not have.
                    if (bs.size() == data.length && data.length > 6 && data[6] != 0) {
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                        isOver = false;
                    } else if (data.length > 3) {
                        // the reply is complete once the chunk ends with the closing of the JSON
                        String s1 = new String(data, data.length - 3, 2);
                        // The two bytes compared sit just before the final byte, which matches
                        // mHandler case 2 dropping the last byte.
                        if (s1.equals("\"}")) {
                            Message msg = new Message();
                            msg.what = 2;
                            // The whole buffer is sent, and mHandler strips the 8-byte header and
                            // trailing byte before parsing.
                            msg.obj = bs.toByteArray();
                            mHandler.sendMessage(msg);
                            isOver = false;
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                        isOver = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } finally {
                System.out.println("线程结束");
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
