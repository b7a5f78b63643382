/*
 * Abstract support-library fragment base that saves its host activity as mContext when attached.
 * It offers helpers to convert dp to pixels, decode a bitmap resource, and set a view's background
 * from a SkinRes colour or drawable chosen by index.
 */
package com.ixmelix.GreenSmart.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixmelix.GreenSmart.SkinRes;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment{
	
	/**
	 * Null until onAttach runs; dip2px dereferences it, so calling dip2px earlier throws
	 * NullPointerException.
	 */
	public Context mContext=null;
	/**
	 * dp转px
	 * @param dpValue
	 * @return
	 */
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
		return (int) (dpValue * scale + 0.5f);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/** 从资源中读取Bitmap对象 */
	public Bitmap readBitmapFromResource(Resources r, int id) {
		return BitmapFactory.decodeResource(r, id, new BitmapFactory.Options());
	}
	
	/**
	 * 设置皮肤背景色
	 * */
	public void setSkinBackgroundColor(View v,int indexOfColor){
		// Color.parseColor throws IllegalArgumentException if the string from SkinRes is not a
		// colour format it accepts.
		v.setBackgroundColor(Color.parseColor(SkinRes.getColorString(indexOfColor)));
	}
	/**
	 * 设置皮肤背景图
	 * */
	public void setSkinBackgroundDrawable(View v,int indexOfDrawable){
		v.setBackgroundResource(SkinRes.getDrawableID(indexOfDrawable));
	}
}
