package com.talvetix.shuashua.logic;

import com.talvetix.shuashua.bean.SubProductInfo;
import com.talvetix.shuashua.db.SubscribeDbHelper;

import java.util.List;

/**
 * Holds the rules of the app: the products that the account has subscribed to.
 */
public class RuleManager {

    private static final RuleManager sInstance = new RuleManager();

    private List<SubProductInfo> mSubProductList;

    public static RuleManager getInstance() {
        return sInstance;
    }

    public void syncRuleFromDb() {
        mSubProductList = SubscribeDbHelper.getInstance().getSubProductList();
    }

    public List<SubProductInfo> getSubProductList() {
        return mSubProductList;
    }
}
