/*
 * Pinyin helpers. One tests whether a character lies in the CJK range U+4E00 to U+9FA5. The other
 * turns tone-numbered readings into uppercase strings without duplicates.
 */
package ctrip.android.basebusiness.pinyin;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseToPinyinUtil {

    // 检查判断是否是汉字
    public static boolean checkCN(char ch) {
        String regEx = "[\\u4e00-\\u9fa5]";
        // The pattern is compiled again on every call.
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher("" + ch);
        return mat.find();
    }

    // 拼音数组格式化
    public static ArrayList<String> formatPYArray(String[] strs) {
        ArrayList<String> strArray = new ArrayList<String>();
        for (String s : strs) {
            // Drops the final character (the tone digit) and writes "u:" as V. For example, "lu:4"
            // becomes "LV" and "zhong1" becomes "ZHONG". An empty string throws
            // StringIndexOutOfBoundsException.
            String str = s.substring(0, s.length() - 1).replace("u:", "V").toUpperCase();
            boolean needAdd = true;
            // Keeps the first occurrence in input order, so ["zhong1", "zhong4"] yields a single
            // "ZHONG".
            if (strArray.size() > 0) {
                for (String tempStr : strArray) {
                    if (str.equalsIgnoreCase(tempStr)) {
                        needAdd = false;
                        break;
                    }
                }
            }
            if (needAdd) {
                strArray.add(str);
            }
        }
        return strArray;
    }

}
