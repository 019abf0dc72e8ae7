/*
 * Reads the hybrid app's text files either from disk under the work path or from one package.dat
 * that bundles many compressed entries. `initPackerFile` must run first when packing is on. It
 * reads the head size, skips the head, reads the body size and checks the total length. It then
 * walks the head entries to fill `fileDesc` with path-to-body-offset pairs. `readPackerFile` seeks
 * to body start plus offset, reads one length-prefixed block and decompresses it with ZipUtils
 * into UTF-8 text. Every read shares one static RandomAccessFile and its position.
 */
package com.ctrip.jkcar.h5.hybrid3.util;

import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 将多文件合并成单个文件(package)
 */
public class PackerUtils {
    private static final String tag = "CtripHybrid3-PackerUtils";

    // 描述信息中地址以1字节标记开始，后4字节(小端)标记大小，然后字符串本体 int文件
    // 内容以4字节标记大小，然后字符串本体
    private static class PackerFile {
        public RandomAccessFile randomAccessFile;
        /**
         * currentP mirrors the file pointer by hand and maxP is the file length; every end-of-data
         * check compares these two, not the real file pointer.
         */
        public int currentP;
        public long maxP;

        public PackerFile(RandomAccessFile pRandomAccessFile, int pCurrentP, long pMaxP) {
            randomAccessFile = pRandomAccessFile;
            currentP = pCurrentP;
            maxP = pMaxP;
        }
    }

    //whether if using packer file.
    private static boolean packerEnable = false;
    //struct store the infomations of package header meta information.
    private static Map<String, Integer> fileDesc = new HashMap<String, Integer>();
    /**
     * Width of the little-endian head-size prefix, so the first head entry starts at byte 4.
     */
    private static final int packageHeadOffset = 4;
    private static int packageHeadSize;
    private static int packageBodySize;
    private static PackerFile packerFile;

    public static boolean getPackerStatus() {
        return packerEnable;
    }

    /**
     * @param filePath
     * @return
     * @Description: read data with file name.
     */
    public static String disablePackerRead(String filePath) {
        String workPath = FileUtils.getHybridWorkPath();
        String realPath = workPath + filePath;
        Hybridv3LogUtils.log(tag, "disable packer, read file from path:" + filePath);
        // The path comes from page script and is appended to the work path, so "../" segments
        // could leave it. When the containment check fails the caller gets "", the same as for a
        // missing file.
        if (!isInsideWorkPath(workPath, realPath)) {
            Hybridv3LogUtils.log(tag, "file is outside of work path, path is:" + filePath);
            return "";
        }
        return FileUtils.readFile(realPath);
    }

    private static boolean isInsideWorkPath(String workPath, String realPath) {
        try {
            String base = new File(workPath).getCanonicalPath();
            String target = new File(realPath).getCanonicalPath();
            // Canonical paths resolve ".." and symlinks. The trailing separator keeps a work path
            // "/a/web" from accepting "/a/webapp2/x.js".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @param filePath
     * @return
     * @Description: read data with file name.
     */
    public static String readPackerFile(String filePath) {
        if (!packerEnable) {
            return disablePackerRead(filePath);
        }
        if (StringUtil.emptyOrNull(filePath)) {
            return null;
        }
        String ret = null;
        try {
            // An empty map means init was skipped, failed or rejected the package, so every lookup
            // returns null.
            if (fileDesc == null || fileDesc.isEmpty()) {
                Hybridv3LogUtils.log(tag, "file map is null.");
                return null;
            }

            Integer pos = fileDesc.get(filePath);
            // -1 is what readSize returns when it cannot read an offset, so such head entries are
            // refused here.
            if (null == pos || pos == -1) {
                Hybridv3LogUtils.log(tag, "can't read this file, path:" + filePath);
                return null;
            }

            int dataPosition = 0;
            // The body starts after the 4-byte head size, the head and the 4-byte body size.
            // Example: head 20 and offset 30 give 20 + 4 + 4 + 30 = 58.
            int bodyOffset = packageHeadSize + packageHeadOffset + 4;
            dataPosition = bodyOffset + pos;
            // currentP is reset together with the seek because readData's bound check uses
            // currentP.
            packerFile.randomAccessFile.seek(dataPosition);
            packerFile.currentP = dataPosition;
            ret = readData(packerFile);
        } catch (Exception ex) {
            Hybridv3LogUtils.log(tag, "readPackerFile exception, path is:" + filePath, ex);
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * @param filePath
     * @return
     * @Description: make packer file.
     */
    private static PackerFile makePackerFile(String filePath) {
        PackerFile packerFile = null;
        try {
            // The argument is a directory: "/x/webapp" opens "/x/webapp/package.dat" read-only. If
            // opening fails, null is returned and init stops.
            filePath = filePath + File.separator + "package.dat";
            RandomAccessFile randomFileAccess = new RandomAccessFile(filePath, "r");
            long length = randomFileAccess.length();
            packerFile = new PackerFile(randomFileAccess, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packerFile;
    }

    private static Byte readFlag(PackerFile packerFile) {
        byte[] b = new byte[1];
        try {
            if (packerFile.currentP >= packerFile.maxP) {
                return null;
            }
            packerFile.randomAccessFile.read(b, 0, 1);
            packerFile.currentP += 1;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b[0];
    }

    private static int readSize(PackerFile packerFile) {
        // Returns -1 when there is no file or currentP has reached the end.
        int ret = -1;
        if (packerFile == null) {
            return ret;
        }
        try {
            if (packerFile.currentP >= packerFile.maxP) {
                return ret;
            }
            byte[] sizebuf = new byte[4];
            packerFile.randomAccessFile.read(sizebuf, 0, 4);
            ret = decodeIntLittleEndian(sizebuf, 0);
            packerFile.currentP += 4;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    private static String readData(PackerFile packerFile) {
        String ret = null;
        try {
            if (packerFile.currentP >= packerFile.maxP) {
                return ret;
            }
            byte[] sizebuf = new byte[4];
            packerFile.randomAccessFile.read(sizebuf, 0, 4);
            int size = decodeIntLittleEndian(sizebuf, 0);
            packerFile.currentP += 4;

            // Each block is a 4-byte little-endian length followed by compressed bytes. The result
            // is null for a zero size, for a decompression result that is null or empty, or for a
            // negative size, whose array allocation throws and is caught.
            byte[] b = new byte[size];
            if (size > 0) {
                packerFile.randomAccessFile.read(b, 0, size);
                byte[] bi = ZipUtils.uncompress(b);
                if (null != bi && bi.length >= 1) {
                    ret = new String(bi, "UTF-8");
                    packerFile.currentP += size;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * @param packerFileName
     * @Description: 初始化读取packer文件，
     * 读取文件描述信息的大小我64位(4+4)，
     * 然后读取文件描述body，放入MAP结构中，
     * 通过文件路径就可以读到文件信息
     */
    public static void initPackerFile(String packerFileName) {
        if (!packerEnable) {
            return; //do nothing if disabled packer file.
        }

        try {
            packerFile = makePackerFile(packerFileName);

            if (packerFile == null) {
                return;
            }
            //读取头的大小
            packageHeadSize = readSize(packerFile);
            // 去掉头
            packerFile.randomAccessFile.skipBytes(packageHeadSize);
            packerFile.currentP = packerFile.currentP + packageHeadSize;

            // 读取包体的大小
            packageBodySize = readSize(packerFile);

            // 错误package.dat，请注意并处理
            if (packageHeadSize + packageBodySize + 8 != packerFile.maxP) {// 4头和4包体
                Hybridv3LogUtils.log(tag, "Error Invalid package file.....");
                return;
            }

            // Rewind to the first head entry; the loop stops at byte 4 + head size, the end of the
            // head.
            packerFile.randomAccessFile.seek(packageHeadOffset);
            packerFile.currentP = packageHeadOffset;

            while (packerFile.currentP < (packageHeadOffset + packageHeadSize)) {
                Byte flag = readFlag(packerFile);

                if (flag == null) {
                    break;
                }
                // A path is stored as a compressed data block, then its 4-byte body offset; a
                // later entry with the same path overwrites the earlier one.
                if (flag == 0x00) { // path followed by its offset in the body
                    String newPath = readData(packerFile);

                    int pos = readSize(packerFile);
                    fileDesc.put(newPath, pos);

                } else if (flag == 0x01) { // entry is read and skipped

                    readData(packerFile);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Hybridv3LogUtils.log(tag, "initPackerFile exception.", e);
        }
    }

    /**
     * 按大端解析整数 public for test.
     *
     * @return int数字
     */
    public static int decodeIntBigEndian(byte[] buf, int offset) {
        int v = (buf[offset] & 0xFF) << 24 | (buf[offset + 1] & 0xFF) << 16
                | (buf[offset + 2] & 0xFF) << 8 | (buf[offset + 3] & 0xFF);

        return v;
    }

    /**
     * 按小端解析整数 public for test.
     *
     * @return int数字
     */
    public static int decodeIntLittleEndian(byte[] src, int offset) {
        // Masking each byte with 0xff stops sign extension. Example: {0x02,0x01,0x00,0x00} gives 2
        // | 1<<8 = 258.
        int v = (src[offset] & 0xff) | (src[1 + offset] & 0xff) << 8
                | (src[2 + offset] & 0xff) << 16
                | (src[3 + offset] & 0xff) << 24;
        return v;
    }

}
