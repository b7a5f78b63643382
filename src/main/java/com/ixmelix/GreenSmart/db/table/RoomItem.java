package com.ixmelix.GreenSmart.db.table;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * A room row. pic holds Base64 image text, with the same rules as SceneItem: a null pic is stored
 * as "1", and any string shorter than 10 characters reads back as no picture. ipcamera holds the
 * uid of the room's camera ("" for none).
 */
public class RoomItem {
    int id;
    String name;
    String pic; // Base64
    int pic_res_id;
    int sort_num;
    String ipcamera;

    public RoomItem(int id, String name, String pic, int pic_res_id, int sort_num, String ipcamera) {
        super();
        this.id = id;
        this.name = name;
        this.pic = pic;
        this.pic_res_id = pic_res_id;
        this.sort_num = sort_num;
        this.ipcamera = ipcamera;
    }

    public RoomItem() {
        super();
    }

    public int getId() {
        return id;
    }

    public String getIpcamera() {
        return ipcamera;
    }

    public String getName() {
        return name;
    }

    /**
     * Strings shorter than 10 characters count as no picture.
     */
    public String getPic() {
        if (pic != null && pic.length() < 10) {
            return null;
        }
        return pic;
    }

    /**
     * Decodes the raw field; callers check getPic() for null/empty first.
     */
    public Bitmap getPicBitmap() {
        byte[] data = Base64.decode(pic, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public int getPic_res_id() {
        return pic_res_id;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIpcamera(String ipcamera) {
        this.ipcamera = ipcamera;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        if (pic == null) {
            pic = "1";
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
