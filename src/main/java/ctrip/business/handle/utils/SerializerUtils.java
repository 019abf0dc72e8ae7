/*
 * Static helpers for packing and unpacking fields. They encode a string to bytes and split an int
 * into the powers of two of its set bits. They convert between decimal strings and longs counted
 * in hundredths, widen fixed lengths for UTF-8 strings, and right-pad a string with '0' up to a
 * byte length. The methods share no state and none of them calls another.
 */
package ctrip.business.handle.utils;

import android.os.Build;

import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.ListUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 封包、解包工具类
 */
public class SerializerUtils {

    /**
     * 获取一个字符串的字节数组形式
     *
     * @param str         原始字符串
     * @param charsetName 字符编码
     * @return 字节数组
     * @throws UnsupportedEncodingException
     */
    public static byte[] getByteArrByStr(String str, String charsetName)
            throws UnsupportedEncodingException {
        // A null string is encoded as if it were empty, so the result is an empty array rather
        // than an exception.
        if (str == null) {
            str = "";
        }
        byte[] temp;
        // On API level 19, a GBK string shorter than three characters is encoded with an extra
        // 'a', which GBK stores as a single byte. The array is then cut back through
        // ListUtil.subByteArr. Every other case encodes the string directly.
        if (Build.VERSION.SDK_INT == 19 && str.length() < 3 && "GBK".equals(charsetName)) {
            temp = (str + "a").getBytes(charsetName);
            temp = ListUtil.subByteArr(temp, 0, temp.length - 1);
        } else {
            temp = str.getBytes(charsetName);
        }
        return temp;
    }

    /**
     * 将一个10进制数拆分成2的幂数组
     *
     * @param value 10进制数
     * @return 2的幂列表
     */
    public static List<Integer> to2nValueList(int value) {
        String bStr = Integer.toBinaryString(value);// 二进制字符串
        // Reversing the string puts bit i at index i, so each '1' maps to 2^i. For example, 10
        // gives "1010", which reverses to "0101", so the list is [2, 8]. Zero gives an empty list,
        // and a negative value is read through its 32-character two's complement string.
        bStr = new StringBuffer(bStr).reverse().toString();
        List<Integer> retList = new ArrayList<Integer>(10);
        for (int i = 0; i < bStr.length(); i++) {
            char b = bStr.charAt(i);
            if (Integer.parseInt("" + b) == 1) {
                int tempInt = (int) Math.pow(2, i); // 保存2的次幂
                retList.add(tempInt);
            }
        }

        return retList;
    }

    /**
     * 返回一个字符串的long的表示法
     *
     * @param decimal
     * @return
     */
    public static long toDecimalLong(String decimal) {
        // The value is scaled by 100 and longValue drops any remaining fraction, so "12.345" gives
        // 1234. A null or non-numeric string throws.
        BigDecimal bigDecimal = new BigDecimal(decimal);
        BigDecimal mul = new BigDecimal(100);
        return bigDecimal.multiply(mul).longValue();
    }

    /**
     * 返回一个long的字符串表示法
     *
     * @param p
     * @return
     */
    public static String toDecimalString(long p) {
        BigDecimal target = new BigDecimal(p);
        BigDecimal div = new BigDecimal(100);
        // Dividing by 100 always terminates, so divide does not throw here. For example, 1234
        // gives "12.34", 5 gives "0.05" and 100 gives "1".
        return target.divide(div).toString();
    }

    /**
     * 修正定长字段长度
     *
     * @param fieldModel  字段注解模型
     * @param charsetName 编码
     * @return 修正后的长度
     */
    public static int adjustFixedLength(FieldAnnotationModel fieldModel,
                                        String charsetName) {
        int length = fieldModel.length;
        // Only String fields of Default type, or with "Default" metadata, are widened, and only
        // under UTF-8; they become ceil(length × 1.5), so a length of 7 becomes 11. Every other
        // case returns the annotated length unchanged.
        if ("String".equals(fieldModel.serverType)) {
            if (SerializeType.Default == fieldModel.type || "Default".equals(fieldModel.metadata)) {
                if ("UTF-8".equals(charsetName)) {
                    length = (int) Math.ceil(fieldModel.length * 1.5);
                }
            }
        }
        return length;
    }

    /**
     * 用字符'0'补足到指定字节长度
     *
     * @param original
     * @param charsetName
     * @param length
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String fillUpZero(String original, String charsetName, int length)
            throws UnsupportedEncodingException {
        byte[] zeroArr;
        byte[] bytes = original.getBytes(charsetName);
        String retValue = original;
        // A string already at or past the byte length is returned as it is, not cut. Otherwise
        // "12" with length 5 becomes "12000". A null original throws at getBytes.
        if (bytes.length < length) {
            zeroArr = new byte[length];
            System.arraycopy(bytes, 0, zeroArr, 0, bytes.length);
            for (int i = bytes.length; i < length; i++) {
                zeroArr[i] = '0';
            }
            retValue = new String(zeroArr, charsetName);
        }
        return retValue;
    }
}
