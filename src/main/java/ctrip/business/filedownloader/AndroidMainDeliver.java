/*
 * Relays download progress, success and error events to every registered DownloadCallback on the
 * Android main thread. Each deliver method posts a Runnable to a Handler bound to the main Looper,
 * so callbacks run on the UI thread in posting order whatever thread reported the event. The
 * callback list is shared between addCallback and the posted runnables, and both sides lock on the
 * list itself.
 */
package ctrip.business.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

final class AndroidMainDeliver implements Deliver {

    private Handler mHandler;
    /**
     * Seeded with the constructor's callback. Null entries are tolerated because every delivery
     * loop skips them.
     */
    private final List<DownloadCallback> mCallbacks = new ArrayList<>();

    AndroidMainDeliver(DownloadCallback callback) {
        mCallbacks.add(callback);
        // Bound to the main looper so that every posted event runs on the UI thread regardless of
        // the caller's thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void addCallback(DownloadCallback callback) {
        // Locks the same list the delivery runnables iterate, so a registration from a worker
        // thread cannot interleave with a dispatch in progress.
        synchronized (mCallbacks) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void deliverProgress(final long download, final long total) {
        // download and total are captured as finals, so each Runnable reports the values passed
        // when it was posted, not later ones.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iteration holds the lock and walks a copy of the list, so a callback that calls
                // addCallback from inside its handler does not disturb the loop.
                synchronized (mCallbacks) {
                    for (DownloadCallback mCallback : new ArrayList<>(mCallbacks)) {
                        if (mCallback != null) {
                            mCallback.onProgress(download, total);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void deliverSuccess(final String filePath) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    for (DownloadCallback mCallback : new ArrayList<>(mCallbacks)) {
                        if (mCallback != null) {
                            mCallback.onSuccess(filePath);
                        }
                    }
                }

            }
        });
    }

    @Override
    public void deliverError(final DownloadException exception) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    for (DownloadCallback mCallback : new ArrayList<>(mCallbacks)) {
                        if (mCallback != null) {
                            mCallback.onError(exception);
                        }
                    }
                }

            }
        });

    }

}
