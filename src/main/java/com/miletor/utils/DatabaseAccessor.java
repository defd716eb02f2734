/*
 * Keeps a SQLite database of languages and their alphabet files. onCreate runs when the database
 * file is first opened and fills both tables from the asset. getLanguageList and getAlphabetInfo
 * open the database through getReadableDatabase, which triggers that creation on first use.
 */
package com.miletor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The app's database: the languages and their alphabet files, filled at creation from the data
 * file assets/languages.txt (code;name;imagesUrl;audiosUrl, one language a line).
 */
public class DatabaseAccessor extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "languages.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DATA_FILE = "languages.txt";

	private final Context context;

	public DatabaseAccessor(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// code is UNIQUE here and the key of alphabet, so a code repeated in the data file makes
		// insertOrThrow throw.
		db.execSQL("CREATE TABLE language (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, code TEXT NOT NULL UNIQUE)");
		db.execSQL("CREATE TABLE alphabet (code TEXT PRIMARY KEY, imagesUrl TEXT, audiosUrl TEXT)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines and lines starting with # are skipped. The # test uses the untrimmed
				// line, so " # x" is still read as data.
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				// A limit of -1 keeps trailing empty fields: "de;German;;" gives four fields, so
				// fields[3] exists. A line with fewer than four fields throws and fails the
				// creation.
				String[] fields = line.split(";", -1);
				ContentValues language = new ContentValues();
				language.put("code", fields[0]);
				language.put("name", fields[1]);
				db.insertOrThrow("language", null, language);
				// The alphabet row is written only when at least one URL is given. For
				// "de;German;;" none is written, and getAlphabetInfo("de") returns null.
				if (fields[2].length() > 0 || fields[3].length() > 0) {
					ContentValues alphabet = new ContentValues();
					alphabet.put("code", fields[0]);
					alphabet.put("imagesUrl", fields[2]);
					alphabet.put("audiosUrl", fields[3]);
					db.insertOrThrow("alphabet", null, alphabet);
				}
			}
			reader.close();
		} catch (Exception e) {
			// SQLiteOpenHelper runs onCreate in a transaction, so this throw rolls back the partly
			// filled tables. The version stays unset, and the next open tries again.
			throw new RuntimeException(StringUtils.getStringCannotCreateDatabase(), e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Every language as {id, name, code}, in the order of the data file.
	 */
	public List<String[]> getLanguageList() {
		List<String[]> languages = new ArrayList<String[]>();
		// AUTOINCREMENT ids follow insert order, so ordering by id gives the order of the data
		// file.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name, code FROM language ORDER BY id", null);
		try {
			while (cursor.moveToNext()) {
				languages.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) });
			}
		} finally {
			cursor.close();
		}
		return languages;
	}

	/**
	 * The alphabet files of the language, with imagesUrl and audiosUrl, or null when it has none.
	 */
	public JSONObject getAlphabetInfo(String code) throws Exception {
		// The code is bound as a parameter and compared case-sensitively, so "EN" does not match
		// "en".
		Cursor cursor = getReadableDatabase().rawQuery("SELECT imagesUrl, audiosUrl FROM alphabet WHERE code = ?",
				new String[] { code });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			JSONObject info = new JSONObject();
			// When a line gave only one URL, the other is stored and returned as an empty string.
			info.put("imagesUrl", cursor.getString(0));
			info.put("audiosUrl", cursor.getString(1));
			return info;
		} finally {
			cursor.close();
		}
	}
}
