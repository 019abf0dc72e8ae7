/*
 * Empty utility class with no members.
 */
package ctrip.android.pushsdk.utils;

public class FileUtil {
}
