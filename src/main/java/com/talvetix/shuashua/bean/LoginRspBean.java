/*
 * Carries a register or login answer: the token, the server's result and the user info; token and
 * user info are null when the answer leaves them out.
 */
package com.talvetix.shuashua.bean;

public class LoginRspBean {

    private String token;

    private ResultBean result;

    private UserInfoMode userInfo;

    public LoginRspBean(String token, ResultBean result, UserInfoMode userInfo) {
        this.token = token;
        this.result = result;
        this.userInfo = userInfo;
    }

    public String getToken() {
        return token;
    }

    public ResultBean getResult() {
        return result;
    }

    public UserInfoMode getUserInfo() {
        return userInfo;
    }
}
