/*
 * Models one device record plus the drawing helpers for its icon, with status codes, flags, ids
 * and Base64 text for the device number and picture. The icon path runs getPicBitmap, then
 * toGrayscale when status is not open, then resizeBitmap, which uses resizeImage, giving a 50dp
 * rounded image. For a six-way outlet the same status field is read as a bit mask: WAYS maps ways
 * 1 to 6 onto bits 0 to 5, read by getStatusOutlet6 and changed by setStatus(way, action). Several
 * string getters replace null with an empty string and store it back.
 */
package com.ixmelix.GreenSmart.db.table;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.util.ScreenUtils;

public class DeviceItem {
	
	// status
	public static final int DEVICE_STATUS_OPEN = 1;
	public static final int DEVICE_STATUS_CLOSE = 2;
	public static final int DEVICE_STATUS_OFFLINE = 3;

	public static final int SENSOR_NOTIFY_YES = 1;
	public static final int SENSOR_NOTIFY_NO = 0;
	
	public static final int SENSOR_BELL_YES = 1;
	public static final int SENSOR_BELL_NO = 0;
	
	//房间分布图设备是否收藏
	public static final int DEVICE_FAVOURITE_YES = 1;
	public static final int DEVICE_FAVOURITE_NO = 0;
	
	//六路插座开关编号
	public static final int   WAY_1 = 0x00000001;                    
	public static final int   WAY_2 = 0x00000002;                  
	public static final int   WAY_3 = 0x00000004;                 
	public static final int   WAY_4 = 0x00000008;          
	public static final int   WAY_5 = 0x00000010;   
	public static final int   WAY_6 = 0x00000020;
	/**
	 * Index way - 1 gives that way's bit, so way 1 is bit 0 (1) and way 6 is bit 5 (32).
	 */
	public static final int[]   WAYS = {WAY_1,WAY_2,WAY_3,WAY_4,WAY_5,WAY_6};
	
	
	
	int id,host_id,panel_id,room_id,sort_num,status;
	String no,ip, custom_info;
	String version,uid,signal,name,pic,isNear,temp;
	int sensor_notify,sensor_bell,chuan_id;
	String custom_bg;
	int favourite = DEVICE_FAVOURITE_YES;
	
	
	/**
	 * Scales the bitmap to a 50dp square, then masks it with a rounded rectangle whose corner
	 * radius is half the height, which turns the square into a circle.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap) {
		int outputWidth = ScreenUtils.dip2px(APP.app,50);
		int outputHeight = ScreenUtils.dip2px(APP.app,50);

		Drawable mDraw = resizeImage(bitmap, outputWidth, outputHeight);

		// The cast holds because resizeImage always returns a BitmapDrawable.
		Bitmap newBit = ((BitmapDrawable) mDraw).getBitmap();

		int w = newBit.getWidth(), h = newBit.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, newBit.getWidth(), newBit.getHeight());
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the ARGB_8888 canvas to fully transparent, so pixels outside the rounded shape
		// stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, newBit.getHeight() / 2,
				newBit.getHeight() / 2, paint);

		// SRC_IN keeps the source bitmap only where the grey shape was drawn, so the shape's
		// colour never shows and only its outline clips the image.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(newBit, rect, rect, paint);

		return output;
	}

	/**
	 * Scales width and height separately, so the aspect ratio is not kept: a 200x100 bitmap asked
	 * for 150x150 gets scale 0.75 across and 1.5 down.
	 */
	public static Drawable resizeImage(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = w;
		int newHeight = h;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true); 
		return new BitmapDrawable(resizeBitmap);
	}

	/**
	 * Draws the original through a zero-saturation colour matrix; the result uses RGB_565, so it
	 * has no alpha channel.
	 */
	public static Bitmap  toGrayscale(Bitmap bmOriginal)
    {
        int width, height;
        height = bmOriginal.getHeight();
        width = bmOriginal.getWidth();    

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmOriginal, 0, 0, paint);
        return bmpGrayscale;
    }
	
	/**
	 * Defaults a new item to favourite, sort position 0, room_id -1 and the closed status.
	 */
	public DeviceItem() {
		this.favourite = DEVICE_FAVOURITE_YES;
		this.sort_num = 0;
		this.room_id = -1;
		this.status = DEVICE_STATUS_CLOSE;
	}
	public DeviceItem(int id, int host_id, int panel_id, int room_id,
			String name, int favourite, int sort_num, int status,
			String no, String pic, String ip, String custom_info,
			int sensor_notify, int sensor_bell, int chuan_id, String custom_bg) {
		this.id = id;
		this.host_id = host_id;
		this.panel_id = panel_id;
		this.room_id = room_id;
		
		this.name = name;
		this.favourite = favourite;
		this.sort_num = sort_num;
		this.status = status;
		this.no = no;
		this.pic = pic;
		this.ip = ip;
		this.custom_info = custom_info;
		this.sensor_notify = sensor_notify;
		this.sensor_bell = sensor_bell;
		this.chuan_id = chuan_id;
		this.custom_bg = custom_bg;
	}
	
	public int getChuan_id() {
		return chuan_id;
	}

	public String getCustom_bg() {
		return custom_bg;
	}

	/**
	 * Lazily turns a null into an empty string and keeps it, so later reads of the field also see
	 * the empty string.
	 */
	public String getCustom_info() {
		if ( custom_info == null )
			custom_info = "";
		return custom_info;
	}

	public int getFavourite() {
		return favourite;
	}
	public int getHost_id() {
		return host_id;
	}
	public int getId() {
		return id;
	}

	public String getIp() {
		if ( ip == null )
			ip = "";
		return ip;
	}

	public String getIsNear() {
		return isNear;
	}
	public String getName() {
		if ( name == null )
			name = "";
		return name;
	}
	public String getNo() {
		if ( no == null )
			no = "";
		return no;
	}
	
	/**
	 * Decodes the no field directly, the reverse of setNo(byte[]).
	 */
	public byte[] getNoByte() {
		return Base64.decode(no, Base64.DEFAULT);
	}
	public int getPanel_id() {
		return panel_id;
	}
	
	/**
	 * Any string shorter than 10 characters counts as no picture, which covers the "1" that setPic
	 * stores for null.
	 */
	public String getPic() {
		if ( pic != null && pic.length() < 10 )
			return null;
		
		return pic;
	}
	
	/**
	 * Decodes the pic field itself rather than going through getPic. Only an open device keeps its
	 * colours; closed, offline or any other status is drawn in greyscale before the round resize.
	 */
	public Bitmap getPicBitmap() {
		Bitmap ret = null;
		byte[] b = Base64.decode(pic, Base64.DEFAULT); 
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length); 
		if( getStatus() == DeviceItem.DEVICE_STATUS_OPEN )
			ret = bitmap;
		else
			ret = toGrayscale(bitmap);	
		ret = resizeBitmap(ret);
		return ret;
	}

	public int getRoom_id() {
		return room_id;
	}
	public int getSensor_bell() {
		return sensor_bell;
	}
	public int getSensor_notify() {
		return sensor_notify;
	}
	public String getSignal() {
		return signal;
	}
	public int getSort_num() {
		return sort_num;
	}
	public int getStatus() {
		return status;
	}
	
	/*
	 * 得到六路插头的指定路开线状态
	 * @param way 路数
	 * @return 1 开  2：关  3：路数无效
	 */
	public int getStatusOutlet6( int way){
		// 3 is the result for a way outside 1 to 6. Example: status 5 (binary 101) and way 3 gives
		// 5 & 4 = 4, so 1; way 2 gives 5 & 2 = 0, so 2.
		int ret = 3;
		if(way >= 1  && way <= 6)
		{
			if( (this.getStatus()&WAYS[way - 1]) > 0)
			{
				System.out.println("11");
				ret = 1;
			}
			else
			{
				System.out.println("00");
				ret = 2;
			}
		}
		return ret;
	}
		
	public String getTemp() {
		return temp;
	}
	public String getUid() {
		return uid;
	}

	public String getVersion() {
		return version;
	}
	public void setChuan_id(int chuan_id) {
		this.chuan_id = chuan_id;
	}

	public void setCustom_bg(String custom_bg) {
		this.custom_bg = custom_bg;
	}

	public void setCustom_info(String custom_info) {
		if ( custom_info == null )
			custom_info = "";
		this.custom_info = custom_info;
	}

	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}
	public void setHost_id(int host_id) {
		this.host_id = host_id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public void setIsNear(String isNear) {
		this.isNear = isNear;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNo(String no) {
		this.no = no;
	}
	
	public void setNo(byte[] no) {
		this.no = Base64.encodeToString(no, Base64.DEFAULT);
	}
	public void setPanel_id(int panel_id) {
		this.panel_id = panel_id;
	}
	public void setPic(String pic) {
		if ( pic == null )
			pic = "1";
		this.pic = pic;
	}
	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}
	public void setSensor_bell(int sensor_bell) {
		this.sensor_bell = sensor_bell;
	}
	public void setSensor_notify(int sensor_notify) {
		this.sensor_notify = sensor_notify;
	}
	
	public void setSignal(String signal) {
		this.signal = signal;
	}
	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	/*
	 * 设定六路插头的指定路开线状态
	 * @param way 路数
	 * @param action 1 开
	 * 				2 关
	 */
	public void setStatus(int way, int action)
	{
		// Ways outside 1 to 6 and actions other than 1 or 2 leave status unchanged.
		if (way >= 1 && way <= 6)
		{
			switch (action)
			{
			case 1:
				// Sets only this way's bit: status 5 with way 2 becomes 5 | 2 = 7.
				this.setStatus( this.getStatus() | WAYS[way-1]);
				break;
			case 2:
				// Clears only this way's bit: status 7 with way 1 becomes 7 & ~1 = 6.
				this.setStatus( this.getStatus() & (~WAYS[way-1]));
				break;
			default:
				break;
			}
		}
		
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
