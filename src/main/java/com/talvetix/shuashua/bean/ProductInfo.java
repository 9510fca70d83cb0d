/*
 * Holds one product of the server's list, which ProductInfoDbHelper stores as a row of the product
 * table under the same three column names.
 */
package com.talvetix.shuashua.bean;

public class ProductInfo {

    private int id;

    private String name;

    private int price;

    public ProductInfo(int id, String name, int price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
