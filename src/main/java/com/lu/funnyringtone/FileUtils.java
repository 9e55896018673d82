/*
 * Checks and writes files under external storage. SDPATH is the storage root plus a slash, so
 * callers pass relative names. isSDcardExist tests that storage is mounted, and write2SD copies a
 * stream in 4096-byte chunks into a file, making its folders first.
 */
package com.lu.funnyringtone;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files on the SD card (external storage); paths are relative to SDPATH.
 */
public class FileUtils {
	/**
	 * Not final, because the tests reassign it to their own storage root.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

	public static boolean isSDcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/**
	 * Writes input to SDPATH + path + fileName, creating the folder first.
	 */
	public static void write2SD(String path, String fileName, InputStream input) throws IOException {
		File dir = new File(SDPATH + path);
		dir.mkdirs();
		File file = new File(dir, fileName);
		OutputStream output = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
		} finally {
			// Closes the output even when a read or write throws; the input stream is left open
			// for the caller to close.
			output.close();
		}
	}
}
