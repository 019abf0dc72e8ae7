/*
 * Reads and writes hybrid package records in the common database through DbManage. The h5_history
 * table holds each product's downloaded package, and h5_to_download holds packages still to fetch.
 * Every database write runs inside a DB.IDoInTx passed to doInOneTx. Methods that touch the
 * database catch exceptions, print them, and return false, null or an empty list instead of
 * throwing. The non-plugin h5_history methods build SQL by concatenation, escaping values with
 * StringUtil.escapeSql, while the plugin and to-download methods bind parameters.
 */
package ctrip.android.pkg;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.SqliteException;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hybrid包DB工具类，将一些从db直接拿数据的方式，封装成方法，方面统一修改
 *
 */
public class PackageDBUtil {

    /**
     * Returns false for a null or empty statement or when the transaction throws, and true
     * otherwise. How many rows the statement affected is not checked, so a delete that matches
     * nothing still returns true.
     */
    private static boolean executeSqlWithBooleanResult(final String sql) {
        boolean result = true;
        if (StringUtil.emptyOrNull(sql)) {
            result = false;
        } else {
            DB.IDoInTx dointx = new DB.IDoInTx() {
                @Override
                public void doInTx(SQLiteDatabase dbhelper) throws SqliteException {
                    DbManage.getInstance(DbManage.DBType.DB_Common).excuteBySql(dbhelper, sql);
                }
            };
            try {
                DbManage.getInstance(DbManage.DBType.DB_Common).doInOneTx(dointx);
            } catch (Exception ex) {
                ex.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    public static boolean saveDownloadedHybridPackageModel(PackageModel packageModel) {
        boolean ret = false;
        if (packageModel == null) {
            ret = false;
        } else {
            // "replace into" makes SQLite delete any row that clashes with the new one on a unique
            // or primary key, then insert, instead of failing.
            String sql = "replace into h5_history(productName, pkgURL, pkgType, pkgId) " +
                    "values('" + StringUtil.escapeSql(String.valueOf(packageModel.productCode)) + "','"
                    + StringUtil.escapeSql(String.valueOf(packageModel.pkgURL)) + "','"
                    + packageModel.packageType + "','" + StringUtil.escapeSql(String.valueOf(packageModel.getPkgId())) + "')";
            ret = PackageDBUtil.executeSqlWithBooleanResult(sql);
        }
        return ret;
    }

    public static boolean deleteH5History() {
        String sql = "delete from h5_history;";
        boolean ret = PackageDBUtil.executeSqlWithBooleanResult(sql);
        return ret;
    }

    /**
     * Each row map goes straight to the PackageModel(HashMap) constructor. No rows or a failed
     * query both give an empty list, never null.
     */
    public static ArrayList<PackageModel> getAllDownloadedHistoryModelList() {
        String sql = "select pkgURL,productName, pkgType, pkgId from h5_history";
        ArrayList<PackageModel> resultList = new ArrayList<PackageModel>();
        try {
            ArrayList<HashMap> modelList = DbManage.getInstance(DbManage.DBType.DB_Common)
                    .queryBySql(sql);
            if (modelList != null) {
                for (HashMap item : modelList) {
                    PackageModel model = new PackageModel(item);
                    resultList.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public static PackageModel getLastDownloadPackageModelForProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        }
        // productName is not selected, so the model gets it from the argument afterwards.
        String sql = "select pkgURL,pkgId,pkgType from h5_history where productName='" + StringUtil.escapeSql(productName) + "'";
        try {
            ArrayList<HashMap> modelList = DbManage.getInstance(DbManage.DBType.DB_Common)
                    .queryBySql(sql);
            if (modelList != null && modelList.size() > 0) {
                // The loop returns on its first pass, so only the first row is used even if the
                // product has several.
                for (HashMap item : modelList) {
                    PackageModel resultModel = new PackageModel(item);
                    resultModel.productCode = productName;
                    return resultModel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The stored plugin package of the given product (first row), or null when none is stored.
     */
    public static PackageModel getPluginHybridPackageModelByProductName(final String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        }
        // A one-element array carries the model out of the anonymous callback, whose captured
        // locals must be effectively final. It stays null when no row matches or the query throws.
        final PackageModel[] result = new PackageModel[1];
        try {
            DbManage.getInstance(DbManage.DBType.DB_Common).doInOneTx(new DB.IDoInTx() {
                @Override
                public void doInTx(SQLiteDatabase db) throws SqliteException {
                    Cursor cursor = db.rawQuery("select pkgURL, pkgId, pkgType from h5_history where productName=? and pkgType=?",
                            new String[]{productName, PackageModel.pkgType_Plugin});
                    try {
                        // Only the first matching row is read. productName comes from the argument
                        // because it is not selected.
                        if (cursor.moveToFirst()) {
                            HashMap<String, String> item = new HashMap<String, String>();
                            item.put("productName", productName);
                            item.put("pkgURL", cursor.getString(0));
                            item.put("pkgId", cursor.getString(1));
                            item.put("pkgType", cursor.getString(2));
                            result[0] = new PackageModel(item);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result[0];
    }

    /**
     * Marks the plugin package as downloaded; returns false for a model without product name.
     */
    public static boolean updateHybridPackageModelIsDownloadStatusByProductName(PackageModel packageModel) {
        if (packageModel == null || StringUtil.emptyOrNull(packageModel.productName)) {
            return false;
        }
        // Only the given object's isDownloadedFromServer field is set, and nothing is written to
        // the database.
        packageModel.isDownloadedFromServer = true;
        return true;
    }

    /**
     * Replaces the stored list of packages still to download with the given list, in one
     * transaction. A null list only clears it.
     */
    public static boolean saveToDownloadHybridPackageModelList(final ArrayList<PackageModel> modelList) {
        try {
            DbManage.getInstance(DbManage.DBType.DB_Common).doInOneTx(new DB.IDoInTx() {
                @Override
                public void doInTx(SQLiteDatabase db) throws SqliteException {
                    // Deleting first in the same transaction leaves the table holding only the
                    // given models, with none from an earlier call.
                    db.execSQL("delete from h5_to_download");
                    if (modelList != null) {
                        for (PackageModel model : modelList) {
                            // productName comes from getProductName() and the signature column
                            // from signCode, in the order that getToDownloadHybridPackageModelList
                            // reads them back.
                            db.execSQL("replace into h5_to_download(productName, pkgURL, pkgType, pkgId, signature) values(?,?,?,?,?)",
                                    new Object[]{model.getProductName(), model.pkgURL, model.packageType, model.getPkgId(), model.signCode});
                        }
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The packages stored by saveToDownloadHybridPackageModelList; empty when none or on a failure.
     */
    public static ArrayList<PackageModel> getToDownloadHybridPackageModelList() {
        final ArrayList<PackageModel> resultList = new ArrayList<PackageModel>();
        try {
            DbManage.getInstance(DbManage.DBType.DB_Common).doInOneTx(new DB.IDoInTx() {
                @Override
                public void doInTx(SQLiteDatabase db) throws SqliteException {
                    // Columns are read by position, so this select order must match the indexes
                    // below.
                    Cursor cursor = db.rawQuery("select productName, pkgURL, pkgType, pkgId, signature from h5_to_download", null);
                    try {
                        while (cursor.moveToNext()) {
                            PackageModel model = new PackageModel();
                            // Only one name column is stored, so it fills both productName and
                            // productCode.
                            model.productName = model.productCode = cursor.getString(0);
                            model.pkgURL = cursor.getString(1);
                            model.packageType = cursor.getString(2);
                            // setPkgId mirrors the getPkgId used when saving.
                            model.setPkgId(cursor.getString(3));
                            model.signCode = cursor.getString(4);
                            resultList.add(model);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

}
