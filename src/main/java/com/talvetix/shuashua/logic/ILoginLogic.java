/*
 * Declares the login-side contract: local profile lookups plus registration, login, user info,
 * daily sign-in, balance, update-check and token-refresh requests, whose outcomes the
 * implementation reports later through messages rather than return values.
 */
package com.talvetix.shuashua.logic;

import com.talvetix.shuashua.bean.ProfileInfo;
import com.talvetix.shuashua.bean.ShuoshuoRspBean;

import java.util.List;

public interface ILoginLogic {

    
    /**
     * Lets outside callers push any message type and payload through the logic's own message
     * channel.
     */
    public void sendLogicMessage(int msgType, Object obj);

    public ProfileInfo getProfileInfoFromDb(String qq);

    public List<ShuoshuoRspBean.Message> getShuoshuoListFromDb(String qq);

    // ========================== posted to logic 轉成logic的请求方法
    public void register(String uin, String nickName, int balance, int vip, int vipLevel);

    public void login(String uin, int vip, int vipLevel);

    public void getUserInfo(String token, String lastSupportNotifyTime);

    public void sign(String token, String uin);

    public void addBalance(String token, int balance, String uin, String reqCode);

    public void checkUpdate(int clientVersionCode);
    
    public void refreshToken(String qq, String userName,
            int balance);
}
