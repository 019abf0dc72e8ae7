/*
 * Error value handed to package download callbacks, holding a numeric code, a domain and a
 * description; the two-argument constructor copies the description into the domain.
 */
package ctrip.android.pkg;

import com.ctrip.ubt.mobile.util.StringUtil;

public class Error {
	public int code;
	public String domain;
	public String desc;

	public Error(int _code, String _desc) {
		this.code = _code;
		this.desc = _desc;
		this.domain = _desc;
	}

	public Error(int _code, String _domain, String _desc) {
		this.code = _code;
		this.domain = _domain;
		this.desc = _desc;
	}

	@Override
	public String toString() {
		return "Ctrip Error:(" + code + "), domain:【"
				+ StringUtil.formatNullString(domain) + "】, desc:【" + desc + "】";
	}
}
