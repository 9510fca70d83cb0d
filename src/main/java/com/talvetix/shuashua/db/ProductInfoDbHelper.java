/*
 * Stores the product list fetched from the server, turning each ProductInfo into a row for the
 * product table.
 */
package com.talvetix.shuashua.db;

import android.content.ContentValues;

import com.talvetix.shuashua.bean.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoDbHelper {

    private static final ProductInfoDbHelper sInstance = new ProductInfoDbHelper();

    public static ProductInfoDbHelper getInstance() {
        return sInstance;
    }

    /** Replaces the stored product list. */
    public void insertProductInfoList(List<ProductInfo> productList) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (ProductInfo product : productList) {
            ContentValues values = new ContentValues();
            values.put("id", product.getId());
            values.put("name", product.getName());
            values.put("price", product.getPrice());
            rows.add(values);
        }
        // DatabaseHelper deletes every old row and inserts these in one transaction, so an empty
        // list clears the table and an exception midway leaves the old rows.
        DatabaseHelper.getInstance().replaceRows("product", rows);
    }
}
