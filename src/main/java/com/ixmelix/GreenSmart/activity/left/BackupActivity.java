/*
 * Offers two rows: one uploads the app's sys.db database file to the server as a backup for the
 * logged-in user, the other opens BackupListActivity to list saved backups.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.model.http.LoginEntity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 备份界面
 *
 */
public class BackupActivity extends BaseFragmentActivity implements View.OnClickListener {
	RelativeLayout rl_backup, rl_list;
	TextView tv_11, tv_22;
    private DialogUtil dialogUtil  = new DialogUtil();
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		rl_backup = (RelativeLayout) findViewById(R.id.rl_backup);
		rl_list = (RelativeLayout) findViewById(R.id.rl_list);
		rl_backup.setOnClickListener(this);
		rl_list.setOnClickListener(this);
		tv_11 = (TextView) findViewById(R.id.tv_11);
		tv_22 = (TextView) findViewById(R.id.tv_22);
		initTitlebar(getString(R.string.Backup), true, false, 
						R.drawable.fanhui, -1,null,null);

	}


	@Override
	public void changeLang() {
		tv_11.setText(getString(R.string.Save_Cloud));
		tv_22.setText(getString(R.string.Saved_entries));
	}






	@Override
	protected void leftClick() {

		finish();
	}

	@Override
	protected void rightClick() {

	}

	/**
	 * 点击备份
	 */
	void backup() {
		// The loading dialog appears before the login check, so every exit path below must dismiss
		// it.
		dialogUtil.showLoading(mContext);
		AjaxParams params = new AjaxParams();
		LoginEntity	login = APP.app.getLogin(mContext);
		if(login!=null){
			// getDatabasePath gives the file of the sys.db database, which is uploaded as the
			// backup.
			File tempFile =mContext.getDatabasePath("sys.db");
			params.put("userid", login.getUserid());
			// Size is sent in whole kilobytes by integer division; 2600 bytes gives "2KB", and a
			// missing file gives "0KB".
			params.put("filesize", tempFile.length()/1024+"KB");
			try {
				params.put("file", tempFile);
			} catch (FileNotFoundException e) {
				dialogUtil.dismissLoading();
	              return;
			}
			FinalHttp fh = new FinalHttp();
			fh.post(HttpUrlUtils.GetUrl("add_backup_if.do"), params,
					new AjaxCallBack<String>(mContext) {

						@Override
						public void onFailure(Throwable t, int strMsg,
								String errorMsg) {
							dialogUtil.dismissLoading();
							dialogUtil.showToast(mContext, BackupActivity.this.getString(R.string.common_jsonnull_message));
						}

						@Override
						public void onSuccess(String t) {
							dialogUtil.dismissLoading();
							JSONObject reponse = JSON.parseObject(t);
							if (reponse != null) {
								// Only a success reply shows a toast; any other reply closes the
								// loading dialog with no message.
								if (Constant.http_success.equals(reponse
										.getString("success"))) {
									new ZZToast(mContext).show(getString(R.string.Back_suc), 2000);
								}
							}
						}

					});
		 } else {
			// Without a login nothing is sent; the loading dialog is just hidden.
			dialogUtil.dismissLoading();
		 }
		
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_backup:
			backup();
			break;
		// The list row opens the backup list screen without checking for a login here.
		case R.id.rl_list:
			Intent intent = new Intent(mContext,BackupListActivity.class);
			startActivity(intent);
			break;
		}
	}

}
