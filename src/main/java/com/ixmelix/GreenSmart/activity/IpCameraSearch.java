/*
 * Shows a list of device UIDs, sorted and grouped by the lowercase first letter of their pinyin
 * spelling, and lets the user save one into the local SQLite table IpCameraUid. onCreate builds
 * the list with a header row and a floating letter overlay tied to the side bar, opens the
 * database and calls InitP2PServer; onStart empties the list and calls StartSehP2PDeviceStatus.
 * OnRecvNewSehItem appends each UID at most once, and addUid sorts the list and binds a new
 * adapter. Tapping a row stores its UID if it is not already stored, posts an add event and closes
 * the screen.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.fr.listsildedel.Content;
import com.fr.listsildedel.MyAdapter;
import com.fr.listsildedel.PinyinComparator;
import com.fr.listsildedel.PinyinUtils;
import com.fr.listsildedel.SideBar;
import com.zenvonia.p2pComm.nvcP2PComm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * IpCamera搜索界面
 *
 */
public class IpCameraSearch extends BaseFragmentActivity implements View.OnClickListener {
    private ListView mListView;
    private SideBar indexBar;
    private WindowManager mWindowManager;
    private TextView mDialogText;
    /**
     * Filled by OnRecvNewSehItem in arrival order; it is only sorted when addUid runs.
     */
    List<Content> list = new ArrayList<>();
    MyAdapter adapter;
    private View head;
    SQLiteDatabase db;
    /**
     * Set at the end of onCreate setup and cleared in onDestroy, so getlnstance returns null
     * before creation and after destruction.
     */
    public static IpCameraSearch m_inst = null;
    private int flags = 0;
    int sam = 0;

    public static IpCameraSearch getlnstance() {
        return m_inst;
    }

    /**
     * The lowest byte is printed first, e.g. 0x0100A8C0 gives 192.168.0.1.
     */
    public String DWORDtoIPAddr(int IP) {
        return String.format("%d.%d.%d.%d", (IP & 0xFF),
                (IP >> 8 & 0xFF), (IP >> 16 & 0xFF),
                (IP >> 24 & 0xFF));
    }

    /**
     * Swaps the two low bytes and drops higher bits, e.g. 0x1234 becomes 0x3412.
     */
    public int HostToNetS(int s) {
        int m;
        m = ((s & 0x00FF) << 8) | ((s >> 8) & 0x00FF);
        return m;
    }

    public void OnRecvNewSehItem(String sUID, int iDevType, int svrip1,
                                 int svrport1, int svrip2, int svrport2, int resverd,
                                 int resverd2) {
        // Linear scan: sign becomes 1 if any existing entry has the same name, so a repeated UID
        // is neither added nor logged.
        int sign = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(sUID)) {
                    sign = 1;
                }
            }
        }
        if (sign == 0) {
            // The section key is the first character of the UID's first-letter spelling,
            // lowercased, which PinyinComparator and the side bar group by.
            Content c = new Content(PinyinUtils
                    .getFirstSpell(sUID).substring(0, 1).toLowerCase(), sUID);
            // The new entry is not visible until addUid builds a fresh adapter.
            list.add(c);
            Log.d("P2PCam",
                    String.format(
                            "UID:%s, DevType:%d, 77889900%s:%d, 77gggytytytrterrere%s:%d \n",
                            sUID, iDevType, DWORDtoIPAddr(svrip1),
                            HostToNetS(svrport1), DWORDtoIPAddr(svrip2),
                            HostToNetS(svrport2)));
        }
    }

    public void addUid() {
        // Sorting before building the adapter keeps rows in the same order as the side bar's
        // letters.
        Collections.sort(list, new PinyinComparator());
        adapter = new MyAdapter(this, list);
        adapter.notifyDataSetChanged();
        mListView.setAdapter(adapter);
        indexBar.setListView(mListView);
    }

    @Override
    public void changeLang() {

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ir);
        mListView = (ListView) findViewById(R.id.list);
        indexBar = (SideBar) findViewById(R.id.sideBar);
        mDialogText = (TextView) LayoutInflater.from(this).inflate(
                R.layout.list_position, null);
        head = LayoutInflater.from(this).inflate(R.layout.head, null);
        mListView.addHeaderView(head);
        // Starts hidden; the side bar receives it below and can show it while its letters are
        // being touched.
        mDialogText.setVisibility(View.INVISIBLE);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Not focusable and not touchable, so the overlay never takes input from the list beneath
        // it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Added directly to the window manager, so onDestroy must remove it.
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);

        // Binds the list as it stands at creation, before any search results arrive.
        addUid();
        db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.ixmelix.GreenSmart/database/ir.db", null);
        initTitlebar(getString(R.string.Setting_camera), true, false, R.drawable.fanhui, -1, null, null);
        m_inst = this;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                int sam = position;
                // position 0 is the header view, which has no list entry
                if (sam < 1) {
                    return;
                }
                System.out.println("query+sam---->" + sam);
                System.out.println("query+sam---->" + list.get(sam - 1).getName());
                // Subtracting one skips the header row, so row 1 maps to list index 0.
                String[] params = new String[]{list.get(sam - 1).getName()};
                Cursor cursor = null;
                cursor = db.query("IpCameraUid", new String[]{"Uid"},
                        "Uid=?", params, null, null, null);
                Log.e("------------", "db=" + db);
                // A matching row means the UID is already saved; only a notice is shown and the
                // screen stays open.
                if (cursor.moveToFirst()) {
                    Toast to = Toast.makeText(getApplicationContext(),
                            getString(R.string.ip), Toast.LENGTH_LONG);
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();
                } else {
                    // The table is written with a single value per row, the UID.
                    db.execSQL("INSERT INTO IpCameraUid VALUES (?)",
                            new Object[]{list.get(sam - 1).getName()});
                    System.out.println("4---->数据写入完成");
                    Toast to = Toast.makeText(getApplicationContext(),
                            getString(R.string.Add_suc), Toast.LENGTH_LONG);
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();
                    EventEntity eventEntity = new EventEntity(EventEntity.EVENT_ADD_IP_CAMERA);
                    EventBus.getDefault().post(eventEntity);
                    // The screen closes only after a new UID has been saved and the add event
                    // posted.
                    finish();
                }
                // Reached in both branches, so the cursor is always closed.
                cursor.close();

            }
        });

        nvcP2PComm.InitP2PServer("mycamdns.com", "p2pcam.P2PLiveCam.com", "", "",
                (short) (10200), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: stop P2P, remove the overlay added there, then close the
        // database.
        nvcP2PComm.DestoryP2PComm();
        mWindowManager.removeView(mDialogText);
        db.close();
        // Clears the static reference only if no newer instance has replaced it.
        if (m_inst == this) {
            m_inst = null;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Emptied on every start so the search that follows rebuilds the list from scratch.
        list.clear();
        nvcP2PComm.StartSehP2PDeviceStatus();

    }

    @Override
    public void onBackPressed() {
        finish();

    }

}
