/*
 * Keeps one process-wide instance that initManager sets, and getManager returns null until it has
 * been called. getDatabase returns a cached open database by name. Otherwise it copies the asset
 * to disk when the file is absent, opens it read-write and caches it. A failed copy deletes the
 * partial file and returns null, so a later call tries again.
 */
package com.ir.GreenSmart.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Databases shipped in the assets folder (the IR code library ir.db). On first use a database is
 * copied to /data/data/&lt;package&gt;/database/, the path the IR screens open it from, and then
 * opened; open databases are kept by name.
 */
public class AssetsDatabaseManager {

	private static final String TAG = "AssetsDatabase";
	private static AssetsDatabaseManager mInstance = null;

	private Context context;
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	public static void initManager(Context context) {
		// Only the first call stores its context, and later calls are ignored.
		if (mInstance == null) {
			mInstance = new AssetsDatabaseManager(context);
		}
	}

	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	public SQLiteDatabase getDatabase(String dbfile) {
		if (databases.get(dbfile) != null) {
			return databases.get(dbfile);
		}
		String path = getDatabaseFilepath();
		File file = new File(path, dbfile);
		// An existing file is never copied again, so a changed asset reaches the disk only after
		// the old file is gone.
		if (!file.exists()) {
			if (!copyAssetsToFilesystem(dbfile, file)) {
				return null;
			}
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// Cached handles stay open for the life of the instance, because this class never closes
		// them.
		databases.put(dbfile, db);
		return db;
	}

	private String getDatabaseFilepath() {
		return "/data/data/" + context.getApplicationInfo().packageName + "/database";
	}

	private boolean copyAssetsToFilesystem(String assetsSrc, File des) {
		InputStream is = null;
		OutputStream os = null;
		try {
			File dir = des.getParentFile();
			if (!dir.exists() && !dir.mkdirs()) {
				Log.e(TAG, "cannot create " + dir);
				return false;
			}
			is = context.getAssets().open(assetsSrc);
			os = new FileOutputStream(des);
			byte[] buffer = new byte[4096];
			int length;
			// Copies in 4096-byte chunks, and the > 0 test stops at the -1 that read returns at
			// the end of the stream.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Deleting the partial copy stops the exists check in getDatabase from opening a
			// truncated database on the next call.
			des.delete();
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
