/*
 * Reads and writes the profile table, one row per uin, through the shared DatabaseHelper: a lookup
 * that builds a ProfileInfo, an insert-or-update of the whole profile, and an in-place balance
 * change.
 */
package com.talvetix.shuashua.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talvetix.shuashua.bean.ProfileInfo;

public class ProfileInfoDbHelper {

    private static final ProfileInfoDbHelper sInstance = new ProfileInfoDbHelper();

    public static ProfileInfoDbHelper getInstance() {
        return sInstance;
    }

    /**
     * Returns null when no row has this uin; the cursor's columns come back in the projection's
     * order, so index 0 is id and 6 is vipLevel.
     */
    public ProfileInfo getProfileInfoModel(String qq) {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("profile",
                new String[] {"id", "regTime", "lastLoginTime", "balance", "cachedSize", "vip",
                        "vipLevel"}, "uin=?", new String[] {qq}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new ProfileInfo(qq, cursor.getInt(0), cursor.getLong(1), cursor.getLong(2),
                    cursor.getInt(3), cursor.getLong(4), cursor.getInt(5), cursor.getInt(6));
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts or updates the profile of uin. With keepVip the stored vip and vipLevel stay.
     */
    public void updateProfileInfo(String uin, int id, long regTime, long lastLoginTime,
            int balance, long cachedSize, int vip, int vipLevel, boolean keepVip) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("regTime", regTime);
        values.put("lastLoginTime", lastLoginTime);
        values.put("balance", balance);
        values.put("cachedSize", cachedSize);
        // With keepVip an update leaves vip and vipLevel as stored, while a new row gets the
        // columns' default of 0.
        if (!keepVip) {
            values.put("vip", vip);
            values.put("vipLevel", vipLevel);
        }
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // update returns the number of rows changed; 0 means no row for this uin yet, so the row
        // is inserted with uin added as its key.
        if (db.update("profile", values, "uin=?", new String[] {uin}) == 0) {
            values.put("uin", uin);
            db.insert("profile", null, values);
        }
    }

    /** Adds balance (less than 0 to take off) to the stored balance of uin. */
    public boolean updateProfileAddBalance(int balance, String uin) {
        // The addition runs in SQL, so with 20 stored and balance -5 the row holds 15 without a
        // read first; the result is true only when a row for uin existed.
        SQLiteStatement statement = DatabaseHelper.getInstance().getWritableDatabase()
                .compileStatement("UPDATE profile SET balance = balance + ? WHERE uin = ?");
        statement.bindLong(1, balance);
        statement.bindString(2, uin);
        return statement.executeUpdateDelete() > 0;
    }
}
