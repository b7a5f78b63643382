/*
 * Base activity that gives its subclasses a shared title bar, language and skin hooks, date and
 * time pickers, and a flow that gets a picture from the gallery, the camera or bundled resources.
 * A picture request first records its key and settings in curPicKey and curPicView, then openAc
 * launches the gallery chooser or the camera. onActivityResult sends either result to the system
 * crop activity, which writes to the cache file for that key. When the crop returns, the image is
 * decoded, compressed, shown, and stored in picImageViewMap as finished, so getPicByteArray and
 * getPicBase64 can return it. The camera may first need permission; the grant callback resumes the
 * capture. Every instance except HomeActivity is pushed onto ActivityStack in onCreate, and every
 * instance is removed from it in onDestroy.
 */
package com.ixmelix.GreenSmart.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.blankj.utilcode.utils.ImageUtils;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.ActivityStack;
import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Subclasses must implement changeLang, leftClick and rightClick; the title bar and onStart call
 * them.
 */
public abstract class BaseFragmentActivity extends  BaseActivity {
	protected Context mContext;
	/**
	 * Default crop size used by getPicture; cropImageUri also sends these values as the aspect
	 * ratio and the output size, so the result is 200x200.
	 */
	protected static final int PIC_WIDTH = 200;
	protected static final int PIC_HEIGHT = 200;
	/**
	 * Cache file names are built as PIC_NAME + key + PIC_NAME_EXT, so key 3 gives gsphotocut3.jpg
	 * for the cropped result, and openAc adds an 'a' for the raw camera capture
	 * (gsphotocut3a.jpg).
	 */
	protected static final String PIC_NAME = "gsphotocut";
	protected static final String PIC_NAME_EXT = ".jpg";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * RESULT_CODE_RESIMAGE is compared against the result code, not the request code.
	 */
	protected static final int REQUEST_CODE_CAMERA = 130;// 拍照
	protected static final int REQUEST_CODE_PHOTO = 131;// 选择相片
	protected static final int REQUEST_CODE_CROP = 132; // 裁剪
	protected static final int REQUEST_CODE_IPCAMERA = 133; // 修改摄像头IP
	protected static final int REQUEST_CODE_RESIMAGE = 134; // 本地图片
	protected static final int RESULT_CODE_RESIMAGE = 135; // 本地图片请求返回码

	/**
	 * Holds the settings for one pick; curPicView is reused for the request in progress, while
	 * each finished pick is stored as a new instance that holds only bmp, iv and status.
	 */
	private class PicView {
		public Bitmap bmp = null;
		public ImageView iv;
		public int status;
		public int width = 0;
		public int height = 0;
		public int quality=0;
	}

	// 本界面图片变量
	private HashMap<Integer, PicView> picImageViewMap;
	/**
	 * Key of the pick in progress; onActivityResult uses it both for the crop destination file and
	 * for the map key, so it must be set before any picker is launched.
	 */
	private int curPicKey = 0;
	private PicView curPicView = new PicView();
	/**
	 * Camera output URI, kept in a field so the camera branch of onActivityResult can pass the
	 * capture to the crop step.
	 */
	private Uri picUri;

    int n = 0;

	public TextView tvqk;

	/**
	 * Pick status values; getPicByteArray and getPicBase64 return nothing while a key is NOT_BEGIN
	 * or BEGIN, and onActivityResult sets FINISH after a crop.
	 */
	protected static final int PIC_REQUEST_NOT_BEGIN = -1;
	protected static final int PIC_REQUEST_BEGIN = 0;
	protected static final int PIC_REQUEST_FINISH = 1;

	// 获取图片资源
	public static Bitmap getPic_Res(int pic_res_id) {
		Bitmap bp;
		int pic_res_gs;
		// Ids 0 to 21 map to the room_log_big drawables; any other id, including the -1 default
		// used in onActivityResult, returns null, so the target ImageView is given no bitmap.
		switch (pic_res_id) {
		case 0:
			pic_res_gs = R.drawable.room_log_big_0;
			break;
		case 1:
			pic_res_gs = R.drawable.room_log_big_1;
			break;
		case 2:
			pic_res_gs = R.drawable.room_log_big_2;
			break;
		case 3:
			pic_res_gs = R.drawable.room_log_big_3;
			break;
		case 4:
			pic_res_gs = R.drawable.room_log_big_4;
			break;
		case 5:
			pic_res_gs = R.drawable.room_log_big_5;
			break;
		case 6:
			pic_res_gs = R.drawable.room_log_big_6;
			break;
		case 7:
			pic_res_gs = R.drawable.room_log_big_7;
			break;
		case 8:
			pic_res_gs = R.drawable.room_log_big_8;
			break;
		case 9:
			pic_res_gs = R.drawable.room_log_big_9;
			break;
		case 10:
			pic_res_gs = R.drawable.room_log_big_10;
			break;
		case 11:
			pic_res_gs = R.drawable.room_log_big_11;
			break;
		case 12:
			pic_res_gs = R.drawable.room_log_big_12;
			break;
		case 13:
			pic_res_gs = R.drawable.room_log_big_13;
			break;
		case 14:
			pic_res_gs = R.drawable.room_log_big_14;
			break;
		case 15:
			pic_res_gs = R.drawable.room_log_big_15;
			break;
		case 16:
			pic_res_gs = R.drawable.room_log_big_16;
			break;
		case 17:
			pic_res_gs = R.drawable.room_log_big_17;
			break;
		case 18:
			pic_res_gs = R.drawable.room_log_big_18;
			break;
		case 19:
			pic_res_gs = R.drawable.room_log_big_19;
			break;
		case 20:
			pic_res_gs = R.drawable.room_log_big_20;
			break;
		case 21:
			pic_res_gs = R.drawable.room_log_big_21;
			break;
		default:
			return null;
		}
		// Decodes with the application context, which lets this static method work without an
		// activity instance.
		bp = BitmapFillet.readBitMap(
				APP.app.getApplicationContext(), pic_res_gs);
		return bp;
	}

	// 判断当前网络是否为wifi
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when there is an active network and its type is Wi-Fi; no active
		// network gives false.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	@Override
	protected void resetPicSizeByOptions(String srcPath, int newWidth, int newHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Downsamples during decoding instead of scaling afterwards, so the full-size image never
		// has to be loaded into memory.
		options.inSampleSize = calculateInSampleSize(srcPath, newWidth,
				newHeight);

		Bitmap bm = BitmapFactory.decodeFile(srcPath, options);

		// The re-encoded bitmap replaces the source file at the same path, as JPEG at quality 80.
		File file = new File(srcPath);
		if (file.exists()) {
			file.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (java.io.FileNotFoundException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	private static int calculateInSampleSize(String filePath, int reqWidth,
			int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();

		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		final int picHeight = options.outHeight;
		final int picWidth = options.outWidth;
		int inSampleSize = 1;

		// Example: a 1600x1200 image with a 200x200 target gives heightRatio round(1200/200)=6 and
		// widthRatio round(1600/200)=8; taking the smaller value, 6, keeps the shorter side near
		// the target. Images already within bounds keep 1.
		if (picHeight > reqHeight || picWidth > reqWidth) {
			final int heightRatio = Math.round((float) picHeight
					/ (float) reqHeight);
			final int widthRatio = Math
					.round((float) picWidth / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	// 将图片裁成圆形
	private Bitmap createCircleImage(Bitmap source, int diameter) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		// The opaque circle becomes the mask; with SRC_IN, the source pixels are kept only where
		// the circle was drawn. Since the source is drawn unscaled at the origin, only its
		// top-left diameter-sized square is used.
		canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	// 图片转base64函数
	public static String encodeBase64File(String path) throws IOException {
		File file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		// The buffer is sized to the file length, so the whole file is read into memory;
		// Base64.DEFAULT output contains line breaks.
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}

	@SuppressLint("InlinedApi")
	public boolean checkPermission() {

		int permissionCheck = 0;
		// From API 23 the camera permission must be granted at runtime: if it is missing, this
		// requests it and returns false, and the result arrives in onRequestPermissionsResult.
		// Below API 23 it returns true.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			permissionCheck = this
					.checkSelfPermission(android.Manifest.permission.CAMERA);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				this.requestPermissions(new String[] { android.Manifest.permission.CAMERA },
						PERMISSION_REQUEST_CODE);
				return false;
			} else
				return true;
		}
		return true;
	}
	/**
	 * Identifies the camera permission request when the result comes back.
	 */
	public static final int PERMISSION_REQUEST_CODE = 2;
	@Override
	public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{

		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Continues only when the first result is a grant; a denial, or an empty result array from
		// a cancelled request, does nothing.
		if(requestCode==PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			requestPermissionsResult(true);
		}
	}
	/**
	 * Records the last chooser item picked: 1 means a camera capture is waiting for permission,
	 * and it is reset to 2 once the capture resumes.
	 */
	int selectpic=2;
	protected void requestPermissionsResult(boolean status)
	{
		if (status && selectpic==1)
		{
			// Resumes the capture using key 1 for the raw camera file name; the curPicKey field is
			// not changed, so the crop still writes to the key set by getPicture.
			int curPicKey=1;
			openAc(1,curPicKey);
			selectpic=2;
		}
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start, so text picks up a language change made while this screen was in
		// the background.
		changeLang();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// HomeActivity is never pushed onto the stack, although onDestroy still asks the stack to
		// remove it.
		if ((this instanceof HomeActivity) == false) {
			ActivityStack.getInstance().push(this);
		}
		// Runs after super.onCreate, because it needs the window to exist.
		initSystemBar();
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public abstract void changeLang();

	@Override
	public String getLangString(String key) {
		return LangRes.getString(key);
	}

	@Override
	public Resources getResources() { // 重置为默认配置，避免随系统字体大小缩放
		// Each call resets the configuration to its defaults, which keeps system font scaling from
		// resizing text, while still applying the app's own locale from APP.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		config.locale = APP.app.getLocale(); // the chosen language stays
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	private class MyDialogClickListener implements
			DialogInterface.OnClickListener {
		private int picKey = -1;

		/**
		 * The key is saved when the chooser is built, because the dialog reports only the index of
		 * the item tapped.
		 */
		MyDialogClickListener(int key) {
			picKey = key;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the item index from getPicture: 0 is the gallery, 1 is the camera. Saving
			// it lets the permission callback tell that a camera capture is pending.
			selectpic=which;
			if(which==1){
			if(checkPermission()==false)
				return;}
			openAc(which, picKey);
		}
	}

	protected abstract void leftClick();

	protected abstract void rightClick();

	/**
	 * Each side shows its icon when resid is not -1, otherwise its text when that is not null,
	 * otherwise nothing; showleft or showright set to false hides that side. For example,
	 * ("Rooms", true, false, icon, -1, null, null) shows a left icon and the title, and nothing on
	 * the right.
	 */
	public void initTitlebar(String strtitle, boolean showleft, boolean showright,
			int resid_left, int resid_right, String leftstring, String rightstring) {
		final TextView titlemsg_left;
		final ImageView btn_titlebar_left = (ImageView) findViewById(R.id.btn_titlebar_left);
		titlemsg_left = (TextView) findViewById(R.id.tv_titlebar_left);
		// tvqk is bound only for WifiProductTimerListActivity; on other screens it stays null.
		if(this instanceof WifiProductTimerListActivity){tvqk = (TextView) findViewById(R.id.tvqk);}
		btn_titlebar_left.setVisibility(ImageView.GONE);
		titlemsg_left.setVisibility(TextView.GONE);
		btn_titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftClick();
			}
		});
		titlemsg_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftClick();
			}
		});
		if (showleft) {
			if (resid_left != -1) {
				btn_titlebar_left.setImageResource(resid_left);
				btn_titlebar_left.setVisibility(ImageView.VISIBLE);
			} else if (leftstring != null) {
				titlemsg_left.setText(leftstring);
				titlemsg_left.setVisibility(TextView.VISIBLE);
			}
		}

		final TextView titlemsg_right = (TextView) findViewById(R.id.tv_titlebar_right);
		final ImageView btn_titlebar_right = (ImageView) findViewById(R.id.btn_titlebar_right);
		btn_titlebar_right.setVisibility(ImageView.GONE);
		titlemsg_right.setVisibility(TextView.GONE);
		btn_titlebar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightClick();
			}
		});
		titlemsg_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightClick();
			}
		});
		if (showright) {
			if (resid_right != -1) {
				btn_titlebar_right.setImageResource(resid_right);
				btn_titlebar_right.setVisibility(ImageView.VISIBLE);
			} else if (rightstring != null) {
				titlemsg_right.setText(rightstring);
				titlemsg_right.setVisibility(TextView.VISIBLE);
			}
		}

		TextView tvTiltle = (TextView) findViewById(R.id.tv_titlebar_name);
		ImageView btn_logo = (ImageView) findViewById(R.id.btn_titlebar_logo);
		tvTiltle.setVisibility(TextView.GONE);
		btn_logo.setVisibility(ImageView.GONE);
		// A null title shows the logo in place of the title text.
		if (strtitle != null) {
			tvTiltle.setText(strtitle);
			tvTiltle.setVisibility(TextView.VISIBLE);
		} else
			btn_logo.setVisibility(ImageView.VISIBLE);
		// tv_zhuye is optional in the layout; when it is present, it is raised above the other
		// title bar views.
		TextView tvTiltle1 = (TextView) findViewById(R.id.tv_zhuye);
		if (tvTiltle1 != null)
			tvTiltle1.bringToFront();
		// Applied last, so the skin color covers the title bar whichever elements are visible;
		// subclasses can override skinShow.
		skinShow();
	}

	protected void skinShow() {
		RelativeLayout rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
		setSkinBackgroundColor(rl_titlebar, 1);
	}

	@Override
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// 判断当前Activit中的焦点所在布局中是不是存在键盘，如果存在就关闭
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	public void hideKeyboardDialog() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(2, 0);
	}

	@SuppressLint("SimpleDateFormat")
	public String pickDateTime(final int changeTextId) {
		// The date and time listeners share sb: the date part is appended when the time dialog
		// opens, and the time part is appended when it closes. The target view therefore receives
		// "yyyy/MM/dd HH:mm", with the month shifted from 0-based to 1-based.
		final StringBuffer sb = new StringBuffer();
		final Calendar cd = Calendar.getInstance();
		DatePickerDialog datePD = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					// These one-shot flags make each listener act once per dialog, so a repeated
					// callback neither opens a second time dialog nor appends twice.
					private boolean dateSetOnce = true;

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (dateSetOnce) {
							dateSetOnce = false;
							TimePickerDialog timePD = new TimePickerDialog(
									BaseFragmentActivity.this,
									new TimePickerDialog.OnTimeSetListener() {
										private boolean timeSetOnce = true;

										@Override
										public void onTimeSet(
												TimePicker view, int hourOfDay,
												int minute) {
											if (timeSetOnce) {
												timeSetOnce = false;
												View v = findViewById(changeTextId);
												sb.append(String.format(
														"%02d:%02d", hourOfDay,
														minute));
												if (v instanceof TextView) {
													((TextView) v).setText(sb
															.toString());
												} else if (v instanceof EditText) {
													((EditText) v)
															.setText(sb
																	.toString());
												}
											}
										}
									}, cd.get(Calendar.HOUR_OF_DAY), cd
											.get(Calendar.MINUTE), true);
							timePD.show();
							sb.append(String.format("%04d/%02d/%02d ", year,
									monthOfYear + 1, dayOfMonth));

						}
					}
				}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
				cd.get(Calendar.DAY_OF_MONTH));
		datePD.show();
		// The picked value is returned only by writing it into the view with id changeTextId; this
		// method always returns an empty string.
		return "";
	}

	/**
	 * Writes the picked date as "yyyy/MM/dd", adding 1 to the 0-based month.
	 */
	public void pickDateDialog(final int changeTextId) {
		Calendar cd = Calendar.getInstance();
		DatePickerDialog datePD = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						View v = findViewById(changeTextId);
						if (v instanceof TextView) {
							((TextView) v).setText(String.format(
									"%04d/%02d/%02d", year, monthOfYear + 1,
									dayOfMonth));
						} else if (v instanceof EditText) {
							((EditText) v).setText(String.format(
									"%04d/%02d/%02d", year, monthOfYear + 1,
									dayOfMonth));
						}

					}
				}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
				cd.get(Calendar.DAY_OF_MONTH));
		datePD.show();
	}
	/**
	 * Opens a 24-hour picker set to the current time and writes "HH:mm" into the target view.
	 */
	public void pickTimeDialog(final int changeTextId) {
		Calendar cd = Calendar.getInstance();
		TimePickerDialog datePD = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%02d:%02d", hourOfDay,minute));
						View v = findViewById(changeTextId);
						if (v instanceof TextView) {
							((TextView) v).setText(sb.toString());
						} else if (v instanceof EditText) {
							((EditText) v).setText(sb.toString());
						}

					}
				}, cd.get(Calendar.HOUR_OF_DAY), cd
						.get(Calendar.MINUTE), true);
		datePD.show();
	}
	
	// /////////////PicRecive
	@Override
	protected String getPicPathFromUri(Uri uri) {

		// Returns an empty string when the query has no row or no DATA column.
		String picPath = "";
		String[] pproj = { MediaStore.Images.Media.DATA };
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(uri, pproj, null, null, null);
		try {
			int columnIndex = cursor.getColumnIndex(pproj[0]);
			if (cursor.moveToFirst() && columnIndex >= 0) {
				picPath = cursor.getString(columnIndex);
			}
		} finally {
			cursor.close();
		}
		return picPath;
	}

	@Override
	public void getPicture(int picKey, ImageView picImageKeyView) {
		// Resets the request to 200x200 at quality 100, then shows a chooser whose item order
		// (gallery, camera) matches the index that openAc expects.
		curPicKey = picKey;
		curPicView.width = PIC_WIDTH;
		curPicView.height = PIC_HEIGHT;
		curPicView.iv = picImageKeyView;
		curPicView.status = PIC_REQUEST_BEGIN;
		curPicView.quality = 100;
		new AlertDialog.Builder(BaseFragmentActivity.this)
				.setTitle(getString(R.string.Choose_image_src))
				.setItems(new String[] { getString(R.string.Gallery),getString(R.string.camera) },
						new MyDialogClickListener(picKey)).create()
				.show();
	}

	protected void getPictureFromCamera(int picKey, ImageView picImageKeyView,
			int pic_widht, int pic_heigth, int quality) {
		curPicKey = picKey;
		curPicView.width = pic_widht;
		curPicView.height = pic_heigth;
		curPicView.iv = picImageKeyView;
		curPicView.status = PIC_REQUEST_BEGIN;
		curPicView.quality=quality;
		// Skips the chooser and the permission check, and launches the camera directly.
		openAc(1, picKey);
	}

	protected void getPictureFromPhoto(int picKey, ImageView picImageKeyView,
			int pic_widht, int pic_heigth, int quality) {
		curPicKey = picKey;
		curPicView.width = pic_widht;
		curPicView.height = pic_heigth;
		curPicView.iv = picImageKeyView;
		curPicView.status = PIC_REQUEST_BEGIN;
		curPicView.quality=quality;
		// Passes -1 as the key because the gallery branch of openAc does not build a file name.
		openAc(0, -1);
	}

	protected void getPictureFromRes(ImageView picImageKeyView) {
		// Only the target view is recorded; the chosen id comes back through onActivityResult with
		// RESULT_CODE_RESIMAGE.
		curPicView.iv = picImageKeyView;
		Intent intent = new Intent(this, ResImageSelectActivity.class);
		startActivityForResult(intent, REQUEST_CODE_RESIMAGE);
	}

	@Override
	protected String getPicFilename(int key) {
		String x = "/" + PIC_NAME + key + PIC_NAME_EXT;
		return getExternalCacheDir().getPath() + x;
	}

	@Override
	public File getPicFile(int key) {
		File file = new File(getExternalCacheDir().getPath(), PIC_NAME + key
				+ PIC_NAME_EXT);
		return file;
	}

	@Override
	public Uri getPicUri(int key) {
		return Uri.fromFile(new File(getExternalCacheDir().getPath(), PIC_NAME
				+ key + PIC_NAME_EXT));
	}

	@Override
	protected byte[] getPicByteArray(int key) {
		if (picImageViewMap == null) {
			return null;
		}
		PicView view = picImageViewMap.get(key);
		if (view == null) {
			return null;
		}
		if (view.status == PIC_REQUEST_NOT_BEGIN
				|| view.status == PIC_REQUEST_BEGIN) {
			return null;
		}
		// Re-encodes the stored bitmap as PNG, which is lossless, so the quality argument has no
		// effect on the output.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		view.bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
		return out.toByteArray();
	}

	@Override
	protected String getPicBase64(int key) {
		String pic = "";
		if (picImageViewMap == null) {
			return pic;
		}
		PicView picView = picImageViewMap.get(key);
		if (picView == null) {
			return pic;
		}
		if (picView.status == PIC_REQUEST_NOT_BEGIN
				|| picView.status == PIC_REQUEST_BEGIN) {
			return pic;
		}
		try {
			// Encodes the cropped file on disk rather than the compressed bitmap in the map; any
			// exception gives an empty string.
			pic = encodeBase64File(getPicFilename(key));
			if (pic == null) {
				pic = "";
			}
		} catch (Exception e) {
			System.out.println(e);
			pic = "";
		}
		return pic;
	}

	@Override
	public void getPicFinish() {
	}

	private void openAc(int which, int picKey) {
		// 0 opens the gallery chooser and 1 the camera; any other value launches nothing.
		if (which == 0) {
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(Intent.createChooser(pickIntent,getString(R.string.Choose_image)),
					REQUEST_CODE_PHOTO);
		} else if (which == 1) {
			// 激活相机
			File f = new File(getExternalCacheDir().getPath(), PIC_NAME
					+ picKey + 'a' + PIC_NAME_EXT);
			if (Build.VERSION.SDK_INT>=24)
				picUri= FileProvider.getUriForFile(BaseFragmentActivity.this,"com.ixmelix.GreenSmart.fileprovider",f);
			else
				picUri = Uri.fromFile(f);

			Intent camera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
			startActivityForResult(camera, REQUEST_CODE_CAMERA);
		}
	}

	private void cropImageUri(Uri orgUri, Uri desUri, int aspectX, int aspectY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The crop app needs a read grant for the FileProvider URI that the camera branch passes
		// in.
		if(Build.VERSION.SDK_INT>=24)
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(orgUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// The aspect values also set the output size in pixels, so a 200x200 request yields a
		// 200x200 file.
		intent.putExtra("outputX", aspectX);
		intent.putExtra("outputY", aspectY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
		// With return-data false, the cropped image is written to desUri rather than returned in
		// the result extras.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	// 获取末尾的圆角大小
	int getRoundPx() {
		// Corner radius of 10dp, converted to pixels for the current screen density.
		return ScreenUtils.dip2px(mContext, 10);
	}

	Bitmap getBitmapScene(Bitmap bmp) {
		int width = ScreenUtils.dip2px(mContext, 120);
		int height = ScreenUtils.dip2px(mContext, 120);

		// Width and height are scaled separately to 120dp each, so the aspect ratio is not kept;
		// the corners are then rounded with getRoundPx.
		float scaleWidth = ((float) width) / bmp.getWidth();
		float scaleHeight = ((float) height) / bmp.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newImg = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		return BitmapFillet.fillet(347120, newImg, getRoundPx());
	}

	@SuppressWarnings("deprecation")
	public void setSkinBackgroundColor(View view, int type) {
		// SkinRes supplies a color string for the type; Color.parseColor throws
		// IllegalArgumentException if the string is not a valid color.
		view.setBackgroundColor(Color.parseColor(SkinRes
				.getColorString(type)));
	}
	
	@SuppressWarnings("deprecation")
	public void setSkinBackgroundDrawable(View view, int type) {
		view.setBackgroundResource(SkinRes.getDrawableID(type));
	}
	public Bitmap bitmapUri=null;
    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
		Log.e("99b", "onActivityResult: " );
		Uri orgUri;
		// Computed before the branches, so in the crop branch the file that is decoded is the same
		// one the crop was told to write.
		Uri newSaveUri = getPicUri(curPicKey);

        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
			// A gallery pick crops the URI returned by the picker.
			orgUri = data.getData();
			cropImageUri(orgUri, newSaveUri, curPicView.width,
					curPicView.height);
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
			// A camera result carries no URI, so the crop uses the one saved in openAc.
			orgUri = picUri;
			cropImageUri(orgUri, newSaveUri, curPicView.width,
					curPicView.height);
        } else if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK) {

			bitmapUri=decodeUriAsBitmap(newSaveUri);
			// Recompresses with the quality set for this request, which is 100 for getPicture.
			// curPicView.iv must already have been set by one of the getPicture methods.
			bitmapUri= ImageUtils.compressByQuality(bitmapUri,curPicView.quality,true);
			curPicView.iv.setImageBitmap(bitmapUri);//gsm裁剪图片时，本控件只在这找有做。
			// The map is created lazily; put replaces any earlier result stored for the same key.
			if (picImageViewMap == null) {
				picImageViewMap = new HashMap<Integer, PicView>();
			}
			PicView donePicView = new PicView();
			donePicView.bmp = bitmapUri;
			donePicView.iv = curPicView.iv;
			donePicView.status = PIC_REQUEST_FINISH;
			picImageViewMap.put(curPicKey, donePicView);
			getPicFinish();
        } else if (resultCode == RESULT_CODE_RESIMAGE
				&& requestCode == REQUEST_CODE_RESIMAGE) {
			// Clears bitmapUri so a cropped image from an earlier pick is not kept after a
			// resource pick.
			bitmapUri=null;
			pic_res_id = data.getIntExtra("pic_res_id", -1);
			System.out.println("BaseFragment pic_res_id:" + pic_res_id);
			Bitmap _bitmap = getPic_Res(pic_res_id);
			curPicView.iv.setImageBitmap(_bitmap);
		}
    }

	/**
	 * Last resource id chosen, or -1 when the result carried no id.
	 */
	protected int pic_res_id;
	
	private Bitmap decodeUriAsBitmap(Uri uri){
	    Bitmap bitmap = null;
	    InputStream in = null;
	    try {
	        in = getContentResolver().openInputStream(uri);
	        bitmap = BitmapFactory.decodeStream(in);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        return null;
	    } finally {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return bitmap;
	}
	//状态栏设置透明
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status flag, leaving the other window flags as they
		// are.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);

	}
	protected void initSystemBar()
	{
		// On API 19 and above the status bar is made translucent, and a tint view colored with
		// skin color 1 sits behind it, the same skin type used for the title bar.
		if(Build.VERSION.SDK_INT >= 19)
		{
			setTranslucentStatus(true); // 开启沉浸式状态栏
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(SkinRes.getColorResource(1)); // 设置状态栏颜色
		}
	}
}
