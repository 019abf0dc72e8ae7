package com.ctrip.jkcar.h5.hybrid3.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ctrip.jkcar.h5.H5URL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

/***
 * hybirdv3 files operation.
 *
 */
public class FileUtils {
    private static final String tag = "CtripHybrid3-FileUtils";

    public static String getHybridWorkPath() {
        return H5URL.getHybridWebappAbsolutePath();
    }

    /**
     * The folder "CTRIP" under the external storage root; this method does not check whether that
     * storage is mounted or accessible.
     */
    public static String getExternalHybridWorkPath() {
        return Environment.getExternalStorageDirectory() + File.separator + "CTRIP";
    }

    /**
     * @param filePath
     * @return boolean
     * @Description:文件是否存在
     */
    public static boolean isFileExist(String filePath) {
        boolean bFile = false;
        try {
            File f = new File(filePath);
            bFile = f.exists();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bFile;
    }

    /**
     * @param filePath
     * @return boolean
     * @Description:创建文件夹
     */
    public static boolean createDir(String filePath) {
        boolean bFile = false;
        try {
            File vFile = new File(filePath);
            if (!vFile.isDirectory()) {
                vFile.mkdirs();
            }
            bFile = vFile.isDirectory();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bFile;
    }

    /**
     * @param context : the context of android.
     * @param fileName :  the file's name to read.
     * @return string of this file.
     */
    public static String readFromAssetsFile(Context context, String fileName) {
        try {
            if (fileName == null || fileName.length() < 1) {
                Hybridv3LogUtils.log(tag, "filename is null.");
                return "";
            }
            StringBuilder result = new StringBuilder();
            InputStream is = null;
            try {
                is = context.getResources().getAssets().open(fileName);
                InputStreamReader input_reader = new InputStreamReader(is, "utf-8");
                BufferedReader reader = new BufferedReader(input_reader);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    result.append(line).append("\r\n");
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                Hybridv3LogUtils.log(tag, e.getMessage(), e);
            } finally {
                ctrip.business.filedownloader.utils.FileUtils.close(is);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception err) {
                e = err;
            }
        }

        return null;
    }

    /**
     * @param filePath
     * @return
     * @Description:read a file to an input stream
     */
    public static InputStream readFileToInputStream(String filePath) {
        InputStream inputStream = null;
        if (filePath == null || filePath.length() < 1) {
            Hybridv3LogUtils.log(tag, "filePath is null.");
        } else {
            File f = new File(filePath);
            if (!f.exists()) {
                Hybridv3LogUtils.log(tag, "file is not exist, filePath is:" + filePath);
            } else {
                try {
                    inputStream = new FileInputStream(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Hybridv3LogUtils.log(tag, "FileUtils.readFileToInputStream exception, filePath is:" + filePath);
                }
            }
        }
        return inputStream;
    }

    /**
     * @param filename
     * @return
     * @Description:读取文件
     */
    public static String readFile(String filename) {
        StringBuilder sb = new StringBuilder();
        if (filename == null || filename.length() < 1) {
            Hybridv3LogUtils.log(tag, "filename is null.");
        } else {
            File f = new File(filename);
            if (!f.exists()) {
                Hybridv3LogUtils.log(tag, "file is not exist, filename is:" + filename);
            } else {
                FileReader fr = null;
                try {
                    fr = new FileReader(f);
                    BufferedReader br = new BufferedReader(fr);
                    String str = "";
                    while ((str = br.readLine()) != null) {
                        sb.append(str + "\n");
                    }
                    br.close();
                    fr.close();
                } catch (Exception e) {
                    Hybridv3LogUtils.log(tag, "FileUtils.readFile exception, filePath is:" + filename);
                    e.printStackTrace();
                } finally {
                    ctrip.business.filedownloader.utils.FileUtils.close(fr);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Copy the asset file from "assetPath" to "newPath".
     *
     * @param context   context of application.
     * @param assetPath the source file.
     * @param newPath   the target file.
     * @return true if the copy succeeded.
     */
    public static boolean copyAssetFile(Context context, String assetPath, String newPath) {
        boolean ret = false;
        if (!TextUtils.isEmpty(assetPath) && !TextUtils.isEmpty(newPath)) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(assetPath);
                FileOutputStream to = new FileOutputStream(newPath);
                ret = copyFileByStream(inputStream, to);
            } catch (IOException e) {
                e.printStackTrace();
                ctrip.business.filedownloader.utils.FileUtils.close(inputStream);
            }
        }
        return ret;
    }

    /**
     * Takes ownership of both streams: after a complete copy they are closed here, so the caller
     * must not use them again.
     */
    public static boolean copyFileByStream(InputStream inputStream, FileOutputStream to) {
        // 10 KB chunks (10240 bytes) per read.
        byte[] buffer = new byte[1024 * 10];
        int byteCount = 0;
        try {
            while ((byteCount = inputStream.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                to.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
            }
            inputStream.close();
            to.flush();
            to.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            ctrip.business.filedownloader.utils.FileUtils.close(inputStream);
            ctrip.business.filedownloader.utils.FileUtils.close(to);
        }
        return false;
    }

    /**
     * Get destination file from the path.
     *
     * @param path full name of destination file.
     * @return if the file is not exist, we will create it, then return it; null on failure.
     */
    public static File getFile(String path) {
        File dest = null;
        try {
            dest = new File(path);
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            if (!dest.exists()) {
                dest.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dest = null;
        }
        return dest;
    }

    /**
     * Copy the file from old path to new path, if hava chidren file, to copy all.
     *
     * @param oldPathStr the source file's full path(file or folder).
     * @param newPathStr the target file's full path(file or folder).
     * @throws IOException if copying fails.
     */
    public static void copyFolder(String oldPathStr, String newPathStr) throws IOException {
        File oldPath = new File(oldPathStr);
        File newPath = new File(newPathStr);

        if (!oldPath.exists()) {
            Hybridv3LogUtils.log(tag, oldPathStr + "is not exist, so break copy.");
            return;
        }
        if (oldPath.isFile()) {
            if (!copyFile(oldPathStr, newPathStr)) {
                throw new IOException("copy failed, path is:" + oldPathStr);
            }
            return;
        }
        // Regard the path as folder.
        if (!newPath.exists()) {
            newPath.mkdirs();
        }

        File[] files = oldPath.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                copyFolder(file.getAbsolutePath(),
                        file.getAbsolutePath().replace(oldPathStr, newPathStr));
            } else if (!copyFile(file.getAbsolutePath(),
                        file.getAbsolutePath().replace(oldPathStr, newPathStr))) {
                throw new IOException("copy failed, path is:" + file.getAbsolutePath());
            }
        }

    }

    /**
     * copy the file from "oldPathFile" to "newPathFile".
     *
     * @param oldPathFile the full path of source file.
     * @param newPathFile the full path of target file.
     * @return if copy successful, return true, if failed, return false.
     */
    public static boolean copyFile(String oldPathFile, String newPathFile) {
        boolean ret = false;
        File oldfile = new File(oldPathFile);
        if (oldfile.exists()) { // source file is exist.
            try {
                File newfile = getFile(newPathFile);
                if (newfile == null) {
                    throw new IOException("cannot create target file, path is:" + newPathFile);
                }
                copyFile(oldfile, newfile);
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Hybridv3LogUtils.log(tag, "source file not exists, path is:" + oldPathFile);
        }
        return ret;
    }

    /**
     * copy file from one place to another place.
     *
     * @param source the full, absolute, path of source file.
     * @param dest   the full, absolute, path of  destination file.
     * @throws IOException if creating, copying or closing the files fails.
     */
    public static void copyFile(File source, File dest) throws IOException {
        //if destination path do not exist the file, create it.
        if (!dest.exists()) {
            dest.createNewFile();
        }

        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(dest).getChannel();
            dst.transferFrom(src, 0, src.size());
        } catch (Exception ex) {
            Hybridv3LogUtils.log(tag, "copyFile exception..." + ex.getMessage());
            throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
        } finally {
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
        }
    }

    /**
     * delete a file or folder(delete all of the file under this folder)
     *
     * @param file the file or folder to delete,(maybe file or folder).
     */
    public static void deleteFolderAndFile(File file) {
        if (file.isFile()) {
            // 如是文件删除
            file.delete();
        } else if (file.isDirectory()) {
            // 如果是文件夹
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
            } else {
                for (File f : childFile) {
                    // 递归删除
                    deleteFolderAndFile(f);
                }
                file.delete();
            }
        }
    }

}
