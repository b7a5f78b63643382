/*
 * Lists the logged-in user's server-side backups, lets the user pick one by tapping a row and
 * restore it with the button, and deletes entries from a swipe menu. getList posts to
 * get_backup_if.do and, on success, stores the parsed BackupList sorted newest first in
 * backupList. It then resets the selection in pos and refreshes MyAdapter, which draws its rows
 * from those two fields. The button runs downFile, which downloads the selected row's file to
 * SysDB's temp database filename, calls APP.app.setShareDB(true) and closes the screen. A swipe
 * delete asks for confirmation, posts to delete_backup_if.do and reloads the list through getList
 * on success.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.model.http.BackupList;
import com.ixmelix.GreenSmart.model.http.LoginEntity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public class BackupListActivity extends BaseFragmentActivity implements View.OnClickListener {
    Button btn_ok;
    SwipeMenuListView lv;
    MyAdapter my;
    /**
     * Null until a list response succeeds, and set back to null on a non-success response;
     * MyAdapter.getCount treats null as an empty list.
     */
    BackupList backupList;
    /**
     * Index into backupList's rows of the tapped row, or -1 for no selection. It is reset to -1 on
     * every parsed list response, so an index from the old ordering or a deleted row is not
     * reused.
     */
    int pos = -1;
    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    public void changeLang() {
        btn_ok.setText(getString(R.string.Restore));
    }

    /**
     * With no row selected (pos is -1) a button press does nothing. The loading dialog is shown
     * right after the request is started and is closed only by the callbacks below.
     */
    void downFile() {
        if (pos >= 0) {
            new FinalHttp().download(backupList.getRows().get(pos).getFilePath(), SysDB.getDBTempFilename(),
                    new AjaxCallBack<File>() {
                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                        }

                        @Override
                        public void onSuccess(File t) {
                            super.onSuccess(t);
                            // The dialog is dismissed and the screen closed only when the download
                            // yields an existing regular file; any other result leaves both as
                            // they are.
                            if (t.isFile() && t.exists()) {
                                dialogUtil.dismissLoading();
                                dialogUtil.showToast(mContext, getString(R.string.Restart_App));
                                // The restart toast is shown and the flag on APP is set before
                                // finish(), so both happen while the activity is still open.
                                APP.app.setShareDB(true);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            dialogUtil.dismissLoading();
                            dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
                        }
                    });
            // The download URL comes from the selected row's file path, and the target is the name
            // returned by SysDB.getDBTempFilename().
            dialogUtil.showLoading(mContext, getString(R.string.Download), getString(R.string.Wait));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                downFile();
                break;
        }
    }

    /**
     * Requests page 1 with 10 rows, so at most the entries the server returns for that page are
     * listed. The loading dialog is opened before the login check, so it is closed again when no
     * login is stored.
     */
    void getList() {
        dialogUtil.showLoading(mContext);
        AjaxParams params = new AjaxParams();
        LoginEntity entity = APP.app.getLogin(mContext);
        if (null == entity) { dialogUtil.dismissLoading(); return; }
        params.put("userid", entity.getUserid());
        params.put("page", "1");
        params.put("rows", "10");
        Log.e("getList", "getList: " + entity.getUserid());
        new FinalHttp().post(HttpUrlUtils.GetUrl("get_backup_if.do"), params, new AjaxCallBack<String>(mContext) {
            @Override
            public void onSuccess(String t) {
                dialogUtil.dismissLoading();
                JSONObject json = JSON.parseObject(t);
                Log.e("onSuccess", "onSuccess: " + t);

                // If the body does not parse to an object, nothing changes: backupList, pos and
                // the list stay as they were.
                if (null != json) {
                    if (Constant.http_success.equals(json.getString("success"))) {
                        // fastjson is used only to read the success flag; the full body is then
                        // parsed a second time into BackupList through APP.app.g.
                        backupList = APP.app.g.fromJson(t, BackupList.class);
                        // newest backups first
                        Collections.sort(backupList.getRows(), new Comparator<BackupList.Item>() {

                            @Override
                            public int compare(BackupList.Item o1, BackupList.Item o2) {
                                // o2 is compared against o1, reversing the natural order of the
                                // createtime strings. The result is newest first only when those
                                // strings sort lexically in time order, such as zero-padded,
                                // year-first timestamps.
                                return o2.getCreatetime().compareTo(o1.getCreatetime());
                            }
                        });
                    } else {
                        backupList = null;
                    }
                    pos = -1;
                    my.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialogUtil.dismissLoading();
                dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
            }
        });
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_backup_list);
        lv = findViewById(R.id.lv);
        // Each row gets one swipe menu item, a red delete entry whose 90 dp width is converted to
        // pixels with ScreenUtils.dip2px.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
                deleteItem.setWidth(ScreenUtils.dip2px(APP.app, 90));
                deleteItem.setTitle(getString(R.string.delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        lv.setMenuCreator(creator);
        my = new MyAdapter();
        lv.setAdapter(my);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        setSkinBackgroundDrawable(btn_ok, 2);
        // Loads the list as soon as the screen is created; the rows stay empty until the response
        // arrives.
        getList();
        inintlistener();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selects the tapped row; notifyDataSetChanged redraws every visible row, so only
                // this one shows the selected icon.
                pos = position;
                my.notifyDataSetChanged();
            }
        });
        initTitlebar(getString(R.string.Saved_entries), true, false, R.drawable.fanhui, -1, null, null);
    }

    /**
     * Reads the activity's backupList and pos directly, so any change to either must be followed
     * by notifyDataSetChanged for the rows to update.
     */
    class MyAdapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            return backupList == null ? 0 : backupList.getRows().size();
        }

        @Override
        public Object getItem(int position) {
            return backupList.getRows().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            BackupList.Item item = backupList.getRows().get(position);
            // A recycled row view is reused when one is passed in; its child views are looked up
            // again each time.
            if (null == convertView) {
                convertView = View.inflate(mContext, R.layout.item_backup_list, null);
            }
            TextView tv_size = convertView.findViewById(R.id.tv_size);
            TextView tv_date = convertView.findViewById(R.id.tv_date);
            final ImageView iv_icon = convertView.findViewById(R.id.iv_icon);
            tv_size.setText(item.getFilesize());
            tv_date.setText(item.getCreatetime());
            // person_13 marks the selected row and person_12 every other row.
            if (position == pos) {
                iv_icon.setImageResource(R.drawable.person_13);
            } else {
                iv_icon.setImageResource(R.drawable.person_12);
            }
            ContentViewWrapper wrapper = new ContentViewWrapper(convertView, true);
            return wrapper;
        }
    }

    /**
     * Every swipe menu click opens the delete confirmation, whatever the item index, since the
     * menu holds only the delete entry. Returning false lets SwipeMenuListView close the opened
     * menu.
     */
    private void inintlistener() {
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                showDelDialog(position);
                return false;
            }
        });
    }

    /**
     * show() is called before setContentView on the dialog's window because AlertDialog installs
     * its own layout when shown; content set earlier would be replaced.
     */
    private void showDelDialog(final int position) {
        AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.item_dialog);
        Button left = (Button) myDialog.getWindow().findViewById(R.id.no_button);
        Button right = (Button) myDialog.getWindow().findViewById(R.id.yes_button);
        left.setText(getString(R.string.cancel));
        right.setText(getString(R.string.OK));
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }

        });
        View hint = myDialog.getWindow().findViewById(R.id.textView1);
        hint.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // The row is looked up by position in backupList when OK is pressed, not when the
                // dialog opens.
                Del(backupList.getRows().get(position).getId());

                myDialog.dismiss();

            }

        });

        TextView content = (TextView) myDialog.getWindow().findViewById(R.id.hint_text);

        TextView hint_text = (TextView) myDialog.getWindow().findViewById(R.id.hint);
        getWindowManager();
        hint_text.setText(getString(R.string.Reminder));
        content.setText(getString(R.string.enter_de));
        // Width is set in raw pixels, 768, not scaled for screen density; height wraps the
        // content.
        myDialog.getWindow().setLayout(768, ViewGroup.LayoutParams.WRAP_CONTENT); // 重新设置大小

        myDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Without a stored login it returns without a request. No loading dialog is opened here,
     * although the failure callback dismisses one.
     */
    private void Del(String faultId) {

        AjaxParams params = new AjaxParams();
        LoginEntity entity = APP.app.getLogin(mContext);
        if(null==entity)return;
        params.put("userid", entity.getUserid());
        Log.e("useridsss", "Del: "+entity.getUserid() );
        params.put("id", faultId);
        new FinalHttp().post(HttpUrlUtils.GetUrl("delete_backup_if.do?"), params, new AjaxCallBack<String>(mContext) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialogUtil.dismissLoading();
                dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
            }

            @Override
            public void onSuccess(String t) {
                JSONObject json = JSON.parseObject(t);
                // Only a success response reloads the list, which also clears the selection; other
                // responses are ignored without a message.
                if (null != json) {
                    if (Constant.http_success.equals(json.getString("success"))) {
                        getList();
                    }
                }
            }
        });
    }

    @Override
    protected void leftClick() {
        finish();
    }


    @Override
    protected void rightClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
