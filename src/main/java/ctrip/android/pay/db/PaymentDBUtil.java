/*
 * Keeps the payment module's local SQLite reference data in step with server updates, and turns
 * server card records into display models by looking up card names in that data. Every query goes
 * through the DB object returned by PayUtil.getPayDB() and names its SQL by a string id, with
 * parameters passed in a map. Incremental updates run inside one transaction and then write the
 * new data version through updateListVersionByKeyNoTX, so the version row changes in the same
 * transaction as the data. Card-building methods call addCardInfoFromDB for each server card,
 * convert it with CreditCardUtil.transFatherToChildClassFor3, and then filter, sort or group the
 * results for the card list screens.
 */
package ctrip.android.pay.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import ctrip.android.pay.business.CreditCardUtil;
import ctrip.android.pay.business.SortByDataSort;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.android.pay.business.model.payment.model.DataInformationModel;
import ctrip.android.pay.business.model.payment.model.PayBaseDataSyncModel;
import ctrip.android.pay.business.model.payment.model.PaySubBaseDataModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.TextItemModel;
import ctrip.business.handle.PriceType;
import ctrip.business.orm.DB;
import ctrip.business.orm.SqliteException;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类名:PaymentDBUtil
 * 描述:数据库操作封装类
 */

public class PaymentDBUtil {
    /**
     * Version-table key for the debit card data, read by getTableVersionByKey and rewritten at the
     * end of updateDebitCardData.
     */
    public static String KEY_DEBITCARD_VERSION_NAME = "DebitCardVersion";
    /**
     * Version-table key for the extend data, rewritten at the end of updateExtendData with the
     * version passed in.
     */
    public static String KEY_EXTEND_DATA_VERSION_NAME = "ExtendDataVersion";

    /**
     * 根据versionKey获取对应数据表的版本号
     */
    public static String getTableVersionByKey(String pVersionKey) {
        // Fallback result kept when there is no database, no matching row or a query failure,
        // because the catch below only prints the error.
        String version = "999999999";
        Map<String, Object> paramMaps = new HashMap<String, Object>();
        paramMaps.put("versionKey", pVersionKey);
        try {
            DB db = PayUtil.getPayDB();
            if (db != null) {
                ArrayList<HashMap> resultArray = db.selectListByBindsParams("getTableVersionByVersionkey", HashMap.class, paramMaps);
                if (resultArray != null && resultArray.size() > 0) {
                    // Only the first row is used, and its TableVersion column is cast straight to
                    // String.
                    version = (String) resultArray.get(0).get("TableVersion");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取全部需要增量更新的数据表的版本号
     */
    public static ArrayList<HashMap> getAllIncrementTableVersions() throws SqliteException {
        // Stays null when there is no database. Unlike getTableVersionByKey, query failures are
        // thrown to the caller.
        ArrayList<HashMap> resultArray = null;
        DB db = PayUtil.getPayDB();
        if (db != null) {
            resultArray = db.selectListByBindsParams("getAllTableVersion", HashMap.class, null);
        }
        return resultArray;
    }

    /**
     * 根据服务器返回的(带业务场景标记)key,语言id 获取本地文案数据
     */
    public static ArrayList<TextItemModel> getAllTexts(String key, int language) throws SqliteException {
        ArrayList<TextItemModel> resultArray = null;
        Map<String, Object> bindParams = new HashMap<String, Object>();
        // The key is passed through formatKey, so it gets a trailing '%' before it is bound.
        bindParams.put("key", formatKey(key));
        bindParams.put("language", language);
        DB db = PayUtil.getPayDB();
        if (db != null) {
            resultArray = db.selectListByBindsParams("getAllTexts", TextItemModel.class, bindParams);
        }
        return resultArray;
    }

    /**
     * Appends '%' to the key, and an empty or null key becomes "%" alone. For example, "pay"
     * becomes "pay%".
     */
    private static String formatKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return "%";
        }
        return key + "%";
    }

    /**
     * 更新数据表的增量数据
     */
    public static void updateDebitCardData(final ArrayList<PayBaseDataSyncModel> itemList) {
        // A null or empty list returns at once, so no transaction is opened and the stored version
        // is not touched.
        if (itemList == null || itemList.size() == 0)
            return;
        DB payDB = PayUtil.getPayDB();
        if (payDB != null) {
            DB.IDoInTx dointx = new DB.IDoInTx() {
                @Override
                public void doInTx(SQLiteDatabase db) throws SqliteException {
                    int versionID = 0;
                    for (PayBaseDataSyncModel model : itemList) {
                        // The stored version is read again on every pass, so after the loop
                        // versionID holds the largest of the stored version and every item's
                        // dataVersion across the whole list.
                        versionID = Math.max(versionID, StringUtil.toInt(PaymentDBUtil.getTableVersionByKey(KEY_DEBITCARD_VERSION_NAME)));
                        if (versionID < model.baseDataActionInfoModel.dataVersion) {
                            versionID = model.baseDataActionInfoModel.dataVersion;
                        }
                        // Only items that have all three bits of 0xb set (1, 2 and 8) are written.
                        // For example, a dataFor of 15 passes and a dataFor of 9 is skipped.
                        // Skipped items still count toward versionID above.
                        if ((model.baseDataActionInfoModel.dataFor & 0xb) == 11) {
                            HashMap<String, Object> bindParams = new HashMap<String, Object>();
                            bindParams.put("itemKey", model.itemKey);
                            bindParams.put("itemID", model.itemID);
                            bindParams.put("itemCode", model.itemCode);
                            bindParams.put("itemName", model.itemName);
                            bindParams.put("itemShortName", model.itemShortName);
                            bindParams.put("itemNameEN", model.itemNameEN);
                            bindParams.put("itemNamePY", model.itemNamePY);
                            bindParams.put("itemNameJP", model.itemNameJP);
                            bindParams.put("itemFirstLetterEN", model.itemFirstLetterEN);
                            bindParams.put("itemFirstLetterPY", model.itemFirstLetterPY);
                            bindParams.put("categoryBitMap", model.baseDataActionInfoModel.categoryBitMap);
                            bindParams.put("dataSort", model.baseDataActionInfoModel.dataSort);
                            // Sub-item names are matched without regard to case, and names other
                            // than these four are ignored. If two sub-items share a name, the
                            // later one's code wins.
                            for (PaySubBaseDataModel subModel : model.subBaseDataList) {
                                if ("CCD".equalsIgnoreCase(subModel.subItemName)) {
                                    bindParams.put("SubID_CCD", subModel.subItemCode);
                                } else if ("CCY".equalsIgnoreCase(subModel.subItemName)) {
                                    bindParams.put("SubID_CCY", subModel.subItemCode);
                                } else if ("DC".equalsIgnoreCase(subModel.subItemName)) {
                                    bindParams.put("SubID_DC", subModel.subItemCode);
                                } else if ("ALI".equalsIgnoreCase(subModel.subItemName)) {
                                    bindParams.put("SubID_ALI", subModel.subItemCode);
                                }
                            }
                            // An operate type other than 4, 1 or 2 writes nothing, but the item's
                            // version is still counted.
                            if (model.baseDataActionInfoModel.operateType.getValue() == 4) {//update
                                payDB.excuteBySqlAndMapNoTx(db, "updatePayDebitCardData", bindParams);
                            } else if (model.baseDataActionInfoModel.operateType.getValue() == 1) {//insert
                                payDB.excuteBySqlAndMapNoTx(db, "insertPayDebitCardData", bindParams);
                            } else if (model.baseDataActionInfoModel.operateType.getValue() == 2) {//delete
                                payDB.excuteBySqlAndMapNoTx(db, "deletePayDebitCardData", bindParams);
                            }
                        }
                    }
                    // Runs after every item, inside the same transaction callback, with the
                    // highest version seen.
                    PaymentDBUtil.updateListVersionByKeyNoTX(db, KEY_DEBITCARD_VERSION_NAME, String.valueOf(versionID));
                }
            };
            try {
                // Any exception is printed and swallowed, so callers cannot tell whether the
                // update was applied.
                payDB.doInOneTx(dointx);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新数据表的增量数据
     */
    public static void updateExtendData(final ArrayList<DataInformationModel> itemList, final int version) {
        if (itemList == null || itemList.size() == 0)
            return;
        // The list is sorted in place by numeric version, oldest first, so for the same key a
        // later change is applied after an earlier one. Collections.sort is stable, so items with
        // equal versions keep their server order.
        Collections.sort(itemList, new ExtendDataComparator());

        DB.IDoInTx dointx = new DB.IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase db) throws SqliteException {
                for (DataInformationModel model : itemList) {
                    // Dispatch by type. Type 1 is text, handled only when language is 1. Type 2 is
                    // country data when subDataType is 1 and merchant ids when it is 2. Type 3 is
                    // ID cards. Any other combination is skipped.
                    if (model.dataType == 1 && model.language == 1) {
                        dealTextData(db, model);
                    } else if (model.dataType == 2 && model.subDataType == 1) {
                        dealCountryData(db, model);
                    } else if (model.dataType == 2 && model.subDataType == 2) {
                        dealMerchantIdData(db, model);
                    } else if (model.dataType == 3) {
                        dealIdCardData(db, model);
                    }
                }
                // The stored version is the version argument, not one taken from the items. It is
                // written even if every item was skipped.
                PaymentDBUtil.updateListVersionByKeyNoTX(db, KEY_EXTEND_DATA_VERSION_NAME, String.valueOf(version));
            }
        };

        try {
            DB payDB = PayUtil.getPayDB();
            if (payDB != null) {
                payDB.doInOneTx(dointx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only language 1 or 9 rows are written. Rows in any other language are dropped without error.
     */
    private static void dealCountryData(SQLiteDatabase db, DataInformationModel model) throws SqliteException {
        if (model.language == 1 || model.language == 9) {
            HashMap<String, Object> bindParams = new HashMap<String, Object>();
            bindParams.put("key", model.key);
            bindParams.put("countryID", model.relationID);
            bindParams.put("language", model.language);
            bindParams.put("countryName", model.content);
            operationDB(db, model.operationType, "deleteCountryData", "insertCountryData", bindParams);
        }
    }

    /**
     * The text key is the model's relationID, not its key field.
     */
    private static void dealTextData(SQLiteDatabase db, DataInformationModel model) throws SqliteException {
        if (model.language == 1) {
            HashMap<String, Object> bindParams = new HashMap<String, Object>();
            bindParams.put("key", model.relationID);
            bindParams.put("value", model.content);
            bindParams.put("language", model.language);
            operationDB(db, model.operationType, "deleteTextData", "insertTextData", bindParams);
        }
    }

    /**
     * The ID card row id comes from the extend field and its name from subContent.
     */
    private static void dealIdCardData(SQLiteDatabase db, DataInformationModel model) throws SqliteException {
        HashMap<String, Object> bindParams = new HashMap<String, Object>();
        bindParams.put("itemKey", model.key);
        bindParams.put("itemID", model.extend);
        bindParams.put("itemName", model.subContent);
        bindParams.put("language", model.language);
        bindParams.put("dataSort", model.sort);
        operationDB(db, model.operationType, "deleteIdCardData", "insertIdCardData", bindParams);
    }

    /**
     * Maps the model's key to businessType, the column getMerchantId matches against.
     */
    private static void dealMerchantIdData(SQLiteDatabase db, DataInformationModel model) throws SqliteException {
        HashMap<String, Object> bindParams = new HashMap<String, Object>();
        bindParams.put("businessType", model.key);
        bindParams.put("merchantID", model.content);
        operationDB(db, model.operationType, "deleteMerchantIdData", "insertMerchantIdData", bindParams);
    }

    /**
     * Operation type 1 runs delete and then insert with the same parameters, so an existing row is
     * replaced rather than duplicated. Type 2 only deletes. Any other type does nothing. All
     * statements run on the caller's open transaction handle db.
     */
    private static void operationDB(SQLiteDatabase db, int operationType, String deleteSQLId, String insertSQLId, HashMap<String, Object> bindParams) throws SqliteException {
        // Every caller puts entries into bindParams, so the empty check only returns early for
        // other callers.
        if (db == null || bindParams == null || bindParams.isEmpty())
            return;
        DB payDB = PayUtil.getPayDB();
        if (payDB != null) {
            if (operationType == 1) {
                if (!StringUtil.isEmpty(deleteSQLId)) {
                    payDB.excuteBySqlAndMapNoTx(db, deleteSQLId, bindParams);
                }
                if (!StringUtil.isEmpty(insertSQLId)) {
                    payDB.excuteBySqlAndMapNoTx(db, insertSQLId, bindParams);
                }
            } else if (operationType == 2) {
                if (!StringUtil.isEmpty(deleteSQLId)) {
                    payDB.excuteBySqlAndMapNoTx(db, deleteSQLId, bindParams);
                }
            }
        }
    }

    public static void updateListVersionByKeyNoTX(SQLiteDatabase db, String versionKey, String tableVersion) throws SqliteException {
        DB payDB = PayUtil.getPayDB();
        if (payDB != null) {
            Map<String, Object> paramMaps = new HashMap<String, Object>();
            // A null or empty version leaves TableVersion out of the parameters, so the statement
            // gets only versionKey.
            if (!StringUtil.emptyOrNull(tableVersion)) {
                paramMaps.put("TableVersion", tableVersion);
            }
            paramMaps.put("versionKey", versionKey);
            payDB.excuteBySqlAndMapNoTx(db, "updateTableVersionByKey", paramMaps);
        }
    }

    /**
     * 服务器返回的支持快速支付的卡组合本地数据库信息，生成卡列表，
     *
     */
    public static HashMap<String, ArrayList<CardTableModel>> getCardInfoMap(ArrayList<CreditCardModel> creditCardModels, boolean isSupportPrePay, PriceType pOrderAmount) {
        // Maps a bucket key to its cards. "-1" holds the cards whose CategoryBitmap is 1. Every
        // other key is an upper-cased first letter of the pinyin name.
        HashMap<String, ArrayList<CardTableModel>> result = new HashMap<String, ArrayList<CardTableModel>>();
        ArrayList<Integer> SubID_ALI = new ArrayList<Integer>();
        ArrayList<CardTableModel> listModel = new ArrayList<>();
        ArrayList<CardTableModel> hotList = new ArrayList<CardTableModel>();
        // The "-1" bucket is created up front because putDataToMap adds to it without checking
        // that it exists.
        result.put("-1", hotList);
        HashSet<Integer> cardTypeIdSet = new HashSet<Integer>();
        if (creditCardModels != null && creditCardModels.size() > 0) {
            for (CreditCardModel fatherModel : creditCardModels) {
                // A card type id seen earlier in the list is skipped, so only its first server
                // record is used.
                if (!cardTypeIdSet.contains(fatherModel.cardTypeID)) {
                    cardTypeIdSet.add(fatherModel.cardTypeID);
                    if (fatherModel.cardTypeCategory.getValue() == PaymentCardTypeCategoryEnum.DC.getValue()) {
                        SubID_ALI.add(fatherModel.cardTypeID);
                    }
                    ArrayList<CardTableModel> arrayList = addCardInfoFromDB(fatherModel);
                    for (CardTableModel tempModel : arrayList) {
                        CardTableModel changedModel = (CardTableModel) CreditCardUtil.transFatherToChildClassFor3(tempModel, fatherModel, false, isSupportPrePay);
                        if (isSupportPrePay) {
                            // In prepay mode a card is left out when bit 0x800 of its status is
                            // set, or when it has a non-zero limit that the order exceeds. For
                            // example, a limit of 5000 with an order of 6000 drops the card. A
                            // limit of 0 never drops it.
                            if ((fatherModel.cardStatusMap & 0x800) == 0x800
                                    || (fatherModel.maxPayLimitAmount.priceValue != 0
                                    && pOrderAmount.priceValue > fatherModel.maxPayLimitAmount.priceValue)) {
                                continue;
                            }
                        }
                        listModel.add(changedModel);
                    }
                }
            }
        }
        //对于listModel先排序dataSort，再加入Map中
        Collections.sort(listModel, new SortByDataSort());
        for (CardTableModel changedModel : listModel) {
            putDataToMap(result, changedModel);
        }
        return result;
    }

    /**
     * 从本地数据库获取卡信息，返回第一个转换成功的卡的副本
     *
     * @param creditCardModel    服务器返回的卡
     * @param isSupportPrePay    是否售前(快速支付)
     */
    public static CardTableModel getCardTableModelsFromDB(CreditCardModel creditCardModel, boolean isSupportPrePay) {
        ArrayList<CardTableModel> arrayList = addCardInfoFromDB(creditCardModel);
        CardTableModel resultModel = null;
        if (arrayList != null && arrayList.size() > 0) {
            for (CardTableModel tempModel : arrayList) {
                // The conversion is tried on each database row in order. Rows that convert to null
                // are passed over until one succeeds.
                resultModel = (CardTableModel) CreditCardUtil.transFatherToChildClassFor3(tempModel, creditCardModel, false, isSupportPrePay);
                if (resultModel != null) { //only the first converted model is used
                    return resultModel.clone();
                }
            }
        }
        // Also returned when the lookup found no rows or no row converted.
        return null;
    }

    private static class ExtendDataComparator implements Comparator<DataInformationModel> {

        @Override
        public int compare(DataInformationModel model1, DataInformationModel model2) {
            int version1 = StringUtil.toInt(model1.version);
            int version2 = StringUtil.toInt(model2.version);
            // Compares versions as numbers, so "3" sorts before "10", although string order would
            // put "10" first.
            return version1 > version2 ? 1 : version1 < version2 ? -1 : 0;
        }
    }

    /**
     * 根据用户绑定的卡过滤使用场景列表的数据
     *
     * @param originList
     * @param whiteList
     */
    public static void filterWithWhiteList(ArrayList<? extends CreditCardViewItemModel> originList, ArrayList<String> whiteList) {
        // A null or empty whitelist leaves the list unchanged rather than emptying it. Matching is
        // an exact, case-sensitive contains on paymentWayID.
        if (whiteList != null && whiteList.size() > 0 && originList != null && originList.size() > 0) {
            Iterator<? extends CreditCardViewItemModel> it = originList.iterator();
            while (it.hasNext()) {
                CreditCardViewItemModel itemModel = it.next();
                String paymentWayID = itemModel.paymentWayID;
                if (!whiteList.contains(paymentWayID)) {
                    // Removal goes through the iterator, so the list is changed in place without a
                    // ConcurrentModificationException.
                    it.remove();
                }
            }
        }
    }

    /**
     * 根据用户绑定的卡过滤全部卡列表的数据
     *
     * @param originMap
     * @param whiteList
     */
    public static void filterWithWhiteList(HashMap<String, ArrayList<CardTableModel>> originMap, ArrayList<String> whiteList) {
        // Same whitelist rule as the list overload, applied to each bucket. Buckets that end up
        // empty stay in the map.
        if (whiteList != null && whiteList.size() > 0 && originMap != null && originMap.size() > 0) {
            Iterator<String> iterator = originMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null) {
                    ArrayList<CardTableModel> cardList = originMap.get(key);
                    if (cardList != null) {
                        Iterator<CardTableModel> it = cardList.iterator();
                        while (it.hasNext()) {
                            CardTableModel itemModel = it.next();
                            String paymentWayID = itemModel.paymentWayID;
                            if (!whiteList.contains(paymentWayID)) {
                                it.remove();
                            }
                        }
                        // Puts the same list back under a key that already exists, which replaces
                        // a value without a structural change, so the keySet iterator stays valid.
                        originMap.put(key, cardList);
                    }
                }
            }
        }
    }

    public static ArrayList<CardTableModel> getCardNameByCardIDList(List<Integer> subCarTypeList) {
        ArrayList<CardTableModel> result = new ArrayList<CardTableModel>();
        try {
            DB db = PayUtil.getPayDB();
            if (db != null) {
                String sql = "getBankNameByCardTypeID";
                Map<String, Object> bindParams = new HashMap<String, Object>();
                if (subCarTypeList != null && subCarTypeList.size() > 0) {
                    String tempStr = subCarTypeList.toString();
                    // Builds the id text from the list's toString. For example, [3, 15] gives "[3,
                    // 15]", then "3, 15", then "3',' 15", and finally "3','15".
                    String ids = tempStr.substring(1, tempStr.length() - 1).replaceAll(",", "','").replaceAll(" ", "");
                    bindParams.put("CardIDList", ids);
                }
                // With no ids given, the query runs without a CardIDList parameter.
                result = db.selectListByBindsParams(sql, CardTableModel.class, bindParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将CardTableModel 放入返回的hashmap中
     *
     * @param result
     * @param changedModel
     */
    private static void putDataToMap(HashMap<String, ArrayList<CardTableModel>> result, CardTableModel changedModel) {
        // The bucket letter is upper-cased, so "a" and "A" share one bucket.
        String firstLetter = changedModel.ItemFirstLetterPY.toUpperCase();
        // CategoryBitmap 1 sends the card to the "-1" bucket whatever its letter.
        if (changedModel.CategoryBitmap == 1) {
            result.get("-1").add(changedModel);
        } else if (result.get(firstLetter) != null && result.get(firstLetter).size() > 0) {
            ArrayList<CardTableModel> singleList = result.get(firstLetter);
            singleList.add(changedModel);
        } else {
            ArrayList<CardTableModel> singleList = new ArrayList<CardTableModel>();
            singleList.add(changedModel);
            result.put(firstLetter, singleList);
        }
    }

    /**
     * get merchantID, BusinessType= busType-Q or -S
     * merchantID 默认为0
     */
    public static String getMerchantId(int pBusType, boolean isFastPay) {
        DB db = PayUtil.getPayDB();
        ArrayList<HashMap> merchantIDList = null;
        // For example, business type 12 gives key "12-Q" for fast pay and "12-S" otherwise.
        String key = pBusType + (isFastPay ? "-Q" : "-S");
        String merchantID = "0";
        if (db == null)
            return merchantID;
        try {
            // Loads every merchant row and scans it here, instead of filtering by key in the
            // query. A failure is printed and falls through to the default "0".
            merchantIDList = db.selectListByBindsParams("getAllMerchantId", HashMap.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (merchantIDList == null || merchantIDList.isEmpty()) {
            return merchantID;
        }
        for (HashMap map : merchantIDList) {
            String businessType = (String) map.get("BusinessType");
            // The first row whose BusinessType equals the key wins, and the loop stops there.
            if (!TextUtils.isEmpty(businessType) && businessType.equals(key)) {
                merchantID = (String) map.get("MerchantId");
                break;
            }
        }
        return merchantID;
    }

    /***
     * 查询包括ALI外的所有借记卡
     *
     * @param SubID_ALI
     * @return
     */
    private static ArrayList<CardTableModel> getAllAliDebitCard(ArrayList<Integer> SubID_ALI) {
        ArrayList<CardTableModel> result = new ArrayList<CardTableModel>();
        try {
            DB db = PayUtil.getPayDB();
            if (db != null) {
                String sql = "getAllAliDebitCard";
                Map<String, Object> bindParams = new HashMap<String, Object>();
                if (SubID_ALI != null && SubID_ALI.size() > 0) {
                    String tempStr = SubID_ALI.toString();
                    // For example, [5, 7] becomes "5, 7", which gives the condition "SubID_DC not
                    // in (5, 7) and SubID_ALI != 0". With no ids, only the SubID_ALI condition is
                    // used.
                    String ids = tempStr.substring(1, tempStr.length() - 1);
                    bindParams.put("whereQuery", "SubID_DC not in (" + ids + ") and SubID_ALI != 0");
                } else {
                    bindParams.put("whereQuery", "SubID_ALI != 0");
                }
                result = db.selectListByBindsParams(sql, CardTableModel.class, bindParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取用户绑定的卡
     **/
    public static ArrayList<CreditCardViewItemModel> getCardInfoListForUsedCard(ArrayList<CreditCardModel> creditCardModels, boolean isSupportPrePay, PriceType pOrderAmount) {
        ArrayList<CreditCardViewItemModel> result = new ArrayList<CreditCardViewItemModel>();
        if (creditCardModels != null && creditCardModels.size() > 0) {
            for (CreditCardModel fatherModel : creditCardModels) {
                // Cards without bit 1 of cardStatusMap set are skipped, as are null entries.
                if (fatherModel == null || (fatherModel.cardStatusMap & 1) != 1) {
                    continue;
                }

                CreditCardViewItemModel tempModel = new CreditCardViewItemModel();
                CreditCardViewItemModel changedModel = CreditCardUtil.transFatherToChildClassFor3(tempModel, fatherModel, true, isSupportPrePay);
                if (changedModel == null) {
                    continue;
                }
                // Copied from the server card because the prepay check below reads the limit from
                // the converted model.
                changedModel.maxPayLimitAmount = fatherModel.maxPayLimitAmount;
                ArrayList<CardTableModel> tempList = addCardInfoFromDB(fatherModel);
                // A card with no matching row in the local database is dropped, even when the
                // conversion succeeded.
                if (tempList == null || tempList.size() <= 0) {
                    continue;
                }
                // A positive sub card type id replaces the name from the first row with the name
                // looked up for that sub type. An empty name from that lookup keeps the original.
                if (fatherModel.subCardTypeID > 0) {
                    List<Integer> subCarTypeList = new ArrayList<Integer>(1);
                    subCarTypeList.add(fatherModel.subCardTypeID);
                    ArrayList<CardTableModel> nameList = getCardNameByCardIDList(subCarTypeList);
                    if (nameList != null && nameList.size() > 0 && !TextUtils.isEmpty(nameList.get(0).ItemName)) {
                        tempList.get(0).ItemName = nameList.get(0).ItemName;
                    }
                }
                // Only the first database row supplies the name. cardTypeName starts as a copy of
                // it.
                changedModel.cardTypeNameOrgin = tempList.get(0).ItemName;
                changedModel.cardTypeName = changedModel.cardTypeNameOrgin;
                if (isSupportPrePay && //注意，非快速支付，不进行过滤，始终返回
                        (changedModel.isCardSwitch || (changedModel.maxPayLimitAmount.priceValue != 0
                                && pOrderAmount.priceValue > changedModel.maxPayLimitAmount.priceValue))) {
                    continue;
                }
                result.add(changedModel);
            }
        }
        return result;
    }

    public static CreditCardViewItemModel getCardViewModelFromResponseModel(CreditCardModel responseModel, boolean isSupportPrePay) {
        CreditCardViewItemModel viewModel = CreditCardUtil.transFatherToChildClassFor3(new CreditCardViewItemModel(), responseModel, true, isSupportPrePay);
        if (viewModel == null) {
            return null;
        }
        // If the lookup finds nothing, cardTypeNameOrgin keeps whatever the conversion set, and
        // cardTypeName is still copied from it.
        ArrayList<CardTableModel> tempList = addCardInfoFromDB(responseModel);
        if (tempList != null && tempList.size() > 0) {
            viewModel.cardTypeNameOrgin = tempList.get(0).ItemName;
        }
        viewModel.cardTypeName = viewModel.cardTypeNameOrgin;

        return viewModel;
    }

    /**
     * 根据不同的cardtypeid，cardcategory从本地数据库中获取card卡的其它信息
     *
     * @param fatherModel
     * @return
     */
    private static ArrayList<CardTableModel> addCardInfoFromDB(CreditCardModel fatherModel) {
        // Never returns null. A null model, no database, a query failure or a null result all give
        // an empty list.
        ArrayList<CardTableModel> list = new ArrayList<CardTableModel>();
        DB db = PayUtil.getPayDB();
        if (fatherModel == null || null == db) {
            return list;
        }
        String sql = "";
        Map<String, Object> bindParams = new HashMap<String, Object>();
        // Status bit 2 or 0x200 takes priority over the category, and the lookup is then by item
        // code.
        if ((fatherModel.cardStatusMap & 2) == 2
                || (fatherModel.cardStatusMap & 0x200) == 0x200) {
            sql = "getForeignNameByItemCode";
            bindParams.put("ItemCode", fatherModel.cardTypeID);
        } else if (fatherModel.cardTypeCategory != null) {
            switch (fatherModel.cardTypeCategory) {
                case CCD:
                    sql = "getCDDNameByCardTypeID";
                    bindParams.put("SubID_CCD", fatherModel.cardTypeID);
                    break;
                case CCY:
                    sql = "getCDYNameByCardTypeID";
                    bindParams.put("SubID_CCY", fatherModel.cardTypeID);
                    break;
                case DC:
                    sql = "getDCNameByCardTypeID";
                    bindParams.put("SubID_DC", fatherModel.cardTypeID);
                    break;
                // Any category other than CCD, CCY and DC uses the ALI lookup.
                default:
                    sql = "getALINameByCardTypeID";
                    bindParams.put("SubID_ALI", fatherModel.cardTypeID);
                    break;
            }
        }
        try {
            list = db.selectListByBindsParams(sql, CardTableModel.class, bindParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<CardTableModel>();
        }

        return list;
    }

    /**
     * 根据关键字联想，从卡列表中筛选匹配的卡
     *
     * @param cardTableList
     * @param keywords
     * @return
     */
    public static ArrayList<CardTableModel> getAssioateCardForCredit(ArrayList<CardTableModel> cardTableList, String keywords) {
        ArrayList<CardTableModel> assioateList = new ArrayList<CardTableModel>();
        // Null or empty input gives an empty list. Null entries are skipped, and matches keep
        // their input order.
        if (cardTableList == null || cardTableList.size() <= 0) {
            return assioateList;
        }
        for (CardTableModel sinCardTableModel : cardTableList) {
            if (sinCardTableModel == null) {
                continue;
            }
            if (isKeywordAssioateResult(keywords, sinCardTableModel)) {
                assioateList.add(sinCardTableModel);
            }
        }
        return assioateList;
    }

    private static boolean isKeywordAssioateResult(String keywords, CardTableModel cardTableModel) {
        if (cardTableModel == null) {
            return false;
        }
        // The name test is a case-sensitive substring match. The pinyin and initials tests are
        // case-insensitive prefix matches. For example, "ab" matches an ItemNamePY of "ABCD".
        return (cardTableModel.ItemName.contains(keywords)
                || cardTableModel.ItemNamePY.toUpperCase().startsWith(keywords.toUpperCase())
                || cardTableModel.ItemNameJP.toUpperCase().startsWith(keywords.toUpperCase()));
    }

    /**
     * Two view cards are the same when their card numbers match ignoring case and their main type,
     * type id and info id are all equal. Either argument being null gives false.
     */
    public static boolean is2CardTheSameCard(CreditCardViewItemModel card1, CreditCardViewItemModel card2) {
        boolean isTheSame = false;
        if (card1 == null || card2 == null) {
            isTheSame = false;
        } else if (card1.getCardNum().equalsIgnoreCase(card2.getCardNum())
                && card1.cardTypeMain == card2.cardTypeMain
                && card1.cardTypeId == card2.cardTypeId
                && card1.cardInfoId == card2.cardInfoId) {
            isTheSame = true;
        } else {
            isTheSame = false;
        }
        return isTheSame;
    }

    /**
     * Binding records are compared by card number ignoring case, card type and info id. A null
     * argument gives false.
     */
    public static boolean is2CardTheSameCard(BindCardInformationModel card1, BindCardInformationModel card2) {
        boolean isTheSame = false;
        if (card1 == null || card2 == null) {
            isTheSame = false;
        } else if (card1.cardNumber.equalsIgnoreCase(card2.cardNumber)
                && card1.cardType == card2.cardType
                && card1.cardInfoId == card2.cardInfoId) {
            isTheSame = true;
        } else {
            isTheSame = false;
        }
        return isTheSame;
    }

    public static boolean isDBExist(String dbName) {
        File dbFile = null;
        // From API level 16 the path comes from Context.getDatabasePath. Older levels build the
        // path under the app's data directory by hand.
        if (DeviceInfoUtil.getSDKVersionInt() >= 16) {
            dbFile = FoundationContextHolder.getApplication().getDatabasePath(dbName);
        } else {
            dbFile = new File("/data/data/" + FoundationContextHolder.getApplication().getPackageName() + "/databases" + File.separator + dbName);
        }
        // Only reports whether the file exists. It does not open the database or check it.
        if (dbFile == null || !dbFile.exists()) {
            return false;
        }
        return true;
    }
}
