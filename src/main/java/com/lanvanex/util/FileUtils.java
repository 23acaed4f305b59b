/*
 * Preference writes use commit, so each call blocks until the value is stored. readFile reads a
 * whole file as UTF-8 text, and writeFile stores text the same way through write. Write errors are
 * swallowed, while readFile passes IOException to its caller.
 */
package com.lanvanex.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Flags in the app's default SharedPreferences, and whole-file reads and writes.
 */
public final class FileUtils {

	public static void putLong(Context context, String key, long value) {
		// commit returns a success flag that is not checked.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static String readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			// The bytes are decoded only after the whole file is read, so multibyte characters
			// split across buffer reads stay intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeFile(File file, String text) {
		try {
			// getBytes can throw UnsupportedEncodingException, an IOException, which is caught
			// here.
			write(file, text.getBytes("UTF-8"));
		} catch (IOException e) {
		}
	}

	/**
	 * Write errors are dropped; a failed cache write only means a later download.
	 */
	public static void write(File file, byte[] data) {
		try {
			// Opening truncates an existing file, so afterwards it holds only the new data.
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}
}
