/*
 * Gives the app read access to the "imdb" SQLite file and turns its rows into SmileyItem objects
 * and image bytes. copyDatabase must run first, because onCreate builds no tables and every query
 * expects the four category tables that are copied from asset "a". Each row names a pack (NF), an
 * image (NIM) and a byte range (sOffset, size) inside one packed asset per category, such as
 * "sm.jet" for Smileys. getItems lists the items of each pack. getImageBytes uses the same
 * category-to-table mapping, finds the row by path and passes its range to readAssetBytes.
 */
package com.landenor.fancysmileypack.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.review.AppUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class SmileyDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Lazily created shared helper. getDatabase reads through it, so getInstance must have been
	 * called before any query runs.
	 */
	private static SmileyDatabaseHelper		instance;
	/**
	 * Cached handle that getDatabase reopens whenever it is null or has been closed.
	 */
	private SQLiteDatabase					database;
	private static int						version	= 1;

	private SmileyDatabaseHelper(Context context) {
		super(context, "imdb", null, version);
	}

	public static SmileyDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SmileyDatabaseHelper(context);
		}
		return instance;
	}

	private SQLiteDatabase getDatabase() {
		if (database == null || !(database.isOpen())) {
			database = instance.getReadableDatabase();
		}
		return database;
	}

	/**
	 * Left empty: the tables come only from the file that copyDatabase places at the same "imdb"
	 * path.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Maps a category name, ignoring case, to its table, its folder array and its packed asset.
	 * Any other name returns null. The result holds one list per folder, in array order.
	 */
	public ArrayList getItems(Context context, String category) {
		if (category.equalsIgnoreCase("Emotions")) {
			return loadGroups(context, "Table_Emotion", category, context.getResources().getStringArray(R.array.emotion_folders), "em.jet");
		} else if (category.equalsIgnoreCase("Smileys")) {
			return loadGroups(context, "Table_Smiley", category, context.getResources().getStringArray(R.array.smiley_folders), "sm.jet");
		} else if (category.equalsIgnoreCase("Stickers")) {
			return loadGroups(context, "Table_Stickers", category, context.getResources().getStringArray(R.array.sticker_folders), "st.jet");
		} else if (category.equalsIgnoreCase("Love")) {
			return loadGroups(context, "Table_Love", category, context.getResources().getStringArray(R.array.love_folders), "lv.jet");
		} else {
			return null;
		}
	}

	/**
	 * Runs one query per pack, so each pack adds exactly one list, which is empty when no row
	 * matches. A failure while reading rows keeps the rows read before it, but a failing query
	 * propagates to the caller.
	 */
	private ArrayList loadGroups(Context context, String tableName, String category, String[] packs, String fileName) {
		ArrayList groups = new ArrayList();
		Cursor cursor;
		for (String pack : packs) {
			ArrayList items = new ArrayList();
			String[] cols = new String[] { "NF", "NIM", "sOffset", "size" };
			cursor = getDatabase().query(tableName, cols, "NF=?", new String[] { pack }, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					// Every row matched NF=pack, so the first row's NF serves for all of them.
					String nf = cursor.getString(cursor.getColumnIndex("NF"));
					while (!cursor.isAfterLast()) {
						SmileyItem item = readItem(context, cursor, category, nf, fileName);
						items.add(item);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				// keep the items read so far
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			groups.add(items);
		}
		return groups;
	}

	private SmileyItem readItem(Context context, Cursor cursor, String category, String nf, String fileName) {
		SmileyItem item = new SmileyItem();
		item.setId(1);
		// The path is built as category/NF/NIM, the same shape that getPackName and getImageName
		// split later.
		item.setPath(category + "/" + nf + "/" + cursor.getString(cursor.getColumnIndex("NIM")));
		item.setTitle(fileName);
		// Width carries sOffset and height carries size; getItem fills the fields the same way.
		item.setWidth(cursor.getInt(cursor.getColumnIndex("sOffset")));
		item.setHeight(cursor.getInt(cursor.getColumnIndex("size")));
		return item;
	}

	// Reads a chunk of the packed asset and decodes it.
	public byte[] readAssetBytes(Context context, String fileName, int offset, int size) {
		// The asset is reopened from its start on each call. For sOffset 1200 and size 300, bytes
		// 1200 to 1499 go to AppUtil.decryptData. An IOException leaves the result null.
		byte[] decoded = null;
		try {
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = assetManager.open(fileName);
			byte[] data = new byte[size];
			inputStream.skip(offset);
			inputStream.read(data, 0, size);
			inputStream.close();
			decoded = AppUtil.decryptData(context, data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return decoded;
	}

	public byte[] getImageBytes(Context context, String mainCategory, String filePath) {
		return queryImageBytes(context, mainCategory, filePath, new String[] { "sOffset", "size" });
	}

	/**
	 * Looks up one row by the pack and image parts of filePath. Returns a SmileyItem whose width
	 * and height hold that row's sOffset and size, or null when no row matches.
	 */
	public SmileyItem getItem(Context context, String mainCategory, String filePath) {
		final String[] cols = new String[] { "sOffset", "size" };
		String table = null, fileName = null;
		if (mainCategory.equalsIgnoreCase("Emotions")) {
			table = "Table_Emotion";
			fileName = "em.jet";
		} else if (mainCategory.equalsIgnoreCase("Smileys")) {
			table = "Table_Smiley";
			fileName = "sm.jet";
		} else if (mainCategory.equalsIgnoreCase("Stickers")) {
			table = "Table_Stickers";
			fileName = "st.jet";
		} else if (mainCategory.equalsIgnoreCase("Love")) {
			table = "Table_Love";
			fileName = "lv.jet";
		}
		SmileyItem item = null;
		final Cursor cursor = getDatabase().query(
				table,
				cols,
				"NF=? AND NIM=?",
				new String[] { getPackName(filePath), getImageName(filePath) }, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				item = new SmileyItem();
				item.setId(1);
				item.setPath(filePath);
				item.setTitle(fileName);
				item.setWidth(cursor.getInt(cursor.getColumnIndex("sOffset")));
				item.setHeight(cursor.getInt(cursor.getColumnIndex("size")));
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			return item;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (cursor != null)
			cursor.close();
		return item;
	}

	private byte[] queryImageBytes(Context context, String mainCategory, String filePath, String[] cols) {
		byte[] data = null;
		if (mainCategory.equalsIgnoreCase("Emotions")) {
			data = queryBytesFromTable(context, "Table_Emotion", filePath, cols, "em.jet");
		} else if (mainCategory.equalsIgnoreCase("Smileys")) {
			data = queryBytesFromTable(context, "Table_Smiley", filePath, cols, "sm.jet");
		} else if (mainCategory.equalsIgnoreCase("Stickers")) {
			data = queryBytesFromTable(context, "Table_Stickers", filePath, cols, "st.jet");
		} else if (mainCategory.equalsIgnoreCase("Love")) {
			data = queryBytesFromTable(context, "Table_Love", filePath, cols, "lv.jet");
		}
		return data;
	}

	/**
	 * Reads the offset and size from the first matching row and returns the decoded bytes, or null
	 * when nothing matches or reading fails. The path is split before the try, so a malformed path
	 * throws to the caller.
	 */
	private byte[] queryBytesFromTable(Context context, String table, String filePath, String[] cols, String fileName) {
		byte[] bytes = null;
		final Cursor cursor = getDatabase().query(table, cols, "NF=? AND NIM=?",
				new String[] { getPackName(filePath), getImageName(filePath) }, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				bytes = readAssetBytes(context, fileName, cursor.getInt(cursor.getColumnIndex("sOffset")), cursor.getInt(cursor.getColumnIndex("size")));
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			return bytes;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (cursor != null)
			cursor.close();
		return bytes;

	}

	/**
	 * For "Smileys/pack1/a.png" this returns "pack1", and getImageName returns "a.png". A path
	 * with fewer than three segments throws ArrayIndexOutOfBoundsException.
	 */
	private String getPackName(String filePath) {
		return filePath.split("/")[1];
	}

	private String getImageName(String filePath) {
		return filePath.split("/")[2];
	}

	// Replaces the local database with the bundled asset "a" unless it is already up to date.
	public void copyDatabase(Context context) {
		InputStream fis = null;
		GZIPInputStream gzipIn = null;
		FileOutputStream fos = null;
		SQLiteDatabase db = null;
		try {
			// The older "ImDb.db" file is removed on every call, before the up-to-date check.
			File remove = context.getDatabasePath("ImDb.db");
			if (remove.exists()) {
				remove.delete();
			}
			File dbfile = context.getDatabasePath("imdb");
			// Copying happens only when no "imdb" file exists or AppUtil.isUpdatePending reports
			// an update; otherwise the existing file is kept.
			if (dbfile.exists() && !AppUtil.isUpdatePending(context)) {
				Log.e("com.landenor.fancysmileypack.controller", "FancySmileyPack : copyDb :: already updated");
				return;
			}
			if (dbfile.exists()) {
				Log.e("com.landenor.fancysmileypack.controller", "FancySmileyPack : copyDb :: delete existing database ");
				dbfile.delete();
			}
			dbfile = context.getDatabasePath("imdb");
			fis = context.getAssets().open("a");
			// The buffer size comes from available() on the opened asset, and the whole asset is
			// read with one read call.
			int size = fis.available();
			BufferedInputStream bis = new BufferedInputStream(fis);
			byte[] buffer = new byte[size];
			bis.read(buffer);
			String outFileName = dbfile.getPath();
			// The database is opened, and created if absent, at the target path, and the asset
			// bytes are then written to that same file. The finally block closes it along with the
			// streams.
			db = context.openOrCreateDatabase(outFileName, Context.MODE_PRIVATE, null);
			fos = new FileOutputStream(outFileName);
			fos.write(buffer);

		} catch (Exception e) {
			// Errors are only printed, and the method still reaches the completion log.
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.close();
			}
			try {
				if (fos != null) {
					fos.close();
				}
				if (gzipIn != null) {
					gzipIn.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.e("com.landenor.fancysmileypack.controller", "FancySmileyPack : complete copyDb ");
	}

}
