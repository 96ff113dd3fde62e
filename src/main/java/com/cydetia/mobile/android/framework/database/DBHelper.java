package com.cydetia.mobile.android.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetia.mobile.android.framework.model.database.Database;

/**
 * The app's SQLite database with the tables of Database, one helper per process.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "cydetia.db";

    private static final int DB_VERSION = 1;

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    public static SQLiteDatabase getWriteConn(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    public static SQLiteDatabase getReadConn(Context context) {
        return getInstance(context).getReadableDatabase();
    }

    /**
     * Closes and deletes the database file; the next connection creates it afresh.
     */
    public static synchronized void deleteDatabase(Context context) {
        if (instance != null) {
            instance.close();
            instance = null;
        }
        context.getApplicationContext().deleteDatabase(DB_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : Database.createStatements()) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables added since the old version are created; existing ones keep their rows.
        onCreate(db);
    }
}
