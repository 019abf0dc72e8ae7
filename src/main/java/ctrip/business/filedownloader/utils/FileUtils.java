/*
 * File helpers that pre-size a file to an exact byte length and close streams, logging close
 * failures instead of rethrowing them.
 */
package ctrip.business.filedownloader.utils;

import ctrip.business.filedownloader.LocalFileException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileUtils {
    private FileUtils() {
    }

    public static void createFixedLengthFile(File file, long length) throws LocalFileException {
        Precondition.checkArgument(length > 0);
        Precondition.checkNotNull(file);
        File parentFile = file.getParentFile();
        // Missing parent directories are created before the file is opened; if mkdirs fails,
        // LocalFileException is thrown and no file is touched.
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                throw new LocalFileException(6, "dir not exists and mkdirs failed");
            }
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // Seeking to length - 1 and writing one zero byte grows the file to exactly length
            // bytes, e.g. length 100 writes at offset 99.
            raf.seek(length - 1);
            raf.write(new byte[1], 0, 1);
            // An existing file that was longer than length still holds its extra bytes after the
            // write, so it is cut back here.
            if (file.length() > length) {
                raf.getChannel().truncate(length);
            }
        } catch (IOException e) {
            throw new LocalFileException(2, String.format("create temp file error:%s", e.getMessage()));
        } finally {
            close(raf);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
