/*
 * Turns infrared code libraries into byte commands for a host device. TV, Device and
 * AirConditioner download a per-remote code text file to external storage and look up the remote's
 * row in the local SQLite "formats" table. TV and Device splice each file line into that row's
 * format, while AirConditioner packs the row values as text. Each command gets two header bytes
 * and is stored as an IrCmdData item, and the finished list is posted on EventBus as a
 * study-success event. The database handle is opened in the constructor and closed in onDestroy.
 * getID separately scores a learned code against every stored match string for a device and
 * returns the five best ids.
 */
package com.ir.GreenSmart.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * Description: 电器类型基类
 * </p>
 */
public class IrelectricalType extends BaseFragmentActivity {

    SQLiteDatabase db = null;
    /**
     * Each TV, Device or AirConditioner run assigns a new list here, and sendEvent() posts that
     * list by reference.
     */
    List<IrCmdData> cmdDataList;

    /**
     * Runs when the activity instance is built, before its lifecycle callbacks. permitAll lets the
     * network download and file reads run on the calling thread without StrictMode violations. The
     * database is opened or created at a fixed absolute path and shared by every query method.
     */
    public IrelectricalType() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.ixmelix.GreenSmart/database/ir.db", null);
    }

    /**
     * The title-bar clicks and language change required by the base class do nothing in this
     * activity.
     */
    @Override
    protected void leftClick() {

    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void changeLang() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here ends the handle that every query method uses, so no lookups can follow
        // destruction.
        if (db != null) {
            db.close();
        }
    }

    public int TV(String code_id, String key_table) {
        String format_string = null;
        String c3rv = null;
        Integer length = 0;

        // The server base comes from the system property greensmart.ircodes, with a built-in
        // default. The file name is code_id plus ".txt".
        String urlStr = System.getProperty("greensmart.ircodes", "http://www.ircodes.example:80") + "/server/TV/codes/" + code_id + ".txt";//带地址服务器
        // The directory must exist before UrlDown creates the file inside it.
        createSDCardDir("TV/codes");//创建文件路径
        System.out.println("urlStr--->" + urlStr);
        // UrlDown returns 0 both after a download and when the file is already stored. -1 means an
        // IOException, and that takes the else branch.
        if (UrlDown(urlStr, "TV/codes", code_id + ".txt") == 0) {
            Cursor cursor_formats = db.query("formats", new String[]{"id", "fid", "device_id",
                            "format_string", "c3rv"}, "fid=? and device_id=?",
                    new String[]{code_id, key_table}, null, null, null);
            // Only the first matching row is used. With no match, both strings stay null.
            if (cursor_formats.moveToFirst()) {
                format_string = cursor_formats.getString(cursor_formats.getColumnIndex("format_string"));
                c3rv = cursor_formats.getString(cursor_formats
                        .getColumnIndex("c3rv"));
            }
            cursor_formats.close();
            System.out.println("format_string---->" + format_string);
            System.out.println("c3rv---->" + c3rv);

            if (format_string == null || c3rv == null) {
                finish();
                return 0;
            }

            // c3rv is a '|' list of "start-count" segments. Each segment says where in the format
            // a run of values from the file line is placed. format_string holds the
            // comma-separated default fields.
            String[] aa = c3rv.split("\\|");
            String[] _format = format_string.split(",");
            cmdDataList = new ArrayList<>();
            // 读取失败时沿用上一行的内容
            String bytecmd = "";
            // din gives both the file line read (din+1) and the key index stored in IrCmdData.
            for (byte din = 0; din < 38; din++) {
                try {
                    bytecmd = fileread(din + 1, code_id);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // An unreadable file or one with fewer lines than keys leaves the codes incomplete.
                if (bytecmd == null || bytecmd.isEmpty()) {
                    finish();
                    return 0;
                }

                // Values from the line are taken in order across all segments through length,
                // which restarts at 0 for each line.
                String[] cmd_temp = bytecmd.split(",");
                length = 0;
                // Example: c3rv "2-3|10-1" with line "A,B,C,D" sets _format[2]=A, [3]=B, [4]=C and
                // [10]=D, and the other positions keep format_string values. _format is not reset
                // between lines, but every line overwrites the same positions. A segment past the
                // end of _format, or one asking for more values than the line has, throws
                // ArrayIndexOutOfBoundsException. A non-numeric segment throws
                // NumberFormatException.
                for (int i = 0; i < aa.length; i++) {
                    String[] a = aa[i].split("-");
                    System.out.println("aa---->" + a[0]);
                    System.out.println("4---->" + a[1]);
                    int len = Integer.parseInt(a[0]);
                    int num = Integer.parseInt(a[1]);
                    for (int j = 0; j < num; j++) {
                        _format[len + j] = cmd_temp[length++];
                    }
                }
                // The result is a 24-character placeholder followed by all fields joined with no
                // separator. Fields "1A" and "2B" give the placeholder plus "1A2B". Only the first
                // two placeholder characters are later replaced by the header.
                String bytecmd_return = "123456789012345678901234";
                for (int i = 0; i < _format.length; i++) {
                    bytecmd_return += _format[i];
                }
                System.out.println("bytecmd---->" + bytecmd_return);
                // getBytes uses the platform default charset, so ASCII text maps one character to
                // one byte.
                byte[] bbcmd = bytecmd_return.getBytes();
                // 固定头字节
                bbcmd[0] = (byte) 0x01;
                bbcmd[1] = (byte) 0xfc;
                System.out.println("bytecmd---->" + bbcmd[0]);
                cmdDataList.add(new IrCmdData(din, bbcmd));
            }

            //----------------发送事件
            sendEvent();
            //----------------退出界面
            finish();
            return 1;
        } else {
            //这里有可能服务器没有这个命令
            ZZToast.showOnMainThread(
                    "服务器链接异常码库没有下载成功。。。。,");
            finish();
            return 0;
        }
    }

    /**
     * Only looks up and logs the formats row. It builds no commands, posts no event and does not
     * finish the activity.
     */
    public void FAN(String code_id, String key_table) {
        String format_string = null;
        String c3rv = null;

        Cursor cursor_formats = db.query("formats", new String[]{"id", "fid", "device_id",
                        "format_string", "c3rv"}, "fid=? and device_id=?",
                new String[]{code_id, key_table}, null, null, null);
        if (cursor_formats.moveToFirst()) {
            format_string = cursor_formats.getString(cursor_formats.getColumnIndex("format_string"));
            c3rv = cursor_formats.getString(cursor_formats.getColumnIndex("c3rv"));
        }
        cursor_formats.close();
        System.out.println("format_string---->" + format_string);
        System.out.println("c3rv---->" + c3rv);

    }

    /**
     * Builds six identical commands from the lookup values, without reading any file lines. Each
     * is ":key:c3rv:code_id:format" after two header bytes. Example: key 5, c3rv "x", code_id "7",
     * format "f" give ":5:x:7:f". If no row matched, concatenation inserts the text "null" for
     * each missing field. Unlike TV and Device, this method never calls finish().
     */
    public int AirConditioner(String code_id, String key_table, long m_key_squency) {
        String format_string = null;
        String c3rv = null;

        String urlStr = System.getProperty("greensmart.ircodes", "http://www.ircodes.example:80") + "/server/AC/codes/" + code_id + ".txt";//带地址服务器
        createSDCardDir("AC/codes");//创建文件路径
        System.out.println("urlStr--->" + urlStr);
        if (UrlDown(urlStr, "AC/codes", code_id + ".txt") == 0) {
            Cursor cursor_formats = db.query("formats", new String[]{"id", "fid", "device_id",
                            "format_string", "c3rv"}, "fid=? and device_id=?",
                    new String[]{code_id, key_table}, null, null, null);
            if (cursor_formats.moveToFirst()) {
                format_string = cursor_formats.getString(cursor_formats.getColumnIndex("format_string"));
                c3rv = cursor_formats.getString(cursor_formats.getColumnIndex("c3rv"));
            }
            cursor_formats.close();
            System.out.println("format_string---->" + format_string);
            System.out.println("c3rv---->" + c3rv);
            System.out.println("m_key_squency---->" + m_key_squency);

            cmdDataList = new ArrayList<>();
            for (byte din = 0; din < 6; din++) {
                String temp = ":" + m_key_squency + ":" + c3rv + ":" + code_id
                        + ":" + format_string;
                byte[] bbcmd = temp.getBytes();
                // The array is two bytes longer than the text, so the header sits in front without
                // overwriting any of it.
                byte[] AC_byte_temp = new byte[bbcmd.length + 2];
                for (int i = 0; i < bbcmd.length; i++) {
                    AC_byte_temp[i + 2] = bbcmd[i];
                }
                // 固定头字节
                AC_byte_temp[0] = (byte) 0x01;
                AC_byte_temp[1] = (byte) 0xfc;
                System.out.println("bytecmd--llllll-->"
                        + new String(AC_byte_temp));
                cmdDataList.add(new IrCmdData(din, AC_byte_temp));
            }

            //把数据发回界面，然后由界面处理 数据
            sendEvent();
            return 1;
        } else {
            //这里有可能服务器没有这个命令
            ZZToast.showOnMainThread(
                    "服务器链接异常码库没有下载成功。。。。,");
            return 0;
        }


    }

    /**
     * Same lookup-and-log as FAN, with no command output.
     */
    public void STB(String code_id, String key_table) {
        String format_string = null;
        String c3rv = null;

        Cursor cursor_formats = db.query("formats", new String[]{"id", "fid", "device_id",
                        "format_string", "c3rv"}, "fid=? and device_id=?",
                new String[]{code_id, key_table}, null, null, null);
        if (cursor_formats.moveToFirst()) {
            format_string = cursor_formats.getString(cursor_formats.getColumnIndex("format_string"));
            c3rv = cursor_formats.getString(cursor_formats.getColumnIndex("c3rv"));
        }
        cursor_formats.close();
        System.out.println("format_string---->" + format_string);
        System.out.println("c3rv---->" + c3rv);

    }

    /**
     * Same lookup-and-log as FAN, with no command output.
     */
    public void DVD_VCD(String code_id, String key_table) {
        String format_string = null;
        String c3rv = null;

        Cursor cursor_formats = db.query("formats", new String[]{"id", "fid", "device_id",
                        "format_string", "c3rv"}, "fid=? and device_id=?",
                new String[]{code_id, key_table}, null, null, null);
        if (cursor_formats.moveToFirst()) {
            format_string = cursor_formats.getString(cursor_formats.getColumnIndex("format_string"));
            c3rv = cursor_formats.getString(cursor_formats.getColumnIndex("c3rv"));
        }
        cursor_formats.close();
        System.out.println("format_string---->" + format_string);
        System.out.println("c3rv---->" + c3rv);

    }

    /**
     * Same lookup-and-log as FAN, with no command output.
     */
    public void IPTV(String code_id, String key_table) {
        String format_string = null;
        String c3rv = null;

        Cursor cursor_formats = db.query("formats", new String[]{"id", "fid", "device_id",
                        "format_string", "c3rv"}, "fid=? and device_id=?",
                new String[]{code_id, key_table}, null, null, null);
        if (cursor_formats.moveToFirst()) {
            format_string = cursor_formats.getString(cursor_formats.getColumnIndex("format_string"));
            c3rv = cursor_formats.getString(cursor_formats.getColumnIndex("c3rv"));
        }
        cursor_formats.close();
        System.out.println("format_string---->" + format_string);
        System.out.println("c3rv---->" + c3rv);

    }

    /**
     * Same lookup-and-log as FAN, with no command output.
     */
    public void ACL(String code_id, String key_table) {
        String format_string = null;
        String c3rv = null;
        Cursor cursor_formats = db.query("formats", new String[]{"id", "fid", "device_id",
                        "format_string", "c3rv"}, "fid=? and device_id=?",
                new String[]{code_id, key_table}, null, null, null);
        if (cursor_formats.moveToFirst()) {
            format_string = cursor_formats.getString(cursor_formats.getColumnIndex("format_string"));
            c3rv = cursor_formats.getString(cursor_formats.getColumnIndex("c3rv"));
        }
        cursor_formats.close();
        System.out.println("format_string---->" + format_string);
        System.out.println("c3rv---->" + c3rv);
    }

    /**
     * 该方法实现方的 翻译命令：
     *
     * @param code_id    需要下载的码库的ID
     * @param key_table  当前操作的是哪个按键
     * @param device_str 当前遥控器的目录名称，各大电器的目录名称，
     * @param count      当前遥控器码库的总行数
     * @return 成功返回1，失败返回0
     */
    public int Device(String code_id, String key_table, String device_str, int count) {
    	
    	/*
    	 * 参数一：当前的遥控器的ID
    	 * 参数二：当前操作的按键ID 为 00 01 02
    	 * 参数三：传进来的是电器的名称
    	 * 参数四:当前的遥控器的总共有多少行，这样才可以确定翻译的范围。
    	 * */
        int i = 0, j = 0;
        // Same pipeline as TV, but for any device directory and line count. It reads through the
        // three-argument fileread, so lines come from device_str/codes, where UrlDown wrote them.
        int len, num;
        String format_string = null;
        String c3rv = null;
        Integer length = 0;
        // bytecmd lives outside the loop, so a failed read reuses the previous line. On the first
        // line it is still empty, and the method returns 0.
        String bytecmd = "";

        String urlStr = System.getProperty("greensmart.ircodes", "http://www.ircodes.example:80") + "/server/" + device_str + "/codes/" + code_id + ".txt";//带地址服务器
        createSDCardDir(device_str + "/codes");//创建文件路径
        System.out.println("urlStr--->" + urlStr);
        if (UrlDown(urlStr, device_str + "/codes", code_id + ".txt") == 0) {
            Cursor cursor_formats = db.query("formats", new String[]{"id", "fid", "device_id",
                            "format_string", "c3rv"}, "fid=? and device_id=?",
                    new String[]{code_id, key_table}, null, null, null);
            if (cursor_formats.moveToFirst()) {
                format_string = cursor_formats.getString(cursor_formats.getColumnIndex("format_string"));//原始的顺序各个BYTE
                c3rv = cursor_formats.getString(cursor_formats.getColumnIndex("c3rv"));//真实使用的BYTE
            }
            cursor_formats.close();
            System.out.println("format_string---->" + format_string);
            System.out.println("c3rv---->" + c3rv);

            if (format_string == null || c3rv == null) {
                finish();
                return 0;
            }

            String[] aa = c3rv.split("\\|");
            String[] _format = format_string.split(",");
            cmdDataList = new ArrayList<>();
            // A count of 0 skips the loop, posts an empty list and returns 1.
            for (int din = 0; din < count; din++) {
                try {
                    bytecmd = fileread(din + 1, code_id, device_str);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // An unreadable file or one with fewer lines than keys leaves the codes incomplete.
                if (bytecmd == null || bytecmd.isEmpty()) {
                    finish();
                    return 0;
                }

                String[] cmd_temp = bytecmd.split(",");
                length = 0;
                for (i = 0; i < aa.length; i++) {
                    String[] a = aa[i].split("-");
                    System.out.println("aa---->" + a[0]);
                    System.out.println("4---->" + a[1]);
                    len = Integer.parseInt(a[0]);
                    num = Integer.parseInt(a[1]);
                    for (j = 0; j < num; j++) {
                        _format[len + j] = cmd_temp[length++];
                    }
                }
                String bytecmd_return = "123456789012345678901234";
                for (i = 0; i < _format.length; i++) {
                    bytecmd_return += _format[i];
                }
                System.out.println("bytecmd----ddd>" +  din);
                byte[] bbcmd = bytecmd_return.getBytes();
                // 固定头字节
                bbcmd[0] = (byte) 0x01;
                bbcmd[1] = (byte) 0xfc;
                // The cast keeps only the low 8 bits of din, so row 128 is stored as -128.
                cmdDataList.add(new IrCmdData((byte) din, bbcmd));
            }

            //----------------发送事件
            sendEvent();
            finish();
            return 1;
        } else {
            //这里有可能服务器没有这个命令
            ZZToast.showOnMainThread(
                    "服务器链接异常码库没有下载成功。。。。,");
            finish();
            return 0;
        }

    }


    //*****服务器调用文件操作函数,下载
    //urlStr是url;savePath是保存路径;fileName是文件名
    public int UrlDown(String urlStr, String savePath, String fileName) {

        // Returns 0 when the file already exists or was written, and also when the URL is
        // malformed. Returns -1 on any IOException, including connection failures, HTTP error
        // responses and write failures. Callers treat only 0 as success.
        String line = null;
        BufferedReader buffer = null;

        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            //设置超时间为50秒
            urlConn.setConnectTimeout(50 * 1000);
            urlConn.setReadTimeout(50 * 1000);

            String sdcard = Environment.getExternalStorageDirectory() + "";
            String path = sdcard + "/DORTERIO/" + savePath + "/" + fileName;
            System.out.println("SDCard---->" + path);
            // 将内容保存到SDcard卡上
            File file = new File(path);

            //得到输入流
            InputStream inputStream = urlConn.getInputStream();
            buffer = new BufferedReader(new InputStreamReader(inputStream));

            //如果文件存在就直接返回
            if (file.exists()) {
                buffer.close();
                urlConn.disconnect();
                return 0;
            } else {
                System.out.println("SDCard---->" + urlStr);
                path = sdcard + "/" + savePath;
                File paths = new File(path);
                paths.mkdir();
                //建立一个新的文件
                file.createNewFile();

                FileOutputStream FileOutput = null;
                boolean done = false;
                try {
                    FileOutput = new FileOutputStream(file);
                    byte[] enter = new byte[2];
                    // readLine strips each original terminator, so every line is written back with
                    // CRLF whatever the server sent.
                    while ((line = buffer.readLine()) != null) {
                        FileOutput.write(line.toString().getBytes());
                        enter[0] = (byte) 0x0d;// 写入换行
                        enter[1] = (byte) 0x0a;
                        FileOutput.write(enter);
                    }
                    FileOutput.flush();
                    FileOutput.close();
                    // done marks a complete write. Otherwise the finally block deletes the partial
                    // file, so a truncated file is never later taken as already downloaded.
                    done = true;
                } finally {
                    if (FileOutput != null) {
                        FileOutput.close();
                    }
                    if (!done) {
                        file.delete();
                    }
                    buffer.close();
                }
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Creates the directory tree only when external storage is mounted. Otherwise it does nothing,
     * and file creation in UrlDown then fails.
     */
    public void createSDCardDir(String dirpath) {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/DORTERIO/" + dirpath;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Returns line the_line (1-based) of the file in TV/codes, whatever the device. It returns
     * null if the file has fewer lines and "" if the_line is 0 or less. Example: 3 reads three
     * lines and returns the third. A missing file makes FileReader throw FileNotFoundException.
     */
    public String fileread(int the_line, String file_str) throws IOException {
        String readPath = null;
        String sdcard = Environment.getExternalStorageDirectory() + "";
        readPath = sdcard + "/DORTERIO/TV/codes/" + file_str + ".txt";
        File file = new File(readPath);

        BufferedReader br = new BufferedReader(new FileReader(file));
        String readline = "";
        for (int i = 0; i < the_line; i++) {
            if ((readline = br.readLine()) == null) {  //不要忘记=
                break;
            }
        }
        br.close();
        System.out.println("bytecmd---->" + readline);
        return readline;
    }

    /**
     * Same as the two-argument form, but it reads from kind/codes.
     */
    public String fileread(int the_line, String file_str, String kind) throws IOException {
        String readPath = null;
        String sdcard = Environment.getExternalStorageDirectory() + "";
        readPath = sdcard + "/DORTERIO/" + kind + "/codes/" + file_str + ".txt";
        File file = new File(readPath);

        BufferedReader br = new BufferedReader(new FileReader(file));
        String readline = "";
        for (int i = 0; i < the_line; i++) {
            if ((readline = br.readLine()) == null) {  //不要忘记=
                break;
            }
        }
        br.close();
        System.out.println("bytecmd---->" + readline);
        return readline;
    }

    /**
     * 输入一个型号ID，得到它所对应的所有编码对
     *
     * @param device_id 型号的ID
     * @return 通过二维数规组合形式返回编码对（编码对ID，编码）
     *
     */
    String[][] getAllMaches(int device_id) {
        // Returns one [fid, matchs] pair per formats row of the device, in query order, and a
        // zero-length array when none match. The first query only counts rows to size the array,
        // and a second identical query fills it.
        int matchs = 0;
        int i = 0;
        String record = null;
        String[][] return_str = null;
        String device = "" + device_id;
        Cursor cursor_formats = db.query("formats", new String[]{"id", "fid", "device_id",
                        "matchs"}, "device_id=?",
                new String[]{device}, null, null, null);
        while (cursor_formats.moveToNext()) {
            matchs++;
        }
        cursor_formats.close();
        // 生成二维数规存放编码对的信息
        return_str = new String[matchs][2];
        //重新获取一次Cursor，尝试给它定位
        Cursor cursor_formats1 = db.query("formats", new String[]{"id", "fid", "device_id",
                        "matchs"}, "device_id=?",
                new String[]{device}, null, null, null);
        while (cursor_formats1.moveToNext()) {
            record = cursor_formats1.getString(cursor_formats1.getColumnIndex("fid"));
            String data = cursor_formats1.getString(cursor_formats1.getColumnIndex("matchs"));
            return_str[i][0] = record;
            return_str[i][1] = data;
            i++;
        }
        cursor_formats1.close();
        return return_str;
    }

    /**
     * 获取到前5个权重大的ID
     * 获取型号的ID
     *
     * @param str        学习到的电器码
     * @param device_str 当前电器的ID
     * @return 返回前5个权重大的ID及其权重
     */
    String getID(String str, int device_str) {

        // Both the learned code and each stored match string are comma-separated hex fields.
        // Fields up to index 33 are read, so each needs at least 34. The result is five lines of
        // "fid--score", highest score first.
        String rets = null;
        // Has room for 500 candidates, and temp[i] lines up with TID[i].
        String[][] temp = new String[500][2];

        String get_id_str = str;
        String temp_str = "333";

        // Learned fields are rewritten from hex to decimal text up to the first "333" field.
        // Fields after it are left unconverted.
        String[] s1 = get_id_str.split(",");
        for (int i = 0; i < s1.length; i++) {
            if (s1[i].equals(temp_str)) {
                break;
            }
            s1[i] = Integer.toString(Integer.parseInt(s1[i], 16));
        }

        String[][] TID = getAllMaches(device_str);
        int matches_length = TID.length;
        for (int i = 0; i < TID.length; i++) {
            String[] s2 = TID[i][1].split(",");
            // Stored fields are all converted, with no stop marker.
            for (int j = 0; j < s2.length; j++) {
                s2[j] = Integer.toString(Integer.parseInt(s2[j], 16));
            }
            int m2 = 0;
            // Equal fields 32 and 33 in both codes add 600.
            if (s2[32].equals(s1[32]) && s2[33].equals(s1[33])) {
                m2 = 600; //增加长度权值
            }

            // Fields 0 to 29 form 15 big-endian 16-bit durations. A pair that is zero in both
            // codes adds 100 and ends the loop. If both are nonzero, a shorter/longer ratio above
            // 0.6 adds 50: 1000 vs 1500 gives 0.667 and +50, while 1000 vs 2000 gives 0.5 and
            // nothing. One zero and one nonzero add nothing.
            for (int g = 0; g < 15; g++) {
                int b = Integer.parseInt(s1[(g * 2)]) * 256 + Integer.parseInt(s1[(g * 2 + 1)]);
                int c = Integer.parseInt(s2[(g * 2)]) * 256 + Integer.parseInt(s2[(g * 2 + 1)]);

                if (b + c == 0) {
                    m2 += 100; //增加为空权值
                    break;
                }

                if (b != 0 && c != 0) {
                    float t = (float) b / c;
                    if (t > 1.0) {
                        t = 1 / t;
                    }
                    if (t > 0.6) //两个时间的比较
                    {
                        m2 += 50; //增加脉冲权值
                    }
                }
            }
            // b ends as the smaller of the two 16-bit values made from fields 32 and 33.
            int a = Integer.parseInt(s1[32]) * 256;
            int b = Integer.parseInt(s1[33]) + a;
            a = Integer.parseInt(s2[32]) * 256 + Integer.parseInt(s2[33]);
            b = b <= a ? b : a;

            // Starting at field 1, each field's high and low hex nibble is compared, adding 20 per
            // match. count steps 1, 3, 5…, so at least one field is compared. With b = 6, fields
            // 1, 2 and 3 are compared.
            int count = 1;
            int count2 = 1;
            do {
                if ((Integer.parseInt(s1[count2])) / 16 == (Integer.parseInt(s2[count2])) / 16) {
                    m2 += 20;
                }
                if ((Integer.parseInt(s1[count2])) % 16 == (Integer.parseInt(s2[count2])) % 16) {
                    m2 += 20;
                }
                count2++;
                count = count + 2;
            } while (b > count);

            temp[i][0] = String.valueOf(m2);
            temp[i][1] = TID[i][0];
        }
        System.out.println("get_id_length---->" + matches_length);
        String t1;
        String t2;

        // Exchange sort, descending by numeric score, over the scored entries. Equal scores may
        // swap order.
        for (int m = 0; m < matches_length - 1; m++) {
            for (int n = m + 1; n < matches_length; n++) {
                if (Integer.parseInt(temp[m][0]) < Integer.parseInt(temp[n][0])) {
                    t1 = temp[m][0];
                    t2 = temp[m][1];
                    temp[m][0] = temp[n][0];
                    temp[m][1] = temp[n][1];
                    temp[n][0] = t1;
                    temp[n][1] = t2;
                }
            }
        }

        // Always joins five lines. With fewer than five candidates, the empty slots print as
        // "null--null".
        rets = temp[0][1] + "--" + temp[0][0] + "\r\n"
                + temp[1][1] + "--" + temp[1][0] + "\r\n"
                + temp[2][1] + "--" + temp[2][0] + "\r\n"
                + temp[3][1] + "--" + temp[3][0] + "\r\n"
                + temp[4][1] + "--" + temp[4][0];

        Log.d("abc", "getid rets = " + rets);
        return rets;
    }

    /**
     * Posts a byte array and an ip value under the same event id that the no-argument form uses
     * for a list.
     */
    public void sendEvent(byte[] data_se, int ip) {
        EventEntity event = new EventEntity();
        event.setEventId(EventEntity.EVENT_HOST_STUDY_IRCOD_SUCCESS);
        event.setObj(data_se);
        event.setObj2(ip);
        EventBus.getDefault().post(
                event);
    }

    /**
     * Posts cmdDataList itself. Later runs assign a new list instead of modifying the posted one.
     */
    public void sendEvent() {
        EventEntity event = new EventEntity();
        event.setEventId(EventEntity.EVENT_HOST_STUDY_IRCOD_SUCCESS);
        event.setObj(cmdDataList);
        EventBus.getDefault().post(
                event);
    }
}
