/*
 * Copies an input stream into a file in 64 KiB chunks through the file's channel, replacing any
 * existing content.
 */
package ctrip.android.bundle.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class APKUtil {
    private static final int BUFFER_SIZE = 65536;

    static public void copyInputStreamToFile(InputStream inputStream, File file) throws IOException {
        FileOutputStream outputStream = null;
        FileChannel fileChannel = null;
        try {
            outputStream = new FileOutputStream(file);
            fileChannel = outputStream.getChannel();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                // Only the len bytes just read are written, so a short final read does not write
                // stale buffer data.
                fileChannel.write(ByteBuffer.wrap(buffer,0,len));
            }
        } finally {
            // The caller's input stream is closed here too, whether the copy succeeds or throws,
            // so callers must not reuse it.
            if (inputStream != null) {
                inputStream.close();
            }
            if (fileChannel != null) {
                fileChannel.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
