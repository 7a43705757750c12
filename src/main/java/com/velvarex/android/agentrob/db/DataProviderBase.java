/*
 * Base for table providers: it holds the DBHelper singleton and builds the per-account condition
 * that ChattingProvider adds to each where clause.
 */
package com.velvarex.android.agentrob.db;

import android.content.Context;

import com.velvarex.android.agentrob.utils.StringUtils;

/**
 * @className DataProviderBase
 */
public class DataProviderBase {

    /** 数据库操作类. */
    protected DBHelper dBHelper;
    protected static String userAccount;

    /**
     * @param context context
     */
    protected DataProviderBase(final Context context) {
        dBHelper = DBHelper.instance(context);
    }

    /**
     * 追加当前账号的过滤条件
     * @param where
     * @return
     */
    protected String appendUserAccount(String where) {
        return appendUserAccount(where, userAccount);
    }

    /**
     * @param where String
     * @param account String
     * @return String
     */
    protected String appendUserAccount(String where, String account) {
        // Single quotes are doubled as SQL literals require: account a'b with where _id=5 gives
        // _id=5 AND account='a''b'. A null account becomes the text null through String.valueOf.
        String whereString = where;
        // 转义单引号,避免账号拼接进SQL时出错
        String escapedAccount = String.valueOf(account).replace("'", "''");

        if (StringUtils.isVoid(where)) {
            whereString = DBConstants.USER_ACCOUNT + "='" + escapedAccount + "'";
        } else {
            whereString += " AND " + DBConstants.USER_ACCOUNT + "='" + escapedAccount + "'";
        }
        return whereString;
    }

}
