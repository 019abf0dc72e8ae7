/*
 * Static helpers for the legacy database directory and for turning loosely typed values into a
 * String or an int, falling back to "" or 0.
 */
package ctrip.business.database;

import ctrip.foundation.util.StringUtil;

public class DBToolsUtil {
    public static final String DB_PATH = "/data/data/ctrip.andoid.view/databases";

	public static String objectToString(Object param) {
		
		String resultString = "";
		
		try {
			
			if (param != null) {
				
				if (param != null) {
					resultString = String.valueOf(param);
				}else {
					return "";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultString;
	}
	
	public static int objectToInt(Object param) {
		int resultInt = 0;
		
		try {
			if (param!= null && !StringUtil.emptyOrNull((String)param)) {
				// Only String input parses: "42" gives 42, while "abc" or a non-String argument
				// throws, is caught, and yields 0.
				resultInt = Integer.valueOf((String)param);
			}else {
				return 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultInt;
	}
	
}
