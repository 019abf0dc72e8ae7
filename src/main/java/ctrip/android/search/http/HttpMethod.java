/*
 * Request methods that GlobalSearchHttpProxy branches on; each carries an int code from 0 to 3.
 */
package ctrip.android.search.http;

/**
 * http请求 的 method
 */
public enum HttpMethod {
	GET(0),
	POST(1),
	POST_FILE(2),
	POST_IMG(3);

	private int intMethod = 0;

	private HttpMethod(int method) {
		intMethod = method;
	}

	public int getIntMethod() {
		return intMethod;
	}
}
