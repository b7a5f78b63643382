// Stand-in for com.blankj.utilcode.utils.ImageUtils (Blankj AndroidUtilCode, old "utils" package):
// only the members the app calls.
package com.blankj.utilcode.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    private ImageUtils() {
    }

    /** Returns a grey copy of the bitmap (saturation 0); null for null. */
    public static Bitmap toGray(Bitmap src) {
        if (src == null) return null;
        Bitmap ret = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(src, 0, 0, paint);
        return ret;
    }

    /** Re-encodes the bitmap as JPEG at the given quality (0-100) and decodes it again; recycles src if asked. */
    public static Bitmap compressByQuality(Bitmap src, int quality, boolean recycle) {
        if (src == null || quality < 0 || quality > 100) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        if (recycle && !src.isRecycled()) src.recycle();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
