/*
 * Entry point for database upgrades: builds the common database handler and runs its one-time copy
 * check.
 */
package com.ctrip.jkcar.db;

import android.content.Context;

import ctrip.business.orm.DbManage;

public class DBManager {

    public static void doDatabaseUpgrade(Context context) {
        DatabaseHandler commonDBHandler = new CommonDataBaseHandler(DbManage.DBType.DB_Common, "ctrip_common.db");
        commonDBHandler.upgradeDatabase(context);
    }
}
