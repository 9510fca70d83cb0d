/*
 * Sends the account requests, register, login, balance change, update check and user info, each as
 * a GET with name and value pairs, and parses each answer's data into the bean for its action.
 */
package com.talvetix.shuashua.http;

import com.talvetix.shuashua.bean.LoginRspBean;
import com.talvetix.shuashua.bean.UserInfoMode;
import com.talvetix.shuashua.bean.UserInfoRspBean;
import com.talvetix.shuashua.frameworkbase.net.http.HttpManager;
import com.talvetix.shuashua.frameworkbase.net.http.IHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpManager extends HttpManager {

    /**
     * Action ids pass through request back to parse, which picks the bean by them.
     */
    public static final int ACTION_REGISTER = 1;

    public static final int ACTION_LOGIN = 2;

    public static final int ACTION_ADD_BALANCE = 3;

    public static final int ACTION_CHECK_UPDATE = 4;

    public static final int ACTION_GET_USER_INFO = 5;

    /**
     * Numbers go out as text through + "", as every query value must be a String.
     */
    public void register(String uin, String nickName, int balance, IHttpListener listener) {
        request(ACTION_REGISTER, "register", listener, "uin", uin, "nickName", nickName,
                "balance", balance + "");
    }

    public void login(String uin, IHttpListener listener) {
        request(ACTION_LOGIN, "login", listener, "uin", uin);
    }

    public void addBalance(int balance, String token, IHttpListener listener) {
        request(ACTION_ADD_BALANCE, "addBalance", listener, "token", token,
                "balance", balance + "");
    }

    public void checkUpdate(int clientVersionCode, IHttpListener listener) {
        request(ACTION_CHECK_UPDATE, "checkUpdate", listener,
                "versionCode", clientVersionCode + "");
    }

    public void getUserInfo(String token, String lastSupportNotifyTime, IHttpListener listener) {
        request(ACTION_GET_USER_INFO, "getUserInfo", listener, "token", token,
                "lastSupportNotifyTime", lastSupportNotifyTime);
    }

    @Override
    protected Object parse(int action, Object data) throws JSONException {
        // Every action here expects a JSON object as data.
        JSONObject json = (JSONObject) data;
        switch (action) {
            case ACTION_REGISTER:
            // Register and login answers share one shape: a token, a required result object and
            // optional user info; a missing result throws JSONException, which leaves the Response
            // Failed.
            case ACTION_LOGIN:
                return new LoginRspBean(json.optString("token", null),
                        parseResult(json.getJSONObject("result")),
                        parseUserInfo(json.optJSONObject("userInfo")));
            case ACTION_GET_USER_INFO:
                return new UserInfoRspBean(parseUserInfo(json.optJSONObject("userInfo")));
            // addBalance and checkUpdate answers are parsed as a bare result, so their data must
            // carry retCode itself.
            default:
                return parseResult(json);
        }
    }

    /**
     * An absent userInfo gives null, but a present one must hold all five keys or the whole parse
     * fails.
     */
    private UserInfoMode parseUserInfo(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new UserInfoMode(json.getInt("id"), json.getLong("regTime"),
                json.getLong("lastLoginTime"), json.getInt("blance"),
                json.getLong("cachedSize"));
    }
}
