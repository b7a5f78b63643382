/*
 * Looks up one infrared format row by fid and device_id in the app's ir.db SQLite file and maps it
 * to a Formats object.
 */
package com.fr.utiles;

import android.database.sqlite.SQLiteDatabase;

import com.fr.bean.Formats;

public class FormatsDbTool {

	public static Formats getFormatsById(int NowInfrared_id, int device_id) {

		// The database is opened at a fixed path on every call and closed before the method
		// returns.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.ixmelix.GreenSmart/database/ir.db",null);

		
		Formats formats = null;

		android.database.Cursor cursor = db.rawQuery(
				"select * from formats where fid = " + NowInfrared_id + " and device_id = "+device_id, null);
		
		// Each matching row overwrites formats, so the last row wins; if no row matches, null is
		// returned.
		while (cursor.moveToNext()) {
			formats = new Formats();
			formats.setId(cursor.getInt(cursor.getColumnIndex("id")));
			
			formats.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
			formats.setDevice_id(cursor.getInt(cursor.getColumnIndex("device_id")));
			formats.setFormat_name(cursor.getString(cursor.getColumnIndex("format_name")));
			formats.setFormat_string(cursor.getString(cursor.getColumnIndex("format_string")));
			formats.setC3rv(cursor.getString(cursor.getColumnIndex("c3rv")));
			formats.setMatchs(cursor.getString(cursor.getColumnIndex("matchs")));			
		}
		cursor.close();
		db.close();
		return formats;
	}
	
}
