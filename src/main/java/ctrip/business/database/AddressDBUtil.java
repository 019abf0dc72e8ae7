/*
 * Runs read-only lookups over the other_address_new table in the common database and returns
 * provinces, cities, districts or single matching rows as model objects. Each method puts its
 * named values in a map and passes the map, a result class and one of the SQL templates to
 * DbManage's selectListByBindsParamsWithSqlString. The SQL tells row kinds apart: level 2 rows are
 * provinces, rows with a nonzero cityId and cantonId 0 are cities, and rows with a nonzero
 * cantonId are districts. Every query exception is caught and printed, so callers get null instead
 * of an error.
 */
package ctrip.business.database;

import ctrip.business.citylist.CityCantonModel;
import ctrip.business.citylist.ProvinceCityModel;
import ctrip.business.citylist.ProvinceModel;
import ctrip.business.citylist.model.OtherCantonDataSynchronizeModel;
import ctrip.business.orm.DbManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressDBUtil {
	private static final String getProvinceListNew = "select provinceId as id, cantonName as name, hotFlag from other_address_new  where level= 2 order by provinceId";
	/**
	 * The |param| slot takes a whole parenthesized list after `not in`, unlike the #name# slots
	 * that take single values.
	 */
	private static final String getInlandProvinceList = "select provinceId as id, cantonName as name, hotFlag from other_address_new  where  cantonName not in |param|  and level = 2 order by provinceId";
	private static final String getcitiesbyprovinceidNew = "SELECT cantonName as cityName, cityId ,hotFlag FROM other_address_new where provinceId = #provinceId# and cityId != 0 and cantonId = 0 order by cityId asc";
	/**
	 * The % after the placeholder makes this a prefix match on the name. There is no level filter,
	 * so a province, city or district row can match.
	 */
	private static final String getProvinceModelLikeProNameNew = "select * from  other_address_new   where    cantonName like #cantonName#%";
	private static final String getProvinceByNameNew = "select cantonName,provinceId  from other_address_new where cantonName=#cantonName#";
	private static final String getAddressCityIDByNameAndProvinceIDNew = "select  *  from  other_address_new   where   provinceId = #provinceId# and cantonName like #cantonName#%";
	private static final String getCantonDataSyncModelLikeName2 = "select * from other_address_new where provinceId = #provinceId# and cityId  = #cityId# and cantonName like #cantonName#%";
	private static final String getDistrictsByCityIdNew = "select  cityId,cantonId as canton,cantonName  from  other_address_new   where   cantonId != 0   and  cityId =#cityId# order by cantonId asc";
	
	/**
	 * Returns the city rows of one province in cityId order. On an exception it returns null;
	 * otherwise it returns whatever list DbManage gives back.
	 */
	public static ArrayList<ProvinceCityModel> getCitiesByProvinceId(String provinceId) {
		ArrayList<ProvinceCityModel> resultArray = null;
		Map<String, Object> bindParamsMap = new HashMap<String, Object>();

		bindParamsMap.put("provinceId", provinceId);
		try {
			resultArray = DbManage.getInstance(DbManage.DBType.DB_Common).selectListByBindsParamsWithSqlString(
					ProvinceCityModel.class, bindParamsMap, getcitiesbyprovinceidNew);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultArray;
	}

	/**
	 * Prefix-matches cityName inside one province and keeps only the first row. The SQL has no
	 * order by, so with several matches the database decides which row comes first. Returns null
	 * when nothing matches or the query fails.
	 */
	public static OtherCantonDataSynchronizeModel getAddressCityIDByNameAndProvinceID(String cityName, int provinceID) {
		ArrayList<OtherCantonDataSynchronizeModel> resultArray = null;
		Map<String, Object> bindParamsMap = new HashMap<String, Object>();
		bindParamsMap.put("cantonName", cityName);
		bindParamsMap.put("provinceId", provinceID);
		try {
			resultArray = DbManage.getInstance(DbManage.DBType.DB_Common).selectListByBindsParamsWithSqlString(
					OtherCantonDataSynchronizeModel.class, bindParamsMap,
					getAddressCityIDByNameAndProvinceIDNew);
		} catch (Exception e) {
			e.printStackTrace();
		}
		OtherCantonDataSynchronizeModel model = null;
		if (resultArray != null && resultArray.size() > 0) {
			model = resultArray.get(0);
		}
		return model;
	}

	/**
	 * Returns the district rows of one city (those with a nonzero cantonId) in cantonId order, or
	 * null if the query throws.
	 */
	public static ArrayList<CityCantonModel> getDistrictsByCityId(String cityId) {
		ArrayList<CityCantonModel> resultArray = null;
		Map<String, Object> bindParamsMap = new HashMap<String, Object>();
		bindParamsMap.put("cityId", cityId);
		try {
			resultArray = DbManage.getInstance(DbManage.DBType.DB_Common).selectListByBindsParamsWithSqlString(
					CityCantonModel.class, bindParamsMap, getDistrictsByCityIdNew);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultArray;
	}

	public static ArrayList<ProvinceModel> getProvinceList() {
		ArrayList<ProvinceModel> resultArray = null;
		try {
			// No bind map is passed because this template has no placeholders.
			resultArray = DbManage.getInstance(DbManage.DBType.DB_Common).selectListByBindsParamsWithSqlString(ProvinceModel.class,
					null, getProvinceListNew);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultArray;
	}

	public static ArrayList<ProvinceModel> getInlandProvinceList() {
		ArrayList<ProvinceModel> resultArray = null;
		Map<String, Object> bindParamsMap = new HashMap<String, Object>();
		// Bound as one literal holding three quoted names. The template puts it after `not in`, so
		// rows with any of those names are left out of the province list.
		bindParamsMap.put("param", "('香港','台湾','澳门')");
		try {
			resultArray = DbManage.getInstance(DbManage.DBType.DB_Common).selectListByBindsParamsWithSqlString(ProvinceModel.class,
					bindParamsMap, getInlandProvinceList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultArray;
	}

	/**
	 * Matches the exact name on any row, not only province rows. The first row's cantonName and
	 * provinceId build the ProvinceModel, with provinceId turned into text by concatenating "".
	 * Returns null when nothing matches or the query fails.
	 */
	public static ProvinceModel getProvinceByName(String provinceName) {
		ProvinceModel provinceModel = null;
		ArrayList<OtherCantonDataSynchronizeModel> resultArray = null;
		Map<String, Object> bindParamsMap = new HashMap<String, Object>();
		bindParamsMap.put("cantonName", provinceName);
		try {
			resultArray = DbManage.getInstance(DbManage.DBType.DB_Common).selectListByBindsParamsWithSqlString(
					OtherCantonDataSynchronizeModel.class, bindParamsMap, getProvinceByNameNew);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (resultArray != null && resultArray.size() > 0) {
			OtherCantonDataSynchronizeModel model = resultArray.get(0);
			provinceModel = new ProvinceModel(model.cantonName, model.provinceId + "");
		}

		return provinceModel;
	}

	/**
	 * Limits the prefix match to one province and city by provinceId and cityId, and returns the
	 * first row or null.
	 */
	public static OtherCantonDataSynchronizeModel getCantonDataSyncModelLikeName(String cantonName, int provinceId,
			int cityId) {
		OtherCantonDataSynchronizeModel model = null;
		ArrayList<OtherCantonDataSynchronizeModel> resultArray = null;
		Map<String, Object> bindParams = new HashMap<String, Object>();
		bindParams.put("provinceId", provinceId);
		bindParams.put("cityId", cityId);
		bindParams.put("cantonName", cantonName);
		try {
			resultArray = DbManage.getInstance(DbManage.DBType.DB_Common).selectListByBindsParamsWithSqlString(
					OtherCantonDataSynchronizeModel.class, bindParams, getCantonDataSyncModelLikeName2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultArray != null && resultArray.size() > 0) {
			model = resultArray.get(0);
		}
		return model;
	}

	/**
	 * Works like getProvinceByName but uses a prefix match. A short name therefore matches any row
	 * whose name starts with it, and that first row supplies the province id.
	 */
	public static ProvinceModel getProvinceModelLikeProName(String cantonName) {
		ProvinceModel provinceModel = null;
		ArrayList<OtherCantonDataSynchronizeModel> resultArray = null;
		Map<String, Object> bindParamsMap = new HashMap<String, Object>();
		bindParamsMap.put("cantonName", cantonName);
		try {
			resultArray = DbManage.getInstance(DbManage.DBType.DB_Common).selectListByBindsParamsWithSqlString(
					OtherCantonDataSynchronizeModel.class, bindParamsMap, getProvinceModelLikeProNameNew);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultArray != null && resultArray.size() > 0) {
			OtherCantonDataSynchronizeModel model = resultArray.get(0);
			provinceModel = new ProvinceModel(model.cantonName, model.provinceId + "");
		}
		return provinceModel;
	}
}
