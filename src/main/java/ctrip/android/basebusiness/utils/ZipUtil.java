/*
 * Inspects and extracts zip archives on disk. hasEntry scans the archive's entries through ZipFile
 * for a matching native library, while unzip streams the archive with ZipInputStream. unzip can
 * keep only the entries under a name prefix and strip that prefix from their names. Each entry's
 * target path is made canonical and checked against the target directory before anything is
 * written, and existing files are deleted and rewritten. Streams are closed in finally blocks, and
 * failures are printed and rethrown to the caller.
 */
package ctrip.android.basebusiness.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    /**
     * Size in bytes (8192) of the input buffer, the output buffer and the copy buffer used by
     * unzip.
     */
    static int BUFFER_SIZE = 8 * 1024;

    /**
     * Returns true when some entry name both starts with entryName and ends with ".so", so a
     * prefix like "lib/arm64" matches "lib/arm64-v8a/libx.so"; it is not an exact-name test.
     */
    public static boolean hasEntry(String zipFilePath, String entryName) throws IOException {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            Enumeration<? extends ZipEntry> entrys = zipFile.entries();
            while (entrys.hasMoreElements()) {
                ZipEntry entry = entrys.nextElement();
                String name = entry.getName();
                // A null name becomes empty, so startsWith and endsWith cannot throw.
                if (null == name) name = "";
                if (name.startsWith(entryName) && name.endsWith(".so")) {
                    return true;
                }
            }
            return false;
        } finally {
            // Also runs on the early true return, so the archive is closed on every path.
            if (null != zipFile) zipFile.close();
        }
    }

    /**
     * An empty prefix makes every entry match and keeps the full entry names.
     */
    public static void unzip(String zipFile, String location) throws IOException {
        unzip(zipFile, "", location);
    }

    /**
     * Extracts only entries whose names start with fineName, with that prefix cut off. An empty
     * fineName extracts everything. Exceptions are printed and rethrown, so callers can detect a
     * partial extraction.
     */
    public static void unzip(String zipFile, String fineName, String location)
            throws IOException {

        byte[] buffer = new byte[BUFFER_SIZE];
        ZipInputStream zin = null;
        boolean subDir = false;
        try {
            // The trailing slash lets location + sub below form a child path.
            if (!location.endsWith("/")) {
                location += "/";
            }

            File dirfd = new File(location);

            if (!dirfd.isDirectory()) {
                dirfd.mkdirs();
            }

            // The canonical form resolves ".." and symbolic links, so it can be compared with each
            // entry's canonical target.
            String basePath = dirfd.getCanonicalPath();
            // The separator suffix stops a sibling such as /data/out2 from passing a prefix check
            // against /data/out.
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));

            if (!fineName.isEmpty()) {
                subDir = true;
            }
            try {
                while (true) {
                    FileOutputStream fout = null;
                    BufferedOutputStream fbuffer = null;
                    try {
                        ZipEntry ze = null;
                        if ((ze = zin.getNextEntry()) != null) {

                            // Entries outside the prefix are skipped; with an empty prefix every
                            // entry passes.
                            if (ze.getName().startsWith(fineName)) {

                                String sub;
                                if (subDir) {
                                    // For fineName "lib/armeabi/", the entry
                                    // "lib/armeabi/libfoo.so" gives sub "libfoo.so", which is
                                    // written to location + "libfoo.so".
                                    sub = ze.getName().substring(fineName.length(), ze.getName().length());
                                    System.out.println("----sub:" + sub);
                                } else {
                                    sub = ze.getName();
                                }

                                String fileName = location + sub;
                                File fd = new File(fileName);

                                String targetPath = fd.getCanonicalPath();
                                // An entry such as "../evil.so" resolves outside basePath and is
                                // skipped without writing anything.
                                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
                                    zin.closeEntry();
                                    continue;
                                }

                                System.out.println("----------CtripSO:" + fileName + "，" + fd.exists() + "," + fd.canWrite());

                                // Directory entries only create the directory; file entries get
                                // their parent created because the archive may list files before
                                // their directories, or without them.
                                if (ze.isDirectory()) {
                                    if (!fd.isDirectory()) {
                                        fd.mkdirs();
                                    }
                                    continue;
                                } else {
                                    File subFile = fd.getParentFile();
                                    if (subFile != null && !subFile.isDirectory()) {
                                        subFile.mkdirs();
                                    }
                                }

                                // An existing file is removed first, and the stream below then
                                // opens with append false and writes from the start.
                                if (fd.exists()) {
                                    System.out.println("----------CtripSO: delete:" + fd.delete());
                                }

                                fout = new FileOutputStream(fd, false);
                                fbuffer = new BufferedOutputStream(fout, BUFFER_SIZE);


                                int count;
                                // read returns -1 at the end of the current entry, not at the end
                                // of the whole archive.
                                while ((count = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                    fbuffer.write(buffer, 0, count);
                                }

                                zin.closeEntry();
                            } else {
                                zin.closeEntry();
                            }
                        } else {
                            // A null entry means the archive is exhausted, which is the only
                            // normal way out of the loop.
                            zin.close();
                            break;
                        }
                    } finally {
                        // The nested finally closes fout even if flushing or closing the buffer
                        // throws.
                        try {
                            if (fbuffer != null) {
                                fbuffer.flush();
                                fbuffer.close();
                            }
                        } finally {
                            if (fout != null) {
                                fout.close();
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // close the archive stream before reporting the failure
                zin.close();
                // Rethrown after closing; the outer catch then prints and rethrows it when it is
                // an Exception.
                throw t;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
