/*
 * Hides parts of personal data behind asterisks while keeping the string's length and its other
 * characters. Most maskers choose a span (the last 11 characters, the longest digit run, the text
 * before '@', the text after an address marker) and pass it to maskRange, which stars roughly the
 * middle third of that span through doMask. ID and bank numbers call doMask directly with their
 * own rules for what to keep. Null input yields null.
 */
package ctrip.business.util;

import java.util.ArrayList;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaskHelper {

    public MaskHelper() {
    }

    public static String maskMobile(String strSource) {
        if (strSource == null) {
            return null;
        }

        // Only the last 11 characters form the span: a 13-character input gives start 2 and stars
        // at indices 5 to 8.
        if (strSource.length() > 11) {
            return MaskHelper.maskRange(strSource, strSource.length() - 11, 11);
        } else {
            // An 11-digit number such as 12345678901 becomes 123****8901.
            return MaskHelper.maskRange(strSource, 0, strSource.length());
        }
    }

    public static String maskLandline(String strSource) {
        if (strSource == null)
            return null;

        // 查找座机号码，长度最长的数字串
        Pattern p = Pattern.compile("\\d+"); //匹配出字符串中所有数字串

        Matcher m = p.matcher(strSource); //获得匹配器对象

        // All digit runs are kept for findMaxLength; "010-12345678" yields "010" and "12345678".
        ArrayList<MatchResult> lstMatchResult = new ArrayList<MatchResult>();
        MatchResult mr;
        while (m.find()) {
            mr = m.toMatchResult();
            lstMatchResult.add(mr);
        }

        // 如果没找到，直接返回原串；否则，找最长的数字串
        if (lstMatchResult.size() < 1) {
            return strSource;
        }

        int nIndex = MaskHelper.findMaxLength(lstMatchResult);
        // Here the 8-digit run at index 4 is the span, giving "010-12***678".
        return MaskHelper.maskRange(strSource, lstMatchResult.get(nIndex).start(), lstMatchResult.get(nIndex).group().length());
    }

    public static String maskEmail(String strSource) {
        if (strSource == null) {
            return null;
        }

        int nIndex = strSource.indexOf('@');

        if (nIndex < 0) {
            return strSource;
        }
        return MaskHelper.maskRange(strSource, 0, nIndex);
    }

    public static String maskIDNumber(String strSource) {
        if (strSource == null) {
            return null;
        }

        if (strSource.length() > 3) {
            // Keeps the first third and the last two characters: an 18-character ID stars indices
            // 6 to 15.
            return MaskHelper.doMask(strSource, strSource.length() / 3,
                    strSource.length() - (strSource.length() / 3) - 2);
        } else {
            return MaskHelper.maskRange(strSource, 0, strSource.length());
        }
    }

    public static String maskBankCard(String strSource) {
        if (strSource == null) {
            return null;
        }

        if (strSource.length() > 10) {
            // Keeps the first 6 and last 4 characters, so a 16-digit card stars indices 6 to 11.
            return MaskHelper.doMask(strSource, 6, strSource.length() - 10);
        } else {
            return MaskHelper.maskRange(strSource, 0, strSource.length());
        }
    }

    public static String maskAddress(String strSource) {
        if (strSource == null) {
            return null;
        }

        int nHalf = strSource.length() / 2;
        String strMasked;

        // Markers are tried in order and only the first one present decides; if it sits in the
        // second half, the code falls to half masking without trying the next marker.
        int nIndex = strSource.indexOf('\u533a');
        if (nIndex > -1) { // 找到县级行政区
            if (nIndex < nHalf) {
                // Length 20 with the marker at 3 gives span 4..19 and stars at indices 9 to 14.
                return MaskHelper.maskRange(strSource, nIndex + 1, strSource.length() - nIndex - 1);
            }
        } else {
            nIndex = strSource.indexOf('\u5e02');
            if (nIndex > -1) { // 找到地级行政区
                if (nIndex < nHalf) {
                    return MaskHelper.maskRange(strSource, nIndex + 1, strSource.length() - nIndex - 1);
                }
            } else {
                nIndex = strSource.indexOf('\u7701');
                if (nIndex > -1 && nIndex < nHalf) { // 找到省级行政区
                    return MaskHelper.maskRange(strSource, nIndex + 1, strSource.length() - nIndex - 1);
                }
            }
        }

        strMasked = MaskHelper.maskRange(strSource, nHalf, strSource.length() - nHalf);
        return strMasked;
    }

    public static String maskCommon(String strSource) {
        if (strSource == null) {
            return null;
        }

        return MaskHelper.maskRange(strSource, 0, strSource.length());
    }


    private static String maskRange(String strSource, int nNumStart, int nNumLength) {
        if (strSource == null) {
            return null;
        }

        // Spans or strings shorter than 3 are returned as is. Otherwise the stars start len/3 into
        // the span and run len/3+1 long, ending inside it because 2*(len/3) <= len-1 for len >= 3.
        if (strSource.length() < 3 || nNumLength < 3) {
            return strSource;
        }

        return MaskHelper.doMask(strSource, nNumStart + nNumLength / 3, nNumLength / 3 + 1);
    }

    private static String doMask(String strSource, int nNumStart, int nMarkLength) {
        if (strSource == null)
            return null;

        // Works on a char copy. Indices count UTF-16 units and must lie inside the string, and a
        // length of zero or less masks nothing.
        char chStore[] = new char[strSource.length()];

        strSource.getChars(0, strSource.length(), chStore, 0);

        int nMaskEnd = nNumStart + nMarkLength - 1;
        for (int i = nNumStart; i <= nMaskEnd; i++) {
            chStore[i] = '*';
        }

        return new String(chStore);
    }

    //在一个MatchResult数组中，找出最长的数字串，返回其下标 (如果有多个，则取中间那个）
    private static int findMaxLength(ArrayList<MatchResult> lstMatchResult) {
        if (lstMatchResult == null)
            return -1;

        int[] maxLength = new int[lstMatchResult.size()];

        int nMax = 0;
        int nCnt = 0, nMatchCnt = 0;

        int nStrLen;
        for (int i = 0, len = lstMatchResult.size(); i < len; i++) {

            nStrLen = lstMatchResult.get(i).group().length();

            if (nStrLen > nMax) {
                maxLength[nCnt++] = i;
                nMax = nStrLen;
                nMatchCnt = 1;
            } else if (nStrLen == nMax) {
                maxLength[nCnt++] = i;
                nMatchCnt++;
            }
        }

        // Ties at the current maximum are the last nMatchCnt recorded entries, so this returns
        // their middle, or the later of the two middles for an even count: lengths 3,4,4 give nCnt
        // 3, nMatchCnt 2 and index 2.
        return maxLength[nCnt - nMatchCnt + nMatchCnt / 2];
    }
}
