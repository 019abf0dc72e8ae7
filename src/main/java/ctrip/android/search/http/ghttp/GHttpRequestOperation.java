/*
 * Performs blocking HTTP GETs with the Apache DefaultHttpClient and returns the response body as a
 * string. getUrl appends map entries as a query string with UTF-8 encoded values. getStringRequest
 * sends that URL using the instance timeouts. getString repeats the same query building for Object
 * values with fixed 10-second timeouts. Each call creates its own client and shuts down its
 * connection manager afterwards, so no connection is shared between calls.
 */
package ctrip.android.search.http.ghttp;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class GHttpRequestOperation {
	
	private static final int DEFAULT_TIMEOUT_CONNECTION = 10*1000;
	private static final int DEFAULT_TIMEOUT_SOCKET = 10*1000;
	
	
	/**
	 * Both timeouts are in milliseconds and are replaced only by a positive constructor argument.
	 */
	private int timeoutConnection = DEFAULT_TIMEOUT_CONNECTION;
	private int timeoutSocket = DEFAULT_TIMEOUT_SOCKET;
	
	public GHttpRequestOperation(){
		
	}
	
	public GHttpRequestOperation(int timeout) {
		// Zero or negative values, such as the -1 passed by GHttpRequestManager, keep the
		// defaults.
		if (timeout > 0) {
			timeoutConnection = timeout;
			timeoutSocket = timeout;
		}
	}

	public String getStringRequest(String uri, Map<String, String> maps) throws Exception {
		String url = getUrl(uri, maps);
		HttpGet httpRequest = new HttpGet(url);
        BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        DefaultHttpClient dhc = new DefaultHttpClient(httpParams);
        try {
        	HttpResponse httpResponse = dhc.execute(httpRequest);

        	// Any status other than 200 returns null instead of throwing, so callers see null
        	// rather than an error.
        	if (httpResponse.getStatusLine().getStatusCode() == 200) {
        		return EntityUtils.toString(httpResponse.getEntity());
        	}
        	return null;
        } finally {
        	// Runs whether execute or reading the entity throws, releasing the client's
        	// connections in every case.
        	dhc.getConnectionManager().shutdown();
        }
	}
		
	/**
	 * 
	 * @param uri
	 * @param maps
	 * @return
	 * @throws Exception 
	 */
	public String getUrl(String uri, Map<String, String> maps) throws Exception {
		
		StringBuffer urlStringBuffer = new StringBuffer(uri);
		if (maps != null && maps.size() > 0) {
			Iterator<String> keys = maps.keySet().iterator();
			boolean hasNext = keys.hasNext();
			if (hasNext) {
				if (!uri.contains("?")) {
					urlStringBuffer.append("?");
				} else {
					urlStringBuffer.append("&");
				}
			}
			while (hasNext) {
				String key = keys.next();
				// Only values are URL-encoded; keys are appended as they are. Parameter order
				// follows the map's iteration order.
				urlStringBuffer.append(key  + "=" + URLEncoder.encode(maps.get(key).toString(), "UTF-8"));
				hasNext = keys.hasNext();
				if (hasNext) {
					urlStringBuffer.append("&");
				}
			}
		}
		return urlStringBuffer.toString();
	}

	public String getString(String uri, Map<String, Object> maps) throws Exception {
		StringBuffer urlSB = new StringBuffer(uri);
		// Unlike getUrl, there is no size check, but an empty map still adds nothing because
		// hasNext starts false.
		if (maps != null) {
			Iterator<String> it = maps.keySet().iterator();
			boolean hasNext = it.hasNext();
			if (hasNext) {
				if (!uri.contains("?")) {
					urlSB.append("?");
				} else {
					urlSB.append("&");
				}
			}
			while (hasNext) {
				String key = it.next();
				urlSB.append(key  + "=" + URLEncoder.encode(maps.get(key).toString(), "UTF-8"));
				hasNext = it.hasNext();
				if (hasNext) {
					urlSB.append("&");
				}
			}
		}

		String url = urlSB.toString();
		HttpGet httpRequest = new HttpGet(url);
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        DefaultHttpClient dhc = new DefaultHttpClient(httpParameters);
        try {
        	HttpResponse httpResponse = dhc.execute(httpRequest);

        	if (httpResponse.getStatusLine().getStatusCode() == 200) {
        		return EntityUtils.toString(httpResponse.getEntity());
        	}
        	return null;
        } finally {
        	dhc.getConnectionManager().shutdown();
        }
	}

}
