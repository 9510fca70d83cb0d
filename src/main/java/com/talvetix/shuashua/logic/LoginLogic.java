/*
 * Turns login-side requests into HTTP calls, creating a fresh LoginHttpManager for each call.
 * Outcomes are reported through sendMessage with an integer type, usually with a Ret payload
 * carrying the server result code and the response object. Successful responses also update local
 * state: the profile table through ProfileInfoDbHelper, signed days through SignRecordDbHelper,
 * and the token and user info held on BaseApplication. Request methods return at once, and their
 * result arrives only later in the listener's onResult. The two database helpers are singletons
 * fetched once in the constructor and shared by all methods.
 */
package com.talvetix.shuashua.logic;

import android.content.Context;

import com.talvetix.shuashua.BaseApplication;
import com.talvetix.shuashua.bean.LoginRspBean;
import com.talvetix.shuashua.bean.ProfileInfo;
import com.talvetix.shuashua.bean.ResultBean;
import com.talvetix.shuashua.bean.ShuoshuoRspBean;
import com.talvetix.shuashua.bean.UserInfoMode;
import com.talvetix.shuashua.bean.UserInfoRspBean;
import com.talvetix.shuashua.db.ProfileInfoDbHelper;
import com.talvetix.shuashua.db.SignRecordDbHelper;
import com.talvetix.shuashua.frameworkbase.Ret;
import com.talvetix.shuashua.frameworkbase.logic.BaseLogic;
import com.talvetix.shuashua.frameworkbase.net.http.IHttpListener;
import com.talvetix.shuashua.frameworkbase.net.http.Response;
import com.talvetix.shuashua.http.LoginHttpManager;
import com.talvetix.shuashua.util.DateUtil;
import com.talvetix.shuashua.util.log.Logger;

import java.util.List;

public class LoginLogic extends BaseLogic implements ILoginLogic {

    private static final String TAG = "LoginLogic";

    private Context mContext;

    /**
     * Profile table helper: register, login, getUserInfo and refreshToken overwrite rows in it,
     * while sign and addBalance add to the stored balance.
     */
    private ProfileInfoDbHelper mProfileInfoDbHelper;

    /**
     * Holds one record per signed day, keyed by that day's start timestamp as a string; only sign
     * reads and writes it.
     */
    private SignRecordDbHelper mSignRecordDbHelper;

    /**
     * Only stores the context and fetches the helper singletons; nothing is sent until a request
     * method is called.
     */
    public LoginLogic(Context context) {
        mContext = context;
        mProfileInfoDbHelper = ProfileInfoDbHelper.getInstance();
        mSignRecordDbHelper = SignRecordDbHelper.getInstance();
    }

    /**
     * Forwards straight to BaseLogic's sendMessage, exactly like sendLogicMessage.
     */
    public void sendLoginMessage(int msgType, Object obj) {
        sendMessage(msgType, obj);
    }

    @Override
    public ProfileInfo getProfileInfoFromDb(String qq) {
        // Reads the cached profile row for the given key from the local database with no network
        // call.
        return mProfileInfoDbHelper.getProfileInfoModel(qq);
    }

    @Override
    public List<ShuoshuoRspBean.Message> getShuoshuoListFromDb(String qq) {
        return null;
    }

    /**
     * Registers uin with nickname and balance on the server; vip and vipLevel are not sent but are
     * written into the local profile on success. Success sends 536870915 and every failure sends
     * 536870916.
     */
    @Override
    public void register(final String uin, final String nickName, final int balance,
            final int vip, final int vipLevel) {
        LoginHttpManager loginHttpManager = new LoginHttpManager();
        loginHttpManager.register(uin, nickName, balance,
                new IHttpListener() {
                    @Override
                    public void onResult(int action, Response response) {
                        // The result code is set first (null when there is no response) so every
                        // failure message below still carries it.
                        Ret<Object> result = new Ret<Object>();
                        result.setRet(response == null ? null : response.getResultCode());
                        // A missing or non-succeeded transport response fails before the body is
                        // cast.
                        if (response == null
                                || response.getResponseCode() != Response.ResponseCode.Succeed) {
                            sendMessage(536870916, result);
                            return;
                        }
                        result.setObj(response.getObj());
                        LoginRspBean loginBean = (LoginRspBean) response.getObj();
                        // Without a result bean there is no server verdict, so this fails; once
                        // one exists, the token is stored on BaseApplication before retCode is
                        // checked, so a nonzero retCode still leaves that token set.
                        if (loginBean == null || loginBean.getResult() == null) {
                            sendMessage(536870916, result);
                            return;
                        }
                        // register succ
                        BaseApplication.setmToken(loginBean.getToken(),uin);
                        ResultBean resultBean = loginBean.getResult();
                        // retCode 0 means success; the profile row is refreshed only when user
                        // info came back, but the success message is sent either way.
                        if (resultBean != null && resultBean.getRetCode() == 0) {
                            if (loginBean.getUserInfo() != null) {
                                UserInfoMode userinfo = loginBean.getUserInfo();
                                // Overwrites the local profile with the server fields plus the
                                // caller's vip values; the last argument is false here and true
                                // only in refreshToken.
                                mProfileInfoDbHelper.updateProfileInfo(
                                        uin,
                                        userinfo.getId(),
                                        userinfo.getRegTime(),
                                        userinfo.getLastLoginTime(),
                                        userinfo.getBlance(),
                                        userinfo.getCachedSize(), vip, vipLevel,
                                        false);
                            }
                            sendMessage(536870915, result);
                        } else {
                            sendMessage(536870916, result);
                        }
                    }

                    // Progress callbacks are ignored in every listener of this class.
                    @Override
                    public void onProgress(boolean inProgress) {

                    }
                });
    }

    /**
     * Same checks as register, but only uin is sent and vip values are used only for the local
     * profile; success sends 536870913, failure 536870914.
     */
    @Override
    public void login(final String uin, final int vip, final int vipLevel) {
        LoginHttpManager loginHttpManager = new LoginHttpManager();
        loginHttpManager.login(uin, new IHttpListener() {
            @Override
            public void onResult(int action, Response response) {
                Ret<Object> result = new Ret<Object>();
                result.setRet(response == null ? null : response.getResultCode());
                if (response == null
                        || response.getResponseCode() != Response.ResponseCode.Succeed) {
                    sendMessage(536870914, result);
                    return;
                }
                result.setObj(response.getObj());
                LoginRspBean loginBean = (LoginRspBean) response.getObj();
                // As in register, the token is saved just below before retCode is examined.
                if (loginBean == null || loginBean.getResult() == null) {
                    sendMessage(536870914, result);
                    return;
                }
                // login succ
                BaseApplication.setmToken(loginBean.getToken(),uin);
                ResultBean resultBean = loginBean.getResult();
                if (resultBean != null && resultBean.getRetCode() == 0) {
                    if (loginBean.getUserInfo() != null) {
                        UserInfoMode userinfo = loginBean.getUserInfo();
                        mProfileInfoDbHelper.updateProfileInfo(
                                uin,
                                userinfo.getId(),
                                userinfo.getRegTime(),
                                userinfo.getLastLoginTime(),
                                userinfo.getBlance(),
                                userinfo.getCachedSize(), vip, vipLevel,
                                false);
                    }
                    sendMessage(536870913, result);
                } else {
                    sendMessage(536870914, result);
                }
            }

            @Override
            public void onProgress(boolean inProgress) {

            }
        });
    }

    /**
     * Maps a streak of consecutive signed days to points: 0 or less gives 0, 1 to 9 gives
     * (days+1)*5, exactly 10 gives 100, 11 to 19 gives days*5, 20 or more gives 200. For example 3
     * gives 20, 9 gives 50, 10 gives 100, 11 gives 55 and 25 gives 200.
     */
    private int culIntegration(int signday) {
        int integration = 0;
        if (signday <= 0) {
            integration = 0;
        }
        if (signday > 0 && 10 > signday) {
            integration = (signday + 1) * 5;
        }
        if (10 == signday) {
            integration = 100;
        }
        if (10 < signday && 20 > signday) {
            integration = (signday) * 5;
        }
        if (20 <= signday) {
            integration = 200;
        }
        return integration;
    }

    /**
     * Daily sign-in: if today is already recorded locally it sends 536870926 with a null payload
     * and makes no request; otherwise it asks the server to add points for the current streak and
     * records the day only after the server accepts.
     */
    @Override
    public void sign(final String token, final String uin) {
        // Start-of-day timestamp, so all calls on the same day look up and later insert the same
        // key; the same string form is used for both.
        long time = DateUtil.getBeginningTimeOfToday();
        boolean isExistSignInfo = mSignRecordDbHelper
                .isExistSignInfo(time + "");
        Logger.i(TAG, "sign time " + time + " isExistSignInfo: "
                + isExistSignInfo);
        if (isExistSignInfo) {// 数据库中已经签到成功
            sendMessage(536870926, null);
        } else {
            List<Long> signList = mSignRecordDbHelper.getAllSignInfo();
            Logger.i(TAG, "signList size " + (signList == null ? 0 : signList.size()));
            int signDays = 0;
            // With no sign records at all the award stays 10 and signDays stays 0, rather than
            // culIntegration(0), which would give 0.
            int integraltion = 10;
            if (signList != null && signList.size() > 0) {
                // The streak is derived from all stored days; a streak of 4, for example, makes
                // culIntegration return 25.
                signDays = DateUtil.calConsistentSignedDay(signList);
                integraltion = culIntegration(signDays);
            }
            Logger.i(TAG, "to addbalance signDays: " + signDays
                    + " integraltion: " + integraltion);
            // Copied into finals so the listener can use them after this method has returned.
            final int balance = integraltion;
            final String signTime = time + "";
            LoginHttpManager loginHttpManager = new LoginHttpManager();
            loginHttpManager.addBalance(integraltion, token,
                    new IHttpListener() {
                        @Override
                        public void onResult(int action, Response response) {
                            Ret<Object> result = new Ret<Object>();
                            result.setRet(response == null ? null : response.getResultCode());
                            if (response == null
                                    || response.getResponseCode() != Response.ResponseCode.Succeed) {
                                // add balance to server failed
                                sendMessage(536870927, result);
                                return;
                            }

                            // A result code of 400002 also sends 536870924, but handling does not
                            // stop, so a second message follows for the same response.
                            if (response.getResultCode() != null
                                    && response.getResultCode().equals("400002")) {
                                sendMessage(536870924, result);
                            }

                            result.setObj(response.getObj());
                            // Here the body is a plain ResultBean; a null bean or any nonzero
                            // retCode fails with 536870927.
                            ResultBean resultBean = (ResultBean) response.getObj();
                            if (resultBean == null
                                    || resultBean.getRetCode() != 0) {
                                sendMessage(536870927, result);
                                return;
                            }
                            // add to server succ, add db
                            boolean signSuccess = mSignRecordDbHelper
                                    .insertSignInfo(signTime);
                            // The day was recorded just above only after server success, so a
                            // failed request leaves today unsigned and a later call retries;
                            // neither the insert nor this update is checked beyond the log.
                            boolean succ = mProfileInfoDbHelper
                                    .updateProfileAddBalance(balance, uin);
                            Logger.i(TAG, "addBalance to server success balance: "
                                    + balance + " qq: " + uin
                                    + " dbupdate profile succ:" + succ
                                    + "dbupdate signinfo: " + signSuccess);
                            // The payload is replaced by the awarded amount so receivers of
                            // 536870925 get the points added.
                            result.setObj(balance);// give result
                            sendMessage(536870925, result);
                        }

                        @Override
                        public void onProgress(boolean inProgress) {

                        }
                    });
        }
    }

    /**
     * Adds balance on the server and, on success, to the local profile; success sends 536870917
     * and failure 536870918.
     */
    @Override
    public void addBalance(final String token, final int balance, final String uin, final String reqCode) {
        LoginHttpManager loginHttpManager = new LoginHttpManager();
        loginHttpManager.addBalance(balance, token,
                new IHttpListener() {
                    @Override
                    public void onResult(int action, Response response) {
                        Ret<Object> result = new Ret<Object>();
                        result.setRet(response == null ? null : response.getResultCode());
                        // reqCode travels as the Ret's session ID so the receiver can match the
                        // reply to its request, including on failure.
                        result.setSessionID(reqCode);
                        if (response == null
                                || response.getResponseCode() != Response.ResponseCode.Succeed) {
                            // add balance to server failed
                            sendMessage(536870918, result);
                            return;
                        }

                        // As in sign, 400002 sends an extra 536870924 and processing continues.
                        if (response.getResultCode() != null && response.getResultCode().equals("400002")) {
                            sendMessage(536870924, result);
                        }
                        result.setObj(response.getObj());
                        ResultBean resultBean = (ResultBean) response.getObj();
                        if (resultBean == null
                                || resultBean.getRetCode() != 0) {
                            sendMessage(536870918, result);
                            return;
                        }
                        // add to server succ, add db
                        boolean succ = mProfileInfoDbHelper
                                .updateProfileAddBalance(balance, uin);
                        Logger.i(TAG, "addBalance to server success balance: "
                                + balance + " qq: " + uin
                                + " dbupdate succ:" + succ);
                        // After reporting success it starts getUserInfo with an empty notify time
                        // to reload user info from the server; that request reports through its
                        // own messages.
                        sendMessage(536870917, result);
                        getUserInfo(token, "");
                    }

                    @Override
                    public void onProgress(boolean inProgress) {
                        
                    }
                    
                });
    }

    /**
     * Asks the server about a newer client, reading retCode as the latest version. 0 gives
     * 536870919; a value above clientVersionCode with a non-null retDesc gives 536870920; anything
     * else, a null bean included, gives 536870919. With client 5, retCode 7 plus a description
     * yields 536870920, while retCode 5 yields 536870919.
     */
    @Override
    public void checkUpdate(final int clientVersionCode) {
        LoginHttpManager loginHttpManager = new LoginHttpManager();
        loginHttpManager.checkUpdate(clientVersionCode, new IHttpListener() {
            @Override
            public void onResult(int action, Response response) {
                Ret<Object> result = new Ret<Object>();
                result.setRet(response == null ? null : response.getResultCode());
                if (response == null
                        || response.getResponseCode() != Response.ResponseCode.Succeed) {
                    sendMessage(536870921, result);
                    return;
                }
                if (response.getResultCode() != null && response.getResultCode().equals("400002")) {
                    sendMessage(536870924, result);
                }
                result.setObj(response.getObj());
                ResultBean resultBean = (ResultBean) response.getObj();
                if (resultBean != null && resultBean.getRetCode() == 0) { // 没有新版本
                    sendMessage(536870919, result);
                } else if (resultBean != null
                        && resultBean.getRetCode() > clientVersionCode
                        && resultBean.getRetDesc() != null) {// 有新版本
                    sendMessage(536870920, result);
                } else {
                    sendMessage(536870919, result);
                }
            }

            @Override
            public void onProgress(boolean inProgress) {
                
            }
            
        });
    }

    /**
     * Fetches user info for the token; any non-null body is stored on BaseApplication and reported
     * as 536870922, even when it holds no user info.
     */
    @Override
    public void getUserInfo(final String token, final String lastSupportNotifyTime) {
        LoginHttpManager loginHttpManager = new LoginHttpManager();
        loginHttpManager.getUserInfo(token,
                lastSupportNotifyTime, new IHttpListener() {
                    @Override
                    public void onResult(int action, Response response) {
                        Ret<Object> result = new Ret<Object>();
                        result.setRet(response == null ? null : response.getResultCode());
                        if (response == null
                                || response.getResponseCode() != Response.ResponseCode.Succeed) {
                            sendMessage(536870923,
                                    result);
                            return;
                        }
                        if (response.getResultCode() != null && response.getResultCode().equals("400002")) {
                            sendMessage(536870924, result);
                        }
                        result.setObj(response.getObj());
                        UserInfoRspBean usrBean = (UserInfoRspBean) response.getObj();
                        if (usrBean != null) {
                            if (usrBean.getUserInfo() != null) {
                                UserInfoMode userinfo = usrBean.getUserInfo();
                                // The row is keyed by the uin held on BaseApplication rather than
                                // a parameter, and vip and vipLevel are written as 0.
                                mProfileInfoDbHelper.updateProfileInfo(
                                        BaseApplication.getmUin(),
                                        userinfo.getId(),
                                        userinfo.getRegTime(),
                                        userinfo.getLastLoginTime(),
                                        userinfo.getBlance(),
                                        userinfo.getCachedSize(), 0, 0, false);
                            }
                            BaseApplication.setmUserInfo(usrBean);
                            sendMessage(536870922,
                                    result);
                        } else {
                            sendMessage(536870923,
                                    result);
                        }
                    }

                    @Override
                    public void onProgress(boolean inProgress) {

                    }

                });
    }

    /**
     * Gets a fresh token by calling the register endpoint again with name and balance, reporting
     * with register's own 536870915 and 536870916, so receivers cannot tell the two apart by
     * message type.
     */
    @Override
    public void refreshToken(final String qq, final String userName, final int balance) {
        LoginHttpManager loginHttpManager = new LoginHttpManager();
        loginHttpManager.register(qq, userName, balance, new IHttpListener() {
            @Override
            public void onResult(int action, Response response) {
                Ret<Object> result = new Ret<Object>();
                result.setRet(response == null ? null : response.getResultCode());
                if (response == null
                        || response.getResponseCode() != Response.ResponseCode.Succeed) {
                    sendMessage(536870916, result);
                    return;
                }
                result.setObj(response.getObj());
                LoginRspBean loginBean = (LoginRspBean) response.getObj();
                // As in register, the token is stored just below before retCode is checked.
                if (loginBean == null || loginBean.getResult() == null) {
                    sendMessage(536870916, result);
                    return;
                }
                // register succ
                BaseApplication.setmToken(loginBean.getToken(),qq);
                ResultBean resultBean = loginBean.getResult();
                if (resultBean != null && resultBean.getRetCode() == 0) {
                    if (loginBean.getUserInfo() != null) {
                        UserInfoMode userinfo = loginBean.getUserInfo();
                        // Unlike register and login, vip values are 0 here and the final flag is
                        // true.
                        mProfileInfoDbHelper.updateProfileInfo(
                                qq,
                                userinfo.getId(),
                                userinfo.getRegTime(),
                                userinfo.getLastLoginTime(),
                                userinfo.getBlance(),
                                userinfo.getCachedSize(), 0, 0, true);
                    }
                    sendMessage(536870915, result);
                } else {
                    sendMessage(536870916, result);
                }
            }

            @Override
            public void onProgress(boolean inProgress) {
                
            }
        });
    }

    /**
     * Public entry that pushes any message through BaseLogic's sendMessage.
     */
    @Override
    public void sendLogicMessage(int msgType, Object obj) {
        sendMessage(msgType, obj);
    }

}
