/*
 * Looks up ID document types in the other_idcard_type table of the common database and builds
 * IDCardChildModel objects from the rows. Only idCardName and iDCardType are filled, from the
 * ItemName and ItemID columns; every other field keeps its default. Two lookups fetch one type by
 * id and differ when no row matches: one returns null, the other an empty model. The third lists
 * the types for a business area chosen by enum value and logs the result to a UBT trace.
 */
package ctrip.android.personinfo.idcard;

import ctrip.business.orm.DbManage;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取API里面证件类型的工具类
 */
public class IDCardDBUtil {

	/**
	 * The #name# tokens line up with the bind map keys of the same name, DataFor and cardId, which
	 * the methods below supply.
	 */
	private static final String getIdCardListByEnumtype = "select  ItemName as idCardName,ItemID as iDCardType from  other_idcard_type  where  DataFor = #DataFor# order by DataSort asc";
	
	private static final String getIdCardTypeById = "select  ItemName as idCardName,ItemID as iDCardType from  other_idcard_type  where ItemID = #cardId#";
	
	private static final String getIdCardModelById = "select  ItemName as idCardName,ItemID as iDCardType from  other_idcard_type  where  ItemID=#cardId#";


	/**
	 * 通过证件的id获取相应的证件model对象
	 * @param cardId
	 * @return
	 */
	public static IDCardChildModel getIdCardModelById(String cardId) {
		
		Map<String,Object> bindParamsMap = new HashMap<String, Object>();
		bindParamsMap.put("cardId", cardId);
		
		ArrayList<IDCardChildModel> resultArray = null;
		try {
			resultArray = DbManage
	    		.getInstance(DbManage.DBType.DB_Common).selectListByBindsParamsWithSqlString(IDCardChildModel.class, bindParamsMap, getIdCardModelById);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Stays null when the query throws or finds no row; if several rows share the id, the
		// first one is returned.
		IDCardChildModel resultModel=null;
		if (resultArray != null && resultArray.size() > 0) {
			resultModel = resultArray.get(0);
		}
		
		return resultModel;
	}
	
	/**
	 * 通过类型来获取该类型id的对应的证件列表
	 * @param type
	 * @return
	 */
	public static ArrayList<IDCardChildModel> getIdCardListByEnumtype(IdCardTypeEnum type) {
		
		// Starts empty, so a failure before the query assigns a result still returns an empty list
		// rather than null.
		ArrayList<IDCardChildModel> resultArray = new ArrayList<IDCardChildModel>();
		try {
			
			// Each enum constant maps to one DataFor code; for example, is_flight binds "3". A
			// null type leaves the empty string bound.
			String dataFor = "";
			
			if (type == IdCardTypeEnum.is_my_ctrip) {
				dataFor = "1";
			}
			else if (type == IdCardTypeEnum.is_credit_idcard_type) {
				dataFor = "2";
			}
			else if (type == IdCardTypeEnum.is_flight) {
				dataFor = "3";
			}
			else if (type == IdCardTypeEnum.is_global_flight) {
				dataFor = "4";
			}
			else if (type == IdCardTypeEnum.is_train) {
				dataFor = "5";
			}
			else if (type == IdCardTypeEnum.is_ticket) {
				dataFor = "6";
			}
			else if (type == IdCardTypeEnum.is_selfguidedtour) {
				dataFor = "7";
			}
			else if (type == IdCardTypeEnum.is_debitcard) {
				dataFor = "8";
			}
			
			Map<String,Object> bindParamsMap = new HashMap<String, Object>();
			bindParamsMap.put("DataFor", dataFor);
			
			resultArray = DbManage
		    		.getInstance(DbManage.DBType.DB_Common).selectListByBindsParamsWithSqlString(IDCardChildModel.class, bindParamsMap, getIdCardListByEnumtype);
			
			// 收集id列表
			ArrayList<String> idCardTypeList = new ArrayList<String>();
			// Type ids are turned into strings for the trace payload, kept in the DataSort order
			// the query returned.
			for (IDCardChildModel tempModel : resultArray) {
				idCardTypeList.add("" + tempModel.iDCardType);
			}
			// 输出到ubt
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("idArray", idCardTypeList);
			param.put("resultArray", resultArray!=null?resultArray:new ArrayList<IDCardChildModel>());
			param.put("dataFor", dataFor);
			CtripActionLogUtil.logTrace("getIdCardIdArrayByEnumtype", param);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultArray;
	}
	
	
	/**
	 * 根据id获取一个证件类型的对象
	 * @param cardId
	 * @return
	 */
	public static IDCardChildModel getIdCardTypeById(String cardId) {
		
		Map<String,Object> bindParamsMap = new HashMap<String, Object>();
		bindParamsMap.put("cardId", cardId);
		
		
		ArrayList<IDCardChildModel> resultArray = null;
		try {
			resultArray = DbManage
					.getInstance(DbManage.DBType.DB_Common).selectListByBindsParamsWithSqlString(IDCardChildModel.class, bindParamsMap, getIdCardTypeById);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Unlike getIdCardModelById, a missing row yields a fresh model with an empty name and
		// type 0 instead of null, so callers can read its fields without a null check.
		IDCardChildModel resultModel = new IDCardChildModel();

		if (resultArray != null && resultArray.size() > 0) {
			resultModel = resultArray.get(0);
		}
		
		return resultModel;
	}
}
