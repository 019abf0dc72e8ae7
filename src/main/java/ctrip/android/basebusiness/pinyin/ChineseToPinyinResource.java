/*
 * Looks up pinyin readings for single Chinese characters and for two-character compound surnames.
 * The first getInstance loads the asset "unicode_to_hanyu_pinyin.txt" into a Properties table
 * through FoundationContextHolder.context, so that context must be set first. The table is keyed
 * by the character's uppercase hex code point, and each valid value is a parenthesized,
 * comma-separated list of readings. getHanyuPinyinStringArray validates a record and strips its
 * brackets into an array. Surname readings come instead from a fixed in-code map.
 */
package ctrip.android.basebusiness.pinyin;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ChineseToPinyinResource {

	class Field {
		final static String LEFT_BRACKET = "(";
		final static String RIGHT_BRACKET = ")";
		final static String COMMA = ",";
	}

	private Properties unicodeToHanyuPinyinTable;
	/**
	 * Each value holds the first character's reading(s), then the whole surname's reading(s), each
	 * as characters, a space and uppercase pinyin. Some surnames list more than one, such as 尉迟
	 * with two first-character readings and 闾丘 with three full readings.
	 */
	private static Map<String, String[]> hyphenated = new HashMap<String, String[]>();
	static {
		hyphenated.put("万俟", new String[] { "万 WAN", "万俟 MOQI" });
		hyphenated.put("司马", new String[] { "司 SI", "司马 SIMA" });
		hyphenated.put("上官", new String[] { "上 SHANG", "上官 SHANGGUAN" });
		hyphenated.put("欧阳", new String[] { "欧 OU", "欧阳 OUYANG" });
		hyphenated.put("夏侯", new String[] { "夏 XIA", "夏侯 XIAHOU" });
		hyphenated.put("诸葛", new String[] { "诸 ZHU", "诸葛 ZHUGE" });
		hyphenated.put("闻人", new String[] { "闻 WEN", "闻人 WENREN" });
		hyphenated.put("东方", new String[] { "东 DONG", "东方 DONGFANG" });
		hyphenated.put("赫连", new String[] { "赫 HE", "赫连 HELIAN" });
		hyphenated.put("皇甫", new String[] { "皇 HUANG", "皇甫 HUANGFU" });
		hyphenated.put("尉迟", new String[] { "尉 YU", "尉 WEI", "尉迟 YUCHI" });
		hyphenated.put("公羊", new String[] { "公 GONG", "公羊 GONGYANG" });
		hyphenated.put("澹台", new String[] { "澹 TAN", "澹台 TANTAI" });
		hyphenated.put("公冶", new String[] { "公 GONG", "公冶 GONGYE" });
		hyphenated.put("宗政", new String[] { "宗 ZONG", "宗政 ZONGZHENG" });
		hyphenated.put("濮阳", new String[] { "濮 PU", "濮阳 PUYANG" });
		hyphenated.put("淳于", new String[] { "淳 CHUN", "淳于 CHUNYU" });
		hyphenated.put("单于", new String[] { "单 SHAN", "单于 CHANYU" });
		hyphenated.put("太叔", new String[] { "太 TAI", "太叔 TAISHU" });
		hyphenated.put("申屠", new String[] { "申 SHEN", "申屠 SHENTU" });
		hyphenated.put("公孙", new String[] { "公 GONG", "公孙 GONGSUN" });
		hyphenated.put("仲孙", new String[] { "仲 ZHONG", "仲孙 ZHONGSUN" });
		hyphenated.put("轩辕", new String[] { "轩 XUAN", "轩辕 XUANYUAN" });
		hyphenated.put("令狐", new String[] { "令 LING", "令狐 LINGHU" });
		hyphenated.put("钟离", new String[] { "钟 ZHONG", "钟离 ZHONGLI" });
		hyphenated.put("宇文", new String[] { "宇 YU", "宇文 YUWEN" });
		hyphenated.put("长孙", new String[] { "长 ZHANG", "长 CHANG", "长孙 ZHANGSUN" });
		hyphenated.put("慕容", new String[] { "慕 MU", "慕容 MURONG" });
		hyphenated.put("鲜于", new String[] { "鲜 XIAN", "鲜于 XIANYU" });
		hyphenated.put("闾丘", new String[] { "闾 LV", "闾丘 LVQIU", "闾丘 LYUQIU", "闾丘 LUQIU" });
		hyphenated.put("司徒", new String[] { "司 SI", "司徒 SITU" });
		hyphenated.put("司空", new String[] { "司 SI", "司空 SIKONG" });
		hyphenated.put("第五", new String[] { "第 DI", "第五 DIWU" });
	}

	private ChineseToPinyinResource() {
		// Private, so instances come only from getInstance, which loads the table once per
		// instance.
		initializeResource();
	}

	private void setUnicodeToHanyuPinyinTable(Properties unicodeToHanyuPinyinTable) {
		this.unicodeToHanyuPinyinTable = unicodeToHanyuPinyinTable;
	}

	/**
	 * @return the unicodeToHanyuPinyinTable
	 */
	private Properties getUnicodeToHanyuPinyinTable() {
		return unicodeToHanyuPinyinTable;
	}

	public static ChineseToPinyinResource getInstance() {
		// Created lazily with no locking; the asset is read during this first call.
		if (sInstance == null) {
			sInstance = new ChineseToPinyinResource();
		}
		return sInstance;
	}

	private static ChineseToPinyinResource sInstance;

	private void initializeResource() {
		InputStream is = null;
		try {

			// The table is set before the asset is opened. If opening or loading fails, lookups
			// see an empty table and return null instead of failing on a null table.
			setUnicodeToHanyuPinyinTable(new Properties());
			is = FoundationContextHolder.context.getAssets().open("unicode_to_hanyu_pinyin.txt");
			// Properties.load parses key=value lines, so each line maps a hex code point to its
			// record.
			getUnicodeToHanyuPinyinTable().load(is);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	/**
	 * For example, a record "(zhong1,zhong4)" is cut between the first "(" and the last ")" into
	 * "zhong1,zhong4", then split into ["zhong1", "zhong4"]. Returns null for characters with no
	 * valid record.
	 */
	public String[] getHanyuPinyinStringArray(char ch) {
		String pinyinRecord = getHanyuPinyinRecordFromChar(ch);
		if (pinyinRecord != null) {
			int indexOfLeftBracket = pinyinRecord.indexOf(Field.LEFT_BRACKET);
			int indexOfRightBracket = pinyinRecord.lastIndexOf(Field.RIGHT_BRACKET);

			return pinyinRecord.substring(indexOfLeftBracket + Field.LEFT_BRACKET.length(), indexOfRightBracket).split(Field.COMMA);
		}
		return null;
	}

	public String[] getHyphenatedStringArray(String str) {
		// Returns null for null or empty input and for any string that is not exactly one of the
		// map's keys.
		return (!StringUtil.emptyOrNull(str) && hyphenated.containsKey(str)) ? hyphenated.get(str) : null;
	}

	private boolean isValidRecord(String record) {
		// The placeholder record "(none0)" is treated like a missing one, as is any value not
		// wrapped in brackets.
		return record != null && !record.equals("(none0)") && record.startsWith(Field.LEFT_BRACKET) && record.endsWith(Field.RIGHT_BRACKET);
	}

	private String getHanyuPinyinRecordFromChar(char ch) {
		int codePointOfChar = ch;
		// For example, '中' (U+4E2D) becomes "4E2D". Integer.toHexString adds no leading zeros, and
		// toUpperCase matches the table's uppercase keys.
		String codepointHexStr = Integer.toHexString(codePointOfChar).toUpperCase();
		String foundRecord = getUnicodeToHanyuPinyinTable().getProperty(codepointHexStr);

		return (isValidRecord(foundRecord)) ? foundRecord : null;
	}

}
