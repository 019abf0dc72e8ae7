/*
 * Reads country records from the other_nation table of the common database. Each row is mapped
 * into OtherNationDataSynchronizeModel through column aliases named like its fields. Lookups go
 * through DbManage's DB_Common instance, with #name# placeholders filled from a map. Query
 * failures are printed and turned into a null, empty or partial result instead of being thrown.
 * getAllNations groups the rows by upper-cased pinyin first letter and keeps the hot entries under
 * their own key.
 */
package ctrip.business.database;

import ctrip.business.citylist.model.OtherNationDataSynchronizeModel;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.DbManage.DBType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NationDBUtil {
	/**
	 * Sorted by pinyin first letter so that rows sharing a letter arrive together, which the
	 * grouping loop in getAllNations relies on.
	 */
	private static final String getAllNations = "select NationID as nationID " +
			", NationSCode as nationSCode " +
			", NationCode as nationCode " +
			", NationName as nationName " +
			", NationNameEN as nationNameEN" +
			", NationNamePY as nationNamePY" +
			", NationNameJP as nationNameJP " +
			", FirstLetterEN as firstLetterEN " +
			", FirstLetterPY as firstLetterPY " +
			", Flag as flag " +
			", WeightFlag as weightFlag " +
			", HotFlag as hotFlag " +
			"from other_nation " +
			" order by FirstLetterPY asc, HotFlag asc";
	
	/**
	 * Fills the "-1" entry of getAllNations.
	 */
	private static final String getHotNations = "select NationID as nationID " +
			", NationSCode as nationSCode " +
			", NationCode as nationCode " +
			", NationName as nationName " +
			", NationNameEN as nationNameEN" +
			", NationNamePY as nationNamePY" +
			", NationNameJP as nationNameJP " +
			", FirstLetterEN as firstLetterEN " +
			", FirstLetterPY as firstLetterPY " +
			", Flag as flag " +
			", WeightFlag as weightFlag " +
			", HotFlag as hotFlag " +
			"from other_nation where Flag=128 order by HotFlag";
	
	/**
	 * The same #textStr# value is bound to all three LIKE conditions, so a match on the English
	 * initial, the name or the English name is enough.
	 */
	private static final String getNationResult = "select NationID as nationID " +
			", NationSCode as nationSCode " +
			", NationCode as nationCode " +
			", NationName as nationName " +
			", NationNameEN as nationNameEN" +
			", NationNamePY as nationNamePY" +
			", NationNameJP as nationNameJP " +
			", FirstLetterEN as firstLetterEN " +
			", FirstLetterPY as firstLetterPY " +
			", Flag as flag " +
			", WeightFlag as weightFlag " +
			", HotFlag as hotFlag " +
			"from other_nation where  " +
			"FirstLetterEN like #textStr# or NationName like #textStr# or NationNameEN like #textStr# " +
			"order by  FirstLetterEN asc";

	private static final String getnationsmodelbynationality="select NationID as nationID " +
			", NationSCode as nationSCode " +
			", NationCode as nationCode " +
			", NationName as nationName " +
			", NationNameEN as nationNameEN" +
			", NationNamePY as nationNamePY" +
			", NationNameJP as nationNameJP " +
			", FirstLetterEN as firstLetterEN " +
			", FirstLetterPY as firstLetterPY " +
			", Flag as flag " +
			", WeightFlag as weightFlag " +
			", HotFlag as hotFlag " +
			"from other_nation where NationSCode=#NationSCode#";
	
	
	/**
	 * 根据国籍名称，获得OtherNationDataSynchronizeModel model
	 */
	
	public static OtherNationDataSynchronizeModel getNationsModelByNationality(String nationality){
		// The argument is matched against NationSCode; the map key matches the #NationSCode#
		// placeholder.
		Map<String, Object> bindParamsMap = new HashMap<String, Object>();
		bindParamsMap.put("NationSCode", nationality);
		
		OtherNationDataSynchronizeModel resultModel = null;
		
		ArrayList<OtherNationDataSynchronizeModel> resultArray = null;

		try {
			resultArray = DbManage.getInstance(DBType.DB_Common).selectListByBindsParamsWithSqlString(OtherNationDataSynchronizeModel.class, bindParamsMap, getnationsmodelbynationality);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the first row is used, and null is returned when the query fails or finds nothing.
		if (resultArray != null && resultArray.size() > 0) {
			
			resultModel = resultArray.get(0);
		}
		
		return resultModel;
	}
	
	/**
	 * 
	 * @param text 用户输入的搜索条件
	 */
	public static ArrayList<OtherNationDataSynchronizeModel> getNationResult(String text) {

	    ArrayList<OtherNationDataSynchronizeModel> nationArray = null;
		
		try {
			HashMap<String, Object> bindParams = new HashMap<String, Object>();
			// Wrapping the text in % gives a substring match: "ch" becomes "%ch%" and matches any
			// value containing "ch".
			bindParams.put("textStr", "%" + text + "%");
			nationArray = DbManage.getInstance(DBType.DB_Common).selectListByBindsParamsWithSqlString(OtherNationDataSynchronizeModel.class, bindParams, getNationResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when the query throws.
		return nationArray;
	}
	
	/***
	 * 获得国家
	 */
	public static HashMap<String, ArrayList<OtherNationDataSynchronizeModel>> getAllNations() {

		HashMap<String, ArrayList<OtherNationDataSynchronizeModel>> cityListMap = new HashMap<String, ArrayList<OtherNationDataSynchronizeModel>>();

		ArrayList<OtherNationDataSynchronizeModel> resultArray = null;
		ArrayList<OtherNationDataSynchronizeModel> normalList = new ArrayList<OtherNationDataSynchronizeModel>();
		
		try {
			// Neither query takes bind parameters, hence the null map.
			resultArray = DbManage.getInstance(DBType.DB_Common).selectListByBindsParamsWithSqlString(OtherNationDataSynchronizeModel.class,null, getAllNations);
            ArrayList<OtherNationDataSynchronizeModel> hotList = DbManage.getInstance(DBType.DB_Common).selectListByBindsParamsWithSqlString(OtherNationDataSynchronizeModel.class,null, getHotNations);
            
            String firstLetterOrgin = "";
            String firstLetterCurrent = "";
            
            //热门国家
			if (hotList != null && hotList.size() > 0) {
				
				if (hotList != null && hotList.size() > 0) {
					// Hot entries go under the key "-1", apart from the letter groups; a hot
					// country also appears in its letter group, since the full query returns every
					// row.
					cityListMap.put("-1", hotList);
				}
			}
			
			if (resultArray != null && resultArray.size() > 0) {
				
				//其他国家
				for (OtherNationDataSynchronizeModel nationItem : resultArray) {
					
					// Group keys are upper-cased, so "a" and "A" fall into one group.
					firstLetterCurrent = nationItem.firstLetterPY.toUpperCase();
					
					if (!StringUtil.emptyOrNull(firstLetterOrgin)) {
						
						// Worked case: letters a, a, b give one list under "A" holding two rows,
						// then a new list under "B".
						if (firstLetterOrgin.equalsIgnoreCase(firstLetterCurrent)) {
							
							normalList.add(nationItem);
						}else {
							
							normalList = new ArrayList<>();
							normalList.add(nationItem);
							cityListMap.put(firstLetterCurrent, normalList);
							firstLetterOrgin = firstLetterCurrent;
						}
					}else {
						
						// For the first row there is no previous letter yet, so a group is always
						// opened.
						firstLetterOrgin = firstLetterCurrent;
						normalList = new ArrayList<>();
						normalList.add(nationItem);
						cityListMap.put(firstLetterCurrent, normalList);
					}
				}
			}

		} catch (Exception e) {
			// Any failure, including one inside the grouping loop, leaves the entries added so far
			// in the returned map.
			e.printStackTrace();
		}
		return cityListMap;
	}
}
