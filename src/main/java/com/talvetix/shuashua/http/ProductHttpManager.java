/*
 * Sends the product requests, subscribe, product list and subscription list, and parses the
 * answers: a result object for subscribe, a list of beans for the other two.
 */
package com.talvetix.shuashua.http;

import com.talvetix.shuashua.bean.ProductInfo;
import com.talvetix.shuashua.bean.SubProductInfo;
import com.talvetix.shuashua.frameworkbase.net.http.HttpManager;
import com.talvetix.shuashua.frameworkbase.net.http.IHttpListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProductHttpManager extends HttpManager {

    /**
     * These ids share values with LoginHttpManager's; each manager's parse sees only the actions
     * it sent itself.
     */
    public static final int ACTION_SUBSCRIBE = 1;

    public static final int ACTION_PRODUCT_LIST = 2;

    public static final int ACTION_SUB_PRODUCT_LIST = 3;

    public void subscribeProduct(int productId, String token, IHttpListener listener) {
        request(ACTION_SUBSCRIBE, "subscribe", listener, "token", token,
                "productId", productId + "");
    }

    public void getProductList(IHttpListener listener) {
        request(ACTION_PRODUCT_LIST, "products", listener);
    }

    public void getSubPoductList(String token, IHttpListener listener) {
        request(ACTION_SUB_PRODUCT_LIST, "subscriptions", listener, "token", token);
    }

    @Override
    protected Object parse(int action, Object data) throws JSONException {
        if (action == ACTION_SUBSCRIBE) {
            return parseResult((JSONObject) data);
        }
        // The list actions expect an array; each element becomes a ProductInfo for the product
        // list and a SubProductInfo otherwise, and an empty array gives an empty list.
        JSONArray array = (JSONArray) data;
        // Typed List<Object>, so callers cast the elements to the bean their action yields.
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            if (action == ACTION_PRODUCT_LIST) {
                list.add(new ProductInfo(json.getInt("id"), json.getString("name"),
                        json.getInt("price")));
            } else {
                list.add(new SubProductInfo(json.getInt("productId"), json.getString("name")));
            }
        }
        return list;
    }
}
