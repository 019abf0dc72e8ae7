/*
 * Builds a new list holding a clone of each business bean. A null input yields an empty list, and
 * an item whose clone throws CloneNotSupportedException is skipped after its stack trace prints.
 */
package ctrip.business.util;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class BusinessListUtil {

	//逐个克隆list中的元素
	public static <T extends CtripBusinessBean> ArrayList<T> cloneList(ArrayList<T> list) {
		if (list == null) {
			return new ArrayList<T>();
		}
		ArrayList<T> filterList = new ArrayList<T>(list.size());
		
		for (T item : list) {
			try {
				@SuppressWarnings("unchecked")
				T copyItem = (T) item.clone();
				filterList.add(copyItem);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		
		return filterList;
	}
}
