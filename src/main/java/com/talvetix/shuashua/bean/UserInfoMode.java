/*
 * Holds the user info that register, login and getUserInfo answers carry; LoginHttpManager
 * requires all five fields, so an answer missing any of them fails to parse.
 */
package com.talvetix.shuashua.bean;

public class UserInfoMode {

    private int id;

    private long regTime;

    private long lastLoginTime;

    /**
     * Filled from the JSON key blance as it stands.
     */
    private int blance;

    private long cachedSize;

    public UserInfoMode(int id, long regTime, long lastLoginTime, int blance, long cachedSize) {
        this.id = id;
        this.regTime = regTime;
        this.lastLoginTime = lastLoginTime;
        this.blance = blance;
        this.cachedSize = cachedSize;
    }

    public int getId() {
        return id;
    }

    public long getRegTime() {
        return regTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public int getBlance() {
        return blance;
    }

    public long getCachedSize() {
        return cachedSize;
    }
}
