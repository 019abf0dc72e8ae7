/*
 * Packs a file or a directory tree into a zip archive. zip opens the output stream and passes each
 * top-level item to zipFileOrDirectory, which recurses and writes file entries. Any IOException
 * travels back up so that zip can return false.
 */
package ctrip.android.pkg.util;

import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * A single source file becomes one entry at the archive root. For a directory, its children go
     * in at the root without the directory's own name, e.g. "/src/a/b.txt" becomes "a/b.txt".
     * Returns false for empty paths or when the archive cannot be written completely.
     */
    public static boolean zip(String srcPath, String desZipPath) {
        if (StringUtil.emptyOrNull(srcPath) || StringUtil.emptyOrNull(desZipPath)){
            return false;
        }
        ZipOutputStream out = null;
        try {
            File zipFile = new File(desZipPath);
            File srcDir = new File(srcPath);
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            if(srcDir.isFile()){
                zipFileOrDirectory(out,srcDir, "");
            }else {
                File[] files = srcDir.listFiles();
                if(files != null){
                    for (int i = 0; i < files.length; i++) {
                        zipFileOrDirectory(out, files[i], "");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Exceptions other than IOException are not caught here and reach the caller.
            return false;
        } finally {
            // Closing writes the archive's central directory, so a failure here also returns
            // false, even after every entry has been written.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     *
     * 压缩文件和文件夹
     *
     *
     * @param out
     *            输出流
     * @param fileOrDirectory
     *            要压缩的文件或文件夹
     * @param curPath
     *            当前文件或文件夹的相对路径
     * @throws IOException
     */

    private static void zipFileOrDirectory(ZipOutputStream out, File fileOrDirectory, String curPath) throws IOException {

        FileInputStream in = null;

        try {

            // Directories get no entry of their own. Each child is stored under curPath plus this
            // directory's name and a slash, so an empty directory leaves nothing in the archive.
            if (fileOrDirectory.isDirectory()) {// 压缩目录

                File[] entries = fileOrDirectory.listFiles();

                if(entries != null){
                    for (int i = 0; i < entries.length; i++) {

                        zipFileOrDirectory(out, entries[i], curPath + fileOrDirectory.getName() + "/");

                    }
                }



            } else { // 压缩单个文件

                byte[] buffer = new byte[4096];

                in = new FileInputStream(fileOrDirectory);

                // Entry names use forward slashes whatever the platform separator is, e.g. curPath
                // a/ and file b.txt give a/b.txt.
                ZipEntry entry = new ZipEntry(curPath + fileOrDirectory.getName());

                out.putNextEntry(entry);

                int bytes_read = 0;
                while ( (bytes_read = in.read(buffer)) != -1 ) {
                    out.write(buffer,0,bytes_read);
                }
                out.closeEntry();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after printing so that zip returns false; the finally block still closes
            // the input file.
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // A failed close of the input file is only printed and does not fail the
                    // archive.
                    e.printStackTrace();
                }
            }
        }

    }
}
