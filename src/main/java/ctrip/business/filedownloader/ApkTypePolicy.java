/*
 * File-type policy for APK downloads. Each file is named by the MD5 of its URL under DOWNLOAD_DIR,
 * and every saved call snapshot is cleared by key before a download starts.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.utils.Utils;

import java.util.List;

public class ApkTypePolicy extends FileTypePolicy {

    private static final String APK = "apk";

    @Override
    public String getType() {
        return APK;
    }

    @Override
    public String generateFilePath(String url) {
        // The name depends only on the URL hash, so repeated downloads of one URL target one path,
        // for example DOWNLOAD_DIR + md5 + ".apk".
        return DOWNLOAD_DIR + Utils.md5(url) + ".apk";
    }

    @Override
    public void dealPreDownload(List<CallSnapshot> callSnapshots, FileDownloader fileDownloader) {
        for (CallSnapshot callSnapshot : callSnapshots) {
            fileDownloader.clearCall(callSnapshot.getKey());
        }
    }

}
