/*
 * Pairs two longs into one number with the Cantor pairing function, e.g. (1,2) gives 3*4/2+2 = 8,
 * and reverseCantor writes that pair back into result.
 */
package com.ctrip.jkcar.base.ui.vlayout;

public class Cantor {
    public static long getCantor(long k1, long k2) {
        return (k1 + k2) * (k1 + k2 + 1) / 2 + k2;
    }

    public static void reverseCantor(long cantor, long[] result) {

        if (null == result || result.length < 2) {
            result = new long[2];
        }

        int w = (int) (Math.floor(Math.sqrt(8L * cantor + 1L) - 1) / 2.0d);
        int t = (w * w + w) / 2;

        int k2 = (int) (cantor - t);
        result[0] = w - k2;
        result[1] = k2;
    }
}
