package com.talvetix.shuashua;

import android.app.Application;

import com.talvetix.shuashua.bean.UserInfoRspBean;
import com.talvetix.shuashua.db.DatabaseHelper;
import com.talvetix.shuashua.frameworkbase.net.http.HttpManager;
import com.talvetix.shuashua.logic.ILoginLogic;
import com.talvetix.shuashua.logic.IProductLogic;
import com.talvetix.shuashua.logic.LoginLogic;
import com.talvetix.shuashua.logic.ProductLogic;

/**
 * The app's start: gives the DB helpers their context and creates the app's one login logic and
 * one product logic. It also keeps the token, the uin and the user info of the account.
 */
public class BaseApplication extends Application {

    private static String mToken;

    private static String mUin;

    private static UserInfoRspBean mUserInfo;

    private static ILoginLogic mLoginLogic;

    private static IProductLogic mProductLogic;

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHelper.init(this);
        HttpManager.setServerUrl(getString(R.string.server_url));
        mLoginLogic = new LoginLogic(this);
        mProductLogic = new ProductLogic(this);
    }

    public static ILoginLogic getLoginLogic() {
        return mLoginLogic;
    }

    public static IProductLogic getProductLogic() {
        return mProductLogic;
    }

    public static void setmToken(String token, String uin) {
        mToken = token;
        mUin = uin;
    }

    public static String getmToken() {
        return mToken;
    }

    public static String getmUin() {
        return mUin;
    }

    public static void setmUserInfo(UserInfoRspBean userInfo) {
        mUserInfo = userInfo;
    }

    public static UserInfoRspBean getmUserInfo() {
        return mUserInfo;
    }
}
