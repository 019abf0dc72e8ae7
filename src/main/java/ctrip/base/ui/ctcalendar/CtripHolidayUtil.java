/*
 * Answers holiday queries for calendar dates, all keyed by yyyyMMdd strings. checkVacation gives a
 * day type and getHolidayName gives a festival name. Holiday data comes from two places: a
 * serialized cache in the app files directory, which checkExpire loads while it is under seven
 * days old, and the "Holiday" mobile-config category, whose async callback rebuilds mHolidayList
 * and rewrites the cache. The two lookup maps are built lazily from mHolidayList on first query,
 * and when the list is empty both lookups fall back to DateUtil. Creating the singleton performs
 * the cache read and the config request.
 */
package ctrip.base.ui.ctcalendar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.util.SerializeUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripHolidayUtil {

	private static volatile CtripHolidayUtil holidayUtil;

	private ArrayList<HolidayCell> mHolidayList = new ArrayList<>();

	/** 假日信息 yyyy+MM+dd : type */
	private Map<String, Integer> mHolidayMap = new HashMap<>();

	/** 假日信息 yyyy+MM+dd : name */
	private Map<String, String> mHolidayNameMap = new HashMap<>();
	/**
	 * Seven days in milliseconds: 60*60*24*7*1000 = 604,800,000, which still fits in an int before
	 * widening.
	 */
	private static final long EXPIRE_TIME = 60 * 60 * 24 * 7 * 1000;
	/**
	 * Resolved when the singleton is built, so FoundationContextHolder must already hold a context
	 * before the first getInstance call.
	 */
	private final String HOLIDAY_LOCAL = FoundationContextHolder.getContext().getFilesDir() + "/holiday_local.serl";


	/**
	 * The cache is read first so lookups have cached cells while the async config request is still
	 * pending.
	 */
	private CtripHolidayUtil() {
		checkExpire();
		saveHolidayInfo();
	}

	/**
	 * Double-checked locking.
	 */
	public static CtripHolidayUtil getInstance() {
		// The unlocked check skips synchronization once built; the volatile field makes the
		// constructed instance visible to other threads.
		if (holidayUtil == null) {
			synchronized (CtripHolidayUtil.class) {
				if (holidayUtil == null) {
					holidayUtil = new CtripHolidayUtil();
				}
			}
		}
		return holidayUtil;
	}

	/**
	 * One holiday entry, filled by fastjson from the config JSON by field name. initHolidayMap
	 * reads StartDay as MMdd plus HolidayCount consecutive days, and WorkDay as comma-separated
	 * day strings appended to the year.
	 */
	public static class HolidayInfo implements Serializable {
		private static final long serialVersionUID = 1L;// 去掉警告
		public String                 HolidayName  ;    // "端午节"
		public String                 HolidayDay   ;    // 5月31日端午节当天yyyy+mm+dd
		public String                 StartDay     ;    // 5月31日端午节假期开始日mmdd
		public String                 EndDay       ;    // 6月3日端午节假期结束日mmdd6-3
		public int                    HolidayCount ;    // 假期共计多少天
		public String                 WorkDay      ;    // 休假过程中补班日5月30日
		public String				  NoWorkDay;		//休假日
	}

	public static class HolidayCell implements Serializable {
		private static final long    serialVersionUID = 1L;

		public String                       Year;                  //年
		public ArrayList<HolidayInfo> HolidayList;//假期列表
	}

	public String getHolidayName(String dateString) {
		String holidayString = "";

		// Anything shorter than eight characters cannot be a yyyyMMdd key.
		if (dateString == null || dateString.length() < 8) {
			return holidayString;
		}

		if (mHolidayList == null || mHolidayList.size() <= 0) {
			return DateUtil.getHolidayString(dateString);
		} else {
			// The name map is built only while empty; once filled it is reused as is.
			if (mHolidayNameMap == null || mHolidayNameMap.size() == 0) {
				initHolidayNameMap();

				if (mHolidayNameMap.containsKey(dateString)) {
					return mHolidayNameMap.get(dateString);
				}
			} else {
				if (mHolidayNameMap.containsKey(dateString)) {
					return mHolidayNameMap.get(dateString);
				}
			}
		}

		return holidayString;
	}

	/**
	 * @param calendar
	 * @return type -1 if not holiday<br/> 2 if holiday<br/> 1 if workday<br/>
	 */
	public int checkVacation(Calendar calendar) {
		if (calendar == null)
			return -1;

		int type = -1;

		// 数据的获取和存储调用静态方法
		if (mHolidayList == null || mHolidayList.size() <= 0) {
			// The clone keeps the add below and later reads from touching the caller's calendar.
			calendar = (Calendar) calendar.clone();
			calendar.add(Calendar.MONTH, 1);// 向后偏移 从0月开始
			type = DateUtil.checkVacation(calendar);
		} else {
			calendar = (Calendar) calendar.clone();
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;// 获取月份 0表示1月

			// For example, 1 May 2024 gives year 2024, month 5, day 1, and the key "20240501".
			String dateString = getdateString(year, month, dayOfMonth);

			if (dateString == null || dateString.length() < 8) {
				return type;
			}

			// As with the name map, the type map is built only on the first query that finds it
			// empty.
			if (mHolidayMap == null || mHolidayMap.size() == 0) {
				initHolidayMap();
				if (mHolidayMap.containsKey(dateString)) {
					type = mHolidayMap.get(dateString);
				}
			} else {
				if (mHolidayMap.containsKey(dateString)) {
					type = mHolidayMap.get(dateString);
				}
			}
		}

		return type;
	}

	/**
	 * Returns true when the cache file is missing or older than EXPIRE_TIME. Otherwise it loads
	 * the cache into mHolidayList, but only if the list is empty, and returns false.
	 */
	public boolean checkExpire() {
		boolean result = true;

		File file = new File(HOLIDAY_LOCAL);

		if (file != null && file.exists()) {

			// Age is measured from the last write, which every serialize in the config callback
			// refreshes.
			long time = System.currentTimeMillis() - file.lastModified();

			if (time > EXPIRE_TIME) {
				result = true;
			} else {

				if (mHolidayList == null || mHolidayList.size() == 0) {

					mHolidayList = (ArrayList<HolidayCell>) SerializeUtil.deSerialize(HOLIDAY_LOCAL);// 读序列化文件
				}

				result = false;
			}
		}

		return result;
	}

	private void saveHolidayInfo() {
		if (!checkExpire()) {
		}

		// Callback results replace the cells in mHolidayList, which may already hold cells read
		// from the cache.
		CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("Holiday", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {

			@Override
			public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel model) {

				try {
					// The payload is a JSON object whose "Holiday" value is an array of {Year,
					// HolidayList} objects.
					JSONObject json = new JSONObject(model.configContent);
					String holidayStringArray = json.getString("Holiday");

					JSONArray data = new JSONArray(holidayStringArray);
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> mapList = JSON.parseObject(data.toString(), new TypeReference<List<Map<String, Object>>>() {
					});

					mHolidayList.clear();
					for (int i = 0; i < mapList.size(); i++) {
						Map<String, Object> m = mapList.get(i);
						List<HolidayInfo> list = JSON.parseArray(m.get("HolidayList").toString(), HolidayInfo.class);
						HolidayCell cell = new HolidayCell();
						cell.Year = (String) m.get("Year");
						cell.HolidayList = (ArrayList<HolidayInfo>) list;
						mHolidayList.add(cell);
						// Rewrites the cache with the cells parsed so far, which also resets the
						// expiry clock.
						SerializeUtil.serialize(mHolidayList, HOLIDAY_LOCAL);
					}
				} catch (Exception e) {
					// Any parse or cast failure is only logged, and mHolidayList keeps whatever
					// was added before it.
					LogUtil.d("error when parse mobileconfig holiday data");
				}
			}
		});
	}

	/**
	 * WorkDay dates are marked 1 before the holiday run is marked 2, so a date in both ends as 2.
	 */
	public void initHolidayMap() {
		for (int i = 0; i < mHolidayList.size(); i++) {
			HolidayCell cellList = mHolidayList.get(i);

			if (StringUtil.emptyOrNull(cellList.Year)) {
				break;
			}
			int year = Integer.parseInt(cellList.Year);
			List<HolidayInfo> list = cellList.HolidayList;
			for (int j = 0; j < list.size(); j++) {
				HolidayInfo info = list.get(j);
				year = Integer.parseInt(cellList.Year);
				if (StringUtil.emptyOrNull(info.StartDay.substring(0, 2)) || StringUtil.emptyOrNull(info.StartDay.substring(2, 4))) {
					return;
				}
				int month = Integer.parseInt(info.StartDay.substring(0, 2));
				int day = Integer.parseInt(info.StartDay.substring(2, 4));
				// WorkDay pieces are appended to the year unpadded, so they must already be MMdd
				// to match lookup keys.
				String[] args = info.WorkDay == null ? new String[0] : info.WorkDay.split(",");
				if (!StringUtil.emptyOrNull(args)) {
					for (int k = 0; k < args.length; k++) {
						mHolidayMap.put(year + args[k], 1);
					}
				}
				// Example in 2024: StartDay "0930" with count 3 yields 20240930; the September
				// branch then rolls to 10/1, giving 20241001 and then 20241002.
				for (int k = 0; k < info.HolidayCount; k++) {
					// These four branches pad month and day exactly as getdateString does, so the
					// keys match checkVacation's lookup.
					if (month >= 10 && day >= 10) {
						mHolidayMap.put("" + year + month + day, 2);
					} else if (month < 10 && day < 10) {
						mHolidayMap.put(year + "0" + month + "0" + day, 2);
					} else if (month < 10 && day >= 10) {
						mHolidayMap.put(year + "0" + month + day, 2);
					} else if (month >= 10 && day < 10) {
						mHolidayMap.put("" + year + month + "0" + day, 2);
					}
					mHolidayMap.put("" + year + month + day, 2);

					if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10) {

						if (day == 31) {
							day = 1;
							month++;
						} else {
							day++;
						}

					} else if (month == 4 || month == 6 || month == 9 || month == 11) {

						if (day == 30) {
							day = 1;
							month++;
						} else {
							day++;
						}

					} else if (month == 2 && isLeapYear(year)) {

						if (day == 29) {
							day = 1;
							month++;
						} else {
							day++;
						}

					} else if (month == 2 && !isLeapYear(year)) {

						if (day == 28) {
							day = 1;
							month++;
						} else {
							day++;
						}

					} else if (month == 12) {

						if (day == 31) {
							day = 1;
							month = 1;
							year++;
						} else {
							day++;
						}
					}
				}
			}
		}
	}

	public void initHolidayNameMap() {
		if (mHolidayList == null)
			return;
		for (int i = 0; i < mHolidayList.size(); i++) {
			HolidayCell cellList = mHolidayList.get(i);

			List<HolidayInfo> list = cellList.HolidayList;

			if (list == null) {
				continue;
			}

			for (int j = 0; j < list.size(); j++) {
				HolidayInfo info = list.get(j);
				if (info == null) {
					continue;
				}

				// The key is Year concatenated with HolidayDay; if two entries share a key, the
				// later name wins.
				mHolidayNameMap.put(cellList.Year + info.HolidayDay, info.HolidayName);
			}
		}
	}

	public boolean isLeapYear(int year) {
		// Gregorian rule: 2000 is a leap year, 1900 is not, 2024 is.
		return (year % 400 == 0) || (year % 4 == 0 && year % 100 != 0);
	}

	/**
	 * Zero-pads month and day to two digits, so (2024, 5, 1) gives "20240501" and (2024, 12, 25)
	 * gives "20241225".
	 */
	public static String getdateString(int year, int month, int day) {
		String dateString = "";
		if (month >= 10 && day >= 10) {
			dateString = "" + year + month + day;
		} else if (month < 10 && day < 10) {
			dateString = year + "0" + month + "0" + day;
		} else if (month < 10 && day >= 10) {
			dateString = year + "0" + month + day;
		} else if (month >= 10 && day < 10) {
			dateString = "" + year + month + "0" + day;
		}
		return dateString;
	}
}
