/*
 * Builds an infrared command byte array from a colon-separated descriptor in data and the state
 * stored for a page id (yemianid) in the SQLite table kongtiaokey. The stored state is loaded
 * first, then set directly from c1 or stepped by intent_key. It is folded into a line number, and
 * that line of a per-descriptor code file on external storage is read. The line's values are
 * spliced into the descriptor's template, the new state is written back, and the result is
 * returned behind a 24-byte header.
 */
package com.ir.GreenSmart.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class IrCodeData {

	/**
	 * Opened anew on every IrCodeCalculation call and closed before it returns, including when the
	 * code file cannot be read.
	 */
	SQLiteDatabase db;
	/**
	 * State fields are overwritten from the stored row when one exists; otherwise the values left
	 * by the previous call on this instance carry over.
	 */
	Integer cOnoff = 0;
	Integer cMode = 0;
	Integer cTemp = 0;
	Integer cWind = 0;
	Integer cWinddir = 0;
	Integer cKey = 0;
	/**
	 * Keeps its previous value when the descriptor's mode matches none of the branches below.
	 */
	Integer index = 0;
	private Context context = null;
	
	public byte[] IrCodeCalculation(int intent_key,byte[] data,Integer yemianid,int c1)
	{
		// Becomes 1 once a stored row is found, which makes the end of the method update instead
		// of insert.
		Integer chaxun = 0;
		byte[] bytecmd ;
		db=SQLiteDatabase.openOrCreateDatabase("/data/data/com.ixmelix.GreenSmart/database/ir.db", null);   
		String str = new String(data);
		System.out.println("yiemianid.toString()---->"+str);
		String [] parts = str.split(":");
		// Descriptor parts: 1 picks the index scheme, 2 is the splice list, 3 names the code file
		// and 4 is the comma-separated template; part 0 is not read.
		Integer ana_file_id = Integer.parseInt(parts[3]);
		Integer ana_ir_mode = Integer.parseInt(parts[1]);
		String [] ana_ir_id_part = parts[2].split("\\|");
		System.out.println("yiemianid.toString()---->"+yemianid.toString());
		String [] aa = parts[4].split(",");
		Cursor cursor= db.query("kongtiaokey", new String[] { "yemianid","cOnoff","cMode","cTemp","cWind","cWinddir","cKey" }, "yemianid=?",
				new String[] { yemianid.toString() }, null, null, null);
		Log.e("------------", "db="+db+cursor.moveToFirst());
		if (cursor.moveToFirst()) {  //存在箱子码记忆，有数据
			cOnoff = cursor.getInt(cursor.getColumnIndex("cOnoff"));
			
			cMode = cursor.getInt(cursor.getColumnIndex("cMode"));
			cTemp = cursor.getInt(cursor.getColumnIndex("cTemp"));
			
			cWind = cursor.getInt(cursor.getColumnIndex("cWind"));
			cWinddir = cursor.getInt(cursor.getColumnIndex("cWinddir"));
			cKey = cursor.getInt(cursor.getColumnIndex("cKey"));
			Log.d("cOnoff", cOnoff.toString());
			Log.d("cMode", cMode.toString());
			Log.e("cTemp", cTemp.toString());
			Log.d("cWind", cWind.toString());
			Log.d("cWinddir", cWinddir.toString());
			chaxun = 1;
		}
		// 33 means no direct value; any other c1 goes into the field chosen by intent_key (cOnoff
		// reset to 0 first), and the matching step below still runs on it.
		if (c1 !=33)
		{
			cOnoff = 0;
			if (intent_key == 1)
				cTemp = c1;
			else if (intent_key == 2)
				cWind = c1;
			else if (intent_key == 3)
				cWinddir = c1;
			else if (intent_key == 4)
				cMode =c1;
			else
				cOnoff = c1;
		}
		switch (ana_ir_mode)
		{
		// Fixed table: each key maps to one line of the code file, ignoring the stored state.
		case 14:
			switch (intent_key)
			{
			case 0:
				index = 1;
				break;
			case 4:
				index = 2;
				break;
			case 5:
				index = 8;
				break;
			case 1:
				index = 7;
				break;
			case 2:
				index = 9;
				break;
			case 3:
				index = 14;
				break;
	
			}
			break;
		case 3000:
			switch (intent_key)
			{
			case 0:
				Log.d("3000", "0");
				if (cOnoff==1)		
					cOnoff=0;
				else			
					cOnoff=1;
				// Mixed-radix, 1-based index over 2 cOnoff x 5 cMode x 15 cTemp x 4 cWind x 5
				// cWinddir = 3000 lines; e.g. 1,2,5,1,3 gives 1500+600+100+5+3+1 = 2209.
				index=cOnoff*1500+cMode*300+cTemp*20+cWind*5+cWinddir+1;
				break;
			// Each key steps its field cyclically within that field's range; key 5 steps cTemp
			// downward, wrapping 0 to 14.
			case 1:
				Log.d("3000", "1");
				if(cTemp==14)
					cTemp=0;
				else	
					cTemp=cTemp+1;		
				index=cOnoff*1500+cMode*300+cTemp*20+cWind*5+cWinddir+1;
				break;
			case 2:
				Log.d("3000", "2");
				if (cWind==3)
					cWind=0;
				else
					cWind++;
				index=cOnoff*1500+cMode*300+cTemp*20+cWind*5+cWinddir+1;
				break;
			case 3:
				Log.d("3000", "3");
				if (cWinddir==4)
					cWinddir=0;
				else
					cWinddir=cWinddir+1;
				index=cOnoff*1500+cMode*300+cTemp*20+cWind*5+cWinddir+1;
				break;
			case 4:
				Log.d("3000", "4");
				if (cMode==4)
					cMode=0;
				else
					cMode++;
				index=cOnoff*1500+cMode*300+cTemp*20+cWind*5+cWinddir+1;
				break;
			case 5:
				Log.d("3000", "5");
				if (cTemp==0)
					cTemp=14;
				else
					cTemp=cTemp-1;
				index=cOnoff*1500+cMode*300+cTemp*20+cWind*5+cWinddir+1;
				break;
			}
			break;
		case 15000:
			switch (intent_key)
			{
			case 0:
				Log.d("15000", "0");
				if (cOnoff==1)		
					cOnoff=0;
				else			
					cOnoff=1;
				// Same scheme with cKey (0-4) as the lowest digit, giving strides 5, 25, 100, 1500
				// and 7500 over 15000 lines; cKey is only set from the stored row.
				index=cOnoff*7500+cMode*1500+cTemp*100+cWind*25+cWinddir*5+cKey+1;
				break;
			case 1:
				Log.d("15000", "1");
				if (cTemp==14)
					cTemp=0;
				else
					cTemp++;
				Log.e("cTemp", cTemp.toString());
				index=cOnoff*7500+cMode*1500+cTemp*100+cWind*25+cWinddir*5+cKey+1;
				break;
			case 2:
				Log.d("15000", "2");
				if (cWind==3)
					cWind=0;
				else
					cWind++;
				index=cOnoff*7500+cMode*1500+cTemp*100+cWind*25+cWinddir*5+cKey+1;
				break;
			case 3:
				Log.d("15000", "3");
				if (cWinddir==4)
					cWinddir=0;
				else
					cWinddir++;
				index=cOnoff*7500+cMode*1500+cTemp*100+cWind*25+cWinddir*5+cKey+1;
				break;
			case 4:
				Log.d("15000", "4");
				if (cMode==4)
					cMode=0;
				else
					cMode++;
				index=cOnoff*7500+cMode*1500+cTemp*100+cWind*25+cWinddir*5+cKey+1;
				break;
			case 5:
				Log.d("15000", "5");
				if (cTemp==0)
					cTemp=14;
				else
					cTemp=cTemp-1;
				index=cOnoff*7500+cMode*1500+cTemp*100+cWind*25+cWinddir*5+cKey+1;
				break;
			}
		}
		Log.e("IrCodeCalculation", "IrCodeCalculation: "+ana_file_id+" "+index);
		String data1 = "";
		try {
			// A code file shorter than index lines throws, and the method then returns null
			// without saving any state.
			data1 = fileread(index,ana_file_id);
		} catch (IOException e) {
			Log.e("IrCodeCalculation", "code file read failed", e);
			cursor.close();
			db.close();
			return null;
		}
		
		String[] str1 = data1.split(",");
		
		int temp =0;
		// Each splice entry "d-t" copies the next t code values into template slots d to d+t-1;
		// "2-3|10-1" fills aa[2..4] from str1[0..2] and aa[10] from str1[3]. The first malformed
		// or out-of-range entry ends the loop.
		for(int i=0;i<ana_ir_id_part.length;i++)
		{
			String[] bb = ana_ir_id_part[i].split("-");
			if (bb.length < 2)
				break;
			System.out.println("aa---->"+bb[0]);
			System.out.println("4---->"+bb[1]);
			int dd = Integer.parseInt(bb[0]);
			int tt = Integer.parseInt(bb[1]);
			if (dd < 0 || tt < 0 || dd > aa.length - tt || temp > str1.length - tt)
				break;
			for(int y = 0;y<tt;y++)
			{
				aa[dd+y] = str1[temp++];
			}
		}
		String aaa;
		// 24 zero characters of header, followed by the template values joined with no separator.
		aaa = "000000000000000000000000";
		for(int i=0;i<aa.length;i++)
		{
			aaa = aaa + aa[i];
		}
		if(chaxun==0) //箱子码数据库表未记忆数据
		{
			 // Positional insert, with values in the column order of the query above.
			 db.execSQL("INSERT INTO kongtiaokey VALUES (?,?,?,?,?,?,?)", new Object[]{ yemianid,cOnoff,cMode,cTemp,cWind,cWinddir,cKey});  
			 System.out.println("4---->数据写入完成");
		}
		else		//箱子码数据已存在，更新箱子码表数据
		{
			 ContentValues cv = new ContentValues();  
			 cv.put("cOnoff", cOnoff);
			 cv.put("cMode", cMode);
			 cv.put("cTemp", cTemp);
			 cv.put("cWind", cWind);
			 cv.put("cWinddir", cWinddir);
			 cv.put("cKey", cKey);
			 db.update("kongtiaokey", cv, "yemianid = ?", new String[]{yemianid.toString()});
			 System.out.println("4---->数据更新完成");
		}
		cursor.close(); 
		db.close();
		bytecmd = aaa.getBytes();
		// Only the first two header bytes are replaced; the other 22 stay as the character '0'.
		bytecmd[0]= 0x01;
		bytecmd[1]= (byte) 0xfc;
		System.out.println("bytecmd---->"+bytecmd+"=============="+bytecmd.length);
		return bytecmd;	 
	}
	/**
	 * Returns data unchanged; intent_key and yemianid1 are not read.
	 */
	public byte[] IrCodeTV(int intent_key,byte[] data,Integer yemianid1)
	{
		return data;

	}
	
	/**
	 * Returns line lineno, counted from 1, of the file named by annn under DORTERIO/AC/codes;
	 * lineno 0 or less gives an empty string.
	 */
	public String fileread(int lineno, Integer annn) throws IOException
	  {
		  String sdDir = "";

		  sdDir += Environment.getExternalStorageDirectory();
		  String yiemian = sdDir+"/DORTERIO/AC/codes/" +annn.toString()+".txt";
		  File file = new File(yiemian);
		  BufferedReader br = new BufferedReader(new FileReader(file));
		  String tempString = "";
		  for (int i = 0; i < lineno; i++) {
	            tempString = br.readLine();
	            if (tempString == null) {
	                br.close();
	                throw new IOException("line " + lineno + " not found in " + yiemian);
	            }
	        }
		  br.close();
		  System.out.println("bytecmd---->"+tempString);
	        return  tempString;
	  }
}
