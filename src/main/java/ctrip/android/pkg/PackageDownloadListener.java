/*
 * Receives the model and, from PackageDownloader, a null error on success.
 */
package ctrip.android.pkg;

public interface PackageDownloadListener {
    void onPackageDownloadCallback(PackageModel webappModel, Error error);
}
