/*
 * Holds one process-wide wrapper around a SQLiteOpenHelper: the database is created from
 * MyDbInfo's table lists on first use and opened lazily, because every query, statement and insert
 * goes through getMdb, which opens it when needed.
 */
package com.pritero.showvide.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database; the tables come from MyDbInfo.
 */
public class MyDbHelper {

	private static final String DB_NAME = "showvideo.db";
	private static final int DB_VERSION = 1;

	/**
	 * The shared instance; getInstance creates or rebinds it under the class lock.
	 */
	private static MyDbHelper instance;

	private Context mContext;
	private SQLiteOpenHelper mHelper;
	private SQLiteDatabase mdb;

	private MyDbHelper(Context context) {
		bind(context);
	}

	/** opens the database of this application context (from now on) */
	private void bind(Context context) {
		mContext = context;
		// Cleared so the next open comes from the new helper, not from a connection of the old
		// context.
		mdb = null;
		mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				String[] tables = MyDbInfo.getTableNames();
				String[][] names = MyDbInfo.getFieldNames();
				String[][] types = MyDbInfo.getFieldTypes();
				for (int i = 0; i < tables.length; i++) {
					// names[i] and types[i] must match in length; e.g. table user with names {id,
					// name} and types {integer primary key, text} gives "create table if not
					// exists user (id integer primary key, name text)".
					StringBuilder sql = new StringBuilder("create table if not exists " + tables[i] + " (");
					for (int j = 0; j < names[i].length; j++) {
						if (j > 0) {
							sql.append(", ");
						}
						sql.append(names[i][j]).append(' ').append(types[i][j]);
					}
					db.execSQL(sql.append(')').toString());
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized MyDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MyDbHelper(context.getApplicationContext());
		} else if (instance.mContext != context.getApplicationContext()) {
			// a new application (process) gets its own database
			instance.bind(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void open() {
		if (mdb == null || !mdb.isOpen()) {
			// The first call creates the file and runs onCreate; later calls reuse mdb while it
			// stays open.
			mdb = mHelper.getWritableDatabase();
		}
	}

	public SQLiteDatabase getMdb() {
		open();
		return mdb;
	}

	public Cursor rawQuery(String sql, String[] args) {
		return getMdb().rawQuery(sql, args);
	}

	public void execSQL(String sql) {
		getMdb().execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		getMdb().execSQL(sql, bindArgs);
	}

	public long insert(String table, String[] columns, String[] values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			// columns and values pair up by index, and every value is stored as a string; values
			// must be at least as long as columns.
			cv.put(columns[i], values[i]);
		}
		// Returns the new row id, or -1 when the insert fails.
		return getMdb().insert(table, null, cv);
	}
}
