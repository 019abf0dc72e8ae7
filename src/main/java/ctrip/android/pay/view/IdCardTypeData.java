/*
 * Lazily built singleton that loads ID-card type records from the pay database once and exposes
 * them as a map keyed by iDCardType. The map is filled only in the constructor, so if the database
 * was unavailable then, getIdCardTypeMap keeps returning null.
 */
package ctrip.android.pay.view;

import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.business.orm.DB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 储存证件信息
 */
public class IdCardTypeData {

    private static HashMap<Integer,IDCardChildModel> mIdCardMap=null;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile IdCardTypeData instance = null;

    private IdCardTypeData() {
        initIdCardMap();
    }
    public static IdCardTypeData getInstance() {
        if (instance == null) {
            synchronized (IdCardTypeData.class) {
                if (instance == null) {
                    instance = new IdCardTypeData();
                }
            }
        }
        return instance;
    }
    private void initIdCardMap(){
        DB db = PayUtil.getPayDB();
        if (db != null) {
            mIdCardMap = new HashMap<>();
            ArrayList<IDCardChildModel> idCardList = null;
            HashMap<String, Object> bindParams = new HashMap<>();
            bindParams.put("language", 1);
            try {
                // A query exception leaves the map empty rather than null.
                idCardList = db.selectListByBindsParams("getIdCardListByCreditDebit", IDCardChildModel.class, bindParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (idCardList != null && idCardList.size() > 0) {
                for (IDCardChildModel cardInfo :
                        idCardList) {
                    // Records that share an iDCardType overwrite earlier ones, so the last one
                    // wins.
                    mIdCardMap.put(cardInfo.iDCardType, cardInfo);
                }
            }
        }
    }

    /**
     * 取得证件类型map
     * @return
     */
    public HashMap<Integer,IDCardChildModel> getIdCardTypeMap(){
        return mIdCardMap;
    }
}
