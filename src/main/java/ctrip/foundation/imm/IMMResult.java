package ctrip.foundation.imm;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Receives the result code the input method manager reports for a show/hide request.
 */
public class IMMResult extends ResultReceiver {

    private int result = -1;

    public IMMResult() {
        super(null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        result = resultCode;
    }

    /** The reported code (InputMethodManager.RESULT_*), -1 until one arrives. */
    public int getResult() {
        return result;
    }
}
