/*
 * Holds one scene: id, a general and a favourites sort position, name, favourite flag, and a
 * picture kept either as Base64 text in pic or as a resource id in pic_res_id. setPic and getPic
 * together treat null and short strings as no picture. getPicBitmap turns the Base64 text into a
 * Bitmap.
 */
package com.ixmelix.GreenSmart.db.table;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class SceneItem {
    public static final int FAVOURITE_NO = 0;
    public static final int FAVOURITE_YES = 1;

    int id;
    int sort_num;
    int fav_sort_num;
    String name;
    String pic; // Base64
    int pic_res_id;
    int favourite = FAVOURITE_NO;// 是否收藏

    public SceneItem(int id, int sort_num, String name, String pic, int pic_res_id, int favourite, int fav_sort_num) {
        super();
        this.id = id;
        this.sort_num = sort_num;
        this.name = name;
        this.pic = pic;
        this.pic_res_id = pic_res_id;
        this.favourite = favourite;
        this.fav_sort_num = fav_sort_num;
    }

    public SceneItem() {
        super();
    }

    public int getFav_sort_num() {
        return fav_sort_num;
    }

    public int getFavourite() {
        return favourite;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        // Any string under 10 characters counts as no picture. That covers the "1" placeholder
        // setPic stores for null, so setPic(null) followed by getPic() gives null.
        if (pic != null && pic.length() < 10) {
            return null;
        }
        return pic;
    }

    public Bitmap getPicBitmap() {
        // Decodes the raw field, bypassing getPic's length check, so a getPic() != null test
        // belongs before this call; BitmapFactory.decodeByteArray returns null when the bytes are
        // not an image.
        byte[] data = Base64.decode(pic, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public int getPic_res_id() {
        return pic_res_id;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setFav_sort_num(int fav_sort_num) {
        this.fav_sort_num = fav_sort_num;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        if (pic == null) {
            pic = "1";// 保证不为null，不差图片，所以不为空
        }
        this.pic = pic;
    }

    public void setPic_res_id(int pic_res_id) {
        this.pic_res_id = pic_res_id;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }


}
