/*
 * Checked error for push protocol failures; ProtocolHandler.decodePackage wraps JSONException in
 * it.
 */
package ctrip.android.pushsdk;

@SuppressWarnings("serial")
public class ProtocolException extends Exception {
	ProtocolException() {
		super();
	}

	ProtocolException(String detailMessage) {
		super(detailMessage);
	}

	ProtocolException(Throwable throwable) {
		super(throwable);
	}

	ProtocolException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
