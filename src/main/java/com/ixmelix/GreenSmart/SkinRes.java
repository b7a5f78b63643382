/*
 * Picks skin-dependent colours and drawables from the skin number returned by APP.app.getSkin().
 * In each lookup, 1 selects the green variant, 2 orange and 3 blue, and any other value gives a
 * fixed fallback. Color and Drawable each hold the three variants for one type key, and colorArray
 * and drawableArray are filled on first use. Colour and drawable constants are keys in separate
 * tables, so COLOR_TITLE_BAR and DRAWABLE_EDITTEXT_BACKGROUND can both be 1 without clashing.
 */
package com.ixmelix.GreenSmart;

import android.util.SparseArray;

/**皮肤*/
public class SkinRes {
	
	static SparseArray<Color> colorArray= new SparseArray<Color>();
	static SparseArray<Drawable> drawableArray= new SparseArray<SkinRes.Drawable>();

	public static final int COLOR_TITLE_BAR = 1;
	public static final int DRAWABLE_EDITTEXT_BACKGROUND = 1;
	public static final int DRAWABLE_BUTTON_BACKGROUND = 2;
	/**
	 * Its value only needs to differ from the other drawable keys, because it is used solely as a
	 * drawableArray key.
	 */
	public static final int DRAWABLE_BUTTON2_BACKGROUND = 8;
	public static final int DRAWABLE_HOME_ICON_ZHUYE_BACKGROUND = 3;
	public static final int DRAWABLE_HOME_ICON_FANGJIAN_BACKGROUND = 4;
	public static final int DRAWABLE_HOME_ICON_CHANGJING_BACKGROUND = 5;
	public static final int DRAWABLE_HOME_ICON_SHEBEI_BACKGROUND = 6;
	public static final int DRAWABLE_HOME_ICON_ANFANG_BACKGROUND = 7;
	
	/*获得颜色*/
	public static int getColorResource(int type){
		if(colorArray.size()<1){
			colorArray.put(COLOR_TITLE_BAR, new Color("#51BE8C", "#F29839","#48ACFA"));
		}
		Color skin = colorArray.get(type);
		
		int color=0;
		// Returns a colour resource ID, not a colour value. Example: skin 2 gives
		// R.color.skin_orange, and skin 0 falls to R.color.color_black.
		switch (APP.app.getSkin()) {
		case 1:
			color=R.color.skin_green;
			break;
		case 2:
			color=R.color.skin_orange;
			break;
		case 3:
			color=R.color.skin_blue;
			break;
		default:
			color=R.color.color_black;
			break;
		}
		return color;
	}
	/*获得颜色*/
	public static  String getColorString(int type){
		if(colorArray.size()<1){
			colorArray.put(COLOR_TITLE_BAR, new Color("#51BE8C", "#F29839","#48ACFA"));
		}
		// Only COLOR_TITLE_BAR is put, so any other type makes skin null and throws on skins 1 to
		// 3; the default branch never reads skin.
		Color skin = colorArray.get(type);
		
		String color=null;
		// Example: skin 3 with COLOR_TITLE_BAR returns "#48ACFA", and any skin outside 1–3 returns
		// "#000000".
		switch (APP.app.getSkin()) {
		case 1:
			color=skin.green;
			break;
		case 2:
			color=skin.orange;
			break;
		case 3:
			color=skin.blue;
			break;
		default:
			color="#000000";
			break;
		}
		return color;
	}
	
	public static int getDrawableID(int type){
		if(drawableArray.size()<1){
			drawableArray.put(DRAWABLE_EDITTEXT_BACKGROUND, new Drawable(R.drawable.shape_edit_green, R.drawable.shape_edit_orange, R.drawable.shape_edit_blue));
			drawableArray.put(DRAWABLE_BUTTON_BACKGROUND, new Drawable(R.drawable.shape_button_green, R.drawable.shape_button_orange, R.drawable.shape_button_blue));
			drawableArray.put(DRAWABLE_BUTTON2_BACKGROUND, new Drawable(R.drawable.shape_button_green_bg, R.drawable.shape_button_orange_bg, R.drawable.shape_button_blue_bg));
			drawableArray.put(DRAWABLE_HOME_ICON_ZHUYE_BACKGROUND, new Drawable(R.drawable.zhuye1, R.drawable.zhuye1_orange, R.drawable.zhuye1_blue));
			drawableArray.put(DRAWABLE_HOME_ICON_CHANGJING_BACKGROUND, new Drawable(R.drawable.changjing1, R.drawable.changjing1_orange, R.drawable.changjing1_blue));
			drawableArray.put(DRAWABLE_HOME_ICON_SHEBEI_BACKGROUND, new Drawable(R.drawable.shebei1, R.drawable.shebei1_orange, R.drawable.shebei1_blue));
			drawableArray.put(DRAWABLE_HOME_ICON_FANGJIAN_BACKGROUND, new Drawable(R.drawable.fangjian1, R.drawable.fangjian1_orange, R.drawable.fangjian1_blue));
			drawableArray.put(DRAWABLE_HOME_ICON_ANFANG_BACKGROUND, new Drawable(R.drawable.anfang1, R.drawable.anfang1_orange, R.drawable.anfang1_blue));
			
		}
		// Seven keys are put, and for any other type drawable is null, which throws on skins 1 to
		// 3.
		Drawable drawable = drawableArray.get(type);
		
		int res=0;
		switch (APP.app.getSkin()) {
		case 1:
			res=drawable.green;
			break;
		case 2:
			res=drawable.orange;
			break;
		case 3:
			res=drawable.blue;
			break;
		default:
			// The fallback is the same for every type.
			res=R.drawable.account_kuang;
			break;
		}
		return res;
	}
	
	public static class Color{
		/**
		 * Arguments arrive as green, orange, blue, which differs from the field declaration order,
		 * so callers must pass orange second.
		 */
		public Color(String green, String orange,String blue) {
			super();
			this.green = green;
			this.blue = blue;
			this.orange = orange;
		}
		String green,blue,orange;
	}
	public static class Drawable{
		public Drawable(int green, int orange,int blue) {
			super();
			this.green = green;
			this.blue = blue;
			this.orange = orange;
		}
		int green,blue,orange;
	}
}
