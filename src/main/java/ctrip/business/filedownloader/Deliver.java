/*
 * Defines how a download's outcome reaches callbacks added through addCallback: success by key, an
 * error, or byte progress.
 */
package ctrip.business.filedownloader;

/**
 * Description: deliver the download result
 *
 */
interface Deliver {

    void addCallback(DownloadCallback callback);

    void deliverSuccess(String key);

    void deliverError(final DownloadException error);

    void deliverProgress(long total, long current);
}
