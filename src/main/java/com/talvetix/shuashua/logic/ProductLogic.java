/*
 * Sends product requests through a fresh ProductHttpManager per call and reports each outcome by
 * sendMessage with a Ret carrying the server result code and response object. Successful responses
 * update local data: a subscription subtracts the product price from the stored profile balance,
 * the catalogue is cached in the product table, and the subscribed list is stored and then
 * reloaded into RuleManager. A result code of 400002 also sends 536870924, the same type
 * LoginLogic uses, before normal handling continues.
 */
package com.talvetix.shuashua.logic;

import android.content.Context;

import com.talvetix.shuashua.bean.ProductInfo;
import com.talvetix.shuashua.bean.ResultBean;
import com.talvetix.shuashua.bean.SubProductInfo;
import com.talvetix.shuashua.db.ProductInfoDbHelper;
import com.talvetix.shuashua.db.ProfileInfoDbHelper;
import com.talvetix.shuashua.db.SignRecordDbHelper;
import com.talvetix.shuashua.db.SubscribeDbHelper;
import com.talvetix.shuashua.frameworkbase.Ret;
import com.talvetix.shuashua.frameworkbase.logic.BaseLogic;
import com.talvetix.shuashua.frameworkbase.net.http.IHttpListener;
import com.talvetix.shuashua.frameworkbase.net.http.Response;
import com.talvetix.shuashua.http.ProductHttpManager;

import java.util.List;

public class ProductLogic extends BaseLogic implements IProductLogic {

    private static final String TAG = "ProductLogic";

    private Context mContext;

    private ProfileInfoDbHelper mProfileInfoDbHelper;

    private SignRecordDbHelper mSignRecordDbHelper;

    /**
     * Product catalogue cache, filled by getProductList.
     */
    private ProductInfoDbHelper mProductInfoDbHelper;

    /**
     * Subscribed-product store, filled by getSubProductList and then read back by RuleManager.
     */
    private SubscribeDbHelper mSubscribeDbHelper;

    /**
     * Fetches the four database helper singletons once.
     */
    public ProductLogic(Context context) {
        mContext = context;
        mProfileInfoDbHelper = ProfileInfoDbHelper.getInstance();
        mSignRecordDbHelper = SignRecordDbHelper.getInstance();
        mProductInfoDbHelper = ProductInfoDbHelper.getInstance();
        mSubscribeDbHelper = SubscribeDbHelper.getInstance();
    }

    /**
     * Forwards straight to BaseLogic's sendMessage.
     */
    public void sendLoginMessage(int msgType, Object obj) {
        sendMessage(msgType, obj);
    }

    /**
     * Subscribes to the product by its id with the token; product must be non-null because its id
     * is read before the request. Success sends 1073741829 and failure 1073741830.
     */
    @Override
    public void suscribebProduct(final int uid, final String uin, final String token,
            final ProductInfo product) {
        ProductHttpManager productHttpMgr = new ProductHttpManager();
        productHttpMgr.subscribeProduct(product.getId(), token,
                new IHttpListener() {
                    @Override
                    public void onResult(int action, Response response) {
                        Ret<Object> result = new Ret<Object>();
                        result.setRet(response == null ? null : response.getResultCode());
                        if (response == null
                                || response.getResponseCode() != Response.ResponseCode.Succeed) {
                            sendMessage(1073741830, result);
                            return;
                        }

                        if (response.getResultCode() != null && response.getResultCode().equals("400002")) {
                            sendMessage(536870924, result);
                        }
                        result.setObj(response.getObj());
                        ResultBean resultBean = (ResultBean) response.getObj();
                        if (resultBean != null
                                && resultBean.getRetCode() == 0) {
                            // subscribed on server, deduct the price locally
                            int balance = product.getPrice();
                            mProfileInfoDbHelper.updateProfileAddBalance(
                                    balance * -1, uin);
                            sendMessage(1073741829, result);
                        } else {
                            sendMessage(1073741830, result);
                        }
                    }

                    @Override
                    public void onProgress(boolean inProgress) {

                    }
                });
    }

    /**
     * Fetches the whole catalogue; a null or empty list fails with 1073741826, otherwise the list
     * is written to the product table before 1073741825 is sent.
     */
    @Override
    public void getProductList() {
        ProductHttpManager productHttpMgr = new ProductHttpManager();
        productHttpMgr.getProductList(new IHttpListener() {
            @Override
            public void onResult(int action, Response response) {
                Ret<Object> result = new Ret<Object>();
                result.setRet(response == null ? null : response.getResultCode());
                if (response == null
                        || response.getResponseCode() != Response.ResponseCode.Succeed) {
                    sendMessage(1073741826, result);
                    return;
                }
                if (response.getResultCode() != null && response.getResultCode().equals("400002")) {
                    sendMessage(536870924, result);
                }
                result.setObj(response.getObj());
                // A body that is not a List throws ClassCastException here; element types are not
                // checked until the elements are used.
                @SuppressWarnings("unchecked")
                List<ProductInfo> productList = (List<ProductInfo>) response
                        .getObj();
                if (productList != null && productList.size() > 0) {
                    mProductInfoDbHelper.insertProductInfoList(productList);
                    sendMessage(
                            1073741825,
                            result);
                } else {
                    sendMessage(1073741826, result);
                }
            }

            @Override
            public void onProgress(boolean inProgress) {

            }
        });
    }

    /**
     * Fetches the user's subscribed products with the token; success sends 1073741827 and failure
     * 1073741828.
     */
    @Override
    public void getSubProductList(final String token) {
        ProductHttpManager productMgr = new ProductHttpManager();
        productMgr.getSubPoductList(token,
                new IHttpListener() {
                    @Override
                    public void onResult(int action, Response response) {
                        Ret<Object> result = new Ret<Object>();
                        result.setRet(response == null ? null : response.getResultCode());
                        if (response == null
                                || response.getResponseCode() != Response.ResponseCode.Succeed) {
                            sendMessage(1073741828, result);
                            return;
                        }
                        if (response.getResultCode() != null && response.getResultCode().equals("400002")) {
                            sendMessage(536870924, result);
                        }
                        result.setObj(response.getObj());
                        @SuppressWarnings("unchecked")
                        List<SubProductInfo> subList = (List<SubProductInfo>) response.getObj();
                        if (subList != null && subList.size() > 0) {
                            // The insert comes before syncRuleFromDb so RuleManager reloads its
                            // rules from the list just stored; an empty list skips both steps.
                            mSubscribeDbHelper.insertSubProductList(subList);
                            RuleManager.getInstance().syncRuleFromDb();
                            sendMessage(
                                    1073741827, result);
                        } else {
                            sendMessage(1073741828, result);
                        }
                    }

                    @Override
                    public void onProgress(boolean inProgress) {

                    }
                });
    }
}
