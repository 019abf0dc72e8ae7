package com.ctrip.android.asyncimageloader.cache.disc.naming;

/**
 * Names cached files by the MD5 of their address.
 */
public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
