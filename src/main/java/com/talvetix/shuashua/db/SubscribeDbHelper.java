/*
 * Stores the subscriptions fetched from the server in the subscribe table and reads them back as
 * SubProductInfo objects.
 */
package com.talvetix.shuashua.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvetix.shuashua.bean.SubProductInfo;

import java.util.ArrayList;
import java.util.List;

public class SubscribeDbHelper {

    private static final SubscribeDbHelper sInstance = new SubscribeDbHelper();

    public static SubscribeDbHelper getInstance() {
        return sInstance;
    }

    /** Replaces the stored subscriptions. */
    public void insertSubProductList(List<SubProductInfo> subList) {
        // Replaces rather than appends: DatabaseHelper deletes all rows and inserts these in one
        // transaction, so an empty list leaves no subscriptions.
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (SubProductInfo subProduct : subList) {
            ContentValues values = new ContentValues();
            values.put("productId", subProduct.getProductId());
            values.put("name", subProduct.getName());
            rows.add(values);
        }
        DatabaseHelper.getInstance().replaceRows("subscribe", rows);
    }

    /**
     * Builds a new list on each call from the productId and name columns, in the projection's
     * order; an empty table gives an empty list.
     */
    public List<SubProductInfo> getSubProductList() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("subscribe",
                new String[] {"productId", "name"}, null, null, null, null, null);
        List<SubProductInfo> subList = new ArrayList<SubProductInfo>();
        while (cursor.moveToNext()) {
            subList.add(new SubProductInfo(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return subList;
    }
}
