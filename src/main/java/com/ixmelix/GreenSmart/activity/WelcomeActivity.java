/*
 * Starts the app on a language choice, then hands off to login. On creation it shows the layout,
 * makes the status bar translucent on newer systems and wires the back, Chinese and English views.
 * It then reads the device locale and offers a dialog for the matching language. The dialog text
 * comes from a separate Resources object built for that language, so the prompt already reads in
 * it. Accepting the dialog or tapping a language view runs changeLanguage, which applies the
 * locale, stores the choice, renames the default rooms and scenes, and opens LoginActivity.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.left.LangActivity;
import com.ixmelix.GreenSmart.model.RoomList;
import com.ixmelix.GreenSmart.model.SceneList;
import com.ixmelix.GreenSmart.util.SharedPreferencesUtil;

import java.util.Locale;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout main;
	private ImageView ivBack;
	private TextView tvCh, tvEn;

	/**
	 * 判断手机语言
	 */
	private void checkLanguage() {
		Locale locale = Locale.getDefault(); //获取当前语言环境
		// The key joins language and country, for example "zh-CN"; any pair other than the three
		// listed, such as "fr-FR" or "en-GB", falls to the default and suggests English (code 2).
		String lang = locale.getLanguage() + "-" + locale.getCountry();
		switch (lang) {
			case "zh-CN":
				showLanguageDialog(1); // 简体中文
				break;
			case "zh-TW":
				showLanguageDialog(3); // 繁体中文
				break;
			case "ru-RU":
				showLanguageDialog(4); // 俄文
				break;
			case "en-US":
			default:
				showLanguageDialog(2); // 英文
				break;
		}
	}

	private void initView() {
		main = (RelativeLayout) findViewById(R.id.main);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvCh = (TextView) findViewById(R.id.tv_ch);
		tvEn = (TextView) findViewById(R.id.tv_en);
		ivBack.setOnClickListener(this);
		tvCh.setOnClickListener(this);
		tvEn.setOnClickListener(this);
	}

	/**
	 * Language codes run 1 to 4: 1 uses Locale.CHINA, 2 Locale.US, 3 Locale.TAIWAN and 4
	 * LangActivity.Locale_Russia, and any other code is treated like 2; la is the language name
	 * placed between the two message strings.
	 */
	private void showLanguageDialog(final int language) {
		String la = "";
		Resources resources;
		switch (language) {
			case 1:
				la = "中文。" + "\n";
				resources = getResourcesByLocale(Locale.CHINA);
				break;
			case 2:
				la = "English." + "\n";
				resources = getResourcesByLocale(Locale.US);
				break;
			case 3:
				la = "繁體。\n";
				resources = getResourcesByLocale(Locale.TAIWAN);
				break;
			case 4:
				la = "русский." + "\n";
				resources = getResourcesByLocale(LangActivity.Locale_Russia);
				break;
			default:
				la = "English." + "\n";
				resources = getResourcesByLocale(Locale.US);
				break;
		}
		// OK passes the same code to changeLanguage; cancel only dismisses, leaving the user on
		// this screen to pick with the language views.
		new AlertDialog.Builder(WelcomeActivity.this)
				.setTitle(resources.getString(R.string.Reminder))
				.setMessage(resources.getString(R.string.languageDialog1) + la + resources.getString(R.string.languageDialog2))
				.setNegativeButton(resources.getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								changeLanguage(language);
							}
						})
				.setNeutralButton(resources.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create()
				.show();
	}

	/**
	 * 根据Locale 返回 Resources
	 */
	Resources getResourcesByLocale(Locale locale)
	{
		//获得res资源对象
		Resources resources = getResources();
		//获得设置对象
		Configuration config = new Configuration(resources.getConfiguration());
		//获得屏幕参数：主要是分辨率，像素等。
		DisplayMetrics dm = resources.getDisplayMetrics();
		// The configuration was copied above, so setting the locale here does not touch the
		// activity's own resources; the new Resources object serves only these lookups.
		config.locale = locale;
		resources = new Resources(resources.getAssets(), dm, config);
		return resources;

	}

	/**
	 * A code outside 1 to 4 skips the locale switch but is still stored and still leads on to
	 * login.
	 */
	private void changeLanguage(int language) {
		switch (language) {
			case 1: // 中文
				SwitchchLanguage(Locale.CHINA, WelcomeActivity.this);
				break;
			case 2: // 英文
				SwitchchLanguage(Locale.US, WelcomeActivity.this);
				break;
			case 3: // 繁体
				SwitchchLanguage(Locale.TAIWAN, WelcomeActivity.this);
				break;
			case 4: // 俄文
				SwitchchLanguage(LangActivity.Locale_Russia, WelcomeActivity.this);
				break;
		}

		// Runs after the switch, so the getString calls in changeRoomSceneName read names in the
		// newly applied language.
		APP.app.setLang(language);
		SharedPreferencesUtil.save(this, "first", "OK");
		changeRoomSceneName(language);

		Intent intent = new Intent(WelcomeActivity.this, com.ixmelix.GreenSmart.activity.LoginActivity.class);
		// The login screen is started with a "type" extra of 10, and this activity finishes so it
		// leaves the back stack.
		intent.putExtra("type", 10);
		startActivity(intent);
		finish();
	}

	/**
	 * Renames the first three rooms and the first three scenes to the default names of the current
	 * locale; if either list has fewer than three entries, nothing is renamed or updated.
	 */
	private void changeRoomSceneName(int language) {
		RoomList roomList = new RoomList();
		SceneList sceneList = new SceneList(3);
		if (roomList.size() < 3 || sceneList.size() < 3) {
			return;
		}
		roomList.get(0).getRoomItem().setName(getString(R.string.room1));
		roomList.get(1).getRoomItem().setName(getString(R.string.room2));
		roomList.get(2).getRoomItem().setName(getString(R.string.room3));
		sceneList.get(0).getItem().setName(getString(R.string.sence1));
		sceneList.get(1).getItem().setName(getString(R.string.sence2));
		sceneList.get(2).getItem().setName(getString(R.string.sence3));
		roomList.update();
		sceneList.update();
	}

	/**
	 * Unlike getResourcesByLocale, this changes the context's live configuration in place and
	 * pushes it through updateConfiguration, so later lookups on this context use the new locale.
	 */
	public void SwitchchLanguage(Locale locale, Context context) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}

	@Override
	public void changeLang() {
	}

	@Override
	public void onClick(View view) {
		// The views offer only two languages: tv_ch gives code 1 and tv_en gives code 2.
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_ch: // 中文
				changeLanguage(1);
				break;
			case R.id.tv_en: // 英文
				changeLanguage(2);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// The translucent status flag is applied only on API level 19 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initView();
		// Runs after initView, so the dialog opens over a layout whose views are already wired.
		checkLanguage();
	}

}
