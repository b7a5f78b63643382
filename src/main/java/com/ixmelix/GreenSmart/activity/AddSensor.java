/*
 * Runs a screen that drives a gateway over a MySocket connection through three steps: learning a
 * sensor, learning trigger key codes for devices picked in SensorThenDev, and submitting the
 * sensor together with its collected key addresses. Each button builds a frame into the shared
 * sendBuffer with Comm_Info, and send() runs sendRunnable on a new thread. sendRunnable connects
 * on demand and starts readRunnable, which reads the replies and sets sensorId, keyAddrVal and
 * TypeVal. The reader also posts arg1 codes to handler, which does the Toast and dialog work.
 * Submitting needs sensorId from a sensor-learn reply first, and adding a list entry needs
 * keyAddrVal from a key-learn reply.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.R;
import com.dorterio.Smarthome.comm.Comm_Info;
import com.dorterio.Smarthome.comm.MySocket;
import com.dorterio.Smarthome.comm.NewTimer_Info;
import com.dorterio.Smarthome.comm.QQListView;
import com.dorterio.Smarthome.comm.Translate;

import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1.实现传感器学习功能
 * 2.实现传感器触发的事件的自选
 * 3.实现传感器触发事件关联设备列表
 * 4.提交，将自选码发送到网关，将设备信息保存到网关
 */

public class AddSensor extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener {

    private EditText keyNameEditText;
    Button StudySen; // 学习传感器
    Button SelectDev; // 指南找主控
    Button AddDev; // 将选定的设备添加到列表
    private QQListView mListView;
    private MySocket socket;
    /**
     * True while a connection opened by sendRunnable is live; readRunnable clears it when its loop
     * ends, and back() clears it too, so the next send reconnects.
     */
    private boolean isConn = false;
    /**
     * Loop flag for readRunnable; set true just before each reader starts, and cleared by an empty
     * read or by back().
     */
    private boolean isRead = true;
    /**
     * Replaced on every frame build (initStudyBuffer, sendSelfChooseCode, rightClick), and the
     * send thread reads the field when it runs, so the last frame built is the one sent.
     */
    private byte[] sendBuffer = new byte[1332];
    private byte[] readBuffer = new byte[1332];
    private DatagramSocket udpSocket = null;
    /**
     * Padding appended in rightClick for each of the 20 address slots that has no list entry.
     */
    private String tempString = "";
    private String sensorName = "";
    private static final String name_key = "keyName";
    private static final String addr_key = "keyAddr";
    private static final String type_key = "type";
    private int listIndex = -1;
    private String keyValue = "";
    private String type = "";
    private String subId = "";
    private String way = "";
    private String st = "";
    /**
     * One-byte arrays filled from the SensorThenDev result; their raw bytes are written straight
     * into the outgoing frame.
     */
    private byte[] st_b = new byte[1];
    private byte[] way_b = new byte[1];
    private final int port = 20000;
    private EditText sensorNameTextView;
    public static String ip = "";
    private AlertDialog myStudyDialog;

    SimpleAdapter adapter;
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Set by the reader from a sensor-learn (type 0xF0) or add reply; rightClick refuses to submit
     * while it is null or empty.
     */
    private String sensorId;// 传感器ID
    /**
     * Set from a 0x09 reply and cleared once added to the list, so each learned key can be added
     * only once.
     */
    private String keyAddrVal = ""; // 网关保存的键值
    private String TypeVal = ""; // 网关传感器类型
    private boolean isUdpRead = true;

    /**
     * Created as a field of the Activity, so it runs on the main thread and does the UI work for
     * the socket threads; arg1 0 means key learned, 1 unknown reply, 2 add failed, 4 deleted, 5
     * show the dialog, and other codes fall to default with no action.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0: // 传递学习的值
                    Toast.makeText(AddSensor.this, "学习成功！", Toast.LENGTH_LONG)
                            .show();
                    // Enabling AddDev lets the user add the learned key; onClick disables it again
                    // after the add or when no key is present.
                    AddDev.setEnabled(true);
                    closeStudyDialog();
                    break;

                case 1: // 操作失败
                    Toast.makeText(AddSensor.this, "操作失败！", Toast.LENGTH_LONG)
                            .show();
                    break;

                case 2: // 添加失败
                    Toast.makeText(AddSensor.this, "添加失败！", Toast.LENGTH_LONG)
                            .show();
                    break;

                case 4:
                    Toast.makeText(AddSensor.this, "删除！", Toast.LENGTH_LONG)
                            .show();
                    break;

                case 5:
                    // Reached through showProgress, so the dialog is built on the handler's thread
                    // and not on the sender thread.
                    showStudyDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /* 发送数据 */
    Runnable sendRunnable = new Runnable() {
        @Override
        public synchronized void run() {
            System.out.println("11111111111111111==" + socket);
            // The socket connects on a send when no connection is open. The read thread starts only after a
            // connect succeeds, so one connection gets one reader. If the connect fails, isConn
            // stays false and the next send tries again.
            if (!isConn) { // 读取是否连接的状态
                isConn = socket.connect();
                if (isConn) { // 连接成功
                    System.out.println("连接成功");
                    isRead = true;
                    new Thread(readRunnable).start();
                    // Posts arg1 5 before the frame goes out, so every send opens the study dialog
                    // unless one is already showing.
                    showProgress();
                    socket.send(sendBuffer);
                    System.out.println("发送");
                } else {
                    System.out.println("连接失败");
                    socket.CloseSocket();
                }
            } else {
                showProgress();
                socket.send(sendBuffer); // 开始发送数据
                System.out.println("发送1");
            }
        }
    };

    Runnable readRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRead) { // 是否读取到TCP流
                Log.i("TAG", "读监听here");
                // Fills readBuffer; socket.read reports how many bytes the receive produced, and
                // the check below relies on it.
                socket.receive(readBuffer); // 调用TCP的接口接收readBuffer串口数据
                if (socket.read > 0) { // TCP有信息流过来
                    // Parsed before the switch so that every case and the log line after it share
                    // the same fields.
                    Comm_Info comm_info = Comm_Info.getComm_Info(readBuffer); // 把流中数据转为实体类来取值
                    // Byte 0 echoes the command: 0x00 learn, 0x09 key-code learn, 0x01 add, 0x02
                    // delete, 0x05 alarm; any other value is reported as a failure through arg1 1.
                    switch (readBuffer[0]) { // cmd指令
                        case (byte) 0x00:
                            System.out.println("学习成功");
                            // Only sensor-type learn replies store sensorId, which rightClick
                            // requires before submitting.
                            if (readBuffer[1] == (byte) 0xF0) { // readBuffer[1]取得是定义的一个通用类型，传感器
                                Log.i("TAG", "传感学习成功");
                                sensorId = comm_info.sensorId;
                                Message m_learn = Message.obtain();
                                m_learn.arg1 = 6;
                                handler.sendMessage(m_learn);
                                closeStudyDialog();
                            }
                            break;
                        case (byte) 0x09: // 键值学习
                            System.out.println("自选码学习到sensorId====" + comm_info.sensorId
                                    + "\nlist index====" + listIndex);
                            // These two values are what the AddDev button puts into the list; arg1
                            // 0 enables that button.
                            keyAddrVal = comm_info.sensorId;
                            TypeVal = comm_info.type;
                            Message m_study = Message.obtain();
                            m_study.arg1 = 0;
                            handler.sendMessage(m_study);
                            break;
                        case (byte) 0x01:
							/* 添加键值 */
                            System.out.println("添加成功");
                            Log.i("TAG", "list size----->>" + list.size());
                            sensorId = comm_info.sensorId;
                            Message m_add = Message.obtain();
                            m_add.arg1 = 3;
                            handler.sendMessage(m_add);
                            closeStudyDialog();
                            // After a successful add, back() closes the socket, clears isRead so
                            // this loop exits after the current pass, and finishes the activity.
                            back();
                            break;
                        case (byte) 0x02:
							/* 删除键值 */
                            Log.i("TAG", "删除成功");
                            Message m_del = Message.obtain();
                            m_del.arg1 = 4;
                            handler.sendMessage(m_del);
                            closeStudyDialog();
                            break;
                        case (byte) 0x05:
                            if (readBuffer[0] == (byte) 0x05) {
                                System.out.println("报警触发！");
                            }
                            break;
                        default:
                            System.out.println("操作失败！");
                            Message m_err = Message.obtain();
                            m_err.arg1 = 1;
                            handler.sendMessage(m_err);
                            break;
                    }
                    System.out.println("read cmd=" + readBuffer[0] + "\ntype="
                            + readBuffer[1] + "\nread key=" + comm_info.sensorId
                            + "\nread keysAddr=" + comm_info.keyBuffer);// 日志输出查看Log
                } else {
                    // A receive of zero or fewer bytes is treated as a closed connection, which
                    // ends the loop.
                    isRead = false; // 没有读取到TCP流，断开socket连接
                    socket.CloseSocket();
                }
                socket.read = 0; // 每次读取后重置读取长度
            }
            // Clearing this makes the next send reconnect and start a fresh reader.
            isConn = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensing_set_lzc);
        keyNameEditText = (EditText) findViewById(R.id.editText1);
        StudySen = (Button) findViewById(R.id.study_butt01);
        SelectDev = (Button) findViewById(R.id.button2);
        AddDev = (Button) findViewById(R.id.button6);
        mListView = (QQListView) findViewById(R.id.list12);
        sensorNameTextView = (EditText) findViewById(R.id.inputText);
        AddDev.setEnabled(false);
        // The host comes from the system property greensmart.hub.ip, with a built-in fallback; the
        // port is the fixed field set to 20000.
        socket = new MySocket(System.getProperty("greensmart.hub.ip", "192.168.100.1"), port);
        System.out.println("socket conn Ip------->>" + socket);
        initTitlebar(LangRes.getString("设置联动"), true, true, R.drawable.fanhui,
                -1, null, LangRes.getString("保存"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 4 matches toMainChoose, and only a resultCode of 4 with data is handled.
        if ((requestCode == 4) && (data != null) && (resultCode == 4)) {
            // The layout read here is byte 1 type, byte 2 status, bytes 4 to 23 subId, byte 23 way
            // and bytes 24 to 1223 key value, so the array must hold at least 1224 bytes or
            // arraycopy throws.
            byte[] Buffer = data.getByteArrayExtra("camerauid");
            byte[] temp_type = new byte[1];
            System.arraycopy(Buffer, 1, temp_type, 0, 1);
            try {
                type = new String(temp_type, 0, 1, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            System.arraycopy(Buffer, 2, st_b, 0, 1);
            try {
                st = new String(st_b, 0, 1, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            System.arraycopy(Buffer, 23, way_b, 0, 1);
            try {
                way = new String(way_b, 0, 1, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            byte[] temp_subid = new byte[20];
            System.arraycopy(Buffer, 4, temp_subid, 0, 20);
            subId = Translate.toStr(temp_subid, 20);

            byte[] temp_value = new byte[1200];
            System.arraycopy(Buffer, 24, temp_value, 0, 1200);
            try {
                keyValue = new String(temp_value, 0, 1200, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            System.out.println("\n11111111456445get keyValue====" + keyValue
                    + "\ntype ====" + type + "\nsubId====" + subId + "\nst====="
                    + st + "\nway====" + way);
            System.out.println("sendBuffer[0].cmd---->>" + Buffer[0]
                    + "\nsendBuffer[1].type-->>" + Buffer[1]
                    + "\nsendBuffer[2].status-->>" + Buffer[2]
                    + "\nsendBuffer[23].way-->>" + Buffer[23]);
            // The key-learn frame goes out as soon as the result arrives; its 0x09 reply fills
            // keyAddrVal.
            sendSelfChooseCode(); // 发送提交的数据
        }
        System.out.println("---------------onActivityResult------------");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the socket and clears the flags so a running reader stops when the screen goes
        // away.
        back();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.study_butt01: // 学习传感器
                // Sensor-learn frame: type 0xF0, status 0, way 1, no key id; the 0x00/0xF0 reply
                // sets sensorId.
                initStudyBuffer((byte) 0xF0, (byte) 0x00, (byte) 0x01, "");
                send();
                System.out.println("1111111111111");
                break;
            case R.id.button2: // 指南找设备
                toMainChoose();
                System.out.println("2222222222222");
                break;
            case R.id.button6: // 取得待提交的数据
                // A name is required before a learned key can become a list entry.
                if (keyNameEditText.getText().toString().equals("")) {
                    System.out.println("请输入事件ID的名字");
                    Toast.makeText(AddSensor.this, "请输入事件ID的名字",
                            Toast.LENGTH_LONG).show();
                } else {
                    if (keyAddrVal.equals("")) {
                        Toast.makeText(AddSensor.this, "沒有添加触发事件键值",
                                Toast.LENGTH_LONG).show();
                        AddDev.setEnabled(false);
                    } else {
                        addToList(keyAddrVal, keyNameEditText.getText()
                                .toString(), TypeVal);
                        // A new adapter is set on each add, so the list view rebuilds from the
                        // whole list.
                        mListView.setAdapter(new MyAdapter());
                        // Clearing the key means another 0x09 reply is needed before the next add.
                        keyAddrVal = "";
                        AddDev.setEnabled(false);
                    }
                }
                System.out.println("4444444444444444444");
                break;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(AddSensor.this, R.layout.item, null);
            }
            TextView mTextView = (TextView) view.findViewById(R.id.tv);
            // The literal "keyName" is the same key as name_key, which addToList uses.
            mTextView.setText(list.get(position).get("keyName"));
            return view;
        }

    }

    public void send() {
        // Each call starts its own thread, which keeps connect and send off the UI thread.
        new Thread(sendRunnable).start();
    }

    /* 显示学习对话框 */
    private void showProgress() {
        Message m_prs = Message.obtain();
        m_prs.arg1 = 5;
        handler.sendMessage(m_prs);
    }

    /**
     * Each entry stores address, name and type under the three key constants; rightClick later
     * reads only the address.
     */
    private void addToList(String keyAddr, String keyName, String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(addr_key, keyAddr);
        map.put(name_key, keyName);
        map.put(type_key, type);
        list.add(map);
    }

    /**
     * Closes the socket and clears both flags before finish(), so a running reader loop exits and
     * a later send would reconnect.
     */
    private void back() {
        socket.CloseSocket();
        isConn = false;
        isRead = false;
        finish();
    }

    private SimpleAdapter buildSimpleAdapter() {
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list,
                R.layout.data_item, new String[]{name_key},
                new int[]{R.id.name});
        return simpleAdapter;
    }

    @Override
    public void changeLang() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        System.out.println("12ffffffffffffffffffffffffffffffff");
    }

    /**
     * Comm_Info builds the frame layout, then offsets 0, 1, 2 and 23 are overwritten with the raw
     * bytes, replacing whatever Comm_Info derived from its String arguments.
     */
    private void initStudyBuffer(byte type, byte st, byte way, String keyId) {

        NewTimer_Info newTimer_info = new NewTimer_Info("", "", "", "");
        sendBuffer = new Comm_Info("0x0", "0xFE", "", "", keyId, "", "", "",
                newTimer_info, "").getbuf();
        sendBuffer[0] = (byte) 0x00; // 学习的cmd
        sendBuffer[1] = type; // 类型
        sendBuffer[2] = st; // 状态
        sendBuffer[23] = way; // 方式
    }

    private void sendSelfChooseCode() {
        System.out.println("自选码发送");
        NewTimer_Info newTimer_info = new NewTimer_Info("", "", "", "");
        // Comm_Info lays out the frame from the Strings. The fixed offsets are overwritten
        // afterwards so cmd, type, status and way go out as the exact bytes taken from the SensorThenDev
        // result.
        sendBuffer = new Comm_Info("0x09", type, st, "", subId, "", "", "",
                newTimer_info, keyValue).getbuf();
        sendBuffer[0] = (byte) 0x09; // 自选码学习(cmd)
        try {
            sendBuffer[2] = st_b[0];
            sendBuffer[23] = way_b[0];
            // type stays empty if the result was never processed; the guard keeps Comm_Info's byte
            // in that case.
            if (type.length() > 0) sendBuffer[1] = (byte) type.charAt(0);
            System.out.println("st way---->>" + sendBuffer[2] + sendBuffer[23]);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "dsfdfsdfsfsfs");
        }
        // The thread reads sendBuffer when it runs, so the frame built just above is the one sent
        // unless another build happens first.
        send();
        System.out.println("sendBuffer[0].cmd---->>" + sendBuffer[0]
                + "\nsendBuffer[1].type-->>" + sendBuffer[1]
                + "\nsendBuffer[2].status-->>" + sendBuffer[2]
                + "\nsendBuffer[23].way-->>" + sendBuffer[23]);
    }

    /** 选择设备主控 */
    private void toMainChoose() {
        Intent intent = new Intent();
        intent.setClass(this, SensorThenDev.class);
        // Request code 4 is the value onActivityResult checks for before reading the returned
        // bytes.
        startActivityForResult(intent, 4);
    }

    /**
     * 传感器学习
     */
    private void showStudyDialog() {
        // Guards against stacking dialogs when several sends each post arg1 5.
        if (myStudyDialog == null || !myStudyDialog.isShowing()) {
            myStudyDialog = new AlertDialog.Builder(this).create();
            myStudyDialog.show();
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window interact with the soft
            // keyboard.
            myStudyDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            myStudyDialog.getWindow().setContentView(
                    R.layout.dialog_device_study);
            // 提示性文字
            TextView hint = (TextView) myStudyDialog.findViewById(R.id.hint);
            // 取消学习（关闭对话框）
            TextView tv_cancel = (TextView) myStudyDialog
                    .findViewById(R.id.tv_cancel);
            hint.setText("传感学习中...");
            tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeStudyDialog();
                }
            });
            myStudyDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            myStudyDialog.show();
        }
    }

    /**
     * Does nothing if no dialog was ever created; the reader thread also calls it after learn, add
     * and delete replies.
     */
    public void closeStudyDialog() {
        if (myStudyDialog != null) {
            myStudyDialog.dismiss();
        }
    }

    @Override
    protected void leftClick() {
        back();
    }

    @Override
    protected void rightClick() {
        // sensorId only becomes non-empty through a learn or add reply handled by the reader.
        if (sensorId != null && sensorId.length() > 0) { // 有值的情况，执行一些操作
            System.out.println("提交");
            sensorName = sensorNameTextView.getText().toString();
            String keys_addr = "";
            // 填充到数据字段上
            for (int i = 0; i < 20; i++) { // 最大到20
                if (i < list.size()) {
                    keys_addr += list.get(i).get(addr_key);
                    if (!list.get(i).get(addr_key).equals(tempString)) {
                        System.out.println("提交");
                    }
                } else {
                    keys_addr += tempString;
                }
                System.out.println("keys_addr---->>" + keys_addr);
            }
            NewTimer_Info newTimer_info = new NewTimer_Info("", "", "", "");
            // Comm_Info places sensorId, the joined addresses and the typed sensor name into the
            // frame; cmd and type are then forced to 0x01 and 0xF0 below.
            sendBuffer = new Comm_Info("0x1", "0", "0", "0", "0", sensorId,
                    keys_addr, sensorName, newTimer_info, "").getbuf();
            sendBuffer[0] = (byte) 0x01; // 传感提交cmd
            sendBuffer[1] = (byte) 0xF0; // 传感器type
            send();
        } else { // 无值的情况，执行一些操作
            Toast.makeText(AddSensor.this, "没有学习传感哦", Toast.LENGTH_LONG).show();
        }
    }
}
