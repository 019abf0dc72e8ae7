/*
 * Declares four outcome callbacks: completion with a Bundle, a DialogError, cancellation, or an
 * Exception.
 */
package ctrip.business.share;

import android.os.Bundle;

public interface ThirdDialogListener {
	void onComplete(Bundle values);

	void onError(DialogError e);

	void onCancel();
	
	void onException(Exception e);
}
