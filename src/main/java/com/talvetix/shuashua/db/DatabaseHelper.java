package com.talvetix.shuashua.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The app's database: the profile, the sign-in days, the products and the subscriptions.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "shuashua.db";

    private static DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /** Called by the application before any DB helper is used. */
    public static void init(Context context) {
        sInstance = new DatabaseHelper(context);
    }

    public static DatabaseHelper getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE profile (uin TEXT PRIMARY KEY, id INTEGER, regTime INTEGER,"
                + " lastLoginTime INTEGER, balance INTEGER, cachedSize INTEGER,"
                + " vip INTEGER DEFAULT 0, vipLevel INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE sign_record (time INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE product (id INTEGER, name TEXT, price INTEGER)");
        db.execSQL("CREATE TABLE subscribe (productId INTEGER, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only one so far
    }

    /** Replaces all rows of the table with the given ones. */
    void replaceRows(String table, List<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (ContentValues row : rows) {
                db.insert(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
