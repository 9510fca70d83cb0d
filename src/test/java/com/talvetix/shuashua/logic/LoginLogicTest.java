/*
 * Runs LoginLogic against the local server. It checks both the messages it sends and what it
 * writes: the token and uin in BaseApplication, and the stored profile and balance. Most tests
 * first register uin 10001 with balance 100 through the helper.
 */
package com.talvetix.shuashua.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talvetix.shuashua.BaseApplication;
import com.talvetix.shuashua.db.SignRecordDbHelper;
import com.talvetix.shuashua.frameworkbase.Ret;
import com.talvetix.shuashua.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginLogicTest extends LogicTestBase {

    /**
     * One day in ms: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final ILoginLogic mLogic = BaseApplication.getLoginLogic();

    private void register(String uin) throws InterruptedException {
        mLogic.register(uin, "Tom", 100, 1, 2);
        // Waits for register's answer, so the token and profile are in place before the caller
        // goes on.
        await(536870915);
    }

    private int storedBalance(String uin) {
        return mLogic.getProfileInfoFromDb(uin).getBalance();
    }

    @Test
    public void registerKeepsTokenAndStoresProfile() throws Exception {
        assertNull(mLogic.getProfileInfoFromDb("10001"));
        register("10001");
        assertNotNull(BaseApplication.getmToken());
        assertEquals("10001", BaseApplication.getmUin());
        assertEquals(100, storedBalance("10001"));
    }

    @Test
    public void loginOfKnownAndUnknownUin() throws Exception {
        register("10001");
        String registerToken = BaseApplication.getmToken();
        mLogic.login("10001", 0, 0);
        await(536870913);
        // The server hands out a new token at each login, so the token from register is replaced.
        assertNotEquals(registerToken, BaseApplication.getmToken());
        assertEquals(0, mLogic.getProfileInfoFromDb("10001").getVip());
        mLogic.login("99999", 0, 0);
        await(536870914);
    }

    @Test
    public void getUserInfoUpdatesProfileAndRefusesStaleToken() throws Exception {
        register("10001");
        String staleToken = BaseApplication.getmToken();
        mLogic.login("10001", 0, 0);
        await(536870913);
        mLogic.getUserInfo(BaseApplication.getmToken(), "");
        await(536870922);
        assertEquals(100, BaseApplication.getmUserInfo().getUserInfo().getBlance());
        mLogic.getUserInfo(staleToken, "");
        // The stale token yields two messages. Because await drops others, 536870924 must arrive
        // before 536870923 for both waits to pass.
        await(536870924);
        await(536870923);
    }

    @Test
    public void signOncePerDay() throws Exception {
        register("10001");
        mLogic.sign(BaseApplication.getmToken(), "10001");
        // The first sign gives 10, which is added to the stored 100.
        assertEquals(10, ((Ret<?>) await(536870925)).getObj());
        assertEquals(110, storedBalance("10001"));
        mLogic.sign(BaseApplication.getmToken(), "10001");
        // A second sign on the same day gets a different message and leaves the balance unchanged.
        await(536870926);
        assertEquals(110, storedBalance("10001"));
    }

    @Test
    public void signAfterTwoSignedDaysGivesRewardOfThirdDay() throws Exception {
        register("10001");
        long today = DateUtil.getBeginningTimeOfToday();
        // Yesterday and the day before are signed but three days ago is not. The record from four
        // days ago therefore lies past the gap and must not lengthen the run: today is day three,
        // worth 20 instead of 10.
        SignRecordDbHelper.getInstance().insertSignInfo(today - DAY + "");
        SignRecordDbHelper.getInstance().insertSignInfo(today - 2 * DAY + "");
        SignRecordDbHelper.getInstance().insertSignInfo(today - 4 * DAY + "");
        mLogic.sign(BaseApplication.getmToken(), "10001");
        assertEquals(20, ((Ret<?>) await(536870925)).getObj());
    }

    @Test
    public void addBalanceRaisesStoredBalanceThenGetsUserInfo() throws Exception {
        register("10001");
        mLogic.addBalance(BaseApplication.getmToken(), 50, "10001", "r1");
        // The Ret carries back the session ID that was passed as the last argument.
        assertEquals("r1", ((Ret<?>) await(536870917)).getSessionID());
        assertEquals(150, storedBalance("10001"));
        // addBalance then fetches user info, so the in-memory balance catches up as well.
        await(536870922);
        assertEquals(150, BaseApplication.getmUserInfo().getUserInfo().getBlance());
    }

    @Test
    public void addBalanceFailsWithoutServer() throws Exception {
        register("10001");
        // With the server stopped the request fails, and the stored balance must stay at 100.
        mServer.stop(0);
        mLogic.addBalance(BaseApplication.getmToken(), 50, "10001", "r1");
        await(536870918);
        assertEquals(100, storedBalance("10001"));
    }

    @Test
    public void checkUpdateBothWays() throws Exception {
        // The server's latest version is 2, so client 1 is offered an update and client 2 is not;
        // each case has its own message.
        mLogic.checkUpdate(1);
        await(536870920);
        mLogic.checkUpdate(2);
        await(536870919);
    }

    @Test
    public void refreshTokenKeepsVip() throws Exception {
        register("10001");
        String oldToken = BaseApplication.getmToken();
        mLogic.refreshToken("10001", "Tom", 0);
        await(536870915);
        assertNotEquals(oldToken, BaseApplication.getmToken());
        // getVip stays 1 even though refreshToken is passed 0.
        assertEquals(1, mLogic.getProfileInfoFromDb("10001").getVip());
    }

    @Test
    public void logicMessagesReachTheHandler() throws Exception {
        mLogic.sendLogicMessage(7, "hello");
        assertEquals("hello", await(7));
        ((LoginLogic) mLogic).sendLoginMessage(8, "login");
        assertEquals("login", await(8));
        ((ProductLogic) BaseApplication.getProductLogic()).sendLoginMessage(9, "product");
        assertEquals("product", await(9));
    }
}
