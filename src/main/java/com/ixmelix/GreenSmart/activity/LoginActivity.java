/*
 * Drives the login screen: it checks the typed account and password, posts them to login_if.do,
 * and on success stores the login, calls MqttManager.creatConnect on a new thread, opens
 * HomeActivity, posts a net-connected event and finishes. SinaWeibo and Wechat logins go through
 * ShareSDK authorization, whose callbacks become numbered messages for handleMessage, which calls
 * ThridLogin and then loginOther to end the same way. A one-shot AMap location fix, the device
 * string and the app version are gathered into the shared logininfo object, which postLoginInfo
 * uploads once a user id is known. A popup offers phone or email password recovery, and the back
 * key needs two presses within two seconds to leave.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.findpassword.EmailFindPasswordActivity;
import com.ixmelix.GreenSmart.activity.findpassword.PhoneFindPasswordActivity;
import com.ixmelix.GreenSmart.activity.register.RegisterActivity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.http.LoginEntity;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.util.HttpUtil;
import com.ixmelix.GreenSmart.util.SharedPreferencesUtil;
import com.ixmelix.GreenSmart.view.dialog.DialogActivity;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;
import com.litesuits.common.utils.BitmapUtil;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements OnClickListener, PlatformActionListener, Callback {

	private CheckBox cb_yes_or_no;
	private TextView tv_forget_password, tv_register;
	private EditText et_username, et_password;
	private ImageView iv_cancel;
	private Button login_button;
	private RelativeLayout relativeLayoutl;
	private LinearLayout main;
	/**
	 * Password-recovery chooser, built once in findPassword and shown by the forget-password
	 * click.
	 */
	private PopupWindow pop = null;
	/**
	 * Content container of the popup; the forget-password click starts its slide-in animation and
	 * every dismiss handler clears it.
	 */
	private LinearLayout ll_popup;
	private DialogUtil dialogUtil = new DialogUtil();
	/**
	 * Read from the launching intent, -1 when absent; only the value 10 matters, in handleMessage
	 * case 2, where it adds saving the guide flag.
	 */
	private int type;// 启动类型
	/**
	 * Collects the device string (onCreate), app version (onStart), location (locationListener)
	 * and user id (after either login) for postLoginInfo; whatever it holds at upload time is what
	 * gets sent.
	 */
	private logininfo logininfo = new logininfo();
	/**
	 * Set on a third-party click, 0 for SinaWeibo and 1 for Wechat; handleMessage case 5 reads it
	 * to choose whose stored user to send to the server.
	 */
	private int otherLoginType;
	private LinearLayout ll_weibo, ll_weixin;
	private TextView weibo_text, weixin_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		// The translucent status flag exists only from KitKat on, so older versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Views must be bound first because the lines below fill and wire them; the device string
		// built next is, e.g., "Android 10 ABC" for release "10" and model "ABC", later sent as
		// osVersion.
		initView();
		// 手机系统设置

		logininfo.setPhonmodel("Android " + android.os.Build.VERSION.RELEASE + " " + android.os.Build.MODEL);

		// The remember box starts checked, so a successful password login keeps the login id
		// unless the user unticks it.
		cb_yes_or_no.setChecked(true);
		et_username.setText(APP.app.getLoginName());
		if (!TextUtils.isEmpty(APP.app.getLoginName())) {
			et_username.setSelection(APP.app.getLoginName().length());// 将光标移至文字末尾
		}
		// Defaults to -1 when the caller passed no "type" extra.
		type = this.getIntent().getIntExtra("type", -1);
		// The popup has to exist before the forget-password click can show it.
		findPassword();
		Drawable drawable = BitmapUtil.bitmapToDrawable(BitmapFillet.readBitMap(mContext, R.drawable.wifi_product_bg));
		main.setBackgroundDrawable(drawable);
		initShareSDk();
		// Hints and labels come from string resources through changeLang, after initView has bound
		// the views.
		changeLang();
		// Starting the fix now gives it time to fill logininfo before a login completes and the
		// upload runs.
		initLocation();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read on every start, so logininfo already has the version when any login upload runs.
		logininfo.setAppVersion(getAPPVersion());
	}

	/**
	 * 退出登录界面,停止定位
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Only stops the client; startLocation runs only from initLocation, so the fix is not
		// restarted when the screen returns.
		stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroyLocation checks for null, so releasing the client here is harmless if it is
		// already gone.
		destroyLocation();
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always count as more than 2000 ms ago.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写按下键事件
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {// 判断是否按下返回键
			// Returning false without calling super keeps the screen on the first press; a second
			// press within the window falls through to the default back handling.
			if (!exit()) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Two-press exit: a press at t=0 s stores t, shows the hint and returns false; a press at 1.5
	 * s is within 2000 ms and opens the home screen, returning true; a press at 2.5 s instead
	 * shows the hint again and restarts the window.
	 */
	public boolean exit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			exitTime = System.currentTimeMillis();
			Toast.makeText(this, getString(R.string.another), Toast.LENGTH_LONG).show();
			return false;
		} else {
			// ACTION_MAIN with CATEGORY_HOME brings up the launcher, moving this app to the
			// background.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return true;
		}
	}

	/**
	 * Builds the chooser once: full width, content height, focusable and touchable outside; each
	 * handler below dismisses it and clears ll_popup's animation.
	 */
	private void findPassword() {
		pop = new PopupWindow(LoginActivity.this);

		View view = getLayoutInflater().inflate(R.layout.item_popwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_pop);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt_phone = (Button) view.findViewById(R.id.phone);
		Button bt_email = (Button) view.findViewById(R.id.email);
		Button bt_cancel = (Button) view.findViewById(R.id.cancel);

		// Tapping the popup's backdrop closes it without choosing a method.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, PhoneFindPasswordActivity.class);
				startActivity(intent);
				LoginActivity.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, EmailFindPasswordActivity.class);
				startActivity(intent);
				LoginActivity.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel opens no activity; it only closes the popup.
				LoginActivity.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	/**
	 * Routes the login, close, register, forget-password and both third-party views to this
	 * activity's onClick; the outer layout gets its own listener that only hides the soft
	 * keyboard.
	 */
	private void initView() {
		login_button = (Button) findViewById(R.id.login_button);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);

		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);

		cb_yes_or_no = (CheckBox) findViewById(R.id.cb_yes_or_no);
		main = (LinearLayout) findViewById(R.id.main);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_register = (TextView) findViewById(R.id.tv_register);

		ll_weibo = (LinearLayout) findViewById(R.id.ll_weibo);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		weibo_text = (TextView) findViewById(R.id.weibo_text);
		weixin_text = (TextView) findViewById(R.id.weixin_text);

		login_button.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		ll_weibo.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		relativeLayoutl = (RelativeLayout) findViewById(R.id.ai);
		relativeLayoutl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				KeyboardUtils.hideSoftInput(LoginActivity.this);

			}
		});
	}

	@Override
	public void changeLang() {
		et_username.setHint(getString(R.string.account));
		et_password.setHint(getString(R.string.pwd));
		cb_yes_or_no.setText(getString(R.string.save_Account));
		login_button.setText(getString(R.string.login));
		tv_forget_password.setText(getString(R.string.forget_pwd));
		weibo_text.setText(getString(R.string.weibo));
		weixin_text.setText(getString(R.string.Wechat));
		tv_register.setText(getString(R.string.free_register));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			// Checks run on trimmed text in order: empty account, empty password, then password
			// length; the first failure shows a dialog and no request is made.
			if ("".equals(et_username.getText().toString().trim())) {
				Dialog dialog = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.Nick_name_not_null));
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else if ("".equals(et_password.getText().toString().trim())) {
				Dialog dialog = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.Password_not_null));
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else if ((et_password.getText().toString().trim().length() < 6
					|| et_password.getText().toString().trim().length() > 16)) {
				// The trimmed password must be 6 to 16 characters inclusive; "12345" (5) lands
				// here and gets the same message as an empty password, while "123456" passes.
				Dialog dialog = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.Password_not_null));
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				// doLogin dismisses this loading dialog on every path: no network, request failure
				// or response.
				dialogUtil.showLoading(this);
				// 登陆
				doLogin();
			}
			break;

		case R.id.tv_forget_password:
			// 密码找回方式选择
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
			// Shows the chooser at the bottom of the screen while its content slides in.
			pop.showAtLocation(ll_popup, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_register:
			// 注册
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		case R.id.ll_weibo://微博
			// authorize returns at once; the result arrives later through onComplete, onCancel or
			// onError, and otherLoginType set next tells handleMessage which platform it was.
			authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			otherLoginType = 0;
			break;
		case R.id.ll_weixin://微信

			authorize(ShareSDK.getPlatform(Wechat.NAME));
			otherLoginType = 1;
			break;
		case R.id.iv_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the field values as typed, untrimmed, even though onClick validated their trimmed
	 * form.
	 */
	public void doLogin() {
		if (!HttpUtil.isNetworkConnected(this)) {
			dialogUtil.dismissLoading();
			dialogUtil.showToast(this, getString(R.string.common_internet_message));
		} else {
			AjaxParams params = new AjaxParams();
			params.put("username", et_username.getText().toString()); // 用户名
			params.put("password", et_password.getText().toString()); // 用户密码
			FinalHttp fh = new FinalHttp();
			Log.e("doLogin", "doLogin: " + "login_if.do");
			fh.post(HttpUrlUtils.GetUrls("login_if.do"), params, new AjaxCallBack<String>(this) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dialogUtil.dismissLoading();
					dialogUtil.showToast(LoginActivity.this, getString(R.string.common_jsonnull_message));
				}

				@Override
				public void onSuccess(String t) {
					dialogUtil.dismissLoading();
					// If the body does not parse to an object, obj is null and nothing happens
					// beyond the dismissed loading dialog.
					JSONObject obj = JSON.parseObject(t);
					System.out.println("sssss = " + t);
					if (obj != null) {
						// Only a "success" value equal to Constant.http_success logs in; any other
						// reply shows the err dialog and the screen stays.
						if (Constant.http_success.equals(obj.getString("success"))) {
							// The same response text is mapped to LoginEntity through APP.app.g
							// and stored as the current login.
							LoginEntity loginEntity = APP.app.g.fromJson(t, LoginEntity.class);
							APP.app.setLogin(loginEntity, true);
							logininfo.setUserid(loginEntity.getUserid());
							// Runs after setUserid so the upload carries the new user id.
							postLoginInfo();
							// 判断是否记住了
							if (cb_yes_or_no.isChecked()) {
								// When the box is checked the response's loginid is remembered;
								// otherwise an empty string replaces any earlier one.
								APP.app.setLoginId(loginEntity.getLoginid());
							} else {
								APP.app.setLoginId("");
							}
							// creatConnect runs on its own thread, keeping the connection attempt
							// off the UI thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									MqttManager.getInstance().creatConnect();
								}
							}).start();
							// The guide flag is saved as "OK" before HomeActivity opens.
							SharedPreferencesUtil.save(LoginActivity.this, "guide", "OK");
							startActivity(new Intent(LoginActivity.this, HomeActivity.class));
							EventEntity event = new EventEntity(EventEntity.EVENT_NET_CONNECTED);
							EventBus.getDefault().post(event);
							// Finishing removes the login screen, so backing out of HomeActivity
							// does not return here.
							finish();
						} else {
							Dialog dialog = new DialogActivity(LoginActivity.this, R.style.YesOrNoDialog,
									getString(R.string.err));
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					}
				}
			});
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Only action code 8 is reported; message 3 becomes the cancel toast in handleMessage.
		if (arg1 == 8) {
			UIHandler.sendEmptyMessage(3, this);
		}
	}

	@Override
	public void onComplete(Platform arg0, int action, HashMap<String, Object> res) {
		// For action 8, message 5 makes handleMessage show a success toast and start the
		// server-side third-party login.
		if (action == 8) {
			UIHandler.sendEmptyMessage(5, this);
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		if (arg1 == 8) {
			UIHandler.sendEmptyMessage(4, this);
		}
		// The stack trace is printed for every action code, not only 8.
		arg2.printStackTrace();
	}

	/**
	 * Drops any still-valid stored authorization for both platforms, so each third-party click
	 * authorizes again instead of reusing an earlier account.
	 */
	private void initShareSDk() {
		// sina
		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		if (platform.isAuthValid()) {
			platform.removeAccount(true);
		}

		// wx
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		if (plat.isAuthValid()) {
			plat.removeAccount(true);
		}
	}

	/**
	 * A null platform is ignored; otherwise this activity becomes the listener, so results come
	 * back through onComplete, onCancel and onError.
	 */
	public void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.authorize();
		plat.showUser(null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			Toast.makeText(getApplicationContext(), getString(R.string.show_ca), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// 提示登陆
			Toast.makeText(getApplicationContext(), getString(R.string.Logging_In), Toast.LENGTH_SHORT).show();

			// 处理登录结果
			Bundle b = msg.getData();
			// loginOther puts no "site" key, so site is null here.
			String site = b.getString("site");
			String userid = b.getString("userId");
			String imgUrl = b.getString("imgUrl");
			String nickName = b.getString("nickName");
			System.out.println("" + site);
			System.out.println(" =userid=  " + userid);
			System.out.println("" + imgUrl);
			System.out.println("" + nickName);

			LoginEntity loginEntity = new LoginEntity();
			loginEntity.setUserid(userid);
			loginEntity.setName(nickName);
			loginEntity.setUrl(imgUrl);

			// Finishes like the password login: store the login, connect on a new thread, open
			// HomeActivity, post the net-connected event and finish.
			APP.app.setLogin(loginEntity, true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					MqttManager.getInstance().creatConnect();
				}
			}).start();
			// HomeActivity opens either way; type 10 only adds saving the guide flag.
			if (type == 10) {
				SharedPreferencesUtil.save(LoginActivity.this, "guide", "OK");
				startActivity(new Intent(LoginActivity.this, HomeActivity.class));
			} else {
				startActivity(new Intent(LoginActivity.this, HomeActivity.class));
			}
			EventEntity event = new EventEntity(EventEntity.EVENT_NET_CONNECTED);
			EventBus.getDefault().post(event);
			finish();
			break;
		case 4:
			Toast.makeText(getApplicationContext(), getString(R.string.show_er), Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(getApplicationContext(), getString(R.string.show_su), Toast.LENGTH_SHORT).show();
			switch (otherLoginType) {
			case 0:// 新浪

				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				// The platform's stored user id, name and icon go to ThridLogin with login id type
				// "3"; Wechat below uses "4". Any other otherLoginType matches no case, so only
				// the toast shows.
				ThridLogin(sina.getDb().getUserId(), "3", sina.getDb().getUserName(), sina.getDb().getUserIcon());

				break;
			case 1:// 微信

				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				ThridLogin(wechat.getDb().getUserId(), "4", wechat.getDb().getUserName(), wechat.getDb().getUserIcon());

				break;
			}
			break;
		}
		return false;
	}

	/**
	 * url is not sent; it is final so the callback can hand it to loginOther as the avatar. With
	 * no network only a toast shows and no request is made.
	 */
	public void ThridLogin(String thirdPlatId, String loginIdType, String name, final String url) {
		if (!HttpUtil.isNetworkConnected(this)) {
			dialogUtil.showToast(this, getString(R.string.common_internet_message));
		} else {
			AjaxParams params = new AjaxParams();
			params.put("thirdPlatId", thirdPlatId);
			params.put("loginIdType", loginIdType);
			params.put("name", name);
			FinalHttp fh = new FinalHttp();
			fh.post(HttpUrlUtils.GetUrls("login_third_if.do"), params, new AjaxCallBack<String>(this) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dialogUtil.dismissLoading();
					dialogUtil.showToast(LoginActivity.this, getString(R.string.common_jsonnull_message));
				}

				@Override
				public void onSuccess(String t) {
					dialogUtil.dismissLoading();
					JSONObject obj = JSON.parseObject(t);
					System.out.println("sssss = " + t);
					// Needs both a parsed object and the success flag; anything else shows the err
					// dialog.
					if (obj != null && Constant.http_success.equals(obj.getString("success"))) {
						Toast.makeText(getApplicationContext(), getString(R.string.Logging_In), Toast.LENGTH_SHORT)
								.show();
						// User id and name are taken from the server reply, replacing the platform
						// name that was sent.
						String userid = obj.getString("id");
						Log.e("onSuccess", "onSuccess: " + userid);
						String userName = obj.getString("name");
						logininfo.setUserid(userid);
						postLoginInfo();
						// The login is completed by handleMessage case 2 through a message rather
						// than here.
						loginOther(userid, url, userName);
					} else {
						Dialog dialog = new DialogActivity(LoginActivity.this, R.style.YesOrNoDialog,
								getString(R.string.err));
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				}
			});
		}
	}

	/**
	 * Packs user id, avatar url and nickname into a message with what 2 and sends it through
	 * UIHandler to this activity's handleMessage.
	 */
	private void loginOther(String userId, String imgUrl, String nickName) {
		Message msg = new Message();
		msg.what = 2;
		Bundle b = new Bundle();
		b.putString("userId", userId);
		b.putString("imgUrl", imgUrl);
		b.putString("nickName", nickName);

		msg.setData(b);
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Created in initLocation; destroyLocation releases it and sets it and locationOption back to
	 * null.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	/**
	 * The client is built from the application context, and its listener writes results into
	 * logininfo.
	 */
	private void initLocation() {
		// 初始化定位
		locationClient = new AMapLocationClient(getApplicationContext());
		// 初始化定位参数
		locationOption = getDefaultOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		startLocation();
	}

	/**
	 * 开始定位。
	 */
	private void startLocation() {
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// The option is applied again before each start, so a changed locationOption takes effect
		// on the next start.
		locationClient.startLocation();
	}

	/**
	 * 停止定位。
	 */
	private void stopLocation() {
		// 停止定位。
		locationClient.stopLocation();
	}

	/**
	 * 销毁定位对象
	 */
	private void destroyLocation() {
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
		mOption.setGpsFirst(false);// 设置不优先使用gps
		mOption.setHttpTimeOut(30000);// 设置网络请求超时时间为30秒
		mOption.setInterval(2000);// 设置定位间隔
		mOption.setNeedAddress(true);// 设置返回逆地理地址信息
		mOption.setOnceLocation(true);// 设置单次定位
		mOption.setOnceLocationLatest(true);// 设置等待wifi刷新
		// setLocationProtocol is a static call, so HTTP applies to every AMap client in the
		// process, not only this option.
		AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);// 设置网络请求的协议为HTTP
		mOption.setSensorEnable(false);// 设置不使用传感器
		mOption.setWifiScan(true); // 设置开启wifi扫描
		mOption.setLocationCacheEnable(true); // 设置使用缓存定位
		return mOption;
	}

	/**
	 * 定位监听
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {

			// Null results are ignored; error code 0 counts as success and stores latitude and
			// longitude as strings by concatenation, e.g. 31.2 becomes "31.2", along with the
			// address.
			if (null != location) {
				// 判断是否成功定位:
				if (location.getErrorCode() == 0) {
					// 定位成功回调信息，设置相关消息
					logininfo.setLatlon(location.getLatitude() + "", location.getLongitude() + "");
					logininfo.setAddress(location.getAddress());
				} else {
					// On failure only the address is replaced with a fixed failure text;
					// coordinates from any earlier fix stay in logininfo.
					logininfo.setAddress("查询失败");
				}
			}
		}
	};

	/**
	 * Called by both login paths after the user id is set; its callbacks dismiss the loading
	 * dialog, and a successful reply changes nothing else.
	 */
	public void postLoginInfo() {
		AjaxParams params = new AjaxParams();
		params.put("userid", logininfo.getUserid()); // 用户Id
		params.put("osVersion", logininfo.getPhonmodel()); // 手机系统版本
		params.put("appVersion", logininfo.getAppVersion()); // 应用版本
		params.put("address", logininfo.getAddress());
		Log.e("postLoginInfo", "postLoginInfo: " + logininfo.getAddress());

		params.put("lat", logininfo.getLat()); // 纬度
		params.put("lon", logininfo.getLon()); // 经度
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrlUtils.GetUrl("upload_userInfo_if.do"), params, new AjaxCallBack<String>(mContext) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed upload shows the same toast used for failed login requests.
				dialogUtil.dismissLoading();
				dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
			}

			@Override
			public void onSuccess(String t) {
				dialogUtil.dismissLoading();
				JSONObject obj = JSON.parseObject(t);
				Log.e("onSuccesssss", "onSuccess: " + t);
				if (obj != null && Constant.http_success.equals(obj.getString("success"))) {
					// 上传信息成功
				}
			}
		});
	}

	/**
	 * Returns the package's versionName; if the lookup throws, the default "1.0" is returned.
	 */
	public String getAPPVersion() {
		String version = "1.0";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
