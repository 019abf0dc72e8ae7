/*
 * Treats IEnum values as bit flags packed into one int. getEnumArrByValue splits a packed int into
 * its powers of two with to2nValueList and maps each one back to a constant through
 * getEnumByValue. serialzeEnumArrayToInt ORs the constants' values back into a single int, and
 * isContainEnum tests a single flag against a packed value.
 */
package ctrip.business.util;

import ctrip.business.enumclass.IEnum;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class EnumUtil {

    /**
     * 判断一个sourceValue是否包含一个枚举对象
     *
     * @param sourceValue 源值
     * @param enumObj     枚举对象
     * @return boolean
     */
    public static boolean isContainEnum(final int sourceValue, final IEnum enumObj) {
        // True when every bit of the enum's value is set in sourceValue. For example, value 4 with
        // source 6 (binary 110) gives 4 & 6 = 4, so true; with source 3, 4 & 3 = 0, so false. An
        // enum value of 0 always matches.
        return ((enumObj.getValue() & sourceValue) == enumObj.getValue()) ? true : false;
    }

    /**
     * 根据值返回枚举类型(使用注意 会抛出异常 可以用try catch)
     *
     * @param enumValue
     * @param enumType
     * @return
     */
    public static IEnum getEnumByValue(int enumValue, Class<?> enumType) {
        if (enumType.isEnum()) {
            try {
                // Scans every constant of the enum class. A constant that does not implement IEnum
                // throws ClassCastException here, which is rethrown wrapped in a RuntimeException.
                EnumSet<?> enumSet = (EnumSet<?>) EnumSet.allOf((Class<Enum>) enumType.asSubclass(Enum.class));
                for (Iterator<?> iterator = enumSet.iterator(); iterator.hasNext(); ) {
                    IEnum temp = (IEnum) iterator.next();
                    // Returns the first constant, in declaration order, whose value matches.
                    if (temp.getValue() == enumValue) {
                        return temp;
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Reached when enumType is not an enum or no constant has the value.
        return null;
    }

    public static IEnum[] getEnumArrByValue(int packValue, Class<?> enumType) {
        if (!enumType.isEnum()) {
            return null;
        }
        // For example, packValue 5 splits into [1, 4]. Bits with no matching constant are silently
        // dropped from the result.
        List<Integer> valueList = to2nValueList(packValue);
        List<IEnum> retEnumList = new ArrayList<IEnum>();
        for (int i = 0; i < valueList.size(); i++) {
            int integer = valueList.get(i);
            IEnum temp = getEnumByValue(integer, enumType);
            if (temp != null) {
                retEnumList.add(temp);
            }
        }
        // The array's runtime type is enumType[], so enumType must implement IEnum for this cast
        // to succeed.
        IEnum[] retEnumArr = (IEnum[]) Array.newInstance(enumType, retEnumList.size());
        for (int i = 0; i < retEnumArr.length; i++) {
            retEnumArr[i] = retEnumList.get(i);
        }
        return retEnumArr;
    }

    /**
     * 将一个十进制数转为二进制数，然后返回1对应的2次方,抽取原则如下：<br>
     * 一个十进制数a可以转换为若干个2的次方之和<br>
     * 例如：3转换成二进制是11,二进制中每个1所在的位数就是2的指数
     * 因此3转换结果为：1,2
     */
    public static List<Integer> to2nValueList(int value) {
        String bStr = Integer.toBinaryString(value);
        // The binary string is reversed so that character index i holds bit i. For example, 10
        // ("1010") becomes "0101", giving [2, 8]. Zero gives "0" and an empty list.
        bStr = new StringBuffer(bStr).reverse().toString();
        List<Integer> retList = new ArrayList<Integer>(10);
        for (int i = 0; i < bStr.length(); i++) {
            char b = bStr.charAt(i);
            if (Integer.parseInt(b + "") == 1) {
                int tempInt = (int) (Math.pow(2, i));
                retList.add(tempInt);
            }
        }
        return retList;
    }

    /**
     * 将枚举数组转换成合并后的整数
     *
     * @param enumArray
     * @return
     */
    public static int serialzeEnumArrayToInt(IEnum[] enumArray) {
        // A null array gives 0. Repeated constants do not change the result, because OR is
        // idempotent.
        int value = 0;
        if (enumArray != null) {
            int temp;
            for (IEnum item : enumArray) {
                temp = item.getValue();
                // For example, constants with values 1 and 4 combine to 5, which getEnumArrByValue
                // splits back into the same two constants.
                value |= temp;
            }
        }
        return value;
    }
}
