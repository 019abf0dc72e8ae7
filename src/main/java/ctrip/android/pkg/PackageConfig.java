/*
 * Stores the app id and install provider as static state through the synchronized init, replacing
 * a null provider with an empty anonymous InstallProvider.
 */
package ctrip.android.pkg;

public class PackageConfig {

    static String appId;
    static InstallProvider installProvider;

    public static synchronized void init(String appId, InstallProvider installProvider) {
        PackageConfig.appId = appId;
        if (installProvider == null) {
            PackageConfig.installProvider = new InstallProvider() {
            };
        } else {
            PackageConfig.installProvider = installProvider;
        }
    }
}
