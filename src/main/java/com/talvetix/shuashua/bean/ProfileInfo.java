/*
 * Holds the profile row of one uin as ProfileInfoDbHelper reads it; only the balance and the vip
 * value can be read back, and the other fields are kept but not exposed.
 */
package com.talvetix.shuashua.bean;

/**
 * A row of the profile table.
 */
public class ProfileInfo {

    private String uin;

    private int id;

    private long regTime;

    private long lastLoginTime;

    private int balance;

    private long cachedSize;

    /**
     * 0 for a row inserted without vip, from the column's default.
     */
    private int vip;

    private int vipLevel;

    public ProfileInfo(String uin, int id, long regTime, long lastLoginTime, int balance,
            long cachedSize, int vip, int vipLevel) {
        this.uin = uin;
        this.id = id;
        this.regTime = regTime;
        this.lastLoginTime = lastLoginTime;
        this.balance = balance;
        this.cachedSize = cachedSize;
        this.vip = vip;
        this.vipLevel = vipLevel;
    }

    public int getBalance() {
        return balance;
    }

    public int getVip() {
        return vip;
    }
}
