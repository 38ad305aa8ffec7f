/*
 * Provides a SQLite database at a fixed path under the app data directory, first copying the
 * bundled raw university resource to that path when the file is missing. Later calls open the
 * existing file without copying. Any exception is printed and openDatabase returns null, so
 * callers must check the result.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixdelor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class UniversityDatabaseHelper {

	/**
	 * "/data" is prefixed to the data directory path; with a data directory of "/data", this gives
	 * "/data/data/com.ixdelor".
	 */
	public static final String databasePath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.ixdelor";
	public Context context;
	
	public UniversityDatabaseHelper(Context applicationContext) {
		this.context = applicationContext;
	}
	
	public final SQLiteDatabase openDatabase() {
		SQLiteDatabase sqLiteDatabase = null;
		String databaseName = new StringBuilder(String.valueOf(databasePath)).append("/university.db").toString();
		try {
			File databaseFile = new File(databaseName);
			if (!databaseFile.exists()) { // copy the bundled raw database on first use
				InputStream inputStream = context.getResources().openRawResource(R.raw.university);
				FileOutputStream fileOutputStream = null;
				boolean copied = false;
				try {
					fileOutputStream = new FileOutputStream(databaseName);
					
					int read = 0;
					byte buffer[] = new byte[1024];
					// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
					// stream.
					while ((read = inputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, read);					
					}
					fileOutputStream.close();
					copied = true;
				} finally {
					// A failed copy deletes the partial file, so the next call copies again rather
					// than opening a truncated database.
					if (!copied) {
						if (fileOutputStream != null) {
							try {
								fileOutputStream.close();
							} catch (Exception closeException) {
							}
						}
						databaseFile.delete();
					}
					inputStream.close();
				}
			}
			sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseName, null);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return sqLiteDatabase;
	}
}
