package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.EventEntity;

import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of every screen that is not a plain AppCompatActivity. It sets mContext, translates texts
 * through LangRes and lets a screen take a picture: from the camera or the gallery, cropped to the
 * asked size and saved as <external cache>/gsphotocut<key>.jpg, then shown in the given ImageView
 * and reported through getPicFinish(). BaseFragmentActivity and CustomPanelActivity have their own
 * picture handling and override these methods.
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context mContext;

	private static final int PIC_WIDTH = 200;
	private static final int PIC_HEIGHT = 200;
	private static final String PIC_NAME = "gsphotocut";
	private static final String PIC_NAME_EXT = ".jpg";

	private static final int REQUEST_CODE_CAMERA = 130;// 拍照
	private static final int REQUEST_CODE_PHOTO = 131;// 选择相片
	private static final int REQUEST_CODE_CROP = 132; // 裁剪

	// the picture being taken
	private int curPicKey = 0;
	private ImageView curPicView;
	private int curPicWidth = PIC_WIDTH;
	private int curPicHeight = PIC_HEIGHT;
	private Uri picUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * Screens that register on EventBus get every EventEntity here; the ones that handle events
	 * override it with their own @Subscribe method. It also gives a registering screen without
	 * any subscriber method of its own (HostProductTimerAddActivity) one, which EventBus requires.
	 */
	@Subscribe
	public void onMessage(EventEntity eventEntity) {
	}

	/**
	 * Sets every text of the screen in the current language.
	 */
	public abstract void changeLang();

	public String getLangString(String key) {
		return LangRes.getString(key);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Asks whether to take the picture from the gallery or the camera.
	 */
	public void getPicture(int picKey, ImageView picImageKeyView) {
		curPicKey = picKey;
		curPicView = picImageKeyView;
		curPicWidth = PIC_WIDTH;
		curPicHeight = PIC_HEIGHT;
		final int key = picKey;
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.Choose_image_src))
				.setItems(new String[] { getString(R.string.Gallery), getString(R.string.camera) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 0 is the gallery, 1 the camera
								openAc(which, key);
							}
						}).create().show();
	}

	protected void getPictureFromCamera(int picKey, ImageView picImageKeyView,
			int pic_widht, int pic_heigth) {
		curPicKey = picKey;
		curPicView = picImageKeyView;
		curPicWidth = pic_widht;
		curPicHeight = pic_heigth;
		openAc(1, picKey);
	}

	protected void getPictureFromPhoto(int picKey, ImageView picImageKeyView,
			int pic_widht, int pic_heigth) {
		curPicKey = picKey;
		curPicView = picImageKeyView;
		curPicWidth = pic_widht;
		curPicHeight = pic_heigth;
		openAc(0, picKey);
	}

	/**
	 * Called when a picture has been cropped, saved to getPicFile(key) and shown.
	 */
	public void getPicFinish() {
	}

	protected String getPicFilename(int key) {
		return getPicFile(key).getPath();
	}

	public File getPicFile(int key) {
		return new File(getExternalCacheDir().getPath(), PIC_NAME + key + PIC_NAME_EXT);
	}

	public Uri getPicUri(int key) {
		return Uri.fromFile(getPicFile(key));
	}

	protected String getPicPathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(uri, proj, null, null, null);
		cursor.moveToFirst();
		String picPath = cursor.getString(cursor.getColumnIndex(proj[0]));
		cursor.close();
		return picPath;
	}

	/**
	 * The saved picture's bytes, or null when there is none.
	 */
	protected byte[] getPicByteArray(int key) {
		File file = getPicFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The saved picture as Base64 text, or "" when there is none.
	 */
	protected String getPicBase64(int key) {
		byte[] data = getPicByteArray(key);
		if (data == null) {
			return "";
		}
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	/**
	 * Rewrites the JPEG at srcPath reduced towards newWidth x newHeight.
	 */
	protected void resetPicSizeByOptions(String srcPath, int newWidth, int newHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int inSampleSize = 1;
		if (options.outHeight > newHeight || options.outWidth > newWidth) {
			int heightRatio = Math.round((float) options.outHeight / (float) newHeight);
			int widthRatio = Math.round((float) options.outWidth / (float) newWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		Bitmap bm = BitmapFactory.decodeFile(srcPath, options);

		File file = new File(srcPath);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * which 0 opens the gallery, 1 the camera; the camera writes to a capture file with an "a"
	 * suffix, which is then cropped into getPicFile(picKey).
	 */
	private void openAc(int which, int picKey) {
		if (which == 0) {
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.Choose_image)),
					REQUEST_CODE_PHOTO);
		} else if (which == 1) {
			File f = new File(getExternalCacheDir().getPath(), PIC_NAME + picKey + 'a' + PIC_NAME_EXT);
			if (Build.VERSION.SDK_INT >= 24)
				picUri = FileProvider.getUriForFile(this, "com.ixmelix.GreenSmart.fileprovider", f);
			else
				picUri = Uri.fromFile(f);
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
			startActivityForResult(camera, REQUEST_CODE_CAMERA);
		}
	}

	private void cropImageUri(Uri orgUri, Uri desUri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= 24)
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(orgUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
			cropImageUri(data.getData(), getPicUri(curPicKey), curPicWidth, curPicHeight);
		} else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
			cropImageUri(picUri, getPicUri(curPicKey), curPicWidth, curPicHeight);
		} else if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK) {
			Bitmap bitmap = BitmapFactory.decodeFile(getPicFilename(curPicKey));
			if (curPicView != null) {
				curPicView.setImageBitmap(bitmap);
			}
			getPicFinish();
		}
	}
}
