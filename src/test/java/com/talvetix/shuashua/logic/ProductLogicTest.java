/*
 * Checks ProductLogic against the server's three-product catalogue, priced 30, 150 and 500:
 * listing, storing, subscribing and syncing subscriptions. Before each test, account 10002 is
 * registered with balance 100 and the product list is fetched into mProducts.
 */
package com.talvetix.shuashua.logic;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import com.talvetix.shuashua.BaseApplication;
import com.talvetix.shuashua.bean.ProductInfo;
import com.talvetix.shuashua.db.DatabaseHelper;
import com.talvetix.shuashua.frameworkbase.Ret;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductLogicTest extends LogicTestBase {

    private final IProductLogic mLogic = BaseApplication.getProductLogic();

    private List<?> mProducts;

    @Before
    public void registerAndGetProducts() throws Exception {
        BaseApplication.getLoginLogic().register("10002", "Ann", 100, 0, 0);
        await(536870915);
        mLogic.getProductList();
        mProducts = (List<?>) ((Ret<?>) await(1073741825)).getObj();
    }

    private void subscribe(int index) {
        mLogic.suscribebProduct(0, "10002", BaseApplication.getmToken(),
                (ProductInfo) mProducts.get(index));
    }

    private int storedBalance() {
        return BaseApplication.getLoginLogic().getProfileInfoFromDb("10002").getBalance();
    }

    @Test
    public void getProductListStoresTheList() {
        assertEquals(3, mProducts.size());
        // The list is also saved: the product table holds the same three rows.
        assertEquals(3, DatabaseUtils.queryNumEntries(
                DatabaseHelper.getInstance().getReadableDatabase(), "product"));
    }

    @Test
    public void subscribeTakesThePriceOff() throws Exception {
        subscribe(0);
        await(1073741829);
        // Index 0 costs 30, so the stored balance drops from 100 to 70.
        assertEquals(100 - ((ProductInfo) mProducts.get(0)).getPrice(), storedBalance());
    }

    @Test
    public void subscribeBeyondTheBalanceIsRefused() throws Exception {
        // Index 2 costs 500, more than the balance of 100, so it is refused and nothing is taken.
        subscribe(2);
        await(1073741830);
        assertEquals(100, storedBalance());
    }

    @Test
    public void getSubProductListSyncsTheRules() throws Exception {
        mLogic.getSubProductList(BaseApplication.getmToken());
        // With no subscription the first sync gets this message. After a subscription it gets
        // another, and the rule list then holds product 1.
        await(1073741828);
        subscribe(0);
        await(1073741829);
        mLogic.getSubProductList(BaseApplication.getmToken());
        await(1073741827);
        assertEquals(1, RuleManager.getInstance().getSubProductList().get(0).getProductId());
    }
}
