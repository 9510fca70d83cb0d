/*
 * Keeps the signed-in days in the sign_record table, where the day's time is the primary key, so
 * each day is stored at most once.
 */
package com.talvetix.shuashua.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The days signed in, each as the beginning time of the day in ms.
 */
public class SignRecordDbHelper {

    private static final SignRecordDbHelper sInstance = new SignRecordDbHelper();

    public static SignRecordDbHelper getInstance() {
        return sInstance;
    }

    public boolean isExistSignInfo(String time) {
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().getReadableDatabase(),
                "sign_record", "time=?", new String[] {time}) > 0;
    }

    /**
     * Returns every stored time, or an empty list; no ORDER BY is given, so callers get no stated
     * order.
     */
    public List<Long> getAllSignInfo() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("sign_record",
                new String[] {"time"}, null, null, null, null, null);
        List<Long> signList = new ArrayList<Long>();
        while (cursor.moveToNext()) {
            signList.add(cursor.getLong(0));
        }
        cursor.close();
        return signList;
    }

    /**
     * Returns false when the insert fails, as it does for a day already stored, since time is the
     * primary key.
     */
    public boolean insertSignInfo(String time) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        return DatabaseHelper.getInstance().getWritableDatabase()
                .insert("sign_record", null, values) != -1;
    }
}
