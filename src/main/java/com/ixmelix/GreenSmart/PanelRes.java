/*
 * Maps integer icon codes to drawable resource IDs for three display states. Each table is filled
 * on first use and returns null for any code it does not hold. getPannelRes fills the shared
 * panelRes table once while holding the class lock, and later calls only read from it. getRoomRes
 * does the same for a smaller room table whose entries carry a drawable only in the first slot.
 * Many codes share one set of drawables, so different codes can give ResID objects with identical
 * contents.
 */
package com.ixmelix.GreenSmart;

import android.util.SparseArray;

public class PanelRes {
	
	/**
	 * Holds three drawable IDs. In most panel entries the first argument is a _pre drawable and
	 * the second a _nor one. The third is either an _off drawable or a repeat of the second, so
	 * code that shows the offline state gets the normal image for those codes.
	 */
	public static class ResID{
		public int open;
		public int close;
		public int offline;
		public ResID(int open, int close, int offline) {
			super();
			this.open = open;
			this.close = close;
			this.offline = offline;
		}
	}
	/**
	 * Shared by every caller and empty until the first getPannelRes call fills it; nothing in this
	 * class removes entries, so the fill runs at most once while the table stays non-empty.
	 */
	static SparseArray<ResID> panelRes = new SparseArray<PanelRes.ResID>();
	
	/**
	 * The class lock keeps a second thread from reading the table while the first call is still
	 * putting entries into it. Example: getPannelRes(4) returns the entry built from the
	 * device_logo_2 drawables, the same IDs as codes 2 and 19, and getPannelRes(20) returns null
	 * because 20 is never put.
	 */
	static synchronized public  ResID getPannelRes(int icon) {
		// Emptiness is the only marker that the table has not been built yet.
		if (panelRes.size() < 1) {
			panelRes.put(1,new ResID( R.drawable.device_logo_1_pre,  R.drawable.device_logo_1_nor,R.drawable.device_logo_1_off));
			panelRes.put(2, new ResID(R.drawable.device_logo_2_pre,  R.drawable.device_logo_2_nor,R.drawable.device_logo_2_off));
			panelRes.put(3, new ResID(R.drawable.device_logo_3_pre,  R.drawable.device_logo_3_nor,R.drawable.device_logo_3_off));
			panelRes.put(4, new ResID(R.drawable.device_logo_2_pre,  R.drawable.device_logo_2_nor,R.drawable.device_logo_2_off));
			panelRes.put(5, new ResID(R.drawable.device_logo_5_pre,  R.drawable.device_logo_5_nor,R.drawable.device_logo_5_off));
			panelRes.put(6, new ResID(R.drawable.device_logo_6_pre,  R.drawable.device_logo_6_nor,R.drawable.device_logo_6_off));
			panelRes.put(7, new ResID(R.drawable.device_logo_7_pre,  R.drawable.device_logo_7_nor,R.drawable.device_logo_7_off));
			panelRes.put(8, new ResID(R.drawable.device_logo_8_pre,  R.drawable.device_logo_8_nor,R.drawable.device_logo_8_off));
			panelRes.put(9, new ResID(R.drawable.device_logo_10_pre,  R.drawable.device_logo_10_nor,R.drawable.device_logo_10_off));
			panelRes.put(10, new ResID(R.drawable.device_logo_10_pre,  R.drawable.device_logo_10_nor,R.drawable.device_logo_10_off));
			panelRes.put(11, new ResID(R.drawable.device_logo_11_pre,  R.drawable.device_logo_11_nor,R.drawable.device_logo_11_off));
			panelRes.put(12, new ResID(R.drawable.device_logo_10_pre,  R.drawable.device_logo_10_nor,R.drawable.device_logo_10_off));
			panelRes.put(13, new ResID(R.drawable.device_logo_13_pre,  R.drawable.device_logo_13_nor,R.drawable.device_logo_13_off));
			panelRes.put(14, new ResID(R.drawable.device_logo_14_pre,  R.drawable.device_logo_14_nor,R.drawable.device_logo_14_off));
			panelRes.put(15, new ResID(R.drawable.device_logo_13_pre,  R.drawable.device_logo_13_nor,R.drawable.device_logo_13_off));
			panelRes.put(16, new ResID(R.drawable.device_logo_16_pre,  R.drawable.device_logo_16_nor,R.drawable.device_logo_16_off));
			panelRes.put(17, new ResID(R.drawable.device_logo_5_pre,  R.drawable.device_logo_5_nor,R.drawable.device_logo_5_off));
			panelRes.put(18, new ResID(R.drawable.device_logo_18_pre,  R.drawable.device_logo_18_nor,R.drawable.device_logo_18_off));
			panelRes.put(19, new ResID(R.drawable.device_logo_2_pre,  R.drawable.device_logo_2_nor,R.drawable.device_logo_2_off));
			
			
			// These codes are plain keys unrelated to the 1–19 block, including five-digit ones
			// such as 10011–10013. SparseArray keeps keys sorted and finds them by binary search,
			// so the large gaps between codes do not cost memory.
			panelRes.put(1000, new ResID(R.drawable.device_logo_1000_pre,  R.drawable.device_logo_1002_off,R.drawable.device_logo_1002_off));
			panelRes.put(1001, new ResID(R.drawable.device_logo_1001_pre,  R.drawable.device_logo_1001_nor,R.drawable.device_logo_1001_nor));
			panelRes.put(10011, new ResID(R.drawable.device_logo_1001_1_pre,  R.drawable.device_logo_1001_1_nor,R.drawable.device_logo_1001_1_nor));
			panelRes.put(10012, new ResID(R.drawable.device_logo_1001_2_pre,  R.drawable.device_logo_1001_2_nor,R.drawable.device_logo_1001_2_nor));
			panelRes.put(10013, new ResID(R.drawable.device_logo_1001_3_pre,  R.drawable.device_logo_1001_3_nor,R.drawable.device_logo_1001_3_nor));
			

			panelRes.put(1002, new ResID(R.drawable.device_logo_1002_pre,  R.drawable.device_logo_1002_nor,R.drawable.device_logo_1002_nor));
			panelRes.put(1003, new ResID(R.drawable.device_logo_1001_pre,  R.drawable.device_logo_1001_nor,R.drawable.device_logo_1001_nor));
			panelRes.put(1004, new ResID(R.drawable.device_logo_1004_pre,  R.drawable.device_logo_1004_nor,R.drawable.device_logo_1004_nor));
			panelRes.put(10041, new ResID(R.drawable.device_logo_1004_1_pre,  R.drawable.device_logo_1004_1_nor,R.drawable.device_logo_1004_1_nor));
			panelRes.put(10042, new ResID(R.drawable.device_logo_1004_2_pre,  R.drawable.device_logo_1004_2_nor,R.drawable.device_logo_1004_2_nor));
			panelRes.put(10043, new ResID(R.drawable.device_logo_1004_3_pre,  R.drawable.device_logo_1004_3_nor,R.drawable.device_logo_1004_3_nor));
			
			panelRes.put(2001, new ResID(R.drawable.device_logo_10_pre,  R.drawable.device_logo_10_nor,R.drawable.device_logo_10_off));
			panelRes.put(2002, new ResID(R.drawable.device_logo_10_pre,  R.drawable.device_logo_10_nor,R.drawable.device_logo_10_off));
			panelRes.put(3001, new ResID(R.drawable.device_logo_3001_pre,  R.drawable.device_logo_3001_nor,R.drawable.device_logo_3001_nor));
			panelRes.put(3002, new ResID(R.drawable.device_logo_3002_pre,  R.drawable.device_logo_3002_nor,R.drawable.device_logo_3002_nor));
			panelRes.put(3003, new ResID(R.drawable.device_logo_3003_pre,  R.drawable.device_logo_3003_nor,R.drawable.device_logo_3003_nor));
			
			panelRes.put(3008, new ResID(R.drawable.device_logo_1001_pre,  R.drawable.device_logo_1001_nor,R.drawable.device_logo_1001_nor));
			panelRes.put(3009, new ResID(R.drawable.device_logo_3001_pre,  R.drawable.device_logo_3001_nor,R.drawable.device_logo_3001_nor));
			panelRes.put(3010, new ResID(R.drawable.device_logo_3001_pre,  R.drawable.device_logo_3001_nor,R.drawable.device_logo_3001_nor));
			panelRes.put(3011, new ResID(R.drawable.device_logo_3001_pre,  R.drawable.device_logo_3001_nor,R.drawable.device_logo_3001_off));
			panelRes.put(3012, new ResID(R.drawable.device_logo_3001_pre,  R.drawable.device_logo_3001_nor,R.drawable.device_logo_3001_off));
			// 3004 is put after 3012, but SparseArray orders by key, so the order of these puts
			// has no effect on lookups.
			panelRes.put(3004, new ResID(R.drawable.device_logo_3004_pre,  R.drawable.device_logo_3004_nor,R.drawable.device_logo_3004_nor));
			panelRes.put(3005, new ResID(R.drawable.device_logo_14_pre,  R.drawable.device_logo_14_nor,R.drawable.device_logo_14_off));
			panelRes.put(3006, new ResID(R.drawable.device_logo_1004_pre,  R.drawable.device_logo_1004_nor,R.drawable.device_logo_1004_nor));
			
			// Unlike its neighbours, this code uses the adaptor images, and the close and offline
			// slots both get the same off drawable.
			panelRes.put(3007, new ResID(R.drawable.adaptor_on,  R.drawable.adaptor_off,R.drawable.adaptor_off));
			
			panelRes.put(6002, new ResID(R.drawable.device_logo_6002_pre,  R.drawable.device_logo_6002_nor,R.drawable.device_logo_6002_nor));
			panelRes.put(6003, new ResID(R.drawable.device_logo_1004_1_pre,  R.drawable.device_logo_1004_1_nor,R.drawable.device_logo_1004_1_nor));
			panelRes.put(6004, new ResID(R.drawable.device_logo_1004_1_pre,  R.drawable.device_logo_1004_1_nor,R.drawable.device_logo_1004_1_nor));
			panelRes.put(6005, new ResID(R.drawable.device_logo_1002_1_pre,  R.drawable.device_logo_1002_1_nor,R.drawable.device_logo_1002_1_nor));
			
			panelRes.put(10000, new ResID(R.drawable.device_logo_10000_pre,  R.drawable.device_logo_10000_nor,R.drawable.device_logo_10000_off));
			panelRes.put(10009, new ResID(R.drawable.device_logo_10009_pre,  R.drawable.device_logo_10009_nor,R.drawable.device_logo_10009_off));
			
		}
		
		// Returns null for any unmapped code, so a caller that reads open, close or offline
		// without checking throws NullPointerException.
		return panelRes.get(icon);
		
	}
	
	/**
	 * Separate lazily filled table for room icons, built only by getRoomRes and independent of
	 * panelRes.
	 */
	static SparseArray<ResID> roomRes = new SparseArray<PanelRes.ResID>();
	/**
	 * Only codes 1 to 6 are mapped, and only the open slot is set; close and offline are -1, so
	 * callers should read open. Example: getRoomRes(3) gives fangjian_3 in open, and getRoomRes(7)
	 * gives null.
	 */
	static public ResID getRoomRes(int icon){
		if(roomRes.size()<1){
			roomRes.put(1, new ResID(R.drawable.fangjian_1,-1,-1));
			roomRes.put(2, new ResID(R.drawable.fangjian_2,-1,-1));
			roomRes.put(3, new ResID(R.drawable.fangjian_3,-1,-1));
			roomRes.put(4, new ResID(R.drawable.fangjian_4,-1,-1));
			roomRes.put(5, new ResID(R.drawable.fangjian_5,-1,-1));
			roomRes.put(6, new ResID(R.drawable.fangjian_6,-1,-1));
		}
		return roomRes.get(icon);
	}
	
}
