/*
 * Declares product requests: subscribing to one product, fetching the catalogue and fetching the
 * user's subscribed products.
 */
package com.talvetix.shuashua.logic;

import com.talvetix.shuashua.bean.ProductInfo;

public interface IProductLogic {

    public void suscribebProduct(int uid, String uin, String token,
            ProductInfo product);

    public void getProductList();

    public void getSubProductList(String token);
}
