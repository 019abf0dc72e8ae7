package ctrip.android.bundle.hotpatch;

import android.content.Context;

import ctrip.android.bundle.runtime.RuntimeArgs;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 热修复包：下载的补丁保存到应用目录的hotpatch下。没有运行时加载dex的能力，补丁不会被应用
 */
public class HotPatchManager {

    private static final String TAG = "HotPatchManager";
    private static final HotPatchManager instance = new HotPatchManager();

    public static HotPatchManager getInstance() {
        return instance;
    }

    private File patchDir() {
        if (RuntimeArgs.androidApplication == null) {
            return null;
        }
        return new File(RuntimeArgs.androidApplication.getFilesDir(), "hotpatch");
    }

    public boolean installHotPatch(String name, InputStream inputStream) {
        File dir = patchDir();
        if (dir == null || name == null || inputStream == null || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "installHotPatch fail:" + name, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 删除已保存的补丁
     */
    public void purge() {
        File dir = patchDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void run() {
        File dir = patchDir();
        String[] names = dir == null ? null : dir.list();
        if (names != null && names.length > 0) {
            LogUtil.d(TAG, names.length + " hot patch file(s) saved; not applied at runtime");
        }
    }

    public void testHotfix(Context context) {
        run();
    }
}
