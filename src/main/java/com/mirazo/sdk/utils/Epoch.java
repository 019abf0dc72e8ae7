/*
 * Returns an empty string whatever the argument is, and never reads the input.
 */
package com.mirazo.sdk.utils;

public class Epoch {
    public static String es(String str) {
        return "";
    }
}
