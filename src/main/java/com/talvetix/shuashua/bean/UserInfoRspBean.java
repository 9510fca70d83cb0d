/*
 * Wraps a getUserInfo answer; its user info is null when the answer has none.
 */
package com.talvetix.shuashua.bean;

public class UserInfoRspBean {

    private UserInfoMode userInfo;

    public UserInfoRspBean(UserInfoMode userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoMode getUserInfo() {
        return userInfo;
    }
}
