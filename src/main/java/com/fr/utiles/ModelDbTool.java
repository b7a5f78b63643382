/*
 * Looks up one infrared model row by device id and model code in the app's ir.db SQLite file and
 * maps it to a Model.
 */
package com.fr.utiles;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fr.bean.Model;

public class ModelDbTool {

	public static Model getModelByIdAndCode(int device_id, String infrared_code) {
		// fs_model_all_info : [id, device_id, m_code, m_label,
		// m_search_string, m_format_id, m_keyfile, m_key_squency]
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.ixmelix.GreenSmart/database/ir.db",null);

		Model model = null;
	
		// device_id is an int written straight into the SQL, while m_code is bound as a parameter.
		// String.valueOf turns a null code into the text "null", so it matches only rows holding
		// that text.
		Cursor cursor = db.rawQuery("select * from model where (device_id = "+device_id+") and (m_code = ?)",
				new String[] { String.valueOf(infrared_code) });
		// Each match overwrites model, so the last row wins; null means no row matched.
		while (cursor.moveToNext()) {
			
			model = new Model();
			model.setId(cursor.getInt(cursor.getColumnIndex("id")));
			model.setDevice_id(cursor.getInt(cursor.getColumnIndex("device_id")));
			model.setM_code(cursor.getString(cursor.getColumnIndex("m_code")));
			model.setM_label(cursor.getString(cursor.getColumnIndex("m_label")));
			model.setM_search_string(cursor.getString(cursor.getColumnIndex("m_search_string")));
			model.setM_format_id(cursor.getString(cursor.getColumnIndex("m_format_id")));
			model.setM_keyfile(cursor.getString(cursor.getColumnIndex("m_keyfile")));
			model.setM_key_squency(cursor.getInt(cursor.getColumnIndex("m_key_squency")));
			
		}
		cursor.close();
		db.close();

		return model;
	}
}
