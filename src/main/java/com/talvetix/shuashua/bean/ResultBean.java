/*
 * Holds the server's result for an action; retDesc is null when the answer leaves it out, while
 * retCode must be present.
 */
package com.talvetix.shuashua.bean;

public class ResultBean {

    private int retCode;

    private String retDesc;

    public ResultBean(int retCode, String retDesc) {
        this.retCode = retCode;
        this.retDesc = retDesc;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }
}
