/*
 * Makes sure a bundled asset archive exists under the app's files directory and then installs it
 * as dex on the application class loader. The class is a lazily created singleton. verify() checks
 * for filesDir/classverify/classverify.zip, and installClassVerify() copies it from assets only
 * when it is absent. optDexFile() then passes the file to BundlePathLoader. verify() and
 * installClassVerify() set storageDir and hotFixFile, which optDexFile() reads, so
 * attchClassVerify() keeps that order. Failures are logged by message and not rethrown.
 */
package ctrip.android.bundle.hotpatch;

import ctrip.android.bundle.loader.BundlePathLoader;
import ctrip.android.bundle.log.Logger;
import ctrip.android.bundle.log.LoggerFactory;
import ctrip.android.bundle.runtime.RuntimeArgs;
import ctrip.android.bundle.util.APKUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 类校验
 *  ClassVerifyLoader.getInstance().attchClassVerify();
 */
public class ClassVerifyLoader {


    private static final String CLASSVERIFY_PATH = "classverify.zip";
    private File hotFixFile;
    private File storageDir;

    /**
     * volatile lets the double-checked locking in getInstance() publish a fully constructed object
     * to other threads.
     */
    private static volatile ClassVerifyLoader instance;
    private static final Logger log = LoggerFactory.getLogcatLogger("ClassVerifyLoader");


    private ClassVerifyLoader() {
    }

    public static ClassVerifyLoader getInstance() {

        if (instance == null) {

            synchronized (ClassVerifyLoader.class) {

                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null)
                    instance = new ClassVerifyLoader();
            }
        }

        return instance;
    }

    /**
     * verify() always runs first because it assigns storageDir (and hotFixFile when the directory
     * exists) before either later step reads them.
     */
    public void attchClassVerify() {

        try {

            if (!verify()) {

                installClassVerify();
            }

            optDexFile();
        } catch (Exception ex) {

            log.log("error:" + ex.getMessage(), Logger.LogLevel.ERROR);
        }
    }

    /**
     * Creates the classverify directory if needed and writes the asset of the same name into it as
     * a plain file copy.
     */
    private void installClassVerify() {

        try {

            File baseFile = RuntimeArgs.androidApplication.getFilesDir();
            storageDir = new File(baseFile, "classverify");

            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            hotFixFile = new File(storageDir, CLASSVERIFY_PATH);
            APKUtil.copyInputStreamToFile(RuntimeArgs.androidApplication.getAssets().open(CLASSVERIFY_PATH), hotFixFile);
        } catch (Exception ex) {

            log.log("error:" + ex.getMessage(), Logger.LogLevel.ERROR);
        }
    }

    /**
     * Returns true only when both the directory and the file exist; it checks existence alone, so
     * a file of any content or length counts.
     */
    private boolean verify() {

        boolean success = false;
        File baseFile = RuntimeArgs.androidApplication.getFilesDir();

        storageDir = new File(baseFile, "classverify");
        if (storageDir.exists()) {
            hotFixFile = new File(storageDir, CLASSVERIFY_PATH);

            if (hotFixFile.exists()) {

                success = true;
            }
        }
        return success;
    }

    private void optDexFile() throws Exception {

        List<File> files = new ArrayList<File>();
        files.add(hotFixFile);
        // The list always holds exactly one file, and storageDir is passed as the directory
        // argument alongside it.
        BundlePathLoader.installBundleDexs(RuntimeArgs.androidApplication.getClassLoader(), storageDir, files, true, "");
    }
}
