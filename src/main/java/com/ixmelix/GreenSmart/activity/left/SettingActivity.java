/*
 * Drives the settings screen: vibration and background-service toggles backed by flags on APP.app,
 * a language label, links to other setting screens, and update checks. onCreate binds views,
 * paints the toggles and language, shows the installed version, then runs a silent Pgy update
 * check that can only rewrite the version label. Tapping the version row reruns that check
 * interactively, showing a dialog or toast. A language event on the EventBus rebuilds all labels,
 * and onClick also serves the version prompt dialog, whose OK path downloads an APK from
 * downFileUrl and opens the installer when done.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.http.VersionEntity;
import com.ixmelix.GreenSmart.service.IftttService;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {
	RelativeLayout rl_version;
	RelativeLayout rl_lang;
	RelativeLayout rl_idea;
	RelativeLayout rl_about;
	RelativeLayout rl_update;
	RelativeLayout rl_voice;
	TextView tv_version, tv_11,tv_66, tv_22, tv_33, tv_44, tv_55, tv_77, tv_voice;
	ImageView iv_vibrate, iv_service;
	TextView tv_lang;
	/**
	 * Filled from a successful server version reply in getVersion; the prompt dialog's OK button
	 * passes it to downloadAPK, so it is null until such a reply arrives.
	 */
	String downFileUrl;
	private DialogUtil dialogUtil = new DialogUtil();

	private DownloadManager downloadManager;
	private boolean flag;
	/**
	 * Kept as a field so the OK and cancel branches of onClick can dismiss it;
	 * closeVersionPromptDialog tolerates it never having been built.
	 */
	private AlertDialog hostPromptDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Paired with the unregister in onDestroy; it is registered before super.onCreate so
		// language events reach this screen from the start.
		EventBus.getDefault().register(this);// 注册eventbus
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		iv_vibrate = (ImageView) findViewById(R.id.iv_vibrate);
		iv_service = (ImageView) findViewById(R.id.iv_service);
		rl_version = (RelativeLayout) findViewById(R.id.rl_version);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_lang = (RelativeLayout) findViewById(R.id.rl_lang);
		rl_idea = (RelativeLayout) findViewById(R.id.rl_idea);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
		tv_lang = (TextView) findViewById(R.id.tv_lang);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_voice	= (TextView) findViewById(R.id.tv_voice);
		tv_11 = (TextView) findViewById(R.id.tv_11);
		tv_66 = (TextView) findViewById(R.id.tv_66);
		tv_22 = (TextView) findViewById(R.id.tv_22);
		tv_33 = (TextView) findViewById(R.id.tv_33);
		tv_44 = (TextView) findViewById(R.id.tv_44);
		tv_55 = (TextView) findViewById(R.id.tv_55);
		tv_77 = (TextView) findViewById(R.id.tv_77);

		iv_vibrate.setOnClickListener(this);
		iv_service.setOnClickListener(this);
		rl_idea.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_version.setOnClickListener(this);
		rl_lang.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		rl_voice.setOnClickListener(this);
		show();
		showLang();
		// The installed version name is shown first; the update check below replaces it with "New
		// x.y" when a newer build exists.
		tv_version.setText("" + getAPPVersion());
		// false makes this check silent: no dialog or toast, only the version label changes when
		// an update exists.
		getPgyUpdate(false);
		initTitlebar(getString(R.string.Settings).toString(), true, false, R.drawable.fanhui, -1, null, null);
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreate, the update listener included.
		EventBus.getDefault().unregister(this);
		PgyUpdateManager.unregister();
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)  
    public void onMessage(EventEntity info) {
		// Only EVENT_LANG is handled; changeLang re-reads every label from resources in the new
		// language, then showLang refreshes the language name.
		switch (info.getEventId()) {
		case EventEntity.EVENT_LANG:// 语言变化
			changeLang();
			showLang();
			break;
		default:

			break;
		}

	};

	/**
	 * 更新语言
	 */
	@Override
	public void changeLang() {
		tv_11.setText(getString(R.string.Vibrate).toString());
		tv_66.setText(getString(R.string.IFTTT_photo).toString());
		tv_22.setText(getString(R.string.Search_Version).toString());
		tv_33.setText(getString(R.string.AI).toString());
		tv_44.setText(R.string.Language);
		tv_55.setText(getString(R.string.Feedback1).toString());
		tv_voice.setText(getString(R.string.voicelist).toString());
		tv_77.setText(getString(R.string.Firmware_update).toString());
		initTitlebar(getString(R.string.Settings).toString(), true, false, R.drawable.fanhui, -1, null, null);
	}

	@Override
	protected void leftClick() {
		this.finish();
	}

	@Override
	protected void rightClick() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_version:
			// true makes the check interactive, so the user gets either the update dialog or a
			// latest-version toast.
			getPgyUpdate(true);
			break;
		case R.id.iv_vibrate://震动设置
			if (APP.app.getIsVibration()) {
				APP.app.setIsVibration(false);
			} else {
				APP.app.setIsVibration(true);
			}

			show();
			break;
		case R.id.iv_service://IFTT开关
			// The service is stopped before the flag flips and started again afterwards whichever
			// way the flag ends up, so it starts with the new value already stored.
			intent = new Intent(SettingActivity.this, IftttService.class);
			stopService(intent);
			if (APP.app.getIsService()) {
				APP.app.setIsService(false);
			} else {
				APP.app.setIsService(true);

			}
			showService();
			startService(intent);
			break;
		case R.id.rl_lang://切换语言
			startActivity(new Intent(this, LangActivity.class));
			break;
		case R.id.rl_voice://语音列表
			startActivity(new Intent(mContext, VoiceListActivity.class));
			break;
		case R.id.rl_about:
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.rl_idea:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.rl_update:
			startActivity(new Intent(this, FirmwareUpdateActivity.class));
			break;
		// These two ids belong to the version prompt dialog, which sets this activity as its
		// buttons' listener; OK starts the download before the dialog closes.
		case R.id.dialog_prompt_tv_cancel:
			closeVersionPromptDialog();
			break;
		case R.id.dialog_prompt_tv_ok:
			downloadAPK(downFileUrl);
			closeVersionPromptDialog();
			break;
		default:
			break;
		}
	}

	public String getAPPVersion() {
		String versionName = "1.0";
		try {
			// 获取package manager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * 判断版本是否需要更新
	 */
	public void getVersion(final boolean bDialog) {
		// Posts an empty parameter set; a network failure shows a generic toast, while a reply
		// whose success field does not match Constant.http_success leaves the screen unchanged.
		AjaxParams params = new AjaxParams();
		FinalHttp http = new FinalHttp();
		http.post("get_system_version_if.do", params, new AjaxCallBack<String>(mContext) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
			}

			@Override
			public void onSuccess(String t) {

				JSONObject applyObject = JSON.parseObject(t);
				if (applyObject != null) {
					// The reply is parsed twice: loosely to test the success field, then into
					// VersionEntity for the version and download link.
					if (Constant.http_success.equals(applyObject.getString("success"))) {
						VersionEntity vEntity = APP.app.gson.fromJson(t, VersionEntity.class);
						downFileUrl = vEntity.getDownload_url();
						// Only a strictly newer server version counts: installed "1.2" against
						// server "1.10" compares negative, so the label becomes "New 1.10"; equal
						// versions take the else branch.
						if (compareVersion(getAPPVersion(), vEntity.getSystem_version()) < 0) {
							tv_version.setText("New " + vEntity.getSystem_version());
							if (bDialog) {
								showVersionPromptDialog();
							}

						} else {
							tv_version.setText("" + getAPPVersion());
							if (bDialog)
								Toast.makeText(SettingActivity.this, getString(R.string.late_version).toString(), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});

	}
	/**
	 * Returns the first nonzero comparison of dotted parts, or 0 when all match. Missing parts
	 * count as "0", so "1.2" equals "1.2.0", and parts compare as integers, so "1.9" is lower than
	 * "1.10".
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c;
			try {
				c = Integer.compare(Integer.parseInt(p), Integer.parseInt(q));
			} catch (NumberFormatException e) {
				// Parts that are not plain integers fall back to string order, so "0-beta" against
				// "0" is positive because the longer string with the same prefix sorts later.
				c = p.compareTo(q);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}
/**
 * 下载最新的版本
 */
	private void downloadAPK(String path) {
		DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(path);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// Saved as GreenSmart.apk in the public download directory; the APK MIME type lets the
		// installer intent below accept the file.
		request.setDestinationInExternalPublicDir("download", "GreenSmart.apk");
		request.setDescription(getString(R.string.AI_download));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setMimeType("application/vnd.android.package-archive");
		// 设置为可被媒体扫描器找到
		request.allowScanningByMediaScanner();
		// 设置为可见和可管理
		request.setVisibleInDownloadsUi(true);
		// The id returned here is matched against each completion broadcast, since
		// ACTION_DOWNLOAD_COMPLETE can arrive for any download.
		final long refernece = dManager.enqueue(request);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (refernece == myDwonloadID) {
					// The receiver unregisters itself on its matching broadcast, so it handles one
					// completion only; being registered on the application context, it stays
					// registered after this activity finishes.
					getApplicationContext().unregisterReceiver(this);
					Intent install = new Intent(Intent.ACTION_VIEW);
					Uri downloadFileUri = dManager.getUriForDownloadedFile(refernece);

					install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
			}
		};
		getApplicationContext().registerReceiver(receiver, filter);
	}

	private void showVersionPromptDialog() {

		hostPromptDialog = new AlertDialog.Builder(this).create();
		// Shown before its window content is replaced, so the custom layout set next is not
		// overwritten when the dialog creates its own content; clearing FLAG_ALT_FOCUSABLE_IM lets
		// the layout's views work with the soft keyboard.
		hostPromptDialog.show();
		hostPromptDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		hostPromptDialog.getWindow().setContentView(R.layout.dialog_device_config_prompt);

		TextView hostPromptDialogTvOk = (TextView) hostPromptDialog
				.findViewById(R.id.dialog_prompt_tv_ok);
		TextView hostPromptDialogTvCancel = (TextView) hostPromptDialog
				.findViewById(R.id.dialog_prompt_tv_cancel);
		TextView hint = (TextView) hostPromptDialog
				.findViewById(R.id.hint);
		TextView tvHint = (TextView) hostPromptDialog
				.findViewById(R.id.tv_hine);
		
		hostPromptDialogTvOk.setText(getString(R.string.ok).toString());
		hostPromptDialogTvCancel.setText(getString(R.string.cancel).toString());
		hint.setText(getString(R.string.Reminder).toString());
		tvHint.setText(getString(R.string.new_Version).toString());
		hostPromptDialogTvOk.setOnClickListener(this);
		hostPromptDialogTvCancel.setOnClickListener(this);

		hostPromptDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		hostPromptDialog.show();
	}

	private void closeVersionPromptDialog() {
		if (hostPromptDialog != null)
			hostPromptDialog.dismiss();
	}

	/**
	 * 显示语言
	 */
	private void showLang() {
		// Maps stored language codes 1 to 5 to a display name; any other code leaves the label
		// unchanged.
		switch (APP.app.getLang()) {
		case 1:
			tv_lang.setText("中文");
			break;
		case 2:
			tv_lang.setText("English");
			break;
		case 3:
			tv_lang.setText("繁體");
			break;
		case 4:
			tv_lang.setText("русский ");
			break;
		case 5:
			tv_lang.setText(R.string.German);
			break;
		default:
			break;
		}
	}

	/**
	 * Repaints both switch icons from the stored flags: room_2_2 for on, room_2_1 for off.
	 */
	void show() {
		if (APP.app.getIsVibration()) {
			iv_vibrate.setImageResource(R.drawable.room_2_2);
		} else {
			iv_vibrate.setImageResource(R.drawable.room_2_1);
		}
		if (APP.app.getIsService()) {
			iv_service.setImageResource(R.drawable.room_2_2);
		} else {
			iv_service.setImageResource(R.drawable.room_2_1);
		}
	}

	void showService() {
		if (APP.app.getIsService()) {
			iv_service.setImageResource(R.drawable.room_2_2);
		} else {
			iv_service.setImageResource(R.drawable.room_2_1);
		}
	}

	private void getPgyUpdate(final boolean  b) {

		// b is true when the user tapped the version row and false for the silent check from
		// onCreate; the registration is paired with PgyUpdateManager.unregister in onDestroy.
		PgyUpdateManager.register(this, new UpdateManagerListener() {

			@Override
			public void onNoUpdateAvailable() {
				if(b)
				Toast.makeText(SettingActivity.this, getString(R.string.late_version).toString(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onUpdateAvailable(String result) {
				// 将新版本信息封装到AppBean中
				final AppBean appBean = getAppBeanFromString(result);
				// Interactive mode shows the new version and release note; Update dismisses the
				// dialog and downloads from the bean's URL, Cancel only dismisses. Silent mode
				// only marks the label.
				if (b) {
					final AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this).create();
					dialog.show();
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					dialog.getWindow().setContentView(R.layout.dialog_update_app);
					TextView tv_showVersion = (TextView) dialog.findViewById(R.id.tv_version);
					TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
					TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
					TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
					tv_showVersion.setText(getString(R.string.update).toString() + "：" + appBean.getVersionName());
					tv_content.setText("" + appBean.getReleaseNote());
					tv_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					tv_update.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							startDownloadTask(SettingActivity.this, appBean.getDownloadURL());
						}
					});

				} else {
					tv_version.setText("New " + appBean.getVersionName());
				}
			}
		});
	}

}
