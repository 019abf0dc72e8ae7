package com.ctrip.ubt.mobile.common;

/**
 * Kinds of malfunction; the ordinal is the type sent.
 */
public enum MalfunctionType {
    CRASH, ANR, ERROR
}
