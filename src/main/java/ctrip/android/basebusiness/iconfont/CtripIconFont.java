/*
 * Loads a font stored as a raw resource and turns it into a Typeface, keeping one result per
 * resource id in a static map shared by all instances. On a cache miss, the raw bytes are copied
 * into a temporary file under the external storage root. The Typeface is then built from that
 * file, and the file is deleted.
 */
package ctrip.android.basebusiness.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.annotation.RawRes;
import android.support.v4.util.ArrayMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ctrip.business.filedownloader.utils.FileUtils;

/**
 * 用于加载IconFont文件，最终返回一个Typeface对象
 *
 */
public class CtripIconFont {

    /**
     * Keyed by raw resource id. A failed load is stored as null, and get cannot tell it from a
     * missing key, so the next call tries the copy again.
     */
    private static ArrayMap<Integer, Typeface> fontProviderArrayMap;
    private static CtripIconFont instance;

    public static CtripIconFont instance() {
        if (instance == null) {
            // Created lazily on the first call, with no locking.
            instance = new CtripIconFont();
        }
        return instance;
    }

    public CtripIconFont() {
        // This replaces the static map, so constructing any new instance drops every typeface
        // cached so far.
        fontProviderArrayMap = new ArrayMap<Integer, Typeface>();
    }

    public Typeface parseIconFont(Context context, @RawRes int res) {
        // Resource id 0 is never valid, so it is rejected before any lookup or file work.
        if (res == 0) throw new IllegalArgumentException("res is null");

        return findTypeFace(context, res);
    }

    public Typeface findTypeFace(Context context, int res) {
        Typeface typeface = fontProviderArrayMap.get(res);
        if (typeface == null) {
            typeface = fileStreamTypeface(context, res);
            fontProviderArrayMap.put(res, typeface);
        }
        return typeface;
    }

    private Typeface fileStreamTypeface(Context context, @RawRes int resource) {
        Typeface typeface = null;
        InputStream is = context.getResources().openRawResource(resource);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ctrip_icon_tmp";
        File f = new File(path);
        // If the directory neither exists nor can be created, nothing is copied and null is
        // returned.
        if (f.exists() || f.mkdirs()) {
            // The resource id is part of the file name, so copies of different fonts do not
            // overwrite each other.
            String outPath = path + "/icon_font_tmp_" + resource + ".raw";
            BufferedOutputStream bos = null;
            try {
                byte[] buffer = new byte[2048];
                bos = new BufferedOutputStream(new FileOutputStream(outPath));
                int l;
                while ((l = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, l);
                }
                // Closed before createFromFile so that every buffered byte is on disk when the
                // font is read.
                bos.close();
                typeface = Typeface.createFromFile(outPath);
                new File(outPath).delete();
            } catch (IOException ignored) {
                FileUtils.close(bos);
                new File(outPath).delete();
            }
        }
        FileUtils.close(is);
        return typeface;
    }
}
