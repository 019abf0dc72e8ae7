package ctrip.android.bundle.runtime;

/**
 * @description Register a callback for the listener
 * notify when the task is completed
 */
public interface BundleInstalledListener {

    /**
     * After the plug-in was installed successfully
     *
     * @param bundleName plug-in package name , for example, "flight"
     */
    void onBundleInstalled(String bundleName);

}
