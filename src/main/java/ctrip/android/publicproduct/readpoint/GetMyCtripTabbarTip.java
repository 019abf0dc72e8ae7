/*
 * Request and response types for one HTTP call: the request carries a uid and a booking start time
 * and names its endpoint path, and the response exposes the returned order count.
 */
package ctrip.android.publicproduct.readpoint;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;

public class GetMyCtripTabbarTip {
	
	public static class GetMyCtripTabbarTipRequest extends BaseHTTPRequest {

		private String uid;
		private String beginBookingDatetime;

		public GetMyCtripTabbarTipRequest(String uid, String beginBookingDatetime) {
			this.uid = uid;
			this.beginBookingDatetime = beginBookingDatetime;
		}
		@Override
		public String getPath() {
			return "10098/GetMyCtripTabbarTip.json";
		}
	}

	public static class GetMyCtripTabbarTipResponse extends BaseHTTPResponse {
		public int orderCount;
	}
	
	

}
