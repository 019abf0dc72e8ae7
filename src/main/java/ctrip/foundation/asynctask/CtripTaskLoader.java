package ctrip.foundation.asynctask;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that runs loadInBackground(id) on a background thread once started and keeps the
 * result for later deliveries.
 */
public abstract class CtripTaskLoader<T> extends AsyncTaskLoader<T> {

    private T result;

    public CtripTaskLoader(Context context) {
        super(context);
    }

    public abstract T loadInBackground(int id);

    @Override
    public T loadInBackground() {
        return loadInBackground(getId());
    }

    @Override
    public void deliverResult(T data) {
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
