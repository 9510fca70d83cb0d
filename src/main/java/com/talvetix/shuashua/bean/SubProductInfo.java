/*
 * Holds one subscribed product, as parsed from the server's subscriptions list or read back from
 * the subscribe table's two columns.
 */
package com.talvetix.shuashua.bean;

public class SubProductInfo {

    private int productId;

    private String name;

    public SubProductInfo(int productId, String name) {
        this.productId = productId;
        this.name = name;
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }
}
