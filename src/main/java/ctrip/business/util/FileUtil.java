package ctrip.business.util;

import java.io.File;

/**
 * Text file helpers used by the H5 file plugin.
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static File getFile(String path) {
        return path == null ? null : new File(path);
    }

    /** The file's text (UTF-8), "" when it can't be read. */
    public static String file2String(File file) {
        return ctrip.foundation.util.FileUtil.file2String(file);
    }

    /** Writes the text to the file, replacing it; true when the file holds the text after. */
    public static boolean string2File(String text, String path) {
        if (text == null || path == null) {
            return false;
        }
        ctrip.foundation.util.FileUtil.writeToFile(text, path, false);
        return text.equals(ctrip.foundation.util.FileUtil.readFile(path));
    }
}
