package ctrip.android.pay.view.listener;

/**
 * Receives the answer of a third-party pay app or of the server query for it (0 success,
 * 1 fail, 2 cancel, as the interpolators report it).
 */
public interface ThirdPayResponseListener {
    void onResult(int code);
}
