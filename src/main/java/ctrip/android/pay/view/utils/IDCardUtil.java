/*
 * Maps ID-card type codes to the models in IdCardTypeData's shared type map. Lists of types arrive
 * as "|"-separated code strings. getFirstIDCardType resolves only the first code,
 * getIdCardChildModels resolves every code in order, and getIDCardNameStr returns one code's name.
 * A type-1 model with a built-in name serves as the fallback.
 */
package ctrip.android.pay.view.utils;

import android.text.TextUtils;

import ctrip.android.pay.view.IdCardTypeData;
import ctrip.android.personinfo.idcard.IDCardChildModel;

import java.util.ArrayList;
import java.util.HashMap;

public class IDCardUtil {
	
	/**
	 * An empty input, an empty first segment or a non-numeric one leaves the type at 1. Example:
	 * "2|1" parses 2 and returns map entry 2. If that entry is missing or the map is empty, the
	 * default model is returned.
	 */
	public static IDCardChildModel getFirstIDCardType(String idCardTypeArray) {
		int iDCardType = 1;
		if ( !TextUtils.isEmpty(idCardTypeArray)) {
			String idStr = idCardTypeArray;
			if (idCardTypeArray.contains("|")) {
				int index = idCardTypeArray.indexOf("|");
				idStr = idCardTypeArray.substring(0, index);
			}
			if ( !TextUtils.isEmpty(idStr)) {
				try {
					iDCardType = Integer.parseInt(idStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
		HashMap<Integer, IDCardChildModel> map = IdCardTypeData.getInstance().getIdCardTypeMap();
		IDCardChildModel childModel ;
		if (map != null && map.size() > 0) {
			childModel = map.get(Integer.valueOf(iDCardType));
		}else{
			childModel = idCardTypeDefaultValue();
		}
		if (childModel == null) {
			childModel = idCardTypeDefaultValue();
		}
		
		return childModel;
	}
	
	/**
	 * Returns an empty string when the map is empty or has no entry for the code.
	 */
	public static String getIDCardNameStr(int iDCardType){
		IDCardChildModel idModel = null;
		String name = "";
		HashMap<Integer, IDCardChildModel> map = IdCardTypeData.getInstance().getIdCardTypeMap();
		if (map != null && map.size() > 0) {
			idModel = map.get(Integer.valueOf(iDCardType));
		}
		if (idModel != null){
			name = idModel.idCardName;
		}
		return name;
	}
	
	private static IDCardChildModel idCardTypeDefaultValue(){
		IDCardChildModel childModel = new IDCardChildModel();
		childModel.iDCardType = 1;
		childModel.idCardName = "身份证";
		return childModel;
	}

	/**
	 * idCardTypeArray must not be null. Code "0" is never looked up; it only marks that an entry
	 * with type 0, named motoTitle, is appended last when motoTitle is non-empty. Unknown or
	 * non-numeric codes are dropped. Returns null when the shared map is null. Example: "1|0|x"
	 * yields model 1, then the type-0 entry.
	 */
	public static ArrayList<IDCardChildModel> getIdCardChildModels(String idCardTypeArray, String motoTitle) {
		ArrayList<IDCardChildModel> showIdCardListData = null;
		String[] idCardTypes = idCardTypeArray.split("\\|");
		HashMap<Integer, IDCardChildModel> map = IdCardTypeData.getInstance().getIdCardTypeMap();
		if (idCardTypes != null && map != null) {
			showIdCardListData = new ArrayList<IDCardChildModel>();
			IDCardChildModel cardTypeInfo;
			boolean isAddMOTO = false;
			for (String id : idCardTypes) {
				cardTypeInfo = null;
				if (id.equals("0")) {
					isAddMOTO = true;
				} else {
					try {
						cardTypeInfo = map.get(Integer.valueOf(id));
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
					}
				}

				if (cardTypeInfo != null) {
					showIdCardListData.add(cardTypeInfo);
				}
			}
			if(isAddMOTO && !TextUtils.isEmpty(motoTitle)) {
				IDCardChildModel model = new IDCardChildModel();
				model.idCardName = motoTitle;
				model.iDCardType = 0;
				showIdCardListData.add(model);
			}
		}
		return showIdCardListData;
	}
	
}
