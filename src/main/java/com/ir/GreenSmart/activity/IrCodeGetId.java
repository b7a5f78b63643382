/*
 * Picks the stored code formats closest to a captured infrared buffer. processingData cuts the
 * buffer out of a received packet and passes it, with the device's panel id, to getID. getID
 * fetches every "formats" row for that id through getAllMaches and gives each one a score by
 * comparing hex fields. It then sorts the candidates by score, highest first, and returns the top
 * five as text.
 */
package com.ir.GreenSmart.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixmelix.GreenSmart.activity.controldevice.DeviceBaseActivity;

public class IrCodeGetId {

	SQLiteDatabase db;
	protected DeviceBaseActivity deviceBaseActivity;
	/**
	 * Runs the query twice: the first pass only counts rows to size the array, and the second
	 * fills column 0 with fid and column 1 with matchs.
	 */
	String[][] getAllMaches(int device_id)
	{
		String id_match = device_id+ "";
		db = SQLiteDatabase.openOrCreateDatabase(
				"/data/data/com.ixmelix.GreenSmart/database/ir.db",
				null);
		Cursor c_allcode = db.query("formats", new String[] { "id", "fid",
				"device_id", "matchs" }, "device_id=?",
				new String[] { id_match }, null, null, null);
		int line = 0;
		while (c_allcode.moveToNext()) {
			line++;

		}
		String[][] code_array = new String[line][2]; // 静态二维数组，line行,2列
		c_allcode.close();
		c_allcode = db.query("formats", new String[] { "id", "fid", "device_id",
				"matchs" }, "device_id=?", new String[] { id_match }, null,
				null, null);
		int i = 0;
		while (c_allcode.moveToNext()) {
			String fid = c_allcode.getString(c_allcode.getColumnIndex("fid"));
			String matches = c_allcode.getString(c_allcode
					.getColumnIndex("matchs"));
			code_array[i][0] = fid;
			code_array[i][1] = matches;
			i = i + 1;
		}
		c_allcode.close();
		db.close();
		return code_array;
	}
	String getID(String irBuffer,int area_id) {

		String[] buff;
		String[][] irBuffbase = new String[500][2];

		buff = irBuffer.split(",");

		// Hex tokens become decimal strings in place; conversion stops at the first "333" token,
		// and later tokens stay as they were.
		for (int v = 0; v < buff.length; v++) {
			System.out.println("111111111111111111111111111111111111---" + buff[v]);
			if (buff[v].equals("333"))
				break;
			buff[v] = Integer.toString(Integer.parseInt(buff[v], 16));
		}

		String[][] array = getAllMaches(area_id);
		int get_id_length = array.length;
		for (int i = 0; i < array.length; i++) {
			String matchs = array[i][1];

			int nummm = 0;
			String[] code;
			int lenmatch = 0;

			code = matchs.split(",");

			for (int x = 0; x < code.length; x++) {
				code[x] = Integer.toString(Integer.parseInt(code[x], 16));
			}

			// Elements 32 and 33 form a high/low pair; an exact match of both adds 600.
			if (code[32].equals(buff[32]) && code[33].equals(buff[33])) {
				nummm = nummm + 600;
			}

			// The first 15 pairs are compared as 256*hi+lo. Both zero adds 100 and ends this loop,
			// and a pair with one zero is skipped. Otherwise a ratio above 0.6 in either direction
			// adds 50, e.g. 300 against 400 gives 0.75.
			for (int v = 0; v < 15; v++) {
				int a = Integer.parseInt(buff[v * 2])
						* 16
						* 16
						+ Integer.parseInt(buff[v * 2 + 1]);
				int b = Integer.parseInt(code[v * 2])
						* 16
						* 16
						+ Integer.parseInt(code[v * 2 + 1]);

				if ((a + b) == 0) {
					nummm = nummm + 100;
					break;
				} else {
					if (a == 0 || b == 0)
						continue;
					float num = (float) a / b;
					if (num > 1)
						num = 1 / num;
					if (num > 0.6) 
					{
						nummm = nummm + 50;
						continue;
					} else
						continue;

				}
			}

			// lenmatch ends as the smaller of the two 256*hi+lo values at elements 32 and 33.
			lenmatch = Integer.parseInt(buff[32])
					* 16
					* 16
					+ Integer.parseInt(buff[33]);
			if ((lenmatch > (Integer.parseInt(code[32])
					* 16
					* 16
					+ Integer.parseInt(code[33])))) {
				lenmatch = (Integer.parseInt(code[32])
						* 16
						* 16
						+ Integer.parseInt(code[33]));
			}

			// the position advances by one while the counter advances by two
			int pos = 1;
			int y = 1;
			// Adds 20 for each matching high nibble and 20 for each matching low nibble. It runs
			// at least once; with lenmatch 6 it compares elements 1, 2 and 3.
			do {
				if ((Integer.parseInt(buff[pos]) / 16) == (Integer
						.parseInt(code[pos]) / 16)) {
					nummm = nummm + 20;
				}
				if ((Integer.parseInt(buff[pos]) % 16) == (Integer
						.parseInt(code[pos]) % 16)) {
					nummm = nummm + 20;
				}
				pos++;
				y += 2;
			} while (lenmatch > y);

			irBuffbase[i][0] = String.valueOf(nummm);
			irBuffbase[i][1] = array[i][0];

		}

		System.out.println("get_id_length---->" + get_id_length);

		// Exchange sort of the filled rows by score, highest first.
		for (int i = 0; i < get_id_length - 1; i++) {
			for (int j = i + 1; j < get_id_length; j++)
				if (Integer.parseInt(irBuffbase[i][0]) < Integer
						.parseInt(irBuffbase[j][0])) {
					String b = irBuffbase[i][0];
					String bb = irBuffbase[i][1];
					irBuffbase[i][0] = irBuffbase[j][0];
					irBuffbase[i][1] = irBuffbase[j][1];
					irBuffbase[j][0] = b;
					irBuffbase[j][1] = bb;
				}
		}
		
		// Top five entries as "fid--score" lines joined by CRLF.
		String rets = irBuffbase[0][1] + "--" + irBuffbase[0][0] + "\r\n"
							+ irBuffbase[1][1] + "--" + irBuffbase[1][0]
							+ "\r\n" + irBuffbase[2][1] + "--"
							+ irBuffbase[2][0] + "\r\n" + irBuffbase[3][1]
							+ "--" + irBuffbase[3][0] + "\r\n"
							+ irBuffbase[4][1] + "--" + irBuffbase[4][0] ;
		Log.d("abc", "getid rets = " + rets);
		return rets;

	}
	
	/**
	 * Copies 512 bytes from offset 24, so data must hold at least 536 bytes.
	 */
	public void processingData(byte[] data){
		System.out.println("55555555555555555555555555555555555555");
		byte[] bbb = new byte[512];
		for(int i =0;i<512;i++)
		{
			bbb[i]=data[i+24];
		}
		System.out.println("66666666666666666666666666666");
		String str = new String(bbb);
		System.out.println("IRCODE TEST DATA ===" + str + "device_id====" + deviceBaseActivity.deviceEntity.getDeviceItem().getPanel_id());
		getID(str,deviceBaseActivity.deviceEntity.getDeviceItem().getPanel_id());
	}
}
