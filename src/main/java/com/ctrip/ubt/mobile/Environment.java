package com.ctrip.ubt.mobile;

/**
 * The UBT environment the app reports to.
 */
public enum Environment {
    PRD, UAT, FAT, DEV
}
