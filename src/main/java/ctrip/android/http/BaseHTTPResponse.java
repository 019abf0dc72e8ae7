/*
 * Base response carrying only a public ResponseStatus field.
 */
package ctrip.android.http;

/**
 * 服务端新框架基类，所有响应(Response)均需继承该类，该类包含ResponseStatus信息
 */
public class BaseHTTPResponse {

	public ResponseStatus ResponseStatus;
}
