package com.ixmelix.GreenSmart.view.custompanle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * One button of a custom remote panel, stored as JSON inside CustomPanelBean: id, label, picture
 * (PNG as Base64), learned command (bytes as Base64, empty until learned), power role
 * (0 none, 1 and 2 special), transparent flag, position as a fraction of the screen size and size
 * in pixels.
 */
public class CustomPanelButtonBean {
    private int id;
    private String name;
    private String img;
    private String cmd = "";
    private int power;
    private boolean alpha;
    private float x;
    private float y;
    private int width;
    private int height;

    /**
     * PNG bytes of bitmap as Base64, or null for a null bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Uses the drawable resource as the picture.
     */
    public void setImgByDrawableId(Context context, int drawableId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        img = bitmapToBase64(bitmap);
    }

    public String getCmd() {
        return cmd;
    }

    public byte[] getCmdByte() {
        return Base64.decode(cmd, Base64.DEFAULT);
    }

    public void setCmdByte(byte[] cmdByte) {
        this.cmd = Base64.encodeToString(cmdByte, Base64.DEFAULT);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public boolean isAlpha() {
        return alpha;
    }

    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
