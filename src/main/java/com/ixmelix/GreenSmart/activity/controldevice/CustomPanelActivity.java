/*
 * Runs an editable panel of user-placed buttons. Each button is a CustomPanelButtonBean kept in
 * deviceEntity's custom panel bean and drawn by the ZZDragTagLayout ptl_main, and tapping one
 * outside edit mode sends its command through customPanelOnClick. Edit mode starts in
 * customPanelEdit and ends in OKClick or leftClick; in it the user adds buttons from the drawable
 * grid or from a picture, and renames, re-icons, deletes, aligns or resizes them through bottom
 * sheets. Pictures go through one shared request record: a getPictureFrom* method stores the key
 * and target in curPicKey and curPicView, openAc opens the gallery or camera, and onActivityResult
 * crops the image to a file, decodes it into a PicView and applies it to a button or the
 * background. Menu commands and device events arrive through two EventBus onMessage handlers that
 * run on the main thread.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.CustomPanelMenuEventEntity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.ixmelix.GreenSmart.view.custompanle.CustomButtonView;
import com.ixmelix.GreenSmart.view.custompanle.CustomPanelButtonBean;
import com.ixmelix.GreenSmart.view.custompanle.ZZDragTagLayout;
import com.ixmelix.GreenSmart.view.custompanle.dialogplus.DialogPlus;
import com.litesuits.common.utils.BitmapUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inherits deviceEntity, gridRelativeLayout, buttonadd, aplhaFlag, customPanelType and the study
 * and command helpers from DeviceBaseActivity. It overrides the picture hooks (getPicBase64,
 * getPicFinish, getPicUri and others) and the title-bar callbacks OKClick, leftClick and
 * rightClick.
 */
public class CustomPanelActivity extends DeviceBaseActivity {

    /**
     * Icons offered in the add-button grid, 68 entries. A grid position is also the index passed
     * to addButtonWithBtnPos, which names the new button index + 1, so position 0 becomes button
     * "1". ButtonResAdapter and its long-click handler both treat the last entry as the
     * transparent button.
     */
    public static int[] btnDrawableId = {
            R.drawable.icon_custom_0, R.drawable.icon_custom_1, R.drawable.icon_custom_2,
            R.drawable.icon_custom_3, R.drawable.icon_custom_4, R.drawable.icon_custom_5,
            R.drawable.icon_custom_6, R.drawable.icon_custom_7, R.drawable.icon_custom_8,
            R.drawable.icon_custom_9, R.drawable.icon_custom_10, R.drawable.icon_custom_add,
            R.drawable.icon_custom_av_tv, R.drawable.icon_custom_caidan, R.drawable.icon_custom_chanel_down,
            R.drawable.icon_custom_chanel_up, R.drawable.icon_custom_dianliang, R.drawable.icon_custom_erji,
            R.drawable.icon_custom_fanhui, R.drawable.icon_custom_fenxiang, R.drawable.icon_custom_gengduo,
            R.drawable.icon_custom_gouwuche, R.drawable.icon_custom_home, R.drawable.icon_custom_jin,
            R.drawable.icon_custom_jingyin, R.drawable.icon_custom_jiyi, R.drawable.icon_custom_kaiguan,
            R.drawable.icon_custom_kaishi, R.drawable.icon_custom_kaizan, R.drawable.icon_custom_liangdu,
            R.drawable.icon_custom_liangkong, R.drawable.icon_custom_menu, R.drawable.icon_custom_moshi,
            R.drawable.icon_custom_queding, R.drawable.icon_custom_rili, R.drawable.icon_custom_sankong,
            R.drawable.icon_custom_shang, R.drawable.icon_custom_shang1, R.drawable.icon_custom_shehzi,
            R.drawable.icon_custom_shexiang, R.drawable.icon_custom_shizhong, R.drawable.icon_custom_shnachu,
            R.drawable.icon_custom_shoucang, R.drawable.icon_custom_sousuo, R.drawable.icon_custom_sub,
            R.drawable.icon_custom_sub_sub, R.drawable.icon_custom_suo, R.drawable.icon_custom_tianqi,
            R.drawable.icon_custom_tui, R.drawable.icon_custom_vol_down, R.drawable.icon_custom_vol_up,
            R.drawable.icon_custom_well_number, R.drawable.icon_custom_xia, R.drawable.icon_custom_xia1,
            R.drawable.icon_custom_xing, R.drawable.icon_custom_xunhuan, R.drawable.icon_custom_yinliang1,
            R.drawable.icon_custom_yinyue, R.drawable.icon_custom_you, R.drawable.icon_custom_youxi, R.drawable.icon_custom_zanting, R.drawable.icon_custom_zhaopian, R.drawable.icon_custom_zidong, R.drawable.icon_custom_zuo, R.drawable.yx, R.drawable.zf,
            R.drawable.tuoyuan,
            R.drawable.icon_alpha_button,
    };
    /**
     * Set to the running activity in onCreate and returned by getlnstance; it stays null until the
     * first onCreate.
     */
    private   static  CustomPanelActivity BaseControlPanel=null;
    /**
     * When true, a picture chosen for a button is kept as decoded instead of going through
     * toRoundBitmap in onActivityResult. addButtonWithBtnPos sets it from the grid index, and the
     * edit-mode tap handler sets it from whether the tapped button's power is 1.
     */
    public boolean isposition = false;
    /**
     * True from customPanelEdit until OKClick or the edit branch of leftClick. It decides whether
     * a tap opens the edit sheet or sends a command, and whether a finished drag is saved at once.
     */
    boolean isedit;
    /**
     * Each sheet is held in a field so that opening it again first dismisses the previous one, and
     * so its inner listeners can dismiss it.
     */
    private DialogPlus dialogTitle;
    private DialogPlus dialogMoreMenu;
    private DialogPlus dialogline;
    private DialogPlus dialogIcon;
    private ZZDragTagLayout ptl_main;
    /**
     * Holds the drawable grid; shown by the add-icon event and hidden when a button is added or
     * back is pressed.
     */
    private RelativeLayout rl_icons;
    /**
     * Drop area handed to ptl_main through setMenuView; shown during a long press and hidden when
     * the drag ends.
     */
    private RelativeLayout rl_bottom_menus;
    private TextView rl_bottom_menus_text;
    private GridView gv_custom_layout;
    /**
     * getPicFilename and getPicUri build "gsphotocut" + key + ".jpg" on external storage from
     * these. The camera writes to the same name with "a" after the key, in the external cache dir.
     */
    protected static final String PIC_NAME ="gsphotocut";
    protected static final String PIC_NAME_EXT =".jpg";
    /**
     * Values of PicView.status. getPicBase64, getPicFileBase64 and getPicByteArray return data
     * only when the status is neither BEGIN nor NOT_BEGIN.
     */
    protected static final int PIC_REQUEST_NOT_BEGIN = -1;
    protected static final int PIC_REQUEST_BEGIN = 0;
    protected static final int PIC_REQUEST_FINISH = 1;//0 请求中,1 请求结束，-1 未开始
    /**
     * Crop size. cropImageUri receives it as both the aspect ratio and the output size, and
     * calculateInSampleSize uses it as its bounds.
     */
    protected static final int PIC_WIDTH = 360;
    protected static final int PIC_HEIGHT = 480;
    /**
     * onActivityResult uses these request codes to tell the gallery, camera and crop results
     * apart.
     */
    protected static final int REQUEST_CODE_CAMERA = 130;
    protected static final int REQUEST_CODE_PHOTO = 131;
    protected static final int REQUEST_CODE_CROP = 132;
    /**
     * Key of the picture being fetched. getPicture and every getPictureFrom* call set it, and
     * onActivityResult reads it when the crop returns, so a second request started before the
     * first returns takes over its key.
     */
    private int curPicKey = 0;
    /**
     * Finished pictures by key. The map is created on the first crop result, and the getPic*
     * readers treat a null map as no picture.
     */
    private HashMap<Integer, CustomPanelActivity.PicView> picImageViewMap;
    /**
     * One request record reused for every fetch. Each getPictureFrom* method overwrites only the
     * fields it takes, so fields it skips (iv, rl, type) keep the values of earlier requests.
     */
    private CustomPanelActivity.PicView curPicView = new CustomPanelActivity.PicView();//当前选择图片显示的ImageView
    /**
     * Camera output Uri built in openAc and read back in onActivityResult as the crop source.
     */
    private Uri picUri;//当前图片更新时的Uri;
    /**
     * Button last tapped or whose menu was opened. The picture result and the permission callback
     * write to this button.
     */
    private CustomButtonView customButtonView;
    private ButtonResAdapter buttonResAdapter;
    /**
     * Encodes as PNG, so the quality argument of 100 has no effect, then Base64 with DEFAULT
     * flags, which inserts line breaks. Returns null for a null bitmap or after an IOException.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置采样率
     *
     * @param filename
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calculateInSampleSize(String filename, int reqWidth, int reqHeight) {

        // The first pass decodes bounds only, so no pixel memory is allocated; outWidth and
        // outHeight carry the source size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 1440×1920 crop against 360×480 gives round(1920/480)=4 and round(1440/360)=4,
        // so 4 is returned. A 1000×2000 image gives 4 and 3 and takes the smaller, 3. An image
        // within both bounds keeps 1.
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    /**
     * 压缩图片,质量压缩
     *
     * @param image
     * @return
     */
    private Bitmap compressImage(Bitmap image) {
        //图片允许最大空间   单位：KB
        int desHeight = 100;

        // Re-encodes as JPEG and lowers quality by 10 per pass until the output is at most 100 KB
        // (desHeight holds that KB limit), then decodes the bytes back. Example: 260 KB at quality
        // 100 and 90 KB at 90 stops after one reduction.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, os);
        int per = 100;
        int size = os.toByteArray().length / 1024;
        while (size > desHeight) {
            //重置outputstream即重置
            os.reset();
            per -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, per, os);
            size = os.toByteArray().length / 1024;
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, null);
        return bitmap;
    }
    //自定义类，用于设置圆形图片
    private Bitmap createCircleImage(Bitmap source, int min) {
        // Draws an anti-aliased circle of diameter min; SRC_IN then keeps only the source pixels
        // over it. The source is drawn unscaled at the origin, so only its top-left min×min area
        // is used.
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    /**
     * Opens the crop activity on uri and has it write to outputUri. With return-data false the
     * bitmap does not come back in the Intent, so onActivityResult reads the file. Width and
     * height as aspectX and aspectY fix the ratio, e.g. 360:480 is 3:4.
     */
    private void cropImageUri(Uri uri, Uri outputUri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        // From API 24 the camera source is a FileProvider content Uri, so the crop app needs read
        // permission on it.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Reads the whole file into a buffer sized from file.length() with a single read call and
     * Base64-encodes it; getPicFileBase64 uses it on the cropped JPEG.
     */
    public static String encodeBase64File(String path) throws IOException {

        File file = new File(path);

        FileInputStream inputFile = new FileInputStream(file);

        byte[] buffer = new byte[(int) file.length()];

        inputFile.read(buffer);

        inputFile.close();

        return Base64.encodeToString(buffer, Base64.DEFAULT);

    }

    /**
     * Masks the bitmap with a rounded rectangle of radius roundPx. The opaque grey shape is drawn
     * first, and SRC_IN then keeps only bitmap pixels over it, so the corners come out
     * transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap

                .getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;

        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;

    }

    /**
     * Returns the instance stored by onCreate, or null before that.
     */
    public static CustomPanelActivity getlnstance(){
        return BaseControlPanel;
    }

    /**
     * Gives the icon grid one cell per btnDrawableId entry; it needs initView to have found
     * gv_custom_layout first.
     */
    private void initData() {
        buttonResAdapter=new ButtonResAdapter(this);
        gv_custom_layout.setAdapter(buttonResAdapter);


    }

    /**
     * onCreate calls this right after setContentView and before anything that reads these fields.
     */
    private void initView() {
        gv_custom_layout = (GridView) findViewById(R.id.gv_custom_layout);
        ptl_main = (ZZDragTagLayout) findViewById(R.id.ptl_main);
        rl_icons = (RelativeLayout) findViewById(R.id.rl_icons);
        rl_bottom_menus = (RelativeLayout) findViewById(R.id.rl_bottom_menus);
        rl_bottom_menus_text = (TextView) findViewById(R.id.rl_bottom_menus_text);
        rl_bottom_menus_text.setText(getString(R.string.Drag_icon_here));
    }
    /**
     * openacfrom 0 opens the gallery picker and any other value the camera. MyDialogClickListener
     * passes the chosen item index, so item 0 (Gallery) and item 1 (camera) map straight through.
     */
    private void openAc(int openacfrom, int id) {

        if (openacfrom == 0) {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.Choose_image)), REQUEST_CODE_PHOTO);
        } else {
            // The camera writes into the external cache dir, e.g. id 1 gives gsphotocut1a.jpg, a
            // name apart from the cropped gsphotocut1.jpg that getPicUri names.
            File file = new File(getExternalCacheDir().getPath(), PIC_NAME + id + "a" + PIC_NAME_EXT);
            // 7.0 以上使用FileProvider获取Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                picUri = FileProvider.getUriForFile(this, "com.ixmelix.GreenSmart.fileprovider", file);
            } else {
                picUri = Uri.fromFile(file);
            }
            Intent intentc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentc.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            startActivityForResult(intentc, REQUEST_CODE_CAMERA);
        }
    }
    /**
     * Uses the Base64 image in the device item's custom_bg as the grid background. Without one it
     * sets colour -1, which is opaque white (0xFFFFFFFF).
     */
    private void setBackground() {
        if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getCustom_bg())) {
            byte[] bit5 = Base64.decode(deviceEntity.getDeviceItem().getCustom_bg(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bit5, 0, bit5.length);
            gridRelativeLayout.setBackgroundDrawable(BitmapUtil.bitmapToDrawable(bitmap));
        }else {
            gridRelativeLayout.setBackgroundColor(-1);
        }
    }

    /**
     * Bottom sheet for picking a button picture. Both choices fetch under key 1 with type 1, the
     * key and type that onActivityResult and getPicFinish check before writing the image into
     * customButtonView's bean. Each fetch is posted 300 ms after the dismiss.
     */
    private void setButtonIconDialog(final CustomButtonView customButtonView) {
        if (dialogIcon != null) {
            if (dialogIcon.isShowing()) dialogIcon.dismiss();
        }
        dialogIcon = new DialogPlus.Builder(CustomPanelActivity.this)
                .setContentHolder(new com.ixmelix.GreenSmart.view.custompanle.dialogplus.ViewHolder(R.layout.icon_update_menu))
                .setCancelable(true)
                .setGravity(DialogPlus.Gravity.BOTTOM)
                .create();
        dialogIcon.show();
        LinearLayout ll = (LinearLayout) dialogIcon.getHolderView().findViewById(R.id.ll_dialog);
        ll.setBackgroundColor(Color.parseColor(com.ixmelix.GreenSmart.SkinRes.getColorString(1)));
        TextView tv_sel = (TextView) dialogIcon.getHolderView().findViewById(R.id.tv_sel);
        tv_sel.setText(getString(R.string.Gallery));
        TextView tv_camera = (TextView) dialogIcon.getHolderView().findViewById(R.id.tv_camera);
        tv_camera.setText(getString(R.string.Camera));
        TextView tv_cancel = (TextView)dialogIcon.getHolderView().findViewById(R.id.tv_cancel);
        tv_cancel.setText(getString(R.string.cancel));
        final View v = dialogIcon.getHolderView();
        //相册
        v.findViewById(R.id.tv_sel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogIcon.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPictureFromPhoto(1, customButtonView.getImageView(), PIC_WIDTH, PIC_HEIGHT, 1);
                    }
                }, 300);
            }
        });
        //相机
        v.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogIcon.dismiss();
                // When checkPermission returns false nothing is posted; requestPermissionsResult
                // starts the same camera fetch once permission is granted.
                if (checkPermission())
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getPictureFromCamera(1, customButtonView.getImageView(), PIC_WIDTH, PIC_HEIGHT, 1);
                        }
                    }, 300);

            }
        });
        //取消
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogIcon.dismiss();
            }
        });

    }

    /**
     * One sheet reused in three modes. Mode 0 offers two choices that reopen the sheet: tv_center
     * leads to mode 2 (vertical, via aligning) and tv_left to mode 1 (horizontal, via rowalign),
     * and tv_right is hidden. In modes 1 and 2 the three items give alignment types 0, 1 and 2;
     * for example, tv_right in mode 1 calls rowalign(view, 2) and matches right edges.
     */
    private void showlineDialog(final int rowOrline, final CustomButtonView customButtonView) {
        if (dialogline != null) {
            if (dialogline.isShowing()) dialogline.dismiss();
        }
        dialogline = new DialogPlus.Builder(this)
                .setContentHolder(new com.ixmelix.GreenSmart.view.custompanle.dialogplus.ViewHolder(R.layout.alingdialog))
                .setCancelable(true)
                .setGravity(DialogPlus.Gravity.BOTTOM)
                .create();
        dialogline.show();
        LinearLayout ll = (LinearLayout) dialogline.getHolderView().findViewById(R.id.ll_dialog);
        ll.setBackgroundColor(Color.parseColor(com.ixmelix.GreenSmart.SkinRes.getColorString(1)));
        if (rowOrline == 0) {
            TextView tv_center = (TextView) dialogline.getHolderView().findViewById(R.id.tv_center);
            tv_center.setText(getString(R.string.han));
            TextView tv_left = (TextView) dialogline.getHolderView().findViewById(R.id.tv_left);
            tv_left.setText(getString(R.string.lie));
            ((TextView) dialogline.getHolderView().findViewById(R.id.tv_cancel)).setText(getString(R.string.cancel));
            TextView tv_right = (TextView) dialogline.getHolderView().findViewById(R.id.tv_right);
            tv_right.setVisibility(View.GONE);
        } else if (rowOrline == 1) {
            ((TextView) dialogline.getHolderView().findViewById(R.id.tv_center)).setText(getString(R.string.leftt));
            ((TextView) dialogline.getHolderView().findViewById(R.id.tv_left)).setText(getString(R.string.middlee));
            ((TextView) dialogline.getHolderView().findViewById(R.id.tv_cancel)).setText(getString(R.string.cancel));
            ((TextView) dialogline.getHolderView().findViewById(R.id.tv_right)).setText(getString(R.string.rightt));
        } else {
            ((TextView) dialogline.getHolderView().findViewById(R.id.tv_center)).setText(getString(R.string.upp));
            ((TextView) dialogline.getHolderView().findViewById(R.id.tv_left)).setText(getString(R.string.center));
            ((TextView) dialogline.getHolderView().findViewById(R.id.tv_cancel)).setText(getString(R.string.cancel));
            ((TextView) dialogline.getHolderView().findViewById(R.id.tv_right)).setText(getString(R.string.downn));
        }
        final View v = dialogline.getHolderView();
        v.findViewById(R.id.tv_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogline.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rowOrline == 0) {
                            showlineDialog(2, customButtonView);
                        } else if (rowOrline == 2) {
                            aligning(customButtonView, 0);

                        } else {
                            rowalign(customButtonView, 0);
                        }
                    }
                }, 400);
            }
        });
        v.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogline.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rowOrline == 0) {
                            showlineDialog(1, customButtonView);
                        } else if (rowOrline == 2) {
                            aligning(customButtonView, 1);
                        } else {
                            rowalign(customButtonView, 1);
                        }
                    }
                }, 400);
            }
        });
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogline.dismiss();
            }
        });

        // tv_right gets a listener only in modes 1 and 2, since mode 0 hides it.
        if (rowOrline != 0) {
            v.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogline.dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rowOrline == 2) {
                                aligning(customButtonView, 2);
                            } else {
                                rowalign(customButtonView, 2);
                            }
                        }
                    }, 300);
                }
            });
        }
    }
    /**
     * Leaves edit mode and saves the panel with saveCustomPanelBean. Edits made during the session
     * are saved here, because onMoveOver skips saving while isedit is true.
     */
    @Override
    public void OKClick() {
        ptl_main.isExpand(false);
        ptl_main.showAplhaButton(aplhaFlag);
        setBackground();
        gridRelativeLayout.clearLine();
        isedit = false;
        buttonadd.setVisibility(View.GONE);
        deviceEntity.saveCustomPanelBean();
    }
    /**
     * 添加面板编辑按钮
     *
     */
    void addButtonWithBtnPos(final int index, final float x, final float y, boolean alpha) {
        // Builds a bean for a new button and adds it to both the device's icon list and ptl_main.
        // index is a btnDrawableId position, and -1 means the picture stored under key 100001 is
        // used. Resetting the panel type to default makes the next getPicFinish take its normal
        // branch, so one fetched picture adds one button.
        rl_icons.setVisibility(View.GONE);
        setCustomPanelType(TYPE_CUSTOM_PANEL_DEFAULT);
        CustomPanelButtonBean bean = new CustomPanelButtonBean();
        if (alpha) {
            bean.setName(getString(R.string.transparent));
        } else {
            bean.setName((index + 1) + "");
        }

        // Position 65 (name "66") gets power 1 and sets isposition, so a picture later picked for
        // it is not rounded. Position 66 gets power 2, and every other position gets power 0 and
        // clears isposition.
        if (index+1==66){
            isposition = true;
            bean.setPower(1);
        }else if (index+1==67){
            bean.setPower(2);
        }else {
            isposition = false;
            bean.setPower(0);
        }
        // The id is the hash of a random UUID; the set-default item in showMoreDialog stores it
        // through setPowerKey.
        bean.setId(UUID.randomUUID().hashCode());
        // Position is stored as a fraction of the screen size, e.g. x 540 on a 1080 px wide screen
        // gives 0.5.
        bean.setX(x / ScreenUtils.getScreenWidth(this));
        bean.setY(y / ScreenUtils.getScreenHeight(this));
        // Every new button starts at 320 by 320.
        bean.setWidth(320);
        bean.setHeight(320);
        Log.e("addButtonWithBtnPos", "setX sety" + bean.getId());
        if (index >= 0) {
            bean.setImgByDrawableId(this, btnDrawableId[index]);
        } else {
            bean.setImg(getPicBase64(100001));
        }
        bean.setAlpha(alpha);
        deviceEntity.getCustomPanelBean().getIcons().add(bean);
        // For a grid icon, a cancel event and then a down event are dispatched to the grid at the
        // press point 300 ms later, and ptl_main's long-press and first flags are set, so the new
        // button is picked up for dragging. A picture button is added without this.
        if (index >= 0) {
            ptl_main.addButtonByDrwable(bean, true);
            //模拟长按 和拖拽
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0);
                    gridRelativeLayout.dispatchTouchEvent(cancelEvent);

                    MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
                    gridRelativeLayout.dispatchTouchEvent(downEvent);

                    ptl_main.setLongPress(true);
                    ptl_main.setFirst(true);
                }
            }, 300);
        } else {
            ptl_main.addButtonByDrwable(bean, false);
        }

    }

    /**
     * Snaps other buttons vertically to customButtonView when they lie within 18 px: type 0
     * matches tops, 1 vertical centres, 2 bottoms. Example: reference y 100, height 80, and
     * another button at y 110, height 60. Type 0 differs by 10 and moves it to top 100. For type 1
     * both centres are 140, giving 100 + 40 − 30 = 110. For type 2 the bottoms 180 and 170 give
     * 100 + 80 − 60 = 120. Positions are read with getY but written as topMargin, so the parent
     * must place children by margins.
     */
    public void aligning(CustomButtonView customButtonView, int type) {
        List<CustomButtonView> btnViewList = ptl_main.getBtnViewList();
        int v1_y = (int) customButtonView.getY();
        int v1_height = customButtonView.getHeight();
        for (CustomButtonView v : btnViewList) {
            if (!v.equals(customButtonView)) {
                int v2_y = (int) v.getY();
                int v2_height = v.getHeight();
                if (type == 0) {
                    if (v1_y - v2_y <= 18 && v1_y - v2_y >= -18) {
                        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                        margin.topMargin = v1_y;
                        v.setLayoutParams(margin);
                    }
                } else if (type == 1) {
                    if ((v1_y + v1_height / 2) - (v2_y + v2_height / 2) <= 18 && (v1_y + v1_height / 2) - (v2_y + v2_height / 2) >= -18) {
                        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                        margin.topMargin = v1_y + v1_height / 2 - v2_height / 2;
                        v.setLayoutParams(margin);
                    }
                } else {
                    if ((v1_y + v1_height) - (v2_y + v2_height) <= 18 && (v1_y + v1_height) - (v2_y + v2_height) >= -18) {
                        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                        margin.topMargin = v1_y + v1_height - v2_height;
                        v.setLayoutParams(margin);
                    }
                }
            }
        }
    }


    /**
     * Enters edit mode: shows the alpha buttons, draws the 50 by 50 guide grid over the layout and
     * shows buttonadd. A click on buttonadd posts the add-icon event handled by onMessage and
     * hides the OK control; onNewButton shows it again.
     */
    @Override
    public void customPanelEdit() {
        ptl_main.isExpand(true);
        ptl_main.showAplhaButton(true);
        gridRelativeLayout.setInf(50, 50, gridRelativeLayout.getWidth(), gridRelativeLayout.getHeight());//开启线
        isedit = true;
        buttonadd.setVisibility(View.VISIBLE);
        buttonadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomPanelMenuEventEntity.sendAddIconEvent();
                getTv_ok().setVisibility(View.GONE);

            }
        });
    }

    /**
     * Returns a new entity, not deviceEntity, carrying the custom name and panel id 1000.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.custom));
        entity.getDeviceItem().setPanel_id(1000);
        return entity;
    }

    /**
     * Returns "" when the map, the key or a finished status is missing. Otherwise it returns the
     * stored bitmap encoded by CustomPanelButtonBean.bitmapToBase64, not by this class's method,
     * and any exception also gives "". Callers check for more than 100 characters to tell a real
     * image from the empty answer.
     */
    @Override
    protected String getPicBase64(int id) {
        if (picImageViewMap == null)
            return "";
        CustomPanelActivity.PicView pv = picImageViewMap.get(id);
        if (pv == null)
            return "";
        if (pv.status == PIC_REQUEST_BEGIN || pv.status == PIC_REQUEST_NOT_BEGIN)
            return "";
        try {
            String result = CustomPanelButtonBean.bitmapToBase64(pv.bmp);
            if (result == null) result = "";
            return result;
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }

    /**
     * Same checks as getPicBase64, but it encodes the cropped JPEG file on disk instead of the
     * bitmap, so the background keeps the crop's own bytes and none of toRoundBitmap's masking.
     */
    protected String getPicFileBase64(int id) {
        if (picImageViewMap == null)
            return "";
        CustomPanelActivity.PicView pv = picImageViewMap.get(id);
        if (pv == null)
            return "";
        if (pv.status == PIC_REQUEST_BEGIN || pv.status == PIC_REQUEST_NOT_BEGIN)
            return "";
        try {
            String result = encodeBase64File(getPicFilename(id));
            if (result == null) result = "";
            return result;
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }

    /**
     * Same checks, but it returns null instead of "" and gives the PNG bytes of the stored bitmap.
     */
    @Override
    protected byte[] getPicByteArray(int id) {
        if (picImageViewMap == null)
            return null;
        CustomPanelActivity.PicView pv = picImageViewMap.get(id);
        if (pv == null)
            return null;
        if (pv.status == PIC_REQUEST_BEGIN || pv.status == PIC_REQUEST_NOT_BEGIN)
            return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        pv.bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] image = baos.toByteArray();
        return image;
    }

    /**
     * Same file as getPicUri, e.g. key 1 gives <external storage>/gsphotocut1.jpg. The crop writes
     * there, and onActivityResult decodes from here.
     */
    @Override
    protected String getPicFilename(int key) {
        return android.os.Environment.getExternalStorageDirectory()
                + "/" + PIC_NAME + key + PIC_NAME_EXT;
    }

    /**
     * In icon mode the fetched picture becomes a new button at (10, 10) through
     * addButtonWithBtnPos(-1, …). Otherwise the picture goes to the target in curPicView. Type 2
     * with a layout saves the file as the device background and updates the device, and type 1
     * with an image view stores key 1's PNG in customButtonView's bean. Both need more than 100
     * Base64 characters, so an absent picture, which returns "", changes nothing.
     */
    @Override
    public void getPicFinish() {
        if (customPanelType == TYPE_CUSTOM_PANEL_ICON) {
            addButtonWithBtnPos(-1, 10, 10, false);
        } else {
            if(curPicView.rl!= null&&getPicFileBase64(2).length()>100&&curPicView.type ==  2) {
                deviceEntity.getDeviceItem().setCustom_bg(getPicFileBase64(2));
                deviceEntity.update();

            }
            if (curPicView.iv != null&&getPicBase64(1) .length() > 100&&curPicView.type ==  1) {

                System.out.println("正在保存图片");
                customButtonView.getButtonBean().setImg(getPicBase64(1));
            }
        }
    }




    /**
     * Reads the MediaStore DATA column for the Uri, which yields the file path of a gallery image.
     */
    @Override
    protected String getPicPathFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(proj[0]);
        String imgNo = cursor.getString(column_index);
        cursor.close();
        return imgNo;
    }

    @Override
    public Uri getPicUri(int id) {
        File f = new File(Environment.getExternalStorageDirectory(), PIC_NAME + id + PIC_NAME_EXT);
        return Uri.fromFile(f);
    }

    /**
     * Records key id and the image target, marks the request as begun, then asks for a source;
     * MyDialogClickListener(id) passes the chosen index to openAc. type is not set here, so
     * getPicFinish acts only on a type an earlier request left behind.
     */
    @Override
    public void getPicture(int id, ImageView image) {
        {
            curPicKey = id;
            CustomPanelActivity.this.curPicView.width = PIC_WIDTH;
            CustomPanelActivity.this.curPicView.height = PIC_HEIGHT;
            CustomPanelActivity.this.curPicView.iv = image;
            CustomPanelActivity.this.curPicView.status = PIC_REQUEST_BEGIN;
            CharSequence[] items = {getString(R.string.Gallery), getString(R.string.camera)};
            AlertDialog.Builder build = new AlertDialog.Builder(CustomPanelActivity.this).setTitle(getString(R.string.Choose_image_src));
            build.setItems(items, new MyDialogClickListener(id));
            build.create().show();
        }
    }

    /**
     * Sets the shared request state and opens the camera. This overload leaves iv, rl and type as
     * they were, and the add-button picture under key 100001 uses it.
     */
    protected void getPictureFromCamera(int id, int width, int height) {
        curPicKey = id;
        CustomPanelActivity.this.curPicView.width = width;
        CustomPanelActivity.this.curPicView.height = height;
        CustomPanelActivity.this.curPicView.status = PIC_REQUEST_BEGIN;
        openAc(1, id);
    }

    protected void getPictureFromCamera(int id, ImageView img, int width, int height, int type) {
        curPicKey = id;
        CustomPanelActivity.this.curPicView.width = width;
        CustomPanelActivity.this.curPicView.height = height;
        CustomPanelActivity.this.curPicView.iv = img;
        CustomPanelActivity.this.curPicView.status = PIC_REQUEST_BEGIN;
        CustomPanelActivity.this.curPicView.type = type;
        openAc(1, id);
    }

    protected void getPictureFromCamera(int id, RelativeLayout img, int width, int height, int type) {
        curPicKey = id;
        CustomPanelActivity.this.curPicView.width = width;
        CustomPanelActivity.this.curPicView.height = height;
        CustomPanelActivity.this.curPicView.rl = img;
        CustomPanelActivity.this.curPicView.status = PIC_REQUEST_BEGIN;
        CustomPanelActivity.this.curPicView.type = type;
        openAc(1, id);
    }

    /**
     * Gallery counterparts of the camera overloads. openAc ignores the id for the gallery, so -1
     * is passed and the key lives only in curPicKey.
     */
    protected void getPictureFromPhoto(int id, int width, int height) {
        curPicKey = id;
        CustomPanelActivity.this.curPicView.width = width;
        CustomPanelActivity.this.curPicView.height = height;
        CustomPanelActivity.this.curPicView.status = PIC_REQUEST_BEGIN;
        openAc(0, -1);
    }

    protected void getPictureFromPhoto(int id, ImageView img, int width, int height, int type) {
        curPicKey = id;
        CustomPanelActivity.this.curPicView.width = width;
        CustomPanelActivity.this.curPicView.height = height;
        CustomPanelActivity.this.curPicView.iv = img;
        CustomPanelActivity.this.curPicView.status = PIC_REQUEST_BEGIN;
        CustomPanelActivity.this.curPicView.type = type;
        openAc(0, -1);
    }

    protected void getPictureFromPhoto(int id, RelativeLayout rl, int width, int height, int type) {
        curPicKey = id;
        CustomPanelActivity.this.curPicView.width = width;
        CustomPanelActivity.this.curPicView.height = height;
        CustomPanelActivity.this.curPicView.rl = rl;
        CustomPanelActivity.this.curPicView.status = PIC_REQUEST_BEGIN;
        CustomPanelActivity.this.curPicView.type = type;
        openAc(0, -1);
    }

    /**
     * Gives every button, the reference included, the reference's current width and height through
     * its layout params.
     */
    public void getSameSize(CustomButtonView customButtonView) {
        List<CustomButtonView> btnViewList = ptl_main.getBtnViewList();
        int v1_height = customButtonView.getHeight();
        int v1_width = customButtonView.getWidth();
        for (CustomButtonView v : btnViewList) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = v1_width;
            lp.height = v1_height;
            v.setLayoutParams(lp);
        }
    }

    /**
     * In edit mode it discards the session instead of closing. Every button view and its bean are
     * removed, findDevice runs, and showCustomPanel rebuilds the panel from whatever icon list
     * deviceEntity then holds; the background and normal-mode controls are restored. Outside edit
     * mode it finishes the activity.
     */
    @Override
    protected void leftClick() {
        if (isedit) {
            ptl_main.isExpand(false);
            ptl_main.showAplhaButton(aplhaFlag);
            List<CustomButtonView> btnViewList = ptl_main.getBtnViewList();
            //删除添加图标及未保存的图标
            for (CustomButtonView btn : btnViewList) {
                deviceEntity.getCustomPanelBean().delIcon(btn.getButtonBean());
                ptl_main.delView(btn);
            }
            getTv_ok().setVisibility(View.VISIBLE);
            ptl_main.deletView();
            findDevice();
            showCustomPanel();
            setBackground();
            setCustomPanelType(TYPE_CUSTOM_PANEL_DEFAULT);
            rl_icons.setVisibility(View.GONE);
            Log.e("showCustomPanel", "leftClick: ");
            isedit = false;
            buttonadd.setVisibility(View.GONE);
            gridRelativeLayout.clearLine();
            changeOK(false);
        } else {
            finish();
        }
    }

    /**
     * Does nothing when no menu has been opened yet.
     */
    void moreDialogDismiss(){
        if (dialogMoreMenu != null)dialogMoreMenu.dismiss();
    }

    /**
     * Three-step chain. A gallery or camera result is cropped by cropImageUri into
     * getPicUri(curPicKey), and the crop result is decoded from getPicFilename(curPicKey). Results
     * other than RESULT_OK are ignored, and curPicView's status stays at begin.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            Uri srcfile = data.getData();
            cropImageUri(srcfile, getPicUri(curPicKey), curPicView.width, curPicView.height);
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            cropImageUri(picUri, getPicUri(curPicKey), curPicView.width, curPicView.height);
        }
        if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK) {
            // The PicView for a key is made on first use and reused after that, so a later picture
            // under the same key replaces the earlier bitmap.
            String filename = getPicFilename(curPicKey);
            if (picImageViewMap == null)
                picImageViewMap = new HashMap<Integer, CustomPanelActivity.PicView>();
            CustomPanelActivity.PicView pv = picImageViewMap.get(curPicKey);
            if (pv == null) {
                pv = new CustomPanelActivity.PicView();
                picImageViewMap.put(curPicKey, pv);
            }
            // Targets are copied only when set, so an earlier target under this key stays when the
            // current request has none.
            if (curPicView.iv != null)
                pv.iv = curPicView.iv;
            if (curPicView.rl != null)
                pv.rl = curPicView.rl;

            pv.status = PIC_REQUEST_FINISH;
            pv.width = curPicView.width;
            pv.height = curPicView.height;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The crop is decoded downsampled toward the requested size before any rounding.
            opts.inSampleSize = calculateInSampleSize(filename, curPicView.width, curPicView.height);
            Bitmap bitm = BitmapFactory.decodeFile(filename, opts);
            // Power 1 buttons keep the plain bitmap; every other picture is cut to a centred
            // circle by toRoundBitmap.
            if (isposition) {
                pv.bmp = bitm;
            }else {
                pv.bmp = toRoundBitmap(bitm);
            }


            // Button case: only key 1 is checked, the key setButtonIconDialog uses. The view shows
            // the new bitmap and the bean takes its PNG Base64, but nothing is saved here; OKClick
            // saves it.
            if (curPicView.iv != null&&getPicBase64(1) .length() > 100&&curPicView.type ==  1) {

                pv.iv.setBackgroundDrawable( new BitmapDrawable(pv.bmp));
                customButtonView.getButtonBean().setImg(getPicBase64(1));
            }
            // Background case: the unrounded decoded bitmap is shown, then the file's Base64 is
            // stored and the device updated at once.
            if(curPicView.rl!= null&&getPicFileBase64(2).length()>100&&curPicView.type ==  2) {
                pv.rl.setBackgroundDrawable(new BitmapDrawable(getResources(), bitm));
                deviceEntity.getDeviceItem().setCustom_bg(getPicFileBase64(2));
                deviceEntity.update();

            }
        }
    }

    /**
     * Views must be found before the title bar, the menu view and the adapter use them.
     * showCustomPanel posts the saved buttons 10 ms later, by which time this method has attached
     * the action listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_panel_activity_main);
        initView();
        initTitleBar();
        setCustomPanelType(TYPE_CUSTOM_PANEL_DEFAULT);
        ptl_main.setMenuView(rl_bottom_menus);
        BaseControlPanel = this;
        initData();
        showCustomPanel();
        setBackground();
        ptl_main.setOnActionListener(new ZZDragTagLayout.OnActionListener() {
            @Override
            public void onMoveOver(final CustomButtonView customButtonView) {
                // After a drag, positions are saved at once outside edit mode; in edit mode saving
                // waits for OKClick.
                customButtonView.isDispalyAplhaButton(aplhaFlag);
                gridRelativeLayout.clearLine();
                if (!isedit) {
                    deviceEntity.saveCustomPanelBean();
                }
                rl_bottom_menus.setVisibility(View.GONE);
            }

            // In edit mode the edit sheet opens 150 ms later and isposition follows the button's
            // power. Otherwise the button's command goes out through customPanelOnClick.
            @Override
            public void onClick(final CustomButtonView v) {
                customButtonView = v;
                Log.e("onClick", "onClick: " + isedit);
                if (isedit) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEditDialog(v);
                             if (v.getButtonBean().getPower() == 1){
                                 isposition = true;
                             }else {
                                 isposition = false;
                             }
                        }
                    }, 150);

                } else {
                    gridRelativeLayout.clearLine();
                    rl_bottom_menus.setVisibility(View.GONE);
                    customPanelOnClick(v.getButtonBean());
                }

            }

            // Shows the drop area and the guide grid during the drag; onMoveOver hides them again.
            @Override
            public void onLongPress(CustomButtonView customButtonView) {

                customButtonView.isDispalyAplhaButton(true);
                rl_bottom_menus.setVisibility(View.VISIBLE);
                gridRelativeLayout.setInf(50, 50, gridRelativeLayout.getWidth(), gridRelativeLayout.getHeight());

            }

            // A transparent button gets the touming_button image and no name prompt; any other new
            // button asks for a name at once.
            @Override
            public void onNewButton(final CustomButtonView customButtonView) {
                if (customButtonView.getButtonBean().isAlpha()) {
                    customButtonView.isDispalyAplhaButton(true);
                    customButtonView.getButtonBean().setImgByDrawableId(CustomPanelActivity.this, R.drawable.touming_button);
                } else {
                    setButtonNameDialog(customButtonView);
                }
                ptl_main.isExpand(true);
                getTv_ok().setVisibility(View.VISIBLE);

            }

            // The normal-mode menu opens only if editing is off, checked when the 150 ms delay
            // ends.
            @Override
            public void onShowMenu(final CustomButtonView v) {
                customButtonView = v;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isedit) {
                            showMoreDialog(v);
                            gridRelativeLayout.clearLine();
                        }
                    }
                }, 150);

                rl_bottom_menus.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Back first closes the icon grid if it is open, returning false without calling super so the
     * activity stays. Otherwise it finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rl_icons.getVisibility() == View.VISIBLE) {
                rl_icons.setVisibility(View.GONE);
                setCustomPanelType(TYPE_CUSTOM_PANEL_DEFAULT);
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Menu events raised by the panel's own controls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CustomPanelMenuEventEntity event) {
        // A picture from the gallery or the camera is fetched under key 100001.
        switch (event.getEventId()) {
            // Opens setBtnNameDialog, which renames the device rather than a button.
            case CustomPanelMenuEventEntity.EVENT_CUSTOM_PANEL_RENAME:
                setBtnNameDialog(this);
                break;
            // Shows the drawable grid and switches to icon mode, so a picture fetched next becomes
            // a new button.
            case CustomPanelMenuEventEntity.EVENT_CUSTOM_PANEL_ADD_ICON:
                rl_icons.setVisibility(View.VISIBLE);
                setCustomPanelType(TYPE_CUSTOM_PANEL_ICON);
                break;
            case CustomPanelMenuEventEntity.EVENT_CUSTOM_PANEL_ADD_GALLERY:
                // customPanelType stays TYPE_CUSTOM_PANEL_ICON here, so when the picture arrives getPicFinish takes
                // the add-button branch.
                rl_icons.setVisibility(View.GONE);
                // 从相册获取图片
                getPictureFromPhoto(100001,
                        PIC_WIDTH, PIC_HEIGHT);
                break;
            // Mirrors the gallery case; customPanelType likewise stays in icon mode.
            case CustomPanelMenuEventEntity.EVENT_CUSTOM_PANEL_ADD_PHOTO:
                rl_icons.setVisibility(View.GONE);
                // 拍照
                getPictureFromCamera(100001,
                        PIC_WIDTH, PIC_HEIGHT);
                break;
            case CustomPanelMenuEventEntity.EVENT_CUSTOM_PANEL_DISPLAY:
                ptl_main.showAplhaButton(aplhaFlag);
                break;

        }
    }

    /**
     * EVENT_DEVICE_EDIT_INFO_FINISH swaps in the edited entity, saves its panel and shows its
     * name. A null entity, or one without a device item, is ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity event) {
        switch (event.getEventId()) {
            case EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH: {
                DeviceEntity cp_deviceEntity= (DeviceEntity) event.getObj();
                if (cp_deviceEntity ==null||cp_deviceEntity.getDeviceItem()==null) return;
                deviceEntity = cp_deviceEntity;
                deviceEntity.saveCustomPanelBean();
                tvTitle.setText(cp_deviceEntity.getDeviceItem().getName());
                break;
            }
            // Event 60 carries command bytes in obj and an int in obj2. Each value of 0 or 1 adds
            // one to types. When isout is false, the event that brings types to 2 resets it and is
            // dropped. Otherwise pending updateThread callbacks are removed and flag is set. A
            // second byte of -8 then shows the center dialog 200 ms later if isenter is still
            // true; any other value sets type to 2 and passes the bytes to setInfraredCommand.
            case 60: {
                final byte[] cmd = (byte[]) event.getObj();
                int intValue = (Integer) event.getObj2();
                if (intValue == 1 || intValue == 0) {
                    types++;
                }
                if (!isout) {
                    if (types == 2) {
                        types = 0;
                        break;
                    }
                    handler.removeCallbacks(updateThread);
                    flag = true;
                    if (cmd[1] == -8) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isenter) {
                                    closeStudyDialog();
                                    showCenterDialog(cmd);
                                }
                            }
                        }, 200);
                        break;
                    }
                    type = 2;
                    Log.e("sendCommand", "sendCommandstudy  : " + cmd.length);
                    setInfraredCommand(cmd);
                }
                break;
            }
        }

    }

    /**
     * Reapplies the background each time the activity comes back to the front, so the stored
     * custom_bg is shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        setBackground();
    }

    /**
     * Finishes the camera fetch that setButtonIconDialog could not start without permission, with
     * the same key 1 and type 1. It targets customButtonView as it is when the permission arrives.
     */
    @Override
    protected void requestPermissionsResult(boolean hasPermission) {
        super.requestPermissionsResult(hasPermission);
        if (hasPermission){
            getPictureFromCamera(1, customButtonView.getImageView(), PIC_WIDTH, PIC_HEIGHT, 1);
        }

    }

    /**
     * Rewrites a picture file downsampled toward width×height as JPEG at quality 80. The file is
     * decoded before it is deleted, since deleting first would leave nothing to read.
     */
    @Override
    protected void resetPicSizeByOptions(String filename, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = calculateInSampleSize(filename, width, height);
        Bitmap bitm = BitmapFactory.decodeFile(filename, opts);
        File f = new File(filename);
        if (f.exists()) f.delete();
        try {
            FileOutputStream o = new FileOutputStream(f);
            bitm.compress(Bitmap.CompressFormat.JPEG, 80, o);
            o.flush();
            o.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    /**
     * Horizontal counterpart of aligning with a 20 px tolerance, writing leftMargin: type 0
     * matches left edges, 1 centres, 2 right edges. Example: reference x 50, width 100, and
     * another button at x 65, width 80. Type 0 differs by 15 and moves it to 50. For type 1 the
     * centres 100 and 105 give 50 + 50 − 40 = 60. For type 2 the right edges 150 and 145 give 50 +
     * 100 − 80 = 70.
     */
    public void rowalign(CustomButtonView customButtonView, int type) {
        List<CustomButtonView> btnViewList = ptl_main.getBtnViewList();
        int v1_x = (int) customButtonView.getX();
        int v1_width = customButtonView.getWidth();
        for (CustomButtonView v : btnViewList) {
            if (!v.equals(customButtonView)) {
                int v2_x = (int) v.getX();
                int v2_width = v.getWidth();
                if (type == 0) {
                    if (v1_x - v2_x <= 20 && v1_x - v2_x >= -20) {
                        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                        margin.leftMargin = v1_x;
                        v.setLayoutParams(margin);
                    }
                } else if (type == 1) {
                    if ((v1_x + v1_width / 2) - (v2_x + v2_width / 2) <= 20 && (v1_x + v1_width / 2) - (v2_x + v2_width / 2) >= -20) {
                        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                        margin.leftMargin = v1_x + v1_width / 2 - v2_width / 2;
                        v.setLayoutParams(margin);
                    }
                } else {
                    if ((v1_x + v1_width) - (v2_x + v2_width) <= 20 && (v1_x + v1_width) - (v2_x + v2_width) >= -20) {
                        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                        margin.leftMargin = v1_x + v1_width - v2_width;
                        v.setLayoutParams(margin);
                    }
                }
            }
        }
    }

    /**
     * A non-empty entry becomes the activity title and the device item's name, followed by
     * device.update(). An empty entry only shows a toast and keeps the sheet open.
     */
    public void setBtnNameDialog(final Context context) {
        dialogTitle = new DialogPlus.Builder(context)
                .setContentHolder(new com.ixmelix.GreenSmart.view.custompanle.dialogplus.ViewHolder(R.layout.view_settitle))
                .setCancelable(true)
                .setGravity(DialogPlus.Gravity.BOTTOM)
                .create();
        dialogTitle.show();
        final EditText editText = (EditText) dialogTitle.getHolderView().findViewById(R.id.et_title);
        editText.setHint(getString((R.string.button_name)));
        TextView tv_ok = (TextView) dialogTitle.getHolderView().findViewById(R.id.tv_ok);
        tv_ok.setText(getString(R.string.OK));
        final View v = dialogTitle.getHolderView();
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText et_title = (EditText) v.findViewById(R.id.et_title);
                if (!TextUtils.isEmpty(et_title.getText())) {
                    CustomPanelActivity.this.setTitle(et_title.getText().toString());
                    DeviceEntity device = getDevice();
                    device.getDeviceItem().setName(et_title.getText().toString());
                    device.update();
                    dialogTitle.dismiss();
                    hideKeyboard();
                } else {
                    Toast.makeText(context, getString( R.string.Please_enter_name), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Edits a button's name in an AlertDialog whose content is set on its window after show().
     */
    public void setButtonNameDialog(final CustomButtonView customButtonView) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        final AlertDialog dialog = alertBuilder.create();
        dialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the replaced window content bring up
        // the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_edit_infor_device);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText etContent = (EditText) dialog.findViewById(R.id.et_content);
        TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tvTitle.setText(getString(R.string.Modify));
        tv_update.setText(getString(R.string.Confirm));
        tv_cancel.setText(getString(R.string.cancel));

        // Prefills the current name with the cursor at its end.
        if (!TextUtils.isEmpty(customButtonView.getButtonBean().getName())) {
            etContent.setText(customButtonView.getButtonBean().getName() + "");
            etContent.setSelection(customButtonView.getButtonBean().getName().length());

        }
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A transparent button shows its title only while aplhaFlag is true, but the bean
                // always stores the typed name.
                if (customButtonView.getButtonBean().isAlpha()){
                    if (!aplhaFlag){
                        customButtonView.setTitle("");
                    }else {
                        customButtonView.setTitle(etContent.getText().toString());
                    }
                }else {

                    customButtonView.setTitle(etContent.getText().toString());
                }

                hideKeyboard();
                customButtonView.getButtonBean().setName(etContent.getText().toString());
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideKeyboard();
            }
        });

    }

    /**
     * Ten milliseconds later, makes one innt call per saved bean to draw the stored buttons.
     * Nothing is cleared here, which is why leftClick removes the old views before calling it.
     */
    public void showCustomPanel() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                for (CustomPanelButtonBean customPanelButtonBean : deviceEntity.getCustomPanelBean().getIcons()) {
                    ptl_main.innt(customPanelButtonBean, false);
                }
            }
        }, 10);
    }

    /**
     * Edit-mode sheet with six actions: change icon, rename, re-study, delete, align and same
     * size. Each action swaps its icon to the selected image and dismisses the sheet; all but
     * delete and resize start their follow-up 600 ms later.
     */
    public void showEditDialog(final CustomButtonView customButtonView) {
        if (dialogMoreMenu != null) {
            if (dialogMoreMenu.isShowing())
                dialogMoreMenu.dismiss();
        }
        dialogMoreMenu = new DialogPlus.Builder(this)
                .setContentHolder(new com.ixmelix.GreenSmart.view.custompanle.dialogplus.ViewHolder(R.layout.txdialog))
                .setCancelable(true)
                .setGravity(DialogPlus.Gravity.BOTTOM)
                .create();
        dialogMoreMenu.show();
        LinearLayout ll = (LinearLayout) dialogMoreMenu.getHolderView().findViewById(R.id.ll);
        TextView tv1 = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv1);
        tv1.setText(getString(R.string.Modify_icon));
        TextView tv2 = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv2);
        tv2.setText(getString(R.string.Modify_name));
        TextView tv3 = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv3);
        tv3.setText(getString(R.string.Re_study));
        TextView tv4 = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv4);
        tv4.setText(getString(R.string.delete));
        TextView tv5 = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv5);
        tv5.setText(getString(R.string.settingline));
        TextView tv6 = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv6);
        tv6.setText(getString(R.string.bigg));
        LinearLayout llad = (LinearLayout) dialogMoreMenu.getHolderView().findViewById(R.id.llad8);
        LinearLayout light = (LinearLayout) dialogMoreMenu.getHolderView().findViewById(R.id.ll3);
        LinearLayout llad1 = (LinearLayout) dialogMoreMenu.getHolderView().findViewById(R.id.llad7);
        // The two extra rows are hidden but still take up their space.
        llad.setVisibility(View.INVISIBLE);
        llad1.setVisibility(View.INVISIBLE);



        final ImageView iv1 = (ImageView) dialogMoreMenu.getHolderView().findViewById(R.id.iv1);
        // Icon change is greyed out and disabled for transparent buttons and for power 2 buttons.
        if (customButtonView.getButtonBean().isAlpha()|| customButtonView.getButtonBean().getPower() == 2){
            iv1.setImageResource(R.drawable.menu_changebg_offline);
            iv1.setEnabled(false);
        }

        final View v = dialogMoreMenu.getHolderView();
        v.findViewById(R.id.iv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView) v.findViewById(R.id.iv1)).setImageResource(R.drawable.menu_changebg_select);
                moreDialogDismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setButtonIconDialog(customButtonView);
                    }
                }, 600);

            }
        });

        v.findViewById(R.id.iv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView) v.findViewById(R.id.iv2)).setImageResource(R.drawable.menu_rename_select);
                moreDialogDismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setButtonNameDialog(customButtonView);
                    }
                }, 600);
            }
        });
        v.findViewById(R.id.iv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView) v.findViewById(R.id.iv3)).setImageResource(R.drawable.menu_study_select);
                moreDialogDismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startStudyCustom(customButtonView.getButtonBean());
                    }
                }, 600);
            }
        });
        v.findViewById(R.id.iv4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView) v.findViewById(R.id.iv4)).setImageResource(R.drawable.menu_delete_select);
                moreDialogDismiss();
                // Removes the bean and saves at once, then removes the view from ptl_main.
                deviceEntity.getCustomPanelBean().delIcon(customButtonView.getButtonBean());
                deviceEntity.saveCustomPanelBean();
                ptl_main.delView(customButtonView);
                ptl_main.deView(customButtonView);
            }
        });
        v.findViewById(R.id.iv5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView) v.findViewById(R.id.iv5)).setImageResource(R.drawable.menu_align_select);
                moreDialogDismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showlineDialog(0, customButtonView);
                    }
                }, 600);
            }
        });
        v.findViewById(R.id.iv6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView) v.findViewById(R.id.iv6)).setImageResource(R.drawable.menu_resize_select);
                moreDialogDismiss();
                getSameSize(customButtonView);
            }
        });

        // Tapping the ll3 row only closes the sheet.
        light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialogDismiss();
            }
        });
    }

    /**
     * Normal-mode menu for a button: change icon, rename, re-study, delete, set default and
     * cancel. Follow-ups start 300 to 400 ms after the dismiss, and for transparent buttons the
     * ll_update row is hidden.
     */
    public void showMoreDialog(final CustomButtonView customButtonView) {
        if (dialogMoreMenu != null) {
            if (dialogMoreMenu.isShowing())
                dialogMoreMenu.dismiss();
        }
        dialogMoreMenu = new DialogPlus.Builder(this)
                .setContentHolder(new com.ixmelix.GreenSmart.view.custompanle.dialogplus.ViewHolder(R.layout.view_menu))
                .setCancelable(true)
                .setGravity(DialogPlus.Gravity.BOTTOM)
                .create();
        dialogMoreMenu.show();
        LinearLayout ll = (LinearLayout) dialogMoreMenu.getHolderView().findViewById(R.id.ll_dialog);
        ll.setBackgroundColor(Color.parseColor(com.ixmelix.GreenSmart.SkinRes.getColorString(1)));
        TextView tv_updata_icon = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv_updata_icon);
        tv_updata_icon.setText(getString(R.string.Modify_icon));
        TextView tv_updata = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv_updata);
        tv_updata.setText(getString(R.string.Modify_name));
        TextView tv_relearn = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv_relearn);
        tv_relearn.setText(getString(R.string.Re_study));
        TextView tv_del = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv_del);
        tv_del.setText(getString(R.string.delete));
        TextView tv_setdefault = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv_setdefault);
        tv_setdefault.setText(getString(R.string.set_default));
        TextView tv_cancel = (TextView) dialogMoreMenu.getHolderView().findViewById(R.id.tv_cancel);
        tv_cancel.setText(getString(R.string.cancel));
        LinearLayout ll_update = (LinearLayout) dialogMoreMenu.getHolderView().findViewById(R.id.ll_update);
        if (customButtonView.getButtonBean().isAlpha()) {
            ll_update.setVisibility(View.GONE);
        }
        final View v = dialogMoreMenu.getHolderView();
        v.findViewById(R.id.tv_updata_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialogDismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setButtonIconDialog(customButtonView);
                    }
                }, 400);

            }
        });

        v.findViewById(R.id.tv_updata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialogDismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setButtonNameDialog(customButtonView);
                    }
                }, 400);
            }
        });
        v.findViewById(R.id.tv_relearn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CustomPanelActivity.this, getString(R.string.Re_study), Toast.LENGTH_SHORT).show();
                moreDialogDismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startStudyCustom(customButtonView.getButtonBean());
                    }
                }, 300);
            }
        });
        v.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CustomPanelActivity.this, getString(R.string.delete), Toast.LENGTH_SHORT).show();
                moreDialogDismiss();
                deviceEntity.getCustomPanelBean().delIcon(customButtonView.getButtonBean());
                deviceEntity.saveCustomPanelBean();
                ptl_main.delView(customButtonView);
                ptl_main.delView(customButtonView);
            }
        });
        v.findViewById(R.id.tv_setdefault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CustomPanelActivity.this, getString(R.string.set_default), Toast.LENGTH_SHORT).show();
                // Stores this button's id as the panel's power key and saves.
                deviceEntity.getCustomPanelBean().setPowerKey(customButtonView.getButtonBean().getId());
                deviceEntity.saveCustomPanelBean();
                moreDialogDismiss();
            }
        });
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialogDismiss();
            }
        });
    }
    /**
     * Cuts a square and masks it to a circle. A landscape 200×100 image gives clip 50, source
     * (50,0)-(150,100), a 100×100 output and radius 50. A portrait or square image keeps the top
     * square, e.g. 100×200 uses (0,0)-(100,100). The radius is half the side, so the rounded
     * rectangle is a full circle; integer halving makes an odd side such as 101 give radius 50.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {

        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        float roundPx;

        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

        if (width <= height) {

            roundPx = width / 2;

            left = 0;

            top = 0;

            right = width;

            bottom = width;

            height = width;

            dst_left = 0;

            dst_top = 0;

            dst_right = width;

            dst_bottom = width;

        } else {

            roundPx = height / 2;

            float clip = (width - height) / 2;

            left = clip;

            right = width - clip;

            top = 0;

            bottom = height;

            width = height;

            dst_left = 0;

            dst_top = 0;

            dst_right = height;

            dst_bottom = height;

        }

        Bitmap output = Bitmap.createBitmap(width,

                height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;

        final Paint paint = new Paint();

        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);

        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);

        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

         canvas.drawBitmap(bitmap, src, dst, paint);

        return output;

    }

    /**
     * Carries the picture key into the source dialog. which is the item index: 0 for Gallery and 1
     * for camera in getPicture's list.
     */
    private class MyDialogClickListener implements DialogInterface.OnClickListener {
        private int n;

        MyDialogClickListener(int n) {
            super();
            this.n = n;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            openAc(which, n);
        }

    }

    /**
     * Per-key picture state: the target view (iv for a button icon, rl for the background), the
     * decoded bitmap, the status and the requested size. status starts at 0, which equals
     * PIC_REQUEST_BEGIN, so a fresh record reads as still requesting.
     */
    private class PicView {
        public ImageView iv;
        public RelativeLayout rl;
        public Bitmap bmp = null;
        public int status;//0 请求中,1 请求结束，-1 未请求
        public int width = 0;
        public int height = 0;
        public int type = 0;//1-按钮图标 2-背景
    }

    /**
     * Grid adapter over btnDrawableId; items and ids are just positions.
     */
    class ButtonResAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public ButtonResAdapter(Context mContext) {
            super();
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return btnDrawableId.length;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * One holder field shared by all cells, reassigned on each getView call, so it only points
         * at the cell being bound.
         */
        private ViewHolder holder = null;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_custom_layout, null);
                holder.iv_main = (ImageView) convertView.findViewById(R.id.iv_main);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // The last cell is labelled transparent; the others show position + 1, the name
            // addButtonWithBtnPos gives.
            if (btnDrawableId.length==position+1){
                holder.tv_name.setText(getString(R.string.transparent));
            }else {
                holder.tv_name.setText((position +1) + "");
            }


            holder.iv_main.setImageResource(btnDrawableId[position]);
            // A long click adds a button at ll_main's getX and getY, which are relative to its
            // parent view; the last cell adds a transparent button. Returning false reports the
            // long click as not consumed.
            holder.ll_main.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.e("onLongClick", "getx gety" + v.getX() + "  " + v.getY());
                    if (btnDrawableId.length==position+1){
                        addButtonWithBtnPos(position, v.getX(), v.getY(), true);

                    }else {
                        addButtonWithBtnPos(position, v.getX(), v.getY(), false);
                    }
                    return false;
                }
            });
            return convertView;
        }

        public final class ViewHolder {
            public ImageView iv_main;
            public TextView tv_name;
            public LinearLayout ll_main;
        }
    }
}
